/*
 * Shows a company's products as two grids: stones filtered by a horizontal row of stone types, and
 * a paged grid of finished products. Loading is chained. onCreateView requests the first
 * finished-product page, and only after that page answers, with success or failure, are the stone
 * types requested, so isShowFinished is settled before the type row is built. The type callback
 * then either shows the finished grid or fetches the first type's stones, which stoneListCallback
 * puts into the stone grid. The radio group and type taps decide which grid or the shared no-data
 * view is visible, and item taps open detail screens through the hosting activity.
 */
package com.velvito.stonemall.comp.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvito.stm.entity.FinishedStoneCompEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.view.act.FinishedProductDetailActivity;
import com.velvito.stonemall.brand.iview.FixedRecyclerView;
import com.velvito.stonemall.comp.adapter.CompDetailFinishedStoneAdapter;
import com.velvito.stonemall.comp.adapter.CompDetailStoneAdapter;
import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonemall.mine.act.CompDetailsStoneTypeAdapter;
import com.velvito.stonemall.mine.act.NewAssocitesStoneFinishActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class CompDetailStoneListFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView, so the fragment must be hosted by
     * NewCompDetailsActivity; the callbacks use it for the loading animation and for navigation.
     */
    private NewCompDetailsActivity mActivity;
    /**
     * Company id read from the "compId" argument. It keys every request and is compared with the
     * logged-in user's company to choose the no-data button's label.
     */
    private String mCompId;
    private String mCompName;
    private FixedRecyclerView mRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private CompDetailStoneAdapter mAdapter;
    private View topView;
    /**
     * Set by the radio group: true shows the stone grid and false the finished-product grid;
     * switchStoneAndFinishStone reads it.
     */
    public boolean showStone = true;
    private FixedRecyclerView finishedStoneRecyclerview;

    /**
     * Finished products gathered over all loaded pages; page 1 clears the list and later pages
     * append to it.
     */
    private List<FinishedStoneCompEntity> finishStoneDataList;
    private CompDetailFinishedStoneAdapter finishedStoneAdapter;
    /**
     * 1-based page of finished products. The finished grid's scroll listener raises it, and a
     * failed later page lowers it again, so the same page is requested on the next scroll to the
     * end.
     */
    private int fsPageIndex = 1;

    public CompDetailStoneListFragment() {
    }

    /**
     * Non-default constructor, hence the lint suppression. When Android recreates the fragment it
     * uses the empty constructor, which leaves pager null and isNewProduct false; onCreateView
     * tolerates this by checking pager for null.
     */
    @SuppressLint("ValidFragment")
    public CompDetailStoneListFragment(DecoratorViewPager pager, boolean isBrandNewStore) {
        this.pager = pager;
        this.isNewProduct = isBrandNewStore;
    }

    private static final int REQUEST_COUNT = 15;
    private int pageIndex = 1;
    private DecoratorViewPager pager;
    private List<CompStoneEntity> stoneImgDataList;

    private int mCurrentCounter;
    /**
     * Number of finished products held after the latest page; it is compared with
     * FINISHSTONE_TOTAL_COUNTER to decide whether reaching the end asks for another page.
     */
    private int mFinishStoneCurrentCount;
    /**
     * These totals belong to this instance, so each company's screen compares against its own.
     */
    private int TOTAL_COUNTER;
    /**
     * Not a server total. While pages keep returning rows it is set one above the held count, and
     * once a page comes back empty it equals that count, which stops further paging.
     */
    private int FINISHSTONE_TOTAL_COUNTER;
    private boolean isLoading;
    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;
    private int margin;
    private RelativeLayout.LayoutParams typeParams;
    private RecyclerView recyclerViewtype;
    private CompDetailsStoneTypeAdapter stoneTypeAdapter;
    /**
     * Stone types in the same order as the type adapter's items, so a tapped position indexes
     * straight into it; it may end with the synthetic "成品" entry.
     */
    private List<CompStoneEntity> listStoneType = new ArrayList<>();
    /**
     * Chooses the pager slot the view is registered under: 3 when true, otherwise 2.
     */
    private Boolean isNewProduct = false;
    private RadioGroup radioGroup;

    /**
     * Replaced by a new presenter on every request, so it only refers to the latest call.
     */
    public UrlPresenter mPresenter;
    /**
     * Builds the type row. An empty server list is accepted only when finished products exist,
     * because the appended "成品" entry then becomes the only tab.
     */
    public CommonView stoneTypeCallback = new CommonView<List<CompStoneEntity>>() {
        @Override
        public void getDataList(List<CompStoneEntity> list) {
            if (list != null && (list.size()>0 || isShowFinished)){
                // The backing list and the adapter are both emptied first, so a repeated answer
                // replaces the row instead of adding to it.
                listStoneType.clear();
                stoneTypeAdapter.replaceData(new ArrayList<CompStoneEntity>());
                // The finished-product entry goes after the server's types, so it comes first only
                // when the server returned none.
                if(isShowFinished){ //构造一个成品
                    CompStoneEntity stoneEntity= new CompStoneEntity();
                    stoneEntity.setStone_type("成品");
                    list.add(stoneEntity);
                }
                listStoneType.addAll(list);
                noDataView.setVisibility(View.GONE);
                stoneTypeAdapter.addData(list);
                // Selects the first tab's content. For example, server types [A, B] with finished
                // products give [A, B, 成品] and load A's stones, while an empty server list gives
                // [成品] and shows the finished grid directly.
                if(list.size()>0) {
                    if(list.get(0).getStone_type().equals("成品")){
                        finishedStoneRecyclerview.setVisibility(View.VISIBLE);
                    } else {
                        getStoneListByStoneType(list.get(0).getStone_type());
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    finishedStoneRecyclerview.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached for a null list, or for an empty list when no finished products were
                // found.
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showError(Object msg) {
            noDataView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Fills the stone grid for the type requested last. Each answer replaces the previous type's
     * stones instead of adding a page.
     */
    public CommonView stoneListCallback = new CommonView<List<CompStoneEntity>>() {
        @Override
        public void getDataList(List<CompStoneEntity> list) {
            // The animation that getStoneListByStoneType switched on is switched off on every
            // outcome, showError included.
            mActivity.setIsLoadingAnim(false);
            if (list != null && list.size() > 0){
                noDataView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                finishedStoneRecyclerview.setVisibility(View.GONE);
                // The list handed to mAdapter in onCreateView is refilled in place, and then the
                // adapter is notified.
                stoneImgDataList.clear();
                stoneImgDataList.addAll(list);
                KLog.e("LZP", "stoneImgDataList,size"+stoneImgDataList.size());
                mAdapter.notifyDataSetChanged();
                if (stoneImgDataList.size() != 0) {
                    noDataView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    finishedStoneRecyclerview.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    finishedStoneRecyclerview.setVisibility(View.GONE);
                }
            } else {
                // An empty type hides only the stone grid here and leaves the finished grid's
                // visibility as it was.
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showError(Object msg) {
            mActivity.setIsLoadingAnim(false);
            noDataView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Called for the first type after the type row loads, and for each tapped type other than
     * "成品". The loading animation stays on until stoneListCallback answers.
     */
    public void getStoneListByStoneType(String stoneType) {
        mActivity.setIsLoadingAnim(true);
        String url = WebService.getCompanyStoneListByStoneType2(mCompId, stoneType);
        mPresenter = new CommonPresenterImpl<>(stoneListCallback,
                new ArrayList<CompStoneEntity>(), CompStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Started only from the first finished-product page's result, so isShowFinished is already
     * known when stoneTypeCallback runs.
     */
    private void getCompanyStoneType() {
        String url = WebService.getCompanyStoneType(mCompId);
        mPresenter = new CommonPresenterImpl<>(stoneTypeCallback,
                new ArrayList<CompStoneEntity>(), CompStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }


    /**
     * Public entry for scroll-driven loading. It returns at once while a load is flagged, or
     * before onCreateView has built mAdapter.
     */
    public void isScrollLoad(boolean isScrollLoad) {
        if (isScrollLoad && !isLoading) {
            if (mAdapter == null)
                return;
            isLoading = true;
            if (mCurrentCounter < TOTAL_COUNTER) {
                pageIndex = pageIndex + 1;
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Becomes true once any finished-product page returns rows and is never set back to false; it
     * decides whether stoneTypeCallback appends the "成品" tab.
     */
    private boolean isShowFinished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comp_detail_stone_list, container, false);
        // Reset each time the view is created.
        pageIndex = 1;
        mActivity = (NewCompDetailsActivity) getActivity();
        // The arguments must carry "compId" and "compName"; a fragment created without arguments
        // fails on the bundle here.
        Bundle bundle = getArguments();
        mCompId = bundle.getString("compId");
        mCompName = bundle.getString("compName");
        stoneImgDataList = new ArrayList<>();
        finishStoneDataList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.recyclerview);
        recyclerViewtype = view.findViewById(R.id.recyclerview_comp_details);
        recyclerViewtype.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        stoneTypeAdapter = new CompDetailsStoneTypeAdapter();
        recyclerViewtype.setAdapter(stoneTypeAdapter);
        // Tapping "成品" only swaps visibility, because finished products are already loaded; any
        // other type starts a new request.
        stoneTypeAdapter.setStoneTypeClickListener(new CompDetailsStoneTypeAdapter.onItemAdapterListener() {
            @Override
            public void onItemClick(int position) {
                String stoneTypeStr=  listStoneType.get(position).getStone_type();
                if(stoneTypeStr.equals("成品")) {
                    mRecyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    finishedStoneRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    getStoneListByStoneType(stoneTypeStr);
                }
            }
        });
        mAdapter = new CompDetailStoneAdapter(getActivity(), stoneImgDataList);
        topView = View.inflate(getActivity(), R.layout.comp_top_layout, null);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Two columns for stones; the span lookup receives the header and footer wrapper together
        // with the span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp3), true));

        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // These views are looked up before any callback can touch them, because the first request
        // is only started near the end of onCreateView.
        noDataView = view.findViewById(R.id.include);
        noDataImg = view.findViewById(R.id.iv_no_data_img);
        noDataText = view.findViewById(R.id.tv_no_data_text);
        noSendBtn = view.findViewById(R.id.tv_send_button);
        noDataText.setText("暂无内容");
        noSendBtn.setVisibility(View.VISIBLE);
        noSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(noSendBtn.getText().equals("去关联")){
                    Intent intent = new Intent(getActivity(), NewAssocitesStoneFinishActivity.class);
                    ((NewCompDetailsActivity) getActivity()).navigatorTo(NewAssocitesStoneFinishActivity.class, intent);
                } else {
                    Config.finishAllToTabIndex(getActivity(),0,3);
                }

            }
        });
        // The label decides what onClick does. A viewer from this company gets "去关联", which opens
        // NewAssocitesStoneFinishActivity. Anyone else, including a user who is not logged in,
        // gets "去图库看看", which calls Config.finishAllToTabIndex.
        UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo != null && userInfo.getCompanyId() != null && userInfo.getCompanyId().equals(mCompId)){
            noSendBtn.setText("去关联");
        } else {
            noSendBtn.setText("去图库看看");
        }

        finishedStoneRecyclerview =  view.findViewById(R.id.finishedStoneRecyclerview);
        finishedStoneAdapter = new CompDetailFinishedStoneAdapter(getActivity(), finishStoneDataList);
        finishedStoneRecyclerview.setAdapter(new HeaderAndFooterRecyclerViewAdapter(finishedStoneAdapter));
        GridLayoutManager finishedStoneGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        finishedStoneGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) finishedStoneRecyclerview.getAdapter(), finishedStoneGridLayoutManager.getSpanCount()));
        finishedStoneRecyclerview.setLayoutManager(finishedStoneGridLayoutManager);
        finishedStoneRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp3), true));
        finishedStoneRecyclerview.setNestedScrollingEnabled(false);
        finishedStoneRecyclerview.addOnScrollListener(mOnFinishedStoneScrollListener);
        radioGroup = view.findViewById(R.id.radioGroup);
        // Each check change recomputes visibility from showStone; a checked id other than the two
        // radio buttons leaves showStone as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioStone:
                        showStone = true;
                        break;
                    case R.id.radioFinishedStone:
                        showStone = false;
                        break;
                }
                switchStoneAndFinishStone();
            }
        });
        // Starts the load chain; the stone-type request follows from this call's first-page
        // result.
        getCompanyFinishedStoneList();
        setOnItemClickListener();
        // pager is null after the empty constructor, so registration is skipped in that case.
        if (pager != null) {
            if (isNewProduct) {
                pager.setObjectForPosition(view, 3);
            } else {
                pager.setObjectForPosition(view, 2);
            }
        }
        return view;
    }


    /**
     * Checks for the end of the stone grid only when scrolling settles, so one fling leads to a
     * single check.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = -1;
                // GridLayoutManager is a LinearLayoutManager, so the first two branches end in the
                // same call. The staggered branch takes the largest per-span last position through
                // findMax.
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = findMax(into);
                }

                // The end counts as reached when the last visible position is the layout manager's
                // last item. The -1 left by an unknown manager matches only when the list is
                // empty.
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (mCurrentCounter < TOTAL_COUNTER) {
                            pageIndex = pageIndex + 1;
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };

    /**
     * Pages the finished grid. At the end it requests the next page while
     * FINISHSTONE_TOTAL_COUNTER says more may exist. For example, if page 1 returns 15 rows, count
     * is 15 and total 16, so reaching the end loads page 2; if page 2 is empty, total drops to 15
     * and the next end only refreshes the adapter.
     */
    private RecyclerView.OnScrollListener mOnFinishedStoneScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = -1;
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = findMax(into);
                }

                if (lastVisibleItemPosition  == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (mFinishStoneCurrentCount < FINISHSTONE_TOTAL_COUNTER) {
                            fsPageIndex ++;
                            getCompanyFinishedStoneList();
                        } else {
                            finishedStoneAdapter.notifyDataSetChanged();
                        }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };

    /**
     * Largest of the per-span last visible positions; for example, [4, 7, 6] gives 7. The array
     * needs at least one entry, which a span count of one or more provides.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * Requests page fsPageIndex of the company's finished products with an empty second argument;
     * callers move fsPageIndex before calling. Page 1 also starts the stone-type request whatever
     * the outcome.
     */
    public void getCompanyFinishedStoneList() {
        RxRequest.getFinishedProductListByComId(mCompId,"", fsPageIndex,
                new RxCB<BasePageResponse<List<FinishedStoneCompEntity>>>() {
                    @Override
                    public void onFailed(String msg) {
                        // The stone types are still requested after a failure of the first page,
                        // so the tabs appear without the finished-product tab.
                        KLog.e("获取成品列表失败:" + msg);
                        StringUtil.showToast("获取成品列表失败:" + msg);
                        if (fsPageIndex == 1) {
                            getCompanyStoneType();
                        } else {
                            // Steps back so the failed page is requested again on the next scroll
                            // to the end.
                            fsPageIndex--;
                        }
                    }

                    @Override
                    public void onSucceed(BasePageResponse<List<FinishedStoneCompEntity>> data) {
                        if (data != null) {
                            // An empty page leaves the list and isShowFinished unchanged, but
                            // still updates the counters below.
                            if(data.getRows().size() > 0 ) {
                                isShowFinished = true;
                                // Page 1 replaces the list so that a reload does not duplicate
                                // rows.
                                if (fsPageIndex == 1) {
                                    finishStoneDataList.clear();
                                }
                                finishStoneDataList.addAll(data.getRows());
                                finishedStoneAdapter.notifyDataSetChanged();
                            }
                            mFinishStoneCurrentCount = finishStoneDataList.size();
                            FINISHSTONE_TOTAL_COUNTER = data.getRows().size() > 0 ? mFinishStoneCurrentCount + 1 : mFinishStoneCurrentCount;
                        }
                        // Runs even when data is null, so every first-page answer leads to the
                        // stone-type request.
                        if (fsPageIndex == 1) {
                            getCompanyStoneType();
                        }
                    }
                });

    }

    /**
     * Wires item taps for both grids. Positions index directly into stoneImgDataList and
     * finishStoneDataList, the lists the two adapters were built with.
     */
    private void setOnItemClickListener() {
        mAdapter.setOnItemClickListener(new CompDetailStoneAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Stone details receive the stone's id and name, while finished products receive
                // only their id, under "id".
                Intent intent = new Intent(mActivity, NewStoneDetailActivity.class);
                intent.putExtra("stoneId", stoneImgDataList.get(position).getStone_id());
                intent.putExtra("stoneName", stoneImgDataList.get(position).getStone_name());
                mActivity.navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });
        finishedStoneAdapter.setOnItemClickListener(new CompDetailFinishedStoneAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(mActivity, FinishedProductDetailActivity.class);
                intent.putExtra("id", finishStoneDataList.get(position).getFinishedstone_id());
                mActivity.navigatorTo(FinishedProductDetailActivity.class, intent);
            }
        });

    }

    /**
     * The finished grid is shown even when it is empty, while the stone side falls back to
     * noDataView when stoneImgDataList holds nothing.
     */
    private void switchStoneAndFinishStone() {
        if (!showStone) {
            mRecyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            finishedStoneRecyclerview.setVisibility(View.VISIBLE);
        } else {
            if (stoneImgDataList.size() != 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                finishedStoneRecyclerview.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                finishedStoneRecyclerview.setVisibility(View.GONE);
            }
        }
    }
}
