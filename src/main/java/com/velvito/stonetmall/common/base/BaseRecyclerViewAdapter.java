/*
 * Wraps a data list for RecyclerView and adds any number of header views before it and footer
 * views after it. Headers and footers are kept in key-sorted sparse arrays whose keys also serve
 * as view types. getItemViewType turns a position into a key, and onCreateViewHolder turns that
 * key back into the stored view. Every other position gets one content type and a view inflated
 * from layoutId. Positions run headers first, then data rows, then footers, and subclasses fill
 * each data row through bindData with its index into the list. Grid and staggered-grid layouts
 * give headers and footers the full row width.
 */
package com.velvito.stonetmall.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Sits between the header keys, which start at 10000000, and the footer keys, which start at
     * 30000000, so it does not collide with either range until ten million views have been added.
     */
    private static final int TYPE_CONTENT = 20000000;
    /**
     * Static, so every adapter instance shares this counter. Each new header takes the next value,
     * which keeps header keys rising in the order the headers were added.
     */
    private static int TYPE_HEAD = 10000000;
    private static int TYPE_FOOTER = 30000000;
    /**
     * The key is the view type and the value is the header view. SparseArrayCompat keeps keys
     * sorted, so a header's index is also its adapter position.
     */
    public SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();
    public OnItemClickListner onItemClickListner;
    public OnItemLongClickListner onItemLongClickListner;
    public OnFootClickListner onFootClickListner;
    private Context context;
    private List<T> datas;
    private int layoutId;

    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.datas = data;
        this.layoutId = layoutId;
    }

    private int getRealItemCount() {
        // A null list counts as zero rows, so only the headers and footers are shown.
        return datas == null?0:datas.size();
    }

    public void addFooterView(View view) {
        // The new key is larger than any existing footer key, so the view lands at the last index.
        // With 1 header, 5 items and 1 earlier footer, the insertion is reported at 1 + 5 + 1 = 7.
        mFooterViews.put(TYPE_FOOTER++, view);
        int position = mFooterViews.indexOfValue(view);
        notifyItemInserted(position + getHeadersCount() + getRealItemCount());
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(TYPE_HEAD++, view);
        // Header index equals adapter position, and a new header always sorts last among the
        // headers.
        notifyItemInserted(mHeaderViews.indexOfValue(view));
    }


    public int getFootersCount() {
        return mFooterViews.size();
    }


    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + getHeadersCount() + getFootersCount();
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Example with 2 headers, 5 items and 1 footer: position 1 returns header key index 1,
            // positions 2 to 6 return TYPE_CONTENT, and position 7 returns footer key index 7 - 2
            // - 5 = 0.
            return mHeaderViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return mFooterViews.keyAt(position - getHeadersCount() - getRealItemCount());
        } else {
            return TYPE_CONTENT;
        }
    }

    public List<T> getList() {
        return datas;
    }

    public boolean isFooterPosition(int position) {
        // Every position past the last data row counts as a footer, so with no headers and no
        // data, position 0 is a footer.
        return position >= getHeadersCount() + getRealItemCount();
    }


    public boolean isFooterType(int viewType) {
        return mFooterViews.indexOfKey(viewType) >= 0;
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    public boolean isHeaderType(int viewType) {
        return mHeaderViews.indexOfKey(viewType) >= 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers take all columns, and data rows take one column each.
                    return (isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void removeFooterView(View view) {
        // indexOfValue matches by object identity. A view that was never added returns -1 and is
        // ignored.
        int position = mFooterViews.indexOfValue(view);
        if (position < 0) return;
        mFooterViews.removeAt(position);
        notifyItemRemoved(position + getHeadersCount() + getRealItemCount());
    }

    public void removeHeaderView(View view) {
        int position = mHeaderViews.indexOfValue(view);
        if (position < 0) return;
        mHeaderViews.removeAt(position);
        notifyItemRemoved(position);
    }

    public void setList(List<T> list) {
        this.datas = list;
        // Replaces the list reference and redraws everything, since no finer change information is
        // available.
        notifyDataSetChanged();
    }

    public void setOnFootClickListner(OnFootClickListner onFootClickListner) {
        this.onFootClickListner = onFootClickListner;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnItemLongClickListner(OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer views are prebuilt and need no binding. The foot-click callback runs
        // whenever any header or footer position is bound, not when one is tapped.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            if (onFootClickListner != null) {
                onFootClickListner.onFootClickListner();
            }
            return;
        }
        // Moves past the headers. With 2 headers, adapter position 2 maps to data index 0.
        int dataPosition = (position - getHeadersCount());
        bindData(holder, datas.get(dataPosition), dataPosition);
        if (onItemClickListner != null) {
            // The listener captures the data index at bind time, so a tap reports the index this
            // row had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListner.onItemClickListner(dataPosition);
                }
            });
        }
        if (onItemLongClickListner != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListner.onItemLongClickListner(dataPosition);
                }
            });
        }
    }

    public abstract void bindData(BaseViewHolder holder, T bean, int dataPosition);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            // The view type is the key under which the header view was stored, so the lookup
            // returns that exact view instead of inflating a new one.
            int position = mHeaderViews.indexOfKey(viewType);
            View headerView = mHeaderViews.valueAt(position);
            return new BaseViewHolder(headerView);
        } else if (isFooterType(viewType)) {
            int position = mFooterViews.indexOfKey(viewType);
            View footerView = mFooterViews.valueAt(position);
            return new BaseViewHolder(footerView);
        } else {
            // Inflated with attachToRoot false because RecyclerView adds the row to its parent
            // itself.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new BaseViewHolder(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only StaggeredGridLayoutManager params have a full-span flag, so other layout
            // managers skip this step.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        } else {
            // Data rows clear the flag so that each one occupies a single column.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(false);
            }
        }
    }

    public interface OnFootClickListner {
        void onFootClickListner();
    }

    public interface OnItemClickListner {
        void onItemClickListner(int position);
    }

    public interface OnItemLongClickListner {
        boolean onItemLongClickListner(int position);
    }

}
