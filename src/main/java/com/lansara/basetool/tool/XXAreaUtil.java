/*
 * Decides whether a province name is one of the four municipalities by trimming it and dropping a
 * single trailing "市" before comparing.
 */
package com.lansara.basetool.tool;

/**
 * 行政区域工具
 */
public class XXAreaUtil {

    private static final String[] MUNICIPAL_CITIES = {"北京", "天津", "上海", "重庆"};

    /**
     * 是否直辖市，"北京" 与 "北京市" 都算
     */
    public static boolean isMunicipalCity(String province) {
        if (province == null) {
            return false;
        }
        String name = province.trim();
        if (name.endsWith("市")) {
            // Only one "市" is removed, so "上海市" matches, while "上海市市" becomes "上海市" and does not.
            name = name.substring(0, name.length() - 1);
        }
        for (String city : MUNICIPAL_CITIES) {
            if (city.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
