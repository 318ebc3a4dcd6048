/*
 * Drives the home screen. A collapsing top bar holds search, city choice and an action popup.
 * Below it sits a RecyclerView whose header is the inflated main_top layout (carousel, two ad
 * grids, headlines, supply and demand rows) and whose items form a paged two-column product grid.
 * onActivityCreated wires the views in a fixed order, then initData and the other loaders send
 * requests through CommonPresenterImpl, each paired with one of the CommonView callbacks declared
 * first; these callbacks fill the shared lists and notify their adapters. Paging state (pageIndex,
 * mCurrentCounter, TOTAL_COUNTER) is advanced by the endless scroll listener and settled by the
 * product callbacks, while red dots come from comparing each item's modification stamp with read
 * times kept in the red_point_data preferences. EventBus messages and a five-second connectivity
 * thread update the location label, the red dots and the offline banner.
 */
package com.velvito.stonetmall.main.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.city.CityPickMainAct;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.act.SearchInfoMapActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.ImageProductAdapter2;
import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.AbsMainActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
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
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.iview.GridMainItemDecoration;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.adapter.MainBusinessAdapter;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.HeadLinesEntity;
import com.velvito.stonetmall.main.entity.HotSpotEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewUtils;
import com.velvito.stonetmall.utils.RecycleScrollUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;
import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Implements CityDatoTonUitls.GetCityMaps so that parserPlist can hand each parsed city map back
 * through getMap, together with the request code that was passed to it, letting one callback
 * continue several different city flows.
 */
public class MainFragment extends Fragment implements CityDatoTonUitls.GetCityMaps {
    /**
     * Written only by the app bar offset listener in initBg: true once the bar is fully collapsed,
     * false when it is fully expanded or first enters the middle range. Being public and static,
     * it holds one value for the whole process rather than one per fragment.
     */
    public static boolean isSrcoll;
    /**
     * Total row count from the most recent product page response, hot or ordinary. onLoadNextPage
     * compares mCurrentCounter against it to choose between loading another page and showing the
     * end footer; it starts at 0, so no further page is asked for before the first response
     * arrives.
     */
    private static int TOTAL_COUNTER;
    /**
     * Checked only in onPause, which clicks the player's start button when the player's
     * currentState equals 3.
     */
    public JCVideoPlayerStandard VideoPlaying;
    /**
     * HTTP client taken from the app-wide Setting; changeHead adds the URL-encoded SG-Api-UA
     * location header to this instance.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    /**
     * Callback for the coin mall URL request sent by getCatShopUrl. Any non-empty result opens
     * PointsHomeActivity through MainActivity.navigatorTo; the returned string itself is not put
     * into the intent. An empty result only shows a toast, and errors are ignored.
     */
    public CommonView coinMallView = new CommonView<String>() {

        @Override
        public void getDataList(String result) {
            if (StringUtil.isNotNull(result)) {
                Intent i = new Intent(getActivity(), PointsHomeActivity.class);
                mainActivity.navigatorTo(PointsHomeActivity.class, i);
            } else {
                StringUtil.showToast("积分商城无法开启,请稍后重试");
            }
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for getStoneHotSearchKeys. The comma-separated response is split into a list backed
     * by the split array, so it has a fixed size and adding to or removing from strList would
     * throw UnsupportedOperationException.
     */
    public CommonView hotSearchKeysView = new CommonView<String>() {

        @Override
        public void getDataList(String result) {
            List<String> strList = Arrays.asList(result.split(","));
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for pages of the hot product list, requested by getProductHotList when
     * checkBussiness is not 0. It follows the same steps as productListView but uses
     * isFirstHotProduct to decide whether to scroll to the first product.
     */
    public CommonView hotProductView = new CommonView<String>() {//商品

        @Override
        public void showError(Object obj) {
            // A failed later page is asked for again on the next scroll to the end.
            if (pageIndex > 1) pageIndex--;
            // The adapter is notified and the list scrolled to position 1, the first product after
            // the header at position 0. The footer is reset to Normal so that the endless listener
            // accepts the next scroll to the end.
            businessAdapter.notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(1);
            KLog.e("LZP", "热门错误" + obj.toString());
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }

        @Override
        public void getDataList(String result) {
            // Parses the JSON into a page holding rows and a total. The anonymous TypeToken
            // subclass keeps the full generic type, so Gson builds BrandEntity objects in the
            // nested list instead of plain maps.
            BasePageResponse<List<BrandEntity>> baseBean = GsonUtils.getMutileBean(result, new
                    TypeToken<BasePageResponse<List<BrandEntity>>>() {
                    }.getType());
            List<BrandEntity> productListInfo = baseBean.getRows();
            KLog.e("LZP", "热门商圈1" + productListInfo.size());
            // Rows are appended and never replace earlier pages. A fresh load relies on dataList
            // being cleared before page 1 is asked for, as initData does.
            dataList.addAll(productListInfo);
            KLog.e("LZP", "热门商圈2" + dataList.size());
            // The red-dot check runs only for the first page; later pages only extend the list.
            if (pageIndex == 1) {
                if (productListInfo.size() != 0) {
                    SharedPreferences sp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
                    // Day of the month, 1 to 31, compared with the day stored under
                    // brand_read_date. Because a posted event stores today's day, the new-brand
                    // event goes out at most once for a given day value.
                    int readCurrentTime = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    long brandReadTime = sp.getLong("brand_read_time", 0);
                    long readCurrentTimeSharePreferences = sp.getLong("brand_read_date", 0);
                    // Scans dataList and stops at the first product that passes both tests below.
                    for (int i = 0; i < dataList.size(); i++) {
                        BrandEntity brandEntity = dataList.get(i);
                        // The modification stamp has its spaces, dashes and colons removed and is
                        // read as a number, so a value shaped like YYYY-MM-DD hh:mm:ss becomes the
                        // 14-digit YYYYMMDDhhmmss, and later stamps give larger numbers. Any other
                        // character left over makes Long.parseLong throw NumberFormatException.
                        long brandModifyTime = Long.parseLong(brandEntity.getProduct_modified().trim().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                        // Both tests must hold: the product changed after the stored read time,
                        // and the stored day differs from today. For example, a stored day of 12
                        // and a current day of 12 mean no event, whatever the stamps say.
                        if (brandReadTime < brandModifyTime && readCurrentTime != readCurrentTimeSharePreferences) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong("brand_read_date", readCurrentTime);
                            // Stores today's day and the current time in the same digit-only
                            // 14-character form, so the next comparison against product stamps
                            // compares like with like.
                            editor.putLong("brand_read_time", Long.parseLong(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())));
                            editor.apply();
                            // Posts EVENT_NEW_BRAND_MSG on the default EventBus; the break keeps
                            // it to one event per response even when several products are newer.
                            EventBus.getDefault().post(new EventMsg(Contents.EVENT_NEW_BRAND_MSG));
                            break;
                        }
                    }
                }
            }

            KLog.e("LZP", "remen:" + baseBean.getTotal());
            // These two counters drive onLoadNextPage. Example: with a total of 40 and 15 rows per
            // page from the server, counts of 15 and 30 are both below 40, so pages 2 and 3 are
            // requested; after page 3 the count is 40 and the footer switches to TheEnd.
            TOTAL_COUNTER = baseBean.getTotal();
            mCurrentCounter = dataList.size();
            // Ends the loading animation that onActivityCreated starts just before initData.
            mainActivity.setIsLoadingAnim(false);
            // Adapter notification and scrolling are posted to the UI thread. The scroll to
            // position 1 happens only while isFirstHotProduct is still true, and onLoadNextPage
            // clears it before asking for any later page.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    businessAdapter.notifyDataSetChanged();
                    if (isFirstHotProduct) {
                        mRecyclerView.smoothScrollToPosition(1);
                    }
                }
            });

            // Returning the footer to Normal reopens the gate checked at the top of
            // onLoadNextPage, which ignores end-of-list callbacks while the footer shows Loading.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };
    /**
     * Callback for getStoneHotSupplyList. It replaces newSMList, shows the supply and demand red
     * dot when a post passes the same two tests used for brands, and rebuilds the rows with
     * initDemandLayout. Errors are ignored, which leaves the previous rows on screen.
     */
    public CommonView hotSupplyView = new CommonView<List<DemandInfoEntity>>() {

        @Override
        public void showError(Object obj) {

        }

        @Override
        public void getDataList(List<DemandInfoEntity> result) {
            newSMList.clear();
            newSMList.addAll(result);
            // Unlike the brand check, this path only reads the gq_read_time and gq_read_date keys
            // and writes nothing back.
            SharedPreferences sp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);

            int readCurrentTime = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            long gqReadTime = sp.getLong("gq_read_time", 0);
            long readCurrentTimeSharePreferences = sp.getLong("gq_read_date", 0);

            for (int i = 0; i < newSMList.size(); i++) {
                DemandInfoEntity demandInfoEntity = newSMList.get(i);
                // Same digit-only conversion as for products: YYYY-MM-DD hh:mm:ss becomes
                // YYYYMMDDhhmmss before it is compared with gq_read_time.
                long brandModifyTime = Long.parseLong(demandInfoEntity.getPostModified().trim().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                if (gqReadTime < brandModifyTime && readCurrentTime != readCurrentTimeSharePreferences) {

                    // Event 1037 in onEventMainThread hides this dot again.
                    redPointGQ.setVisibility(View.VISIBLE);
                    break;
                }
            }
            initDemandLayout();
        }
    };
    /**
     * Callback for getAppVisualConfig. A failed request puts home_bg in the top background; a
     * successful one is parsed, cached in Setting and applied by initTopButtom.
     */
    public CommonView appConfigView = new CommonView<String>() {

        @Override
        public void showError(Object obj) {
            // The bitmap goes to BitmapsUtil.ImageCropWithBottom with the screen width and 230 dp,
            // the same height that initView gives the top area.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bm,
                    Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230)));
        }

