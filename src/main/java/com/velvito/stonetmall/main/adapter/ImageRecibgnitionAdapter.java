/*
 * Lists stone matches as RecyclerView rows, each with an image and a name followed by its
 * similarity score as a percentage. onBindViewHolder builds a two-style spanned label and loads
 * the image through Setting.loadImage1. It also installs a row click listener that forwards the
 * clicked view and current position to the listener set through setOnItemClickListener. Every row
 * uses a single view type.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.ImageRecibgnitionEntity;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageRecibgnitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<ImageRecibgnitionEntity> stoneList;
	private FinalBitmap fb;
	private WindowManager wm;
	private final LayoutInflater inf;
	private onItemClickListener mOnItemClickListener;

	public ImageRecibgnitionAdapter(Context context, List<ImageRecibgnitionEntity> stoneList) {
		this.stoneList=stoneList;
		inf=LayoutInflater.from(context);
		this.context=context;
		this.fb=MyApp.getInstance().getSetting().fb;
		wm=(WindowManager) context.getSystemService(context.WINDOW_SERVICE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the row root's layout parameters are not resolved
		// against the RecyclerView.
		View view=inf.inflate(R.layout.image_recibgnition_layout_new,null, false);
		return new ViewHolder(view);
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView logoImg;
		private TextView nameTxt;

		public ViewHolder(View view) {
			super(view);
			logoImg = (ImageView)view.findViewById(R.id.iv_logo);
			nameTxt = (TextView) view.findViewById(R.id.tv_name);
		}

		/**
		 * Static accessors for the holder's private views; bind code calls them through the
		 * instance, which behaves the same.
		 */
		public static TextView getNameTxt(ViewHolder holder) {
			return holder.nameTxt;
		}

		public static ImageView getLogoImg(ViewHolder holder) {
			return holder.logoImg;
		}
	}

	public void setOnItemClickListener(onItemClickListener itemClickListener) {
		mOnItemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The click listener is reinstalled on every bind and reads the holder's position only at
		// click time, so it reports where the row is then.
		setOnItemClickListener(holder);
		if (holder instanceof ViewHolder) {
			ImageRecibgnitionEntity imageRecibgnitionEntity = stoneList.get(position);
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.getNameTxt(viewHolder).setGravity(Gravity.CENTER_VERTICAL);
			String zhengzhishi=imageRecibgnitionEntity.getStoneName();
			// The score is multiplied by 100 and formatted with no decimals. For example, 0.876
			// gives 87.6, shown as 88 in parentheses after three spaces.
			String xiangshidu ="   (相似度" + new DecimalFormat("#").format(imageRecibgnitionEntity.getScore() * 100) + "%)";
			String sumString = zhengzhishi + xiangshidu;
			SpannableString sp = new SpannableString(sumString);

			//设置组合
//开始位置,包括；结束位置，不包括
			sp.setSpan(new TextAppearanceSpan(context, R.style.text_style), 0, zhengzhishi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The first span covers index 0 up to the name's length and this one covers the rest,
			// so the two styles cover the whole text without overlap.
			sp.setSpan(new TextAppearanceSpan(context, R.style.text_other_style), zhengzhishi.length(), sumString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.getNameTxt(viewHolder).setText(sp, TextView.BufferType.SPANNABLE);

			// Any exception from loading the image is swallowed, so a failure while starting the
			// load does not interrupt binding.
			try {
				Setting.loadImage1(context, imageRecibgnitionEntity.getStoneImg(), viewHolder.getLogoImg(viewHolder));
			} catch (Exception e) {
			}
		}
	}

	//======================当点击的时候侦听时间的接口
	public interface onItemClickListener {
		void onItemClickListener(View view, int position);
	}

	private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int layoutPosition = holder.getPosition();
				getItemClickListener(ImageRecibgnitionAdapter.this).onItemClickListener(holder.itemView, layoutPosition);
			}
		});
	}

	public static onItemClickListener getItemClickListener(ImageRecibgnitionAdapter adapter) {
		return adapter.mOnItemClickListener;
	}

	@Override
	public int getItemCount() {
		return stoneList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
