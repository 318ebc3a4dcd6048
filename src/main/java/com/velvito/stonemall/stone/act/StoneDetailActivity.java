/*
 * Shows one stone's detail screen: initUI builds the list, its header view and the popup menu,
 * then initData fetches the stone by id or by URL-encoded name. detailCallback stores the entity,
 * fills the image gallery and header via initStoneInfo, then starts the similar-stone,
 * recommended-company and related-company requests, whose callbacks each fill their own part of
 * the page. Each request builds a new CommonPresenterImpl and stores it in the shared mPresenter
 * field, so that field only ever holds the latest one. Like, favourite, join-as-supplier and
 * sample actions check login first, and sharing goes through OnekeyShare or the WeChat SDK.
 */
package com.velvito.stonemall.stone.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.comp.act.CompDetailActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.ToBeCompanyActivity;
import com.velvito.stonemall.stone.adapter.StoneCompAdapter;
import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonemall.stone.entity.SimilarStoneEntity;
import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonemall.stone.entity.StoneDetailEntity;
import com.velvito.stonemall.stone.view.SamPlePopView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.util.pulllist.XListView.IXListViewListener;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A screen with one XListView: the inflated stone_info_detail_top view is its header, and the
 * paged related-company rows sit below it.
 */
public class StoneDetailActivity extends AbsSubActivity {

	/**
	 * Paged list of related companies; position 2 is the first data row (see topLayoutListener).
	 */
	private XListView listViewXG;
	/**
	 * Header view inflated in initUI; every findViewById for the top section searches this view
	 * rather than the activity.
	 */
	private View view;
	/**
	 * Container for the recommended companies, rebuilt row by row in initTJCompLayout.
	 */
	private LinearLayout layoutTJComp;
	private ImageAdapter GrallyImgAdapter;

	/**
	 * Scroll wrapper of the similar-stone strip; hidden when there are no similar stones or their
	 * request fails.
	 */
	private View imgLayoutHsv;
	private LinearLayout imgLayout;

	/**
	 * Built once in popMoreWindow and shown under the right nav button.
	 */
	private PopupWindow popupMoreView;
	/**
	 * Label of the favourite item in the popup; initStoneInfo and the mark callbacks switch it
	 * between favourite and unfavourite.
	 */
	private TextView txtMark;
	/**
	 * Like count text; the like checkbox listener adds or subtracts one locally, without waiting
	 * for a response.
	 */
	private TextView txtZ;

	/**
	 * Stays null until detailCallback runs, so code that runs earlier must handle null.
	 */
	private StoneDetailEntity stoneDetailEntity = null;
	private StoneCompAdapter adapterXG;
	/**
	 * Rows of adapterXG; pages are appended, and the list is cleared on refresh or when the nearby
	 * filter changes.
	 */
	private List<StoneCompEntity> dataListXG;
	/**
	 * Recommended companies, read by index from the row tags in initTJCompLayout.
	 */
	private List<StoneCompEntity> dataListTJ;

	/**
	 * Gallery image list shared with GrallyImgAdapter, so changes show after notifyDataSetChanged.
	 */
	private List<Images> imgList;
	/**
	 * Similar stones backing the thumbnail strip; each thumbnail's tag is its index here.
	 */
	private List<SimilarStoneEntity> imgDataList;

	/**
	 * Page requested by xgListData; it resets to 1 on refresh and on filter change, and onLoadMore
	 * adds one.
	 */
	private int pageIndex = 1;
	/**
	 * True means the stone is not yet a favourite, so tapping the menu item calls markStone; false
	 * means the tap calls unmarkStone.
	 */
	private boolean isMarkStone = false;
	/**
	 * An empty string means the id is not known yet; initData then falls back to the intent extra
	 * or to the stone name.
	 */
	private String stoneId = "";
	private String stoneName;
	/**
	 * Set only after a successful join, so later taps in this screen just show a toast.
	 */
	private boolean isJions = false;

	/**
	 * Nearby filter sent with the related-company query: 1 when the checkbox is on, 0 when off.
	 */
	private int isNearBy = 0;

