/*
 * Static helpers shared by the supply/demand and recommend feeds: they edit the list an adapter
 * shows for collect, like, unlike and comment actions, then tell the adapter which rows changed.
 * The paging helpers keep a fixed row layout: an optional head banner (adapter type 1) at index 0,
 * normal rows and ad rows (both type 2), and one trailing loading row (type 3), with an ad placed
 * after every eight normal rows. SupplyDemandEntity keeps likes and comments as lists, while
 * HomeRecommendEntity keeps them as JSON strings that are parsed, edited and written back. The
 * share helpers fill a OnekeyShare on a background thread with title, link, text and a thumbnail,
 * then register a callback that recycles the static thumbnail when the share ends. Callers must
 * pass the same list object their adapter shows, since every method changes it in place before
 * notifying.
 */
package com.velvito.stm.util.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.adapter.SupplyDemandRecruitAdapter;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.entity.SupplyDemandBannerAdEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.UserInfoUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonemall.comp.utils.share_wx.WxShareWebPageBean;
import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.adapter.HomeRecommendAdapter;
import com.velvito.stonetmall.utils.GlideUtil;
import com.mob.MobSDK;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.string.XXStringUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的handler
 */
public class SupplyDemandHandler {

    //每隔8条数据插入一条广告
    private static final int AD_INSERT_INTERVAL = 8;

    /**
     * Appends without a duplicate check and redraws only the given row.
     */
    public static void collection(String postId, ArrayList<String> collectionList, int position, MarketActionAdapter marketActionAdapter) {
        collectionList.add(postId);
        // Only this one row is redrawn, so position must be the adapter index of the post whose id
        // was added. Other rows that show the same post id keep their old look until they are
        // bound again.
        marketActionAdapter.notifyItemChanged(position);
    }

    /**
     * 将bitmap转换成byte流
     *
     * @param mBitmap
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap mBitmap,
                                        boolean needRecycle) {
        int originWidth = mBitmap.getHeight();
        int originHeight = mBitmap.getHeight();
        // The square side is the smaller of width and height. The crop is taken from the top-left
        // corner at 1:1, with no scaling.
        if (mBitmap.getHeight() > mBitmap.getWidth()) {
            // Taller than wide, for example 200x300: the square side is the width, so the result
            // is 200x200.
            originWidth = mBitmap.getWidth();
            originHeight = mBitmap.getWidth();
        } else {
            // Wider than tall or square, for example 300x200: the square side is the height, so
            // the result is again 200x200.
            originWidth = mBitmap.getHeight();
            originHeight = mBitmap.getHeight();
        }
        // RGB_565 keeps no alpha channel.
        Bitmap target = Bitmap.createBitmap(originWidth, originHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(mBitmap, new Rect(0, 0, originWidth, originHeight),
                new Rect(0, 0, originWidth, originHeight), null);
        // The source is recycled only when needRecycle is true; after that the caller must not use
        // it.
        if (needRecycle) {
            mBitmap.recycle();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The output is JPEG at the highest quality, 100. The RGB_565 target already has no alpha,
        // and JPEG does not store alpha either, so nothing is lost between the two.
        target.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The target's pixels are already in the stream once compress returns, so it is freed at
        // once. Only the byte array leaves this method.
        target.recycle();
        target = null;
        byte[] byteArray = output.toByteArray();
        try {
            output.close();
            output = null;
        } catch (Exception e) {
            originWidth = mBitmap.getHeight();
            originHeight = mBitmap.getHeight();
        }
        return byteArray;
    }

    /**
     * Adds a like by the current user to the comment at commentPosition. Only position is
     * range-checked. The post's comments are then re-sorted by like count, so comment indexes can
     * change after this call. There is no duplicate check: a second call adds a second like.
     */
    public static void commentzan(ArrayList<SupplyDemandEntity> arrayList, int position, int commentPosition, MarketActionAdapter marketActionAdapter) {
        if (position >= 0 && position < arrayList.size()) {
            SupplyDemandEntity supplyDemandEntity = arrayList.get(position);
            SupplyDemandEntity.PostCommentsBean postCommentsBean = supplyDemandEntity.getPost_comments().get(commentPosition);
            // The like list is read from the comment bean. A null or empty list is swapped for a
            // new one below, so after this call the bean always holds a list that contains the new
            // like.
            List<SupplyDemandEntity.PostZanBean> zanlist = postCommentsBean.getComment_likes();
            SupplyDemandEntity.PostZanBean zanBean = new SupplyDemandEntity.PostZanBean();
            // The id and nickname are read from UserInfoUtil at call time. The like records only
            // these two fields.
            zanBean.setUser_id(UserInfoUtil.getUserId());
            zanBean.setUser_nickname(UserInfoUtil.getNickName());
            if (XXListUtil.isEmpty(zanlist)) {
                zanlist = new ArrayList<>();
                zanlist.add(zanBean);
                postCommentsBean.setComment_likes(zanlist);
            } else {
                zanlist.add(zanBean);
                postCommentsBean.setComment_likes(zanlist);
            }
            //排序
            Collections.sort(supplyDemandEntity.getPost_comments(), postCommendsSort);
            // The sort above is stable, so comments with equal like counts keep their relative
            // order. Example: counts 3, 1, 1 where the last comment gets a like become 3, 1, 2,
            // and after sorting the order is 3, 2, 1. Every row is then rebound, not just row
            // position.
            marketActionAdapter.notifyDataSetChanged();
        }
    }

