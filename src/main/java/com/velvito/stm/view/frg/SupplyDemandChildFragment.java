/*
 * Shows one tab of a supply/demand feed, with the kind of feed fixed by the SupplyDemandType read
 * from the fragment arguments. RECRUIT tabs show recruitList through SupplyDemandRecruitAdapter;
 * every other type shows commonDataList through MarketActionAdapter, which also gets the
 * saved-post id list. A refresh fires the head-banner, body-ad, page-data and collection requests
 * together. Three in-flight flags keep the loading overlay up until the banner, ad and data calls
 * have all answered. Loading starts lazily the first time the tab is visible, from either
 * setUserVisibleHint or onViewCreated, with isDataRequested stopping a second start. EventBus
 * events from elsewhere in the app feed phone-call records and collect/uncollect changes back into
 * the list.
 */
package com.velvito.stm.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.adapter.SupplyDemandRecruitAdapter;
import com.velvito.stm.dialog.ContactDialog;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandBannerAdEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnReloadListener;
import com.velvito.stm.inc.OnSupplyDemandCommentClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.OnSupplyNickNameClickListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.ServerController;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.SupplyDemandHandler;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.CollectEventMsg;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseWebViewClient;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.banner.XXBannerClickListener;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;
import com.lansara.basetool.widget.switch_button.XXSwitchButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnReloadListener so whichever adapter is in use can ask for the failed next page to
 * be fetched again.
 */
public class SupplyDemandChildFragment extends Fragment implements OnReloadListener {
    private MainActivity mainActivity;
    private SupplyDemandType supplyDemandType;
    private SmartRefreshLayout refreshLayout;
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private RelativeLayout rl_translation;
    private LinearLayout ll_loading;
    private MarketActionAdapter commonAdapter;
    private SupplyDemandRecruitAdapter recruitAdapter;
    /**
     * Set by refreshAllData; stops the visibility hook and onViewCreated from both starting the
     * first load.
     */
    private boolean isDataRequested;
    /**
     * Last page that loaded successfully. Load-more asks for currentPage + 1, and only a
     * successful response moves it forward, so a failed page is asked for again under the same
     * number.
     */
    private int currentPage = 1;
    /**
     * Each flag is true while its request is in flight; hideLoading leaves the overlay up until
     * all three are false.
     */
    private boolean isLoadingBanner, isLoadingData, isLoadingAd;
    /**
     * Refilled from each successful banner response; both banner click handlers index into it by
     * banner position.
     */
    private ArrayList<SupplyDemandBannerAdEntity> headBannerList = new ArrayList<>();
    /**
     * Post ids the user has collected; handed to commonAdapter and changed in place by
     * getMyCollection and the SupplyDemandHandler collect helpers.
     */
    private ArrayList<String> collectionList = new ArrayList<>();
    /**
     * Body ads, passed along with every page of rows to the SupplyDemandHandler insert helpers.
     */
    private ArrayList<DemandAdEntity> commonAdList = new ArrayList<>();
    private ArrayList<SupplyDemandEntity> commonDataList = new ArrayList<>();
    private ArrayList<RecruitEntity> recruitList = new ArrayList<>();
    /**
     * Read once, when the fragment object is built; updateTranslationState relies on it.
     */
    private boolean isTranslationOpen = ServerController.isTranslationOpen();
    private XXSwitchButton sb_translation;
    private ItemType mItemType;
    private Scenes mScenes;
    /**
     * itemPosition and itemPostId record the last post opened in detail, so a later
     * CollectEventMsg can be matched to it.
     */
    private int itemPosition = -1;
    private String itemPostId;
    /**
     * Set to false when the contact dialog is opened, so the next CALL_PHONE event sends one call
     * record and sets it back to true.
     */
    private boolean isrecord = true;
    private String companyId = "0";

