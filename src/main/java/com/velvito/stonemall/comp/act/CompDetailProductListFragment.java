/*
 * Shows a company's main products in a two-column grid, filtered by a horizontal row of product
 * collections whose first entry is a synthetic "全部" tag. onCreateView reads compId and compName
 * from the arguments and wires both lists. It then requests page 1 of the unfiltered product list
 * and, separately, the collection list. Both product requests feed productCallback, which replaces
 * the data on page 1, appends on later pages and updates TOTAL_COUNTER and mCurrentCounter.
 * pageIndex and mCollectionId are shared by the collection clicks, the scroll listener and
 * isScrollLoad: a click resets pageIndex to 1, and the load-more paths increment it and pick the
 * filtered or unfiltered request from mCollectionId.
 */
package com.velvito.stonemall.comp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.adapter.CompDetailProductAdapter;
import com.velvito.stonemall.comp.adapter.CompDetailsProductCollectionsAdapter;
import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.iview.ScrollGridLayoutManager;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈详情-主营产品列表
 */
public class CompDetailProductListFragment extends Fragment {
    private RecyclerView recyclerViewCollection;
    private NewCompDetailsActivity mActivity;
    /**
     * Each request builds a new presenter and stores it here, so this holds only the most recent
     * one.
     */
    public UrlPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private CompDetailProductAdapter mAdapter;
    private List<BrandEntity> productData;
    private List<CompStoneEntity> stoneImgDataList;
    private View topView;
    private String mCompId, mCompName;
    /**
     * pageIndex is 1-based; it is set back to 1 on the first load and on every collection click.
     */
    private int pageSize, pageIndex = 1;
    /**
     * Sent as the page size with every product request, filtered or not.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * Taken from the server's total in each product response. Paging continues only while
     * mCurrentCounter < TOTAL_COUNTER; for example, with a total of 40, two pages give 30, so a
     * third page is requested, after which 40 < 40 fails and hasMoreData becomes false.
     */
    private int TOTAL_COUNTER;
    /**
     * The number of products currently held in productData, recomputed after every response.
     */
    private int mCurrentCounter;
    /**
     * Set by isScrollLoad and cleared by both productCallback branches, so only one isScrollLoad
     * request is outstanding at a time.
     */
    private boolean isLoading;
    private View noDataView;
    private ImageView noDataImg;
    private TextView noDataText;
    private TextView noSendBtn;
    private CompDetailsProductCollectionsAdapter collectionsAdapter;
    private DecoratorViewPager pager;
    private TabLayout mTabLayout;

    /**
     * Shared with collectionsAdapter by reference. After either collection callback, index 0 is
     * the "全部" tag, so adapter positions equal indexes here.
     */
    private ArrayList<ProductCollectionEntity> collectionLists = new ArrayList<>();
    /**
     * null means no collection filter; otherwise it holds the id of the selected collection.
     */
    private Integer mCollectionId;

    public CompDetailProductListFragment() {

    }

    /**
     * When a pager is given, the inflated view is registered with it as the object for position 0.
     */
    public CompDetailProductListFragment(DecoratorViewPager pager) {
        this.pager = pager;
    }

