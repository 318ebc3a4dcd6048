/*
 * Holds one row view and caches its child views by id, so repeated binding avoids searching the
 * view tree. Every typed getter and both setText overloads go through retrieveView, which searches
 * the row once per id and returns the cached view on later calls.
 */
package com.velvito.stonetmall.common.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View mItemView;
    public BaseViewHolder(View view) {
        super(view);
        mItemView=view;
    }

    public Button getButton(int id) {
        return retrieveView(id);
    }

    public ImageView getImageView(int id) {
        return retrieveView(id);
    }

    public View getItemView() {
        return mItemView;
    }

    public TextView getTextView(int id) {
        return retrieveView(id);
    }

    public View getView(int id) {
        return retrieveView(id);
    }

    public <V extends View> V retrieveView(int id) {
        // An id that is not found stores null, so the search runs again on the next call. The
        // unchecked cast means a wrong target type only shows up as a ClassCastException in the
        // caller.
        View view = views.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public void setText(int id, int text) {
        getTextView(id).setText(text);
    }
}
