/*
 * Binds one home-feed recommendation entity into a recycled row view and routes its taps to two
 * listener interfaces. createInstance inflates the row, and the private constructor caches child
 * views and pixel sizes. bind fills every region in a fixed order: header, company badges,
 * content, image grid, likers, comments, ad block and bottom buttons. A visibility pass keyed on
 * substrings of the type name runs last and overrides earlier visibility calls. Each clickable
 * view carries the adapter position in its R.id.position tag, which onClick and the comment rows
 * read back when dispatching, while async bitmap loads check an R.id.url tag and the likers'
 * expand state is kept on the entity so it survives recycling.
 */
package com.velvito.stm.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.adapter.HomeRecommendImgAdapter;
import com.velvito.stonetmall.main.utils.AdapterUtils;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.XXViewUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeRecommendHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    /**
     * Comma-joined liker names, rebuilt by setThumbsUpNum on each bind and read again by
     * setTextFull when the list is expanded, so it must hold the current row's names.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Image URLs reused across binds: bind clears and refills it, setRecommendImg may replace its
     * contents with detail images, and the same list object is passed to the grid adapter and
     * captured by its click listener.
     */
    private ArrayList<String> imglist = new ArrayList<>();

    private boolean isOpen = false;
    private View itemView;
    private Context context;
    private final Resources resources;
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;
    /**
     * Pixel sizes and colors computed once per holder in the constructor; the paddings and colors
     * style the comment rows built in addMarketActionComment.
     */
    private final int COMMENT_ITEM_PADDING_LR;
    private final int COMMENT_ITEM_PADDING_TB;
    private final int COMMENT_AUTHOR_COLOR;
    private final int COMMENT_CONTENT_COLOR;
    private final int COMMENT_DIALOG_HEIGHT;
    private final int STATUS_BAR_HEIGHT;
    private LinearLayout ll_root;//根
    private ImageView iv_head;//头像
    private RelativeLayout rl_center;//中心当前
    private TextView tv_recommend_name;
    private TextView tv_address_browse;
    private TextView tv_time;
    private LinearLayout ll_company_sign;//公司标识
    private ImageView iv_vip;//vip
    private ImageView iv_okcompany;//是否认证
    private ImageView iv_grow;//是否成长企业
    private ImageView iv_market;//配套市场等级

    private TextView tv_contact;
    private TextView tv_content;


    private GridView iv_multil;//多图
    private ImageView iv_single;//单图
    private ImageView iv_gone;//是否显示

    //广告区域
    private TextView tv_advtitle;
    private TextView tv_advcontent;
    private ImageView iv_advimg;
    private ImageView iv_advhint;

    private LinearLayout ll_zan;//点赞人
    private TextView tv_zanname;//点赞人名字
    private ImageView iv_zanname;//点赞 人名字 关闭按钮
    private LinearLayout ll_zanname;//点赞人名字展开 关闭区域
    private LinearLayout ll_comment;//评论区域

    private LinearLayout ll_more;
    private ImageView iv_comment;
    private TextView tv_comment;

    private ImageView iv_share;
    private TextView tv_share;

    private ImageView iv_zan;
    private TextView tv_zan;

    private ImageView iv_collect;
    private TextView tv_collect;
    private OnMoreDialogClickListener onMoreDialogClickListener;
    /**
     * Corner radius used when drawing rounded avatars, placeholders and images through
     * RoundedUtil.
     */
    private final int RADIUS;
    private final int NINE_GRID_VIEW_SPACING;
    /**
     * Screen width minus a 40dp margin, e.g. on a 1080px-wide screen where 40dp is 120px this
     * gives 960px.
     */
    private final int NINE_GRID_VIEW_TOTAL_WIDTH;
    /**
     * Stored only through setMyCollectionList in this class.
     */
    private ArrayList<String> myCollectionList;


    /**
     * Private so rows come from createInstance, which inflates the layout first; that layout must
     * contain every id looked up here.
     */
    private HomeRecommendHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        resources = context.getResources();
        COMMENT_ITEM_PADDING_LR = XXPixelUtil.dp2px(context, 12f);
        COMMENT_ITEM_PADDING_TB = XXPixelUtil.dp2px(context, 4f);
        COMMENT_AUTHOR_COLOR = resources.getColor(R.color.color_blue_27aedc);
        COMMENT_CONTENT_COLOR = resources.getColor(R.color.color_gray_5c);
        COMMENT_DIALOG_HEIGHT = XXPixelUtil.dp2px(context, 30f);
        STATUS_BAR_HEIGHT = Tools.getStatusBarHeight2(context);
        ll_root = itemView.findViewById(R.id.ll_recommend_root);
        iv_head = itemView.findViewById(R.id.iv_recommend_head_circle);//头像
        rl_center = itemView.findViewById(R.id.layout_recommend_center);
        tv_recommend_name = itemView.findViewById(R.id.tv_recommend_name);
        tv_address_browse = itemView.findViewById(R.id.tv_recommend_address_browse);
        tv_time = itemView.findViewById(R.id.tv_recommend_time);
        ll_company_sign = itemView.findViewById(R.id.layout_recommend_company_sign);
        iv_vip = itemView.findViewById(R.id.iv_vip);
        iv_okcompany = itemView.findViewById(R.id.iv_okcompany);
        iv_grow = itemView.findViewById(R.id.iv_grow);
        iv_market = itemView.findViewById(R.id.iv_market);

        tv_contact = itemView.findViewById(R.id.tv_recommend_contact);
        tv_content = itemView.findViewById(R.id.tv_recommend_content);

        iv_multil = itemView.findViewById(R.id.iv_recommend_multi_img);
        iv_single = itemView.findViewById(R.id.iv_recommend_single_img);
        iv_gone = itemView.findViewById(R.id.iv_gone);

        tv_advtitle = itemView.findViewById(R.id.tv_recommend_adv_title);
        tv_advcontent = itemView.findViewById(R.id.tv_recommend_adv_content);
        iv_advimg = itemView.findViewById(R.id.iv_recommend_adv_img);
        iv_advhint = itemView.findViewById(R.id.iv_recommend_advhint);

        ll_zan = itemView.findViewById(R.id.layout_recommend_zan);//点赞人区域
        tv_zanname = itemView.findViewById(R.id.tv_recommend_zanname);//点赞人名字
        iv_zanname = itemView.findViewById(R.id.img_pull);//点赞人名字开关
        ll_zanname = itemView.findViewById(R.id.layout_pull);//点赞人名字开关
        ll_comment = itemView.findViewById(R.id.layout_recommend_comment);//评论列表区域

        ll_more = itemView.findViewById(R.id.layout_recommend_bottom);
        iv_comment = itemView.findViewById(R.id.iv_recommend_comment);
        tv_comment = itemView.findViewById(R.id.tv_recommend_comment);

        iv_share = itemView.findViewById(R.id.iv_recommend_share);
        tv_share = itemView.findViewById(R.id.tv_recommend_share);

        iv_zan = itemView.findViewById(R.id.iv_recommend_zan);
        tv_zan = itemView.findViewById(R.id.tv_recommend_zan);

        iv_collect = itemView.findViewById(R.id.iv_recommend_collect);
        tv_collect = itemView.findViewById(R.id.tv_recommend_collect);
        RADIUS = XXPixelUtil.dp2px(context, 5f);
        NINE_GRID_VIEW_SPACING = XXPixelUtil.dp2px(context, 8f);
        NINE_GRID_VIEW_TOTAL_WIDTH = XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 40f);

    }

    /**
     * 添加动态的评论列表
     * (查看全部评论不显示作者)
     */
    private void addMarketActionComment(final int position, final int index,
                                        final HomeRecommendEntity.CommentUser commentUser,
                                        final int size) {
        TextView itemView;
        SpannableStringBuilder behaviorText;
        // Row index 2 is the fixed 'view all comments' line in the author color, and the comment
        // passed in is not read for it; rows 0 and 1 are built as author, an optional '回复' plus
        // target name, ':  ', then content, each run colored by its own span.
        if (index == 2) {//查看全部
            behaviorText = new SpannableStringBuilder("查看全部评论 >");
            behaviorText.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), 0, behaviorText.length(), 0);
        } else {
            String author = getHomeRecommendCommentAuthor(commentUser);
            String reply = getHomeRecommendCommentReply(commentUser);
            String content = commentUser.getCommentContent();
            behaviorText = new SpannableStringBuilder(author);
            // Example: author "Li", reply target "Wang", content "ok" gives "Li回复Wang:  ok" with
            // "Li" at [0,2) and "Wang:  " at [4,11) in the author color, and "回复" at [2,4) and
            // "ok" at [11,13) in the content color.
            if (!TextUtils.isEmpty(reply)) {
                behaviorText.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), 0, behaviorText.length(), 0);
                behaviorText.append("回复");
                behaviorText.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), behaviorText.length() - 2, behaviorText.length(), 0);
                int len = behaviorText.length();
                behaviorText.append(reply);
                behaviorText.append(":  ");
                behaviorText.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), len, behaviorText.length(), 0);
            } else {
                // Without a reply target the whole "author:  " prefix gets the author color.
                behaviorText.append(":  ");
                behaviorText.setSpan(new ForegroundColorSpan(COMMENT_AUTHOR_COLOR), 0, behaviorText.length(), 0);
            }
            behaviorText.append(content);
            // The content span starts at the total length minus the content length, so it covers
            // exactly the appended content.
            behaviorText.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), behaviorText.length() - content.length(), behaviorText.length(), 0);
        }
        itemView = new TextView(context);
        // Full width, height fitting the text.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemView.setTextSize(14);
        itemView.setText(behaviorText);
        behaviorText.clear();
        itemView.setIncludeFontPadding(false);
        // The position tag is stored on the row, while the click listener below uses the captured
        // position and index values.
        itemView.setTag(R.id.position, position);
        // Padding closes the block so the last row shown gets the larger bottom padding: with size
        // 1 only row 0 exists and gets it; with size 2 row 1 gets it; with three or more, the
        // view-all row 2 gets it and rows 0 and 1 keep zero or small bottom padding.
        switch (index) {
            case 0:
                itemView.setPadding(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_LR, size == 1 ? COMMENT_ITEM_PADDING_LR : 0);
                break;
            case 1:
                itemView.setPadding(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB, COMMENT_ITEM_PADDING_LR, size == 2 ? COMMENT_ITEM_PADDING_LR : COMMENT_ITEM_PADDING_TB);
                break;
            case 2:
                itemView.setPadding(COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_TB, COMMENT_ITEM_PADDING_LR, COMMENT_ITEM_PADDING_LR);
                break;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the view-all row open the whole item via onWholeClick; taps on a comment
                // row report the item position and the row index 0 or 1 to onCommentClick.
                if (onSupplyDemandItemClickListener != null) {
                    if (index == 2) {//查看更多评论
                        onSupplyDemandItemClickListener.onWholeClick(position);
                    } else {//回一条评论
                        onSupplyDemandItemClickListener.onCommentClick(position, index);
                    }
                }
            }
        });
        // Rows are appended in call order, so setCommentView must clear the container before
        // adding rows.
        ll_comment.addView(itemView);
    }

    /**
     * 获取评论作者
     */
    private String getHomeRecommendCommentAuthor(HomeRecommendEntity.CommentUser commentUser) {
        // Prefers the nickname, then the username; a value rejected by StringUtil.isNotNull or
        // equal to the literal text "false" is skipped, and "无名" is the last fallback.
        StringBuilder sb = new StringBuilder();
        String nickname = commentUser.getCommentUserNickName();
        String username = commentUser.getCommentUserName();
        if (StringUtil.isNotNull(nickname) && !"false".equals(nickname)) {
            sb.append(nickname);
        } else if (StringUtil.isNotNull(username) && !"false".equals(username)) {
            sb.append(username);
        } else {
            sb.append("无名");
        }
        return sb.toString();
    }

    /**
     * 获取对谁回复(对谁)
     */
    private String getHomeRecommendCommentReply(HomeRecommendEntity.CommentUser commentUser) {
        // Same order as the author lookup but on the reply-target fields and with no fallback: an
        // empty result tells addMarketActionComment to leave out the '回复' part.
        StringBuilder sb = new StringBuilder();
        String nickname = commentUser.getToCommentUserNickName();
        String username = commentUser.getToCommentUserName();
        if (StringUtil.isNotNull(nickname) && !"false".equals(nickname)) {
            sb.append(nickname);
        } else if (StringUtil.isNotNull(username) && !"false".equals(username)) {
            sb.append(username);
        }
        return sb.toString();
    }

    public void bind(final HomeRecommendEntity entity, final int position) {
        entity.toString();
        final String typeName = entity.getTypeName();//类型
        // Images arrive as one comma-separated string; an empty string splits into a single empty
        // element, so the list then holds one "" entry.
        String[] split = entity.getImages().split(",");//图片
        imglist.clear();
        for (String string : Arrays.asList(split)) {
            // Each URL is added as given, scheme included.
            imglist.add(string);
        }
        ll_root.setTag(R.id.position, position);
        // Root taps go through the onItemClickListener field, not this holder's onClick.
        ll_root.setOnClickListener(onItemClickListener);

        // The head URL is used as given, like the images.
        setHeadPic(entity.getHeadImage(), position);
        setNickNameText(entity.getTitle(), position);
        setCityScan(typeName, entity);
        setTimeText(entity.getTime());
        setCompanySign(entity);
        setContactClick(position);
        setRecommendContentText(entity);
        // For types containing '案例' or '商圈' this call may replace imglist contents before
        // setAdView reads it; setAdView only acts on types containing '广告'.
        setRecommendImg(entity, imglist, position);
        setThumbsUpNum(entity);
        setCommentView(position, entity);
        setAdView(entity, imglist);
        setBottomView(position, entity);
        // The visibility pass must run after the setters above, because it overrides visibility
        // they set for the company sign, liker area and image grid; without a type name those
        // earlier settings stand.
        if (StringUtil.isNotNull(typeName)) {
            setViewIsVisible(typeName);
        }
    }

    /**
     * 设置评论区域
     *
     * @param position
     * @param entity
     */
    private void setCommentView(final int position, HomeRecommendEntity entity) {
        String commentUsers = entity.getCommentUsers();//评论用户
        if (StringUtil.isNotNull(commentUsers)) {
            // Clearing first matters because the holder is recycled and addMarketActionComment
            // only appends.
            ll_comment.removeAllViews();
            XXViewUtil.View_setVisibility(ll_comment, View.VISIBLE);
            List<HomeRecommendEntity.CommentUser> mutileList = GsonUtils.getMutileList(commentUsers, HomeRecommendEntity.CommentUser.class);
            final int size = XXListUtil.size(mutileList);//评论数量
            // At most three rows: a size of 1 or 2 shows that many comments, and a size above 2
            // shows two comments plus the view-all row built at index 2, e.g. size 5 gives rows 0,
            // 1 and 2.
            for (int i = 0; i < (size > 2 ? 3 : size); i++) {
                addMarketActionComment(position, i, mutileList.get(i), size);
            }
        } else {//隐藏评论
            XXViewUtil.View_setVisibility(ll_comment, View.GONE);
        }
    }

    /**
     * 设置公司标识
     *
     * @param entity 数据
     */
    private void setCompanySign(HomeRecommendEntity entity) {
        // When company info is absent nothing changes here, so the badges keep what an earlier
        // bind set until setViewIsVisible decides the container's visibility.
        if (StringUtil.isNotNull(entity.getCompanyInfos())) {
            XXViewUtil.View_setVisibility(ll_company_sign, View.VISIBLE);
            HomeRecommendEntity.CompanyInfo companyInfo = GsonUtils.getSingleBean(entity.getCompanyInfos(), HomeRecommendEntity.CompanyInfo.class);
            Tools.setVipImage(companyInfo.getCompanyLevel(), iv_vip);
            // Only a licence flag of exactly "1" shows the authenticated icon; any other value
            // shows the default icon.
            if (companyInfo.getCompanyLicenceOk().equals("1")) {
                iv_okcompany.setImageResource(R.drawable.icon_authenticate);
            } else {
                iv_okcompany.setImageResource(R.drawable.icon_authenticate_def);
            }
            Tools.setVipMarketImage(companyInfo.getCompanyMarketLevel(), iv_market);
            Tools.setGrowImage(companyInfo.getCompanyGrow(), iv_grow);
        }

    }

    /**
     * 联系事件
     */
    private void setContactClick(int position) {
        tv_contact.setTag(R.id.position, position);
        tv_contact.setOnClickListener(this);
    }

    /**
     * 设置头像
     *
     * @param headimg  头像链接
     * @param position 位置
     */
    private void setHeadPic(final String headimg, final int position) {
        // The URL tag marks which image this view currently wants; the callback below drops
        // bitmaps whose URL no longer matches, which happens when the holder is rebound before the
        // load finishes.
        iv_head.setTag(R.id.position, position);
        iv_head.setTag(R.id.url, headimg);
        // The rounded placeholder is drawn at once so a recycled row does not keep the previous
        // avatar while the new one loads.
        RoundedUtil.into(resources, iv_head, R.drawable.default_img_personal, RADIUS);
        GlideUtil.showImgAsBitmap(context, headimg, new BitmapTarget() {
            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                Object tag = iv_head.getTag(R.id.url);
                if (tag == null || !tag.equals(headimg)) {
                    return;
                }
                RoundedUtil.into(resources, iv_head, bitmap, RADIUS);
            }
        });
        iv_head.setOnClickListener(this);
    }

    /**
     * 昵称
     *
     * @param nickName 昵称
     * @param position 位置
     */
    private void setNickNameText(String nickName, int position) {
        tv_recommend_name.setTag(R.id.position, position);
        // Falls back to "无名" when no title is present.
        if (StringUtil.isNotNull(nickName)) {
            XXViewUtil.setTextViewText(tv_recommend_name, nickName);
        } else {
            XXViewUtil.setTextViewText(tv_recommend_name, "无名");
        }
        tv_recommend_name.setOnClickListener(this);
    }

    /**
     * 根据类型显示城市或浏览数
     *
     * @param typeName 类型
     * @param entity   数据
     */
    private void setCityScan(String typeName, HomeRecommendEntity entity) {
        // Types containing '商圈' or '案例' show a view count, e.g. a scan number of 120 renders
        // "120浏览"; any other type shows the city.
        if (typeName.contains("商圈") || typeName.contains("案例")) {
            this.tv_address_browse.setText(String.format("%s浏览", entity.getScanNumbers()));
        } else {
            this.tv_address_browse.setText(entity.getCity());
        }
    }

    /**
     * 显示时间
     */
    private void setTimeText(String time) {
        // Falls back to "未知时间" when no time is present.
        if (StringUtil.isNotNull(time)) {
            XXViewUtil.setTextViewText(tv_time, time);
        } else {
            XXViewUtil.setTextViewText(tv_time, "未知时间");
        }
    }

    /**
     * 内容区域
     */
    private void setRecommendContentText(HomeRecommendEntity bean) {
        // The content is always preceded by two spaces before the builder is handed, with the type
        // name, to AdapterUtils.setTypeImg; a null content becomes the text "null" through string
        // concatenation.
        SpannableStringBuilder text = new SpannableStringBuilder("  " + bean.getContent());
        AdapterUtils.setTypeImg(text, context, bean.getTypeName());
        tv_content.setText(text);
    }

    /**
     * 图片区域
     */
    private void setRecommendImg(HomeRecommendEntity entity, ArrayList<String> imagesDetail, final int position) {
        String type = entity.getTypeName();
        // For types containing '案例' or '商圈' with non-empty detail JSON, the list is cleared and
        // refilled from the JSON array in order; on a JSONException the trace is printed and the
        // list keeps the entries added before the failure, or none if the array itself did not
        // parse.
        if (type.contains("案例") || type.contains("商圈")) {//案例替换为详细图片
            if (StringUtil.isNotNull(entity.getImagesDetail())) {
                imagesDetail.clear();
                try {
                    JSONArray jsonArray = new JSONArray(entity.getImagesDetail());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imagesDetail.add(i, jsonArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every type gets the grid and has the single image hidden here; setViewIsVisible later
        // hides the grid for ad types.
        XXViewUtil.View_setVisibility(iv_single, View.GONE);
        XXViewUtil.View_setVisibility(iv_multil, View.VISIBLE);
        iv_multil.setFocusable(false);
        // A new adapter is created on each bind over the shared image list.
        HomeRecommendImgAdapter adapter = new HomeRecommendImgAdapter(context, imagesDetail);
        iv_multil.setAdapter(adapter);
        iv_multil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped grid cell, which shadows the row position; the whole
                // list is converted and passed with that cell index.
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onContentPicClick(
                            SupplyDemandItemHandler.transferToShowDialogImageList2(imagesDetail), position);
                }
            }
        });
    }

    /**
     * 刷新界面
     *
     * @param entity
     * @param position
     */
    public void onRefresh(final HomeRecommendEntity entity, final int position) {
        // Updates only the collect label and icon from isMark, with the same rule as
        // setBottomView, so a collect change can be shown without a full bind.
        if (entity.getIsMark() != 0) {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_collected), null, null, null);
            tv_collect.setText("已收藏");

        } else {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_collect_not), null, null, null);
            tv_collect.setText("收藏");
        }
    }


    /**
     * 广告布局
     *
     * @param entity 数据
     */
    public void setAdView(HomeRecommendEntity entity, ArrayList<String> imglist) {
        String type = entity.getTypeName();
        // Only ad types use this block: it tags the image view with the first URL and loads it
        // through Glide, skipping the memory cache and showing a fallback drawable on error.
        if (type.contains("广告")) {
            tv_advtitle.setText(entity.getTitle());
            tv_advcontent.setText(entity.getContent());
            iv_advimg.setTag(R.id.url, imglist.get(0));
            Glide.with(Config.context).load(imglist.get(0)).skipMemoryCache(true).error(R.drawable.default_pic_small).into(iv_advimg);
        }
    }

    /**
     * 下方按钮位置设置tag
     *
     * @param position
     */
    public void setBottomView(int position, HomeRecommendEntity entity) {
        // Each bottom icon and label pair gets the same position tag and this holder as listener,
        // so onClick treats either view of a pair the same way.
        iv_comment.setTag(R.id.position, position);
        tv_comment.setTag(R.id.position, position);

        iv_share.setTag(R.id.position, position);
        tv_share.setTag(R.id.position, position);

        iv_zan.setTag(R.id.position, position);
        tv_zan.setTag(R.id.position, position);

        iv_collect.setTag(R.id.position, position);
        tv_collect.setTag(R.id.position, position);


        iv_comment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);

        iv_share.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        iv_zan.setOnClickListener(this);
        tv_zan.setOnClickListener(this);

        iv_collect.setOnClickListener(this);
        tv_collect.setOnClickListener(this);

        //是否收藏
        if (entity.getIsMark() != 0) {
            // Any non-zero isMark counts as collected; the icon and label are set on the text view
            // only.
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_collected), null, null, null);
            tv_collect.setText("已收藏");
        } else {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_collect_not), null, null, null);
            tv_collect.setText("收藏");
        }
        //是否点赞
        if (entity.getIsThumbsUp() != 0) {
            // A non-zero isThumbsUp shows the liked icon with the label "取消", otherwise the
            // unliked icon with "点赞".
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_like), null, null, null);
            tv_zan.setText("取消");
        } else {
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_recommend_like_not), null, null, null);
            tv_zan.setText("点赞");
        }

    }

    /**
     * 根据type设置界面是否显示
     *
     * @param typeName 类型
     */
    public void setViewIsVisible(String typeName) {
        // Branches are checked in order, so a type containing '广告' takes the ad layout even if it
        // also contains '商圈' or '案例'; that layout hides header, content, images, likers, bottom
        // bar and badges and shows the ad block and contact.
        if (typeName.contains("广告")) {
            XXViewUtil.View_setVisibility(rl_center, View.GONE);
            XXViewUtil.View_setVisibility(tv_content, View.GONE);
            XXViewUtil.View_setVisibility(iv_single, View.GONE);
            XXViewUtil.View_setVisibility(iv_multil, View.GONE);
            XXViewUtil.View_setVisibility(ll_zan, View.GONE);
            XXViewUtil.View_setVisibility(ll_more, View.GONE);
            XXViewUtil.View_setVisibility(ll_company_sign, View.GONE);

            XXViewUtil.View_setVisibility(tv_advtitle, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_advcontent, View.VISIBLE);
            XXViewUtil.View_setVisibility(iv_advimg, View.VISIBLE);
            XXViewUtil.View_setVisibility(iv_advhint, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_contact, View.VISIBLE);

        } else if (typeName.contains("商圈") || typeName.contains("案例")) {//案例/商圈
            // These types show badges, header and content but hide contact, likers, bottom bar and
            // the ad block.
            XXViewUtil.View_setVisibility(ll_company_sign, View.VISIBLE);
            XXViewUtil.View_setVisibility(rl_center, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_contact, View.GONE);
            XXViewUtil.View_setVisibility(ll_zan, View.GONE);
            XXViewUtil.View_setVisibility(ll_more, View.GONE);
            XXViewUtil.View_setVisibility(tv_advtitle, View.GONE);
            XXViewUtil.View_setVisibility(tv_advcontent, View.GONE);
            XXViewUtil.View_setVisibility(iv_advimg, View.GONE);
            XXViewUtil.View_setVisibility(iv_advhint, View.GONE);
        } else {
            // All other types show header, content, bottom bar and contact and hide badges and the
            // ad block; the liker area keeps the visibility setThumbsUpNum gave it, and no branch
            // touches the comment container.
            XXViewUtil.View_setVisibility(rl_center, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_content, View.VISIBLE);
            XXViewUtil.View_setVisibility(ll_more, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_contact, View.VISIBLE);
            XXViewUtil.View_setVisibility(tv_advtitle, View.GONE);
            XXViewUtil.View_setVisibility(tv_advcontent, View.GONE);
            XXViewUtil.View_setVisibility(iv_advimg, View.GONE);
            XXViewUtil.View_setVisibility(iv_advhint, View.GONE);
            XXViewUtil.View_setVisibility(ll_company_sign, View.GONE);

        }
    }

    /**
     * Item点击事件
     */
    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onSupplyDemandItemClickListener != null) {
                // The cast unboxes the position tag set in bind; this field is initialized when
                // the holder is created, before the constructor body runs.
                onSupplyDemandItemClickListener.onWholeClick((int) v.getTag(R.id.position));
            }
        }
    };

    /***
     * 加载图片
     *
     * @param iv  控件
     * @param url 链接
     */
    public void showImg(final ImageView iv, final String url) {
        // Same stale-result guard as setHeadPic, but the loaded bitmap is cropped to a square
        // before rounding.
        iv.setTag(R.id.url, url);
        RoundedUtil.into(resources, iv, R.drawable.default_pic_small, RADIUS);
        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {
            @Override
            public void onLoadNotNullBitmap(Bitmap b) {
                Object tag = iv.getTag(R.id.url);
                if (tag == null || !tag.equals(url)) {
                    return;
                }
                RoundedUtil.into(resources, iv, SupplyDemandItemHandler.cropBitmapToSquare(b), RADIUS);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v 单击view
     */
    @Override
    public void onClick(View v) {
        // Views without a position tag are ignored; bind tags the head, name, contact and bottom
        // buttons.
        if (v.getTag(R.id.position) == null) {
            return;
        }
        int position = (int) v.getTag(R.id.position);
        // Head and name both go to onHeadPicClick; like and collect always pass true as the first
        // argument and leave the meaning of the toggle to the listener.
        switch (v.getId()) {
            case R.id.iv_recommend_head_circle:
            case R.id.tv_recommend_name:
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onHeadPicClick(position);
                }
                break;
            case R.id.tv_recommend_comment:
            case R.id.iv_recommend_comment:
                if (onMoreDialogClickListener != null) {
                    onMoreDialogClickListener.onComment(position);
                }
                break;
            case R.id.tv_recommend_share:
            case R.id.iv_recommend_share:
                if (onMoreDialogClickListener != null) {
                    onMoreDialogClickListener.onShare(position);
                }
                break;
            case R.id.tv_recommend_zan:
            case R.id.iv_recommend_zan:
                if (onMoreDialogClickListener != null) {
                    onMoreDialogClickListener.onZan(true, position);
                }
                break;
            case R.id.tv_recommend_collect:
            case R.id.iv_recommend_collect:
                if (onMoreDialogClickListener != null) {
                    onMoreDialogClickListener.onCollection(true, position);
                }
                break;
            case R.id.ll_recommend_root:
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onWholeClick(position);
                }
                break;
            case R.id.tv_recommend_contact:
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onContact(position);
                }
                break;
        }
    }

    /**
     * 展开点赞人名字
     *
     * @param entity
     */
    private void setTextFull(final HomeRecommendEntity entity) {
        // Expanding shows the whole buffer text and records the open state on the entity so a
        // later bind restores it through initOpen.
        tv_zanname.setText(stringBuffer.toString());
        iv_zanname.setImageResource(R.drawable.icon_recommend_close_text);
        entity.setOpen(true);
    }

    /**
     * 关闭点赞人名字
     *
     * @param entity
     */
    private void setTextTwoLine(final HomeRecommendEntity entity) {
        // Needs a laid-out TextView, which holds because this runs from the pre-draw callback or a
        // later tap; it takes the end offset of the second line and cuts two more characters to
        // make room for "...", e.g. a second line ending at offset 40 keeps characters 0 to 37 and
        // then appends "...".
        int offset = tv_zanname.getLayout().getLineEnd(1); //取到第2行最后一个字符的位置
        CharSequence charSequence = tv_zanname.getText().subSequence(0, offset - 2); //截取从开头到该位置的内容
        tv_zanname.setText(charSequence + "...");
        iv_zanname.setImageResource(R.drawable.icon_recommend_open_text);
        entity.setOpen(false);

    }

    /**
     * 点赞人名字
     *
     * @param entity
     */
    private void setThumbsUpNum(final HomeRecommendEntity entity) {
        // Likers arrive as a JSON string; an empty value hides the whole liker area.
        String thumbsUpUsers = entity.getThumbsUpUsers();
        if (StringUtil.isNotNull(thumbsUpUsers)) {
            XXViewUtil.View_setVisibility(ll_zan, View.VISIBLE);
            List<HomeRecommendEntity.ThumbsUpUsers> mutileList = GsonUtils.getMutileList(thumbsUpUsers, HomeRecommendEntity.ThumbsUpUsers.class);
            // The buffer is shared across binds, so it is emptied before the names are appended.
            stringBuffer.setLength(0);
            for (HomeRecommendEntity.ThumbsUpUsers users : mutileList) {
                stringBuffer.append(users.getThumbUpUserName() + ",");
            }
            // This drops the trailing comma, e.g. "A,B," becomes "A,B". When the parsed list holds
            // no user, the buffer is empty and nothing is dropped.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            // The line count is only known after layout, so the work waits for the next pre-draw;
            // the listener removes itself on its first run, so each bind's listener fires once.
            tv_zanname.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tv_zanname.setText(stringBuffer.toString());
                    tv_zanname.getViewTreeObserver().removeOnPreDrawListener(this);
                    //获取显示行数
                    int lineCount = tv_zanname.getLineCount();
                    // More than two lines shows the toggle and restores the entity's saved open
                    // state; two lines or fewer hide the toggle and keep the full text.
                    if (lineCount > 2) {
                        ll_zanname.setVisibility(View.VISIBLE);
                        initOpen(entity);
                        ll_zanname.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (entity.isOpen()) {
                                    setTextTwoLine(entity);
                                } else {
                                    setTextFull(entity);
                                }
                            }
                        });
                    } else {
                        ll_zanname.setVisibility(View.GONE);
                    }
                    // Returning false cancels this frame's draw, so the first frame shown already
                    // has the final, possibly truncated, text.
                    return false;
                }
            });

        } else {
            XXViewUtil.View_setVisibility(ll_zan, View.GONE);
        }

    }

    /**
     * 更改开关状态
     *
     * @param entity 实体类
     */
    private void initOpen(HomeRecommendEntity entity) {
        // Uses the state stored on the entity rather than in the holder, so a recycled holder
        // shows each entity as the user left it.
        if (entity.isOpen()) {
            setTextFull(entity);
        } else {
            setTextTwoLine(entity);
        }
    }


    /**
     * Inflates with the parent for layout params but without attaching, since RecyclerView
     * attaches item views itself.
     */
    public static HomeRecommendHolder createInstance(Context context, ViewGroup parent) {
        return new HomeRecommendHolder(context,
                LayoutInflater.from(context).inflate(R.layout.item_home_recommend_list, parent, false));
    }

    public void setMyCollectionList(ArrayList<String> myCollectionList) {
        this.myCollectionList = myCollectionList;
    }

    public void setOnMoreDialogClickListener(OnMoreDialogClickListener onMoreDialogClickListener) {
        // May be null; every dispatch to this listener checks for null first and drops the tap
        // otherwise.
        this.onMoreDialogClickListener = onMoreDialogClickListener;
    }

    public void setOnSupplyDemandItemClickListener(
            OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        // May be null; like the other listener, each call site checks for null and does nothing
        // when it is unset.
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

}