    /**
     * Casts the host to MainActivity, so the fragment can only live inside that activity. It
     * registers with EventBus only when not already registered, because onCreateView can run again
     * for the same instance and greenrobot EventBus throws on a second registration. Arguments are
     * loaded here unless setUserVisibleHint has already done so, since initUI picks the adapter
     * from supplyDemandType.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅
        }

        View view = inflater.inflate(R.layout.frg_supply_demand_child, container, false);
        if (supplyDemandType == null) {
            loadArguments();
        }
        initUI(view);
        return view;
    }

    /**
     * Covers the case where the tab was already visible before its view existed. The
     * isDataRequested check keeps this from repeating a load that setUserVisibleHint has started.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !isDataRequested) {
            refreshAllData(1);
        }
    }

    /**
     * Stores the type under "type" in the arguments Bundle, which loadArguments reads back.
     * Because the framework restores arguments, the type survives re-creation of the fragment.
     */
    public static SupplyDemandChildFragment newInstance(SupplyDemandType type) {
        SupplyDemandChildFragment frg = new SupplyDemandChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Order matters here. Views are found first, then the overlay is shown, then the refresh
     * layout, list and adapter are set up, and the switch is set from saved state. The switch
     * listener is attached only after that, so the initial setChecked calls reach no listener.
     */
    private void initUI(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        rl_translation = view.findViewById(R.id.rl_translation);
        sb_translation = view.findViewById(R.id.switch_button_translation);
        rlv_content = view.findViewById(R.id.rlv_content);
        ll_loading = view.findViewById(com.hyphenate.easeui.R.id.ll_loading);
        showLoading();

        initRefreshLayout();
        initRecyclerView();
        initAdapter();
        setAdapter();
        updateTranslationState();

        sb_translation.setOnCheckedChangeListener(new XXSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XXSwitchButton view, boolean isChecked) {
                //动态切换状态
                if (supplyDemandType != SupplyDemandType.RECRUIT) {
                    // Posts the new status, saves it, then redraws every row so each one re-reads
                    // the saved preference.
                    if (isChecked) {
                        EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS, "on"));
                        Config.sp.setisDemandTranslation(true);
                        commonAdapter.notifyItemRangeChanged(0, commonDataList.size());

                    } else {
                        EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS, "off"));
                        Config.sp.setisDemandTranslation(false);
                        commonAdapter.notifyItemRangeChanged(0, commonDataList.size());
                    }
                }

            }
        });
        // Nothing is in flight on first creation, so this hides the overlay shown above; if a load
        // is already running, the flags keep it up.
        hideLoading();
    }

    /**
     * Pulling down reloads page 1 through refreshAllData. The header spinner is ended by
     * hideLoading, or directly by the common page-1 success path.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mainActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshAllData(1);
            }
        });
    }

    private void initRecyclerView() {
        // The change animation is switched off just below, so the many single-row
        // notifyItemChanged calls for likes and collects redraw in place without a cross-fade.
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(mainActivity, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        // Asks for the page after the last successful one; with currentPage at 3 this requests
        // page 4.
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                getBodyDataList(currentPage + 1);
            }
        });
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests are paused while the list is dragged or flung and resumed
                // once it settles, which keeps image loading out of scrolling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mainActivity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mainActivity).resumeRequests();
                        break;
                }
            }
        });
    }

    /**
     * Builds only the adapter that matches supplyDemandType; the other field stays null, which is
     * why refreshAllData and onStop check for null. All list callbacks index commonDataList or
     * recruitList directly by adapter position.
     */
    private void initAdapter() {
        if (supplyDemandType == SupplyDemandType.RECRUIT) {
            recruitAdapter = new SupplyDemandRecruitAdapter(recruitList);
            recruitAdapter.setOnBannerClickListener(new XXBannerClickListener() {
                @Override
                public void onBannerClick(int position) {
                    // The banner was filled from the same response as headBannerList, so a banner
                    // position indexes this list.
                    String url = headBannerList.get(position).getUrl();
                    BaseWebViewClient.overrideUrl(mainActivity, url);
                }
            });
            recruitAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The recruit detail page URL is the configured base plus a fixed path and the
                    // row's id, opened as an H5 page.
                    String url = Config.sp.getZhiShiUrl() + "/job/detail.html?id=" + recruitList.get(position).getId();
                    IntentUtil.toH5Page(mainActivity, url);
                }
            });
            recruitAdapter.setOnReloadListener(this);
        } else {
            commonAdapter = new MarketActionAdapter(mainActivity);
            commonAdapter.setTypeAndScene(mItemType, mScenes);
            commonAdapter.setSupplyDemandList(commonDataList);
            commonAdapter.setSupplyDemandType(supplyDemandType);
            commonAdapter.setMyCollectionList(collectionList);
            commonAdapter.setOnReloadListener(this);
            commonAdapter.setOnBannerClickListener(new XXBannerClickListener() {
                @Override
                public void onBannerClick(int position) {

                    // The common banner opens the company detail page by company id only, with a
                    // null name.
                    IntentUtil.toCompanyDetailActivity(mainActivity, null, headBannerList.get(position).getCompany_id());
                }
            });
            commonAdapter.setOnMoreDialogClickListener(new OnMoreDialogClickListener() {
                @Override
                public void onCollection(boolean autoAdd, int position) {
                    if (UserState.isLogin(mainActivity, true)) {
                        String postId = commonDataList.get(position).getPost_id();
                        if (autoAdd) {
                            RxRequest.uncollectsupply(postId, new RxCB<String>() {
                                @Override
                                public void onSucceed(String o) {
                                    StringUtil.showToast("取消收藏成功");
                                    SupplyDemandHandler.uncollection(postId, collectionList, position, commonAdapter);
                                }
                            });
                        } else {
                            // The recommendation collect event is reported only for posts by
                            // someone other than the logged-in account.
                            if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(commonDataList.get(position).getUser_name())) {
                                RecUtils.onRecCollectEvent(null, IdWrapper.post(commonDataList.get(position).getPost_id()), mItemType, null, BizId.OTHER, mScenes);
                            }

                            RxRequest.collectionsupply(postId, new RxCB<String>() {
                                @Override
                                public void onSucceed(String o) {
                                    StringUtil.showToast("收藏成功");
                                    SupplyDemandHandler.collection(postId, collectionList, position, commonAdapter);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onComment(int position) {
                    if (UserState.isLogin(mainActivity, true)) {
                        // In SUPPLY tabs a post whose post_top is "1" is refused with a toast
                        // instead of opening the comment input.
                        if (supplyDemandType == SupplyDemandType.SUPPLY && commonDataList.get(position).getPost_top().equals("1")) {
                            StringUtil.showToast("置顶帖子不能评论");
                        } else {
                            // The parent must be a SupplyDemandFragment; the cast below opens its
                            // comment input for this post with an empty reply id and no reply
                            // name, marking a top-level comment.
                            String postId = commonDataList.get(position).getPost_id();

                            ((SupplyDemandFragment) getParentFragment()).openCommentKeyboard(supplyDemandType, 200, "评论", postId, "", null, position);
                        }
                    }
                }

                @Override
                public void onShare(int position) {
                    // Logs the tap position, list size and type before sharing.
                    KLog.e("www","onShare,position=" + position + ", commonDatalist.count=" + commonDataList.size() + ", supplyDemandType= " + supplyDemandType);

                    // The overlay is shown when the share starts and hidden when it ends. In
                    // between, the recommendation share event is reported only for another user's
                    // post and only when an account record exists.
                    SupplyDemandHandler.share(mainActivity, new WXShareUtils.OnLoadListener() {
                        @Override
                        public void onStart() {
                            showLoading();
                            //推荐Service埋点
                            UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
                            if (userInfo!=null){
                                //不是自己发的帖子才上报
                                if (!userInfo.getUserName().equals(commonDataList.get(position).getUser_name())) {
                                    RecUtils.onRecShareEvent(null, IdWrapper.post(commonDataList.get(position).getPost_id()), mItemType, null, BizId.OTHER, mScenes);
                                }
                            }


                        }

                        @Override
                        public void onEnd() {
                            hideLoading();
                        }
                    }, supplyDemandType, commonDataList.get(position));
                }

                @Override
                public void onZan(boolean autoAdd, int position) {
                    if (UserState.isLogin(mainActivity, true)) {
                        String postId = commonDataList.get(position).getPost_id();
                        if (autoAdd) {
                            RxRequest.unzan(postId, new RxCB<String>() {
                                @Override
                                public void onSucceed(String o) {
                                    StringUtil.showToast("取消点赞成功");
                                    SupplyDemandHandler.unzan(commonDataList, position, commonAdapter);
                                }
                            });
                        } else {
                            if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(commonDataList.get(position).getUser_name())) {
                                RecUtils.onRecLikeEvent(null, IdWrapper.post(commonDataList.get(position).getPost_id()), mItemType, null, BizId.OTHER, mScenes);
                            }

                            RxRequest.zan(postId, new RxCB<String>() {
                                @Override
                                public void onSucceed(String o) {
                                    StringUtil.showToast("点赞成功");
                                    SupplyDemandHandler.zan(commonDataList, position, commonAdapter);
                                }
                            });
                        }
                    }
                }
            });
            commonAdapter.setOnSupplyDemandItemClickListener(new OnSupplyDemandItemClickListener() {
                @Override
                public void onViewMoreClick(int position) {

                }

                @Override
                public void onCommentClick(int sPosition, int cPosition) {
                    if (UserState.isLogin(mainActivity, true)) {
                        SupplyDemandEntity entity = commonDataList.get(sPosition);
                        String postId = supplyDemandType == SupplyDemandType.BUY ? entity.getPost_comments().get(cPosition).getPost_id() : "0";

                        String beReplyName = SupplyDemandHandler.getBeReplyName(commonDataList.get(sPosition), cPosition);

                        ((SupplyDemandFragment) getParentFragment()).openCommentKeyboard(supplyDemandType, 0, "回复 " + beReplyName, entity.getPost_id(), postId, beReplyName, sPosition);
                    }
                }

                @Override
                public void onContact(int position) {
                    if (UserState.isLogin(mainActivity, true)) {

                        // Arms the CALL_PHONE handler in onEventMainThread so that a call started
                        // from this dialog gets recorded once.
                        isrecord = false;

                        SupplyDemandEntity entity = commonDataList.get(position);
                        String user_phone = entity.getUser_phone();
                        // Dials the row's user_phone, falling back to user_name when
                        // StringUtil.isNull reports the phone empty.
                        String number = StringUtil.isNull(user_phone) ? entity.getUser_name() : user_phone;
                        companyId = entity.getCompany_id();
                        ContactDialog.show(mainActivity, new ActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                // Only the first menu entry, index 0, starts a call; other entries
                                // do nothing here.
                                if (itemPosition == 0) {
                                    IntentUtil.toCallPhone(mainActivity, number, true);
                                }
                            }
                        });
                    }
                }


                @Override
                public void onContentPicClick(List<Images> images, int position) {
                    try {
                        // BUY posts open the image viewer with one extra true flag. Any exception
                        // while building or showing the dialog is caught and dropped, so the tap
                        // then does nothing.
                        if (supplyDemandType == SupplyDemandType.BUY) {
                            ImagesDialog.newInstance(mainActivity, images, position, true, true).show(getChildFragmentManager(), "dialog");
                        } else {
                            ImagesDialog.newInstance(mainActivity, images, position, true).show(getChildFragmentManager(), "dialog");
                        }
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onHeadPicClick(int position) {
                    // Rows that carry an ad entity open the advertiser's company page; plain posts
                    // open the poster's user page.
                    if (UserState.isLogin(mainActivity, true)) {
                        SupplyDemandEntity entity = commonDataList.get(position);
                        if (entity.getAdEntity() != null) {
                            IntentUtil.toCompanyDetailActivity(mainActivity, entity.getAdEntity().getCompany_name(), entity.getAdEntity().getCompany_id());
                        } else {
                            IntentUtil.toOtherUserDetailActivity(mainActivity, entity.getUser_name());
                        }
                    }
                }

                // The click event is reported for every row, ads included, before branching. Ads
                // go to their own target. Posts open the detail page, and their position and id
                // are kept so a collect change posted back later can be matched in
                // onEventMainThread.
                @Override
                public void onWholeClick(int position) {
                    //推荐Service埋点 // 点击事件
                    RecUtils.onRecClickEvent(null, IdWrapper.post(commonDataList.get(position).getPost_id()), mItemType, null, BizId.OTHER, mScenes);
                    SupplyDemandEntity entity = commonDataList.get(position);
                    DemandAdEntity adEntity = entity.getAdEntity();
                    if (adEntity != null) {
                        SupplyDemandHandler.handleAdIntent(mainActivity, adEntity);
                    } else {
                        itemPosition = position;
                        itemPostId = entity.getPost_id();
                        IntentUtil.toSupplyDemandDetailActivity(mainActivity, itemPostId, supplyDemandType == SupplyDemandType.BUY, supplyDemandType, itemPosition);
                    }
                }

                @Override
                public void onRelatedContentTextClick(int postPostition, int relatedPostPostition) {
                    // Opens the related post picked inside the tapped post.
                    SupplyDemandHandler.handleIntent(mainActivity, commonDataList.get(postPostition).getPost_relates().get(relatedPostPostition));
                }

                @Override
                public void onRelatedImageTextClick(int position) {
                    // The image form of a related entry opens the first related post only.
                    SupplyDemandHandler.handleIntent(mainActivity, commonDataList.get(position).getPost_relates().get(0));
                }

                @Override
                public void onSingleAdImageClick(int position) {
                    // Ad clicks are also counted on the server through addRecordClickAdd, but only
                    // in BUY and SUPPLY tabs.
                    SupplyDemandHandler.handleAdIntent(mainActivity, commonDataList.get(position).getAdEntity());
                    if (supplyDemandType == SupplyDemandType.BUY || supplyDemandType == SupplyDemandType.SUPPLY) {
                        addRecordClickAdd(commonDataList.get(position).getAdEntity().getAd_id());
                    }
                }
            });

            commonAdapter.setOnSupplyDemandPostClickListener(new OnSupplyDemandCommentClickListener() {
                @Override
                public void onZan(boolean autoAdd, int position, int commentPosition) {
                    if (UserState.isLogin(mainActivity, true)) {
                        String postId = commonDataList.get(position).getPost_comments().get(commentPosition).getPost_id();
                        showLoading();
                        RxRequest.commentzan(rlv_content, postId, new RxCB<String>() {
                            @Override
                            public void onSucceed(String o) {
                                hideLoading();
                                StringUtil.showToast("点赞成功");
                                SupplyDemandHandler.commentzan(commonDataList,position, commentPosition, commonAdapter);
                            }
                            @Override
                            public void onFailed(String error) {
                                hideLoading();
                                super.onFailed(error);
                            }
                        });
                    }
                }
            });
            //点击头像和昵称
            commonAdapter.setOnSupplyNickNameClickListener(new OnSupplyNickNameClickListener() {
                @Override
                public void nickclick(String user_name) {
                    // Opening another user's page needs a logged-in user.
                    if (UserState.isLogin(mainActivity, true)) {
                        IntentUtil.toOtherUserDetailActivity(mainActivity, user_name);
                    }

                }
            });

        }
    }

    /**
     * Marks the banner request as in flight; both outcomes clear the flag before calling
     * hideLoading. headBannerList is replaced only when the list is non-null, but the insert
     * helpers are handed the response list as received, which may be null.
     */
    private void getHeadAdList() {
        isLoadingBanner = true;
        RxRequest.getSupplyDemandHeadAdList(supplyDemandType, new RxCB<List<SupplyDemandBannerAdEntity>>() {
            @Override
            public void onSucceed(List<SupplyDemandBannerAdEntity> list) {
                isLoadingBanner = false;
                hideLoading();
                if (list != null) {
                    headBannerList.clear();
                    headBannerList.addAll(list);
                }

                // Recruit and common lists take the banner through different helpers because their
                // row types differ.
                if (supplyDemandType == SupplyDemandType.RECRUIT) {
                    SupplyDemandHandler.insertRecruitBannerData(recruitList, list, recruitAdapter, rlv_content);
                } else {

                    SupplyDemandHandler.insertCommonBannerData(commonDataList, list, commonAdapter, rlv_content);
                }
            }

            @Override
            public void onFailed(String error) {
                isLoadingBanner = false;
                hideLoading();
                StringUtil.showToast("头部广告获取失败:" + error);
            }
        });
    }

    /**
     * RECRUIT tabs have no body ads, so the flag is never set for them and cannot hold the overlay
     * up.
     */
    private void getBodyAdList() {
        if (supplyDemandType != SupplyDemandType.RECRUIT) {
            isLoadingAd = true;
            RxRequest.getSupplyDemandBodyAdList(supplyDemandType, new RxCB<ArrayList<DemandAdEntity>>() {
                @Override
                public void onSucceed(ArrayList<DemandAdEntity> list) {
                    isLoadingAd = false;
                    hideLoading();
                    if (list != null) {
                        // Ads are mixed into commonDataList and also kept in commonAdList for
                        // later pages.
                        SupplyDemandHandler.insertAdToAdapterDataForCommon(commonDataList, commonAdList, list, commonAdapter);
                    }
                }

                @Override
                public void onFailed(String error) {
                    isLoadingAd = false;
                    hideLoading();
                    StringUtil.showToast("广告获取失败:" + error);
                }
            });
        }
    }

    /**
     * Loads one page of rows. Recruit pages ask for 8 rows at a time. Example: with currentPage 3,
     * load-more asks for 4; success sets currentPage to 4. A failure leaves it at 3 and marks the
     * last row LOAD_FAILED, so onReload asks for 4 again.
     */
    private void getBodyDataList(int newPage) {
        isLoadingData = true;
        if (supplyDemandType == SupplyDemandType.RECRUIT) {
            RxRequest.getRecruitDataList(newPage, 8, null, new RxCB<PageBean<List<RecruitEntity>>>() {
                @Override
                public void onSucceed(PageBean<List<RecruitEntity>> response) {
                    isLoadingData = false;
                    hideLoading();
                    currentPage = newPage;
                    int total = response.getTotal();
                    List<RecruitEntity> list = response.getData();
                    // Page 1 goes through the clear-and-insert helper, which also gets
                    // headBannerList; later pages are appended.
                    if (newPage == 1) {
                        SupplyDemandHandler.clearAndInsertRecruitData(recruitList, headBannerList, list, recruitAdapter, total, rlv_content);
                    } else {
                        SupplyDemandHandler.insertRecruitData(recruitList, list, recruitAdapter, total, rlv_content);
                    }
                }

                @Override
                public void onFailed(String error) {
                    isLoadingData = false;
                    hideLoading();
                    rlv_content.loadFinished();
                    rlv_content.setCanLoadMore(true);

                    // An error text containing "请登录" opens the login screen after one second. The
                    // post goes to the main looper, and the activity is checked again before
                    // navigating because the fragment may have left in that time.
                    if (error != null && error.contains("请登录")) {
                        new Handler(Looper.getMainLooper()).postDelayed(()->{
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // 创建启动目标Activity的Intent
                                Intent loginIntent = new Intent(getActivity(), NewLoginActivity.class);
                                mainActivity.navigatorTo(NewLoginActivity.class, loginIntent);
                            }
                        },1000);
                    } else {
                        if (newPage == 1) {
                            StringUtil.showToast("获取列表失败:" + error);
                        } else {
                            // Later pages show the failure on the last row, where the load-more
                            // state is drawn.
                            recruitAdapter.setLoadState(LoadState.LOAD_FAILED);
                            recruitAdapter.notifyItemChanged(recruitList.size() - 1);
                        }
                    }
                }
            });
        } else {
            RxRequest.getSupplyDemandBodyDataList(supplyDemandType, newPage, new RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {
                @Override
                public void onSucceed(BasePageResponse<ArrayList<SupplyDemandEntity>> response) {
                    isLoadingData = false;
                    hideLoading();
                    // A null response or empty rows ends load-more with a toast and leaves
                    // currentPage unchanged. On page 1 the list stays as cleared by
                    // refreshAllData.
                    if (response == null || XXListUtil.isEmpty(response.getRows())) {
                        rlv_content.loadFinished();
                        rlv_content.setCanLoadMore(true);
                        StringUtil.showToast("无更多数据");
                        return;
                    }

                    currentPage = newPage;
                    int total = response.getTotal();
                    ArrayList<SupplyDemandEntity> list = response.getRows();
                    if (newPage == 1) {
                        // Both insert helpers get commonAdList so the kept ads can be placed among
                        // the new rows.
                        SupplyDemandHandler.clearAndInsertCommonData(commonDataList, list, commonAdList, total, commonAdapter, rlv_content);
                    } else {
                        SupplyDemandHandler.insertCommonData(commonDataList, list, commonAdList, total, commonAdapter, rlv_content);
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    for (SupplyDemandEntity supplyDemandEntity : commonDataList) {
                        stringBuilder.append(supplyDemandEntity.toAdString());
                    }

                    // This path hides the overlay and ends the refresh right away, without waiting
                    // for the banner or ad flags the way hideLoading does.
                    ll_loading.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onFailed(String error) {
                    isLoadingData = false;
                    rlv_content.loadFinished();
                    rlv_content.setCanLoadMore(true);
                    hideLoading();

                    // An error text containing "-44" sends the user to login after one second,
                    // checked the same way as the recruit branch.
                    if (error != null && error.contains("-44")) {
                        new Handler(Looper.getMainLooper()).postDelayed(()->{
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // 创建启动目标Activity的Intent
                                Intent loginIntent = new Intent(getActivity(), NewLoginActivity.class);
                                mainActivity.navigatorTo(NewLoginActivity.class, loginIntent);
                            }
                        },1000);
                    } else {
                        if (newPage == 1) {
                            StringUtil.showToast("获取列表失败:" + error);
                        } else {
                            // As in the recruit branch, a failed later page marks the last row so
                            // it can offer a reload.
                            commonAdapter.setLoadState(LoadState.LOAD_FAILED);
                            commonAdapter.notifyItemChanged(commonDataList.size() - 1);
                        }
                    }

                }
            });
        }
    }

    /**
     * Reads the type from the "type" argument and maps it to the item type and scene sent with
     * every recommendation event. RECRUIT, and any type not listed, leaves mItemType and mScenes
     * null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            supplyDemandType = (SupplyDemandType) bundle.getSerializable("type");

            //推荐bizSdk信息
            if (supplyDemandType == SupplyDemandType.BUY) {
                mItemType = ItemType.QIU_GOU;
                mScenes = Scenes.POST;
            } else if (supplyDemandType == SupplyDemandType.SUPPLY) {
                mItemType = ItemType.GONG_YING;
                mScenes = Scenes.SUPPLY;
            } else if (supplyDemandType == SupplyDemandType.PROCESS) {
                mItemType = ItemType.JIA_GONG;
                mScenes = Scenes.PROCESS;
            } else if (supplyDemandType == SupplyDemandType.RENT) {
                mItemType = ItemType.ZU_LIN;
                mScenes = Scenes.RENT;
            } else if (supplyDemandType == SupplyDemandType.LOGISTICS) {

                mItemType = ItemType.WU_LIU;
                mScenes = Scenes.LOGISTICS;
            }
        }
    }

    /**
     * Attaches whichever adapter initAdapter built for this type.
     */
    private void setAdapter() {
        if (supplyDemandType == SupplyDemandType.RECRUIT) {
            rlv_content.setAdapter(recruitAdapter);
        } else {
            rlv_content.setAdapter(commonAdapter);
        }
    }

    /**
     * Each callback clears its own flag before calling this, so the last of the three to finish is
     * the one that hides the overlay. Example: banner done, ad and data pending gives no change;
     * when data finishes last, the overlay hides and an active pull-to-refresh is ended. The
     * collection request is not tracked.
     */
    private void hideLoading() {
        if (ll_loading != null && ll_loading.getVisibility() != View.GONE) {
            if (!isLoadingBanner && !isLoadingAd && !isLoadingData) {
                ll_loading.setVisibility(View.GONE);
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
        }
    }

    /**
     * Shows the overlay only if it is not already visible.
     */
    private void showLoading() {
        if (ll_loading != null && ll_loading.getVisibility() != View.VISIBLE) {
            ll_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by an adapter's reload row to fetch again the page that failed after currentPage.
     */
    @Override
    public void onReload() {
        getBodyDataList(currentPage + 1);
    }

    /**
     * When the translation feature is on, the toggle bar shows only if the device language is
     * "en", and the switch follows the saved preference. When the feature is off, the preference
     * is forced to false, so the adapter will not translate.
     */
    private void updateTranslationState() {
        if (isTranslationOpen) {
            String languge = Locale.getDefault().getLanguage();
            if ("en".equals(languge)) {
                rl_translation.setVisibility(View.VISIBLE);
            } else {
                rl_translation.setVisibility(View.GONE);
            }
            if (Config.sp.getisDemandTranslation()) {
                sb_translation.setChecked(true);
            } else {
                sb_translation.setChecked(false);
            }
        } else {
            Config.sp.setisDemandTranslation(false);
        }
    }


    /**
     * Posts a comment or reply and updates the row at position in commonDataList, which must still
     * index the same post. The BUY flag is sent with the request. The recommendation comment event
     * is sent only for another user's post and only when be_reply_name is null.
     */
    public void sendComment(String comment, String
            postId, String beCommentId, String be_reply_name, int position, String name) {
        showLoading();
        RxRequest.comment(rlv_content, postId, beCommentId, be_reply_name, comment, name, supplyDemandType == SupplyDemandType.BUY, new RxCB<String>() {
            @Override
            public void onSucceed(String response) {
                //推荐Service埋点,评论
                if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(commonDataList.get(position).getUser_name())) {
                    if (be_reply_name == null){
                        RecUtils.onRecCommentEvent(null, IdWrapper.post(commonDataList.get(position).getPost_id()), mItemType, null, BizId.COMMENT, mScenes);

                    }
                }

                String commentId = "";
                String parentId = "";
                // From the JSON reply, the new comment id is taken from "post_id" and the parent
                // id from "comment_image". An empty reply or a parse error leaves both as empty
                // strings for updateComment.
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        commentId = jsonObject.optString("post_id");
                        parentId = jsonObject.optString("comment_image");
                    } catch (Exception e) {

                    }

                }

                SupplyDemandHandler.updateComment(commonDataList, commentId, parentId, comment, position, be_reply_name, commonAdapter);
                hideLoading();
            }

            @Override
            public void onFailed(String error) {
                hideLoading();
                super.onFailed(error);
            }
        });

    }

    /**
     * Page 1 first empties the list in use and redraws it, so stale rows never show beside new
     * ones. It then starts the banner, body-ad, page-data and collection requests in one go; they
     * can finish in any order.
     */
    public void refreshAllData(int newPage) {
        isDataRequested = true;
        if (newPage == 1) {
            switch (supplyDemandType) {
                case RECRUIT:
                    recruitList.clear();
                    if (recruitAdapter != null) {
                        recruitAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    commonDataList.clear();
                    if (commonAdapter != null) {
                        commonAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        showLoading();
        getHeadAdList();
        getBodyAdList();
        getBodyDataList(newPage);
        getMyCollection(); // 获取收藏数据源
    }

    /**
     * Lazy loading: the first time the tab becomes visible it loads its arguments if still
     * missing, then starts the page-1 load once. Later visibility changes do not reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The arguments are read on the first visibility hint or view creation, whichever comes
        // first.
        if(supplyDemandType == null){
            loadArguments();
        }

        if (isVisibleToUser && !isDataRequested) {
            refreshAllData(1);
        }
    }

    /**
     * Lets the common adapter react to the fragment stopping through onDetachFromWindow; recruit
     * tabs skip this.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (commonAdapter != null) {
            commonAdapter.onDetachFromWindow();
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread by its method name. A CALL_PHONE event
     * sends an SMS record for the event's number only while onContact has armed isrecord, then
     * disarms it, so other calls in the app are not recorded here.
     */
    public void onEventMainThread(EventMsg myEvent) {//可以自己更新ui
        int evenCode = myEvent.msg;
        switch (evenCode) {
            case Contents.CALL_PHONE:
                if (!isrecord) {
                    String number = myEvent.str;
                    Tools.sendSmsRecord(Tools.SMS_COMP, number);
                    isrecord = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a collect change only when it concerns the post last opened from this list,
     * itemPostId. The position comes from the event, so it must still match that row in the list.
     */
    public void onEventMainThread(CollectEventMsg myEventMsg) {
        if (myEventMsg != null) {
            String postId = myEventMsg.getPostId();
            int position = myEventMsg.getPosition();
            boolean mCollect = myEventMsg.isCollect();
            if(StringUtil.isNotNull(itemPostId) && itemPostId.equals(postId)){
                if (mCollect) {
                    SupplyDemandHandler.collection(postId, collectionList, position, commonAdapter);
                } else {
                    SupplyDemandHandler.uncollection(postId, collectionList, position, commonAdapter);
                }
            }

        }
    }

    /**
     * Pairs with the registration in onCreateView; EventBus keeps a reference to the fragment
     * until this runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
    }

    /**
     * Replaces the collected id list in place when the server returns one. There is no failure
     * handler, and the loading flags do not track this call.
     */
    private void getMyCollection() {
        RxRequest.getMyCollectionList(new RxCB<ArrayList<String>>() {
            @Override
            public void onSucceed(ArrayList<String> list) {
                if (list != null) {
                    collectionList.clear();
                    collectionList.addAll(list);
                }
            }
        });
    }

    /**
     * Reports an ad click to the record URL for adId. Both view callbacks are empty, so the result
     * and any error are ignored.
     */
    public void addRecordClickAdd(String adId) {
        String url = WebService.getRecordAddClick(adId);
        new CommonPresenterImpl<>(new CommonView() {
            @Override
            public void getDataList(Object o) {
            }

            @Override
            public void showError(Object o) {

            }
        }, new String(), MyApp.BACK_STRING).getUrlData(url);

    }
}
