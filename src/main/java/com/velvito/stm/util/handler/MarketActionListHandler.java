/*
 * Drives the market-action feed and its per-post actions. clearAndInsertCommonData and
 * insertCommonData mark fetched posts as type 2 rows, rebuild or extend the caller's shared list,
 * keep one loading footer at its end and set the adapter's load state and pull-up flag from the
 * server total. getBeReplyName and updateComment read and extend a post's comment list in place,
 * and share opens the one-key share panel with a title, link, text and optional thumbnail, then
 * adjusts the text for SMS and QQ. A second shareToWX sends a WeChat web-page share through
 * WXShareUtils.
 */
package com.velvito.stm.util.handler;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stm.adapter.MarketActionAdapter;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.util.UserInfoUtil;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonemall.comp.utils.share_wx.WxShareWebPageBean;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Helpers for the market-action list, which ends with one loading footer, and for commenting on
 * and sharing a post.
 */
public class MarketActionListHandler {

    /**
     * Replaces the list with a first page; unlike insertCommonData it does not call loadFinished,
     * and it redraws everything at once.
     */
    public static void clearAndInsertCommonData(ArrayList<MarketActionEntity> marketActionData,
                                                ArrayList<MarketActionEntity> resultList,
                                                int totalCount,
                                                XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                                                MarketActionAdapter marketActionAdapter) {
        // Rows are marked before they are copied, so the list receives the same entity objects
        // already typed as rows.
        transferToAdapterData(resultList);
        marketActionData.clear();
        marketActionData.addAll(resultList);
        // Compared before the footer is added; the footer is added in both branches.
        if (marketActionData.size() >= totalCount) {
            marketActionData.add(MarketActionEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            marketActionData.add(MarketActionEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        // A full redraw is needed here because old rows were dropped, which one range notify could
        // not describe.
        marketActionAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a later page and reports only a removal and an inserted range, so existing rows are
     * not rebound.
     */
    public static void insertCommonData(ArrayList<MarketActionEntity> marketActionData,
                                        ArrayList<MarketActionEntity> resultList,
                                        int totalCount,
                                        XXPullUpLoadMoreRecyclerView xxPullUpLoadMoreRecyclerView,
                                        MarketActionAdapter marketActionAdapter) {
        // Ends the pull-up loading state first, whatever the page holds.
        xxPullUpLoadMoreRecyclerView.loadFinished();

        transferToAdapterData(resultList);
        // The footer is taken out only when the last item has adapter type 3; otherwise nothing is
        // removed or reported.
        if (removeLastLoadCommonEntity(marketActionData)) {
            // The size after removal is the index the footer had.
            marketActionAdapter.notifyItemRemoved(marketActionData.size());
        }
        // Captured after the footer is removed, so the inserted range covers the new rows plus the
        // new footer.
        int old = marketActionData.size();
        marketActionData.addAll(resultList);
        // Counts only real rows, because the new footer is added after this check.
        if (marketActionData.size() >= totalCount) {
            marketActionData.add(MarketActionEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.NO_MORE_DATA);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(false);
        } else {
            marketActionData.add(MarketActionEntity.createLoadingEntity());
            marketActionAdapter.setLoadState(LoadState.LOADING);
            xxPullUpLoadMoreRecyclerView.setCanLoadMore(true);
        }
        int curSize = marketActionData.size();
        // For example, 10 rows plus a footer and a page of 10: old is 10, the list ends at 21
        // items, and 11 items are reported from index 10.
        marketActionAdapter.notifyItemRangeInserted(old, curSize - old);

    }

    /**
     * Type 2 marks entities as normal post rows; the caller's objects are changed in place.
     */
    private static void transferToAdapterData(ArrayList<MarketActionEntity> resultList) {
        if (XXListUtil.isNotEmpty(resultList)) {
            for (MarketActionEntity entity : resultList) {
                entity.setAdapterType(2);
            }
        }
    }

    /**
     * 获取被评论人的姓名
     */
    public static String getBeReplyName(MarketActionEntity marketActionEntity, int commentPosition) {
        // Returned when no usable name is found, including when the position is out of range.
        String beReplyUserName = "";
        ArrayList<MarketActionEntity.Comment> postComments = marketActionEntity.getPost_comments();

        // A negative or too-large position yields the empty name instead of throwing.
        if (XXListUtil.isNotEmpty(postComments) && commentPosition >= 0 && commentPosition < postComments.size()) {
            MarketActionEntity.Comment postComment = postComments.get(commentPosition);
            String replyUserNickName = postComment.getUser_nickname();
            String replyUserName = postComment.getUser_name();
            // The text "false" counts as no name; the nickname wins, so a comment with both names
            // gives the nickname.
            if (StringUtil.isNotNull(replyUserNickName) && !"false".equals(replyUserNickName)) {
                return replyUserNickName;
            } else if (StringUtil.isNotNull(replyUserName) && !"false".equals(replyUserName)) {
                return replyUserName;
            }
        }
        return beReplyUserName;
    }

    /**
     * 更新评论列表
     */
    public static void updateComment(ArrayList<MarketActionEntity> marketActionData, String postCommentContent, int commentPosition, String replyName, MarketActionAdapter marketActionAdapter) {
        // Here commentPosition indexes the post in marketActionData, not a comment, and the same
        // index is redrawn at the end.
        MarketActionEntity marketActionEntity = marketActionData.get(commentPosition);
        // Despite its name, this is the post's comment list.
        ArrayList<MarketActionEntity.Comment> favours = marketActionEntity.getPost_comments();

        MarketActionEntity.Comment comment = new MarketActionEntity.Comment();
        comment.setPost_content(postCommentContent);
        comment.setUser_name(UserInfoUtil.getUserName());
        comment.setUser_nickname(UserInfoUtil.getNickName());
        // replyName fills both reply fields; with null, both stay unset.
        if (replyName != null) {
            comment.setBe_reply_user_nickname(replyName);
            comment.setBe_reply_user_name(replyName);
        }
        // An empty comment list gets a fresh list holding just the new comment.
        if (XXListUtil.isEmpty(favours)) {
            ArrayList<MarketActionEntity.Comment> newList = new ArrayList<>();
            newList.add(comment);
            marketActionEntity.setPost_comments(newList);
        } else {
            favours.add(comment);
        }
        // Only this post's row is redrawn, since only its comment list changed.
        marketActionAdapter.notifyItemChanged(commentPosition);
    }


    /**
     * Returns whether the footer was removed, so the caller reports a removal only when one
     * happened.
     */
    private static boolean removeLastLoadCommonEntity(ArrayList<MarketActionEntity> marketActionEntities) {
        if (XXListUtil.isNotEmpty(marketActionEntities)) {
            MarketActionEntity lastMarketActionEntity = marketActionEntities.get(marketActionEntities.size() - 1);
            // 3: loading item
            if (lastMarketActionEntity.getAdapterType() == 3) {
                marketActionEntities.remove(lastMarketActionEntity);
                return true;
            }
        }
        return false;
    }


    /**
     * 分享，包含好友微信或朋友圈
     */
    public static void share(final Activity activity,
                             WXShareUtils.OnLoadListener listener,
                             final MarketActionEntity marketActionEntity) {
        // A new panel object per call, so no setting from an earlier share carries over.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 隐藏短信
        oks.addHiddenPlatform(ShortMessage.NAME);
        // Sets the title, link, text and thumbnail every platform gets unless the callback below
        // replaces the text.
        shareToWX(activity, marketActionEntity, oks);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only ShortMessage and QQ get custom text. SMS passes the content through
                // ShareUtils.getMessageContent, while QQ uses it raw. Other platforms keep what
                // shareToWX set.
                if (marketActionEntity != null) {
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + ShareUtils.getMessageContent(marketActionEntity.getPost_content()) + "，链接为：" + MyApp.getInstance().setting.share("supply", marketActionEntity.getPost_id()));
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + marketActionEntity.getPost_content() + "，链接为：" + MyApp.getInstance().setting.share("supply", marketActionEntity.getPost_id()));
                    }
                    // Shares the possibly adjusted parameters directly from inside the callback.
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }

            }
        });
        // The outcome is shown only as a toast; the error toast includes the throwable's message.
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
        // Shown last so the customize callback and the result callback above apply to this panel.
        oks.show(activity);
    }

    /**
     * The same share link, built from "supply" and the post id, serves as both title URL and URL.
     * With an empty post_images the share goes out without image data.
     */
    private static void shareToWX(final Activity activity,
                                  final MarketActionEntity marketActionEntity,
                                  OnekeyShare oks) {
        // A null entity throws here, before any share settings are applied.
        final String title = getShareTitle(marketActionEntity);
        final String content = getShareContent(marketActionEntity);
        final String url = MyApp.getInstance().setting.share("supply", marketActionEntity.getPost_id());
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setText(content);

        Bitmap bitmap = null;
        // Only the first image is decoded, through its URL from Setting.getRealUrl.
        if (marketActionEntity.getPost_images() != null && !marketActionEntity.getPost_images().isEmpty()) {
            bitmap = MyApp.getInstance().getSetting()
                    .fb.decodeBitmap(Setting.getRealUrl(marketActionEntity.getPost_images().get(0)));
        }

        // When decoding gives no bitmap, the share goes out without image data.
        if (bitmap != null) {
            oks.setImageData(BitmapsUtil.compressImage30(bitmap));
        }
    }

    /**
     * Null content does not throw here: string concatenation turns it into the text "null" after
     * the prefix.
     */
    private static String getShareTitle(MarketActionEntity marketActionEntity) {
        // The title is the full content with the prefix and is never shortened.
        return "[动态]-" + marketActionEntity.getPost_content();
    }

    /**
     * Content over 25 characters becomes its first 21 plus "...". For example, a 30-character post
     * gives 24 characters. Content of 25 or fewer is kept whole, and null content throws.
     */
    private static String getShareContent(MarketActionEntity marketActionEntity) {
        String desc = marketActionEntity.getPost_content();
        // The limit is on the length, so exactly 25 characters stay whole and 26 already get cut
        // to 24.
        if (desc.length() > 25) {
            desc = desc.substring(0, 21) + "...";
        }
        return desc;
    }

    /**
     * Shares as a WeChat web page. The ext JSON carries tag 3 and post_id. Any exception, such as
     * an empty image list, is only printed, so no share starts.
     */
    private static void shareToWX(WXShareUtils.ToWhere toWhere,
                                  WXShareUtils.OnLoadListener listener,
                                  final Activity activity,
                                  final MarketActionEntity marketActionEntity) {
        try {
            final String title = getShareTitle(marketActionEntity);
            final String content = getShareContent(marketActionEntity);
            final String url = MyApp.getInstance().setting.share("supply", marketActionEntity.getPost_id());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", 3);
            jsonObject.put("post_id", marketActionEntity.getPost_id());

            new WXShareUtils(activity)
                    .listener(listener)
                    .shareType(WXShareUtils.ShareType.WebPage)
                    .toWhere(toWhere)
                    .shareBean(new WxShareWebPageBean()
                            .setUrl(url)
                            .setExt(jsonObject.toString())
                            .setTitle(title)
                            .setDescription(content)
                            .setThumbUrl(Setting.getRealUrl("" + marketActionEntity.getPost_images().get(0))))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
