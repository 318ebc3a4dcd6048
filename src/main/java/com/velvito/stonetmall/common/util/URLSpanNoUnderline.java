/*
 * Link span for phone URLs, drawn in the blue27aedd colour without underline. A click first passes
 * the part of the URL after the colon to call. That method sends the user to login when no account
 * is stored; otherwise it posts a CALL_PHONE EventBus message and reports an SMS_SUPPLY record to
 * the server. The default URLSpan handling then opens the URL in either case.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

public class URLSpanNoUnderline extends URLSpan {
    public  Context context;

    public URLSpanNoUnderline(String url, Context context) {
        super(url);
        this.context = context;
    }


    @Override
    public void onClick(View widget) {
        // Takes the segment between the first and second colon, so "tel:12345" gives "12345"; a
        // URL without a colon throws ArrayIndexOutOfBoundsException here.
        call(context, getURL().split(":")[1]);
        super.onClick(widget);
    }

    /**
     * 点击拨打电话时的统计，未登录时跳转登录页，此函数仅统计而已。
     */
    public static void call(Context context, String phone) {
        if (needsLogin(context)) {
            return;
        }
        //发消息
        EventBus.getDefault().post(new EventMsg(Contents.CALL_PHONE,phone));
        String url = WebService.addSendTelRecord(Tools.SMS_SUPPLY, phone);
        //发送
        new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void getDataList(String bean) {

            }

            @Override
            public void showError(Object error) {
                KLog.e("LZP", "发送短信失败" + error);
            }
        }, "", MyApp.BACK_STRING).getUrlData(url);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the login screen start from a non-Activity context. Returning
     * true makes call stop before it posts or sends anything.
     */
    private static boolean needsLogin(Context context) {
        if (MyApp.getInstance().getSetting().readAccount() == null) {
            StringUtil.showToast(context.getString(R.string.login_first));
            Intent conectIntent = new Intent(context, NewLoginActivity.class);
            conectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(conectIntent);
            return true;
        }
        return false;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.blue27aedd));

        ds.setUnderlineText(false); // 去掉下划线
    }
}
