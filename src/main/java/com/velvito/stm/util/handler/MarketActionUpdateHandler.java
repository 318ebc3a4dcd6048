/*
 * Changes a post's comments and likes, and lists of user ids, in place on behalf of the current
 * user, whose name and id are read from UserInfoUtil at each call. Nothing here notifies an
 * adapter, so callers redraw themselves. addCommentForAll is an instance method, while the others
 * are static.
 */
package com.velvito.stm.util.handler;

import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.util.UserInfoUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;

public class MarketActionUpdateHandler {

    /**
     * Appends a comment by the current user to data in place. A null or empty comment list is
     * replaced by a new one-item list.
     */
    public void addCommentForAll(MarketActionEntity data, String commentContent) {
        ArrayList<MarketActionEntity.Comment> list = data.getPost_comments();
        MarketActionEntity.Comment comment = new MarketActionEntity.Comment();
        comment.setUser_name(UserInfoUtil.getUserName());
        comment.setUser_nickname(UserInfoUtil.getNickName());
        // Only user name, nickname and content are set; the reply fields stay unset, unlike
        // comments from updateComment in MarketActionListHandler.
        comment.setPost_content(commentContent);
        if (XXListUtil.isEmpty(list)) {
            ArrayList<MarketActionEntity.Comment> comments = new ArrayList<>();
            comments.add(comment);
            data.setPost_comments(comments);
        } else {
            list.add(comment);
        }
    }

    /**
     * Adds userId unless it is already present. An empty userId never counts as present, so it is
     * appended. The list must not be null.
     */
    public static void addCollection(ArrayList<String> list, String userId) {
        boolean hasCollection = false;
        for (int i = 0, size = list.size(); i < size; i++) {
            if (XXStringUtil.isNotEmpty(userId) && userId.equals(list.get(i))) {
                hasCollection = true;
                break;
            }
        }
        if (!hasCollection) {
            list.add(userId);
        }
    }

    /**
     * Same pattern as comments: the like is added to the existing list, or a new list is set when
     * there is none.
     */
    public static void addZan(MarketActionEntity data) {
        ArrayList<MarketActionEntity.Zan> list = data.getPost_likes();
        // The display name goes into the nickname field next to the user id.
        String userName = UserInfoUtil.getDisplayUserName();
        String userId = UserInfoUtil.getUserId();
        MarketActionEntity.Zan zan = new MarketActionEntity.Zan();
        zan.setUser_id(userId);
        zan.setUser_nickname(userName);
        if (XXListUtil.isEmpty(list)) {
            ArrayList<MarketActionEntity.Zan> zans = new ArrayList<>();
            zans.add(zan);
            data.setPost_likes(zans);
        } else {
            list.add(zan);
        }
    }

    /**
     * Removes the first occurrence of userId; an empty userId removes nothing, and the list must
     * not be null.
     */
    public static void removeCollection(ArrayList<String> list, String userId) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (XXStringUtil.isNotEmpty(userId) && userId.equals(list.get(i))) {
                // Breaking right after the removal is required: size was cached before the loop,
                // so going on would shift indices and could read past the end.
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the current user's like by comparing user ids only, not names.
     */
    public static void removeZan(ArrayList<MarketActionEntity.Zan> list) {
        if (XXListUtil.isNotEmpty(list)) {
            for (int i = 0, size = list.size(); i < size; i++) {
                String userId = list.get(i).getUser_id();
                // equals is called on the current id, so a like whose user id is null just does
                // not match.
                if (UserInfoUtil.getUserId().equals(userId)) {
                    // Only the first like by the current user is removed.
                    list.remove(i);
                    break;
                }
            }
        }
    }
}
