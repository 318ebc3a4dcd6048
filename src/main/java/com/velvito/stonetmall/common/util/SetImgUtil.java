/*
 * Maps the Chinese display labels used in filter and category menus (sort modes, product
 * categories, stone kinds, company business types and colours) to drawable resource ids, each
 * through a chain of exact string comparisons. Every static lookup returns class_icon_default when
 * no label matches, so callers always get a usable resource id. The lookups share no state and
 * need no instance or Context.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;

import com.velvito.stonetmall.R;

public class SetImgUtil {

    private Context context;

    public SetImgUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the three sort labels get their own icons, and any other value falls to the generic
     * class icon. Equals is called on sortType, so it must be non-null or a NullPointerException
     * is thrown.
     */
    public static int getSortImg(String sortType) {
        if (sortType.equals("默认排序")) {
            return R.drawable.filter_order_default;//默认排序
        } else if (sortType.equals("发布时间排序")) {
            return R.drawable.filter_order_history;//发布时间排序
        } else if (sortType.equals("拼音排序")) {
            return R.drawable.filter_order_alphabet;//拼音排序
        } else {
            return R.drawable.class_icon_default;
        }
    }


    /**
     * 二级页面更多菜单加载图片
     */
    public static int getProductTypeImgMore(String str) {
        // Matching is exact and sensitive to spaces, so "壁炉&背景墙 " with a trailing space gets
        // class_icon_default rather than product_more_bl_bjq. The label must be non-null.
        if (str.equals("壁炉&背景墙")) {
            return R.drawable.product_more_bl_bjq;//壁炉
        } else if (str.equals("雕刻&工艺品")) {
            return R.drawable.product_more_dk_gyp;//雕刻
        } else if (str.equals("户外&园林")) {
            return R.drawable.product_more_hw_yl;//户外
        } else if (str.equals("荒料&石板材")) {
            return R.drawable.product_more_hl_sbc;//荒料
        } else if (str.equals("墓碑")) {
            return R.drawable.product_more_mb;//墓碑
        } else if (str.equals("拼花&马赛克")) {
            return R.drawable.product_more_ph_msk;//拼花
        } else if (str.equals("异型&圆柱")) {
            return R.drawable.product_more_yx_yz;//异型
        } else if (str.equals("机械设备")) {
            return R.drawable.product_more_jxsb;//机械设备
        } else if (str.equals("全部")) {
            return R.drawable.product_more_qb;//全部
        } else if (str.equals("其他")) {
            return R.drawable.product_more_qt;//其他
        } else if (str.equals("石材辅料")) {
            return R.drawable.product_more_scfl;//石材辅料
        } else if (str.equals("石材工具")) {
            return R.drawable.product_more_scgj;//石材工具
        }
        // Reached by every label not matched above.
        return R.drawable.class_icon_default;
    }

    /**
     * 类型加载图片
     */
    public static int getTypeImg(String str) {
        // One flat chain covers stone kinds (stone_ ids), company business types (comp_ ids),
        // product categories (product_ ids) and the "展开" entry, so one call serves several
        // different menus. The first matching branch wins, and the label must be non-null.
        if (str.equals("板岩")) {
            return R.drawable.stone_by;//板岩
        } else if (str.equals("大理石")) {
            return R.drawable.stone_dls;//大理石
        } else if (str.equals("花岗岩")) {
            return R.drawable.stone_hgy;//花岗岩
        } else if (str.equals("其他")) {
            return R.drawable.stone_qt;//其他
        } else if (str.equals("全部")) {
            return R.drawable.stone_qb;//全部
        } else if (str.equals("人造石")) {
            return R.drawable.stone_rzs;//人造石
        } else if (str.equals("砂岩")) {
            return R.drawable.stone_sy;//砂岩
        } else if (str.equals("玉石&半宝石")) {
            return R.drawable.stone_ys_bbs;//玉石&半宝石
        } else if (str.equals("薄板复合板加工")) {
            return R.drawable.comp_bbfhb;//薄板复合板加工
        } else if (str.equals("碑石加工")) {
            return R.drawable.comp_ps;//碑石加工
        } else if (str.equals("大板批发")) {
            return R.drawable.comp_db;//大板批发
        } else if (str.equals("大理石加工")) {
            return R.drawable.comp_dls;//大理石加工
        } else if (str.equals("花岗岩加工")) {
            return R.drawable.comp_hgy;//花岗岩加工
        } else if (str.equals("环境石材")) {
            return R.drawable.comp_hj;//环境石材
        } else if (str.equals("荒料")) {
            return R.drawable.comp_hl;//荒料
        } else if (str.equals("矿山")) {
            return R.drawable.comp_ks;//矿山
        } else if (str.equals("人造石加工")) {
            return R.drawable.comp_rzs;//人造石加工
        } else if (str.equals("石材雕刻")) {
            return R.drawable.comp_scdk;//石材雕刻
        } else if (str.equals("石材辅料") || str.equals("石材辅料及特殊工艺")) {
            return R.drawable.comp_scfl_tsgy;//石材辅料
        } else if (str.equals("石材工程资质企业")) {
            return R.drawable.comp_scgc;//石材工程资质企业
        } else if (str.equals("石材工艺品")) {
            return R.drawable.comp_scgy;//石材工艺品
        } else if (str.equals("石材机械")) {
            return R.drawable.comp_scjx;//石材机械
        } else if (str.equals("石材交易市场")) {
            return R.drawable.comp_scjy;//石材交易市场
        } else if (str.equals("石材马赛克")) {
            return R.drawable.comp_scmsk;//石材马赛克
        } else if (str.equals("石材外贸")) {
            return R.drawable.comp_scwm;//石材外贸
        } else if (str.equals("水刀拼花")) {
            return R.drawable.comp_sdph;//水刀拼花
        } else if (str.equals("物流")) {
            return R.drawable.comp_wl;//物流
        } else if (str.equals("异型加工")) {
            return R.drawable.comp_yx;//异型加工
        } else if (str.equals("玉石加工")) {
            return R.drawable.comp_ys;//玉石加工

        } else if (str.equals("壁炉&背景墙")) {
            // These product labels are the same strings that getProductTypeImgMore handles, but
            // they return the product_ ids instead of the product_more_ ids. The method the caller
            // picks therefore decides which icon set a given label shows.
            return R.drawable.product_bl_bjq;//壁炉
        } else if (str.equals("雕刻&工艺品")) {
            return R.drawable.product_dk_gyp;//雕刻
        } else if (str.equals("户外&园林")) {
            return R.drawable.product_hw_yl;//户外
        } else if (str.equals("荒料&石板材")) {
            return R.drawable.product_hl_sbc;//荒料
        } else if (str.equals("墓碑")) {
            return R.drawable.product_mb;//墓碑
        } else if (str.equals("拼花&马赛克")) {
            return R.drawable.product_ph_msk;//拼花
        } else if (str.equals("异型&圆柱")) {
            return R.drawable.product_yx_yz;//异型
        } else if (str.equals("机械设备")) {
            return R.drawable.product_jxsb;//机械设备

        } else if (str.equals("展开")) {
            // "展开" is a menu action rather than a category, and it returns the filter_class icon.
            return R.drawable.filter_class;//展开
        }
        return R.drawable.class_icon_default;
    }

    /**
     * 单独的颜色加载图片
     */
    public static int getColorValue(String str) {
        // Colour names map to color_ swatches. "其他" and "全部" reuse stone_qt and stone_qb, the same
        // ids getTypeImg returns for those labels, so colour and stone menus show matching icons
        // for those two entries.
        if (str.equals("黄色"))
            return R.drawable.color_yellow;
        else if (str.equals("蓝色"))
            return R.drawable.color_blue;
        else if (str.equals("绿色"))
            return R.drawable.color_green;
        else if (str.equals("红色"))
            return R.drawable.color_red;
        else if (str.equals("紫色"))
            return R.drawable.color_purple;
        else if (str.equals("白色"))
            return R.drawable.color_white;
        else if (str.equals("灰色"))
            return R.drawable.color_grey;
        else if (str.equals("棕色"))
            return R.drawable.color_brown;
        else if (str.equals("黑色"))
            return R.drawable.color_black;
        else if (str.equals("其他"))
            return R.drawable.stone_qt;
        else if (str.equals("全部"))
            return R.drawable.stone_qb;
        else
            return R.drawable.class_icon_default;
    }
}
