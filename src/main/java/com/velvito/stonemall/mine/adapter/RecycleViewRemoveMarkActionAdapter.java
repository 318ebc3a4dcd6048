/*
 * Binds mark posts into rows of the item_mark_action_list layout, showing content, a date cut to
 * ten characters, an image, a pin badge and a divider on every row except the last. The
 * constructor stores the same list in the instance field mData and in the static mList. The static
 * getIsTopText reads mList, so callers without an adapter reference can get a pin label for a
 * position. Because both fields hold the same list object, a removal through removeItem is also
 * seen by getIsTopText.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.MarkPostListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveMarkActionAdapter extends RecyclerView.Adapter {
	private LayoutInflater mInflater;
	/**
	 * Static, so every instance shares it. It holds the list passed to the most recently
	 * constructed adapter.
	 */
	private static List<MarkPostListEntity> mList;
	/** The list this adapter binds, counts and removes from. */
	private List<MarkPostListEntity> mData;
	private ItemRemoveRecyclerView mRecyclerview;
	private Context mContext;
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;


	public RecycleViewRemoveMarkActionAdapter(Context context, List<MarkPostListEntity> data,
			ItemRemoveRecyclerView recyclerView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = data;
		mData = data;
		this.mRecyclerview = recyclerView;
	}

	/**
	 * Returns the unpin label when post_top is "1" and the pin label otherwise, including when it
	 * is null. An adapter must have been constructed first, and the position must be in range.
	 */
	public static String getIsTopText(int position) {
		String isTop = mList.get(position).getPost_top();
		if ("1".equals(isTop)) {
			return "取消置顶";
		} else {
			return "置顶";
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		MarkPostListEntity model = mData.get(position);
		viewHolder.titleTxt.setText(model.getPost_content());
		// Keeps only the first ten characters of a longer value: a 19-character timestamp shows
		// its first 10, and a value of 10 characters or fewer is shown whole. getPost_modified
		// must not be null.
		if (model.getPost_modified().length() > 10) {
			viewHolder.timeTxt.setText(model.getPost_modified().substring(0, 10));
		} else {
			viewHolder.timeTxt.setText(model.getPost_modified());
		}

		viewHolder.edit.setVisibility(View.VISIBLE);
		viewHolder.delete.setVisibility(View.VISIBLE);

		if ("1".equals(model.getPost_top())) {
			viewHolder.topImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.topImg.setVisibility(View.GONE);
		}
		// The empty-string concatenation turns the field into a String, giving "null" when the
		// field is null.
		fb.display(viewHolder.actionImg, Setting.getRealUrl(model.getPost_image()+""));

		// Only the final position hides its divider.
		if(position == mData.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mutates this adapter's list. A full refresh updates the divider on the new last row.
	 */
	public void removeItem(int position) {
		mData.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
		return new MyViewHolder(mInflater.inflate(R.layout.item_mark_action_list, viewGroup, false));
	}

	public class MyViewHolder extends RecyclerView.ViewHolder{
		public TextView titleTxt, timeTxt, delete ,edit;
		public ImageView actionImg, topImg;
		public LinearLayout layout;
		public View line;

		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			titleTxt = itemView.findViewById(R.id.tv_title);
			timeTxt = itemView.findViewById(R.id.tv_time);
			actionImg = itemView.findViewById(R.id.iv_logo);
			topImg = itemView.findViewById(R.id.iv_top);
			line = itemView.findViewById(R.id.line);
			delete = itemView.findViewById(R.id.item_delete);
			edit = itemView.findViewById(R.id.item_edit);
			layout = itemView.findViewById(R.id.item_layout);
		}
	}
}
