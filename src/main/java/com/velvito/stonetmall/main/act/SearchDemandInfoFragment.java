/*
 * Shows search results for supply and buy posts in a pull-to-refresh list, driven by the search
 * box and the flagPage value of the hosting SearchMainActivity. initData reads the search text and
 * requests one page through a CommonPresenterImpl. The demandListView callback appends the
 * returned rows to the dataList that the adapter shares, then switches between the list and an
 * empty message. Row actions in the adapter come back through the provider interfaces for sharing,
 * chat, calling, login, images, profiles and a comment bar. The comment bar keeps its target in
 * shared fields (mPostId, mReplyname, isTalWith); saveInfo posts the comment and replyCommitView
 * adds the reply to the adapter. onActivityCreated must run before any of these, because it sets
 * the host activity, the lists and the adapter that they all read.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.entity.PageBean;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.mine.act.PersonalActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.adapter.NewDemandInfoAdapter;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements every adapter callback interface so the single NewDemandInfoAdapter can hand row
 * actions (reply, open or hide the input, login prompt, share, call, image, avatar) back to this
 * fragment. It also implements ActionSheet's item listener for the call menu.
 */
public class SearchDemandInfoFragment extends Fragment implements NewDemandInfoAdapter.SendProvider, NewDemandInfoAdapter.OpenProvider,
        NewDemandInfoAdapter.HideProvider, NewDemandInfoAdapter.LoginStateProvider, NewDemandInfoAdapter.ShareProvider,
        NewDemandInfoAdapter.CallProvider, NewDemandInfoAdapter.ImageProvider, NewDemandInfoAdapter.HeadProvider,
        ActionSheet.MenuItemClickListener {
    private Resources res;
    private NewDemandInfoAdapter mAdapter;
    private XListView listview;
    private SearchMainActivity searchMainActivity;
    /**
     * Backing list shared with the adapter by reference: each page is appended to it and refresh
     * clears it, so the adapter always renders this same list.
     */
    private List<DemandInfoNewEntity> dataList;
    private UserInfo mUserInfo;
    /**
     * One-based page number sent with each query; reset to 1 on refresh or re-search and
     * incremented on load more.
     */
    private int pageIndex = 1;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private BitmapDisplayConfig config;
    private UserDao dao;//本地缓存对象
    /**
     * Post ids the user has marked, shared with the adapter by reference; collectCallback refills
     * it in place so the adapter sees the update without receiving a new list.
     */
    public List<String> mCollectList;
    /**
     * Highlight colour handed to the adapter; onActivityCreated overwrites this default with
     * MainActivity's value before the adapter is built.
     */
    private String colorString = "#27AEDD";
    /**
     * Row whose poster is the target of the call menu and of IntentChat; callClick sets it.
     */
    private DemandInfoNewEntity mDemandInfoEntity;
    /**
     * Reassigned before every request, so it only ever refers to the presenter of the most recent
     * call.
     */
    private UrlPresenter mPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onActivityCreated, once getView()
        // returns this hierarchy.
        return inflater.inflate(R.layout.search_demand_info, container, false);
    }

    /**
     * Starts the request for the user's marked post ids once during setup; the response is handled
     * by collectCallback.
     */
    private void initCollectPostId() {
        String findCollecttiontIds = WebService.getMyMarkPostIds();
        mPresenter = new CommonPresenterImpl(collectCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(findCollecttiontIds);
    }

    //收藏
    public CommonView collectCallback = new CommonView<String>() {

        @Override
        public void showError(Object e) {
        }

        @Override
        public void getDataList(String result) {
            // The response is parsed as a list of id strings; a null result leaves mCollectList
            // empty after the clear below.
            List<String> dataList = GsonUtils.getBeanList(result);
            // Cleared in place rather than replaced, so the reference the adapter holds stays
            // valid.
            mCollectList.clear();
            if (dataList != null) {
                mCollectList.addAll(dataList);
            }
            // The request starts before the adapter is created in onActivityCreated, so this guard
            // covers a response that arrives first.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private LoadingFragment loadingFragment;
    private Setting mSetting;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        colorString = MainActivity.colorString;
        mSetting = MyApp.getInstance().getSetting();
        // The cast means this fragment only works inside SearchMainActivity; any other host throws
        // ClassCastException here.
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.isLoadingLayout = true;

        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        res = getActivity().getResources();
        dataList = new ArrayList<>();
        config = new BitmapDisplayConfig();
        dao = new UserDao(searchMainActivity);

        // initEditCommit looks up views through getView(), which is available here because
        // onCreateView has already returned the inflated layout.
        initEditCommit();
        // Created before initCollectPostId and before the adapter, since both the callback and the
        // adapter hold this list.
        mCollectList = new ArrayList<>();
        initCollectPostId();

        searchStringLayout = getView().findViewById(R.id.searchWhenNoDataView);
        searchString = (TextView) getView().findViewById(R.id.tv_message);
        listview = (XListView) getView().findViewById(R.id.search_demand_info_listview);
        // The adapter receives the shared lists, this fragment in every provider role, the list
        // view, and the trimmed search text as the first highlight keyword.
        mAdapter = new NewDemandInfoAdapter(getActivity(), dataList, mCollectList, this, this, this, this, this, this, this, this, listview, true, searchMainActivity.getEditSearch().getText().toString().trim(), colorString, 1);

        listview.setAdapter(mAdapter);
        listview.setPullLoadEnable(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap records the current trimmed search text under the current flagPage
                // before leaving the screen.
                searchMainActivity.saveSearchKey(searchMainActivity.flagPage,searchMainActivity.getEditSearch().getText().toString().trim());
                if (searchMainActivity.flagPage.equals("pai")) {
                    Intent intent = new Intent(getActivity(), PiaStoneDetailActivity.class);
                    // Subtracting one accounts for the list's header row: tapping position 1 opens
                    // dataList.get(0).
                    intent.putExtra("postId", dataList.get(position - 1).getPost_id());
                    searchMainActivity.navigatorTo(PiaStoneDetailActivity.class, intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", dataList.get(position - 1).getPost_id());
                    // The detail title depends on flagPage; any other value starts the detail
                    // screen with no title extra.
                    if (searchMainActivity.flagPage.equals("buy")) {
                        intent.putExtra("title", "求购信息");
                    } else if (searchMainActivity.flagPage.equals("supply")) {
                        intent.putExtra("title", "供货信息");
                    }
                    searchMainActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }

            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The load-more indicator is stopped at once; the next page arrives later through
                // demandListView and is appended.
                listview.stopLoadMore();
                pageIndex++;
                initData();
            }

            @Override
            public void onRefresh() {
                listview.stopRefresh();
                // Refresh empties the list and returns to page 1 before requesting, so results are
                // rebuilt rather than appended to old rows.
                dataList.clear();
                pageIndex = 1;
                initData();
            }
        });

        // The activity calls this hook when the search is resubmitted; it restarts from page 1 in
        // the same way as a pull refresh.
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                dataList.clear();
                pageIndex = 1;
                initData();
            }
        });
        initData();
    }

    public TextView searchString;
    private String searchEdit;
    public View searchStringLayout;

    private void initData() {
        // Stored untrimmed; initSupplyBuyData encodes this exact text. For "buy" and "supply" a
        // page is requested and the query is posted on EventBus. "pia" only posts the paid-search
        // event, and any other flagPage does nothing.
        searchEdit = searchMainActivity.getEditSearch().getText().toString();
        if (searchMainActivity.flagPage.equals("buy")) {
            initSupplyBuyData();
            // Subscribers receive the raw query text under SEARCH_SUPPLY_DEMAND after the page
            // request has been started.
            EventBus.getDefault().post(new EventMsg(Contents.SEARCH_SUPPLY_DEMAND, searchEdit));
        } else if (searchMainActivity.flagPage.equals("supply")) {
            initSupplyBuyData();
            EventBus.getDefault().post(new EventMsg(Contents.SEARCH_SUPPLY_DEMAND, searchEdit));
        } else if (searchMainActivity.flagPage.equals("pia")) {
            EventBus.getDefault().post(new EventMsg(Contents.SEARCH_PAID_DEMAND, searchEdit));
        }
    }

    public CommonView demandListView = new CommonView<String>() {

        @Override
        public void showError(Object e) {
            searchMainActivity.setIsLoadingAnim(false);
            // A failed later page is requested again on the next load more.
            if (pageIndex > 1) pageIndex--;
            StringUtil.showToast("供求信息：" + e.toString());
        }

        @Override
        public void getDataList(String result) {
            searchMainActivity.setIsLoadingAnim(false);
            // The body is parsed into a paged wrapper, and only its rows are used; a page with
            // zero rows leaves dataList unchanged.
            BasePageResponse<List<DemandInfoNewEntity>> response = (BasePageResponse<List<DemandInfoNewEntity>>) GsonUtils.
                    getMutileBean(result, new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
                    }.getType());
            dataList.addAll(response.getRows());
            // The keyword is re-read from the search box, so highlighting matches the text
            // currently shown there.
            mAdapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString().trim());
            mAdapter.notifyDataSetChanged();
            // The check covers the whole accumulated list, so the empty message appears only when
            // nothing has loaded at all. For example, if pages 1 and 2 gave 20 rows and page 3
            // gives none, the size stays 20 and the list stays visible.
            if (dataList.size() == 0) {
                listview.setVisibility(View.GONE);
                searchStringLayout.setVisibility(View.VISIBLE);
                searchString.setText(searchMainActivity.getResources().getString(R.string.search_demand_txt));
                // Only in the empty case is the activity asked to upload the keyword.
                searchMainActivity.uploadKeyword();
            } else {
                listview.setVisibility(View.VISIBLE);
                searchStringLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 获取供求信息数据
     */
    private void initSupplyBuyData() {
        // The query is URL-encoded with the single-argument URLEncoder.encode, which uses the
        // platform default charset. Results are sorted by post_modified in descending order for
        // the current pageIndex.
        String findDemandInfo = WebService.getPostListByQuery(java.net.URLEncoder.encode(searchEdit) + "", "post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(demandListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(findDemandInfo);
    }

    private void insertRecruitToAdapter() {

    }

    private void getRecruitData(String query) {
        RxRequest.getRecruitDataList(1, 15, query, new RxCB<PageBean<List<RecruitEntity>>>() {
            @Override
            public void onSucceed(PageBean<List<RecruitEntity>> data) {
                data.getTotal();
            }
        });
    }


    //分享
    @Override
    public void shares(String type, DemandInfoNewEntity demandInfoEntity) {
        // The adapter's first argument is used by share() as the post id in the share link.
        share(type, demandInfoEntity);
    }

    public CommonView replyCommitView = new CommonView<String>() {

        @Override
        public void showError(Object e) {
            searchMainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("回复：" + e.toString());
        }

        @Override
        public void getDataList(String result) {
            // On success a confirmation is shown, and the adapter is given the new reply text
            // mNewContent with author fields derived from the stored account.
            searchMainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("回复成功");
            String comment_first_author_image = "";
            String comment_first_author = "";
            if (StringUtil.isNotNull(mUserInfo.getUserName())) {
                comment_first_author = mUserInfo.getUserNickname();
            } else if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
                comment_first_author_image = mUserInfo.getUserName();
            }
            // mNewContent is the raw text captured when Enter was pressed, before any encoding
            // applied in saveInfo.
            mAdapter.changeCommitData(comment_first_author_image, comment_first_author, mNewContent);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 分享
     */

    private void share(String postId, final DemandInfoNewEntity demandInfoEntity) {

        // Builds a one-key share sheet. The link depends on flagPage: "buy" makes a demand link
        // and "supply" a supply link. A per-platform callback then adjusts the content just before
        // sending.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        // mShareUrl is only reassigned for "buy" or "supply"; for any other flagPage the previous
        // link stays in place.
        if (searchMainActivity.flagPage.equals("buy")) {
            mShareUrl = mSetting.share("demand", postId);
        } else if (searchMainActivity.flagPage.equals("supply")) {
            mShareUrl = mSetting.share("supply", postId);
        }

        oks.setShareContentCustomizeCallback(new
                                                     ShareContentCustomizeCallback() {
                                                         @Override
                                                         public void onShare(Platform platform, Platform.ShareParams shareParams) {
                                                             // WeChat and WeChat Moments are sent through
                                                             // wechatShare (0 for chat, 1 for timeline), and
                                                             // platform.share(shareParams) is then still called.
                                                             // QQ gets the full post content, and ShortMessage
                                                             // gets content shortened by ShareUtils, each
                                                             // followed by the link.
                                                             if (demandInfoEntity!=null) {
                                                                 if ("WechatMoments".equals(platform.getName())) {
                                                                     wechatShare(1,demandInfoEntity);
                                                                 }else if ("Wechat".equals(platform.getName())) {
                                                                     wechatShare(0,demandInfoEntity);
                                                                 }else if("ShortMessage".equals(platform.getName())) {
                                                                     shareParams.setText("[蓝鲸]向你推荐："+ShareUtils.getMessageContent(demandInfoEntity.getPost_content()) + "，链接为："+mShareUrl);
                                                                 }else if ("QQ".equals(platform.getName())) {
                                                                     shareParams.setText( "[蓝鲸]向你推荐："+ demandInfoEntity.getPost_content()+ "，链接为："+mShareUrl);

                                                                 }
                                                                 platform.share(shareParams);
                                                             }else{
                                                                 StringUtil.showToast("分享失败，请重试");
                                                             }

                                                         }

                                                     });
        oks.show(searchMainActivity);
    }
    /**
     * Link written by share() and read by wechatShare and the share callback, so share() must set
     * it before either uses it.
     */
    private String mShareUrl;
    /**
     * Kept in a field because decodeBitmap delivers the bitmap through a callback, not as a return
     * value.
     */
    private Bitmap thumb;
    /**
     * Sends the post to WeChat as a web page whose link is mShareUrl. The extra info carries tag 3
     * and the shared post's id.
     */
    private void wechatShare(int shareType, DemandInfoNewEntity demandInfoNewEntity) {
        try{
            String title = "[供求]-"+demandInfoNewEntity.getPost_content();
            String text = demandInfoNewEntity.getPost_content();
            // Content longer than 25 characters is cut to its first 21 plus "...": a 30-character
            // text becomes 24 characters, and one of exactly 25 is kept whole.
            if (text.length()>25) {
                text = text.substring(0, 21)+"...";
            }
            if(demandInfoNewEntity.getPost_images()!=null){
                // Only the first image is decoded. The result reaches thumb through the callback,
                // and the code below uses whatever thumb holds when it runs.
                fb.decodeBitmap(""+demandInfoNewEntity.getPost_images().get(0), config,new FinalBitmap.BitmapCallBack(){
                    @Override
                    public void onLoadSuccess( Bitmap bitmap) {
                        thumb = bitmap;
                    }
                });
            }
            WXWebpageObject webpage_object = new WXWebpageObject();
            webpage_object.webpageUrl = mShareUrl;
            WXMediaMessage message = new WXMediaMessage(webpage_object);
            JSONObject json_object = new JSONObject();
            json_object.put("tag", 3);
            json_object.put("post_id", demandInfoNewEntity.getPost_id());        //唯一标识,用于点击消息进入详情
            webpage_object.extInfo = json_object.toString();
            message.mediaObject = webpage_object;
            message.title = title;
            message.description = text;
            if (thumb != null) {
                // The thumbnail is scaled to 100 by 100 pixels with filtering before it is
                // attached.
                Bitmap dst = android.graphics.Bitmap.createScaledBitmap(thumb, 100, 100, true);
                message.setThumbImage(dst);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // 0 selects a chat session; any other value, such as the 1 passed for Moments, selects
            // the timeline.
            req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;


            MyApp.getInstance().WXapi.sendReq(req);
        }catch (Exception e){
            // Any exception thrown while building or sending the request is handed to
            // HsitException, and nothing is sent.
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * True while the comment bar targets a specific user through send(). Tapping the field
     * switches back to reply-to-all. saveInfo reads this flag to decide whether to URL-encode the
     * text.
     */
    private boolean isTalWith;

    public void IntentChat() {
        // Checks run in this order: login, a selected row, not chatting with oneself, and a
        // non-empty poster name. The poster is then registered as a local contact, both in
        // DemoHelper and through UserDao, before ChatActivity opens with the name as userId.
        if (needsLogin()) {
            return;
        }
        if (mDemandInfoEntity == null) {
            return;
        }
        if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(mDemandInfoEntity.getUser_name())) {
            AlertDialog dialog = new AlertDialog(searchMainActivity);
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        if (!StringUtil.isNotNull(mDemandInfoEntity.getUser_name())) {
            return;
        }
        EaseUser user = new RobotUser(mDemandInfoEntity.getUser_name());
        user.setAvatar(mDemandInfoEntity.getUser_image());
        user.setNick(mDemandInfoEntity.getUser_nickname());
        Map<String, EaseUser> localUsers = new HashMap<String, EaseUser>();
        localUsers.put(mDemandInfoEntity.getUser_name(), user);
        // The map passed here contains only this one poster, keyed by user name.
        DemoHelper.getInstance().setContactList(localUsers);
        dao.saveContact(user);
        Intent intent = new Intent(searchMainActivity, ChatActivity.class);
        intent.putExtra("userId",
                mDemandInfoEntity.getUser_name());
        searchMainActivity.navigatorTo(ChatActivity.class, intent);
    }

    //登录
    public boolean needsLogin() {
        // Returns true and sends the user to the login screen when no account is stored, otherwise
        // false. Each caller returns early on true.
        boolean flag = false;
        UserInfo account = MyApp.getInstance().getSetting()
                .readAccount();
        if (account == null) {
            StringUtil.showToast(getString(R.string.login_first));
            flag = true;
            Intent intent = new Intent(searchMainActivity,
                    NewLoginActivity.class);
            searchMainActivity.navigatorTo(NewLoginActivity.class, intent);
            return flag;
        }
        return flag;
    }

    @Override
    public void logins() {
        // Adapter's login callback: it always shows the prompt and opens the login screen without
        // checking for a stored account.
        StringUtil.showToast(getString(R.string.login_first));
        Intent intent = new Intent(searchMainActivity,
                NewLoginActivity.class);
        searchMainActivity.navigatorTo(NewLoginActivity.class, intent);

    }

    @Override
    public void imageClick(List<Images> dataList, int position) {
        // Shows the row's images in a dialog starting at the tapped position; the child fragment
        // manager ties the dialog to this fragment.
        ImagesDialog imagesDialog = ImagesDialog.newInstance(searchMainActivity, dataList, position, true);
        imagesDialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void headclick(DemandInfoNewEntity demandInfoEntity) {
        // Opens the poster's profile by user name, but only after the login check passes.
        if (needsLogin()) {
            return;
        }
        Intent intent = new Intent(searchMainActivity, PersonalActivity.class);
        intent.putExtra("userName",
                demandInfoEntity.getUser_name());
        searchMainActivity.navigatorTo(PersonalActivity.class, intent);
    }

    private View mSendView;
    private EditText et_commit;
    private String mContent;
    /**
     * mPostId is set by open and send and read by saveInfo; mNewContent keeps the raw reply text
     * for the adapter once the post succeeds.
     */
    private String mPostId, mNewContent;
    private ImageView iv_keyBoard;

    private void initEditCommit() {
        // Binds the comment bar. A tap on the field switches to reply-to-all, gaining focus opens
        // the bar for mPostId, losing focus hides it, and Enter submits.
        mSendView = getView().findViewById(R.id.li_send);
        iv_keyBoard =  (ImageView) getView().findViewById(R.id.iv_keyBoard);
        et_commit = (EditText) getView().findViewById(R.id.et_commit);
        // A single-line text input, so Enter reaches the key listener instead of inserting a
        // newline.
        et_commit.setInputType(InputType.TYPE_CLASS_TEXT);
        et_commit.setSingleLine(true);
        et_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_commit.setHint("回复所有人:");
                isTalWith = false;
            }
        });
        iv_keyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(mPostId);
            }
        });
        et_commit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==true){
                    open(mPostId);
                }else{
                    hide();
                }
            }
        });
        et_commit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press submit once, not again when the key
                // is released.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mNewContent = et_commit.getText().toString();
                    // saveInfo reads et_commit before hide() clears the field, so these two calls
                    // must stay in this order.
                    saveInfo();
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void hide() {
        // Hides the bar and keyboard, clears the text and restores the default hint, so the next
        // open starts empty.
        mSendView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) searchMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_commit.getWindowToken(), 0); //强制隐藏键盘
        et_commit.setText("");
        et_commit.setHint("请输入内容");
    }

    @Override
    public void open(String postId) {
        // Records the target post, shows the bar and focuses the field. The keyboard is requested
        // 100 ms later from a Timer thread, which gives the field time to become visible and
        // focused first.
        mPostId = postId;
        mSendView.setVisibility(View.VISIBLE);
        et_commit.setFocusable(true);
        et_commit.requestFocus();
        et_commit.setFocusableInTouchMode(true);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_commit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_commit, 0);
            }
        }, 100);
    }

    private String mReplyname;

    @Override
    public void send(String postId, String replyName) {
        // Prepares a reply to replyName: login check, refusal to reply to oneself, then opening
        // the bar. The hint reads "<own name>回复<replyName>:", using the own nickname when present
        // and the user name otherwise. isTalWith is set so that saveInfo sends the text unencoded.
        if (needsLogin()) {
            return;
        }
        if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(replyName)) {
            AlertDialog dialog = new AlertDialog(searchMainActivity);
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        mPostId = postId;
        open(mPostId);
        mReplyname = replyName;
        et_commit.setText("");
        UserInfo myInfo = MyApp.getInstance().getSetting().readAccount();
        String memberName ="";
        if (StringUtil.isNotNull(myInfo.getUserNickname())) {
            memberName = myInfo.getUserNickname();
        }else {
            memberName = myInfo.getUserName();
        }
        et_commit.setHint(memberName+ "回复" + replyName + ":");
        et_commit.requestFocus();
        isTalWith = true;
    }

    private void saveInfo() {
        // Shows the loading state and stops early, clearing it, when there is no network.
        // Otherwise it posts an addComment action with mPostId, mReplyname, the content and an
        // empty image field; replyCommitView handles the result.
        searchMainActivity.setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(searchMainActivity)) {
            StringUtil.showToast("网络异常,请检查网络");
            searchMainActivity.setIsLoadingAnim(false);
            return;
        }
        String url = WebService.getHttpurl();

        AjaxParams params = new AjaxParams();
        params.put("action", "addComment");
        params.put("postId", mPostId);
        params.put("postBeReplyUsername", mReplyname);

        // Text is sent as typed when replying to a user, but URL-encoded in reply-to-all mode,
        // where for example a space becomes "+".
        if (isTalWith) {
            mContent = et_commit.getText().toString().trim();
        } else {
            mContent = URLEncoder.encode(et_commit.getText().toString().trim());
        }
        params.put("content", mContent);
        params.put("postImage", "");
        mPresenter = new CommonPresenterImpl(replyCommitView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    @Override
    public void callClick(DemandInfoNewEntity demandInfoEntity) {
        // Stored before the login check, so showActionSheet and onItemClick can read the poster's
        // phone afterwards.
        mDemandInfoEntity = demandInfoEntity;
        if (needsLogin()) {
            return;
        }
        showActionSheet();
    }

    public void showActionSheet() {
        // The menu appears only when the poster has a phone number; otherwise a short toast is
        // shown. It holds one call item at index 0, and the cancel button or a tap outside
        // dismisses it.
        if (StringUtil.isNotNull(mDemandInfoEntity.getUser_phone())) {
            searchMainActivity.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet as = new ActionSheet(searchMainActivity);
            as.setCancelButtonTitle(getResources().getString(R.string.cancel));
            as.addItems(getResources().getString(R.string.call_contact));
            as.setItemClickListener(this);
            as.setCancelableOnTouchMenuOutside(true);
            as.showMenu();
        } else {
            ToastUtils.showShort( "电话号码为空");
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Index 0 is the only item added in showActionSheet, so it dials mDemandInfoEntity's phone
        // through IntentUtil.
        if (itemPosition==0) {
            IntentUtil.toCallPhone(getActivity(),mDemandInfoEntity.getUser_phone(),false);
        }
    }

}
