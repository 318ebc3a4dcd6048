/*
 * Shows brand products as rows built from item_two. Tapping a row's image opens a product detail
 * screen and logs a click event. Alongside rendering, it tracks exposure: collect records when a
 * product is first seen, keyed by the entity's hashCode, and doReport later sends one exposure
 * event once that product has stayed collected for more than three seconds. For a given position,
 * collect must run before doReport, since doReport acts only on entries collect has stored. The
 * Context must be a NewCompDetailsActivity, because click handling navigates through it.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BrandAdapter extends BaseAdapter {

	private FinalBitmap fb;
	private List<BrandEntity> datas;
	private Context context;
	private NewCompDetailsActivity activity;
	/**
	 * Exposure records keyed by product hashCode. An entry exists from the first collect onward
	 * and is flagged once reported, so each product is reported at most once for the life of this
	 * adapter.
	 */
	private SparseArray<Exposure> shownList = new SparseArray<>();

	public BrandAdapter(Context context, List<BrandEntity> datas) {
		super();
		this.context = context;
		this.datas = datas;
		fb = MyApp.getInstance().getSetting().fb;
		// Throws ClassCastException if the adapter is created from any other Context type.
		activity = (NewCompDetailsActivity) context;
	}

	/**
	 * Stores the first-seen time for the product at this position. Repeated calls for the same
	 * product keep the original time, so the three-second window counts from the first sighting.
	 * Index errors are caught and printed.
	 */
	public void collect(int position) {
		try {
			if (CollectionUtils.isNotEmpty(datas)) {
				BrandEntity product = datas.get(position);
				if (product != null) {
					if (canCollect(product.hashCode())) {
						shownList.put(product.hashCode(), new Exposure(product.getProduct_id(), System.currentTimeMillis()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doReport(int position) {
		try {
			if (CollectionUtils.isNotEmpty(datas)) {
				BrandEntity product = datas.get(position);
				if (product != null) {
					if (canReport(product.hashCode())) {
						Exposure exposure = shownList.get(product.hashCode());
						// Example: collected at t=10000 and checked at t=12500 gives 2500, so
						// nothing is reported yet; checked again at t=13100 gives 3100 and
						// reports. The entry is marked before sending, so later calls do not
						// report again.
						if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
							exposure.setReport(true);
							RecUtils.onRecExposeEvent(null, IdWrapper.product(exposure.getId()), ItemType.SHANG_QUAN, null, BizId.OTHER, Scenes.PRODUCT_BIG_BLOCK_DOWN);
							System.out.println("aaaa= report=" + position);
						}
					} else {
						System.out.println("aaaa=" + product.getProduct_id());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		SearchCompHold hold = new SearchCompHold();
		view = View.inflate(context, R.layout.item_two, null);
		hold.recommendImg = (ImageView) view.findViewById(R.id.iv_recommend);
		hold.image = (ImageView) view.findViewById(R.id.image);
		hold.nameTxt = (TextView) view.findViewById(R.id.name);
		hold.typeTxt = (TextView) view.findViewById(R.id.tv_type);

		BrandEntity entity = datas.get(position);
		Setting.loadImage1(context, hold.image, entity.getProduct_image());
		hold.nameTxt.setText(entity.getProduct_title());
		String s = entity.getProduct_clicks();
		// A missing click count displays as 0 followed by the browse label.
		if (StringUtil.isNull(s)) {
			s = "0";
		}
		hold.typeTxt.setText(s + context.getString(R.string.browse));
		// A recommend value of "0" hides the badge and any other value shows it; a null value
		// would throw here.
		if (datas.get(position).getProduct_recommend().equals("0")) {
			hold.recommendImg.setVisibility(View.GONE);
		} else {
			hold.recommendImg.setVisibility(View.VISIBLE);
		}
		hold.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NewProductDetailActivity.class);
				// The product id is passed to the detail screen as a string extra.
				intent.putExtra("proId",
						datas.get(position).getProduct_id() + "");
				activity.navigatorTo(NewProductDetailActivity.class, intent);
				RecUtils.onRecClickEvent(null, IdWrapper.product(datas.get(position).getProduct_id()), ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_BIG_BLOCK_DOWN);
			}
		});
		view.setTag(hold);
		return view;
	}

	public void setDatas(List<BrandEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public class SearchCompHold {
		public TextView nameTxt;
		public TextView typeTxt;
		public ImageView image;
		public ImageView recommendImg;
	}

	/**
	 * True only when the product has not been collected yet.
	 */
	private boolean canCollect(int hashCode) {
		return shownList.get(hashCode) == null;
	}

	/**
	 * True when the product was collected but has not been reported yet.
	 */
	private boolean canReport(int hashCode) {
		return shownList.get(hashCode) != null && !shownList.get(hashCode).isReport();
	}
}
