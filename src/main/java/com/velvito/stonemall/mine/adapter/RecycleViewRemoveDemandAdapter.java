/*
 * Binds a list of demand posts into rows of the item_my_demand_info layout, showing title,
 * thumbnail, modified time, pin and finished state, and an optional horizontal strip of
 * recommended images. onCreateViewHolder inflates a row, and MyViewHolder looks up its child views
 * once. onBindViewHolder then sets the visibility of the row's controls from the entity at that
 * position, so a recycled row does not keep the previous item's state. removeItem changes the list
 * and refreshes the whole adapter. Images load through the FinalBitmap instance held by the app's
 * settings.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.adapter.ImageRecommendAdapter;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveDemandAdapter extends RecyclerView.Adapter {
	private LayoutInflater mInflater;
	private List<DemandInfoEntity> mList;
	private Context mContext;
	/**
	 * The image loader comes from the application singleton's settings when the adapter is
	 * created.
	 */
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	private ImageRecommendAdapter recommendAdapter;

	/**
	 * The caller's list is kept by reference, so removeItem also removes the entry from the
	 * caller's list.
	 */
	public RecycleViewRemoveDemandAdapter(Context context, List<DemandInfoEntity> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = data;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		DemandInfoEntity model = mList.get(position);
		viewHolder.demandNameTxt.setText(model.getPostTitle());
		// Only the last row hides its divider. With three items, position 2 hides it and positions
		// 0 and 1 show it.
		if(position == mList.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		// Edit and delete are reset to visible first, because the pinned branch below may hide
		// edit again.
		viewHolder.edit.setVisibility(View.VISIBLE);
		viewHolder.delete.setVisibility(View.VISIBLE);

		// Concatenating with an empty string turns the field into a String, giving "null" when the
		// field is null.
		fb.display(viewHolder.demandImg, Setting.getRealUrl(model.getPost_small_image()+""));

		// A pinned post, where post_top is "1", gets a 2dp left margin on the type icon and the
		// top badge, and loses the edit control. post_top must not be null here, because equals is
		// called on it.
		if(model.getPost_top().equals("1")){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.typeImg.getLayoutParams();
			lp.setMargins(ScreenUtils.dp2px(mContext,2),0,0,0);
			viewHolder.typeImg.setLayoutParams(lp);
			viewHolder.topImg.setVisibility(View.VISIBLE);
			viewHolder.edit.setVisibility(View.GONE);
		}else{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.typeImg.getLayoutParams();
			lp.setMargins(0,0,0,0);
			viewHolder.typeImg.setLayoutParams(lp);
			viewHolder.topImg.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.VISIBLE);
		}
		// The finished marker is hidden by default. It is shown only for a post of type "2" whose
		// status is "10".
		viewHolder.ivFinished.setVisibility(View.GONE);
		if(StringUtil.nullToZero(model.getPostType()).equals("2")){
			viewHolder.typeImg.setBackgroundResource(R.drawable.my_icon_qiugou);
			if(StringUtil.nullToZero(model.getPost_status()).equals("10")){
				viewHolder.ivFinished.setVisibility(View.VISIBLE);
			}
		}else if(StringUtil.nullToZero(model.getPostType()).equals("1")){
			viewHolder.typeImg.setBackgroundResource(R.drawable.my_icon_gongqiu);
		}
		viewHolder.typeImg.setVisibility(View.GONE);

		if (StringUtil.isNotNull(model.getPostModified())) {
			viewHolder.timeTxt.setText(model.getPostModified());
		}

		// The literal comes first in these equals calls, so a null type or status simply counts as
		// no match. The finish action appears only on type "2" posts that are not yet at status
		// "10". The finished label appears on any status "10" post, whatever its type.
		if("2".equals(model.getPostType())&& !"10".equals(model.getPost_status())){
			viewHolder.finish.setVisibility(View.VISIBLE);
		}else{
			viewHolder.finish.setVisibility(View.GONE);
		}

		if("10".equals(model.getPost_status())){
			viewHolder.tvFinish.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvFinish.setVisibility(View.GONE);
		}

		// Each bind with recommendations creates a new horizontal layout manager and a new adapter
		// for the inner list. The recommendAdapter field keeps only the most recently created
		// adapter.
		if (model.getRecommend_you() != null && model.getRecommend_you().size() > 0) {
			viewHolder.layoutRecommend.setVisibility(View.VISIBLE);
			viewHolder.recyclerViewRecommend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			recommendAdapter = new ImageRecommendAdapter(mContext, model.getRecommend_you());
			viewHolder.recyclerViewRecommend.setAdapter(recommendAdapter);
		} else {
			viewHolder.layoutRecommend.setVisibility(View.GONE);
		}
	}

	/**
	 * The position must be within the list, or List.remove throws IndexOutOfBoundsException. A
	 * full refresh also updates the divider on the row that becomes last.
	 */
	public void removeItem(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return mList != null ? mList.size() : 0;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		return new MyViewHolder(mInflater.inflate(R.layout.item_my_demand_info, viewGroup, false));
	}

	public class MyViewHolder extends RecyclerView.ViewHolder{
		public TextView demandNameTxt, timeTxt, delete, edit, finish, tvFinish;
		public ImageView demandImg, topImg, typeImg, ivFinished;
		public View line;
		public LinearLayout layout, layoutRecommend;
		public RecyclerView recyclerViewRecommend;

		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			demandNameTxt = itemView.findViewById(R.id.tv_demand_name);
			timeTxt = itemView.findViewById(R.id.tv_time);
			demandImg = itemView.findViewById(R.id.iv_demand);
			typeImg = itemView.findViewById(R.id.iv_type);
			topImg = itemView.findViewById(R.id.iv_top);
			line = itemView.findViewById(R.id.line);
			delete = itemView.findViewById(R.id.item_delete);
			edit = itemView.findViewById(R.id.item_edit);
			layout = itemView.findViewById(R.id.item_layout);
			finish = itemView.findViewById(R.id.item_finish);
			tvFinish = itemView.findViewById(R.id.tv_finish);
			ivFinished = itemView.findViewById(R.id.iv_item_finish);
			layoutRecommend = itemView.findViewById(R.id.layout_recommend_you);
			recyclerViewRecommend = itemView.findViewById(R.id.recycler_recommendyou);
		}
	}
}
