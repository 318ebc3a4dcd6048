/*
 * Renders one feed card, either a market-action post or a supply/demand post, into the shared
 * item_market_action layout for a RecyclerView. A caller creates the holder through
 * createInstance, sets the listeners, the supplyDemandType and the collection list, then calls the
 * matching bind overload for each position. Each bind fills the header, text, images, likes and
 * comments, then ends with an invalidate pass that sets the final visibility and the
 * RelativeLayout anchors for the whole card. Positions and entities are stored in view tags and
 * read back in onClick, so one listener serves several views. The holder reuses one StringBuffer
 * and two mutable LayoutParams objects across binds.
 */
package com.velvito.stm.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.dialog.CmtDialog;
import com.velvito.stm.dialog.CopyDialog;
import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.entity.SupplyRecommendEntity;
import com.velvito.stm.inc.OnMarketActionItemClickListener;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnSupplyDemandCommentClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.OnSupplyNickNameClickListener;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.UserInfoUtil;
import com.velvito.stm.util.ViewUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stm.view.widget.NineGridView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.DemandInfoCommitAdapter;
import com.velvito.stonetmall.main.adapter.ImageRecommendAdapter;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.XXViewUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.widget.XXFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that header, contact, name, market, more and related
 * views can pass clicks to onClick, and tv_content can pass long presses to onLongClick.
 */
