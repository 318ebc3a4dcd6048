/*
 * Tracking base screen that also registers a WeChat API client in onCreate and can close itself
 * while telling subscribers, through EventBus, which home tab to show. navigatorTo and
 * navigatorForResultTo build a tracking line from the target class's id in StmActNameCollection
 * plus the intent extras, and saveTempDots batches those lines in MyApp, writing every third one
 * out as a block. Activity results go to the single callback registered by the last
 * navigatorForAction or navigatorForResultTo call. Account, network, image and location handles
 * are read from MyApp settings when the object is constructed.
 */
package com.velvito.stonetmall.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.GZipUtils1;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Set;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class NewBaseDotActivity extends CensusActivity {
    private static final String TAG = "BaseDotActivity";
    private static final String CHAR_COMMA = ",";        // 英文逗号 用于分割key/value
    private static final String CHAR_COLON = ":";        // 英文冒号 用于分割key/value
    /**
     * One callback slot, overwritten by each registering call and never cleared.
     */
    private BackActivityResult backResult;
    private String lastData;        // 记录上次记录的内容

    public UrlPresenter mPresenter; // 地址数据类

    /**
     * Created and registered in onCreate; null before then.
     */
    public IWXAPI WXapi;

    /**
     * 当前账号
     */
    public UserInfo userInfo;

    public BingoFinalHttp fh;
    public FinalBitmap fb;
    public LocationService locationSvc;

    {
        // Runs at construction, before onCreate, so userInfo holds the account stored at that
        // moment and is not refreshed in this class.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        fh = MyApp.getInstance().getSetting().fh;
        fb = MyApp.getInstance().getSetting().fb;
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
    }


    /**
     * 结束当前界面，发送EventBus广播
     */
    public void finishactivity(String str) {
        // Compares the simple class name, so any class named MainActivity, in any package, is
        // never closed this way and posts no event.
        String activittyname = this.getClass().getSimpleName();
        if (activittyname.equals("MainActivity")) {
            return;
        }
        // finish only schedules the close, so the event below is still posted; it carries
        // Contents.GOHOME_TAB and the caller's str.
        finish();
        EventBus.getDefault().post(new EventMsg(Contents.GOHOME_TAB, str));
    }

    /**
     * 保存打点数据
     */
    private void saveTempDots(String dotData) {
        // Consecutive identical lines from this instance are dropped; because of the seconds
        // timestamp, a repeat usually means the same target and extras within one second.
        if (dotData.equals(lastData)) {
            KLog.e("重复操作");
            return;
        }

        if ("".equals(dotData)) {
            KLog.e("数据为空");
            return;
        } else {
            KLog.e("data:" + dotData);
        }
        int tempDotsCurrentId = MyApp.getInstance().getDotTempCurrentId();
        String tempDotsData = MyApp.getInstance().getDotTempData();
        // Example batch: counter 0 with line a stores a and becomes 1; counter 1 with b stores
        // a\nb and becomes 2; counter 2 with c writes a\nb\nc to dotdata.txt and resets to 0 with
        // empty text.
        if (tempDotsCurrentId == 0) {
            tempDotsData = dotData;
            MyApp.getInstance().setDotTempData(dotData);
        } else {
            tempDotsData = tempDotsData + "\n" + dotData;
        }

        /**
         * 判断是否保存打点数据
         */
        if (tempDotsCurrentId < 2) {
            tempDotsCurrentId++;
        } else {
            String str = Setting.DIR_DOCUMENTS;
            MyApp.getInstance();
            MyApp.save2memory(tempDotsData, str + "/dotdata.txt");
            tempDotsCurrentId = 0;
            tempDotsData = "";
            // After the write, dottempdata.txt in the same folder is removed through GZipUtils1.
            GZipUtils1.deletePathFile(str + "/dottempdata.txt");
        }

        // The counter and text live in MyApp, so screens of both tracking base classes feed the
        // same batch.
        MyApp.getInstance().setDotTempCurrentId(tempDotsCurrentId);
        MyApp.getInstance().setDotTempData(tempDotsData);

        // 记录本次打点内容
        lastData = dotData;
    }

    /**
     * 保存打点数据
     *
     * @param clazz  跳转目标KEY值
     * @param intent 跳转Intent
     */
    private void saveToDot(Class<?> clazz, Intent intent) {
        // 取出KEY值对应的容器Id值
        String name = clazz.getName();
        // 取出传入的参数数据
        Bundle param = intent.getExtras();
        // 取出json对象，用于获取容器Id描述
        JSONObject json = StmActNameCollection.getInstance().getmJsonObj();

        new StringBuilder().append("name==").append(name);
        // 存放每条事件的数据
        StringBuilder dotData = new StringBuilder();
        // A target missing from the JSON map gives an empty line, which saveTempDots skips.
        if (json != null && json.has(name)) {

            try {
                String oId = json.getString(name);
                if (!TextUtils.isEmpty(oId)) {
                    // Line format is the seconds timestamp, a space, the mapped id, then
                    // [key:value,...] with a trailing comma; for example, an Integer extra id=7
                    // gives 1000 P2[id:7,].
                    dotData.append(System.currentTimeMillis() / 1000);
                    dotData.append(" ");
                    dotData.append(oId);
                }
                // 判断是否有自定义属性
                if (param != null) {
                    Set<String> dataSet = param.keySet();
                    if (dataSet != null) {
                        dotData.append("[");
                        // 循环叠加自定义属性
                        for (String key : dataSet) {
                            Object object = param.get(key);
                            // Only String and Integer extras keep their value; other types, such
                            // as a Long, are written as the key with an empty value.
                            String value = "";
                            // 判断属性类型，转换String
                            if (object instanceof String) {
                                value = (String) object;
                            } else if (object instanceof Integer) {
                                value = String.valueOf(object);
                            }
                            dotData.append(key);
                            dotData.append(CHAR_COLON);
                            dotData.append(value);
                            dotData.append(CHAR_COMMA);
                        }
                        dotData.append("]");
                        new StringBuilder().append("dotData==").append(dotData.toString());
                    }
                }
            } catch (Exception e) {
                // Errors from the JSON lookup are printed, and the partial line is still passed
                // on.
                e.printStackTrace();
            }
        }
        saveTempDots(dotData.toString());
    }

    /**
     * 打开回调，有返回数据
     *
     * @param intent    打开intent
     * @param requestId 请求Id
     * @param back      回调方法
     */
    public void navigatorForAction(Intent intent, int requestId, BackActivityResult back) {
        // This registers back and starts the intent without recording a tracking entry.
        new StringBuilder().append("backResult=").append(back).append(", intent.getAction:")
                .append(intent.getAction());
        backResult = back;
        startActivityForResult(intent, requestId);
    }

    /**
     * 打开回调，有返回数据
     *
     * @param intent    打开intent
     * @param requestId 请求Id
     * @param back      回调方法
     */
    public void navigatorForResultTo(Class<?> clazz, Intent intent, int requestId, BackActivityResult back) {
        backResult = back;
        new StringBuilder().append("backResult=").append(back).append(", intent.getAction:")
                .append(intent.getAction());
        // A failed Class.forName is printed and nothing starts, but the callback is already
        // registered and the tracking entry already saved.
        try {
            // 保存打点数据
            saveToDot(clazz, intent);
            // 生成对象
            intent.setClass(this, Class.forName(clazz.getName()));

            startActivityForResult(intent, requestId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a tracking entry and then starts clazz with the given intent, expecting no result.
     */
    @SuppressWarnings("rawtypes")
    public void navigatorTo(Class<?> clazz, Intent intent) {

        // 保存打点数据
        saveToDot(clazz, intent);

        try {
            // 生成对象
            intent.setClass(this, Class.forName(clazz.getName()));
            startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("backResult=").append(backResult);
        // Forwards every result to the registered callback regardless of request code.
        if (backResult != null) {
            backResult.backResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The app id comes from the weixin_app_id string resource, and true asks the SDK to check
        // the app signature; registerApp then registers that id with WeChat.
        WXapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Callback for results of screens started through this class's navigation helpers.
     */
    public interface BackActivityResult {
        void backResult(int requestCode, int resultCode, Intent data);
    }
}
