// Stand-in for AndroidPicker's address entities (cn.qqtheme.framework), which no registry here
// serves: a city of a province.
package cn.qqtheme.framework.entity;

public class City extends Area {
}
