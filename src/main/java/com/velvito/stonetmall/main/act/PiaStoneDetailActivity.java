/*
 * Shows one paid-demand (reward) post with its header card, reply list, winner card and a live
 * countdown, and handles favoriting, sharing, chatting and joining. Loading runs as a chain.
 * initContent fetches the post into demandDetailEntity. Its callback fills the header (initValue),
 * sets which controls show for the viewer's post_role and post_status (isVisiLayout), and then may
 * fetch replies (initDataInfo) or the winner (getWinBidComment). isVisiLayout also starts
 * timeTask, which reposts itself on the handler every 15 seconds and feeds the countdown text back
 * through handleMessage. Refresh, adopting an answer and EventBus events all clear dataList and
 * restart the chain.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.main.adapter.DemandPiaReplyAdapter;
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
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;
import com.velvito.stonetmall.main.entity.DemandDetailReplyEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.PiaWinBitEntity;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONObject;

public class PiaStoneDetailActivity extends AbsSubActivity {
	private CircleImageView mUserImage;
	/**
	 * Shared display settings used for the avatar image and for decoding the WeChat share
	 * thumbnail; initUI sizes it to a square of half the screen width.
	 */
	private BitmapDisplayConfig config;
	private TextView mUserName,// 发布者姓名
			txtName, txt1,
			txt2, txt3, price,
			txtAddress,txtContent,
			txtBtn1,txtBtn2,txtITitle;
	private ImageView imgTel, imgWX, imgIds,img1,img2,img3;
	private LinearLayout layoutTitle,layoutZB;
	private ImageButton imgBtn;
	private Button btnJions , txtITitleBtn;
	/**
	 * Backing list of the reply adapter. Every caller of initContent clears it first, because the
	 * reply callback only appends to it.
	 */
	private List<DemandDetailReplyEntity> dataList;

	private DemandPiaReplyAdapter adapter;
	private XListView listView;
	private View viewTop;
	/**
	 * Post id from the launching Intent. It is used in every request URL built here and is passed
	 * on to the comment screen and the WeChat share.
	 */
	private String postId;
	private UserDao dao;
	/**
	 * Kept so the detail callback can hand the same URL to WebService.getRealData when unpacking
	 * the response.
	 */
	private String urlInfo;//数据url
	/**
	 * Null until the first detail response arrives; click handlers and helpers guard on it before
	 * reading fields.
	 */
	private DemandDetailEntity demandDetailEntity=null;//悬赏信息
	/**
	 * Winner data from the last winBidCallback; initzbLayout draws it, or clears the winner
	 * container if it is null.
	 */
	private PiaWinBitEntity piaWinBitEntity=null;

	private TextView img;
	@Override
	public void initUI() {
		setTitleText("悬赏信息");
		postId = getIntent().getStringExtra("postId");
		// Must match the unregister in onDestroy; without it onEventMainThread would never receive
		// login or reload events.
		EventBus.getDefault().register(this);

		// The detail card is a separate inflated view added as the list header, so it scrolls
		// together with the replies below it.
		viewTop = View.inflate(this, R.layout.pia_demand_detail_top, null);
		viewTop.findViewById(R.id.search_info_listview_gqinfo_topAt).setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.pia_demand_listview);
		findViewById(R.id.pia_demand_replay_layout).setVisibility(View.GONE);
		listView.addHeaderView(viewTop);

		dataList = new ArrayList<>();
		adapter = new DemandPiaReplyAdapter(this, dataList);
		listView.setAdapter(adapter);

		// Replies arrive as one full list, so paging is switched off and only pull-to-refresh
		// remains.
		listView.setPullLoadEnable(false);
		dao = new UserDao(this);

		config = new BitmapDisplayConfig();
		config.setAnimation(new Animation() {
		});
		config.setAnimationType(0);

		// widthPixels/2 is integer division, so a 1080 px wide screen gives a 540 by 540 bitmap
		// size for avatars and share thumbnails.
		int wh = (int) Math.floor(getResources().getDisplayMetrics().widthPixels/2);
		config.setBitmapHeight(wh);
		config.setBitmapWidth(wh);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The refresh indicator is stopped right away instead of waiting for data;
				// clearing dataList before reloading keeps replies from being appended twice.
				PiaStoneDetailActivity.this.listView.stopRefresh();
				dataList.clear();
				initContent();
			}

			@Override
			public void onLoadMore() {
			}
		});

		initBackNavButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the repeating countdown before leaving, so no further timeTask runs are
				// queued against this screen.
				handler.removeCallbacks(timeTask);
				PiaStoneDetailActivity.this.finish();
			}
		});

		initRightNavButton2(R.drawable.icon_share, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}
				PiaStoneDetailActivity.this.share();
			}
		}, true);

		initRightNavButton4(R.drawable.select_icon_favor, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}
				// isMarks holds the favorite state last set from post_mark or from a successful
				// mark or unmark call, and it decides which request this tap sends.
				if (isMarks) {
					PiaStoneDetailActivity.this.unmarkPost();
				} else {
					PiaStoneDetailActivity.this.markPost();
				}
			}
		}, true);

		// The views must be bound before initContent, whose callback writes into them. initHandler
		// must run before isVisiLayout posts timeTask to the handler.
		initLayout();
		initContent();
		initHandler();
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	private void initLayout() {
		img=(TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_img);
		txtName = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_name);
		txt1 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt1);
		txt2 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt2);
		txt3 = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_txt3);
		price = (TextView) viewTop.findViewById(R.id.search_info_listview_gqinfo_price);
		img.setBackgroundResource(R.drawable.public_icn_reward);
		img.setText("悬赏");

		txtContent=(TextView)viewTop.findViewById(R.id.common_demand_pia_content);
		img1=(ImageView) viewTop.findViewById(R.id.common_demand_pia_img1);
		img2=(ImageView) viewTop.findViewById(R.id.common_demand_pia_img2);
		img3=(ImageView) viewTop.findViewById(R.id.common_demand_pia_img3);

		viewTop.findViewById(R.id.pia_demand_detail_btnlayout).setVisibility(View.VISIBLE);

		txtBtn1=(TextView) viewTop.findViewById(R.id.pia_demand_detail_title);
		btnJions=(Button) viewTop.findViewById(R.id.pia_demand_detail_btn);
		txtBtn2=(TextView) viewTop.findViewById(R.id.pia_demand_detail_info);

		// The join button is sized from the display width divided by 1.8, at a fixed height of 72
		// px; for example, a 1080 px display gives a 600 by 72 button with a 10 px bottom margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(wm.getDefaultDisplay().getWidth()/1.8),72);
		layoutParams.setMargins(0, 0, 0, 10);
		btnJions.setLayoutParams(layoutParams);

		LinearLayout layoutPerson=(LinearLayout) viewTop.findViewById(R.id.pia_demand_detail_person_title_layout);
		TextView txtPersonTitle=(TextView) viewTop.findViewById(R.id.pia_demand_detail_person_title);
		txtPersonTitle.setText("悬赏者信息");

		mUserImage = (CircleImageView) viewTop.findViewById(R.id.common_demand_pia_content_account);
		mUserName = (TextView) viewTop.findViewById(R.id.common_demand_pia_content_name);
		imgTel = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_tel);
		imgWX = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_wx);
		imgIds = (ImageView) viewTop.findViewById(R.id.common_demand_pia_content_ids);
		viewTop.findViewById(R.id.common_demand_pia_content_addressimg).setVisibility(View.VISIBLE);
		imgBtn = (ImageButton) viewTop.findViewById(R.id.common_demand_pia_content_imgbtn);

		viewTop.findViewById(R.id.pia_demand_detail_btnlayout).setVisibility(View.VISIBLE);

		txtAddress = (TextView) viewTop.findViewById(R.id.common_demand_pia_content_address);

		txtITitle=(TextView)viewTop.findViewById(R.id.pia_demand_detail_listview_title);
		txtITitleBtn=(Button)viewTop.findViewById(R.id.pia_demand_detail_listview_btn);
		layoutTitle=(LinearLayout) viewTop.findViewById(R.id.pia_demand_detail_listview_title_layout);
		layoutZB=(LinearLayout)viewTop.findViewById(R.id.pia_demand_detail_person_zb_container);

		// Tapping the poster block opens the poster's personal page by user_name; taps before the
		// detail has loaded are ignored.
		layoutPerson.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (demandDetailEntity == null) {
					return;
				}
				Intent intentPersoanl = new Intent(PiaStoneDetailActivity.this, PersonalActivity.class);
				intentPersoanl.putExtra("userName",demandDetailEntity.getUser_name());
				navigatorTo(PersonalActivity.class, intentPersoanl);
			}
		});

		imgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}
				// The signed-in account's user name is compared with the poster's, and chatting
				// with yourself is refused with a dialog. The detail callback turns a null
				// user_name into "", so this comparison does not see a null poster name.
				if(MyApp.getInstance().getSetting().readAccount().getUserName().equals(demandDetailEntity.getUser_name())) {
					AlertDialog alertDialog = new AlertDialog(PiaStoneDetailActivity.this);
					alertDialog.setMessage("不能跟自己聊天");
					alertDialog.show();
					return;
				}

				if(StringUtil.isNotNull(demandDetailEntity.getUser_name())) {
					// Before the chat opens, the poster is built as a RobotUser with avatar and
					// nickname, handed to DemoHelper in a one-entry map and saved via UserDao.
					// ChatActivity then receives the user name as userId.
					EaseUser user = new RobotUser(demandDetailEntity.getUser_name());
					user.setAvatar(demandDetailEntity.getUser_image());
					user.setNick(demandDetailEntity.getUser_nickname());
					Map users = new HashMap<>();
					users.put(demandDetailEntity.getUser_name(), user);
					DemoHelper.getInstance().setRobotList(users);
					dao.saveContact(user);

					Intent intent = new Intent(PiaStoneDetailActivity.this, ChatActivity.class);
					intent.putExtra("userId", demandDetailEntity.getUser_name());
					navigatorTo(ChatActivity.class, intent);
				}
			}
		});

		txtITitleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnJions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needsLogin()) {
					return;
				}

				// What this button does depends on post_role. Role "0" opens the reply screen with
				// postId. Role "1" opens the time-extension screen with the whole entity as an
				// extra. Any other role does nothing here.
				if("0".equals(demandDetailEntity.getPost_role())) {
					//添加回复
					Intent intent=new Intent(PiaStoneDetailActivity.this,PiaDemandCommentActivity.class);
					intent.putExtra("postId",postId);
					navigatorTo(PiaDemandCommentActivity.class,intent);

				}else if("1".equals(demandDetailEntity.getPost_role())) {
					//添加时间
					Intent intent=new Intent(PiaStoneDetailActivity.this,PiaAddLongTimeActivity.class);
					intent.putExtra("demandDetailEntity",demandDetailEntity);
					navigatorTo(PiaAddLongTimeActivity.class,intent);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initContent(){
		// Starts the detail request; the result comes back through detailCallback, which then
		// drives the rest of the loading chain.
		setIsLoadingAnim(true);
		urlInfo = WebService.getPaidDemandInfo(postId);
		// Each request builds a new presenter bound to its own callback, replacing mPresenter. The
		// callback that receives a response is the one given to the most recent presenter.
		mPresenter=new CommonPresenterImpl(detailCallback,new BaseResponse());
		mPresenter.getUrlResultData(urlInfo);
	}

	public CommonView detailCallback = new CommonView<BaseResponse<String>>() {

		@Override
		public void showError(Object error) {
			setIsLoadingAnim(false);
			StringUtil.showToast("悬赏信息数据加载失败"+error.toString());
		}

		@Override
		public void getDataList(BaseResponse<String> response) {
			setIsLoadingAnim(false);
			// The order matters. The header is filled first. Then the layout is chosen from role
			// and status, and that step also starts the countdown. Replies are loaded last,
			// because their title depends on that same entity.
			if (!response.isError()) {
				String info = WebService.getRealData(urlInfo,response);
				demandDetailEntity= (DemandDetailEntity) GsonUtils.getMutileBean(info, new TypeToken<DemandDetailEntity>() {
                }.getType());
                // A null user_name becomes "" so the later equals and isNotNull checks on it do
                // not hit a null.
                if(demandDetailEntity.getUser_name()==null) {
                    demandDetailEntity.setUser_name("");
                }
				initValue();
				isVisiLayout();
				initDataInfo();//回复
			} else {
				String msg=response.getMsg();
				// The error code is the text before the first colon, so a message "无效的参数:detail"
				// yields "无效的参数". That case opens a dialog that closes the screen, and the toast
				// below is shown for every error either way.
				String errno=msg.split(":")[0];
				if ("无效的参数".equals(errno)) {
					AlertDialog dialog = new AlertDialog(PiaStoneDetailActivity.this);
					dialog.setMessage("该帖子异常，或已被删除！");
					dialog.setButton1("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					dialog.show();
				}
				StringUtil.showToast("悬赏信息："+msg+"("+response.getErrno()+")");
			}
		}
	};

	/**
	 * 加载回复列表
	 */
	private void initDataInfo(){
		// The list is skipped when the viewer has role "0" or the post status is "7"; in those
		// cases the reply section stays empty.
		if (demandDetailEntity==null) {
			return;
		}
		if ("0".equals(demandDetailEntity.getPost_role())
				||"7".equals(demandDetailEntity.getPost_status())) {
			
		}else {
			setIsLoadingAnim(true);
			String commentList = WebService.getPaidDemandCommentList(postId);
			// The presenter is set up to parse a JSON list of DemandDetailReplyEntity items
			// (MyApp.BACK_LIST) for replyListCallback.
			mPresenter=new CommonPresenterImpl(replyListCallback,new ArrayList<DemandDetailReplyEntity>(),DemandDetailReplyEntity.class,MyApp.BACK_LIST);
			mPresenter.getUrlData(commentList);
		}
	}

	public CommonView replyListCallback = new CommonView<List<DemandDetailReplyEntity>>() {

		@Override
		public void showError(Object error) {
			setIsLoadingAnim(false);
			StringUtil.showToast("回复列表失败："+error.toString());
		}

		@Override
		public void getDataList(List<DemandDetailReplyEntity> response) {
			setIsLoadingAnim(false);

			// New replies are appended and the adapter is refreshed before the entity check, so
			// the rows appear even if the detail is missing.
			PiaStoneDetailActivity.this.dataList.addAll(response);
			PiaStoneDetailActivity.this.adapter.notifyDataSetChanged();
			if (demandDetailEntity==null) {
				return;
			}

			// The section title carries the current reply count. Role "1", or status "2", "4" or
			// "5", gives the all-answers label. Role "2" gives the own-bid label. Status "10"
			// gives the other-answers label. If none of these match, the title keeps the text
			// isVisiLayout set earlier.
			if ("1".equals(StringUtil.nullToSpace(demandDetailEntity.getPost_role()))
					||"2".equals(demandDetailEntity.getPost_status())
					||"4".equals(demandDetailEntity.getPost_status())
					||"5".equals(demandDetailEntity.getPost_status())){
				txtITitle.setText("投标回答（" + dataList.size() + "）");
			} else if("2".equals(demandDetailEntity.getPost_role())){
				txtITitle.setText("我的投标（" + dataList.size() + "）");
			} else if ("10".equals(demandDetailEntity.getPost_status())) {
				txtITitle.setText("其他回答（" + dataList.size() + "）");
			}
		}
	};

	private void markPost() {
		String info = WebService.markPost(postId);
		// A plain string response (MyApp.BACK_STRING) is enough, since only success or failure
		// matters.
		mPresenter=new CommonPresenterImpl(favorCallback,new String(),null,MyApp.BACK_STRING);
		mPresenter.getUrlData(info);
	}

	public CommonView favorCallback = new CommonView<String>() {

		@Override
		public void showError(Object error) {
			// On failure the favorite button goes back to unchecked, and isMarks stays false, so
			// the button and the state agree again.
			getRightNavBtn4().setChecked(false);
			StringUtil.showToast("收藏："+error.toString());
		}

		@Override
		public void getDataList(String info) {
			StringUtil.showToast("收藏成功");
			isMarks = true;
		}
	};

	private void unmarkPost() {
		String info = WebService.unmarkPost(postId);
		mPresenter = new CommonPresenterImpl<>(unfavorCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(info);
	}

	public CommonView unfavorCallback = new CommonView<String>() {

		@Override
		public void showError(Object error) {
			// Here the failed unmark puts the button back to checked, matching isMarks, which was
			// left true.
			getRightNavBtn4().setChecked(true);
			StringUtil.showToast("取消收藏："+error.toString());
		}

		@Override
		public void getDataList(String info) {
			isMarks = false;
			StringUtil.showToast("取消收藏成功");
		}
	};

	/**
	 * 显示各个Layout
	 */
	private void isVisiLayout(){
		// The visible controls are chosen first by post_role ("1", "0" or "2") and then by
		// post_status. This method runs again from the countdown handler when time runs out, so
		// each branch sets the visibility and text it needs.
		if(demandDetailEntity!=null) {
			if ("1".equals(demandDetailEntity.getPost_role())) {//发布者
				if ("7".equals(demandDetailEntity.getPost_status())
						||"8".equals(demandDetailEntity.getPost_status())
						||"5".equals(demandDetailEntity.getPost_status())
						||"6".equals(demandDetailEntity.getPost_status())) {
					txtBtn1.setVisibility(View.VISIBLE);
					layoutTitle.setVisibility(View.VISIBLE);
					txt2.setText("已选标");
					txtBtn1.setText("选标已结束");
					btnJions.setVisibility(View.GONE);
					txtBtn2.setVisibility(View.GONE);
					// In the closed statuses the publisher can no longer adopt answers, so the
					// per-row button in the adapter is hidden.
					adapter.setVisiBtn(false);
					adapter.notifyDataSetChanged();
				} else if ("2".equals(demandDetailEntity.getPost_status())) {//延长时间
					btnJions.setVisibility(View.GONE);
					txtBtn2.setVisibility(View.GONE);
					txtBtn1.setVisibility(View.VISIBLE);
					txtBtn1.setText("您已延长时期");
					txtITitle.setText("投标回答（"+dataList.size()+"）");
					layoutTitle.setVisibility(View.VISIBLE);
				} else if ("10".equals(demandDetailEntity.getPost_status())){//悬赏结束，赏金已发出
					txtBtn1.setVisibility(View.VISIBLE);
					txtBtn1.setText("悬赏已结束，赏金已发出");
					txtITitle.setText("其他回答（"+dataList.size()+"）");
					layoutTitle.setVisibility(View.VISIBLE);
					viewTop.findViewById(R.id.pia_demand_detail_person_zb_layout).setVisibility(View.VISIBLE);
					img.setBackgroundColor(Color.parseColor("#AAAAAA"));
					img.setText("已结束");
					txt2.setText("已结束");
					// Status "10" also loads the winner card; winBidCallback fills it through
					// initzbLayout.
					getWinBidComment();
				}else {//进行中
					txtITitle.setText("投标回答（"+dataList.size()+"）");
					// Only this open-publisher branch shows the adopt button on each reply row,
					// labelled "采用".
					adapter.setText("采用");
					adapter.setVisiBtn(true);
					adapter.notifyDataSetChanged();
					layoutTitle.setVisibility(View.VISIBLE);

					btnJions.setVisibility(View.VISIBLE);
					txtBtn2.setVisibility(View.VISIBLE);
					txtBtn1.setVisibility(View.VISIBLE);

					btnJions.setText("申请悬赏延长时间");
					txtBtn2.setText("您可以通过增加悬赏额来延长悬赏时间");
					layoutTitle.setVisibility(View.VISIBLE);
				}

			} else if ("0".equals(demandDetailEntity.getPost_role())) {//普通用户
				// For role "0", statuses "0" and "3" both show the join button, which opens the
				// reply screen. Status "4" only shows the bid-selection notice.
				if("0".equals(demandDetailEntity.getPost_status())){//进行中
					btnJions.setVisibility(View.VISIBLE);
					txtBtn1.setVisibility(View.VISIBLE);
					btnJions.setText("立即参与");
					adapter.setVisiBtn(false);
				} else if ("4".equals(demandDetailEntity.getPost_status())){//选标中
					txtBtn1.setVisibility(View.VISIBLE);
					txtBtn1.setText("投标已结束，悬赏人正在选标");
					txt2.setText("正在选标");
				} else if ("3".equals(demandDetailEntity.getPost_status())){//延长时间
					btnJions.setVisibility(View.VISIBLE);
					txtBtn1.setVisibility(View.VISIBLE);
					btnJions.setText("立即参与");
					adapter.setVisiBtn(false);
				} else if ("7".equals(demandDetailEntity.getPost_status())
						||"8".equals(demandDetailEntity.getPost_status())
						||"5".equals(demandDetailEntity.getPost_status())
						||"6".equals(demandDetailEntity.getPost_status())){
					txtBtn1.setVisibility(View.VISIBLE);
					txt2.setText("已选标");
					txtBtn1.setText("选标已结束");
				} else if ("10".equals(demandDetailEntity.getPost_status())){//悬赏结束，赏金已发出
					txtBtn1.setVisibility(View.VISIBLE);
					txtBtn1.setText("悬赏已结束，赏金已发出");
					txtITitle.setText("其他回答（"+dataList.size()+"）");
					layoutTitle.setVisibility(View.VISIBLE);
					viewTop.findViewById(R.id.pia_demand_detail_person_zb_layout).setVisibility(View.VISIBLE);
					img.setBackgroundColor(Color.parseColor("#AAAAAA"));
					img.setText("已结束");
					txt2.setText("已结束");
					getWinBidComment();
				}
			} else if ("2".equals(demandDetailEntity.getPost_role())) {//投标者
				// Role "2" gets the same disabled, gray "您已参加" button whatever the status.
				btnJions.setVisibility(View.VISIBLE);
				txtBtn1.setVisibility(View.VISIBLE);

				btnJions.setText("您已参加");
				btnJions.setEnabled(false);
				btnJions.setBackgroundColor(Color.parseColor("#AAAAAA"));
				txtITitle.setText("我的投标（"+dataList.size()+"）");
				adapter.setVisiBtn(false);
				adapter.notifyDataSetChanged();
				layoutTitle.setVisibility(View.VISIBLE);
			}
			// removeCallbacks comes before post so that calling this method again, as the
			// countdown does at zero, still leaves only one timeTask chain running.
			handler.removeCallbacks(timeTask);
			handler.post(timeTask);
		}
		// Rows carry their list index in the view tag. Confirming the dialog adopts that reply
		// with status "5", and usePaidCallback then reloads the whole screen.
		adapter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final DemandDetailReplyEntity item = dataList.get((Integer) v.getTag());
				AlertDialog alertDialog = new AlertDialog(PiaStoneDetailActivity.this);
				alertDialog.setMessage("确定选择"+item.getUser_name() + "的回答吗？");
				alertDialog.setButton2("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply's own post_id is sent as the comment to adopt; postId is added
						// inside usePaidDemandComment.
						usePaidDemandComment(item.getPost_id(), "5");
					}
				});
				alertDialog.show();
			}
		});
	}

	/**
	 * 获取中标者信息
	 */
	private void getWinBidComment(){
		setIsLoadingAnim(true);
		String url = WebService.getWinBidComment(postId);
		// The presenter parses one PiaWinBitEntity object (MyApp.BACK_OBJECT) for winBidCallback.
		mPresenter = new CommonPresenterImpl(winBidCallback,new PiaWinBitEntity(),PiaWinBitEntity.class,MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView winBidCallback = new CommonView<PiaWinBitEntity>() {

		@Override
		public void showError(Object error) {
			setIsLoadingAnim(false);
			StringUtil.showToast("中标者信息："+error.toString());
		}

		@Override
		public void getDataList(PiaWinBitEntity response) {
			setIsLoadingAnim(false);
			// The response is stored before drawing, because initzbLayout reads the field rather
			// than taking a parameter.
			piaWinBitEntity=response;
			initzbLayout();
		}
	};

	/**
	 * 采用回答
	 */
	private void usePaidDemandComment(final String comment, String status) {
		setIsLoadingAnim(true);
		String info = WebService.usePaidDemandComment(postId,comment,status);
		mPresenter=new CommonPresenterImpl(usePaidCallback,new String(),null,MyApp.BACK_STRING);
		mPresenter.getUrlData(info);
	}

	public CommonView usePaidCallback = new CommonView<String>() {

		@Override
		public void showError(Object error) {
			setIsLoadingAnim(false);
			StringUtil.showToast("采用："+error.toString());
		}

		@Override
		public void getDataList(String info) {
			// After an answer is adopted, the list is cleared and the detail is fetched again, so
			// the status-dependent layout and the replies are rebuilt from the server.
			setIsLoadingAnim(false);
			dataList.clear();
			initContent();
		}
	};

	private void initValue() {
		// This default participation text is set before the null check. isVisiLayout overwrites it
		// for the selecting, selected and ended statuses.
		txt2.setText("正在参与");
		if (demandDetailEntity==null) {
			return;
		}
		price.setVisibility(View.VISIBLE);
		price.setText("￥" + demandDetailEntity.getPost_price());//赏金
		txtName.setText(demandDetailEntity.getPost_title());
		txt1.setText(demandDetailEntity.getPost_location());
		txt3.setText(StringUtil.nullToZero(demandDetailEntity.getPost_joins())+" 人参与");//参与人数
		txtContent.setText(demandDetailEntity.getPost_content());

		// The gallery is driven by post_image. img2 and img3 are only filled when the main image
		// exists and post_images is not null.
		if (StringUtil.isNotNull(demandDetailEntity.getPost_image())) {
			img1.setVisibility(View.VISIBLE);
			fb.display(img1, Setting.getRealUrl(demandDetailEntity.getPost_image()+""));

			if(demandDetailEntity.getPost_images()!=null) {
				for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
					fb.display(img2, Setting.getRealUrl(demandDetailEntity.getPost_images()[0]+""));
					img2.setVisibility(View.VISIBLE);
					if(i>0) {
						img3.setVisibility(View.VISIBLE);
						fb.display(img3, Setting.getRealUrl(demandDetailEntity.getPost_images()[i]+""));
					}
				}
			}
		}

		// The avatar uses the half-screen-width config; the nickname is preferred, and user_name
		// is shown when the nickname is empty.
		fb.display(mUserImage, Setting.getRealUrl(demandDetailEntity.getUser_image() + ""), config);
		if(StringUtil.isNotNull(demandDetailEntity.getUser_nickname())) {
			mUserName.setText(demandDetailEntity.getUser_nickname());
		}else {
			mUserName.setText(demandDetailEntity.getUser_name());
		}
		txtAddress.setText(demandDetailEntity.getPost_location());

		// Each badge is highlighted when its field, with null read as "0", is anything other than
		// "0". For example, a null user_card_ok gives "0" and the unselected icon on imgTel.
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

		// All three image listeners build the same list: post_image first, then every entry of
		// post_images. Only the start index passed to ImagesDialog differs (0, 1 or 2), matching
		// the tapped view.
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Images> list=new ArrayList<Images>();
				Images images=new Images();
				images.setImgURL(demandDetailEntity.getPost_image()+"");
				list.add(images);
				if(demandDetailEntity.getPost_images()!=null && demandDetailEntity.getPost_images().length!=0) {
					for(int i=0;i<demandDetailEntity.getPost_images().length;i++) {
						Images images2=new Images();
						images2.setImgURL(demandDetailEntity.getPost_images()[i]+"");
						list.add(images2);
					}
				}
				ImagesDialog dialog = ImagesDialog.newInstance(PiaStoneDetailActivity.this, list,0, true);
				dialog.show(getSupportFragmentManager(),"dialog");
			}
		});
		img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Images> list=new ArrayList<Images>();
				Images images=new Images();
				images.setImgURL(demandDetailEntity.getPost_image()+"");
				list.add(images);
				if(demandDetailEntity.getPost_images()!=null && demandDetailEntity.getPost_images().length!=0) {
					for(int i=0;i<demandDetailEntity.getPost_images().length;i++) {
						Images images2=new Images();
						images2.setImgURL(demandDetailEntity.getPost_images()[i]+"");
						list.add(images2);
					}
				}
				ImagesDialog dialog = ImagesDialog.newInstance(PiaStoneDetailActivity.this, list,1, true);
				dialog.show(getSupportFragmentManager(),"dialog");
			}
		});
		img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Images> list=new ArrayList<Images>();
				Images images=new Images();
				images.setImgURL(demandDetailEntity.getPost_image()+"");
				list.add(images);
				if(demandDetailEntity.getPost_images()!=null && demandDetailEntity.getPost_images().length!=0) {
					for(int i=0;i<demandDetailEntity.getPost_images().length;i++) {
						Images images2=new Images();
						images2.setImgURL(demandDetailEntity.getPost_images()[i]+"");
						list.add(images2);
					}
				}
				ImagesDialog dialog = ImagesDialog.newInstance(PiaStoneDetailActivity.this, list,2, true);
				dialog.show(getSupportFragmentManager(),"dialog");
			}
		});

		// The favorite state comes from post_mark: null or "0" means not marked, and any other
		// value means marked. The nav button is then set to match.
		if (StringUtil.nullToZero(demandDetailEntity.getPost_mark()).equals("0")) {
			isMarks=false;
		} else {
			isMarks=true;
		}
		getRightNavBtn4().setChecked(isMarks);
	}

	/**
	 * 初始化中标者信息
	 */
	private void initzbLayout() {
		// The container is emptied and a fresh winner row is inflated on every call. Repeated
		// responses therefore replace the card instead of stacking copies.
		if (layoutZB.getChildCount() != 0) {
			layoutZB.removeAllViews();
		}
		View view = View.inflate(this, R.layout.common_demand_pia_content, null);

		CircleImageView userImage = (CircleImageView) view.findViewById(R.id.common_demand_pia_content_account);// 中标者头像
		TextView userName = (TextView) view.findViewById(R.id.common_demand_pia_content_name);// 中标者姓名
		ImageView imgTel = (ImageView) view.findViewById(R.id.common_demand_pia_content_tel);
		ImageView imgWX = (ImageView) view.findViewById(R.id.common_demand_pia_content_wx);
		ImageView imgIds = (ImageView) view.findViewById(R.id.common_demand_pia_content_ids);
		TextView txtAddress = (TextView) view.findViewById(R.id.common_demand_pia_content_address);

		view.findViewById(R.id.common_demand_pia_content_imgbtn).setBackgroundResource(R.drawable.public_icn_seal);

		view.findViewById(R.id.common_demand_pia_content_other_layout).setVisibility(View.VISIBLE);

		TextView txt1=(TextView) view.findViewById(R.id.common_demand_pia_content_txt1);
		TextView txt2=(TextView) view.findViewById(R.id.common_demand_pia_content_txt2);
		ImageView img=(ImageView) view.findViewById(R.id.common_demand_pia_content_img);

		txt2.setVisibility(View.VISIBLE);

		// The row is attached before its fields are filled. If there is no winner data, it is
		// removed again in the else branch.
		layoutZB.addView(view);

		if(piaWinBitEntity!=null) {
			txt1.setText(piaWinBitEntity.getPost_modified());
			txt2.setText("获得奖金"+piaWinBitEntity.getPost_winbid_money()+"元");

			// Winner images go through Setting.loadImage, while the header images use FinalBitmap.
			Setting.loadImage(this, piaWinBitEntity.getUser_image()+"", userImage);
			if (StringUtil.isNotNull(piaWinBitEntity.getPost_image())) {
				img.setVisibility(View.VISIBLE);
				Setting.loadImage(this, piaWinBitEntity.getPost_image()+"", img);
			}

			if(StringUtil.isNotNull(piaWinBitEntity.getUser_nickname())) {
				userName.setText(piaWinBitEntity.getUser_nickname());
			}else {
				userName.setText(piaWinBitEntity.getUser_name());
			}
			txtAddress.setText(piaWinBitEntity.getPost_content());

			// These follow the same badge rule as the poster card: a null value counts as "0", and
			// any other value selects the highlighted icon.
			if (!StringUtil.nullToZero(piaWinBitEntity.getUser_card()).equals("0")) {
				imgTel.setBackgroundResource(R.drawable.public_icn_id_selection);
			} else {
				imgTel.setBackgroundResource(R.drawable.public_icn_id_unselection);
			}
			if (!StringUtil.nullToZero(piaWinBitEntity.getUser_weixin_openid()).equals("0")) {
				imgWX.setBackgroundResource(R.drawable.public_icn_wechat_selection_check);
			} else {
				imgWX.setBackgroundResource(R.drawable.public_icn_wechat_gray);
			}
			if (!StringUtil.nullToZero(piaWinBitEntity.getUser_phone()).equals("0")) {
				imgIds.setBackgroundResource(R.drawable.public_icn_phone_selection);
			} else {
				imgIds.setBackgroundResource(R.drawable.public_icn_phone_unselection);
			}
		}else {
			layoutZB.removeAllViews();
		}
	}

	/**
	 * Favorite state shared by the nav-button listener, initValue and both favorite callbacks.
	 */
	private boolean isMarks = false;
	/**
	 * Message codes for the countdown handler: MSG_ERR carries an error text to show, and
	 * MSG_NOW_TIME carries a "days,hours,minutes" string.
	 */
	private static final int MSG_ERR = 0;
	private static final int MSG_NOW_TIME = 1;
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(ShortMessage.NAME);

		oks.show(this);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// The platform name picks the route. "WechatMoments" sets isWX, so wechatShare
				// gets 1 and posts to the timeline. "Wechat" sets isPYQ, so it gets 0 and sends to
				// a chat session. Other platforms keep their default params.
				boolean isWX = false, isPYQ = false;
				if ("WechatMoments".equals(platform.getName())) {// 微信朋友圈
					isWX = true;
				} else if ("Wechat".equals(platform.getName())) {// 微信
					isPYQ = true;
				}
				boolean isDXDX = "ShortMessage".equals(platform.getName());
				if (isWX || isPYQ) {
					wechatShare(isPYQ ? 0 : 1);
				} else if (isDXDX) {
					// For "ShortMessage", the text is replaced with the post title and a web page
					// link that ends in the post id.
					paramsToShare.setText("[优选]向你推荐："+demandDetailEntity.getPost_title()+"，链接为："
							+"http://www.portal.example/pg/wechatapp/supplydemand.php?id="+demandDetailEntity.getPost_id());
				} else if ("QQ".equals(platform.getName())) {// QQ空间

				}
				// platform.share runs on every route, including the WeChat ones, which also send
				// their own request through wechatShare.
				platform.share(paramsToShare);
			}

		});

	}

	private void wechatShare(int flag) {
		try {
			String title = "[悬赏]-";
			title += demandDetailEntity.getPost_title();
			String content = demandDetailEntity.getPost_content();
			final String smallImage = demandDetailEntity.getPost_small_image() + "";
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.portal.example/pg/wechatapp/supplydemand.php?id="
					+ demandDetailEntity.getPost_id();

			final WXMediaMessage msg = new WXMediaMessage(webpage);
			JSONObject json = new JSONObject();
			// extInfo carries a small JSON with tag 4 and the post id alongside the web page link.
			json.put("tag", 4);
			json.put("post_id", postId);
			webpage.extInfo = json.toString();

			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = content;

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			// Only flag 0 picks a chat session; every other value posts to the timeline.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;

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
			// Any failure while building the message, for example from JSONObject.put, is handed
			// to HsitException and nothing is sent.
			HsitException.getInstance().dealException(e);
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.pia_demand_detail;
	}

	@Override
	public void onDestroy() {
		// Unregistering and removing pending callbacks here stops events and countdown posts from
		// reaching this finished screen.
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.removeCallbacks(timeTask);
		}
		super.onDestroy();
	}

	/**
	 * EventBus delivers these on the main thread. A login-state change or event code 1020 clears
	 * the replies and reloads everything, since role and mark state may differ.
	 */
	public void onEventMainThread(EventMsg msg) {
		switch (msg.msg) {
			case Contents.EVENT_MSG_LOGIN_STATE_CHANGED:
				dataList.clear();
				initContent();
				break;
			case 1020:
				dataList.clear();
				initContent();
				break;
		}
	}

	/**
	 * Runs on the main thread when posted. It starts a worker thread for the date math and then
	 * queues itself again 15 seconds later, whether or not that worker succeeds.
	 */
	private Runnable timeTask = new Runnable() {

		public void run() {
			try {
				Thread t = new Thread() {
					public void run() {
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long betweenMs = 0;
						try {
							if (demandDetailEntity == null) {
								return;
							}
							// post_expired must be in yyyy-MM-dd HH:mm:ss form. A null or
							// malformed value throws, and the catch block below reports it through
							// MSG_ERR.
							Date endDateTime = sDateFormat.parse(demandDetailEntity.getPost_expired());
							// Formatting and then parsing the current time drops its milliseconds,
							// so both dates are compared at whole-second precision.
							String curTime = sDateFormat.format(new Date());
							Date curDateTime = sDateFormat.parse(curTime);

							// Java long division truncates toward zero. For example, 90,061,000 ms
							// gives 1 day, 3,661,000 left, 1 hour, 61,000 left and 1 minute, which
							// is sent as "1,1,1". An expiry 90 seconds past gives "0,0,-1", and
							// one 30 seconds past gives "0,0,0".
							betweenMs = endDateTime.getTime() - curDateTime.getTime();
							long days = betweenMs / (24 * 3600 * 1000);
							long leave2 = betweenMs - (days * (24 * 3600 * 1000));// 算出天数后剩余的毫秒数
							long hours = leave2 / (3600 * 1000);

							long leave3 = leave2 - (hours * (3600 * 1000));// 算出小时后剩余的毫秒数
							long minutes = leave3 / (60 * 1000);

							handler.sendMessage(handler.obtainMessage(MSG_NOW_TIME, days + ","
									+ hours + "," + minutes));
						} catch (Exception e) {
							// The error text comes back from HsitException and is posted to the UI
							// thread, because toasts cannot be shown from this worker thread.
							handler.sendMessage(handler.obtainMessage(MSG_ERR,
									HsitException.getInstance().dealException(e)));
							return;
						}
					}
				};
				t.start();
			} catch (Exception e1) {
				HsitException.getInstance().dealException(e1);
			}
			// This rescheduling keeps the countdown going until removeCallbacks in the back
			// button, isVisiLayout or onDestroy.
			handler.postDelayed(timeTask, 15000);// 15秒跑一次
		}
	};

	private Handler handler;

	/**
	 * Created on the UI thread in initUI, so the text updates in handleMessage run on the main
	 * thread.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				/**
				 * 正常的情况
				 */
					case MSG_NOW_TIME:
						String day = msg.obj.toString();
						String[] params = day.split(",");
						// A negative minute count means the expiry has passed by at least a
						// minute, so the finished text is shown. Negative days or hours always
						// come with negative minutes.
						if (Integer.parseInt(params[2]) < 0 ) {
							txtBtn1.setText("选标已结束");
						}else {
							// Only roles "1" and "0" get countdown text; a role "2" viewer keeps
							// the text isVisiLayout set.
							if ("1".equals(demandDetailEntity.getPost_role())) {
								txtBtn1.setText(Html.fromHtml("距离投标结束还有<big>" + params[0] + "</big>天<big>" + params[1] + "</big>小时<big>" + params[2] + "</big>分"));
							}else if("0".equals(demandDetailEntity.getPost_role())) {
								txtBtn1.setText(Html.fromHtml("距离结束时间还剩<big>" + params[0] + "</big>天<big>" + params[1] + "</big>小时<big>" + params[2] + "</big>分"));
							}

							// "0,0,0" means fewer than 60 seconds remain or have passed. The
							// status is then switched locally to "7" and the layout is redrawn,
							// without a new request to the server.
							if ("0".equals(params[0]) && "0".equals(params[1]) && "0".equals(params[2])) {
								demandDetailEntity.setPost_status("7");
								isVisiLayout();
							}
						}
						break;
					case MSG_ERR:
						String errorMessage0 = msg.obj.toString();
						StringUtil.showToast(errorMessage0);
						break;
					default:
						break;
				}
			}
		};
	}
}
