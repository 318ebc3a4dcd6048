/*
 * A list adapter whose rows contain a SwipeLayout, keeping at most one row open at a time. getView
 * creates a row through generateView only when no recycled row is available, and attaches one
 * open/close listener to its SwipeLayout. That listener tracks the open layout in a shared field,
 * so opening another row closes it. Recycled rows are closed before fillValues binds the new
 * position.
 */
package com.velvito.stonetmall.common.widgets.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvito.stonetmall.common.widgets.swipe.SimpleSwipeListener;
import com.velvito.stonetmall.common.widgets.swipe.SwipeLayout;

/**
 * item里有SwipeLayout的列表adapter:同一时间只滑开一项.
 * 子类在generateView里生成item,在fillValues里填数据.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private SwipeLayout mOpenedLayout;

    /**
     * item里SwipeLayout的id
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * 生成item的view(只在没有可复用的view时调用)
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * 把position项的数据填进view
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                // Added only for new rows. A recycled row already carries its listener, so
                // listeners do not pile up.
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        if (mOpenedLayout != null && mOpenedLayout != layout) {
                            // close() triggers that layout's onClose, which clears the field
                            // before it is set to the new layout.
                            mOpenedLayout.close();
                        }
                        mOpenedLayout = layout;
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        if (mOpenedLayout == layout) {
                            mOpenedLayout = null;
                        }
                    }
                });
            }
        } else {
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                // Stops an open state from carrying over to a different position.
                swipeLayout.close();
            }
        }
        fillValues(position, v);
        return v;
    }
}
