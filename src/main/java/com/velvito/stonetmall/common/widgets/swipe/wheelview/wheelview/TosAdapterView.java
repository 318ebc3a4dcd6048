/*
 * Defines the base for an adapter-backed ViewGroup with a single selected item. Subclasses supply
 * the adapter, the selected position and the selected child view, and call fireOnSelected once the
 * selection settles. That call reports to the one registered listener either the item, with its
 * adapter id, or that nothing is selected.
 */
package com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由Adapter提供子view、有一个选中项的ViewGroup
 *
 * @param <T> Adapter类型
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Only one listener is held: each set replaces the previous one, and null turns callbacks off.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    /**
     * 选中项的位置
     */
    public abstract int getSelectedItemPosition();

    /**
     * 选中项的view
     */
    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * 通知选中项变了
     */
    protected void fireOnSelected() {
        // With no listener, the subclass's getters are not even called.
        if (mOnItemSelectedListener == null) {
            return;
        }
        int position = getSelectedItemPosition();
        View view = getSelectedView();
        // A negative position, or a missing child view, is reported as "nothing selected". This is
        // what happens after the adapter empties.
        if (position >= 0 && view != null) {
            // Whenever the position is non-negative, getAdapter must return a non-null adapter,
            // since the id is read from it.
            mOnItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    public interface OnItemSelectedListener {
        /**
         * @param parent   选中项所在的view
         * @param view     选中项的view
         * @param position 选中项在adapter里的位置
         * @param id       选中项的id
         */
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }
}