        @Override
        public void getDataList(String result) {

            Gson gson = new Gson();
            mConfigBean = gson.fromJson(result, ConfigEntity.class);
            // The raw JSON is cached so that setAppConfig can apply the same config from Setting
            // without waiting for this request.
            mSetting.setConfigData(result);
            initTopButtom();


        }
    };
    /**
     * Callback for the latest news request sent by initHangye; errors leave the headline rows as
     * they were.
     */
    public CommonView headLinesView = new CommonView<List<HeadLinesEntity>>() {

        @Override
        public void getDataList(List<HeadLinesEntity> resultT) {
            // Each load replaces the list, and setheadLinesView always renders its indices 0 to 4.
            headLinesList.clear();
            headLinesList.addAll(resultT);
            setheadLinesView();
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for initTuiJian. Only the first six ads are kept: nine ads give six items, four
     * give four. Each item keeps the product id and ad value as well as the company id, so a tap
     * on the varieties grid can choose between product and company details.
     */
    public CommonView newProductAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> result) {
            varietiesImgList.clear();
            int IMG_SIZE = 6;
            int REAL_SIZE = 0;

            if (result.size() <= IMG_SIZE) {
                REAL_SIZE = result.size();
            } else {
                REAL_SIZE = IMG_SIZE;
            }
            for (int i = 0; i < REAL_SIZE; i++) {
                Images img = new Images();
                img.setImgURL(result.get(i).getAdImage());
                img.setOtherInfo(result.get(i).getCompanyId());
                img.setProductId(result.get(i).getProduct_id());
                img.setAd_value(result.get(i).getAd_value());
                varietiesImgList.add(img);
            }
            // varietiesImgAdapter was built over varietiesImgList in initListAndGrid, so notifying
            // it redraws the grid from the list just filled.
            varietiesImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for initPinP. Like newProductAdView it keeps at most six ads, but it stores only
     * the image and the company id, because a tap on the brand grid always opens company details.
     */
    public CommonView companyAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> result) {
            brandImgList.clear();
            int IMG_SIZE = 6;
            int REAL_SIZE = 0;
            if (result.size() <= IMG_SIZE) {
                REAL_SIZE = result.size();
            } else {
                REAL_SIZE = IMG_SIZE;
            }
            for (int i = 0; i < REAL_SIZE; i++) {
                Images img = new Images();
                img.setImgURL(result.get(i).getAdImage());
                img.setOtherInfo(result.get(i).getCompanyId());
                brandImgList.add(img);
            }
            brandImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object obj) {
            // The error object's text is shown as a toast.
            StringUtil.showToast(obj.toString());
        }
    };
    /**
     * Callback for initSearchMapButton. When ctrl_show_map_search is "1", the third top entry gets
     * the map-search icon and label and its new-badge is hidden; any other value leaves the entry
     * as inflated.
     */
    public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {

        @Override
        public void getDataList(CtrlInfoEntity resultT) {
            View imageView = getView().findViewById(R.id.imageView3);
            TextView tv_main_top = (TextView) getView().findViewById(R.id.tv3);
            ImageView iv_new3 = (ImageView) getView().findViewById(R.id.iv_new3);
            if (resultT.getCtrl_show_map_search().equals("1")) {
                imageView.setBackgroundResource(R.mipmap.icon_searchmap);
                tv_main_top.setText("地图搜索");
                iv_new3.setVisibility(View.GONE);
            }

        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for initUgg. Unlike the two ad grids there is no cap: every ad becomes a carousel
     * item carrying its image and company id.
     */
    public CommonView coverRollAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> result) {
            GrallyImgImgList.clear();

            for (int i = 0; i < result.size(); i++) {
                Images img = new Images();
                img.setImgURL(result.get(i).getAdImage());
                img.setOtherInfo(result.get(i).getCompanyId());
                GrallyImgImgList.add(img);
            }
            KLog.e("LZP", "GrallyImgImgList" + GrallyImgImgList.size());
            // GrallyImgAdapter backs the gallery set up in initGallery, so this redraws the
            // carousel.
            GrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }
    };
    /**
     * Callback for getStoneNewSupplyList, which initData calls. It follows the same steps as
     * hotSupplyView, replacing newSMList and possibly showing the red dot, and it also shows
     * errors as a toast.
     */
    public CommonView newSupplyView = new CommonView<ArrayList<DemandInfoEntity>>() {
        //供需信息
        @Override
        public void getDataList(ArrayList<DemandInfoEntity> result) {
            newSMList.clear();
            newSMList.addAll(result);
            SharedPreferences sp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
            int readCurrentTime = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            long gqReadTime = sp.getLong("gq_read_time", 0);
            long readCurrentTimeSharePreferences = sp.getLong("gq_read_date", 0);
            for (int i = 0; i < newSMList.size(); i++) {
                DemandInfoEntity demandInfoEntity = newSMList.get(i);
                long brandModifyTime = Long.parseLong(demandInfoEntity.getPostModified().trim().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                if (gqReadTime < brandModifyTime && readCurrentTime != readCurrentTimeSharePreferences) {
                    redPointGQ.setVisibility(View.VISIBLE);
                    break;
                }
            }
            initDemandLayout();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }

    };
    /**
     * Callback for the latest hotspot request in initData; it appends the response to
     * mHotSpotEntity.
     */
    public CommonView hotSpotView = new CommonView<ArrayList<HotSpotEntity>>() {

        @Override
        public void getDataList(ArrayList<HotSpotEntity> result) {
            mHotSpotEntity.addAll(result);
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for doneMissionAddPost. The result string is shown as the number in the share
     * popup, which is centred in the window with mTvLocation as the anchor view. data is the
     * Bundle last delivered by event 1039.
     */
    public CommonView missionView = new CommonView<String>() {

        @Override
        public void getDataList(String result) {
            showPopupWindow(mTvLocation, data, result);
        }

        @Override
        public void showError(Object obj) {

        }
    };
    /**
     * Callback for getProductList, the default product grid. Each page is appended to dataList,
     * the first page drives the new-brand event, and the counters and footer are updated for the
     * endless listener.
     */
    public CommonView productListView = new CommonView<String>() {

        @Override
        public void getDataList(String result) {
            BasePageResponse<List<BrandEntity>> baseBean = GsonUtils.getMutileBean(result, new
                    TypeToken<BasePageResponse<List<BrandEntity>>>() {
                    }.getType());
            List<BrandEntity> productListInfo = baseBean.getRows();
            dataList.addAll(productListInfo);
            if (pageIndex == 1) {
                if (productListInfo.size() != 0) {
                    SharedPreferences sp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
                    int readCurrentTime = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    long brandReadTime = sp.getLong("brand_read_time", 0);
                    long readCurrentTimeSharePreferences = sp.getLong("brand_read_date", 0);
                    for (int i = 0; i < dataList.size(); i++) {
                        BrandEntity brandEntity = dataList.get(i);
                        long brandModifyTime = Long.parseLong(brandEntity.getProduct_modified().trim().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                        if (brandReadTime < brandModifyTime && readCurrentTime != readCurrentTimeSharePreferences) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong("brand_read_date", readCurrentTime);
                            editor.putLong("brand_read_time", Long.parseLong(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())));
                            editor.apply();
                            EventBus.getDefault().post(new EventMsg(Contents.EVENT_NEW_BRAND_MSG));
                            break;
                        }
                    }
                }
            }

            TOTAL_COUNTER = baseBean.getTotal();
            mCurrentCounter = dataList.size();
            mainActivity.setIsLoadingAnim(false);
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    businessAdapter.notifyDataSetChanged();
                    // isFirstProduct is cleared by onLoadNextPage before each later page, so a
                    // later page never triggers the scroll to the first product.
                    if (isFirstProduct) {
                        mRecyclerView.smoothScrollToPosition(1);
                    }
                }
            });

            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
            // A failed later page is asked for again on the next scroll to the end.
            if (pageIndex > 1) pageIndex--;
            // A failure also ends the loading animation, so the screen does not stay in its
            // loading state after a failed first page.
            mainActivity.setIsLoadingAnim(false);
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };
    /**
     * Built once in topRightListener. The two nav buttons and the handler in searchListner switch
     * it between shown and dismissed.
     */
    private PopupWindow popupAccountView;
    // 首页商品列表的数据源
    private List<BrandEntity> dataList;
    /**
     * One-based page number sent to both product endpoints. onLoadNextPage raises it before
     * requesting, a failed later page or missing network lowers it again, and initData resets it
     * to 1.
     */
    private int pageIndex = 1;
    private String sort_other = "DESC";// 排序(desc:降序;asc:升序)
    private String sort_name = "product_modified";// 排序字段
    private View view;
    /**
     * Cleared by onLoadNextPage before an ordinary page; gates the scroll in productListView.
     */
    private boolean isFirstProduct;
    /**
     * Cleared by onLoadNextPage before a hot page; gates the scroll in hotProductView.
     */
    private boolean isFirstHotProduct;
    private boolean isLoading;
    private int lastVisibleItem;
    private RecyclerView mRecyclerView;
    private View layoutTop;
    /**
     * Header grid showing the company ads from companyAdView.
     */
    private GridView brandGridView;
    /**
     * Header grid showing the product ads from newProductAdView.
     */
    private GridView varietiesGridView;

    /**
     * Carousel adapter; initListAndGrid sizes its images at the display width and one third of it
     * in height.
     */
    private ImageAdapter GrallyImgAdapter;

    private ImageProductAdapter2 brandImgAdapter;
    private ImageTextProductAdapter varietiesImgAdapter;
    /**
     * These lists are handed to their adapters in initListAndGrid and filled in place by the
     * callbacks, never reassigned, so notifyDataSetChanged always sees the latest contents.
     */
    private List<Images> brandImgList;
    private List<Images> varietiesImgList;
    private List<Images> GrallyImgImgList;

    /**
     * Hotspot entries appended by hotSpotView; mHotSpotListener works from the entity stored on
     * the tapped view's tag instead.
     */
    private ArrayList<HotSpotEntity> mHotSpotEntity;
    private int HOTSPOT_INDEX;

    /**
     * Headline entries; headLinesIntent reads this list by row index when a row is tapped.
     */
    private List<HeadLinesEntity> headLinesList;

    /**
     * Used to read the display width for the carousel image size and the header logo padding.
     */
    private WindowManager wm;
    /**
     * Set in onActivityCreated and again in searchListner; every screen change in this fragment
     * goes through its navigatorTo, except the offline banner's startActivity.
     */
    private MainActivity mainActivity;
    /**
     * Shared LocationService from Setting; its getCountryName supplies the located city name shown
     * in mTvLocation.
     */
    private LocationService locationSvc;
    private TextView mTvLocation;
    private RelativeLayout mCityLayout;// 切换城市
    private ImageView mMainNavImg;
    private TextView mMainNavTxt;
    private LinearLayout mMainNavTxtLayout;
    private ImageButton mMainNavRightBtn;
    private LinearLayout mAllSearchLayout; // 点击搜索
    private String urlNSD;

    private ImageButton mMainNavRightBtn1;

    private CircleImageView headLineIcon;
    private TextView headLineTime, headLinesTitle, headLinessubtitle, headLinesTitle1, headLinessubtitle1, headLinesTitle2, headLinessubtitle2,
            headLinesTitle3, headLinessubtitle3, headLinesTitle4, headLinessubtitle4;
    private View oneHeadlines, twoHeadlines, threeHeadlines, fourHeadlines, fiveHeadlines;
    /**
     * Image loader from Setting, assigned in initHangYeTrends and used by initTopButtom, which
     * therefore has to run after it.
     */
    private FinalBitmap fb;
    private TextView titleVideoTxt;
    private TextView contantVideoTxt;
    private JCVideoPlayerStandard jCVideoPlayer;
    private View videoLayout;
    private TextView mTvSelectMessage;// 搜索框提示文字
    private LinearLayout mTopLayout;
    private RelativeLayout mTitleLay;
    private View mSearchLayout;// 搜索可点击
    private LinearLayout mJfshopLayout;// 积分商城
    private LinearLayout mDemandLayout;// 找供求
    private LinearLayout mProductLayout;// 找商品
    private LinearLayout mGalleryLayout;
    private ImageView mIvGallery;
    private ImageView selectlineImg;
    private ImageView demandRightBt;
    private ImageView mIvTopImage0, mIvTopImage1, mIvTopImage2, mIvTopImage3, mIvToTop;
    private TextView mTvTopText0, mTvTopText1, mTvTopText2, mTvTopText3;
    /**
     * App Setting; among other values it holds the cached config JSON read by setAppConfig.
     */
    private Setting mSetting;
    /**
     * Parsed app config, set by setAppConfig from the cache and by appConfigView from the server.
     */
    private ConfigEntity mConfigBean;
    private List<DemandInfoEntity> newSMList;// 供求信息

    /**
     * Container for the supply and demand rows; initDemandLayout empties and refills it on each
     * call.
     */
    private LinearLayout layoutNewDemand;

    /**
     * Offline banner, shown by the first check in initNotNetworkLayout and afterwards by mHandler
     * messages.
     */
    private LinearLayout llNotNetwork;
    /**
     * Polling thread, started once per view creation in initNotNetworkLayout.
     */
    private Thread networkThread;

    private ImageView mIvTitle, mImageView;
    /**
     * Last presenter created. Each loader replaces it, so after initData only the final presenter
     * remains referenced by this field.
     */
    private UrlPresenter mPresenter;

    /**
     * Created with the no-argument Handler constructor when the fragment is constructed, so it is
     * bound to that thread's Looper; messages from the polling thread toggle the offline banner
     * there. Unknown codes fall to the default branch and change nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_AVAIABLE:
                    llNotNetwork.setVisibility(View.GONE);
                    break;

                case NETWORK_DIS_AVAIABLE:
                    llNotNetwork.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Message codes that the polling thread sends to mHandler.
     */
    private static final int NETWORK_AVAIABLE = 1;
    private static final int NETWORK_DIS_AVAIABLE = 2;

    /**
     * Set by event 1039 and read by missionView, which passes it to share; the WeChat path reads
     * its "title" and "context" entries.
     */
    private Bundle data;

    /**
     * Static, so one adapter exists per process; each initBusiness call replaces it with a new one
     * built over the fresh dataList.
     */
    public static MainBusinessAdapter businessAdapter;
    /**
     * Passed to RecyclerViewStateUtils when the footer state changes; the page size asked of the
     * server is not set here.
     */
    private static final int REQUEST_COUNT = 15;

    /**
     * Number of products currently in dataList, refreshed after each page response.
     */
    private int mCurrentCounter = 0;
    private Toolbar toolbar;
    private TextView redPointGQ;
    private TextView redPointSQ;
    private FrameLayout topAllLayout;
    /**
     * Set in onActivityCreated.
     */
    private SimpleDateFormat sdf;
    /**
     * Chooses the endpoint for further pages: 0 means getProductList and any other value
     * getProductHotList. initData sets it back to 0.
     */
    private int checkBussiness = 0;

    /**
     * Called by the scroll listener when the list reaches its end; it loads the next page of
     * whichever product list is active or marks the end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already showing Loading means a request is in flight, so repeated
            // end-of-list callbacks do not start duplicate page loads.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // More rows exist on the server: 30 shown out of 40 asks for another page, while 40
            // out of 40 goes to the else branch and shows TheEnd.
            if (mCurrentCounter < TOTAL_COUNTER) {

                // loading more
                RecyclerViewStateUtils.setFooterViewState(mainActivity, mRecyclerView, REQUEST_COUNT,
                        LoadingFooter.State.Loading, null);
                // Raised before the request so that the URL carries the new page; the error
                // handlers undo it.
                pageIndex++;
                if (checkBussiness == 0) {
                    isFirstProduct = false;
                    getProductList();
                } else {
                    isFirstHotProduct = false;
                    getProductHotList();
                }

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(mainActivity, mRecyclerView, REQUEST_COUNT,
                        LoadingFooter.State.TheEnd, null);
            }

        }
    };


    /**
     * Dispatches on the HotSpotEntity stored as the tapped view's tag, so that tag must hold one
     * or the cast fails. For every type a non-empty URL opens the web page first; otherwise each
     * type has its own target.
     */
    private View.OnClickListener mHotSpotListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final HotSpotEntity mHotSpotEntity = (HotSpotEntity) v.getTag();
            // supply and demand differ only in the title extra given to
            // NewDemandInfoDetailActivity.
            if ("supply".equals(mHotSpotEntity.getType())) {
                if (!TextUtils.isEmpty(mHotSpotEntity.getUrl())) {
                    // 跳转到网页
                    Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
                    intent.putExtra("title", mHotSpotEntity.getTitle().trim());
                    intent.putExtra("URL", mHotSpotEntity.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, intent);
                } else {
                    // 跳转到供求信息详情
                    Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", mHotSpotEntity.getId());
                    intent.putExtra("title", "供货信息");
                    mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }

            }

            if ("demand".equals(mHotSpotEntity.getType())) {
                if (!TextUtils.isEmpty(mHotSpotEntity.getUrl())) {
                    // 跳转到网页
                    Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
                    intent.putExtra("title", mHotSpotEntity.getTitle().trim());
                    intent.putExtra("URL", mHotSpotEntity.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, intent);
                } else {
                    // 跳转到求购信息详情
                    Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", mHotSpotEntity.getId());
                    intent.putExtra("title", "求购信息");
                    mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }

            }

            if ("newCert".equals(mHotSpotEntity.getType())) {
                if (!TextUtils.isEmpty(mHotSpotEntity.getUrl())) {
                    // 跳转到网页
                    Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
                    intent.putExtra("title", mHotSpotEntity.getTitle().trim());
                    intent.putExtra("URL", mHotSpotEntity.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, intent);
                } else {
                    // Without a URL, a newCert entry with an empty title does nothing; otherwise
                    // it opens company details with the entry's id.
                    if (TextUtils.isEmpty(mHotSpotEntity.getTitle())) {
                        return;
                    } else {
                        // 跳转到公司详情
                        Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                        intent.putExtra("compId", mHotSpotEntity.getId());
                        if (!(mainActivity instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                }

            }

            // A custom entry acts only when it has a URL; without one the tap is ignored.
            if ("custom".equals(mHotSpotEntity.getType())) {
                if (!TextUtils.isEmpty(mHotSpotEntity.getUrl())) {
                    // 跳转到网页
                    Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
                    intent.putExtra("title", mHotSpotEntity.getTitle().trim());
                    intent.putExtra("URL", mHotSpotEntity.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, intent);
                }

            }

        }
    };

    /**
     * Ties the search row to the AppBarLayout offset. It toggles the location label and the top
     * select row when the bar reaches the collapsed or middle state, and on every offset change it
     * moves and scales the search row between its expanded and collapsed positions.
     */
    private void initBg() {
        final View topSelectLayout = getView().findViewById(R.id.top_select_layout);

        AppBarLayout appBarLayout = getView().findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // An offset of 0 means fully expanded. This branch leaves state untouched, so the
                // next middle or collapsed offset is compared against the last stored state.
                if (verticalOffset == 0) {
                    isSrcoll = false;
                    mTvLocation.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {


                        topSelectLayout.setVisibility(View.GONE);
                        mTvLocation.setVisibility(View.GONE);
                        KLog.e("LZP", "完全折叠");

                        isSrcoll = true;
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    } else {
                        isSrcoll = true;
                    }
                } else {
                    // Any offset strictly between the two ends; visibility changes only on
                    // entering this state.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {


                        topSelectLayout.setVisibility(View.VISIBLE);
                        mTvLocation.setVisibility(View.GONE);
                        KLog.e("LZP", "未折叠");


                        isSrcoll = false;
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;

                    }
                }


                KLog.e("LZP", "verticalOffset" + verticalOffset + ":::::" + appBarLayout.getTotalScrollRange());

                // 展开时为1，完全折叠时为0
                float ratio = (verticalOffset + (float) appBarLayout.getTotalScrollRange()) / (float) (appBarLayout.getTotalScrollRange());

                // With the ratio computed above, a range of 400 and an offset of -100 give (-100 +
                // 400) / 400 = 0.75, and an offset of -400 gives 0.
                float mTitleHeight = mAllSearchLayout.getHeight();
                float mSearchHeight = toolbar.getHeight();

                // topOffset centres the search row vertically in the toolbar. The target offset
                // slides from there at ratio 0 to a full toolbar height at ratio 1. Example: a
                // toolbar of 56, a search row of 40 and a ratio of 0.75 give 8 + (56 - 8) x 0.75 =
                // 44.
                float topOffset = (mSearchHeight - mTitleHeight) / 2f;
                float bottomOffset = mSearchHeight;
                float offset = topOffset + (bottomOffset - topOffset) * ratio;
                // offsetTopAndBottom moves the view by a delta, so the current top is subtracted
                // to land on the target. verticalOffset is zero or negative, so subtracting it
                // adds back the distance the bar has scrolled.
                mAllSearchLayout.offsetTopAndBottom(
                        (int) (offset - mAllSearchLayout.getTop()) - verticalOffset);


                // Scale runs from 0.8 when collapsed to 1.0 when expanded; a ratio of 0.75 gives
                // 0.95.
                mAllSearchLayout.setScaleY(0.8f + ratio * 0.2f);
                mAllSearchLayout.setScaleX(0.8f + ratio * 0.2f);
            }
        });
    }

    /**
     * States tracked by the offset listener; only COLLAPSED and INTERNEDIATE are assigned in this
     * file.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Starts as null, so the first collapsed or middle offset always applies its visibility
     * changes.
     */
    private CollapsingToolbarLayoutState state;

    /**
     * Reloads every section. Each request runs on its own and reports to its own callback. The
     * product state is reset last, so page 1 is appended to an emptied list and the ordinary list
     * becomes the active one. Called from onActivityCreated, from the city switch prompt and from
     * the popup's fifth entry.
     */
    private void initData() {

        String ulr = WebService.getLatestHotspotList();

        getStoneNewSupplyList();

        // Each loader builds its presenter the same way: the callback view, an empty result
        // container, the element class and one of the MyApp BACK_ constants.
        mPresenter = new CommonPresenterImpl<>(hotSpotView, new ArrayList<HotSpotEntity>(), HotSpotEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(ulr);
        initPinP();
        initTuiJian();
        initHangye();
        initUgg();
        checkBussiness = 0;
        dataList.clear();
        businessAdapter.notifyDataSetChanged();
        pageIndex = 1;
        getProductList();
    }

    /**
     * Requests company ads for the brand grid; companyAdView handles the reply.
     */
    private void initPinP() {
        String url2 = WebService.getCompanyShowAdList();
        mPresenter = new CommonPresenterImpl<>(companyAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url2);
    }

    /**
     * Requests new product ads for the varieties grid; newProductAdView handles the reply.
     */
    private void initTuiJian() {
        String url = WebService.getNewProductAdList();
        mPresenter = new CommonPresenterImpl<>(newProductAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests the latest news for the five headline rows; headLinesView handles the reply.
     */
    private void initHangye() {
        String hyUrl = WebService.getLatestNewsList();

        mPresenter = new CommonPresenterImpl<>(headLinesView, new ArrayList<HeadLinesEntity>(), HeadLinesEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(hyUrl);
    }

    /**
     * Requests the carousel ads; coverRollAdView handles the reply. Event 1034 also calls this
     * after a city change.
     */
    private void initUgg() {
        String url1 = WebService.getCoverRollAdList();
        mPresenter = new CommonPresenterImpl<>(coverRollAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);//轮播
        mPresenter.getUrlData(url1);
    }

    /**
     * Looks up the five headline rows inside layoutTop, so it has to run after initBusiness
     * inflates that layout. It also takes fb from Setting, which initTopButtom uses later.
     */
    private void initHangYeTrends() {
        fb = MyApp.getInstance().getSetting().fb;
        headLinesTitle = (TextView) layoutTop.findViewById(R.id.tv_headlines_title);
        headLinessubtitle = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle);
        headLineTime = (TextView) layoutTop.findViewById(R.id.tv_headlines_time);
        headLineIcon = (CircleImageView) layoutTop.findViewById(R.id.iv_headlines);
        headLinesTitle1 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title1);
        headLinessubtitle1 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle1);
        headLinesTitle2 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title2);
        headLinessubtitle2 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle2);
        headLinesTitle3 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title3);
        headLinessubtitle3 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle3);
        headLinesTitle4 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title4);
        headLinessubtitle4 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle4);
        oneHeadlines = layoutTop.findViewById(R.id.one_headlines_layout);
        twoHeadlines = layoutTop.findViewById(R.id.two_headlines_layout);
        threeHeadlines = layoutTop.findViewById(R.id.three_headlines_layout);
        fourHeadlines = layoutTop.findViewById(R.id.four_headlines_layout);
        fiveHeadlines = layoutTop.findViewById(R.id.five_headlines_layout);

        // The more link and the right arrow get empty handlers, so taps on them do nothing.
        layoutTop.findViewById(R.id.headlines_more).setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {
                                                                           }
                                                                       }
        );
        layoutTop.findViewById(R.id.headlinesRightImg).setOnClickListener(new View.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(View v) {
                                                                              }
                                                                          }
        );
    }

    /**
     * 行业动态列表显示
     */
    private void setheadLinesView() {
        // Only indices 0 to 4 have rows. Entries past the fifth are ignored, and with fewer than
        // five, the rows without data keep the text and click handler they had.
        for (int i = 0; i < headLinesList.size(); i++) {
            HeadLinesEntity entity = headLinesList.get(i);
            switch (i) {
                case 0:
                    headLinesTitle.setText(entity.getPostTitle().trim());
                    headLinessubtitle.setText(entity.getPostContent());
                    // The stamp is cut to its first ten characters, so YYYY-MM-DD hh:mm:ss shows
                    // as YYYY-MM-DD; shorter values are shown whole. Only the first row shows a
                    // date and an image.
                    if (entity.getPostModified().length() > 10) {
                        headLineTime.setText(entity.getPostModified().substring(0, 10));
                    } else {
                        headLineTime.setText(entity.getPostModified());
                    }
                    // The empty-string prefix turns a null image path into the text "null" instead
                    // of passing null on.
                    Setting.loadImage(getActivity(), "" + entity.getPostImge(), headLineIcon);
                    // Handlers capture the row index, not the entity, so a tap reads whatever
                    // headLinesList holds at that index at the time of the tap.
                    oneHeadlines.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headLinesIntent(0);
                        }
                    });
                    break;
                case 1:
                    headLinesTitle1.setText(entity.getPostTitle().trim());
                    headLinessubtitle1.setText(entity.getPostContent());
                    twoHeadlines.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headLinesIntent(1);
                        }
                    });
                    break;
                case 2:
                    headLinesTitle2.setText(entity.getPostTitle().trim());
                    headLinessubtitle2.setText(entity.getPostContent());
                    threeHeadlines.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headLinesIntent(2);
                        }
                    });
                    break;
                case 3:
                    headLinesTitle3.setText(entity.getPostTitle().trim());
                    headLinessubtitle3.setText(entity.getPostContent());
                    fourHeadlines.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headLinesIntent(3);
                        }
                    });
                    break;
                case 4:
                    headLinesTitle4.setText(entity.getPostTitle().trim());
                    headLinessubtitle4.setText(entity.getPostContent());
                    fiveHeadlines.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headLinesIntent(4);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 行业动态跳转：有链接时打开网页，否则打开详情
     */
    private void headLinesIntent(int index) {
        if (headLinesList == null) {
            return;
        }
        // An index past the end of the list, or a getter that throws, ends in the catch and a
        // toast rather than a crash.
        try {
            // A non-blank post_url is opened in webViewActivity with type 1; otherwise
            // IndustryTrendsActivity receives the post id.
            if (headLinesList.get(index).getPost_url() != null
                    && StringUtil.isNotNull(headLinesList.get(index).getPost_url())) {
                Intent intent = new Intent(getActivity(), webViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("post_url", headLinesList.get(index).getPost_url());
                mainActivity.navigatorTo(webViewActivity.class, intent);
            } else {
                Intent intent = new Intent(getActivity(), IndustryTrendsActivity.class);
                intent.putExtra("postId", headLinesList.get(index).getPostId());
                mainActivity.navigatorTo(IndustryTrendsActivity.class, intent);
            }
        } catch (Exception e) {
            StringUtil.showToast("无法查看当前行业动态");
        }
    }

    /**
     * Section headers: brand and varieties open MainProductMoreActivity with their title string as
     * the name extra, and the headlines header gets a listener that does nothing.
     */
    private void linerLayoutLister() {
        RelativeLayout semversBrandLayout = (RelativeLayout) layoutTop.findViewById(R.id.main_top_brand_layout);
        RelativeLayout semversVarietiesLayout = (RelativeLayout) layoutTop.findViewById(R.id.main_top_varieties_layout);
        LinearLayout hangYeTrendsLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_headlines_layout);// 行业动态

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_top_brand_layout:
                        Intent intent = new Intent(getActivity(), MainProductMoreActivity.class);
                        intent.putExtra("name", getString(R.string.recommend_brand));
                        mainActivity.navigatorTo(MainProductMoreActivity.class, intent);
                        break;

                    case R.id.main_top_varieties_layout:
                        Intent intent2 = new Intent(getActivity(), MainProductMoreActivity.class);
                        intent2.putExtra("name", getString(R.string.recommend_variety));
                        mainActivity.navigatorTo(MainProductMoreActivity.class, intent2);
                        break;
                    case R.id.main_top_headlines_layout:
                        break;

                    default:
                        break;
                }

            }
        };
        semversBrandLayout.setOnClickListener(clickListener);
        semversVarietiesLayout.setOnClickListener(clickListener);
        hangYeTrendsLayout.setOnClickListener(clickListener);
    }

    private void setOnBusinessItemClickListener() {
        businessAdapter.setOnBusinessItemClickListener(new MainBusinessAdapter.onBusinessItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                // Adapter positions count the header view as 0, so product n sits at position n +
                // 1: position 3 maps to dataList index 2. A tap at position 0 or on an empty list
                // is ignored.
                if (dataList.size() == 0 || position < 1) {
                    return;
                }
                intent.putExtra("proId", dataList.get(position - 1).getProduct_id());
                intent.putExtra("proName", dataList.get(position - 1).getProduct_title());
                mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    /**
     * Wires the two ad grids. The brand grid always opens company details; the varieties grid
     * opens product details when the ad names a product and company details otherwise.
     */
    private void listAndGridListener() {
        brandGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Ignores positions outside brandImgList.
                if (position < 0 || position >= brandImgList.size())
                    return;

                Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                intent.putExtra("compId", brandImgList.get(position).getOtherInfo());
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
        varietiesGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String proId = varietiesImgList.get(position).getProductId();
                if (position < 0 || position >= varietiesImgList.size())
                    return;
                // newProductAdView copied the product id into each item; an empty one falls back
                // to the company id in OtherInfo.
                if (StringUtil.isNull(proId)) {
                    Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                    intent.putExtra("compId", varietiesImgList.get(position).getOtherInfo());
                    mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                    intent.putExtra("proId", proId);
                    mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                }

            }
        });

    }

    // 搜索跳转
    private void searchListner() {
        // mainActivity was already set in onActivityCreated; this assigns the same cast activity
        // again.
        mainActivity = (MainActivity) getActivity();

        // The search box inside the list header opens SearchMainActivity with flagPage "main", as
        // the top-bar search views do.
        layoutTop.findViewById(R.id.main_top_search_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });


        getView().findViewById(R.id.main_nav_right_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // popupAccountView is created in topRightListener, which onActivityCreated calls
                // right after this method, before any tap can reach this handler.
                if (popupAccountView.isShowing()) {
                    popupAccountView.dismiss();
                } else {
                    popupAccountView.showAsDropDown(getView().findViewById(R.id.main_nav_right_btn));// 某个控件的位置为基准，向下偏移getMeasuredHeight()

                }
            }
        });

        // The nav text area gets a handler that does nothing.
        getView().findViewById(R.id.main_nav_txt_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Request codes passed to CityDatoTonUitls.parserPlist and returned as the type argument of
     * getMap; the CITY branch and initDialog pass 2 and 3 as literal numbers.
     */
    private static final int REQUEST_CODE_CITY = 1;
    private static final int REQUEST_CODE_HOT = 2;
    private static final int REQUEST_CODE_GET_ALLCITY_DATA = 3;

    /**
     * Continues the city flows. Code 1, from the city tap, caches the sorted map and parses
     * citygdata.xml with code 2. Code 2 caches the map of provinces to cities and opens the
     * picker. Code 3, from initDialog, caches the same map and may offer to switch to the located
     * city.
     */
    @Override
    public void getMap(HashMap<String, List<String>> map, int type) {
        switch (type) {
            case REQUEST_CODE_CITY:

                // The sorted map is cached only once; a later parse result is dropped when one is
                // already stored.
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null && map != null) {
                    CityDatoTonUitls.getInstance().setmCityWithSort(map);
                }
                CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 2, MainFragment.this);
                break;

            case REQUEST_CODE_HOT:

                if (CityDatoTonUitls.getInstance().getmCityInChina() == null && map != null) {
                    CityDatoTonUitls.getInstance().setmCityInChina(map);
                    Intent intent = new Intent(getActivity(),
                            CityPickMainAct.class);
                    intent.putExtra("cityName", mTvLocation.getText().toString()
                            .trim());
                    mainActivity.navigatorTo(CityPickMainAct.class, intent);
                }

                break;
            case REQUEST_CODE_GET_ALLCITY_DATA:
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null && map != null) {
                    CityDatoTonUitls.getInstance().setmCityInChina(map);
                    // The prompt is offered only when the label differs from the located name;
                    // runOnUiThread makes sure the dialog is built and shown on the main thread.
                    if (!mTvLocation.getText().toString().equals(locationSvc.getCountryName()))
                        getActivity().runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        // A location of UNKNOW_CITY never triggers the prompt.
                                        if (locationSvc.getCountryName()
                                                .equals(UNKNOW_CITY))
                                            return;
                                        AlertDialog dialog = new AlertDialog(
                                                getActivity());
                                        dialog.setMessage(
                                                "系统定位到您在"
                                                        + locationSvc
                                                        .getCountryName()
                                                        + ",需要切换至"
                                                        + locationSvc
                                                        .getCountryName());
                                        dialog.setButton2("确定",
                                                new AlertDialog.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Confirming updates the label, stores the city in
                                                        // the recent-city preferences and the request header
                                                        // through matchCityWithProv, then reloads every
                                                        // section.
                                                        mTvLocation.setText(locationSvc.getCountryName());
                                                        matchCityWithProv(locationSvc.getCountryName());
                                                        initData();
                                                    }
                                                });
                                        dialog.show();
                                    }
                                });
                }
                break;
        }
    }

    /**
     * Starts parsing citygdata.xml with code 3, so that getMap can fill the province map and offer
     * the located city.
     */
    private void initDialog() {
        CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 3, this);
    }

    /**
     * Wires the five header tiles and looks up the two red dots; xsLayout is kept as a field
     * because event 1032 shows or hides it.
     */
    private void imgTopListener() {
        LinearLayout qgLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_qg_layout);// 供求
        xsLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_xs_layout);
        LinearLayout scLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_sc_layout);// 商城
        LinearLayout cpLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_cp_layout);// 产品
        LinearLayout compLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_comp_layout);// 企业
        redPointGQ = (TextView) layoutTop.findViewById(R.id.bd_gq);// 供求红点
        redPointSQ = (TextView) layoutTop.findViewById(R.id.bd_sq);// 商圈红点

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_top_qg_layout:
                        Intent intent = new Intent(getActivity(), DemandInfoActivity.class);
                        intent.putExtra("tabFlag", "1");
                        mainActivity.navigatorTo(DemandInfoActivity.class, intent);
                        break;
                    case R.id.main_top_xs_layout:
                        Intent intent1 = new Intent(getActivity(), PiaStoneActivity.class);
                        mainActivity.navigatorTo(PiaStoneActivity.class, intent1);
                        break;
                    // These tiles switch the main activity's bottom tab instead of opening a new
                    // screen.
                    case R.id.main_top_sc_layout:
                        ((AbsMainActivity) getActivity()).setRadioButtonChecked(2);
                        break;
                    case R.id.main_top_cp_layout:
                        ((AbsMainActivity) getActivity()).setRadioButtonChecked(1);
                        break;
                    case R.id.main_top_comp_layout:
                        // The company tile opens map search when ctrl_show_map_search is "1" and
                        // otherwise selects tab 3; tab 3 is also the choice when no ctrl info has
                        // loaded.
                        if (MyApp.getInstance().ctrlInfoEntity != null) {
                            if (MyApp.getInstance().ctrlInfoEntity.getCtrl_show_map_search().equals("1")) {
                                Intent s = new Intent(getActivity(), SearchInfoMapActivity.class);
                                mainActivity.navigatorTo(SearchInfoMapActivity.class, s);
                            } else {
                                ((AbsMainActivity) getActivity()).setRadioButtonChecked(3);
                            }
                        } else {
                            ((AbsMainActivity) getActivity()).setRadioButtonChecked(3);
                        }

                        break;

                    default:
                        break;
                }

            }
        };
        qgLayout.setOnClickListener(clickListener);// 供求
        xsLayout.setOnClickListener(clickListener);
        scLayout.setOnClickListener(clickListener);// 商城
        cpLayout.setOnClickListener(clickListener);// 产品
        compLayout.setOnClickListener(clickListener);// 企业

    }

    // 首页轮播初始化
    @SuppressLint("NewApi")
    private void initGallery() {
        // Sets up the header carousel over GrallyImgAdapter with five items and auto-scroll every
        // 5000 ms. Each selection fades the gallery from 0.2 to full opacity over 3000 ms, and
        // tapping an item opens the company stored in its OtherInfo.
        final GalleryWithIndicator gallery = (GalleryWithIndicator) layoutTop.findViewById(R.id.main_top_img_grally);
        gallery.setItemsNum(5);
        gallery.setAdapter(GrallyImgAdapter); // 绑定适配器
        gallery.setIndicatorView(layoutTop.findViewById(R.id.main_top_img_indicator)); // 设置轮播指示器
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);// 设置指示器样式
        gallery.setAutoScroll(true); // 设置轮播为自动
        gallery.setAutoScrollTime(5000); // 设置轮播间隔时间
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(gallery, "alpha", 0.2f, 1.0f);
                mAnimator.setDuration(3000); // millisecond
                mAnimator.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 首页轮播的图片跳转
        gallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Ignores positions outside GrallyImgImgList.
                if (position < 0 || position >= GrallyImgImgList.size())
                    return;
                Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                intent.putExtra("compId", GrallyImgImgList.get(position).getOtherInfo());
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });

    }

    /**
     * 这个方法是 初始化  供求信息
     */
    private void initDemandLayout() {
        // Rebuilds the rows from scratch on every call: old rows are removed, then one inflated
        // row per newSMList entry is added. Each row's tag is its index, read back on tap. Any
        // exception goes to HsitException instead of crashing the screen.
        try {

            layoutNewDemand.removeAllViews();
            UserInfo uinfo = MyApp.getInstance().getSetting().readAccount();
            String userId = "";
            if (uinfo != null) {
                userId = uinfo.getUserName();
            }
            for (int i = 0; i < newSMList.size(); i++) {
                View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.main_gongqiu_item, null);
                ImageView demandImg = (ImageView) rowView.findViewById(R.id.search_info_listview_gqinfo_img);
                TextView demandTitle = (TextView) rowView.findViewById(R.id.search_info_listview_gqinfo_name);
                TextView demandDetail = (TextView) rowView.findViewById(R.id.search_info_listview_gqinfo_txt1);
                TextView demandTime = (TextView) rowView.findViewById(R.id.search_info_listview_gqinfo_txt3);
                TextView demandPrice = (TextView) rowView.findViewById(R.id.search_info_listview_gqinfo_price);
                ImageView demandAtImg = (ImageView) rowView.findViewById(R.id.search_info_listview_gqinfo_topAt);
                rowView.setTag(i);// 添加标签
                final DemandInfoEntity entity = newSMList.get(i);
                String userName = entity.getUser_name();
                String posttop = entity.getPost_top();
                // Falls back to the post content when the title is empty.
                demandTitle.setText(TextUtils.isEmpty(entity.getPostTitle()) ? entity.getPost_content() : entity.getPostTitle());
                demandDetail.setText(entity.getPostLocation());
                demandTime.setText(Config.formartData(entity.getPostModified()));

                // The post type picks the styling: "2" and "1" set their icons, "3" shows the
                // price and replaces the time with the participant count, and any other value
                // keeps the inflated defaults.
                if (StringUtil.nullToZero(entity.getPostType()).equals("2")) {
                    demandImg.setBackgroundResource(R.drawable.home_icon_qiu);
                } else if (StringUtil.nullToZero(entity.getPostType()).equals("3")) {
                    demandPrice.setVisibility(View.VISIBLE);
                    demandPrice.setText("￥" + entity.getPostPrice());
                    // Type 3 rows show the join count in the time field instead of the formatted
                    // date.
                    demandTime.setText(StringUtil.nullToZero(entity.getPostJoins()) + " 人参与");
                    demandTime.setVisibility(View.VISIBLE);
                } else if (StringUtil.nullToZero(entity.getPostType()).equals("1")) {
                    demandImg.setBackgroundResource(R.drawable.home_icon_gong);
                }

                layoutNewDemand.addView(rowView);

                // 供求跳转
                rowView.setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tap reads the entity back through the tag index, so it uses
                                // newSMList as it is at the time of the tap. Type 3 opens
                                // PiaStoneDetailActivity; every other type opens
                                // NewDemandInfoDetailActivity, with the title chosen by whether
                                // the type is "2".
                                DemandInfoEntity entity2 = newSMList.get((Integer) v.getTag());
                                if (StringUtil.nullToZero(entity2.getPostType()).equals("3")) {
                                    Intent intent = new Intent(getActivity(), PiaStoneDetailActivity.class);
                                    intent.putExtra("postId", entity2.getPostId());
                                    mainActivity.navigatorTo(PiaStoneDetailActivity.class, intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                                    intent.putExtra("postId", entity2.getPostId());
                                    if (StringUtil.nullToZero(entity2.getPostType()).equals("2")) {
                                        intent.putExtra("title", "求购信息");
                                    } else {
                                        intent.putExtra("title", "供货信息");
                                    }
                                    mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
                                }

                            }
                        });
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Shows the promote label with its shape background and fixed text colour when postTop is "1",
     * and hides the view otherwise.
     */
    private void showTopAtView(String postTop, String tipTitle, String tipContent, TextView topAtView, DemandInfoEntity entity) {
        topAtView.setVisibility(View.VISIBLE);
        if ("1".equals(postTop)) {
            topAtView.setText(getString(R.string.promote));
            topAtView.setBackgroundResource(R.drawable.topat_bntbg_isset_shape);
            topAtView.setTextColor(Color.parseColor("#ef8233"));
        } else {
            topAtView.setVisibility(View.GONE);
        }
    }

    /**
     * Call order matters. initView finds the views used by initBg, addLocationHead and the
     * listeners. initBusiness inflates layoutTop before anything searches it. initListAndGrid
     * creates the lists and adapters that the callbacks fill, so it comes before initGallery and
     * initData. initHangYeTrends sets fb before setAppConfig calls initTopButtom.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Supplies the display width to initListAndGrid.
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
        sdf = new SimpleDateFormat("yyyyMMdd");
        mainActivity = (MainActivity) getActivity();
        mSetting = MyApp.getInstance().getSetting();
        initView();
        initBg();
        initBusiness();
        initNotNetworkLayout();
        initListAndGrid();
        initGallery();
        linerLayoutLister();
        listAndGridListener();
        searchListner();
        topRightListener();
        imgTopListener();
        // Cleared by the product list response, its error, or by getProductList when there is no
        // network.
        mainActivity.setIsLoadingAnim(true);
        initData();
        initSearchMapButton();
        initDialog();
        // Headline views are looked up after initData has sent the headline request;
        // setheadLinesView uses them when the reply is delivered.
        initHangYeTrends();
        setAppConfig();
    }

    /**
     * A cached config is applied at once and also sets the search box placeholder; with nothing
     * cached, the top background falls back to home_bg.
     */
    private void setAppConfig() {
        String configData = mSetting.getConfigData();
        if (StringUtil.isNotNull(configData)) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(configData, ConfigEntity.class);
            initTopButtom();
            mTvSelectMessage.setText(mConfigBean.getHome().getSearch_input_placeholder());
        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bm,
                    Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230)));
        }
    }

    /**
     * 初始化顶部背景和四个按钮
     */
    private void initTopButtom() {
        // Shows home_bg, then the configured image blurred with radius 5 once fb has loaded it off
        // the UI thread. An empty URL or a failed load keeps home_bg.
        String url = mConfigBean.getHome().getTop_background_image();
        if (StringUtil.isNotNull(url)) {
            fb.decodeBitmap("" + url, null, new FinalBitmap.BitmapCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // The fragment's view can be gone by the time the async load returns; the
                    // result is then dropped.
                    if (getView() == null) {
                        return;
                    }
                    // The blurred bitmap gets the same crop as home_bg, so both fill the screen
                    // width and a height of 230 dp.
                    Bitmap blur = StackBlur.blur(bitmap, 5, false);
                    ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(blur,
                            Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230)));
                }
            });
        }
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
        ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bm,
                Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230)));
        // Up to four buttons are filled in order. The first image loads through Setting.loadImage
        // and the others through fb.display with Setting.getRealUrl. Extra entries are ignored,
        // and missing ones leave their slots as inflated.
        List<ConfigEntity.HomeBean.TopFourButtonBean> list = mConfigBean.getHome().getTop_four_button();
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:

                    mTvTopText0.setText(list.get(i).getText());
                    Setting.loadImage(getActivity(), "" + list.get(i).getImg(), mIvTopImage0);
                    break;
                case 1:
                    mTvTopText1.setText(list.get(i).getText());
                    fb.display(mIvTopImage1, Setting.getRealUrl("" + list.get(i).getImg()));
                    break;
                case 2:
                    mTvTopText2.setText(list.get(i).getText());
                    fb.display(mIvTopImage2, Setting.getRealUrl("" + list.get(i).getImg()));
                    break;
                case 3:
                    mTvTopText3.setText(list.get(i).getText());
                    fb.display(mIvTopImage3, Setting.getRealUrl("" + list.get(i).getImg()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a connection and decodes the stream synchronously on the calling thread; on the
     * Android main thread this throws NetworkOnMainThreadException. BitmapFactory.decodeStream
     * returns null when the data cannot be decoded.
     */
    public static Bitmap getImage(String picUrl) throws Exception {
        URL url = new URL(picUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inStream = conn.getInputStream();//通过输入流获取图片数据
        return BitmapFactory.decodeStream(inStream);
    }

    /**
     * Requests the visual config; appConfigView parses and caches it.
     */
    private void getAppVisualConfig() {
        String url = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl<>(appConfigView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests the mission result for missionView; this presenter is built with three arguments
     * and no element class.
     */
    private void doneMissionAddPost() {
        String url = WebService.doneMissionAddPost();
        mPresenter = new CommonPresenterImpl<>(missionView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests the coin mall login URL for coinMallView.
     */
    private void getCatShopUrl() {
        String coinMallUrl = WebService.getCoinMallAutoLoginUrl();

        mPresenter = new CommonPresenterImpl<>(coinMallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(coinMallUrl);
    }

    private void getProductList() {
        // No request is made offline, so the loading animation, a later page and the footer have
        // to be put back here.
        if (!Tools.isNetworkAvailable(getActivity())) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            if (pageIndex > 1) pageIndex--;
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            return;
        }
        // Filters stay empty, while sort_name and sort_other ask for the most recently modified
        // products first. The one-argument URLEncoder.encode uses the platform default charset.
        String url = WebService.getProductList("", "", "", URLEncoder.encode(sort_name),
                URLEncoder.encode(sort_other), pageIndex, "");
        mPresenter = new CommonPresenterImpl<>(productListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * There is no offline check here, so a failure reaches hotProductView.showError, which undoes
     * the page increment.
     */
    private void getProductHotList() {
        String url = WebService.getHotProductList(pageIndex);
        mPresenter = new CommonPresenterImpl<>(hotProductView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Latest supply and demand posts for newSupplyView.
     */
    private void getStoneNewSupplyList() {
        String url = WebService.getLatestSupplyDemandList();
        mPresenter = new CommonPresenterImpl<>(newSupplyView, new ArrayList<>(), DemandInfoEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Hot search keys for hotSearchKeysView.
     */
    private void getStoneHotSearchKeys() {
        String url = WebService.getStoneHotSearchKeys();
        mPresenter = new CommonPresenterImpl<>(hotSearchKeysView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Hot supply and demand posts for hotSupplyView, shown in the same rows as the latest list.
     */
    private void getStoneHotSupplyList() {
        String url = WebService.getHotSupplyDemandList();
        mPresenter = new CommonPresenterImpl<>(hotSupplyView, new ArrayList<>(), DemandInfoEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Control flags for ctrlInfoView, which may switch the third top entry to map search.
     */
    private void initSearchMapButton() {
        String url = WebService.getCtrlInfo();

        mPresenter = new CommonPresenterImpl<>(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * Builds the product grid. dataList and businessAdapter are wrapped in a header-and-footer
     * adapter and laid out in two columns, with layoutTop as the header and the endless scroll
     * listener attached.
     */
    private void initBusiness() {

        dataList = new ArrayList<>();

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.business_recyclerview);
        businessAdapter = new MainBusinessAdapter(getActivity(), dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(businessAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The span lookup receives the wrapper adapter and the span count of 2.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), layoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridMainItemDecoration(mainActivity, 3));

        // layoutTop is created here, and every method that searches it runs after this one.
        layoutTop = View.inflate(getActivity(), R.layout.main_top, null);
        RecyclerViewUtils.setHeaderView(mRecyclerView, layoutTop);

        mRecyclerView.addOnScrollListener(mOnScrollListener);
        setOnBusinessItemClickListener();


        // Tapping the top layout only notifies the product adapter again.
        getView().findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                businessAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化列表和网格
     */
    private void initListAndGrid() {
        // addLocationHead writes to mTvLocation, which initView has already found.
        addLocationHead();
        mHotSpotEntity = new ArrayList<HotSpotEntity>();
        headLinesList = new ArrayList<HeadLinesEntity>();
        newSMList = new ArrayList<DemandInfoEntity>();
        layoutNewDemand = (LinearLayout) layoutTop.findViewById(R.id.main_top_new_demand_layout);
        brandGridView = (GridView) layoutTop.findViewById(R.id.main_top_brand_grid);// 品牌
        varietiesGridView = (GridView) layoutTop.findViewById(R.id.main_top_varieties_grid);// 品种
        brandImgList = new ArrayList<Images>();
        varietiesImgList = new ArrayList<Images>();
        GrallyImgImgList = new ArrayList<Images>();
        // The carousel gets the display width and a third of it as its image size: a display 1080
        // px wide gives 1080 x 360.
        GrallyImgAdapter = new ImageAdapter(
                this.getActivity(),
                GrallyImgImgList,
                this.wm.getDefaultDisplay().getWidth(),
                this.wm.getDefaultDisplay().getWidth() / 3,true);
        varietiesImgAdapter = new ImageTextProductAdapter(getActivity(), varietiesImgList);
        brandImgAdapter = new ImageProductAdapter2(getActivity(), brandImgList, 3, ScreenUtils.dp2px(getContext(), 3), 123, 87);
        brandGridView.setAdapter(brandImgAdapter);
        varietiesGridView.setAdapter(varietiesImgAdapter);

        // Eight percent of the width on each side, with integer division: 1080 px gives 86 px.
        layoutTop.findViewById(R.id.main_top_logo_layout).setPadding(this.wm.getDefaultDisplay().getWidth() * 8 / 100, 0,
                this.wm.getDefaultDisplay().getWidth() * 8 / 100, 0);
    }

    /**
     * 网络状态判断
     */
    private void initNotNetworkLayout() {
        // The banner is shown at once when offline; the thread below updates it afterwards.
        llNotNetwork = (LinearLayout) getView().findViewById(R.id.ll_not_network);

        if (!Tools.isNetworkAvailable(getActivity())) {
            llNotNetwork.setVisibility(View.VISIBLE);
        }

        // The check runs off the main thread, and mHandler applies the result on the thread that
        // created it, where views can be changed. onDestroyView interrupts it, which ends it.
        networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Sleeping before the first check means the state from the synchronous
                        // check above stands for the first five seconds.
                        Thread.sleep(5000);
                        if (Tools.isNetworkAvailable(getActivity())) {
                            mHandler.sendEmptyMessage(NETWORK_AVAIABLE);
                        } else {
                            mHandler.sendEmptyMessage(NETWORK_DIS_AVAIABLE);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        networkThread.start();

        llNotNetwork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with startActivity directly rather than through navigatorTo.
                Intent intent = new Intent(getActivity(), NotNetworkActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Finds the top bar views and fixes the top area at 230 dp, the same height used when cropping
     * the background. It also wires the search, city, nav, scroll-to-top and four top-button taps.
     */
    private void initView() {
        topAllLayout = (FrameLayout) getView().findViewById(R.id.top_all_layout);

        ViewGroup.LayoutParams para = topAllLayout.getLayoutParams();
        para.height = ScreenUtils.dp2px(getActivity(), 230);

        topAllLayout.setLayoutParams(para);

        mAllSearchLayout = (LinearLayout) getView().findViewById(R.id.all_search_layout);// 一整排控件的父控件
        mMainNavImg = (ImageView) getView().findViewById(R.id.main_nav_img);
        mMainNavTxt = (TextView) getView().findViewById(R.id.main_nav_txt);
        mMainNavTxtLayout = (LinearLayout) getView().findViewById(R.id.main_nav_txt_layout);
        mMainNavRightBtn = (ImageButton) getView().findViewById(R.id.main_nav_right_btn);
        mTopLayout = (LinearLayout) getView().findViewById(R.id.top_layout);
        mTvSelectMessage = (TextView) getView().findViewById(R.id.tv_select_message);
        mIvTopImage0 = (ImageView) getView().findViewById(R.id.iv_gallery);
        mTvTopText0 = (TextView) getView().findViewById(R.id.tv_gallery);
        mGalleryLayout = (LinearLayout) getView().findViewById(R.id.gallery_layout);
        mIvTopImage1 = (ImageView) getView().findViewById(R.id.iv_jfshop);
        mIvToTop = (ImageView) getView().findViewById(R.id.iv_to_top);
        mTvTopText1 = (TextView) getView().findViewById(R.id.tv_jfshop);
        mJfshopLayout = (LinearLayout) getView().findViewById(R.id.jfshop_layout);
        mIvTopImage2 = (ImageView) getView().findViewById(R.id.iv_product);
        mTvTopText2 = (TextView) getView().findViewById(R.id.tv_product);
        mProductLayout = (LinearLayout) getView().findViewById(R.id.product_layout);
        mIvTopImage3 = (ImageView) getView().findViewById(R.id.iv_demand);
        mTvTopText3 = (TextView) getView().findViewById(R.id.tv_demand);
        mDemandLayout = (LinearLayout) getView().findViewById(R.id.demand_layout);
        mTvLocation = (TextView) getView().findViewById(R.id.tv_location);
        mCityLayout = (RelativeLayout) getView().findViewById(R.id.city_layout);
        mIvTitle = (ImageView) getView().findViewById(R.id.iv_title);
        mImageView = (ImageView) getView().findViewById(R.id.imageView);
        mMainNavRightBtn1 = (ImageButton) getView().findViewById(R.id.main_nav_right_btn1);
        mTitleLay = (RelativeLayout) getView().findViewById(R.id.titleLay);
        mSearchLayout = getView().findViewById(R.id.search_layout);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);


        mIvToTop.setVisibility(View.VISIBLE);
        mIvToTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // Scrolls the grid back to position 0, the header.
                RecycleScrollUtil.MoveToPosition(layoutManager, mRecyclerView, 0);
            }
        });


        mCityLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a cached sorted map, parsing citygroups.xml starts the getMap chain;
                // otherwise the picker opens directly with the current label as cityName.
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null)
                    CityDatoTonUitls.parserPlist(mainActivity, "citygroups.xml", REQUEST_CODE_CITY, MainFragment.this);
                else {
                    Intent intent = new Intent(getActivity(),
                            CityPickMainAct.class);
                    intent.putExtra("cityName", mTvLocation.getText().toString()
                            .trim());
                    mainActivity.navigatorTo(CityPickMainAct.class, intent);
                }
            }
        });

        // Both nav buttons toggle the same popup, which drops down below main_nav_right_btn.
        mMainNavRightBtn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupAccountView.isShowing()) {
                    popupAccountView.dismiss();
                } else {
                    popupAccountView.showAsDropDown(getView().findViewById(R.id.main_nav_right_btn));// 某个控件的位置为基准，向下偏移getMeasuredHeight()
                }
            }
        });


        mMainNavRightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupAccountView.isShowing()) {
                    popupAccountView.dismiss();
                } else {
                    popupAccountView.showAsDropDown(getView().findViewById(R.id.main_nav_right_btn));// 某个控件的位置为基准，向下偏移getMeasuredHeight()
                }
            }
        });


        mSearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });

        mAllSearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });


        mGalleryLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((AbsMainActivity) getActivity()).setRadioButtonChecked(2);
            }
        });
        mJfshopLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order. No account opens login. A cached SP_JFSHOP_STATE of "true"
                // requests the coin mall URL. Otherwise the tap behaves like the company tile in
                // imgTopListener.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast(getString(R.string.login_first));
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                } else if ("true".equals(MyApp.getInstance().getSetting().getCache(Contents.SP_JFSHOP_STATE))) {
                    getCatShopUrl();
                } else {
                    if (MyApp.getInstance().ctrlInfoEntity != null) {
                        if (MyApp.getInstance().ctrlInfoEntity.getCtrl_show_map_search().equals("1")) {
                            Intent s = new Intent(getActivity(), SearchInfoMapActivity.class);
                            mainActivity.navigatorTo(SearchInfoMapActivity.class, s);
                        } else {
                            ((AbsMainActivity) getActivity()).setRadioButtonChecked(3);
                        }
                    } else {
                        ((AbsMainActivity) getActivity()).setRadioButtonChecked(3);
                    }
                }
            }
        });
        mDemandLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), DemandInfoActivity.class);
                i.putExtra("tabFlag", "1");
                mainActivity.navigatorTo(DemandInfoActivity.class, i);
            }
        });
        mProductLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((AbsMainActivity) getActivity()).setRadioButtonChecked(1);
            }
        });

    }

    /**
     * Chooses the location label from choosecityIndex: 1 and 2 show the saved first or second
     * recent city, 0 shows the located name when there is one, and any other value leaves the
     * label unchanged.
     */
    private void addLocationHead() {
        int index = MyApp.getInstance().getmSp().getInt("choosecityIndex", 0);
        switch (index) {
            case 1:
                String city = MyApp.getInstance().getmSp().getString("cityone", "");
                mTvLocation.setText(city);
                String prov = MyApp.getInstance().getmSp().getString("provone", "");
                break;
            case 2:
                String city2 = MyApp.getInstance().getmSp().getString("citytwo", "");
                mTvLocation.setText(city2);
                String prov2 = MyApp.getInstance().getmSp().getString("provtwo", "");
                break;
            case 0:
                if (locationSvc.getCountryName() != null) {
                    mTvLocation.setText(locationSvc.getCountryName());
                    if (!UNKNOW_CITY.equals(locationSvc.getCountryName())) {
                        locationSvc.getCountryName();
                    }
                }
                break;
        }
    }

    /**
     * Name compared with the located city to skip the switch prompt, and the default label for
     * event 1034 when no city name is given.
     */
    private static final String UNKNOW_CITY = "未知城市";

    /**
     * Builds the action popup once. Its five entries cover publishing a product, a supply post or
     * a buy post, opening CaptureActivity, and reloading the screen.
     */
    private void topRightListener() {
        popupAccountView = new PopupWindow(View.inflate(getActivity(), R.layout.popwin_dialog, null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupAccountView.setBackgroundDrawable(new BitmapDrawable());// 这样那个popwindow消失回到原来的界面
        popupAccountView.setOutsideTouchable(true);// 设置点击窗口之外可以关闭窗口
        LinearLayout layout1 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout1);
        LinearLayout layout2 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout2);
        LinearLayout layout3 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout3);
        LinearLayout layout4 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout4);
        LinearLayout layout5 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout5);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every entry dismisses the popup before acting.
                popupAccountView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout1: // 发布产品信息
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent i = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, i);
                        } else {
                            // Publishing a product also needs a company: companyInfo must exist
                            // and its company id must differ from "0" after nullToZero. Otherwise
                            // the company registration screen opens.
                            if (MyApp.getInstance().companyInfo != null && !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {


                                Intent i = new Intent(getActivity(), AllReleaseActivity.class);
                                i.putExtra("IntentType", "product");
                                mainActivity.navigatorTo(AllReleaseActivity.class, i);

                            } else {
                                StringUtil.showToast("请先成为企业用户");
                                Intent i = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                                mainActivity.navigatorTo(RegisterCompanyNameActivity.class, i);
                            }


                        }
                        break;

                    // Supply posts need only a logged-in account.
                    case R.id.pop_layout2: // 发布供货信息
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent i = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, i);
                        } else {
                            Intent i = new Intent(getActivity(), AllReleaseActivity.class);
                            i.putExtra("IntentType", "supply");
                            mainActivity.navigatorTo(AllReleaseActivity.class, i);
                        }
                        break;

                    // Opens CaptureActivity without a login check.
                    case R.id.pop_layout3:
                        Intent i = new Intent(getActivity(), CaptureActivity.class);
                        mainActivity.navigatorTo(CaptureActivity.class, i);
                        break;

                    case R.id.pop_layout4: // 发布求购信息
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent i1 = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, i1);
                        } else {
                            Intent i2 = new Intent(getActivity(), AllReleaseActivity.class);
                            i2.putExtra("IntentType", "buy");
                            mainActivity.navigatorTo(AllReleaseActivity.class, i2);
                        }
                        break;
                    // Reloads every section through initData.
                    case R.id.pop_layout5:
                        initData();
                        break;

                    default:
                        break;
                }
            }
        };
        layout1.setOnClickListener(clickListener);
        layout2.setOnClickListener(clickListener);
        layout3.setOnClickListener(clickListener);
        layout4.setOnClickListener(clickListener);
        layout5.setOnClickListener(clickListener);

    }

    /**
     * Shows a full-screen popup, built non-focusable, with the number text and share and cancel
     * buttons; the touch interceptor returns false, so touches reach the popup's own views.
     */
    private void showPopupWindow(View parent, final Bundle bundle, String num) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_maobi, null);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        LinearLayout llShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        Button btnShare = (Button) contentView.findViewById(R.id.btn_share);
        ((TextView) contentView.findViewById(R.id.tv_maobi_num)).setText(num);
        final PopupWindow popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        llShare.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("share");
                share(bundle);
            }
        });
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the one-key share sheet with SMS hidden. For the two WeChat platforms the callback
     * first sends a separate WeChat request built from the bundle, and then every platform runs
     * its own share call.
     */
    private void share(final Bundle bundle) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.show(mainActivity);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {
                    wechatShare(1, bundle);
                } else if ("Wechat".equals(platform.getName())) {
                    wechatShare(0, bundle);
                } else if ("QQ".equals(platform.getName())) {
                    // QQ 使用默认分享参数
                }
                platform.share(paramsToShare);
            }
        });
    }

    /**
     * 微信分享：flag 为 0 时分享给好友，否则分享到朋友圈
     */
    private void wechatShare(int flag, Bundle bundle) {
        try {
            // Title and content come from the bundle's "title" and "context" entries; a null
            // bundle or a missing key throws and lands in the catch.
            String title = bundle.get("title").toString();
            String content = bundle.get("context").toString();
            // Content over 25 characters becomes its first 22 plus "...", exactly 25 characters: a
            // 30-character text comes out at 25. The check on the next line then finds nothing
            // over 25 and keeps it as it is.
            if (content.length() > 25) {
                content = content.substring(0, 22) + "...";
            }
            String description = content.length() > 25 ? content.substring(0, 22) + "..." : content;
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject extInfo = new JSONObject();
            extInfo.put("tag", 2);
            webpage.extInfo = extInfo.toString();
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // A flag of 0 sends to a single chat session, and any other value to the timeline.
            req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            MyApp.getInstance().WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Registration here pairs with unregister in onDestroy, not with onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView");

        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.main_test, container, false); // 主页
    }

    @Override
    public void onDestroyView() {
        // Interrupting before super.onDestroyView stops banner messages for the view being torn
        // down; the thread exits whether it is sleeping or between checks.
        networkThread.interrupt();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The method name follows EventBus 2's convention for delivery on the main thread. Codes: 2000
     * refreshes the location label, 1036 and 1038 hide and show the SQ dot, 1037 hides the GQ dot,
     * 1034 applies a picked city, 1039 stores share data, and 1032 toggles the xs tile.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(EventMsg s) {
        if (2000 == s.msg && locationSvc.getCountryName() != null) {
            mTvLocation.setText(locationSvc.getCountryName());
        }

        if (1036 == s.msg) {
            redPointSQ.setVisibility(View.GONE);
        }
        if (1037 == s.msg) {
            redPointGQ.setVisibility(View.GONE);
        }
        if (1034 == s.msg) {
            KLog.e("-------------EVENT_MSG_SELECT_CITY--------------");
            Bundle cityData = s.data;

            // An empty matchProv shows the nationwide label; otherwise the label shows
            // selectCityName, defaulting to UNKNOW_CITY. Only the carousel and the two ad grids
            // are reloaded, not the products.
            if (StringUtil.isNull(cityData.getString("matchProv"))) {
                mTvLocation.setText("全国");
            } else {
                KLog.e("cityData.getString()" + cityData.getString("selectCityName", UNKNOW_CITY));
                mTvLocation.setText(cityData.getString("selectCityName", UNKNOW_CITY));
            }

            initUgg();
            initPinP();
            initTuiJian();

        }

        if (1038 == s.msg) {
            redPointSQ.setVisibility(View.VISIBLE);
        }

        if (1039 == s.msg) {
            data = s.data;
        }

        // The xs tile is visible only when ctrl_show_paiddemand is "1"; nothing changes while ctrl
        // info is missing.
        if (1032 == s.msg && MyApp.getInstance().ctrlInfoEntity != null) {
            if (MyApp.getInstance().ctrlInfoEntity.getCtrl_show_paiddemand().equals("1"))
                xsLayout.setVisibility(View.VISIBLE);
            else
                xsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 改变头
     *
     * @param city
     * @param prov
     */
    private void changeHead(String city, String prov) {
        // Example: city A and province B give city=A;prov=B;country=中国;gprov=B, and then the
        // header name and value are each URL-encoded as UTF-8.
        String header = "city=" + city + ";prov=" + prov + ";country=中国;gprov=" + prov;
        try {
            fh.addHeader(URLEncoder.encode("SG-Api-UA", "UTF-8"),
                    URLEncoder.encode(header, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 匹配城市和省份：并把数据保存到preferences
     */
    public void matchCityWithProv(String taget) {
        // Finds the province of a city by prefix match over the cached province map, records the
        // city in the two recent-city slots, sets choosecityIndex and updates the request header.
        // Three names have fixed provinces when no match is found.
        if (TextUtils.isEmpty(taget)) {
            return;
        }
        HashMap<String, List<String>> hm = CityDatoTonUitls.getInstance().getmCityInChina();
        if (hm != null && hm.size() > 0) {//匹配城市和省份
            for (Map.Entry<String, List<String>> e : hm.entrySet()) {
                String prov = e.getKey();
                List<String> values = e.getValue();
                for (int i = 0; i < values.size(); i++) {
                    String city = values.get(i).trim();
                    // Both strings are cut to the shorter length before comparing, so either can
                    // be a prefix of the other: target AB matches city ABC, and target ABC matches
                    // city AB.
                    if (taget.length() < city.length()) {
                        city = city.substring(0, taget.length());
                    }
                    String subTag = taget.trim();
                    if (taget.length() > city.length()) {
                        subTag = taget.substring(0, city.length());
                    }
                    // HashMap iteration order is not defined, so when several provinces hold a
                    // matching prefix, which one wins is not fixed.
                    if (subTag.equals(city)) {
                        KLog.e("key:" + prov);

                        /**保存对应的cityone cityTwo**/
                        String one = MyApp.getInstance().getmSp().getString("cityone", null);
                        String provilnceOne = MyApp.getInstance().getmSp().getString("provone", null);
                        String two = MyApp.getInstance().getmSp().getString("citytwo", null);
                        SharedPreferences.Editor editor = MyApp.getInstance()
                                .getmSp()
                                .edit();
                        // Rotation for a new city: an empty first slot takes it with index 1; a
                        // filled first slot and an empty second slot put it second with index 2;
                        // two filled slots move the old first city to second and put the new one
                        // first with index 1. These tests use the values read before any write, so
                        // exactly one applies.
                        if (!taget.equals(one) && !taget.equals(two)) {
                            if (TextUtils.isEmpty(one)) {
                                editor.putString("cityone", taget);
                                editor.putString("provone", prov);
                                // The index goes through its own editor and is applied now; the
                                // city and province strings wait in editor until the apply below.
                                MyApp.getInstance()
                                        .getmSp()
                                        .edit()
                                        .putInt("choosecityIndex", 1)
                                        .apply();
                            }
                            if (TextUtils.isEmpty(two) && !TextUtils.isEmpty(one)) {
                                editor.putString("citytwo", taget);
                                editor.putString("provtwo", prov);
                                MyApp.getInstance()
                                        .getmSp()
                                        .edit()
                                        .putInt("choosecityIndex", 2)
                                        .apply();
                            }
                            if (!TextUtils.isEmpty(one) && !TextUtils.isEmpty(two)) {
                                editor.putString("citytwo", one);
                                editor.putString("provtwo", provilnceOne);
                                editor.putString("cityone", taget);
                                editor.putString("provone", prov);
                                MyApp.getInstance()
                                        .getmSp()
                                        .edit()
                                        .putInt("choosecityIndex", 1)
                                        .apply();
                            }
                        }
                        // A city already in a slot only moves choosecityIndex to that slot.
                        if (taget.equals(one)) {
                            MyApp.getInstance()
                                    .getmSp()
                                    .edit()
                                    .putInt("choosecityIndex", 1)
                                    .apply();
                        } else if (taget.equals(two)) {
                            MyApp.getInstance()
                                    .getmSp()
                                    .edit()
                                    .putInt("choosecityIndex", 2)
                                    .apply();
                        }

                        editor.apply();
                        // Stops after the first match, so later provinces are never checked.
                        changeHead(taget, prov);
                        return;
                    }
                }
            }
        }

        // Fallback when no map entry matched or the map is not loaded yet: three names get fixed
        // provinces, and anything else shows a toast.
        if (taget.trim().equals("石河子")) {
            changeHead(taget, "新疆");
        } else if (taget.trim().equals("陵水")) {
            changeHead(taget, "海南");
        } else if (taget.trim().equals("亳州")) {
            changeHead(taget, "安徽");
        } else {
            StringUtil.showToast("无该城市相关数据");
        }

    }

    /**
     * 像网页一样滑动到底时返回true
     *
     * @return
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        // The visible height plus the scroll offset reaching the total range means the bottom is
        // shown: extent 800, offset 1200 and range 2000 give true, while offset 1100 gives false.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The player's currentState is compared with 3 before its start button is clicked.
        if (VideoPlaying != null
                && VideoPlaying.currentState == 3) {
            VideoPlaying.startButton.performClick();

        }

    }

    /**
     * Assigned in imgTopListener and toggled by event 1032.
     */
    private LinearLayout xsLayout;

    /**
     * Wrapper around businessAdapter, set in initBusiness as the RecyclerView's adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

}
