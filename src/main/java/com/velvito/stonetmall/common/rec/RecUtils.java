package com.velvito.stonetmall.common.rec;

import android.content.Context;
import android.text.TextUtils;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.umeng.airec.RecAgent;

import java.util.Map;

/**
 * Wraps RecAgent. Every event is dropped until setLoginAndUser has been called with a non-null
 * user id.
 */
public class RecUtils {
    private static boolean isLogin = false;
    public static String traceIdStr = "Selfhold";
    private static String traceInfoDefault = "1";

    /**
     * Resets traceIdStr to its default before RecAgent.init(). Returns false when the SDK is
     * unavailable.
     */
    public static boolean init() {
        boolean isOK;
        // 设置 traceId 值
        traceIdStr = "Selfhold";
        // 关闭 SDK 日志输出
        RecAgent.setDebugMode(false);
        //isOK 为 SDK 是否可用标记，true：可用，false：不可用
        isOK = RecAgent.init();
        return isOK;
    }

    /**
     * 抽象事件上报
     *
     * @param context    android上下文
     * @param algTraceId 算法TraceId, 为空时使用默认值
     * @param itemId     itemid
     * @param itemType   itemtype
     * @param bhvEvtType 事件上报类型 RecAgent.BHV_EVT_TYPE
     * @param eventValue 事件value, stay类型上报填充停留时长, 非stay类型可以传空.
     * @param inPageId   页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecEvent(Context context, String algTraceId,
                                  String itemId, ItemType itemType,
                                  Map<String, String> params,
                                  RecAgent.BHV_EVT_TYPE bhvEvtType, String eventValue,
                                  BizId inPageId, Scenes hitsIdOuter) {
        // Not logged in: the event is discarded here and never reaches the SDK.
        if (!isLogin) {
            return;
        }
        // Only a null algTraceId is replaced by "1"; an empty string is passed through. itemType,
        // inPageId and hitsIdOuter are dereferenced, so each must be non-null.
        RecAgent.onRecEvent(context,
                traceIdStr,
                algTraceId == null ? traceInfoDefault : algTraceId,
                itemId,
                itemType.value(),
                params,
                bhvEvtType,
                eventValue,
                inPageId.getId(),
                hitsIdOuter.getId());
    }

    /**
     * 设置用户登录状态
     */
    public static void setLoginAndUser() {
        // No stored account, or an account whose user id is null, leaves the user logged out.
        UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo != null) {
            setLoginAndUser(userInfo.getUserId());
        } else {
            setLoginAndUser(null);
        }
    }

    /**
     * 通知 AliRec SDK 用户ID
     *
     * @param userId 用户ID
     */
    public static void setUserTag(String userId) {
        // Null or empty ids never reach the SDK, so logging out leaves the previously set SDK user
        // id in place.
        if (TextUtils.isEmpty(userId))
            return;
        RecAgent.setDebugMode(true);
        RecAgent.setUserId(userId);
    }

    /**
     * 通知 AliRec SDK 用户ID
     *
     * @param userId 用户ID
     */
    public static void setLoginAndUser(String userId) {
        // Only null counts as logged out. An empty id still sets isLogin to true, but setUserTag
        // skips it, so events are reported with no user id.
        if (userId != null) {
            setUserTag(userId);
            setUserLogin(true);
            isLogin = true;
        } else {
            setUserTag(null);
            setUserLogin(false);
            isLogin = false;
        }
    }

    /**
     * 点击上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bizId   页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecClickEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bizId, Scenes hitsIdOuter) {
        // Click events always carry "1" as the event value.
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.click, "1", bizId, hitsIdOuter);
    }

    /**
     * 收藏上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecCollectEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        // The BizId argument fills the page business id slot; the collect event carries a null
        // event value.
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.collect, null, bhvEvtType, hitsIdOuter);
    }

    /**
     * 评论上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecCommentEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.comment, null, bhvEvtType, hitsIdOuter);
    }

    /**
     * 曝光上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecExposeEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.expose, null, bhvEvtType, hitsIdOuter);
    }

    /**
     * 点赞上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecLikeEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.like, null, bhvEvtType, hitsIdOuter);
    }

    /**
     * 分享上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecShareEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.share, null, bhvEvtType, hitsIdOuter);
    }

    /**
     * 停留上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param useStaytime 停留时长
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecStayEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, long useStaytime, BizId bhvEvtType, Scenes hitsIdOuter) {
        // The stay time is sent as its decimal string, so 1500 becomes "1500".
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.stay, String.valueOf(useStaytime), bhvEvtType, hitsIdOuter);
    }

    /**
     * UNLIKE上报
     *
     * @param algTraceId  算法TraceId
     * @param itemId  item唯一id
     * @param bhvEvtType    页面业务id
     * @param hitsIdOuter 场景
     */
    public static void onRecUnLikeEvent(String algTraceId, String itemId, ItemType itemType, Map<String, String> params, BizId bhvEvtType, Scenes hitsIdOuter) {
        onRecEvent(MyApp.getInstance(), algTraceId, itemId, itemType, params, RecAgent.BHV_EVT_TYPE.unlike, null, bhvEvtType, hitsIdOuter);
    }


    /**
     * 告知推荐算法当前用户是否登录
     */
    public static void setUserLogin(boolean isLogin) {
        // Only informs the SDK. The local isLogin gate is changed by setLoginAndUser, not here.
        RecAgent.setLogin(isLogin);
    }
}
