/*
 * Shows one industry headline post with its reply thread, and lets a logged-in user reply to it,
 * bookmark it and share it. initUI puts the post view in a list header, then initLayout binds the
 * header widgets before initContent and initDataInfo send the detail and reply-list requests.
 * Their callbacks fill the header and append the replies. Every request reuses the inherited
 * mPresenter field, and each result comes back through its own CommonView callback, which handles
 * the loading state, toasts and list refreshes. The loaded post in demandDetailEntity feeds the
 * image viewers, the bookmark state and both share paths.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.main.adapter.DemandPiaReplyAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;
import com.velvito.stonetmall.main.entity.DemandDetailReplyEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
* 资讯文章
*/
public class HeadLinesDeatilActivity extends AbsSubActivity{
	/**
	 * Not a picture: once the post loads, initValue gives it a background drawable and the text 头条
	 * as a badge.
	 */
	private TextView img;
	private TextView txtName;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txtContent;
	private TextView txtITitle;		//回复(N)
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private DemandPiaReplyAdapter adapter;
	/**
	 * The same list the adapter shows. replyListCallback only appends to it, so every reload has
	 * to clear it first.
	 */
	private List<DemandDetailReplyEntity> dataList;
	private InputMethodManager mImm;
	private View viewTop;
	private XListView listView;
	private SimpleDateFormat sdf;
	private EditText editReply;
	/**
	 * Used for the reply hint and the reply prefix. If a reply's author has neither a name nor a
	 * nickname, it keeps the last chosen name or the default.
	 */
	private String mReplyname = "陌生人";
	/**
	 * Stays null until the detail request succeeds. The image clicks, initValue and both share
	 * paths read it.
	 */
	private DemandDetailEntity demandDetailEntity = null;
	/**
	 * Comes from the launching intent, and initValue replaces it with the id the server returns.
	 */
	private String postId; 
	/**
	 * Decides whether a tap on the bookmark button calls markPost or unmarkPost. It is set from
	 * post_mark and again after each successful mark or unmark.
	 */
	private boolean isMarks = false;
	/**
	 * Built in wechatShare and read later by that method's background thread.
	 */
	private BitmapDisplayConfig config;
	/**
	 * True after tapping a reply's content area and false after tapping the edit box. saveInfo
	 * uses it to decide whether to add the "回复name:" prefix.
	 */
	private boolean isTalWith = false;
	@Override
	public int getLayoutResourceId() {
		return R.layout.pia_demand_detail;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}
	
