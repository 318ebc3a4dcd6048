/*
 * Shows supply-and-demand search results inside SearchMainActivity, and every request takes its
 * query from the activity's search box. RxRequest callbacks write the results into dataList. That
 * list is passed, together with the MarketActionAdapter, to SupplyDemandListHandler and
 * SupplyDemandHandler. collectionList holds the user's saved post ids and is handed to the adapter
 * in the same way. A search runs when the view is built, on pull-to-refresh, and when the activity
 * calls refurshInterface, while pull-up paging tracks the page in currentPage. Adapter callbacks
 * handle likes, saves, sharing, contact, navigation and comments, and comments go through a
 * MarketActionInput board whose EditText sends on Enter.
 */
package com.velvito.stm.view.frg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.dialog.ContactDialog;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnRecruitClickListener;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.SupplyDemandHandler;
import com.velvito.stm.util.handler.SupplyDemandListHandler;
import com.velvito.stm.util.handler.MarketActionInput;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Must be hosted by SearchMainActivity: onCreateView casts getActivity() to it without a check, so
 * any other host throws ClassCastException there.
 */
@SuppressLint("WrongConstant")
public class DemandInfoSearchFragment extends Fragment implements SearchMainActivity.IsRefurshInterface {

    private SmartRefreshLayout refreshLayout;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private LinearLayout ll_loading;
    private SearchMainActivity activity;
    /**
     * Rows shown by the adapter. Search callbacks and the handlers work on this one instance and
     * never reassign the field, and adapter positions from every callback are looked up in it.
     */
    private ArrayList<SupplyDemandEntity> dataList = new ArrayList<>();
    /**
     * Post ids the user has saved. getMyCollection fills it and the collect/uncollect callbacks
     * change it, and it is only cleared and refilled, never reassigned.
     */
    private ArrayList<String> collectionList = new ArrayList<>();
    private MarketActionAdapter adapter;
    private EditText et_input;
    //底部发表评论的输入框动画
    private MarketActionInput input;

    private LinearLayout ll_no_data;
    private RelativeLayout rl_no_data_intent;
    private TextView tv_no_data;
    private TextView tv_no_data_search_content;
    private TextView tv_no_data_search_hint;

    /**
     * Last page requested by searchDemandInfo, starting at 1. Pull-up and reload ask for
     * currentPage + 1, and onFailed rolls back a failed page above 1.
     */
    private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A plain cast, so any host other than SearchMainActivity fails here before anything is
        // inflated.
        activity = (SearchMainActivity) getActivity();
        // Registering lets the activity call refurshInterface to rerun the whole query from
        // outside the fragment.
        activity.setIsRefurshInterface(this);
        View view = inflater.inflate(R.layout.fragment_demand_info_search, container,false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // input is created in initUI, which onCreateView always calls, so it is set by the time
        // the view is destroyed.
        input.close();
    }

    @Override
    public void refurshInterface() {
        // Same sequence as the end of initUI: start the activity's loading animation, reload page
        // 1 and the recruit block, then refresh the saved ids. Both callbacks of searchDemandInfo
        // switch the animation off again.
        activity.setIsLoadingAnim(true);
        //开始搜索供求及招聘数据
        searchDemandInfo(1, getSearchContent());
        searchRecruitInfo(getSearchContent());
        // 获取我的收藏的
        getMyCollection();
    }

