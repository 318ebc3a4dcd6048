/*
 * Builds a company's detail page inside a stone market. onCreateView reads the company id, market
 * id, optional company info and market level from the fragment arguments, then starts a batch of
 * separate requests. Each request goes through a CommonPresenterImpl to one of the CommonView
 * callback fields, and each callback parses its reply and shows or hides one section of the page.
 * Company info is the hub: once it is present, setCompLayout fills the header and requests
 * addresses, contacts and shops, which feed two SelectLayoutPopWindow pickers that call back into
 * intentMap, intentCall and intentChat. Scrolling the page drives exposure reporting for brand
 * grid items on a single background thread.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonemall.comp.act.CompAddressMapActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.adapter.BrandAdapter;
import com.velvito.stonemall.comp.adapter.NewProductAdapter;
import com.velvito.stonemall.comp.adapter.PingzhongAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.comp.entity.NewProductEntity;
import com.velvito.stonemall.comp.utils.SelectLayoutPopWindow;
import com.velvito.stonemall.comp.utils.handler.NewCompDetailHandler;
import com.velvito.stonemall.mine.act.group_shop.MultiShopListActivity;
import com.velvito.stonemall.mine.entity.ActivityListModel;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.stone.entity.StoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GalleryView;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.MarkDetailGalleryAdapter;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入驻商铺
 */
public class CompDetailMarkFragment extends Fragment implements View.OnClickListener, SelectLayoutPopWindow.MapProvider, SelectLayoutPopWindow.CallProvider, SelectLayoutPopWindow.ChatProvider {

	/**
	 * Pipe-separated sort keys and their matching directions for the market post request in
	 * initActionData. The n-th key pairs with the n-th direction, so both strings must have the
	 * same number of parts.
	 */
	private String sortName = "post_top|post_modified";// post_top|post_modified
	private String sortOrder = "DESC|DESC"; // DESC|DESC
	/**
	 * Sort keys and directions for the resident company request. initShoperData passes both
	 * through URLEncoder, which turns each pipe into %7C before they go into the URL.
	 */
	private String sort_name = "company_level|company_modified|company_grow";
	private String sort_other = "DESC|DESC|DESC";// DESC|DESC|DESC
	/**
	 * Shared image list behind the top gallery. actListView clears it and puts the activity image
	 * at index 0, then initCompData or companyInfoView appends the company images after it; the
	 * gallery click handler relies on that order when isAct is true.
	 */
	private ArrayList<Images> imgList;
	private LinearLayout actLayout;
	private ImageView ivAct;
	/**
	 * First row of the market activity list. The activity banner and gallery position 0 both use
	 * its event id to open the activity detail.
	 */
	public ActivityListModel.RowsBean activityRow;
	/**
	 * Market level read from the "market_level" argument; setCompLayout draws it into
	 * mIvMarketLevel only when it is non-null.
	 */
	public String marketLevel;
	/**
	 * Becomes true once the activity list returns at least one row, which makes gallery index 0
	 * open the activity instead of the image viewer.
	 */
	private boolean isAct = false;
	/**
	 * Backing list for PingzhongAdapter. stoneListView clears and refills it with at most six
	 * entries on each reply.
	 */
	private List<StoneEntity> pinzhongList = new ArrayList<>();
	/**
	 * Created in onCreateView before initView, because initView hands this exact list to
	 * NewProductAdapter; newProductListView only ever appends to it.
	 */
	private List<NewProductEntity.RowsBean> newProductData;
	private NewProductAdapter newProductAdapter;
	/**
	 * Page size and page number for the product request whose reply goes to brandListView.
	 * onCreateView resets pageIndex to 1, and on page 1 the callback clears brandLists before it
	 * adds rows.
	 */
	private int pageSize = 6;
	private int pageIndex = 1;
	/**
	 * Backing list for the brand grid. initView replaces it with a fresh list before it builds
	 * BrandAdapter, and the scroll reporting code reads its size to bound indices.
	 */
	private List<BrandEntity> brandLists = new ArrayList<>();
	private BrandAdapter brandAdapter;
	private LinearLayout brandLayout;
	private LinearLayout newProductLayout;
	private LinearLayout llpinzhongLayout;
	private MeasureGridView pinzhongGridView;
	private PingzhongAdapter pinzhongAdapter;
	/**
	 * Group relation shown in the group section: 0 means none, 1 is set by groupListView when this
	 * company has sub-companies, and 2 is set by groupParentView when it belongs to a parent
	 * group. Both requests can succeed, so whichever callback runs last sets the label and the
	 * rows, because setLlGroupCompData clears the container first.
	 */
	private int isBindGroup = 0;
	private TextView otherCallNameTxt;
	private TextView shopCountTxt;
	private TextView tvActMore;
	private RelativeLayout shopLay;
	private View v_divider_shop;
	private TextView shopNameTxt;
	/**
	 * Shops near the user's location, filled by getShopList. fillAddress and fillContact use it to
	 * tag address and contact entries with shop names, and the shop row passes it to
	 * MultiShopListActivity.
	 */
	private ArrayList<ShopListEntity> shopList = new ArrayList<>();

	/**
	 * Called by the address picker with an index into mAddressList. When company info was present
	 * at load time, index 0 is the main address built from it, so position 0 maps the company's
	 * own coordinates.
	 */
	@Override
	public void intentMap(int position) {
		startActivityByAddress(mAddressList.get(position).getCity(), mAddressList.get(position).getArea(),
				mAddressList.get(position), position);
	}

	/**
	 * The chosen phone must be stored before the complaint-count request starts, because
	 * reportedTimesView reads mSelectCallPhone when it decides how to dial.
	 */
	@Override
	public void intentCall(int position) {
		mSelectCallPhone = mContantList.get(position).getPhone();
		getCompanyBeReportedTimes();
	}

