/*
 * Turns a finished product's image URLs into the two shapes a banner can use: Images objects
 * holding one URL each, or plain strings. Both static methods build a new list on every call and
 * only read their input.
 */
package com.velvito.stm.util.handler;

import com.velvito.stm.entity.FinishedProductDetailEntity;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.Images;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds banner image lists for a finished product.
 */
public class FinishedProductBannerHandler {
    /**
     * A null or empty input gives an empty list; URL order is kept.
     */
    public static List<Images> bannerImageList(List<String> imagesUrls) {
        List<Images> images = new ArrayList<>();
        if (XXListUtil.isNotEmpty(imagesUrls)) {
            for (String url : imagesUrls) {
                Images img = new Images();
                // Only the URL is set; the other Images fields keep their defaults.
                img.setImgURL(url);
                images.add(img);
            }
        }

        return images;
    }

    /**
     * The main image comes first, then the detail images. Null entries and a null list are
     * skipped. A null meta image turns into the text "null" through the "" + concatenation.
     */
    public static ArrayList<String> bannerStringList(FinishedProductDetailEntity info) {
        ArrayList<String> imageUrlString = new ArrayList<>();
        // info must not be null, or this call throws.
        String imageUrl = info.getFinishedStone_image();
        // When StringUtil.isNotNull rejects the main image, it is left out and the list starts
        // with the detail images.
        if (StringUtil.isNotNull(imageUrl)) {
            imageUrlString.add("" + imageUrl);
        }
        ArrayList<FinishedProductDetailEntity.FinishedProductDetailImage> imageList = info.getImageList();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                FinishedProductDetailEntity.FinishedProductDetailImage finishedProductDetailImage = imageList.get(i);
                if (finishedProductDetailImage != null) {
                    // Each non-null entry adds one string; for example, a main image and 3 detail
                    // entries, one of them null, give 3 strings.
                    imageUrlString.add("" + finishedProductDetailImage.getMeta_image());
                }
            }
        }
        return imageUrlString;
    }
}
