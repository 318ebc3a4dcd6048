/*
 * Shows a pull-to-refresh, paged product list whose RecyclerView carries two headers: a banner
 * gallery with a horizontal category grid, and a filter bar. A second copy of the filter bar
 * (topPop) floats above the list once the gallery has scrolled away. Taps in popups, the category
 * grid, or EventBus results from other screens set the shared filter fields (mGroupName,
 * mChildName, area/city, label, sort_name/sort_other). Then initData or initDataRresh reloads page
 * 1 through getProductList. Every request goes through a new CommonPresenterImpl with one of the
 * CommonView callbacks below, and those callbacks fill the lists and popups. initView must run
 * first because it creates dataList, the views and every popup that the callbacks and reload
 * methods touch.
 */
package com.velvito.stonemall.brand.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.RightGridSelectViewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.base.UILazyFragment;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.GridViewForScrollview;
import com.velvito.stonetmall.common.view.PopWinMoreDailog;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.BrandSpreadActivity;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.BrandRecyleAdapter;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈首页，显示图片和排序选择
 */
@SuppressLint("NewApi")
public class BrandFragment extends UILazyFragment {
    /**
     * Product ids the user has marked, replaced whole by collectIdCallback on every response and
     * reset to an empty list in initView; being static, the same list is seen through any
     * reference to this class.
     */
    public static List<String> mCollectList;

    /**
     * Taken from getActivity() in initView; callbacks use it for navigation, the loading animation
     * and shared preferences.
     */
    private MainActivity mainActivity;

    private TextView tvSearch;
    /**
     * Filter bar inflated on its own and added as the list's second header; its child ids repeat
     * those of the floating bar in the fragment layout, so unsuffixed fields come from this header
     * copy and the "1" fields from the floating copy.
     */
    private View typeViewPop;
    private View layoutSelect;
    private View layoutSelect1;
    private LinearLayout layoutClass, layoutClass1;
    private LinearLayout layoutArea, layoutArea1;
    private LinearLayout layoutSort, layoutSort1;
    private LinearLayout llLabel, llLabel1;
    private TextView txtClass, txtClass1;
    private TextView txtArea, txtArea1;
    private TextView txtSort, txtSort1;
    private ImageView ivLabel, ivLabel1;
    /**
     * Created and registered with the app id from resources in initView.
     */
    public IWXAPI WXapi;
    private PopWinMoreDailog popWinMoreDailog;
    private TextView tvLabel, tvLabel1;

    private List<ProductClassEntity> classPopData = new ArrayList<>();
    /**
     * Area popup rows: a 全部 entry first, then one entry per province name, filled by areaCallback
     * or from the cached province list in initPopData.
     */
    private List<PopWindowEntity> areaPopData = new ArrayList<>();
    /**
     * Label popup rows in fixed order: 全部, 新品种, then the server's tags; the popup's click position
     * indexes straight into this list.
     */
    private List<PopWindowEntity> labelPopData = new ArrayList<>();
    /**
     * Backs gridAdapter (same list instance), so typeCallback's edits appear after
     * notifyDataSetChanged; holds up to seven top-level classes plus one trailing 更多 entry.
     */
    private List<PopWindowEntity> cyPopData = new ArrayList<>(); // 常用分类集合
    /**
     * Rows for PopWinMoreDailog: two synthetic 全部 rows followed by every class returned by the
     * server.
     */
    private List<ProductClassEntity> typePopData = new ArrayList<>(); // 筛选分类集合

    private Setting mSetting; // 配置信息
    /**
     * Written on a banner tap and read later by compDetailCallback, once the ad-click request has
     * succeeded.
     */
    private String mGalleryClickCompId; // 点击banner的ID
    private String mClickCompId; // 点击公司logo的ID
    /**
     * One-based page number; initData and initDataRresh reset it to 1, loadMore increments it
     * before requesting, and getProductList undoes that increment when offline.
     */
    private int pageIndex = 1; // 当前页
    /**
     * Reassigned for every request, so it only ever refers to the most recent presenter.
     */
    private UrlPresenter mPresenter;
    /**
     * area is what the list request sends, while city drives the area text and popup highlight;
     * the area popup and the filter event set both to the same name. An empty string means no
     * filter.
     */
    private String label = "", typeName = "", area = "", city = ""; // 标签，分类，区域，城市
    /**
     * sort_name and sort_other are always changed together and sent as the sort field and order of
     * the list request.
     */
    private String sort_name = "product_modified"; // 排序字段
    public String SORTNAMESTR = "product_inserted"; // 设置默认的排序状态
    private String sort_other = "DESC"; // 和上面的参数对应
    /**
     * Order restored into sort_other by refresh and by both sort-popup buttons.
     */
    public String SORTOTHER = "DESC"; // 设置默认的排序状态
    private LinearLayout layoutGeneralButtom;
    private RelativeLayout layoutGeneralSort;
    private RelativeLayout layoutTimeSort;
    private ImageView imageGeneralSort;
    private ImageView imageTimeSort;
    private TextView txtGeneralSort;
    private TextView txtTimeSort;
    /**
     * Full-screen sort window built in initPopWindow and anchored under the filter bar by the
     * "general" buttons.
     */
    private PopupWindow mWindow;
    private int preItem = 0;
    /**
     * Bitmap loader taken from the app's settings when the fragment is constructed.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

    private ImageAdapter GrallyImgAdapter; // 图片里的
    private List<Images> GrallyImgImgList; // 图片里的图片链接
    /**
     * Popup listing sortPopDataValue names, built in layoutSortListener.
     */
    private SelectGridPopWin selectSortPopWin; // 排序
    /**
     * Null until the province list is loaded, so area taps before then show nothing.
     */
    private SelectGridPopWin selectAreaPopWin;
    /**
     * Null until tagCallback has built it from the tag response.
     */
    private SelectGridPopWin selectLabelPopWin;
    private GridViewForScrollview gridView;
    private HorizontalScrollView horizontalScrollView;//自己解决滑动冲突
    private TextView typeTxt, areaTxt, filterTxt;
    private TextView typeTxt1, areaTxt1, filterTxt1;
    private TextView mFilterText;
    private ImageView imgType, imgArea, imgFilter;
    private ImageView imgGeneral;
    private ImageView goneImg;
    private ImageView imgType1, imgArea1, imgFilter1;
    private ImageView imgGeneral1;
    private PullToRefreshLayout pullToRefreshLayout;

    private SelectGridPopWinAdapter gridAdapter;
    /**
     * First list header, holding the banner gallery and the category grid; its height is the
     * scroll distance after which the floating bar may appear.
     */
    private View grallyGridView; // 图片所在的grid
    /**
     * Top-level and sub category names sent with the list request; 全部 is stripped when they are
     * set, so an empty string means no category filter.
     */
    private String mGroupName = "", mChildName = ""; // 分类，子分类
    private String[] sortPopDataName; // 排序数据
    private String[] sortPopDataValue; // 排序数据
    /**
     * Rows per page.
     */
    private int pageSize = 16; // 每页条数
    private String isVip = "1"; // 是否VIP
    private boolean isFirst = true;
    private boolean isTime = false; // 是否按时间排序
    /**
     * Column count of the category grid; all columns sit in one row that scrolls horizontally.
     */
    public int columnCount = 9;
    private View mView;
    /*** 按下时的Y坐标 */
    public float touchStartY = 0;
    /**
     * Last pointer Y seen during a move, recorded by the list's touch listener.
     */
    private float mCurrentY = 0;
    /*** 列表 */
    private RecyclerView listview;
    private BrandRecyleAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /*** 滑过图片后悬浮显示的筛选栏 */
    private View topPop;
    /*** 是否下拉 */
    private boolean isMove = true;
    /*** 是否点击筛选 */
    private boolean isFilter = false;
    /**
     * Sort field used by default and by the "general" sort button.
     */
    public static String SORT_ALL = "product_modified";//全部排序
    /**
     * Sort field used by the time sort button.
     */
    public static String SORT_TIME = "product_inserted";//时间排序
    /**
     * Rows behind BrandRecyleAdapter, created in initView; cleared on page 1 and padded with
     * placeholders when fewer than two rows come back.
     */
    private List<BrandEntity> dataList;
    /**
     * Looked up as the fragment at index 1 of the fragment manager and cast, so it depends on
     * HomeFragment holding that slot.
     */
    private HomeFragment homeFragment;

