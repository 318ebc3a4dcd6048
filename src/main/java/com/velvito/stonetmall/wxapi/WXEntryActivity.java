/*
 * Receives the callbacks that the WeChat client sends back to the app, and turns them into screen
 * navigation or bus events. onCreate builds the WeChat API with the app id from resources and
 * passes the launching intent to handleIntent, which calls back onReq or onResp on this activity.
 * onReq handles a message opened from WeChat by parsing its extInfo JSON into an intent for a
 * detail screen. onResp posts login, registration, share-success or cancel events on the
 * de.greenrobot EventBus and then finishes the activity. Which auth event is posted depends on the
 * static Contents.TYPE_WX_ZC_LONGIN value at the moment the response arrives.
 */
package com.velvito.stonetmall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.StringUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *@描述          微信登录 回调
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and used only there; it stays null until onCreate runs.
     */
    private IWXAPI api;

    /**
     * 收到微信回调
     *
     * @param bundle
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (this.api == null) {
            // The false argument turns off signature checking in createWXAPI.
            this.api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.weixin_app_id), false);
        }

        // 判断微信客户端是否安装
        if (!this.api.isWXAppInstalled()) {
            StringUtil.showToast("未安装微信客户端，请先安装");
            // Returning here skips handleIntent, so neither onReq nor onResp runs, and the
            // activity stays open because finish is only called from onResp.
            return;
        }
        this.api.registerApp(this.getResources().getString(R.string.weixin_app_id));
        // Dispatches the WeChat payload carried by the launching intent to onReq or onResp, with
        // this activity as the handler.
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are handled. Other request types are ignored, and since onReq
        // never calls finish, the activity stays open for them.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            System.out.println("分享成功");
            goToShowMsg((ShowMessageFromWX.Req) req);
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast expects a WXAppExtendObject; any other media object type throws
        // ClassCastException here.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        Intent intent = new Intent();

        // A null or empty extInfo starts a plain ACTION_MAIN intent.
        if (TextUtils.isEmpty(obj.extInfo)) {
            intent.setAction(Intent.ACTION_MAIN);
        } else {
            JSONObject jsonObject;
            try {
                // extInfo is JSON whose integer "tag" picks the screen, e.g.
                // {"tag":2,"product_id":"..."} sets the product detail action with extra proId.
                // getInt and getString throw JSONException on a missing key, which falls back to
                // the main action.
                jsonObject = new JSONObject(obj.extInfo);
                int tag = jsonObject.getInt("tag");
                // Tag 0 opens a company, 1 a stone, 2 a product, and 3 a demand post with its
                // title. Tags 4 and 5 open posts by post_id. Any other tag falls back to
                // ACTION_MAIN.
                switch (tag) {
                    case 0:
                        intent.setAction("com.velvito.stonemall.comp.act.CompDetailActivity");
                        intent.putExtra("compId", jsonObject.getString("company_id"));
                        break;
                    case 1:
                        intent.setAction("com.velvito.stonemall.stone.act.StoneDetailActivity");
                        intent.putExtra("stoneName", jsonObject.getString("stone_name"));
                        break;
                    case 2:
                        intent.setAction("com.velvito.stonemall.brand.act.ProductDetailActivity");
                        intent.putExtra("proId", jsonObject.getString("product_id"));
                        break;
                    case 3:
                        intent.setAction("com.velvito.stonetmall.main.act.DemandInfoDetailActivity");
                        intent.putExtra("postId", jsonObject.getString("post_id"));
                        intent.putExtra("title", jsonObject.getString("title"));
                        break;
                    case 4:
                        intent.setAction("com.velvito.stonetmall.main.act.PiaStoneDetailActivity");
                        intent.putExtra("postId", jsonObject.getString("post_id"));
                        break;
                    case 5:
                        intent.setAction("com.velvito.stonetmall.main.act.HeadLinesDeatilActivity");
                        intent.putExtra("postId", jsonObject.getString("post_id"));
                        break;
                    default:
                        intent.setAction(Intent.ACTION_MAIN);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                intent.setAction(Intent.ACTION_MAIN);
            }
        }
        // The intent sets only an action and no component, so it resolves through the intent
        // filters that declare these action strings.
        startActivity(intent);


    }

    @Override
    public void onResp(BaseResp baseResp) {
        StringBuilder builder = new StringBuilder();
        builder.append("msg:").append(baseResp.errStr).append(",code:").append(baseResp.errCode);
        // errCode picks the branch; under ERR_OK, the response type decides which event is posted.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int type = baseResp.getType();
                switch (type) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) baseResp).code;
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        // A value of 1 posts EVENT_MSG_WX_LOGIN and 2 posts EVENT_MSG_WX_ZC. Any
                        // other value posts nothing, so the auth code is dropped.
                        if (Contents.TYPE_WX_ZC_LONGIN == 1) {
                            // The bundle carries the auth code from SendAuth.Resp under the key
                            // "code".
                            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_WX_LOGIN, bundle));
                        } else if (Contents.TYPE_WX_ZC_LONGIN == 2) {
                            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_WX_ZC, bundle));
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        // A successful send-message response posts a share-success event with no
                        // payload.
                        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_SHARE_SUCCESS));
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                System.out.println("WXEntryActivity_.ErrCode.ERR_USER_CANCEL");
                // A cancel posts the same EVENT_MSG_CANCLE event whether the user was logging in
                // or sharing.
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_CANCLE));
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
                break;
        }
        // Every response ends here, including any errCode with no matching case, which finishes
        // without posting anything.
        this.finish();

    }
}
