/*
 * Gathers static helpers that the app's screens call directly: permission checks that fall back to
 * a dialog pointing at the app's system settings, typed accessors over SharedPreferences keys in
 * the nested sp class, date and text formatting, bitmap and URI utilities, and navigation that
 * turns server items into activity intents or map-app deep links. Most helpers read the static
 * context field, so it must be set before they run. Event detail navigation is split in two:
 * toActDetailActivity stores the target context and event id in static fields and starts a
 * request, and the result reaches eventDetailCallback, which picks the screen. Page-view records
 * built by saveToDot are buffered through saveTempDots and written to a document file three at a
 * time.
 */
package com.velvito.stonetmall.common.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.ActDetailActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.OpenActActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.GZipUtils1;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.MyClickSpan;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.GCJ02ToWGS84Util;
import com.velvito.stonetmall.common.widgets.swipe.VerticalImageSpan;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.RecommendHotEntity;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.jayfeng.lesscode.core.SharedPreferenceLess;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    /**
     * Shared context read by every sp accessor, Toast, getUri, getImageGetterInstance,
     * finishAllToMain, showKeFuDialog and eventDetailCallback, so each of them needs it set before
     * it runs.
     */
    public static Context context;




    /**
     * Recycles the bitmap behind a BitmapDrawable so its pixel memory is freed now rather than on
     * garbage collection. A null view, a non-bitmap drawable or an already recycled bitmap is left
     * alone. The view still holds the drawable, so it must get a new image or stop drawing before
     * its next draw, because drawing a recycled bitmap throws.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null)
            return;

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    /**
     * Starts local setup only when storage-read, fine location and phone-call permissions are all
     * granted: the app's files are created through Setting.initFile and then the location service
     * starts. If any one is missing nothing is requested at runtime; the user only gets a dialog
     * whose button opens this app's system settings page.
     */
    public static void requestAllPermission(final Context context,
                                            String content) {
        if (XXPermissions.isHasPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)
                &&XXPermissions.isHasPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)&&
                XXPermissions.isHasPermission(context,Manifest.permission.CALL_PHONE)){
            MyApp.getInstance().setting.initFile();
            MyApp.getInstance().setting.locationSvc.startService();
        } else {
            final AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle("权限申请");
            // A null or empty message, as StringUtil.isNull judges it, is replaced by a generic
            // prompt to enable permissions.
            if (StringUtil.isNull(content)) {
                content = "请开启权限，否则影响应用正常使用";
            }
            dialog.setMessage(content);
            dialog.setButton2("去设置", new AlertDialog.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The dialog is cancelled after the settings screen is started, so returning
                    // from settings does not show it again.
                    toSelfSetting(context);
                    dialog.cancel();
                }
            });
            dialog.show();
        }

    }

    /**
     * 判断是否具有拨打电话权限
     * @param context
     * @return
     */

    public static boolean requestCallPhone(final Context context) {
        // Asks only when CALL_PHONE is missing and the context unwraps to an Activity; a plain
        // application context skips the request. The user's answer from the callback goes only
        // into isrequest, while the method returns a fresh check made right after the request
        // call, so the return value and isrequest can differ.
        if (!XXPermissions.isHasPermission(context,Manifest.permission.CALL_PHONE)){
            Activity activity=getActivityFromContext(context);
            if (activity!=null){
                PermissionsUtils.requestSomePermissionCallBack(activity,
                        new String[] {
                                Manifest.permission.CALL_PHONE
                        },
                        activity.getResources()
                                .getString(R.string.permission_call_windowtitle),
                        activity.getResources()
                                .getString(R.string.permission_call_windowcontent),
                        activity.getResources()
                                .getString(R.string.permission_phone),
                        new PermissionsUtils.permissioncallback() {

                            @Override
                            public void callback(boolean isHasPermission) {

                                if (isHasPermission) {
                                    isrequest = true;

                                } else {
                                    isrequest = false;

                                }
                            }
                        });

            }
        }

        return XXPermissions.isHasPermission(context,Manifest.permission.CALL_PHONE);
    }

    /**
     * 拨打电话权限的申请结果
     */
    public static boolean isrequest = true;

    /**
     * 判断是否具有读写内存的权限
     * @param context
     * @return
     */
    public static boolean requestReadWrite(Context context){
        // Returns false and shows the settings dialog when reading external storage is not
        // granted; there is no runtime request here, so the user must grant it in system settings.
        if (!XXPermissions.isHasPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)){
            Config.requestPermission(context, context.getResources().getString(R.string.permission_write_read));
            return false;
        }
        return true;
    }
    /**
     * 判断是否具有获取定位的权限
     * @param context
     * @return
     */
    public static boolean requestLocation(Context context){
        // Both fine and coarse location must be granted to return true; if either is missing the
        // settings dialog appears and false is returned.
        if (!XXPermissions.isHasPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)
                ||!XXPermissions.isHasPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            Config.requestPermission(context, context.getResources().getString(R.string.permission_location));
            return false;
        }else {
           return true;
        }
    }

    /**
     * 显示获取权限弹出框
     * @param context
     * @param content
     */


    public static void requestPermission(final Context context,
                                         String content) {
        // Shows the same settings prompt as the fallback in requestAllPermission, but the caller's
        // message is used as given with no default text.
        final AlertDialog dialog = new AlertDialog(context);
        dialog.setTitle("权限申请");
        dialog.setMessage(content);
        dialog.setButton2("去设置", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelfSetting(context);
                dialog.cancel();
            }
        });
        dialog.show();

    }
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name makes the details screen open on this
        // app's own entry.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Separators used by saveToDot between a bundle key and its value and after each pair.
     */
    private static final String CHAR_COMMA = ",";
    private static final String CHAR_COLON = ":";
    //提示背景色
    public static String BLUE_NORE="#27AEDD";
    /**
     * Typed accessors over SharedPreferenceLess, keyed by the constants at the end of this class;
     * every value is stored as a string. Most boolean flags use an inverted encoding: true is
     * written as "0", false as "1", and the getter reports true when the stored value equals "0",
     * so a key never written reads as true. getisDemandTranslation and getPersonalRecommend use
     * the direct encoding instead, with "1" for true and a false default.
     */
    public static class sp {
        /**
         * Example: with no is_login entry the default "0" comes back and this reports true; after
         * setIsLogin(false) the stored "1" makes it false. The cast needs the stored value to be a
         * String, otherwise ClassCastException is thrown.
         */
        public static boolean getIsLogin() {
            return ((String) SharedPreferenceLess.$get(context,
                    isLogin, "0")).equals("0");
        }

        /**
         * The parameter is a Boolean object, so passing null unboxes and throws
         * NullPointerException; the same holds for the other Boolean setters here.
         */
        public static void setIsLogin(Boolean isLogin) {
            SharedPreferenceLess.$put(context,
                    sp.isLogin, isLogin ? "0" : "1");
        }

        public static boolean getHaveOrderData() {
            return ((String) SharedPreferenceLess.$get(context,
                    haveOrderData, "0")).equals("0");
        }

        public static void setHaveOrderData(Boolean hasOrderData) {
            SharedPreferenceLess.$put(context,
                    sp.haveOrderData, hasOrderData ? "0" : "1");
        }

        /**
         * An unset open id reads as an empty string, not null.
         */
        public static String getOpenId() {
            return (String) SharedPreferenceLess.$get(context,
                    openId, "");
        }

        public static void setOpenId(String openId) {
            SharedPreferenceLess.$put(context,
                    sp.openId, openId);
        }

        public static boolean getIsClickSupply() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickSupply, "0")).equals("0");
        }

        public static void setIsClickSupply(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isClickSupply, isClick ? "0" : "1");
        }

        public static boolean getIsClickHighSupply() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickHighSupply, "0")).equals("0");
        }

        public static void setIsClickHighSupply(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isClickHighSupply, isClick ? "0" : "1");
        }

        public static boolean getisClickProcess() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickProcess, "0")).equals("0");
        }

        public static void setisClickProcess(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isClickProcess, isClick ? "0" : "1");
        }

        /**
         * Reports true until setFirstPermission(false) has stored "1".
         */
        public static boolean getFirstPermission() {
            return ((String) SharedPreferenceLess.$get(context,
                    isFirstPermission, "0")).equals("0");
        }

        public static void setFirstPermission(boolean isFirst) {
            SharedPreferenceLess.$put(context,
                    sp.isFirstPermission, isFirst ? "0" : "1");
        }

        public static boolean getisClickRenter() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickRenter, "0")).equals("0");
        }

        public static void setisClickRenter(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isClickRenter, isClick ? "0" : "1");
        }

        public static boolean getisClickBrandDetail() {
            return ((String) SharedPreferenceLess.$get(context,
                    isBrandDetial, "0")).equals("0");
        }

        public static void setisClickBrandDetail(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isBrandDetial, isClick ? "0" : "1");
        }

        /**
         * Direct encoding: any stored value other than "0" reads as true, and the default "0"
         * gives false.
         */
        public static boolean getisDemandTranslation() {
            return !((String) SharedPreferenceLess.$get(context,
                    isDemandTranslation, "0")).equals("0");
        }

        /**
         * Writes "1" for true and "0" for false, the opposite of the neighbouring click flags.
         */
        public static void setisDemandTranslation(Boolean isTranslation) {
            SharedPreferenceLess.$put(context,
                    sp.isDemandTranslation, isTranslation ? "1" : "0");
        }
        public static boolean getisClickLogistic() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickLogistic, "0")).equals("0");
        }

        public static void setisClickLogistic(Boolean isClick) {
            SharedPreferenceLess.$put(context,
                    sp.isClickLogistic, isClick ? "0" : "1");
        }
        public static boolean getIsClickNew() {
            return ((String) SharedPreferenceLess.$get(context,
                    isClickNew, "0")).equals("0");
        }

        public static void setIsClickNew(Boolean isClickNew) {
            SharedPreferenceLess.$put(context,
                    sp.isClickNew, isClickNew ? "0" : "1");
        }

        /**
         * Returns an empty string when nothing has been cached.
         */
        public static String getInterestStoneCacheData(){
            return (String) SharedPreferenceLess.$get(context,
                    sp.interestStoneCacheDat, "");
        }

        public static void setInterestStoneCacheData(String interestStoneCacheDat) {
            SharedPreferenceLess.$put(context,
                    sp.interestStoneCacheDat, interestStoneCacheDat);
        }

        public static String getInterestADCacheData(){
            return (String) SharedPreferenceLess.$get(context,
                    sp.interestADCacheData, "");
        }

        public static void setInterestADCacheData(String interestADCacheData) {
            SharedPreferenceLess.$put(context,
                    sp.interestADCacheData, interestADCacheData);
        }
        /**
         * The time is kept as an opaque string; nothing in this class parses it.
         */
        public static void setInterestAdCacheTime(String time) {
            SharedPreferenceLess.$put(context,
                    sp.interestAdCacheTime, time);
        }
        public static String getInterestAdCacheTime(){
            return (String) SharedPreferenceLess.$get(context,
                    sp.interestAdCacheTime, "");
        }

        /**
         * Off by default: only a stored value other than "0" enables it.
         */
        public static boolean getPersonalRecommend() {
            return !((String) SharedPreferenceLess.$get(context,
                    isPersonalRecommend, "0")).equals("0");
        }

        public static void setPersonalRecommend(boolean recommend) {
            SharedPreferenceLess.$put(context,
                    sp.isPersonalRecommend, recommend ? "1" : "0");
        }

        public static String getCoverPath() {
            return (String) SharedPreferenceLess.$get(context,
                    coverPath, "");
        }

        public static void setCoverPath(String path) {
            SharedPreferenceLess.$put(context,
                    sp.coverPath, path);
        }

        public static String getDetatilPath() {
            return (String) SharedPreferenceLess.$get(context,
                    detatilPath, "");
        }

        public static void setDetatilPath(String path) {
            SharedPreferenceLess.$put(context,
                    sp.detatilPath, path);
        }

        public static String getBgPath() {
            return (String) SharedPreferenceLess.$get(context,
                    bgPath, "");
        }

        public static void setBgPath(String path) {
            SharedPreferenceLess.$put(context,
                    sp.bgPath, path);
        }

        public static String getBrandOrZhishi() {
            return (String) SharedPreferenceLess.$get(context,
                    brandOrZhishi, "");
        }

        public static void setBrandOrZhishi(String source) {
            SharedPreferenceLess.$put(context,
                    sp.brandOrZhishi, source);
        }

        /**
         * Defaults to "main" when the key has never been written.
         */
        public static String getFlag() {
            return (String) SharedPreferenceLess.$get(context,
                    flag, "main");
        }

        public static void setFlag(String flag) {
            SharedPreferenceLess.$put(context,
                    sp.flag, flag);
        }

        public static String getZhiShiUrl() {
            return (String) SharedPreferenceLess.$get(context,
                    zhishiUrl, "");
        }

        /**
         * Stored under zhishi_url, the same key getZhiShiUrl reads.
         */
        public static void setZhiUrl(String zhiUrl) {
            SharedPreferenceLess.$put(context,
                    sp.zhishiUrl, zhiUrl);
        }

        public static String getZhiShiApiUrl() {
            return (String) SharedPreferenceLess.$get(context,
                    zhishiApiUrl, "");
        }

        public static void setZhiApiUrl(String zhiUrl) {
            SharedPreferenceLess.$put(context,
                    sp.zhishiApiUrl, zhiUrl);
        }

        public static void setZhishiStaticFileVersion(String version) {
            SharedPreferenceLess.$put(context,
                    sp.zhishiStaticFileVersion, version);
        }

        public static String getZhishiStaticFileVersion() {
            return (String) SharedPreferenceLess.$get(context,
                    zhishiStaticFileVersion, "");
        }

        /**
         * Preference key names; renaming any of them makes existing installs lose the value stored
         * under the old name.
         */
        public static final String openId = "open_id";
        public static final String isLogin = "is_login";
        public static final String haveOrderData = "have_order_data";
        public static final String isClickSupply = "is_click_supply";
        public static final String isClickHighSupply = "is_click_high_supply";
        public static final String isClickLogistic = "is_click_logistic";
        public static final String isClickNew= "is_click_new";
        public static final String isClickProcess = "is_click_process";
        public static final String isClickRenter = "is_click_renter";
        public static final String isBrandDetial = "is_click_brand_detail";
        public static final String isFirstPermission ="is_first_permission";
        public static final String isDemandTranslation ="is_demand_translation";
        public static final String trueValue = "1";
        public static final String falseValue = "0";
        public static final String interestStoneCacheDat = "interest_stone_cache_data";
        public static final String interestADCacheData= "interest_ad_cache_data";
        public static final String isPersonalRecommend = "is_personal_recommend";
        public static final String coverPath = "cover_path";
        public static final String detatilPath = "detail_path";
        public static final String bgPath = "bgPath";
        public static final String brandOrZhishi = "brand_or_zhishi";
        public static final String flag = "flag";   // 默认首页 或者 分类

        public static final String zhishiUrl = "zhishi_url";  // 图库 h5 根地址，用以拼接打开 h5 地址
        public static final String zhishiApiUrl = "zhishi_api_url";  // 图库 h5 api 根地址，用以拼接打开 h5 地址中的 ajax 请求
        public static final String interestAdCacheTime = "interest_ad_cache_time";
        public static final String zhishiStaticFileVersion ="zhishi_static_file_version"; // 图库h5静态文件版本
    }

    /**
     * Holds the presenter of the latest event-info request; getStoneMarketEventInfo replaces it on
     * each call.
     */
    public static UrlPresenter mPresenter;

    //解码unicode转义字符
    public static String decodeUnicode(String source) {
        // Scans once, copying plain characters and expanding backslash escapes: a backslash, the
        // letter u and exactly four hex digits of either case become that UTF-16 unit; t, r, n and
        // f become tab, carriage return, newline and form feed; any other escaped character, such
        // as a backslash or quote, is kept without its backslash. A non-hex digit throws
        // IllegalArgumentException, and input ending in a lone backslash or a short u sequence
        // runs charAt past the end and throws StringIndexOutOfBoundsException.
        int len = source.length();
        StringBuffer buf = new StringBuffer(len);
        int i = 0;
        while (i < len) {
            char aChar = source.charAt(i++);
            if (aChar == '\\') {
                aChar = source.charAt(i++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        aChar = source.charAt(i++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each digit shifts the running value one hex place left; for the
                                // digits 0041 the value goes 0, 0, 4, then 4*16+1=65, which is
                                // appended as "A". Four digits cover 0 to 0xFFFF.
                                value =
                                        (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    // Only one char is appended, so a code point above 0xFFFF needs two
                    // consecutive escapes, one per surrogate.
                    buf.append((char) value);
                } else {
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    buf.append(aChar);
                }
            } else
                buf.append(aChar);
        }
        return buf.toString();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone to epoch
     * milliseconds. A string that fails to parse is logged and yields 0 instead of an exception.
     */
    public static long dateToMs(String evetEndTime) {

        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            Date date = sdf.parse(evetEndTime);
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * True when now is strictly later than the end time. Because dateToMs turns an unparsable end
     * time into 0, such input always counts as expired; an end time equal to now to the
     * millisecond does not.
     */
    public static boolean isExpire(String eventEndTime) {

        Date d1 = new Date();
        long day1 = d1.getTime();
        long day2 = dateToMs(eventEndTime);
        long diff = day1 - day2;

        return diff > 0 ? true : false;
    }

    /**
     * Treats the input as a count of seconds and returns whole days by integer division: "172800"
     * gives "2" and "86399" gives "0". Non-numeric or out-of-int-range input throws
     * NumberFormatException.
     */
    public static String msToDay(String ms) {

        int day = Integer.valueOf(ms) / (86400);
        return day + "";
    }

    /**
     * 自定义toast(不叠)
     *
     * @param text
     */
    private static Toast toast = null;

    /**
     * Reuses one Toast built from Config.context and replaces its text on later calls, so rapid
     * messages replace one another instead of queueing. The first call creates it, so context must
     * be set by then.
     */
    public static void Toast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Accepts exactly eleven ASCII digits whose first digit is 1; a leading plus sign, spaces or a
     * ten-digit number fail. A null phone throws.
     */
    public static boolean checkPhone(String phone) {
        return Pattern.compile("^[1][0-9]{10}$").matcher(phone).matches();
    }


    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short label. Inputs of ten characters or
     * fewer, null included, give "". Otherwise dis is the arithmetic difference between today's
     * yyyyMMdd number and the input's: 0 gives the "HH:mm" slice, 1 to 3 give "N天前", and anything
     * else keeps the "yyyy-MM-dd" part. Finally a result starting with the current year loses its
     * first five characters, so a date in this year shows as "MM-dd" while older ones keep the
     * year.
     */
    public static String formartData(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        if (StringUtil.nullToSpace(date).length() > 10) {
            // Parsing the first ten characters needs the input to begin with a dashed date; any
            // other text there throws NumberFormatException.
            long dis = Integer.parseInt(sdf.format(new Date()))
                    - Integer.parseInt(date.substring(0, 10).replaceAll("-", ""));

            if (dis < 4 && dis >= 0) {
                if (dis == 0) {
                    date = date.substring(11, 16);
                } else {
                    date = dis + "天前";
                }

            } else {
                if (date.length() > 10) {
                    date = date.substring(0, 10);
                }

            }
        } else {
            date = "";
        }
        String formartDate = "" + Calendar.getInstance().get(Calendar.YEAR);

        // The "HH:mm" and "N天前" results never start with the four-digit year, so only full dates
        // are shortened here; for "" the year is compared with "" and the check fails.
        if (formartDate.length() >= 4 && formartDate.trim().equals(date.length() >= 4 ? date.substring(0, 4) : "")) {
            date = date.substring(5, date.length());
        }
        return date;
    }

    /**
     * Same steps and same result as formartData for the same input.
     */
    public static String formartData2(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        if (StringUtil.nullToSpace(date).length() > 10) {
            long dis = Integer.parseInt(sdf.format(new Date()))
                    - Integer.parseInt(date.substring(0, 10).replaceAll("-", ""));

            if (dis < 4 && dis >= 0) {
                if (dis == 0) {
                    date = date.substring(11, 16);
                } else {
                    date = dis + "天前";
                }

            } else {
                if (date.length() > 10) {
                    date = date.substring(0, 10);
                }

            }
        } else {
            date = "";
        }
        String formartDate = "" + Calendar.getInstance().get(Calendar.YEAR);

        if (formartDate.length() >= 4 && formartDate.trim().equals(date.length() >= 4 ? date.substring(0, 4) : "")) {
            date = date.substring(5, date.length());
        }
        return date;
    }

    /**
     * Formats only the 24-hour hour and minute in the default time zone; a quarter past two in the
     * afternoon gives "14:15".
     */
    public static String formatDate(Date date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Unlike dateToMs, a string that does not match "yyyy-MM-dd HH:mm:ss" throws ParseException to
     * the caller.
     */
    public static Date parseDate(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(time);
    }

    public static Calendar dataToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Parses only a leading "yyyy-MM-dd"; with a ParsePosition, trailing text such as a time is
     * ignored and a failure returns null instead of throwing.
     */
    public static Date strToDateLong(String createDate) {
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.parse(createDate, pos);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and wraps the bytes in a memory stream, so the
     * whole encoded image is held in memory and any transparency is lost.
     */
    public static InputStream Bitmap2InputStream(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return new ByteArrayInputStream(baos.toByteArray());

    }

    /**
     * Same encoding as Bitmap2InputStream, but an exception during compression is swallowed and
     * null is returned to the caller.
     */
    public static InputStream Bitmap2InputStreamSmall(Bitmap bm) {
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            is = new ByteArrayInputStream(baos.toByteArray());
        } catch (Exception e) {
            // 转换失败时返回已得到的结果
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return is;
    }

    //截取屏幕生成图片
    public static Bitmap onCut(Activity ac) {
        // Copies the decor view's drawing cache and drops the top rect.top rows, the area above
        // the visible window frame. The crop is the display width by display height minus that
        // top, e.g. a 1080 x 2340 display with top 72 gives 1080 x 2268; a cache smaller than that
        // size makes createBitmap throw. The cache is destroyed once the crop is made.
        View view = ac.getWindow().getDecorView();
        view.buildDrawingCache();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int barHeigh = rect.top;
        Display display = ac.getWindowManager().getDefaultDisplay();
        int we = display.getWidth();
        int expa = display.getHeight();
        view.setDrawingCacheEnabled(true);
        Bitmap screenshotBitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, barHeigh, we, expa - barHeigh);
        view.destroyDrawingCache();
        return screenshotBitmap;
    }


    /**
     * 通过url获取图片
     *
     * @param url:图片拼接的地址
     * @return
     */
    public static Bitmap getImageInputStream(String url) {
        // Downloads and decodes an image over HttpURLConnection. The call blocks, so it must run
        // off the main thread, where Android throws NetworkOnMainThreadException. Only the connect
        // timeout is set, to 6 seconds. Any failure, a bad URL included, is logged and returns
        // null, and null also comes back when the bytes do not decode as an image.
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL getUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)
                    getUrl.openConnection();
            connection.setConnectTimeout(6 * 1000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    /**
     * From Android 7.0 (API 24) on, file URIs handed to other apps are rejected, so a content URI
     * from FileProvider with authority "<package>.fileprovider" is used; that authority must match
     * a provider declared in the manifest. Older versions keep the file URI built first.
     */
    public static Uri getUri(File file) {
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return uri;
    }


    /**
     * 通过context获取activity
     *
     * @param context
     * @return
     */
    public static Activity getActivityFromContext(Context context) {
        // Walks down the ContextWrapper chain until it meets an Activity. A context that is no
        // Activity at any level, such as the application context, reaches a non-wrapper base and
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();

        }
        return null;
    }

    public static final Gson gson = new Gson();

    //点数据
    public static void saveToDot(
            Class<?> classObj, Intent intent) {
        // Builds one page-view record for the given class. The class name is looked up in the JSON
        // from StmActNameCollection; for a mapped, non-empty id the record is "<seconds> <id>"
        // followed by the intent extras as "[key:value,key:value,]". Only String and Integer
        // extras keep their value, other types get an empty one, and the trailing comma stays.
        // Example: id "12" with extra eventId="7" gives "<seconds> 12[eventId:7,]". An unmapped
        // class leaves the record empty.
        String name = classObj.getName();
        Bundle extras = intent.getExtras();
        JSONObject jsonObject = StmActNameCollection.getInstance().getmJsonObj(); //// 根据 classname 得到 activityId
        StringBuilder dotData = new StringBuilder();
        try {
            if (jsonObject != null) {
                if (jsonObject.has(name)) {
                    String activityId = jsonObject.getString(name);
                    if (!TextUtils.isEmpty(activityId)) {
                        // Seconds, not milliseconds, because of the division by 1000.
                        dotData.append(System.currentTimeMillis() / 1000);
                        dotData.append(" ");
                        dotData.append(activityId);
                    }
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        if (keys != null) {
                            dotData.append("[");
                            for (String key : keys) {
                                Object value = extras.get(key);
                                String targetStr = "";
                                if (value instanceof String) {
                                    targetStr = (String) value;
                                } else if (value instanceof Integer) {
                                    targetStr = String.valueOf(value);
                                }
                                dotData.append(key);
                                dotData.append(CHAR_COLON);
                                dotData.append(targetStr);
                                dotData.append(CHAR_COMMA);
                            }
                            dotData.append("]");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even when the record is still empty; saveTempDots drops that case.
        saveTempDots(dotData.toString());
    }

    /**
     * Last record accepted by saveTempDots, used to drop an immediate repeat; it changes only
     * after a record passes both checks.
     */
    public static String lastData;

    /**
     * 保存点数据，每累计3条写入文件
     *
     * @param data
     */
    public static void saveTempDots(String data) {
        // A record equal to the previous accepted one, or an empty record, is logged and leaves
        // the buffer untouched. The duplicate check comes first, and a null data throws
        // NullPointerException at equals.
        if (data.equals(lastData)) {
            KLog.e("重复操作");
            return;
        }

        if ("".equals(data)) {
            KLog.e("数据为空");
            return;
        }
        KLog.d("data:" + data);

        // Buffers records in MyApp's dot temp fields with a counter. With the counter at 0 the
        // buffer restarts with this record; at 1 or 2 the record is appended after a newline. When
        // the counter was 2 the three-line buffer is written to dotdata.txt under
        // Setting.DIR_DOCUMENTS, dottempdata.txt there is deleted, and counter and buffer reset.
        // Trace: a gives counter 1 and buffer a; b gives counter 2 and "a\nb"; c writes "a\nb\nc"
        // and resets to 0 and "".
        int currentId = MyApp.getInstance().getDotTempCurrentId();



        String tempData = MyApp.getInstance().getDotTempData();
        if (currentId == 0) {
            tempData = data;
            MyApp.getInstance().setDotTempData(data);
        } else {
            tempData = tempData + "\n" + data;
        }

        // 准备 写入到文件
        if (currentId >= 2) {
            String path = Setting.DIR_DOCUMENTS;
            MyApp.save2memory(tempData,path+ "/dotdata.txt");
            currentId = 0;
            tempData = "";
            GZipUtils1.deletePathFile(path+ "/dottempdata.txt");
        } else {
            currentId++;
        }
        // Counter and buffer are stored back on every accepted call, so the batch lives in MyApp
        // between calls rather than in local state.
        MyApp.getInstance().setDotTempCurrentId(currentId);
        MyApp.getInstance().setDotTempData(tempData);
        lastData=data;
    }



    /**
     *
     * @param beans
     * 关键字特殊处理
     */
    public static void setTextHighLightWithClick(Context mContext, TextView mTextView, String contents, List<DemandInfoNewEntity.PostRelatesBean> beans, boolean isDown) {
        // Prefixes the text with one space so index 0 can hold the optional icon without covering
        // real content. For each related bean every "#title#" occurrence becomes a blue
        // MyClickSpan that opens that bean through strartIntentToBind; Pattern.quote makes the
        // title match literally, so titles holding characters such as "(" or "+" still work.
        // LinkMovementMethod lets the spans receive clicks, and a highlight color of 0 keeps
        // pressed text untinted.
        mTextView.setClickable(true);
        mTextView.setHighlightColor(0);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(" " + contents);
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                // The loop index is copied into a final local so each click listener opens the
                // bean of its own iteration.
                final int index = i;
                MyClickSpan nameClick = new MyClickSpan(mContext.getResources().getColor(R.color.name_blue), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DemandInfoNewEntity.PostRelatesBean selectData = beans.get(index);
                        Config.strartIntentToBind(mContext,selectData);
                    }
                });
                Pattern patternAt = Pattern.compile("#" + Pattern.quote(beans.get(i).getTitle()) + "#");
                Matcher matcherAt = patternAt.matcher(spanableInfo);
                while (matcherAt.find()) {
                    spanableInfo.setSpan(nameClick, matcherAt.start(), matcherAt.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // When isDown is set, the leading space is drawn as an icon chosen by the
        // demand-translation preference.
        if (isDown){
            Drawable drawable =null;
            if (sp.getisDemandTranslation()){
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top);
            }else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top3x);
            }
            // An ImageSpan draws within the drawable's bounds, so they are set to its minimum size
            // first; unset bounds would draw nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spanableInfo.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setText(spanableInfo);
    }

    /**
     *
     * @param beans
     * 关键字特殊处理
     */
    public static void setTextHighLightWithClick(Context mContext, TextView mTextView, String contents, List<DemandInfoNewEntity.PostRelatesBean> beans, boolean topIcon, boolean isDown) {
        // Same tag and icon handling as the five-argument overload, plus a blue
        // ForegroundColorSpan over the last 2 characters when topIcon is true, or the last 4
        // otherwise. The spannable is one longer than contents, so contents needs at least 1 or 3
        // characters respectively, or setSpan throws IndexOutOfBoundsException. Example: contents
        // "abcdef" with topIcon false gives " abcdef" of length 7 and colors indexes 3 to 6,
        // "cdef".
        mTextView.setClickable(true);
        mTextView.setHighlightColor(0);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(" " + contents);
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                    final int index = i;
                    MyClickSpan nameClick = new MyClickSpan(mContext.getResources().getColor(R.color.name_blue), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DemandInfoNewEntity.PostRelatesBean selectData = beans.get(index);
                            Config.strartIntentToBind(mContext,selectData);
                        }
                    });
                    Pattern patternAt = Pattern.compile("#" + Pattern.quote(beans.get(i).getTitle()) + "#");
                    Matcher matcherAt = patternAt.matcher(spanableInfo);
                    while (matcherAt.find()) {
                        spanableInfo.setSpan(nameClick, matcherAt.start(), matcherAt.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
            }
        }
        if (topIcon){
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue27aedd)), spanableInfo.length() - 2, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue27aedd)), spanableInfo.length() - 4, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isDown){
            Drawable drawable =null;
            if (sp.getisDemandTranslation()){
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top);
            }else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top3x);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spanableInfo.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setText(spanableInfo);
    }

    /**
     * Maps a related bean's type to a detail screen: PRODUCT passes its id as proId, CASE as id,
     * and EVENT opens the native event screen when its detail URL is "" or the web screen
     * otherwise; any other type starts nothing. getType() must not be null, since switching on a
     * null String throws NullPointerException, and for EVENT a null URL reaches contains and
     * throws too.
     */
    public static void strartIntentToBind(Context activity, DemandInfoNewEntity.PostRelatesBean selectData){
        Intent intent = null;
        switch (selectData.getType()){
            case "PRODUCT"://产品
                intent = new Intent( activity, NewProductDetailActivity.class);
                intent.putExtra("proId", selectData.getId());

                break;
            case "CASE"://工程案例
                intent = new Intent( activity, CaseDetailActivity.class);
                intent.putExtra("id", selectData.getId());

                break;
            case "EVENT"://市场活动
                String eventUri = selectData.getEvent_detail_url();
                if ("".equals(eventUri)) {
                    intent= new Intent( activity, ActDetailActivity.class);
                    intent.putExtra("eventId", selectData.getId());
                } else {
                    intent = new Intent( activity, OpenActActivity.class);
                    intent.putExtra("title", "活动详情");
                    // Only a URL containing this notify address is sent encoded, with status "2";
                    // all others reach OpenActActivity unchanged. eventDetailCallback applies the
                    // same rule, so the two must change together.
                    if (eventUri.contains("https://www.marblehub.example/api/duibanotify.php")) {
                        intent.putExtra("status", "2");
                        intent.putExtra("URL", URLEncoder.encode(eventUri));
                    } else {

                        intent.putExtra("URL", eventUri);
                    }
                }
                break;

            default:
                break;
        }
        if (intent!=null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转至首页
     * @param context
     */
    public static void finishAllToMain(Context context){
        // The intent is built with the caller's context but started through Config.context;
        // FLAG_ACTIVITY_NEW_TASK makes that start valid from the application context.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tomain","tomain");
        Config.context.startActivity(intent);
    }

    /**
     * 跳转至首页
     * @param mContext
     */
    public static void finishAllToTabIndex(Activity mContext,int listSize,int tabTitle){
        // Opens MainActivity and then posts a GOHOME_TAB EventMsg carrying tabTitle as a string to
        // the default EventBus, where subscribers receive it.
        mContext.startActivity(new Intent(mContext, MainActivity.class));
        EventBus.getDefault().post(new EventMsg(Contents.GOHOME_TAB,String.valueOf(tabTitle)));
    }

    /**
     * Returns an ImageGetter for Html.fromHtml in which each img src must be the decimal form of a
     * drawable resource id. Every image is sized to the dp18 height and the dp28 width, falling
     * back to the intrinsic width only if that width dimension resolves to 0. A non-numeric src
     * throws NumberFormatException.
     */
    public static Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @SuppressLint("NewApi")
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int imageHeight = (int) Config.context.getResources().getDimension(R.dimen.dp18);
                int resId = Integer.parseInt(source);
                drawable = Config.context.getResources().getDrawable(resId);
                int imageWidth = (int) Config.context.getResources().getDimension(R.dimen.dp28);
                drawable.setBounds(0, 0, imageWidth == 0 ? drawable.getIntrinsicWidth() : imageWidth,
                        imageHeight);
                return drawable;
            }
        };

        return imgGetter;
    }


    /**
     * Event id of the latest toActDetailActivity call, read by eventDetailCallback when it opens
     * the native screen.
     */
    public static String  EVET_ID="";
    /**
     * Context from which eventDetailCallback starts activities; set by toActDetailActivity.
     */
    public static Context toActContext;
    /**
     * 获取活动详细信息
     *
     * @param eventId
     * @param mContext
     */

    public static void toActDetailActivity(Context mContext, String eventId) {
        // Stores the context, requests the event info, then records the id. The callback reads
        // both statics when it runs, so they must still describe this call at that point; a second
        // call before the response arrives overwrites them, and the earlier response then opens
        // with the later call's values.
        toActContext=mContext;
        getStoneMarketEventInfo(eventId);
        EVET_ID=eventId;
    }
    /**
     * Receives the event info JSON and opens the matching screen: an empty event_detail_url opens
     * ActDetailActivity with EVET_ID, otherwise OpenActActivity loads the URL under the same
     * notify-address rule as strartIntentToBind. Each start is followed by saveToDot for the
     * starting context's class. A missing event_detail_url key throws JSONException, which is only
     * logged, and showError does nothing, so failures open no screen.
     */
    public static CommonView eventDetailCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String event_detail_url = jsonObject.getString("event_detail_url");
                if ("".equals(event_detail_url)) {
                    // This intent is built with Config.context but started from toActContext.
                    Intent intent = new Intent(context, ActDetailActivity.class);
                    intent.putExtra("eventId", EVET_ID);
                    toActContext.startActivity(intent);
                    Config.saveToDot(toActContext.getClass(), intent);
                } else {
                    Intent intent = new Intent(toActContext, OpenActActivity.class);
                    intent.putExtra("title", "活动详情");
                    if (event_detail_url.contains("https://www.marblehub.example/api/duibanotify.php")) {
                        intent.putExtra("status", "2");
                        intent.putExtra("URL", URLEncoder.encode(event_detail_url));
                    } else {

                        intent.putExtra("URL", event_detail_url);
                    }
                    toActContext.startActivity(intent);
                    Config.saveToDot(toActContext.getClass(), intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object data) {

        }
    };

    /**
     * 获取活动详情
     * @param eventId
     */
    public static void getStoneMarketEventInfo(String eventId){
        // A new CommonPresenterImpl is created on every call with eventDetailCallback as its view,
        // so every event lookup ends in that one shared callback.
        String url= WebService.getStoneMarketEventInfo(eventId);
        mPresenter = new CommonPresenterImpl<String>(
                eventDetailCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取到经纬度通过高德地图打开应用
     * @param mContext
     * @param mdTo
     * @param mainTitle
     */
    public static void IntentGaoDe(Context mContext, TdtLatLng mdTo, String mainTitle) {
        // Converts the destination with GCJ02ToWGS84Util.transform, longitude first, and opens
        // Amap route planning to it, reading the result under the keys "lat" and "lon". Nothing
        // happens when the Amap package is missing, unlike the two-point overload, which opens the
        // store. mainTitle is inserted unencoded, so it must not contain URI separators such as &
        // or #.
        Map<String,Double> map= GCJ02ToWGS84Util.transform(mdTo.longitude,mdTo.latitude);
        if (isAvilible(mContext, "com.autonavi.minimap")) {
            try {
                Uri uri = Uri.parse("amapuri://route/plan/?dlat="+map.get("lat")+"&dlon="+map.get("lon")+"&dname="+mainTitle+"&dev=0&t=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.autonavi.minimap");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
    /**
     * 根据起终点经纬度通过高德地图规划路线
     * @param mContext
     * @param mdFrom
     * @param mdTo
     * @param mainTitle
     */
    public static void IntentGaoDe(Context mContext,TdtLatLng mdFrom, TdtLatLng mdTo,String mainTitle,String secondTitle) {
        // Both endpoints are converted with transform before the androidamap route URI is built;
        // Intent.getIntent parses it, and a URISyntaxException is only logged. Without Amap a
        // toast is shown and its store page is opened, which needs an app that handles market:
        // URIs, otherwise startActivity throws ActivityNotFoundException.
        Map<String,Double> startMap=GCJ02ToWGS84Util.transform(mdFrom.longitude,mdFrom.latitude);
        Map<String,Double> endMap=GCJ02ToWGS84Util.transform(mdTo.longitude,mdTo.latitude);

        if (isAvilible(mContext, "com.autonavi.minimap")) {
            try {
                mContext.startActivity(Intent.getIntent("androidamap://route?sourceApplication=softname" +
                        "&slat="+startMap.get("lat")+"&slon="+startMap.get("lon")+"&sname="+mainTitle+"" +
                        "&dlat="+endMap.get("lat")+"&dlon="+endMap.get("lon")+"&dname="+secondTitle+"&dev=0&m=0&t=0&showType=1"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }

    }
    /**
     * 根据经纬度打开百度地图点标记
     * @param mContext
     * @param mdTo
     * @param mainTitle
     */
    public static void IntentBaidu(Context mContext,TdtLatLng mdTo, String mainTitle) {
        // Converts with wgs84_bd09, which takes latitude first, the reverse of transform's
        // argument order, then launches Baidu Map's driving route through an intent: URI. Without
        // the app a toast appears and its store page opens.
        Map<String,Double> map= GCJ02ToWGS84Util.wgs84_bd09(mdTo.latitude,mdTo.longitude);

        if (isAvilible(mContext, "com.baidu.BaiduMap")) {
            try {
                mContext.startActivity(Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:"+map.get("lat")+"," +
                        map.get("lon")+"|name:"+mainTitle+"" +        //终点
                        "&mode=driving" +          //导航路线方式
                        "\u00aeion=&src=yourCompanyName|yourAppName#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;" +              //百度地图APP
                        "end")); //启动调用
            } catch (URISyntaxException e) {
                e.getMessage();
            }

        } else {
            Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }

    }
    /**
     * 检查手机上是否安装了指定的软件
     * @return
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            // Copies every installed package name into a list and checks membership, so each call
            // costs a full package query. On Android 11 and later the list holds only packages
            // this app may see under package visibility rules, so a target not declared in the
            // manifest's queries reads as not installed.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有true，没有false
        return packageNames.contains(packageName);
    }

    /**
     * 判断是否为正整数
     * @param data
     * @return
     */
    public static boolean  isNumeric4(String data){
        // True only for strings Integer.valueOf accepts whose value is above 0: "5" and "+5" pass;
        // "0", "-3", "1.5", "abc", null and values beyond the int range fail, since any exception
        // leaves number at -1.
        int number=-1 ;
        try {
            if (Integer.valueOf(data)>0){
                number=Integer.valueOf(data);
            }
        }catch (Exception e){

        }
        return number>0 ? true : false;
    }

    /**
     * Case-insensitive host check: true for the domain itself or any subdomain. The suffix
     * includes the leading dot, so a host such as xmarblehub.example does not match. A URL without
     * a parsable host returns false.
     */
    private static boolean isMarblehubUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("marblehub.example") || host.endsWith(".marblehub.example");
    }

    /**
     * Routes a recommended item by its type, one of supply, demand, newCert or custom; other types
     * and a null or empty type do nothing. For any of them a non-empty URL opens
     * CompWebViewActivity. Without a URL, supply and demand open the demand detail by post id with
     * their own title, newCert opens company details by id only if a title exists, and custom
     * opens nothing.
     */
    public static void intentByType(Context context, RecommendHotEntity recommendHotEntity) {
        Setting setting = MyApp.getInstance().getSetting();
        if (StringUtil.isNotNull(recommendHotEntity.getType())){
            if ("supply".equals(recommendHotEntity.getType())){
                if (!TextUtils.isEmpty(recommendHotEntity.getUrl())) {
                    String stoneUrl = recommendHotEntity.getUrl();
                    String webCookie = setting.getWebCookie();
                    // The token-login address receives the web cookie as its token and the target
                    // URL, encoded, as its url parameter, so it is only used for the app's own
                    // hosts and only when a cookie exists.
                    if(isMarblehubUrl(stoneUrl) && StringUtil.isNotNull(webCookie)) {
                        stoneUrl = "https://www.marblehub.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url=" + URLEncoder.encode(recommendHotEntity.getUrl());
                    }
                    else {
                        stoneUrl = recommendHotEntity.getUrl();
                    }

                    Intent webViewIntent = new Intent(context, CompWebViewActivity.class);
                    // getTitle() must not be null here, since trim is called on it.
                    webViewIntent.putExtra("title",recommendHotEntity.getTitle().trim());
                    webViewIntent.putExtra("URL", stoneUrl);
                    context.startActivity(webViewIntent);
                } else {
                    Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId",recommendHotEntity.getId());
                    intent.putExtra("title","供货信息");
                    context.startActivity(intent);
                }
            }
            if ("demand".equals(recommendHotEntity.getType())){
                if (!TextUtils.isEmpty(recommendHotEntity.getUrl())) {
                    String stoneUrl = recommendHotEntity.getUrl();
                    String webCookie = setting.getWebCookie();
                    if(isMarblehubUrl(stoneUrl) && StringUtil.isNotNull(webCookie)) {
                        stoneUrl = "https://www.marblehub.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url=" + URLEncoder.encode(recommendHotEntity.getUrl());
                    }
                    else {
                        stoneUrl = recommendHotEntity.getUrl();
                    }
                    Intent webViewIntent = new Intent(context, CompWebViewActivity.class);
                    webViewIntent.putExtra("title",recommendHotEntity.getTitle().trim());
                    webViewIntent.putExtra("URL", stoneUrl);
                    context.startActivity(webViewIntent);
                }else {
                    Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId",recommendHotEntity.getId());
                    intent.putExtra("title","求购信息");
                    context.startActivity(intent);
                }
            }
            if ("newCert".equals(recommendHotEntity.getType())){
                if (!TextUtils.isEmpty(recommendHotEntity.getUrl())) {
                    String stoneUrl = recommendHotEntity.getUrl();
                    String webCookie = setting.getWebCookie();
                    if(isMarblehubUrl(stoneUrl) && StringUtil.isNotNull(webCookie)) {
                        stoneUrl = "https://www.marblehub.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url=" + URLEncoder.encode(recommendHotEntity.getUrl());
                    }
                    else {
                        stoneUrl = recommendHotEntity.getUrl();
                    }
                    Intent webViewIntent = new Intent(context, CompWebViewActivity.class);
                    webViewIntent.putExtra("title",recommendHotEntity.getTitle().trim());
                    webViewIntent.putExtra("URL", stoneUrl);
                    context.startActivity(webViewIntent);
                }else {
                    if (TextUtils.isEmpty(recommendHotEntity.getTitle())){
                        return;
                    }
                    Intent intent = new Intent(context, NewCompDetailsActivity.class);
                    intent.putExtra("compId",recommendHotEntity.getId());
                    context.startActivity(intent);
                }
            }
            if ("custom".equals(recommendHotEntity.getType())){
                if (!TextUtils.isEmpty(recommendHotEntity.getUrl())) {
                    String stoneUrl = recommendHotEntity.getUrl();
                    String webCookie = setting.getWebCookie();
                    if(isMarblehubUrl(stoneUrl) && StringUtil.isNotNull(webCookie)) {
                        stoneUrl = "https://www.marblehub.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url=" + URLEncoder.encode(recommendHotEntity.getUrl());
                    }
                    else {
                        stoneUrl = recommendHotEntity.getUrl();
                    }
                    Intent webViewIntent = new Intent(context, CompWebViewActivity.class);
                    webViewIntent.putExtra("title",recommendHotEntity.getTitle().trim());
                    webViewIntent.putExtra("URL", stoneUrl);
                    context.startActivity(webViewIntent);
                }
            }
        }
    }


    /**
     * 识别出电话 并且高亮显示
     * @param mContext
     * @param mTextView
     * @param contents
     * @param phones
     * @param isDown
     */
    public static void setTextHighLightWithPhone(Context mContext, TextView mTextView, String contents,String phones, boolean isDown) {
        // Same layout as setTextHighLightWithClick, but phone numbers from phones are marked by
        // SupplyDemandItemHandler.matchPhones on the spannable before the optional icon is placed
        // at index 0.
        mTextView.setClickable(true);
        mTextView.setHighlightColor(0);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanableInfo = new SpannableString(" " + contents);
        SupplyDemandItemHandler.matchPhones(spanableInfo,true,phones);
        if (isDown){
            Drawable drawable =null;
            if (sp.getisDemandTranslation()){
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top);
            }else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_top3x);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spanableInfo.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setText(spanableInfo);
    }

    /**
     * Opens another NewCompDetailsActivity for compId through the current one's navigatorTo,
     * passing compName and fragmentType as extras.
     */
    public static void toCompDetailsActivityWithType(NewCompDetailsActivity newCompDetailsActivity, String fragmentType,String compId,String compName) {
        Intent intent=new Intent(newCompDetailsActivity,NewCompDetailsActivity.class);
            intent.putExtra("compId", compId);
            intent.putExtra("compName",compName);
            intent.putExtra("fragmentType",fragmentType);
        newCompDetailsActivity.navigatorTo(NewCompDetailsActivity.class,intent);
    }

    /**
     * Camera-permission prompt whose only button opens this app's settings page.
     */
    public static void showCameraDialog(final Context context) {
        AlertDialog dialog=new AlertDialog(context);
        dialog.setMessage("请开启相机访问权限");
        dialog.setButton2("去设置", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelfSetting(context);
            }
        });
        dialog.show();
    }

    /**
     * Shows Constant.CLIENT_PHONE as the message with a call button labelled from Config.context
     * resources; pressing it hands the number to IntentUtil.toCallPhone.
     */
    public static void showKeFuDialog(final Context context) {
        AlertDialog dialog=new AlertDialog(context);
        dialog.setMessage(Constant.CLIENT_PHONE);
        dialog.setButton2(Config.context.getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.toCallPhone(context, Constant.CLIENT_PHONE,true);
            }
        });
        dialog.show();
    }

    /**
     * 显示获取权限弹出框
     * @param context
     * @param content
     */

    public static void showPermissionDialog(final Context context, String content) {
        // Same settings prompt as requestPermission, but without a title.
        AlertDialog dialog=new AlertDialog(context);
        dialog.setMessage(content);
        dialog.setButton2("去设置", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelfSetting(context);
            }
        });
        dialog.show();
    }

}
