/*
 * Shows one supply, demand or market-activity post with its images, liker names and comment list,
 * and lets the user like, bookmark, comment, share, copy the text, call the poster or open a chat.
 * initUI registers with EventBus, reads the intent extras and starts the detail request. The
 * detail callback then asks for the company id, and only that reply fills the content, loads the
 * comments and fills the recommendation strip. Every request builds a new CommonPresenterImpl into
 * mPresenter with a CommonView field as its callback. Flags such as isZan, isMarks, mReplyname,
 * isDetailsPostId and imageCommentPath are shared by the popup menu, the comment bar and saveInfo.
 * A picked comment image comes back through the static Bimp.tempSelectBitmap list and is read in
 * onResume.
 */
package com.velvito.stonetmall.main.act;

import android.widget.Toast;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.entity.SupplyRecommendEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.UserInfoUtil;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.ViewUtil;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonemall.mine.act.PersonalActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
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
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.URLSpanNoOnclick;
import com.velvito.stonetmall.common.util.URLSpanNoUnderline;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionItem;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.iview.GridNoScrollView;
import com.velvito.stonetmall.iview.MixtureTextView;
import com.velvito.stonetmall.iview.TitlePopup;
import com.velvito.stonetmall.main.adapter.DemandInfoCommitAdapter;
import com.velvito.stonetmall.main.adapter.DemandInfoCommonAdapter;
import com.velvito.stonetmall.main.adapter.ImageRecommendAdapter;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;
import com.velvito.stonetmall.main.entity.DemandDetailReplyEntity;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.utils.GlideUtil;
import com.velvito.stonetmall.utils.MineChecker;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for two menus: TitlePopup items (like, bookmark, comment, share) arrive in
 * onItemClick(ActionItem, int), and the call ActionSheet arrives in onItemClick(int).
 */
