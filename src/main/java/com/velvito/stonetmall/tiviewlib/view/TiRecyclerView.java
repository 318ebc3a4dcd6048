/*
 * RecyclerView that reports item taps through OnItemClickListener, along with where inside the
 * item the tap landed. Every touch the list sees is fed to a GestureDetector from an item-touch
 * interceptor that never intercepts. Scrolling and child click handling therefore continue as
 * before, while single taps are turned into item clicks.
 */
package com.velvito.stonetmall.tiviewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可以设置item点击的RecyclerView,回调里带点击处在item里的横、纵向比例
 */
public class TiRecyclerView extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;
    private GestureDetector mGestureDetector;

    public TiRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null || mOnItemClickListener == null) {
                    return false;
                }
                int position = getChildAdapterPosition(child);
                // A child can be on screen without an adapter position, for instance while it is
                // being removed, so such taps are ignored.
                if (position == NO_POSITION) {
                    return false;
                }
                // This is the tap's offset from the child's left edge divided by its width: a tap
                // at x 50 on a child spanning 0 to 200 gives 0.25. A zero size yields 0 instead of
                // dividing by zero.
                float xFraction = child.getWidth() > 0 ? (e.getX() - child.getLeft()) / child.getWidth() : 0;
                float yFraction = child.getHeight() > 0 ? (e.getY() - child.getTop()) / child.getHeight() : 0;
                mOnItemClickListener.onItemClick(TiRecyclerView.this, getChildViewHolder(child), position, xFraction, yFraction);
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                mGestureDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * @param xFraction 点击处在item里的横向比例(0~1)
         * @param yFraction 点击处在item里的纵向比例(0~1)
         */
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position, float xFraction, float yFraction);
    }
}
