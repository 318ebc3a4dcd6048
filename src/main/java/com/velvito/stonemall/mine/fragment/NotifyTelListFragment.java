/*
 * Shows a paged list of phone-number push notifications inside MyNotifysActivity, with
 * pull-to-refresh, pull-up load-more, a notify on/off switch and per-item read marking.
 * onViewCreated wires the views, adapter and listeners, then initData fetches page 1.
 * getPushInfoTelList is the one fetch path for first load, refresh (pageindex reset to 1) and
 * load-more (pageindex incremented), and it merges results into listdata, the same list the
 * adapter holds. Every network call first puts a new presenter into the host activity's mPresenter
 * field and then calls it. The switch is synced from the activity's tell status on resume and on
 * an EventBus message.
 */
package com.velvito.stonemall.mine.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonemall.mine.act.MyNotifysActivity;
import com.velvito.stonemall.mine.dialog.NotifyCallDialog;
import com.velvito.stonemall.mine.dialog.TipsDialog;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.UserPushTelListAdapter;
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

public class NotifyTelListFragment extends Fragment {
    private View rootView;
    private LinearLayout layoutNoData;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private SmartRefreshLayout smartRefreshLayout;
    private UserPushTelListAdapter pushiListAdapter;
    /**
     * Host activity, cast in onAttach, so hosting this fragment in any other activity throws
     * ClassCastException; it supplies the Context, the loading animation, the tell status and the
     * shared presenter field.
     */
    private MyNotifysActivity mainactivity;

