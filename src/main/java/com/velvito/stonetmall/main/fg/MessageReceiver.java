/*
 * Handles callbacks from the push SDK's base receiver. When a notification is shown, it stores a
 * record through NotificationService and copies id, url, title and push_type from the
 * notification's custom JSON into static fields of Contents. It then sends a fixed-action
 * broadcast. When a notification is clicked, tpnsProcessNotifyClicked reads custom-content keys
 * through MessageReceiverUtil and picks a MainActivity screen: a non-empty push_type comes first,
 * then a postId other than "0", then the "type" key. The register, unregister and tag callbacks
 * build a status text and pass it to show. The Contents fields and the value field are shared
 * state, so each shown notification overwrites what an earlier one wrote.
 */
package com.velvito.stonetmall.main.fg;

import android.content.Context;
import android.content.Intent;

import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.MainActivity;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收回调
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Each receiver instance creates this once and reuses it for every shown-notification
     * broadcast. It carries no extras, so a listener learns only that a notification was shown,
     * not which one.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
    private String value;

    private void show(Context context, String text) {

    }

    /**
     * 通知展示
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // The record mirrors the shown result's id, title, content and action type, so a stored
        // notification can be listed without the SDK object.
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt
                .getNotificationActionType());

        // Stamps the moment the callback runs, not the moment the notification was sent. The
        // pattern uses a 24-hour clock in the device's default time zone.
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));

        NotificationService service = NotificationService
                .getInstance(context);
        // save is called before the custom content is parsed, so setIds below changes the object
        // only after it has been passed to save.
        service.save(notific);

        // 获取自定义key-value
        String customContent = notifiShowedRlt.getCustomContent();
        // A null or empty custom content skips parsing. The Contents fields then keep whatever an
        // earlier notification put there.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both for a missing key and for a JSON null, and either case
                // leaves the matching field untouched. getString turns numbers into text, so
                // {"id":12} gives "12".
                if (!obj.isNull("id")) {
                    String id = obj.getString("id");
                    notific.setIds(id);
                    Contents.XG_ID = id;
                    new StringBuilder().append("get custom value:").append(id);
                }
                if (!obj.isNull("url")) {
                    String url = obj.getString("url");
                    Contents.XG_URL = url;
                    new StringBuilder().append("get custom value:").append(url);
                }
                if (!obj.isNull("title")) {
                    String title = obj.getString("title");
                    Contents.XG_TITLE = title;
                    new StringBuilder().append("get custom value:").append(title);
                }
                if (!obj.isNull("push_type")) {
                    String push_type = obj.getString("push_type");
                    // push_type is kept both in this receiver's value field and in
                    // Contents.XG_PUSH_TYPE.
                    value = push_type;
                    Contents.XG_PUSH_TYPE = value;
                }

            } catch (JSONException e) {
                // On malformed JSON, fields assigned before the failing key keep their new values,
                // and the broadcast after this block is still sent.
                e.printStackTrace();
            }
        }
        // 在主界面刷新消息通知
        context.sendBroadcast(intent);

        String show = "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString();
        show(context, show);
    }

    /**
     * 通知点击回调, 按 TPNS 方式处理跳转
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // The null checks above are the only guard, because tpnsProcessNotifyClicked calls methods
        // on the result directly.
        tpnsProcessNotifyClicked(context, message);

    }

    /**
     * 反注册
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            // The error code is appended with no separator, so errorCode 5 gives the failure text
            // followed by "5".
            text = "反注册失败" + errorCode;
        }
        show(context, text);

    }

    /**
     * 设置标签回调
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The tag name is wrapped in literal double quotes in both the success and the failure
            // text.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        show(context, text);
    }

    /**
     * 删除标签
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        show(context, text);
    }

    /**
     * 文本消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        new StringBuilder().append("onTextMessage, title= ").append(message.getTitle()).append(", customContent=").append(customContent);
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    // This local shadows the value field, so reading "key" here never changes the
                    // push_type stored by onNotificationShowedResult.
                    String value = obj.getString("key");
                    new StringBuilder().append("get custom value:").append(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        show(context, text);
    }

    /**
     * 注册回调->获取token
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The token is read only on success. On failure, the text embeds the result's toString and
        // the code.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        show(context, text);
    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {
        new StringBuilder().append("onSetAccountResult, i=").append(i).append(",s=").append(s);
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
        new StringBuilder().append("onDeleteAccountResult, i=").append(i).append(",s=").append(s);
    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {
        new StringBuilder().append("onSetAttributeResult, i=").append(i).append(",s=").append(s);
    }

    @Override
    public void onQueryTagsResult(Context context, int i, String s1, String s2) {
    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {
        new StringBuilder().append("onDeleteAttributeResult, i=").append(i).append(",s=").append(s);
    }

    /**
     * 信鸽 - 通知被打开
     */
    private void xgProcessNotifyClicked(Context context, XGPushClickedResult clickedResult) {
        String text = "";
        // Compares against the XGPushClickedResult constants, whereas the TPNS path compares
        // against NotificationAction types. Any other action type leaves text empty.
        if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            text = "通知被打开 :" + clickedResult;
            String tid = MessageReceiverUtil.obtainId(clickedResult);
            String tTitle = MessageReceiverUtil.obtainTitle(clickedResult);
            String tUrl = MessageReceiverUtil.obtainUrl(clickedResult);

            String pushType = MessageReceiverUtil.obtainPushType(clickedResult);
            new StringBuilder().append("xgProcessNotifyClicked, push_type=").append(pushType);
            // Navigation happens only when push_type is non-empty. Here there is no postId or type
            // fallback.
            if (StringUtil.isNotNull(pushType)) {
                MainActivity.getPushActivity(context, pushType, tid, tTitle, tUrl);
            }

        } else if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            text = "通知被清除 :" + clickedResult;
        }
        show(context, text);
    }

    /**
     * 腾讯TPNS - 通知被打开处理
     */
    private void tpnsProcessNotifyClicked(Context context, XGPushClickedResult clickedResult) {
        // Only the clicked and delete action types are handled. Any other type falls through with
        // no effect.
        if (clickedResult.getActionType() == NotificationAction.clicked.getType()) {
            new StringBuilder().append("通知被打开 :").append(clickedResult);
            // Each accessor parses the custom content again and returns "" for a missing key, so
            // none of these locals is null.
            String tpns_tid = MessageReceiverUtil.obtainId(clickedResult);
            String tpns_tTitle = MessageReceiverUtil.obtainTitle(clickedResult);
            String tpns_turl = MessageReceiverUtil.obtainUrl(clickedResult);
            String tpns_pushType = MessageReceiverUtil.obtainPushType(clickedResult);
            new StringBuilder().append("tpnsProcessNotifyClicked, push_type=").append(tpns_pushType);
            String postId = MessageReceiverUtil.obtainPostId(clickedResult);
            String pushType = MessageReceiverUtil.obtainType(clickedResult);
            // Order of choice, with examples: {"push_type":"1"} goes to getPushActivity.
            // {"postId":"15","pushId":"7"} opens supply details with 15 and 7.
            // {"postId":"0","type":"2"} reaches jumpActivity("2").
            if (StringUtil.isNotNull(tpns_pushType)) {
                MainActivity.getPushActivity(context, tpns_pushType, tpns_tid, tpns_tTitle, tpns_turl);
            } else {
                // A postId of "0" is treated like an absent one and falls through to the
                // type-based jump.
                if (StringUtil.isNotNull(postId) && !postId.equals("0")) {
                    MainActivity.jumpSupplyDetailsActivity(context, postId,
                            MessageReceiverUtil.obtainPushId(clickedResult));
                } else {
                    // pushType here holds the "type" key, not "push_type", and is "" when that key
                    // is absent.
                    jumpActivity(context, pushType);
                }
            }
        } else if (clickedResult.getActionType() == NotificationAction.delete.getType()) {
            new StringBuilder().append("通知被清除 :").append(clickedResult);
        }
    }

    /**
     * Only "2" is mapped, to the notify list screen. Any other value, including "", matches no
     * case and opens nothing.
     */
    public void jumpActivity(Context context, String pushType) {

        switch (pushType) {
            case "2":
                MainActivity.jumpNotifyTellistActivity(context);
                break;
        }
    }
}
