/*
 * Builds its tags once from the adapter in setAdapter and wires each tag's click to the listener
 * together with that tag's position.
 */
package com.velvito.stonemall.main.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagAdapter 填充的标签流式布局，点击标签回调 OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout {

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	/**
	 * 换一个适配器会清掉原有的标签，按数据重新生成。
	 */
	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		removeAllViews();
		// Tag views are built only here, so later changes to the adapter's list appear only after
		// setAdapter is called again.
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			// A final copy made on each pass gives every click handler its own position.
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set either before or after
					// setAdapter.
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}
}
