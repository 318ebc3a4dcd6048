/*
 * A header view is driven through begin, normal, progress, loading and finishing calls, given
 * distances and a refresh height, and hands back its View.
 */
package com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view;

import android.view.View;

public interface HeadView {
    void begin();

    void normal();

    void progress(float pullDistance, float refreshHeight);

    void loading();

    void finishing(float releaseDistance, float refreshHeight);

    View getView();

}