    //获取被回复人名字  优先匹配后台提供的昵称
    public static String getBeReplyName(SupplyDemandEntity model, int position) {
        ArrayList<SupplyDemandEntity.PostCommentsBean> postCommentsBeans = model.getPost_comments();
        // position indexes the comments of this one post, not the feed list. Example: with
        // comments [A, B], position 1 gives B's name and position 2 gives "".
        if (XXListUtil.isNotEmpty(postCommentsBeans) && position >= 0 && position < postCommentsBeans.size()) {
            SupplyDemandEntity.PostCommentsBean bean = postCommentsBeans.get(position);
            String currNickName = bean.getUser_nickname();
            String currUserName = bean.getUser_name();
            // The nickname wins over the user name. A value equal to the string "false" counts as
            // no name. No comments or an out-of-range position give "".
            if (StringUtil.isNotNull(currNickName) && !"false".equals(currNickName)) {
                return currNickName;
            } else if (StringUtil.isNotNull(currUserName) && !"false".equals(currUserName)) {
                return currUserName;
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Does the same nickname-then-user-name lookup as getBeReplyName. The comments are first
     * parsed from the entity's JSON string getCommentUsers(), so every call parses again. When the
     * parsed list is null or empty, or position falls outside it, the result is "".
     */
    public static String getBeReplyNameRecommend(HomeRecommendEntity entity, int position) {
        List<HomeRecommendEntity.CommentUser> commentUsers = GsonUtils.getMutileList(entity.getCommentUsers(), HomeRecommendEntity.CommentUser.class);

        if (XXListUtil.isNotEmpty(commentUsers) && position >= 0 && position < commentUsers.size()) {
            HomeRecommendEntity.CommentUser bean = commentUsers.get(position);
            String currNickName = bean.getCommentUserNickName();
            String currUserName = bean.getCommentUserName();
            // As in getBeReplyName, a value equal to "false" counts as no name.
            if (StringUtil.isNotNull(currNickName) && !"false".equals(currNickName)) {
                return currNickName;
            } else if (StringUtil.isNotNull(currUserName) && !"false".equals(currUserName)) {
                return currUserName;
            } else {
                return "";
            }
        }
        return "";
    }

    // 排序
    private static int comparePostcommens(SupplyDemandEntity.PostCommentsBean post, SupplyDemandEntity.PostCommentsBean other) {
        // Nulls sort last: a null left argument compares as greater, and a null right argument as
        // smaller.
        if (post == null) {
            return 1;
        } else if (other == null) {
            return -1;
        } else {
            // When either like list is null the two comments compare as equal, so the stable sort
            // leaves such a comment where it was relative to the other one.
            if (post.getComment_likes() != null && other.getComment_likes() != null) {
                // Subtracting in long keeps the difference from overflowing int.
                long comparable = (long) post.getComment_likes().size() - other.getComment_likes().size();
                if (comparable == 0) {
                    return 0;
                } else {
                    // Descending by like count: more likes gives -1, so that comment sorts
                    // earlier. Example: 5 likes against 2 gives a difference of 3, hence -1.
                    return comparable > 0 ? -1 : 1;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Called from every outcome in callBack. thumbBmp keeps pointing at the recycled bitmap until
     * shareToWX assigns a new thumbnail.
     */
    public static void recycle() {
        if (thumbBmp != null) {
            thumbBmp.recycle();
        }
    }

    /**
     * Removes only the first matching id. The break matters because the loop bound was read before
     * removal. The adapter is notified only when the list was non-empty. A null postId removes
     * nothing.
     */
    public static void uncollection(String postId, ArrayList<String> collectionList, int position, MarketActionAdapter marketActionAdapter) {
        if (XXListUtil.isNotEmpty(collectionList)) {
            int size = collectionList.size();
            for (int i = 0; i < size; i++) {
                // A null postId skips every comparison, but the loop still runs to the end and the
                // row is still redrawn.
                if (postId != null) {
                    if (postId.equals(collectionList.get(i))) {
                        collectionList.remove(i);
                        break;
                    }
                }
            }
            // The row is redrawn whether or not an id matched, as long as the list was non-empty
            // on entry.
            marketActionAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Same removal as uncollection, for the recommend adapter. The first equal id is removed and
     * the loop stops there. Row position is redrawn whenever the list was non-empty, whether or
     * not anything matched.
     */
    public static void uncollectionRecommend(String postId, ArrayList<String> collectionList, int position, HomeRecommendAdapter marketActionAdapter) {
        if (XXListUtil.isNotEmpty(collectionList)) {
            int size = collectionList.size();
            for (int i = 0; i < size; i++) {
                if (postId != null) {
                    if (postId.equals(collectionList.get(i))) {
                        collectionList.remove(i);
                        break;
                    }
                }
            }
            marketActionAdapter.notifyItemChanged(position);
        }
    }

    /**
     * position is not range-checked. Only the first like whose user id matches the current user is
     * removed, and the break stops the loop after that removal. The user id must be non-null,
     * since equals is called on it. The adapter is refreshed even when nothing was removed.
     */
    public static void unzan(ArrayList<SupplyDemandEntity> arrayList, int position, MarketActionAdapter marketActionAdapter) {
        SupplyDemandEntity supplyDemandEntity = arrayList.get(position);
        // These are the post's own likes, the list that zan appends to, not the per-comment likes
        // that commentzan edits.
        ArrayList<SupplyDemandEntity.PostZanBean> zanlist = supplyDemandEntity.getPost_likes();
        String uid = UserInfoUtil.getUserId();
        if (XXListUtil.isNotEmpty(zanlist)) {
            // Example: likes by users [7, 9, 7] with a current uid of 7 remove only index 0 and
            // leave [9, 7].
            int size = zanlist.size();
            for (int i = 0; i < size; i++) {
                SupplyDemandEntity.PostZanBean bean = zanlist.get(i);
                if (uid.equals(bean.getUser_id())) {
                    zanlist.remove(i);
                    break;
                }
            }
        }
        marketActionAdapter.notifyDataSetChanged();
    }

    /**
     * Thumbs-up users are kept on the entity as a JSON string, so the list is parsed, edited and
     * written back. An emptied list is stored as "", not "[]". The entity is only rewritten when a
     * matching like was removed.
     */
    public static void unzan2(ArrayList<HomeRecommendEntity> arrayList, int position, HomeRecommendAdapter marketActionAdapter) {
        HomeRecommendEntity supplyDemandEntity = arrayList.get(position);
        // The edits go to the parsed list and reach the entity only through setThumbsUpUsers
        // below. An empty or null parse skips the loop, and the row is still redrawn.
        List<HomeRecommendEntity.ThumbsUpUsers> zanlist = GsonUtils.getMutileList(supplyDemandEntity.getThumbsUpUsers(), HomeRecommendEntity.ThumbsUpUsers.class);
        String uid = UserInfoUtil.getUserId();
        if (XXListUtil.isNotEmpty(zanlist)) {
            int size = zanlist.size();
            for (int i = 0; i < size; i++) {
                HomeRecommendEntity.ThumbsUpUsers bean = zanlist.get(i);
                // uid must be non-null, since equals is called on it. Only the first like by the
                // current user is removed.
                if (uid.equals(bean.getThumbUpUserId())) {
                    zanlist.remove(i);
                    if (zanlist.size() == 0) {
                        supplyDemandEntity.setThumbsUpUsers("");
                    } else {
                        supplyDemandEntity.setThumbsUpUsers(GsonUtils.toJson(zanlist));
                    }
                    break;
                }
            }
        }
        // Only this row is redrawn, since a recommend item's likes live on its own entity.
        marketActionAdapter.notifyItemChanged(position);
    }

    /**
     * Appends the new comment at the end without re-sorting. position is not range-checked.
     * comment_likes is set to an empty list so comparePostcommens sees a count of 0 rather than
     * null. A non-null reply fills both the nickname and the user name of the replied-to user with
     * the same value.
     */
    public static void updateComment(ArrayList<SupplyDemandEntity> arrayList, String postId, String commendImage, String content,
                                     int position, String reply, MarketActionAdapter marketActionAdapter) {
        SupplyDemandEntity supplyDemandEntity = arrayList.get(position);
        ArrayList<SupplyDemandEntity.PostCommentsBean> commentslist = supplyDemandEntity.getPost_comments();
        // The new comment carries the current user's name and nickname, the post id, the optional
        // image and the given content. No comment id or user id is set on it here.
        SupplyDemandEntity.PostCommentsBean bean = new SupplyDemandEntity.PostCommentsBean();
        bean.setPost_content(content);
        bean.setUser_name(UserInfoUtil.getUserName());
        bean.setUser_nickname(UserInfoUtil.getNickName());
        bean.setPost_id(postId);
        bean.setComment_image(commendImage);
        bean.setComment_likes(new ArrayList<>());
        if (reply != null) {
            bean.setBe_reply_user_nickname(reply);
            bean.setBe_reply_user_name(reply);
        }
        // An empty but non-null list is also replaced, so setPost_comments runs in that case too.
        // A non-empty list is appended to in place.
        if (XXListUtil.isEmpty(commentslist)) {
            commentslist = new ArrayList<>();
            commentslist.add(bean);
            supplyDemandEntity.setPost_comments(commentslist);

        } else {
            commentslist.add(bean);
        }
        // Every row is rebound, although only the post at position changed.
        marketActionAdapter.notifyDataSetChanged();
    }

    /**
     * Comments on a recommend entity are kept as a JSON string: parsed, appended to, then
     * serialised again. recommendId is a list index and is also the row that gets redrawn.
     */
    public static void updateCommentHomeRecommend(ArrayList<HomeRecommendEntity> arrayList, String params, int recommendId, String reply, HomeRecommendAdapter marketActionAdapter) {
        HomeRecommendEntity model = arrayList.get(recommendId);
        // The comments are parsed from the entity's JSON string. The new one is appended and the
        // whole list is serialised back in both branches below, so the new comment always ends up
        // last.
        List<HomeRecommendEntity.CommentUser> commentUsers = GsonUtils.getMutileList(model.getCommentUsers(), HomeRecommendEntity.CommentUser.class);
        HomeRecommendEntity.CommentUser commentsBean = new HomeRecommendEntity.CommentUser();
        // params is the comment text. Unlike updateComment, no image or post id is set.
        commentsBean.setCommentContent(params);
        commentsBean.setCommentUserName(UserInfoUtil.getUserName());
        commentsBean.setCommentUserNickName(UserInfoUtil.getNickName());
        // A non-null reply fills both the nickname and the user name of the replied-to user with
        // the same value, so getBeReplyNameRecommend cannot tell them apart for this comment.
        if (reply != null) {
            commentsBean.setToCommentUserNickName(reply);
            commentsBean.setToCommentUserName(reply);
        }
        if (XXListUtil.isEmpty(commentUsers)) {
            commentUsers = new ArrayList<>();
            commentUsers.add(commentsBean);
            model.setCommentUsers(GsonUtils.toJson(commentUsers));

        } else {
            commentUsers.add(commentsBean);
            model.setCommentUsers(GsonUtils.toJson(commentUsers));
        }
        // Only the row at recommendId is redrawn.
        marketActionAdapter.notifyItemChanged(recommendId);
    }

    /**
     * An out-of-range position is ignored. There is no duplicate check, so a second call adds a
     * second like.
     */
    public static void zan(ArrayList<SupplyDemandEntity> arrayList, int position, MarketActionAdapter marketActionAdapter) {
        if (position >= 0 && position < arrayList.size()) {
            SupplyDemandEntity supplyDemandEntity = arrayList.get(position);
            ArrayList<SupplyDemandEntity.PostZanBean> zanlist = supplyDemandEntity.getPost_likes();
            SupplyDemandEntity.PostZanBean zanBean = new SupplyDemandEntity.PostZanBean();
            zanBean.setUser_id(UserInfoUtil.getUserId());
            zanBean.setUser_nickname(UserInfoUtil.getNickName());
            // A null or empty like list is replaced by a new list that holds only this like, and
            // that list is stored on the entity. A non-empty list is appended to in place.
            if (XXListUtil.isEmpty(zanlist)) {
                zanlist = new ArrayList<>();
                zanlist.add(zanBean);
                supplyDemandEntity.setPost_likes(zanlist);
            } else {
                zanlist.add(zanBean);
            }
            // Every row is rebound, although only the post at position changed.
            marketActionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the JSON string of thumbs-up users, appends the current user and serialises the list
     * again. There is no duplicate check, and an out-of-range position is ignored.
     */
    public static void zan2(ArrayList<HomeRecommendEntity> arrayList, int position, HomeRecommendAdapter marketActionAdapter) {
        if (position >= 0 && position < arrayList.size()) {
            HomeRecommendEntity supplyDemandEntity = arrayList.get(position);
            List<HomeRecommendEntity.ThumbsUpUsers> zanlist = GsonUtils.getMutileList(supplyDemandEntity.getThumbsUpUsers(),
                    HomeRecommendEntity.ThumbsUpUsers.class);
            HomeRecommendEntity.ThumbsUpUsers zanBean = new HomeRecommendEntity.ThumbsUpUsers();
            zanBean.setThumbUpUserId(UserInfoUtil.getUserId());
            // The nickname, not the user name, goes into the ThumbUpUserName field.
            zanBean.setThumbUpUserName(UserInfoUtil.getNickName());
            if (XXListUtil.isEmpty(zanlist)) {
                zanlist = new ArrayList<>();
                zanlist.add(zanBean);
                // Both branches serialise the whole list back into the entity's thumbs-up string,
                // which is what unzan2 later parses.
                supplyDemandEntity.setThumbsUpUsers(GsonUtils.toJson(zanlist));
            } else {
                zanlist.add(zanBean);
                supplyDemandEntity.setThumbsUpUsers(GsonUtils.toJson(zanlist));
            }
            // Only this row is redrawn.
            marketActionAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Text longer than 25 characters is cut to 21 characters plus "...", 24 in all. Exactly 25 is
     * kept as it is. Null content throws.
     */
    private static String getShareContent(String postContent) {
        if (postContent.length() > 25) {
            return postContent.substring(0, 21) + "...";
        }
        return postContent;
    }

    /**
     * Applies the same cut as getShareContent to entity.getContent(). A null content throws.
     */
    private static String getShareContent2(HomeRecommendEntity entity) {
        String postContent = entity.getContent();
        if (postContent.length() > 25) {
            return postContent.substring(0, 21) + "...";
        }
        return postContent;
    }

    /**
     * A null, empty or unknown post type falls back to "广告". Example: type "2" with content "abc"
     * gives "[求购]-abc".
     */
    private static String getShareTitle(SupplyDemandEntity originData) {
        String postType = "广告";
        if (StringUtil.isNotNull(originData.getPost_type())) {
            String type = originData.getPost_type();
            switch (type) {
                case "1":
                    postType = "供应";
                    break;
                case "2":
                    postType = "求购";
                    break;
                case "7":
                    postType = "租赁";
                    break;
                case "8":
                    postType = "加工";
                    break;
                case "9":
                    postType = "物流";
                    break;
            }
        }
        // The full post content goes into the title here. shareToWX then cuts the whole title to
        // at most 29 characters.
        return "[" + postType + "]-" + originData.getPost_content();
    }

    /**
     * BUY makes a "demand" link; every other type, null included, makes a "supply" link.
     */
    private static String getShareUrl(SupplyDemandType type, SupplyDemandEntity originData) {
        String url;
        if (type == SupplyDemandType.BUY) {
            // The link comes from setting.share, given a path word and the post id. A null post id
            // is passed on as it is.
            url = MyApp.getInstance().setting.share("demand",
                    originData.getPost_id());
        } else {
            url = MyApp.getInstance().setting.share("supply",
                    originData.getPost_id());
        }
        new StringBuilder().append("url===").append(url);
        return url;
    }

    /**
     * Makes the same BUY-or-other choice as getShareUrl, but keys the link by the recommend
     * entity's getOriginalId(), turned into a string with String.valueOf.
     */
    private static String getShareUrl2(SupplyDemandType type, HomeRecommendEntity entity) {
        String url;
        if (type == SupplyDemandType.BUY) {
            url = MyApp.getInstance().setting.share("demand",
                    String.valueOf(entity.getOriginalId()));
        } else {
            url = MyApp.getInstance().setting.share("supply",
                    String.valueOf(entity.getOriginalId()));
        }
        new StringBuilder().append("url===").append(url);
        return url;
    }

    //供需单位广告  点击广告时 跳转页面
    public static void handleAdIntent(Activity context, DemandAdEntity entity) {
        String stoneId = entity.getStone_id();
        String productId = entity.getProduct_id();
        String caseId = entity.getCase_id();
        String companyId = entity.getCompany_id();
        // The targets are tried in a fixed order: product, then case, then stone, with the company
        // page as the fallback. So an ad that carries several ids always opens its product page.
        if (!XXStringUtil.isEmpty(productId)) {
            IntentUtil.toProductDetailActivity(context, productId);
        } else if (!XXStringUtil.isEmpty(caseId)) {
            IntentUtil.toCaseDetailActivity(context, caseId);
        } else if (!XXStringUtil.isEmpty(stoneId)) {
            IntentUtil.toStoneDetailActivity(true, context, stoneId, null);
        } else {
            // companyId and the company name are passed on without a check, so an ad with no ids
            // at all still opens the company page.
            IntentUtil.toCompanyDetailActivity(context, entity.getCompany_name(), companyId);
        }
    }

    //根据跳转类型跳转
    public static void handleIntent(Activity context, SupplyDemandEntity.PostRelatesBean entity) {
        String type = entity.getType();
        String id = entity.getId();
        String eventurl = entity.getEvent_detail_url();
        // type must be non-null, because a switch on a null String throws NullPointerException.
        // Any type other than PRODUCT, CASE or EVENT does nothing.
        switch (type) {
            case "PRODUCT":
                IntentUtil.toProductDetailActivity(context, id);
                break;
            case "CASE":
                IntentUtil.toCaseDetailActivity(context, id);
                break;
            case "EVENT": {
                // For EVENT without a detail URL, the event page opens by id. Otherwise the URL
                // opens in a page titled 活动详情, and the extra argument "2" is passed only for URLs
                // that contain the one fixed address below.
                if (XXStringUtil.isEmpty(eventurl)) {
                    IntentUtil.toActivityDetailActivity(context, id);
                } else if (eventurl.contains("https://www.shop.example/api/duibanotify.php")) {
                    IntentUtil.toOpenActivity(context, "活动详情", "2", eventurl);

                } else {
                    IntentUtil.toOpenActivity(context, "活动详情", null, eventurl);
                }
                break;
            }
        }
    }

    /**
     * When ad is non-null it replaces the cached adData; an empty ad list empties the cache. Ads
     * are only inserted when ad is non-empty and there is at least one row besides the banner. The
     * condition amounts to: more than one row when there is a banner, at least one row when there
     * is not.
     */
    public static void insertAdToAdapterDataForCommon(ArrayList<SupplyDemandEntity> data
            , ArrayList<DemandAdEntity> adData, ArrayList<DemandAdEntity> ad, MarketActionAdapter adapter) {

        // This is read before adData is touched; it depends only on data.
        boolean hasHeadBanner = isFirstItemBannerForCommon(data);
        if (ad != null) {
            adData.clear();
            adData.addAll(ad);
        }
        //首次加载没有条目或只有banner不插入广告
        if (data.size() != 0 && (hasHeadBanner && data.size() > 1 || !hasHeadBanner && data.size() > 0)) {
            if (XXListUtil.isNotEmpty(ad)) {
                // isFirstItemBannerForCommon is called again rather than reusing hasHeadBanner.
                // data has not changed in between, so the value is the same.
                insertDataWithAd(isFirstItemBannerForCommon(data), data, adData);
                // Every position from 0 to the new size is reported as changed. Example: 20 rows
                // without a banner and two ads become 22 rows, with ads at 8 and 17, and all 22
                // are reported.
                adapter.notifyItemRangeChanged(0, data.size());
            }
        }
    }


    /**
     * Puts the banner at index 0. An existing type-1 row is replaced with notifyItemChanged;
     * otherwise a new row is inserted with notifyItemInserted, so the positions below stay in step
     * with the adapter. Nothing happens for an empty bannerList. adapter may be null; recyclerView
     * may not.
     */
    public static void insertCommonBannerData(ArrayList<SupplyDemandEntity> data,
                                              List<SupplyDemandBannerAdEntity> bannerList, RecyclerView.Adapter adapter,
                                              XXPullUpLoadMoreRecyclerView recyclerView) {
        if (XXListUtil.isNotEmpty(bannerList)) {
            SupplyDemandEntity bannerEntity = SupplyDemandEntity.createHeadBannerEntity(bannerList);
            if (data.size() > 0 && data.get(0).getAdapterType() == 1) {
                data.set(0, bannerEntity);
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            } else {
                data.add(0, bannerEntity);
                if (adapter != null) {
                    adapter.notifyItemInserted(0);
                }
            }
            // Scrolls to the top in both branches, so the new or replaced banner comes into view.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Appends one page, and the order of steps matters. The old trailing loading row is removed
     * before the new rows go in, so only one loading row stays at the end. Ads are inserted before
     * the loading row is added back, so it never fills an interval slot.
     */
    public static void insertCommonData(ArrayList<SupplyDemandEntity> data,
                                        ArrayList<SupplyDemandEntity> newItems, ArrayList<DemandAdEntity> adData,
                                        int limit, MarketActionAdapter adapter,
                                        XXPullUpLoadMoreRecyclerView recyclerView) {
        // Ends the pull-up load before the list is changed.
        recyclerView.loadFinished();
        // The new rows become type 2 before getCommonNormalDataSize counts them below.
        transferToAdapterData(newItems);
        if (removeLastLoadCommonEntity(data)) {
            //删除loading item
            adapter.notifyItemRemoved(data.size());
        }
        // Taken after the old loading row is gone, so this is the index where the first new row
        // lands.
        int startIndex = data.size();
        data.addAll(newItems);
        if (XXListUtil.isNotEmpty(adData)) {
            // The whole list is passed, so ad slots are worked out from the top each time rather
            // than from startIndex. Rows that already hold an ad keep it, and the next unused ad
            // goes into the next slot.
            insertDataWithAd(isFirstItemBannerForCommon(data), data, adData);
        }
        // limit is compared with the count of type-2 rows, ads included. Reaching it ends paging.
        // A loading row is appended in both branches; only its state and the load-more flag
        // differ.
        if (getCommonNormalDataSize(data) >= limit) {
            data.add(SupplyDemandEntity.createLoadingEntity());
            adapter.setLoadState(LoadState.NO_MORE_DATA);
            recyclerView.setCanLoadMore(false);
        } else {
            data.add(SupplyDemandEntity.createLoadingEntity());
            adapter.setLoadState(LoadState.LOADING);
            recyclerView.setCanLoadMore(true);
        }
        // Example without ads: 10 rows plus a loading row, then a page of 10. The loading row is
        // removed at 10, startIndex is 10, the list grows to 21, and rows 10 to 20 are reported as
        // inserted.
        adapter.notifyItemRangeInserted(startIndex, data.size() - startIndex);
    }

    /**
     * Refresh: drops every row except a head banner. hasHeadBanner is read before clearing, so the
     * same value tells insertDataWithAd to skip index 0.
     */
    public static void clearAndInsertCommonData(ArrayList<SupplyDemandEntity> data,
                                                ArrayList<SupplyDemandEntity> newItems, ArrayList<DemandAdEntity> adData,
                                                int limit, MarketActionAdapter adapter,
                                                XXPullUpLoadMoreRecyclerView recyclerView) {
        recyclerView.loadFinished();
        boolean hasHeadBanner = isFirstItemBannerForCommon(data);
        if (hasHeadBanner) {
            XXListUtil.clearAll(data, 1, data.size());
        } else {
            data.clear();
        }
        // The new rows become type 2 before they are counted against limit.
        transferToAdapterData(newItems);
        data.addAll(newItems);
        if (XXListUtil.isNotEmpty(adData)) {
            // Ads are placed from scratch over the new rows, since every old ad row was cleared
            // together with the rest.
            insertDataWithAd(hasHeadBanner, data, adData);
        }
        // Same limit rule as insertCommonData: type-2 rows, ads included, are compared with limit,
        // and a loading row is appended in both branches.
        if (getCommonNormalDataSize(data) >= limit) {
            data.add(SupplyDemandEntity.createLoadingEntity());
            adapter.setLoadState(LoadState.NO_MORE_DATA);
            recyclerView.setCanLoadMore(false);
        } else {
            data.add(SupplyDemandEntity.createLoadingEntity());
            adapter.setLoadState(LoadState.LOADING);
            recyclerView.setCanLoadMore(true);
        }
        // Every row is rebound, since rows were both removed and added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Refresh for the recruit list: clears everything, including any old banner, and rebuilds it
     * from bannerList. A banner row is added only for a non-empty bannerList, because
     * transferBannerListToStringList returns null otherwise. dataSize leaves the banner out when
     * compared with limit.
     */
    public static void clearAndInsertRecruitData(ArrayList<RecruitEntity> data,
                                                 List<SupplyDemandBannerAdEntity> bannerList, List<RecruitEntity> newItems,
                                                 SupplyDemandRecruitAdapter adapter, int limit,
                                                 XXPullUpLoadMoreRecyclerView recyclerView) {
        recyclerView.loadFinished();
        boolean shouldAddBanner = false;
        data.clear();
        // The incoming rows become type 2 before they are added.
        SupplyDemandHandler.transferAAA(newItems);
        List<String> bannerContent = transferBannerListToStringList(bannerList);
        if (bannerContent != null) {
            data.add(RecruitEntity.createBannerEntity(bannerContent));
            shouldAddBanner = true;
        }
        if (XXListUtil.isNotEmpty(newItems)) {
            data.addAll(newItems);
        }
        // Example: a banner plus 20 rows with limit 20 gives a dataSize of 20, which ends paging.
        // Without the banner row, 19 rows would keep loading on.
        int dataSize = shouldAddBanner ? data.size() - 1 : data.size();
        if (dataSize >= limit) {
            data.add(RecruitEntity.createLoadEntity());
            adapter.setLoadState(LoadState.NO_MORE_DATA);
            recyclerView.setCanLoadMore(false);
        } else {
            data.add(RecruitEntity.createLoadEntity());
            adapter.setLoadState(LoadState.LOADING);
            recyclerView.setCanLoadMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    //清除除第一条以外的所有数据
    private static void clearWithoutFirstItem(List<?> list) {
        if (XXListUtil.isNotEmpty(list) && list.size() != 0) {
            // Removal goes through the iterator, the way to delete while iterating without a
            // ConcurrentModificationException. The first element is kept, so a one-element list is
            // left unchanged.
            Iterator<?> iterator = list.iterator();
            boolean isFirst = true;
            while (iterator.hasNext()) {
                iterator.next();
                if (!isFirst) {
                    iterator.remove();
                }
                isFirst = false;
            }
        }
    }

    /**
     * @param data          数据集合
     * @param bannerList    banner 集合
     * @param adapter       适配器
     * @param recyclerView  列表
     */
    public static void insertRecruitBannerData(ArrayList<RecruitEntity> data,
                                               List<SupplyDemandBannerAdEntity> bannerList, SupplyDemandRecruitAdapter adapter,
                                               XXPullUpLoadMoreRecyclerView recyclerView) {
        if (XXListUtil.isNotEmpty(bannerList)) {
            // bannerList is non-empty here, so transferBannerListToStringList returns a list,
            // never null.
            RecruitEntity bannerEntity = RecruitEntity.createBannerEntity(transferBannerListToStringList(bannerList));
            // A type-1 row at index 0 is an existing banner and is replaced in place. Otherwise
            // the banner is inserted on top, so the rows below move down by one.
            if (data.size() > 0 && data.get(0).getAdapterType() == 1) {
                data.set(0, bannerEntity);
                adapter.notifyItemChanged(0);
            } else {
                data.add(0, bannerEntity);
                adapter.notifyItemInserted(0);
            }
            // Scrolls to the top in both branches, so the banner comes into view.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Appends a recruit page. The trailing type-3 load row is dropped first and one load row is
     * added back at the end in both branches. A head banner is left out of the count compared with
     * limit.
     */
    public static void insertRecruitData(ArrayList<RecruitEntity> data,
                                         List<RecruitEntity> newItems, SupplyDemandRecruitAdapter adapter,
                                         int limit, XXPullUpLoadMoreRecyclerView recyclerView) {
        recyclerView.loadFinished();
        transferAAA(newItems);
        // Unlike insertCommonData, this removal gets no notify of its own. The
        // notifyDataSetChanged at the end covers it.
        removeLastLoadRecruitEntity(data);
        data.addAll(newItems);
        boolean hasHeadBanner = isFirstItemBannerForRecruit(data);
        // Example: a banner plus 15 rows with limit 20 gives a dataSize of 15, so loading goes on
        // and the load row is set to LOADING.
        int dataSize = hasHeadBanner ? data.size() - 1 : data.size();
        if (dataSize >= limit) {
            data.add(RecruitEntity.createLoadEntity());
            adapter.setLoadState(LoadState.NO_MORE_DATA);
            recyclerView.setCanLoadMore(false);
        } else {
            data.add(RecruitEntity.createLoadEntity());
            adapter.setLoadState(LoadState.LOADING);
            recyclerView.setCanLoadMore(true);
        }
        // Every row is rebound rather than just the appended range.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same flow as share, for a recommend entity.
     */
    public static void share2(final Activity activity, final WXShareUtils.OnLoadListener listener, final SupplyDemandType type,
                              final HomeRecommendEntity entity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                //隐藏短信
                SupplyDemandHandler.shareToWX(activity, type, entity, oks);
                KLog.e("www", "SupplyDemandHandler, share, activity=" + String.valueOf(activity));
                // Checked only after shareToWX has filled oks, so the thumbnail download still
                // runs for a null activity. The share is then neither given a callback nor shown.
                if (activity == null) {
                    return;
                }
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        if (entity != null) {
                            if ("ShortMessage".equals(platform.getName())) {
                                // ShortMessage gets the content through
                                // ShareUtils.getMessageContent, while QQ gets the full content.
                                // Both texts end with the getShareUrl2 link.
                                paramsToShare.setText("[好物]向你推荐：" + ShareUtils.getMessageContent(entity.getContent()) +
                                        "，链接为：" + getShareUrl2(type, entity));
                            } else if ("QQ".equals(platform.getName())) {
                                paramsToShare.setText("[好物]向你推荐：" + entity.getContent() + "，链接为：" + getShareUrl2(type, entity));
                            }
                            // platform.share runs for every chosen platform. Only the two names
                            // above have their text replaced; the others keep the text shareToWX
                            // set.
                            platform.share(paramsToShare);
                        } else {
                            StringUtil.showToast("分享失败，请重试");
                        }
                    }
                });
                // The callback is set before show, so every outcome recycles the thumbnail.
                SupplyDemandHandler.callBack(oks);
                // The share is shown with MobSDK's context rather than with activity.
                oks.show(MobSDK.getContext());
            }
        }).start();

    }

    /**
     * Builds a web-page share for a recommend entity through WXShareUtils. The link comes from
     * getShareUrl2, the description from getShareContent2 and the thumbnail from the first
     * comma-separated image, and an ext JSON carries tag 3 and the original id under company_id.
     * The title uses type's toString(), not zhValue(). Any exception is printed and the share is
     * not started.
     */
    private static void shareToWX2(final WXShareUtils.ToWhere toWhere, final WXShareUtils.OnLoadListener listener, final Activity activity, final SupplyDemandType type, HomeRecommendEntity mData, Platform.ShareParams shareParams) {
        try {
            String title = "[" + type + "]-" + mData.getContent();
            String content = getShareContent2(mData);
            JSONObject ext = new JSONObject();
            String url = getShareUrl2(type, mData);
            ext.put("tag", 3);
            ext.put("company_id", String.valueOf(mData.getOriginalId()));
            new WXShareUtils(activity)
                    .listener(listener)
                    .shareType(WXShareUtils.ShareType.WebPage)
                    .toWhere(toWhere)
                    .setShareParam(shareParams)
                    .shareBean(
                            new WxShareWebPageBean()
                                    .setUrl(url)
                                    .setExt(ext.toString())
                                    .setTitle(title)
                                    .setDescription(content)
                                    .setThumbUrl(Setting.getRealUrl(mData.getImages().split(",")[0] + ""))//图标
                    )
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread because shareToWX downloads the thumbnail with a blocking network read,
     * and Android refuses network I/O on the main thread. The customize callback rewrites the text
     * only for ShortMessage and QQ; other platforms keep the text set in shareToWX. A null entity
     * shows a failure toast instead of sharing.
     */
    public static void share(final Activity activity, final WXShareUtils.OnLoadListener listener, final SupplyDemandType type,
                             final SupplyDemandEntity entity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                //隐藏短信
                SupplyDemandHandler.shareToWX(activity, type, entity, oks);
                KLog.e("www", "SupplyDemandHandler, share, activity=" + String.valueOf(activity));
                if (activity == null) {
                    return;
                }
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        if (entity != null) {
                            if ("ShortMessage".equals(platform.getName())) {
                                // Same split as in share2: ShortMessage gets its content through
                                // ShareUtils.getMessageContent, QQ gets the full post content, and
                                // both end with the getShareUrl link.
                                paramsToShare.setText("[好物]向你推荐：" + ShareUtils.getMessageContent(entity.getPost_content()) +
                                        "，链接为：" + getShareUrl(type, entity));
                            } else if ("QQ".equals(platform.getName())) {
                                paramsToShare.setText("[好物]向你推荐：" + entity.getPost_content() + "，链接为：" + getShareUrl(type, entity));
                            }
                            // Every platform shares the params. Platforms other than the two above
                            // keep the text from shareToWX.
                            platform.share(paramsToShare);
                        } else {
                            StringUtil.showToast("分享失败，请重试");
                        }
                    }
                });
                // The callback is set before show, so the thumbnail is recycled whether the share
                // completes, is cancelled or fails.
                SupplyDemandHandler.callBack(oks);
                oks.show(MobSDK.getContext());
            }
        }).start();

    }


    /**
     * Fills the share from the entity by exact class match; a subclass or any other type leaves
     * title, URL and text empty. The image is the first comma-separated entry of getImages(), or
     * post_images index 0; with an empty post_images the share goes out without an image.
     */
    private static void shareToWX(Activity activity, SupplyDemandType type, Object obj,
                                  OnekeyShare oks) {
        String titleStr = "";
        String contentStr = "";
        String urlStr = "";
        // ShortMessage is hidden from the share panel for every entity type.
        oks.addHiddenPlatform(ShortMessage.NAME);//隐藏短信分享
        String imageUrlStr = "";
        if (obj != null && obj.getClass() == HomeRecommendEntity.class) {  //推荐
            HomeRecommendEntity model = (HomeRecommendEntity) obj;
            // Recommend titles use type.zhValue() with the raw content, and the 30-character cut
            // below still applies to them.
            titleStr = "[" + type.zhValue() + "]-" + model.getContent();
            urlStr = getShareUrl2(type, model);
            contentStr = getShareContent(model.getContent());
            // getImages() must be non-null. Only the first comma-separated entry is used, passed
            // through Setting.getRealUrl.
            imageUrlStr = Setting.getRealUrl(model.getImages().split(",")[0] + "");
        } else if (obj != null && obj.getClass() == SupplyDemandEntity.class) {
            SupplyDemandEntity model = (SupplyDemandEntity) obj;
            titleStr = getShareTitle(model);
            urlStr = getShareUrl(type, model);
            contentStr = getShareContent(model.getPost_content());
            // With no post images, imageUrlStr stays as it was, so new URL below throws and the
            // share goes out without an image.
            if (XXListUtil.isNotEmpty(model.getPost_images())) {
                imageUrlStr = Setting.getRealUrl(model.getPost_images().get(0) + "");
            }
        }
        // Title, URLs and text are set before the image download. An IOException, including a
        // malformed URL, therefore still leaves them on oks, only without an image.
        try {
            // A title over 30 characters becomes 26 characters plus "...", 29 in all.
            titleStr = titleStr.length() > 30 ? titleStr.substring(0, 26) + "..." : titleStr;
            oks.setTitle(titleStr);
            oks.setTitleUrl(urlStr);
            oks.setUrl(urlStr);
            oks.setText(contentStr);
            // A string without a protocol makes new URL throw MalformedURLException, a subclass of
            // IOException, which is caught below after the text fields are already set.
            URL imageUrl = new URL(imageUrlStr);
            // decodeStream returns null for data it cannot decode. That leads to the setImageUrl
            // branch below, so the share still carries the image address.
            Bitmap bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
            // Scaled to a 50x50 thumbnail kept in thumbBmp so callBack can recycle it when the
            // share ends. The full-size download is recycled at once.
            thumbBmp = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 50, 50, true) : null;
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (thumbBmp != null) {
                oks.setImageData(thumbBmp);
            } else {
                oks.setImageUrl(imageUrlStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置分享回调
     */
    public static void callBack(OnekeyShare oks) {
        // Every outcome (complete, cancel or error) shows a toast and recycles thumbBmp, so the
        // thumbnail must not be read after the share ends.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int arg1, HashMap<String, Object> arg2) {

                StringUtil.showToast("分享成功");
                SupplyDemandHandler.recycle();
            }

            @Override
            public void onCancel(Platform p, int arg1) {
                StringUtil.showToast("分享取消");
                SupplyDemandHandler.recycle();
            }

            @Override
            public void onError(Platform p, int arg1, Throwable thr) {
                // thr.getMessage() may be null, which string concatenation prints as "null".
                StringUtil.showToast("分享失败:" + thr.getMessage());
                SupplyDemandHandler.recycle();
            }
        });
    }


    /**
     * Fills oks from a recommend entity without downloading anything. The title is built from
     * type's toString() and the content, the getShareUrl2 link is used as both the title URL and
     * the URL, and the first comma-separated image is used as an image URL. Only JSONException is
     * caught.
     */
    private static void shareToWXNew(SupplyDemandType type, HomeRecommendEntity mData, OnekeyShare oks) {
        try {
            String title = "[" + type + "]-" + mData.getContent();
            String content = getShareContent(mData.getContent());
            JSONObject ext = new JSONObject();
            String url = getShareUrl2(type, mData);
            ext.put("tag", 3);
            ext.put("company_id", String.valueOf(mData.getOriginalId()));
            oks.setTitle(title);
            oks.setTitleUrl(url);
            oks.setUrl(url);
            oks.setImageUrl(Setting.getRealUrl(mData.getImages().split(",")[0] + ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks every incoming recruit row as type 2, the type counted against limit, while the banner
     * is type 1 and the load row type 3.
     */
    private static void transferAAA(List<RecruitEntity> list) {
        if (XXListUtil.isNotEmpty(list)) {
            for (RecruitEntity entity : list) {
                entity.setAdapterType(2);
            }
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input, and callers test for null. Each
     * entry is Config.sp.getZhiShiUrl() followed by the thumb image path.
     */
    private static List<String> transferBannerListToStringList(List<SupplyDemandBannerAdEntity> bannerList) {
        if (XXListUtil.isEmpty(bannerList)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (SupplyDemandBannerAdEntity entity : bannerList) {
            // Plain concatenation: no separator is added between the base URL and the thumb image
            // path.
            result.add(Config.sp.getZhiShiUrl() + entity.getThumb_image());
        }
        return result;
    }

    /**
     * Builds an ad row with adapter type 2, the same type as normal rows, so
     * getCommonNormalDataSize counts it. Company name, phone, description and images come from the
     * ad. A non-blank ad_image goes first, then the multi images. The ad entity is kept on the
     * row, and getAdEntity() != null is what marks a row as an ad.
     */
    private static SupplyDemandEntity transferCommonEntityToAd(SupplyDemandEntity oldEntity,
                                                               DemandAdEntity adEntity) {
        SupplyDemandEntity entity = new SupplyDemandEntity();
        entity.setAdapterType(2);
        // Post id, location and English content come from oldEntity, the first normal row of the
        // list, not from the ad itself.
        entity.setPost_content_en(oldEntity.getPost_content_en());
        entity.setPost_id(oldEntity.getPost_id());
        entity.setPost_location(oldEntity.getPost_location());
        entity.setUser_name(adEntity.getCompany_name());
        entity.setUser_phone(adEntity.getCompany_phone());
        entity.setPost_content(adEntity.getDescription());
        ArrayList<String> images = new ArrayList<>();
        String img = adEntity.getAd_image();
        if (StringUtil.isNotNull(img)) {
            images.add(img);
        }
        List<String> multiImages = adEntity.getAdMutiImage();
        if (XXListUtil.isNotEmpty(multiImages)) {
            images.addAll(multiImages);
        }
        // Example: ad_image "a" with multi images ["b", "c"] gives ["a", "b", "c"]; a blank
        // ad_image gives ["b", "c"].
        entity.setPost_images(images);
        entity.setUser_image(adEntity.getCompany_image());
        entity.setAdEntity(adEntity);
        return entity;
    }


    /**
     * Last share thumbnail. It is static and shared, so a share started before the previous one
     * ends replaces it.
     */
    private static Bitmap thumbBmp = null;

    /**
     * Marks every incoming row as a normal row (type 2), the type counted against limit. A null or
     * empty list is left alone.
     */
    private static void transferToAdapterData(ArrayList<SupplyDemandEntity> newItems) {
        if (XXListUtil.isNotEmpty(newItems)) {
            for (SupplyDemandEntity entity : newItems) {
                entity.setAdapterType(2);
            }
        }
    }

    /**
     * Only the last row is checked, and it is removed only when it is a type-3 loading row. The
     * result tells the caller whether to notify a removal.
     */
    private static boolean removeLastLoadCommonEntity(ArrayList<SupplyDemandEntity> data) {
        boolean result = false;
        if (XXListUtil.isNotEmpty(data)) {
            // Only the tail is looked at, since the insert methods always append the loading row
            // last.
            SupplyDemandEntity entity = data.get(data.size() - 1);
            if (entity.getAdapterType() == 3) {
                data.remove(entity);
                result = true;
            }
        }
        return result;
    }

    /**
     * Recruit version of removeLastLoadCommonEntity: it drops the last row only when that row is a
     * type-3 load row. It reports nothing, because insertRecruitData rebinds the whole list
     * afterwards.
     */
    private static void removeLastLoadRecruitEntity(ArrayList<RecruitEntity> data) {
        if (XXListUtil.isNotEmpty(data)) {
            RecruitEntity entity = data.get(data.size() - 1);
            if (entity.getAdapterType() == 3) {
                data.remove(entity);
            }
        }
    }

    /**
     * Inserts one ad row after every AD_INSERT_INTERVAL normal rows, taking ads from adList in
     * order and never counting a leading banner. Example without a banner and 20 rows: ads land at
     * index 8 and 17, so each follows 8 rows. With a banner the first ad lands at index 9. The
     * loop only runs over the size seen at the start, so no ad is added after the last block: 8 or
     * 16 rows alone get no trailing ad.
     */
    private static void insertDataWithAd(boolean hasHeadBanner, ArrayList<SupplyDemandEntity> data, ArrayList<DemandAdEntity> adList) {
        try {
            // count is fixed before the loop, so rows inserted during the loop are not visited
            // again.
            int count = data.size();
            // 是否已经过第一条普通数据
            boolean start = false;
            int length = 0;
            int adIndex = 0;
            for (int i = 0; i < count; i++) {
                // start stays false until the first counted row, which keeps an ad out of the top
                // slot. length being 0 means a full block of eight has just been counted. Once
                // adList runs out, no more ads are placed.
                if (start && length == 0 && adIndex < adList.size()) {
                    // i counts positions as they were before this call. Each earlier insertion
                    // pushed later rows down by one, so adIndex is added to reach the current
                    // position.
                    int innerIndex = i + adIndex;
                    // A row that already holds an ad is left as it is but still uses up its
                    // adIndex. So a second pass after a page is appended leaves the earlier ads in
                    // their slots and goes on with the next ad instead of doubling them.
                    if (innerIndex < data.size() && data.get(innerIndex).getAdEntity() == null) {
                        // The ad row copies post id, location and English content from the first
                        // normal row: index 1 when index 0 is the banner, otherwise index 0.
                        SupplyDemandEntity toData = hasHeadBanner ? data.get(1) : data.get(0);
                        data.add(innerIndex, transferCommonEntityToAd(toData, adList.get(adIndex)));
                    }
                    adIndex++;
                }
                // banner 不计入间隔
                if (!hasHeadBanner || i != 0) {
                    // With a banner, i == 0 is skipped, so the banner neither starts the count nor
                    // adds to it.
                    length++;
                    start = true;
                }
                if (length == AD_INSERT_INTERVAL) {
                    // length runs from 1 to 8 and wraps to 0, which arms an insert on the next i.
                    length = 0;
                }
            }
        } catch (Exception e2) {
            // Any exception stops insertion part way through, and the ads inserted so far stay in
            // the list.
            e2.printStackTrace();
        }
    }

    /**
     * Same test as isFirstItemBannerForCommon, for recruit rows: the list is non-empty and the row
     * at index 0 has adapter type 1.
     */
    private static boolean isFirstItemBannerForRecruit(ArrayList<RecruitEntity> data) {
        return XXListUtil.isNotEmpty(data) && data.get(0).getAdapterType() == 1;
    }

    /**
     * A banner is recognised only at index 0 with adapter type 1. An empty or null list gives
     * false.
     */
    private static boolean isFirstItemBannerForCommon(ArrayList<SupplyDemandEntity> data) {
        return XXListUtil.isNotEmpty(data) && data.get(0).getAdapterType() == 1;
    }

    /**
     * Counts rows with adapter type 2. Ad rows built by transferCommonEntityToAd also have type 2,
     * so they are in the result. Banner rows (1) and loading rows (3) are not.
     */
    private static int getCommonNormalDataSize(ArrayList<SupplyDemandEntity> data) {
        // Example: a banner, 16 rows, 2 ad rows and a loading row count as 18.
        int size = data.size();
        int result = 0;
        for (int i = 0; i < size; i++) {
            if (data.get(i).getAdapterType() == 2) {
                result++;
            }
        }
        return result;
    }

    /**
     * The comparator that commentzan passes to Collections.sort. It forwards to
     * comparePostcommens, so comments with more likes come first and nulls go last.
     */
    private static Comparator<SupplyDemandEntity.PostCommentsBean> postCommendsSort = (SupplyDemandEntity.PostCommentsBean post, SupplyDemandEntity.PostCommentsBean other) -> SupplyDemandHandler.comparePostcommens(post, other);

    /**
     * Web-page share through WXShareUtils for a supply/demand entity. The title comes from
     * getShareTitle, the description from getShareContent, the link from getShareUrl and the
     * thumbnail from post_images index 0, and an ext JSON carries tag 3 and the post id under
     * company_id. An empty post_images throws inside the try, so the trace is printed and no share
     * starts.
     */
    private static void shareToWX(final WXShareUtils.ToWhere toWhere, final WXShareUtils.OnLoadListener listener, final Activity activity, final SupplyDemandType type, SupplyDemandEntity mData) {
        try {
            String title = getShareTitle(mData);
            String content = getShareContent(mData.getPost_content());
            JSONObject ext = new JSONObject();
            String url = getShareUrl(type, mData);
            ext.put("tag", 3);
            ext.put("company_id", mData.getPost_id());
            new WXShareUtils(activity)
                    .listener(listener)
                    .shareType(WXShareUtils.ShareType.WebPage)
                    .toWhere(toWhere)
                    .shareBean(
                            new WxShareWebPageBean()
                                    .setUrl(url)
                                    .setExt(ext.toString())
                                    .setTitle(title)
                                    .setDescription(content)
                                    .setThumbUrl(Setting.getRealUrl(mData.getPost_images().get(0) + ""))//图标
                    )
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static Bitmap returnBitMap(final String url) {
        // The one-element array lets the anonymous Runnable write a result, since locals captured
        // by an inner class must be effectively final.
        final Bitmap[] bitmap = {null};
        new Thread(new Runnable() {
            @Override
            public void run() {
               URL imageUrl= null;
                try {
                    imageUrl = new URL(url);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap[0] = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return bitmap[0];
    }

    private static Bitmap getBitmap(Activity activity, String url) {
        // The same array is used for the Glide callback, which stores the result of
        // BitmapsUtil.compressImage30 in its single slot.
        final Bitmap[] pic = new Bitmap[1];

        GlideUtil.showImgAsBitmap(activity, url, new BitmapTarget() {
            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                pic[0] = BitmapsUtil.compressImage30(bitmap);
            }
        });
        return pic[0];
    }
}
