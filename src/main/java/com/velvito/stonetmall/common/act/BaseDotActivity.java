/*
 * Base screen that records a tracking entry for each class-based navigation and routes activity
 * results to one registered callback. navigatorTo and navigatorForResultTo call saveToDot, which
 * builds a line from a seconds timestamp, the target class's id in StmActNameCollection and the
 * intent extras. saveTempDots then drops repeats and empty lines and batches lines in MyApp until
 * three are collected, and hands the batch to MyApp.save2memory for dotdata.txt. The batch counter
 * and text live in MyApp and are shared across screens, while the repeat check is per instance.
 */
package com.velvito.stonetmall.common.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.GZipUtils1;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;
import com.socks.library.KLog;

import java.util.Set;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 统计 ACTIVITY
 */
public class BaseDotActivity extends CensusActivity {

    private static final String TAG = "BaseDotActivity";
    private static final String CHAR_COMMA = ",";        // 英文逗号 用于分割key/value
    private static final String CHAR_COLON = ":";        // 英文冒号 用于分割key/value
    public static boolean isClickImage = false;            // 是否处于点击图片的状态

    /**
     * Single callback slot: each navigatorForAction or navigatorForResultTo call replaces it. It
     * is never cleared, so it receives every later result of this activity whatever the request
     * code.
     */
    private BackActivityResult backResult;
    /**
     * Last line saved by this instance; a new line equal to it is skipped.
     */
    private String lastData;        // 记录上次记录的内容

    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh; // 网络框架
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb; // 图片框架
    // 定位数据
    public LocationService locationSvc = MyApp.getInstance().getSetting().locationSvc;
    public UrlPresenter mPresenter; // 地址数据类

    /**
     * 当前账号
     */
    public UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();

    public InputMethodManager inputMethodManager;

    /**
     * 保存打点数据
     */
    private void saveTempDots(String dotData) {
        // Repeats are compared only with this screen's previous line, and lines carry a seconds
        // timestamp, so a repeat normally means the same target and extras within one second.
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
        // Counter 0 starts a new batch; otherwise the line is appended after a newline. Example
        // with lines a, b, c: the counter goes from 0 to 1 holding a, then from 1 to 2 holding
        // a\nb, and at 2 the text a\nb\nc is written out and the counter and text reset. Every
        // third saved line therefore flushes a batch of three.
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
            // Passes the batch to MyApp.save2memory for dotdata.txt under Setting.DIR_DOCUMENTS,
            // then removes dottempdata.txt there through GZipUtils1.
            String str = Setting.DIR_DOCUMENTS;
            MyApp.getInstance();
            MyApp.save2memory(tempDotsData, str + "/dotdata.txt");
            tempDotsCurrentId = 0;
            tempDotsData = "";
            GZipUtils1.deletePathFile(str + "/dottempdata.txt");
        }

        // Writing the counter and text back to MyApp lets the batch continue across calls and
        // screens.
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
        // Only classes with an entry in the JSON map produce a line; any other target yields an
        // empty string, which saveTempDots ignores.
        if (json != null && json.has(name)) {

            try {
                String oId = json.getString(name);
                if (!TextUtils.isEmpty(oId)) {
                    // The line starts with whole seconds since the epoch, a space and the mapped
                    // id; an empty id leaves both out.
                    dotData.append(System.currentTimeMillis() / 1000);
                    dotData.append(" ");
                    dotData.append(oId);
                }
                // 判断是否有自定义属性
                if (param != null) {
                    Set<String> dataSet = param.keySet();
                    if (dataSet != null) {
                        // Each extra is appended as key:value with a trailing comma, so extras
                        // id=5 and name=x give [id:5,name:x,]. Values that are neither String nor
                        // Integer are written as empty, as in flag:.
                        dotData.append("[");
                        // 循环叠加自定义属性
                        for (String key : dataSet) {
                            Object object = param.get(key);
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
                // A JSON failure is only printed; whatever was built so far is still saved below.
                e.printStackTrace();
            }
        }
        saveTempDots(dotData.toString());
    }

    /**
     * Hides the keyboard only when the input method is active and the focused view has a window
     * token.
     */
    public void hintKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 打开回调，有返回数据
     *
     * @param intent    打开intent
     * @param requestId 请求Id
     * @param back      回调方法
     */
    public void navigatorForAction(Intent intent, int requestId, BackActivityResult back) {
        // Unlike the class-based methods, this registers back and starts the intent as given,
        // without recording a tracking entry.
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
        // The callback is registered before the class lookup, so it stays set even if starting
        // fails.
        backResult = back;
        new StringBuilder().append("backResult=").append(back).append(", intent.getAction:")
                .append(intent.getAction());
        // Class.forName on clazz's own name resolves the same class. A ClassNotFoundException is
        // printed and nothing starts, although the tracking entry was already saved.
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
     * Records a tracking entry and then starts clazz with the given intent, expecting no result;
     * the entry is saved even if the class lookup fails.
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
        // Every result goes to the last registered callback regardless of request code; with no
        // callback registered, the result reaches only super.
        if (backResult != null) {
            backResult.backResult(requestCode, resultCode, data);
        }
    }

    public void showKb(EditText messageEtv) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageEtv, 0);
    }

    /**
     * Receives the raw request code, result code and data of an activity result.
     */
    public interface BackActivityResult {
        void backResult(int requestCode, int resultCode, Intent data);
    }

}
