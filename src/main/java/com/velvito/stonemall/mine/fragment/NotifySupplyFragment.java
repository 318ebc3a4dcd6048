/*
 * Shows a paged list of push messages inside MyNotifysActivity, plus a switch that turns supply
 * notifications on or off. Pull-to-refresh resets to page 1 and pull-up asks for the next page;
 * both go through getPushInfoList, which puts a new presenter on the host activity and replaces or
 * extends listdata, the list the adapter reads directly. setEmpty chooses between the empty layout
 * and the refresh layout after every answer. The switch sends its state through setPushStatus, and
 * an EventBus message brings the switch back in line with the activity's stored status. onAttach
 * sets the host, onCreateView inflates and registers, and onViewCreated finds the views before any
 * init call uses them.
 */
package com.velvito.stonemall.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonemall.mine.act.MyNotifysActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotifySupplyFragment extends Fragment {
    /**
     * Set in onCreateView and used by onViewCreated for every view lookup.
     */
    private View rootView;

    /**
     * Cast from getActivity() in onAttach, so a host of any other type throws ClassCastException
     * there.
     */
    private MyNotifysActivity mainactivity;

    private UserPushiListAdapter pushiListAdapter;

    private XXPullUpLoadMoreRecyclerView rlv_content;
    private SmartRefreshLayout smartRefreshLayout;
    private SwitchButton switchOpenNotify;
    private LinearLayout layoutNoData;

    /**
     * One-based page counter: 1 means replace the list, higher values append. For example, a
     * refresh sets 1 and two pull-ups then ask for page 3.
     */
    private int pageindex = 1;

    /**
     * The adapter gets this same list object, so changing it and then notifying the adapter
     * updates the rows.
     */
    private ArrayList<PushInfoEntity> listdata = new ArrayList<>();

    public NotifySupplyFragment() {
        // Required empty public constructor
    }

    private void initRecyclerView() {
        // Needs rlv_content, so it runs only after the lookups in onViewCreated.
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(mainactivity,RecyclerView.VERTICAL,false));
        ViewGroup.MarginLayoutParams layoutParams =new ViewGroup.MarginLayoutParams(rlv_content.getLayoutParams());
        // Margins of 20 on left and right, in raw pixels, set on a copy of the current layout
        // params.
        layoutParams.setMargins(20,0,20,0);
        rlv_content.setLayoutParams(layoutParams);
        ((SimpleItemAnimator)rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // The counter moves forward before the request, because getPushInfoList reads
                // pageindex when it builds the URL.
                pageindex++;
                mainactivity.setIsLoadingAnim(true);
                getPushInfoList();
            }
        });
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests pause while the list is dragged or settling and resume once
                // it stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 滑动停止
                        Glide.with(mainactivity).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 正在滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:// 自动滑动开始
                        Glide.with(mainactivity).pauseRequests();
                        break;
                }
            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mainactivity));
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to page 1 so the response handler clears the old rows before adding the new
                // ones.
                pageindex = 1;
                mainactivity.setIsLoadingAnim(true);
                getPushInfoList();
            }
        });
    }

    public void getPushInfoList() {
        // The URL depends on pageindex at call time and is kept final so the answer is decoded
        // against the same URL.
        final String url = WebService.getUserPushInfoList(pageindex);
        ((BaseDotActivity)mainactivity).mPresenter = new CommonPresenterImpl(new CommonView<BaseResponse<String>>() {
            @Override
            public void showError(Object errorMsg) {
                mainactivity.setIsLoadingAnim(false);
                smartRefreshLayout.finishRefresh();
                rlv_content.loadFinished();
                // After any failed request, pull-up loading stays off until a successful answer
                // turns it back on.
                rlv_content.setCanLoadMore(false);
                setEmpty();
            }

            @Override
            public void getDataList(BaseResponse<String> dataList) {
                smartRefreshLayout.finishRefresh();
                rlv_content.loadFinished();
                // Only a response that is not an error turns load-more back on and gets parsed.
                if (!dataList.isError()){
                    rlv_content.setCanLoadMore(true);
                    try {
                        String urlData = WebService.getRealData(url, dataList);
                         // The body is decoded for this URL, then its "data" array is turned into
                         // PushInfoEntity objects.
                         ArrayList<PushInfoEntity> datalist= (ArrayList<PushInfoEntity>) GsonUtils.getMutileList(new JSONObject(urlData).getJSONArray("data").toString(), PushInfoEntity.class);
                        // A first-page answer replaces the list; any later page is added after the
                        // rows already shown.
                        if (pageindex==1){
                            listdata.clear();
                        }
                        listdata.addAll(datalist);
                        pushiListAdapter.notifyDataSetChanged();
                    }catch (Exception es){
                        new StringBuilder().append("descrypt==").append(es.getMessage());
                    }
                    mainactivity.setIsLoadingAnim(false);

                }
                // Runs for error and success answers alike, so the empty view always matches the
                // list.
                setEmpty();
                smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            }
        },new BaseResponse());
        ((BaseDotActivity)mainactivity).mPresenter.getUrlResultData(url);
    }

    public void initData() {
        mainactivity.setIsLoadingAnim(true);
        getPushInfoList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainactivity=(MyNotifysActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_mine_notify_list, container, false);
        // Registered here and unregistered in onDestroyView, so events arrive only while the
        // views, and the switch, exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * With this EventBus the handler method name means delivery on the main thread, where the
     * switch may be touched.
     */
    public void onEventMainThread(EventMsg eventMsg){
        switch (eventMsg.msg) {
            case Contents.SUPPLY_NOTIFY_MSG:
                switchOpenNotify.setChecked(mainactivity.getSupplyStatus() == 1);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups come before initRefreshLayout and initRecyclerView, which use these fields.
        layoutNoData = rootView.findViewById(R.id.ll_no_data);
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh);
        rlv_content = rootView.findViewById(R.id.rlv_content);
        switchOpenNotify = rootView.findViewById(R.id.switch_buttone_opennotify);
        switchOpenNotify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The switch maps to 1 when checked and 0 when not.
                setPushStatus(isChecked?1:0);
            }
        });
        initRefreshLayout();
        initRecyclerView();
        switchOpenNotify.setChecked(mainactivity.getSupplyStatus() == 1);
        pushiListAdapter = new UserPushiListAdapter(mainactivity, listdata);
        pushiListAdapter.setItemClickListener(new UserPushiListAdapter.ItemClickListener() {
            @Override
            public void item(int pos) {
                // pos indexes listdata directly, the same list the adapter shows.
                PushInfoEntity pushinfo = listdata.get(pos);
                Intent intent=new Intent(mainactivity,NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", pushinfo.getPost_id());
                intent.putExtra("title", "求购信息");
                // An is_read of "0" marks an unread message; only then is its id passed as
                // messageId and the local flag set to "1", so opening it again does not pass the
                // id.
                if(pushinfo.getIs_read().equals("0")) {
                    intent.putExtra("messageId", pushinfo.getId());
                    pushinfo.setIs_read("1");
                }
                intent.putExtra("supplyDemandType", SupplyDemandType.BUY);
                startActivity(intent);
                // Redraws only the clicked row so its read state shows.
                pushiListAdapter.notifyItemChanged(pos);
            }
        });
        rlv_content.setAdapter(pushiListAdapter);
        initData();
    }

    public void setEmpty(){
        // An empty list shows ll_no_data and hides the whole refresh layout, so pull-to-refresh
        // cannot be used while it is empty.
        layoutNoData.setVisibility(listdata.isEmpty()?View.VISIBLE:View.GONE);
        smartRefreshLayout.setVisibility(listdata.isEmpty() ? View.GONE : View.VISIBLE);
    }
    public void setPushStatus(int status) {
        final String url = WebService.setUserPushStatus(status);
        ((BaseDotActivity)mainactivity).mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void showError(Object errorMsg) {
                new StringBuilder().append("data==").append(errorMsg);
            }

            @Override
            public void getDataList(String dataList) {
                new StringBuilder().append("data==").append(dataList);
                // The activity's supply status follows the switch only after the request succeeds;
                // on error the switch keeps its new position and the stored status stays as it
                // was.
                mainactivity.setSupplyStatus(switchOpenNotify.isChecked() ? 1 : 0);
            }
        }, new String(), MyApp.BACK_STRING);
        ((BaseDotActivity)mainactivity).mPresenter.getUrlData(url);
    }

}
