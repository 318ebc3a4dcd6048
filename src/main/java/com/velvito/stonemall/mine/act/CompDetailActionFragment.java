/*
 * Shows a paged list of posts filtered by the mark id passed in the arguments, inside
 * NewCompDetailsActivity, and lets the user reply, share, call or chat with the poster, view
 * images and open profiles. onCreateView reads the arguments, sets up the WeChat API and calls
 * initUI. initUI wires the list, adapter and comment bar, then fires two requests: the user's
 * collected post ids and the first page of posts. Each request goes through a fresh
 * CommonPresenterImpl whose CommonView callback fills dataList or the adapter's collect list. The
 * adapter calls back into this fragment through its provider interfaces. mPostId, mReplyname and
 * isTalWith carry reply state from send/open to saveInfo, and mDemandInfoEntity carries the chosen
 * post from callClick to the action sheet and chat.
 */
package com.velvito.stonemall.mine.act;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.adapter.MarkCompDetailActionAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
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
import com.velvito.stonetmall.main.act.DemandInfoActivity;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every provider interface of MarkCompDetailActionAdapter, so a single instance can be
 * passed as each provider argument of the adapter. It also listens to the action sheet opened by
 * showActionSheet.
 */
public class CompDetailActionFragment extends Fragment implements MarkCompDetailActionAdapter.SendProvider, MarkCompDetailActionAdapter.OpenProvider, MarkCompDetailActionAdapter.HideProvider, MarkCompDetailActionAdapter.LoginStateProvider,
        MarkCompDetailActionAdapter.ShareProvider, MarkCompDetailActionAdapter.CallProvider, MarkCompDetailActionAdapter.ImageProvider, MarkCompDetailActionAdapter.HeadProvider, ActionSheet.MenuItemClickListener {

    /**
     * Assigned in onCreateView before initUI runs. Both wechatShare overloads use it to build
     * mShareUrl.
     */
    private Setting mSetting;
    private UserInfo mUserInfo;
    private BitmapDisplayConfig config;
    /**
     * mMarkId is the filter sent with every post-list request in initData.
     */
    private String mCompId,mMarkId;

    /**
     * Cast from getActivity() in onCreateView, so this fragment only works inside
     * NewCompDetailsActivity; any other host throws ClassCastException.
     */
    private NewCompDetailsActivity mActivity;
    /**
     * Replaced by each request (list, collect ids, comment, mission), so it only ever refers to
     * the most recent presenter.
     */
    private UrlPresenter mPresenter;
    private LoadingFragment loadingFragment;
    private WindowManager wm;
    /**
     * Created and registered with the weixin_app_id resource in onCreateView; wechatShare(int,
     * ...) sends through it.
     */
    private IWXAPI WXapi;
    /**
     * wechatShare sets mShareUrl before the share callback appends it to text. saveInfo sets
     * mSendUrl, and commentCallback reuses it to read the bonus from the reply response.
     */
    private String mShareUrl, mSendUrl;
    private Resources res;
    private View inflate;
    /**
     * 收藏的供需id
     */
    public List<String> mCollectList;
    /**
     * 收藏状态回调
     */
    public CommonView collectIdCallback = new CommonView<String>() {
        // A failure only logs. mCollectList keeps the empty list initUI created, so the adapter
        // shows nothing as collected.
        @Override
        public void showError(Object ex) {
            KLog.e("ABC", "供求列表失败");
        }

        @Override
        public void getDataList(String dataList) {
            // Builds a new list from the response rather than filling the old one. setCollectList
            // is needed because the adapter was constructed with the earlier empty list.
            mCollectList = GsonUtils.getBeanList(dataList);
            mAdapter.setCollectList(mCollectList);
        }
    };
    private View mSendView, noDataView;
    private EditText et_commit;
    private XListView listView;
    private MarkCompDetailActionAdapter mAdapter;
    /**
     * pageIndex starts at 1; onRefresh resets it to 1 and onLoadMore adds 1. Each request asks for
     * pageSize (15) rows.
     */
    private int pageIndex = 1, flag, pageSize = 15;
    /**
     * sortName and sortOrder are paired by position across the "|": post_top DESC first, then
     * post_modified DESC. Both are passed unchanged to the list URL.
     */
    private String mCurrentContent, sortName = "post_top|post_modified", sortOrder = "DESC|DESC", mContent, myInfoUrl, mReplyname, mPostId;
    private DemandInfoActivity demandInfoActivity;
    private ImageView goneImg, iv_keyBoard;
    /**
     * The adapter holds this same list, so the callbacks mutate it in place and then call
     * notifyDataSetChanged.
     */
    private List<DemandInfoNewEntity> dataList;
    private UserDao dao;

    /**
     * Set by callClick and read later by showActionSheet, onItemClick and IntentChat. It stays
     * null until the first call button is tapped.
     */
    private DemandInfoNewEntity mDemandInfoEntity;
    /**
     * 动态列表回调
     */
    public CommonView postListCallback = new CommonView<String>() {
        @Override
        public void showError(Object ex) {
            // Both outcomes clear the loading animation that initData turned on.
            mActivity.setIsLoadingAnim(false);
            StringUtil.showToast("动态信息:" + ex.toString());
        }

        @Override
        public void getDataList(String result) {
            mActivity.setIsLoadingAnim(false);
            BasePageResponse<List<DemandInfoNewEntity>> baseResponse = GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
            }.getType());
            // Rows are appended, not replaced, which is how load-more pages stack up. A refresh
            // relies on onRefresh clearing dataList before initData.
            dataList.addAll(baseResponse.getRows());
            mAdapter.notifyDataSetChanged();
            // The empty-state view replaces the list only when no rows have loaded at all.
            if (dataList.size() == 0) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Load-more stays on while fewer rows are held than the server's total. With total 40
            // and pageSize 15: 15 → on, 30 → on, 40 → off.
            if (dataList.size() < baseResponse.getTotal()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * Requests the share-mission URL for the given post and routes the plain-string reply to
     * shareBonusCallback.
     */
    private void doneMissionSharePost(String post_id) {
        String missionUrl = WebService.doneMission(post_id);
        mPresenter = new CommonPresenterImpl<String>(shareBonusCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(missionUrl);
    }

    public CommonView shareBonusCallback = new CommonView<String>() {

        @Override
        public void getDataList(String dataList) {
            try {
            // The literal reply "false" means no bonus and shows a plain success toast. Any other
            // reply is parsed for bonusCoin and shown in a popup. A JSON error only prints a stack
            // trace, so the user sees nothing.
            if (!"false".equals(dataList)){
                String bonusCoin = new JSONObject(dataList).getString("bonusCoin");
                Tools.showGetMaobiPopWindow(mActivity, listView, bonusCoin, "分享成功已赚取积分");
            }else {
                StringUtil.showToast("分享成功");
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Errors from the mission request are ignored.
        @Override
        public void showError(Object ex) {
        }
    };

    /**
     * 发表评论回调
     */
    public CommonView commentCallback = new CommonView<BaseOtherResponse<String>>() {
        @Override
        public void showError(Object ex) {
            mActivity.setIsLoadingAnim(false);
            StringUtil.showToast("回复：" + ex.toString());
        }

        @Override
        public void getDataList(BaseOtherResponse<String> dataList) {
            // The local name prefers the nickname. The username is filled only when the nickname
            // is empty, so at most one of the two is non-empty.
            mActivity.setIsLoadingAnim(false);
            String username = "", nickname = "";
            if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
                nickname = mUserInfo.getUserNickname();
            } else if (StringUtil.isNotNull(mUserInfo.getUserName())) {
                username = mUserInfo.getUserName();
            }
            // Adds the new reply locally using mCurrentContent, the trimmed text before any URL
            // encoding, without reloading the list.
            mAdapter.changeCommitData(username, nickname, mCurrentContent);
            mAdapter.notifyDataSetChanged();
            // A null bonus gives a plain success toast. "{}" shows nothing at all. Any other value
            // is parsed for bonusCoin and shown in a popup.
            String bonus = WebService.getRealOtherData(mSendUrl, dataList, 1);
            if (bonus!=null) {
                if (!"{}".equals(bonus)) {
                    try {
                        String bonusCoin = new JSONObject(bonus).getString("bonusCoin");
                        Tools.showGetMaobiPopWindow(mActivity, listView, bonusCoin, "回复成功已赚取积分");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                StringUtil.showToast("回复成功");
            }
        }
    };

    /**
     * Fetches the ids of posts the user has collected; the result goes to collectIdCallback.
     */
    private void initCollectPostId() {
        String urlMyMarkPostIdList = WebService.getMyMarkStoneMarketPostIdList();
        mPresenter = new CommonPresenterImpl<String>(collectIdCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(urlMyMarkPostIdList);
    }



    /**
     * Order matters here. mCollectList, dataList and listView must exist before the adapter is
     * built. The two requests come last, so their callbacks find mAdapter ready.
     */
    public void initUI() {
        dao = new UserDao(mActivity);

        //显示图片的配置
        config = new BitmapDisplayConfig();
        // readAccount() returns null when no one is logged in (see needsLogin), so mUserInfo may
        // be null here.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        mCollectList = new ArrayList<>();

        res = getResources();
        initEditCommit();

        // Reuses the shared empty-state layout: it swaps in this page's text and hides that
        // layout's send button.
        noDataView = inflate.findViewById(R.id.include);
        TextView noSendBtn = (TextView) inflate.findViewById(R.id.tv_send_button);
        TextView mTvNoData = (TextView) inflate.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText(getString(R.string.no_make_action));
        noSendBtn.setVisibility(View.GONE);


        listView = (XListView) inflate.findViewById(R.id.demand_info_listview);

        dataList = new ArrayList<>();
        //动态信息回复
        mAdapter = new MarkCompDetailActionAdapter(mActivity, dataList, mCollectList, this, this, this, this, this, this, this, this, listView, false, 0);
        // The adapter above received this fragment as each of its providers, so its row actions
        // arrive in send, open, hide, logins, shares, callClick, imageClick and headclick.
        listView.setAdapter(mAdapter);
        // Load-more stays off until postListCallback sees that more rows remain.
        listView.setPullLoadEnable(false);
        listViewListener();

        initCollectPostId();
        initData();
    }


    private void initEditCommit() {
        mSendView = inflate.findViewById(R.id.li_send);

        iv_keyBoard = (ImageView) inflate.findViewById(R.id.iv_keyBoard);


        et_commit = (EditText) inflate.findViewById(R.id.et_commit);
        et_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field switches to reply-all mode. The hint is reset and isTalWith
                // becomes false, so saveInfo will URL-encode the text.
                et_commit.setHint(R.string.reply_all_);
                isTalWith = false;
            }
        });
        // A single-line text field makes Enter arrive as KEYCODE_ENTER in the key listener below
        // instead of inserting a newline.
        et_commit.setInputType(InputType.TYPE_CLASS_TEXT);
        et_commit.setSingleLine(true);

        iv_keyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the comment bar for whatever post mPostId currently holds.
                open(mPostId);
            }
        });

        et_commit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the bar and keyboard. Losing it calls hide, which also
                // clears any typed text.
                if (hasFocus) {
                    open(mPostId);
                } else {
                    hide();
                }
            }
        });

        et_commit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 按下“回车键”时提交评论并隐藏软键盘
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // saveInfo must run before hide, because hide empties et_commit and saveInfo
                    // reads its text synchronously. Only ACTION_DOWN is consumed; the key-up falls
                    // through to return false.
                    saveInfo();
                    hide();
                    return true;    //已处理
                }
                return false;
            }
        });

    }

    private void listViewListener() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once; the activity's loading animation covers the
                // request. The page is reset and dataList cleared so the reload starts from page
                // 1.
                listView.stopRefresh();
                pageIndex = 1;
                dataList.clear();
                initData();
            }

            @Override
            public void onLoadMore() {
                // The next page number is requested; postListCallback appends its rows to
                // dataList.
                listView.stopLoadMore();
                pageIndex++;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                // Position counts the list's leading row, so position 0 is ignored and position 3
                // opens dataList.get(2).
                if (dataList.size() == 0 || position < 1) {
                    return;
                }
                Intent intent = new Intent(mActivity, NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", dataList.get(position - 1).getPost_id());
                intent.putExtra("title", getString(R.string.action_detial));
                mActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
            }
        });

    }

    /**
     * send() sets it to true when replying to a named user; tapping the field sets it back to
     * false. It starts false.
     */
    private boolean isTalWith;

    private void initData() {
        mActivity.setIsLoadingAnim(true);
        // The first argument is an empty string. mMarkId, the sort pair, pageIndex and pageSize
        // select the page; postListCallback receives the result.
        myInfoUrl = WebService.getStoneMarketPostList("", mMarkId, sortName, sortOrder, pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl<>(postListCallback, new String(),null, MyApp.BACK_STRING);
        mPresenter.getUrlData(myInfoUrl);
    }

    private void saveInfo() {
        // The loading animation goes on first, so each early return below has to switch it off
        // again.
        mActivity.setIsLoadingAnim(true);
            if (!Tools.isNetworkAvailable(mActivity)) {
                StringUtil.showToast("网络异常,请检查网络");
                mActivity.setIsLoadingAnim(false);
                return;
            }

            // The trimmed text must be at least 2 characters: "a " trims to "a" (length 1) and is
            // rejected, while "ab" passes.
            if (et_commit.getText().toString().trim().length() <= 1) {
                StringUtil.showToast("请至少输入2个字");
                mActivity.setIsLoadingAnim(false);
                return;
            }
            // Posts a form with action addComment to the general HTTP URL. mPostId and mReplyname
            // come from earlier send/open calls.
            mSendUrl = WebService.getHttpurl();
            AjaxParams params = new AjaxParams();
            params.put("action", "addComment");
            params.put("postId", mPostId);
            params.put("postBeReplyUsername", mReplyname);

            // When replying to a named user the text is sent as is; otherwise it is URL-encoded.
            // mCurrentContent always keeps the plain text for local display.
            if (isTalWith) {
                mContent = et_commit.getText().toString().trim();
            } else {
                mContent = URLEncoder.encode(et_commit.getText()
                        .toString().trim());
            }
            mCurrentContent = et_commit.getText().toString().trim();
            params.put("content", mContent);
            params.put("postImage", "");

            // The response is parsed as a BasePageResponse and delivered to commentCallback.
            mPresenter = new CommonPresenterImpl<>(commentCallback, new BasePageResponse());
            mPresenter.postUrlPagingData(mSendUrl, params);
    }

    @Override
    public void send(String postId, String reName) {
        // Needs a login; needsLogin already redirects to the login screen, so this method just
        // stops.
        if (needsLogin()) return;
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        // The account is re-read because login may have changed since initUI. Replying to yourself
        // is refused with a dialog.
        if (mUserInfo.getUserName().equals(reName)) {
            AlertDialog dialog = new AlertDialog(mActivity);
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        mPostId = postId;
        open(postId);
        mReplyname = reName;
        et_commit.setText("");
        String userName;
        if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
            userName = mUserInfo.getUserNickname();
        } else {
            userName = mUserInfo.getUserName();
        }
        // The hint reads "<own nickname or username>回复<target>:". isTalWith is set after open, so
        // saveInfo will send the raw text.
        et_commit.setHint(userName + "回复" + mReplyname + ":");
        et_commit.requestFocus();
        isTalWith = true;
    }

    @Override
    public void open(String postId) {
        // Shows the comment bar and focuses the field; no login check is done here.
        this.mPostId = postId;
        mSendView.setVisibility(View.VISIBLE);
        et_commit.setFocusable(true);
        et_commit.requestFocus();
        et_commit.setFocusableInTouchMode(true);
        //弹出键盘
        Timer timer = new Timer();
        // A new Timer per call runs the showSoftInput request once, 100 ms later, on the Timer's
        // own thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_commit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_commit, 0);
            }
        }, 100);
    }

    @Override
    public void shares(String postId, DemandInfoNewEntity demandEntity) {
        // mPostId is set first because wechatShare(int, ...) writes it into the WeChat extInfo.
        this.mPostId = postId;
        share(postId, demandEntity);
    }

    /**
     * @param postId        动态id
     * @param demandEntity  供需实体
     */
    private void share(final String postId, final DemandInfoNewEntity demandEntity) {
        // get(0) is only reached when the post has at least one image.
        if (demandEntity.getPost_images() != null && !demandEntity.getPost_images().isEmpty()) {
            // Loads the first image into goneImg through FinalBitmap, only when the post has
            // images.
            fb.display(goneImg, Setting.getRealUrl(""+demandEntity.getPost_images().get(0)));
        }
        // Builds the one-key share panel: SSO off during authorization, SMS hidden,
        // title/text/url/image filled by wechatShare, then per-platform text overrides below.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //隐藏短信平台
        oks.addHiddenPlatform(ShortMessage.NAME);
        //微信分享
        wechatShare(oks, demandEntity);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The SMS text uses ShareUtils.getMessageContent of the post content, while QQ
                // gets the full content. Both end with mShareUrl; other platforms keep the
                // truncated text from wechatShare.
                if (demandEntity != null) {
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + ShareUtils.getMessageContent(demandEntity.getPost_content()) + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + demandEntity.getPost_content() + "，链接为：" + mShareUrl);
                    }
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });
        // Each share outcome only produces a toast; no bonus request is made here.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                StringUtil.showToast("分享取消");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                StringUtil.showToast("分享失败:" + throwable.getMessage());
            }
        });
        // 启动分享GUI
        oks.show(mActivity);
    }

    /**
     * Shared by both wechatShare overloads; the OnekeyShare overload resets it to null before each
     * use.
     */
    private Bitmap thumb = null;
    /**
     * FinalBitmap对象
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

    /**
     * 微信分享
     *
     * @param scene
     */
    private void wechatShare(int scene, DemandInfoNewEntity demandEntity) {
        // Sends straight through WXapi instead of the share panel. Any exception while building or
        // sending goes to HsitException.dealException.
        try {
            String title = "[动态]-" + demandEntity.getPost_content();
            mShareUrl = mSetting.share("supply", demandEntity.getPost_id());
            String text = demandEntity.getPost_content();
            // Text longer than 25 characters is cut to its first 21 plus "..."; a 30-character
            // post becomes 24 characters, and one of exactly 25 stays whole.
            if (text.length() > 25) {
                text = text.substring(0, 21) + "...";
            }
            KLog.e("ABC","demandDetailEntity.getPost_image()" + demandEntity.getPost_images().get(0));
            thumb = fb.decodeBitmap(
                    Setting.getRealUrl(""+demandEntity.getPost_images().get(0)));
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // extInfo carries a JSON object with tag 3 and the post id stored by shares().
            JSONObject object = new JSONObject();
            object.put("tag", 3);
            object.put("post_id", mPostId);
            webpage.extInfo = object.toString();
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = text;

            if (thumb != null) {
                // The thumbnail is scaled to exactly 100×100 with filtering, regardless of the
                // source's aspect ratio.
                Bitmap thumpBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                msg.setThumbImage(thumpBmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string. Scene 0
            // goes to a chat session; any other value goes to the timeline.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }
    /**
     * 微信分享
     *
     * @param oks
     */
    private void wechatShare(OnekeyShare oks, DemandInfoNewEntity demandEntity) {
        // Uses the same title and truncation rules as the WeChat overload above, and sets
        // mShareUrl for the panel and its share callback.
        String title = "[动态]-" + demandEntity.getPost_content();
        mShareUrl = mSetting.share("supply", demandEntity.getPost_id());
        String text = demandEntity.getPost_content();
        if (text.length() > 25) {
            text = text.substring(0, 21) + "...";
        }
        // Reset first so a previous post's image is not reused when this post has none.
        thumb = null;
        if (demandEntity.getPost_images() != null && !demandEntity.getPost_images().isEmpty()) {
            thumb = fb.decodeBitmap(
                    Setting.getRealUrl(""+demandEntity.getPost_images().get(0)));
        }
        if (thumb != null) {
            Bitmap thumpBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            oks.setImageData(thumpBmp);
        }
        // The share URL is used both as the title link and as the page URL.
        oks.setTitle(title);
        oks.setTitleUrl(mShareUrl);
        oks.setUrl(mShareUrl);
        oks.setText(text);
    }

    /**
     * EventBus
     *
     * @param msg
     */
    public void onEventMainThread(EventMsg msg) {
        // Only the login-state-changed event is handled: the account is re-read and passed to the
        // adapter. Other messages are ignored.
        if (msg.msg == Contents.EVENT_MSG_LOGIN_STATE_CHANGED) {
            mUserInfo = MyApp.getInstance().getSetting().readAccount();
            mAdapter.changeUserInfoData(mUserInfo);
        }
    }

    public boolean needsLogin() {
        // A null account means logged out. It shows a toast, opens the login screen and returns
        // true, so callers return at once.
        if (MyApp.getInstance().getSetting().readAccount() == null) {
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(mActivity, NewLoginActivity.class);
            mActivity.navigatorTo(NewLoginActivity.class, intent);
            return true;
        }
        return false;
    }

    @Override
    public void logins() {
        // Unlike needsLogin, this redirects without checking the current account.
        StringUtil.showToast(getString(R.string.login_first));
        Intent intent = new Intent(mActivity, NewLoginActivity.class);
        mActivity.navigatorTo(NewLoginActivity.class, intent);
    }

    @Override
    public void hide() {
        // Closes the bar and keyboard, then clears the text and restores the default hint. Any
        // unsent text is lost.
        mSendView.setVisibility(View.GONE);
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et_commit.getWindowToken(), 0);
        et_commit.setText("");
        et_commit.setHint("请输入内容");
    }

    @Override
    public void callClick(DemandInfoNewEntity demandInfoNewEntity) {
        // Stores the chosen post so the action sheet and chat can read it later.
        if (needsLogin()) return;
        mDemandInfoEntity = demandInfoNewEntity;
        showActionSheet();
    }

    @Override
    public void imageClick(List<Images> imagesList, int position) {
        // Closes the comment bar before opening the image viewer. Any exception from showing the
        // dialog is ignored.
        hide();
        try {
            ImagesDialog.newInstance(mActivity, imagesList, position, true)
                    .show(getChildFragmentManager(), "dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public void headclick(String userName) {
        // Opening a user's profile requires login; the user name is passed as the "userName"
        // extra.
        if (needsLogin()) return;
        Intent intent = new Intent(mActivity, PersonalActivity.class);
        intent.putExtra("userName", userName);
        mActivity.navigatorTo(PersonalActivity.class, intent);
    }

    /**
     * 显示通话和聊天
     */
    public void showActionSheet() {
        // The sheet opens only when the post has a phone number. It holds a single item, "call
        // contact", at index 0, and the activity theme is switched before the sheet is built.
        if (StringUtil.isNotNull(mDemandInfoEntity.getUser_phone())) {
            mActivity.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet actionSheet = new ActionSheet(mActivity);
            actionSheet.setCancelButtonTitle(getResources().getString(
                    com.hyphenate.easeui.R.string.cancel));
            actionSheet.addItems(getResources()
                    .getString(R.string.call_contact));
            actionSheet.setItemClickListener(this);
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.showMenu();
        } else {
            ToastUtils.showShort("电话号码为空");
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Index 0 dials mDemandInfoEntity's phone; any other index starts a chat.
        switch (itemPosition) {
            case 0:
                IntentUtil.toCallPhone(mActivity, mDemandInfoEntity.getUser_phone(), false);
                break;
            default:
                IntentChat();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required: a missing bundle throws NullPointerException here. They supply
        // compId and markId.
        Bundle bundle = getArguments();
        mCompId = bundle.getString("compId");
        mMarkId = bundle.getString("markId");
        mActivity = (NewCompDetailsActivity) getActivity();

        inflate = inflater.inflate(R.layout.fragment_comp_detail_action, container, false);

        // Creates the WeChat API with the app id resource and registers it, before initUI and any
        // share can run.
        WXapi = WXAPIFactory.createWXAPI(mActivity,getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        mSetting = MyApp.getInstance().getSetting();
        initUI();
        return inflate;
    }

    /**
     * 点击聊天
     */
    public void IntentChat() {
        // Needs a login and a selected post, and refuses to chat with yourself. If the poster's
        // user name is empty, nothing happens.
        if (needsLogin()) return;
        if (mDemandInfoEntity == null) return;
        Setting mSetting = MyApp.getInstance().getSetting();
        if (mSetting.readAccount().getUserName().equals(mDemandInfoEntity.getUser_name())) {
            AlertDialog dialog = new AlertDialog(mActivity);
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        if (StringUtil.isNotNull(mDemandInfoEntity.getUser_name())) {
            // Builds a contact from the poster's name, avatar and nickname, hands it to DemoHelper
            // and saves it through UserDao. Then it opens ChatActivity, passing that name as
            // userId.
            EaseUser easeUser = new RobotUser(mDemandInfoEntity.getUser_name());
            easeUser.setAvatar(mDemandInfoEntity.getUser_image());
            easeUser.setNick(mDemandInfoEntity.getUser_nickname());
            Map<String, EaseUser> map = new HashMap<>();
            map.put(mDemandInfoEntity.getUser_name(), easeUser);
            DemoHelper.getInstance().setContactList(map);
            dao.saveContact(easeUser);
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra("userId", mDemandInfoEntity.getUser_name());
            mActivity.navigatorTo(ChatActivity.class, intent);
        }
    }
}