	@Override
	public void initUI() {
		setTitleText("行业头条");
		sdf = new SimpleDateFormat("yyyyMMdd");
		Intent intent = getIntent();
		postId  = intent.getStringExtra("postId");
		viewTop = View.inflate(this, R.layout.pia_demand_detail_top, null);
		viewTop.findViewById(R.id.search_info_listview_gqinfo_topAt).setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.pia_demand_listview);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addHeaderView(viewTop);
		dataList = new ArrayList<DemandDetailReplyEntity>();
		adapter = new DemandPiaReplyAdapter(this, dataList);
		listView.setAdapter(adapter);
		// Only pull-to-refresh is used. The whole reply list comes from one request, so onLoadMore
		// does nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The list is cleared before both requests go out again, because replyListCallback
				// appends. Without the clear, every refresh would duplicate the replies.
				listView.stopRefresh();
				txtITitle.setText("回复（0）");
				dataList.clear();
				initContent();//加载资讯内容
				initDataInfo();
			}
			@Override
			public void onLoadMore() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// needsLogin() returning true means not logged in, as in the other handlers, so the
				// tap is ignored.
				if(needsLogin()){/*未登录*/return;};
				// 列表前有两个头部视图
				if(dataList!=null&&position-2>=0&&position-2<dataList.size()){
					// These listeners are attached only when the row itself is tapped, so the
					// account and content areas inside the row respond to taps after that.
					final DemandDetailReplyEntity replyEntity = dataList.get(position-2);
					view.findViewById(R.id.common_demand_pia_content_account).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HeadLinesDeatilActivity.this,PiaUserInfoActivity.class);
							intent.putExtra("userName",replyEntity.getUser_name());//带走用户名
							navigatorTo(PiaUserInfoActivity.class,intent);
						}
					});
					view.findViewById(R.id.common_demand_pia_content_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Compares the logged-in account name with the reply's author. If they
							// match, a dialog is shown instead of starting a targeted reply.
							if(MyApp.getInstance().getSetting().readAccount().getUserName().equals(replyEntity.getUser_name())){
								AlertDialog alert = new AlertDialog(HeadLinesDeatilActivity.this);
								alert.setMessage("不能跟自己聊天");
								alert.show();
							}else {
								editReply.setText("");
								// The nickname is checked second, so it wins. Example: a user name
								// "li" with a nickname "Li Ming" gives the hint "回复Li Ming:".
								if(!TextUtils.isEmpty(replyEntity.getUser_name())){
									mReplyname = replyEntity.getUser_name();
								}
								if(!TextUtils.isEmpty(replyEntity.getUser_nickname())){
									mReplyname = replyEntity.getUser_nickname();
								}
								editReply.setHint("回复" + mReplyname + ":");
								editReply.requestFocus();
								mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								// Opens the keyboard. mImm is kept so that replyCallback can hide
								// the keyboard again after a successful post.
								mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								isTalWith = true;
							}
						}
					});
				}
			}
		});
		
		initRightNavButton1(R.drawable.icon_share, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share();
			}
		}, true);
		
		initRightNavButton4(R.drawable.select_icon_favor, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the button has already toggled its checked state, so a user who is not
				// logged in gets it set back to unchecked.
				if(needsLogin()){
					//未登录
					  getRightNavBtn4().setChecked(false);
					return;
				}
				if(isMarks){
					unmarkPost();
				}else{
					markPost();
				}
			}
		}, true);
		// Must run before the requests start, because the callbacks write into the views that
		// initLayout binds.
		initLayout();
		initContent();//加载资讯内容
		initDataInfo();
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
		// The images stay disabled until displayImage loads a bitmap. Their click handlers
		// therefore run only after demandDetailEntity has been set.
		img1.setEnabled(false);
		img2.setEnabled(false);
		img3.setEnabled(false);
		
		// The header in this layout is reused: the poster section is hidden and the reply-count
		// title is shown instead.
		viewTop.findViewById(R.id.pia_demand_detail_person_title_layout).setVisibility(View.GONE);
		viewTop.findViewById(R.id.pia_demand_detail_listview_title_layout).setVisibility(View.VISIBLE);
		txtITitle = (TextView)viewTop.findViewById(R.id.pia_demand_detail_listview_title);
		txtITitle.setText("回复（0）");
		editReply = (EditText)findViewById(R.id.pia_demand_replay_edilt);
		final Button button = (Button) findViewById(R.id.pia_demand_replay_btn);
		// Tapping the box switches back to replying to everyone and drops any target chosen from
		// the list.
		editReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editReply.setHint("回复所有人:");
				isTalWith = false;
			}
		});
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer list is post_image followed by every entry of post_images, and img1
				// opens it at index 0.
				List<Images> imagesList = new ArrayList<Images>();
				Images img = new Images();
				img.setImgURL(""+demandDetailEntity.getPost_image());	
				imagesList.add(img);
				if(demandDetailEntity.getPost_images()!=null&&demandDetailEntity.getPost_images().length!=0){
					for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
						Images img1 = new Images();
						img1.setImgURL(""+demandDetailEntity.getPost_images()[i]);
						imagesList.add(img1);
					}
				}
				ImagesDialog imageDialog = ImagesDialog.newInstance(HeadLinesDeatilActivity.this,imagesList,0,false);
				imageDialog.show(getSupportFragmentManager(), "dialog");
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Images> imagesList = new ArrayList<Images>();
				Images img = new Images();
				img.setImgURL(""+demandDetailEntity.getPost_image());
				imagesList.add(img);
				if(demandDetailEntity.getPost_images()!=null&&demandDetailEntity.getPost_images().length!=0){
					for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
						Images img1 = new Images();
						img1.setImgURL(""+demandDetailEntity.getPost_images()[i]);
						imagesList.add(img1);
					}
				}
				// Index 1 of the same list is post_images[0], which is the image initValue puts
				// into img2.
				ImagesDialog imageDialog = ImagesDialog.newInstance(HeadLinesDeatilActivity.this,imagesList,1,false);
				imageDialog.show(getSupportFragmentManager(), "dialog");
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Images> imagesList = new ArrayList<Images>();
				Images img = new Images();
				img.setImgURL(""+demandDetailEntity.getPost_image());
				imagesList.add(img);
				if(demandDetailEntity.getPost_images()!=null&&demandDetailEntity.getPost_images().length!=0){
					for (int i = 0; i < demandDetailEntity.getPost_images().length; i++) {
						Images img1 = new Images();
						img1.setImgURL(""+demandDetailEntity.getPost_images()[i]);
						imagesList.add(img1);
					}
				}
				// Index 2 is post_images[1], which matches img3 in initValue.
				ImagesDialog imageDialog = ImagesDialog.newInstance(HeadLinesDeatilActivity.this,imagesList,2,false);
				imageDialog.show(getSupportFragmentManager(), "dialog");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(needsLogin()){
					//未登录
					return;
				}
				String text = editReply.getText().toString().trim();
				// The length is counted after trimming. Example: "  abc " trims to "abc", which is
				// 3 characters and is rejected.
				if(text.length()<4){
					StringUtil.showToast("最少回复4个字符");
					return;
				}
				saveInfo();
			}
		});
	}
	
	//初始化资讯内容
	private void initContent(){
		// Fetches the post by postId, and the result goes to detailCallback.
		setIsLoadingAnim(true);
		String url = WebService.getNewsInfo(postId);
		mPresenter = new CommonPresenterImpl<DemandDetailEntity>(detailCallback, new DemandDetailEntity(), DemandDetailEntity.class,MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}
	
	/** 获取供求回复列表信息 */
	private void initDataInfo() {
		setIsLoadingAnim(true);
		String url = WebService.getCommentList(postId);
		// The callback here takes a list of replies, unlike the single object in initContent.
		mPresenter = new CommonPresenterImpl<List<DemandDetailReplyEntity>>(replyListCallback, new ArrayList<DemandDetailReplyEntity>(), DemandDetailReplyEntity.class,MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}
	
	/**********************************接口回调*******************************************/
	public CommonView detailCallback = new CommonView<DemandDetailEntity>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("行业信息：" + errorMsg.toString());
		}
		@Override
		public void getDataList(DemandDetailEntity obj) {
			setIsLoadingAnim(false);
			// Stores the post before initValue runs, since initValue and the later clicks read the
			// field.
			demandDetailEntity = obj;
			initValue();
		}
	};
	
	/** 回复列表Listener **/
	public CommonView replyListCallback = new CommonView<List<DemandDetailReplyEntity>>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("回复列表：" + errorMsg.toString());
		}

		@Override
		public void getDataList(List<DemandDetailReplyEntity> obj) {
			setIsLoadingAnim(false);
			// The count title follows the list size. Example: three replies returned after a clear
			// show 回复（3）.
			dataList.addAll(obj);
			adapter.notifyDataSetChanged();
			txtITitle.setText("回复（" + dataList.size() + "）");
		}
	};
	
	/***************************** 点击收藏一条供求信息 **********************************/
	private void markPost(){
		// When this runs, the button already shows as checked from the tap, and favorCallback
		// unchecks it again if the request fails.
		String url = WebService.markPost(postId);
		mPresenter = new CommonPresenterImpl<String>(favorCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	
	/*************************** 取消收藏供求信息 ****************************************/
	private void unmarkPost(){
		String url = WebService.unmarkPost(postId);
		mPresenter = new CommonPresenterImpl<String>(unfavorCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	/** 点击收藏listener **/
	public CommonView favorCallback = new CommonView<String>(){
		@Override
		public void showError(Object errorMsg) {
			// Reverts the tap's optimistic check. isMarks stays false, so the next tap tries to
			// mark again.
			getRightNavBtn4().setChecked(false);
			StringUtil.showToast("收藏：" + errorMsg.toString());
		}
		@Override
		public void getDataList(String obj) {
			StringUtil.showToast("收藏成功");
			isMarks = true;
		}
	};
	
	private void saveInfo() {
		// A second empty check, since the button handler has already required at least 4
		// characters.
		if(editReply.getText().toString().trim().equals("")){
			return;
		}
		setIsLoadingAnim(true);
		// Posts a form with action addComment, the post id, the URL-encoded content and an empty
		// postImage to the shared endpoint.
		String url = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action","addComment");
		params.put("postId",postId);//供求ID
		if(isTalWith){
			// A reply to one user gets the "回复name:" prefix. Both kinds of reply go through
			// URLEncoder.
			params.put("content",URLEncoder.encode("回复"+mReplyname+":"+ editReply.getText().toString().trim()));
		}else{
			params.put("content",URLEncoder.encode(editReply.getText().toString().trim()));
		}
		params.put("postImage", "");
		mPresenter = new CommonPresenterImpl<String>(replyCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.postData(url, params);
	}
	
	/** 回复Listener **/
	public CommonView replyCallback = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("回复：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("回复成功");
			// Clears the list and refetches the whole thread so the new reply appears. The
			// keyboard is hidden only if a reply tap has set mImm.
			dataList.clear();
			editReply.setText("");
			if (mImm != null) {
				mImm.hideSoftInputFromWindow(editReply.getWindowToken(), 0);
			}
			initDataInfo();//刷新回复
		}
	};
		public CommonView unfavorCallback = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			// The unmark failed, so the button goes back to checked and isMarks stays true.
			getRightNavBtn4().setChecked(true);
			StringUtil.showToast("取消收藏：" + errorMsg.toString());
		}
		@Override
		public void getDataList(String obj) {
			isMarks = false;
			StringUtil.showToast("取消收藏成功");
		}
	};
	
	private void initValue() {
		//刷新UI
		if(demandDetailEntity!=null){
			// From here on, replies, bookmarks and shares use the id the server returned.
			postId = demandDetailEntity.getPost_id();
			img.setBackgroundResource(R.drawable.public_icn_shoping);
			img.setText("头条");
			txtName.setText(demandDetailEntity.getPost_title());
			// If the post has no location, the code shows the fixed text 福建.
			if(TextUtils.isEmpty(demandDetailEntity.getPost_location())){
				txt1.setText("福建");
			}else{
				txt1.setText(demandDetailEntity.getPost_location());
			}
			txt2.setText(Config.formartData(demandDetailEntity.getPost_modified()));
			txt3.setText(StringUtil.nullToZero(demandDetailEntity.getPost_clicks())+" 浏览");
			txtContent.setText(demandDetailEntity.getPost_content());
			// img2 and img3 are filled only when the main image is present. A slot that is not
			// loaded stays disabled and cannot be clicked.
			if (StringUtil.isNotNull(demandDetailEntity.getPost_image())) {
				displayImage(img1, demandDetailEntity.getPost_image());
				if (demandDetailEntity.getPost_images() != null && demandDetailEntity.getPost_images().length != 0) {
					displayImage(img2, demandDetailEntity.getPost_images()[0]);
					if(demandDetailEntity.getPost_images().length>1){
						displayImage(img3, demandDetailEntity.getPost_images()[1]);
					}
				} 
			} 
			// Any post_mark that nullToZero does not turn into "0" counts as bookmarked, and the
			// button is set to match.
			if(StringUtil.nullToZero(demandDetailEntity.getPost_mark()).equals("0")){
				isMarks = false;
			}else{
				isMarks = true;
			}
			getRightNavBtn4().setChecked(isMarks);//设置收藏图标
	    }
		
	}
	
	/** 显示网络图片 */
	private void displayImage(final ImageView img, String pic_url) {
		img.setVisibility(View.VISIBLE);
		// The callback handles only success. If loading fails, the view is already visible but
		// stays disabled.
		fb.decodeBitmap("" + pic_url, null, new FinalBitmap.BitmapCallBack() {
			@Override
			public void onLoadSuccess(Bitmap bitmap) {
				img.setImageBitmap(bitmap);
				img.setEnabled(true);
			}
		});
	}
	
	/**
	* 微信分享
	*/
	private void wechatShare(final int flag) {
		    try {
				    config = new BitmapDisplayConfig();
		            config.setAnimation(new Animation() {
		            });
		            config.setAnimationType(0);
		            
		            //缩略图边长为屏幕宽度的一半
		            int y = (int) Math.floor(getResources().getDisplayMetrics().widthPixels/2);
		            // The thumbnail is a square half the screen width. Example: 1080 pixels wide
		            // gives 540 by 540.
		            config.setBitmapHeight(y);
		            config.setBitmapWidth(y);
		            String title = "[行业]"+ "-"+demandDetailEntity.getPost_title();
		            String goodsDesc = demandDetailEntity.getPost_content();
		            // Content longer than 25 characters keeps its first 22 characters plus "...".
		            // Example: 40 characters becomes 25.
		            String desc = goodsDesc.length()>25?goodsDesc.substring(0,22)+"...":goodsDesc;
		            //小图片
			    	final String picSmallURL = "" + demandDetailEntity.getPost_small_image();
		            // 初始化一个WXWebpageObject对象
		    		WXWebpageObject webpage = new WXWebpageObject();
		    		// The shared page link carries the post id from the loaded entity.
		    		webpage.webpageUrl = "http://www.shop.example/pg/wechatapp/supplydemand.php?id="+demandDetailEntity.getPost_id();
		    		final WXMediaMessage msg = new WXMediaMessage(webpage);
		    		JSONObject json = new JSONObject();
		    		// extInfo carries a JSON object holding the tag and the current postId
		    		// alongside the link.
		    		json.put("tag", 5);
		    		json.put("post_id", postId);
		    		webpage.extInfo = json.toString();
		    		msg.mediaObject = webpage;
		    		msg.title = title;
		    		msg.description = desc;
		    		// 构造一个Req
		    		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		    		req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用于唯一标示一个请求
		    		req.message = msg;
		    		// A flag of 0 sends to a chat session, and any other value posts to the
		    		// timeline.
		    		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
		    		// The thumbnail is decoded and compressed off the UI thread, and the request goes
		    		// out once it is set; an image that cannot be loaded leaves the message without one.
		    		new Thread(new Runnable() {
		    			@Override
		    			public void run() {
		    				// This thread runs after the surrounding try has finished, so an
		    				// exception thrown here does not reach dealException.
		    				Bitmap bitmap = fb.deCodeBitmapSync(picSmallURL, config);
		    				if (bitmap != null) {
		    					msg.setThumbImage(BitmapsUtil.compressImage30(bitmap));
		    				}
		    				MyApp.getInstance().WXapi.sendReq(req);// 调用api接口发送数据到微信
		    			}
		    		}).start();
		    	} 
		    catch (Exception e) {
		    	// Catches only failures that happen while the message is being built, before the
		    	// thread starts.
		    	HsitException.getInstance().dealException(e);
		    }
	    }
	/**
	 * 第三方分享
	 */
	private void share() {
		// Builds the share panel with SSO authorisation turned off and the short-message platform
		// hidden.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		//屏蔽
		oks.addHiddenPlatform(ShortMessage.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
						@Override
						public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
							// Stops the share if it is attempted before the detail request has
							// filled demandDetailEntity.
							if(demandDetailEntity == null || postId == null){
								StringUtil.showToast("分享失败，请重试");
								return;
							}
							// The two WeChat platforms get their own request from wechatShare,
							// with flag 0 for chat and 1 for the timeline.
							if ("Wechat".equals(platform.getName())){
								wechatShare(0);
							}else if("WechatMoments".equals(platform.getName())){
								wechatShare(1);
							}else if (ShortMessage.NAME.equals(platform.getName())) {
							//短信
							paramsToShare.setText("[示例应用]向你推荐："+demandDetailEntity.getPost_title()+"，链接为：http://www.shop.example/pg/wechatapp/supplydemand.php?id="+demandDetailEntity.getPost_id());
							}
							// Runs for every platform that gets past the guard, including the
							// WeChat ones, and sends paramsToShare as they stand.
							platform.share(paramsToShare);
						}
					});
		// 启动分享GUI
		oks.show(this);
		
	}
	
}
