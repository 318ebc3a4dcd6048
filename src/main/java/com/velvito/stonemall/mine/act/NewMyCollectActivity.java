/*
 * Shows the signed-in user's collected items in eight categories and lets them open or remove each
 * one. A horizontal tab strip and a grid popup both select a category index (`currIndex`), and
 * `queryData` sends that index to a category-specific request. Each response callback clears the
 * shared `mDataList`, maps the category's own entity into `NewCollectEntity` rows, switches
 * between the list and the empty view, and notifies `mCollectAdapter`. Deleting records the row in
 * `mDelPosition` and calls the category's unmark request, whose success callback removes that row.
 * `initUI` must create `mDataList` before `initView` builds the adapter and triggers the first
 * load.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stm.entity.FinishedProductCollectionEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.CollectionListAdapter;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveNewCollectAdapter;
import com.velvito.stonemall.mine.entity.CollectMarkPostlEntity;
import com.velvito.stonemall.mine.entity.MyCollectCaseEntity;
import com.velvito.stonemall.mine.entity.NewCollectEntity;
import com.velvito.stonemall.mine.entity.ZhiShiCollectListEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.api.API;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CenterLockHorizontalScrollview;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.RecommendHotEntity;
import com.velvito.stonetmall.utils.ZhishiUrlUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.HttpParams;

/**
 * 我的收藏
 */