public class SupplyDemandCommonHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Corner radius in pixels (5dp, converted in the constructor). Every rounded image in the card
     * uses it through RoundedUtil, both for the placeholder and for the loaded bitmap.
     */
    private final int RADIUS;

    /**
     * Horizontal padding of comment rows (8dp in pixels). It is also reused as the left and right
     * margin of the liker flow layout through ZAN_PARENT_LP.
     */
    private final int COMMENT_ITEM_PADDING_LR;
    /**
     * 评论条目上下Padding
     */
    private final int COMMENT_ITEM_PADDING_TB;
    /**
     * 评论，作者名颜色
     */
    private final int COMMENT_AUTHOR_COLOR;
    /**
     * 评论，内容颜色
     */
    private final int COMMENT_CONTENT_COLOR;
    /**
     * Height of the more dialog in pixels (30dp). onClick subtracts half of it so the dialog is
     * centred vertically on the more button.
     */
    private final int COMMENT_DIALOG_HEIGHT;
    /**
     * onClick subtracts this from the button's on-screen y before placing the more dialog.
     */
    private final int STATUS_BAR_HEIGHT;
    /**
     * ARGB colour that tv_content uses as its highlight colour while a clickable span in it is
     * being pressed.
     */
    private final int CONTENT_TEXT_FULL_TEXT_CLICK_BACKGROUND_COLOR;
    /**
     * Layout params taken from the inflated iv_more. Each supply/demand bind adds a BELOW rule to
     * them and reapplies them to the view.
     */
    private final RelativeLayout.LayoutParams MORE_LP;
    /**
     * Layout params of v_divider, changed the same way as MORE_LP. The divider is re-anchored
     * under whichever block is lowest on the card.
     */
    private final RelativeLayout.LayoutParams DIVIDER_LP;



    /*-------------- View ----------------*/
    private android.widget.ImageView iv_head;
    private android.widget.TextView tv_market_name;
    private android.widget.LinearLayout ll_contact;
    /**
     * Post body. In the supply/demand flow its R.id.entity tag holds the displayed text, which
     * onLongClick passes to the copy dialog.
     */
    private android.widget.TextView tv_content;
    /**
     * Pin badge. It is visible only for a supply/demand post whose post_top is "1" and whose list
     * index is below 3. Its icon depends on the translation setting.
     */
    private android.widget.ImageView iv_top;
    /**
     * Image grid, filled by setContentPic. In the supply/demand flow it is hidden whenever the
     * single-ad image or the related card is shown.
     */
    private com.velvito.stm.view.widget.NineGridView nineGridView;
    /**
     * Shows the market name for market actions and the post location for supply/demand posts.
     */
    private android.widget.TextView tv_belong;
    private android.widget.ImageView iv_ad;
    private android.widget.ImageView iv_close;
    private android.widget.TextView tv_time;
    /**
     * Opens the four-entry CmtDialog (comment, share, like, collect) through onClick.
     */
    private android.widget.ImageView iv_more;
    /**
     * Container that is rebuilt on every bind, holding a liker flow layout, a divider and one
     * TextView per comment. In the BUY type it stays hidden and ll_buycomment is used instead.
     */
    private android.widget.LinearLayout ll_comment;
    /**
     * 求购评论列表
     * */
    private ListView mListViewCommit;
    /**
     * Single large image, shown only when the supply/demand entity carries an ad entity. It loads
     * the first image of the post's image list.
     */
    private android.widget.ImageView iv_ad_solo;
    /**
     * Card linking to the first related item of a supply/demand post. The visibility rule in
     * invalidateSupplyDemandViewState decides whether it is shown.
     */
    private android.widget.LinearLayout ll_related;
    private android.widget.ImageView iv_related;
    private android.widget.TextView tv_related;
    private View v_divider;
    private android.widget.LinearLayout ll_buycomment;//点赞评论的布局
    private android.widget.LinearLayout ll_zanqiugou;//求购点赞的布局
    private android.widget.LinearLayout ll_recommendyou;//为你推荐布局
    private android.widget.LinearLayout ll_zanname;//为你推荐赞布局
    /**
     * Horizontal list of recommendations. setRecommendYou gives it a new layout manager and
     * adapter on each bind that has data.
     */
    private RecyclerView recyclerViewRecommend;
    private View lineZan;
    /**
     * Shows the comma-joined liker names for the BUY type. iv_zanname switches it between full
     * text and two lines followed by an ellipsis.
     */
    private TextView tv_zanname;
    private ImageView iv_zanname;
    /**
     * 求购已完成标识
     * */
    private ImageView iv_finished;


    /*-------------- 数据 ----------------*/
    private Context context;
    private View itemView;
    /**
     * Created once per holder and reused. It is shown by onLongClick, and its dismiss listener
     * restores the content background.
     */
    private CopyDialog copyDialog;
    /**
     * Collected post ids, stored by reference through setMyCollectionList. The more dialog checks
     * the post id against this list with isCollection to choose the collect icon and the flag
     * passed to onCollection.
     */
    private ArrayList<String> myCollectionList;// 我的收藏列表

    /*-------------- 监听 ---------------*/
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;
    private OnMarketActionItemClickListener onMarketActionItemClickListener;
    private OnMoreDialogClickListener onMoreDialogClickListener;
    private OnSupplyDemandCommentClickListener onSupplyDemandCommentClickListener;
    //监听昵称点击
    private OnSupplyNickNameClickListener onSupplyNickNameClickListener;
    /**
     * One instance shared by all binds of this holder. It reads the position from the item view's
     * tag, and the market-action listener wins when both listeners are set.
     */
    private final View.OnClickListener onItemClickListener;

    //求购评论
    private DemandInfoCommitAdapter<SupplyDemandEntity.PostCommentsBean> commitAdapter;
    /**
     * Replaced by a new adapter whenever the bound post has recommendations.
     */
    private ImageRecommendAdapter recommendAdapter;
    //点赞分隔线属性
    private final LinearLayout.LayoutParams DIVIDER_ZAN_BOT_LP;
    //点赞背景参数
    private final ViewGroup.LayoutParams ZAN_ICON_LP;
    /**
     * One LayoutParams instance that every flow layout built by this holder shares, with 8dp side
     * margins and a 4dp bottom margin.
     */
    private final LinearLayout.LayoutParams ZAN_PARENT_LP;
    /**
     * Reused for every BUY bind. setLength(0) clears it before the names are built. The pre-draw
     * callback and setTextFull read it later, so at that point it holds the names of the most
     * recent BUY bind.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Vertical gap between children of the liker flow layout (5dp). ZAN_MARGIN_LR is the
     * horizontal gap (8dp).
     */
    private final int ZAN_MARGIN_TB;
    private final int ZAN_MARGIN_LR;

    /*-------------- 常量 ---------------*/
    /**
     * 供求类型
     */
    private SupplyDemandType supplyDemandType;
    /**
     * 九宫格ImageView间距
     */
    private final int NINE_GRID_VIEW_SPACING;
    /**
     * 九宫格ImageView总尺寸
     */
    private final int NINE_GRID_VIEW_TOTAL_WIDTH;




    /**
     * Resources of the constructor's context. The rounding helper and colour lookups use it.
     */
    private final Resources resources;






    /*------------- ImageLoader ------------*/
    private NineGridView.ImageLoader imageLoader = new NineGridView.ImageLoader() {
        @Override
        public void onLoad(ImageView iv, String url) {
            iv.setTag(R.id.url, url);//防止Item复用时Tag错乱

            // The placeholder is drawn first so a recycled cell does not keep showing the previous
            // post's picture while the new bitmap loads.
            RoundedUtil.into(resources, iv, R.drawable.default_pic_small, RADIUS);

            GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {

                @Override
                public void onLoadNotNullBitmap(Bitmap bitmap) {
                    // The load is asynchronous, so the bitmap is applied only if the cell's URL
                    // tag still equals the URL it was requested for. If the cell was rebound to
                    // another URL in the meantime, the stale result is dropped.
                    final Object tag = iv.getTag(R.id.url);
                    if (tag != null && tag.equals(url)) {
                        // The bitmap is cropped to a square before rounding, so every cell shows
                        // the same corner shape whatever the source aspect ratio.
                        bitmap = SupplyDemandItemHandler.cropBitmapToSquare(bitmap);

                        RoundedUtil.into(resources, iv, bitmap, RADIUS);
                    }
                }
            });
        }

        @Override
        public ImageView obtain() {
            return null;
        }
    };

    /**
     * Private constructor; instances come from createInstance. It converts dp sizes to pixels,
     * looks up every child view of the inflated layout and builds the shared listeners and
     * LayoutParams, which later binds only read or adjust.
     */
    private SupplyDemandCommonHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        resources = context.getResources();

        // dp2px turns density-independent sizes into pixels. For example, 8dp becomes 24px at
        // density 3.
        COMMENT_ITEM_PADDING_LR = XXPixelUtil.dp2px(context, 8);
        COMMENT_ITEM_PADDING_TB = XXPixelUtil.dp2px(context, 4);
        COMMENT_AUTHOR_COLOR = resources.getColor(R.color.name_blue);
        COMMENT_CONTENT_COLOR = resources.getColor(R.color.black_3333333);
        COMMENT_DIALOG_HEIGHT = XXPixelUtil.dp2px(context, 30);
        STATUS_BAR_HEIGHT = ViewUtil.getStatusBarHeight1(context);
        CONTENT_TEXT_FULL_TEXT_CLICK_BACKGROUND_COLOR = 0x200000ff;

        // The R.id names in these lookups do not always match the field names. For example,
        // ll_buycomment is li_pramisi and iv_finished is iv_item_marketaction_finish.
        iv_head = itemView.findViewById(R.id.iv_head);
        tv_market_name = itemView.findViewById(R.id.tv_market_name);
        ll_contact = itemView.findViewById(R.id.ll_contact);
        iv_top = itemView.findViewById(R.id.iv_top);
        tv_content = itemView.findViewById(R.id.tv_content);
        nineGridView = itemView.findViewById(R.id.nine_grid_view);
        tv_belong = itemView.findViewById(R.id.tv_belong);
        iv_ad = itemView.findViewById(R.id.iv_ad);
        iv_close = itemView.findViewById(R.id.iv_close);
        tv_time = itemView.findViewById(R.id.tv_time);
        iv_more = itemView.findViewById(R.id.iv_more);
        ll_buycomment = itemView.findViewById(R.id.li_pramisi);
        mListViewCommit = itemView.findViewById(R.id.lv_commit);
        ll_comment = itemView.findViewById(R.id.ll_comment);
        ll_zanqiugou = itemView.findViewById(R.id.layout_supply_zan);
        ll_recommendyou = itemView.findViewById(R.id.layout_recommend_you);
        recyclerViewRecommend = itemView.findViewById(R.id.recycler_recommendyou);
        lineZan = itemView.findViewById(R.id.line);
        tv_zanname = itemView.findViewById(R.id.tv_recommend_zanname);
        iv_zanname = itemView.findViewById(R.id.img_pull);
        ll_zanname = itemView.findViewById(R.id.layout_pull);
        v_divider = itemView.findViewById(R.id.v_divider);
        iv_ad_solo = itemView.findViewById(R.id.iv_ad_solo);
        ll_related = itemView.findViewById(R.id.ll_related);
        iv_related = itemView.findViewById(R.id.iv_related);
        tv_related = itemView.findViewById(R.id.tv_related);
        iv_finished = itemView.findViewById(R.id.iv_item_marketaction_finish);

        // These casts require iv_more and v_divider to sit directly in a RelativeLayout; otherwise
        // they throw ClassCastException. The mutated params are written back in
        // invalidateSupplyDemandViewState.
        MORE_LP = (RelativeLayout.LayoutParams) iv_more.getLayoutParams();
        DIVIDER_LP = (RelativeLayout.LayoutParams) v_divider.getLayoutParams();



        // onLongClick darkens tv_content while the copy dialog is open, and this dismiss listener
        // sets it back to white.
        copyDialog = new CopyDialog(this.context);
        copyDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_content.setBackgroundColor(Color.WHITE);
            }
        });

        NINE_GRID_VIEW_SPACING = XXPixelUtil.dp2px(context, 5);
        // Grid width is the screen width minus 110dp. For example, a 1080px screen at density 3
        // gives 1080 − 330 = 750px.
        NINE_GRID_VIEW_TOTAL_WIDTH = XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 110);

        // The position tag is unboxed from Integer, so the item view must have R.id.position set
        // before a click; both bind overloads set it first.
        onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onWholeClick((Integer) v.getTag(R.id.position));
                } else if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onWholeClick((Integer) v.getTag(R.id.position));
                }

            }
        };
        // Side margins come from the comment padding, so liker names line up with the comment text
        // below them.
        ZAN_PARENT_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ZAN_PARENT_LP.leftMargin = COMMENT_ITEM_PADDING_LR;
        ZAN_PARENT_LP.rightMargin = COMMENT_ITEM_PADDING_LR;
        ZAN_PARENT_LP.bottomMargin = COMMENT_ITEM_PADDING_TB;

        // The like icon is 13dp wide by 15dp tall.
        ZAN_ICON_LP = new ViewGroup.LayoutParams(XXPixelUtil.dp2px(context, 13), XXPixelUtil.dp2px(context, 15));

        RADIUS = XXPixelUtil.dp2px(context, 5);


        //点赞分隔线属性
        DIVIDER_ZAN_BOT_LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);//分割线
        ZAN_MARGIN_TB = XXPixelUtil.dp2px(context, 5);
        ZAN_MARGIN_LR = XXPixelUtil.dp2px(context, 8);
    }

    /**
     * Inflates the item layout with attachToRoot false, as RecyclerView expects. The parent still
     * supplies layout params for the root.
     */
    public static SupplyDemandCommonHolder createInstance(Context context, ViewGroup parent) {
        return new SupplyDemandCommonHolder(context, LayoutInflater.from(context).inflate(R.layout.item_market_action, parent, false));
    }

    public void onViewRecycled() {

    }

    /**
     * Binds a market-action post. Content, likes and comments are set before
     * invalidateMarketActionViewState because that final pass decides visibility from the same
     * entity lists.
     */
    public void bind(MarketActionEntity marketActionEntity, final int position) {
        // Stored so the shared onItemClickListener and onClick can report the adapter position of
        // the tapped card.
        itemView.setTag(R.id.position, position);

        itemView.setOnClickListener(onItemClickListener);

        // String concatenation turns a null image into the literal text "null", so setHeadPic
        // never receives a null URL.
        setHeadPic("" + marketActionEntity.getUser_image(), position);

        setContactClick(position);

        final String userNickname = marketActionEntity.getUser_nickname();
        final String userName = marketActionEntity.getUser_name();

        // Name fallback order is the trimmed nickname, then the trimmed user name, then a fixed
        // placeholder.
        String displayName = "";
        if (StringUtil.isNotNull(userNickname)) {
            displayName = userNickname.trim();
        } else if (StringUtil.isNotNull(userName)) {
            displayName = userName.trim();
        } else {
            displayName = "无名";
        }
        setUserNameText(displayName);
        // Only the market-action bind wires the name click. onClick forwards name clicks only to
        // the market-action listener.
        setUserNameClick(position);

        setMarketActionContentText(marketActionEntity.getPost_content());
        final ArrayList<String> nineGridViewImageList = SupplyDemandItemHandler.transferToNineGridViewImageList2(marketActionEntity);
        setContentPic(nineGridViewImageList);

        // The market name goes into tv_belong; setBelong replaces an empty name with a
        // placeholder.
        setBelong(marketActionEntity.getCompany_name(), position);

        setTimeText(marketActionEntity.getPost_modified());

        setMarketActionZanAndComment(position, marketActionEntity.getPost_likes(), marketActionEntity.getPost_comments());

        setMarketActionMoreClick(marketActionEntity, position);

        // Runs last because it overrides visibility that earlier steps may have left from a
        // previous bind of this recycled holder.
        invalidateMarketActionViewState(marketActionEntity, nineGridViewImageList);
    }





    /**
     * Binds a supply/demand post. The index argument is the item's index in the list and is used
     * only for the pin rule, which requires post_top "1" and index below 3. supplyDemandType must
     * be set before this call because several steps branch on it.
     */
    public void bind(final SupplyDemandEntity supplyDemandEntity, final int position, int index) {

        // The translation flag comes from stored settings. It chooses the pin icon and whether the
        // English content is appended after the original, separated by a newline.
        final boolean isTranslation = Config.sp.getisDemandTranslation();
        // The finished badge is hidden first so a recycled holder does not keep it. It is then
        // shown only when post_type is "2" and post_status is "10". The equals calls require both
        // values to be non-null.
        iv_finished.setVisibility(View.GONE);
        if (supplyDemandEntity.getPost_type().equals("2") && supplyDemandEntity.getPost_status().equals("10")) {
            iv_finished.setVisibility(View.VISIBLE);
        }



        itemView.setTag(R.id.position, position);
        itemView.setOnClickListener(onItemClickListener);



        setHeadPic("" + supplyDemandEntity.getUser_image(), position);

        setContactClick(position);

        final String userNickname = supplyDemandEntity.getUser_nickname();
        final String userName = supplyDemandEntity.getUser_name();

        String displayName = "";
        if (StringUtil.isNotNull(userNickname)) {
            displayName = userNickname.trim();
        } else if (StringUtil.isNotNull(userName)) {
            displayName = userName.trim();
        } else {
            displayName = "无名";
        }
        setUserNameText(displayName);

       setTop(isTranslation);

        // isOnTop is true only for a pinned post near the top. For example, a pinned post at index
        // 2 gives true, and the same post at index 3 gives false.
        setSupplyDemandContentText(position, ("1".equals(supplyDemandEntity.getPost_top()) && index < 3) ? true : false,
                supplyDemandEntity, isTranslation ? supplyDemandEntity.getPost_content()+ "\n" + supplyDemandEntity.getPost_content_en() : supplyDemandEntity.getPost_content());

       // The same image list feeds the grid, the single-ad image and the related-card check in the
       // invalidate pass.
       final ArrayList<String> nineGridViewImageList = SupplyDemandItemHandler.transferToNineGridViewImageList2(supplyDemandEntity);
       setContentPic(nineGridViewImageList);

       setRelated(supplyDemandEntity, position);

       // Writes the location into tv_belong, the view that holds the market name in the
       // market-action flow.
       setLocationText(supplyDemandEntity.getPost_location());

       setTimeText(supplyDemandEntity.getPost_modified());

       setRecommendYou(supplyDemandEntity,supplyDemandEntity.getRecommend_you());

       // Builds either the BUY-style like and comment block or the flow-style block, depending on
       // supplyDemandType.
       setSupplyDemandZanAndComment(supplyDemandEntity, position, supplyDemandEntity.getPost_likes(), supplyDemandEntity.getPost_comments());

       setSingleAd(position, nineGridViewImageList);

       setSupplyDemandMoreClick(supplyDemandEntity, position);

       invalidateSupplyDemandViewState(supplyDemandEntity, nineGridViewImageList, index);

    }


    /**
     * Loads the avatar asynchronously. The URL is kept as a tag so a late result for an earlier
     * post is ignored.
     */
    private void setHeadPic(final String headImgUrl, final int position) {
        // Position tag that onClick unboxes when the avatar is tapped.
        iv_head.setTag(R.id.position, position);
        iv_head.setTag(R.id.url, headImgUrl);

        RoundedUtil.into(resources, iv_head, R.drawable.default_pic_small, RADIUS);

        GlideUtil.showImgAsBitmap(context, headImgUrl, new BitmapTarget() {

            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                final Object tag = iv_head.getTag(R.id.url);
                if (tag != null && tag.equals(headImgUrl)) {
                    RoundedUtil.into(resources, iv_head, bitmap, RADIUS);
                }
            }
        });

        iv_head.setOnClickListener(this);
    }

    /**
     * The contact area only needs its position tag; onClick routes the tap to whichever listener
     * is set.
     */
    private void setContactClick(int position) {
        ll_contact.setTag(R.id.position, position);
        ll_contact.setOnClickListener(this);
    }

    /**
     * A second placeholder check; both bind methods already pass a non-empty name.
     */
    private void setUserNameText(String text) {
        if (StringUtil.isNotNull(text)) {
            XXViewUtil.setTextViewText(tv_market_name, text);
        } else {
            XXViewUtil.setTextViewText(tv_market_name, "无名");
        }

    }

    private void setUserNameClick(int position) {
        tv_market_name.setTag(R.id.position, position);
        tv_market_name.setOnClickListener(this);
    }

    /**
     * The translation flag selects one of two pin drawables; visibility is decided later in the
     * invalidate pass.
     */
    private void setTop(boolean isTranslation) {
        if (isTranslation) {
            iv_top.setBackgroundResource(R.drawable.icon_top);
        } else {
            iv_top.setBackgroundResource(R.drawable.icon_top3x);
        }
    }

    /**
     * LinkMovementMethod lets clickable spans in the text receive taps; without it they would not
     * respond.
     */
    private void setMarketActionContentText(String text) {
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(CONTENT_TEXT_FULL_TEXT_CLICK_BACKGROUND_COLOR);
        tv_content.setText(text);
    }

    /**
     * SupplyDemandItemHandler builds the displayed text with its own spans and the pin state, and
     * it is only called when text is non-null.
     */
    private void setSupplyDemandContentText(final int position, boolean isOnTop, SupplyDemandEntity item, final String text) {
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(CONTENT_TEXT_FULL_TEXT_CLICK_BACKGROUND_COLOR);
        if (text != null)
            SupplyDemandItemHandler.handle(position, tv_content, item, text, isOnTop, onSupplyDemandItemClickListener);

        // onLongClick reads this tag and casts it to String for the copy dialog.
        tv_content.setTag(R.id.entity, text);
        tv_content.setOnLongClickListener(this);
        // A new listener is set on every bind, so it always reports the position of the current
        // post.
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onWholeClick(position);
                }
            }
        });
    }

    /**
     * Reconfigures the grid on every bind because the holder is recycled. setAdapter with the new
     * list replaces the previous images.
     */
    private void setContentPic(ArrayList<String> nineGridViewImageList) {
        nineGridView.setFocusable(false);
        nineGridView.setHorizontalSpacing(NINE_GRID_VIEW_SPACING);
        nineGridView.setVerticalSpacing(NINE_GRID_VIEW_SPACING);
        nineGridView.setImageLoader(imageLoader);
        nineGridView.setTotalWidth(NINE_GRID_VIEW_TOTAL_WIDTH);
        nineGridView.setAdapter(nineGridViewImageList);

        nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {

            @Override
            public void onImageClick(int position) {
                 // Unlike the whole-card click, the supply/demand listener is checked before the
                 // market-action listener here. The tapped cell index is passed along with the
                 // converted list.
                 if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onContentPicClick(SupplyDemandItemHandler.transferToShowDialogImageList2(nineGridViewImageList), position);
                } else if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onContentPicClick(SupplyDemandItemHandler.transferToShowDialogImageList2(nineGridViewImageList), position);
                }
            }
        });

    }

    /**
     * An empty market name is shown as a placeholder, and the view gets a position tag for
     * onClick.
     */
    private void setBelong(String belong, int position) {
        if (!StringUtil.isNotNull(belong)) {

            belong = "未知市场";
        }
        XXViewUtil.setTextViewText(tv_belong, belong);
        tv_belong.setTag(R.id.position, position);
        tv_belong.setOnClickListener(this);
    }

    /**
     * A trimmed location, or a placeholder when it is empty, written to the same view setBelong
     * uses.
     */
    private void setLocationText(String text) {
        if (StringUtil.isNotNull(text)) {
            text = text.trim();
        } else {
            text = "未知城市";
        }
        XXViewUtil.setTextViewText(tv_belong, text);
    }

    /**
     * A non-empty time is trimmed and formatted by Config.formartData; an empty one shows a
     * placeholder.
     */
    private void setTimeText(String text) {
        if (StringUtil.isNotNull(text)) {
            XXViewUtil.setTextViewText(tv_time, Config.formartData(text.trim()));
        } else {
            XXViewUtil.setTextViewText(tv_time, "未知时间");
        }
    }

    //点赞头像整排
    private void setMarketActionZanAndComment(int position, ArrayList<MarketActionEntity.Zan> zanList, ArrayList<MarketActionEntity.Comment> commentList) {
        // The container is cleared first because the holder is reused; otherwise rows from the
        // previous post would stay.
        ll_comment.removeAllViews();
        // isLast is true when there are no comments, which makes the divider under the liker row
        // transparent.
        addMarketActionZan(zanList, XXListUtil.isEmpty(commentList));

        final int length = XXListUtil.size(commentList);

        for (int i = 0; i < length; i++) {
            addMarketActionComment(position, i, commentList.get(i));
        }
    }



    /**
     * Prefixes the comment with the author text and colours the two parts. For example, the author
     * text "X回复Y:  " is 7 characters; with content "ok" the author span covers 0–7 and the content
     * span covers 7–9.
     */
    private void addMarketActionComment(final int position, final int commentIndex, final MarketActionEntity.Comment comment) {
        final String author = getMarketActionCommentAuthor(comment);
        final String commentText = author + comment.getPost_content();
        SpannableString commentSpannableString = new SpannableString(commentText);
        commentSpannableString.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), 0, author.length(), 0);
        commentSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), author.length(), commentText.length(), 0);

        TextView tvComment = new TextView(context);
        tvComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvComment.setTextSize(13);
        tvComment.setText(commentSpannableString);
        tvComment.setIncludeFontPadding(false);
        tvComment.setPadding(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB, COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB);
        // The tap goes to the supply/demand listener's onCommentClick with the post position and
        // the comment's index in the list.
        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onCommentClick(position, commentIndex);
                }
            }
        });
        ll_comment.addView(tvComment);
    }

    /**
     * Adds a flow layout made of a like icon and one name per liker, then a divider. Nothing is
     * added when there are no likes.
     */
    private void addMarketActionZan(ArrayList<MarketActionEntity.Zan> zanList, boolean isLast) {

        final int length = XXListUtil.size(zanList);
        if (length == 0) {
            return;
        }

        final XXFlowLayout zanFlowLayout = new XXFlowLayout(context);
        zanFlowLayout.setMargins(ZAN_MARGIN_LR, ZAN_MARGIN_TB);//设置间距
        zanFlowLayout.setLayoutParams(ZAN_PARENT_LP);

        final ImageView ivZan = new ImageView(context);
        // A new LayoutParams is built from ZAN_ICON_LP so that this icon does not share the params
        // object.
        ivZan.setLayoutParams(new ViewGroup.LayoutParams(ZAN_ICON_LP));
        ivZan.setBackgroundResource(R.drawable.supply_icon_zan);
        zanFlowLayout.addView(ivZan);

        for (int i = 0; i < length; i++) {
            // Each name is inflated from item_text_view without a parent; the flow layout
            // positions it when it is added.
            TextView tvName = (TextView) View.inflate(context, R.layout.item_text_view, null);
            tvName.setText(getUserName(zanList.get(i).getUser_nickname()));
            zanFlowLayout.addView(tvName);

            tvName.setOnClickListener(v -> {
            });
        }

        ll_comment.addView(zanFlowLayout);
        final View v = new View(context);
        v.setLayoutParams(DIVIDER_ZAN_BOT_LP);


        // The divider is transparent when no comments follow, so the last block on the card has no
        // visible line under it.
        if (isLast) {
            v.setBackgroundColor(Color.TRANSPARENT);
        } else {
            v.setBackgroundColor(0xffededed);
        }
        ll_comment.addView(v);
    }

    //为你推荐列表
    private void setRecommendYou(SupplyDemandEntity supplyDemandEntity,ArrayList<SupplyRecommendEntity> recommendYou){
        if(supplyDemandEntity.getRecommend_you()!=null) {
            if(supplyDemandEntity.getRecommend_you().size()>0){
                ll_recommendyou.setVisibility(View.VISIBLE);
                recyclerViewRecommend.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                recommendAdapter=new ImageRecommendAdapter(context,recommendYou);
                recyclerViewRecommend.setAdapter(recommendAdapter);
            }
            else {
                ll_recommendyou.setVisibility(View.GONE);
            }

        }else{
            ll_recommendyou.setVisibility(View.GONE);
        }

    }

    //点赞头像整排
    private void setSupplyDemandZanAndComment(SupplyDemandEntity supplyDemandEntity, final int position, ArrayList<SupplyDemandEntity.PostZanBean> zanList, ArrayList<SupplyDemandEntity.PostCommentsBean> commentList) {
        ll_comment.removeAllViews();
        ll_comment.setVisibility(View.GONE);
        ll_buycomment.setVisibility(View.GONE);
        // Must run before the BUY branch below, because that branch reads ll_zanqiugou's
        // visibility, which this call resets and may set.
        addSupplyDemandLike(supplyDemandEntity, zanList, XXListUtil.isEmpty(commentList));

        if (supplyDemandType != null && supplyDemandType == SupplyDemandType.BUY) {
            ll_comment.setVisibility(View.GONE);
            if(commentList!=null && commentList.size()>0) {
                // The line between likes and comments appears only when both likes and comments
                // are present.
                if(ll_zanqiugou.getVisibility()==View.VISIBLE){
                    lineZan.setVisibility(View.VISIBLE);
                }

                ll_buycomment.setVisibility(View.VISIBLE);
                mListViewCommit.setVisibility(View.VISIBLE);
                // A new adapter is built for each bind. Its convert method captures this bind's
                // position and comment list.
                commitAdapter = new DemandInfoCommitAdapter<SupplyDemandEntity.PostCommentsBean>(context, commentList, R.layout.item_commit) {
                    @Override
                    public void convert(ViewHolder holder, int itemPosition, SupplyDemandEntity.PostCommentsBean item) {
                        final ImageView zanImg = holder.getView(R.id.iv_commentzan);
                        final TextView zanCount = holder.getView(R.id.tv_commentzan_number);
                        final ImageView commentimg = holder.getView(R.id.iv_comment_img);
                        zanImg.setVisibility(View.GONE);
                        zanCount.setVisibility(View.INVISIBLE);
                        commentimg.setVisibility(View.GONE);
                        String commentLine = "";
                        // The comment line starts with the nickname, or with the user name when
                        // the nickname is empty.
                        if (StringUtil.isNotNull(item.getUser_nickname())) {
                            commentLine = item.getUser_nickname();
                        } else {
                            commentLine = item.getUser_name();
                        }

                        // A comment counts as top-level when both reply fields are empty or the
                        // literal "false". Only top-level rows get the like control and the
                        // attached image.
                        if ((StringUtil.isNull(item.getBe_reply_user_nickname()) || "false".equals(item.getBe_reply_user_nickname()))
                                && (StringUtil.isNull(item.getBe_reply_user_name()) || "false".equals(item.getBe_reply_user_name()))) {
                            String lineWithContent = commentLine + ":  " + item.getPost_content();
                            // The comment index passed on is the item's index found with indexOf
                            // in this bind's comment list.
                            setZanView(SupplyDemandCommonHolder.this.context, position, commentList.indexOf(item), item, zanImg, zanCount);

                            String comment_img = item.getComment_image();
                            if (!TextUtils.isEmpty(comment_img)) {
                                commentimg.setVisibility(View.VISIBLE);
                                GlideUtil.showImg(SupplyDemandCommonHolder.this.context, comment_img, commentimg, R.drawable.default_pic_small);
                                commentimg.setOnClickListener(v -> {
                                    List<Images> images = new ArrayList<>();
                                    Images imgu = new Images();
                                    imgu.setImgURL(item.getComment_image());
                                    images.add(imgu);
                                    if (onSupplyDemandItemClickListener != null) {
                                        onSupplyDemandItemClickListener.onContentPicClick(images, 0);
                                    }
                                });
                            }

                            commentLine = lineWithContent;
                        } else if (StringUtil.isNotNull(item.getBe_reply_user_nickname()) && !"false".equals(item.getBe_reply_user_nickname())) {
                            // Reply lines read "author回复target:  content". A reply by nickname
                            // takes precedence over a reply by user name.
                            commentLine = commentLine + "回复" + item.getBe_reply_user_nickname() + ":  " + item.getPost_content();
                        } else if (StringUtil.isNotNull(item.getBe_reply_user_name()) && !"false".equals(item.getBe_reply_user_name())) {
                            commentLine = commentLine + "回复" + item.getBe_reply_user_name() + ":  " + item.getPost_content();
                        }
                        TextView tv_tittle = (TextView) holder.getView(R.id.tittle);

                        // Receives the full line plus the bare content so it can locate the
                        // content inside the line and attach spans to each part.
                        changeKeywordColor(tv_tittle, commentLine, item.getPost_content(), position, itemPosition, item);

                    }
                };
                mListViewCommit.setAdapter(commitAdapter);
            }else{
                mListViewCommit.setVisibility(View.GONE);
                // Cleared when there are no comments so the previous post's adapter is not kept.
                commitAdapter = null;
            }
        } else {
            ll_comment.setVisibility(View.GONE);
            // 置顶的供应，不显示评论
            if (supplyDemandType != null && supplyDemandType == SupplyDemandType.SUPPLY
                    && supplyDemandEntity.getPost_top().equals("1")) {

            } else {
                ll_comment.setVisibility(View.VISIBLE);
                // Comments are added in list order, each with its index so taps can report which
                // comment was touched.
                int commentSize = XXListUtil.size(commentList);

                for (int i = 0; i < commentSize; i++) {
                    addSupplyDemandComment(position, i, commentList.get(i));
                }
            }
        }
    }
    /**
     * Returns the nickname unless it is empty or the literal "false"; otherwise it returns the
     * placeholder name.
     */
    private String getUserName(String nickname) {
        if(StringUtil.isNotNull(nickname) && !("false".equals(nickname))) {

        }else
            nickname ="无名";
        return nickname;
    }

    /**
     * Sets the like icon and count for one comment row in the BUY list. The click reports a like
     * only when the current user has not already liked the comment.
     */
    public void setZanView(Context context, int postPosition, int commentPosition, SupplyDemandEntity.PostCommentsBean item, ImageView zanImg, TextView zanCount) {
        zanImg.setVisibility(View.VISIBLE);
        List<SupplyDemandEntity.PostZanBean> commentLikeList = item.getComment_likes();
        boolean isZan = false;
        if (commentLikeList == null || commentLikeList.size() == 0) {
            zanImg.setImageResource(R.drawable.ic_comment_zanno);
            zanCount.setVisibility(View.INVISIBLE);
        } else {
            zanCount.setVisibility(View.VISIBLE);
            // A null account means no user is logged in, so the selected icon is never shown in
            // that case.
            UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
            if (userInfo == null) {
                zanImg.setImageResource(R.drawable.ic_comment_zanno);
            } else {
                for (SupplyDemandEntity.PostZanBean zanBean : commentLikeList) {
                    // Each like must carry a non-null user id because equals is called on it. The
                    // loop does not stop at the first match.
                    if (zanBean.getUser_id().equals(userInfo.getUserId())) {
                        isZan = true;
                    }
                }
                if (isZan) {
                    zanImg.setImageResource(R.drawable.details_btn_zan_sel);
                } else {
                    zanImg.setImageResource(R.drawable.ic_comment_zanno);
                }
            }
            // The count is the number of likes on the comment; for example, 3 likes show "3".
            zanCount.setText(commentLikeList.size() + "");
        }
        // Copied into a final local so the lambda can capture the state as it was at bind time.
        boolean isZanFinal = isZan;
        zanImg.setOnClickListener(view -> {
            if (!isZanFinal) {
                if (onSupplyDemandCommentClickListener != null && !isZanFinal) {
                    onSupplyDemandCommentClickListener.onZan(false, postPosition, commentPosition);
                }
            }
        });
    }

    /**
     * Builds a clickable comment line for the flow-style list. isComment is true when the comment
     * replies to a user with a valid nickname.
     */
    private void addSupplyDemandComment(final int position, final int commentIndex, final SupplyDemandEntity.PostCommentsBean comment) {

        boolean isComment = false;
        String Nickname = comment.getBe_reply_user_nickname();
        if (StringUtil.isNotNull(Nickname) && !"false".equals(Nickname)) {
            isComment = true;
        }
        // The author text includes the reply marker and target only when a reply nickname or reply
        // user name is set.
        final String author = getSupplyDemandCommentAuthor(comment);
        final String commentText = author + comment.getPost_content();
        SpannableString commentSpannableString = new SpannableString(commentText);
        commentSpannableString.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), 0, author.length(), 0);

        ClickableSpan authorClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (onSupplyNickNameClickListener != null) {
                    onSupplyNickNameClickListener.nickclick(comment.getUser_name());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(resources.getColor(R.color.name_blue));
                ds.setUnderlineText(false);
            }
        };
        if (isComment) {
            ClickableSpan authorClickableSpan1 = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    if (onSupplyNickNameClickListener != null) {
                        onSupplyNickNameClickListener.nickclick(comment.getBe_reply_user_name());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(resources.getColor(R.color.name_blue));
                    ds.setUnderlineText(false);
                }
            };
            // The reply target span starts two characters after the marker and runs to the end of
            // the author text. For "X回复Y:  " the marker is at 1, so the span covers 3–7, which is
            // the target and the separator.
            commentSpannableString.setSpan(authorClickableSpan1, author.indexOf("回复") + 2, author.length(), 0);
        }


        ClickableSpan commentClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onCommentClick(position, commentIndex);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // For a reply the author span ends where the marker starts (0–1 in the example above);
        // otherwise it covers the whole author text.
        if (isComment) {
            commentSpannableString.setSpan(authorClickableSpan, 0, author.indexOf("回复"), 0);
        } else {
            commentSpannableString.setSpan(authorClickableSpan, 0, author.length(), 0);
        }
        // The content span passes taps to onCommentClick with the post position and comment index.
        commentSpannableString.setSpan(commentClickableSpan, author.length(), commentText.length(), 0);
        commentSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), author.length(), commentText.length(), 0);

        TextView tvComment = new TextView(context);
        tvComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvComment.setTextSize(13);
        tvComment.setText(commentSpannableString);
        // Needed so the clickable spans receive taps.
        tvComment.setMovementMethod(LinkMovementMethod.getInstance());
        tvComment.setIncludeFontPadding(true);
        tvComment.setPadding(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB, COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB);
        if (supplyDemandType != null && supplyDemandType == SupplyDemandType.BUY) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout commentRow = new LinearLayout(context);
            layoutParams.setMargins(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB, COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB);
            commentRow.setLayoutParams(layoutParams);
            commentRow.setOrientation(LinearLayout.HORIZONTAL);
            String Replyfor = comment.getBe_reply_user_name();
            commentRow.removeAllViews();
            if (StringUtil.isNull(Replyfor)) {
                addSupplyZanView(commentRow, tvComment, position, commentIndex, comment);
            } else {
                tvComment.setPadding(COMMENT_ITEM_PADDING_LR + 10, 0, 0, 0);
            }

            commentRow.addView(tvComment);
            ll_comment.addView(commentRow);

            String comment_img = comment.getComment_image();

            if (!TextUtils.isEmpty(comment_img)) {
                final ImageView ivcomment = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XXPixelUtil.dp2px(context, 109), XXPixelUtil.dp2px(context, 76));
                params.setMargins(XXPixelUtil.dp2px(context, 40), COMMENT_ITEM_PADDING_TB, 0, 0);
                ivcomment.setLayoutParams(params);
                ivcomment.setScaleType(ImageView.ScaleType.CENTER);
                GlideUtil.showImg(context, comment_img, ivcomment, R.drawable.default_pic_small);
                ivcomment.setOnClickListener(v -> {
                    List<Images> images = new ArrayList<>();
                    Images imgu = new Images();
                    imgu.setImgURL(comment.getComment_image());
                    images.add(imgu);
                    if (onSupplyDemandItemClickListener != null) {
                        onSupplyDemandItemClickListener.onContentPicClick(images, 0);
                    }
                });
                ll_comment.addView(ivcomment);
            }
        } else {
            ll_comment.addView(tvComment);
        }
    }

    /**
     * Adds a like icon to a comment row and, when the comment has likes, a count after it. The
     * icon shows the selected state only when the logged-in user appears in the likes.
     */
    public void addSupplyZanView(LinearLayout commentRow, TextView tvComment, final int position, final int commentIndex, SupplyDemandEntity.PostCommentsBean comment) {
        ImageView zanImg = new ImageView(context);
        zanImg.setLayoutParams(new LinearLayout.LayoutParams(XXPixelUtil.dp2px(context, 20), XXPixelUtil.dp2px(context, 20)));
        List<SupplyDemandEntity.PostZanBean> commentLikeList = comment.getComment_likes();
        boolean isZan = false;
        UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
        if (commentLikeList == null || commentLikeList.size() == 0) {
            zanImg.setImageResource(R.drawable.ic_comment_zanno);
            commentRow.addView(zanImg);
        } else {
            if (userInfo == null) {
                zanImg.setImageResource(R.drawable.ic_comment_zanno);
                zanImg.setOnClickListener(view -> {
                    StringUtil.showToast(context.getString(R.string.login_first));
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    context.startActivity(intent);
                });
            } else {
                for (SupplyDemandEntity.PostZanBean zanBean : commentLikeList) {
                    if (zanBean.getUser_id().equals(userInfo.getUserId())) {
                        isZan = true;
                    }
                }
                if (isZan) {
                    zanImg.setImageResource(R.drawable.details_btn_zan_sel);
                } else {
                    zanImg.setImageResource(R.drawable.ic_comment_zanno);
                }
            }

            TextView zanNumber = new TextView(context);
            zanNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            zanNumber.setTextSize(10);
            zanNumber.setTextColor(Color.parseColor("#eaa944"));
            // The count text is the number of likes on the comment, for example "2".
            zanNumber.setText(comment.getComment_likes().size() + "");
            zanNumber.setPadding(1, 15, 0, 0);
            commentRow.addView(zanImg);
            commentRow.addView(zanNumber);
        }

        // The listener set here reports a like only when the current user had not liked the
        // comment when the row was built.
        boolean isZanFinal = isZan;
        zanImg.setOnClickListener(view -> {
            if (onSupplyDemandCommentClickListener != null && !isZanFinal) {
                onSupplyDemandCommentClickListener.onZan(false, position, commentIndex);
            }
        });
        tvComment.setPadding(COMMENT_ITEM_PADDING_LR, 0, 0, 0);
    }

    /**
     * Builds the author prefix: the nickname, else the user name, else the placeholder, treating
     * the literal "false" as empty. For example, nickname "A" replying to nickname "B" gives
     * "A回复B:  ", and no reply gives "A:  ".
     */
    private String getMarketActionCommentAuthor(MarketActionEntity.Comment comment) {
        StringBuilder sb = new StringBuilder();
        final String userNickname = comment.getUser_nickname();
        final String userName = comment.getUser_name();
        final String be_reply_nicknam = comment.getBe_reply_user_nickname();
        final String be_reply_UserName = comment.getBe_reply_user_name();
        if (StringUtil.isNotNull(userNickname) && !"false".equals(userNickname)) {
            sb.append(userNickname);
        } else if (StringUtil.isNotNull(userName) && !"false".equals(userName)) {
            sb.append(userName);
        } else {
            sb.append("无名");
        }

        if (StringUtil.isNotNull(be_reply_nicknam) && !"false".equals(be_reply_nicknam)) {
            sb.append("回复");
            sb.append(be_reply_nicknam);
            sb.append(":  ");
        } else if (StringUtil.isNotNull(be_reply_UserName) && !"false".equals(be_reply_UserName)) {
            sb.append("回复");
            sb.append(be_reply_UserName);
            sb.append(":  ");
        } else {
            sb.append(":  ");
        }

        return sb.toString();
    }

    /**
     * Same rules as getMarketActionCommentAuthor, applied to supply/demand comments.
     */
    private String getSupplyDemandCommentAuthor(SupplyDemandEntity.PostCommentsBean comment) {
        StringBuilder sb = new StringBuilder();
        final String userNickname = comment.getUser_nickname();
        final String userName = comment.getUser_name();
        final String be_reply_nicknam = comment.getBe_reply_user_nickname();
        final String be_reply_UserName = comment.getBe_reply_user_name();
        if (StringUtil.isNotNull(userNickname) && !"false".equals(userNickname)) {
            sb.append(userNickname);
        } else if (StringUtil.isNotNull(userName) && !"false".equals(userName)) {
            sb.append(userName);
        } else {
            sb.append("无名");
        }

        if (StringUtil.isNotNull(be_reply_nicknam) && !"false".equals(be_reply_nicknam)) {
            sb.append("回复");
            sb.append(be_reply_nicknam);
            sb.append(":  ");
        } else if (StringUtil.isNotNull(be_reply_UserName) && !"false".equals(be_reply_UserName)) {
            sb.append("回复");
            sb.append(be_reply_UserName);
            sb.append(":  ");
        } else {
            sb.append(":  ");
        }

        return sb.toString();
    }

    /**
     * Fills the related card from the first related item only. Visibility is decided later in
     * invalidateSupplyDemandViewState, and nothing here changes when the list is empty.
     */
    private void setRelated(final SupplyDemandEntity item, int position) {
        ArrayList<SupplyDemandEntity.PostRelatesBean> relatesList = item.getPost_relates();
        if (XXListUtil.isNotEmpty(relatesList)) {
            String relatedImageTextTit = relatesList.get(0).getTitle();
            XXViewUtil.setTextViewText(tv_related, relatedImageTextTit);
            // Concatenation turns a null image into the text "null". The same string is used as
            // the tag and as the load URL, so the tag check can still match.
            final String relatedImageTextUrl = "" + relatesList.get(0).getImage();
            iv_related.setTag(R.id.url, relatedImageTextUrl);

            RoundedUtil.into(resources, iv_related, R.drawable.default_pic_small, RADIUS);

            GlideUtil.showImgAsBitmap(context, relatedImageTextUrl, new BitmapTarget() {

                @Override
                public void onLoadNotNullBitmap(Bitmap bitmap) {
                    final Object tag = iv_related.getTag(R.id.url);
                    if (tag != null && tag.equals(relatedImageTextUrl)) {

                        RoundedUtil.into(resources, iv_related, bitmap, RADIUS);
                    }
                }
            });

            // Position tag read by onClick, which forwards the tap to onRelatedImageTextClick.
            ll_related.setTag(R.id.position, position);
            ll_related.setOnClickListener(this);
        }
    }

    /**
     * Loads the first image of the post into the single large image view and sets its tap
     * listener. Whether it is shown depends on the ad entity and is decided in the invalidate
     * pass.
     */
    private void setSingleAd(final int position, final ArrayList<String> imageList) {
        iv_ad_solo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onSingleAdImageClick(position);
                }
            }
        });
        if (XXListUtil.isNotEmpty(imageList)) {
            final String url = imageList.get(0);
            iv_ad_solo.setTag(R.id.url, url);
            RoundedUtil.into(resources, iv_ad_solo, R.drawable.default_pic_small, RADIUS);
            GlideUtil.showImgAsBitmap(context, imageList.get(0), new BitmapTarget() {

                @Override
                public void onLoadNotNullBitmap(Bitmap bitmap) {
                    final Object tag = iv_ad_solo.getTag(R.id.url);
                    if (tag != null && tag.equals(url)) {

                        RoundedUtil.into(resources, iv_ad_solo, bitmap, RADIUS);
                    }
                }
            });
        }
    }

    /**
     * The entity tag lets onClick tell the two post kinds apart when the more button is tapped.
     */
    private void setSupplyDemandMoreClick(SupplyDemandEntity supplyDemandEntity, int position) {
        iv_more.setTag(R.id.position, position);
        iv_more.setTag(R.id.entity, supplyDemandEntity);
        iv_more.setOnClickListener(this);
    }

    private void setMarketActionMoreClick(MarketActionEntity marketActionEntity, int position) {
        iv_more.setTag(R.id.position, position);
        iv_more.setTag(R.id.entity, marketActionEntity);
        iv_more.setOnClickListener(this);
    }

    /**
     * Sets fixed visibility for market-action cards: the header, text, time and market are shown,
     * and the ad, related, pin and close views are hidden. The grid is shown only when there are
     * images, and the comment area only when there are comments or likes.
     */
    private void invalidateMarketActionViewState(MarketActionEntity marketActionEntity, ArrayList<String> nineGridViewImageList) {

        XXViewUtil.View_setVisibility(iv_head, View.VISIBLE);
        XXViewUtil.View_setVisibility(tv_market_name, View.VISIBLE);
        XXViewUtil.View_setVisibility(ll_contact, View.VISIBLE);

        XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);

        XXViewUtil.View_setVisibility(iv_more, View.VISIBLE);

        XXViewUtil.View_setVisibility(iv_top, View.GONE);
        XXViewUtil.View_setVisibility(iv_ad_solo, View.GONE);
        XXViewUtil.View_setVisibility(ll_related, View.GONE);
        XXViewUtil.View_setVisibility(iv_ad, View.GONE);
        XXViewUtil.View_setVisibility(iv_close, View.GONE);
        XXViewUtil.View_setVisibility(tv_belong, View.VISIBLE);
        XXViewUtil.View_setVisibility(tv_time, View.VISIBLE);

        if (XXListUtil.isNotEmpty(nineGridViewImageList)) {
            XXViewUtil.View_setVisibility(nineGridView, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(nineGridView, View.GONE);
        }

        if (!XXListUtil.isNotEmpty(marketActionEntity.getPost_comments())
                && !XXListUtil.isNotEmpty(marketActionEntity.getPost_likes())) {
            XXViewUtil.View_setVisibility(ll_comment, View.GONE);
        } else {
            XXViewUtil.View_setVisibility(ll_comment, View.VISIBLE);
        }
    }

    /**
     * Sets the final visibility and anchors for a supply/demand card. The order matters: the ad
     * and related visibility set first are read again when deciding the grid, and the visibility
     * of the comment blocks decides where the divider is anchored.
     */
    @SuppressLint("WrongConstant")
    private void invalidateSupplyDemandViewState(SupplyDemandEntity supplyDemandEntity, ArrayList<String> nineGridViewImageList, int index) {

        XXViewUtil.View_setVisibility(iv_head, View.VISIBLE);
        XXViewUtil.View_setVisibility(tv_market_name, View.VISIBLE);
        XXViewUtil.View_setVisibility(ll_contact, View.VISIBLE);

        XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);

        XXViewUtil.View_setVisibility(iv_more, View.VISIBLE);

        // Same condition as the isOnTop flag passed to the content handler, so the badge and the
        // pinned text style agree.
        if (("1".equals(supplyDemandEntity.getPost_top()) && index < 3)) {
            XXViewUtil.View_setVisibility(iv_top, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(iv_top, View.GONE);
        }

        if (supplyDemandEntity.getAdEntity() != null) {
            XXViewUtil.View_setVisibility(iv_ad_solo, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(iv_ad_solo, View.GONE);
        }

        // The related card is shown only when there is exactly one image, at least one related
        // item exists, and that item's image equals the post's small image. getImage must be
        // non-null for this equals call.
        if (XXListUtil.size(nineGridViewImageList) == 1 && XXListUtil.isNotEmpty(supplyDemandEntity.getPost_relates())
                && supplyDemandEntity.getPost_relates().get(0).getImage().equals(supplyDemandEntity.getPost_small_image())) {
            XXViewUtil.View_setVisibility(ll_related, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(ll_related, View.GONE);
        }

        // The grid is shown only when neither the ad image nor the related card is visible and the
        // image list is non-empty. A single image matching the related item therefore appears as
        // the related card instead of the grid.
        if (iv_ad_solo.getVisibility() == View.GONE && ll_related.getVisibility() == View.GONE
                && XXListUtil.isNotEmpty(nineGridViewImageList)) {
            XXViewUtil.View_setVisibility(nineGridView, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(nineGridView, View.GONE);
        }

        //求购评论不显示
        if (supplyDemandType == SupplyDemandType.BUY) {
            XXViewUtil.View_setVisibility(ll_comment, View.GONE);
        } else {
            if (XXListUtil.isNotEmpty(supplyDemandEntity.getPost_comments())
                    || XXListUtil.isNotEmpty(supplyDemandEntity.getPost_likes())) {
                XXViewUtil.View_setVisibility(ll_comment, View.VISIBLE);
            } else {
                XXViewUtil.View_setVisibility(ll_comment, View.GONE);
            }
        }

        // An ad entity hides the time, location and close-free layout, keeps the more button's
        // space with INVISIBLE, and replaces the body with the ad description. The body is hidden
        // when that description is empty.
        if (supplyDemandEntity.getAdEntity() == null) {
            XXViewUtil.View_setVisibility(tv_belong, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_time, View.VISIBLE);
            XXViewUtil.View_setVisibility(iv_ad, View.GONE);
            XXViewUtil.View_setVisibility(iv_close, View.GONE);
            XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);
            XXViewUtil.View_setVisibility(iv_more, View.VISIBLE);
        } else {
            XXViewUtil.View_setVisibility(tv_belong, View.GONE);
            XXViewUtil.View_setVisibility(tv_time, View.GONE);
            XXViewUtil.View_setVisibility(iv_more, View.INVISIBLE);
            XXViewUtil.View_setVisibility(iv_ad, View.VISIBLE);
            XXViewUtil.View_setVisibility(iv_close, View.VISIBLE);

            final String text = supplyDemandEntity.getAdEntity().getDescription();
            if (StringUtil.isNotNull(text)) {
                tv_content.setText(text);
                XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);
            } else {
                tv_content.setText("");
                XXViewUtil.View_setVisibility(tv_content, View.GONE);
            }
        }


        // addRule with the same verb replaces the previous anchor, so reusing DIVIDER_LP across
        // binds keeps only one BELOW rule. The branches below may overwrite the anchor set here.
        if (ll_recommendyou.getVisibility() == View.VISIBLE) {
            DIVIDER_LP.addRule(RelativeLayout.BELOW, R.id.layout_recommend_you);
        }
        if(supplyDemandType == SupplyDemandType.BUY) {
            if(ll_buycomment.getVisibility() == View.VISIBLE){
                DIVIDER_LP.addRule(RelativeLayout.BELOW, R.id.li_pramisi);
            }else {
                DIVIDER_LP.addRule(RelativeLayout.BELOW, R.id.layout_recommend_you);
            }

        }else {
            if (ll_comment.getVisibility() == View.VISIBLE) {
                DIVIDER_LP.addRule(RelativeLayout.BELOW, R.id.ll_comment);
            } else {
                DIVIDER_LP.addRule(RelativeLayout.BELOW, R.id.layout_recommend_you);
            }
        }

        // Reapplying the params makes the view lay out again with the new anchor.
        v_divider.setLayoutParams(DIVIDER_LP);

        // The more button sits below the ad image when it is visible, otherwise below the related
        // card. A GONE anchor still takes part in RelativeLayout positioning.
        if (iv_ad_solo.getVisibility() == View.VISIBLE) {
            MORE_LP.addRule(RelativeLayout.BELOW, R.id.iv_ad_solo);
        } else {
            MORE_LP.addRule(RelativeLayout.BELOW, R.id.ll_related);
        }

        iv_more.setLayoutParams(MORE_LP);
    }

    /**
     * Each view that registers this listener sets R.id.position before registering, and the
     * unboxing cast depends on it. The entity tag is set only on iv_more.
     */
    @Override
    public void onClick(View v) {
        final int position = (int) v.getTag(R.id.position);
        final Object tag = v.getTag(R.id.entity);
        switch (v.getId()) {
            // The market-action listener is checked first, matching the whole-card click order.
            case R.id.iv_head:
                if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onHeadPicClick(position);
                } else if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onHeadPicClick(position);
                }
                break;
            // Name and market taps are forwarded only to the market-action listener; in the
            // supply/demand flow they do nothing here.
            case R.id.tv_market_name:
                if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onUserNameClick(position);
                }
                break;
            case R.id.ll_contact:
                if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onContact(position);
                } else if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onContact(position);
                }
                break;

            case R.id.tv_belong:
                if (onMarketActionItemClickListener != null) {
                    onMarketActionItemClickListener.onBelongMarketClick(position);
                }
                break;
            // The entity tag decides which like check runs. Any tag that is not a
            // SupplyDemandEntity is cast to MarketActionEntity.
            case R.id.iv_more:
                boolean isZan;
                String itemId;
                if (tag instanceof SupplyDemandEntity) {
                    SupplyDemandEntity supplyDemandEntity = (SupplyDemandEntity) tag;
                    isZan = SupplyDemandItemHandler.isZan(supplyDemandEntity.getPost_likes(), UserInfoUtil.getUserId());
                    itemId = supplyDemandEntity.getPost_id();
                } else {
                    MarketActionEntity marketActionEntity = (MarketActionEntity) tag;
                    isZan = SupplyDemandItemHandler.isZan2(marketActionEntity.getPost_likes(), UserInfoUtil.getUserId());
                    itemId = marketActionEntity.getPost_id();
                }

                // Each entry carries a tag from 1 to 4. The click switch reads that tag rather
                // than the list index, so the entries can be reordered without changing the
                // actions.
                final ArrayList<CmtDialog.CmtEntity> cmtEntityList = new ArrayList();
                final boolean isCol = SupplyDemandItemHandler.isCollection(myCollectionList, itemId);

                cmtEntityList.add(new CmtDialog.CmtEntity().setIcon(R.drawable.supply_btn_comment).setLabel("评论").setTag(1));
                cmtEntityList.add(new CmtDialog.CmtEntity().setIcon(R.drawable.supply_btn_share).setLabel("分享").setTag(2));
                cmtEntityList.add(new CmtDialog.CmtEntity().setIcon(isZan ? R.drawable.supply_btn_zan_sel : R.drawable.supply_btn_zan_def).setLabel("赞").setTag(3));
                cmtEntityList.add(new CmtDialog.CmtEntity().setIcon(isCol ? R.drawable.supply_btn_collection_sel : R.drawable.supply_btn_collection_def).setLabel("收藏").setTag(4));

                final CmtDialog cmtDialog = new CmtDialog(context, cmtEntityList);

                final int moreHeight = iv_more.getMeasuredHeight();
                final int leftWidth = 0;
                final int[] location = new int[2];
                iv_more.getLocationOnScreen(location);
                // Centres the dialog on the button. For example, a top of 800, height 60, dialog
                // height 90 and status bar 72 give 800 + 30 − 45 − 72 = 713.
                cmtDialog.setLocation(leftWidth, location[1] + moreHeight / 2 - COMMENT_DIALOG_HEIGHT / 2 - STATUS_BAR_HEIGHT);

                cmtDialog.setOnCmtItemClickListener(new CmtDialog.OnCmtItemClickListener() {

                    @Override
                    public void onCmtItemClick(int cmtIndex) {
                        if (onMoreDialogClickListener != null) {
                            final int tag = cmtEntityList.get(cmtIndex).getTag();
                            switch (tag) {
                                case 1:
                                    onMoreDialogClickListener.onComment(position);
                                    break;
                                case 2:
                                    onMoreDialogClickListener.onShare(position);
                                    break;
                                case 3:
                                    // isZan and isCol are captured when the dialog opens, so the
                                    // listener receives the state shown by the icons.
                                    onMoreDialogClickListener.onZan(isZan, position);
                                    break;
                                case 4:
                                    onMoreDialogClickListener.onCollection(isCol, position);
                                    break;
                            }
                        }

                        // The dialog is dismissed after any item tap, even when no listener is
                        // set.
                        cmtDialog.dismiss();
                    }
                });
                cmtDialog.show();
                break;
            case R.id.ll_related:
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onRelatedImageTextClick(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Darkens the body, shows the copy dialog 100px right of and 120px above the view's screen
     * position, and returns true so the long press counts as handled. The dialog's dismiss
     * listener restores the background.
     */
    @Override
    public boolean onLongClick(View v) {
        final String tag = (String) v.getTag(R.id.entity);
        tv_content.setBackgroundColor(resources.getColor(R.color.black_3p));
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        final int l = location[0];
        final int t = location[1];
        copyDialog.showAtLocation(tag, v, 0, l + 100, t - 120);
        return true;
    }

    /**
     * First hides every like and comment container so a recycled holder starts clean, then returns
     * early when there are no likes. The BUY type fills the text-based liker row; other types add
     * a flow layout to ll_comment.
     */
    private void addSupplyDemandLike(SupplyDemandEntity supplyDemandEntity, ArrayList<SupplyDemandEntity.PostZanBean> zanList, boolean isLast) {

        final int length = XXListUtil.size(zanList);

        ll_zanqiugou.setVisibility(View.GONE);
        lineZan.setVisibility(View.GONE);
        ll_buycomment.setVisibility(View.GONE);
        ll_comment.setVisibility(View.GONE);

        if (length == 0) {
            return;
        }
        if (supplyDemandType != null && supplyDemandType == SupplyDemandType.BUY) {
            ll_buycomment.setVisibility(View.VISIBLE);
            ll_zanqiugou.setVisibility(View.VISIBLE);
            iv_zanname.setVisibility(View.GONE);
            // The shared buffer is cleared so names from the previous bind are not carried over.
            stringBuffer.setLength(0);
            for (SupplyDemandEntity.PostZanBean commentLike : zanList) {
                stringBuffer.append(getUserName(commentLike.getUser_nickname())+",");
            }
            // Removes the trailing comma. There is at least one liker, so the buffer is never
            // empty here; for example, "A,B," becomes "A,B".
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            // The line count is only known after layout, so the text is set in a pre-draw
            // callback. The callback removes itself on its first call so it runs once per bind.
            tv_zanname.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tv_zanname.setText(stringBuffer.toString());
                    tv_zanname.getViewTreeObserver().removeOnPreDrawListener(this);
                    // More than two lines of names shows the toggle. The entity's isOpen flag
                    // restores the expanded or collapsed state when the card is rebound.
                    if(tv_zanname.getLineCount()>2){
                        ll_zanname.setVisibility(View.VISIBLE);
                        initOpen(supplyDemandEntity);
                        ll_zanname.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(supplyDemandEntity.isOpen()){
                                    setTextTwoLine(supplyDemandEntity);
                                }else {
                                    setTextFull(supplyDemandEntity);
                                }

                            }
                        });
                    } else {
                        ll_zanname.setVisibility(View.GONE);
                        ll_zanname.setOnClickListener(null);
                    }
                    return true;
                }
            });

        } else {
            // Non-BUY likes go into ll_comment as an icon followed by names, wrapped by the flow
            // layout.
            ll_comment.setVisibility(View.VISIBLE);
            XXFlowLayout zanFlowLayout = new XXFlowLayout(context);
            zanFlowLayout.setLayoutParams(ZAN_PARENT_LP);
            zanFlowLayout.setMargins(ZAN_MARGIN_LR, ZAN_MARGIN_TB);//设置间距
            ImageView ivZan = new ImageView(context);
            ivZan.setLayoutParams(ZAN_ICON_LP);
            ivZan.setBackgroundResource(R.drawable.supply_icon_zan);
            zanFlowLayout.addView(ivZan);

            for (int i = 0; i < length; i++) {
                TextView tvName = (TextView) View.inflate(context, R.layout.item_text_view, null);

                String name = getUserName(zanList.get(i).getUser_nickname());
                tvName.setText(name);
                zanFlowLayout.addView(tvName);
            }

            ll_comment.addView(zanFlowLayout);
            final View v = new View(context);
            v.setLayoutParams(DIVIDER_ZAN_BOT_LP);

            //添加背景覆盖
            if (isLast) {
                v.setBackgroundColor(Color.TRANSPARENT);
            } else {
                v.setBackgroundColor(0xffededed);
            }

            //添加下面部分
            ll_comment.addView(v);
        }

    }

    /**
     * Applies the stored expanded or collapsed state when the toggle first appears.
     */
    private void initOpen(SupplyDemandEntity supplyDemandEntity){
        if(supplyDemandEntity.isOpen()){
            setTextFull(supplyDemandEntity);
        }
        else {
            setTextTwoLine(supplyDemandEntity);
        }

    }

    /**
     * Restores the full name list from the shared buffer and switches the icon to its collapse
     * form.
     */
    private void setTextFull (SupplyDemandEntity supplyDemandEntity){
        iv_zanname.setVisibility(View.VISIBLE);
        tv_zanname.setText(stringBuffer.toString());
        iv_zanname.setImageResource(R.drawable.icon_recommend_close_text);
        supplyDemandEntity.setOpen(true);
    }
    /**
     * Truncates to the end of the second line (line index 1) minus two characters and appends an
     * ellipsis. For example, if line two ends at character 40, the first 38 characters are kept.
     * It relies on getLayout, which is available once the pre-draw callback has run.
     */
    private void setTextTwoLine(SupplyDemandEntity supplyDemandEntity) {
        int OneLineEnd = tv_zanname.getLayout().getLineEnd(1);
        tv_zanname.setText(tv_zanname.getText().subSequence(0,  OneLineEnd-2) + "...");
        iv_zanname.setVisibility(View.VISIBLE);
        iv_zanname.setImageResource(R.drawable.icon_recommend_open_text);
        supplyDemandEntity.setOpen(false);
    }


    /**
     * Adds spans to a BUY comment line. The author name is blue and opens the user; the reply
     * marker and the content are dark and open the comment after a login check; the reply target
     * is blue and opens that user.
     */
    private void changeKeywordColor(TextView view, String beforeStr, String keyword, int postItem, int positionItem, SupplyDemandEntity.PostCommentsBean item) {
        if (StringUtil.isNotNull(beforeStr)) {
            if (StringUtil.isNotNull(keyword)) {
                // indexOf returns −1 when the content is not found in the line; the marker search
                // below then scans the whole line.
                int index = beforeStr.indexOf(keyword);
                // The first "回复" before the content marks a reply. Its two characters get their own dark,
                // clickable span, which opens the comment like the content does.
                int index_h = beforeStr.substring(0, index >= 0 ? index : beforeStr.length()).indexOf("回复");
                SpannableStringBuilder builder = new SpannableStringBuilder(beforeStr);

                if (index >= 0) {
                    ForegroundColorSpan keywordSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    builder.setSpan(keywordSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickabledashan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#333333"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            toCommandItemClick(postItem, positionItem);

                        }
                    };
                    builder.setSpan(clickabledashan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (index_h >= 0) {
                    ForegroundColorSpan replySpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    builder.setSpan(replySpan, index_h, index_h + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickabledashan_h = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#333333"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            toCommandItemClick(postItem, positionItem);
                        }
                    };
                    builder.setSpan(clickabledashan_h, index_h, index_h + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ClickableSpan authorClickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (onSupplyNickNameClickListener != null) {
                            onSupplyNickNameClickListener.nickclick(item.getUser_name());
                        }

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(resources.getColor(R.color.name_blue));
                        ds.setUnderlineText(false);
                    }
                };
                // The author span ends at the marker for replies, otherwise at the content. For
                // "A回复B:  hi" the marker is at 1 and the content at 7, giving author 0–1, marker
                // 1–3, target 3–7 and content 7–9.
                builder.setSpan(authorClickableSpan, 0, (index_h>=0) ?index_h:index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (index_h >= 0) {
                    ClickableSpan authorClickableSpan1 = new ClickableSpan() {

                        @Override
                        public void onClick(@NonNull View widget) {
                            if (onSupplyNickNameClickListener != null) {
                                onSupplyNickNameClickListener.nickclick(item.getBe_reply_user_name());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(resources.getColor(R.color.name_blue));
                            ds.setUnderlineText(false);
                        }
                    };

                    builder.setSpan(authorClickableSpan1, index_h + 2, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                view.setText(builder);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // With no content to span, the whole line opens the author's profile when tapped.
                view.setOnClickListener(v -> {
                    if (onSupplyNickNameClickListener != null) {
                        onSupplyNickNameClickListener.nickclick(item.getUser_name());
                    }
                });
                view.setText(beforeStr);
            }
        } else {
            view.setText("");
        }


    }

    /**
     * A logged-out user gets a toast and the login screen instead of the comment action.
     */
    public void toCommandItemClick(int postItem, int positionItem) {
        if (MyApp.getInstance().getSetting().readAccount() == null) {
            StringUtil.showToast(context.getString(R.string.login_first));
            Intent intent = new Intent(context, NewLoginActivity.class);
            context.startActivity(intent);
            return;
        } else {
            if (onSupplyDemandItemClickListener != null) {
                onSupplyDemandItemClickListener.onCommentClick(postItem, positionItem);
            }

        }
    }

    // Setter
    public void setMyCollectionList(ArrayList<String> list) {
        myCollectionList = list;
    }

    /**
     * Must be set before bind, because the like and comment layout, the divider anchor and the
     * comment visibility all branch on it.
     */
    public void setSupplyDemandType(SupplyDemandType supplyDemandType) {
        this.supplyDemandType = supplyDemandType;
    }

    /**
     * If both item listeners are set, the market-action listener takes the whole-card, avatar and
     * contact clicks.
     */
    public void setOnMarketActionItemClickListener(OnMarketActionItemClickListener onMarketActionItemClickListener) {
        this.onMarketActionItemClickListener = onMarketActionItemClickListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

    public void setOnMoreDialogClickListener(OnMoreDialogClickListener onMoreDialogClickListener) {
        this.onMoreDialogClickListener = onMoreDialogClickListener;
    }

    public void setOnSupplyDemandPostClickListener(OnSupplyDemandCommentClickListener onSupplyDemandCommentClickListener) {
        this.onSupplyDemandCommentClickListener = onSupplyDemandCommentClickListener;
    }

    public void setonSupplyNickNameClickListener(OnSupplyNickNameClickListener onSupplyNickNameClickListener) {
        this.onSupplyNickNameClickListener = onSupplyNickNameClickListener;
    }

    public interface nicknameListener {
    }


}
