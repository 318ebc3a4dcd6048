/*
 * Immutable description of one product entry: a type flag, an image resource id, a title and a
 * coin amount, all set once by the constructor and only read afterwards.
 */
package com.velvito.stonetmall.main.entity;

public class PointsHomeProductEntity {

    public static final int TYPE_NORMAL = 0;//常规
    public static final int TYPE_VIP = 1;//VIP

    private int type;
    private int imgRes;
    private String title;
    private int coin;

    /**
     * Any int is accepted for type, not just the two constants above.
     */
    public PointsHomeProductEntity(int type, int imgRes, String title, int coin) {
        this.type = type;
        this.imgRes = imgRes;
        this.title = title;
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public int getImgRes() {
        return  imgRes;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return type;
    }
}
