/*
 * Pairs each listing category with the string that value() returns, which the recommendation
 * reporting passes as the item type; for example AN_LI yields "article".
 */
package com.velvito.stonetmall.common.rec;

public enum ItemType {
    SHANG_QUAN("image", "商圈"),
    AN_LI("article", "案例"),
    QIU_GOU("video", "求购"),
    GONG_YING("shortvideo", "供应"),
    JIA_GONG("item", "加工"),
    ZU_LIN("recipe", "租赁"),
    WU_LIU("audio", "物流");
    private String value;
    private String des;

    private ItemType(String value, String des) {
        this.value = value;
        this.des = des;
    }

    public String value() {
        return value;
    }
}
