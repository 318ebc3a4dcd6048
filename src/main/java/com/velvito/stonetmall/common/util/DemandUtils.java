/*
 * Converts between three forms of a demand post type: the numeric code string, the Chinese label
 * and the upper-case English name, plus resource lookups for page titles and list icons. Every
 * switch keeps its preset value for unmatched input, which falls back to the supply form. Because
 * the switches are on strings, a null argument throws NullPointerException.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;

import com.velvito.stonetmall.R;

public class DemandUtils {

    //供应需求分类
    public static final String SUPPLY = "1";        //  供应需求
    public static final String DEMAND = "2";        //  求购需求
    public static final String PROCESS = "8";       //  加工需求
    public static final String RENTING = "7";       //  租赁需求
    public static final String LOGISTICS = "9";     //  物流需求
    /**
     * No method here has a case for RECRUIT, so "10" maps to the supply title, icon and name.
     */
    public static final String RECRUIT = "10";      //  招聘需求



    /**
     * Chooses a localized page title from the Chinese button text; for example "发布加工" gives
     * R.string.release_process, and anything unlisted gives the supply title.
     */
    public static String getTitleByCnTitle(Context context, String titleCn){
        String title = context.getString(R.string.send_demand1);
        switch (titleCn){
            case "发布供应":
                title = context.getString(R.string.send_demand1);
                break;

            case "发布求购":
                title = context.getString(R.string.send_demand2);
                break;

            case "发布加工":
                title = context.getString(R.string.release_process);
                break;

            case "发布租赁":
                title = context.getString(R.string.releas_lease);
                break;

            case "发布物流":
                title = context.getString(R.string.release_logistics);
                break;
        }
        return title;
    }

    /**
     * Maps a numeric code to its Chinese label, for example "7" to "租赁"; codes are not ordered by
     * meaning, with renting at 7 and processing at 8.
     */
    public static String geTypeByPostType(String postType){
        String title  = "供应";
        switch (postType){
            case SUPPLY:
                title = "供应";
                break;

            case DEMAND:
                title = "求购";
                break;

            case PROCESS:
                title = "加工";
                break;

            case RENTING:
                title = "租赁";
                break;

            case LOGISTICS:
                title = "物流";
                break;
        }
        return title;
    }

    /**
     * Picks the drawable resource id for a post's icon; for example "9" yields R.drawable.icon_wu.
     */
    public static int getIconByPostType(String postType){
        int iconRec = R.drawable.icon_gong;
        switch (postType){
            case SUPPLY:
                iconRec = R.drawable.icon_gong;
                break;

            case DEMAND:
                iconRec = R.drawable.icon_qiu;
                break;

            case PROCESS:
                iconRec = R.drawable.icon_jia;
                break;

            case RENTING:
                iconRec = R.drawable.icon_zu;
                break;

            case LOGISTICS:
                iconRec = R.drawable.icon_wu;
                break;

        }
        return iconRec;
    }

    /**
     * Maps a numeric code to the English name; for example "2" gives "DEMAND".
     */
    public static String getPostType(String postType){
        String type = "SUPPLY";
        switch (postType){
            case SUPPLY:
                type = "SUPPLY";
                break;

            case DEMAND:
                type = "DEMAND";
                break;

            case PROCESS:
                type = "PROCESS";
                break;

            case RENTING:
                type = "RENTING";
                break;

            case LOGISTICS:
                type = "LOGISTICS";
                break;

        }
        return type;
    }

    /**
     * Inverse of getTypeNameByPostType for the five known types, so "加工" gives "PROCESS" and back
     * again.
     */
    public static String getPostTypeByTypeName(String typeName){
        String type = "SUPPLY";
        switch (typeName){
            case "供应":
                type = "SUPPLY";
                break;

            case "求购":
                type = "DEMAND";
                break;

            case "加工":
                type = "PROCESS";
                break;

            case "租赁":
                type = "RENTING";
                break;

            case "物流":
                type = "LOGISTICS";
                break;

        }
        return type;
    }

    /**
     * Takes the English name, not the numeric code; passing "8" falls through to "供应".
     */
    public static String getTypeNameByPostType(String postType){
        String type = "供应";
        switch (postType){
            case "SUPPLY":
                type = "供应";
                break;

            case "DEMAND":
                type = "求购";
                break;

            case "PROCESS":
                type = "加工";
                break;

            case "RENTING":
                type = "租赁";
                break;

            case "LOGISTICS":
                type = "物流";
                break;

        }
        return type;
    }
}