    /***
     * 登录
     */
    private UserInfo userInfo;
    /**
     * Set when the server refuses further pages with -44 while rows are shown; the next loadMore
     * then opens login instead of requesting, and a successful load or onResume with an account
     * clears it.
     */
    private boolean needLogin = false;
    /*** 是否加载更多 */
    private boolean isLoading = false;
    /**
     * 完成任务的列表ID
     */
    private List<String> mAllMissionIdList;
    /**
     * Share-success events only complete a mission when this equals 1.
     */
    private int flag;

    /**
     * Set to false after a successful collect and to true after a successful cancel.
     */
    private boolean isMarks;//是否收藏

    /**
     * Parses the tag list by stripping quotes and brackets and splitting on commas rather than
     * with a JSON parser, then builds the label popup.
     */
    public CommonView tagCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // The two fixed entries go first, so server tags start at popup position 2.
            PopWindowEntity label1 = new PopWindowEntity();
            label1.setName("全部");
            labelPopData.add(label1);
            PopWindowEntity label = new PopWindowEntity();
            label.setName("新品种");
            label.setImg("");
            labelPopData.add(label);
            // For a body like ["A","B"] the stripped text is A,B, which splits into two names,
            // each passed through Config.decodeUnicode.
            String tagText = result.replace("\"", "").replace("[", "").replace("]", "");
            String[] tagNames = tagText.split(",");
            for (String tagName : tagNames) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(Config.decodeUnicode(tagName));
                labelPopData.add(popWindowEntity);
            }
            // The label popup exists only from this point, which is why the label taps in
            // initLabelPop check for null.
            LabelPopWinDialog();
        }

        @Override
        public void showError(Object result) {
        }
    };
    /**
     * 点击首页图片跳转到企业详情
     */
    public CommonView compDetailCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Fires for any successful ad-click record; the response body is ignored and the
            // company id saved by the banner tap is opened.
            Intent intent = new Intent(getActivity(),
                    NewCompDetailsActivity.class);
            intent.putExtra("compId", mGalleryClickCompId);
            mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
        }

        @Override
        public void showError(Object result) {

        }
    };

    /**
     * Handles the mission-completion response: the text "false" gives a plain success toast, and
     * anything else is parsed as JSON whose bonusCoin value is shown in a points popup anchored to
     * the list.
     */
    public CommonView shareCallback = new CommonView<String>() {

        @Override
        public void getDataList(String result) {

            try {
                if (!"false".equals(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    String maoBi = jsonObject.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(mainActivity,
                            listview, maoBi, "分享成功已赚取积分");
                } else {
                    StringUtil.showToast("分享成功");
                }

            } catch (JSONException e) {
                // A body that is neither "false" nor JSON with bonusCoin ends here with only a
                // stack trace and no toast.
                e.printStackTrace();
            }

        }

        @Override
        public void showError(Object result) {

        }
    };
    private String mShareUrl;


    // 获取常用分类下的分类
    public CommonView typeCallback = new CommonView<ArrayList<ProductClassEntity>>() {

        // Builds the category grid entries and the category popup from one class list.
        @Override
        public void getDataList(ArrayList<ProductClassEntity> result) {
            // Both lists are cleared first so repeated refreshes replace the entries rather than
            // append to them.
            cyPopData.clear();
            typePopData.clear();
            // The grid entries are built only when at least six classes come back; with fewer,
            // cyPopData stays empty, while the category popup below is still built.
            if (result.size() >= 6) {
                for (int i = 0; i < result.size(); i++) {
                    // A parent id of "0" marks a top-level class; the first seven in server order
                    // are kept.
                    if (result.get(i).getClass_parent_id().equals("0")
                            && cyPopData.size() < 7) {
                        PopWindowEntity label = new PopWindowEntity();
                        label.setCode(result.get(i).getClass_id());
                        label.setName(result.get(i).getClass_name());
                        label.setLogoUrl(result.get(i).getClass_logo());
                        label.setStatus(result.get(i).getClass_star());
                        cyPopData.add(label);
                    }
                }
                // Scans from the end for the last top-level class, stopping before index 0, and
                // adds it under the name 更多, which the grid click treats as the "open more" entry.
                // For example, with ten classes whose top-level ones sit at 0, 2 and 9, the grid
                // gets 0, 2 and a 更多 entry carrying class 9's code.
                for (int i = result.size() - 1; i > 0; i--) {
                    if (result.get(i).getClass_parent_id().equals("0")) {
                        PopWindowEntity label = new PopWindowEntity();
                        label.setCode(result.get(i).getClass_id());
                        label.setName("更多");
                        label.setLogoUrl(result.get(i).getClass_logo());
                        label.setStatus(result.get(i).getClass_star());
                        cyPopData.add(label);
                        break;
                    }
                }
                PopWindowEntity label = new PopWindowEntity();
                label.setCode("-2");
                // Refreshes the grid now that cyPopData is rebuilt.
                gridAdapter.notifyDataSetChanged();
            }
            // 品种筛选
            ProductClassEntity productClassEntity1 = new ProductClassEntity();
            productClassEntity1.setClass_id("-1");
            productClassEntity1.setClass_parent_id("0");
            productClassEntity1.setClass_name("全部");
            typePopData.add(productClassEntity1);
            ProductClassEntity productClassEntity = new ProductClassEntity();
            productClassEntity.setClass_id("-2");
            productClassEntity.setClass_parent_id("-1");
            productClassEntity.setClass_name("全部");
            typePopData.add(productClassEntity);
            typePopData.addAll(result);
            // The popup is recreated on every response with the current group and child names.
            morePopWinDialog();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast(result.toString());
        }
    };

    // 获取区域数据
    public CommonView areaCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        // Same mapping as the cached branch of initPopData: a 全部 entry, then one entry per
        // province name.
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> result) {
            PopWindowEntity label = new PopWindowEntity();
            label.setName("全部");
            areaPopData.add(label);
            for (int i = 0; i < result.size(); i++) {
                PopWindowEntity label1 = new PopWindowEntity();
                label1.setName(result.get(i).getClassName());
                areaPopData.add(label1);
            }
            // Creates the area popup only after the list is filled.
            areaPopWinDialog();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast(result.toString());
        }
    };
    // 获取banner数据
    public CommonView adCallback = new CommonView<ArrayList<MainImgeEntity>>() {
        // Each ad becomes an Images item holding the image URL, the company id in otherInfo, and
        // the ad id; banner clicks read these back by position.
        @Override
        public void getDataList(ArrayList<MainImgeEntity> result) {
            GrallyImgImgList.clear();
            for (int i = 0; i < result.size(); i++) {
                Images imgs = new Images();
                imgs.setImgURL(result.get(i).getAdImage());
                imgs.setOtherInfo(result.get(i).getCompanyId());
                imgs.setAd_id(result.get(i).getAd_id());
                GrallyImgImgList.add(imgs);
            }
            GrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast(result.toString());
        }
    };

    // 获取List 显示数据
    public CommonView productListCallback = new CommonView<String>() {
        // Size of dataList before this response's rows are appended; it is the first position
        // reported as changed.
        private int previousCount;

        @Override
        public void showError(Object result) {
            // Both the refresh and load-more spinners are finished and isLoading cleared, so the
            // user can pull again after a failure.
            pullToRefreshLayout.finishRefresh();
            pullToRefreshLayout.finishLoadMore();
            mainActivity.setIsLoadingAnim(false);
            isLoading = false;
            String errorCode = "";
            if (result != null) {
                errorCode = result.toString();
            }
            // An error text containing -44 while rows are already shown marks needLogin, shows a
            // toast and opens login after one second. With an empty list it falls through to a
            // plain toast of the error text.
            if (dataList.size() > 0 && errorCode.contains("-44")) {
                needLogin = true;
                StringUtil.showToast("请登录后查看更多");
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The delayed task can run after the fragment has been detached or the
                    // activity has started finishing, so it does nothing then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(),
                            NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);

                }, 1000);

                return;
            }
            StringUtil.showToast(errorCode);
        }

        @Override
        public void getDataList(String result) {
            // Spinners stop and the login gate is cleared because the server accepted the request.
            pullToRefreshLayout.finishRefresh();
            pullToRefreshLayout.finishLoadMore();
            isLoading = false;
            needLogin = false;
            previousCount = dataList.size();
            // The body is parsed into a paged response and only its rows are used.
            BasePageResponse<List<BrandEntity>> response = GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            List<BrandEntity> list = response.getRows();
            // Page 1 replaces the list and reports changes from position 0; later pages append
            // after previousCount.
            if (pageIndex == 1) {
                previousCount = 0;
                dataList.clear();
            }
            dataList
                    .addAll(list);
            //服务端的修改时间比本地存的时间大，并且当天还没有记录过时，记录时间并通知显示红点
            if (pageIndex == 1) {
                if (list.size() != 0) {
                    SharedPreferences mSharedPreferences = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
                    Calendar calendar = Calendar.getInstance();
                    //当天是几号
                    long dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    long real_time = mSharedPreferences.getLong("brand_read_time", 0);
                    long brand_read_date = mSharedPreferences.getLong("brand_read_date", 0);
                    for (int i = 0; i < dataList.size(); i++) {

                        if (StringUtil.isNotNull(dataList.get(i).getProduct_modified())) {
                            // A modified time like "YYYY-MM-DD hh:mm:ss" becomes the 14-digit
                            // number YYYYMMDDhhmmss by deleting spaces, dashes and colons, so
                            // times compare as plain longs.
                            long real_reflash_time = Long.parseLong(dataList.get(i).getProduct_modified().trim().replaceAll(" ", "").
                                    replaceAll("-", "").replaceAll(":", ""));
                            //当比本地存储的时间大并且当天没有记录的时候才会往本地添加
                            if ((real_time < real_reflash_time) && (dayOfMonth) != brand_read_date) {
                                // The first newer row stores today's day number and the current
                                // time, posts EVENT_NEW_BRAND_MSG, and breaks so the event is
                                // posted at most once per response.
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putLong("brand_read_date", dayOfMonth);
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
                                long time = Long.parseLong(format.format(new Date()));
                                editor.putLong("brand_read_time", time);
                                editor.apply();
                                EventBus.getDefault().post(new EventMsg(Contents.EVENT_NEW_BRAND_MSG));
                                break;
                            }
                        }
                    }
                }
            }

            // Pads short results with two empty BrandEntity rows: one real row gives three items,
            // and none gives two. Placeholders have no product id, so the item click skips them.
            if (dataList.size() < 2) {
                for (int i = 0; i < 2; i++) {
                    BrandEntity itemBrandEntity = new BrandEntity();
                    dataList.add(itemBrandEntity);
                }
            }
            mainActivity.setIsLoadingAnim(false);
            // Reports the range from previousCount with a count equal to the whole list size.
            adapter.notifyItemRangeChanged(previousCount, dataList.size());

            if ("1".equals(isVip) && list.size() != pageSize) {
            }
            // Only later pages report running out; an empty first page shows only the placeholder
            // rows.
            if (list.size() == 0 && pageIndex != 1) {
                Config.Toast("无更多数据");
            }
        }
    };

    // 有没有收藏列表
    public CommonView collectIdCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Replaces the static id list with the parsed response.
            mCollectList = GsonUtils.getBeanList(result);
        }

        @Override
        public void showError(Object result) {

        }
    };

    public CommonView collectCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // After a successful collect the id list is fetched again so mCollectList matches the
            // server.
            isMarks = false;
            CollectToast.makeText(mainActivity, "收藏成功", Toast.LENGTH_SHORT).show();
            initCollectProPostId();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast("收藏:" + result.toString());
        }
    };
    public CommonView cancelCollectCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // After a successful cancel the id list is fetched again so mCollectList matches the
            // server.
            isMarks = true;
            StringUtil.showToast("取消收藏成功");
            initCollectProPostId();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast("取消收藏:" + result.toString());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.product;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Full reset used for EVENT_MAIN_REFRESH_TOP: clears filters and sort through initDataRresh,
     * scrolls to the top and hides the floating bar.
     */
    public void brandFragmentRefresh() {

        initDataRresh();
        // Any exception from scrolling is swallowed, so the reset still continues.
        try {
            listview.scrollToPosition(0);
        } catch (Exception ex) {
        }
        if (topPop != null) {
            topPop.setVisibility(View.GONE);
        }
        // alldy is reset so the scroll listener measures from the top again; a stale value would
        // show or hide the floating bar at the wrong offset.
        alldy = 0;

    }

    /**
     * 筛选条件改变后重新加载第一页数据
     */
    @Override
    public void initData() {
        // Keeps the current filters and sort but restarts from page 1; the list is empty until the
        // response arrives, and the callback clears it again for page 1.
        dataList.clear();
        pageIndex = 1;
        isVip = "1";
        mainActivity.setIsLoadingAnim(true);
        isFilter = true;
        getProductList();

        try {
            listview.scrollToPosition(0);
        } catch (Exception ex) {

        }
        // topPop is used without a null check here, so initData must not run before initView.
        topPop.setVisibility(View.GONE);
        alldy = 0;
    }

    /**
     * 刷新获取数据
     */
    public void initDataRresh() {
        // Clears every filter field before the setXShow calls, so the bar texts fall back to their
        // defaults. It then requests the list, the banner ads and the category list.
        KLog.e("-----------下拉刷新---------");
        pageIndex = 1;
        isVip = "1";
        isTime = false;
        city = "";
        mGroupName = "";
        mChildName = "";
        typeName = "";
        label = "";
        setAreaShow();
        setLabelShow();
        setTypeShow();
        area = "";
        sort_name = SORT_ALL;
        sort_other = SORTOTHER;
        // Puts the sort window back on its default entry; these views come from initPopWindow,
        // which initView calls before its own initDataRresh.
        imageGeneralSort.setVisibility(View.VISIBLE);
        imageTimeSort.setVisibility(View.GONE);
        imgGeneral.setImageResource(R.drawable.icon_sort);
        imgGeneral1.setImageResource(R.drawable.icon_sort);
        txtTimeSort.setTextColor(mainActivity.getResources().getColor(R.color.black_3333333));
        txtGeneralSort.setTextColor(mainActivity.getResources().getColor(R.color.city_text_blue));
        isFilter = false;
        getProductList();
        getProductSearchAdList();
        initListTypeData();
    }

    /**
     * Order matters here: dataList must exist before the adapter, typeViewPop before
     * initTopLayout, and initPopWindow before initDataRresh, which touches the sort-window views.
     */
    @Override
    public void initView() {
        mView = getView();
        // Takes HomeFragment from index 1 of the fragment list; the scroll listener repeats this
        // lookup.
        homeFragment = (HomeFragment) getFragmentManager().getFragments().get(1);
        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pull_to_refresh);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void loadMore() {
                KLog.e("-----------上拉加载---------");
                // Once needLogin is set, a pull opens login instead of loading and clears the
                // flag, so the following pull tries the server again.
                if (needLogin) {
                    needLogin = false;
                    pullToRefreshLayout.finishLoadMore();
                    StringUtil.showToast("请先登录");
                    Intent intent = new Intent(getActivity(),
                            NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                } else {
                    // A pull while a page is still loading only stops the spinner, so the same
                    // page is never requested twice.
                    if (isLoading) {
                        pullToRefreshLayout.finishLoadMore();
                        return;
                    }
                    isLoading = true;
                    // Page incremented before the request; getProductList decrements it back when
                    // offline.
                    pageIndex++;
                    mainActivity.setIsLoadingAnim(true);
                    isFilter = false;
                    getProductList();

                }
            }

            @Override
            public void refresh() {
                isMove = false;
                initDataRresh();
            }

        });
        // Starts the tag request early; its callback builds the label popup whenever the response
        // arrives.
        initLabelData();

        goneImg = (ImageView) mView.findViewById(R.id.iv_gone);
        // Created here, so callbacks and initData that read dataList depend on initView having
        // run.
        dataList = new ArrayList<>();
        GrallyImgImgList = new ArrayList<>();


        WXapi = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        // Registers only if not yet registered, since EventBus refuses a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSetting = MyApp.getInstance().getSetting();
        mainActivity = (MainActivity) getActivity();

        View searchLayout = getView().findViewById(R.id.product_search_layout);
        RelativeLayout publishLayout = (RelativeLayout) getView()
                .findViewById(R.id.product_publish_layout);
        initMissionIdData();
        // At this point typeViewPop is not attached to the fragment view, so the getView() lookups
        // below find the fragment layout's own filter bar rather than this header copy.
        typeViewPop = View.inflate(getActivity(), R.layout.common_product_pop,
                null);
        mFilterText = (TextView) typeViewPop.findViewById(R.id.tv_filter);

        initTopLayout(mView);
        layoutClass = (LinearLayout) typeViewPop
                .findViewById(R.id.common_pop_layout_1);
        layoutArea = (LinearLayout) typeViewPop
                .findViewById(R.id.common_pop_layout_2);
        layoutSort = (LinearLayout) typeViewPop
                .findViewById(R.id.common_pop_layout_3);
        llLabel = (LinearLayout) typeViewPop.findViewById(R.id.ll_label);
        txtClass = (TextView) typeViewPop
                .findViewById(R.id.common_pop_txt_1);
        txtArea = (TextView) typeViewPop
                .findViewById(R.id.common_pop_txt_2);
        txtSort = (TextView) typeViewPop
                .findViewById(R.id.common_pop_txt_3);
        ivLabel = (ImageView) typeViewPop.findViewById(R.id.iv_label);
        topPop = getView().findViewById(R.id.product_top_pop);
        layoutClass1 = (LinearLayout) getView()
                .findViewById(R.id.common_pop_layout_1);
        layoutArea1 = (LinearLayout) getView()
                .findViewById(R.id.common_pop_layout_2);
        layoutSort1 = (LinearLayout) getView()
                .findViewById(R.id.common_pop_layout_3);
        llLabel1 = (LinearLayout) getView().findViewById(R.id.ll_label);
        txtClass1 = (TextView) getView()
                .findViewById(R.id.common_pop_txt_1);
        txtArea1 = (TextView) getView()
                .findViewById(R.id.common_pop_txt_2);
        txtSort1 = (TextView) getView()
                .findViewById(R.id.common_pop_txt_3);
        ivLabel1 = (ImageView) getView().findViewById(R.id.iv_label);

        // The adapter shares the cyPopData instance, so typeCallback only needs to notify it.
        gridAdapter = new SelectGridPopWinAdapter(getActivity(), cyPopData,
                null, null, true, "分类", 0);
        grallyGridView = View.inflate(getActivity(), R.layout.common_grally_grid, null);

        gridView = (GridViewForScrollview) grallyGridView.findViewById(R.id.pop_gridview);
        horizontalScrollView = (HorizontalScrollView) grallyGridView.findViewById(R.id.horizon_scrollview);
        // Columns are 70 dp wide with 5 dp spacing inside a grid 9 × 75 dp wide, with no
        // stretching, so all nine fit one row. At density 2 that is 140 px columns, 10 px spacing
        // and a 1350 px grid.
        columnCount = 9;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        float iconWidth = 70;

        // Zero times density, so the grid has no left margin.
        float spaceWidth = 0 * density;
        int gridWidth = (int) (columnCount * 75 * density);

        gridView.setColumnWidth(((int) (iconWidth * density)));
        gridView.setHorizontalSpacing(((int) (5 * density)));
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(columnCount);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) spaceWidth, 0, 0, 0);
        gridView.setLayoutParams(layoutParams);
        gridView.setAdapter(gridAdapter);

        // The second size is the screen width less Tools.dp2px(40), divided by three; for example,
        // a 1080 px screen where that call gives 120 yields 320.
        GrallyImgAdapter = new ImageAdapter(getActivity(), GrallyImgImgList, mainActivity.wm.getDefaultDisplay().getWidth(), (mainActivity.wm.getDefaultDisplay().getWidth() - Tools.dp2px(40.0F)) / 3, true);
        adapter = new BrandRecyleAdapter(dataList, getActivity());
        listview = (RecyclerView) getView().findViewById(R.id.brand_listview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        // The gallery header takes position 0 and the filter bar position 1, so data rows start at
        // adapter position 2.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mHeaderAndFooterAdapter.addHeaderView(grallyGridView);
        mHeaderAndFooterAdapter.addHeaderView(typeViewPop);
        listview.setAdapter(mHeaderAndFooterAdapter);
        // alldy accumulates minus each dy, so it is the negative of the total scroll: scrolling
        // down 300 px gives -300. Past the gallery header's height, a quick upward move (dy below
        // -50) shows the floating bar and a downward move above 10 hides it; above that line it
        // stays hidden. HomeFragment receives the positive offset.
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                alldy -= dy;
                if (alldy < -grallyGridView.getHeight()) {
                    if (dy < -50) {
                        topPop.setVisibility(View.VISIBLE);

                    } else if (dy > 10) {
                        topPop.setVisibility(View.GONE);
                    }
                } else {
                    topPop.setVisibility(View.GONE);
                }
                HomeFragment fragment = (HomeFragment) getFragmentManager().getFragments().get(1);

                fragment.changeTopLayout(-alldy, "brand");

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setOnItemClickListener(new BrandRecyleAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                // 列表前面有两个头部
                if (StringUtil.isNotNull(dataList.get(position - 2).getProduct_id())) {
                    intent.putExtra("proId", dataList.get(position - 2).getProduct_id());
                    mainActivity.navigatorTo(NewProductDetailActivity.class, intent);

                    // A recommendation click is reported after navigating, using the product id
                    // with the SHANG_QUAN item type.
                    RecUtils.onRecClickEvent(null, IdWrapper.product(dataList.get(position - 2).getProduct_id()),
                            ItemType.SHANG_QUAN, null, BizId.OTHER,
                            Scenes.PRODUCT_LIST_FIRST_TAB);

                }
            }
        });
        adapter.setTopClickListener(new NewBrandAdapter.TopClickListener() {
            @Override
            public void onClickListener(int position) {

            }
        });

        /**记录listview触摸的位置**/
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = event.getY();
                        break;
                }
                return false;
            }
        });


        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                // flagPage "brand" is passed to the search screen.
                intent.putExtra("flagPage", "brand");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
            }
        });

        publishLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Publishing first requires a stored account, then a company id other than "0"
                // (null counts as "0" through nullToZero); users without a company are sent to
                // company registration instead.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast(getString(R.string.login_first));
                    Intent intent = new Intent(getActivity(),
                            NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                if (MyApp.getInstance().companyInfo != null && !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                    Intent intent = new Intent(getActivity(),
                            AllReleaseActivity.class);
                    intent.putExtra("IntentType", "product");
                    mainActivity.navigatorTo(AllReleaseActivity.class, intent);
                } else {
                    StringUtil.showToast("请先成为企业用户，再发布商圈");
                    Intent intent = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                    mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                }
            }
        });
        // Reset before the collected-ids request below fills it.
        mCollectList = new ArrayList<>();

        // ACTION_DOWN lets the list intercept, but every later event of the gesture forbids it, so
        // once a drag starts the horizontal scroll keeps it; returning false still lets the scroll
        // view handle the event.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    horizontalScrollView.requestDisallowInterceptTouchEvent(false);//允许父View拦截Touch事件
                } else {
                    horizontalScrollView.requestDisallowInterceptTouchEvent(true);//不让父View拦截Touch事件
                }
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The 更多 entry opens BrandSpreadActivity with the current names, and
                // EVENT_PRODUCT_TWO_SPREAD_SUCCESS reads the same childName and groupName keys.
                // Any other entry filters by its name with 全部 stripped and clears the child.
                if (cyPopData.get(position).getName().equals("更多")) {
                    Intent intent = new Intent(getActivity(),
                            BrandSpreadActivity.class);
                    intent.putExtra("childName", mChildName);
                    intent.putExtra("groupName", mGroupName);
                    startActivity(intent);
                } else {
                    mGroupName = cyPopData.get(position).getName().replace("全部", "");
                    mChildName = "";
                    setTypeShow();
                    initData();
                }
            }

        });

        // initPopWindow has to run before initDataRresh at the end, which resets the sort window's
        // views.
        initLabelPop();
        initPop();
        initPopWindow(); // 初始化排序pop
        initGallery();
        layoutSortListener();
        initPopData();
        // Collected ids are only requested when an account is stored.
        if (mSetting.readAccount() != null) {
            initCollectProPostId();
        }
        initSearchMessage(mView);
        initDataRresh();

    }

    /**
     * Parses the stored mission-id JSON that the share-success event searches.
     */
    private void initMissionIdData() {
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    /**
     * The stored config is parsed when present, and the hint is set to R.string.search_brand in
     * both cases.
     */
    private void initSearchMessage(View view) {
        tvSearch = (TextView) view.findViewById(R.id.edit_search);
        String configData = mSetting.getConfigData();
        if (StringUtil.isNotNull(configData)) {
            ConfigEntity configEntity = new Gson().fromJson(configData, ConfigEntity.class);
            tvSearch.setText(R.string.search_brand);
        } else {
            tvSearch.setText(R.string.search_brand);
        }
    }

    /**
     * Requests the tag list in string mode; tagCallback parses the text itself.
     */
    private void initLabelData() {
        String urlString = WebService.getProductTagList();
        mPresenter = new CommonPresenterImpl(tagCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(urlString);

    }

    /***
     * 弹出筛选窗或跳转
     */
    private void clickFiter() {
        // Unless HomeFragment is already in filter state, its top layout gets an offset of 10000.
        // The list is then scrolled so the header filter bar sits at the top, and alldy is set to
        // the same offset so the scroll listener's thresholds match the jump.
        if (!homeFragment.isFilter) {
            homeFragment.changeTopLayout(10000, "brand");
        }
        linearLayoutManager.scrollToPositionWithOffset(0, -grallyGridView.getHeight());
        alldy = -grallyGridView.getHeight();

    }

    /**
     * Negative of the list's total vertical scroll, updated by the scroll listener and reset on
     * reload.
     */
    private int alldy;

    /**
     * The header bar's label button scrolls the bar up first through clickFiter, while the
     * floating bar's button, which is already on top, just opens the popup; both need tagCallback
     * to have built it.
     */
    private void initLabelPop() {
        llLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLabel.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                ivLabel1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                clickFiter();
                if (selectLabelPopWin != null) {
                    setLabelSelect();
                    selectLabelPopWin.showAsDropDown(llLabel);
                }
            }
        });
        llLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLabel.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                ivLabel1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                if (selectLabelPopWin != null) {
                    setLabelSelect();
                    selectLabelPopWin.showAsDropDown(llLabel1);
                }
            }
        });
    }

    /**
     * 标签筛选
     */
    private void LabelPopWinDialog() {

        // The popup position indexes labelPopData directly; picking 全部 leaves label empty, which
        // removes the filter.
        AdapterView.OnItemClickListener labelClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                                    long arg3) {
                ivLabel.setImageResource(R.drawable.common_btn_choose_foldup2x);
                ivLabel1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectLabelPopWin.dismiss();
                PopWindowEntity type = labelPopData.get(arg2);
                label = URLEncoder.encode(type.getName().replace("全部", ""));
                selectLabelPopWin.getCityAdapter().setSelected(arg2);
                selectLabelPopWin.getCityAdapter().notifyDataSetChanged();
                // label ends up holding the raw name, and getProductList URL-encodes it when
                // building the request.
                label = type.getName().replace("全部", "");
                setLabelShow();
                initData();

            }
        };
        selectLabelPopWin = new SelectGridPopWin(getActivity(), labelClickListener, labelPopData, false, "", 1);
        // Dismissing by any route resets both arrows to the folded icon.
        selectLabelPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivLabel.setImageResource(R.drawable.common_btn_choose_foldup2x);
                ivLabel1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectLabelPopWin.dismiss();
            }
        });
    }

    /**
     * 打开区域筛选界面
     */
    private void areaPopWinDialog() {

        // Area and city are both set to the picked name, with 全部 giving an empty value that
        // removes the filter.
        AdapterView.OnItemClickListener areaClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                                    long arg3) {
                imgArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgArea1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                PopWindowEntity type = areaPopData.get(arg2);
                area = type.getName().replace("全部", "");
                selectAreaPopWin.getCityAdapter().setSelected(arg2);
                selectAreaPopWin.getCityAdapter().notifyDataSetChanged();
                city = type.getName().replace("全部", "");
                setAreaShow();
                initData();
            }
        };
        // Mode 1 is passed as for the label popup; the popup is built once, after the province
        // list is filled.
        selectAreaPopWin = new SelectGridPopWin(mainActivity, areaClickListener, areaPopData, false, "", 1);
        selectAreaPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgArea1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
            }
        });
    }


    /**
     * Wires the four buttons of each bar; the header copy's buttons first call clickFiter to
     * scroll the bar to the top, while the floating copy's buttons act straight away.
     */
    private void initTopLayout(View top) {
        View layoutType = typeViewPop.findViewById(R.id.type_layout);
        View layoutGeneral = typeViewPop.findViewById(R.id.general_layout);
        View layoutArea = typeViewPop.findViewById(R.id.area_layout);
        View layoutFilter = typeViewPop.findViewById(R.id.filter_layout);

        View layoutFilter1 = top.findViewById(R.id.filter_layout);
        View layoutArea1 = top.findViewById(R.id.area_layout);
        View layoutGeneral1 = top.findViewById(R.id.general_layout);
        View layoutType1 = top.findViewById(R.id.type_layout);

        typeTxt = (TextView) typeViewPop.findViewById(R.id.tv_type);
        areaTxt = (TextView) typeViewPop.findViewById(R.id.tv_area);
        tvLabel = (TextView) typeViewPop.findViewById(R.id.tv_label);
        filterTxt = (TextView) typeViewPop.findViewById(R.id.tv_filter);
        imgFilter = (ImageView) typeViewPop.findViewById(R.id.iv_filter);
        imgArea = (ImageView) typeViewPop.findViewById(R.id.iv_area);
        ivLabel = (ImageView) typeViewPop.findViewById(R.id.iv_label);
        imgType = (ImageView) typeViewPop.findViewById(R.id.iv_type);
        imgGeneral = (ImageView) typeViewPop.findViewById(R.id.iv_general);

        typeTxt1 = (TextView) top.findViewById(R.id.tv_type);
        areaTxt1 = (TextView) top.findViewById(R.id.tv_area);
        tvLabel1 = (TextView) top.findViewById(R.id.tv_label);
        filterTxt1 = (TextView) top.findViewById(R.id.tv_filter);
        imgFilter1 = (ImageView) top.findViewById(R.id.iv_filter);
        imgArea1 = (ImageView) top.findViewById(R.id.iv_area);
        ivLabel1 = (ImageView) top.findViewById(R.id.iv_label);
        imgGeneral1 = (ImageView) top.findViewById(R.id.iv_general);
        imgType1 = (ImageView) top.findViewById(R.id.iv_type);

        layoutSelect = typeViewPop.findViewById(R.id.select_layout);
        layoutSelect1 = top.findViewById(R.id.select_layout);
        // 列表头部的筛选条件
        layoutType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFiter();
                imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                if (popWinMoreDailog != null) {
                    popWinMoreDailog.showAsDropDown(layoutSelect);
                }
            }
        });

        layoutGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFiter();
                imgGeneral.setImageResource(R.drawable.icon_sort_sel);
                imgGeneral1.setImageResource(R.drawable.icon_sort_sel);
                // Below API 24 the sort window is shown at its MATCH_PARENT height; from API 24
                // its height is first set to the display height less Tools.dp2px(127).
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    mWindow.showAsDropDown(layoutSelect);
                } else {
                    Rect rect = new Rect();
                    layoutSelect.getGlobalVisibleRect(rect);
                    int h = layoutSelect.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127.0F);
                    mWindow.setHeight(h);
                    mWindow.showAsDropDown(layoutSelect);
                }
            }
        });
        layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clickFiter();
                imgArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgArea1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                // selectAreaPopWin exists only after the province list is built in initPopData or
                // areaCallback. Until then the tap just scrolls the filter bar to the top.
                if (selectAreaPopWin != null) {
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(v);
                }
            }
        });
        // Opens the filter screen with the current values; its result returns through
        // EVENT_PRODUCT_FILTER_SUCCESS under the same keys.
        layoutFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFiter();
                Intent intent = new Intent(mainActivity, RightGridSelectViewActivity.class);
                intent.putExtra("cityName", city);
                intent.putExtra("groupName", mGroupName);
                intent.putExtra("childName", mChildName);
                intent.putExtra("typeName", typeName);
                intent.putExtra("labelName", label);
                startActivity(intent);

            }
        });

        layoutType1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgType1.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                if (popWinMoreDailog != null) {
                    popWinMoreDailog.showAsDropDown(layoutSelect1);
                }
            }
        });
        layoutArea1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                imgArea1.setImageResource(R.drawable.common_btn_choose_unfolded2x);


                if (selectAreaPopWin != null) {
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(layoutSelect1);
                }
            }
        });
        layoutGeneral1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGeneral.setImageResource(R.drawable.icon_sort_sel);
                imgGeneral1.setImageResource(R.drawable.icon_sort_sel);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    mWindow.showAsDropDown(layoutSelect1);
                } else {
                    Rect rect = new Rect();
                    layoutSelect1.getGlobalVisibleRect(rect);
                    int h = layoutSelect.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127.0F);
                    mWindow.setHeight(h);
                    mWindow.showAsDropDown(layoutSelect1);
                }
            }
        });
        layoutFilter1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, RightGridSelectViewActivity.class);
                intent.putExtra("cityName", city);
                intent.putExtra("groupName", mGroupName);
                intent.putExtra("childName", mChildName);
                intent.putExtra("labelName", label);
                intent.putExtra("typeName", typeName);

                startActivity(intent);
            }
        });

    }

    /**
     * 最后显示数据调用的方法
     */
    private void getProductList() {
        // When offline it stops the animation and the load-more spinner, and rolls back the
        // increment made by loadMore (only beyond page 1), so the failed page can be requested
        // again.
        if (!Tools.isNetworkAvailable(mainActivity)) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            if (isLoading && pageIndex > 1) {
                pageIndex--;
            }
            isLoading = false;
            pullToRefreshLayout.finishLoadMore();
            return;
        }
        // Every filter is URL-encoded here, so fields such as label hold raw text; empty fields
        // are sent as empty values.
        String url2 = WebService.getProductList2("", URLEncoder.encode(mChildName), URLEncoder.encode(area), URLEncoder.encode(sort_name),
                URLEncoder.encode(sort_other), pageIndex, URLEncoder.encode(mGroupName), URLEncoder.encode(label));
        // String mode: productListCallback parses the JSON page itself.
        mPresenter = new CommonPresenterImpl(productListCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url2);

    }

    // 在区域弹窗中选中当前城市
    private void setAreaSelect() {
        // Finds city in the area rows; when nothing matches, -1 leaves no row highlighted. An
        // empty city never equals the 全部 entry's name, so the default also gives -1.
        int i = -1;
        for (int j = 0; j < areaPopData.size(); j++) {
            if (areaPopData.get(j).getName().equals(city)) {
                i = j;
                break;
            }
        }
        if (selectAreaPopWin != null) {
            selectAreaPopWin.getCityAdapter().setSelected(i);
            selectAreaPopWin.getCityAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取筛选类型数据后展开筛选的图标并显示到搜索窗口
     */
    private void morePopWinDialog() {
        // 更多
        popWinMoreDailog = new PopWinMoreDailog(mainActivity, typePopData,
                new PopWinMoreDailog.ItemInfoInterface() {
                    // On a pick, the group and child names are stored with 全部 stripped, the popup
                    // closes, and page 1 is reloaded.
                    @Override
                    public void getItem(ProductClassEntity type, String groupName) {
                        imgType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        imgType1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                        mGroupName = groupName.replace("全部", "");
                        mChildName = type.getClass_name().replace("全部", "");
                        typeName = URLEncoder.encode(type.getClass_name().replace("全部", ""));
                        popWinMoreDailog.dismiss();
                        setTypeShow();
                        initData();
                    }

                }, mGroupName, mChildName);
        popWinMoreDailog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                imgType1.setImageResource(R.drawable.common_btn_choose_foldup2x);
                popWinMoreDailog.dismiss();
            }
        });
    }

    // 显示当前选择的分类
    private void setTypeShow() {
        // Text priority is child, then group, then the default: group A with child B shows B,
        // group A alone shows A, and neither shows R.string.classify1 in grey.
        if (!TextUtils.isEmpty(mChildName) && !TextUtils.isEmpty(mGroupName)) {
            typeTxt.setText(mChildName);
            typeTxt1.setText(mChildName);

            typeTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            typeTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        } else if (TextUtils.isEmpty(mChildName) && !TextUtils.isEmpty(mGroupName)) {
            typeTxt.setText(mGroupName);
            typeTxt1.setText(mGroupName);
            typeTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            typeTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        } else if (!TextUtils.isEmpty(mChildName) && TextUtils.isEmpty(mGroupName)) {
            typeTxt.setText(mChildName);
            typeTxt1.setText(mChildName);
            typeTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            typeTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        } else {
            typeTxt.setText(R.string.classify1);
            typeTxt1.setText(R.string.classify1);
            typeTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            typeTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        }
        setFilterShow();
    }


    /**
     * 展开区域筛选的图标并显示到搜索窗口
     */
    private void setAreaShow() {
        // An empty city shows R.string.area in grey; otherwise the city is shown in blue on both
        // bars.
        if (TextUtils.isEmpty(city)) {
            areaTxt.setText(R.string.area);
            areaTxt1.setText(R.string.area);
            areaTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            areaTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            areaTxt.setText(city);
            areaTxt1.setText(city);
            areaTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            areaTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }

    /**
     * 根据是否有筛选条件显示筛选文字的颜色
     */
    private void setFilterShow() {
        // The filter text turns blue when any of child, group, city or label is set; each setXShow
        // ends here so the colour follows every change.
        if (TextUtils.isEmpty(mChildName) && TextUtils.isEmpty(mGroupName) && TextUtils.isEmpty(city) && TextUtils.isEmpty(label)) {
            filterTxt.setTextColor(getResources().getColor(R.color.gery_subtitle));
            filterTxt1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            filterTxt.setTextColor(getResources().getColor(R.color.city_text_blue));
            filterTxt1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    private void setLabelSelect() {
        // Same lookup as setAreaSelect, over labelPopData; an empty label matches no row and gives
        // -1.
        int i = -1;
        for (int j = 0; j < labelPopData.size(); j++) {
            if (labelPopData.get(j).getName().equals(label)) {
                i = j;
                break;
            }
        }
        if (selectLabelPopWin != null) {
            selectLabelPopWin.getCityAdapter().setSelected(i);
            selectLabelPopWin.getCityAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取标签数据后展开标签图标并显示到搜索窗口
     */
    private void setLabelShow() {
        // An empty label shows R.string.label_select in grey; otherwise the label text is shown in
        // blue on both bars.
        if (TextUtils.isEmpty(label)) {
            tvLabel.setText(R.string.label_select);
            tvLabel1.setText(R.string.label_select);
            tvLabel.setTextColor(getResources().getColor(R.color.gery_subtitle));
            tvLabel1.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            tvLabel.setText(label);
            tvLabel1.setText(label);
            tvLabel.setTextColor(getResources().getColor(R.color.city_text_blue));
            tvLabel1.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
        setFilterShow();
    }

    /**
     * 判断用户是否登录
     */
    public boolean needsLogin() {
        // Returns true after starting the login screen when no account is stored, so callers
        // should stop; false means logged in.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(mainActivity, NewLoginActivity.class);
            mainActivity.navigatorTo(NewLoginActivity.class, intent);
            return true;
        }
        return false;
    }

    private void initCollectProPostId() {

        // Fetches the ids of products the user has marked; collectIdCallback stores them in
        // mCollectList.
        String url = WebService.getMyMarkProductIdList();

        mPresenter = new CommonPresenterImpl(collectIdCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void initGallery() {
        final GalleryWithIndicator gallery = (GalleryWithIndicator) (grallyGridView
                .findViewById(R.id.main_top_img_grally));
        // The gallery auto-scrolls and switches the indicator between the default and selected
        // drawables.
        gallery.setItemsNum(5);
        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(grallyGridView
                .findViewById(R.id.main_top_img_indicator));
        gallery.setIndicatorRes(R.drawable.banner_icon_def,
                R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saves the company id first, because compDetailCallback opens it only after the
                // ad-click record succeeds.
                mGalleryClickCompId = GrallyImgImgList.get(position)
                        .getOtherInfo();
                adClickRecord(GrallyImgImgList.get(position).getAd_id());

            }
        });
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each newly selected banner fades from 0.8 to full alpha, and the auto-scroll
                // interval is set to 5000 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(gallery, "alpha", 0.8f, 1f);
                gallery.setAutoScrollTime(5000);
                anim.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 设置默认排序选择
     */
    private void layoutSortListener() {
        // Each entry is "sort field,order", split at 1358–1359 by the comma. Picking the first
        // entry sets sort_name to product_modified and sort_other to the default order.
        sortPopDataName = new String[]{SORT_ALL + "," + SORTOTHER, "product_modified,DESC"};
        // Display names in the same order as sortPopDataName, shown in txtSort on both bars after
        // a pick.
        sortPopDataValue = new String[]{"默认排序", "发布时间排序"};
        AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectSortPopWin.dismiss();
                sort_name = sortPopDataName[position].split(",")[0];
                sort_other = sortPopDataName[position].split(",")[1];
                selectSortPopWin.getAdapter().setSelected(position);
                selectSortPopWin.getAdapter().notifyDataSetChanged();
                txtSort.setText(sortPopDataValue[position]);
                txtSort1.setText(sortPopDataValue[position]);
                initData();
            }
        };

        selectSortPopWin = new SelectGridPopWin(mainActivity, listener1, sortPopDataName, sortPopDataValue, true, "排序");
        layoutSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both sort buttons anchor the popup under the floating bar's button.
                selectSortPopWin.showAsDropDown(layoutSort1);
            }
        });
        layoutSort1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSortPopWin.showAsDropDown(layoutSort1);
            }
        });
    }

    /**
     * 区域筛选器的点击事件
     */
    private void initPop() {
        // area
        layoutArea.setOnClickListener(new View.OnClickListener() {
            // These click handlers go on the common_pop_layout_2 views found in initView, which
            // are different views from the area_layout ones wired in initTopLayout.
            @Override
            public void onClick(View v) {
                if (selectAreaPopWin != null) {
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(layoutArea);
                }
            }

        });
        layoutArea1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectAreaPopWin != null) {
                    setAreaSelect();
                    selectAreaPopWin.showAsDropDown(layoutArea1);
                }
            }
        });
    }

    /**
     * Empties the category lists before the request; typeCallback clears them again when its
     * response arrives.
     */
    private void initListTypeData() {
        cyPopData.clear();
        typePopData.clear();
        String urlString = WebService.getProductTypeList();
        mPresenter = new CommonPresenterImpl(typeCallback, new ArrayList<ProductClassEntity>(), ProductClassEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlString);

    }

    /**
     * Loads categories, then builds the area list from the province list cached under "provList",
     * falling back to the network through areaCallback when none is stored.
     */
    private void initPopData() {
        initListTypeData();
        // 取出省份
        List<StoneColorTypeTextureEntity> data = (List<StoneColorTypeTextureEntity>) Tools.readObject(getActivity(), "provList");
        if (data == null) {
            String urlString = WebService.getProvList();
            mPresenter = new CommonPresenterImpl(areaCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
            mPresenter.getUrlData(urlString);
        } else {
            PopWindowEntity label = new PopWindowEntity();
            label.setName("全部");
            areaPopData.add(label);
            for (int i = 0; i < data.size(); i++) {
                PopWindowEntity label1 = new PopWindowEntity();
                label1.setName(data.get(i).getClassName());
                areaPopData.add(label1);
            }
            areaPopWinDialog();
        }

    }

    /**
     * 图片加载数据调用的方法
     */
    private void getProductSearchAdList() {
        // When offline it only shows a toast, so the banner keeps its previous images.
        if (!Tools.isNetworkAvailable(mainActivity)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        String url = WebService.getProductSearchAdList();

        mPresenter = new CommonPresenterImpl(adCallback, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * 记录广告点击
     */
    private void adClickRecord(String adId) {

        // Records the ad click; on success compDetailCallback opens the saved company.
        String url = WebService.newAdClick(adId);
        mPresenter = new CommonPresenterImpl<>(compDetailCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void doneMissionSharePost(String param) {
        /**
         * 完成任务接口
         */
        String url2;
        // Sends the mission id to the completion endpoint; shareCallback shows the bonus or a
        // plain toast.
        url2 = WebService.doneMission(param);

        mPresenter = new CommonPresenterImpl<>(shareCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url2);
    }

    /**
     * 初始化popupWindow 的方法
     */
    private void initPopWindow() {

        // Builds the full-screen sort window once; its text and icon views are reset by
        // initDataRresh and by the two sort buttons.
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.board_layout_pop,
                null, false);
        layoutGeneralButtom = (LinearLayout) view
                .findViewById(R.id.general_buttom_layout);
        layoutGeneralSort = (RelativeLayout) view
                .findViewById(R.id.general_sort_layout);
        layoutTimeSort = (RelativeLayout) view
                .findViewById(R.id.time_sort_layout);
        txtTimeSort = (TextView) view.findViewById(R.id.tv_time_sort);
        txtGeneralSort = (TextView) view.findViewById(R.id.tv_general_sort);
        imageGeneralSort = (ImageView) view.findViewById(R.id.iv_general_sort);
        imageTimeSort = (ImageView) view.findViewById(R.id.iv_time_sort);

        mWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 0xb0000000 is black at alpha 0xb0 (176 of 255), dimming what lies under the window.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mWindow.setBackgroundDrawable(cd);
        mWindow.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in);
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgGeneral.setImageResource(R.drawable.icon_sort);
                imgGeneral1.setImageResource(R.drawable.icon_sort);
                mWindow.dismiss();
            }
        });
        // Any touch that reaches the window's root view dismisses it and is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mWindow.dismiss();
                view.findViewById(R.id.general_buttom_layout)
                        .getTop();
                event.getY();
                event.getAction();

                return true;
            }
        });
        // 弹出窗口中的按钮监听器
        layoutGeneralSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to SORT_ALL with the default order and reloads page 1, keeping the other
                // filters.
                isFilter = false;
                isTime = false;
                dataList.clear();
                imgGeneral.setImageResource(R.drawable.icon_sort);
                imgGeneral1.setImageResource(R.drawable.icon_sort);
                txtTimeSort.setTextColor(mainActivity.getResources()
                        .getColor(R.color.black_3333333));
                txtGeneralSort.setTextColor(mainActivity.getResources()
                        .getColor(R.color.city_text_blue));
                imageGeneralSort.setVisibility(View.VISIBLE);
                imageTimeSort.setVisibility(View.GONE);
                sort_name = SORT_ALL;
                sort_other = SORTOTHER;
                initData();
                mWindow.dismiss();
            }
        });
        layoutTimeSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to SORT_TIME with the default order and reloads page 1, keeping the
                // other filters.
                isFilter = false;
                isTime = true;
                imgGeneral.setImageResource(R.drawable.icon_sort);
                imgGeneral1.setImageResource(R.drawable.icon_sort);
                txtGeneralSort.setTextColor(mainActivity.getResources()
                        .getColor(R.color.black_3333333));
                txtTimeSort.setTextColor(mainActivity.getResources()
                        .getColor(R.color.city_text_blue));
                imageGeneralSort.setVisibility(View.GONE);
                imageTimeSort.setVisibility(View.VISIBLE);
                sort_name = SORT_TIME;
                sort_other = SORTOTHER;
                initData();
                mWindow.dismiss();
            }
        });

    }

    /**
     * Called by EventBus on the main thread; the checks are separate ifs, so each one is tested
     * against the same message.
     */
    public void onEventMainThread(EventMsg event) {
        if (event.msg == Contents.MSG_PRODUCT_REFURSH_INFO) {
            Bundle bundle = event.data;
            // Clears the bitmap cache for every row with the refreshed product's id so its image
            // reloads, then reloads page 1.
            if (bundle != null && !bundle.getString("proId").equals("")) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (bundle.getString("proId").equals(dataList.get(i).getProduct_id())) {
                        MyApp.getInstance().getSetting().fb.clearCache(dataList.get(i).getProduct_image());
                    }
                }
            }
            initData();
        }
        if (event.msg == Contents.EVENT_PRODUCT_FILTER_SUCCESS) {

            // Applies the filter screen's result with 全部 stripped; a child equal to its group
            // collapses to the group alone, so group A with child A shows and sends only A.
            isFilter = true;
            Bundle bundle = event.data;
            mChildName = bundle.getString("childName").replace("全部", "");
            mGroupName = bundle.getString("groupName").replace("全部", "");
            label = bundle.getString("labelName").replace("全部", "");
            city = bundle.getString("cityName").replace("全部", "");
            typeName = bundle.getString("typeName").replace("全部", "");
            if (mChildName.equals(mGroupName)) {
                mChildName = "";
            }
            setAreaShow();
            setTypeShow();
            setLabelShow();
            String typeNameStr = TextUtils.isEmpty(mChildName) ? mGroupName : mChildName;
            area = city.replace("全部", "");
            typeName = URLEncoder.encode(typeNameStr.replace("全部", ""));

            initData();
        }
        if (event.msg == Contents.EVENT_PRODUCT_TWO_SPREAD_SUCCESS) {

            Bundle bundle = event.data;
            // Applies the category chosen in the category-spread screen and reloads page 1.
            mChildName = bundle.getString("childName").replace("全部", "");
            mGroupName = bundle.getString("groupName").replace("全部", "");
            setTypeShow();

            initData();
        }

        // 收藏的Event

        if (event.msg == Contents.EVENT_MSG_BRAND_COLLECT) {
            // Refetches collected ids after a collect change elsewhere.
            initCollectProPostId();
        }
        if (event.msg == Contents.EVENT_MSG_SHARE_SUCCESS) {
            // When flag is 1, each mission id of "15" triggers a completion request, and each
            // other id shows a success toast.
            if (1 == flag) {
                for (int i = 0; i < mAllMissionIdList.size(); i++) {
                    if ("15".equals(mAllMissionIdList.get(i))) {
                        /**
                         * 完成任务接口
                         */
                        doneMissionSharePost("15");
                    }else {
                        StringUtil.showToast("分享成功");
                    }
                }
            }
        }
        if (event.msg == Contents.EVENT_MAIN_REFRESH_TOP) {
            brandFragmentRefresh();
        }
    }

    /**
     * A stored account clears needLogin, so the next pull loads pages again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApp.getInstance().getSetting().readAccount() != null) {
            needLogin = false;
        }
    }

    /**
     * Hides the general button layout on a press and always reports the event as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            KLog.e("LZP", "点击屏幕");
            if (layoutGeneralButtom.getVisibility() == View.VISIBLE) {
                layoutGeneralButtom.setVisibility(View.GONE);
            }

        }
        return true;
    }

}
