/*
 * Shows the signed-in user's own listings in one of two modes, chosen by the "type" extra. With
 * type 1 it is a paged product list that can be sorted by age and filtered by product collection;
 * otherwise it is a paged supply-and-demand list. Each request builds a CommonPresenterImpl bound
 * to one of the CommonView callback fields, and those callbacks merge the returned page into
 * mBrandList or mDemandInfoList, switch between the list and the empty views, and hide the loading
 * overlay. Page counters, the sort order, the selected collection (item) and the isHejiList flag
 * are shared by the refresh, load-more, sort, popup and EventBus handlers, so a page reset must
 * come before the query that reads it.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.adapter.DemandCollectAdapter;
import com.velvito.stonemall.mine.dialog.InputChooseDialog;
import com.velvito.stonemall.mine.dialog.TipsDialog;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.ProductHejiListAdapter;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ActionSheet.MenuItemClickListener so that onItemClick below receives the release-type
 * choice made in the sheet opened by showActionSheet.
 */
public class ProductOrDemandListActivity extends NewBaseDotActivity implements
        ActionSheet.MenuItemClickListener {
    private int flag;
    /**
     * A value of 1 selects the product mode; any other value, including the default 0 when the
     * extra is absent, selects the supply-and-demand mode.
     */
    private int mType;
    private XListView mListView;
    private View noDataView;
    private RelativeLayout mOldSortLayout;
    private RelativeLayout mGeneralSortLayout;
    private ImageView mIvOldSort;
    private TextView mTvOldSort;
    private ImageView mIvGeneralSort;
    private TextView mTvGeneralSort;
    private LinearLayout mGeneralButtomLayout;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;
    private ImageView goneImg;

    /**
     * Used as the anchor under which both filter popups drop down.
     */
    private RelativeLayout layoutProductTitle;
    private RelativeLayout layoutProductTop;
    private RecyclerView recyclerViewHeJi;

    private TextView tvPaixu;
    private TextView tvHeji;
    private TextView tvHejiManager;

    /**
     * Sort popup; it is created by initPaiXuPop only in product mode.
     */
    private PopupWindow mWindow;
    /**
     * Collection popup; it is created by initHejiPop only in product mode.
     */
    private PopupWindow mHejiWindow;
    private Setting mSetting;
    private ProductHejiListAdapter hejiListAdapter;

    private UserInfo userInfo;
    private LoadingFragment loadingFragment;
    private List<BrandEntity> mBrandList;
    private List<DemandInfoEntity> mDemandInfoList;  //我的供求
    /**
     * Pages are one-based. Refresh and sort changes reset this to 1, and load-more increments it
     * before querying, so each query sends the page it wants.
     */
    private int brandPage = 1;
    private int demandInfoPage = 1;
    /**
     * Product ids the user has marked, filled by markIdListView. share matches a product against
     * it to decide whether the collect action unmarks or marks.
     */
    public List<String> mCollectList;
    private Resources res;
    /**
     * DESC puts newer products first and ASC puts older ones first; both the full product query
     * and the collection query send this value.
     */
    private String sortProduct = "DESC";//ASC
    private int hejiPage = 1;
    /**
     * Collections shown in the collection popup. When the list is non-empty, index 0 is a
     * synthetic "All" entry with id 0, so real collections start at index 1. The callbacks clear
     * and refill it in place rather than reassigning it.
     */
    private ArrayList<ProductCollectionEntity> collectionLists = new ArrayList<>();
    /**
     * True while the list shows a single collection's products instead of all products. While it
     * is true, item holds that collection and hejiPage drives paging.
     */
    private boolean isHejiList=false;
    /**
     * The collection currently on screen; it is set from the popup just before collection mode
     * loads its first page.
     */
    private ProductCollectionEntity item;
    /**
     * Empty view used only in collection mode, separate from the general noDataView.
     */
    private LinearLayoutCompat layoutHejiEmpty;
    private TextView tvHejiAdd;

    private InputChooseDialog inputChooseDialog;

    /**
     * Panel shown instead of the collection popup when the user has no collections yet.
     */
    private RelativeLayout layoutCreatecollection;
    private TextView tvCreateCollection;

    /**
     * Both adapters are built over mBrandList and mDemandInfoList, which the callbacks mutate
     * before calling notifyDataSetChanged.
     */
    private NewBrandAdapter mBrandAdapter; //我的品牌
    private DemandCollectAdapter mDemandInfoAdapter; //我的供求

    public CommonView createCollectionView =new CommonView<String>() {
        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            // The error text is matched by substring. A message containing -174 gets the upgrade
            // prompt, one containing -175 gets the limit prompt, and anything else gets the
            // generic failure toast.
            if (value.toString().contains("-174")){
                ToastString("请先升级会员！");
            }else if (value.toString().contains("-175")){
                ToastString("已达上限，不可创建！");
            }else {
                ToastString("创建失败,请重试！");
            }
        }

        @Override
        public void getDataList(String date) {
            // The create reply is parsed as the whole collection list, which replaces
            // collectionLists with the "All" entry prepended again.
            List<ProductCollectionEntity> list = GsonUtils.getMutileList(
                    date, ProductCollectionEntity.class);
            collectionLists.clear();
            collectionLists.addAll(list);
            if (collectionLists.size()>0){
                ProductCollectionEntity entity = new ProductCollectionEntity();
                entity.setId(0);
                entity.setName("全部");
                collectionLists.add(0,entity);
            }
            hejiListAdapter.notifyDataSetChanged();
            new StringBuilder().append("decyrpt==").append(date);
            setIsLoadingAnim(false);
            if (inputChooseDialog!=null)inputChooseDialog.dismiss();
            ToastString("创建成功！");
            // Opens the edit screen for the last entry of the rebuilt list, which is taken to be
            // the collection just created.
            startActivity(new Intent(ProductOrDemandListActivity.this, ProductHejiEditActivity.class)
                    .putExtra("item",collectionLists.get(collectionLists.size()-1)));
            hideCreateCollectionLayout();
        }
    };

    /**
     * Receives an already-parsed entity list. On error the list is emptied, so the collection
     * button falls back to showing the create-collection panel.
     */
    public CommonView collectionListView =new CommonView<List<ProductCollectionEntity>>() {
        @Override
        public void showError(Object value) {
            new StringBuilder().append("value==").append(value);
            collectionLists.clear();
        }

        @Override
        public void getDataList(List<ProductCollectionEntity> date) {
            new StringBuilder().append("value==").append(date);
            collectionLists.clear();
            collectionLists.addAll(date);
            if (collectionLists.size()>0){
                ProductCollectionEntity entity = new ProductCollectionEntity();
                entity.setId(0);
                entity.setName("全部");
                collectionLists.add(0,entity);
            }
            hejiListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Serves both the full product query and the single-collection query. Which page counter
     * decides whether old rows are cleared therefore depends on isHejiList.
     */
    public CommonView brandListView = new CommonView<String>() {
        @Override
        public void showError(Object value) {
            // On failure in collection mode, the popup selection goes back to "All" and the screen
            // leaves collection mode, so the next refresh or load-more targets the full list.
            if (isHejiList){
                hejiListAdapter.setSelectPosition(0);
                isHejiList=false;
            }
            setIsLoadingAnim(false);
            mListView.stopRefresh();
            StringUtil.showToast("数据加载失败:" + value.toString());
        }

        @Override
        public void getDataList(String date) {
            BasePageResponse<List<BrandEntity>> response = GsonUtils.getMutileBean(date,new TypeToken<BasePageResponse<List<BrandEntity>>>(){}.getType());
            // Only a first page clears old rows; later pages append. For example, brandPage 1 with
            // isHejiList false clears, and hejiPage 1 with isHejiList true clears, but hejiPage 2
            // in collection mode appends.
            if (brandPage == 1 && !isHejiList) {
                mBrandList.clear();
            }
            if (hejiPage==1 && isHejiList){
                mBrandList.clear();
            }
            mBrandList.addAll(response.getRows());
            // An empty result shows the collection-specific empty view in collection mode and the
            // general empty view otherwise, and hides the list in both cases.
            if (mBrandList.size()==0) {
                if (isHejiList){
                    layoutHejiEmpty.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                }else {
                    noDataView.setVisibility(View.VISIBLE);
                    layoutHejiEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                layoutHejiEmpty.setVisibility(View.GONE);
            }
            // Load-more stays enabled while fewer rows are held than the server total. With a
            // total of 25 and 10 rows per page, pages 1 and 2 leave 10 and 20 rows and keep it on;
            // page 3 reaches 25 and turns it off.
            if (mBrandList.size() < response.getTotal()) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
            mBrandAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            // Ends the pull-to-refresh animation whether the page was a refresh or a load-more.
            mListView.stopRefresh();
        }
    };
    /**
     * Uses the same paging pattern as brandListView for the supply-and-demand list, with
     * demandInfoPage as the only counter.
     */
    public CommonView demandListView = new CommonView<String>() {
        @Override
        public void showError(Object value) {
            // Errors only stop the spinner and the pull state; rows already shown stay on screen.
            setIsLoadingAnim(false);
            mListView.stopRefresh();
        }

        @Override
        public void getDataList(String date) {
            BasePageResponse<List<DemandInfoEntity>> response = GsonUtils.getMutileBean(date,new TypeToken<BasePageResponse<List<DemandInfoEntity>>>(){}.getType());
            if (demandInfoPage == 1) {
                mDemandInfoList.clear();
            }
            mDemandInfoList.addAll(response.getRows());
            // Here a single empty view serves both cases, because this mode has no collection
            // filter.
            if (mDemandInfoList.size()==0) {
                noDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            if (mDemandInfoList.size() < response.getTotal()) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
            mDemandInfoAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            mListView.stopRefresh();
        }
    };

    public CommonView markView = new CommonView<String>() {

        @Override
        public void getDataList(String date) {
            // After a successful mark, isMarks becomes false so the next collect action unmarks.
            // The marked-id list is then fetched again to keep mCollectList in step.
            isMarks = false;
            CollectToast.makeText(ProductOrDemandListActivity.this, "收藏成功",
                    Toast.LENGTH_SHORT).show();
            initCollectProPostId();
        }

        @Override
        public void showError(Object value) {
            StringUtil.showToast("收藏:" + value.toString());

        }
    };
    public CommonView unmarkView = new CommonView<String>() {
        @Override
        public void getDataList(String date) {
            // After a successful unmark, isMarks becomes true so the next collect action marks
            // again; the id list is then refreshed.
            isMarks = true;
            StringUtil.showToast("取消收藏成功");
            initCollectProPostId();
        }

        @Override
        public void showError(Object value) {
            StringUtil.showToast("取消收藏:" + value.toString());

        }
    };

    public CommonView markIdListView = new CommonView<String>() {
        @Override
        public void getDataList(String date) {
            // Replaces mCollectList with the parsed id list; an error leaves the previous list
            // untouched.
            mCollectList = GsonUtils.getBeanList(date);
        }

        @Override
        public void showError(Object value) {
        }
    };
    /**
     * Product link built in share; both wechatShare variants and the SMS and QQ texts read it.
     */
    private String mShareUrl;
    /**
     * True means the product being shared is not in mCollectList, so the collect action marks it;
     * false means the product is already marked, so the action unmarks it.
     */
    private boolean isMarks;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_or_demand_list);
        // EventBus registration here is paired with unregister in onDestroy, so onEventMainThread
        // only fires while the activity exists.
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initUI() {
        // The backing lists must exist before the adapters that take them are built below.
        mCollectList = new ArrayList<String>();
        mSetting = MyApp.getInstance().getSetting();
        mDemandInfoList = new ArrayList<DemandInfoEntity>();
        mBrandList = new ArrayList<BrandEntity>();
        res = getResources();
        // Must run before any query, because every query calls setIsLoadingAnim, which uses
        // loadingFragment.
        initLoadingFragment();
        mType = getIntent().getIntExtra("type", 0);
        mListView = (XListView) findViewById(R.id.xlistview);
        noDataView = findViewById(R.id.include);
        layoutHejiEmpty = (LinearLayoutCompat) findViewById(R.id.layout_heji_empty);
        tvHejiAdd = (TextView) findViewById(R.id.tv_heji_add);
        layoutProductTitle = (RelativeLayout) findViewById(R.id.title_layout);
        layoutProductTop = (RelativeLayout) findViewById(R.id.layout_product_top);

        noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
        noDataText = (TextView) findViewById(R.id.tv_no_data_text);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        goneImg = (ImageView) findViewById(R.id.iv_gone);

        tvPaixu = (TextView) findViewById(R.id.tv_product_paixu);
        tvHeji = (TextView) findViewById(R.id.tv_product_heji);

        layoutCreatecollection = (RelativeLayout) findViewById(R.id.layout_create_collection);
        tvCreateCollection = (TextView) findViewById(R.id.tv_create_collection);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left_back);
        ImageView ivRight = (ImageView) findViewById(R.id.iv_right_go);

        tv_title.setText(com.hyphenate.easeui.R.string.register);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In product mode the right button goes straight to product release; in the other
                // mode it asks for the release type through the action sheet.
                if (mType == 1) {
                    Intent intent = new Intent(ProductOrDemandListActivity.this, AllReleaseActivity.class);
                    intent.putExtra("IntentType", "product");
                    navigatorTo(AllReleaseActivity.class, intent);
                } else {
                    showActionSheet();
                }
            }
        });

        mListView.setPullLoadEnable(false);

        mBrandAdapter = new NewBrandAdapter(mBrandList, this, -3);
        mDemandInfoAdapter = new DemandCollectAdapter(this, mDemandInfoList, 2);

        // mWindow, mHejiWindow and hejiListAdapter are created only in this branch, so the
        // handlers that touch them depend on mType being 1.
        if (mType == 1) {
            layoutProductTop.setVisibility(View.VISIBLE);
            tv_title.setText(getString(R.string.my_brand));
            initPaiXuPop();
            initHejiPop();
            mListView.setAdapter(mBrandAdapter);
            noDataImg.setImageResource(R.drawable.blank_icon_my3x);
            noDataText.setText(getString(R.string.no_product_content));
            noSendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The empty-view button resets the create panel and the sort button colour and
                    // closes the sort popup before opening the product release screen.
                    hideCreateCollectionLayout();
                    tvPaixu.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));

                    mWindow.dismiss();
                    Intent intent = new Intent(ProductOrDemandListActivity.this, AllReleaseActivity.class);
                    intent.putExtra("IntentType", "product");
                    navigatorTo(AllReleaseActivity.class, intent);
                }
            });
            mBrandAdapter.setTopClickListener(new NewBrandAdapter.TopClickListener() {
                @Override
                public void onClickListener(int position) {
                    // A header tap opens the company page of the tapped product; the size check
                    // avoids indexing an empty list.
                    if (mBrandList.size() != 0) {
                        Intent intent = new Intent(ProductOrDemandListActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", mBrandList.get(position).getCompany_id());
                        intent.putExtra("compName", mBrandList.get(position)
                                .getCompany_name());
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                }
            });
        } else {
            tv_title.setText(getString(R.string.my_supply));
            layoutProductTop.setVisibility(View.GONE);
            noDataText.setText(R.string.no_supply_content);
            noDataImg.setImageResource(R.drawable.blank_icon_my3x);
            mListView.setAdapter(mDemandInfoAdapter);
            noSendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showActionSheet();
                }
            });

        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions run one ahead of the backing lists, so position 1 opens element
                // 0.
                if (mType == 1) {
                    Intent intent1 = new Intent(ProductOrDemandListActivity.this, NewProductDetailActivity.class);
                    intent1.putExtra("proId", mBrandList.get(position - 1).getProduct_id());
                    intent1.putExtra("proName", mBrandList.get(position - 1).getProduct_title());
                    navigatorTo(NewProductDetailActivity.class, intent1);
                } else {
                    Intent intent = new Intent(ProductOrDemandListActivity.this, NewDemandInfoDetailActivity.class);

                    intent.putExtra("postId", mDemandInfoList.get(position - 1).getPostId());


                    // postType goes through nullToZero before the comparison. A value of "2" gives
                    // the purchase title; any other value gives the supply title.
                    if (StringUtil.nullToZero(mDemandInfoList.get(position - 1).getPostType()).equals("2")) {
                        intent.putExtra("title", "求购信息");
                    } else {
                        intent.putExtra("title", "供货信息");
                    }
                    navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
                // Load-more advances the counter for the current view (hejiPage in collection
                // mode, brandPage for all products, demandInfoPage for supply) and queries that
                // page.
                if (mType == 1) {
                    if (isHejiList){
                        hejiPage++;
                        queryProductCollection(item.getId());
                    }else {
                        brandPage++;
                        queryBrandList();
                    }
                } else {
                    demandInfoPage++;
                    queryDemandInfoList();
                }
            }

            @Override
            public void onRefresh() {
                if (mType == 1) {
                    if (isHejiList){
                        hejiPage=1;
                        queryProductCollection(item.getId());
                    }else {
                        // A refresh of the full product list also reloads the collection list, so
                        // the popup matches the server.
                        brandPage = 1;
                        queryBrandList();
                        getProductCollection();
                    }
                } else {
                    demandInfoPage = 1;
                    queryDemandInfoList();
                }
            }
        });
        // First load. Product mode fetches both the products and the collections; supply mode
        // fetches only its list.
        if (mType == 1) {
            brandPage = 1;
            queryBrandList();
            getProductCollection();
        } else {
            demandInfoPage = 1;
            queryDemandInfoList();
        }

        tvHejiAdd.setOnClickListener(view -> {
            // Opens the add/remove screen for the selected collection, passing item and type 1.
            startActivity(new Intent(this, ProductHejiAddRemoveActivity.class)
                    .putExtra("item",item)
                    .putExtra("type",1));
        });

        tvPaixu.setOnClickListener(view -> {
            // Both filter buttons ignore taps while the loading overlay is up, so a sort or
            // collection change is not started in the middle of a request.
            if (loadingFragment.isShowing())return;
            layoutCreatecollection.setVisibility(View.GONE);
            tvPaixu.setTextColor(getResources().getColor(R.color.city_text_blue));
            tvHeji.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
            mHejiWindow.dismiss();
            mWindow.showAsDropDown(layoutProductTitle, 0, 0);
        });
        tvHeji.setOnClickListener(view -> {
            if (loadingFragment.isShowing())return;
            tvHeji.setTextColor(getResources().getColor(R.color.city_text_blue));
            mWindow.dismiss();
            tvPaixu.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
            // With no collections, the button toggles the create-collection panel instead of
            // opening an empty popup.
            if (collectionLists.size()>0){
                mHejiWindow.showAsDropDown(layoutProductTitle, 0, 0);
            }else {
                if (layoutCreatecollection.getVisibility()==View.GONE){
                    layoutCreatecollection.setVisibility(View.VISIBLE);
                }else {
                    hideCreateCollectionLayout();
                }

            }
        });
        // 拦截点击，避免穿透到下层
        layoutCreatecollection.setOnClickListener(view -> {

        });
        tvCreateCollection.setOnClickListener(view -> {
            CompanyInfoEntity companyInfo = MyApp.getInstance().companyInfo;
            // Creating a collection needs a company level of at least 1, parsed as a float. "0"
            // shows the upgrade tips dialog with the service number, while "1" or "2.5" opens the
            // name dialog. A null companyInfo also gets the tips, and a non-numeric level makes
            // Float.parseFloat throw NumberFormatException.
            if (companyInfo!=null && Float.parseFloat(companyInfo.getCompany_level())>=1){
                showInputDialog();
            }else {
                showTipsUpdateVip("请先升级会员!"," "+ Constant.CLIENT_PHONE+" ",1);
            }
        });

    }
    private void initCollectProPostId() {
        String url = WebService.getMyMarkProductIdList();
        // Each request replaces the shared mPresenter field with a new presenter bound to the
        // callback that should handle its reply.
        mPresenter = new CommonPresenterImpl<String>(markIdListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void markProduct(String id) {
        String url = WebService.markProduct(id);
        // The mark reply goes to markView, which flips isMarks and reloads the id list.
        mPresenter = new CommonPresenterImpl<String>(markView, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void unmarkProduct(String id) {
        String url = WebService.unmarkProduct(id);
        // The unmark reply goes to unmarkView, which flips isMarks back and reloads the id list.
        mPresenter = new CommonPresenterImpl<String>(unmarkView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void share(String content, BrandEntity entity) {
        // Builds a ShareSDK panel for one product. It loads the image into the hidden goneImg
        // view, builds the share link, fills the panel fields, works out the favourite state and
        // then shows the panel.
        fb.display(goneImg, Setting.getRealUrl(entity.getProduct_image()));
        // mShareUrl must be set before wechatShare(oks, entity) runs, because that helper copies
        // it into the title URL and the URL.
        mShareUrl = mSetting.share("product", entity.getProduct_id());
        KLog.e("ShareLog", "mShareUrl" + mShareUrl);
        BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_collection_def);
        isMarks = true;
        final String productTitle = entity.getProduct_title();
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // The system SMS entry is hidden from the panel.
        oks.addHiddenPlatform(ShortMessage.NAME);
        wechatShare(oks, entity);
        // isMarks starts true and is set to false when the product id appears in mCollectList,
        // meaning the product is already marked.
        if (mCollectList.size() != 0) {
            KLog.e("ShareLog", "mCollectList.size" + mCollectList.size());
            for (int i = 0; i < mCollectList.size(); i++) {
                if (mCollectList.get(i).equals(entity.getProduct_id())) {
                    BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_collection_sel);
                    KLog.e("ShareLog", "取消收藏");
                    isMarks = false;
                }
            }
        }
        View.OnClickListener collectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a login first; needsLogin itself opens the login screen when no account
                // is stored.
                if (needsLogin()) {
                    return;
                }
                if (!isMarks) {
                    unmarkProduct(entity.getProduct_id());
                } else {
                    markProduct(entity.getProduct_id());
                }
            }
        };
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams params) {
                // SMS and QQ get a custom text that embeds the title and mShareUrl; other
                // platforms keep the parameters already set on oks. A null title or content shows
                // a failure toast instead of sharing.
                if (productTitle != null && content != null) {
                    if ("ShortMessage".equals(platform.getName())) {
                        params.setText("[示例商城]向你推荐："
                                + ShareUtils.getMessageContent(productTitle) + "，链接为："
                                + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        params.setText("[示例商城]向你推荐：" + productTitle
                                + "，链接为："
                                + mShareUrl);
                    }
                    platform.share(params);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });
        oks.show(this);
    }

    private void wechatShare(int scene, BrandEntity entity) {
        // Builds a WeChat webpage message for the product and sends it through WXapi. Any
        // exception, such as a null description or a JSON error, goes to HsitException instead of
        // propagating.
        try {
            String productTitle = entity.getProduct_title();
            String description = entity.getProduct_modified();
            // Long descriptions are cut to fit. A 30-character text becomes its first 22
            // characters plus "...", 25 characters in all; text of 25 characters or fewer passes
            // unchanged.
            if (description.length() > 25) {
                description = description.substring(0, 22) + "...";
            }
            KLog.e("ShareLog", "商圈分享图片" + entity.getProduct_image());
            Bitmap bitmap = fb.decodeBitmap(Setting.getRealUrl(entity.getProduct_image()));
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject extInfo = new JSONObject();
            // extInfo carries a JSON object with tag 2 and the product id along with the link.
            extInfo.put("tag", 2);
            extInfo.put("product_id", entity.getProduct_id());
            webpage.extInfo = extInfo.toString();
            msg.mediaObject = webpage;
            msg.title = productTitle;
            msg.description = description;
            if (bitmap != null) {
                KLog.e("ShareLog", "商圈分享图片进入thumb" + bitmap);
                // A thumbnail is attached only when decodeBitmap returned an image; it is
                // compressed first.
                msg.setThumbImage(BitmapsUtil.compressImage30(bitmap));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds, giving each request its own
            // id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 非0分享到朋友圈，0分享给好友
            req.scene = scene != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    private void wechatShare(OnekeyShare oks, BrandEntity entity) {
        // Fills the OnekeyShare panel's title, text, URLs and image from the product; nothing is
        // sent here. The description uses the same 25-character limit as the other variant.
        String productTitle = entity.getProduct_title();
        String description = entity.getProduct_modified();
        if (description.length() > 25) {
            description = description.substring(0, 22) + "...";
        }
        Bitmap bitmap = fb.decodeBitmap(Setting.getRealUrl(entity.getProduct_image()));
        if (bitmap != null) {
            KLog.e("ShareLog", "商圈分享图片进入thumb" + bitmap);
            oks.setImageData(BitmapsUtil.compressImage30(bitmap));
        }
        oks.setTitle(productTitle);
        oks.setTitleUrl(mShareUrl);
        oks.setUrl(mShareUrl);
        oks.setText(description);
    }

    private void initLoadingFragment() {
        // Looks up the loading fragment hosted in container_loading and starts with it hidden.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /***
     * 初始化排序的PopView
     */
    private void initPaiXuPop() {
        // Inflates the sort popup and keeps references to both options, so clickNewSort and
        // clickOldSort can swap their highlight.
        View popView = LayoutInflater.from(this).inflate(
                R.layout.product_list_pop_paixu_layout, null, false);
        mTvGeneralSort = (TextView) popView.findViewById(R.id.tv_general_sort);
        mIvGeneralSort = (ImageView) popView
                .findViewById(R.id.iv_general_sort);
        mGeneralSortLayout = (RelativeLayout) popView
                .findViewById(R.id.general_sort_layout);
        mTvOldSort = (TextView) popView.findViewById(R.id.tv_old_sort);
        mIvOldSort = (ImageView) popView.findViewById(R.id.iv_old_sort);
        mOldSortLayout = (RelativeLayout) popView
                .findViewById(R.id.old_sort_layout);
        mGeneralButtomLayout = (LinearLayout) popView
                .findViewById(R.id.general_buttom_layout);
        mWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A background drawable is set so that, together with setOutsideTouchable, taps outside
        // the popup dismiss it.
        mWindow.setBackgroundDrawable(dw);
        mWindow.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in); // 设置动画
        mWindow.setOutsideTouchable(true); // 设置popWindow外部可点击
        mWindow.setTouchable(true); // 设置popWindow内部可点击
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing the popup by any route restores the sort button's normal colour.
                tvPaixu.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
                mWindow.dismiss();
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the popup's root view close it and are consumed by returning
                // true.
                mWindow.dismiss();
                int height = popView.findViewById(R.id.general_buttom_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {

                    }
                }
                return true;
            }
        });
        mGeneralSortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickNewSort();
            }
        });
        mOldSortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickOldSort();
            }
        });
    }

    public void hideCreateCollectionLayout(){
        layoutCreatecollection.setVisibility(View.GONE);
        tvHeji.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
    }
    /***
     * 初始化合集的PopView
     */
    public void initHejiPop() {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.product_list_pop_heji_layout, null, false);

        // The adapter is built over collectionLists, which the collection callbacks refill before
        // calling notifyDataSetChanged.
        recyclerViewHeJi = (RecyclerView) popView.findViewById(R.id.recycler_heji);
        hejiListAdapter = new ProductHejiListAdapter(collectionLists,this);
        recyclerViewHeJi.setAdapter(hejiListAdapter);
        hejiListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mHejiWindow.dismiss();
                // Position 0 is the "All" entry and returns to the full product list from page 1.
                // Any other position enters collection mode on that collection's first page, and
                // its name replaces the button label.
                if (position==0){
                    brandPage = 1;
                    isHejiList=false;
                    queryBrandList();
                    tvHeji.setText("合集");
                }else {
                    hejiPage=1;
                    isHejiList=true;
                    // item is set before queryProductCollection, which reads its id; later
                    // load-more and sort calls in collection mode read it again.
                    item = collectionLists.get(position);
                    tvHeji.setText(item.getName());
                    queryProductCollection(item.getId());
                }
            }
        });
        recyclerViewHeJi.setLayoutManager(new LinearLayoutManager(this));
        tvHejiManager = (TextView) popView.findViewById(R.id.tv_heji_manager);

        mHejiWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mHejiWindow.setBackgroundDrawable(dw);
        mHejiWindow.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in); // 设置动画
        mHejiWindow.setOutsideTouchable(true); // 设置popWindow外部可点击
        mHejiWindow.setTouchable(true); // 设置popWindow内部可点击
        mHejiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tvHeji.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
                mHejiWindow.dismiss();
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // As with the sort popup, touches that reach this root view close the popup.
                mHejiWindow.dismiss();
                int height = popView.findViewById(R.id.layout_heji_list)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {

                    }
                }
                return true;
            }
        });

        tvHejiManager.setOnClickListener(view -> {
            // The manager screen receives collectionLists including the "All" entry at index 0.
            mHejiWindow.dismiss();
            startActivity(new Intent(ProductOrDemandListActivity.this,
                    ProductHejiManagerActivity.class)
                    .putParcelableArrayListExtra("list",collectionLists));
        });
    }

    /*** 新品在前排序 */
    public void clickNewSort() {
        // Highlights the new-first option, sets DESC and reloads the current view from page 1.
        brandPage = 1;
        tvPaixu.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
        mTvGeneralSort.setTextColor(res.getColor(R.color.city_text_blue));
        mTvOldSort.setTextColor(res.getColor(R.color.black_3333333));
        mIvGeneralSort.setVisibility(View.VISIBLE);
        mIvOldSort.setVisibility(View.GONE);
        sortProduct = "DESC";
        queryPaiXu();
        mWindow.dismiss();
    }
    /*** 旧品在前排序 */
    public void clickOldSort() {
        // Highlights the old-first option, sets ASC and reloads the current view from page 1.
        brandPage = 1;
        tvPaixu.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_white_pressed));
        mTvGeneralSort.setTextColor(res.getColor(R.color.black_3333333));
        mTvOldSort.setTextColor(res.getColor(R.color.city_text_blue));
        mIvOldSort.setVisibility(View.VISIBLE);
        mIvGeneralSort.setVisibility(View.GONE);
        sortProduct = "ASC";
        queryPaiXu();
        mWindow.dismiss();
    }

    public void queryPaiXu() {
        // Re-queries whichever view is current with the new sortProduct, resetting that view's own
        // page counter to 1.
        if (isHejiList){//合集
            hejiPage=1;
            queryProductCollection(item.getId());
        }else {
            brandPage=1;
            queryBrandList();
        }
    }

    /*** 我的产品列表 */
    private void queryBrandList() {
        // Sends brandPage and sortProduct. The reply goes to brandListView, which hides the
        // loading overlay again.
        String url = WebService.getMyProductList(String.valueOf(brandPage), sortProduct);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(brandListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /*** 我的供求列表 */
    private void queryDemandInfoList() {
        // Sends demandInfoPage; the reply goes to demandListView.
        String url = WebService.getMySupplyDemandList("" + demandInfoPage);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(demandListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void addProductCollection(String name){
        // The reply is handled by createCollectionView, which expects the full collection list
        // back.
        String url = WebService.addProductCollection(name);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(createCollectionView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getProductCollection(){
        // Unlike the string-based requests, this presenter is set up to parse a
        // ProductCollectionEntity list, so collectionListView receives entities directly.
        String url = WebService.getMyProductCollection();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<List<ProductCollectionEntity>>(collectionListView,
                new ArrayList<>(), ProductCollectionEntity.class,MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private void queryProductCollection(int collectionId){
        // Uses hejiPage and sortProduct and reports through brandListView, so collection pages
        // land in mBrandList just like the full list.
        String url = WebService.queryProductCollection(collectionId,"",sortProduct,hejiPage);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(brandListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void refreshNoFindView(int i) {

    }

    public void setIsLoadingAnim(boolean isLoading) {
        // The overlay is shown at the start of each query and hidden by the callbacks that handle
        // the replies.
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    public void onEventMainThread(EventMsg event) {
        // EventBus delivers these messages on the main thread. Product edits and product refresh
        // messages reload the full product list from page 1.
        if (event.msg == Contents.EVENT_MSG_BRAND_EDIT_SUCCESS) {
            brandPage = 1;
            queryBrandList();
        }
        if (event.msg == Contents.MSG_PRODUCT_REFURSH_INFO) {
            brandPage = 1;
            queryBrandList();
        }
        // A released supply item reloads the supply list from page 1.
        if (event.msg == Contents.EVENT_RELEASE_SUPPLY_INFORMATION_SUCCESSED) {
            demandInfoPage = 1;
            queryDemandInfoList();
        }
        // A change to the collection list reloads the collections and leaves collection mode,
        // resetting the button label.
        if (event.msg == Contents.PRODUCT_COLLECTION_LIST_UPDATE) {//刷新
            getProductCollection();
            brandPage = 1;
            isHejiList=false;
            queryBrandList();
            tvHeji.setText("合集");
        }
        if (event.msg == Contents.PRODUCT_COLLECTION_LIST_CONTENT){
            int collectionId = event.data.getInt("collectionId");
            // A change to one collection's content triggers a refresh only if that collection is
            // the one on screen.
            if (isHejiList && item.getId()==collectionId){//刷新当前合集
                queryProductCollection(item.getId());
            }
        }
    }

    public void showActionSheet() {
        // Offers the two release types; the chosen index comes back through onItemClick.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet dialog = new ActionSheet(this);
        dialog.setCancelButtonTitle(getResources().getString(com.hyphenate.easeui.R.string.cancel));
        dialog.addItems(getResources().getString(R.string.send_demand1),
                getResources().getString(R.string.send_demand2));
        dialog.setItemClickListener(this);
        dialog.setCancelableOnTouchMenuOutside(true);
        dialog.showMenu();
    }

    public void showInputDialog(){
        inputChooseDialog = new InputChooseDialog(this);

        inputChooseDialog.setLeftText("取消");
        inputChooseDialog.setRightText("创建");
        inputChooseDialog.setOnConfirmCancelCallback(new InputChooseDialog.OnConfirmCancelCallback() {
            @Override
            public void onRight() {
                // An empty name shows a toast and keeps the dialog open; a non-empty name closes
                // it and sends the create request.
                if (TextUtils.isEmpty(inputChooseDialog.getInputString())){
                    ToastString("请输入合集名称!");
                }else {
                    inputChooseDialog.dismiss();
                    addProductCollection(inputChooseDialog.getInputString());
                }
            }

            @Override
            public void onLeft() {
                inputChooseDialog.dismiss();
            }
        });
        inputChooseDialog.show();
    }

    public void showTipsUpdateVip(String topTips, String tips, int type) {
        final TipsDialog dialog = new TipsDialog(this);
        dialog.setTopTips(topTips);
        dialog.setContent(tips);
        dialog.setCallback(new TipsDialog.OnContentCallback () {
            @Override
            public void click() {
                // Type 1 dials the service number and type 2 opens the add/remove screen for the
                // last collection in collectionLists; other types do nothing in the callback.
                if (type==1) {
                    IntentUtil.toCallPhone(ProductOrDemandListActivity.this, Constant.CLIENT_PHONE,false);
                    dialog.dismiss();
                }else if (type==2){
                    startActivity(new Intent(ProductOrDemandListActivity.this, ProductHejiAddRemoveActivity.class)
                            .putExtra("item",collectionLists.get(collectionLists.size()-1))
                            .putExtra("type",1));
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentBg(R.drawable.bg_blue_c3);
        dialog.setContentColor(getResources().getColor(R.color.white));
        dialog.show();
    }
    @Override
    public void onItemClick(int itemPosition) {
        // Index 0 opens the release screen for supply; any other index opens it for buying.
        if (itemPosition == 0) {
            Intent intent = new Intent(ProductOrDemandListActivity.this,
                    AllReleaseActivity.class);
            intent.putExtra("IntentType", "supply");
            navigatorTo(AllReleaseActivity.class, intent);
        } else {
            Intent intent = new Intent(ProductOrDemandListActivity.this,
                    AllReleaseActivity.class);
            intent.putExtra("IntentType", "buy");
            navigatorTo(AllReleaseActivity.class, intent);
        }
    }

    public boolean needsLogin() {
        // Reads the saved account on every call. With no account it shows a toast, opens the login
        // screen and returns true, so the caller stops.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            navigatorTo(NewLoginActivity.class, new Intent(this,
                    NewLoginActivity.class));
            return true;
        } else {
            return false;
        }
    }
    public void ToastString(String string) {
        // Shows a short toast tied to this activity.
        Toast.makeText(this,string,Toast.LENGTH_SHORT).show();
    }
}
