/*
 * Wraps another RecyclerView adapter and orders positions as headers first, then the inner items,
 * then footers. With 1 header, 5 inner items and 1 footer, the inner items occupy positions 1 to
 * 5. View types encode the region, so onCreateViewHolder can route creation without a position,
 * and onBindViewHolder passes only inner positions to the wrapped adapter, shifted back by the
 * header count. A data observer registered on the inner adapter re-announces its changes here,
 * offset by the header count, so callers keep notifying the inner adapter as usual.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

/**
 * 包一层RecyclerView.Adapter,在列表前后加HeaderView和FooterView.
 * 数据变化照常通知内层adapter,这里按头部个数转发.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types run upward from Integer.MIN_VALUE, one per header index, so with two headers
     * they are MIN_VALUE and MIN_VALUE + 1. Footer types run upward from MIN_VALUE + 1000.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * 是否已加了FooterView
     */
    public boolean isAddFoot = false;

    /**
     * Range notifications are shifted by the header count. Moves are not translated and fall back
     * to a full refresh, as onChanged does.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    /**
     * 设置adapter
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Announces the old inner range as removed and stops observing it before the swap. It then
        // observes the new adapter and announces its whole range as inserted at the header offset.
        // The constructor arrives here with no previous adapter, so only the second half runs.
        if (mInnerAdapter != null) {
            notifyItemRangeRemoved(getHeaderViewsCount(), mInnerAdapter.getItemCount());
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        this.mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        notifyItemRangeInserted(getHeaderViewsCount(), mInnerAdapter.getItemCount());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        mHeaderViews.add(header);
        this.notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }
        // 同一个FooterView只加一次
        if (mFooterViews.contains(footer)) {
            return;
        }
        mFooterViews.add(footer);
        isAddFoot = true;
        this.notifyDataSetChanged();
    }

    /**
     * 返回第一个FooterView
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public void removeFooterView(View view) {
        mFooterViews.remove(view);
        isAddFoot = mFooterViews.size() > 0;
        this.notifyDataSetChanged();
    }

    public boolean getisAddFoot() {
        return isAddFoot;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    /**
     * Counts back from the end: with 7 items and 1 footer, lastPosition is 6 and only position 6
     * satisfies position > 5.
     */
    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerViewsCountCount = getHeaderViewsCount();
        // Header types are the lowest values, so anything below MIN_VALUE plus the header count is
        // a header whose index is viewType - TYPE_HEADER_VIEW.
        if (viewType < TYPE_HEADER_VIEW + headerViewsCountCount) {
            return new ViewHolder(wrap(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < Integer.MAX_VALUE / 2) {
            return new ViewHolder(wrap(mFooterViews.get(viewType - TYPE_FOOTER_VIEW)));
        } else {
            // Inner types were shifted up by Integer.MAX_VALUE / 2 in getItemViewType, so the
            // shift is removed before asking the inner adapter. Inner type 3 arrives here as
            // 1073741826.
            return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
        }
    }

    /**
     * HeaderView/FooterView换过一次ViewHolder后,要先从原来的父布局拿下来
     */
    private View wrap(View view) {
        // The same header or footer View is handed to each new ViewHolder, and a View can only
        // have one parent, so it is detached from the previous one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // 没有布局参数时占满一行
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerViewsCountCount = getHeaderViewsCount();
        if (position >= headerViewsCountCount && position < headerViewsCountCount + mInnerAdapter.getItemCount()) {
            // Header and footer holders are never bound through the inner adapter; their content
            // is the View itself.
            mInnerAdapter.onBindViewHolder(holder, position - headerViewsCountCount);
        } else {
            // 瀑布流里头部和尾部占满一行
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        int headerViewsCountCount = getHeaderViewsCount();
        if (position < headerViewsCountCount) {
            return TYPE_HEADER_VIEW + position;
        } else if (headerViewsCountCount <= position && position < headerViewsCountCount + innerCount) {
            int innerItemViewType = mInnerAdapter.getItemViewType(position - headerViewsCountCount);
            // Inner types at or above Integer.MAX_VALUE / 2 would not fit in the shifted range, so
            // they are rejected.
            if (innerItemViewType >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
            return innerItemViewType + Integer.MAX_VALUE / 2;
        } else {
            // The footer index is the position minus headers and inner items. In the 1-header,
            // 5-item example, position 6 gives TYPE_FOOTER_VIEW + 0.
            return TYPE_FOOTER_VIEW + position - headerViewsCountCount - innerCount;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
