/*
 * Binds a list of CompStoneEntity stones into a RecyclerView with one row per stone and no footer.
 * Each row shows the name, the alias, a combined type line and an image loaded through
 * Setting.loadImage. Row clicks go to a listener set through setOnItemClickListener, which is
 * looked up when the click happens.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.entity.CompCaseEntity;
import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CompDetailStoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/* 获取LayoutInflater的服务类 */
	private final LayoutInflater inf;

	private FinalBitmap fb;
	private WindowManager wm;
	private Context context;
	private List<BrandEntity> productList;
	private List<CompCaseEntity> caseList;
	/* 石材数据集合 */
	private List<CompStoneEntity> stoneList;

	private onItemClickListener mOnItemClickListener;

	public CompDetailStoneAdapter(Context context, List<CompStoneEntity> companyList) {
		this.stoneList = companyList;
		inf = LayoutInflater.from(context);
		fb = MyApp.getInstance().getSetting().fb;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
	}

	/**
	 * 石材列表项的ViewHolder，持有其所需的子控件
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView logoImg;
		private TextView nameTxt;
		private TextView otherNameTxt;
		private TextView typeTxt;

		public ViewHolder(View convertView) {
			super(convertView);
			/* 获取子控件 */
			logoImg = (ImageView) convertView.findViewById(R.id.iv_logo);
			nameTxt = (TextView) convertView.findViewById(R.id.tv_name);
			otherNameTxt = (TextView) convertView.findViewById(R.id.tv_other_name);
			typeTxt = (TextView) convertView.findViewById(R.id.tv_type);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View convertView =null;

		// Every row uses the same layout and holder, matching the single type 0 returned by
		// getItemViewType.
		convertView = inf.inflate(R.layout.item_comp_layout_new, null, false);
		return new ViewHolder(convertView);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		setOnItemClickListener(holder);
		if (holder instanceof ViewHolder) {

			CompStoneEntity companyEntity = stoneList.get(position);
			ViewHolder myHolder = (ViewHolder) holder;
			myHolder.nameTxt.setText(companyEntity.getStone_name());
			myHolder.otherNameTxt.setText(companyEntity.getStone_alias());

			// Color and texture each add a " / " suffix only when non-null, in the order type,
			// color, texture. Example: type Marble, color White and texture null give "Marble /
			// White".
			String texture=companyEntity.getStone_texture()!=null?" / "+companyEntity.getStone_texture():"";
			String textureColor=companyEntity.getStone_color()!=null?" / "+companyEntity.getStone_color():"";
			myHolder.typeTxt.setText(companyEntity.getStone_type()
					+ textureColor + texture);


			// A failure while loading the image is caught and logged, and the text fields set
			// above stay in place.
			try {

				Setting.loadImage(context, companyEntity.getStone_image(), ((ViewHolder) holder).logoImg);
			} catch (Exception e) {
				KLog.e("LZP","OOM");
			}

		}

	}

	@Override
	public int getItemCount() {
		// There is no extra row: the count equals the stone count, so positions map straight to
		// stoneList.
		return stoneList.size();
	}

	public interface onItemClickListener {
		public void onItemClickListener(View v, int position);
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position and listener are both read at click time, so a listener set after
				// binding still receives clicks.
				int pos = holder.getPosition();

				getOnItemClickListener(CompDetailStoneAdapter.this).onItemClickListener(
						holder.itemView, pos);
			}
		});
	}

	public static onItemClickListener getOnItemClickListener(CompDetailStoneAdapter injector) {
		return injector.mOnItemClickListener;
	}

}
