/*
 * A footer view is driven through begin, normal, progress, loading and finishing calls, given
 * distances and a load-more height, and hands back its View.
 */
package com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view;

import android.view.View;

public interface FooterView {
    void begin();
    void normal();
    void progress(float pullDistance, float loadMoreHeight);
    void loading();
    void finishing(float releaseDistance, float loadMoreHeight);
    View getView();


}