    /**
     * Loads the next page only when scrolling stops with the last item visible, and only while
     * mCurrentCounter is below TOTAL_COUNTER. It loads the next page of the selected collection,
     * or of the unfiltered company list when none is selected.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The check runs only once scrolling settles, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastPosition;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //通过LayoutManager找到当前视图中的最后一个item的position
                if (layoutManager instanceof GridLayoutManager) {
                    lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    //因为StaggeredGridLayoutManager的布局是瀑布流，所以最后一个可见item的position可能不止一个，必须全部找出然后取最大的那一个
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    lastPosition = findMax(lastPositions);
                } else {
                    lastPosition = -1;
                }
                //判断lastPosition是不是最后一个position
                if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (mCurrentCounter < TOTAL_COUNTER) {
                        //显示加载更多
                        mAdapter.hasMoreData = true;
                        // The page is advanced before the request, so the response takes the
                        // append branch of productCallback.
                        pageIndex++;
                        if (mCollectionId == null) {
                            getCompanyProductList();
                        } else {
                            getCompanyProductListByCollection(mCollectionId);
                        }
                    } else {
                        //显示加载完毕，但是不隐藏
                        mAdapter.hasMoreData = false;
                        // Refreshes the adapter so it can show the finished state instead of the
                        // loading footer.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }
    };

    /**
     * Expects a non-empty array, one slot per span. For example, {7, 9} returns 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_comp_detail_list, container, false);
        if (pager != null) {
            pager.setObjectForPosition(mView, 0);
        }
        // The host activity must be NewCompDetailsActivity, or this cast fails.
        mActivity = (NewCompDetailsActivity) getActivity();
        Bundle bundle = getArguments();
        // The arguments must be set with at least "compId", which keys the product and collection
        // requests.
        mCompId = bundle.getString("compId");
        mCompName = bundle.getString("compName");
        KLog.e("LZP", "mCompId2" + mCompId);
        productData = new ArrayList<>();
        stoneImgDataList = new ArrayList<>();
        recyclerViewCollection = mView.findViewById(R.id.recycler_collections);
        recyclerViewCollection.setVisibility(View.VISIBLE);
        recyclerViewCollection.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        collectionsAdapter = new CompDetailsProductCollectionsAdapter(collectionLists, getActivity());
        recyclerViewCollection.setAdapter(collectionsAdapter);
        // Position 0 is preselected to match the unfiltered list loaded at the end of this method.
        collectionsAdapter.setSelectPosition(0);
        collectionsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the "全部" tag, whose id is 0. It is mapped to a null filter and the
                // unfiltered request rather than to a request for collection 0.
                if (position == 0) {
                    pageIndex = 1;
                    mCollectionId = null;
                    getCompanyProductList();
                } else {
                    pageIndex = 1;
                    // Other positions use the real collection id, which is kept so later pages
                    // stay in the same collection.
                    mCollectionId = collectionLists.get(position).getId();
                    getCompanyProductListByCollection(mCollectionId);
                }
            }
        });
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.mRecyclerview);
        mAdapter = new CompDetailProductAdapter(getActivity(), productData);
        mRecyclerView.setAdapter(mAdapter);
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(getActivity(), 2);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp3), true));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        noDataView = mView.findViewById(R.id.include);
        noDataImg = mView.findViewById(R.id.iv_no_data_img);
        noDataText = mView.findViewById(R.id.tv_no_data_text);
        noSendBtn = mView.findViewById(R.id.tv_send_button);
        noDataText.setText("暂无内容");
        noSendBtn.setVisibility(View.VISIBLE);
        noSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's current label, which is set below from the
                // stored account. A change to either label string must be matched here.
                if (noSendBtn.getText().equals("去发布")) {
                    Intent intent = new Intent(getActivity(), AllReleaseActivity.class);
                    intent.putExtra("IntentType", "product");
                    ((NewCompDetailsActivity) getActivity()).navigatorTo(AllReleaseActivity.class, intent);
                } else {
                    Config.finishAllToTabIndex(getActivity(), 1, 1);
                }

            }
        });
        UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
        // The label is "去发布" only when the stored account belongs to this company. A stored
        // account with a null company id gets the other label.
        if (userInfo != null && userInfo.getCompanyId() != null && userInfo.getCompanyId().equals(mCompId)) {
            noSendBtn.setText("去发布");
        } else {
            noSendBtn.setText("去其他商圈看看");
        }
        // Products and collections are requested at the same time with separate presenters.
        // mPresenter ends up holding the collection presenter.
        pageIndex = 1;
        getCompanyProductList();
        getCompanyProductCollection();
        setOnItemClickListener();
        return mView;
    }

    /**
     * The synthetic entry is inserted at index 0 after the callback clears the list, so the list
     * holds exactly one such tag.
     */
    public void addAllTag() {
        ProductCollectionEntity collectionEntity = new ProductCollectionEntity();
        collectionEntity.setId(0);
        collectionEntity.setName("全部");
        collectionLists.add(0, collectionEntity);
        collectionsAdapter.notifyDataSetChanged();
    }

