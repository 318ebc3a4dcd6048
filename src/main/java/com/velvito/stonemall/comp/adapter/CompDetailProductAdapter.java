/*
 * Binds a list of BrandEntity products into a RecyclerView and adds one footer row that shows
 * either a loading view or a no-more view. It also tracks how long each product row stays on
 * screen, for exposure reporting. When a product row is attached, collect stores its product id
 * and start time in shownList, keyed by the entity's hashCode. When the row is detached, doReport
 * sends one exposure event if more than three seconds have passed, and onDetachFromWindow runs
 * doReport over every position. Clicks on any row are forwarded to the listener set through
 * setOnItemClickListener.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonemall.brand.entity.BrandEntity;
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
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CompDetailProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/* 产品数据集合 */
	private List<BrandEntity> productList;
	/* 获取LayoutInflater的服务类 */
	private final LayoutInflater inf;
	/**
	 * Chooses the footer layout: true shows the loading row and false shows the no-more row. It is
	 * read each time getItemViewType runs for the last position.
	 */
	public boolean hasMoreData;

	private FinalBitmap fb;
	private WindowManager wm;
	private Context context;

	private onItemClickListener mOnItemClickListener;
	/**
	 * Holds Exposure records keyed by entity hashCode. An entry stays after it is reported, so
	 * each hashCode is reported at most once while this adapter lives.
	 */
	private SparseArray<Exposure> shownList = new SparseArray();

	public CompDetailProductAdapter(Context context, List<BrandEntity> productList) {
		this.productList = productList;
		inf = LayoutInflater.from(context);
		fb = MyApp.getInstance().getSetting().fb;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
	}

	/**
	 * 产品列表项的ViewHolder，持有其所需的子控件
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView logoImg;
		private TextView nameTxt;
		private TextView tvView;
		private ImageView ivRecommend;

		public ViewHolder(View convertView) {
			super(convertView);
			/* 获取子控件 */
			logoImg = (ImageView) convertView.findViewById(R.id.iv_logo);
			nameTxt = (TextView) convertView.findViewById(R.id.tv_name);
			ivRecommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
			tvView = (TextView) convertView.findViewById(R.id.tv_type);
		}

	}

	/**
	 * 记录列表项开始曝光的时间
	 * @param position 列表中的位置
	 */
	public void collect(int position){
		try {
			if(CollectionUtils.isNotEmpty(productList)){
				// A position outside the list, such as -1 from getAdapterPosition, throws inside
				// this try and is only printed.
				BrandEntity companyEntity = productList.get(position);
				if(companyEntity==null) return;
				// Only the first attach sets the start time. A row scrolled out before three
				// seconds and then back in keeps its original start, so time counts from its first
				// appearance.
				if (canCollect(companyEntity.hashCode())) {
					shownList.put(companyEntity.hashCode(), new Exposure(companyEntity.getProduct_id(), System.currentTimeMillis()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 曝光超过3秒且尚未上报的列表项进行上报
	 * @param position 列表中的位置
	 */

	public void doReport(int position) {
		try {
			if (CollectionUtils.isNotEmpty(productList)) {
				BrandEntity  p = productList.get(position);
				if (p == null)
					return;
				// Needs a recorded entry that has not been reported yet. Example: a row attached
				// at 0 ms and detached at 2000 ms sends nothing. If it is reattached at 5000 ms,
				// collect skips it. When it is detached at 6000 ms, elapsed is 6000 > 3000, so the
				// event is sent and isReport blocks any later ones.
				if (canReport(p.hashCode())) {
					Exposure exp = shownList.get(p.hashCode());
					long elapsedTime = System.currentTimeMillis() - exp.getStartTime();
					if (elapsedTime > 3 * 1000) {
						exp.setReport(true);
						RecUtils.onRecExposeEvent(null, IdWrapper.product(exp.getId()), ItemType.SHANG_QUAN, null, BizId.OTHER,
								Scenes.PRODUCT_COMPANY_DOWN);
						System.out.println("aaaa= report="+position);
					}
				} else{
					System.out.println("aaaa="+p.getProduct_id());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		KLog.e("LZP","onCreateViewHolder");

		RecyclerView.ViewHolder holder = null;
		// viewType is the layout resource id returned by getItemViewType, so it is inflated
		// directly. Type 0 falls through to the product row layout.
		if (viewType == R.layout.list_item_no_more) {
			View noMoreView = inf.inflate(viewType, null, false);
			holder = new NoMoreItemVH(noMoreView);

		} else if (viewType == R.layout.list_item_loading) {
			View loadingView = inf.inflate(viewType, null, false);
			holder = new LoadingItemVH(loadingView);
		} else {
			View convertView = inf.inflate(R.layout.item_comp_layout_new, null, false);
			holder = new ViewHolder(convertView);
		}

		return holder;
	}

	/**
	 * Checks every position, so rows that are still visible when the list goes away are reported
	 * too. doReport skips rows that were never collected, were already reported, or were shown for
	 * three seconds or less.
	 */
	public void onDetachFromWindow() {
		if (productList==null){
			return;
		}
		int position = 0;
		while (position < productList.size()) {
			doReport(position);
			position++;
		}
	}
	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder instanceof ViewHolder) {
			collect(holder.getAdapterPosition());

		}
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		if (holder instanceof ViewHolder){
			doReport(holder.getAdapterPosition());
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The extra last position from getItemCount is the footer. Example: 5 products give 6
		// items, position 5 gets the loading or no-more layout, and positions 0 to 4 get type 0.
		if (position == getItemCount() - 1) {

			if (hasMoreData) {
				return R.layout.list_item_loading;
			} else {
				return R.layout.list_item_no_more;
			}

		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		setOnItemClickListener(holder);
		if (holder instanceof ViewHolder) {

			BrandEntity companyEntity = productList.get(position);
			ViewHolder myHolder = (ViewHolder) holder;
			myHolder.nameTxt.setText(companyEntity.getProduct_title());
			// A null click count shows as 0, followed by the browse string resource.
			myHolder.tvView.setText((StringUtil.isNull(companyEntity.getProduct_clicks()) ? "0" : companyEntity.getProduct_clicks()) + context.getString(R.string.browse));
			try {

				Setting.loadImage(context, companyEntity.getProduct_image(), ((ViewHolder)holder).logoImg);
				// A null or empty recommend value leaves the badge as the recycled view had it.
				// "0" hides the badge and any other value shows it.
				if (StringUtil.isNotNull(companyEntity.getProduct_recommend())){
					if(companyEntity.getProduct_recommend().equals("0")){
						((ViewHolder)holder).ivRecommend.setVisibility(View.GONE);
					}else {
						((ViewHolder)holder).ivRecommend.setVisibility(View.VISIBLE);
					}
				}


			} catch (Exception e) {
				KLog.e("LZP","异常OOM"+e.toString());
			}

		}

	}

	public class LoadingItemVH extends RecyclerView.ViewHolder {
		public LoadingItemVH(View itemView) {
			super(itemView);
		}
	}

	public class NoMoreItemVH extends RecyclerView.ViewHolder {
		public NoMoreItemVH(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		// Adds one for the footer row, so an empty product list still shows the footer.
		return productList.size() + 1;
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
				// Position and listener are both read at click time, not at bind time. A listener
				// set after binding therefore still receives clicks.
				int pos = holder.getPosition();

				getOnItemClickListener(CompDetailProductAdapter.this).onItemClickListener(
						holder.itemView, pos);
			}
		});
	}

	public static onItemClickListener getOnItemClickListener(CompDetailProductAdapter injector) {
		return injector.mOnItemClickListener;
	}

	private boolean canCollect(int hashCode) {
		return shownList.get(hashCode) == null;
	}

	private boolean canReport(int hashCode) {
		return shownList.get(hashCode) != null && !shownList.get(hashCode).isReport();
	}




}
