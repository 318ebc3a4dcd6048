/*
 * Shows the posts returned by the my-post-list request in a paged, swipe-to-refresh list, split
 * into five tabs that each pick the postType string sent with the request. queryDemandInfoList
 * builds the URL from demandInfoPage and postType, shows the loading overlay and hands the URL to
 * a presenter. The presenter's listCallback parses one page, then either replaces the list (page
 * 1) or appends to it, and refreshes the adapter and footer. demandInfoPage, postType and the two
 * counters are shared state. Tabs, pull-to-refresh, onResume, EventBus messages and successful
 * delete or done actions reset the page to 1, while the endless-scroll listener advances it.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveDemandAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Row swipe buttons delete a post, mark it done or open a web page. A row click opens the post's
 * detail screen. ActionSheet.MenuItemClickListener receives picks from the sheet built in
 * showActionSheet.
 */
public class MyDemandListActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.MenuItemClickListener {

    /**
     * Rows on screen, in the order the server returned them. The same list is handed to the
     * adapter in initView, and notifyDataSetChanged is called after every change.
     */
    private List<DemandInfoEntity> mDemandInfoList;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private Setting mSetting;
    public static ItemRemoveRecyclerView mRecyclerView;
    private RecycleViewRemoveDemandAdapter mAdapter;
    public TextView supplyText;
    public RelativeLayout supplyLayout;
    public TextView demandText;
    public RelativeLayout demandLayout;
    public TextView rentingText;
    public RelativeLayout rentingLayout;
    public TextView processText;
    public RelativeLayout processLayout;
    public TextView logisticsText;
    public RelativeLayout logisticsLayout;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Number of rows loaded so far. It is compared with TOTAL_COUNTER to decide whether the
     * end-of-list scroll should fetch another page.
     */
    private int mCurrentCounter;
    /**
     * Total row count reported by the last list response.
     */
    private int TOTAL_COUNTER;
    /**
     * 1-based page index sent with the next list request. Any value of 1 makes the response
     * replace the list instead of appending to it.
     */
    private int demandInfoPage = 1;
    /**
     * Passed only to the footer state helper, not into the request URL.
     */
    private int REQUEST_COUNT = 15;
    private LoadingFragment loadingFragment;
    private View noDataView;
    private TextView noSendBtn;
    /**
     * Starts at "1", which is the value the supply tab sets, so the first load matches the
     * highlighted tab.
     */
    public String postType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLoadingFragment must run before queryDemandInfoList, because setIsLoadingAnim calls
        // loadingFragment without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_demand_list);
        // Registration here pairs with the unregister in onDestroy, so events stop reaching this
        // activity once it is gone.
        EventBus.getDefault().register(this);
        mSetting = MyApp.getInstance().getSetting();
        initView();
        initLoadingFragment();
        queryDemandInfoList();
    }

    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        // Starts with the overlay hidden. The first query shows it again straight away.
        setIsLoadingAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under the greenrobot EventBus naming convention, this method receives posted EventMsg
     * objects on the main thread. Either of the two matching message codes reloads the current tab
     * from page 1.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == 1067) {
            demandInfoPage = 1;
            queryDemandInfoList();
        }
        if(msg.msg == Contents.EVENT_RELEASE_SUPPLY_INFORMATION_SUCCESSED){
            demandInfoPage = 1;
            queryDemandInfoList();
        }
    }

    private void initView() {
        // Created before the adapter below, which receives this list.
        mDemandInfoList = new ArrayList<>();
        noDataView = findViewById(R.id.include);
        supplyText = (TextView) findViewById(R.id.tv_supply);
        supplyLayout = (RelativeLayout) findViewById(R.id.supply_layout);
        demandText = (TextView) findViewById(R.id.tv_demand);
        demandLayout = (RelativeLayout) findViewById(R.id.demand_layout);
        rentingText = (TextView) findViewById(R.id.tv_renting);
        rentingLayout = (RelativeLayout) findViewById(R.id.renting_layout);
        processText = (TextView) findViewById(R.id.tv_process);
        processLayout = (RelativeLayout) findViewById(R.id.process_layout);
        logisticsText = (TextView) findViewById(R.id.tv_logistics);
        logisticsLayout = (RelativeLayout) findViewById(R.id.logistics_layout);
        // Tab click handlers are attached here, before the list and adapter exist. A tab tap can
        // only reach queryDemandInfoList after onCreate has finished, so this order is harmless.
        initTypeOnclick();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView leftBack = (ImageView) findViewById(R.id.iv_left_back);
        ImageView rightGo = (ImageView) findViewById(R.id.iv_right_go);
        mAdapter = new RecycleViewRemoveDemandAdapter(this, mDemandInfoList);

        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Sets where the refresh spinner starts and ends (-20 and 100 pixels), with scaling turned
        // on.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.black_3333333, R.color.black_3333333,
                R.color.white, R.color.white);

        mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
        // Labels for the three swipe-revealed buttons. Their callbacks below are onFinish,
        // onEditClick and onDeleteClick.
        mRecyclerView.setText(getString(R.string.done), getString(R.string.promote), getString(R.string.del));

        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Wraps the row adapter so RecyclerViewStateUtils can attach a loading or end footer. The
        // RecyclerView is given this wrapper, not mAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.white), 0));

        // 61dp is converted to pixels and used as the width of each of the three swipe buttons.
        int width = DensityUtil.dip2px(this, 61.0F);
        mRecyclerView.setWidth(width, width, width);

        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores clicks outside the loaded rows, for example on the footer, whose
                // position is past the list size.
                if (position >= 0 && position < mDemandInfoList.size()) {

                    Intent intent = new Intent(MyDemandListActivity.this, NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", mDemandInfoList.get(position).getPostId());

                    // nullToZero handles a missing post type, so only a post type of exactly "2"
                    // opens the detail screen in buy mode with SupplyDemandType.BUY. Every other
                    // type gets the other title and no supplyDemandType extra.
                    if(StringUtil.nullToZero(mDemandInfoList.get(position).getPostType()).equals("2")){
                        intent.putExtra("title",
                                "求购信息");
                        intent.putExtra("supplyDemandType", SupplyDemandType.BUY);
                    }else{
                        intent.putExtra("title",
                                "供货信息");
                    }
                    navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Only a negative position is rejected with a toast. deleteDemand then reads the
                // row at that index.
                if (position >= 0) {
                    deleteDemand(position);
                } else {
                    StringUtil.showToast("删除失败");
                }
            }

            @Override
            public void onFinish(int position) {
                // Marks the row's post as done on the server. On success, editDoneCallback reloads
                // page 1.
                editDemandPostDone(position);
            }

            @Override
            public void onEditClick(int position) {
                // The saved web cookie goes into the URL as the token for a token-login page,
                // which then redirects to the target web page inside webViewActivity.
                String webCookie = mSetting.getWebCookie();
                Intent intent = new Intent(MyDemandListActivity.this,
                        webViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("postId", mDemandInfoList.get(position).getPostId());
                intent.putExtra("intentType", 1);
                intent.putExtra(
                        "post_url",
                        "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + webCookie
                                + "&url=https://www.shop.example/pg/web/app/getMyCoupons.html");
                navigatorTo(webViewActivity.class, intent);
            }
        });
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // This second scroll listener only logs state changes. Paging is handled by
        // mOnScrollListener, added earlier.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KLog.e("LZP","recycleState" + newState);
            }
        });

        tvTitle.setText(getString(R.string.my_supply));
        leftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDemandListActivity.this, SelectSupplyTypeActivity.class);
                startActivity(intent);
            }
        });
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        // This button sits in the empty-list view. It opens the release screen with the display
        // name of the currently selected tab's postType.
        noSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inmt = new Intent(MyDemandListActivity.this, AllReleaseActivity.class);
                inmt.putExtra("IntentType","supply");
                inmt.putExtra("typeName", DemandUtils.getPostType(postType));
                navigatorTo(AllReleaseActivity.class, inmt);
            }
        });
    }

    private void queryDemandInfoList() {
        // The page number is sent as a string. Each call replaces mPresenter, so only the newest
        // request's presenter is kept in the field.
        String url = WebService.getMyPostList(demandInfoPage + "",postType);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(listCallback, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Handles list responses. The page-1 check happens here, when the response arrives, so a tab
     * switch keeps the old rows visible until the new page comes back.
     */
    public CommonView listCallback = new CommonView<String>() {

        @Override
        public void getDataList(String results) {
            BasePageResponse<List<DemandInfoEntity>> response = (BasePageResponse<List<DemandInfoEntity>>) GsonUtils.getMutileBean(
                    results,
                    new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {
                    }.getType());
            // Example: with demandInfoPage at 2, the 15 new rows are appended after the existing
            // 15, giving 30. With demandInfoPage at 1, the old rows are dropped first.
            if (demandInfoPage == 1)
                mDemandInfoList.clear();
            mDemandInfoList.addAll(response.getRows());
            // An empty result on page 1 swaps the RecyclerView for the no-data view. Any non-empty
            // result swaps them back.
            if (mDemandInfoList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            mCurrentCounter = mDemandInfoList.size();
            TOTAL_COUNTER = response.getTotal();
            mAdapter.notifyDataSetChanged();
            // The footer returns to Normal so that the next end-of-list scroll can trigger
            // onLoadNextPage again.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            // A failed list request hides the loading animation, steps back a failed next page
            // and puts the footer back to Normal, so scrolling can ask for that page again.
            setIsLoadingAnim(false);
            // The decrement keeps the page index at the last page that loaded, so the next scroll
            // retries the failed page. Page 1 is never decremented below 1.
            if (demandInfoPage > 1) {
                demandInfoPage--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first screen issues this query as well
        // as the one in onCreate. It reloads from page 1 and keeps the current tab.
        demandInfoPage = 1;
        queryDemandInfoList();
    }

    @Override
    public void onRefresh() {
        // Hides the pull spinner straight away. The actual reload runs one second later through a
        // Handler on the calling (main) thread, and the loading overlay covers it.
        mSwipeRefreshLayout.setRefreshing(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets to page 1 so that the response replaces the list.
                demandInfoPage = 1;
                queryDemandInfoList();
            }
        },1000);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // While a page request is in flight, further end-of-list scrolls are ignored, so
            // demandInfoPage cannot be advanced twice for one load.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            KLog.e("LZP","上拉加载" + mCurrentCounter + "::::" + TOTAL_COUNTER);
            // Example: with 30 rows loaded and a total of 40, 30 < 40, so the footer shows Loading
            // and page 3 is requested. With 40 of 40 loaded, the footer switches to TheEnd and no
            // request is made.
            if (mCurrentCounter < TOTAL_COUNTER) {
                RecyclerViewStateUtils.setFooterViewState(MyDemandListActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                demandInfoPage++;
                queryDemandInfoList();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(MyDemandListActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void editDemandPostDone(int position) {
        // Reads the post id by position in the current list. Both this and deleteDemand act on
        // whatever row is at that index when called.
        String url = WebService.editDemandPostDone(mDemandInfoList.get(position).getPostId());
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(editDoneCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void deleteDemand(int position) {
        setIsLoadingAnim(true);
        String url = WebService.deleteDemand(mDemandInfoList.get(position).getPostId());
        // Uses a four-argument presenter constructor with null as its third argument, unlike the
        // other requests in this activity.
        mPresenter = new CommonPresenterImpl<String>(deleteCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    /**
     * On success, reloads from page 1 so the deleted row disappears. On failure, it only shows a
     * toast with the error text and does not hide the loading overlay.
     */
    public CommonView deleteCallback = new CommonView<String>() {

        @Override
        public void getDataList(String results) {
            StringUtil.showToast("删除供求成功");
            demandInfoPage = 1;
            queryDemandInfoList();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("删除供求:" + obj.toString());
        }
    };

    /**
     * Same pattern as deleteCallback: a success toast followed by a page-1 reload, or an error
     * toast on failure.
     */
    public CommonView editDoneCallback = new CommonView<String>() {

        @Override
        public void getDataList(String results) {
            StringUtil.showToast("设置求购状态为完成");
            demandInfoPage = 1;
            queryDemandInfoList();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("完成求购:" + obj.toString());
        }
    };

    /**
     * Drives the overlay fragment found in initLoadingFragment. It would throw if called before
     * that fragment is assigned.
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading)
            loadingFragment.showLoading();
        else
            loadingFragment.hideLoading();
    }

    public void showActionSheet() {
        // The ActionSheet style is applied to the activity theme before the sheet is built, so
        // that the sheet uses it.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menu = new ActionSheet(this);
        menu.setCancelButtonTitle(getResources().getString(
                com.hyphenate.easeui.R.string.cancel));
        menu.addItems(getResources().getString(R.string.send_demand1), getResources().getString(R.string.send_demand2));
        menu.setItemClickListener(MyDemandListActivity.this);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Item 0 opens the release screen in supply mode. Any other index opens it in buy mode.
        if (itemPosition == 0) {
            Intent inmt = new Intent(this, AllReleaseActivity.class);
            inmt.putExtra("IntentType","supply");
            navigatorTo(AllReleaseActivity.class, inmt);
        } else {
            Intent inmt = new Intent(this, AllReleaseActivity.class);
            inmt.putExtra("IntentType","buy");
            navigatorTo(AllReleaseActivity.class, inmt);
        }
    }

    /**
     * All five tab handlers follow the same steps. Each resets to page 1, colors its own label
     * blue and the other four gray, stores its postType ("1", "2", "7", "8" or "9") and reloads.
     * postType is set before the query because queryDemandInfoList reads it when it builds the
     * URL.
     */
    private void initTypeOnclick(){
        supplyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                demandInfoPage = 1;
                supplyText.setTextColor(getResources().getColor(R.color.blue27aedd));
                demandText.setTextColor(getResources().getColor(R.color.gray_84));
                rentingText.setTextColor(getResources().getColor(R.color.gray_84));
                processText.setTextColor(getResources().getColor(R.color.gray_84));
                logisticsText.setTextColor(getResources().getColor(R.color.gray_84));
                postType="1";
                queryDemandInfoList();
            }
        });
        demandLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                demandInfoPage = 1;
                supplyText.setTextColor(getResources().getColor(R.color.gray_84));
                demandText.setTextColor(getResources().getColor(R.color.blue27aedd));
                rentingText.setTextColor(getResources().getColor(R.color.gray_84));
                processText.setTextColor(getResources().getColor(R.color.gray_84));
                logisticsText.setTextColor(getResources().getColor(R.color.gray_84));
                postType="2";
                queryDemandInfoList();
            }
        });
        rentingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandInfoPage = 1;
                supplyText.setTextColor(getResources().getColor(R.color.gray_84));
                demandText.setTextColor(getResources().getColor(R.color.gray_84));
                rentingText.setTextColor(getResources().getColor(R.color.blue27aedd));
                processText.setTextColor(getResources().getColor(R.color.gray_84));
                logisticsText.setTextColor(getResources().getColor(R.color.gray_84));
                // The renting tab sends "7".
                postType="7";
                queryDemandInfoList();
            }
        });
        processLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandInfoPage = 1;
                supplyText.setTextColor(getResources().getColor(R.color.gray_84));
                demandText.setTextColor(getResources().getColor(R.color.gray_84));
                rentingText.setTextColor(getResources().getColor(R.color.gray_84));
                processText.setTextColor(getResources().getColor(R.color.blue27aedd));
                logisticsText.setTextColor(getResources().getColor(R.color.gray_84));
                // The process tab sends "8".
                postType="8";
                queryDemandInfoList();
            }
        });
        logisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandInfoPage = 1;
                supplyText.setTextColor(getResources().getColor(R.color.gray_84));
                demandText.setTextColor(getResources().getColor(R.color.gray_84));
                rentingText.setTextColor(getResources().getColor(R.color.gray_84));
                processText.setTextColor(getResources().getColor(R.color.gray_84));
                logisticsText.setTextColor(getResources().getColor(R.color.blue27aedd));
                // The logistics tab sends "9". This tab's postType is also used by the empty-view
                // button to name the release type.
                postType="9";
                queryDemandInfoList();
            }
        });

    }
}
