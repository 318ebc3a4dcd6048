/*
 * Callback contract for clicks within one listed item: each method takes the item position, the
 * picture click also passes the image list, and the related-content click adds a link post id.
 */
package com.velvito.stm.inc;

import com.velvito.stonetmall.main.entity.Images;

import java.util.List;

public interface OnSupplyDemandItemClickListener {
    void onWholeClick(int position);

    void onContact(int position);

    void onCommentClick(int position, int type);

    void onViewMoreClick(int position);

    void onHeadPicClick(int position);

    void onContentPicClick(List<Images> imageList, int position);

    void onRelatedImageTextClick(int position);

    void onRelatedContentTextClick(int linkPostId, int position);

    void onSingleAdImageClick(int position);
}
