/*
 * Static helpers shared across the app. They cover blank-tolerant string checks and number parsing
 * that fall back to "", "0" or 0, and mappings of server codes and colour names. There is also an
 * app-wide double-click guard, device and network lookups that return "" on failure, and toasts.
 * Null-safety throughout rests on isNotNull, which also treats the literal text "null" as empty.
 */
package com.velvito.stonetmall.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.velvito.stonetmall.common.app.MyApp;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 字符串相关工具
 */
public class StringUtil {

    /**
     * 上次点击的时间，用于防止重复点击
     */
    private static long lastClickTime = 0;

    /**
     * 不为空：非 null、去掉空格后非空串、且不是 "null"
     */
    public static boolean isNotNull(String str) {
        // trim also removes tabs and newlines, so "\t" counts as null. The "null" test uses the
        // untrimmed text, so " null " counts as present.
        return str != null && !"".equals(str.trim()) && !"null".equals(str);
    }

    public static boolean isNull(String str) {
        return !isNotNull(str);
    }

    /**
     * 空值转为 ""
     */
    public static String nullToSpace(String str) {
        if (isNull(str)) {
            return "";
        }
        return str;
    }

    /**
     * 空值转为 "0"
     */
    public static String nullToZero(String str) {
        if (isNull(str)) {
            return "0";
        }
        return str;
    }

    /**
     * 转为double，空值或格式不对时为0
     */
    public static double getDouble(String str) {
        try {
            // A null str throws inside the try, so null also yields 0. Exponent forms such as
            // "1e3" parse as 1000.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The amount as the server takes prices: multiplied by 100, as plain decimal text. "12.5"
     * gives "1250.0" and "12.34" gives "1234.00"; text that does not parse counts as 0.
     */
    public static String toCents(String str) {
        // valueOf goes through Double.toString, which avoids the binary error that new
        // BigDecimal(double) would show, so "0.1" gives exactly 10.0.
        return BigDecimal.valueOf(getDouble(str)).multiply(BigDecimal.valueOf(100)).toPlainString();
    }

    public static float getFloat(String str) {
        try {
            // Float counterpart of getDouble: null, blank or malformed text gives 0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转为int，带小数的取整数部分，空值或格式不对时为0
     */
    public static int getInt(String str) {
        try {
            // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3. Values outside
            // the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 手机号码：1开头的11位数字
     */
    public static boolean isMobileNum(String mobiles) {
        // The second digit must be 3 to 9, so "13812345678" passes and "12812345678" fails.
        // Surrounding spaces are allowed because of trim.
        return mobiles != null && mobiles.trim().matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否带协议头的网址
     */
    public static boolean isWebSite(String url) {
        if (isNull(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 悬赏的状态名称
     */
    public static String getPaidStatusName(String status) {
        // Matching is on exact text, so "1", "9", " 4" and any unlisted code map to "".
        if ("0".equals(status) || "2".equals(status) || "3".equals(status)) {
            return "进行中";
        } else if ("4".equals(status)) {
            return "正在选标";
        } else if ("5".equals(status) || "6".equals(status) || "7".equals(status) || "8".equals(status)) {
            return "已选标";
        } else if ("10".equals(status)) {
            return "已结束";
        }
        return "";
    }

    /**
     * 颜色名称对应的色值，没有对应时返回 ""
     */
    public static String getColorValue(String name) {
        // Only exact names match, and unlisted names return "" rather than a default colour, so
        // callers must handle "" before parsing it as a colour.
        if ("黄色".equals(name))
            return "#F5D94A";
        else if ("蓝色".equals(name))
            return "#3F7FD8";
        else if ("绿色".equals(name))
            return "#4CAF50";
        else if ("红色".equals(name))
            return "#D9362B";
        else if ("紫色".equals(name))
            return "#8E44AD";
        else if ("白色".equals(name))
            return "#FFFFFF";
        else if ("灰色".equals(name))
            return "#9E9E9E";
        else if ("棕色".equals(name))
            return "#8D5B3A";
        else if ("黑色".equals(name))
            return "#000000";
        return "";
    }

    /**
     * 1.5秒内的第二次点击返回 true
     */
    public static boolean quickDoubleClick() {
        long time = System.currentTimeMillis();
        // The timestamp is static, so a click on any screen counts against the next one anywhere.
        // It is stored only when a click is accepted: accepted at 0 ms, a click at 1000 is
        // blocked, and a click at 1600 is accepted.
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    @SuppressLint("HardwareIds")
    public static String genDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup or a null result both give "".
        return nullToSpace(id);
    }

    /**
     * 本机的IPv4地址，取不到时返回 ""
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in interface enumeration order, which
            // may belong to any active interface.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 连着WIFI时取WIFI分配的地址，否则同 getIpAddress
     */
    public static String getIPAddress(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Falls through to the interface scan when there is no WiFi connection or when the
            // address is 0, meaning none assigned yet.
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int ip = wifiManager.getConnectionInfo().getIpAddress();
                if (ip != 0) {
                    // The int holds the first octet in its lowest byte, so the bytes are read low
                    // to high. & 0xFF also undoes the sign extension from >>, so a top byte of 200
                    // still prints as 200.
                    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getIpAddress(context);
    }

    /**
     * 本机号码，没有权限或取不到时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // May return null or empty text. That case, and a SecurityException when the
            // permission is missing, both end in "".
            String number = tm.getLine1Number();
            if (isNotNull(number)) {
                // 去掉国家码 +86
                return number.startsWith("+86") ? number.substring(3) : number;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 短提示，可在任何线程调用
     */
    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(final String msg, final int duration) {
        // On the main thread the toast shows at once; from other threads it is posted to the main
        // looper and appears later. It uses the application context, so it does not hold on to the
        // calling screen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApp.getInstance(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), msg, duration).show();
                }
            });
        }
    }

    /**
     * 居中显示的长提示
     */
    public static void showCustomToast(String msg, Context context) {
        // Unlike showToast, this does not switch threads, so it must be called on a thread with a
        // Looper. It uses the given context.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