    private void getCompanyProductCollection() {
        String utrl = WebService.getCompanyProductCollections(mCompId);
        // This request asks for a parsed list of ProductCollectionEntity (BACK_LIST), unlike the
        // product requests, which take the raw string.
        mPresenter = new CommonPresenterImpl<>(collectionCallback, new ArrayList<ProductCollectionEntity>(), ProductCollectionEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(utrl);
    }

    public CommonView collectionCallback = new CommonView<List<ProductCollectionEntity>>() {
        @Override
        public void showError(Object value) {
            // On failure the row still shows the "全部" tag alone, so the unfiltered option stays
            // selectable.
            collectionLists.clear();
            addAllTag();
        }

        @Override
        public void getDataList(List<ProductCollectionEntity> value) {
            collectionLists.clear();
            collectionLists.addAll(value);
            addAllTag();
        }
    };

    public void getCompanyProductList() {
        String url = WebService.getCompanyProductListWithPage(mCompId, pageIndex, REQUEST_COUNT);
        // With BACK_STRING the raw response body reaches productCallback, which parses it into a
        // paged response itself.
        mPresenter = new CommonPresenterImpl<>(productCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Same paging as the unfiltered request, but keyed by collection id instead of company id.
     */
    public void getCompanyProductListByCollection(int id) {
        String url = WebService.getCompanyProductListByCollectionId(id, pageIndex, REQUEST_COUNT);
        mPresenter = new CommonPresenterImpl<>(productCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView productCallback = new CommonView<String>() {
        @Override
        public void showError(Object value) {
            // Only the loading flag is cleared here. pageIndex keeps any increment made before the
            // failed request.
            isLoading = false;
            StringUtil.showToast("主营产品" + value.toString());
        }

        @Override
        public void getDataList(String value) {
            // The body is parsed as a BasePageResponse whose rows are BrandEntity items and whose
            // total drives paging.
            BasePageResponse mutileBean = (BasePageResponse) GsonUtils.getMutileBean(value, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            List<BrandEntity> list = (List<BrandEntity>) mutileBean.getRows();
            // Page 1 replaces the data. For example, after a collection click resets pageIndex to
            // 1, the previous collection's products are cleared before the new ones are added.
            if (pageIndex == 1) {
                productData.clear();
            }
            productData.addAll(list);
            KLog.e("LZP", "productData,size" + productData.size());
            // The empty view depends on everything loaded so far, not just this page, so an empty
            // later page keeps the grid visible.
            if (productData.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            TOTAL_COUNTER = mutileBean.getTotal();
            mCurrentCounter = productData.size();
            mAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Tells the adapter the fragment is no longer visible each time it stops.
        mAdapter.onDetachFromWindow();
    }

    /**
     * 加载更多数据
     *
     * @param isRefresh 为true时才加载更多
     */
    public void isScrollLoad(boolean isRefresh) {
        // A false argument makes this a no-op.
        if (!isRefresh) {
            return;
        }
        if (isLoading) {/* 防止在上一次的请求数据还未返回的时候进行新的请求*/
            return;
        }
        if (mAdapter != null) {
            isLoading = true;
            if (mCurrentCounter < TOTAL_COUNTER) {/* 数据未全部加载完才执行加载操作*/
                //显示加载更多
                mAdapter.hasMoreData = true;
                // Same paging step as the scroll listener, but behind the isLoading guard.
                pageIndex++;
                if (mCollectionId == null) {
                    getCompanyProductList();
                } else {
                    getCompanyProductListByCollection(mCollectionId);
                }
            } else {/* 数据加载完成*/
                mAdapter.hasMoreData = false;
                mAdapter.notifyDataSetChanged();
            }
        } else {/* 适配器未创建时不加载*/
            isLoading = false;
        }
    }


    private void setOnItemClickListener() {
        mAdapter.setOnItemClickListener(new CompDetailProductAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int i) {
                Intent mIntent = new Intent(mActivity, NewProductDetailActivity.class);
                // The adapter's index i is used directly into productData, so the adapter must
                // show productData in the same order.
                mIntent.putExtra("proId", productData.get(i).getProduct_id());
                mIntent.putExtra("proName", productData.get(i).getProduct_title());
                mActivity.navigatorTo(NewProductDetailActivity.class, mIntent);

                // Records a recommendation click event for the opened product.
                RecUtils.onRecClickEvent(null, IdWrapper.product(productData.get(i).getProduct_id()),
                        ItemType.SHANG_QUAN, null,
                        BizId.CONTENT_DETAIL,
                        Scenes.PRODUCT_COMPANY_DOWN);

            }
        });
    }


}