	/**
	 * Rebuilds the similar-stone strip from imgDataList: it clears the old views first and hides
	 * the strip when the list is empty.
	 */
	private void getImgView() {
		imgLayout.removeAllViews();
		if (imgDataList.size() != 0) {
			imgLayoutHsv.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.VISIBLE);
		} else {
			imgLayoutHsv.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < imgDataList.size(); i++) {
			ImageView imgView = new ImageView(this);
			imgView.setTag(i);
			// Each thumbnail is a quarter of the screen width, for example 1080 px wide gives 270
			// px, so about four fit on screen.
			LayoutParams layoutParams = new LayoutParams(
					wm.getDefaultDisplay().getWidth() / 4,
					LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(8, 0, 0, 0);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setLayoutParams(layoutParams);

			fb.display(
					imgView,
					Setting.getRealUrl(imgDataList.get(i).getStone_image() + ""));
			imgLayout.addView(imgView);
			// A tap opens a new StoneDetailActivity with only stoneName, so that screen's initData
			// takes the lookup-by-name branch.
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tag is read back as the list index; the bounds check covers a list
					// cleared by a refresh after the view was made.
					if (imgDataList == null
							|| (int) arg0.getTag() >= imgDataList.size()) {
						return;
					}
					Intent intent = new Intent(StoneDetailActivity.this,
							StoneDetailActivity.class);
					intent.putExtra("stoneName",
							imgDataList.get((int) arg0.getTag()).getStone_name());
					navigatorTo(StoneDetailActivity.class, intent);
				}
			});
		}
	}

	/**
	 * Shared entry for the detail request; with no network it stops the loading animation and
	 * shows a toast instead of calling the server.
	 */
	private void getStoneDetaile(String url) {
		if (!Tools.isNetworkAvailable(this)) {
			StringUtil.showToast("网络异常,请检查网络");
			setIsLoadingAnim(false);
			return;
		}
		mPresenter = new CommonPresenterImpl<>(detailCallback,
				new StoneDetailEntity(), StoneDetailEntity.class,
				MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	/**
	 * Chooses how to look up the stone: by the known stoneId, else by the stoneId intent extra,
	 * else by the URL-encoded stoneName. For example, a launch from a similar-stone thumbnail has
	 * no id and no extra, so the lookup is by name.
	 */
	private void initData() {
		setIsLoadingAnim(true);
		if (StringUtil.isNull(stoneId)) {
			if (getIntent().getStringExtra("stoneId") == null) {
				String url = WebService.getStoneInfoByName(URLEncoder
						.encode(stoneName));
				getStoneDetaile(url);

			} else {
				stoneId = getIntent().getStringExtra("stoneId");
				String url = WebService.getStoneInfo(stoneId);
				getStoneDetaile(url);
			}
		} else {
			String url = WebService.getStoneInfo(stoneId);
			getStoneDetaile(url);
		}
	}

	/**
	 * Runs after the detail arrives and starts two requests on page 1: similar stones and
	 * recommended companies. It sends the current location and takes the name from the entity when
	 * there is one.
	 */
	private void initDataOtherInfo() {
		if (null != stoneDetailEntity)
			stoneName = stoneDetailEntity.getStoneName();
		if (!Tools.isNetworkAvailable(this)) {
			StringUtil.showToast("网络异常,请检查网络");
			setIsLoadingAnim(false);
			return;
		}
		String url = WebService.getSimilarStoneListByStone(
				URLEncoder.encode(stoneName), 1);
		// mPresenter is replaced again a few lines later; each presenter holds its own callback,
		// so both responses still go to the right handler.
		mPresenter = new CommonPresenterImpl<>(
				similarStonesCallback, new ArrayList(),
				SimilarStoneEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);

		String url1 = WebService.getRecommendCompanyListByStone(stoneName,
				locationSvc.getLongitude(), locationSvc.getLatitude(), "2");
		mPresenter = new CommonPresenterImpl<>(
				recommendCompsCallback, new ArrayList(), StoneCompEntity.class,
				MyApp.BACK_LIST);
		mPresenter.getUrlData(url1);
	}

	/**
	 * Binds GrallyImgAdapter to the header gallery with auto-scroll and page indicator dots. A tap
	 * opens ImagesDialog at that position with the whole imgList.
	 */
	private void initGallery() {
		final GalleryWithIndicator gallery = (GalleryWithIndicator) view
				.findViewById(R.id.stone_top_img_grally);
		gallery.setAdapter(GrallyImgAdapter);
		View indicatorView = view.findViewById(R.id.stone_top_img_indicator);
		gallery.setIndicatorView(indicatorView);
		gallery.setIndicatorRes(R.drawable.banner_icon_def,
				R.drawable.banner_icon_sel);
		gallery.setAutoScroll(true);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long arg3) {
				ImagesDialog.newInstance(StoneDetailActivity.this, imgList,
						posi, true).show(getSupportFragmentManager(), "dialog");
			}
		});
		gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Fades the gallery in from 30% to full opacity over 3 s each time a new item is
				// selected.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
				alphaAnimation.setDuration(3000);
				gallery.startAnimation(alphaAnimation);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Fills the header text from stoneDetailEntity and attaches the like and sample-request
	 * listeners. It writes txtMark, so popMoreWindow must already have run.
	 */
	private void initStoneInfo() {
		TextView txtName = (TextView) view.findViewById(R.id.stone_top_name);
		TextView txtYp = (TextView) view.findViewById(R.id.stone_top_txtyp);
		TextView txtAddress = (TextView) view
				.findViewById(R.id.stone_top_address);
		TextView txtArea = (TextView) view.findViewById(R.id.stone_top_area);
		TextView txtType = (TextView) view.findViewById(R.id.stone_top_type);
		TextView txtKyqd = (TextView) view.findViewById(R.id.stone_top_kyqd);
		Button btnZq = (Button) view.findViewById(R.id.stone_top_btnzq);
		final CheckBox checkZ = (CheckBox) view
				.findViewById(R.id.stone_top_checkz);
		txtZ = (TextView) view.findViewById(R.id.stone_top_txtz);
		TextView txtInfo = (TextView) view.findViewById(R.id.stone_top_info);
		// Sample views stay hidden unless the app's ctrl flag is "1"; a stone whose sample value
		// is "0" hides the request button again below.
		if (MyApp.getInstance().ctrlInfoEntity != null) {
			if (MyApp.getInstance().ctrlInfoEntity.getCtrl_show_sample().equals(
					"1")) {
				txtYp.setVisibility(View.VISIBLE);
				btnZq.setVisibility(View.VISIBLE);
			}
		}
		if (stoneDetailEntity != null) {
			KLog.e(stoneDetailEntity.toString());
			setTitleText(stoneName);
			// The alias is trimmed before the empty check, so blank text also shows the
			// placeholder; a null alias is not checked here.
			if (!stoneDetailEntity.getStoneAlias().trim().equals("")) {
				txtName.setText(stoneDetailEntity.getStoneAlias());
			} else
				txtName.setText("无");
			if (!stoneDetailEntity.getStoneOriginArea().trim().equals("")) {
				txtAddress.setText("产地:  "
						+ stoneDetailEntity.getStoneOriginArea() + "      ");
			}
			if (stoneDetailEntity.getStoneType() != null) {
				txtArea.setText("种类:  " + stoneDetailEntity.getStoneType()
						+ "      ");
			}
			if (stoneDetailEntity.getStoneColor() != null) {
				txtType.setText("颜色:  " + stoneDetailEntity.getStoneColor()
						+ "      ");
			}
			if (stoneDetailEntity.getStoneTexture() != null) {
				txtKyqd.setText("纹理:  "
						+ stoneDetailEntity.getStoneTexture());
			}

			txtZ.setText(StringUtil.nullToZero(
					StringUtil.nullToSpace(stoneDetailEntity.getStoneLikes())));

			if (StringUtil.nullToZero(stoneDetailEntity.getStoneSample()).equals(
					"0")) {
				txtYp.setBackgroundResource(R.drawable.samplebg_havenotbule_shape);
				btnZq.setBackgroundResource(R.drawable.orange_bntbg_nodatainput_shape);
				btnZq.setEnabled(false);
				btnZq.setVisibility(View.GONE);
				txtYp.setText("无样品");
			}
			// The box is checked before its listener is attached below, so showing an existing
			// like does not send a like request.
			if (!StringUtil.nullToZero(stoneDetailEntity.getStoneLike()).equals(
					"0")) {
				checkZ.setChecked(true);
			}

			txtInfo.setText(Utility.formatClickNumber(stoneDetailEntity
					.getStoneClicks()) + "  浏览    "
					+ stoneDetailEntity.getStoneMarks() + "  收藏");
			// The favourite state maps in reverse to isMarkStone: a server value of "0" means not
			// a favourite, so the label offers favourite and the flag is true.
			if (StringUtil.nullToZero(stoneDetailEntity.getStoneMark())
					.equals("0")) {
				txtMark.setText("收藏");
				isMarkStone = true;
			} else {
				txtMark.setText("取消收藏");
				isMarkStone = false;
			}
		}

		// Without login the box is forced back to unchecked. Otherwise the count text changes by
		// one right away, and likeStone or unlikeStone sends the request.
		checkZ.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (needsLogin()) {
					checkZ.setChecked(false);
					return;
				}
				if (isCheck) {
					likeStone();
					txtZ.setText((Integer.parseInt(txtZ.getText().toString()) + 1)
							+ "");
				} else {
					unlikeStone();
					// When the server count is "0" the text is set to 0 instead of subtracting, so
					// unchecking a like made in this screen cannot show -1.
					if (StringUtil.nullToZero(
							StringUtil.nullToSpace(stoneDetailEntity
									.getStoneLikes())).equals("0")) {
						txtZ.setText("0");
					} else
						txtZ.setText((Integer.parseInt(txtZ.getText().toString()) - 1)
								+ "");
				}
			}
		});
		btnZq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}
				sampleData();

			}
		});

	}

	/**
	 * Inflates one comp_listview row per recommended company into layoutTJComp. Each row is tagged
	 * with its index so the click handler can look up the company.
	 */
	private void initTJCompLayout() {
		layoutTJComp.removeAllViews();
		for (int i = 0; i < dataListTJ.size(); i++) {
			View view = LayoutInflater.from(StoneDetailActivity.this).inflate(
					R.layout.comp_listview, null);
			view.setTag(i);
			TextView txtAddress = (TextView) view
					.findViewById(R.id.comp_listview_address);
			ImageView imgComp = (ImageView) view
					.findViewById(R.id.comp_listview_img);
			TextView txtName = (TextView) view
					.findViewById(R.id.comp_listview_name);
			TextView txtLevel = (TextView) view
					.findViewById(R.id.comp_listview_txt1);
			ImageView imgIdentity = (ImageView) view
					.findViewById(R.id.comp_listview_imgidentity);
			TextView txtGrow = (TextView) view
					.findViewById(R.id.comp_listview_txt3);
			TextView txtDistance = (TextView) view
					.findViewById(R.id.comp_listview_mm);
			txtDistance.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 15);
			StoneCompEntity entity = dataListTJ.get(i);
			txtName.setText(entity.getCompanyName());
			// Level shows as "V" plus the number, for example level 3 shows "V3"; a missing level
			// becomes "V0" on a grey background.
			txtLevel.setText("V" + StringUtil.nullToZero(entity.getCompanyLevel()));
			if (StringUtil.nullToZero(entity.getCompanyLevel()).equals("0")) {
				txtLevel.setBackgroundResource(R.drawable.bg_gray_small);
			} else {
				txtLevel.setBackgroundResource(R.drawable.bg_orange_small);
			}

			if (StringUtil.nullToZero(entity.getCompany_licence_ok()).equals("1")) {
				imgIdentity
						.setBackgroundResource(R.drawable.public_icn_id_selection);
			} else {
				imgIdentity
						.setBackgroundResource(R.drawable.public_icn_id_unselection_check);
			}
			if (StringUtil.nullToZero(entity.getCompany_grow()).equals("0")) {
				txtGrow.setBackgroundResource(R.drawable.bg_gray_small);
			} else
				txtGrow.setBackgroundResource(R.drawable.public_icn_green);

			txtGrow.setText("成长值 " + StringUtil.nullToZero(entity.getCompany_grow()));

			txtAddress.setText(entity.getCompanyArea());
			fb.display(imgComp, Setting.getRealUrl(entity.getCompanyImage()));
			txtDistance.setText(entity.getDistance());
			layoutTJComp.addView(view);
			// Opens the company detail for the tagged index; any exception, such as a list emptied
			// by a refresh, becomes a toast instead of a crash.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent(StoneDetailActivity.this,
								CompDetailActivity.class);
						intent.putExtra("compId",
								dataListTJ.get((int) arg0.getTag())
										.getCompanyId());
						intent.putExtra("compName",
								dataListTJ.get((int) arg0.getTag())
										.getCompanyName());
						navigatorTo(CompDetailActivity.class, intent);
					} catch (Exception e) {
						StringUtil.showToast("无法查看该企业详情");
					}
				}
			});
		}
	}

	/**
	 * Asks the server to add this stone to the user's company; joinCallback reads the BaseResponse
	 * error fields.
	 */
	private void joinStoneToCompany() {
		String url = WebService.joinStoneToCompany(stoneName);
		mPresenter = new CommonPresenterImpl<>(joinCallback,
				new BaseResponse());
		mPresenter.getUrlResultData(url);
	}

	/**
	 * Only the request is sent; the count and checkbox are already changed by the checkbox
	 * listener, and likeCallback does nothing.
	 */
	private void likeStone() {
		String url = WebService.likeStone(stoneId);
		mPresenter = new CommonPresenterImpl<>(likeCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void markStone() {
		String url = WebService.markStone(stoneId);
		mPresenter = new CommonPresenterImpl<>(markCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Builds the three-item popup: join as supplier, share and favourite. The BitmapDrawable
	 * background together with setOutsideTouchable lets a touch outside dismiss it.
	 */
	private void popMoreWindow() {
		View popWin = View.inflate(this, R.layout.popwin_dialog, null);
		popupMoreView = new PopupWindow(popWin,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupMoreView.setBackgroundDrawable(new BitmapDrawable());
		popupMoreView.setOutsideTouchable(true);

		LinearLayout layoutPop1 = (LinearLayout) popupMoreView.getContentView()
				.findViewById(R.id.pop_layout1);
		LinearLayout layoutPop2 = (LinearLayout) popupMoreView.getContentView()
				.findViewById(R.id.pop_layout2);
		LinearLayout layoutPop3 = (LinearLayout) popupMoreView.getContentView()
				.findViewById(R.id.pop_layout3);
		ImageView imgPop1 = (ImageView) popupMoreView.getContentView()
				.findViewById(R.id.pop_img1);
		ImageView imgPop2 = (ImageView) popupMoreView.getContentView()
				.findViewById(R.id.pop_img2);
		ImageView imgPop3 = (ImageView) popupMoreView.getContentView()
				.findViewById(R.id.pop_img3);
		TextView txtPop1 = (TextView) popupMoreView.getContentView()
				.findViewById(R.id.pop_txt1);
		TextView txtPop2 = (TextView) popupMoreView.getContentView()
				.findViewById(R.id.pop_txt2);
		txtMark = (TextView) popupMoreView.getContentView().findViewById(
				R.id.pop_txt3);

		imgPop1.setImageResource(R.drawable.main_icon_more);
		imgPop2.setImageResource(R.drawable.icon_share);
		imgPop3.setImageResource(R.drawable.icon_favor_normal);
		txtPop1.setText("加入供应商");
		txtPop2.setText("分享");
		txtMark.setText("收藏");

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup closes first, so every branch below, including the early returns,
				// leaves it closed.
				popupMoreView.dismiss();
				switch (view.getId()) {
				case R.id.pop_layout1:
					if (needsLogin()) {
						return;
					}
					if (isJions) {
						StringUtil.showToast("已加入供应商");
						return;
					}
					// Joining needs a company: with no company info or a company id of "0", a
					// dialog leads to ToBeCompanyActivity instead.
					if (MyApp.getInstance().companyInfo == null
							|| StringUtil.nullToZero(MyApp.getInstance().companyInfo
									.getCompany_id()).equals("0")) {
						final AlertDialog dialog = new AlertDialog(StoneDetailActivity.this);
						dialog.setMessage(getString(R.string.up_to_comp));
						dialog.setButton2(getString(R.string._ok),
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(StoneDetailActivity.this,
												ToBeCompanyActivity.class);
										navigatorTo(ToBeCompanyActivity.class, intent);

									}
								});
						dialog.show();
						return;
					}
					joinStoneToCompany();
					break;

				case R.id.pop_layout2:
					share();
					break;

				case R.id.pop_layout3:
					if (needsLogin()) {
						return;
					}
					// isMarkStone true means not yet a favourite, so the favourite request is
					// sent; false sends the unfavourite request.
					if (!isMarkStone) {
						unmarkStone();
					} else
						markStone();
					break;
				}
			}
		};

		layoutPop1.setOnClickListener(onClickListener);
		layoutPop2.setOnClickListener(onClickListener);
		layoutPop3.setOnClickListener(onClickListener);
	}

	/**
	 * Fetches sample product specs by stone name; samplePopCallback shows them in a SamPlePopView.
	 */
	private void sampleData() {
		String url = WebService.getSampleProductSpecList(stoneName);
		mPresenter = new CommonPresenterImpl<>(
				samplePopCallback, new ArrayList(), SamplePopViewEntity.class,
				MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	/**
	 * Opens the ShareSDK share panel. The callback fills the content per platform when the user
	 * picks one, and both WeChat targets go straight to wechatShare.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(ShortMessage.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Sharing needs the loaded stone: an empty id, a null name or a null entity gives
				// only a failure toast.
				if (stoneId.equals("") || stoneName == null || stoneDetailEntity == null) {
					StringUtil.showToast("分享失败,请重试");
				} else {
					if ("WechatMoments".equals(platform.getName())) {
						wechatShare(1);
					} else if ("Wechat".equals(platform.getName())) {
						wechatShare(0);
					} else if ("ShortMessage".equals(platform.getName())) {
						paramsToShare
								.setText("[石猫]向你推荐："
										+ stoneName
										+ "，链接为："
										+ "http://www.shop.example/pg/wechatapp/stonedetail.php?id="
										+ stoneDetailEntity.getStone_id());
					} else if ("QQ".equals(platform.getName())) {

					}
				}
			}
		});
		oks.show(this);
	}

	/**
	 * Wires the header's click listeners, the related-company row clicks and the nearby filter
	 * checkbox.
	 */
	private void topLayoutListener() {
		LinearLayout brandImg = (LinearLayout) view
				.findViewById(R.id.stone_top_brand_txtlayout);
		final CheckBox xgChek = (CheckBox) view
				.findViewById(R.id.stone_top_comp_xgcheck);

		brandImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		listViewXG.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// The offset of 2 skips the two rows ahead of the data, so position 2 maps to
				// dataListXG index 0.
				if (position > 1) {
					if (dataListXG.size() == 0) {
						return;
					}
					Intent intent = new Intent(StoneDetailActivity.this,
							CompDetailActivity.class);
					intent.putExtra("compId",
                            dataListXG.get(position - 2).getCompanyId());
					intent.putExtra("compName",
							dataListXG.get(position - 2).getCompanyName());
					navigatorTo(CompDetailActivity.class, intent);
				}
			}
		});

		// Any toggle restarts paging: it goes back to page 1, clears the old rows and requests
		// again with isNearBy set to 1 when checked or 0 when not.
		xgChek.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				pageIndex = 1;
				isNearBy = arg1 ? 1 : 0;
				dataListXG.clear();
				xgListData();
			}
		});
	}

	/**
	 * Removes the stone from favourites; unmarkCallback flips isMarkStone back to true and resets
	 * the label.
	 */
	private void unmarkStone() {
		String url = WebService.unmarkStone(stoneId);
		mPresenter = new CommonPresenterImpl<>(unmarkCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void unlikeStone() {
		String url = WebService.unlikeStone(stoneId);
		mPresenter = new CommonPresenterImpl<>(unlikeCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Sends a webpage message through the WeChat SDK: flag 0 targets a chat session, any other
	 * value the moments timeline. Any exception goes to HsitException.
	 */
	private void wechatShare(int flag) {
		if (stoneDetailEntity == null) {
			return;
		}
		try {
			String title = "石猫石材搜索-" + stoneName;
			String description = stoneDetailEntity.getStoneColor() + ", "
					+ stoneDetailEntity.getStoneType() + ", "
					+ stoneDetailEntity.getStoneOriginCountry();
			// Keeps the description at 25 characters at most: for example a 30-character text
			// becomes its first 22 characters plus "...".
			if (description.length() > 25) {
				description = description.substring(0, 22) + "...";
			}
			Bitmap thumb = fb.decodeBitmap(Setting.getRealUrl(stoneDetailEntity
					.getStone_image_small() + ""));
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
			wxWebpageObject.webpageUrl = "http://www.shop.example/pg/wechatapp/stonedetail.php?id="
					+ stoneDetailEntity.getStone_id();

			WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
			JSONObject jsonExt = new JSONObject();
			jsonExt.put("tag", 1);
			jsonExt.put("stone_name", stoneName);

			wxWebpageObject.extInfo = jsonExt.toString();

			msg.mediaObject = wxWebpageObject;
			msg.title = title;
			msg.description = description;
			// The thumbnail is decoded from the small image URL and compressed before it is
			// attached; when decoding gives null the message goes without one.
			if (thumb != null) {
				thumb = BitmapsUtil.compressImage30(thumb);
				msg.setThumbImage(thumb);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			MyApp.getInstance().WXapi.sendReq(req);
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Requests one page of related companies for pageIndex and isNearBy, using an empty name when
	 * the detail is not loaded. The URL is built before the network check.
	 */
	private void xgListData() {
		setIsLoadingAnim(true);
		String url = "";
		if (stoneDetailEntity != null) {
			url = WebService.getCompanyListByStone(
					stoneDetailEntity.getStoneName(), pageIndex,
					locationSvc.getLongitude(), locationSvc.getLatitude(), "2",
					isNearBy);
		} else {
			url = WebService.getCompanyListByStone("", pageIndex,
					locationSvc.getLongitude(), locationSvc.getLatitude(), "2",
					isNearBy);
		}
		if (!Tools.isNetworkAvailable(this)) {
			StringUtil.showToast("网络异常,请检查网络");
			setIsLoadingAnim(false);
			return;
		}
		mPresenter = new CommonPresenterImpl<>(relatedCompsCallback,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Handles the detail response: it stores the entity, id and name, then fills the gallery and
	 * the header. Only after that it starts the dependent requests, because they read stoneName
	 * and stoneDetailEntity.
	 */
	public CommonView detailCallback = new CommonView<StoneDetailEntity>() {

		@Override
		public void getDataList(StoneDetailEntity stoneDetialEntity) {
			stoneDetailEntity = stoneDetialEntity;
			stoneId = stoneDetailEntity.getStone_id();
			stoneName = stoneDetailEntity.getStoneName();
			// The main stone image always comes first in the gallery, followed by the small
			// version of each extra image.
			Images imgHeadImg = new Images();
			imgHeadImg.setImgURL(stoneDetailEntity.getStoneImage() + "");
			imgList.add(imgHeadImg);
			if (stoneDetailEntity.getStone_images() != null
					&& stoneDetailEntity.getStone_images().size() != 0) {
				for (int i = 0; i < stoneDetailEntity.getStone_images().size(); i++) {
					Images img = new Images();
					img.setImgURL(stoneDetailEntity.getStone_images().get(i).getSmall() + "");
					imgList.add(img);
				}
			}
			GrallyImgAdapter.notifyDataSetChanged();

			initStoneInfo();
			initDataOtherInfo();
			xgListData();
		}

		@Override
		public void showError(Object errorStr) {
			setIsLoadingAnim(false);
			StringUtil.showToast("石材详情" + errorStr.toString());
		}
	};
	/**
	 * Appends similar stones and rebuilds the strip; on error the strip is hidden and a toast is
	 * shown.
	 */
	public CommonView similarStonesCallback = new CommonView<List<SimilarStoneEntity>>() {

		@Override
		public void getDataList(List<SimilarStoneEntity> dataList) {
			imgDataList.addAll(dataList);
			getImgView();
		}

		@Override
		public void showError(Object errorStr) {
			imgLayoutHsv.setVisibility(View.GONE);
			StringUtil.showToast("相似石材数据加载失败" + errorStr.toString());
		}
	};
	/**
	 * The recommended-company response ends the loading animation that initData started, then
	 * rebuilds layoutTJComp from the appended list.
	 */
	public CommonView recommendCompsCallback = new CommonView<List<StoneCompEntity>>() {
		@Override
		public void getDataList(List<StoneCompEntity> compEntityList) {
			setIsLoadingAnim(false);
			dataListTJ.addAll(compEntityList);
			initTJCompLayout();
		}

		@Override
		public void showError(Object errorStr) {
			setIsLoadingAnim(false);
			StringUtil.showToast("推荐企业" + errorStr.toString());
		}
	};
	/**
	 * Shows the sample popup anchored at the bottom centre of the detail list, with the loaded
	 * entity and the spec list.
	 */
	public CommonView samplePopCallback = new CommonView<List<SamplePopViewEntity>>() {

		@Override
		public void getDataList(List<SamplePopViewEntity> dataList) {
			SamPlePopView samPlePopView = new SamPlePopView(StoneDetailActivity.this, stoneDetailEntity, dataList);
			samPlePopView.showAtLocation(
					(View) findViewById(R.id.stone_info_detail_listview),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		@Override
		public void showError(Object errorStr) {
			setIsLoadingAnim(false);
			StringUtil.showToast("取消点赞失败：" + errorStr.toString());
		}
	};
	/**
	 * Receives the raw JSON string and parses it with Gson into a BasePageResponse of company
	 * rows. The rows are appended, so pages accumulate until a refresh or filter change clears
	 * them.
	 */
	public CommonView relatedCompsCallback = new CommonView<String>() {

		@Override
		public void getDataList(String dataList) {
			setIsLoadingAnim(false);
			KLog.e(dataList);
			BasePageResponse<List<StoneCompEntity>> bean = (BasePageResponse<List<StoneCompEntity>>) GsonUtils.
					getMutileBean(dataList, new TypeToken<BasePageResponse<List<StoneCompEntity>>>() {
					}.getType());
			dataListXG.addAll(bean.getRows());

			KLog.e("LZP","相关企业" + dataListXG.size());

			// Load-more stays on while fewer rows than the total are loaded: for example 20 loaded
			// of 25 keeps it on, and 25 of 25 turns it off.
			if (dataListXG.size() < bean.getTotal())
				listViewXG.setPullLoadEnable(true);
			else
				listViewXG.setPullLoadEnable(false);
			adapterXG.notifyDataSetChanged();
		}

		@Override
		public void showError(Object errorStr) {
			setIsLoadingAnim(false);
			StringUtil.showToast("相关企业：" + errorStr.toString());
		}
	};
	/**
	 * Marks success locally: the flag now points the next tap at unmarkStone and the label offers
	 * unfavourite.
	 */
	public CommonView markCallback = new CommonView<String>() {

		@Override
		public void getDataList(String dataList) {
			isMarkStone = false;
			txtMark.setText("取消收藏");
			StringUtil.showToast("收藏成功");
		}

		@Override
		public void showError(Object errorStr) {
			StringUtil.showToast("收藏失败：" + errorStr.toString());
		}
	};
	public CommonView unmarkCallback = new CommonView<String>() {

		@Override
		public void getDataList(String dataList) {
			isMarkStone = true;
			txtMark.setText("收藏");
			StringUtil.showToast("取消收藏成功");
		}

		@Override
		public void showError(Object errorStr) {
			StringUtil.showToast("取消收藏失败：" + errorStr.toString());
		}
	};
	/**
	 * The like and unlike responses are ignored; the screen has already updated the count and
	 * checkbox optimistically.
	 */
	public CommonView likeCallback = new CommonView<String>() {

		@Override
		public void getDataList(String dataList) {
		}

		@Override
		public void showError(Object errorStr) {
		}
	};
	public CommonView unlikeCallback = new CommonView<String>() {

		@Override
		public void getDataList(String dataList) {
		}

		@Override
		public void showError(Object errorStr) {
		}
	};
	/**
	 * Sets isJions only when the response has no error. Error numbers -14 and -15 both show the
	 * already-a-supplier message, and other errors show the server's friendly message.
	 */
	public CommonView joinCallback = new CommonView<BaseResponse<String>>() {

		@Override
		public void getDataList(BaseResponse<String> data) {
			if(!data.isError()) {
				isJions = true;
				StringUtil.showToast("加入供应商成功");
			}else {
				if("-14".equals(data.getErrno()) || "-15".equals(data.getErrno())) {
					StringUtil.showToast("您已经是该石材供应商!");
				} else
					StringUtil.showToast("加入供应商：" + data.getFriendmsg());
			}
		}

		@Override
		public void showError(Object errorStr) {
				StringUtil.showToast("加入供应商失败：" + errorStr.toString());
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.stone_info_detail;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	/**
	 * Order matters here: the header is added before setAdapter, and the lists and
	 * GrallyImgAdapter exist before initData starts any request. popMoreWindow creates txtMark,
	 * which initStoneInfo writes once the detail arrives.
	 */
	@Override
	public void initUI() {
		locationSvc.startLocating();
		// The stone name passed in the intent gives the title at once and is the lookup key when
		// no stoneId is given.
		if (getIntent().getStringExtra("stoneName") != null) {
			stoneName = getIntent().getStringExtra("stoneName");
			setTitleText(stoneName);
		}
		listViewXG = (XListView) findViewById(R.id.stone_info_detail_listview);
		listViewXG.setPullLoadEnable(false);
		view = View.inflate(this, R.layout.stone_info_detail_top, null);
		layoutTJComp = (LinearLayout) view
				.findViewById(R.id.stone_derail_top_tj);
		listViewXG.addHeaderView(view);

		dataListXG = new ArrayList<StoneCompEntity>();
		dataListTJ = new ArrayList<StoneCompEntity>();
		adapterXG = new StoneCompAdapter(StoneDetailActivity.this, dataListXG);
		listViewXG.setAdapter(adapterXG);

		imgLayoutHsv = view.findViewById(R.id.stone_top_brand_imglayoutHsv);
		imgLayout = (LinearLayout) view
				.findViewById(R.id.stone_top_brand_imglayout);

		imgDataList = new ArrayList<>();
		imgList = new ArrayList<>();
		// Gallery images fill the screen width, with height equal to width / 1.4; for example 1080
		// px wide gives (int) 771.4 = 771 px.
		GrallyImgAdapter = new ImageAdapter(StoneDetailActivity.this, imgList,
				wm.getDefaultDisplay().getWidth(),
				(int) (wm.getDefaultDisplay().getWidth() / 1.4), false);

		// A pull-to-refresh empties all four lists and reloads from the detail request. Load-more
		// only asks for the next related-company page.
		listViewXG.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				listViewXG.stopRefresh();
				imgList.clear();
				imgDataList.clear();
				dataListXG.clear();
				dataListTJ.clear();
				pageIndex = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				listViewXG.stopLoadMore();
				pageIndex = pageIndex + 1;
				xgListData();
			}
		});
		// The right nav button shows the popup built in popMoreWindow, dropped down under the
		// button.
		initRightNavButton1(R.drawable.public_icn_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupMoreView.showAsDropDown(getRightNavBtn1());
					}
				}, true);
		topLayoutListener();
		initData();
		initGallery();
		popMoreWindow();
	}
}
