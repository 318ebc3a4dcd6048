/*
 * Binds a list of market posts into feed rows, each showing author, text, photo grid, likers and a
 * nested comment list, and turns taps into callbacks on the caller's provider interfaces. getView
 * builds each row and grows the per-position like and collect flags. The comment icon records the
 * row in pop_position and opens a TitlePopup whose choices come back through onItemClick. Like and
 * collect requests go through a fresh CommonPresenterImpl, and their callbacks patch the flags
 * and, for likes, the visible row in place. Reply taps store the target row and name so a later
 * changeCommitData call can append the new comment locally.
 */
package com.velvito.stonemall.mine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionItem;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.iview.GridNoScrollView;
import com.velvito.stonetmall.iview.TitlePopup;
import com.velvito.stonetmall.main.adapter.DemandInfoCommonAdapter;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class MarkCompDetailActionAdapter extends BaseAdapter implements TitlePopup.OnItemOnClickListener{
	/**
	 * The posts shown. The constructor replaces this empty list with the caller's list reference,
	 * so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<DemandInfoNewEntity> dataLists = new ArrayList<DemandInfoNewEntity>();
	private LayoutInflater inflater;
	private String commentListUrl;
	private Dialog dialog;
	private UserInfo mUserInfo;
	private SimpleDateFormat sdf;
	/**
	 * Indexed by row position, not post id. getView pads both flag lists with false up to each
	 * bound position, and initPopup and onItemClick read them by pop_position.
	 */
	private List<Boolean> isPraise_list = new ArrayList<Boolean>();//点赞
	private List<Boolean> isCollect_list = new ArrayList<Boolean>();//收藏
	/**
	 * Post id last bound at each position, used by getView to tell when a position now holds a
	 * different post.
	 */
	private List<String> flagPostIds = new ArrayList<String>();//标志所属的动态
	/**
	 * Post ids the user has collected; may be null, and then getView sets no collect flags from
	 * it.
	 */
	private List<String> mCollectList;
	/**
	 * Reassigned to a new list for every bound row, so each photo grid adapter keeps its own row's
	 * list.
	 */
	private List<String> mContentImageList;

	private Context mContext;
	//点赞，收藏，取消点赞取消收藏状态
	private UrlPresenter mPresenter;
	private TitlePopup.OnItemOnClickListener itemclicklistten;
	private HeadProvider headProvider;
	private ImageProvider imageProvider;
	private LoginStateProvider loginStateProvider;
	private CallProvider callProvider;
	private OpenProvider openProvider;
	private DemandInfoCommonAdapter commitAdapter;
	private DemandInfoCommonAdapter gridviewAdapter;
	private HideProvider hideProvider;
	private SendProvider sendProvider;
	private ShareProvider shareProvider;

	/**
	 * Only when this is 1 are the name and content passed through the keyword colouring;
	 * setKeyWord supplies mKeyWord.
	 */
	private int mLookType;//为1时高亮关键字
	private String mKeyWord;//传入字符

	private ListView listView;

	/**
	 * Chooses how many list positions come before the first post when the like callbacks map
	 * pop_position to a child view: 2 when true, 1 otherwise.
	 */
	private boolean isIncludeHeader = false;
	/**点击评论标记*/
	private int pop_position;
	/**
	 * Colour for keyword highlighting; changeKeywordColor resets it to its fixed value on every
	 * call, and the top-post HTML path uses whatever it last holds.
	 */
	private String mColorString;
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	/**
	 * True after a comment or reply name is tapped, false after the popup's case 0;
	 * changeCommitData adds reply-to names only when it is true.
	 */
	private boolean isReplay;

	/**
	 * One row per post; there are no header or footer rows counted here.
	 */
	public int getCount() {
		return dataLists.size();
	}

	public Object getItem(int position) {
		return dataLists.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * mUserInfo is read once here and can be null when nobody is logged in; onItemClick reloads it
	 * before any like or collect request.
	 */
	public MarkCompDetailActionAdapter(Context mContext, List<DemandInfoNewEntity> dataLists, List<String> collectList, OpenProvider openProvider,
									   HideProvider hideProvider, SendProvider sendProvider,
									   LoginStateProvider loginStateProvider, ShareProvider shareProvider,
									   HeadProvider headProvider,CallProvider callProvider,
									   ImageProvider imageProvider, XListView listView, boolean isIncludeHeader, int lookType) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.dataLists = dataLists;
		this.openProvider = openProvider;
		this.hideProvider = hideProvider;
		this.sendProvider = sendProvider;
		this.shareProvider = shareProvider;
		this.headProvider = headProvider;
		this.callProvider = callProvider;
		this.imageProvider = imageProvider;
		this.loginStateProvider = loginStateProvider;
		this.listView = listView;
		this.isIncludeHeader = isIncludeHeader;
		mUserInfo = MyApp.getInstance().getSetting().readAccount();
		sdf = new SimpleDateFormat("yyyyMMdd");
		this.mCollectList = collectList;
		this.mContentImageList = new ArrayList<>();
		this.mLookType = lookType;
	}
	/**
	 * 回复数据Name
	 */
	private String mReplyname;
	/**
	 * 回复数据pos
	 */
	private int com_position;

	/**
	 * 回复数据poscom_position
	 */
	private int comimit_posit;


	/**
	 * 填充更新网络数据Name
	 */
	private String mIsSelectName;


	/**
	 * 填充更新网络数据
	 * @param content
	 */
	public void changeCommitData(String UserName,String NickName, String content) {
		// com_position must already hold the target row; the comment icon, a comment-row tap and
		// TextClick each set it before the caller is asked to send.
		int currentpos = com_position;
		KLog.e("LZP","添加评论的pos"+currentpos);
		List<DemandInfoNewEntity.PostCommentsBean> postCommentList = dataLists.get(currentpos).getPost_comments();

		// With no comment list yet, one is created on the entity and the new comment is added
		// without reply-to fields, whatever isReplay holds.
		if(postCommentList == null){
			DemandInfoNewEntity demandInfoEntity = dataLists.get(currentpos);
			ArrayList<DemandInfoNewEntity.PostCommentsBean> commentList = new ArrayList<>();
			demandInfoEntity.setPost_comments(commentList);

			DemandInfoNewEntity.PostCommentsBean commitEntity = new DemandInfoNewEntity.PostCommentsBean();
			commitEntity.setUser_name(UserName);
			commitEntity.setUser_nickname(NickName);
			commitEntity.setPost_content(content);
			commentList.add(commitEntity);
			notifyDataSetChanged();
			KLog.e("LZP","点击发布comments为空");
		}else {
			DemandInfoNewEntity.PostCommentsBean commitEntity = new DemandInfoNewEntity.PostCommentsBean();
			commitEntity.setUser_name(UserName);
			commitEntity.setUser_nickname(NickName);
			// Both reply-to fields get mIsSelectName, which is the display name chosen when the
			// reply target was tapped (nickname, or user name as fallback).
			if (isReplay) {
				commitEntity.setBe_reply_user_name(mIsSelectName);
				commitEntity.setBe_reply_user_nickname(mIsSelectName);
			}
			commitEntity.setPost_content(content);
			postCommentList.add(commitEntity);
			notifyDataSetChanged();
		}
	}

	//FIXME 使用SpannableString处理部分文字
	private void changeKeywordColor(TextView textView, String content) {
		// Only the first match is coloured. For example, content "granite slab" with keyword
		// "slab" gives start 8 and a span over 8 to 12.
		mColorString="#27AEDD";
		if (StringUtil.isNotNull(content) ) {
			if (StringUtil.isNotNull(mKeyWord)) {
				int startIndex = content.indexOf(mKeyWord);
				if (startIndex >= 0) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(content);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor(mColorString));
					ssb.setSpan(redSpan, startIndex, startIndex + mKeyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(ssb);
					return;
				}
			}
			// Reached when the keyword is empty or absent from content, so plain text is shown.
			textView.setText(content);
		} else {
			textView.setText("");
		}
	}
	/**
	 * Sets the highlight colour and rebinds rows, but a later changeKeywordColor call sets it back
	 * to its fixed value.
	 */
	public void refreshAdapter(String colorstring){
		mColorString=colorstring;
		notifyDataSetChanged();
	}

	/**
	 * Makes the first occurrence of replaysName inside text clickable through a TextClick; getView
	 * passes the comment content as replaysName and the full line as text.
	 */
	private void changeKeywordContentColor(TextView textView, String text, String replaysName,final DemandInfoNewEntity.PostCommentsBean content, int pos) {
		if (StringUtil.isNotNull(text) ) {
			if (StringUtil.isNotNull(replaysName)) {
				// Example: text "Ann:  hello" with replaysName "hello" gives start 6, so the span
				// covers 6 to 11.
				int startIndex = text.indexOf(replaysName);
				if (startIndex >= 0) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor("#333333"));
					// Without LinkMovementMethod the TextView would not route taps to the
					// ClickableSpan.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					ssb.setSpan(new TextClick(content,pos), startIndex, startIndex + replaysName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(ssb);
					return;
				}
			}
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}

	private TitlePopup titlePopup;

	/**
	 * Clickable span over a comment's content; a tap makes that comment's author the reply target
	 * of the post at selectPos.
	 */
	public class TextClick extends ClickableSpan {
		private final DemandInfoNewEntity.PostCommentsBean mClickItem;
		private final int selectPos;

		public TextClick(DemandInfoNewEntity.PostCommentsBean clickItem, int pos){
			this.mClickItem = clickItem;
			selectPos = pos;
		}

		@Override
		public void onClick(View view) {
			KLog.e("LZP","TextClick点击" + mClickItem.getUser_name());

			// Nickname is preferred, with the user name used when the nickname is empty or the
			// literal string "false".
			String displayName =null;
			if (StringUtil.isNull(mClickItem.getUser_nickname()) || "false".equals(mClickItem.getUser_nickname())) {
				displayName = mClickItem.getUser_name();
			} else {
				displayName = mClickItem.getUser_nickname();
			}
			DemandInfoNewEntity dataListsEntity = dataLists.get(selectPos);
			// Both positions get selectPos, the post row; the reply target for changeCommitData is
			// this row and displayName.
			isReplay = true;
			com_position = selectPos;
			comimit_posit = selectPos;
			mIsSelectName = displayName;
			KLog.e("LZP","选中的pos"+selectPos);
			KLog.e("LZP", "传回去的name：" + mClickItem.getUser_name());
			sendProvider.send(dataListsEntity.getPost_id(),mClickItem.getUser_name());
			// Tells the comment line's own click listener to skip opening the author's profile
			// once and clear the flag.
			isItemClick = true;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Not calling super leaves out ClickableSpan's default link colour and underline, so
			// the span looks like the rest of the line.
			ds.setColor(Color.parseColor("#333333"));
		}
	}
	//FIXME 底部弹窗
	private void initPopup(int position) {
		// position must be a row that getView has bound, because both flag lists are only padded
		// that far. Size is 285 by 36 dp converted to pixels.
		titlePopup = new TitlePopup(mContext, DensityUtil.dip2px(mContext,285), DensityUtil.dip2px(mContext,36));
		KLog.e("LZP","初始化是否赞过"+String.valueOf(isPraise_list.get(position)));
		// The first two labels and icons reflect the current like and collect flags; comment and
		// share follow in that order.
		if(isPraise_list.get(position)){
			titlePopup.addAction(new ActionItem(mContext, "取消", R.drawable.supply_btn_zan_sel));
		}else {
			titlePopup.addAction(new ActionItem(mContext, "赞", R.drawable.supply_btn_zan_def));
		}
		KLog.e("LZP","初始化是否赞过"+String.valueOf(isPraise_list.get(position)));
		if(isCollect_list.get(position)){
			titlePopup.addAction(new ActionItem(mContext, "已收藏", R.drawable.supply_btn_collection_sel));
		}else {
			titlePopup.addAction(new ActionItem(mContext, "收藏", R.drawable.supply_btn_collection_def));
		}
		titlePopup.addAction(new ActionItem(mContext, "评论", R.drawable.supply_btn_comment));
		titlePopup.addAction(new ActionItem(mContext, "分享", R.drawable.supply_btn_share));
		// Popup taps come back to this adapter's onItemClick.
		titlePopup.setItemOnClickListener(MarkCompDetailActionAdapter.this);
	}

	//FIXME 动态点赞
	private void isLikePost(String post_id) {
		//FIXME 网络判断
		if (!Tools.isNetworkAvailable(mContext)) {
			StringUtil.showToast("网络异常,请检查网络");
			return;
		}
		// A new presenter is built per request and answers into likeCallback; the row it updates
		// is whatever pop_position holds when the answer arrives.
		commentListUrl = WebService.likePost(post_id);
		mPresenter = new CommonPresenterImpl(likeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(commentListUrl);
	}

	/**
	 * On success marks the row liked and, only if the row is on screen, appends the user's name to
	 * its likers text without rebinding.
	 */
	public CommonView likeCallback = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			CollectToast.makeText(mContext, "点赞成功",Toast.LENGTH_SHORT).show();
			isPraise_list.set(pop_position, true);
			int firstVisible = 0;
			int lastVisible = 0;
			// Example: no header, first visible 3 and last visible 7 give firstVisible 2 and
			// lastVisible 6, so pop_position 4 is on screen.
			if (isIncludeHeader) {
				firstVisible = listView.getFirstVisiblePosition() - 2;
				lastVisible = listView.getLastVisiblePosition() - 2;
			}else {
				firstVisible = listView.getFirstVisiblePosition() - 1;
				lastVisible = listView.getLastVisiblePosition() - 1;
			}
			if (pop_position >= firstVisible && pop_position <= lastVisible) {
				// Child index is relative to the first visible post; pop_position 4 with
				// firstVisible 2 reads child 2, whose tag getView set to its Holder.
				View view = listView.getChildAt(pop_position - firstVisible);
				Holder holder = (Holder) view.getTag();

				String tv_praiser = holder.id_mixtureTextview.getText().toString();
				String name;
				if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
					name = mUserInfo.getUserNickname();
				} else {
					name = mUserInfo.getUserName();
				}
				// Nickname is preferred over user name. Example: existing text "  Ann" and name
				// "Me" give "  Ann  Me"; blank existing text gives just "Me".
				String parsename = !TextUtils.isEmpty(tv_praiser.trim())  ? tv_praiser  + "  " + name   : name;
				holder.layout.setVisibility(View.VISIBLE);
				holder.id_mixtureTextview.setVisibility(View.VISIBLE);
				holder.id_mixtureTextview.setText(parsename);
			}
		}

		@Override
		public void showError(Object e) {
			StringUtil.showToast("点赞失败："+e.toString());
		}
	};

	//FIXME 取消动态点赞
	private void isUnLikePost(String post_id) {
		//FIXME 网络判断
		if (!Tools.isNetworkAvailable(mContext)) {
			StringUtil.showToast("网络异常,请检查网络");
			return;
		}
		commentListUrl = WebService.unlikePost(post_id);
		mPresenter = new CommonPresenterImpl(unlikeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(commentListUrl);
	}

	/**
	 * On success clears the liked flag and, if the row is visible, removes the user's name from
	 * its likers text, hiding that text when nothing is left.
	 */
	public CommonView unlikeCallback = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			StringUtil.showToast("取消成功");
			isPraise_list.set(pop_position, false);
			int firstVisible = 0;
			int lastVisible = 0;
			if (isIncludeHeader) {
				firstVisible = listView.getFirstVisiblePosition() - 2;
				lastVisible = listView.getLastVisiblePosition() - 2;
			}else {
				firstVisible = listView.getFirstVisiblePosition() - 1;
				lastVisible = listView.getLastVisiblePosition() - 1;
			}
			if (pop_position >= firstVisible && pop_position <= lastVisible) {
				View view = listView.getChildAt(pop_position - firstVisible);
				Holder holder = (Holder) view.getTag();
				String name;
				if(StringUtil.isNotNull(mUserInfo.getUserNickname())){
					name = mUserInfo.getUserNickname();
				}else{
					name = mUserInfo.getUserName();
				}
				String tv_praiser = holder.id_mixtureTextview.getText().toString();
				// Tries ", name" first and only if nothing changed the bare name. Example: "  Ann
				// Bob" with name "Bob" has no ",Bob", so the result is "  Ann  ".
				tv_praiser = tv_praiser.replace("," + name, "");
				if (tv_praiser.equals(holder.id_mixtureTextview.getText())) {
					tv_praiser = tv_praiser.replace( name, "");
				}
				if (!TextUtils.isEmpty(tv_praiser.trim())) {
					holder.id_mixtureTextview.setVisibility(View.VISIBLE);
					holder.id_mixtureTextview.setText(tv_praiser);
				} else {
					// Text that is only spaces keeps the surrounding layout visible; an empty
					// string hides it.
					if (StringUtil.isNotNull(tv_praiser)) {
						holder.layout.setVisibility(View.VISIBLE);
					} else {
						holder.layout.setVisibility(View.GONE);
					}
					holder.id_mixtureTextview.setVisibility(View.GONE);
					holder.id_mixtureTextview.setText(" ");
					holder.line.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void showError(Object e) {
			StringUtil.showToast("取消点赞失败："+e.toString());
		}
	};

	/**
	 * Unlike the like requests, no network check is made before sending; the answer goes to
	 * collectCallback.
	 */
	private void markPost(String postId){
		String markUrl = WebService.markStoneMarketPost(postId);
		mPresenter = new CommonPresenterImpl(collectCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(markUrl);
	}

	/**
	 * Only the flag changes on success; the row view is not touched because the collect state
	 * shows only in the popup.
	 */
	public CommonView collectCallback = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			CollectToast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
			isCollect_list.set(pop_position, true);
		}

		@Override
		public void showError(Object e) {
			StringUtil.showToast("收藏："+e.toString());
		}
	};

	private void unmarkPost(String postId){
		String unmarkUrl = WebService.unmarkStoneMarketPost(postId);
		mPresenter = new CommonPresenterImpl(uncollectCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(unmarkUrl);
	}

	/**
	 * Clears the flag for pop_position, so the next popup shows the plain collect label.
	 */
	public CommonView uncollectCallback = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			isCollect_list.set(pop_position, false);
			CollectToast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void showError(Object e) {
			StringUtil.showToast("取消收藏："+e.toString());
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each call builds a
		// fresh Holder.
		convertView = inflater.inflate(R.layout.item_demand_info_new, null);
		Holder holder = new Holder();
		holder.del = (TextView) convertView.findViewById(R.id.del);
		holder.gridView = (GridNoScrollView)convertView.findViewById(R.id.gv_photo);
		holder.areaTxt = (TextView)convertView.findViewById(R.id.area);
		holder.stickTxt = (TextView) convertView.findViewById(R.id.up_tv);
		holder.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
		holder.id_mixtureTextview = (TextView)convertView.findViewById(R.id.id_mixtureTextview);

		holder.lv_commit = (ListView)convertView.findViewById(R.id.lv_commit);
		holder.nameTxt = (TextView)convertView.findViewById(R.id.name_tv);
		holder.contentTxt = (TextView) convertView.findViewById(R.id.content_tv);
		holder.timeTxt = (TextView)convertView.findViewById(R.id.time_tv);
		holder.comment_image = (ImageView)convertView.findViewById(R.id.comment_image);
		holder.layout = convertView.findViewById(R.id.li_pramisi);
		holder.linearLayout_use = convertView.findViewById(R.id.linearLayout_use);
		holder.line = convertView.findViewById(R.id.line);
		holder.callLayout = convertView.findViewById(R.id.call_layout);

		// The like callbacks read this tag back through listView.getChildAt.
		convertView.setTag(holder);

		// The call layout is always hidden, though its click listener is still attached below.
		holder.callLayout.setVisibility(View.GONE);

		final DemandInfoNewEntity dataListsEntity = dataLists.get(position);

		//判断是否为空
		if(dataLists.size()==0){
			holder.linearLayout_use.setVisibility(View.GONE);
		}else{
			holder.linearLayout_use.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			getCount();

			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar reports the post author's user name, not the nickname.
					headProvider.headclick(dataListsEntity.getUser_name());
				}
			});
			//FIXME 名称颜色关键字
			String name;
			// The display name falls back to the user name when the nickname is empty.
			if(StringUtil.isNotNull(dataListsEntity.getUser_nickname())){
				name = dataListsEntity.getUser_nickname();
			}else{
				name = dataListsEntity.getUser_name();
			}

			if(1== mLookType){
				changeKeywordColor(holder.nameTxt,name);
			}else{
				holder.nameTxt.setText(name);
			}

			//发布内容
			KLog.e("LZP","demandInfoEntity.getPost_top():"+dataListsEntity.getPost_top());
			// Only the first three positions can show as pinned; those render content as HTML
			// through the image getter, other rows as plain text.
			if("1".equals(dataListsEntity.getPost_top()) && position < 3){

				if(1== mLookType){
					holder.stickTxt.setVisibility(View.VISIBLE);
					// mKeyWord is matched literally here, so setKeyWord must have
					// supplied a non-null value when mLookType is 1. The colour is whatever
					// mColorString last held.
					String replaceText = dataListsEntity.getPost_content().replaceAll(Pattern.quote(mKeyWord), Matcher.quoteReplacement("<font color='"+ mColorString +"'>" + mKeyWord + "</font>"));
					KLog.e("LZP","替换后颜色字符串"+replaceText);
					holder.contentTxt.setText(Html.fromHtml(replaceText,
							getImageGetterInstance(), null));
				}else{
					holder.stickTxt.setVisibility(View.VISIBLE);
					holder.contentTxt.setText(Html.fromHtml(dataListsEntity.getPost_content(),getImageGetterInstance(),null));
				}
			}else{

				if(1== mLookType){
					changeKeywordColor(holder.contentTxt,dataListsEntity.getPost_content());
				}else{
					holder.contentTxt.setText(dataListsEntity.getPost_content());
				}
			}
			// Photo URLs are copied as strings with "" + value.
			mContentImageList=new ArrayList<>();
			//判断发布的是否为照片
			if(dataListsEntity.getPost_images()!=null){
				for (int i=0;i<dataListsEntity.getPost_images().size();i++){
					mContentImageList.add(""+dataListsEntity.getPost_images().get(i));
				}
			}

			KLog.e("LZP","mContentImageList.size"+mContentImageList.size());

			holder.gridView.setVisibility(View.VISIBLE);
			gridviewAdapter = new DemandInfoCommonAdapter<String>(mContext, mContentImageList, R.layout.item_circle_img) {
				@Override
				public void convert(ViewHolder viewHolder, String o) {
					Setting.loadImage(mContext, o, viewHolder.getImageView(R.id.img));
				}

			};
			holder.gridView.setAdapter(gridviewAdapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					List<Images> images = new ArrayList<Images>();
					if (dataListsEntity.getPost_images().size() != 0) {
						for (int i = 0; i < dataListsEntity.getPost_images().size(); i++) {
							Images image = new Images();
							image.setImgURL(""+dataListsEntity.getPost_images().get(i));
							images.add(image);
						}
					}
					imageProvider.imageClick(images, position);
				}
			});
		}
		holder.del.setVisibility(View.GONE);

		holder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callProvider.callClick(dataListsEntity);
			}
		});
		// Time and location come straight from the entity, with formatting done by
		// Config.formartData.
		holder.timeTxt.setText(Config.formartData(dataListsEntity.getPost_modified()));
		holder.areaTxt.setText(dataListsEntity.getPost_location());
		// "" + value turns a null image into the string "null" rather than passing null.
		Setting.loadImage(mContext,""+dataListsEntity.getUser_image(),holder.iv_head);

		// A position's flags belong to the post last bound there. When a refresh puts another post
		// there, they start again from false.
		if (position < flagPostIds.size() && !dataListsEntity.getPost_id().equals(flagPostIds.get(position))) {
			isCollect_list.set(position, false);
			isPraise_list.set(position, false);
		}
		// Pads with null so set(position) below never goes past the end.
		while (flagPostIds.size() < position + 1) {
			flagPostIds.add(null);
		}
		flagPostIds.set(position, dataListsEntity.getPost_id());

		// Flags are added lazily as rows are bound. The list is padded with false up to this
		// position.
		while (isCollect_list.size() < position + 1) {
			isCollect_list.add(false);
		}

		// Sets the flag only when the post id is in mCollectList. It does not reset it to false, so
		// a flag set by collectCallback stays set while the same post is bound here.
		if(mCollectList != null ){
			for (int i = 0; i < mCollectList.size(); i++) {
				if (dataListsEntity.getPost_id().equals(mCollectList.get(i))) {
					isCollect_list.set(position, true);
				}
			}
		}

		//点赞设置初始化是否点赞过
		while (isPraise_list.size() < position + 1) {
			isPraise_list.add(false);
		}

		//FIXME 点赞颜色字体
		String tv_praiser = "  ";

		// When the like list is null, the likers view and layout are left as inflated and no liked
		// flag is set here.
		if(dataListsEntity.getPost_likes() != null) {
			String praiser = null;
			KLog.e("LZP","demandInfoEntity.getPost_likes().size()"+dataListsEntity.getPost_likes().size());

			for (int i = 0; i < dataListsEntity.getPost_likes().size(); i++) {
				praiser = null;
				// Likes with an empty or "false" nickname add no name but still count toward the
				// user's own liked flag.
				if (!"false".equals(dataListsEntity.getPost_likes().get(i).getUser_nickname()) && StringUtil.isNotNull(dataListsEntity.getPost_likes().get(i).getUser_nickname())) {
					praiser = dataListsEntity.getPost_likes().get(i).getUser_nickname();
				}
				if (praiser != null) {
					tv_praiser += praiser + "  ";
				}
				KLog.e("LZP","parsename"+tv_praiser);
				// The current user's like is found by user id, and once found the flag stays true
				// for the rest of the loop.
				if (mUserInfo != null && dataListsEntity.getPost_likes().get(i).getUser_id().equals(mUserInfo.getUserId())) {
					isPraise_list.set(position, true);
				}
			}

			KLog.e("LZP","tv_praiser"+tv_praiser);
			if (!TextUtils.isEmpty(tv_praiser.trim())) {
				// Drops one trailing character. Example: "Ann" and "Bob" give "  Ann  Bob  ",
				// shown as "  Ann  Bob ".
				tv_praiser = tv_praiser.substring(0, tv_praiser.length() - 1);
				holder.layout.setVisibility(View.VISIBLE);
				holder.id_mixtureTextview.setVisibility(View.VISIBLE);
				holder.id_mixtureTextview.setText(tv_praiser);
			} else {
				// With no likers, the shared layout stays visible only if the post has at least
				// one comment.
				if(dataLists.get(position).getPost_comments()!=null){
					if(dataLists.get(position).getPost_comments().size() == 0){
						holder.layout.setVisibility(View.GONE);
					}else{
						holder.layout.setVisibility(View.VISIBLE);
					}
				}else{
					holder.layout.setVisibility(View.GONE);
				}
				holder.id_mixtureTextview.setVisibility(View.GONE);
				holder.id_mixtureTextview.setText("");
			}
		}
		KLog.e("LZP","parsename"+tv_praiser);

		//解析评论数据源
		final List<DemandInfoNewEntity.PostCommentsBean> commentList = dataLists.get(position).getPost_comments();
		if(commentList != null){
			if(commentList.size() != 0){
				// A new nested adapter is built per row over the entity's own comment list, so
				// comments appended by changeCommitData appear on rebind.
				commitAdapter = new DemandInfoCommonAdapter<DemandInfoNewEntity.PostCommentsBean>(mContext, commentList, R.layout.item_commit) {
					@Override
					public void convert(ViewHolder viewHolder, final DemandInfoNewEntity.PostCommentsBean postCommentsEntity) {
						String replaysName;
						// mReplyname is a shared field overwritten for each comment bound; it
						// holds the author's display name only for the line being built.
						if (StringUtil.isNotNull(postCommentsEntity.getUser_nickname()) && !"false".equals(postCommentsEntity.getUser_nickname())) {
							mReplyname = postCommentsEntity.getUser_nickname();
							KLog.e("LZP","mReplyname评论1::"+mReplyname);
						} else {
							mReplyname = postCommentsEntity.getUser_name();
							KLog.e("LZP","mReplyname评论2::"+mReplyname);
						}
						// Lines read "author回复target:  content" when a reply target exists, else
						// "author:  content"; nickname targets win over user names, and "false"
						// counts as missing.
						if ((!StringUtil.isNull(postCommentsEntity.getBe_reply_user_nickname()) && !"false".equals(postCommentsEntity.getBe_reply_user_nickname()))
								|| (!StringUtil.isNull(postCommentsEntity.getBe_reply_user_name()) && !"false".equals(postCommentsEntity.getBe_reply_user_name()))) {
							if (StringUtil.isNotNull(postCommentsEntity.getBe_reply_user_nickname()) && !"false".equals(postCommentsEntity.getBe_reply_user_nickname())) {
								replaysName = mReplyname + "回复" + postCommentsEntity.getBe_reply_user_nickname() + ":  " + postCommentsEntity.getPost_content();
							} else {
								if (StringUtil.isNotNull(postCommentsEntity.getBe_reply_user_name()) && !"false".equals(postCommentsEntity.getBe_reply_user_name())) {
									replaysName = mReplyname + "回复" + postCommentsEntity.getBe_reply_user_name() + ":  " + postCommentsEntity.getPost_content();
								} else {
									replaysName = "";
								}
							}
						} else {
							replaysName = mReplyname + ":  " + postCommentsEntity.getPost_content();
						}
						TextView tv = (TextView) viewHolder.getView(R.id.tittle);
						// The comment content is passed as the span text, so only the content part
						// of the line is clickable; position is the outer post row.
						changeKeywordContentColor(tv, replaysName, postCommentsEntity.getPost_content(), postCommentsEntity,position);
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								KLog.e("LZP","tittle点击POS"+position);
								// A span tap sets isItemClick, which this listener clears instead
								// of opening the author's profile.
								if(!isItemClick) {
									KLog.e("LZP","tittle点击"+postCommentsEntity.getUser_name());
									headProvider.headclick(postCommentsEntity.getUser_name());
								}else {
									isItemClick = !isItemClick;
								}
							}
						});
					}
				};
				holder.lv_commit.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.VISIBLE);
				holder.lv_commit.setAdapter(commitAdapter);
				// Tapping a comment row makes its author the reply target; i is the comment index
				// and position the post row.
				holder.lv_commit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
						String displayName = null;
						if (StringUtil.isNull(commentList.get(i).getUser_nickname()) || "false".equals(commentList.get(i).getUser_nickname())) {
							displayName = commentList.get(i).getUser_name();
						} else {
							displayName = commentList.get(i).getUser_nickname();
						}
						isReplay = true;
						// changeCommitData appends to the post at com_position; comimit_posit
						// keeps the comment index.
						com_position = position;//外圈POS值
						comimit_posit = i;//内圈POS值
						mIsSelectName = displayName;
						KLog.e("LZP", "选中的pos" + i);
						KLog.e("LZP", "传回去的name：" + commentList.get(i).getUser_name());
						sendProvider.send(dataListsEntity.getPost_id(),commentList.get(i).getUser_name());
					}
				});
			}else {
				if(TextUtils.isEmpty(tv_praiser.trim())){
					holder.layout.setVisibility(View.GONE);
				}
				holder.lv_commit.setVisibility(View.GONE);
			}
		}else {
			if(TextUtils.isEmpty(tv_praiser.trim())){
				holder.layout.setVisibility(View.GONE);
			}
			holder.lv_commit.setVisibility(View.GONE);
		}

		// Records the row for the popup and callbacks, and also makes it the target for a new
		// plain comment.
		holder.comment_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop_position = position;
				com_position = position;
				initPopup(pop_position);
				titlePopup.setAnimationStyle(R.style.AnimRight);
				titlePopup.show(view);
			}
		});
		// The divider shows only when both the likers text and the comment list are visible.
		if(holder.lv_commit.getVisibility() == View.VISIBLE && holder.id_mixtureTextview.getVisibility()== View.VISIBLE){
			holder.line.setVisibility(View.VISIBLE);
		}else {
			holder.line.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * View references for one row, kept as the row view's tag so callbacks can update it in place.
	 */
	public static class Holder {
		private TextView del;
		private GridNoScrollView gridView;
		private TextView nameTxt;
		private TextView contentTxt;
		private TextView areaTxt;
		private TextView timeTxt;
		private ImageView comment_image;
		private ListView lv_commit;
		private View layout;
		private TextView stickTxt;//置顶
		private ImageView iv_head;//头像
		private TextView id_mixtureTextview;//点赞名字
		private View linearLayout_use;
		private View line;//美工
		private View callLayout;
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		// pop_position must still point at the row whose popup was tapped; position is the index
		// TitlePopup reports.
		DemandInfoNewEntity dataListsEntity = dataLists.get(pop_position);
		String post_id = dataLists.get(pop_position).getPost_id();
		// Case 0 opens the comment input, 1 shares, 2 likes or unlikes, 3 collects or uncollects.
		switch (position) {
			case 0:
				// The account is reloaded each time so a login since construction is seen; when
				// null, the login provider is called instead.
				mUserInfo = MyApp.getInstance().getSetting().readAccount();
				if(mUserInfo == null){
					loginStateProvider.logins();
					return;
				}
				// A plain comment on the post, so changeCommitData must not add reply-to names.
				isReplay = false;
				openProvider.open(post_id);
				break;
			case 1:
				shareProvider.shares(dataListsEntity.getPost_id(),dataListsEntity);
				break;
			case 2:
				KLog.e("LZP","点击弹窗2");
				mUserInfo = MyApp.getInstance().getSetting().readAccount();
				if(mUserInfo == null){
					loginStateProvider.logins();
					return;
				}
				KLog.e("LZP","点击是否赞过"+String.valueOf(isPraise_list.get(pop_position)));
				// The stored flag picks the request; the flag itself changes only when the
				// matching callback succeeds.
				if (isPraise_list.get(pop_position)) {
					isUnLikePost(post_id);
				} else {
					isLikePost(post_id);
				}
				break;
			case 3:
				mUserInfo = MyApp.getInstance().getSetting().readAccount();
				if(mUserInfo == null){
					loginStateProvider.logins();
					return;
				}
				KLog.e("LZP","点击是否收藏过"+String.valueOf(isCollect_list.get(pop_position)));
				// Requests are sent even while an earlier one for the same row has not yet
				// answered.
				if (isCollect_list.get(pop_position)) {
					unmarkPost(post_id);
				} else {
					markPost(post_id);
				}
				break;
		}
	}

	/**
	 * 刷新数据的调用方法
	 */
	public void setCollectList(List<String> collectList){
		// A new collect list only adds true flags on rebind; flags already true are not cleared by
		// it.
		this.mCollectList = collectList;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the account used for like matching and liker names; no rebind is triggered.
	 */
	public void changeUserInfoData(UserInfo userInfo) {
		this.mUserInfo = userInfo;
	}

	/**
	 * 子项是否可点击
	 */
	private boolean isItemClick;
	/**
	 * Callbacks the hosting screen supplies through the constructor; this adapter only calls them.
	 */
	public interface HeadProvider{
		void headclick(String userName);
	}
	public interface ImageProvider{
		void imageClick(List<Images> images, int pos);
	}
	public interface LoginStateProvider{
		void logins();
	}
	public interface CallProvider{
		//点击打电话
		void callClick(DemandInfoNewEntity demandInfoEntity);
	}

	public interface OpenProvider {
		void open(String post_id);
	}

	public interface HideProvider {
		void hide();
	}

	/**
	 * Called with the post id and the tapped comment author's user name when a reply target is
	 * chosen.
	 */
	public interface SendProvider {
		void send(String post_id,String userName);
	}

	/**
	 * onItemClick passes the post id as the first argument together with the whole entity.
	 */
	public interface ShareProvider{
		void shares(String userName,DemandInfoNewEntity demandInfoEntity);
	}


	/**
	 * Resolves img sources in pinned-post HTML as drawable resource ids; non-numeric or unknown
	 * ids return null.
	 */
	public Html.ImageGetter getImageGetterInstance() {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int picTextHeight = (int) mContext.getResources().getDimension(R.dimen.dp18);
				int id;
				try {
					// The source must be a decimal integer; anything else ends here with null.
					id = Integer.parseInt(source);
				} catch (NumberFormatException e) {
					return null;
				}
				//根据id从资源文件中获取图片对象
				Drawable d;
				try {
					d = mContext.getResources().getDrawable(id);
				} catch (Resources.NotFoundException e) {
					return null;
				}
				if (d == null) {
					return null;
				}
				int width = (int) mContext.getResources().getDimension(R.dimen.dp28);
				// Width comes from the dp28 dimension unless that is 0, then the drawable's own
				// width; height is always the dp18 dimension.
				d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width,
						picTextHeight);
				return d;
			}
		};
		return imgGetter;
	}

	private String descString(){
		return "<img src='2131231484'/>   ";
	}
	/**
	 * Must be set before rows bind with look type 1, as the pinned-post path matches it literally.
	 */
	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}

	private int testType = 0;

	private boolean scrollState = false;//滑动状态判断

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}
}
