/*
 * Shows one supply-or-demand post with its author card and a reply list, and lets a logged-in user
 * reply, chat with the author or a replier, mark or unmark the post, delete it or share it. initUI
 * wires the views and then starts two requests, one for the post detail and one for its replies.
 * Each request builds a new CommonPresenterImpl in the shared mPresenter field and reports back to
 * one of the CommonView callbacks at the bottom. detailCallback fills demandDetailEntity and
 * renders it through initValue, and replyListCallback appends to dataList, which the adapter
 * shows. Most handlers read demandDetailEntity, postId, isMarks and isTalWith, so they act on
 * whatever the latest callbacks have stored.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.main.adapter.DemandPiaReplyAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.attop.TopAt_BuyView_Act;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;
import com.velvito.stonetmall.main.entity.DemandDetailReplyEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Holds the views of the detail header, the reply state and the popup menu, which all live for the
 * whole screen.
 */
public class DemandInfoDetailActivity extends AbsSubActivity {
    private PopupWindow popupMoreView;
    /**
     * Starts as the "postId" intent extra and is replaced in initValue by the id the server
     * returns; every request (detail, replies, mark, delete, reply) is built from it.
     */
    private String postId;
    private ImageView img1, img2, img3;
    private TextView img;
    private TextView txtName, txt1, txt2, txt3, txtContent, txtITitle, txtPTitle;// 回复列表标题 标签
    private CircleImageView mUserImage;//用户头像
    private TextView mUserName, mAddress;//用户姓名、地址
    private ImageView imgTel, imgWX, imgIds;//用户认证信息小图标
    private ImageButton imgBtn;
    private TextView txtMark;//收藏文字
    private LinearLayout layout1;//删除菜单项
    private EditText editReply;
    private XListView listView;
    private UserInfo mUserInfo;
    private SimpleDateFormat sdf;
    private BitmapDisplayConfig config;
    private String urlInfo, commentListUrl;
    /**
     * Stays null until detailCallback parses a post, so handlers that need the author or images
     * check it or run only after the detail has loaded.
     */
    private DemandDetailEntity demandDetailEntity = null;
    private InputMethodManager mImm;
    private DemandPiaReplyAdapter adapter;
    /**
     * Is the same list object the adapter was built with, so replies must be added to or cleared
     * from it in place and then announced with notifyDataSetChanged.
     */
    private List<DemandDetailReplyEntity> dataList;
    private View viewTop;
    /**
     * isMarks mirrors the server's mark state and picks mark or unmark in the menu; isTalWith is
     * true while the reply box targets one replier instead of everyone.
     */
    private boolean isMarks = false, isTalWith = false;
    //用户信息
    private UserDao dao;
    /**
     * Keeps the last replier picked, and is prefixed to the reply text in saveInfo while isTalWith
     * is true; the initial value is used when a picked reply has neither user name nor nickname.
     */
    private String mReplyname = "陌生人";
    /**
     * Set on every long press and read in the dialog's button handler, so the button never runs
     * before the long press has assigned it.
     */
    private ClipboardManager clipboard;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.pia_demand_detail;
    }

    @Override
    public void initUI() {
        // An optional "title" extra sets the screen title now; initValue may overwrite it once the
        // post type is known.
        if (getIntent().getStringExtra("title") != null)
            setTitleText(getIntent().getStringExtra("title"));
        postId = getIntent().getStringExtra("postId");
        // The post body is inflated on its own and added as a list header, so its views are looked
        // up through viewTop rather than the activity layout.
        viewTop = View.inflate(this, R.layout.pia_demand_detail_top, null);
        View demandInfo = viewTop.findViewById(R.id.demand_info);
        ((LinearLayout) demandInfo.findViewById(R.id.gqinfo_layout)).setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 得到剪贴板管理器
                clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                final AlertDialog dialog = new AlertDialog(DemandInfoDetailActivity.this);
                dialog.setMessage("已复制内容");
                dialog.setButton2("确定", new AlertDialog.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // The text is copied only when the dialog's button is pressed, so
                        // dismissing the dialog another way copies nothing.
                        ClipData clip = ClipData.newPlainText("simple text", txtContent.getText().toString());
                        clipboard.setPrimaryClip(clip);
                    }
                });
                dialog.show();

                // Returning false leaves the long press unconsumed, so a normal click can still
                // follow it.
                return false;
            }
        });
        listView = (XListView) findViewById(R.id.pia_demand_listview);
        listView.addHeaderView(viewTop);
        sdf = new SimpleDateFormat("yyyyMMdd");
        dataList = new ArrayList<DemandDetailReplyEntity>();
        adapter = new DemandPiaReplyAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        //保存用户信息
        dao = new UserDao(this);
        config = new BitmapDisplayConfig();

        // An empty Animation plus animation type 0 are handed to the image loader's display
        // config; the same config is used to decode the share thumbnail in wechatShare.
        config.setAnimation(new Animation() {
        });
        config.setAnimationType(0);
        // The decode size is half the screen width, used for both sides; for example a
        // 1080-pixel-wide screen gives 540 by 540.
        int bitSize = (int) Math.floor(getResources().getDisplayMetrics().widthPixels / 2);
        config.setBitmapHeight(bitSize);
        config.setBitmapWidth(bitSize);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh stops the indicator at once and reloads both the detail and the
                // reply list.
                listView.stopRefresh();
                txtITitle.setText("回复（" + 0 + "）");
                // The reply list must be emptied here because replyListCallback appends rather
                // than replaces; without the clear every refresh would duplicate all replies.
                dataList.clear();
                //加载详情
                initContent();
                //加载回复
                initDataInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Every user action on this screen starts with this needsLogin() guard and does
                // nothing when it returns true.
                if (needsLogin()) return;
                try {
                    // The row position is shifted by 2 so that the first reply row maps to index 0
                    // of dataList; a tap on a header row gives a negative or out-of-range index,
                    // which the catch below swallows.
                    final DemandDetailReplyEntity reply = dataList.get(position - 2);
                    // These listeners are attached to the avatar and content views of the row only
                    // when the row itself is clicked, so they take effect on later taps on that
                    // row.
                    itemView.findViewById(R.id.common_demand_pia_content_account).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (reply != null && !TextUtils.isEmpty(reply.getUser_name())) {
                                Intent intent = new Intent(DemandInfoDetailActivity.this, PiaUserInfoActivity.class);
                                intent.putExtra("userName", reply.getUser_name());
                                navigatorTo(PiaUserInfoActivity.class, intent);
                            }
                        }
                    });
                    itemView.findViewById(R.id.common_demand_pia_content_layout).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Chatting with yourself is refused by comparing the stored account's
                            // user name with the reply's author.
                            if ((MyApp.getInstance().getSetting().readAccount().getUserName()).equals(reply.getUser_name())) {
                                AlertDialog dialog = new AlertDialog(DemandInfoDetailActivity.this);
                                dialog.setMessage("不能跟自己聊天");
                                dialog.show();
                                return;
                            }
                            editReply.setText("");
                            // The nickname, when present, overwrites the user name, so the hint
                            // and the reply prefix prefer the nickname.
                            if (!TextUtils.isEmpty(reply.getUser_name())) {
                                mReplyname = reply.getUser_name();
                            }

                            if (!TextUtils.isEmpty(reply.getUser_nickname())) {
                                mReplyname = reply.getUser_nickname();
                            }
                            editReply.setHint("回复" + mReplyname + ":");
                            editReply.requestFocus();
                            mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Opens the keyboard for the focused reply box; mImm is kept in a
                            // field so replyCallback can hide the keyboard after sending.
                            mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // From here on, saveInfo prefixes the reply with the chosen name until
                            // the reply box itself is tapped again.
                            isTalWith = true;
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
        // The right navigation button opens the popup menu built by popMoreWindow below the
        // button.
        initRightNavButton1(R.drawable.public_icn_more, new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupMoreView.showAsDropDown(getRightNavBtn1());
            }
        }, true);

        // The account is read once here; initValue uses it to decide whether the delete item of
        // the popup menu is shown.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        // initLayout must run before the loads, because the callbacks write into the views it
        // finds; initValue also relies on layout1, which popMoreWindow assigns.
        initLayout();
        initContent();
        initDataInfo();
        //初始化右上角的操作菜单
        popMoreWindow();


    }

    private void initLayout() {
        img = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_img);
        txtName = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_name);
        txt1 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt1);
        txt2 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt2);
        txt3 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt3);
        txtContent = (TextView) viewTop.findViewById(R.id.common_demand_pia_content);
        img1 = (ImageView) viewTop.findViewById(R.id.common_demand_pia_img1);
        img2 = (ImageView) viewTop.findViewById(R.id.common_demand_pia_img2);
        img3 = (ImageView) viewTop.findViewById(R.id.common_demand_pia_img3);
        LinearLayout layout = (LinearLayout) viewTop.findViewById(R.id.pia_demand_detail_person_title_layout);
        txtPTitle = (TextView) viewTop.findViewById(R.id.pia_demand_detail_person_title);
        // The header label follows the "title" extra until the detail arrives; initValue then
        // relabels it from the post type.
        if (getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").equals("求购信息")) {
            txtPTitle.setText("求购者信息");
        } else {
            txtPTitle.setText("供货者信息");
        }

        //用户信息
        mUserImage = (CircleImageView) viewTop.findViewById(R.id.common_demand_pia_content_account);
        mUserName = (TextView) viewTop.findViewById(R.id.common_demand_pia_content_name);
        imgTel = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_tel);
        imgWX = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_wx);
        imgIds = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_ids);
        viewTop.findViewById(R.id.common_demand_pia_content_addressimg).setVisibility(View.VISIBLE);
        imgBtn = (ImageButton) viewTop.findViewById(R.id.common_demand_pia_content_imgbtn);
        mAddress = (TextView) viewTop.findViewById(R.id.common_demand_pia_content_address);
        // 列表
        viewTop.findViewById(R.id.pia_demand_detail_listview_title_layout).setVisibility(View.VISIBLE);
        txtITitle = (TextView) viewTop.findViewById(R.id.pia_demand_detail_listview_title);
        txtITitle.setText("回复（0）");
        editReply = (EditText) findViewById(R.id.pia_demand_replay_edilt);
        final Button button = (Button) findViewById(R.id.pia_demand_replay_btn);


        // Tapping the reply box switches back to replying to everyone and clears the target set by
        // a reply-row tap.
        editReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editReply.setHint("回复所有人:");
                isTalWith = false;
            }
        });
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                // Opens the author's profile only when the detail has loaded with a non-empty
                // author name, which detailCallback guarantees is at least an empty string.
                if (demandDetailEntity == null || TextUtils.isEmpty(demandDetailEntity.getUser_name()))
                    return;
                Intent intent = new Intent(DemandInfoDetailActivity.this, PiaUserInfoActivity.class);
                intent.putExtra("userName", demandDetailEntity.getUser_name());
                navigatorTo(PiaUserInfoActivity.class, intent);
            }
        });
        imgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                if (demandDetailEntity == null)
                    return;
                // Refuses to open a chat with the post's own author when that author is the
                // logged-in user.
                if ((MyApp.getInstance().getSetting().readAccount().getUserName()).equals(demandDetailEntity.getUser_name())) {
                    AlertDialog dialog = new AlertDialog(DemandInfoDetailActivity.this);
                    dialog.setMessage("不能跟自己聊天");
                    dialog.show();
                    return;
                }
                // The author is registered as a chat contact (avatar and nickname) in both the
                // in-memory contact list and the local user table before the chat screen opens
                // with the author's user name as its id.
                if (StringUtil.isNotNull(demandDetailEntity.getUser_name())) {
                    EaseUser user = new RobotUser(demandDetailEntity.getUser_name());
                    user.setAvatar(demandDetailEntity.getUser_image());
                    user.setNick(demandDetailEntity.getUser_nickname());
                    Map<String, EaseUser> users = new HashMap<>();
                    users.put(demandDetailEntity.getUser_name(), user);
                    DemoHelper.getInstance().setContactList(users);
                    dao.saveContact(user);

                    Intent intent = new Intent(DemandInfoDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userId", demandDetailEntity.getUser_name());
                    navigatorTo(ChatActivity.class, intent);
                }
            }
        });

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                // The trimmed reply must have at least 2 characters; for example "  a " trims to
                // "a" and is rejected with a toast.
                if (editReply.getText().toString().trim().length() < 2) {
                    StringUtil.showToast("最少回复2个字符");
                    return;
                }

                saveInfo();
            }
        });
        img1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The viewer list is the cover image followed by every extra image, so the start
                // index 0, 1 or 2 of the three thumbnails lines up with the same list positions.
                List<Images> images = new ArrayList<Images>();
                Images img = new Images();
                img.setImgURL(demandDetailEntity.getPost_image() + "");
                images.add(img);
                if (demandDetailEntity.getPost_images().length != 0) {
                    for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
                        Images imgs = new Images();
                        imgs.setImgURL(demandDetailEntity.getPost_images()[i] + "");
                        images.add(imgs);
                    }
                }
                ImagesDialog dialog = ImagesDialog.newInstance(DemandInfoDetailActivity.this, images, 0, true);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        img2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                List<Images> images = new ArrayList<Images>();
                Images img = new Images();
                img.setImgURL(demandDetailEntity.getPost_image() + "");
                images.add(img);
                if (demandDetailEntity.getPost_images().length != 0) {
                    for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
                        Images imgs = new Images();
                        imgs.setImgURL(demandDetailEntity.getPost_images()[i] + "");
                        images.add(imgs);
                    }
                }
                ImagesDialog dialog = ImagesDialog.newInstance(DemandInfoDetailActivity.this, images, 1, true);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        img3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                List<Images> images = new ArrayList<Images>();
                Images img = new Images();
                img.setImgURL(demandDetailEntity.getPost_image() + "");
                images.add(img);
                if (demandDetailEntity.getPost_images().length != 0) {
                    for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
                        Images imgs = new Images();
                        imgs.setImgURL(demandDetailEntity.getPost_images()[i] + "");
                        images.add(imgs);
                    }
                }
                ImagesDialog dialog = ImagesDialog.newInstance(DemandInfoDetailActivity.this, images, 2, true);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Sends the delete request for the current postId; deleteCallback closes the screen on
     * success.
     */
    private void deleteDemand() {
        setIsLoadingAnim(true);
        String urlInfo = WebService.deleteDemand(postId);
        // The presenter is built with a plain String result type, unlike the detail and reply
        // loads, which expect a BaseResponse.
        mPresenter = new CommonPresenterImpl<>(deleteCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(urlInfo);
    }

    /**
     * Loads the post detail unless the device is offline, in which case it shows a toast and stops
     * the loading animation without a request.
     */
    private void initContent() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        // 获取详情
        urlInfo = WebService.getSupplyDemandInfo(postId);
        mPresenter = new CommonPresenterImpl<>(detailCallback, new BaseResponse<String>());
        mPresenter.getUrlResultData(urlInfo);
    }

    /**
     * Loads the reply list for postId; the results are appended to dataList, so callers clear it
     * first when they want a fresh list.
     */
    private void initDataInfo() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        commentListUrl = WebService.getCommentList(postId);
        mPresenter = new CommonPresenterImpl<>(replyListCallback, new BaseResponse<String>());
        mPresenter.getUrlResultData(commentListUrl);
    }

    @SuppressWarnings("deprecation")
    private void initValue() {
        if (demandDetailEntity == null) return;
        TextView topAt = (TextView) findViewById(R.id.search_info_listview_gqinfo_topAt);
        // A post_top value of "1" marks the post as already pinned and shows the orange label.
        if ("1".equals(demandDetailEntity.getPost_top())) {
            topAt.setVisibility(View.VISIBLE);
            topAt.setText("已置顶");
            topAt.setBackgroundResource(R.drawable.topat_bntbg_isset_shape);
            topAt.setTextColor(Color.parseColor("#f78c48"));
        } else {
            UserInfo userinfo = MyApp.getInstance().getSetting().readAccount();
            if (userinfo != null) {
                String userName = userinfo.getUserName();
                if (!TextUtils.isEmpty(userName)
                        && userName.equals(demandDetailEntity.getUser_name())) {
                    topAt.setVisibility(View.VISIBLE);
                    topAt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DemandInfoDetailActivity.this, TopAt_BuyView_Act.class);
                            // 传递帖子Id、页签标识和标题
                            String tabFlag = null;
                            // The pin screen gets tab flag "2" when the title extra is the demand
                            // title and "3" otherwise, together with the post id and title.
                            if (getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").equals("求购信息")) {
                                tabFlag = "2";
                            } else {
                                tabFlag = "3";
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("postId", demandDetailEntity.getPost_id());
                            bundle.putString("tabFlag", tabFlag);
                            bundle.putString("editTitle", demandDetailEntity.getPost_title());
                            intent.putExtra("goTopBuyView", bundle);
                            navigatorTo(TopAt_BuyView_Act.class, intent);
                        }
                    });
                }
            }
            topAt.setVisibility(View.GONE);
        }
        if (mUserInfo != null) {
            // The delete item in the popup menu is visible only when the logged-in user is the
            // post's author; with no stored account it stays hidden.
            if (mUserInfo.getUserName().equals(StringUtil.nullToSpace(demandDetailEntity.getUser_name()))) {
                layout1.setVisibility(View.VISIBLE);
            } else {
                layout1.setVisibility(View.GONE);
            }
        } else {
            layout1.setVisibility(View.GONE);
        }

        // The server's post id replaces the intent's one, so mark, delete, reply and share all use
        // the id returned with the detail.
        postId = demandDetailEntity.getPost_id();
        // Post type "2" renders as a demand and "1" as a supply; any other value leaves the title
        // and labels set in initUI and initLayout.
        if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("2")) {
            img.setBackgroundResource(R.drawable.public_icn_shoping);
            img.setText("求购");
            setTitleText("求购信息");
            txtPTitle.setText("求购者信息");
        } else if (StringUtil.nullToZero(demandDetailEntity.getPost_type()).equals("1")) {
            img.setBackgroundResource(R.drawable.public_icn_supply);
            img.setText("供应");
            setTitleText("供货信息");
            txtPTitle.setText("供货者信息");

        }
        txtName.setText(demandDetailEntity.getPost_title());
        txt1.setText(demandDetailEntity.getPost_location());
        txt2.setText(Config.formartData(demandDetailEntity.getPost_modified()));
        txt3.setText(StringUtil.nullToZero(demandDetailEntity.getPost_clicks()) + " 浏览");
        txtContent.setText(demandDetailEntity.getPost_content());
        // Extra images are shown only when a cover image exists.
        if (StringUtil.isNotNull(demandDetailEntity.getPost_image())) {
            img1.setVisibility(View.VISIBLE);
            fb.display(img1, Setting.getRealUrl(demandDetailEntity.getPost_image() + ""));
            if (demandDetailEntity.getPost_images() != null) {
                for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
                    fb.display(img2, Setting.getRealUrl(demandDetailEntity.getPost_images()[0] + ""));
                    img2.setVisibility(View.VISIBLE);
                    if (i > 0) {
                        img3.setVisibility(View.VISIBLE);
                        fb.display(img3, Setting.getRealUrl(demandDetailEntity.getPost_images()[i] + ""));
                    }
                }
            }
        }

        // The avatar, the name (nickname first, else user name) and the location fill the author
        // card.
        Setting.loadImage(this, demandDetailEntity.getUser_image() + "", mUserImage);
        if (StringUtil.isNotNull(demandDetailEntity.getUser_nickname())) {
            mUserName.setText(demandDetailEntity.getUser_nickname());
        } else {
            mUserName.setText(demandDetailEntity.getUser_name());
        }
        mAddress.setText(demandDetailEntity.getPost_location());
        // Each verification flag that is not "0" shows the selected icon, and "0" shows the
        // unselected one.
        if (!StringUtil.nullToZero(demandDetailEntity.getUser_card_ok()).equals("0")) {
            imgTel.setBackgroundResource(R.drawable.public_icn_id_selection);
        } else {
            imgTel.setBackgroundResource(R.drawable.public_icn_id_unselection);
        }
        if (!StringUtil.nullToZero(demandDetailEntity.getUser_weixin_openid()).equals("0")) {
            imgWX.setBackgroundResource(R.drawable.public_icn_wechat_selection_check);
        } else {
            imgWX.setBackgroundResource(R.drawable.public_icn_wechat_gray);
        }
        if (!StringUtil.nullToZero(demandDetailEntity.getUser_phone()).equals("0")) {
            imgIds.setBackgroundResource(R.drawable.public_icn_phone_selection);
        } else {
            imgIds.setBackgroundResource(R.drawable.public_icn_phone_unselection);
        }
        // A post_mark of "0" means not marked; any other value sets isMarks and checks the mark
        // button so the menu offers unmarking.
        if (StringUtil.nullToZero(demandDetailEntity.getPost_mark()).equals("0")) {
            isMarks = false;
        } else {
            isMarks = true;
        }
        getRightNavBtn4().setChecked(isMarks);
    }

    /**
     * Marks the post; markCallback sets isMarks on success and unchecks the mark button on
     * failure.
     */
    private void markPost() {
        String urlInfo = WebService.markPost(postId);
        mPresenter = new CommonPresenterImpl<>(markCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(urlInfo);
    }

    /**
     * Unmarks the post; unmarkCallback clears isMarks on success and re-checks the mark button on
     * failure.
     */
    private void unmarkPost() {
        String urlInfo = WebService.unmarkPost(postId);
        mPresenter = new CommonPresenterImpl<>(unmarkCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(urlInfo);
    }

    /**
     * Builds the popup menu with delete, share and mark items and one shared click handler; it
     * also assigns layout1, which initValue shows or hides.
     */
    private void popMoreWindow() {
        popupMoreView = new PopupWindow(View.inflate(this, R.layout.popwin_dialog, null), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popupMoreView.setBackgroundDrawable(new BitmapDrawable());
        popupMoreView.setOutsideTouchable(true);
        LinearLayout layout2 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout2);
        LinearLayout layout3 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout3);
        layout1 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout1);
        ImageView img1 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img1);
        ImageView img2 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img2);
        ImageView img3 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img3);
        ImageView img4 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img4);
        TextView txt1 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt1);
        TextView txt2 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt2);
        txtMark = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt3);
        TextView txt4 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt4);
        img1.setImageResource(R.drawable.mm_title_remove);
        img2.setImageResource(R.drawable.icon_share);
        img3.setImageResource(R.drawable.icon_favor_normal);
        txt2.setText("分享");
        txtMark.setText("收藏");
        txt1.setText("删除");

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before any action, including the ones stopped by needsLogin.
                popupMoreView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout1:
                        if (needsLogin()) return;
                        deleteDemand();
                        break;
                    case R.id.pop_layout2:
                        share();
                        break;
                    case R.id.pop_layout3:
                        // A logged-out user is sent to login and the mark button is reset to
                        // unchecked so it does not show a mark that was never made.
                        if (needsLogin()) {
                            getRightNavBtn4().setChecked(false);
                            return;
                        }
                        // The current isMarks decides the request, and only the callback's success
                        // flips isMarks.
                        if (isMarks) {
                            unmarkPost();

                        } else {
                            markPost();
                        }
                        break;
                }
            }
        };
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        layout1.setOnClickListener(onClickListener);
    }

    /**
     * Posts the reply as an addComment form with the post id and the reply text; offline, it shows
     * a toast and sends nothing.
     */
    private void saveInfo() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        String urlReply = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("action", "addComment");
        ajaxParams.put("postId", postId);
        // When isTalWith is set, the content is prefixed with mReplyname, which holds the last
        // reply target picked.
        ajaxParams.put("content", (isTalWith ? "回复" + mReplyname + ":" : "") + editReply.getText().toString().trim());
        ajaxParams.put("postImage", "");
        mPresenter = new CommonPresenterImpl<>(replyCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(urlReply, ajaxParams);
    }

    /**
     * On success the screen closes; on failure the error is shown and the screen stays.
     */
    public CommonView deleteCallback = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            StringUtil.showToast("删除供求成功");
            DemandInfoDetailActivity.this.finish();
        }

        @Override
        public void showError(Object jE) {
            StringUtil.showToast("删除供求:" + jE.toString());
        }
    };
    /**
     * Turns the detail response into demandDetailEntity and renders it, closes the screen when no
     * post comes back, and reports server errors.
     */
    public CommonView detailCallback = new CommonView<BaseResponse<String>>() {
        @Override
        public void showError(Object jE) {
            setIsLoadingAnim(false);
            StringUtil.showToast("求购信息：" + jE.toString());
        }

        @Override
        public void getDataList(BaseResponse<String> data) {

            setIsLoadingAnim(false);
            if (!data.isError()) {
                // The raw response is unwrapped with the same URL that was requested, which is why
                // urlInfo is kept in a field.
                String result = WebService.getRealData(urlInfo, data);
                demandDetailEntity = (DemandDetailEntity) GsonUtils.getMutileBean(result, new TypeToken<DemandDetailEntity>() {
                }.getType());

                if (demandDetailEntity != null) {
                    // A missing author name is replaced by an empty string, so later checks such
                    // as the profile and chat handlers see "" rather than null.
                    if (demandDetailEntity.getUser_name() == null) {
                        demandDetailEntity.setUser_name("");
                    }
                    initValue();
                } else {
                    StringUtil.showToast("暂无该帖数据");
                    DemandInfoDetailActivity.this.finish();
                }
            } else {
                // Only the text before the first colon of the message is compared; for example a
                // message of the form "<that text>:postId" matches, and the dialog closes the
                // screen when its button is pressed.
                if ("无效的参数".equals(data.getMsg().split(":")[0])) {
                    final AlertDialog dialog = new AlertDialog(DemandInfoDetailActivity.this);
                    dialog.setMessage("该帖子异常，或已被删除！");
                    dialog.setButton1("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DemandInfoDetailActivity.this.finish();
                        }
                    });
                    // The dialog is skipped if the activity is already finishing, so it is not
                    // shown on a closing screen.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
                // The toast with the message and error number is shown for every server error,
                // whether or not the dialog above was shown.
                StringUtil.showToast("求购信息：" + data.getMsg() + "(" + data.getErrno() + ")");
            }
        }
    };
    /**
     * Appends the parsed replies to dataList, refreshes the adapter and sets the reply count to
     * the list size.
     */
    public CommonView replyListCallback = new CommonView<BaseResponse<String>>() {
        @Override
        public void showError(Object jE) {
            setIsLoadingAnim(false);
            StringUtil.showToast("求购信息：" + jE.toString());
        }

        @Override
        public void getDataList(BaseResponse<String> data) {
            setIsLoadingAnim(false);
            try {
                if (!data.isError()) {
                    String result = WebService.getRealData(commentListUrl, data);
                    List<DemandDetailReplyEntity> replyEntities = (List<DemandDetailReplyEntity>) GsonUtils.getMutileBean(result, new TypeToken<List<DemandDetailReplyEntity>>() {
                    }.getType());

                    //回复列表处理
                    dataList.addAll(replyEntities);
                    adapter.notifyDataSetChanged();
                    txtITitle.setText("回复（" + dataList.size() + "）");
                } else {
                    // An invalid-parameter error is shown as a length hint; any other error shows
                    // its message and number.
                    if ("无效的参数".equals(data.getMsg().split(":")[0])) {
                        StringUtil.showToast("请输入10-700个字符");
                    } else {
                        StringUtil.showToast("回复列表：" + data.getMsg() + "(" + data.getErrno() + ")");
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Failure unchecks the mark button so it matches the unchanged server state; success only sets
     * isMarks.
     */
    public CommonView markCallback = new CommonView<String>() {
        @Override
        public void showError(Object jE) {
            getRightNavBtn4().setChecked(false);
            StringUtil.showToast("收藏：" + jE.toString());
        }

        @Override
        public void getDataList(String data) {
            StringUtil.showToast("收藏成功");
            isMarks = true;
        }
    };
    /**
     * Failure re-checks the mark button because the post is still marked; success clears isMarks.
     */
    public CommonView unmarkCallback = new CommonView<String>() {
        @Override
        public void showError(Object jE) {
            getRightNavBtn4().setChecked(true);
            StringUtil.showToast("取消收藏：" + jE.toString());
        }

        @Override
        public void getDataList(String data) {
            isMarks = false;
            StringUtil.showToast("取消收藏成功");
        }
    };
    /**
     * After a successful reply it clears the box and restores the default hint, hides the keyboard
     * if it was opened, and reloads the full reply list.
     */
    public CommonView replyCallback = new CommonView<String>() {
        @Override
        public void showError(Object jE) {
            setIsLoadingAnim(false);
            StringUtil.showToast("回复：" + jE.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            StringUtil.showToast("回复成功");
            // The list is cleared before initDataInfo because replyListCallback appends; isTalWith
            // is left as it was.
            dataList.clear();
            //重置编辑框
            editReply.setText("");
            editReply.setHint("请输入2-700个字符");
            if (mImm != null) {
                //隐藏键盘
                mImm.hideSoftInputFromWindow(editReply.getWindowToken(), 0);
            }
            initDataInfo();

        }
    };

    /**
     * Opens the share sheet with the SMS platform hidden; the content is built per platform when
     * one is chosen.
     */
    private void share() {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (demandDetailEntity != null) {
                    // WeChat Moments and WeChat friends go through wechatShare; SMS gets text with
                    // the post title and a link built from the post id.
                    if ("WechatMoments".equals(platform.getName())) {//朋友圈
                        wechatShare(1);
                    } else if ("Wechat".equals(platform.getName())) {//微信好友
                        wechatShare(0);
                    } else if ("ShortMessage".equals(platform.getName())) {//短信
                        paramsToShare.setText("[好货]向你推荐：" + demandDetailEntity.getPost_title() + "，链接为：http://www.shop.example/pg/wechatapp/supplydemand.php?id=" + demandDetailEntity.getPost_id());
                    } else if ("QQ".equals(platform.getName())) {

                    }
                    // platform.share runs for every platform when the detail is loaded, after any
                    // WeChat request has been started.
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });
        oks.show(this);
    }

    /**
     * Sends the post to WeChat as a web page; flag 0 targets a chat session and any other value
     * the timeline.
     */
    private void wechatShare(int flag) {
        try {
            String type = DemandUtils.geTypeByPostType(demandDetailEntity.getPost_type());
            String post_content;
            post_content = demandDetailEntity.getPost_content();
            // Content over 25 characters is cut to its first 21 plus "..."; for example a
            // 30-character text becomes 24 characters, and text of exactly 25 stays whole.
            if (post_content.length() > 25) {
                post_content = post_content.substring(0, 21) + "...";
            }
            type = "[" + type + "]" + "-";
            // The title is the bracketed type label plus the full post content, while the
            // description uses the shortened content.
            String title = type + demandDetailEntity.getPost_content();
            final String smallImage = "" + demandDetailEntity.getPost_small_image();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://www.shop.example/pg/wechatapp/supplydemand.php?id=" + demandDetailEntity.getPost_id();
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject jsonObject = new JSONObject();
            // Extra info carrying a tag of 3 and the post id is attached to the web page as a JSON
            // string.
            jsonObject.put("tag", 3);
            jsonObject.put("post_id", postId);
            webpage.extInfo = jsonObject.toString();

            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = post_content;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 调用api接口发送数据到微信
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // The thumbnail is decoded and compressed off the UI thread, and the request goes out
            // once it is set; an image that cannot be loaded leaves the message without one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = fb.deCodeBitmapSync(smallImage, config);
                    if (bitmap != null) {
                        msg.setThumbImage(BitmapsUtil.compressImage30(bitmap));
                    }
                    MyApp.getInstance().WXapi.sendReq(req);
                }
            }).start();
        } catch (Exception e) {
            // Any exception while building the message, such as missing post content, is passed to
            // the shared exception handler and nothing is sent.
            HsitException.getInstance().dealException(e);
        }
    }
}