    private SwitchButton switchOpenNotify;
    /**
     * Page number sent to the server, starting at 1; a response while it is 1 replaces the list
     * instead of appending.
     */
    private int pageindex = 1;
    /**
     * The adapter is built on this same instance, so it must be changed in place (clear/addAll),
     * never reassigned.
     */
    private ArrayList<PushInfoEntity> listdata = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainactivity = (MyNotifysActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_notify_list, container, false);
        // Registered per view and unregistered in onDestroyView, so events only arrive while
        // switchOpenNotify exists.
        EventBus.getDefault().register(this);
        return rootView;
    }


    /**
     * Called by greenrobot EventBus on the main thread because of its method name; only
     * SUPPLY_NOTIFY_MSG is handled and other messages are ignored.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.msg) {
            case Contents.SUPPLY_NOTIFY_MSG:
                switchOpenNotify.setChecked(mainactivity.getTellStatus() == 1);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs switchOpenNotify from onViewCreated, which runs before onResume; tell status 1
        // means checked, any other value unchecked.
        switchOpenNotify.setChecked(mainactivity.getTellStatus() == 1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutNoData = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        rlv_content = (XXPullUpLoadMoreRecyclerView) rootView.findViewById(R.id.rlv_content);
        switchOpenNotify = (SwitchButton) rootView.findViewById(R.id.switch_buttone_opennotify);
        switchOpenNotify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Every user toggle sends 1 when checked or 0 when unchecked to the server.
                setPushStatus(isChecked ? 1 : 0);
            }
        });
        initRefreshLayout();

        initRecyclerView();

        // Created after initRecyclerView but before initData, so the adapter exists before the
        // first response calls notifyDataSetChanged.
        pushiListAdapter = new UserPushTelListAdapter(mainactivity, listdata);
        pushiListAdapter.setItemClickListener(new UserPushTelListAdapter.ItemClickListener() {
            @Override
            public void item(int position) {
                PushInfoEntity item = listdata.get(position);
                CompanyInfoEntity companyInfo = MyApp.getInstance().companyInfo;
                // A call dialog needs company info with a level of at least 1 (for example "1" or
                // "2.0"); missing info or level "0" shows the membership tip; the level must parse
                // as a number or parseFloat throws.
                if (companyInfo != null && Float.parseFloat(companyInfo.getCompany_level()) >= 1) {
                    showCallDialog(item.getCall_phone_number());
                } else {
                    showTipsOpenVip();
                }
                // The item is marked read whether the dialog shown was the call dialog or the
                // membership tip.
                readItem(item, position);

            }

            @Override
            public void read(int position) {
                PushInfoEntity item = listdata.get(position);
                readItem(item, position);
            }
        });
        rlv_content.setAdapter(pushiListAdapter);
        initData();
    }


    /**
     * Sets the local flag and redraws the row at once; the server request runs alongside and its
     * result does not change the list.
     */
    public void readItem(PushInfoEntity item, int position) {
        item.setIs_read("1");
        setReadMessage(item.getId());
        pushiListAdapter.notifyItemChanged(position);
    }

    private void initRecyclerView() {


        rlv_content.setLayoutManager(new InconsistencyLayoutManager(mainactivity, LinearLayoutManager.VERTICAL, false));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(rlv_content.getLayoutParams());
        // setMargins takes pixels, so these margins are 20px, not dp.
        params.setMargins(20, 0, 20, 0);//4个参数按顺序分别是左上右下
        rlv_content.setLayoutParams(params);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);

        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // The page is advanced before the request, so the response for page 2 is appended
                // after page 1.
                pageindex++;
                mainactivity.setIsLoadingAnim(true);
                getPushInfoTelList();
            }
        });

        // Glide image loads are paused while the list is dragged or settling and resumed once it
        // is idle.
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mainactivity).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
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
                // Resetting to 1 makes the next successful response clear listdata before adding,
                // so a refresh replaces the list.
                pageindex = 1;
                mainactivity.setIsLoadingAnim(true);
                getPushInfoTelList();
            }
        });
    }


    public void copyToClipboard(Context context, String text) {
        //获取剪贴板管理器：
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("label", text);
// 将ClipData内容放到系统剪贴板里。
        clip.setPrimaryClip(clipData);
        // Uses the host activity for the toast, whatever Context was passed in.
        Toast.makeText(mainactivity, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public void getPushInfoTelList() {
        // The url is kept because getRealData needs it again to decode the response body.
        String url = WebService.getUserPushTellList(pageindex);
        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl(new CommonView<BaseResponse<String>>() {

            @Override
            public void showError(Object errorMsg) {
                // Stops the loading animation, the refresh header and the load-more footer, then
                // shows the empty layout if the list holds nothing.
                mainactivity.setIsLoadingAnim(false);
                smartRefreshLayout.finishRefresh();
                rlv_content.loadFinished();
                // After an error, load-more stays off until a successful answer turns it on again.
                rlv_content.setCanLoadMore(false);
                setEmpty();

            }

            @Override
            public void getDataList(BaseResponse<String> baseResponse) {
                smartRefreshLayout.finishRefresh();
                rlv_content.loadFinished();

                // A response with isError true leaves the list untouched; setEmpty below still
                // runs on the current contents.
                if (!baseResponse.isError()) {
                    rlv_content.setCanLoadMore(true);
                    try {
                        String descrypt = WebService.getRealData(url, baseResponse);
                        JSONObject jsonObject = new JSONObject(descrypt);

                        // The decoded JSON must carry a "data" array; if it is missing or
                        // malformed, the exception is caught and the list keeps its old items.
                        ArrayList<PushInfoEntity> pushInfoList = (ArrayList<PushInfoEntity>) GsonUtils.getMutileList(jsonObject.getJSONArray("data").toString(), PushInfoEntity.class);


                        // Example: after a refresh pageindex is 1, so 10 old rows are dropped and
                        // the new page's rows replace them; at pageindex 3 rows are appended to
                        // the list.
                        if (pageindex == 1) {
                            listdata.clear();
                        }


                        listdata.addAll(pushInfoList);
                        pushiListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // unreadable response: the list stays as it is
                    }

                    mainactivity.setIsLoadingAnim(false);
                }
                setEmpty();
                // Asks SmartRefreshLayout to keep the footer following the content once there is
                // no more data.
                smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            }
        }, new BaseResponse<String>());
        ((BaseDotActivity) mainactivity).mPresenter.getUrlResultData(url);
    }

    /**
     * Exactly one of the two views is visible: the no-data layout when listdata is empty,
     * otherwise the refresh container with the list.
     */
    public void setEmpty() {
        layoutNoData.setVisibility(listdata.isEmpty() ? View.VISIBLE : View.GONE);
        smartRefreshLayout.setVisibility(listdata.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void initData() {
        mainactivity.setIsLoadingAnim(true);
        getPushInfoTelList();
    }

    /**
     * switch_buttone_opennotify: 0 : do not notify message;1:notify message;
     *
     * @param isOpenNotify
     */
    public void setPushStatus(int isOpenNotify) {
        // 1 asks the server to notify, 0 to stop; the switch has already changed before this
        // request is sent.
        String url = WebService.setUserPushTelStatus(isOpenNotify);

        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void showError(Object errorMsg) {
                // nothing to do on failure
            }

            @Override
            public void getDataList(String data) {
                // Stores the switch's state at response time on the activity, which onResume and
                // the event handler read back.
                mainactivity.setTellStatus(switchOpenNotify.isChecked() ? 1 : 0);
            }
        }, new String(), MyApp.BACK_STRING);
        ((BaseDotActivity) mainactivity).mPresenter.getUrlData(url);
    }

    /**
     * Marks the push item with the given id as read on the server.
     */
    public void setReadMessage(String item) {
        // The argument is the item id taken from PushInfoEntity.getId in readItem.
        String url = WebService.readPushItem(item);

        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void showError(Object errorMsg) {
                // nothing to do on failure
            }

            @Override
            public void getDataList(String data) {
                // the item is already shown as read
            }
        }, new String(), MyApp.BACK_STRING);
        ((BaseDotActivity) mainactivity).mPresenter.getUrlData(url);
    }

    public void showCallDialog(String phoneNumber) {
        // Left button copies the number to the clipboard and right button places a call; both
        // close the dialog.
        NotifyCallDialog dialog_setting = new NotifyCallDialog(mainactivity);
        dialog_setting.setContent(phoneNumber);
        dialog_setting.setLeftText("复制");
        dialog_setting.setRightText("回拨");
        dialog_setting.setOnConfirmCancelCallback(new NotifyCallDialog.OnConfirmCancelCallback() {
            @Override
            public void onRight() {
                IntentUtil.toCallPhone(mainactivity, phoneNumber, true);
                dialog_setting.dismiss();
            }

            @Override
            public void onLeft() {
                dialog_setting.dismiss();
                copyToClipboard(mainactivity, phoneNumber);
            }
        });
        dialog_setting.show();
    }

    public void showTipsOpenVip() {
        TipsDialog noticeConfirmDialog = new TipsDialog(mainactivity);
        noticeConfirmDialog.setTopTips("开通会员可查看");
        // Shows the client phone number padded with a space on each side; tapping the content
        // calls that number.
        noticeConfirmDialog.setContent(" " + Constant.CLIENT_PHONE + " ");
        noticeConfirmDialog.setCallback(new TipsDialog.OnContentCallback() {
            @Override
            public void click() {
                IntentUtil.toCallPhone(mainactivity, Constant.CLIENT_PHONE, true);
            }
        });
        // Passes two color resources, white and blue, to the dialog's content coloring.
        noticeConfirmDialog.setContentColor(getResources().getColor(R.color.white), getResources().getColor(R.color.blue));
        noticeConfirmDialog.show();
    }

}
