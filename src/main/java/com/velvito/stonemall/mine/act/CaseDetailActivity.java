/*
 * Shows one case, fetched by the "id" extra of the starting Intent. onCreate inflates the list
 * header and sets up both galleries, then requests the case JSON. caseDetailCallback parses the
 * JSON into mList, and setDetailUi fills the header, the image lists, the collect icon and the
 * stone/product rows that CaseDetailAdapter draws. For "free" cases the description is turned into
 * HTML, split on a background thread and added to the RichTextView piece by piece; other cases
 * show the banner and plain text with phone numbers coloured. Collect clicks check login first,
 * then mark or unmark, and the matching callback flips isCollect.
 */
package com.velvito.stonemall.mine.act;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.adapter.CaseDetailAdapter;
import com.velvito.stonemall.mine.entity.CaseDetailEntity;
import com.velvito.stonemall.mine.entity.CaseStoneProductEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.StringUtils;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.view.richEditor.RichTextView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaseDetailActivity extends BaseDotActivity implements View.OnClickListener{

	/**
	 * Read once in onCreate; every request and report on this screen uses it.
	 */
	private String mCaseId;
	private Intent intent;
	private ImageView mIvBack,ivCollect,mIvGone,mIvShare;
	/**
	 * Only index 0 is ever read. Pull-to-refresh clears the list before refetching, so the new
	 * entity lands at index 0 again.
	 */
	private List<CaseDetailEntity> mList;
	private View topView;
	private LinearLayout llTop,mProductTopImgIndicator;
	private TextView mTvAppSite,mTvAllTitle;
	private TextView mTvTitle;
	private BGABanner newGallery;
	private CircleImageView mIvCompLogo;
	private TextView mTvCompName;
	private TextView mTvBSCloseDown;
	private TextView mTvCaseContent;
	private XListView listView;
	private CaseDetailAdapter mAdapter;
	// 判断是否收藏
	private boolean isCollect;
	/**
	 * CaseDetailAdapter holds this same list, so adding to it and calling notifyDataSetChanged
	 * updates the rows. Stones are appended before products.
	 */
	private List<CaseStoneProductEntity> stoneOrProductList;
	private GalleryWithIndicator mProductTopImgGrally;
	private RichTextView richTextEditor;
	private CaseDetailEntity caseDetailEntity;
	private CallPhoneSelectDialog callPhoneSelectDialog;
	private WindowManager wm;
	/**
	 * Rebuilt by checkCellphone on each render; the tv_case_content click offers these numbers to
	 * call.
	 */
	private List<String> phoneList;
	private ImageAdapter GrallyImgAdapter;
	private List<Images> GrallyImgImgList;
	public GalleryWithIndicator productGallery;
	private String mShareUrl;
	/**
	 * Holds the main image followed by each case_images src. GrallyImgAdapter and ImagesDialog
	 * share it, and banner and gallery positions index into it.
	 */
	private List<Images> imgList;
	private List<String> textList;
	private List<String> imgUrlList;
	private String caseTitle;

	private Bitmap thumb;
	private int flag;
	/**
	 * Set when showDataSync subscribes and disposed in onStop.
	 */
	private Disposable mDisposable;
	private BGABanner.Adapter<ImageView, String> mNewGalleryAdapter;
	/**
	 * Maps each original image path to its display path, for rewriting the free-form description.
	 * Cleared at the start of each render.
	 */
	public HashMap<String, String> freeImgMap = new HashMap<>();
	/**
	 * Parses the case JSON and renders it. Errors are ignored, so a failed load leaves the header
	 * empty.
	 */
	public CommonView caseDetailCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			Gson gson = new Gson();
			// This local shadows the field; setDetailUi sets the field from mList.
			CaseDetailEntity caseDetailEntity = gson.fromJson(result, CaseDetailEntity.class);
			mList.add(caseDetailEntity);
			setDetailUi();
		}

		@Override
		public void showError(Object error) {
		}
	};
	/**
	 * On success the case is marked, and isCollect goes false. A false isCollect means the next
	 * click unmarks, and the selected icon is shown.
	 */
	public CommonView markCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			StringUtil.showToast("收藏成功");
			isCollect = false;
			ivCollect.setImageResource(R.drawable.details_btn_collection_sel_1);
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("收藏:" + error.toString());
		}
	};
	/**
	 * On success isCollect goes back to true, so the next click marks the case again.
	 */
	public CommonView unmarkCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			isCollect = true;
			ivCollect.setImageResource(R.drawable.details_btn_collection);
			StringUtil.showToast("取消收藏成功");
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("取消收藏:" + error.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);

		// Needed for onEventMainThread to receive events; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		intent = getIntent();
		mCaseId = intent.getStringExtra("id");
		mList = new ArrayList<CaseDetailEntity>();
		imgList = new ArrayList<Images>();
		stoneOrProductList = new ArrayList<CaseStoneProductEntity>();
		// initUi must run first because it inflates topView, which initView searches. setDetailUi
		// calls GrallyImgAdapter.notifyDataSetChanged, so the response must not be handled before
		// initGallery has created that adapter.
		initUi();
		initView();
		initData();
		initGallery();

	}

	private void initUi() {
		listView = (XListView) findViewById(R.id.listview);
		topView = View.inflate(this, R.layout.case_detail_top, null);
		listView.addHeaderView(topView);
		// All rows come in one response, so loading more is off.
		listView.setPullLoadEnable(false);
		mAdapter = new CaseDetailAdapter(this, stoneOrProductList);
		listView.setAdapter(mAdapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The three lists are cleared so setDetailUi appends into empty lists rather than
				// duplicating rows and images. freeImgMap and the rich text views are reset inside
				// setDetailUi itself.
				listView.stopRefresh();
				mList.clear();
				stoneOrProductList.clear();
				imgList.clear();
				initData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions 0 and 1 are header rows. Row k of stoneOrProductList sits at position
				// k + 2; for example, a tap on position 3 opens entry 1.
				if (position >= 2) {
					// A row with a stone id opens stone detail. Any other row is treated as a
					// product, which also sends a recommendation click event.
					if (StringUtil.isNotNull(stoneOrProductList
							.get(position - 2).getStone_id())) {
						Intent intent = new Intent(CaseDetailActivity.this,
								NewStoneDetailActivity.class);
						intent.putExtra("stoneId", stoneOrProductList
								.get(position - 2).getStone_id());
						intent.putExtra("stoneName", stoneOrProductList
								.get(position - 2).getStone_name());
						intent.putExtra("from", "CaseDetail");
						navigatorTo(NewStoneDetailActivity.class, intent);
					} else {
						String pid = stoneOrProductList
								.get(position - 2).getProduct_id();
						Intent intent = new Intent(CaseDetailActivity.this,
								NewProductDetailActivity.class);
						intent.putExtra("proId", stoneOrProductList
								.get(position - 2).getProduct_id());
						intent.putExtra(
								"proName",
								stoneOrProductList
										.get(position - 2)
										.getProduct_title());
						intent.putExtra("from", "CaseDetail");
						navigatorTo(NewProductDetailActivity.class, intent);
						RecUtils.onRecClickEvent(null ,IdWrapper.product(pid),ItemType.SHANG_QUAN,null,BizId.CONTENT_DETAIL,Scenes.PRODUCT_CASE_DETAIL);
					}
				}
			}
		});
		initNewBgBanner();
	}

	private void initGallery() {
		// Images are sized as squares whose side equals the screen width in pixels.
		GrallyImgAdapter = new ImageAdapter(this, imgList,
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().widthPixels, false, false, true);
		productGallery = (GalleryWithIndicator) findViewById(R.id.product_top_img_grally);
		productGallery.setItemsNum(5);
		productGallery.setAdapter(GrallyImgAdapter);
		productGallery.setAutoScroll(true);
		// Auto-scroll advances every 5000 ms.
		productGallery.setAutoScrollTime(5000);
		productGallery
				.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Each newly selected item fades in from 0.8 alpha to full over 3000 ms.
						ObjectAnimator animator = ObjectAnimator.ofFloat(
								productGallery, "alpha", 0.8f, 1f);
						animator.setDuration(3000);
						animator.start();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		productGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Opens the full-screen viewer on imgList at the tapped index.
						ImagesDialog
								.newInstance(CaseDetailActivity.this,
										imgList, position,true)
								.show(CaseDetailActivity.this
								.getSupportFragmentManager(), "dialog");
					}
				});
	}

	private void initNewBgBanner() {
		newGallery = (BGABanner) topView.findViewById(R.id.banner_guide_content);
		// The banner is forced square at screen width. The adapter gets the same size, so
		// CaseBannerTarget crops bitmaps to exactly the visible area.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) newGallery.getLayoutParams();
		final int width = getResources().getDisplayMetrics().widthPixels;
		lp.width = width;
		lp.height = width;
		newGallery.setLayoutParams(lp);
		mNewGalleryAdapter = new CaseBannerAdapter(this,
				width, width);
		newGallery.setAdapter(mNewGalleryAdapter);
		newGallery.setDelegate(new BGABanner.Delegate<ImageView, String>() {
			@Override
			public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

				// 点击图片预览
				if (position < 0 || position >= imgList.size()) {
					return;
				}
				ImagesDialog
						.newInstance(CaseDetailActivity.this, imgList, position,true)
						.show(CaseDetailActivity.this.getSupportFragmentManager(), "dialog");
			}
		});
	}

	private void initView() {
		richTextEditor = (RichTextView) topView.findViewById(R.id.et_new_content);
		llTop = (LinearLayout) topView.findViewById(R.id.ll_top);
		mProductTopImgGrally = (GalleryWithIndicator) topView
				.findViewById(R.id.product_top_img_grally);
		mProductTopImgIndicator = (LinearLayout) topView
				.findViewById(R.id.product_top_img_indicator);
		mTvAppSite = (TextView) topView.findViewById(R.id.tv_app_site);
		mTvTitle = (TextView) topView.findViewById(R.id.tv_title);
		mIvCompLogo = (CircleImageView) topView.findViewById(R.id.iv_comp_logo);
		mTvCompName = (TextView) topView.findViewById(R.id.tv_comp_name);
		mTvBSCloseDown = (TextView) topView.findViewById(R.id.tv_bs_close_down);
		mTvCaseContent = (TextView) topView.findViewById(R.id.tv_case_content);
		ivCollect = (ImageView) topView.findViewById(R.id.iv_collect);


		// These views come from the activity layout, not topView. The tv_title id exists in both:
		// mTvTitle is the header copy, mTvAllTitle the layout copy.
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvAllTitle = (TextView) findViewById(R.id.tv_title);
		mIvGone = (ImageView) findViewById(R.id.iv_gone);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		mIvBack.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		llTop.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mTvCaseContent.setOnClickListener(this);
	}

	private void initData() {
		String url = WebService.getCaseInfo(mCaseId);
		// A new presenter is created per request and replaces the inherited mPresenter.
		mPresenter = new CommonPresenterImpl<String>(caseDetailCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}


	private void setDetailUi() {
		// Leftovers from an earlier render are cleared so a refresh does not stack rich text views
		// or keep stale path mappings.
		freeImgMap.clear();
		richTextEditor.clearAllLayout();

		// Only called right after caseDetailCallback adds an entity, so index 0 exists.
		caseDetailEntity = mList.get(0);
		// "free" cases hide the banner, the gallery and the plain text, and render the description
		// as mixed text and images.
		if(caseDetailEntity.getCase_edit_type().equals("free")){
			//隐藏原来的图片和内容设为图文混排
			String editText = caseDetailEntity.getCase_description();
			if(productGallery != null)
				productGallery.setVisibility(View.GONE);

			newGallery.setVisibility(View.GONE);
			mTvCaseContent.setVisibility(View.GONE);
			richTextEditor.setVisibility(View.VISIBLE);
			String main_image_origin = caseDetailEntity.getCase_image_origin();
			String main_image = caseDetailEntity.getCase_image();
			// The main image's original path maps to its display path, alongside each entry from
			// case_images.
			freeImgMap.put(main_image_origin,main_image);
			List<CaseDetailEntity.CaseImagesSmallBean> imgArray = caseDetailEntity.getCase_images();
			if(imgArray != null)
			for(CaseDetailEntity.CaseImagesSmallBean item : imgArray){
				freeImgMap.put(item.getOrigin(),item.getSrc());
			}
			//替换字符串
			for(String key : freeImgMap.keySet()){
				editText = editText.replace(key ,"" + freeImgMap.get(key));
			}
			//替换编辑器内容图片路径
			String html = editText.replace("{","<img src=\"").replace("}","\"/>");
			showDataSync(html);
		}else{
			richTextEditor.setVisibility(View.GONE);
			mTvCaseContent.setVisibility(View.VISIBLE);
			if(productGallery != null)
				productGallery.setVisibility(View.VISIBLE);

			newGallery.setVisibility(View.VISIBLE);
		}
		// The main image is added in both modes and always first. Nothing here clears imgList;
		// only refresh does.
		String case_image = caseDetailEntity.getCase_image();
		Images img = new Images();
		// Concatenation turns a null URL into the string "null" instead of null.
		img.setImgURL(case_image + "");
		imgList.add(img);
		List<CaseDetailEntity.CaseImagesSmallBean> case_images = caseDetailEntity.getCase_images();
		if(case_images != null){
			for (int i = 0; i < case_images.size(); i++) {
				Images img1 = new Images();
				img1.setImgURL(case_images.get(i).getSrc() + "");
				imgList.add(img1);
			}
		}
		if (caseDetailEntity.getCase_uses() != null
				&& caseDetailEntity.getCase_uses().size() != 0) {
			// For uses A and B the label reads "应用 / A  B  ", with two spaces after each value.
			String siteString = "应用 / ";
			for (CaseDetailEntity.CaseUsesBean caseUesBean : caseDetailEntity
					.getCase_uses()) {
				siteString = siteString + caseUesBean.getMeta_value() + "  ";
			}
			mTvAppSite.setVisibility(View.VISIBLE);
			mTvAppSite.setText(siteString);
		} else {
			mTvAppSite.setVisibility(View.GONE);
		}
		GrallyImgAdapter.notifyDataSetChanged();
		// One empty caption per image keeps textList the same length as imgUrlList for the
		// banner's setData.
		textList = new ArrayList<>();
		imgUrlList = new ArrayList<>();
		for (int i = 0; i < imgList.size(); i++) {
			textList.add("");
			imgUrlList.add(imgList.get(i).getImgURL());
		}
		newGallery.setData(imgUrlList, textList);
		caseTitle = caseDetailEntity.getCase_title();
		mTvTitle.setText(caseDetailEntity.getCase_title());
		Setting.loadImage1(this, caseDetailEntity.getCompany_image() + "",
				mIvCompLogo);
		mTvCompName.setText(caseDetailEntity.getCompany_name());
		// The closed-down label shows only when status equals "1". Calling equals on the literal
		// also handles a null status.
		mTvBSCloseDown.setVisibility("1".equals(caseDetailEntity.getCompany_status()) ?
				View.VISIBLE : View.GONE);
		// Runs in both modes, so phoneList is rebuilt even when this text view is hidden.
		mTvCaseContent.setText(checkCellphone(caseDetailEntity.getCase_description()));

		// A mark of 0 means not collected: isCollect is true and the unselected icon shows.
		if (caseDetailEntity.getCase_mark() == 0) {
			isCollect = true;
			ivCollect.setImageResource(R.drawable.details_btn_collection);
		} else {
			isCollect = false;
			ivCollect.setImageResource(R.drawable.details_btn_collection_sel_1);
		}

		List<CaseDetailEntity.CaseStonesBean> case_stones = caseDetailEntity.getCase_stones();
		List<CaseDetailEntity.CaseProductsBean> case_products = caseDetailEntity.getCase_products();
		if (case_stones != null && case_stones.size() != 0) {
			for (int i = 0; i < case_stones.size(); i++) {
				CaseStoneProductEntity entity = new CaseStoneProductEntity();
				entity.setMeta_id(case_stones.get(i).getMeta_id());
				entity.setStone_id(case_stones.get(i).getStone_id());
				entity.setStone_name(case_stones.get(i)
						.getStone_name());
				entity.setStone_image(case_stones.get(i)
						.getStone_image());
				stoneOrProductList.add(entity);
			}
		}
		if (case_products != null && case_products.size() != 0) {
			for (int i = 0; i < case_products.size(); i++) {
				CaseStoneProductEntity entity = new CaseStoneProductEntity();
				entity.setMeta_id(case_products.get(i).getMeta_id());
				entity.setProduct_id(case_products.get(i)
						.getProduct_id());
				entity.setProduct_title(case_products.get(i)
						.getProduct_title());
				entity.setProduct_image(case_products.get(i)
						.getProduct_image());
				stoneOrProductList.add(entity);
			}
		}
		mAdapter.notifyDataSetChanged();
		stoneOrProductList.toString();

	}

	private SpannableStringBuilder checkCellphone(String str) {
		// Matches 11 digits: a 1, an allowed second and third digit, then 8 more digits. The
		// pattern is unanchored, so it also matches inside longer digit runs.
		Pattern p = Pattern.compile("((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}");
		Pattern p1 = Pattern.compile("[0][1-9]{2,3}-[0-9]{5,10}$");
		Pattern p2 = Pattern.compile("[1-9]{1}[0-9]{5,8}$");
		Matcher m = p.matcher(str);
		p1.matcher(str);
		p2.matcher(str);
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		phoneList = new ArrayList<String>();
		// Each match is coloured starting at the first index where its text occurs in str, and
		// every match is added to phoneList, repeats included.
		while (m.find()) {
			String teleString = m.group();
			int indexOf = str.indexOf(teleString);
			// SPAN_INCLUSIVE_INCLUSIVE lets the colour extend over text inserted at either edge of
			// the span.
			builder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#4d8ade")), indexOf,
					indexOf + teleString.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			phoneList.add(teleString);
		}
		return builder;
	}

	private void markCase() {
		String url = WebService.markCase(mCaseId);
		// Uses the three-argument presenter constructor, unlike the four-argument one in initData.
		mPresenter = new CommonPresenterImpl<String>(markCallback,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void unMarkCase() {
		String url = WebService.unmarkCase(mCaseId);
		mPresenter = new CommonPresenterImpl<String>(unmarkCallback,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

    @Override
    public void doStayReport(long time) {
        super.doStayReport(time);

        // A stay event is sent only once the case has loaded, since it needs the case id.
        if (caseDetailEntity != null) {
            RecUtils.onRecStayEvent(null, IdWrapper.caseId(caseDetailEntity.getCase_id()), ItemType.AN_LI, null,
                    time, BizId.CONTENT_DETAIL, Scenes.CASE_DETAIL);
        }
    }

	public boolean needsLogin() {
		// Refreshes the inherited userInfo from stored settings. With no account it opens login
		// and returns true so the caller aborts.
		userInfo = MyApp.getInstance().getSetting().readAccount();
		if (userInfo == null) {
			StringUtil.showToast(getString(R.string.login_first));
			Intent intent4 = new Intent(CaseDetailActivity.this, NewLoginActivity.class);
			navigatorTo(NewLoginActivity.class, intent4);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_collect:
				if (needsLogin()) {
					return;
				}
				// The icon and flag change only in the callbacks, after the server succeeds. A
				// click before a reply sends the same request again.
				if (!isCollect) {
					unMarkCase();
				} else {
					markCase();
					RecUtils.onRecCollectEvent(null, IdWrapper.caseId(mCaseId), ItemType.AN_LI,
							null, BizId.OTHER, Scenes.CASE_DETAIL);
				}
				break;
			case R.id.iv_share:
				Config.Toast("分享");
				break;
			case R.id.ll_top:
				Intent compIntent = new Intent(CaseDetailActivity.this,
						NewCompDetailsActivity.class);
				// caseDetailEntity is null until data loads. The exception is swallowed, and
				// company detail then opens without extras.
				try {
					compIntent.putExtra("compId", caseDetailEntity.getCompany_id());
					compIntent.putExtra("compName",
							caseDetailEntity.getCompany_name());
				} catch (Exception e) {

				}

				navigatorTo(NewCompDetailsActivity.class, compIntent);
				break;
			case R.id.tv_case_content:
				if (phoneList != null
						&& phoneList.size() > 0) {
					// The flag is set before the dialog opens and reset in onResume.
					Setting.isRecordTel2 = true;
					showCallPhoneSelectDialog(phoneList);
				}
				break;

		}
	}

	public void onEventMainThread(EventMsg event) {
		// On a call-record event, record type 4 is sent with the event's string and any open call
		// dialog is closed.
		if (event.msg == Contents.CALLPHONE_RECORD2) {
			Tools.sendSmsRecord(4, event.str);
			if (callPhoneSelectDialog != null) {
				callPhoneSelectDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The gallery is cleared and nulled here; setDetailUi and onDestroy both check it for
		// null.
		if(productGallery != null){
			productGallery.clearGallery();
			productGallery = null;
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Setting.isRecordTel2 = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any remaining rich text pieces from reaching the views after the screen stops.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
	}


	private void showDataSync(final String html) {
		// The HTML is split on an io thread, and each piece is added on the main thread in
		// emission order, each after the last index so order is kept.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				showEditData(e, html);
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(String text) {
						if (richTextEditor == null) {
							return;
						}
						// A piece containing both "<img" and "src=" becomes an image view; any
						// other piece becomes a text view.
						if (text.contains("<img") && text.contains("src=")) {
							String imagePath = StringUtils.getImgSrc(text);
							//通过RichEditor的对象值插入图片
							richTextEditor.addImageViewAtIndex(richTextEditor.getLastIndex(), imagePath);
						} else {
							richTextEditor.addTextViewAtIndex(richTextEditor.getLastIndex(), text);
						}
					}

					@Override
					public void onError(Throwable e) {
						// Any failure while splitting ends the stream with this toast. Pieces
						// added before the failure stay on screen.
						StringUtil.showToast("解析错误：图片不存在或已损坏");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private void showEditData(ObservableEmitter<String> emitter, String html) {
		try {
			// This local list shadows the field of the same name.
			List<String> textList = StringUtils.cutStringByImgTag(html);//分解出<img></img> 和 纯文本
			for (int i = 0; i < textList.size(); i++) {
				emitter.onNext(textList.get(i));
			}
			emitter.onComplete();
		} catch (Exception e) {
			e.printStackTrace();
			emitter.onError(e);
		}

	}

	public void showCallPhoneSelectDialog(List<String> phoneNos) {
		// Created lazily and reused, so onEventMainThread can dismiss the same instance.
		if (callPhoneSelectDialog == null) {
			callPhoneSelectDialog = new CallPhoneSelectDialog(this);
		}
		callPhoneSelectDialog.show(phoneNos);

	}

}
