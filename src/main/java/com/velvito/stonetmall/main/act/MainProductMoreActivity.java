/*
 * Shows a grid of advertised items fetched from a URL chosen by the "name" extra, and opens a
 * detail screen after recording an ad click. initUI picks one of two adapters, both backed by
 * imgList, depending on whether the name equals the recommend_brand string. initData then loads
 * the ad list, and adListCallback appends converted Images entries and refreshes whichever adapter
 * exists. A tap stores the product and company ids, and adClickRecord reports the click.
 * adClickCallback reads those stored ids to choose the destination on both success and error.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageProductAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MainProductMoreActivity extends AbsSubActivity {

	private GridView gridView;
	private ImageProductAdapter imageAdapter;
	private ImageTextProductAdapter imageTextAdapter;
	private List<Images> imgList;
	private String mName;
	private String mProductId;
	private String mCompId;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.main_product_more;
	}

	@Override
	public void initUI() {
		mName = getIntent().getStringExtra("name");
		setTitleText(mName);
		imgList = new ArrayList<Images>();
		gridView = (GridView) findViewById(R.id.main_brand_more_grid);
		// Only one of the two adapters is created, so the same comparison in adListCallback must
		// keep matching this one to avoid notifying a null adapter.
		if (getString(R.string.recommend_brand).equals(mName)) {
			gridView.setVerticalSpacing(Tools.dp2px(8f));
			gridView.setHorizontalSpacing(Tools.dp2px(8f));
			imageAdapter = new ImageProductAdapter(this, imgList);
			gridView.setAdapter(imageAdapter);
		} else {
			gridView.setVerticalSpacing(Tools.dp2px(8f));
			gridView.setHorizontalSpacing(Tools.dp2px(8f));
			imageTextAdapter = new ImageTextProductAdapter(this, imgList, false);
			gridView.setAdapter(imageTextAdapter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				// Only indexes inside imgList are used, so a position beyond the loaded data does
				// nothing.
				if (index >= 0 && index < imgList.size()) {
					Images images = imgList.get(index);
					// These fields are read later by adClickCallback once the click request
					// returns, so the most recent tap decides where navigation goes.
					mProductId = images.getProductId();
					mCompId = images.getOtherInfo();
					adClickRecord(images.getAd_id());
				}
			}
		});
		initData();
	}
	
	/**
	 * 广告点击监听记录
	 */
	private void adClickRecord(String id) {
		KLog.e("LZP", "adClickRecord" + id);
		String url = WebService.newAdClick(id);
		// mPresenter is replaced on every tap, so the load presenter created in initData is no
		// longer referenced here.
		mPresenter = new CommonPresenterImpl<String>(adClickCallback, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 广告点击监听记录结果
	 */
	public CommonView adClickCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			// An empty product id means the ad points at a company: for example, product id null
			// with company id "12" opens NewCompDetailsActivity with compId "12".
			if (StringUtil.isNull(mProductId)) {
				Intent intent = new Intent(MainProductMoreActivity.this, NewCompDetailsActivity.class);
				intent.putExtra("compId", mCompId);
				navigatorTo(NewCompDetailsActivity.class, intent);
			} else {
				Intent intent = new Intent(MainProductMoreActivity.this, NewProductDetailActivity.class);
				intent.putExtra("proId", mProductId);
				navigatorTo(NewProductDetailActivity.class, intent);
			}
		}

		@Override
		public void showError(Object error) {
			// A failed click record still navigates, so the user reaches the detail screen whether
			// or not the click was logged.
			getDataList(null);
		}
	};

	private void initData() {
		String url = null;
		String name = getIntent().getStringExtra("name");
		if (name.equals(getString(R.string.recommend_brand))) {
			url = WebService.getCompanyShowAdList();
		} else {
			url = WebService.getNewProductAdList();
		}
		// The element class and list-mode flag let the presenter hand back the ArrayList of
		// MainImgeEntity that adListCallback expects.
		mPresenter = new CommonPresenterImpl<ArrayList<MainImgeEntity>>(adListCallback, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	public CommonView adListCallback = new CommonView<ArrayList<MainImgeEntity>>() {

		@Override
		public void getDataList(ArrayList<MainImgeEntity> strings) {
			// Items are appended to imgList without clearing it, so a second successful load would
			// add to the entries already shown.
			for (int i = 0; i < strings.size(); i++) {
				Images images = new Images();
				images.setImgURL(strings.get(i).getAdImage());
				images.setOtherInfo(strings.get(i).getCompanyId());
				images.setProductId(strings.get(i).getProduct_id());
				images.setAd_value(strings.get(i).getAd_value());
				images.setAd_id(strings.get(i).getAd_id());
				imgList.add(images);
			}
			if (getString(R.string.recommend_brand).equals(mName)) {
				 imageAdapter.notifyDataSetChanged();
	        } else  {
	        	imageTextAdapter.notifyDataSetChanged();
	        }
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast(error.toString());
		}
	};

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

}
