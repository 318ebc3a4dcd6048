/*
 * Starts a phone call to a company after checking how many times it has been reported. call stores
 * the company id, number and SMS flag in fields that the asynchronous response callbacks read
 * later. With no company id it goes straight to Tools.showCallPhoneCompDetailDialog. A count of
 * "0" goes to IntentUtil.toSureCallPhone, and any other count shows a warning dialog. The
 * warning's confirm button may first notify the server, then records the time and dials.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import java.util.Date;

public class CallPhoneDialog extends AlertDialog {

    private Activity activity;
    private String phone;
    private boolean isNeedSendSms;
    private String companyId;

    private CallPhoneDialog(Context context) {
        super(context);
        // The cast requires an Activity context, which newInstance enforces through its parameter
        // type.
        activity = (Activity) context;
    }


    /**
     * 获取被投诉的次数
     */
    private void obtainPhoneStateAndCall() {
        String url = WebService.getCompanyBeReportedTimes(companyId);
        // The response body is the report count as a string. showError is empty, so a failed
        // lookup leads to no call and no message.
        CommonPresenterImpl<String> presenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String s) {
                // Only the exact string "0" skips the warning; "3" shows a prompt saying the
                // company has been reported 3 times and asking whether to continue.
                if ("0".equals(s)) {
                    IntentUtil.toSureCallPhone(activity, phone, null);
                } else {
                    AlertDialog dialog = new AlertDialog(activity);
                    dialog.setMessage1("该企业已被投诉" + s + "次 是否继续拨打");
                    dialog.setButton2("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isNeedSendSms) {
                                // The caller's own number is read from the device;
                                // sendSmsNotification sends nothing if any of the three values
                                // fails StringUtil.isNotNull.
                                sendSmsNotification(companyId, phone, StringUtil.getLocalPhoneNumber(CallPhoneDialog.this.getContext()));
                            }
                            // Stores the dialing time in the shared Tools.prelongTim field just
                            // before the call starts.
                            Tools.prelongTim = new Date().getTime();
                            IntentUtil.toCallPhone(activity, phone, true);
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void showError(Object e) {
            }
        }, new String(), MyApp.BACK_STRING);
        presenter.getUrlData(url);
    }

    /**
     * 通知网站用户开始拨打电话给企业
     */
    private void sendSmsNotification(String companyId, String phone, String customerPhone) {
        // An id that StringUtil.getInt reads as zero or negative stops here, before any request is
        // made.
        if (StringUtil.getInt(companyId) <= 0) {
            return;
        }
        if (StringUtil.isNotNull(companyId) &&
                StringUtil.isNotNull(phone) &&
                StringUtil.isNotNull(customerPhone)) {
            String url = WebService.getSendTelRecord(companyId, phone, customerPhone);
            CommonPresenterImpl<String> presenter = new CommonPresenterImpl<String>(new CommonView<String>() {
                @Override
                public void getDataList(String data) {
                    // The result is only logged; nothing else depends on this request.
                    KLog.e("LZP", "成功" + data);
                }

                @Override
                public void showError(Object e) {
                    KLog.e("LZP", "发送短信失败" + e);
                }
            }, new String(), MyApp.BACK_STRING);
            presenter.getUrlData(url);
        }
    }


    /**
     * 拨打电话，有企业id时先查询被投诉次数
     */
    public void call(String companyId, String phoneNumber, boolean isNeedSend) {
        // These are kept in fields because the callbacks in obtainPhoneStateAndCall read them when
        // the response arrives, and a second call before then replaces them.
        this.companyId = companyId;
        this.phone = phoneNumber;
        this.isNeedSendSms = isNeedSend;
        // A null or empty company id skips the report-count lookup entirely.
        if (TextUtils.isEmpty(companyId)) {
            Tools.showCallPhoneCompDetailDialog(activity, phoneNumber, null);
        } else {
            obtainPhoneStateAndCall();
        }
    }

    public static CallPhoneDialog newInstance(Activity context) {
        return new CallPhoneDialog(context);
    }


}
