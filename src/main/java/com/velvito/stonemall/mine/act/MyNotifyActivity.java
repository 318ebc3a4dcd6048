/*
 * Shows the user's push-notification list, with a switch that turns notifications on or off.
 * initUI wires up the switch, pull-to-refresh, pull-up paging and the adapter, then initData reads
 * the current push status and loads page 1. getPushInfoList fetches the page held in the shared
 * pageindex. Refresh resets it to 1, so the response replaces listdata; pull-up increments it, so
 * the response is appended. Tapping an unread item marks it read in memory and passes its id to
 * the detail screen. setEmpty switches between the list and the no-data view after each load.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.adapter.UserPushiListAdapter;
import com.velvito.stonetmall.main.entity.PushInfoEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.suke.widget.SwitchButton;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyNotifyActivity extends AbsSubNewActivity {

    private SwitchButton switchOpenNotify;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private UserPushiListAdapter pushiListAdapter;
    /**
     * 1-based page number sent with each list request; page 1 makes the next response replace
     * listdata instead of appending to it.
     */
    private int pageindex = 1;
    /**
     * Rows handed to pushiListAdapter; each change made here is followed by a notify call on the
     * adapter.
     */
    private ArrayList<PushInfoEntity> listdata = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout layoutNoData;


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mine_notify_list;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.my_notify_title));
        layoutNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        rlv_content = (XXPullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content);
        switchOpenNotify = (SwitchButton) findViewById(R.id.switch_buttone_opennotify);

        // Each toggle sends the new state to the server: 1 for on, 0 for off.
        switchOpenNotify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setPushStatus(isChecked ? 1 : 0);
            }
        });

        initRefreshLayout();
        initRecyclerView();

        pushiListAdapter = new UserPushiListAdapter(MyNotifyActivity.this, listdata);
        pushiListAdapter.setItemClickListener(new UserPushiListAdapter.ItemClickListener() {
            @Override
            public void item(int index) {
                // The messageId extra is added only for unread items, and the item is marked read
                // ("1") in memory before the detail screen opens. notifyItemChanged then redraws
                // just that row.
                PushInfoEntity dataObj = (PushInfoEntity) MyNotifyActivity.getListData(MyNotifyActivity.this).get(index);
                Intent intent = new Intent(MyNotifyActivity.this, NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", dataObj.getPost_id());
                intent.putExtra("title", "求购信息");
                if (dataObj.getIs_read().equals("0")) {
                    intent.putExtra("messageId", dataObj.getId());
                    dataObj.setIs_read("1");
                }
                intent.putExtra("supplyDemandType", SupplyDemandType.BUY);
                startActivity(intent);
                MyNotifyActivity.getPushiListAdapter(MyNotifyActivity.this).notifyItemChanged(index);
            }
        });
        rlv_content.setAdapter(pushiListAdapter);


        initData();
    }


    /**
     * Reads the push status from the server. substring(1, length - 1) drops the first and last
     * character, so a quoted "1" yields 1, which checks the switch; any other value unchecks it. A
     * response shorter than two characters throws inside the try, and the switch is left
     * unchanged.
     */
    public void checkNotifyStatus() {
        String urlStr = WebService.getIsPushUserInfo();
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
                try {
                    String datastr = data.substring(1, data.length() - 1);

                    if (datastr.equals("1")) {
                        getSwitchOpenNotify(MyNotifyActivity.this).setChecked(true);
                    } else getSwitchOpenNotify(MyNotifyActivity.this).setChecked(false);

                } catch (Exception ex) {

                }

            }

            @Override
            public void showError(Object ex) {
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Loads the page in pageindex. On a non-error response, WebService.getRealData derives a JSON
     * string from the response and the request URL, which the callback captures. Its data array is
     * then mapped to PushInfoEntity objects.
     */
    public void getPushInfoList() {
        String urlStr = WebService.getUserPushInfoList(pageindex);
        mPresenter = new CommonPresenterImpl<BaseResponse<String>>(new CommonView<BaseResponse<String>>() {

            @Override
            public void getDataList(BaseResponse<String> baseResponse) {
                // Stops the refresh and load-more indicators first, on the success path and on the
                // error-flag path alike.
                getSmartRefreshLayout(MyNotifyActivity.this).finishRefresh();
                getRlvContent(MyNotifyActivity.this).loadFinished();
                if (!baseResponse.isError()) {
                    // Any exception while parsing is swallowed, which leaves the list as it was.
                    try {
                        String encryptStr = WebService.getRealData(urlStr, baseResponse);
                        JSONObject jsonStr = new JSONObject(encryptStr);
                        String dataStr = jsonStr.getJSONArray("data").toString();
                        ArrayList data = (ArrayList) GsonUtils.getMutileList(dataStr, PushInfoEntity.class);

                        // Page 1 (first load or refresh) clears the old rows before adding; later
                        // pages append, so page 2's items follow page 1's.
                        if (getPageIndex(MyNotifyActivity.this) == 1) {
                            getListData(MyNotifyActivity.this).clear();
                        }
                        getListData(MyNotifyActivity.this).addAll(data);

                        getPushiListAdapter(MyNotifyActivity.this).notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                    setIsLoadingAnim(false);
                }
                // Runs after every response so the no-data view matches listdata.
                setEmpty();
                getSmartRefreshLayout(MyNotifyActivity.this).setEnableFooterFollowWhenNoMoreData(true);
            }

            @Override
            public void showError(Object ex) {
                setIsLoadingAnim(false);
                getSmartRefreshLayout(MyNotifyActivity.this).finishRefresh();
                getRlvContent(MyNotifyActivity.this).loadFinished();
                // After a failed request, load-more is switched off, so pull-up paging stops.
                getRlvContent(MyNotifyActivity.this).setCanLoadMore(false);
                setEmpty();
            }
        }, new BaseResponse());
        mPresenter.getUrlResultData(urlStr);
    }

    /**
     * Both requests reuse mPresenter, so it ends up holding the list request's presenter; the
     * status call and the list call run independently.
     */
    public void initData() {
        setIsLoadingAnim(true);
        checkNotifyStatus();
        getPushInfoList();
    }

    public static SwitchButton getSwitchOpenNotify(MyNotifyActivity activity) {
        return activity.switchOpenNotify;
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 before fetching makes the response replace the list.
                setPageIndex(MyNotifyActivity.this, 1);
                setIsLoadingAnim(true);
                getPushInfoList();

            }
        });
    }


    private void initRecyclerView() {
        //设置layoutManager
        final InconsistencyLayoutManager layoutManager = new InconsistencyLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlv_content.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(rlv_content.getLayoutParams());
        marginLayoutParams.setMargins(20, 0, 20, 0);
        // Applies 20-pixel left and right margins, since setMargins takes pixels, not dp. Change
        // animations are turned off just below so that notifyItemChanged redraws a tapped row
        // without a cross-fade.
        rlv_content.setLayoutParams(marginLayoutParams);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        //设置上拉监听
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // nextPageIndex post-increments, for example from 1 to 2. Its return value (the
                // old page) is ignored, so the request uses the new page.
                nextPageIndex(MyNotifyActivity.this);
                setIsLoadingAnim(true);
                getPushInfoList();
            }
        });
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pauses Glide image loads while the list is dragged or flinging and resumes them
                // once it stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当屏幕停止滚动，加载图片
                        Glide.with(MyNotifyActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 当屏幕滚动且用户使用的触碰或手指还在屏幕上，停止加载图片
                        Glide.with(MyNotifyActivity.this).pauseRequests();

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 由于用户的操作，屏幕产生惯性滑动，停止加载图片
                        Glide.with(MyNotifyActivity.this).pauseRequests();
                        break;
                }

            }
        });


    }


    /**
     * When listdata is empty, shows the no-data layout and hides the refresh layout; otherwise
     * does the reverse.
     */
    public void setEmpty() {
        layoutNoData.setVisibility(listdata.isEmpty() ? View.VISIBLE : View.GONE);
        smartRefreshLayout.setVisibility(listdata.isEmpty() ? View.GONE : View.VISIBLE);
    }


    /*
     * 设置推送是否开启*/
    public void setPushStatus(int isOpen) {
        // Both callbacks are empty, so the switch keeps the user's choice whatever the server
        // answers.
        String urlStr = WebService.setUserPushStatus(isOpen);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
            }

            @Override
            public void showError(Object ex) {
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }


    /**
     * These static accessors let the anonymous callbacks reach this activity's private fields
     * through an explicit instance; setPageIndex returns the value it set.
     */
    public static ArrayList getListData(MyNotifyActivity activity) {
        return activity.listdata;
    }

    public static UserPushiListAdapter getPushiListAdapter(MyNotifyActivity activity) {
        return activity.pushiListAdapter;
    }

    public static int getPageIndex(MyNotifyActivity activity) {
        return activity.pageindex;
    }

    public static int setPageIndex(MyNotifyActivity activity, int i) {
        activity.pageindex = i;
        return i;
    }

    public static int nextPageIndex(MyNotifyActivity activity) {
        return activity.pageindex++;
    }

    public static SmartRefreshLayout getSmartRefreshLayout(MyNotifyActivity activity) {
        return activity.smartRefreshLayout;
    }

    public static XXPullUpLoadMoreRecyclerView getRlvContent(MyNotifyActivity activity) {
        return activity.rlv_content;
    }
}
