// Stand-in for AndroidPicker's address entities (cn.qqtheme.framework), which no registry here
// serves: a province with its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {

    private List<? extends Area> cities = new ArrayList<>();

    public List<? extends Area> getCities() {
        return cities;
    }

    public void setCities(List<? extends Area> cities) {
        this.cities = cities;
    }
}