public class NewDemandInfoDetailActivity extends AbsSubActivity implements TitlePopup.OnItemOnClickListener,
        ActionSheet.MenuItemClickListener {

    public static final int PICKER_IMAGE_PHOTO = 2254;

    private View mCallLayout;
    private TextView mNameTxt;
    private TextView mContentTxt;
    private TextView mTimeTxt;
    private TextView mAreaTxt;
    private ImageView mHeadIcon;
    private MixtureTextView mCommitTextview;
    private TextView mDel;
    private View mLine;
    private GridNoScrollView mGridView;
    private DemandInfoCommonAdapter<String> mGridViewAdapter;
    private List<String> mContentImageList;
    private SimpleDateFormat sdf;
    private BitmapDisplayConfig config;
    /**
     * Post id from the "postId" intent extra. Every URL for detail, comments, like, bookmark,
     * delete and share links is built from it.
     */
    private String postId;
    /**
     * Stays null until the detail response parses. Most click handlers and callbacks read it
     * without a check, so they depend on the detail load having finished.
     */
    private DemandDetailEntity demandDetailEntity = null;

    /**
     * Comments currently shown. initCommitDataInfo clears it before each reload, the list callback
     * appends the new rows, the row-click handler indexes it by list position, and onPostZan sorts
     * it in place.
     */
    private List<DemandDetailReplyEntity> dataList;
    private View li_pramisi;
    private LinearLayout ll_zanqiugou;
    private TextView tv_zanname;
    private ImageView iv_zanname;
    private LinearLayout ll_zanname;
    /**
     * Holds the full liker-name text for BUY posts, so the expand/collapse toggle can put the
     * whole text back after setTextTwoLine has cut it.
     */
    private StringBuilder stringBuffer = new StringBuilder();
    private ListView mListViewCommit;
    private ImageView mCommentImage;
    private InputMethodManager mImm;
    private View liSend, mAllUseLayout;
    private View mView;
    private RelativeLayout demandAllLayout;
    private ImageView iv_keyBoard;

    private EditText et_commit;
    /**
     * Set by the share customize callback: 1 when the chosen platform is WechatMoments, otherwise
     * 0. onEventMainThread reads it when the share-success event arrives.
     */
    private int flag;
    private String mTitle;
    private String mUrlInfo;
    private UserDao dao;
    private DemandInfoCommitAdapter commitAdapter;


    private TitlePopup titlePopup;
    /**
     * Name of the comment author being replied to, sent as postBeReplyUsername. It starts empty, a
     * row tap sets it, and onInputCommentInit(true) empties it again for BUY posts.
     */
    private String mReplyname = "";
    private PopupWindow mPopupWindow;
    private UserInfo mUserInfo;
    /**
     * Post text captured on long press. The copy button in mPopupWindow writes it to the
     * clipboard.
     */
    private String mCopiedTxt;


    /**
     * Current like state. initContent reads it from post_like and the like callbacks flip it.
     * initPopup uses it to choose the label, and onItemClick uses it to choose between like and
     * unlike.
     */
    private boolean isZan;
    /**
     * Current bookmark state, set from post_mark in initContent and flipped by the four mark
     * callbacks. It decides which label and which request the menu uses.
     */
    private boolean isMarks;
    private boolean isReplay;
    /**
     * True when post_top is "1". It is handed to the content highlighter.
     */
    private boolean isTop = false;

    private Setting mSetting;
    private String mShareUrl;
    private Bitmap thumb = null;
    private String messageId;
    /**
     * Recommendation item type taken from supplyDemandType in initData. doStayReport skips its
     * report while this is null.
     */
    private ItemType mItemType;
    /**
     * Mission ids parsed from stored settings JSON. The share-success event scans it for id "15".
     */
    private List<String> mAllMissionIdList;
    /**
     * List position from the "position" extra, -1 when absent. It is echoed back in
     * CollectEventMsg after a bookmark change.
     */
    private int position;
    private ImageView goneImg;
    private TextView tvFinish;
    private String commentListUrl;
    private String mSendUrl;
    private ImageView sendImage;
    private boolean isTalWith;
    /**
     * Puts replies with more comment likes first. A null entry sorts after a non-null one, and a
     * null likes list on either side counts as equal. Example: 5 likes against 2 gives res = 3 >
     * 0, so it returns -1 and the 5-like reply comes first.
     */
    private static Comparator<DemandDetailReplyEntity> postCommentsBeanComparator = (demandReplyEntity, demandReplyEntity2) -> {
        if (demandReplyEntity == null) {
            return 1;
        } else if (demandReplyEntity2 == null) {
            return -1;
        } else if (demandReplyEntity.getComment_likes() == null ||
                demandReplyEntity2.getComment_likes() == null) {
            return 0;
        }else {
            long res =
                    demandReplyEntity.getComment_likes().size() - demandReplyEntity2.getComment_likes().size();
            if (res == 0) {
                return 0;
            }
            return res > 0 ? -1 : 1;
        }
    };

    private SupplyDemandType supplyDemandType;

    private TextView tvRelate;
    private LinearLayout llRelate;
    private ImageView ivRelate;
    private ImageView iv_commentimgclean;
    private ImageView iv_commentimg;
    private RelativeLayout layoutComentImg;
    /**
     * Local path of the picked comment image; an empty string means no image. onResume sets it,
     * the clean button and onInputCommentInit clear it, and saveInfo attaches the file when it is
     * not empty.
     */
    private String imageCommentPath = "";

    private LinearLayout layoutRecommend;
    private RecyclerView recyclerViewRecommend;
    private ImageRecommendAdapter recommendAdapter;

    /**
     * Backing list of recommendAdapter. initPostRecommend clears and refills this same instance so
     * the adapter keeps its reference.
     */
    private ArrayList<SupplyRecommendEntity> postRecommends = new ArrayList<>();

    private final String IMAGE_TYPE = "image/*";


    //图片评论选择了图片
    private boolean isSelectorPhoto = false;

    /**
     * Set to false when the user starts a call from the action sheet. The next CALL_PHONE event
     * then writes the extra SMS_SUPPLY record once and sets it back to true.
     */
    private boolean isrecord = true;
    /**
     * Set to true when a comment row is tapped and to false when commenting from the menu.
     * saveInfo sends itemPostId as detailPostId only when this is true on a BUY post, and "0"
     * otherwise.
     */
    private boolean isDetailsPostId=false;
    private String itemPostId="";

    public void onEventMainThread(EventMsg event) {
        // Event 1060 is posted after a WechatMoments share completes. It is acted on only while
        // flag equals 1, which the share sets when it goes to WechatMoments. Mission id "15"
        // triggers mission completion.
        if (event.msg == Contents.EVENT_MSG_SHARE_SUCCESS && 1 == flag) {
            // Each id in the list is checked: "15" triggers the mission call and every other id
            // shows a success toast. For example, ids ["3","15"] give one toast and one mission
            // request.
            for (int i = 0; i < mAllMissionIdList.size(); i++) {
                if ("15".equals(mAllMissionIdList.get(i))) {
                    doneMissionAddPost(mGridView, "15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }
        }
        // Every CALL_PHONE event writes an SMS_COMP record with the event's string. The SMS_SUPPLY
        // record is added only when the call was started from this screen's action sheet.
        if (event.msg == Contents.CALL_PHONE) {
            Tools.sendSmsRecord(Tools.SMS_COMP, event.str);
            if (!isrecord) {
                Tools.sendSmsRecord(Tools.SMS_SUPPLY, event.str);
                isrecord = true;
            }

        }
    }

    @Override
    public void initUI() {
        // The activity is registered with EventBus here and unregistered in onDestroy, so the
        // share and call events reach onEventMainThread only while the screen exists.
        EventBus.getDefault().register(this);
        mSetting = MyApp.getInstance().getSetting();
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
        // The order matters. initView must find the views before initData changes their
        // visibility, and initPost sends the first request. initPopupWindow creates mPopupWindow,
        // which the long-click listener from initListener reads later.
        initView();
        initData();
        initPost();
        initListener();
        initPopupWindow();
    }

    private void initView() {

        llRelate = findViewById(R.id.ll_relate);
        ivRelate = findViewById(R.id.iv_relate_img);
        tvRelate = findViewById(R.id.tv_relate_title);
        tvFinish = findViewById(R.id.tv_finish);
        goneImg = (ImageView) findViewById(R.id.iv_gone);
        mDel = (TextView) findViewById(R.id.del);
        mGridView = (GridNoScrollView) findViewById(R.id.gv_photo);
        mAreaTxt = (TextView) findViewById(R.id.area);
        mHeadIcon = (ImageView) findViewById(R.id.iv_head);

        mCommitTextview = (MixtureTextView) findViewById(R.id.id_mixtureTextview);
        li_pramisi = findViewById(R.id.li_pramisi);
        ll_zanqiugou = ((LinearLayout) findViewById(R.id.layout_supply_zan));
        tv_zanname = ((TextView) findViewById(R.id.tv_recommend_zanname));
        iv_zanname = ((ImageView) findViewById(R.id.img_pull));
        ll_zanname = ((LinearLayout) findViewById(R.id.layout_pull));
        mListViewCommit = (ListView) findViewById(R.id.lv_commit);
        mNameTxt = (TextView) findViewById(R.id.name_tv);
        mContentTxt = (TextView) findViewById(R.id.content_tv);
        mTimeTxt = (TextView) findViewById(R.id.time_tv);
        mCommentImage = (ImageView) findViewById(R.id.comment_image);
        mLine = findViewById(R.id.line);
        mAllUseLayout = findViewById(R.id.linearLayout_use);
        mCallLayout = findViewById(R.id.call_layout);
        mAllUseLayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
        iv_keyBoard = (ImageView) findViewById(R.id.iv_keyBoard);
        sendImage = (ImageView) findViewById(R.id.input_board_iv_img);
        layoutComentImg = (RelativeLayout) findViewById(R.id.layout_comment_img);
        iv_commentimg = (ImageView) findViewById(R.id.iv_comment_img);
        iv_commentimgclean = (ImageView) findViewById(R.id.iv_commentimg_clean);

        // Dropping the picked image also clears the shared Bimp selection, so onResume cannot
        // bring it back.
        iv_commentimgclean.setOnClickListener(v -> {
            Bimp.tempSelectBitmap.clear();
            imageCommentPath = "";
            layoutComentImg.setVisibility(View.GONE);
        });

        layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend_you);
        recyclerViewRecommend = (RecyclerView) findViewById(R.id.recycler_recommendyou);
        // The recommendations scroll horizontally in one row.
        recyclerViewRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new ImageRecommendAdapter(this, postRecommends);
        recyclerViewRecommend.setAdapter(recommendAdapter);

        et_commit = (EditText) findViewById(R.id.et_commit);
        // With single-line text input, Enter reaches the key listener below instead of adding a
        // newline.
        et_commit.setInputType(InputType.TYPE_CLASS_TEXT);
        et_commit.setSingleLine(true);

        // Any earlier selection is cleared first. The picker opens at once when the permission
        // helper returns true, or from its callback when the callback reports a grant.
        sendImage.setOnClickListener(v -> {
            Bimp.tempSelectBitmap.clear();
            if (PermissionsUtils.requestSomePermissionCallBack(NewDemandInfoDetailActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    getResources().getString(R.string.permission_file_windowtitle),
                    getResources().getString(R.string.permission_file_windowcontent),
                    getResources().getString(R.string.permission_location_file),
                    new PermissionsUtils.permissioncallback() {
                        @Override
                        public void callback(boolean b) {
                            if (b) {
                                toPickerPhoto();
                            }
                        }
                    })) {
                toPickerPhoto();
            }
        });

        liSend = findViewById(R.id.li_send);
        demandAllLayout = (RelativeLayout) findViewById(R.id.demand_all_layout);

        // Gaining focus shows the send bar and keyboard. Losing focus hides them and, through
        // hide(), empties the field.
        et_commit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                open();
            } else {
                hide();
            }
        });
        // saveInfo must run before hide() because hide() clears the field. saveInfo reads and
        // encodes the text synchronously first. Returning true consumes the Enter key.
        et_commit.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                //发表评论
                saveInfo();
                hide();
                return true;
            } else {
                return false;
            }
        });
    }

    private void initListener() {
        // A plain tap switches the hint back to replying to everyone and clears isTalWith. It
        // leaves mReplyname and isDetailsPostId as they were.
        et_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_commit.setHint("回复所有人:");
                isTalWith=false;
            }
        });
        iv_keyBoard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                open();
            }
        });


        // Tapping the page background closes the input bar and keyboard.
        demandAllLayout.setOnClickListener(v -> hide());
        mCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needsLogin() returning true stops here.
                if (needsLogin()) return;
                    showActionSheet();
            }
        });
        // Opens the poster's profile, but only for a logged-in user and only after the post has
        // loaded with a non-empty user name.
        mHeadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needsLogin()) return;

                if (demandDetailEntity != null && !TextUtils.isEmpty(demandDetailEntity.getUser_name())) {
                    Intent intent = new Intent(NewDemandInfoDetailActivity.this, PersonalActivity.class);
                    intent.putExtra("userName", demandDetailEntity.getUser_name());
                    navigatorTo(PersonalActivity.class, intent);
                }
            }
        });
        mNameTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // On long press the text is tinted and the copy popup is shown 100 px right of and 120 px
        // above the view's on-screen position. Returning false leaves the long click unconsumed.
        // The popup's dismiss listener restores the background.
        mContentTxt.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                v.setBackgroundColor(NewDemandInfoDetailActivity.this.getResources().getColor(R.color.black_3p));
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                int viewWidth = v.getWidth();
                int viewHeight = v.getHeight();

                int popupWidth = mPopupWindow.getWidth();
                int popupHeight = mPopupWindow.getHeight();
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x + 100, y - 120);

                // Read at press time, so the text copied is the post content of the last loaded
                // detail.
                mCopiedTxt = demandDetailEntity.getPost_content();
                return false;
            }
        });

        // The delete button is visible only to the author; initContent sets that.
        mDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDemand();
            }
        });
        // The popup is rebuilt on every tap so its labels match the current isZan and isMarks
        // values.
        mCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopup();
                titlePopup.setAnimationStyle(R.style.AnimRight);
                titlePopup.show(v);
            }
        });

    }

    /**
     * Shows the send bar and focuses the field. The keyboard request runs 100 ms later on a new
     * Timer thread each time this is called.
     */
    public void open() {
        liSend.setVisibility(View.VISIBLE);
        et_commit.setFocusable(true);
        et_commit.requestFocus();
        et_commit.setFocusableInTouchMode(true);
        // 显示输入法
        Timer k = new Timer();
        k.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_commit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_commit, 0);
            }
        }, 100);

    }

    /**
     * Hides the send bar and keyboard and empties the field, so unsent text is dropped whenever
     * the bar closes.
     */
    public void hide() {
        liSend.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_commit.getWindowToken(), 0);

        et_commit.setText("");
    }

    private void initData() {
        // The intent extras decide the endpoint, title, list position and post type. A missing
        // "position" becomes -1, and a missing type leaves supplyDemandType null.
        postId = getIntent().getStringExtra("postId");
        mTitle = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", -1);
        messageId = getIntent().getStringExtra("messageId");
        supplyDemandType = (SupplyDemandType) getIntent().getSerializableExtra("supplyDemandType");

        if (StringUtil.isNotNull(mTitle)) {
            // A title equal to the action_detial string marks a market-activity post. The call row
            // is hidden for it, and initPost and the share code test the same string to pick their
            // URLs.
            if (getString(R.string.action_detial).equals(mTitle)) {
                mCallLayout.setVisibility(View.GONE);
                setTitleText(getString(R.string.action_detial));
            } else {
                setTitleText(getString(R.string.demand_detail));
            }
        } else {
            setTitleText(getString(R.string.demand_detail));
        }

        // By default the keyboard icon is shown and the image button hidden. Only BUY posts swap
        // them, because only BUY comments may carry an image.
        sendImage.setVisibility(View.GONE);
        iv_keyBoard.setVisibility(View.VISIBLE);
        // Maps the post type to its recommendation ItemType. For example, RENT becomes ZU_LIN and
        // a null type falls back to QIU_GOU. A non-null type not listed here leaves mItemType
        // null.
        if(supplyDemandType != null){
            if (supplyDemandType == SupplyDemandType.BUY){

                mItemType = ItemType.QIU_GOU;
                sendImage.setVisibility(View.VISIBLE);
                iv_keyBoard.setVisibility(View.GONE);
             }else if (supplyDemandType == SupplyDemandType.SUPPLY){

                mItemType = ItemType.GONG_YING;
            }else if(supplyDemandType == SupplyDemandType.PROCESS){
                 mItemType = ItemType.JIA_GONG;
             }else if(supplyDemandType == SupplyDemandType.RENT){
                 mItemType = ItemType.ZU_LIN;
             }else if(supplyDemandType == SupplyDemandType.LOGISTICS){
                 mItemType = ItemType.WU_LIU;
             }
        }else {
            mItemType = ItemType.QIU_GOU;
        }
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        dataList = new ArrayList<>();
        mContentImageList = new ArrayList<>();

        dao = new UserDao(this);
        config = new BitmapDisplayConfig();
        config.setAnimation(new Animation() {
        });
        config.setAnimationType(0);
        // Display size for loaded bitmaps is half the screen width, square. For example, a 1080 px
        // wide screen gives 540 x 540.
        int wh = (int) Math.floor(getResources().getDisplayMetrics().widthPixels / 2);
        config.setBitmapHeight(wh);
        config.setBitmapWidth(wh);
        sdf = new SimpleDateFormat("yyyyMMdd");
        // When the screen was opened from a pushed message, its id is sent to the readPushItem
        // endpoint.
        if (StringUtil.isNotNull(messageId))
            readPostItem(messageId);
    }


    /**
     * Sends the request and ignores both the result and any error; both callbacks are empty.
     */
    public void readPostItem(String messageId) {
        String url = WebService.readPushItem(messageId);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
            }

            @Override
            public void showError(Object exception) {
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Builds the menu with four actions added in this order: like (or cancel), bookmark (or
     * bookmarked), comment, share. Clicks go to onItemClick(ActionItem, int) on this activity.
     */
    private void initPopup() {
        titlePopup = new TitlePopup(this, DensityUtil.dip2px(this, 285), DensityUtil.dip2px(this, 36));
        if (isZan) {
            titlePopup.addAction(new ActionItem(this, "取消", R.drawable.supply_btn_zan_sel));
        } else {
            titlePopup.addAction(new ActionItem(this, "赞", R.drawable.supply_btn_zan_def));
        }
        if (isMarks) {
            titlePopup.addAction(new ActionItem(this, "已收藏", R.drawable.supply_btn_collection_sel));
        } else {
            titlePopup.addAction(new ActionItem(this, "收藏", R.drawable.supply_btn_collection_def));
        }

        titlePopup.addAction(new ActionItem(this, "评论", R.drawable.supply_btn_comment));
        titlePopup.addAction(new ActionItem(this, "分享", R.drawable.supply_btn_share));

        titlePopup.setItemOnClickListener(this);
    }

    /**
     * Treats each img source as a drawable resource id. A non-numeric source makes
     * Integer.parseInt throw NumberFormatException. Bounds are dp28 wide, or the intrinsic width
     * when dp28 resolves to 0, and dp18 high.
     */
    public Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                String imaPath = source;
                int widthInDp = (int) getResources().getDimension(R.dimen.dp18);
                Drawable drawable = getResources().getDrawable(Integer.parseInt(imaPath));
                int w = (int) getResources().getDimension(R.dimen.dp28);
                drawable.setBounds(0, 0, w == 0 ? drawable.getIntrinsicWidth() : w, widthInDp);
                return drawable;
            }
        };
    }

    private String descString() {
        return "<img src='2131231484'/>   ";
    }

    /**
     * The strip shows only when recommend_you has at least one entry. Otherwise it is hidden and
     * the old contents stay in postRecommends.
     */
    private void initPostRecommend() {
        ArrayList<SupplyRecommendEntity> recommend_you = demandDetailEntity.getRecommend_you();
        if (recommend_you != null && recommend_you.size() > 0) {
            layoutRecommend.setVisibility(View.VISIBLE);
            postRecommends.clear();
            postRecommends.addAll(recommend_you);
            recommendAdapter.notifyDataSetChanged();
        } else {
            layoutRecommend.setVisibility(View.GONE);
        }

    }

    /**
     * Loads or reloads the whole post. The like and unlike callbacks call it again so that like
     * state and liker names come fresh from the server. Without a network it clears the loading
     * indicator and stops.
     */
    private void initPost() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        if (StringUtil.isNotNull(mTitle)) {
            if (getString(R.string.action_detial).equals(mTitle)) {
                mUrlInfo = WebService.getStoneMarketPostInfo(postId);
            } else {
                mUrlInfo = WebService.getSupplyDemandInfo(postId);
            }
        } else {
            mUrlInfo = WebService.getSupplyDemandInfo(postId);
        }
        // Replaces mPresenter. A request started earlier keeps its own callback, but the field now
        // points to this one.
        mPresenter = new CommonPresenterImpl<>(demandInfoCallView, new BaseResponse());
        mPresenter.getUrlResultData(mUrlInfo);
    }

    /**
     * Handles the detail reply. It decrypts the payload using the same URL that was requested,
     * parses a DemandDetailEntity, and passes on to getCompanyIdByPostId. The page fills in only
     * after that second reply.
     */
    public CommonView demandInfoCallView = new CommonView<BaseResponse<String>>() {

        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("求购信息：" + exception.toString());
        }

        @Override
        public void getDataList(BaseResponse<String> response) {
            setIsLoadingAnim(false);
            if (!response.isError()) {
                String decrypt = WebService.getRealData(mUrlInfo, response);
                demandDetailEntity = (DemandDetailEntity) GsonUtils.getMutileBean(decrypt,
                        new TypeToken<DemandDetailEntity>() {
                        }.getType());
                if (demandDetailEntity != null) {
                    // A null user name is replaced with an empty string before any later
                    // comparison or display.
                    if (demandDetailEntity.getUser_name() == null) {
                        demandDetailEntity.setUser_name("");
                    }
                    fb.display(goneImg, Setting.getRealUrl("" + demandDetailEntity.getPost_image()));
                    getCompanyIdByPostId(demandDetailEntity.getPost_id());
                } else {
                    StringUtil.showToast("暂无该帖数据");
                    finish();
                }
            } else {
                // Compares only the message text before the first ':'. For example, "无效的参数:postId"
                // matches and shows the deleted-post dialog. The error toast below is shown for
                // every error reply either way.
                if ("无效的参数".equals(response.getMsg().split(":")[0])) {
                    AlertDialog dialog = new AlertDialog(NewDemandInfoDetailActivity.this);
                    dialog.setMessage("该帖子异常，或已被删除！");
                    dialog.setButton1("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NewDemandInfoDetailActivity.this.finish();
                        }
                    });
                    // The dialog is not shown once the activity is finishing.
                    if (!isFinishing()) {
                        dialog.show();

                    }
                }
                StringUtil.showToast("求购信息：" + response.getMsg() + "(" + response.getErrno() + ")");
            }
        }
    };

    /**
     * Fetches the company id and then fills the page. Success runs initContent, initCommitDataInfo
     * and initPostRecommend in that order. showError does nothing, so on failure the content,
     * comments and recommendations are never shown.
     */
    public void getCompanyIdByPostId(String postId) {
        String url = WebService.getCompanyIdByPostId(postId);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
                // The id arrives as a quoted string and its quotes are removed. For example,
                // "\"123\"" becomes 123. A reply with no quote character at all becomes an empty
                // id.
                String companyId = data.contains("\"") ? data.replace("\"", "") : "";
                demandDetailEntity.setCompany_id(companyId);
                initContent();
                initCommitDataInfo();
                initPostRecommend();
            }

            @Override
            public void showError(Object exception) {

            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void initContent() {
        // Builds the grid list with post_image first, when set, then every post_images entry. The
        // item-click handler builds its viewer list the same way.
        mContentImageList.clear();
        mGridView.setVisibility(View.VISIBLE);
        if (StringUtil.isNotNull(demandDetailEntity.getPost_image())) {
            mContentImageList.add("" + demandDetailEntity.getPost_image());
        }
        if (demandDetailEntity.getPost_images() != null) {
            for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
                mContentImageList.add("" + demandDetailEntity.getPost_images()[i]);
            }
        }
        // The related-item card replaces the grid only when the post has exactly one image and
        // that image equals the first related item's image. For example, one image "a.jpg" with
        // relate image "a.jpg" shows the card, while two images show the grid.
        if(demandDetailEntity.getPost_relates() != null && demandDetailEntity.getPost_relates().size()>0 ){
            String relateImg = demandDetailEntity.getPost_relates().get(0).getImage();
            if (mContentImageList.size() == 1 && relateImg.equals(demandDetailEntity.getPost_image())) {
                llRelate.setVisibility(View.VISIBLE);
                List<DemandInfoNewEntity.PostRelatesBean> relatesBean = demandDetailEntity.getPost_relates();
                if (relatesBean != null && relatesBean.size() > 0 ) {
                    DemandInfoNewEntity.PostRelatesBean postRelatesBean = relatesBean.get(0);

                    tvRelate.setText(postRelatesBean.getTitle());
                    Setting.loadImage1(this, "" + postRelatesBean.getImage(), ivRelate);
                }
                mGridView.setVisibility(View.GONE);

                llRelate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Config.strartIntentToBind(NewDemandInfoDetailActivity.this,demandDetailEntity.getPost_relates().get(0));
                    }
                });
            } else {
                llRelate.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }
        }else{
            llRelate.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }

        // A new adapter is created on every load, so each reload shows the current
        // mContentImageList.
        mGridViewAdapter = new DemandInfoCommonAdapter<String>(this, mContentImageList, R.layout.item_circle_img) {
            @Override
            public void convert(final ViewHolder holder, String item) {
                Setting.loadImage(mContext, item, holder.getImageView(R.id.img));
            }

        };
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                List<Images> imagesList = new ArrayList<>();
                Images i = new Images();
                i.setImgURL("" + demandDetailEntity.getPost_image());
                // The viewer list holds post_image, when set, and then post_images, as the grid
                // does, so the grid position indexes this list.
                if (StringUtil.isNotNull(demandDetailEntity.getPost_image())) {
                    imagesList.add(i);
                }
                if (demandDetailEntity.getPost_images() != null && demandDetailEntity.getPost_images().length != 0) {
                    for (int j = 0; j < demandDetailEntity.getPost_images().length; j++) {
                        Images im = new Images();
                        im.setImgURL("" + demandDetailEntity.getPost_images()[j]);
                        imagesList.add(im);
                    }
                }
                ImagesDialog newDialog = ImagesDialog.newInstance(NewDemandInfoDetailActivity.this, imagesList,
                        position, true);
                newDialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        // Long clicks on grid images are consumed and do nothing.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        // Delete is shown only when a user is logged in and their user name equals the post's user
        // name.
        if (mUserInfo != null) {
            if (mUserInfo.getUserName().equals(demandDetailEntity.getUser_name())) {
                mDel.setVisibility(View.VISIBLE);
            } else {
                mDel.setVisibility(View.GONE);
            }
        } else {
            mDel.setVisibility(View.GONE);
        }
        // A post_status of "10" shows the finished marker.
        if ("10".equals(demandDetailEntity.getPost_status())) {
            tvFinish.setVisibility(View.VISIBLE);
        } else {
            tvFinish.setVisibility(View.GONE);
        }

        // The nickname is used unless it is empty or the literal "false", which the server sends
        // when there is none. In that case the user name is shown.
        if (StringUtil.isNotNull(demandDetailEntity.getUser_nickname()) &&
                !"false".equals(demandDetailEntity.getUser_nickname())) {
            mNameTxt.setText(demandDetailEntity.getUser_nickname());
        } else {
            mNameTxt.setText(demandDetailEntity.getUser_name());
        }

        if ("1".equals(demandDetailEntity.getPost_top())) {
            isTop = true;
        } else {
            isTop = false;
        }


        // The highlighter must run first: stripUnderlines only changes URLSpans that are already
        // on a Spannable text, and it returns at once when the text is not Spannable.
        Config.setTextHighLightWithPhone(this, mContentTxt, demandDetailEntity.getPost_content(), demandDetailEntity.getCompany_id(), isTop);

        stripUnderlines(mContentTxt);
        mTimeTxt.setText("");
        mAreaTxt.setText(demandDetailEntity.getPost_location());
        mTimeTxt.setText(Config.formartData(demandDetailEntity.getPost_modified()));


        Setting.loadImageIcon(this, "" + demandDetailEntity.getUser_image(), mHeadIcon);

        // nullToZero turns a missing value into "0". So "0" or null means not bookmarked and any
        // other value means bookmarked; the same rule applies to post_like on the next check.
        if (StringUtil.nullToZero(demandDetailEntity.getPost_mark()).equals("0")) {
            isMarks = false;
        } else {
            isMarks = true;
        }
        if (StringUtil.nullToZero(demandDetailEntity.getPost_like()).equals("0")) {
            isZan = false;
        } else {
            isZan = true;
        }

    }

    private void wechatShare(int flag) {
        KLog.e("LZP", "供求分享图片" + demandDetailEntity.getPost_image());
        String imgurl = Setting.getRealUrl("" + demandDetailEntity.getPost_image());
        thumb = fb.decodeBitmap(imgurl);
        try {
            String title = demandDetailEntity.getPost_title();

            String content = demandDetailEntity.getPost_content();
            int len = 21;
            if (content.length() > (len + 4)) {
                content = content.substring(0, len) + "...";
            }

            if (getString(R.string.action_detial).equals(mTitle)) {
                title = "[动态]-" + demandDetailEntity.getPost_title();
                mShareUrl = mSetting.share("supply", postId);
            } else {
                if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("2")) {
                    mShareUrl = mSetting.share("demand", postId);
                } else if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("1")) {
                    mShareUrl = mSetting.share("supply", postId);
                }
                title = "[" + DemandUtils.geTypeByPostType(demandDetailEntity.getPost_type()) + "]-"
                        + demandDetailEntity.getPost_content();
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject extInfo = new JSONObject();

            extInfo.put("tag", 3);
            extInfo.put("post_id", postId);
            webpage.extInfo = extInfo.toString();

            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = content;

            if (thumb != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                msg.setThumbImage(thumbBmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            MyApp.getInstance().WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    //微信分享
    private void wechatShare(cn.sharesdk.onekeyshare.OnekeyShare oks) {
        String imgurl = Setting.getRealUrl("" + demandDetailEntity.getPost_image());
        thumb = fb.decodeBitmap(imgurl);
        String title = demandDetailEntity.getPost_title();

        String content = demandDetailEntity.getPost_content();
        int len = 21;
        if (content.length() > (len + 4)) {
            content = content.substring(0, len) + "...";
        }

        // Market-activity posts get a "[动态]" title and a "supply" link. Other posts get "demand"
        // for post_type "2" and "supply" for any other type, and their title is the type label
        // followed by the content.
        if (getString(R.string.action_detial).equals(mTitle)) {
            title = "[动态]-" + demandDetailEntity.getPost_title();
            mShareUrl = mSetting.share("supply", postId);
        } else {
            if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("2")) {
                mShareUrl = mSetting.share("demand", postId);
            } else if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("1")) {
                mShareUrl = mSetting.share("supply", postId);
            } else {
                mShareUrl = mSetting.share("supply", postId);
            }
            title = "[" + DemandUtils.geTypeByPostType(demandDetailEntity.getPost_type()) + "]-"
                    + demandDetailEntity.getPost_content();
        }
        if (thumb != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            oks.setImageData(thumbBmp);
        } else {
            oks.setImageUrl(imgurl);
        }
        // Titles longer than 30 characters are cut to 26 plus "...". For example, a 40-character
        // title becomes 29 characters.
        if (title.length() > 30) {
            title = title.substring(0, 26) + "...";
        }
        oks.setTitle(title);

        oks.setTitleUrl(mShareUrl);

        oks.setUrl(mShareUrl);

        oks.setText(content);
    }

    /**
     * Shows the share panel with the SMS platform hidden. The customize callback records flag and
     * sets the platform text before calling platform.share itself. onComplete posts the
     * share-success event for WechatMoments, and onEventMainThread handles that event.
     */
    private void share() {
        cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        //分享微信
        wechatShare(oks);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (demandDetailEntity != null) {
                    // flag records whether this share goes to WeChat Moments (1) or elsewhere (0).
                    flag = "WechatMoments".equals(platform.getName()) ? 1 : 0;
                    // ShortMessage and QQ get a recommendation sentence with the title and link.
                    // Other platforms keep the content set by wechatShare.
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText("[示例商城]向你推荐：" + ShareUtils.getMessageContent(demandDetailEntity.getPost_title()) +
                                "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[示例商城]向你推荐：" + demandDetailEntity.getPost_title() +
                                "，链接为：" + mShareUrl);
                    }
                    // 执行图文分享
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {
                StringUtil.showToast("分享失败:" + arg2.getMessage());
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                if (arg0.getName().equals("WechatMoments")) {
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_SHARE_SUCCESS));
                } else {
                    StringUtil.showToast("分享成功");
                }
            }

            public void onCancel(Platform arg0, int arg1) {
                StringUtil.showToast("分享取消");
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Sends a comment. It returns early with no network, with fewer than 2 trimmed characters, or
     * with more than the MineChecker limit. Text under 2 characters is allowed only for a BUY post
     * with a picked image, so an empty comment with an image on a BUY post passes.
     */
    private void saveInfo() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        if (et_commit.getText().toString().trim().length() <= 1 && (!(supplyDemandType == SupplyDemandType.BUY && !TextUtils.isEmpty(imageCommentPath)))) {
            StringUtil.showToast("请至少输入2个字");
            setIsLoadingAnim(false);
            return;
        }
        if (!MineChecker.obtain().checkCommentCharNumValid(et_commit.getText().toString().trim().length())) {
            setIsLoadingAnim(false);
            StringUtil.showToast("评论字数超过" + MineChecker.obtain().getMaxNumOfCommentChar() + "字");
            return;
        }

        mSendUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addComment");
        params.put("postId", postId);
        // detailPostId names the tapped comment only for BUY posts after a row tap. Comments on
        // the post itself and all other post types send "0".
        params.put("detailPostId", (supplyDemandType==SupplyDemandType.BUY&&isDetailsPostId)?(itemPostId):"0");
        params.put("postBeReplyUsername", mReplyname);

        if (!TextUtils.isEmpty(imageCommentPath)) {
            try {

               // The picked file is sent compressed as JPEG. If compression throws, the exception
               // is printed and the comment is sent without the image.
               InputStream inputStream = ViewUtil.compressImageSize(imageCommentPath);
                params.put("sg_image", inputStream, imageCommentPath.substring(imageCommentPath.lastIndexOf("\\") + 1), "image/jpeg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text is URL-encoded with the platform default charset, whether it goes to all
        // readers or replies to one person.
        String content = URLEncoder.encode(et_commit.getText().toString().trim());
        params.put("content", content);
        params.put("postImage", "");
        mPresenter = new CommonPresenterImpl<>(commentSubmitCallView, new BasePageResponse());
        mPresenter.postUrlPagingData(mSendUrl, params);

        // The recommendation comment event is sent only when the commenter is not the post's
        // author. This expects a logged-in account.
        if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(demandDetailEntity.getUser_name())) {
            RecUtils.onRecCommentEvent(null, IdWrapper.post(postId), mItemType,
                    null, BizId.COMMENT, Scenes.POST_DETAIL);
        }
    }

    /**
     * Handles the comment reply. A null decrypted body shows a retry toast, and errno other than
     * "0" shows the server's friendly message. "{}" means a plain success; any other body is read
     * for bonusCoin and shown in the points popup.
     */
    public CommonView commentSubmitCallView = new CommonView<BaseOtherResponse<String>>() {

        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("回复失败：" + exception.toString());
        }

        @Override
        public void getDataList(BaseOtherResponse<String> response) {

            setIsLoadingAnim(false);
            String decrypt = WebService.getRealOtherData(mSendUrl, response, 1);
            if (decrypt != null) {
                if ("0".equals(response.getErrno())) {
                    if (!"{}".equals(decrypt)) {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(decrypt);
                            String bonusCoin = jsonObject.getString("bonusCoin");
                            Tools.showGetMaobiPopWindow(NewDemandInfoDetailActivity.this, mGridView, bonusCoin, "回复成功已赚取积分");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StringUtil.showToast("回复成功");
                        }
                    } else {
                        StringUtil.showToast("回复成功");
                    }

                    // The loading indicator is turned back on and the comment list is reloaded
                    // on the main thread 1000 ms later. The list callback turns the indicator off
                    // again.
                    setIsLoadingAnim(true);
                    Timer k = new Timer();
                    k.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> initCommitDataInfo());
                        }
                    }, 1000);

                } else {
                    StringUtil.showToast("回复失败：" + response.getFriendmsg());
                }
            } else {
                StringUtil.showToast("回复失败,请重试");
            }
        }
    };

    /**
     * Reports time spent on the page only after the post has loaded and its type has been mapped.
     */
    @Override
    public void doStayReport(long stayTimeDuration) {
        super.doStayReport(stayTimeDuration);
        if (mItemType != null && demandDetailEntity != null) {
            RecUtils.onRecStayEvent(null, IdWrapper.post(demandDetailEntity.getPost_id()),
                    mItemType, null, stayTimeDuration, BizId.CONTENT_DETAIL, Scenes.POST_DETAIL);
        }
    }

    /**
     * Menu actions by position: 0 comments, 1 shares, 2 toggles like and 3 toggles bookmark. Every
     * action except share needs a login first.
     */
    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0:
                //评论
                if (needsLogin()) return;
                // Pinned SUPPLY posts refuse comments; initCommentList also hides their comment
                // list.
                if (supplyDemandType == SupplyDemandType.SUPPLY) {
                    if (demandDetailEntity.getPost_top().equals("1")) {
                        StringUtil.showToast("置顶帖子不能评论");
                        return;
                    }
                }
                et_commit.setHint("请输入内容");
                if (supplyDemandType == SupplyDemandType.BUY) {
                    et_commit.setHint("评论（上限200字）");
                }
                // A comment from the menu goes to the post itself, so the tapped-comment id is
                // turned off, and for BUY posts onInputCommentInit(true) clears the reply name.
                isDetailsPostId=false;
                onInputCommentInit(true);
                open();
                break;
            case 1:
                // The share panel opens for everyone. The recommendation share event is sent only
                // when a logged-in user is not the author.
                share();
                UserInfo cur = MyApp.getInstance().getSetting().readAccount();
                if (cur != null) {
                    if (!cur.getUserName().equals(demandDetailEntity.getUser_name())) {
                        RecUtils.onRecShareEvent(null, IdWrapper.post(postId), mItemType,
                                null, BizId.OTHER, Scenes.POST_DETAIL);
                    }
                }
                break;
            case 2:
                if (needsLogin()) return;
                // The recommendation like event is sent only when liking, and only when the user
                // is not the author. Unliking sends no event.
                if (isZan) {
                    isUnLikePost();
                } else {
                    if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(demandDetailEntity.getUser_name())) {
                        RecUtils.onRecLikeEvent(null, IdWrapper.post(postId), mItemType,
                                null, BizId.OTHER, Scenes.POST_DETAIL);
                    }
                    isLikePost();
                }
                break;
            case 3:
                if (needsLogin()) return;
                // Market-activity posts use separate bookmark endpoints whose callbacks post no
                // CollectEventMsg. Other posts also send the recommendation collect event when a
                // non-author bookmarks.
                if (getString(R.string.action_detial).equals(mTitle)) {
                    if (isMarks) {
                        unMarkActionPost();
                    } else {
                        markActionPost();
                    }
                } else {
                    if (isMarks) {
                        unmarkPost();
                    } else {
                        markPost();
                        if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(demandDetailEntity.getUser_name())) {
                            RecUtils.onRecCollectEvent(null, IdWrapper.post(postId), mItemType,
                                    null, BizId.OTHER, Scenes.POST_DETAIL);
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reloads the comment list. dataList is cleared only after the network check passes, so
     * without a network the old rows stay.
     */
    private void initCommitDataInfo() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        dataList.clear();
        commentListUrl = WebService.getCommentList(postId);
        mPresenter = new CommonPresenterImpl<>(commentListCallView, new BaseResponse());
        mPresenter.getUrlResultData(commentListUrl);
    }

    /**
     * Handles the comment-list reply. Rows pass through getLsit, so a pinned post shows newest
     * first, and are then appended to dataList and rendered. Any exception during parsing or
     * rendering is logged and dropped.
     */
    public CommonView commentListCallView = new CommonView<BaseResponse<String>>() {

        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("求购信息：" + exception.toString());
        }

        @Override
        public void getDataList(BaseResponse<String> response) {
            setIsLoadingAnim(false);
            try {
                if (!response.isError()) {
                    String decrypt = WebService.getRealData(commentListUrl, response);
                    List<DemandDetailReplyEntity> data = (List<DemandDetailReplyEntity>) GsonUtils.getMutileBean(decrypt,
                            new TypeToken<List<DemandDetailReplyEntity>>() {
                            }.getType());
                    dataList.addAll(getLsit(data));
                    initCommentList(dataList);
                } else {
                    // An invalid-parameter reply, matched on the text before the first ':', shows
                    // the length hint instead of the raw message.
                    if ("无效的参数".equals(response.getMsg().split(":")[0])) {
                        StringUtil.showToast("请输入10-700个字符");
                    } else {
                        StringUtil.showToast("回复列表：" + response.getMsg() + "(" + response.getErrno() + ")");
                    }
                }
            } catch (Exception e) {
                KLog.e("LZP", "异常" + e);
            }
        }
    };

    // 置顶帖子的回复按倒序排列
    public List<DemandDetailReplyEntity> getLsit(List<DemandDetailReplyEntity> list) {
        // While the post is not loaded the list is returned unchanged. For a pinned post a
        // reversed copy is returned, so [a, b, c] becomes [c, b, a].
        if (demandDetailEntity == null) {
            return list;
        }
        List<DemandDetailReplyEntity> reversed = new ArrayList<>();
        if ("1".equals(demandDetailEntity.getPost_top())) {
            for (int i = list.size() - 1; i >= 0; i--) {
                reversed.add(list.get(i));
            }
            return reversed;
        }
        return list;
    }

    /**
     * Applies the stored open flag of the entity to the liker-name text: open shows it all, closed
     * cuts it to two lines.
     */
    private void initOpen(DemandDetailEntity entity) {
        if (entity.isOpen()) {
            setTextFull(entity);
        } else {
            setTextTwoLine(entity);
        }
    }

    /**
     * Puts back the full names from stringBuffer and shows the collapse icon. The open flag on the
     * entity remembers the state for the next toggle.
     */
    private void setTextFull(DemandDetailEntity entity) {
        iv_zanname.setVisibility(View.VISIBLE);
        tv_zanname.setText(stringBuffer.toString());
        iv_zanname.setImageResource(R.drawable.icon_recommend_close_text);
        entity.setOpen(true);
    }

    // 只显示前两行，末尾用省略号
    private void setTextTwoLine(DemandDetailEntity entity) {
        int lineEnd = tv_zanname.getLayout().getLineEnd(1);
        String text = tv_zanname.getText().subSequence(0, lineEnd - 2) + "...";
        tv_zanname.setText(text);
        iv_zanname.setVisibility(View.VISIBLE);
        iv_zanname.setImageResource(R.drawable.icon_recommend_open_text);
        entity.setOpen(false);
    }

    /**
     * Renders liker names and comment rows. Liker nicknames are joined with two spaces. BUY posts
     * show them in the collapsible tv_zanname, other types in mCommitTextview. Then data, which is
     * dataList itself, fills a new list adapter.
     */
    private void initCommentList(List<DemandDetailReplyEntity> data) {
        String ctx = "";
        if (demandDetailEntity != null) {
            int max = demandDetailEntity.getPost_like_users().size();
            String userName = null;
            ctx = "";
            for (int j = 0; j < max; j++) {
                if (!"false".equals(demandDetailEntity.getPost_like_users().get(j).getUser_nickname()) &&
                        StringUtil.isNotNull(demandDetailEntity.getPost_like_users().get(j).getUser_nickname())) {
                    userName = demandDetailEntity.getPost_like_users().get(j).getUser_nickname();
                }
                if (userName != null)
                    ctx = ctx + userName + "  ";
                if (mUserInfo != null) {
                    demandDetailEntity.getPost_like_users().get(j).getUser_id().equals(mUserInfo.getUserId());
                }
            }
            if (StringUtil.isNotNull(ctx)) {
                li_pramisi.setVisibility(View.VISIBLE);
                if (supplyDemandType == SupplyDemandType.BUY) {
                    ll_zanqiugou.setVisibility(View.VISIBLE);
                    iv_zanname.setVisibility(View.GONE);

                    stringBuffer.setLength(0);
                    // ctx ends with two spaces and only one is cut. For example, "A  B  " becomes
                    // "A  B ".
                    stringBuffer.append(ctx.substring(0, ctx.length() - 1));

                    // Line count is known only after layout, so the check waits for the next
                    // pre-draw. The listener removes itself so it runs once. Names over two lines
                    // get the toggle row; shorter ones stay whole.
                    tv_zanname.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_zanname.setText(stringBuffer.toString());
                            tv_zanname.getViewTreeObserver().removeOnPreDrawListener(this);

                            if (tv_zanname.getLineCount() > 2) {
                                ll_zanname.setVisibility(View.VISIBLE);
                                initOpen(demandDetailEntity);
                                ll_zanname.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        if (demandDetailEntity.isOpen()) {
                                            setTextTwoLine(demandDetailEntity);
                                        } else {
                                            setTextFull(demandDetailEntity);
                                        }
                                    }
                                });
                            }

                            return true;
                        }
                    });
                } else {
                    ll_zanqiugou.setVisibility(View.GONE);
                    String likeNames = ctx.substring(0, ctx.length() - 1);
                    mCommitTextview.setVisibility(View.VISIBLE);
                    mCommitTextview.setText(likeNames);
                }

            } else {
                li_pramisi.setVisibility(View.GONE);
                ll_zanqiugou.setVisibility(View.GONE);
                mCommitTextview.setVisibility(View.GONE);
                mCommitTextview.setText("");
            }

            // Pinned SUPPLY posts show no comments. Because data is the same list as dataList,
            // this also empties dataList.
            if (supplyDemandType == SupplyDemandType.SUPPLY) {
                if (demandDetailEntity.getPost_top().equals("1")) {
                    //数据都清空
                    data.clear();
                }
            }

        }

        if (data.size() != 0) {
            mListViewCommit.setVisibility(View.VISIBLE);
            li_pramisi.setVisibility(View.VISIBLE);

            // The adapter is rebuilt on every load, and onPostZan notifies it after sorting
            // dataList in place.
            commitAdapter = new DemandInfoCommitAdapter<DemandDetailReplyEntity>(this, data, R
                    .layout.item_commit) {

                @Override
                public void convert(ViewHolder holder, int position, DemandDetailReplyEntity item) {

                    ImageView iv_zan = holder.getView(R.id.iv_commentzan);
                    TextView tv_zan = holder.getView(R.id.tv_commentzan_number);
                    final ImageView iv_commentimg = (ImageView) holder.getView(R.id.iv_comment_img);

                    iv_zan.setVisibility(View.GONE);
                    tv_zan.setVisibility(View.INVISIBLE);
                    iv_commentimg.setVisibility(View.GONE);

                    String name = null;
                    String content = "";
                    if (StringUtil.isNotNull(item.getUser_nickname()))
                        name = item.getUser_nickname();
                    else
                        name = item.getUser_name();
                    // A reply row reads "name回复target:  text", using the target's nickname first,
                    // then its user name. Targets that are empty or the literal "false" count as
                    // absent, and the row then falls back to "name:  text".
                    if ((!StringUtil.isNull(item.getPost_be_reply_user_nickname()) && !"false".equals
                            (item.getPost_be_reply_user_nickname())) || (!StringUtil.isNull(item
                            .getPost_be_reply_user_name()) && !"false".equals(item
                            .getPost_be_reply_user_name()))) {
                        //对话
                        if (StringUtil.isNotNull((item.getPost_be_reply_user_nickname())) && !"false".equals
                                (item.getPost_be_reply_user_nickname())) {
                            content = name + "回复" + item.getPost_be_reply_user_nickname() + ":  " + item
                                    .getPost_content();
                        } else if (StringUtil.isNotNull(item.getPost_be_reply_user_name()) && !"false".equals
                                (item.getPost_be_reply_user_name())) {
                            content = name + "回复" + item.getPost_be_reply_user_name() + ":  " + item
                                    .getPost_content();
                        }
                    } else {
                        content = name + ":  " + item.getPost_content();

                        // Only top-level comments on BUY posts get the like button and an attached
                        // image. A tap on the image opens it alone in the image viewer.
                        if (supplyDemandType == SupplyDemandType.BUY) {

                            setZanView(getApplicationContext(), item, iv_zan, tv_zan);

                            final String cImgUrl = item.getComment_image();
                            if (!TextUtils.isEmpty(cImgUrl)) {
                                iv_commentimg.setVisibility(View.VISIBLE);
                                GlideUtil.showImg(NewDemandInfoDetailActivity.this, cImgUrl, iv_commentimg, R.drawable
                                        .default_pic_small);
                                iv_commentimg.setOnClickListener((view) -> {
                                    List<Images> mImages = new ArrayList<>();
                                    Images i = new Images();
                                    i.setImgURL(cImgUrl);
                                    mImages.add(i);
                                    ImagesDialog newDialog = ImagesDialog.newInstance
                                            (NewDemandInfoDetailActivity.this, mImages, 0, true, true);
                                    newDialog.show(getSupportFragmentManager(), "dialog");
                                });
                            }
                        }

                    }
                    TextView tv = holder.getView(R.id.tittle);
                    // Outside BUY posts, tapping a row's text opens the commenter's profile.
                    if (supplyDemandType != SupplyDemandType.BUY) {
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewDemandInfoDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userName", item.getUser_name());
                                navigatorTo(PersonalActivity.class, intent);
                            }
                        });
                    }
                    changeKeywordColor(tv, content, item.getPost_content());
                }
            };
            mListViewCommit.setAdapter(commitAdapter);
            // Tapping a row starts a reply to that comment. The nickname, when present, overrides
            // the user name as mReplyname, and the row's post id becomes itemPostId.
            // onInputCommentInit(false) shows the keyboard icon and drops any picked image.
            mListViewCommit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (needsLogin()) return;
                    isDetailsPostId=true;
                    DemandDetailReplyEntity uid = dataList.get(position);
                    et_commit.setText("");
                    if (!TextUtils.isEmpty(uid.getUser_name())) {
                        mReplyname = uid.getUser_name();
                    }
                    if (!TextUtils.isEmpty(uid.getUser_nickname())) {
                        mReplyname = uid.getUser_nickname();
                    }

                    UserInfo info = MyApp.getInstance().getSetting().readAccount();
                    String name1 = null;
                    // readAccount() must return a user here. The needsLogin() check above has already
                    // returned when it is true.
                    if (StringUtil.isNotNull(info.getUserNickname())) {
                        name1 = info.getUserNickname();
                    } else {
                        name1 = info.getUserName();
                    }
                    itemPostId = uid.getPost_id();
                    et_commit.setHint(name1 + "回复" + mReplyname + ":");
                    et_commit.requestFocus();
                    isTalWith=true;
                    onInputCommentInit(false);
                    open();
                }
            });
            //长按的功能
            mListViewCommit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return true;
                }
            });
        } else {
            if (TextUtils.isEmpty(ctx.trim())) {
                li_pramisi.setVisibility(View.GONE);
            }
            mListViewCommit.setVisibility(View.GONE);
        }

        if (mListViewCommit.getVisibility() == View.VISIBLE && mCommitTextview.getVisibility() == View.VISIBLE) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the first occurrence of the comment text and the first "回复" in the row. For example,
     * in "A回复B:  hi" with match "hi", the two characters of "hi" and of "回复" get the #333333 span.
     * An empty match sets the plain text.
     */
    private void changeKeywordColor(TextView textView, String content, String match) {
        if (StringUtil.isNotNull(content)) {
            if (StringUtil.isNotNull(match)) {//匹配字符串
                int startIndex = content.indexOf(match);
                int endIndexText = match.length();
                int startIndexText = content.indexOf("回复");

                SpannableStringBuilder ssb = new SpannableStringBuilder(content);

                if (startIndex >= 0) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startIndex, startIndex +
                            endIndexText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (startIndexText >= 0) {

                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startIndexText, startIndexText +
                            "回复".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(ssb);
            } else {
                textView.setText(content);
            }
        } else {
            textView.setText("");
        }
    }


    /**
     * Replaces each URLSpan with one of two span types over the same range. The part after the
     * first ':' of the URL decides which: a match for checkPhone, such as "tel:" followed by 11
     * digits starting with 1, gets URLSpanNoUnderline; anything else gets URLSpanNoOnclick.
     */
    private void stripUnderlines(TextView textView) {
        if (textView == null) return;
        Spannable s = null;
        if (textView.getText() instanceof Spannable) {
            s = (Spannable) textView.getText();
        } else {
            return;
        }
        int len = s.length();
        URLSpan[] spans = s.getSpans(0, len, URLSpan.class);
        for (URLSpan span : spans) {
            String url = span.getURL();
            String[] split = url.split(":");
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            if (!checkPhone(split[1])) {
                span = new URLSpanNoOnclick(this, span.getURL());
                s.setSpan(span, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span = new URLSpanNoUnderline(span.getURL(), this);
                s.setSpan(span, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * Deletes the post. On success it shows a toast and closes the screen, and on error it shows
     * the message.
     */
    private void deleteDemand() {
        setIsLoadingAnim(true);
        String deleteDemandUrl = WebService.deleteDemand(postId);
        mPresenter = new CommonPresenterImpl<String>(deleteDemandCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(deleteDemandUrl);
    }

    public CommonView deleteDemandCallView = new CommonView<String>() {
        @Override
        public void getDataList(String response) {
            StringUtil.showToast("删除供求成功");
            finish();
        }

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("删除供求:" + exception.toString());
        }
    };


    /**
     * With isReply true on a BUY post the reply name is cleared and the image button shown.
     * Otherwise the keyboard icon is shown. In every case any picked comment image is discarded,
     * both locally and in the shared Bimp list.
     */
    public void onInputCommentInit(boolean isReply) {
        if (isReply && supplyDemandType == SupplyDemandType.BUY) {
            mReplyname = "";
            iv_keyBoard.setVisibility(View.GONE);
            sendImage.setVisibility(View.VISIBLE);
        }else{
            iv_keyBoard.setVisibility(View.VISIBLE);
            sendImage.setVisibility(View.GONE);
        }

            imageCommentPath = "";
        Bimp.tempSelectBitmap.clear();
            layoutComentImg.setVisibility(View.GONE);

    }

    /**
     * Sets one row's like icon and count. The count shows only when there is at least one like.
     * The icon is selected when the current user's id is among the likers. The final tap listener
     * sends a like only when the row is not already liked by this user.
     */
    public void setZanView(final Context context,DemandDetailReplyEntity replyBean,ImageView ivZan,TextView tvZan){

        ivZan.setVisibility(View.VISIBLE);

        boolean isZan = false;

        List<SupplyDemandEntity.PostZanBean> items = replyBean.getComment_likes();

        if (items == null || items.size() == 0) {
            ivZan.setImageResource(R.drawable.ic_comment_zanno);
            tvZan.setVisibility(View.INVISIBLE);
        } else {
            tvZan.setVisibility(View.VISIBLE);
            if (userInfo == null) {
                ivZan.setImageResource(R.drawable.ic_comment_zanno);
                ivZan.setOnClickListener((view) -> {
                    StringUtil.showToast(context.getString(R.string.login_first));
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    context.startActivity(intent);
                });
            } else {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    SupplyDemandEntity.PostZanBean postCommentsBean = items.get(i);
                    if (postCommentsBean.getUser_id().equals(userInfo.getUserId())) {
                        isZan = true;
                    }
                }
                if (isZan) {
                    ivZan.setImageResource(R.drawable.details_btn_zan_sel);
                } else {
                    ivZan.setImageResource(R.drawable.ic_comment_zanno);
                }
            }
            tvZan.setText("" + items.size());
        }
        boolean finalIsZan = isZan;
        ivZan.setOnClickListener((view) -> {
            if (!finalIsZan) {

                onPostZan(replyBean);
            }

        });
    }


    /**
     * Likes one comment. It needs a login, or the check itself prompts for one. On success it adds
     * a local like entry instead of reloading, re-sorts dataList by like count and refreshes the
     * adapter, so the liked row can move up.
     */
    public void onPostZan(DemandDetailReplyEntity replyBean) {
        if (!UserState.isLogin(this, true)) {
            return;
        }
        setIsLoadingAnim(true);
        String commentId = replyBean.getPost_id();

        RxRequest.commentzan(demandAllLayout, commentId, new RxCB<String>() {
            @Override
            public void onFailed(String errMsg) {
                setIsLoadingAnim(false);
                super.onFailed(errMsg);
            }

            @Override
            public void onSucceed(String data) {
                setIsLoadingAnim(false);
                StringUtil.showToast("点赞成功");
                //获取赞的集合，如果为空则new,如果不为空则增加赞即可
                SupplyDemandEntity.PostZanBean postZanBean = new SupplyDemandEntity.PostZanBean();
                postZanBean.setUser_id(UserInfoUtil.getUserId());
                postZanBean.setUser_nickname(UserInfoUtil.getNickName());
                if (XXListUtil.isEmpty(replyBean.getComment_likes())){
                    ArrayList<SupplyDemandEntity.PostZanBean> postZanBeans = new ArrayList<>();
                    postZanBeans.add(postZanBean);
                    replyBean.setComment_likes(postZanBeans);
                }else{
                    replyBean.getComment_likes().add(postZanBean);
                }
                Collections.sort(dataList, postCommentsBeanComparator);
                commitAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The reply is a quoted token whose first and last characters are dropped. For example,
     * "\"abc\"" becomes abc, which is then used to complete the mission.
     */
    public CommonView replyMissionCallView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            String token = data.substring(1, data.length() - 1);
            doneMissionAddPost(mGridView, token);
        }

        @Override
        public void showError(Object exception) {

        }
    };

    /**
     * Sets isSelectorPhoto so the next onResume reads the album result, and limits the album to
     * one image.
     */
    public void toPickerPhoto() {
        isSelectorPhoto = true;
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("mCount", 1);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Reads only the first picked image and only after this screen started the picker. The
        // thumbnail is a square crop with 5 dp rounded corners, and the keyboard is reopened 500
        // ms later.
        if (Bimp.tempSelectBitmap.size() > 0 && isSelectorPhoto) {
            ImageItem item = Bimp.tempSelectBitmap.get(0);
            imageCommentPath = item.getImagePath();
            RoundedUtil.into(getResources(), iv_commentimg, SupplyDemandItemHandler.cropBitmapToSquare(item.getBitmap()),
                    XXPixelUtil.dp2px(this, 5));
            layoutComentImg.setVisibility(View.VISIBLE);
            isSelectorPhoto = false;

            Timer k = new Timer();
            k.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_commit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_commit, 0);
                }
            }, 500);

        }

        super.onResume();

    }

    /**
     * Handles the mission-done reply. "false" shows the plain success toast, and any other body is
     * read for bonusCoin and shown in the points popup.
     */
    public CommonView shareCallView = new CommonView<String>() {
        @Override
        public void showError(Object exception) {

        }

        @Override
        public void getDataList(String result) {
            JSONObject jsonObject;

            try {
                if (!"false".equals(result)) {
                    jsonObject = new JSONObject(result);
                    String bonusCoin = jsonObject.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(NewDemandInfoDetailActivity.this, mGridView, bonusCoin, "分享成功已赚取积分");
                } else {
                    StringUtil.showToast("分享成功");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Completes a mission in two ways: through mPresenter with shareCallView, and again with the
     * same URL through the AjaxCallBack below. The background step parses the raw text into a
     * BaseResponse. onSuccess shows the points popup when the decrypted body is non-empty and not
     * "false".
     */
    private void doneMissionAddPost(final View view, String token) {
        String doneUrl = WebService.doneMission(token);
        mPresenter = new CommonPresenterImpl<>(shareCallView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(doneUrl);

        fh.get(doneUrl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(Object response, Object... objs) {
                super.onSuccess(response, objs);
                String decrypt;
                BaseResponse<String> newResponse = (BaseResponse<String>) response;
                if (!newResponse.isError()) {
                    KLog.e("doneMission");
                    decrypt = WebService.getRealData(mSendUrl, newResponse);
                    KLog.e(decrypt);
                    if ("false".equals(decrypt) || !StringUtil.isNotNull(decrypt)) {

                    } else {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(decrypt);
                            String bonusCoin = jsonObject.getString("bonusCoin");
                            Tools.showGetMaobiPopWindow(NewDemandInfoDetailActivity.this, view, bonusCoin, "发布成功已赚取积分");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }

            @Override
            public Object onSuccessInBackground(String t, Object... objs) {

                return (BaseResponse<String>) GsonUtils.getMutileBean(t, new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception t, Object... objs) {
                super.onFailure(t, objs);
            }
        });


    }

    private void getReplyPostMissionId() { //检查任务是否可以做
        final String missionUrl = WebService.getReplyPostMissionId();
        mPresenter = new CommonPresenterImpl<>(replyMissionCallView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(missionUrl);
        fh.get(missionUrl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(Object response, Object... objs) {
                super.onSuccess(response, objs);
                BaseResponse<String> newResponse = (BaseResponse<String>) response;
                if (!newResponse.isError()) {
                    KLog.e("getLoginMissionId");
                    String decrypt = WebService.getRealData(missionUrl, newResponse);
                    String token = decrypt.substring(1, decrypt.length() - 1);
                    doneMissionAddPost(mGridView, token);
                }


            }

            @Override
            public Object onSuccessInBackground(String t, Object... objs) {

                return (BaseResponse<String>) GsonUtils.getMutileBean(t, new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception t, Object... objs) {
                super.onFailure(t, objs);
            }
        });


    }

    /**
     * Sends a like for the post and stores its URL in commentListUrl. Without a network it returns
     * after clearing the loading indicator.
     */
    private void isLikePost() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        commentListUrl = WebService.likePost(postId);

        mPresenter = new CommonPresenterImpl<>(likePostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(commentListUrl);
    }

    /**
     * On success it sets isZan and reloads the whole post through initPost, so the liker names
     * refresh from the server.
     */
    public CommonView likePostCallView = new CommonView<String>() {

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("点赞失败：" + exception.toString());
        }

        @Override
        public void getDataList(String decrypt) {
            CollectToast.makeText(NewDemandInfoDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
            isZan = true;
            initPost();
        }
    };

    private void isUnLikePost() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        commentListUrl = WebService.unlikePost(postId);
        mPresenter = new CommonPresenterImpl<>(unlikePostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(commentListUrl);
    }

    /**
     * On success it clears isZan and reloads the post, so the current user's name drops out of the
     * liker names.
     */
    public CommonView unlikePostCallView = new CommonView<String>() {

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("取消点赞失败：" + exception.toString());
        }

        @Override
        public void getDataList(String decrypt) {
            isZan = false;
            initPost();
            StringUtil.showToast("取消成功");
        }
    };

    private void markPost() {
        String url = WebService.markPost(postId);

        mPresenter = new CommonPresenterImpl<>(markPostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * On success it posts a CollectEventMsg with the list position, the new state and the post id
     * to EventBus subscribers. The unmark callback below posts the same message with false.
     */
    public CommonView markPostCallView = new CommonView<String>() {
        @Override
        public void getDataList(String decrypt) {
            CollectToast.makeText(NewDemandInfoDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            isMarks = true;
            EventBus.getDefault().post(new CollectEventMsg(position, isMarks, postId));
        }

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("收藏：" + exception.toString());
        }
    };

    private void unmarkPost() {
        String url = WebService.unmarkPost(postId);
        mPresenter = new CommonPresenterImpl<>(unmarkPostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView unmarkPostCallView = new CommonView<String>() {

        @Override
        public void getDataList(String decrypt) {
            isMarks = false;
            CollectToast.makeText(NewDemandInfoDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CollectEventMsg(position, isMarks, postId));
        }

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("取消收藏：" + exception.toString());
        }
    };

    /**
     * The market-activity bookmark callbacks only flip isMarks and show a toast; they post no
     * event.
     */
    private void markActionPost() {
        String url = WebService.markStoneMarketPost(postId);

        mPresenter = new CommonPresenterImpl<>(markActionPostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView markActionPostCallView = new CommonView<String>() {
        @Override
        public void getDataList(String decrypt) {
            CollectToast.makeText(NewDemandInfoDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            isMarks = true;
        }

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("收藏：" + exception.toString());
        }
    };

    private void unMarkActionPost() {
        String url = WebService.unmarkStoneMarketPost(postId);
        mPresenter = new CommonPresenterImpl<>(unmarkActionPostCallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView unmarkActionPostCallView = new CommonView<String>() {

        @Override
        public void getDataList(String decrypt) {
            isMarks = false;
            CollectToast.makeText(NewDemandInfoDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showError(Object exception) {
            StringUtil.showToast("取消收藏：" + exception.toString());
        }
    };


    /**
     * Puts the text on the clipboard as a plain-text clip with no label.
     */
    private void copyText(String copiedTxt) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, copiedTxt);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Builds the focusable copy popup used by the content long press. A background drawable is set
     * because PopupWindow needs one on older Android versions before outside touches dismiss it.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_copy, null);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置触摸点击之外的地方自动消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        TextView tvCopy = (TextView) contentView.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyText(mCopiedTxt);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Dismissing the popup, by copy or by an outside touch, turns the content background from
        // the long-press tint back to white.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mContentTxt.setBackgroundColor(getResources().getColor(R.color.white));

            }
        });
    }

    /**
     * Opens a chat with the poster. It needs a login and a loaded post, and refuses a chat with
     * oneself. The poster is set as the only entry in DemoHelper's contact list and saved through
     * dao before ChatActivity opens with the user name as "userId".
     */
    public void IntentChat() {
        if (needsLogin()) return;
        if (demandDetailEntity == null) return;
        if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(demandDetailEntity.getUser_name())) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        if (StringUtil.isNotNull(demandDetailEntity.getUser_name())) {
            EaseUser user = new RobotUser(demandDetailEntity.getUser_name());
            user.setAvatar(demandDetailEntity.getUser_image());
            user.setNick(demandDetailEntity.getUser_nickname());
            Map<String, EaseUser> contacts = new HashMap<>();
            contacts.put(demandDetailEntity.getUser_name(), user);
            DemoHelper.getInstance().setContactList(contacts);
            dao.saveContact(user);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", demandDetailEntity.getUser_name());
            navigatorTo(ChatActivity.class, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in initUI.
        EventBus.getDefault().unregister(this);

        // The Bimp selection list is static and shared, so it is cleared here to keep a picked
        // image from leaking into the next screen.
        Bimp.tempSelectBitmap.clear();
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    private boolean scrollState = false;
    private int testType = 0;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_demand_info_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open input bar, and the event is still passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (liSend.getVisibility() == View.VISIBLE) {
                hide();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers the call action only when the post has a phone number, otherwise it shows a toast.
     * The theme is set before the sheet is created so the sheet picks up its style.
     */
    public void showActionSheet() {
        if (demandDetailEntity != null) {
            if (StringUtil.isNotNull(demandDetailEntity.getUser_phone())) {
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet sheet = new ActionSheet(this);
                sheet.setCancelButtonTitle(getResources().getString(R.string.cancel));
                sheet.addItems(getResources().getString(R.string.call_contact));
                sheet.setItemClickListener(this);
                sheet.setCancelableOnTouchMenuOutside(true);
                sheet.showMenu();
            } else {
                ToastUtils.showShort("电话号码为空");
            }
        }
    }

    /**
     * Only item 0 (call) exists. isrecord is cleared so the CALL_PHONE event also writes the
     * supply record. When the phone is missing, the user name is dialled instead.
     */
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            isrecord = false;
            String phone = demandDetailEntity.getUser_phone();
            if (StringUtil.isNull(phone))
                phone = demandDetailEntity.getUser_name();
            IntentUtil.toCallPhone(NewDemandInfoDetailActivity.this, phone, true);
        }
    }


    /**
     * Accepts exactly 11 digits starting with 1. A leading "+" or a country prefix fails, so such
     * links get URLSpanNoOnclick in stripUnderlines.
     */
    public boolean checkPhone(String phone) {
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
