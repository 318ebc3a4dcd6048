/*
 * Holds fourteen feature switches as strings, each read and written through a plain accessor. The
 * values are not parsed or checked here, so a switch can hold any text or null, and callers decide
 * what counts as on.
 */
package com.velvito.stonetmall.main.entity;

public class CtrlInfoEntity {

    /**
     * Because the flags are strings, test them as text:
     * "1".equals(getCtrl_add_stonemarket_event()) is true only for exactly "1" and returns false
     * rather than throwing when the field is null, while
     * getCtrl_add_stonemarket_event().equals("1") throws NullPointerException on null.
     */
    private String ctrl_add_stonemarket_event; //添加行情贴控制0不显示1显示
    /**
     * The Android and iOS versions of the two recommendation switches are separate fields, so
     * setting one platform leaves the other unchanged.
     */
    private String ctrl_andriod_recommand_company_pay; //荐车功能付费控制 安卓 0 关闭 1 开启
    private String ctrl_andriod_recommand_company_pay_types;//	推荐入口显示控制字段  0 关闭 1 开启
    /**
     * Unlike the other switches, 1 here means hide and 0 means show, so code that treats "1" as
     * enabled for every field would invert this one.
     */
    private String ctrl_hide;//是否显示关于页  0显示 1不显示
    private String ctrl_image_recognition;//图像识别控制  0 关闭 1开启
    private String ctrl_ios_recommand_company_pay;//推荐入口显示控制字段  0 关闭 1 开启
    private String ctrl_ios_recommand_company_pay_types;//	推荐入口显示控制字段  0 关闭 1 开启
    private String ctrl_post_translate;//	供需翻译开关  0 关闭 1 开启
    private String ctrl_show_helper;//	工程圈-圈子里关于”展会帮“的入口开关  0 关闭 1 开启
    private String ctrl_show_map_search;//地图标注erp  0 关闭 1 开启
    private String ctrl_show_paiddemand;//	求购付费开关  0 关闭 1 开启
    private String ctrl_show_sample;//	语音搜索开关  0 关闭 1 开启
    private String ctrl_stonetmall_data;//	成长启示录  0 关闭 1 开启
    /**
     * The 0/1 scheme in these comments is a convention only, since the String type admits any
     * value, and a numeric check would need Integer.parseInt, which throws on null or empty input.
     */
    private String ctrl_vertical_search_engine;//垂直搜索控制 安卓 0 关闭 1 开启

    /**
     * Getters return the stored strings unchanged, so a value such as "01" or " 1" does not equal
     * "1" in a text comparison, even though Integer.parseInt("01") gives 1.
     */
    public String getCtrl_add_stonemarket_event() {
        return ctrl_add_stonemarket_event;
    }

    public String getCtrl_andriod_recommand_company_pay() {
        return ctrl_andriod_recommand_company_pay;
    }

    public String getCtrl_andriod_recommand_company_pay_types() {
        return ctrl_andriod_recommand_company_pay_types;
    }

    public String getCtrl_hide() {
        return ctrl_hide;
    }

    public String getCtrl_image_recognition() {
        return ctrl_image_recognition;
    }

    public String getCtrl_ios_recommand_company_pay() {
        return ctrl_ios_recommand_company_pay;
    }

    public String getCtrl_ios_recommand_company_pay_types() {
        return ctrl_ios_recommand_company_pay_types;
    }

    public String getCtrl_post_translate() {
        return ctrl_post_translate;
    }

    public String getCtrl_show_helper() {
        return ctrl_show_helper;
    }

    public String getCtrl_show_map_search() {
        return ctrl_show_map_search;
    }

    public String getCtrl_show_paiddemand() {
        return ctrl_show_paiddemand;
    }

    public String getCtrl_show_sample() {
        return ctrl_show_sample;
    }

    public String getCtrl_stonetmall_data() {
        return ctrl_stonetmall_data;
    }

    public String getCtrl_vertical_search_engine() {
        return ctrl_vertical_search_engine;
    }

    /**
     * Setters store whatever they are given, including null or values other than 0 and 1, and no
     * default is applied, so an unset switch reads back as null.
     */
    public void setCtrl_add_stonemarket_event(String ctrl_add_stonemarket_event) {
        this.ctrl_add_stonemarket_event = ctrl_add_stonemarket_event;
    }

    public void setCtrl_andriod_recommand_company_pay(String ctrl_andriod_recommand_company_pay) {
        this.ctrl_andriod_recommand_company_pay = ctrl_andriod_recommand_company_pay;
    }

    public void setCtrl_andriod_recommand_company_pay_types(String ctrl_andriod_recommand_company_pay_types) {
        this.ctrl_andriod_recommand_company_pay_types = ctrl_andriod_recommand_company_pay_types;
    }

    public void setCtrl_hide(String ctrl_hide) {
        this.ctrl_hide = ctrl_hide;
    }

    public void setCtrl_image_recognition(String ctrl_image_recognition) {
        this.ctrl_image_recognition = ctrl_image_recognition;
    }

    public void setCtrl_ios_recommand_company_pay(String ctrl_ios_recommand_company_pay) {
        this.ctrl_ios_recommand_company_pay = ctrl_ios_recommand_company_pay;
    }

    public void setCtrl_ios_recommand_company_pay_types(String ctrl_ios_recommand_company_pay_types) {
        this.ctrl_ios_recommand_company_pay_types = ctrl_ios_recommand_company_pay_types;
    }

    public void setCtrl_post_translate(String ctrl_post_translate) {
        this.ctrl_post_translate = ctrl_post_translate;
    }

    public void setCtrl_show_helper(String ctrl_show_helper) {
        this.ctrl_show_helper = ctrl_show_helper;
    }

    public void setCtrl_show_map_search(String ctrl_show_map_search) {
        this.ctrl_show_map_search = ctrl_show_map_search;
    }

    public void setCtrl_show_paiddemand(String ctrl_show_paiddemand) {
        this.ctrl_show_paiddemand = ctrl_show_paiddemand;
    }

    public void setCtrl_show_sample(String ctrl_show_sample) {
        this.ctrl_show_sample = ctrl_show_sample;
    }

    public void setCtrl_stonetmall_data(String ctrl_stonetmall_data) {
        this.ctrl_stonetmall_data = ctrl_stonetmall_data;
    }

    public void setCtrl_vertical_search_engine(String ctrl_vertical_search_engine) {
        this.ctrl_vertical_search_engine = ctrl_vertical_search_engine;
    }
}