    private void initUI(View rootView){
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rlv_content = rootView.findViewById(R.id.rlv_content);
        ll_loading = rootView.findViewById(com.hyphenate.easeui.R.id.ll_loading);
        et_input = rootView.findViewById(R.id.input_board_et_content);
        ll_no_data = rootView.findViewById(R.id.ll_no_data);
        rl_no_data_intent = rootView.findViewById(R.id.rl_no_data_intent);
        tv_no_data = rootView.findViewById(R.id.tv_no_data);
        tv_no_data_search_content = rootView.findViewById(R.id.tv_search_content);
        tv_no_data_search_hint = rootView.findViewById(R.id.tv_search_hint);

        // The no-results panel also works as a link to the activity's search-info page.
        rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.jumpToSearchInfoFragment();
            }
        });

        // The comment board wraps rl_input_board. The keyboard-shown callback and the next call
        // both set isShow(false), and only onComment and onCommentClick set it true before opening
        // the keyboard.
        input = new MarketActionInput(activity, (RelativeLayout) rootView.findViewById(R.id.rl_input_board), 0);
        input.setOnKeyboardShowedCallback(new MarketActionInput.OnKeyboardShowedCallback() {
            @Override
            public void onKeyboardShow() {
                input.setIsShow(false);
            }
        });
        input.setIsShow(false);
        // initRecyclerView calls initAdapter itself, and initAdapter runs once more right after.
        // The instance attached to the list below is the one from this second call, and the
        // adapter field holds that same instance.
        initSmartRefreshLayout();
        initRecyclerView();
        initAdapter();
        rlv_content.setAdapter(adapter);

        // searchDemandInfo sets currentPage to 1 synchronously, before any reply arrives.
        activity.setIsLoadingAnim(true);
        searchDemandInfo(1, getSearchContent());
        searchRecruitInfo(getSearchContent());
        // 获取我的收藏的
        getMyCollection();
    }

    private void initRecyclerView() {
        //设置上拉翻页
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            // Pull-up asks for the page after currentPage, e.g. 3 once pages 1 and 2 are loaded.
            // The recruit block is fetched again each time, always from its page 1, because
            // searchRecruitInfo takes no page.
            @Override
            public void onPullUpLoadMore() {
                // 加载更多
                searchDemandInfo(currentPage + 1, getSearchContent());
                searchRecruitInfo(getSearchContent());
            }
        });
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        initAdapter();
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The listener can fire while the host is finishing or already destroyed, and in
                // that case Glide.with is not called with it.
                if (isActivityDestroyed(activity)) return;
                // Image requests pause while the list is dragged or flung and resume when it comes
                // to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(activity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(activity).resumeRequests();
                        break;
                }
            }
        });
    }

    private void initAdapter() {
        // Every listener below indexes dataList by the position it receives, so adapter positions
        // must line up with the rows of dataList.
        adapter = new MarketActionAdapter(activity);
        adapter.setSupplyDemandList(dataList);
        adapter.setMyCollectionList(collectionList);
        adapter.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                // Retries after a failed page: onFailed has already rolled currentPage back, so
                // currentPage + 1 is the page that failed.
                searchDemandInfo(currentPage+ 1, getSearchContent());
            }
        });
        adapter.setOnRecruitClickListener(new OnRecruitClickListener() {
            @Override
            public void onRecruitClick() {
                // 跳转到招聘搜索页面
                IntentUtil.toSearchRecruitActivity(activity, getSearchContent());
            }
        });
        adapter.setOnMoreDialogClickListener(new OnMoreDialogClickListener() {
            @Override
            public void onComment(final int position) {
                // When UserState.isLogin returns false, the action stops here. The same guard
                // comes before likes, saves, replies, head-picture taps and contact.
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                final String postId = dataList.get(position).getPost_id();
                // A top-level comment opens the keyboard after 200 ms with the hint "评论" and a
                // null reply target.
                input.setIsShow(true);
                openCommentKeyboard(200, "评论", postId, null, position);
            }

            @Override
            public void onShare(final int position) {
                // The loading panel is shown and hidden through the share's start and end
                // callbacks. The share type comes from the row's post_type.
                SupplyDemandHandler.share(activity, new WXShareUtils.OnLoadListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onEnd() {
                        hideLoading();
                    }
                }, SupplyDemandListHandler.getSupplyDemandType(dataList.get(position).getPost_type()), dataList.get(position));
            }

            @Override
            public void onZan(final boolean isZan, final int position) {
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                final String postId = dataList.get(position).getPost_id();
                // isZan is the current state, so true means undoing the like. The row is updated
                // only in onSucceed, so a failed request changes nothing locally.
                if (isZan) {
                    RxRequest.unzan(postId, new RxCB<String>() {
                        @Override
                        public void onSucceed(String result) {
                            StringUtil.showToast("取消点赞成功");
                            SupplyDemandHandler.unzan(dataList, position, adapter);
                        }
                    });
                } else {
                    RxRequest.zan(postId, new RxCB<String>() {
                        @Override
                        public void onSucceed(String result) {
                            StringUtil.showToast("点赞成功");
                            SupplyDemandHandler.zan(dataList, position, adapter);
                        }
                    });
                }
            }

            @Override
            public void onCollection(final boolean isCollection, final int position) {
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                final String postId = dataList.get(position).getPost_id();
                // Same pattern as likes: true means the post is saved and gets removed.
                // collectionList and the row change only after the server reports success.
                if (isCollection) {
                    RxRequest.uncollectsupply(postId, new RxCB<String>() {
                        @Override
                        public void onSucceed(String result) {
                            StringUtil.showToast("取消收藏成功");
                            SupplyDemandHandler.uncollection(postId, collectionList, position, adapter);
                        }
                    });
                } else {
                    RxRequest.collectionsupply(postId, new RxCB<String>() {
                        @Override
                        public void onSucceed(String result) {
                            StringUtil.showToast("收藏成功");
                            SupplyDemandHandler.collection(postId, collectionList, position, adapter);
                        }
                    });
                }
            }
        });
        adapter.setOnSupplyDemandItemClickListener(new OnSupplyDemandItemClickListener() {
            @Override
            public void onWholeClick(int position) {
                //  跳转供求详情
                IntentUtil.toSupplyDemandDetailActivity(activity, dataList.get(position).getPost_id(),false);
            }

            @Override
            public void onCommentClick(int position, int commentPosition) {
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                String postId = dataList.get(position).getPost_id();
                // A reply uses the replied-to name twice: as the hint, e.g. "回复 " plus the name,
                // and as the defaultHint later sent with the comment. The keyboard is requested
                // with no delay.
                String defaultHint = SupplyDemandHandler.getBeReplyName(dataList.get(position), commentPosition);
                input.setIsShow(true);
                openCommentKeyboard(0, "回复 " + defaultHint, postId, defaultHint, position);
            }

            @Override
            public void onViewMoreClick(int position) {
            }

            @Override
            public void onHeadPicClick(int position) {
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                // 跳转到企业或用户主页
                SupplyDemandEntity entity = dataList.get(position);
                // Rows that carry an ad entity open the company page by name and id, and all other
                // rows open the poster's user page by user name.
                if (entity.getAdEntity() != null) {
                    IntentUtil.toCompanyDetailActivity(activity, entity.getAdEntity().getCompany_name(),
                            entity.getAdEntity().getCompany_id());
                } else {
                    IntentUtil.toOtherUserDetailActivity(activity, entity.getUser_name());
                }
            }

            @Override
            public void onRelatedImageTextClick(int position) {
                // 处理关联内容跳转
                List<SupplyDemandEntity.PostRelatesBean> relateList = dataList.get(position).getPost_relates();
                // The image-text link always opens the first entry of post_relates.
                SupplyDemandHandler.handleIntent(activity,relateList.get(0));
            }

            @Override
            public void onRelatedContentTextClick(int position, int relatePosition) {
                // 处理关联内容跳转
                List<SupplyDemandEntity.PostRelatesBean> relateList = dataList.get(position).getPost_relates();
                // relatePosition indexes post_relates directly.
                SupplyDemandHandler.handleIntent(activity, relateList.get(relatePosition));
            }

            @Override
            public void onSingleAdImageClick(int position) {
                // 处理广告跳转
                SupplyDemandHandler.handleAdIntent(activity, dataList.get(position).getAdEntity());
            }

            @Override
            public void onContentPicClick(List<Images> imagesList, int startPosition) {
                try {
                    // The viewer starts at startPosition within imagesList. Any exception while
                    // creating or showing it is caught and ignored, so the screen stays as it was.
                    ImagesDialog imagesDialog = ImagesDialog.newInstance(activity,imagesList,startPosition,true,true);
                    imagesDialog.show(getChildFragmentManager(),"dialog");
                }catch (Exception ex){ }

            }

            @Override
            public void onContact(int position) {
                if (!UserState.isLogin(activity, true)) {
                    return;
                }
                SupplyDemandEntity supplyDemand = dataList.get(position);
                String phone = supplyDemand.getUser_phone();
                // When StringUtil.isNull reports no phone, the user name is passed to toCallPhone
                // instead.
                final String finalPhone = StringUtil.isNull(phone) ? supplyDemand.getUser_name() : phone;
                ContactDialog.show(activity, new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Only menu item 0, contact, has an action, and every other item does
                        // nothing.
                        switch (itemPosition) {
                            case 0:
                                // 联系ta
                                IntentUtil.toCallPhone(activity, finalPhone, false);
                                break;
                        }
                    }
                });
            }
        });
    }

    private void initSmartRefreshLayout() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Pull-to-refresh reloads page 1 and the recruit block. The header is stopped by
        // finishRefresh in both searchDemandInfo callbacks, not here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchDemandInfo(1, getSearchContent());
                searchRecruitInfo(getSearchContent());
            }
        });
    }

    private void getMyCollection() {
        RxRequest.getMyCollectionList(new RxCB<ArrayList<String>>() {
            @Override
            public void onSucceed(ArrayList<String> result) {
                // A null reply keeps the previous ids. Otherwise the same list instance is cleared
                // and refilled.
                if (result != null) {
                    collectionList.clear();
                    collectionList.addAll(result);
                }
            }
        });
    }


    /**
     * Runs the four-argument overload after delayMillis through a new Handler bound to the calling
     * thread's looper. onComment passes 200 and onCommentClick passes 0.
     */
    private void openCommentKeyboard(long delayMillis,final String hint,final String postId,final String defaultHint,final int position){
        if(delayMillis <=0){
            openCommentKeyboard(postId,hint,defaultHint,position);
        }
        //延迟打开键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openCommentKeyboard(postId,hint,defaultHint,position);
            }
        },delayMillis);
    }

    /**
     * Each call installs a new key listener bound to this postId, defaultHint and position,
     * replacing the previous one. Enter therefore always sends to the target opened most recently.
     */
    private void openCommentKeyboard(final String postId, String hint,
                                     final String defaultHint, final int position) {
        XXKeyboardUtil.openKeyboard(et_input);
        et_input.setHint(hint);
        et_input.requestFocus();
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter sends, so one press posts once. Returning true
                // consumes the event.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendComment(et_input.getText().toString(),
                            postId, defaultHint, position);
                    return true;
                }
                return false;
            }
        });
    }

    private void hideLoading() {
        ll_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * A null, finishing or destroyed activity all count as destroyed.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private String getSearchContent(){
        // Each request reads the query live from the activity's search box, so a refresh or
        // pull-up uses whatever text is there at that moment.
        return activity.getEditSearch().getText().toString();
    }

    /**
     * Drops lastName and its separator, then removes the last remaining "、". Example with "石材":
     * first "成品、市场、企业、商圈、供求、案例、等", then the "、" before "等" is deleted, giving
     * "成品、市场、企业、商圈、供求、案例等".
     */
    private String getNoDataSearchHint(String lastName){
        String hint = "石材、成品、市场、企业、商圈、供求、案例、等";
        hint = hint.replace(lastName + "、","");
        StringBuilder stringBuilder = new StringBuilder(hint);
        int index = stringBuilder.lastIndexOf("、");
        if(index != -1){
            stringBuilder.deleteCharAt(index);
        }
        hint = stringBuilder.toString();
        return hint;
    }

    /**
     * For a top-level comment defaultHint is null. The typed content is captured here and reused
     * when the row is updated.
     */
    public void sendComment(final String content, String postId, final String defaultHint, final int position) {
        RxRequest.comment(rlv_content, postId, "", defaultHint, content, "", false, new RxCB<String>() {
            @Override
            public void onSucceed(String result) {
                String resultPostId = "";
                String resultCommentImage = "";
                // post_id and comment_image are read from the reply JSON, and optString yields ""
                // for a missing key. An empty or unparseable reply leaves both as empty strings,
                // and updateComment still runs with the typed content.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        resultPostId = json.optString("post_id");
                        resultCommentImage = json.optString("comment_image");
                    } catch (Exception e) {
                    }
                }
                SupplyDemandHandler.updateComment(dataList, resultPostId, resultCommentImage, content, position, defaultHint, adapter);
            }
        });
    }

    private void searchDemandInfo(int page, String content) {
        // The field is set before the request goes out, so the success callback tests the latest
        // requested page, not necessarily this call's page.
        currentPage = page;
        RxRequest.searchDemandInfo(page, content, new RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {
            @Override
            public void onSucceed(BasePageResponse<ArrayList<SupplyDemandEntity>> result) {
                activity.setIsLoadingAnim(false);
                hideLoading();
                // Page 1 replaces the list. A null or empty reply clears dataList, redraws, and
                // shows the no-data panel instead of the list. Otherwise the rows and total go to
                // clearAndInsertCommonData.
                if (currentPage == 1) {
                    if (result == null || XXListUtil.isEmpty(result.getRows())) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        setNoDataVisibility(View.VISIBLE);
                        rlv_content.setVisibility(View.GONE);
                    } else {
                        setNoDataVisibility(View.GONE);
                        rlv_content.setVisibility(View.VISIBLE);
                        int total = result.getTotal();
                        ArrayList<SupplyDemandEntity> list = result.getRows();
                        SupplyDemandListHandler.clearAndInsertCommonData(dataList, list, total, rlv_content, adapter);
                    }
                } else {
                    // For later pages, a null reply or empty rows both end paging with
                    // setCanLoadMore(false) and a "no more data" toast.
                    if (result == null) {
                        rlv_content.loadFinished();
                        rlv_content.setCanLoadMore(false);
                        StringUtil.showToast("无更多数据");
                    } else {
                        int total = result.getTotal();
                        ArrayList<SupplyDemandEntity> list = result.getRows();
                        if (XXListUtil.isNotEmpty(list)) {
                            SupplyDemandListHandler.insertCommonData(dataList, list, total, rlv_content, adapter);
                        } else {
                            rlv_content.loadFinished();
                            rlv_content.setCanLoadMore(false);
                            StringUtil.showToast("无更多数据");
                        }
                    }
                }
                // Stops the pull-to-refresh header whichever branch ran.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(String errorHint) {
                // Rolls back only when this page is still the latest request. For example, if page
                // 3 fails while currentPage is 3, currentPage becomes 2, and the next pull-up or
                // reload asks for 3 again.
                if (page > 1 && currentPage == page) {
                    currentPage = page - 1;
                }
                activity.setIsLoadingAnim(false);
                rlv_content.loadFinished();
                StringUtil.showToast("获取列表失败:" + errorHint);
                hideLoading();
                // With no rows, paging is disabled and the no-data panel replaces the list. With
                // rows, paging stays enabled, the adapter is put in LOAD_FAILED, and its last item
                // is redrawn.
                if (XXListUtil.isEmpty(dataList)) {
                    rlv_content.setCanLoadMore(false);
                    setNoDataVisibility(View.VISIBLE);
                    rlv_content.setVisibility(View.GONE);
                } else {
                    rlv_content.setCanLoadMore(true);
                    adapter.setLoadState(LoadState.LOAD_FAILED);
                    adapter.notifyItemChanged(dataList.size() - 1);
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    private void searchRecruitInfo(String content) {
        // Recruit results always come from page 1 with 15 entries, and the reply is handed with
        // dataList and the adapter to clearAndInsertRecruitToAdapterList. No failure callback is
        // overridden, so a failed recruit request leaves the list unchanged.
        final int size = 15;
        RxRequest.getRecruitDataList(1,size,content,new RxCB<PageBean<List<RecruitEntity>>>() {
            @Override
            public void onSucceed(PageBean<List<RecruitEntity>> result) {
                SupplyDemandListHandler.clearAndInsertRecruitToAdapterList(dataList, result, adapter);
            }
        });
    }

    private void setNoDataVisibility(int visibility){
        // The texts are reset on every call, even when hiding. The search text is shown trimmed,
        // and the suggestion list leaves out "石材" through getNoDataSearchHint.
        tv_no_data.setText("对不起，没有找到您要搜索的供求");
        tv_no_data_search_content.setText(activity.getEditSearch().getText().toString().trim());
        tv_no_data_search_hint.setText(getNoDataSearchHint("石材"));
        ll_no_data.setVisibility(visibility);
    }

}
