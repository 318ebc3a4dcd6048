/*
 * Static helpers for an Android app: conversions between dp, sp and pixels using the app's display
 * metrics, lookups of screen size, status-bar height and app version, and a network check. Objects
 * are kept in the private preferences file "fn" by Java-serializing them and hex-encoding the
 * bytes with bytesToHexString, and readObject reverses this with StringToBytes. The phone dialogs
 * confirm a number through AlertDialog and dial through IntentUtil or an ACTION_CALL intent. Some
 * of them also report the call to the server through sendSmsRecord, which uses the shared logging
 * callback smsCallback. The remaining methods show a timed popup and map level strings to
 * drawables on an ImageView.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.Date;

public class Tools {
    /**
     * Record types passed to WebService.addSendTelRecord; the dialogs in this class send SMS_COMP,
     * and URLSpanNoUnderline.call sends SMS_SUPPLY.
     */
    public static final int SMS_COMP = 1;
    public static final int SMS_MARK = 2;
    public static final int SMS_SUPPLY = 3;

    /**
     * Shared timestamp in epoch milliseconds: showCallPhoneCompDetailDialog resets it to 0 when
     * its dialog opens and sets it to the current time when the call button is tapped, so 0 means
     * no tap since the last dialog opened.
     */
    public static long prelongTim = 0;

    /**
     * Converts dp to pixels with the app's screen density, rounding half up for non-negative input
     * by adding 0.5 before truncating; e.g. 10 dp at density 2.75 gives 27.5 + 0.5, truncated to
     * 28 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = MyApp.getInstance().getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** px转sp */
    public static int px2sp(int px) {
        // Divides by scaledDensity, which includes the user's font scale, with the same add-0.5
        // rounding; e.g. 42 px at scaledDensity 3.0 gives 14 + 0.5, truncated to 14.
        return  (int)(px / MyApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** sp转px */
    public static int sp2px(float dpValue) {
        // Multiplies by scaledDensity and rounds the same way; e.g. 14 at scaledDensity 3.0 gives
        // 42 + 0.5, truncated to 42 px.
        return  (int)(dpValue * MyApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Only shows the toast; callers still need isNetworkAvailable to decide whether to go on.
     */
    public static void toastIfNetworkUnavailable(Context context) {
        if (!isNetworkAvailable(context)) {
            StringUtil.showToast("连接失败，请检查网络后重试");
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A null context, a
     * missing ConnectivityManager (logged as a warning) or no connected network all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                KLog.w("Utils", "couldn't get connectivity manager");
            } else {
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (NetworkInfo net : networkInfo) {
                        if (net.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Counts occurrences of dest in src, overlapping ones included, because each search restarts
     * one character after the previous match; e.g. "aaa" and "aa" match at 0 and 1, giving 2. The
     * -2 start is a marker that the first pass turns into a search from index 0.
     */
    public static int occurTimes(String src, String dest) {
        int times = 0;
        int index = -2;
        while (index != -1) {
            if (index == -2)
                index = -1;
            index++;
            index = src.indexOf(dest, index);
            if (index != -1)
                times++;
        }
        return times;
    }

    /**
     * Height in pixels of the default display, as reported by Display.getMetrics.
     */
    public static int getHeightPx(Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal R$dimen class by
     * reflection, then resolves it to pixels. Any failure along the way is printed and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            String className = "com.android.internal.R$dimen"; //利用反射机制找到R类
            Class<?> cla = Class.forName(className);
            Object obj = cla.newInstance();
            Field field = cla.getField("status_bar_height");
            String fieldString = field.get(obj).toString();
            int i = Integer.parseInt(fieldString);
            statusBarHeight = context.getResources().getDimensionPixelSize(i);  //最后根据资源id获取状态栏高度
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight2(Context context) {
        // Looks up the same dimension through the public getIdentifier API; returns 0 when the
        // context is null or the lookup finds no resource (id 0).
        int result = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode; // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package lookup throws or the version name is null or empty.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Encodes the string with the platform default charset. Returns null for null, empty or
     * whitespace-only input, while non-blank input is encoded untrimmed.
     */
    public static InputStream getStringStream(String sInputString) {
        if (sInputString != null && !sInputString.trim().equals("")) {
            try {
                return new ByteArrayInputStream(sInputString.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Divides by density without rounding, so the result keeps its fraction; e.g. 30 px at density
     * 2.0 is 15.0 dp.
     */
    public static float px2dp(int px, Context mContext) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return px/density;
    }

    /**
     * Width counterpart of getHeightPx, read from the same default-display metrics.
     */
    public static int getWidthPx(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);//窗口的宽度
        return displayMetrics.widthPixels;
    }

    //隐藏输入法
    public static void hideSoftKeyBroad(Context mContext, EditText mEt){
        // The EditText's window token picks the window whose keyboard is hidden; flags 0 sets no
        // extra hide condition.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
    }


    /**
     * Reverses saveObject: reads the hex string stored under key in the preferences file "fn",
     * decodes it with StringToBytes and deserializes it. Returns null when the key is missing, its
     * value is empty, or decoding or deserialization fails with a caught exception. The caller
     * casts the result.
     */
    public static Object readObject(Context context,String key){
        try {
            // contains is checked first, so an absent key returns null without opening any stream.
            if(context.getSharedPreferences("fn", 0).contains(key)){
                String string = context.getSharedPreferences("fn", 0).getString(key,"");
                if(TextUtils.isEmpty(string)){
                    return null;
                }
                byte[] b = StringToBytes(string);
                ByteArrayInputStream bis = new ByteArrayInputStream(b);
                ObjectInputStream ois = new ObjectInputStream(bis);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Java-serializes o and stores the bytes as an uppercase hex string under key, because
     * SharedPreferences holds only primitives and strings. o and everything it references must be
     * Serializable; otherwise writeObject throws NotSerializableException, which is caught here,
     * and nothing is saved.
     */
    public static void saveObject(Context context,String key,Object o){

        try {
            SharedPreferences prefs = context.getSharedPreferences("fn",0);
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(o);
            String byte2hexString = bytesToHexString(bos.toByteArray());
            editor.putString(key,byte2hexString);
            // commit writes synchronously before returning, so the value is stored once this
            // method ends.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a hex string into bytes, ignoring case and surrounding whitespace. Returns null for
     * an odd length or any non-hex character; e.g. "1f" becomes "1F", giving 1 * 16 + 15 = 31.
     */
    public static byte[] StringToBytes(String src) {
        String strHex = src.toUpperCase().trim();
        if (strHex.length() % 2 != 0) {
            return null;
        }
        int n;
        byte[] result = new byte[strHex.length() / 2];
        // Each pass reads two characters, through the loop's i++ and the ++i below, so the pair
        // that starts at index i lands in result[i / 2], written as (i - 1) / 2 after the
        // increment.
        for (int i = 0; i < strHex.length(); i++) {
            n = (int) strHex.charAt(i);
            if (n >= '0' && n <= '9') {
                n = n - '0';
            } else if (n >= 'A' && n <= 'F') {
                n = n + 10 - 'A';
            } else {
                return null;
            }
            n = n * 16;
            int num = (int) strHex.charAt(++i);
            if (num >= '0' && num <= '9') {
                num = num - '0';
            } else if (num >= 'A' && num <= 'F') {
                num = num + 10 - ('A');
            } else {
                return null;
            }
            n = n + num;
            // Values 128 to 255 wrap to negative bytes in the cast, which bytesToHexString undoes
            // with its 0xFF mask.
            result[(i - 1) / 2] = (byte) n;
        }
        return result;
    }
    /**
     * Encodes each byte as two uppercase hex digits; null input gives null and an empty array
     * gives "".
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer stringBuf = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff"; single-digit results such as "5" get a leading 0 to make "05".
            String strHex = Integer.toHexString(src[i] & 0xFF);
            if (strHex.length() < 2) {
                stringBuf.append(0);
            }
            stringBuf.append(strHex.toUpperCase());
        }
        return stringBuf.toString();
    }

    /**
     * Shared callback for sendSmsRecord requests; it only logs the server response or error and
     * reports nothing back to the caller.
     */
    public static CommonView smsCallback = new CommonView<String>() {

        @Override
        public void getDataList(String bean) {
            KLog.e("LZP","成功"+bean);
        }

        @Override
        public void showError(Object error) {
            KLog.e("LZP","发送短信失败"+error);
        }
    };

    /**
     * 向服务器提交一条电话记录，type 指定记录类型
     *
     * @param type
     * @param tel
     */
    public static void sendSmsRecord(int type,String tel) {
        new StringBuilder().append("record phone  tel===").append(tel).append("  type==").append(type);
        // Fire-and-forget report: the URL is built from type and tel, and a new
        // CommonPresenterImpl requests it; the result only reaches smsCallback.
        String url = WebService.addSendTelRecord(type,tel);
        //发送
        new CommonPresenterImpl(smsCallback,new String(), MyApp.BACK_STRING).getUrlData(url);
    }

    /**
     * 显示联系客服的数据
     *  phone 客服电话
     */
    public static void showCallPhoneDialog(final Context context, final String phone) {
        KLog.e("showCallPhoneDialog");
        AlertDialog alert = new AlertDialog(context);
        alert.setMessage(context.getString(R.string.contact_the_customer) + phone);
        alert.setButton2(context.getString(R.string._call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No call record is sent from this dialog, unlike the overloads that call
                // sendSmsRecord.
                IntentUtil.toCallPhone(context, phone, true);
            }
        });
        alert.show();
    }

    /**
     *tel  添加记录需要的手机号
     * phone  拨打客服需要的 客服地主
     * @param context
     * @param phone
     * @param tel
     */
    public static void showCallPhoneDialog2(final Context context, final String phone, String tel,final boolean isNeedAddRecord ) {
        KLog.e("showCallPhoneDialog");
        AlertDialog alert = new AlertDialog(context);
        alert.setMessage("" + phone);
        alert.setButton2(context.getString(R.string._call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                boolean b =IntentUtil.toCallPhone(context, phone, true);
                //当调用了系统拨号界面后再记录电话，免得弹了拨号框 用户又不拨打了
                if (isNeedAddRecord&&b) {
                    // Records the dialled phone with type SMS_COMP, only when the caller asked for
                    // it and toCallPhone returned true.
                    sendSmsRecord(SMS_COMP, phone);
                }
            }
        });
        alert.show();
    }

    /**
     * 拨打详情电话，点击拨打后记录时间并跳转到系统拨号页面
     */
    public static void showCallPhoneCompDetailDialog(final Context context, final String phone, String tel) {
        try {
            KLog.e("showCallPhoneDialog");
            // Cleared each time the dialog opens, so a timestamp from an earlier dialog cannot be
            // taken for this one. Any exception while building or showing the dialog is swallowed,
            // and then no dialog appears.
            prelongTim = 0;
            AlertDialog alert = new AlertDialog(context);
            alert.setMessage(context.getString(R.string.is_call) + phone + context.getString(R.string.phone_));
            alert.setButton2(context.getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dialling, so the tap time is stored even if toCallPhone throws.
                    prelongTim = new Date().getTime();
                    IntentUtil.toCallPhone(context, phone, true);
                }

            });
            alert.show();
        } catch (Exception e) {

        }
    }


    /**
     * 拨打电话，拨打后不发送记录
     *
     * @param context
     * @param phone
     * @param flag
     */
    public static void showCallPhoneDialog(final Context context, final String phone, boolean flag) {
        // When Config.requestCallPhone returns false, no dialog is shown.
        if(!Config.requestCallPhone(context)){
            return;
        }
        AlertDialog alert = new AlertDialog(context);
        alert.setMessage(context.getString(R.string.is_call) + phone + context.getString(R.string.phone_));
        alert.setButton2(context.getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false as the third argument, where the other dialogs pass true, and sends
                // no record.
                IntentUtil.toCallPhone(context, phone, false);
            }
        });
        alert.show();
    }


    /***
     * 弹窗询问是否拨打，确认后添加拨打记录、发送通知并直接拨打电话
     *
     * @param context
     * @param phone
     * @param tel
     */
    public static void showCallPhoneDialog(final Context context, final String phone, String tel) {
        KLog.e("showCallPhoneDialog");
        // Same gate as the other overload; nothing is shown when it returns false.
        if(!Config.requestCallPhone(context)){
            return;
        }
        AlertDialog alert = new AlertDialog(context);
        alert.setMessage(context.getString(R.string.is_call) + phone + context.getString(R.string.phone_));
        alert.setButton2(context.getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record request and the EventBus TEL message go out before the call starts,
                // so both happen even if startActivity throws.
                sendSmsRecord(SMS_COMP, phone);
                EventBus.getDefault().post(new EventMsg(Contents.TEL,phone));

                // ACTION_CALL dials at once, without the dialer's confirmation step, and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                context.startActivity(intent);
            }
        });
        alert.show();
    }

    /**
     * Shows a full-screen popup (-1 is MATCH_PARENT) centred over contentView with "+" followed by
     * mobiNum. It closes on a tap anywhere on its view or after 2000 ms, whichever comes first.
     */
    public static void showGetMaobiPopWindow(Context context,View contentView,String mobiNum,String tel){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_new_maobi, null);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_maobi_num);
        tvNum.setText("+"+mobiNum);
        final PopupWindow popupWindow = new PopupWindow(view, -1, -1, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 需要给点击监听
        popupWindow.setTouchable(true);
        // 不能点击外部消失(设置玩以上两条无效，因为可以直接在popwin view上设置点击监听)
        popupWindow.setFocusable(true);
        // Returning false leaves every touch to the popup's normal handling, so this interceptor
        // changes nothing by itself.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // true:说明点击外部后消失
                // false:点击外部后不消失
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        //一段时间后消失

        Handler handler = new Handler();
        // The Handler created above binds to the calling thread's Looper, so this method must run
        // on a thread that has one, normally the UI thread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                popupWindow.dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Maps vipLevel "-1" to a hidden view and "0" to "9" to a visible market badge; "10" and any
     * other value leave the view as it is. vipLevel must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public static void setVipMarketImage(String vipLevel,ImageView ivVip) {

        switch (vipLevel) {

            case "-1":
                ivVip.setVisibility(View.GONE);
                break;
            case "0":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip);
                break;
            case "1":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_one);
                break;
            case "2":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_two);
                break;
            case "3":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_three);
                break;
            case "4":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_four);
                break;
            case "5":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_five);
                break;
            case "6":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_six);
                break;
            case "7":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_seven);
                break;
            case "8":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_eight);
                break;
            case "9":
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.market_vip_nine);
                break;
            case "10":
                break;
        }
    }


    /**
     * Accepts whole levels in both "n" and "n.0" form, and "0.5" shares the default icon.
     * Visibility is never changed, and unmatched values such as "10.5" leave the previous image. A
     * null vipLevel throws NullPointerException in the switch.
     */
    public static void setVipImage(String vipLevel,ImageView ivVip) {

        switch (vipLevel) {


            case "0.5": case "0": case "0.0":
                ivVip.setImageResource(R.drawable.icon_vip_def);
                break;
            case "1": case "1.0":
                ivVip.setImageResource(R.drawable.icon_vip_one);
                break;
            case "2": case "2.0":
                ivVip.setImageResource(R.drawable.icon_vip_two);
                break;
            case "3": case "3.0":
                ivVip.setImageResource(R.drawable.icon_vip_three);
                break;
            case "4": case "4.0":
                ivVip.setImageResource(R.drawable.icon_vip_four);
                break;
            case "5": case "5.0":
                ivVip.setImageResource(R.drawable.icon_vip_fives);
                break;
            case "6": case "6.0":
                ivVip.setImageResource(R.drawable.icon_vip_six);
                break;
            case "7": case "7.0":
                ivVip.setImageResource(R.drawable.icon_vip_seven);
                break;
            case "8": case "8.0":
                ivVip.setImageResource(R.drawable.icon_vip_eight);
                break;
            case "9": case "9.0":
                ivVip.setImageResource(R.drawable.icon_vip_nine);
                break;
            case "10": case "10.0":
                ivVip.setImageResource(R.drawable.icon_vip_ten2x);
                break;

        }
    }

    /**
     * Maps growth levels "1" to "6" to their icons, with the sixth using the flower drawable. Null
     * returns early, and other values leave the image unchanged.
     */
    public static void setGrowImage(String fashLvel, ImageView ivGrowting){
        if(fashLvel==null)
            return;
        switch (fashLvel) {
            case "1":
                ivGrowting.setImageResource(R.drawable.icon_growing_one);
                break;
            case "2":
                ivGrowting.setImageResource(R.drawable.icon_growing_two);
                break;
            case "3":
                ivGrowting.setImageResource(R.drawable.icon_growing_three);
                break;
            case "4":
                ivGrowting.setImageResource(R.drawable.icon_growing_four);
                break;
            case "5":
                ivGrowting.setImageResource(R.drawable.icon_growing_five);
                break;
            case "6":
                ivGrowting.setImageResource(R.drawable.icon_growing_flower);
                break;
        }
    }


}
