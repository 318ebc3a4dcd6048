/*
 * Binds a list of demand posts to ListView rows. Each row shows the poster, a text body that
 * collapses past five lines, an image grid (or a single related-item card or ad image), the
 * likers' names and a nested comment list. Rows whose entity reports a nonzero recruit count show
 * only a one-line result count instead. Taps go to the provider interfaces passed to the
 * constructor. The action button records the row in pop_position and holder, and the like and
 * collect callbacks later update the per-position flag lists and that holder. changeCommitData
 * relies on com_position, which an earlier comment tap or action-button tap has set.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.entity.DemandAdEntity;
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
import com.velvito.stonetmall.common.util.URLSpanNoOnclick;
import com.velvito.stonetmall.common.util.URLSpanNoUnderline;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionItem;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.iview.GridNoScrollView;
import com.velvito.stonetmall.iview.TitlePopup;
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

/**
 * 新需求列表
 *
 */
public class NewDemandInfoAdapter extends BaseAdapter implements TitlePopup.OnItemOnClickListener {
	/**
	 * Context used for inflating, resources, system services and the ad-detail activity launches;
	 * `context` below ends up as the same object.
	 */
	private Context mContext;
	/**
	 * Backing rows, indexed directly by ListView position. Every position-based lookup in this
	 * class reads this list, so it must not change size between notifyDataSetChanged calls.
	 */
	private List<DemandInfoNewEntity> dataLists = new ArrayList<DemandInfoNewEntity>();
	private OpenProvider openProvider;
	private HideProvider hideProvider;
	private LoginStateProvider loginStateProvider;
	/**
	 * Single copy popup shared by every row. Each long press shows it next to the pressed text,
	 * and each bind replaces its dismiss listener.
	 */
	private PopupWindow mPopupWindow;
	private SendProvider sendProvider;
	private ShareProvider shareProvider;
	private HeadProvider headProvider;
	private CallProvider callProvider;
	private ImageProvider imageProvider;// 跳转到图片浏览类
	private ListView listView;
	/**
	 * Per-position "current user liked this post" flags, rebuilt during getView and flipped by the
	 * like and unlike callbacks. The popup reads it at pop_position, so an entry exists only once
	 * that row has been bound.
	 */
	private List<Boolean> isPraise_list = new ArrayList<Boolean>();
	/**
	 * Per-position "post is in mCollectList" flags. It grows and is reset the same way as
	 * isPraise_list, and the collect and uncollect callbacks flip it at pop_position.
	 */
	private List<Boolean> isCollect_list = new ArrayList<Boolean>();

	private DemandInfoCommonAdapter gridviewAdapter;
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	/** 点击目标条目的位置 */
	private  int pop_position;
	/** 点击评论的位置 */
	private  int com_position;
	/** 点击目标条目的位置下的评论的位置 */
	private  int comimit_posit;
	/**
	 * Not read anywhere in this class.
	 */
	private int testType = 0;
	/**
	 * Line count above which a post body gets the collapsed "...展开全文" form from showExpandableTxt.
	 */
	private static final int CONTENT_TEXT_MAX_LINE = 5;
	private  boolean scrollState = false;
	/**
	 * True while binding a row whose post_top is "1" and whose position is below 3. It is passed
	 * to Config.setTextHighLightWithClick and is also read later by the expand and collapse click
	 * handler, so it holds whatever the last bound row set.
	 */
	private boolean isTop = false;
	/**
	 * Row holder last handed to initPopup. The like and unlike callbacks edit the liker text of
	 * this holder, not necessarily the row currently on screen at pop_position.
	 */
	private Holder holder = null;
	private UserInfo mUserInfo;
	private DemandInfoCommonAdapter commitAdapter;
	private String commentListUrl;
	/**
	 * Presenter from the most recent like, unlike, collect or uncollect request; each request
	 * replaces it.
	 */
	private UrlPresenter mPresenter;

	/**
	 * Set by a TextClick span tap. The comment TextView's click listener clears it once instead of
	 * calling headProvider.
	 */
	private boolean isItemClick;
	/**
	 * Scratch value written while converting each comment row: the commenter's nickname, or the
	 * user name when the nickname is empty or the string "false".
	 */
	private String mReplyname;
	/**
	 * True after a comment or name tap chose a reply target, false after action 0.
	 * changeCommitData reads it to decide whether the new comment carries the be_reply fields.
	 */
	private boolean isReplay;

	/**
	 * Display name of the comment author chosen as the reply target; stored in both be_reply name
	 * fields by changeCommitData.
	 */
	private String mIsSelectName;

	private boolean isIncludeHeader = false;

	/**
	 * Formatter built in the constructors but not read elsewhere in this class.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Post ids the user has collected. getView compares each row's post_id against every entry to
	 * set isCollect_list.
	 */
	private List<String> mCollectList;

	/**
	 * Image URLs for the row being bound. It is replaced with a new list on every bind, so each
	 * row's grid adapter keeps its own list.
	 */
	private List<String> mContentImageList;
	/**
	 * Display mode from the constructor; 1 routes the poster name through changeKeywordColor for
	 * keyword highlighting.
	 */
	private int mLookType;
	private String mKeyWord;// 关键字
	private String mColorString;// 关键字颜色
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Body text of the row last long-pressed; the popup's copy button puts it on the clipboard.
	 */
	private String mCopiedTxt;

	private TitlePopup titlePopup;
	private List<DemandAdEntity> demandAdEntities;
	private Dialog dialog;
	private TitlePopup.OnItemOnClickListener itemclicklistten;

	/**
	 * Full constructor with search keyword and highlight colour. The provider callbacks, list
	 * reference and collect list are stored as given, the logged-in account is read once, and the
	 * shared copy popup is built here.
	 */
	public NewDemandInfoAdapter(Context mContext, List<DemandInfoNewEntity> dataLists, List<String> collectList, OpenProvider openProvider, HideProvider hideProvider, SendProvider sendProvider, LoginStateProvider loginStateProvider, ShareProvider shareProvider, HeadProvider headProvider, CallProvider callProvider, ImageProvider imageProvider, ListView listView, boolean isIncludeHeader, String keyWord, String colorString, int type) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.dataLists = dataLists;
		this.openProvider = openProvider;
		this.hideProvider = hideProvider;
		this.sendProvider = sendProvider;
		this.shareProvider = shareProvider;
		this.loginStateProvider = loginStateProvider;
		this.headProvider = headProvider;
		this.callProvider = callProvider;
		this.imageProvider = imageProvider;
		this.listView = listView;
		this.mKeyWord = keyWord;
		this.mColorString = colorString;
		this.isIncludeHeader = isIncludeHeader;
		mUserInfo = MyApp.getInstance().getSetting().readAccount();// 获取用户信息
		sdf = new SimpleDateFormat("yyyyMMdd");
		mCollectList = collectList;// 获取收藏列表
		mContentImageList = new ArrayList<>();
		mLookType = type;
		initPopupWindow();

