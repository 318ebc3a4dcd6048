/* Stand-in for XRefreshView's BaseRecyclerAdapter (not served by any registry here): a RecyclerView.Adapter whose
 * subclasses give the item count, view types, holders and binding in the isItem form, with helpers that change a
 * list and tell the RecyclerView. getViewHolder(View) wraps a view that is not an item (a header or footer); this
 * stand-in adds none. */
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	public abstract int getAdapterItemCount();

	public int getAdapterItemViewType(int position) {
		return 0;
	}

	public abstract VH getViewHolder(View view);

	public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

	public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

	/**
	 * Every holder is created and bound with isItem true, and the count is the adapter count
	 * alone. XRefreshView adds its header and footer to the count and shifts positions past them.
	 */
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateViewHolder(parent, viewType, true);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		onBindViewHolder(holder, position, true);
	}

	@Override
	public int getItemCount() {
		return getAdapterItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return getAdapterItemViewType(position);
	}

	public <T> void insert(List<T> list, T item, int position) {
		list.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(List<?> list, int position) {
		if (position >= 0 && position < list.size()) {
			list.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void clear(List<?> list) {
		list.clear();
		notifyDataSetChanged();
	}
}
