/* Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served here at this package): a
 * RecyclerView.Adapter over a list of items, each shown with one layout; the holder is the subclass's VH type
 * (made through its (View) constructor, with the adapter as the outer instance of an inner class), and convert
 * fills it. */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

	private final int layoutResId;
	protected List<T> mData = new ArrayList<T>();

	public BaseQuickAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	protected abstract void convert(VH helper, T item);

	/** Shows this list (the adapter keeps using it); null shows nothing. */
	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	/** Shows a copy of these items in place of the current ones. */
	public void replaceData(Collection<? extends T> data) {
		if (data != mData) {
			mData.clear();
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(Collection<? extends T> data) {
		int start = mData.size();
		mData.addAll(data);
		notifyItemRangeInserted(start, data.size());
	}

	/**
	 * This stub counts only mData. BaseQuickAdapter also counts its header, footer, empty and
	 * load-more views and offsets positions by the header count.
	 */
	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		return createViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		convert(holder, mData.get(position));
	}

	@SuppressWarnings("unchecked")
	private VH createViewHolder(View view) {
		Class<?> holderClass = holderClass();
		try {
			if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
				Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
				constructor.setAccessible(true);
				return (VH) constructor.newInstance(this, view);
			}
			Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
			constructor.setAccessible(true);
			return (VH) constructor.newInstance(view);
		} catch (ReflectiveOperationException e) {
			// This stub throws when the holder can't be built. BaseQuickAdapter falls back to a
			// plain BaseViewHolder.
			throw new IllegalStateException("can't create " + holderClass.getName(), e);
		}
	}

	/** The VH type argument that the subclass gives, or BaseViewHolder. */
	private Class<?> holderClass() {
		for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == BaseQuickAdapter.class) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[1];
				if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
					return (Class<?>) arg;
				}
			}
		}
		return BaseViewHolder.class;
	}
}
