/*
 * Callback contract for clicks on parts of a listed item; each method reports the item position,
 * and the picture click also passes the image list.
 */
package com.velvito.stm.inc;

import com.velvito.stonetmall.main.entity.Images;

import java.util.List;

public interface OnMarketActionItemClickListener {
    void onBelongMarketClick(int position);

    void onUserNameClick(int position);

    void onHeadPicClick(int position);

    void onContentPicClick(List<Images> images, int position);

    void onContact(int position);

    void onCommentClick(int position, int type);

    void onWholeClick(int position);
}