public class NewMyCollectActivity extends AbsSubNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvMore;
    private LinearLayout layoutSelect;
    private ItemRemoveRecyclerView mRecyclerview;
    private View noDataView;
    private TextView noDataText;
    private TextView noSendBtn;
    private ImageView noDataImg;
    private CenterLockHorizontalScrollview mScrollView;
    private RecycleViewRemoveNewCollectAdapter mCollectAdapter;
    private CollectionListAdapter customListAdapter;
    private GridPopupWindow selectPopWin;
    /**
     * Tab titles in category order; the index of each title is the category number that
     * `queryData`, `setDelCollect` and `setIntentDetail` switch on, so reordering this list
     * changes which request and screen each tab uses.
     */
    private ArrayList<String> mList;
    private VerticalSwipeRefreshLayout mSwipeLayout;
    /**
     * Selected category, 0 to 7; it is read again when a row is clicked or deleted, so it must
     * match the list currently shown.
     */
    private int currIndex = 0;
    /**
     * Title last picked in the grid popup, used to look up its index in `mList`.
     */
    private String mOldType;
    /**
     * Single list instance handed to `mCollectAdapter` at construction; every loader clears and
     * refills it in place rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private List<NewCollectEntity> mDataList;
    /**
     * Row index of the pending delete, set before the unmark request and read by the success
     * callbacks to remove that row.
     */
    private int mDelPosition;

    /**
     * Wires the swipe-refresh layout and the swipeable list; it needs `mSwipeLayout`,
     * `mRecyclerview` and `mDataList` to be set already, which `initView` and `initUI` ensure.
     */
    private void initRecycleView() {
        mSwipeLayout.setOnRefreshListener(this);

        // Moves the refresh indicator to start 20 px above the top and settle 100 px down, scaling
        // as it appears.
        mSwipeLayout.setProgressViewOffset(true, -20, 100);
        // 加载指示器的配色方案 最多四种颜色
        mSwipeLayout.setColorSchemeResources(R.color.black_3333333,
                R.color.black_3333333, R.color.white,
                R.color.white);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setText("", "删除");

        // The adapter shares `mDataList`, so loaders only need to call `notifyDataSetChanged`
        // after changing it.
        mCollectAdapter = new RecycleViewRemoveNewCollectAdapter(this, mDataList);
        mRecyclerview.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
        // 36 + 25 = 61 dp, converted to pixels (about 183 px on a density-3 screen); it is passed
        // as the second width, with 0 as the first.
        int width = DensityUtil.dip2px(this, 36 + 25);
        mRecyclerview.setWidth(0, width);
        // A row tap opens the detail screen for the current category, and the delete action starts
        // an unmark; the edit and finish events are left empty.
        mRecyclerview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                KLog.e("LZP", "mRecyclerview.onitemclick");
                setIntentDetail(position);
            }

            @Override
            public void onDeleteClick(int position) {
                setDelCollect(position);
            }

            @Override
            public void onEditClick(int position) {
                
            }

            @Override
            public void onFinish(int position) {

            }
        });
        mRecyclerview.setAdapter(mCollectAdapter);
    }

    private void initView() {
        // Double-brace initialiser filling the eight titles; their positions 0 to 7 are the
        // category numbers: stone, finished product, brand, company, supply, case, action and
        // information.
        mList = new ArrayList<String>() {
            {
                add(getString(R.string.stone));
                add("成品");
                add(getResources().getString(R.string.brand));
                add(getResources().getString(R.string.comp));
                add(getString(R.string.supply));
                add(getString(R.string._case));
                add(getString(R.string.action));
                add(getString(R.string.infomation));
            }
        };
        // The included empty-state layout is reused with the collection icon and text, and its
        // send button is hidden because this screen has nothing to send.
        noDataView = findViewById(R.id.include);
        noDataImg = findViewById(R.id.iv_no_data_img);
        noDataText = findViewById(R.id.tv_no_data_text);
        noSendBtn = findViewById(R.id.tv_send_button);

        noDataImg.setImageResource(R.drawable.blank_icon_collection3x);
        noDataText.setText(getString(R.string.no_collection));
        noSendBtn.setVisibility(View.GONE);

        mScrollView = findViewById(R.id.scrollView);
        mIvMore = findViewById(R.id.iv_more);
        layoutSelect = findViewById(R.id.type_layout);
        mRecyclerview = findViewById(R.id.recyclerview);
        mSwipeLayout = findViewById(R.id.swipe_layout);
        // The same title list backs the tab strip here and the grid popup in `initPopWin`, so a
        // position means the same category in both.
        customListAdapter = new CollectionListAdapter(this, R.layout.news_list_item_3, mList);
        mScrollView.setAdapter(this, customListAdapter);

        // The popup must exist before the tab click listener below runs, because that listener
        // updates the popup's selected cell without a null check.
        initPopWin();

        // The adapter must exist before `queryData` at the end of this method, since every
        // response callback notifies it.
        initRecycleView();

        // Shows the category grid as a drop-down anchored under the tab row.
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopWin != null) {
                    selectPopWin.showAsDropDown(layoutSelect);
                }
            }
        });
        // Keeps the tab strip and the popup in step: the tapped position becomes `currIndex`, the
        // strip centres on it, the popup marks the same cell, and the category is loaded.
        customListAdapter.setOnItemClickListener(new CollectionListAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                currIndex = position;
                mScrollView.setCenter3(currIndex);
                selectPopWin.getAdapter().setSelected(currIndex);
                selectPopWin.getAdapter().notifyDataSetChanged();
                queryData(currIndex);
            }
        });
        // Initial load uses `currIndex` 0, the stone category.
        queryData(currIndex);
    }

    //根据typeId判断查询哪个接口
    private void queryData(int typeId) {
        if (typeId == 0) {
            queryStoneList();
        } else if (typeId == 1) {
            queryFinishedProductList();
        } else if (typeId == 2) {
            queryBrandList();
        } else if (typeId == 3) {
            queryCompanyList();
        } else if (typeId == 4) {
            queryDemandInfoList();
        } else if (typeId == 5) {
            queryCaseInfoList();
        } else if (typeId == 6) {
            queryMarkPostList();
        } else if (typeId == 7) {
            queryZhshiList();
        }
    }

    /**
     * Response handler for stone collections; the `markEid` of each stone is kept as `stoneId`,
     * which both the detail screen and `unmarkStone` later receive.
     */
    public CommonView stoneListView = new CommonView<List<SearchStoneEntity>>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取石材数据失败:" + s.toString());
        }

        @Override
        public void getDataList(List<SearchStoneEntity> listStone) {
            setIsLoadingAnim(false);
            // The list is cleared before the size check, so an empty result removes the previous
            // category's rows and shows the empty view.
            mDataList.clear();
            if (listStone.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listStone.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listStone.get(i).getStoneName());
                    entity.setStoneId(listStone.get(i).getMarkEid());
                    entity.setImgUrl(listStone.get(i).getStoneImage());

                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Starts the loading animation and builds a new presenter for this request, replacing
     * `mPresenter`; `BACK_LIST` with `SearchStoneEntity.class` makes the presenter deliver a
     * parsed list to `stoneListView`.
     */
    private void queryStoneList() {
        String stoneListUrl = WebService.getMyMarkStoneList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<SearchStoneEntity>(stoneListView,
                new ArrayList<SearchStoneEntity>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(stoneListUrl);
    }

    /**
     * Response handler for company collections; `markEid` is stored as `compId` for the company
     * detail screen and `unmarkCompany`.
     */
    public CommonView companyListView = new CommonView<List<SearchCompEntity>>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业数据失败:" + s.toString());
        }

        @Override
        public void getDataList(List<SearchCompEntity> listComp) {
            setIsLoadingAnim(false);
            mDataList.clear();
            if (listComp.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listComp.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listComp.get(i).getCompanyName());
                    entity.setCompId(listComp.get(i).getMarkEid());
                    entity.setImgUrl(listComp.get(i).getCompanyImage());
                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Same pattern as the stone loader, with the company list URL and `companyListView` as the
     * callback.
     */
    private void queryCompanyList() {
        String compListUrl = WebService.getMyMarkCompanyList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<SearchCompEntity>(companyListView,
                new ArrayList<SearchCompEntity>(), SearchCompEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(compListUrl);
    }

    /**
     * Loads finished products through `RxRequest` instead of a presenter; each item's `mark_eid`
     * becomes `markId`, which both the detail screen and `uncollectionFinishedProduct` use.
     */
    private void queryFinishedProductList() {
        RxRequest.getFinishedProductCollectionList(new RxCB<ArrayList<FinishedProductCollectionEntity>>() {
            @Override
            public void onSucceed(ArrayList<FinishedProductCollectionEntity> res) {
                setIsLoadingAnim(false);
                mDataList.clear();
                // `isNotEmpty` is the null-tolerant check, so a null result shows the empty view
                // instead of throwing.
                if (XXListUtil.isNotEmpty(res)) {
                    mRecyclerview.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    for (int i = 0; i < res.size(); i++) {
                        FinishedProductCollectionEntity entity = res.get(i);
                        NewCollectEntity collectEntity = new NewCollectEntity();
                        collectEntity.setTitle(entity.getFinishedstone_name());
                        collectEntity.setMarkId(entity.getMark_eid());
                        collectEntity.setImgUrl(entity.getFinishedstone_image());
                        collectEntity.setTime(entity.getFinishedstone_modified());
                        mDataList.add(collectEntity);
                    }
                } else {
                    mRecyclerview.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                mCollectAdapter.notifyDataSetChanged();
            }

            // On failure only the animation is stopped; `mDataList` and the view visibility are
            // left as they were.
            @Override
            public void onFailed(String message) {
                setIsLoadingAnim(false);
            }
        });
    }

    /**
     * Response handler for brand products: title, large image and modified time are copied, and
     * `markEid` is stored as `brandId` for the product detail screen and `unmarkProduct`.
     */
    public CommonView brandListView = new CommonView<List<BrandEntity>>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取石材数据失败:" + s.toString());
        }

        @Override
        public void getDataList(List<BrandEntity> listBrand) {
            setIsLoadingAnim(false);
            mDataList.clear();
            if (listBrand.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listBrand.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listBrand.get(i).getProduct_title());
                    entity.setBrandId(listBrand.get(i).getMarkEid());
                    entity.setImgUrl(listBrand.get(i).getProduct_big_image());
                    entity.setTime(listBrand.get(i).getProduct_modified());
                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Brand tab loader, using the collected-product URL and `brandListView`.
     */
    private void queryBrandList() {
        String brandListUrl = WebService.getMyMarkProductList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<BrandEntity>(brandListView,
                new ArrayList<BrandEntity>(), BrandEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(brandListUrl);
    }

    /**
     * Response handler for supply and demand posts; besides title, image and time it keeps
     * `postType`, and `markEid` is stored as `demandId` for the detail screen and `unmarkPost`.
     */
    public CommonView demandListView = new CommonView<List<DemandInfoEntity>>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取供求数据失败:" + s.toString());
        }

        @Override
        public void getDataList(List<DemandInfoEntity> listBrand) {
            setIsLoadingAnim(false);
            mDataList.clear();
            if (listBrand.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listBrand.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listBrand.get(i).getPostTitle());
                    entity.setDemandId(listBrand.get(i).getMarkEid());
                    entity.setImgUrl(listBrand.get(i).getPost_image());
                    entity.setTime(listBrand.get(i).getPostModified());
                    entity.setPostType(listBrand.get(i).getPostType());
                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    private void queryDemandInfoList() {
        String demandListUrl = WebService.getMyMarkPostList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<DemandInfoEntity>(demandListView,
                new ArrayList<DemandInfoEntity>(), DemandInfoEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(demandListUrl);
    }

    /**
     * Response handler for cases; errors only stop the animation, with no toast, and `mark_eid` is
     * kept as `caseId` for `CaseDetailActivity` and `unmarkCase`.
     */
    public CommonView caseListView = new CommonView<List<MyCollectCaseEntity>>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(List<MyCollectCaseEntity> listBrand) {
            setIsLoadingAnim(false);
            mDataList.clear();
            if (listBrand.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listBrand.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listBrand.get(i).getCase_title());
                    entity.setCaseId(listBrand.get(i).getMark_eid());
                    entity.setImgUrl(listBrand.get(i).getCase_image());
                    entity.setTime(listBrand.get(i).getCase_modified());
                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    private void queryCaseInfoList() {
        String caseListUrl = WebService.getMyMarkCaseList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<MyCollectCaseEntity>(caseListView,
                new ArrayList<MyCollectCaseEntity>(), MyCollectCaseEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(caseListUrl);
    }

    /**
     * Receives the raw response text and parses it with Gson into `CollectMarkPostlEntity` items;
     * the anonymous `TypeToken` subclass keeps the generic `List` element type available at
     * runtime.
     */
    public CommonView markPostListView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String array) {
            setIsLoadingAnim(false);
            List<CollectMarkPostlEntity> listBrand = Config.gson.fromJson(array, new TypeToken<List<CollectMarkPostlEntity>>() {
            }.getType());
            mDataList.clear();
            if (listBrand.size() != 0) {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < listBrand.size(); i++) {
                    NewCollectEntity entity = new NewCollectEntity();
                    entity.setTitle(listBrand.get(i).getPost_title());
                    // The mark id stored here serves both as `postId` for the detail screen and as
                    // the argument to `unmarkStoneMarketPost`.
                    entity.setMarkId(listBrand.get(i).getMark_eid());
                    entity.setImgUrl(listBrand.get(i).getPost_image());
                    entity.setTime(listBrand.get(i).getPost_modified());
                    mDataList.add(entity);
                }
            } else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            mCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * With `BACK_STRING` and a `String` seed, the presenter hands the body to `markPostListView`
     * as text, which that callback parses itself.
     */
    private void queryMarkPostList() {
        String markPostListUrl = WebService.getMyMarkStoneMarketPostList();
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<MyCollectCaseEntity>(markPostListView,
                new String(), MyCollectCaseEntity.class, MyApp.BACK_STRING);
        mPresenter.getUrlData(markPostListUrl);
    }

    /**
     * Keeps the raw information entities for category 7 in the same order as `mDataList`, because
     * `setIntentDetail` reads url, title and thumbnail from it by row position; the delete path
     * removes from both lists at the same index to keep them aligned.
     */
    public List<RecommendHotEntity> recommendList = new ArrayList<>();

    //获取志石资讯收藏列表
    private void queryZhshiList() {
        // Builds a login request that redirects to the collected-news endpoint: with base `B` and
        // openid `O`, the GET goes to
        // `B/user/login.html?openid=O&redirect_uri=B/news/getMyMarkNews.html`.
        String URL = Config.sp.getZhiShiApiUrl() + "/news/getMyMarkNews.html";
        String openid = Config.sp.getOpenId();
        String zhshiUrl = Config.sp.getZhiShiApiUrl() + "/user/login.html?openid=" + openid + "&redirect_uri=" + URL;
        FinalHttp httpAdvanced = API.getInstance().fh;

        // The parameter is set on the client of the shared `FinalHttp` instance, so it stays in
        // effect for later requests made through `API.getInstance().fh`.
        HttpParams params = httpAdvanced.getHttpClient().getParams();
        params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

        // This loader does not touch the loading animation; its callbacks only change the list and
        // the empty view.
        httpAdvanced.get(zhshiUrl, new AjaxCallBack<Object>() {

            // On failure the empty view is shown, but `mDataList` is not cleared.
            @Override
            public void onFailure(Exception t, Object... strMsg) {
                t.toString();
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                super.onFailure(t, strMsg);
            }

            @Override
            public void onSuccess(Object t, Object... strMsg) {
                t.toString();
                super.onSuccess(t, strMsg);
                // The body is parsed into a wrapper whose `getData` holds the news items.
                ZhiShiCollectListEntity listEntity = Config.gson.fromJson(t.toString(), ZhiShiCollectListEntity.class);
                mDataList.clear();
                recommendList.clear();
                List<RecommendHotEntity> listBrand = listEntity.getData();
                // A null data list leaves `recommendList` empty and falls through to the empty
                // view below.
                if (listBrand != null) {
                    recommendList.addAll(listBrand);
                }
                if (listBrand != null && listBrand.size() != 0) {
                    mRecyclerview.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    for (int i = 0; i < listBrand.size(); i++) {
                        NewCollectEntity entity = new NewCollectEntity();
                        entity.setTitle(listBrand.get(i).getTitle());
                        entity.setId(listBrand.get(i).getId());
                        // Thumbnails arrive as paths and are prefixed with the base URL; for
                        // example `/a.jpg` becomes `B/a.jpg`.
                        entity.setImgUrl(Config.sp.getZhiShiApiUrl() + listBrand.get(i).getThumb_image());
                        entity.setUrl(listBrand.get(i).getUrl());
                        entity.setType(listBrand.get(i).getType());
                        entity.setTime(listBrand.get(i).getInserted());
                        mDataList.add(entity);
                    }
                } else {
                    mRecyclerview.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                mCollectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared pattern for the six presenter-based unmark callbacks: success removes the row at
     * `mDelPosition` through the adapter, and failure shows a toast with the error text.
     */
    public CommonView unmarkStoneView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("删除收藏失败：" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    public CommonView unmarkBrandView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("取消收藏失败:" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    public CommonView unmarkCompanyView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("取消收藏失败：" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    public CommonView unmarkDemandView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("取消收藏失败：" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    /**
     * Callback for the market-post unmark started with the row's `markId` in `setDelCollect` case
     * 6.
     */
    public CommonView unmarkMarkPostView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("取消收藏失败：" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    public CommonView unmarkCaseView = new CommonView<String>() {

        @Override
        public void showError(Object s) {
            StringUtil.showToast("取消收藏失败:" + s.toString());
        }

        @Override
        public void getDataList(String s) {
            mCollectAdapter.removeItem(mDelPosition);
        }
    };

    /**
     * Sends the unmark request for the row at `position` in the current category, using the id
     * field that category's loader filled in; for example, tab 2 reads `getBrandId` and calls
     * `unmarkProduct`.
     */
    private void setDelCollect(int position) {
        NewCollectEntity entity = mDataList.get(position);
        // Recorded before any request starts, because every success callback reads this field
        // rather than the `position` argument.
        mDelPosition = position;
        String url = null;
        switch (currIndex) {
            case 0:
                url = WebService.unmarkStone(entity.getStoneId());
                mPresenter = new CommonPresenterImpl<String>(unmarkStoneView,
                        new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 1:
                // The finished-product delete uses `RxRequest` with an inline callback that
                // removes the same row on success.
                RxRequest.uncollectionFinishedProduct(entity.getMarkId(), new RxCB<String>() {
                    @Override
                    public void onSucceed(String res) {
                        mCollectAdapter.removeItem(mDelPosition);
                    }

                    @Override
                    public void onFailed(String message) {
                        StringUtil.showToast("取消收藏失败：" + message);
                    }
                });
                break;
            case 2:
                url = WebService.unmarkProduct(entity.getBrandId());
                mPresenter = new CommonPresenterImpl<String>(unmarkBrandView,
                        new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 3:
                url = WebService.unmarkCompany(entity.getCompId());
                mPresenter = new CommonPresenterImpl<String>(unmarkCompanyView,
                        new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 4:
                url = WebService.unmarkPost(entity.getDemandId());
                // This request uses the four-argument presenter constructor with a null entity
                // class, since `BACK_STRING` delivers text.
                mPresenter = new CommonPresenterImpl<String>(unmarkDemandView,
                        new String(), null, MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 5:
                url = WebService.unmarkCase(entity.getCaseId());
                mPresenter = new CommonPresenterImpl<String>(unmarkCaseView,
                        new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 6:
                url = WebService.unmarkStoneMarketPost(entity.getMarkId());
                mPresenter = new CommonPresenterImpl<String>(unmarkMarkPostView,
                        new String(), null, MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
                break;
            case 7:
                // Information items are unmarked by news id with a plain GET on the shared
                // `FinalHttp` client.
                url = Config.sp.getZhiShiApiUrl() + "/news/unmark.html?newsId=" + entity.getId();
                new HashMap<>();

                FinalHttp fh = API.getInstance().fh;
                fh.get(url, new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Exception t, Object... strMsg) {
                        t.toString();
                        super.onFailure(t, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t, Object... strMsg) {
                        t.toString();
                        // The row is removed from `recommendList` first, at the same index as the
                        // adapter row, so the two lists stay aligned for later clicks.
                        recommendList.remove(mDelPosition);
                        mCollectAdapter.removeItem(mDelPosition);
                        super.onSuccess(t, strMsg);
                    }
                });
                break;
        }
    }

    /**
     * Opens the detail screen matching `currIndex` for the clicked row, passing the id field that
     * the category's loader stored.
     */
    private void setIntentDetail(int position) {
        switch (currIndex) {
            case 0:
                Intent intent = new Intent(NewMyCollectActivity.this, NewStoneDetailActivity.class);
                intent.putExtra("stoneId", mDataList.get(position).getStoneId());
                intent.putExtra("stoneName", mDataList.get(position).getTitle());
                navigatorTo(NewStoneDetailActivity.class, intent);
                break;
            case 1:
                // Finished products go through `IntentUtil` with the row's mark id instead of an
                // explicit intent.
                IntentUtil.toFinishedProductDetail(true, this, mDataList.get(position).getMarkId());
                break;
            case 2:
                intent = new Intent(NewMyCollectActivity.this, NewProductDetailActivity.class);
                intent.putExtra("proId", mDataList.get(position).getBrandId());
                intent.putExtra("proName", mDataList.get(position).getTitle());
                navigatorTo(NewProductDetailActivity.class, intent);
                break;
            case 3:
                intent = new Intent(NewMyCollectActivity.this, NewCompDetailsActivity.class);
                intent.putExtra("compId", mDataList.get(position).getCompId());
                intent.putExtra("compName", mDataList.get(position).getTitle());
                navigatorTo(NewCompDetailsActivity.class, intent);
                break;
            case 4:
                intent = new Intent(NewMyCollectActivity.this, NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", mDataList.get(position).getDemandId());
                intent.putExtra("title", "供货信息");
                navigatorTo(NewDemandInfoDetailActivity.class, intent);
                break;
            case 5:
                intent = new Intent(NewMyCollectActivity.this, CaseDetailActivity.class);
                intent.putExtra("id", mDataList.get(position).getCaseId());
                navigatorTo(CaseDetailActivity.class, intent);
                break;
            // Market posts reuse the supply and demand detail screen, with the mark id as `postId`
            // and the action-detail title.
            case 6:
                intent = new Intent(this, NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", mDataList.get(position).getMarkId());
                intent.putExtra("title", getString(R.string.action_detial));
                navigatorTo(NewDemandInfoDetailActivity.class, intent);
                break;
            case 7:
                // Information rows read from `recommendList` instead of `mDataList`, because only
                // the raw entity has the fields needed below.
                RecommendHotEntity entity = recommendList.get(position);
                String clickUrl = entity.getUrl();
                // `NewsAcitivity` is opened only when `isAppDeatilViews` returns false for the
                // clicked URL; the full thumbnail URL is built with the same base prefix the
                // loader uses.
                if (!ZhishiUrlUtil.isAppDeatilViews(this, clickUrl)) {
                    intent = new Intent(this, NewsAcitivity.class);
                    intent.putExtra("type", "open_skin");
                    intent.putExtra("head", true);
                    intent.putExtra("title", entity.getTitle());
                    intent.putExtra("image", Config.sp.getZhiShiApiUrl() + entity.getThumb_image());
                    intent.putExtra("URL", clickUrl);
                    navigatorTo(NewsAcitivity.class, intent);
                }
                break;
        }
    }

    /**
     * Creates `mDataList` before `initView`, because `initRecycleView` passes this list to the
     * adapter and `initView` ends by loading the first category.
     */
    @Override
    public void initUI() {

        setTitleText(getString(R.string.my_collect));
        mDataList = new ArrayList<>();
        initView();

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_my_collect;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }


    /**
     * Pull-to-refresh reloads the current category and hides the swipe indicator right away,
     * without waiting for the response.
     */
    @Override
    public void onRefresh() {
        queryData(currIndex);
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Builds the drop-down grid over the same `mList` titles; tapping a cell closes the popup and,
     * for a valid position, selects and loads that category.
     */
    private void initPopWin() {
        selectPopWin = new GridPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectPopWin.dismiss();
                // A position at or past the end of `mList` is ignored, leaving the current
                // category unchanged.
                if (position < mList.size()) {
                    mOldType = mList.get(position);
                    selectPopWin.getAdapter().setSelected(position);
                    selectPopWin.getAdapter().notifyDataSetChanged();
                    // Finds the index of the chosen title; because the eight titles are distinct,
                    // this equals `position`. For example, picking "成品" at position 1 sets
                    // `currIndex` to 1, centres the strip on it, and `queryData` then calls
                    // `queryFinishedProductList`.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mOldType.equals(mList.get(i))) {
                            currIndex = i;
                            mScrollView.setCenter3(currIndex);
                        }
                    }
                    //调接口查询数据

                    queryData(currIndex);
                }
            }
        }, mList, 1);
    }
}
