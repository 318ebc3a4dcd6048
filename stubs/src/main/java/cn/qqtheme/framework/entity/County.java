// Stand-in for AndroidPicker's address entities (cn.qqtheme.framework), which no registry here
// serves: a county of a city.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