		context = mContext;
	}

	/**
	 * Same as the first constructor but leaves mKeyWord and mColorString null, so
	 * changeKeywordColor shows names unhighlighted.
	 */
	public NewDemandInfoAdapter(Context mContext, List<DemandInfoNewEntity> dataLists, List<String> collectList, OpenProvider openProvider, HideProvider hideProvider, SendProvider sendProvider, LoginStateProvider loginStateProvider, ShareProvider shareProvider, HeadProvider headProvider, CallProvider callProvider, ImageProvider imageProvider, ListView listView, boolean isIncludeHeader, int type) {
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
		mUserInfo = MyApp.getInstance().getSetting().readAccount();// 获取用户信息
		sdf = new SimpleDateFormat("yyyyMMdd");
		mCollectList = collectList;// 获取收藏列表
		mContentImageList = new ArrayList<>();
		mLookType = type;
		initPopupWindow();

		context = mContext;
	}

	/**
	 * 改变关键字颜色
	 */
	private void changeKeywordColor(TextView tv, String str) {
		// The colour is forced to this fixed value on every call, so whatever refreshAdapter or
		// the constructor stored is overwritten before use.
		mColorString = "#0e97e6";
		if (!StringUtil.isNotNull(str)) {
			tv.setText("");
			return;
		}
		// Only the first occurrence is coloured: for str "abcab" and keyword "ab", indexOf gives 0
		// and the span covers indices 0 to 2. When the keyword is absent or null the plain string
		// is shown.
		if (StringUtil.isNotNull(mKeyWord)) {
			int start = str.indexOf(mKeyWord);
			if (start >= 0) {
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.parseColor(mColorString)), start, start + mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(style);
				return;
			}
		}
		tv.setText(str);
	}

	/**
	 * 给指定文字设置点击事件
	 */
	private void changeKeywordContentColor(TextView tv, String str, String user_name, DemandInfoNewEntity.PostCommentsBean mClickItem, int selectPos) {
		if (!StringUtil.isNotNull(str)) {
			tv.setText("");
			return;
		}
		if (StringUtil.isNotNull(user_name)) {
			int start = str.indexOf(user_name);
			if (start >= 0) {
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				// 开始响应点击事件
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				style.setSpan(new TextClick(mClickItem, selectPos), start, start + user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(style);
			} else {
				tv.setText(str);
			}
		} else {
			tv.setText(str);
		}

	}

	/**
	 * 评论文字的点击事件
	 */
	public class TextClick extends ClickableSpan {
		private final DemandInfoNewEntity.PostCommentsBean mClickItem;
		private final int selectPos;

		public TextClick(DemandInfoNewEntity.PostCommentsBean comsBeen, int position) {
			this.mClickItem = comsBeen;
			this.selectPos = position;
		}

		@Override
		public void onClick(View widget) {
			KLog.e("LZP", "TextClick点击" + mClickItem.getUser_name());
			// A nickname that is empty or the literal "false" is treated as missing, and the user
			// name is used instead. The same rule appears wherever names are shown.
			String name = (StringUtil.isNotNull(mClickItem.getUser_nickname()) && !"false".equals(mClickItem.getUser_nickname())) ? mClickItem.getUser_nickname() : mClickItem.getUser_name();
			DemandInfoNewEntity demandInfoEntity = dataLists.get((selectPos));
			isReplay = true;
			// com_position and comimit_posit both get the row position here. The list item
			// listener in getView sets comimit_posit to the comment index instead.
			com_position = selectPos;
			comimit_posit = selectPos;
			mIsSelectName = name;
			KLog.e("LZP", "选中的pos" + selectPos);
			KLog.e("LZP", "传回去的name：" + mClickItem.getUser_name());
			// The raw user_name is sent to the host even though mIsSelectName may hold the
			// nickname.
			sendProvider.send(demandInfoEntity.getPost_id(), mClickItem.getUser_name());
			// Set after send so the TextView click listener that follows the span tap skips its
			// headProvider call once.
			isItemClick = true;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so the span draws in #333333 with none of ClickableSpan's
			// default link colour or underline.
			ds.setColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 改变评论数据
	 */
	public void changeCommitData(String name, String userNickname, String content) {
		int position = com_position;
		KLog.e("LZP", "添加评论的pos" + position);
		List<DemandInfoNewEntity.PostCommentsBean> comments = dataLists.get((position)).getPost_comments();
		// When the post had no comment list, a new list is attached to the entity. In this branch
		// the be_reply fields are never set, even if isReplay is true.
		if (comments == null) {
			List<DemandInfoNewEntity.PostCommentsBean> list = new ArrayList<DemandInfoNewEntity.PostCommentsBean>();
			DemandInfoNewEntity demandInfoEntity = dataLists.get((position));
			demandInfoEntity.setPost_comments(list);
			DemandInfoNewEntity.PostCommentsBean comentsMode = new DemandInfoNewEntity.PostCommentsBean();
			comentsMode.setUser_name(name);
			comentsMode.setUser_nickname(userNickname);
			comentsMode.setPost_content(content);
			list.add(comentsMode);
			notifyDataSetChanged();
			KLog.e("LZP", "点击发布comments为空");
		} else {
			DemandInfoNewEntity.PostCommentsBean comentsMode = new DemandInfoNewEntity.PostCommentsBean();
			comentsMode.setUser_name(name);
			comentsMode.setUser_nickname(userNickname);
			// Reply target fields are filled only after a comment or name tap made isReplay true.
			// Both the name and the nickname receive mIsSelectName, which may itself be a
			// nickname.
			if (isReplay) {
				comentsMode.setBe_reply_user_name(mIsSelectName);
				comentsMode.setBe_reply_user_nickname(mIsSelectName);
			}
			comentsMode.setPost_content(content);
			comments.add(comentsMode);
			notifyDataSetChanged();
		}
	}

	/**
	 * 修改用户基本信息，主要是昵称
	 */
	public void changeUserInfoData(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	/**
	 * 刷新数据
	 */
	public void changeData(List<DemandInfoNewEntity> dataLists) {
		// The previous list object is emptied in place before the field points at the new list.
		this.dataLists.clear();
		this.dataLists = dataLists;
		notifyDataSetChanged();
	}

	/**
	 * 检验手机号码
	 */
	public boolean checkPhone(String phone) {
		boolean status = false;
		String rule = "^[1][0-9]{10}$";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			status = true;
		}
		return status;
	}

	/**
	 * Empties both per-position flag lists. They refill to the needed size as rows are rebound.
	 */
	public void clearPriseList() {
		isPraise_list.clear();
		isCollect_list.clear();
	}

	/**
	 * Holds the views of a recruit summary row (view type 2). It is only filled in getView and
	 * never read back.
	 */
	public static final class Holder2 {
		public View rootView;
		public TextView countView;

		private Holder2() {
		}
	}

	/**
	 * View references for a regular post row. Fields are private and reached through static get
	 * and set helpers that take the holder as an argument; each setter returns the view it stored.
	 */
	public static final class Holder {
		public static View getLinearLayoutUse(Holder holder) {
			return holder.linearLayout_use;
		}
		public static void setLinearLayoutUse(Holder holder,View linearLayout_use) {
			holder.linearLayout_use = linearLayout_use;
		}

		private ImageView iv_head;// 头像
		private TextView nameTxt;// 姓名
		private TextView areaTxt;// 地区
		private TextView stickTxt;// 置顶
		private ImageView comment_image;
		private TextView contentTxt;// 内容
		private TextView timeTxt;// 时间
		/** 定义一个ListView对象，实现评论区的评论 */
		private ListView lv_commit;
		private View layout;
		private View linearLayout_use;
		private View line;
		private GridNoScrollView gridView;

		private LinearLayout llRelate;// 关联供求layout
		private ImageView ivRelate;

		private Holder() {
		}

		public static TextView getId_mixtureTextview(Holder holder) {
			return holder.id_mixtureTextview;
		}

		public static TextView setId_mixtureTextview(Holder holder,TextView id_mixtureTextview) {
			holder.id_mixtureTextview = id_mixtureTextview;
			return id_mixtureTextview;
		}

		private TextView id_mixtureTextview;// 点赞评论合体
		private TextView del;
		private View callLayout;
		private TextView tvRelate;
		public static TextView getTvFinish(Holder holder) {
			return holder.tvFinish;
		}

		public static TextView setTvFinish(Holder holder,TextView tvFinish) {
			holder.tvFinish = tvFinish;
			return tvFinish;
		}

		public static LinearLayout getLlAd(Holder holder) {
			return holder.llAd;
		}

		public static LinearLayout setLlAd(Holder holder,LinearLayout llAd) {
			holder.llAd = llAd;
			return llAd;
		}

		private TextView tvFinish;// 已完成
		private LinearLayout llAd;
		private ImageView ivAd;


		public static View getCallLayout(Holder holder) {
			return holder.callLayout;
		}

		public static ImageView getIvAd(Holder holder) {
			return holder.ivAd;
		}

		public static ImageView setIvAd(Holder holder,ImageView ivAd) {
			holder.ivAd = ivAd;
			return ivAd;
		}

		public static View setCallLayout(Holder holder,View callLayout) {
			holder.callLayout = callLayout;
			return callLayout;
		}

		public static TextView getTvRelate(Holder holder) {
			return holder.tvRelate;
		}

		public static TextView setTvRelate(Holder holder,TextView tvRelate) {
			holder.tvRelate = tvRelate;
			return tvRelate;
		}

		public static LinearLayout getLlRelate(Holder holder) {
			return holder.llRelate;
		}

		public static ImageView getIvRelate(Holder holder) {
			return holder.ivRelate;
		}

		public static ImageView setIvRelate(Holder holder,ImageView ivRelate) {
			holder.ivRelate = ivRelate;
			return ivRelate;
		}

		public static LinearLayout setLlRelate(Holder holder,LinearLayout llRelate) {
			holder.llRelate = llRelate;
			return llRelate;
		}

		public static View getLine(Holder holder) {
			return holder.line;
		}

		public static View setLine(Holder holder,View line) {
			holder.line = line;
			return line;
		}

		public static GridNoScrollView getGridView(Holder holder) {
			return holder.gridView;
		}

		public static TextView getAreaTxt(Holder holder) {
			return holder.areaTxt;
		}

		public static GridNoScrollView setGridView(Holder holder,GridNoScrollView gridView) {
			holder.gridView = gridView;
			return gridView;
		}

		public static TextView setAreaTxt(Holder holder,TextView areaTxt) {
			holder.areaTxt = areaTxt;
			return areaTxt;
		}

		public static TextView setStickTxt(Holder holder,TextView stickTxt) {
			holder.stickTxt = stickTxt;
			return stickTxt;
		}

		public static ImageView getIvHead(Holder holder) {
			return holder.iv_head;
		}

		public static ImageView setIvHead(Holder holder,ImageView iv_head) {
			holder.iv_head = iv_head;
			return iv_head;
		}

		public static ListView getLvCommit(Holder holder) {
			return holder.lv_commit;
		}

		public static ListView setLvCommit(Holder holder,ListView lv_commit) {
			holder.lv_commit = lv_commit;
			return lv_commit;
		}

		public static TextView getNameTxt(Holder holder) {
			return holder.nameTxt;
		}

		public static TextView setNameTxt(Holder holder,TextView nameTxt) {
			holder.nameTxt = nameTxt;
			return nameTxt;
		}

		public static TextView getContentTxt(Holder holder) {
			return holder.contentTxt;
		}

		public static TextView setContentTxt(Holder holder,TextView contentTxt) {
			holder.contentTxt = contentTxt;
			return contentTxt;
		}

		public static TextView getTimeTxt(Holder holder) {
			return holder.timeTxt;
		}

		public static TextView setTimeTxt(Holder holder,TextView timeTxt) {
			holder.timeTxt = timeTxt;
			return timeTxt;
		}

		public static ImageView getCommentImage(Holder holder) {
			return holder.comment_image;
		}

		public static ImageView setCommentImage(Holder holder,ImageView comment_image) {
			holder.comment_image = comment_image;
			return comment_image;
		}

		public static View getLayout(Holder holder) {
			return holder.layout;
		}

		public static View setLayout(Holder holder,View layout) {
			holder.layout = layout;
			return layout;
		}

		public static TextView getDel(Holder holder) {
			return holder.del;
		}

		public static TextView setDel(Holder holder,TextView del) {
			holder.del = del;
			return del;
		}


	}

	/**
	 * Returns 1 for a normal post and 2 for an entity whose recruit count is nonzero; getView
	 * branches on this value.
	 */
	@Override
	public int getItemViewType(int position) {
		return dataLists.get(position).getTotalRecruitEntityCount() == 0 ? 1 : 2;
	}

	@Override
	public int getCount() {

		return dataLists.size();
	}

	@Override
	public Object getItem(int position) {

		return dataLists.get((position));
	}


	@Override
	public long getItemId(int position) {

		// Ids are the positions themselves, so they are not stable when the list changes.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Builds one row. A new layout is inflated on every call and convertView is not used, so all
	 * listeners, grid and comment adapters below are created fresh for each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		int type = getItemViewType(position);
		if (type == 2) {
			Holder2 holder2 = new Holder2();
			v = inflater.inflate(R.layout.item_recruit_info, null);
			holder2.rootView = v;
			holder2.countView = (TextView) v.findViewById(R.id.tv_count);
			holder2.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// For example, a count of 12 displays "相关结果12条".
			holder2.countView.setText("相关结果" + dataLists.get(position).getTotalRecruitEntityCount() + "条");
		} else {
			v = inflater.inflate(R.layout.item_demand_info_new, null);
			final Holder holder = new Holder();
			holder.setTvFinish(holder,((TextView) v.findViewById(R.id.tv_finish)));
			holder.setDel(holder,((TextView) v.findViewById(R.id.del)));
			holder.setGridView(holder,((GridNoScrollView) v.findViewById(R.id.gv_photo)));
			holder.setAreaTxt(holder,((TextView) v.findViewById(R.id.area)));
			holder.setStickTxt(holder,((TextView) v.findViewById(R.id.up_tv)));
			holder.setIvHead(holder,((ImageView) v.findViewById(R.id.iv_head)));
			holder.setId_mixtureTextview(holder,((TextView) v.findViewById(R.id.id_mixtureTextview)));
			holder.setLvCommit(holder,((ListView) v.findViewById(R.id.lv_commit)));
			holder.setNameTxt(holder,((TextView) v.findViewById(R.id.name_tv)));
			holder.setContentTxt(holder,((TextView) v.findViewById(R.id.content_tv)));
			holder.setTimeTxt(holder,((TextView) v.findViewById(R.id.time_tv)));
			holder.setCommentImage(holder,((ImageView) v.findViewById(R.id.comment_image)));
			holder.setLayout(holder,v.findViewById(R.id.li_pramisi));
			holder.setLinearLayoutUse(holder,v.findViewById(R.id.linearLayout_use));
			holder.setLine(holder,v.findViewById(R.id.line));
			holder.setCallLayout(holder,v.findViewById(R.id.call_layout));
			holder.setLlRelate(holder,(LinearLayout) v.findViewById(R.id.ll_relate));
			holder.setIvRelate(holder,(ImageView) v.findViewById(R.id.iv_relate_img));
			holder.setTvRelate(holder,(TextView) v.findViewById(R.id.tv_relate_title));

			holder.setLlAd(holder,(LinearLayout) v.findViewById(R.id.ll_ad));
			holder.setIvAd(holder,(ImageView) v.findViewById(R.id.iv_ad));


			v.setTag(holder);
			final DemandInfoNewEntity demandInfoEntity = dataLists.get((position));


			// Ad rows hide the action button, time and location and show the ad container; other
			// rows restore all four, since the row state is decided per bind.
			if (demandInfoEntity.getDemandAdEntity()!=null){
				holder.getCommentImage(holder).setVisibility(View.GONE);
				holder.getLlAd(holder).setVisibility(View.VISIBLE);
				holder.getTimeTxt(holder).setVisibility(View.GONE);
				holder.getAreaTxt(holder).setVisibility(View.GONE);
			}else {
				holder.getCommentImage(holder).setVisibility(View.VISIBLE);
				holder.getLlAd(holder).setVisibility(View.GONE);
				holder.getTimeTxt(holder).setVisibility(View.VISIBLE);
				holder.getAreaTxt(holder).setVisibility(View.VISIBLE);
			}

			// A status of "10" shows the finished label. With a null status the label keeps its
			// layout default.
			if (demandInfoEntity.getPost_status()!=null ){
				if ("10".equals(demandInfoEntity.getPost_status() )){
					holder.getTvFinish(holder).setVisibility(View.VISIBLE);
				}else {
					holder.getTvFinish(holder).setVisibility(View.GONE);
				}
			}

			if (dataLists.size() == 0) {
				holder.getLinearLayoutUse(holder).setVisibility(View.GONE);
			} else {
				// The grid starts hidden; the relate check and the ad check below decide whether
				// it becomes visible again.
				holder.getLinearLayoutUse(holder).setVisibility(View.VISIBLE);
				holder.getGridView(holder).setVisibility(View.GONE);
			}
			getCount();
			/** 点击头像监听 */
			holder.getIvHead(holder).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					headProvider.headclick(demandInfoEntity);
				}
			});

			final DemandInfoNewEntity demandInfoEntity2 = dataLists.get((position));
			String user_name = "";
			// The nickname wins when present; unlike the comment and liker code, a nickname of
			// "false" is not rejected here.
			if (StringUtil.isNotNull(demandInfoEntity.getUser_nickname())) {
				user_name = demandInfoEntity.getUser_nickname();
			} else {
				user_name = demandInfoEntity.getUser_name();
			}

			if (mLookType == 1) {
				changeKeywordColor(holder.getNameTxt(holder), user_name);
			} else {
				holder.getNameTxt(holder).setText(user_name);
			}
			KLog.e("LZP", "demandInfoEntity.getPost_top():" + demandInfoEntity.getPost_top());
			// Top styling applies only when post_top is "1" and the row is among the first three
			// positions. A pinned post at position 5 gets isTop false.
			if ("1".equals(demandInfoEntity.getPost_top()) && (position) < 3) {
				isTop = true;
			} else {
				isTop = false;
			}

			String postcontent = "";
			// With translation enabled the body is the original followed by a newline and the
			// English text. If the original is the literal string "null", the whole body becomes
			// empty, English included. The ternary binds to the whole concatenation.
			if (Config.sp.getisDemandTranslation()) {
				String post_content_en = demandInfoEntity.getPost_content_en();
				postcontent = "null".equals(demandInfoEntity.getPost_content()) ? "" : demandInfoEntity.getPost_content() + "\n" + post_content_en;
			} else {
				postcontent = demandInfoEntity.getPost_content();
			}

			// Long bodies get the collapse and expand toggle. Shorter ones get the relate
			// highlighting directly plus a click listener that only acts on ad rows.
			if (isNeedShowFullText(holder.getContentTxt(holder), postcontent)) {

				showExpandableTxt(holder.getContentTxt(holder), postcontent, dataLists.get(position).getPost_relates());
			} else {
				Config.setTextHighLightWithClick(context, holder.getContentTxt(holder), postcontent, dataLists.get(position).getPost_relates(), isTop, false);// 文字内容设置
				holder.getContentTxt(holder).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (demandInfoEntity.getDemandAdEntity() != null) {
							adPicIntent(demandInfoEntity);
						}

					}
				});

			}

			mContentImageList = new ArrayList<>();
			// The single post_image, when present, goes first and post_images follow. The grid,
			// the ad image and the viewer list built on tap all rely on this order. For non-ad
			// rows the "" + prefix turns each element into a string.
			if (StringUtil.isNotNull(demandInfoEntity2.getPost_image())) {
				mContentImageList.add("" + demandInfoEntity2.getPost_image());
			}
			if (demandInfoEntity2.getPost_images() != null) {
				for (int i = 0; i < demandInfoEntity2.getPost_images().size(); i++) {
					if (demandInfoEntity.getDemandAdEntity() == null) {
						mContentImageList.add("" + demandInfoEntity2.getPost_images().get(i));
					} else {
						mContentImageList.add(demandInfoEntity2.getPost_images().get(i));
					}
				}
			}

			if (demandInfoEntity.getPost_relates() != null && demandInfoEntity.getPost_relates().size() > 0) {
				// The related-item card replaces the grid only when the row has exactly one image
				// and it equals the first relate entry's image. Two images, or a different URL,
				// keep the grid.
				if (mContentImageList.size() == 1 && demandInfoEntity.getPost_relates().get(0).getImage().equals(mContentImageList.get(0))) {
					holder.getLlRelate(holder).setVisibility(View.VISIBLE);
					List<DemandInfoNewEntity.PostRelatesBean> postRelates = demandInfoEntity2.getPost_relates();
					if (postRelates != null && postRelates.size() > 0) {
						DemandInfoNewEntity.PostRelatesBean relateBean = postRelates.get(0);
						holder.getTvRelate(holder).setText(relateBean.getTitle());
						Setting.loadImage1(context, "" + relateBean.getImage(), holder.getIvRelate(holder));
					}
					holder.getGridView(holder).setVisibility(View.GONE);
					holder.getLlRelate(holder).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Config.strartIntentToBind(context, demandInfoEntity.getPost_relates().get(0));
						}
					});
				} else {
					holder.getLlRelate(holder).setVisibility(View.GONE);
					holder.getGridView(holder).setVisibility(View.VISIBLE);
				}
			} else {
				holder.getLlRelate(holder).setVisibility(View.GONE);
				holder.getGridView(holder).setVisibility(View.VISIBLE);
			}

			// Runs after the text is set so any URLSpan Config added or the TextView created is
			// swapped for the project's span types.
			stripUnderlines(holder.getContentTxt(holder));

			// 长按内容弹出复制菜单
			final String finalContent1 = postcontent;
			holder.getContentTxt(holder).setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The pressed body is tinted while the copy popup is open; the dismiss
					// listener below restores white.
					v.setBackgroundColor(mContext.getResources().getColor(R.color.black_3p));
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					int x = loc[0];
					int y = loc[1];
					int popwidth = v.getWidth();
					int popheight = v.getHeight();
					// The popup is placed 100 px right of and 120 px above the view's screen
					// origin. Returning false lets other long-click handling continue.
					mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + 100, loc[1] - 120);
					mCopiedTxt = finalContent1;
					return false;
				}
			});
			// The popup is shared, so each bind replaces this listener. The one that runs belongs
			// to the row bound most recently; its notifyDataSetChanged then rebinds every row.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					holder.getContentTxt(holder).setBackgroundColor(mContext.getResources().getColor(R.color.white));
					notifyDataSetChanged();
				}
			});
			if (StringUtil.isNull(postcontent)) {
				holder.getContentTxt(holder).setVisibility(View.GONE);
			} else {
				holder.getContentTxt(holder).setVisibility(View.VISIBLE);
			}
			KLog.e("LZP", "mContentImageList.size" + mContentImageList.size());
			// Each row gets its own grid adapter over the list built above; convert loads each URL
			// into the cell's image view.
			gridviewAdapter = new DemandInfoCommonAdapter<String>(mContext, mContentImageList, R.layout.item_circle_img) {

				@Override
				public void convert(ViewHolder helper, String item) {
					final ImageView item_img = helper.getImageView(R.id.img);
					Setting.loadImage(context, item, item_img);
				}
			};

			holder.getGridView(holder).setAdapter(gridviewAdapter);

			holder.getGridView(holder).setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

					// Non-ad rows open the image viewer at the tapped index; ad rows open the ad
					// target instead.
					if (demandInfoEntity.getDemandAdEntity() == null) {
						// 跳转至图片查看页面
						List<Images> images = new ArrayList<>();
						// The viewer list holds post_image, when set, and then post_images, as the
						// grid does, so the tapped grid index is passed to the viewer unchanged.
						if (StringUtil.isNotNull(demandInfoEntity.getPost_image())) {
							Images mainBean = new Images();
							mainBean.setImgURL("" + demandInfoEntity.getPost_image());
							images.add(mainBean);
						}
						if (demandInfoEntity.getPost_images() != null && demandInfoEntity.getPost_images().size() != 0) {
							for (int i = 0; i < demandInfoEntity.getPost_images().size(); i++) {
								Images bean = new Images();
								bean.setImgURL("" + demandInfoEntity.getPost_images().get((i)));
								images.add(bean);
							}
						}
						imageProvider.imageClick(images, pos);// 点击
					} else {
						adPicIntent(demandInfoEntity);
					}
				}
			});

			// The delete control is always hidden in this adapter.
			holder.getDel(holder).setVisibility(View.GONE);

			holder.getCallLayout(holder).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callProvider.callClick(demandInfoEntity);
				}
			});

			holder.getTimeTxt(holder).setText(Config.formartData(demandInfoEntity.getPost_modified()));
			// 时间
			holder.getAreaTxt(holder).setText(demandInfoEntity.getPost_location());
			// 地址
			Setting.loadImageIcon(mContext, "" + demandInfoEntity.getUser_image(), holder.getIvHead(holder));

			// Grows the flag list with false until index position exists. For example, a size of 2
			// and position 4 appends three entries, so set(position, ...) cannot go out of bounds.
			while (isCollect_list.size() <= position) {
				isCollect_list.add(false);
			}
			isCollect_list.set(position, false);// 初始化收藏列表

			// Any exception during the scan, such as a null post_id, is swallowed and leaves the
			// flag false for this bind.
			try {
				if (mCollectList != null) {
					for (int i = 0; i < mCollectList.size(); i++) {
						if (demandInfoEntity.getPost_id().equals(mCollectList.get(i))) {
							isCollect_list.set(position, true);
						}
					}

				}
			} catch (Exception e) {
			}

			while (isPraise_list.size() <= position) {
				isPraise_list.add(false);
			}
			isPraise_list.set(position, false);// 初始化点赞列表
			// The liker line starts with two spaces, and each liker adds the name plus two more.
			// Likers whose nickname is empty or "false" add nothing, even though they still count
			// for the current-user check.
			String tv_praise = "  ";


			List<DemandInfoNewEntity.PostZanBean> post_likes = demandInfoEntity.getPost_likes();
			if (post_likes != null) {
				KLog.e("LZP", "demandInfoEntity.getPost_likes().size()" + demandInfoEntity.getPost_likes().size());
				for (int j = 0; j < demandInfoEntity.getPost_likes().size(); j++) {
					String parsename = null;
					if (!"false".equals(demandInfoEntity.getPost_likes().get(j).getUser_nickname()) && StringUtil.isNotNull(demandInfoEntity.getPost_likes().get(j).getUser_nickname())) {
						parsename = demandInfoEntity.getPost_likes().get(j).getUser_nickname();
					}
					if (parsename != null) {
						tv_praise = tv_praise + parsename + "  ";
					}

					KLog.e("LZP", "parsename" + tv_praise);
					try {
						if (mUserInfo != null) {
							// The current user's id matching any liker marks the post as liked,
							// which decides the popup label and whether action 2 likes or unlikes.
							if (demandInfoEntity.getPost_likes().get(j).getUser_id().equals(mUserInfo.getUserId())) {
								isPraise_list.set(position, true);
							}
						}
					} catch (Exception e) {
					}
				}
				KLog.e("LZP", "tv_praise" + tv_praise);
				if (!TextUtils.isEmpty(tv_praise.trim())) {
					// Only one trailing character is dropped. For likers A and B the string "  A
					// B  " becomes "  A  B ", keeping the leading spaces.
					tv_praise = tv_praise.substring(0, tv_praise.length() - 1);
					holder.getLayout(holder).setVisibility(View.VISIBLE);
					holder.getId_mixtureTextview(holder).setVisibility(View.VISIBLE);
					holder.getId_mixtureTextview(holder).setText(tv_praise);

				} else {
					// With no liker names, the shared like and comment container stays visible
					// only if there is at least one comment.
					if (demandInfoEntity.getPost_comments() != null) {
						if (demandInfoEntity.getPost_comments().size() == 0) {
							holder.getLayout(holder).setVisibility(View.GONE);
						} else {
							holder.getLayout(holder).setVisibility(View.VISIBLE);
						}
					} else {
						holder.getLayout(holder).setVisibility(View.GONE);
					}


					holder.getId_mixtureTextview(holder).setVisibility(View.GONE);
					holder.getId_mixtureTextview(holder).setText("");
				}
			}

			KLog.e("LZP", "parsename" + tv_praise);

			// The comment list is passed to the nested adapter as the same list object, so
			// comments added by changeCommitData appear after notifyDataSetChanged.
			final List<DemandInfoNewEntity.PostCommentsBean> comments = dataLists.get((position)).getPost_comments();
			if (comments != null) {
				if (comments.size() == 0) {
					// An empty comment list hides the container only when there were also no liker
					// names. When post_likes was null, tv_praise is still just the two starting
					// spaces.
					if (TextUtils.isEmpty(tv_praise.trim())) {
						holder.getLayout(holder).setVisibility(View.GONE);
					}
					holder.getLvCommit(holder).setVisibility(View.GONE);
				} else {

					commitAdapter = new DemandInfoCommonAdapter<DemandInfoNewEntity.PostCommentsBean>(mContext, comments, R.layout.item_commit) {

						@Override
						public void convert(ViewHolder helper, final DemandInfoNewEntity.PostCommentsBean item) {

							// 设置TextView文本
							if (StringUtil.isNotNull(item.getUser_nickname()) && !"false".equals(item.getUser_nickname())) {
								mReplyname = item.getUser_nickname();
								KLog.e("LZP", "mReplyname评论1::" + mReplyname);
							} else {
								mReplyname = item.getUser_name();
								KLog.e("LZP", "mReplyname评论2::" + mReplyname);
							}

							String comString = "";
							// Three formats result. With no reply target: "name:  content". With a
							// reply nickname: "name回复nick:  content". With only a reply user name:
							// "name回复user:  content". A target value of "false" counts as missing.
							if ((StringUtil.isNull(item.getBe_reply_user_nickname()) || "false".equals(item.getBe_reply_user_nickname())) && (StringUtil.isNull(item.getBe_reply_user_name()) || "false".equals(item.getBe_reply_user_name()))) {
								comString = mReplyname + ":  " + item.getPost_content();
							} else {
								if (StringUtil.isNotNull(item.getBe_reply_user_nickname()) && !"false".equals(item.getBe_reply_user_nickname())) {
									comString = mReplyname + "回复" + item.getBe_reply_user_nickname() + ":  " + item.getPost_content();
								} else {
									if (StringUtil.isNotNull(item.getBe_reply_user_name()) && !"false".equals(item.getBe_reply_user_name())) {
										comString = mReplyname + "回复" + item.getBe_reply_user_name() + ":  " + item.getPost_content();
									} else {
										comString = "";
									}
								}
							}

							TextView tv = helper.getView(R.id.tittle);// 设置名称内容
							// The post's row position, not the comment index, goes to the span, so
							// TextClick sets com_position to this row.
							changeKeywordContentColor(tv, comString, item.getPost_content(), item, position);
							tv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									KLog.e("LZP", "tittle点击POS" + position);
									// A tap on the body of a comment opens the post author's
									// profile through headProvider. When a span tap just set
									// isItemClick, that call is skipped once and the flag is
									// cleared.
									if (!isItemClick) {
										KLog.e("LZP", "tittle点击" + item.getUser_name());
										headProvider.headclick(demandInfoEntity);
									} else {
										isItemClick = !isItemClick;
									}
								}
							});

						}
					};
					holder.getLvCommit(holder).setVisibility(View.VISIBLE);
					holder.getLayout(holder).setVisibility(View.VISIBLE);
					holder.getLvCommit(holder).setAdapter(commitAdapter);
					holder.getLvCommit(holder).setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
							// Tapping a comment row selects that commenter as the reply target.
							// com_position becomes the post row and comimit_posit the comment
							// index, and the host is sent the post id with the raw user name.
							String name = (StringUtil.isNotNull(comments.get(i).getUser_nickname()) && !"false".equals(comments.get(i).getUser_nickname())) ? comments.get(i).getUser_nickname() : comments.get(i).getUser_name();
							isReplay = true;
							com_position = position;
							comimit_posit = i;
							mIsSelectName = name;
							KLog.e("LZP", "选中的pos" + i);
							KLog.e("LZP", "传回去的name：" + comments.get(i).getUser_name());
							sendProvider.send(demandInfoEntity.getPost_id(), comments.get(i).getUser_name());
						}
					});
				}
			} else {
				if (TextUtils.isEmpty(tv_praise.trim())) {
					holder.getLayout(holder).setVisibility(View.GONE);
				}
				holder.getLvCommit(holder).setVisibility(View.GONE);
			}
			// The action button records the row for the popup callbacks and rebuilds the popup so
			// its labels reflect the current like and collect flags. initPopup reads the flag
			// lists at position, so this row must have been bound first.
			holder.getCommentImage(holder).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_position = position;
					com_position = position;
					initPopup(position, holder);
					titlePopup.setAnimationStyle(R.style.AnimRight);

					titlePopup.show(v);
				}
			});

			// The separator shows only when both the comment list and the liker line are visible.
			if (holder.getLvCommit(holder).getVisibility() == View.VISIBLE && holder.getId_mixtureTextview(holder).getVisibility() == View.VISIBLE) {
				holder.getLine(holder).setVisibility(View.VISIBLE);
			} else {
				holder.getLine(holder).setVisibility(View.GONE);
			}

			// 广告位图片及点击
			if (demandInfoEntity.getDemandAdEntity() != null) {
				// An ad row with exactly one image shows it in the large ad view, which opens the
				// ad target on tap. Ad rows with other image counts fall back to the grid.
				if (mContentImageList.size() == 1 && demandInfoEntity.getDemandAdEntity() != null) {
					holder.getGridView(holder).setVisibility(View.GONE);
					holder.getIvAd(holder).setVisibility(View.VISIBLE);
					Setting.loadImage1(context, mContentImageList.get(0), holder.getIvAd(holder),3);
					holder.getIvAd(holder).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							adPicIntent(demandInfoEntity);
						}
					});
				} else {
					holder.getGridView(holder).setVisibility(View.VISIBLE);
					holder.getIvAd(holder).setVisibility(View.GONE);
				}
			}

		}
		return v;
	}

	/**
	 * Chooses the ad destination in a fixed order. A non-null product id opens the product detail;
	 * otherwise a non-null case id opens the case detail; otherwise the company id opens the
	 * company page. The row must carry a DemandAdEntity.
	 */
	public void adPicIntent(DemandInfoNewEntity demandInfoEntity) {
		if (demandInfoEntity.getDemandAdEntity().getProduct_id() != null) {
			Intent intent = new Intent(context, NewProductDetailActivity.class);
			intent.putExtra("proId", demandInfoEntity.getDemandAdEntity().getProduct_id());
			context.startActivity(intent);
		} else if (demandInfoEntity.getDemandAdEntity().getCase_id() != null) {

			Intent intent = new Intent(context, CaseDetailActivity.class);
			intent.putExtra("id", demandInfoEntity.getDemandAdEntity().getCase_id());
			context.startActivity(intent);

		} else if (demandInfoEntity.getDemandAdEntity().getCase_id() == null && demandInfoEntity.getDemandAdEntity().getProduct_id() == null) {
			Intent intent = new Intent(context, NewCompDetailsActivity.class);
			intent.putExtra("compId", demandInfoEntity.getDemandAdEntity().getCompany_id());
			context.startActivity(intent);
		}
	}



	/**
	 * @param tv     展示控件
	 * @param text   要展示的string
	 * @param relate 要进行关联的item
	 */
	private void showExpandableTxt(final TextView tv, String text, final List<DemandInfoNewEntity.PostRelatesBean> relate) {
		TextPaint paint = tv.getPaint();
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		// 根据文本长度,先计算文本的宽度
		int screenWidth = outMetrics.widthPixels - Tools.dp2px(92);

		StaticLayout staticLayout = new StaticLayout(text, paint, screenWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		String expendTxt = text + "   收起";
		final SpannableString spanExpand = new SpannableString(expendTxt);
		spanExpand.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue27aedd)), expendTxt.length() - 2, expendTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String content = text.substring(0, staticLayout.getLineStart(3) - 1 - 4) + "...展开全文";
		final SpannableString spanCollapse = new SpannableString(content);
		spanCollapse.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue27aedd)), content.length() - 4, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanCollapse);
		// 文字部分内容点击事件
		Config.setTextHighLightWithClick(context, tv, spanCollapse.toString(), relate, false, isTop);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state marks "currently collapsed". A tap on a selected view expands
				// and unselects it, and the next tap collapses again. Relate highlighting is
				// reapplied only when relate is non-null.
				if (v.isSelected()) {
					tv.setText(spanExpand);
					tv.setSelected(false);
					stripUnderlines(tv);
					if (relate != null) {
						Config.setTextHighLightWithClick(context, tv, spanExpand.toString(), relate, true, isTop);
					}
				} else {
					tv.setText(spanCollapse);
					tv.setSelected(true);
					stripUnderlines(tv);
					if (relate != null) {
						Config.setTextHighLightWithClick(context, tv, spanCollapse.toString(), relate, false, isTop);
					}
				}
			}
		});
		// Starts in the collapsed state so the first tap expands.
		tv.setSelected(true);
	}

	/**
	 * Builds a new action popup 285 by 36 dp for one row and stores the row's holder for the like
	 * callbacks. Four actions are added in order: like or cancel, collect or collected, comment,
	 * share. The labels follow the flags at pos.
	 */
	private void initPopup(int pos, Holder holder1) {
		holder = holder1;
		titlePopup = new TitlePopup(mContext, DensityUtil.dip2px(mContext, 285), DensityUtil.dip2px(mContext, 36));

		KLog.e("LZP", "初始化是否赞过" + String.valueOf(isPraise_list.get(pos)));
		if (isPraise_list.get(pos) == true) {
			titlePopup.addAction(new ActionItem(mContext, "取消", R.drawable.supply_btn_zan_sel));
		} else {
			titlePopup.addAction(new ActionItem(mContext, "赞", R.drawable.supply_btn_zan_def));
		}
		KLog.e("LZP", "初始化是否赞过" + String.valueOf(isPraise_list.get(pos)));
		if (isCollect_list.get(pos) == true) {

			titlePopup.addAction(new ActionItem(mContext, "已收藏", R.drawable.supply_btn_collection_sel));
		} else {

			titlePopup.addAction(new ActionItem(mContext, "收藏", R.drawable.supply_btn_collection_def));
		}
		titlePopup.addAction(new ActionItem(mContext, "评论", R.drawable.supply_btn_comment));
		titlePopup.addAction(new ActionItem(mContext, "分享", R.drawable.supply_btn_share));
		titlePopup.setItemOnClickListener(this);
	}


	@Override
	public void onItemClick(ActionItem item, int position) {
		DemandInfoNewEntity demandInfoEntity = dataLists.get((pop_position));
		String post_id = dataLists.get((pop_position)).getPost_id();
		switch (position) {
			case 0: {
				if (mUserInfo == null) {
					loginStateProvider.logins();
					return;
				}
				isReplay = false;
				openProvider.open(post_id);
				break;
			}
			case 1:
				String postId = demandInfoEntity.getPost_id();
				shareProvider.shares(postId, demandInfoEntity);
				break;
			case 2: {
				KLog.e("LZP", "点击弹窗2");
				if (mUserInfo == null) {
					loginStateProvider.logins();
					return;
				}
				KLog.e("LZP", "点击是否赞过" + String.valueOf(isPraise_list.get(pop_position)));
				if (isPraise_list.get(pop_position) == true) {
					// 取消赞
					isUnLikePost(post_id);
				} else {
					isLikePost(post_id);
				}
				break;
			}

			case 3: {
				if (mUserInfo == null) {
					loginStateProvider.logins();
					return;
				}
				KLog.e("LZP", "点击是否收藏过" + String.valueOf(isCollect_list.get(pop_position)));
				if (isCollect_list.get(pop_position) == true) {
					// 取消收藏
					unmarkPost(post_id);
				} else {
					markPost(post_id);
				}
				break;
			}
			default:
				break;
		}
	}


	/**
	 * 取消收藏
	 */
	private void unmarkPost(String postId) {
		String url = WebService.unmarkPost(postId);
		mPresenter = new CommonPresenterImpl<String>(uncollectCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 要判断的内容是否需要展开
	 */
	private boolean isNeedShowFullText(TextView textView, String content) {
		boolean isNeedShow = false;
		if (null != content && content.length() >= 3) {
			TextPaint paint = textView.getPaint();
			DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
			int screenWidth = outMetrics.widthPixels - Tools.dp2px(92);
			StaticLayout staticLayout = new StaticLayout(content, paint, screenWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			if (staticLayout.getLineCount() > CONTENT_TEXT_MAX_LINE) {
				isNeedShow = true;
			}
		}
		return isNeedShow;
	}

	/**
	 * 点赞
	 */
	private void isLikePost(String postId) {
		if (!Tools.isNetworkAvailable(mContext)) {
			StringUtil.showToast("网络异常,请检查网络");
			return;
		}
		commentListUrl = WebService.likePost(postId);
		mPresenter = new CommonPresenterImpl<String>(likeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(commentListUrl);
	}

	/**
	 * 取消点赞
	 */
	private void isUnLikePost(String postId) {
		if (!Tools.isNetworkAvailable(mContext)) {
			StringUtil.showToast("网络异常,请检查网络");
			return;
		}
		commentListUrl = WebService.unlikePost(postId);
		mPresenter = new CommonPresenterImpl<String>(unlikeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(commentListUrl);
	}

	/**
	 * 收藏
	 */
	private void markPost(String postId) {
		String url = WebService.markPost(postId);
		mPresenter = new CommonPresenterImpl<String>(collectCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 收藏回调
	 */
	public CommonView collectCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			CollectToast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
			// The flag is set at pop_position as it stands when the response arrives, so tapping
			// another row's button in the meantime moves the update to that row.
			isCollect_list.set(pop_position, true);
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("收藏：" + error.toString());
		}
	};

	/**
	 * 取消收藏回调
	 */
	public CommonView uncollectCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			isCollect_list.set(pop_position, false);
			CollectToast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("取消收藏：" + error.toString());
		}
	};

	/**
	 * 点赞回调
	 */
	public CommonView likeCallback = new CommonView<String>() {

		@Override
		public void getDataList(String json) {
			CollectToast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
			isPraise_list.set(pop_position, true);
			if (holder == null) {
				return;
			}
			// Appends the user's nickname, or user name when the nickname is empty, to the liker
			// line with a two-space separator. An empty line becomes just the name. This changes
			// only the view held in holder; the entity's like list is unchanged until the next
			// data load.
			String originTxt = holder.getId_mixtureTextview(holder).getText().toString();
			String nickName;
			if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
				nickName = mUserInfo.getUserNickname();
			} else {
				nickName = mUserInfo.getUserName();
			}
			String showTxt = nickName;

			if (!TextUtils.isEmpty(originTxt.trim())) {
				showTxt = originTxt + "  " + nickName;
			}
			holder.getLayout(holder).setVisibility(View.VISIBLE);
			holder.getId_mixtureTextview(holder).setVisibility(View.VISIBLE);
			holder.getId_mixtureTextview(holder).setText(showTxt);
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("点赞失败：" + error.toString());
		}

	};
	/**
	 * 取消点赞回调
	 */
	public CommonView unlikeCallback = new CommonView<String>() {

		@Override
		public void getDataList(String json) {
			StringUtil.showToast("取消成功");
			// 设置点赞UI
			isPraise_list.set(pop_position, false);
			// Nothing further happens until initPopup has stored a holder.
			if (holder == null) {
				return;
			}
			String nickName;
			if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
				nickName = mUserInfo.getUserNickname();
			} else {
				nickName = mUserInfo.getUserName();
			}
			String txt = holder.getId_mixtureTextview(holder).getText().toString();
			// Removes ",nickname" first. If the comparison with the view's text finds nothing
			// changed, it removes the bare nickname instead. For "  A  B" with nickname B the
			// result is "  A  ".
			txt = txt.replace("," + nickName, "");
			if (txt.equals(holder.getId_mixtureTextview(holder).getText())) {
				txt = txt.replace(nickName, "");
			}
			// Remaining names stay shown. Otherwise the liker line is hidden, its text set to a
			// single space, and the separator hidden; the container's visibility follows
			// StringUtil.isNotNull on the leftover text.
			if (!TextUtils.isEmpty(txt.trim())) {
				holder.getId_mixtureTextview(holder).setVisibility(View.VISIBLE);

                holder.getId_mixtureTextview(holder).setText(txt);

			} else {
				if (StringUtil.isNotNull(txt)){
					holder.getLayout(holder).setVisibility(View.VISIBLE);
				}else {
					holder.getLayout(holder).setVisibility(View.GONE);
				}
				holder.getId_mixtureTextview(holder).setVisibility(View.GONE);
				holder.getId_mixtureTextview(holder).setText(" ");
				holder.getLine(holder).setVisibility(View.GONE);

			}
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("取消点赞失败：" + error.toString());
		}
	};
	/**
	 * 初始化复制弹窗
	 */
	private void initPopupWindow() {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_copy, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		TextView copy = (TextView) contentView.findViewById(R.id.tv_copy);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyText(mCopiedTxt);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Puts the text on the system clipboard as plain text with no label.
	 */
	private void copyText(String content) {
		ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); // 剪贴板
		clip.setPrimaryClip(ClipData.newPlainText(null, content)); //设置内容
	}

	/**
	 * 移除textview自动添加的Urlspan
	 */
	private void stripUnderlines(TextView textView) {
		if (textView != null && textView.getText() instanceof Spannable) {
			Spannable s = (Spannable) textView.getText();
			URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
			for (URLSpan span : spans) {
				String[] split = span.getURL().split(":");
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				s.removeSpan(span);
				if (!checkPhone(split[1])) {
					s.setSpan(new URLSpanNoOnclick(context, span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					s.setSpan(new URLSpanNoUnderline(span.getURL(), context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	/**
	 * Replaces the collected-id list and rebinds so isCollect_list is recomputed for every visible
	 * row.
	 */
	public void setCollectList(List<String> list) {
		mCollectList = list;
		notifyDataSetChanged();
	}

	/**
	 * 修改关键字颜色
	 */
	public void refreshAdapter(String colorString) {
		this.mColorString = colorString;
		notifyDataSetChanged();
	}

	/**
	 * Stores the keyword without rebinding; it takes effect on the next getView for rows in mode
	 * 1.
	 */
	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}


	public void setDemandAdEntities(List<DemandAdEntity> demandAdEntities) {
		this.demandAdEntities = demandAdEntities;
	}

	/**
	 * 跳转到图片浏览类
	 */
	public interface ImageProvider {
		void imageClick(List<Images> images, int pos);
	}

	/**
	 * 跳转到打开界面
	 */
	public interface OpenProvider {
		void open(String id);
	}

	public interface HideProvider {
		void hide();
	}

	/**
	 * 发送传点
	 */
	public interface SendProvider {
		void send(String id, String name);
	}

	/**
	 * 分享接口
	 */
	public interface ShareProvider {
		void shares(String id, DemandInfoNewEntity info);
	}

	/**
	 * 点击头像
	 */
	public interface HeadProvider {
		void headclick(DemandInfoNewEntity info);

	}

	/**
	 * 电话图标
	 */
	public interface CallProvider {
		void  callClick(DemandInfoNewEntity info);
	}

	/**
	 * Called instead of any like, collect or comment action when no account was read.
	 */
	public interface LoginStateProvider {
		void logins();
	}
}