	/**
	 * Called by the contact picker's chat action. It needs companyInfoEntity to be non-null, since
	 * it reads the bound chat user name straight away.
	 */
	@Override
	public void intentChat() {
		if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
			IntentChatActivity();
		} else {
			StringUtil.showToast("该企业未绑定微聊");
		}
	}

	/**
	 * Company being shown. It comes either from the "companyInfo" argument or from
	 * companyInfoView, and stays null until then. The address and contact callbacks only add the
	 * main entries when it is set.
	 */
	private CompanyInfoEntity companyInfoEntity;
	private View view;
	/**
	 * Location source whose longitude and latitude are sent with the shop list request.
	 */
	private LocationService locationSvc = MyApp.getInstance().setting.locationSvc;
	/**
	 * Market summary pieces set by marketDetailView. refreshBottom joins them into the subtitle
	 * text.
	 */
	private String mAreaSizeUnit, mSelectCallPhone, compName, mMarkAreaUnit, mMarkAreaSize, mMarkBoothNum, mMarkCompNum,
			mMarkStatus;
	/**
	 * mMarkStoneNum is the total variety count from stoneListView, not the number of rows shown.
	 * mCounts holds the unread count from the last count event.
	 */
	private int mMarkStoneNum, mCounts;
	private ImageView ivOne, mIvTest, mIvVip, mIvOkcompany, mIvMarketLevel, mIvGrow, mIvLooknum, mIvTopCollect,
			mIvButtomCollect, mIvRedIcon, mIvTopZan, mIvTopChat;
	private RelativeLayout mCollectTopLayout, mCollectButtomLayout, mZanLayout, mWeichatLayout, mButtomWeichatLayout,
			mChatOtherLayout;
	private LinearLayout mBottomLayout, mAddContantLayout, mAddAddressLayout;
	private WindowManager wm;
	private ImageButton mBtnContent;
	private TextView mTvSubCompName, mTvSubTitle, contentText;
	private TextView mTvLooknum, mTvCollect, mTvCollectnum, mTvZan, mTvZannum, mTvChat, mTvCompContant, mTvWeb,
			mTvMoreAddress;
	private TextView mTvMoreContant;
	private TextView callNameTxt, addressTxt;
	private View inflate;
	private GalleryView mGallery;
	private MarkDetailGalleryAdapter mGalleryAdapter;
	/**
	 * mMarkId keys the market endpoints (activities, posts, stones, resident companies); mCompId
	 * keys the company endpoints. Both come from the fragment arguments.
	 */
	private String mMarkId, mCompId;
	/**
	 * isMarks and isZan are true when the user has NOT yet collected or liked the company, so a
	 * tap while true sends the mark or like request. A successful mark or like sets them back to
	 * false.
	 */
	private boolean isVisibleContent, isMarks, isZan, mIsVip;
	private boolean isClickMoreAddress, isClickMoreContant, isLooper, isShowAllAddress, isShowAllContant;
	private LinearLayout mAllShoperLayout, mAllActionLayout;
	private List<CompanyAddressEntity> mAddressList;
	private List<CompanyConnectEntity> mContantList;
	private TextView tvBrandMore, tvPinZhongMore;
	private FinalBitmap fb;
	private MeasureGridView gvBrand, gvNewProduct;
	private TextView tvMoreNewProduct;
	private NestedScrollView scrollView;
	private SelectLayoutPopWindow selectAddressPopWin, selectContantPopWin;
	/**
	 * Reassigned by every request method, so it only ever holds the most recently started
	 * presenter.
	 */
	private UrlPresenter mPresenter;
	private UserInfo userInfo;
	private long backlongTim;
	/**
	 * onCreateView casts the host activity to NewCompDetailsActivity, so this fragment can only be
	 * attached to that activity. navigatorTo, compName and notifyBottomChange are all reached
	 * through it.
	 */
	private NewCompDetailsActivity mActivity;
	private SimpleDateFormat sdf;
	/**
	 * Local contact store. IntentChatActivity saves the chat partner here before it opens
	 * ChatActivity.
	 */
	private UserDao dao;
	/**
	 * Handles the market stone list, which is requested with 16 per page. The reply's total
	 * becomes mMarkStoneNum and drives both section visibility and the "more" link, while at most
	 * six rows are shown. Example: total 20 with 16 rows returned gives six grid items and a
	 * visible "more" link, because 20 > 6.
	 */
	public CommonView stoneListView = new CommonView<String>() {
		@Override
		public void getDataList(String _resStr) {
			BasePageResponse<List<StoneEntity>> mStonePageResp = GsonUtils.getMutileBean(_resStr,
					new TypeToken<BasePageResponse<List<StoneEntity>>>() {
					}.getType());
			mMarkStoneNum = mStonePageResp.getTotal();
			List<StoneEntity> mTempStoneList = mStonePageResp.getRows();

			if (mTempStoneList != null && mTempStoneList.size() > 6) {
				mTempStoneList = mTempStoneList.subList(0, 6);
			}
			// Called before the list is refreshed, so the subtitle and the host activity's bottom
			// bar get the new variety total even when the section is then hidden.
			refreshBottom();
			pinzhongList.clear();
			// Visibility is decided from the server total, not from the trimmed rows. A total of 0
			// hides the whole variety block.
			if (mMarkStoneNum == 0)
				llpinzhongLayout.setVisibility(View.GONE);
			else {
				llpinzhongLayout.setVisibility(View.VISIBLE);
				pinzhongList.addAll(mTempStoneList);
				if (mMarkStoneNum > 6) {
					tvPinZhongMore.setVisibility(View.VISIBLE);
				} else {
					tvPinZhongMore.setVisibility(View.GONE);
				}
			}
			pinzhongAdapter.notifyDataSetChanged();
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast(_msgObj.toString());
		}
	};
	private NewCompDetailHandler handler = new NewCompDetailHandler();
	/**
	 * Handles the paged company product reply, which fills the brand grid. Page 1 replaces the
	 * list, and later pages append to it. The "more" link appears when the server total exceeds
	 * the rows in this reply. Example: total 10 and a page of 6 rows gives 10 > 6, so "more" is
	 * shown.
	 */
	public CommonView brandListView = new CommonView<String>() {
		@Override
		public void getDataList(String resStr) {

			if (pageIndex == 1) {
				brandLists.clear();
			}
			BasePageResponse<List<BrandEntity>> respList = GsonUtils.getMutileBean(resStr,
					new TypeToken<BasePageResponse<List<BrandEntity>>>() {
					}.getType());
			List<BrandEntity> rows = respList.getRows();
			// An empty first page hides the whole brand block and returns before the adapter is
			// touched. An empty later page keeps the block and only shows the toast further down.
			if (rows.size() == 0 && pageIndex == 1) {
				brandLayout.setVisibility(View.GONE);
				return;
			} else {
				brandLayout.setVisibility(View.VISIBLE);
			}
			brandLists.addAll(rows);
			brandAdapter.setDatas(brandLists);

			if (respList.getTotal() > rows.size()) {
				tvBrandMore.setVisibility(View.VISIBLE);
			} else {
				tvBrandMore.setVisibility(View.GONE);
			}

			if (rows.size() == 0 && pageIndex != 1) {
				Config.Toast("没有更多商圈");
			}
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast(_msgObj.toString());
		}
	};

	/**
	 * The reply is the company's complaint count as a string. "0" goes straight to the
	 * confirm-call flow in IntentUtil. Any other value first shows a dialog with the count, and
	 * confirming it records the current time in Tools.prelongTim and then dials. Errors are
	 * ignored, so a failed request places no call.
	 */
	public CommonView reportedTimesView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			if ("0".equals(_obj)) {
				IntentUtil.toSureCallPhone(mActivity, mSelectCallPhone, mCompId);
			} else {
				AlertDialog dialog = new AlertDialog(mActivity);
				dialog.setMessage1("该企业已被投诉" + _obj + "次 是否继续拨打");
				dialog.setButton2("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.prelongTim = new Date().getTime();
						IntentUtil.toCallPhone(mActivity, mSelectCallPhone, true);
					}
				});
				dialog.show();
			}
		}

		@Override
		public void showError(Object _msgObj) {

		}
	};
	/**
	 * Handles the resident company list, which is requested five at a time. It shows at most three
	 * rows and turns on the "more" link only when more than three came back. Example: five rows
	 * gives three inflated rows and a visible mTvMoreAddress. Zero rows or an error hides the
	 * whole block.
	 */
	@SuppressWarnings("unchecked")
	public CommonView shoperListView = new CommonView<String>() {

		@Override
		public void getDataList(String _resStr) {
			BasePageResponse<List<NewCompListEntity>> mTempPage = GsonUtils.getMutileBean(_resStr,
					new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {
					}.getType());
			List<NewCompListEntity> mTempList = mTempPage.getRows();

			if (mTempList == null || mTempList.size() == 0) {
				mTvMoreAddress.setVisibility(View.GONE);
				mAllShoperLayout.setVisibility(View.GONE);
			} else {
				mTvMoreAddress.setVisibility(View.VISIBLE);
				mAllShoperLayout.setVisibility(View.VISIBLE);
				// The visibility set just above is overwritten here; this branch is what finally
				// decides whether the "more" link shows.
				if (mTempList.size() <= 3) {
					mTvMoreAddress.setVisibility(View.GONE);
					initShoperLayout(mTempList, mTempList.size());
				} else {
					mTvMoreAddress.setVisibility(View.VISIBLE);
					initShoperLayout(mTempList, 3);
				}
			}
		}

		@Override
		public void showError(Object _msgObj) {
			mAllShoperLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Same pattern as shoperListView, for the market's posts: at most three rows go through
	 * initActionLayout, and the mTvMoreContant link appears only when the reply had more than
	 * three.
	 */
	public CommonView actionListView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			BasePageResponse<List<DemandInfoNewEntity>> respList = GsonUtils.getMutileBean(_obj,
					new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
					}.getType());
			List<DemandInfoNewEntity> mTempList = respList.getRows();

			if (mTempList == null || mTempList.size() == 0) {
				mTvMoreContant.setVisibility(View.GONE);
				mAllActionLayout.setVisibility(View.GONE);
			} else {
				mTvMoreContant.setVisibility(View.VISIBLE);
				mAllActionLayout.setVisibility(View.VISIBLE);
				if (mTempList.size() <= 3) {
					mTvMoreContant.setVisibility(View.GONE);
					initActionLayout(mTempList, mTempList.size());
				} else {
					mTvMoreContant.setVisibility(View.VISIBLE);
					initActionLayout(mTempList, 3);
				}
			}
		}

		@Override
		public void showError(Object _msgObj) {
			mAllActionLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Parses the new products with Config.gson and keeps at most three of them. More than three
	 * rows also shows the "more" link. Rows are appended to newProductData without clearing it
	 * first, so every reply adds to what is already there.
	 */
	public CommonView newProductListView = new CommonView<String>() {
		@Override
		public void getDataList(String _resStr) {
			NewProductEntity newProductEntity = Config.gson.fromJson(_resStr, NewProductEntity.class);
			List<NewProductEntity.RowsBean> rows = newProductEntity.getRows();
			if (rows == null || rows.size() == 0) {
				newProductLayout.setVisibility(View.GONE);
				return;
			}
			if (rows.size() > 3) {
				for (int i = 0; i < 3; i++) {
					newProductData.add(rows.get(i));
					newProductAdapter.setDatas(newProductData);
				}
				tvMoreNewProduct.setVisibility(View.VISIBLE);
			} else {
				newProductData.addAll(rows);
				newProductAdapter.setDatas(newProductData);
				tvMoreNewProduct.setVisibility(View.GONE);
			}
		}

		@Override
		public void showError(Object _msgObj) {
			mAllActionLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Stores the market's size, unit, company count and booth count, then rebuilds the subtitle.
	 * Empty or "0" values become "未设置". Otherwise the area is the size, then "多", then the unit;
	 * for example size "300" and unit "m²" give "300多m²".
	 */
	public CommonView marketDetailView = new CommonView<MarkDetailMainEntity>() {
		@Override
		public void getDataList(MarkDetailMainEntity _res) {
			mMarkStatus = _res.getMarket_status();
			mMarkAreaSize = _res.getMarket_area_size();
			mMarkAreaUnit = _res.getMarket_area_unit();
			mMarkCompNum = _res.getMarket_company_count();
			mMarkBoothNum = _res.getMarket_booth_count();
			if (StringUtil.isNull(mMarkBoothNum) || "0".equals(mMarkBoothNum))
				mMarkBoothNum = "未设置";
			KLog.e("LZP", "mAreaSizeUnit" + mMarkAreaUnit + "::::::" + mMarkAreaSize);
			if (!StringUtil.isNull(mMarkAreaSize) && !"0".equals(mMarkAreaSize)) {
				mAreaSizeUnit = mMarkAreaSize + "多" + mMarkAreaUnit;
			} else {
				mAreaSizeUnit = "未设置";
			}
			refreshBottom();
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("占地" + _msgObj.toString());
		}
	};
	/**
	 * Stores the fetched company and rebuilds the gallery. Only companies whose level is not "0"
	 * after StringUtil.nullToZero count as VIP, and only VIP companies add their image array to
	 * imgList, after any activity image. setCompLayout then starts the address, contact and shop
	 * requests that depend on this entity.
	 */
	public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {
		@Override
		public void getDataList(CompanyInfoEntity entity) {
			companyInfoEntity = entity;
			compName = companyInfoEntity.getCompany_name();
			if (companyInfoEntity != null
					&& StringUtil.nullToZero(companyInfoEntity.getCompany_level()).equals("0")) {
				mIsVip = false;
			} else {
				mIsVip = true;
				if (companyInfoEntity.getCompany_images() != null
						&& companyInfoEntity.getCompany_images().length != 0) {
					for (int i = 0; i < companyInfoEntity.getCompany_images().length; i++) {
						Images img = new Images();
						img.setImgURL("" + companyInfoEntity.getCompany_images()[i]);
						imgList.add(img);
						ImageView imgItem = new ImageView(mActivity);
					}
				}
			}
			if (imgList != null && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mGalleryAdapter = new MarkDetailGalleryAdapter(imgList, mActivity);
						mGallery.setAdapter(mGalleryAdapter);
						mGalleryAdapter.setData(imgList);
						// Starts the looping gallery at a multiple of the list size, which maps
						// back to image 0. Example: three images give position 29997, and 29997 %
						// 3 == 0; the click handler uses the same modulo.
						mGallery.setSelection(imgList.size() * 9999);
					}
				});
			}
			setCompLayout();
		}

		@Override
		public void showError(Object _msgObj) {
		}
	};

	/**
	 * Opens a chat with the company's bound user. It needs a logged-in account and refuses when
	 * that account's user name equals the company's. Otherwise it builds a RobotUser with the
	 * company's avatar and name, registers it in DemoHelper's robot map, saves it through UserDao,
	 * and starts ChatActivity with the user name as "userId".
	 */
	private void IntentChatActivity() {
		if (needsLogin()) {
			return;
		}
		if (companyInfoEntity != null) {
			if (MyApp.getInstance().getSetting().readAccount().getUserName()
					.equals(companyInfoEntity.getUser_name())) {
				AlertDialog dialog = new AlertDialog(mActivity);
				dialog.setMessage("不能跟自己聊天");
				dialog.show();
				return;
			}

			if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
				EaseUser user = new RobotUser(companyInfoEntity.getUser_name());

				String avatar = companyInfoEntity.getCompany_image();
				if (avatar != null) {
					user.setAvatar(avatar);
				}
				user.setNick(companyInfoEntity.getCompany_name());
				Map<String, EaseUser> map = new HashMap<String, EaseUser>();
				map.put(companyInfoEntity.getUser_name(), user);
				DemoHelper.getInstance().setRobotList(map);
				dao.saveContact(user);

				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("userId", companyInfoEntity.getUser_name());
				mActivity.navigatorTo(ChatActivity.class, intent);
			}
		}
	}

	/**
	 * Rebuilds mAddressList from scratch. When company info is known, the main address built from
	 * it always goes first at index 0, and the picker and address text read it from there. The
	 * reply is then parsed as a JSON array of addresses. If that throws, the reply is read as a
	 * JSON object instead, and each value becomes one address. Example: {"a":{...},"b":{...}} adds
	 * two entries after the main one.
	 */
	public CommonView companyAddressView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			mAddressList.clear();

			if (companyInfoEntity != null) {
				CompanyAddressEntity mainAddr = new CompanyAddressEntity();
				mainAddr.setProv(companyInfoEntity.getCompany_prov());
				mainAddr.setCity(companyInfoEntity.getCompany_city());
				mainAddr.setArea(companyInfoEntity.getCompany_area());
				mainAddr.setId(companyInfoEntity.getCompany_id());
				mainAddr.setIs_main(true);
				mainAddr.setName(companyInfoEntity.getCompany_name());
				mainAddr.setPhone(companyInfoEntity.getCompany_phone());
				mainAddr.setCompany_latitude(companyInfoEntity.getCompany_latitude());
				mainAddr.setCompany_longitude(companyInfoEntity.getCompany_longitude());
				mAddressList.add(mainAddr);
			}
			try {
				List<CompanyAddressEntity> addresses = GsonUtils.getMutileBean(_obj,
						new TypeToken<List<CompanyAddressEntity>>() {
						}.getType());
				mAddressList.addAll(addresses);
			} catch (Exception e) {
				JSONObject json;
				try {
					json = new JSONObject(_obj);
					Iterator iterator = json.keys();

					while (iterator.hasNext()) {
						String key = (String) iterator.next();

						CompanyAddressEntity entity = GsonUtils.getMutileBean(json.getString(key.toString()),
								new TypeToken<CompanyAddressEntity>() {
								}.getType());
						mAddressList.add(entity);

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			// The row text shows only the first entry: province, city and area joined with no
			// separators.
			if (mAddressList.size() > 0) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CompanyAddressEntity mainAddress = mAddressList.get(0);
						String addressTxtStr = mainAddress.getProv() + mainAddress.getCity() + mainAddress.getArea();
						addressTxt.setText(addressTxtStr);
					}
				});

			}
			// Rebuilt on every reply, so the picker always wraps the current list. fillAddress
			// inside it adds shop names when shops have already loaded.
			initAddressPopWin();
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("获取企业地址失败：" + _msgObj.toString());
		}
	};

	/**
	 * Rebuilds mContantList. The main contact comes first, using the company phone and the contact
	 * name, or the company name when the contact name is empty. Fetched contacts follow, parsed
	 * from a JSON array or, if that fails, from each value of a JSON object. The fixed-line
	 * number, when present, is added last.
	 */
	public CommonView companyContactView = new CommonView<String>() {

		@Override
		public void getDataList(String _obj) {
			mContantList.clear();
			if (companyInfoEntity != null) {
				CompanyConnectEntity mainCall = new CompanyConnectEntity();
				mainCall.setPhone(companyInfoEntity.getCompany_phone());
				mainCall.setId(companyInfoEntity.getCompany_id());

				mainCall.setName(
						TextUtils.isEmpty(companyInfoEntity.getCompany_contact()) ? companyInfoEntity.getCompany_name()
								: companyInfoEntity.getCompany_contact());
				mainCall.setIs_main(true);
				mContantList.add(mainCall);
			}
			try {
				List<CompanyConnectEntity> contacts = GsonUtils.getMutileBean(_obj,
						new TypeToken<List<CompanyConnectEntity>>() {
						}.getType());
				mContantList.addAll(contacts);

			} catch (Exception e) {
				JSONObject json;
				try {
					json = new JSONObject(_obj);
					Iterator iterator = json.keys();

					while (iterator.hasNext()) {
						String key = (String) iterator.next();

						CompanyConnectEntity entity = GsonUtils.getMutileBean(json.getString(key.toString()),
								new TypeToken<CompanyConnectEntity>() {
								}.getType());
						mContantList.add(entity);

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			if (companyInfoEntity != null && companyInfoEntity.getCompany_tel() != null
					&& !"".equals(companyInfoEntity.getCompany_tel())) {
				CompanyConnectEntity mainCall = new CompanyConnectEntity();
				mainCall.setPhone(companyInfoEntity.getCompany_tel());
				mainCall.setId(companyInfoEntity.getCompany_id());
				mainCall.setName(Config.context.getString(R.string.fix_line_phone));
				mainCall.setIs_fixed_call(true);
				mContantList.add(mainCall);
			}
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The first two entries are shown on the page. Example: main contact plus one
					// fetched contact shows both; only the main contact hides the second line.
					if (mContantList != null && mContantList.size() > 0) {
						callNameTxt.setText(mContantList.get(0).getName() + " " + mContantList.get(0).getPhone());

						if (mContantList.size() >= 2) {
							otherCallNameTxt.setText(mContantList.get(1).getName() + " " + mContantList.get(1).getPhone());
						} else {
							otherCallNameTxt.setVisibility(View.GONE);
						}
					}

				}
			});
			initContantPopWin();
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("获取企业联系人失败：" + _msgObj.toString());
		}
	};
	/**
	 * Mark succeeded, so isMarks flips to false and both collect icons show the selected state.
	 * The count is read back from mTvCollectnum and increased by one, so that text must hold a
	 * plain integer.
	 */
	public CommonView markCompanyView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			isMarks = false;
			mTvCollectnum.setText((Integer.parseInt(mTvCollectnum.getText().toString()) + 1) + "");
			mIvTopCollect.setImageResource(R.drawable.details_btn_collection_sel);
			mIvButtomCollect.setImageResource(R.drawable.details_btn_bigl_collection_sel);
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("收藏：" + _msgObj.toString());
		}
	};
	/**
	 * Reverse of markCompanyView: isMarks becomes true again, the displayed count drops by one and
	 * both icons return to the default state.
	 */
	public CommonView unmarkCompanyView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			isMarks = true;
			mTvCollectnum.setText((Integer.parseInt(mTvCollectnum.getText().toString()) - 1) + "");
			mIvTopCollect.setImageResource(R.drawable.details_btn_collection_def);
			mIvButtomCollect.setImageResource(R.drawable.details_btn_big_collection_def);
			StringUtil.showToast("取消收藏成功");
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("取消收藏：" + _msgObj.toString());
		}
	};
	/**
	 * Like succeeded: isZan becomes false, the number in mTvZannum rises by one and the top icon
	 * shows the liked state. Like the collect count, the text must parse as an integer.
	 */
	public CommonView likeCompanyView = new CommonView<String>() {

		@Override
		public void getDataList(String _obj) {
			isZan = false;
			KLog.e("LZP", "mTvZannum.getText().toString()" + mTvZannum.getText().toString());
			mTvZannum.setText((Integer.parseInt(mTvZannum.getText().toString()) + 1) + "");
			mIvTopZan.setImageResource(R.drawable.details_btn_zan_sel);
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("点赞失败：" + _msgObj.toString());
		}
	};
	/**
	 * Unlike succeeded: isZan becomes true again and the displayed like count drops by one.
	 */
	public CommonView unlikeCompanyView = new CommonView<String>() {
		@Override
		public void getDataList(String _obj) {
			isZan = true;
			mTvZannum.setText((Integer.parseInt(mTvZannum.getText().toString()) - 1) + "");
			mIvTopZan.setImageResource(R.drawable.details_btn_zan_def);
		}

		@Override
		public void showError(Object _msgObj) {
			StringUtil.showToast("取消点赞失败：" + _msgObj.toString());
		}
	};

	/**
	 * Tags address entries with shop names only when shops, addresses and the address picker all
	 * exist. It is called both after shops load and after the picker is built, so whichever
	 * finishes last does the tagging.
	 */
	private void fillAddress() {
		if (shopList != null && !shopList.isEmpty() && mAddressList != null && !mAddressList.isEmpty()) {
			if (selectAddressPopWin != null) {
				selectAddressPopWin.setShopListForAddress(handler.getShopNameByAddressMetaId(mAddressList, shopList));
			}
		}
	}

	/**
	 * Contact twin of fillAddress, with the same preconditions and the same two call sites, so the
	 * order in which the replies arrive does not matter.
	 */
	private void fillContact() {
		if (shopList != null && !shopList.isEmpty() && mContantList != null && !mContantList.isEmpty()) {
			if (selectContantPopWin != null) {
				selectContantPopWin.setShopListForContact(handler.getShopNameByContactMetaId(mContantList, shopList));
			}
		}
	}

	/**
	 * Loads the market's activity. On success the imgList is cleared and the activity image
	 * becomes index 0, the banner shows it and opens the event on tap, and "more" hides when there
	 * is only one row. Success and error both end in initCompData, so the company header and its
	 * images always wait for this request and land after the activity image.
	 */
	public CommonView actListView = new CommonView<String>() {
		@Override
		public void getDataList(String response) {
			imgList.clear();
			ActivityListModel listModel = Config.gson.fromJson(response, ActivityListModel.class);
			if (listModel != null && listModel.getRows() != null && listModel.getRows().size() != 0) {
				activityRow = listModel.getRows().get(0);
				Images img = new Images();
				img.setImgURL("" + activityRow.getEvent_small_image());
				imgList.add(img);
				isAct = true;
				actLayout.setVisibility(View.VISIBLE);
				fb.display(ivAct, Setting.getRealUrl(img.getImgURL()));
				ivAct.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Config.toActDetailActivity(getActivity(), activityRow.getEvent_id());
					}
				});

				ImageView imgItem = new ImageView(mActivity);
				if (listModel.getRows().size() == 1) {
					tvActMore.setVisibility(View.GONE);
				}
			}
			initCompData();
		}

		@Override
		public void showError(Object msgObj) {
			initCompData();
		}
	};

	private LinearLayout llGroupComp;
	private RelativeLayout rlGroupComp;
	private TextView tvGroupComp;
	private ImageView ivGroupComp;
	/**
	 * A reply of exactly "[]" means no sub-companies, and the section is left as it is. Any other
	 * reply is parsed as a list of companies and marked as relation 1.
	 */
	public CommonView groupListView = new CommonView<String>() {
		@Override
		public void getDataList(String response) {
			if (!"[]".equals(response)) {
				isBindGroup = 1;
				List<CompanyInfoEntity> infos = Config.gson.fromJson(response,
						new TypeToken<List<CompanyInfoEntity>>() {
						}.getType());
				setLlGroupCompData(infos);
			}
		}

		@Override
		public void showError(Object msgObj) {
			StringUtil.showToast("失败：" + msgObj.toString());
		}
	};

	/**
	 * Binds the group section and fires two requests for mCompId: its sub-companies, answered by
	 * groupListView, and the parent group it belongs to, answered by groupParentView. Both end in
	 * setLlGroupCompData.
	 */
	private void initGroupComp() {
		llGroupComp = (LinearLayout) inflate.findViewById(R.id.ll_group_comp);
		rlGroupComp = (RelativeLayout) inflate.findViewById(R.id.rl_group_comp);
		tvGroupComp = (TextView) inflate.findViewById(R.id.tv_group_comp);
		ivGroupComp = (ImageView) inflate.findViewById(R.id.iv_group_comp);

		String url = WebService.getBindGroupCompanyCompanyListByGroupCompanyId(mCompId);
		mPresenter = new CommonPresenterImpl<String>(groupListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);

		//子企业查询主企业
		String parent = WebService.getBindGroupCompanyBySubCompanyId(mCompId);
		mPresenter = new CommonPresenterImpl<String>(groupParentView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(parent);
	}

	/**
	 * The literal reply "null" means no parent group. Otherwise the single parent is wrapped in a
	 * one-item list. Any parse failure is swallowed and leaves the section unchanged.
	 */
	public CommonView groupParentView = new CommonView<String>() {
		@Override
		public void getDataList(String response) {
			if (!"null".equals(response)) {
				try {
					isBindGroup = 2;
					CompanyInfoEntity info = Config.gson.fromJson(response, CompanyInfoEntity.class);
					List<CompanyInfoEntity> list = new ArrayList<>();
					list.add(info);
					setLlGroupCompData(list);
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void showError(Object msgObj) {
			StringUtil.showToast("失败：" + msgObj.toString());
		}
	};

	/**
	 * Clears and rebuilds the group rows, with the title chosen by isBindGroup. At most three rows
	 * are inflated. When there are more, the arrow opens SubordinateCompListActivity for this
	 * company. Example: five companies give three rows and a visible arrow. rlGroupComp is only
	 * ever made visible here, never hidden.
	 */
	public void setLlGroupCompData(final List<CompanyInfoEntity> infos) {
		llGroupComp.removeAllViews();
		if (isBindGroup == 1) {
			tvGroupComp.setText(Config.context.getString(R.string.sub_enterprise));
		} else if (isBindGroup == 2) {
			tvGroupComp.setText(Config.context.getString(R.string.business_group));
		}
		if (infos.size() > 0) {
			rlGroupComp.setVisibility(View.VISIBLE);
		}
		int count = infos.size();
		if (infos.size() > 3) {
			count = 3;
			ivGroupComp.setVisibility(View.VISIBLE);
			ivGroupComp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), SubordinateCompListActivity.class);
					intent.putExtra("compId", mCompId);
					startActivity(intent);
				}
			});
		}

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comp_market, null);
			final int position = i;
			view.setTag(i);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.iv_img);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);

			ImageView ivVip = (ImageView) view.findViewById(R.id.iv_vip);
			ImageView ivOk = (ImageView) view.findViewById(R.id.iv_okcompany);
			ImageView ivGrow = (ImageView) view.findViewById(R.id.iv_grow);
			ImageView ivMarket = (ImageView) view.findViewById(R.id.iv_market);
			CompanyInfoEntity info = infos.get(i);
			Setting.loadImage1(getActivity(), imgIcon, info.getCompany_image());
			tvName.setText(infos.get(i).getCompany_name());
			tvAddress.setText(info.getCompany_city() + info.getCompany_area());
			Tools.setVipImage(info.getCompany_level(), ivVip);
			if (info.getMarket_level() != null) {
				Tools.setVipMarketImage(info.getMarket_level(), ivMarket);
			}
			if (StringUtil.isNotNull(info.getCompany_growth_petals())) {
				Tools.setGrowImage(info.getCompany_growth_petals(), ivGrow);
			}
			// A licence flag of exactly "1" gets the verified icon; any other value gets the
			// default one.
			if (info.getCompany_licence_ok().equals("1")) {
				ivOk.setImageResource(R.drawable.icon_authenticate);
			} else {
				ivOk.setImageResource(R.drawable.icon_authenticate_def);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The view tag holds the row index, and the size check guards the lookup
					// before opening that company's detail page.
					int clickIndex = (int) view.getTag();
					if (infos != null && clickIndex < infos.size()) {
						Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
						intent.putExtra("compId", infos.get(position).getCompany_id());
						startActivity(intent);
					}
				}
			});
			llGroupComp.addView(view);
		}
	}

	/**
	 * Requests page pageIndex of the company's products, pageSize per page. The reply goes to
	 * brandListView, which fills the brand grid.
	 */
	private void getCompanyProductList() {
		String url = WebService.getCompanyProductListWithPage(mCompId, pageIndex, pageSize);
		mPresenter = new CommonPresenterImpl<String>(brandListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);

	}

	private void initNewProductData() {
		String url = WebService.getNewProductListByCompanyId(mCompId);
		mPresenter = new CommonPresenterImpl<String>(newProductListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Requests the company's shops near the user's current location. Each reply replaces shopList.
	 * The first shop's name and the total count drive the shop row, and then contacts and
	 * addresses are tagged with shop names. An error hides the shop row.
	 */
	private void getShopList() {
		String url = WebService.getShopList(mCompId, locationSvc.getLongitude(), locationSvc.getLatitude());
		mPresenter = new CommonPresenterImpl<>(new CommonView<ArrayList<ShopListEntity>>() {
			@Override
			public void getDataList(ArrayList<ShopListEntity> response) {
				shopList.clear();
				shopList.addAll(response);
				if (response == null || response.isEmpty()) {
					setShopBehavior(null, 0);
				} else {
					ShopListEntity firstEntity = response.get(0);
					setShopBehavior(firstEntity.getShop_name(), response.size());
				}
				fillContact();
				fillAddress();
			}

			@Override
			public void showError(Object msgObj) {
				setShopBehavior(null, 0);
			}
		}, new ArrayList<ShopListEntity>(), ShopListEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	/**
	 * A count of 0 hides the shop row and its divider. Otherwise it shows the first shop's name
	 * and the count followed by the localized suffix, and a tap opens MultiShopListActivity with
	 * the full shopList.
	 */
	@SuppressLint("SetTextI18n")
	private void setShopBehavior(String shopName, int shopCount) {
		//商铺
		if (shopCount == 0) {
			shopLay.setVisibility(View.GONE);
			v_divider_shop.setVisibility(View.GONE);
		} else {
			shopLay.setVisibility(View.VISIBLE);
			v_divider_shop.setVisibility(View.VISIBLE);
			shopNameTxt.setText(shopName);
			shopCountTxt.setText(shopCount + Config.context.getString(R.string.multi_store_total));
			shopLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = MultiShopListActivity.createIntent(mActivity,
							shopList, companyInfoEntity, mCompId, companyInfoEntity.getCompany_name());
					mActivity.navigatorTo(MultiShopListActivity.class, intent);
				}
			});
		}
	}

	/**
	 * Binds the activity banner views. The "more" link opens the company details screen in "act"
	 * mode.
	 */
	private void initActView() {
		actLayout = (LinearLayout) inflate.findViewById(R.id.act_layout);
		ivAct = (ImageView) inflate.findViewById(R.id.iv_act);
		tvActMore = (TextView) inflate.findViewById(R.id.tv_more_act);
		tvActMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toCompDetailsActivity("act");
			}
		});
	}

	/**
	 * Requests the market's activity list in the "phone_small" image size. The reply is handled by
	 * actListView.
	 */
	public void initAct() {
		String url = WebService.getStoneMarketEventList(mMarkId, 1, "phone_small");
		mPresenter = new CommonPresenterImpl<String>(actListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Binds every view and adapter that the callbacks later touch. It must run before any request
	 * is started in onCreateView, because the callbacks write into these fields.
	 */
	private void initView() {
		tvMoreNewProduct = (TextView) inflate.findViewById(R.id.tv_more_new_product);
		gvNewProduct = (MeasureGridView) inflate.findViewById(R.id.gv_new_product);
		gvNewProduct.setFocusable(false);
		newProductLayout = (LinearLayout) inflate.findViewById(R.id.new_product_layout);
		brandLayout = (LinearLayout) inflate.findViewById(R.id.brand_layout);
		llpinzhongLayout = (LinearLayout) inflate.findViewById(R.id.pinzhong_layout);
		tvBrandMore = (TextView) inflate.findViewById(R.id.tv_more_brand);
		tvPinZhongMore = (TextView) inflate.findViewById(R.id.tv_more_pinzhong);

		gvBrand = (MeasureGridView) inflate.findViewById(R.id.gv_brand);
		gvBrand.setFocusable(false);
		// A fresh list is made here and handed to BrandAdapter, so brandListView's later clear and
		// add calls act on the same object the adapter holds.
		brandLists = new ArrayList<>();
		brandAdapter = new BrandAdapter(getActivity(), brandLists);
		gvBrand.setAdapter(brandAdapter);

		newProductAdapter = new NewProductAdapter(getActivity(), newProductData);
		gvNewProduct.setAdapter(newProductAdapter);
		scrollView = (NestedScrollView) inflate.findViewById(R.id.scrollView);
		// Every scroll change runs the brand exposure reporting through reportLogic.
		scrollView.setOnScrollChangeListener(scrollChangeListener);

		//单个商圈
		shopNameTxt = (TextView) inflate.findViewById(R.id.tv_shop_name);
		shopCountTxt = (TextView) inflate.findViewById(R.id.tv_shop_count);
		shopLay = (RelativeLayout) inflate.findViewById(R.id.shop_layout);
		v_divider_shop = inflate.findViewById(R.id.v_divider_shop);


		pinzhongGridView = (MeasureGridView) inflate.findViewById(R.id.gv_pinzhong);
		pinzhongGridView.setFocusable(false);
		pinzhongAdapter = new PingzhongAdapter(getActivity(), pinzhongList);
		pinzhongGridView.setAdapter(pinzhongAdapter);

		ivOne = (ImageView) inflate.findViewById(R.id.iv_one);
		mIvTest = (ImageView) inflate.findViewById(R.id.iv_test);
		mGallery = (GalleryView) inflate.findViewById(R.id.gallery);

		mTvSubCompName = (TextView) inflate.findViewById(R.id.tv_sub_comp_name);
		mIvVip = (ImageView) inflate.findViewById(R.id.iv_vip);
		mIvOkcompany = (ImageView) inflate.findViewById(R.id.iv_okcompany);
		mIvMarketLevel = (ImageView) inflate.findViewById(R.id.iv_market);
		mIvGrow = (ImageView) inflate.findViewById(R.id.iv_grow);
		mTvSubTitle = (TextView) inflate.findViewById(R.id.tv_sub_title);
		mIvLooknum = (ImageView) inflate.findViewById(R.id.iv_looknum);
		mTvLooknum = (TextView) inflate.findViewById(R.id.tv_looknum);

		mIvTopCollect = (ImageView) inflate.findViewById(R.id.iv_top_collect);
		mTvCollect = (TextView) inflate.findViewById(R.id.tv_collect);
		mTvCollectnum = (TextView) inflate.findViewById(R.id.tv_collectnum);
		mCollectTopLayout = (RelativeLayout) inflate.findViewById(R.id.collect_top_layout);
		mCollectButtomLayout = (RelativeLayout) inflate.findViewById(R.id.collect_layout);

		mIvTopZan = (ImageView) inflate.findViewById(R.id.iv_top_zan);
		mTvZan = (TextView) inflate.findViewById(R.id.tv_zan);
		mTvZannum = (TextView) inflate.findViewById(R.id.tv_zannum);
		mZanLayout = (RelativeLayout) inflate.findViewById(R.id.zan_layout);

		mIvTopChat = (ImageView) inflate.findViewById(R.id.iv_top_chat);
		mIvButtomCollect = (ImageView) inflate.findViewById(R.id.iv_collect);

		mIvRedIcon = (ImageView) inflate.findViewById(R.id.iv_red_icon);
		mChatOtherLayout = (RelativeLayout) inflate.findViewById(R.id.chat_other_layout);
		mTvChat = (TextView) inflate.findViewById(R.id.tv_chat);
		mWeichatLayout = (RelativeLayout) inflate.findViewById(R.id.weichat_layout);
		mButtomWeichatLayout = (RelativeLayout) inflate.findViewById(R.id.chat_layout);

		mBottomLayout = (LinearLayout) inflate.findViewById(R.id.bottom_layout);
		mTvCompContant = (TextView) inflate.findViewById(R.id.tv_comp_contant);
		mTvWeb = (TextView) inflate.findViewById(R.id.tv_web);
		mAddContantLayout = (LinearLayout) inflate.findViewById(R.id.add_contant_layout);
		mAddAddressLayout = (LinearLayout) inflate.findViewById(R.id.add_address_layout);
		mAllShoperLayout = (LinearLayout) inflate.findViewById(R.id.shoper_layout);
		mAllActionLayout = (LinearLayout) inflate.findViewById(R.id.action_layout);

		mTvMoreContant = (TextView) inflate.findViewById(R.id.tv_more_contant);
		mTvMoreAddress = (TextView) inflate.findViewById(R.id.tv_more_address);

		callNameLay = inflate.findViewById(R.id.call_name_layout);
		addressLay = inflate.findViewById(R.id.address_layout);

		callNameTxt = (TextView) inflate.findViewById(R.id.tv_call_name);
		otherCallNameTxt = (TextView) inflate.findViewById(R.id.tv_call_name2);
		addressTxt = (TextView) inflate.findViewById(R.id.tv_address);

		contentText = (TextView) inflate.findViewById(R.id.expandable_text);
		mBtnContent = (ImageButton) inflate.findViewById(R.id.expand_collapse);

		tvBrandMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toCompDetailsActivity("brand");
			}
		});

		tvMoreNewProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toCompDetailsActivity("newProduct");
			}
		});

		tvPinZhongMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toCompDetailsActivity("variety");
			}
		});

		// The contact row needs a logged-in user. selectContantPopWin stays null until the contact
		// reply builds it, and the catch turns a tap before that into the "无法加载" toast.
		callNameLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (needsLogin()) {
					return;
				}
				if (mContantList.size() != 0) {
					try {
						selectContantPopWin.show();
					} catch (Exception e) {
						StringUtil.showToast("无法加载,请刷新后查看");
					}
				} else {
					StringUtil.showToast("当前企业无联系人");
				}
			}
		});

		// Unlike the contact row, the address row needs no login. It uses the same catch for a tap
		// that comes before the address picker exists.
		addressLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAddressList.size() != 0) {
					try {
						selectAddressPopWin.show();
					} catch (Exception e) {
						StringUtil.showToast("无法加载,请刷新后查看");
					}
				} else {
					StringUtil.showToast("当前企业无地址");
				}
			}
		});
		// Toggles the company description. The icon shows the action the next tap will take.
		mBtnContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVisibleContent) {
					mBtnContent.setImageResource(R.drawable.details_btn_unfolded2x);
					contentText.setVisibility(View.GONE);
				} else {
					mBtnContent.setImageResource(R.drawable.details_btn_foldup2x);
					contentText.setVisibility(View.VISIBLE);
				}
				isVisibleContent = !isVisibleContent;
			}
		});

		// The bottom collect button uses the same inverted isMarks rule as the top one: true sends
		// a mark request, false sends an unmark.
		mCollectButtomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}
				if (!isMarks) {
					unmarkCompany();
				} else {
					markCompany();
				}

			}
		});

		mButtomWeichatLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
					IntentChatActivity();
				} else {
					StringUtil.showToast(Config.context.getString(R.string.no_bind_wl));
				}
			}
		});

		// Initial VIP flag taken from the logged-in user's own company info. companyInfoView or
		// initCompData later overwrite it from the company being shown.
		if (MyApp.getInstance().companyInfo == null
				|| !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
			mIsVip = true;
		} else {
			mIsVip = false;
		}

		mTvMoreContant.setOnClickListener(this);
		mTvMoreAddress.setOnClickListener(this);
		mZanLayout.setOnClickListener(this);
		mCollectTopLayout.setOnClickListener(this);

		mWeichatLayout.setOnClickListener(this);

		// Gallery positions are large looping indices, so position % imgList.size() picks the
		// image. With an activity image present, index 0 opens the activity. Example: four images
		// and position 40001 gives 1, which opens the image viewer at image 1; position 40000
		// gives 0, which opens the activity.
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (imgList.size() == 0) {
					return;
				}
				if (isAct) {
					if (position % imgList.size() == 0) {
						if (activityRow != null) {
							Config.toActDetailActivity(getActivity(), activityRow.getEvent_id());
						}
					} else {
						ImagesDialog.newInstance(mActivity, imgList, (position % imgList.size()), true).show(getChildFragmentManager(), "dialog");
					}
				} else {
					ImagesDialog.newInstance(mActivity, imgList, (position % imgList.size()), true).show(getChildFragmentManager(), "dialog");
				}

			}
		});
	}

	/**
	 * 收藏企业
	 */
	private void markCompany() {
		String url = WebService.markCompany(mCompId);
		mPresenter = new CommonPresenterImpl<>(markCompanyView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 取消收藏企业
	 */
	private void unmarkCompany() {
		String url = WebService.unmarkCompany(mCompId);
		mPresenter = new CommonPresenterImpl<>(unmarkCompanyView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 点赞
	 */
	private void likeCompany() {
		String url = WebService.likeCompany(mCompId);
		mPresenter = new CommonPresenterImpl<>(likeCompanyView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 取消点赞
	 */
	private void unlikeCompany() {
		String url = WebService.unlikeCompany(mCompId);
		mPresenter = new CommonPresenterImpl<>(unlikeCompanyView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Requests the market summary for this company. BACK_OBJECT with MarkDetailMainEntity.class
	 * makes marketDetailView receive a parsed entity instead of a raw string.
	 */
	private void initData() {
		String url = WebService.getStoneMarketInfoByCompanyId(mCompId);
		mPresenter = new CommonPresenterImpl<MarkDetailMainEntity>(marketDetailView, new MarkDetailMainEntity(),
				MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	/**
	 * Called once the activity request ends. When company info came in the arguments, it builds
	 * the VIP gallery and header here without any network call. Otherwise it fetches the company
	 * and companyInfoView runs the same steps.
	 */
	private void initCompData() {
		if (companyInfoEntity != null) {
			compName = companyInfoEntity.getCompany_name();
			if (companyInfoEntity != null
					&& StringUtil.nullToZero(companyInfoEntity.getCompany_level()).equals("0")) {
				mIsVip = false;
			} else {
				mIsVip = true;
				if (companyInfoEntity.getCompany_images() != null
						&& companyInfoEntity.getCompany_images().length != 0) {
					for (int i = 0; i < companyInfoEntity.getCompany_images().length; i++) {
						Images img = new Images();
						img.setImgURL("" + companyInfoEntity.getCompany_images()[i]);
						imgList.add(img);
						ImageView imgItem = new ImageView(mActivity);
					}
				}
			}
			if (imgList != null && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mGalleryAdapter = new MarkDetailGalleryAdapter(imgList, mActivity);
						mGallery.setAdapter(mGalleryAdapter);
						mGalleryAdapter.setData(imgList);
						mGallery.setSelection(imgList.size() * 9999);
					}
				});

			}
			setCompLayout();
		} else {
			String url = WebService.getCompanyInfo(mCompId);
			mPresenter = new CommonPresenterImpl<CompanyInfoEntity>(companyInfoView, new CompanyInfoEntity(),
					CompanyInfoEntity.class, MyApp.BACK_OBJECT);
			mPresenter.getUrlData(url);
		}
	}

	/**
	 * Reads the stored account. With no account it shows a login toast, opens NewLoginActivity and
	 * returns true, so every caller returns at once without acting.
	 */
	public boolean needsLogin() {
		userInfo = MyApp.getInstance().getSetting().readAccount();
		if (userInfo == null) {
			StringUtil.showToast(Config.context.getString(R.string.login_first));
			Intent intent =new Intent(mActivity,NewLoginActivity.class);
			mActivity.navigatorTo(NewLoginActivity.class,intent);
			return true;
		}
		return false;
	}

	/**
	 * Shared handler for the views that initView registers with this fragment as listener. Like
	 * and collect use the inverted flags: true sends like or mark, false sends unlike or unmark.
	 * The two "more" links open the details screen in "action" or "commercialTenant" mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.weichat_layout:
				if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
					IntentChatActivity();
				} else {
					StringUtil.showToast("该企业未绑定微聊");
				}
				break;
			case R.id.zan_layout:
				if (needsLogin()) {
					return;
				}
				if (!isZan) {
					unlikeCompany();
				} else {
					likeCompany();
				}
				break;
			case R.id.collect_top_layout:
				if (needsLogin()) {
					return;
				}
				if (!isMarks) {
					unmarkCompany();
				} else {
					markCompany();
				}
				break;
			case R.id.tv_more_contant:
				toCompDetailsActivity("action");
				break;
			case R.id.tv_more_address:
				toCompDetailsActivity("commercialTenant");
				break;
		}
	}

	/**
	 * Needs a NewCompDetailsActivity host and non-null arguments. The lists are allocated before
	 * initView, because the adapters receive them there. Views are bound before any request
	 * starts, and the requests run independently. The company header and gallery still come last,
	 * because initAct's callback is what calls initCompData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_comp_detail_mark, container, false);
		pageIndex = 1;
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mActivity = (NewCompDetailsActivity) getActivity();
		sdf = new SimpleDateFormat("yyyyMMdd");
		dao = new UserDao(mActivity);
		Bundle b = getArguments();
		mCompId = b.getString("compId");
		mMarkId = b.getString("markId");
		companyInfoEntity = (CompanyInfoEntity) b.getSerializable("companyInfo");
		marketLevel = b.getString("market_level");
		fb = MyApp.getInstance().getSetting().fb;
		mAddressList = new ArrayList<>();
		mContantList = new ArrayList<>();
		imgList = new ArrayList<>();
		newProductData = new ArrayList<>();
		initView();
		initActView();
		initData();
		initAct();
		initShoperData();
		initActionData();
		initStoneListData();
		getCompanyProductList();
		initNewProductData();
		initGroupComp();

		return inflate;
	}

	/**
	 * A count event shows the red dot for a non-zero count. Zero resets mCounts and uses
	 * INVISIBLE, so the dot keeps its layout space.
	 */
	public void onEventMainThread(EventMsg event) {
		switch (event.msg) {
			case Contents.EVENT_MSG_COUNT:
				Bundle mBundle = event.data;
				mCounts = mBundle.getInt("count");

				if (mCounts != 0 && mBundle.getInt("count") != 0) {
					mIvRedIcon.setVisibility(View.VISIBLE);
				} else {
					mCounts = 0;
					mIvRedIcon.setVisibility(View.INVISIBLE);
				}
				break;
		}

	}

	/**
	 * Builds the contact picker over the live mContantList, with this fragment as both call and
	 * chat provider. The item listener passed in does nothing; actions come back through
	 * intentCall and intentChat.
	 */
	private void initContantPopWin() {
		selectContantPopWin = new SelectLayoutPopWindow(mActivity, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		}, mContantList, this, this, "联系人");
		fillContact();
	}

	/**
	 * Builds the address picker over the live mAddressList, with this fragment as map provider, so
	 * picking an entry calls intentMap.
	 */
	private void initAddressPopWin() {
		selectAddressPopWin = new SelectLayoutPopWindow(mActivity, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		}, mAddressList, this, Config.context.getString(R.string.address));
		fillAddress();
	}

	/**
	 * First page of five market posts, sorted by the top flag and then by modified time, both
	 * descending.
	 */
	private void initActionData() {
		String url = WebService.getStoneMarketPostList("", mMarkId, sortName, sortOrder, 1, 5);
		mPresenter = new CommonPresenterImpl<>(actionListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Asks for 16 varieties on page 1. stoneListView shows at most six of them and uses the
	 * reply's total for the count.
	 */
	private void initStoneListData() {
		String url = WebService.getMarketStoneList(mMarkId, 1, 16);

		mPresenter = new CommonPresenterImpl<String>(stoneListView, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);

	}

	/**
	 * First page of five resident companies, sorted by level, modified time and growth, all
	 * descending.
	 */
	private void initShoperData() {
		String url = WebService.getStoneMarketCompanyList("", mMarkId, URLEncoder.encode(sort_name), URLEncoder.encode(sort_other),
				1, 5);
		mPresenter = new CommonPresenterImpl<String>(shoperListView, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);

	}

	/**
	 * Called from both the market summary and the stone list callbacks. Each call rebuilds the
	 * whole subtitle from the current fields and pushes the company and variety counts to the host
	 * activity's bottom bar when the fragment is still attached.
	 */
	private void refreshBottom() {
		mTvSubTitle.setText("占地规模：" + mAreaSizeUnit + ",  架子位：" + mMarkBoothNum + "个" + "\n入驻商家：" + mMarkCompNum
				+ "家   入驻品种：" + mMarkStoneNum + "种");
		if (getActivity() != null) {
			((NewCompDetailsActivity) getActivity()).notifyBottomChange(mMarkCompNum, mMarkStoneNum);
		}
	}

	private void getCompanyAddressListByComId() {
		String url = WebService.getCompanyAddressListByComId(mCompId);
		mPresenter = new CommonPresenterImpl<>(companyAddressView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void getCompanyBeReportedTimes() {
		String url = WebService.getCompanyBeReportedTimes(mCompId);
		mPresenter = new CommonPresenterImpl<>(reportedTimesView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void getCompanyContactListByComId() {
		String url = WebService.getCompanyContactListByComId(mCompId);
		mPresenter = new CommonPresenterImpl<>(companyContactView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Starts the address, contact and shop requests first; their callbacks build the main entries
	 * from companyInfoEntity when it is set. It then fills the header from the same entity:
	 * badges, counts, description, website, and the like and collect states. A like or mark flag
	 * of "0" means not yet done and sets isZan or isMarks to true.
	 */
	private void setCompLayout() {
		getCompanyAddressListByComId();
		getCompanyContactListByComId();
		getShopList();
		if (companyInfoEntity != null) {

			mTvSubCompName.setText(companyInfoEntity.getCompany_name());
			if (marketLevel != null) {
				Tools.setVipMarketImage(marketLevel, mIvMarketLevel);
			}
			Tools.setVipImage(companyInfoEntity.getCompany_level(), mIvVip);
			Tools.setGrowImage(companyInfoEntity.getCompany_growth_petals(), mIvGrow);
			if (companyInfoEntity.getCompany_licence_ok().equals("1")) {
				mIvOkcompany.setImageResource(R.drawable.icon_authenticate);
			} else {
				mIvOkcompany.setImageResource(R.drawable.icon_authenticate_def);
			}
			mTvZannum.setText(StringUtil.nullToZero(companyInfoEntity.getCompany_likes()));
			mTvLooknum.setText(Config.context.getString(R.string.browse) + " " + companyInfoEntity.getCompany_clicks());
			mTvCollectnum.setText(companyInfoEntity.getCompany_marks());
			if (StringUtil.isNotNull(companyInfoEntity.getCompany_description())) {
				contentText.setText(companyInfoEntity.getCompany_description());
			} else {
				contentText.setText("该企业暂未填写简介");
			}

			if (StringUtil.nullToZero(companyInfoEntity.getCompany_like()).equals("0")) {
				isZan = true;
				mIvTopZan.setImageResource(R.drawable.details_btn_zan_def);
			} else {
				isZan = false;
				mIvTopZan.setImageResource(R.drawable.details_btn_zan_sel);
			}

			if (StringUtil.nullToZero(companyInfoEntity.getCompany_mark()).equals("0")) {
				isMarks = true;
				mIvTopCollect.setImageResource(R.drawable.details_btn_collection_def);
				mIvButtomCollect.setImageResource(R.drawable.details_btn_big_collection_def);
			} else {
				isMarks = false;
				mIvTopCollect.setImageResource(R.drawable.details_btn_collection_sel);
				mIvButtomCollect.setImageResource(R.drawable.details_btn_bigl_collection_sel);
			}

			if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
				mChatOtherLayout.setEnabled(true);
			} else {
				mChatOtherLayout.setEnabled(false);
			}

			if (StringUtil.isNotNull(companyInfoEntity.getCompany_site())) {
				mTvWeb.setText(Html.fromHtml(companyInfoEntity.getCompany_site()));
				mTvWeb.setMovementMethod(LinkMovementMethod.getInstance());
				mTvWeb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isWebSite(companyInfoEntity.getCompany_site())) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(companyInfoEntity.getCompany_site());
							intent.setData(content_url);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse("http://" + companyInfoEntity.getCompany_site());
							intent.setData(content_url);
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Tries three coordinate pairs in order: company_latitude and longitude (set on the main
	 * address), then lat and lon, then latitude and longitude. The first pair whose latitude is
	 * non-null decides the result. A pair is treated as unmarked only when both values are below
	 * 0.1. Example: "24.5" and "0" opens the map, while "0" and "0" shows the toast.
	 */
	private void startActivityByAddress(String cityName, String areaName, CompanyAddressEntity entity, int _out) {
		Intent intent = new Intent(mActivity, CompAddressMapActivity.class);
		intent.putExtra("name", companyInfoEntity.getCompany_name());
		intent.putExtra("address", entity.getArea());
		intent.putExtra("phone", entity.getPhone());

		intent.putExtra("companyId", entity.getId());

		if (entity.getCompany_latitude() == null) {
			if (entity.getLat() == null) {
				if (entity.getLatitude() == null) {
					StringUtil.showToast("该企业未标注地图位置");
				} else {
					if ((Double.parseDouble(entity.getLatitude()) < 0.1) && Double.parseDouble(entity.getLongitude()) < 0.1) {
						StringUtil.showToast("该企业未标注地图位置");
					} else {
						intent.putExtra("myLatitude", entity.getLatitude());
						intent.putExtra("myLongitude", entity.getLongitude());
						mActivity.navigatorTo(CompAddressMapActivity.class, intent);
					}
				}
			} else {
				if (Double.parseDouble(entity.getLat()) < 0.1 && Double.parseDouble(entity.getLon()) < 0.1) {
					StringUtil.showToast("该企业未标注地图位置");
				} else {
					intent.putExtra("myLatitude", entity.getLat());
					intent.putExtra("myLongitude", entity.getLon());
					mActivity.navigatorTo(CompAddressMapActivity.class, intent);
				}
			}
		} else {
			if (Double.parseDouble(entity.getCompany_latitude()) < 0.1
					&& Double.parseDouble(entity.getCompany_longitude()) < 0.1) {
				StringUtil.showToast("该企业未标注地图位置");
			} else {
				intent.putExtra("myLatitude", entity.getCompany_latitude());
				intent.putExtra("myLongitude", entity.getCompany_longitude());
				mActivity.navigatorTo(CompAddressMapActivity.class, intent);
			}
		}
	}

	/**
	 * Rebuilds the post rows. Each row's tag stores its index, and the click handler uses it to
	 * look up the post id in the same list. Any exception goes to HsitException.
	 */
	@SuppressLint("InflateParams")
	private void initActionLayout(List<DemandInfoNewEntity> mTempList, int _count) {
		try {
			mAddContantLayout.removeAllViews();
			for (int i = 0; i < _count; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.mark_detail_action_layout, null);

				RelativeLayout actionLayout = (RelativeLayout) view.findViewById(R.id.action_layout);
				TextView tvContant = (TextView) view.findViewById(R.id.tv_contant);
				TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

				ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
				View line = view.findViewById(R.id.line);
				actionLayout.setTag(i);

				mAddContantLayout.addView(view);

				final List<DemandInfoNewEntity> entities = mTempList;

				DemandInfoNewEntity entity = mTempList.get(i);

				tvContant.setText(entity.getPost_content());
				Setting.loadImage1(getActivity(), "" + entity.getUser_image(), ivLogo);
				tvTime.setText(Config.formartData(entity.getPost_modified()));
				actionLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, NewDemandInfoDetailActivity.class);
						intent.putExtra("postId", entities.get((int) arg0.getTag()).getPost_id());
						intent.putExtra("title", Config.context.getString(R.string.action_detial));
						mActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
					}

				});

			}

		} catch (Exception e) {

			HsitException.getInstance().dealException(e);
		}

	}

	/**
	 * Rebuilds the resident company rows the same way: the tag index picks the company to open,
	 * and the market id is passed on as "inMarkId". The main business line appears only when the
	 * company has stones and a level other than "0". Example: stones A and B give "主营:  A  B  ".
	 */
	@SuppressLint("InflateParams")
	private void initShoperLayout(List<NewCompListEntity> mTempList, int _count) {
		try {
			mAddAddressLayout.removeAllViews();
			for (int i = 0; i < _count; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.mark_detail_shoper_layout, null);

				RelativeLayout companyLayout = (RelativeLayout) view.findViewById(R.id.company_layout);
				TextView tvCommpanyName = (TextView) view.findViewById(R.id.tv_commpany_name);
				TextView tvMainBussiness = (TextView) view.findViewById(R.id.tv_main_bussiness);
				ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_company);
				ImageView ivVip = (ImageView) view.findViewById(R.id.iv_vip);
				ImageView ivOkMark = (ImageView) view.findViewById(R.id.iv_okcompany);
				ImageView ivGroup = (ImageView) view.findViewById(R.id.iv_grow);
				companyLayout.setTag(i);

				mAddAddressLayout.addView(view);

				final List<NewCompListEntity> entities = mTempList;

				NewCompListEntity entity = mTempList.get(i);
				tvCommpanyName.setText(entity.getCompany_name());
				String vip = entity.getCompany_level();
				if (entity.getCompany_stones() != null && !"0".equals(vip)) {
					StringBuffer stoneBuff = new StringBuffer();
					for (int j = 0; j < entity.getCompany_stones().size(); j++) {
						String stone = entity.getCompany_stones().get(j);
						stoneBuff.append(stone + "  ");
					}
					tvMainBussiness.setText("主营:  " + stoneBuff.toString());
				} else {
					tvMainBussiness.setVisibility(View.GONE);
				}

				Tools.setVipImage(vip, ivVip);
				if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
					Tools.setGrowImage(entity.getCompany_growth_petals(), ivGroup);
				}

				if (entity.getCompany_licence_ok().equals("1")) {
					ivOkMark.setImageResource(R.drawable.icon_authenticate);
				} else {
					ivOkMark.setImageResource(R.drawable.icon_authenticate_def);
				}
				Setting.loadImage1(getActivity(), "" + entity.getCompany_image(), ivLogo);

				companyLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								NewCompDetailsActivity.class);
						intent.putExtra("inMarkId", mMarkId);
						intent.putExtra("compId", entities.get((int) arg0.getTag())
								.getCompany_id());

						intent.putExtra("compName", entities.get((int) arg0.getTag())
								.getCompany_name());
						if (!(mActivity instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						mActivity.navigatorTo(NewCompDetailsActivity.class, intent);
					}

				});

			}

		} catch (Exception e) {

			HsitException.getInstance().dealException(e);
		}

	}

	/**
	 * Opens the company details screen in the given display mode, passing this company's id and
	 * the host activity's compName.
	 */
	private void toCompDetailsActivity(String displayType) {
		Config.toCompDetailsActivityWithType(
				(NewCompDetailsActivity) getActivity(),
				displayType, mCompId,((NewCompDetailsActivity) getActivity()).compName);
	}

	private View callNameLay;
	private View addressLay;

	/**
	 * itemHeight is 200dp converted to pixels. oneScreenShowLines is the screen height divided by
	 * it, plus one. Example: 1920px screen at density 3 gives 600px items and 1920 / 600 + 1 = 4.
	 */
	private final int		itemHeight = DensityUtil.dip2px(MyApp.getInstance(), 200);//条目的高度
	private final int		oneScreenShowLines = (ScreenUtils.getScreenHeight(MyApp.getInstance()) / itemHeight) + 1;//一屏能显示几行商铺
	/**
	 * Holds every reporting subscription started by doReportLogic.
	 */
	private CompositeDisposable disposableGroup = new CompositeDisposable();

	/**
	 * Runs on Schedulers.single(), so it reads brandLists and calls the adapter off the main
	 * thread. The visible top offset becomes a starting index: visibleTop / itemHeight, times two.
	 * Example: visibleTop 1300 and itemHeight 600 give 2 * 2 = 4, and with oneScreenShowLines 4
	 * the loops cover indices 4 to 12. Indices at or past brandLists.size() are skipped.
	 */
	@SuppressLint("CheckResult")
	private void doReportLogic(final int viewHeight, final int visibleTop) {
		Disposable disposable = Flowable.just(1)
				.map(new Function<Integer,Object >(){

					@Override
					public Object apply(@NonNull Integer param) throws Exception {
						int itemLines = visibleTop / itemHeight * 2;

						System.out.println("report itemLines=" + itemLines + "  " +itemLines + (oneScreenShowLines*2));
						for (int i = itemLines; i <= itemLines + 2*oneScreenShowLines; i++) {
							if (i < brandLists.size()) {
								System.out.println("report Collect="+ i);
								brandAdapter.collect(i);
							}
						}
						// When isScrollUp is true, it reports from index 0 up to the start index.
						// Otherwise it reports the whole visible window, from the highest index
						// down to the start index.
						if(isScrollUp){
							for (int i = 0; i <= itemLines ; i++) {
								if (i < brandLists.size()) {
									brandAdapter.doReport(i);
									System.out.println("report UpReport="+ i);
								}
							}
						}else{
							for (int i = itemLines + 2*oneScreenShowLines; i >= itemLines; i--) {
								if (i < brandLists.size()) {
									brandAdapter.doReport(i);
									System.out.println("report DownReport="+ i);
								}
							}
						}
						return 1;
					}
				})
				.subscribeOn(Schedulers.single())
				.subscribe();
		disposableGroup.add(disposable);
	}

	/**
	 * Holds whether the page is at the very top. It is true when scrollY is 0 or less, and any
	 * positive offset sets it to false, whatever the scroll direction.
	 */
	private boolean isScrollUp;
	private NestedScrollView.OnScrollChangeListener scrollChangeListener=new NestedScrollView.OnScrollChangeListener() {
		@Override
		public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			if (scrollY > 0) {
				isScrollUp = false;
			} else {
				isScrollUp = true;
			}
			reportLogic(gvBrand);
		}
	};

	/**
	 * getLocalVisibleRect fills the rectangle of gvBrand that is currently on screen, and its top
	 * is how far into the grid the first visible pixel lies. Reporting runs only when the view and
	 * brand list are non-empty, and the method always returns false.
	 */
	private boolean reportLogic(View view) {
		if (view != null && brandLists != null && !brandLists.isEmpty()) {
			Rect localRect = new Rect();
			view.getLocalVisibleRect(localRect);
			doReportLogic(view.getHeight(), localRect.top);
		}
		return false;
	}
}
