/*
 * Holds app-wide state. The constructor switches to the application context, opens the preferences
 * file, computes the storage paths, creates the shared HTTP, bitmap, database and location
 * instances, and restores saved cookies into the HTTP client. The account, chat login, cookies,
 * configuration strings and cache entries are kept in that preferences file as plain or JSON
 * strings, so they survive restarts. Static helpers turn image paths into full URLs and load them
 * with Glide, build share links from the stored share configuration, and append timestamped lines
 * to files in the log directory.
 */
package com.velvito.stonetmall.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ShareConfigEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 全局设置：当前账号、登录cookie、缓存数据、存储目录，以及网络、图片、数据库、定位的公共实例。
 * 账号和缓存存放在 SharedPreferences "stm_setting" 中；目录在应用的外部文件目录下（没有时用内部目录）。
 */
public class Setting {

    private static final String SP_NAME = "stm_setting";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_COOKIES = "cookies";
    private static final String KEY_CONFIG_DATA = "configData";
    private static final String KEY_SHARE_CONFIG_DATA = "shareConfigData";
    private static final String KEY_INTEGRATION_ID_DATA = "integrationIdData";
    private static final String KEY_LOGIN_USER_NAME = "loginUserName";
    private static final String KEY_LOGIN_PASS_WORD = "loginPassWord";
    private static final String KEY_MY_MARK_CLICK = "isMyMarkClick";
    /**
     * Caller cache keys get this prefix so they cannot overwrite fixed entries such as "account".
     */
    private static final String KEY_CACHE_PREFIX = "cache_";

    /**
     * 根目录
     */
    private static String DIR_MAIN;
    /**
     * 文档（打点配置和打点数据）
     */
    public static String DIR_DOCUMENTS;
    /**
     * 图片
     */
    public static String DIR_IMAGE;
    /**
     * 临时图片（缓存目录下）
     */
    public static String DIR_IMAGE_TEMP;
    /**
     * 日志
     */
    public static String DIR_LOG;
    /**
     * 安装包下载
     */
    public static String DIR_UPDATE;
    /**
     * 视频
     */
    public static String DIR_VIDEO;
    /**
     * 离线网页
     */
    public static String DIR_WEB_STATIC_FILE;

    /**
     * 拨打电话前是否要记录（发送拨号记录）
     */
    public static boolean isRecordTel2 = false;

    static {
        // This runs once, when the class loads. If no app instance exists yet, the paths stay null
        // until a Setting is constructed, which is why appendLog checks DIR_LOG.
        if (MyApp.getInstance() != null) {
            initDirs(MyApp.getInstance());
        }
    }

    public BingoFinalHttp fh;
    public FinalBitmap fb;
    public FinalDb fdb;
    public LocationService locationSvc;

    private Context mContext;
    private SharedPreferences mSp;

    public Setting(Context context) {
        // The application context is kept so that this long-lived object never holds on to an
        // activity.
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        initDirs(mContext);
        fh = new BingoFinalHttp(mContext);
        fb = FinalBitmap.create(mContext);
        fdb = FinalDb.create(mContext);
        // Created here but not started; initLocation starts it.
        locationSvc = new LocationService(mContext, null);
        // This must come after fh is created, because the cookies are written into fh's client
        // store.
        restoreCookieStore();
    }

    private static void initDirs(Context context) {
        // getExternalFilesDir and getExternalCacheDir return null when external storage is
        // unavailable. The internal directories are then used.
        File main = context.getExternalFilesDir(null);
        if (main == null) {
            main = context.getFilesDir();
        }
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        DIR_MAIN = main.getAbsolutePath();
        DIR_DOCUMENTS = DIR_MAIN + "/documents";
        DIR_IMAGE = DIR_MAIN + "/image";
        // Temporary images go under the cache directory, where the system may delete them.
        // Everything else goes under the files directory.
        DIR_IMAGE_TEMP = cache.getAbsolutePath() + "/image_temp";
        DIR_LOG = DIR_MAIN + "/log";
        DIR_UPDATE = DIR_MAIN + "/update";
        DIR_VIDEO = DIR_MAIN + "/video";
        DIR_WEB_STATIC_FILE = DIR_MAIN + "/web";
    }

    public static String getDIR_MAIN() {
        return DIR_MAIN;
    }

    /**
     * 创建各存储目录
     */
    public void initFile() {
        // Directories that already exist are skipped. A failed mkdirs is not reported, so later
        // file writes can still fail.
        String[] dirs = {DIR_MAIN, DIR_DOCUMENTS, DIR_IMAGE, DIR_IMAGE_TEMP, DIR_LOG, DIR_UPDATE, DIR_VIDEO,
                DIR_WEB_STATIC_FILE};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 开始定位
     */
    public void initLocation() {
        locationSvc.startService();
    }

    /*--------------------------------- 账号 ---------------------------------*/

    /**
     * 当前登录的账号，未登录时为 null
     */
    public UserInfo readAccount() {
        // A missing key means nobody is logged in. writeAccount(null) removes the key to get back
        // to that state.
        String json = mSp.getString(KEY_ACCOUNT, null);
        if (json == null) {
            return null;
        }
        return GsonUtils.getSingleBean(json, UserInfo.class);
    }

    /**
     * 保存账号，传 null 为退出登录
     */
    public void writeAccount(UserInfo userInfo) {
        if (userInfo == null) {
            mSp.edit().remove(KEY_ACCOUNT).apply();
        } else {
            // apply() writes to disk in the background, but the in-memory preferences change at
            // once, so the next readAccount already sees the new account.
            mSp.edit().putString(KEY_ACCOUNT, GsonUtils.toJson(userInfo)).apply();
        }
    }

    /**
     * 当前账号的用户名，未登录时为 ""
     */
    public String getUserName() {
        UserInfo userInfo = readAccount();
        if (userInfo == null) {
            return "";
        }
        return StringUtil.nullToSpace(userInfo.getUserName());
    }

    /**
     * 环信登录用户名
     */
    public String getLoginUserName() {
        // Defaults to "" when nothing has been saved.
        return mSp.getString(KEY_LOGIN_USER_NAME, "");
    }

    public void setLoginUserName(String userName) {
        mSp.edit().putString(KEY_LOGIN_USER_NAME, userName).apply();
    }

    /**
     * 环信登录密码
     */
    public String getLoginPassWord() {
        return mSp.getString(KEY_LOGIN_PASS_WORD, "");
    }

    public void setLoginPassWord(String passWord) {
        mSp.edit().putString(KEY_LOGIN_PASS_WORD, passWord).apply();
    }

    /*--------------------------------- cookie ---------------------------------*/

    /**
     * 网络框架使用的cookie
     */
    public CookieStore getCookieStore() {
        // Both cookie accessors assume fh's client is a DefaultHttpClient. Any other client would
        // throw ClassCastException here.
        return ((DefaultHttpClient) fh.getHttpClient()).getCookieStore();
    }

    /**
     * 登录后保存cookie，下次启动时恢复
     */
    public void setCookieStore(CookieStore cookieStore) {
        ((DefaultHttpClient) fh.getHttpClient()).setCookieStore(cookieStore);
        // Cookies are copied into plain SavedCookie fields so that Gson can serialize them. Other
        // cookie attributes are not kept.
        List<SavedCookie> list = new ArrayList<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            SavedCookie saved = new SavedCookie();
            saved.name = cookie.getName();
            saved.value = cookie.getValue();
            saved.domain = cookie.getDomain();
            saved.path = cookie.getPath();
            saved.version = cookie.getVersion();
            // Stored as epoch milliseconds. A session cookie with no expiry date is stored as 0,
            // and the restore code then leaves its expiry unset.
            saved.expiry = cookie.getExpiryDate() == null ? 0 : cookie.getExpiryDate().getTime();
            list.add(saved);
        }
        // The whole stored list is replaced each time instead of merged, so only the store passed
        // in here survives a restart.
        mSp.edit().putString(KEY_COOKIES, GsonUtils.toJson(list)).apply();
    }

    /**
     * 退出登录时清除cookie
     */
    public void clearCookieStore() {
        getCookieStore().clear();
        // Clears both the in-memory store and the saved copy, so the next start does not restore
        // the old login.
        mSp.edit().remove(KEY_COOKIES).apply();
    }

    private void restoreCookieStore() {
        // With nothing saved, the lookup gives null. The null check below covers that case and any
        // other null parse result.
        SavedCookie[] list = GsonUtils.getSingleBean(mSp.getString(KEY_COOKIES, null), SavedCookie[].class);
        if (list == null) {
            return;
        }
        CookieStore store = getCookieStore();
        for (SavedCookie saved : list) {
            BasicClientCookie cookie = new BasicClientCookie(saved.name, saved.value);
            cookie.setDomain(saved.domain);
            cookie.setPath(saved.path);
            cookie.setVersion(saved.version);
            // Only positive values become an expiry date, which keeps a 0 from turning into an
            // already expired cookie.
            if (saved.expiry > 0) {
                cookie.setExpiryDate(new Date(saved.expiry));
            }
            store.addCookie(cookie);
        }
    }

    /**
     * 登录cookie的值，网页登录（tokenlogin.html?token=）使用；未登录时为 ""
     */
    public String getWebCookie() {
        // Only the first cookie, in the store's own order, is used. With several cookies, which
        // value comes back depends on that order.
        List<Cookie> cookies = getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            return "";
        }
        return StringUtil.nullToSpace(cookies.get(0).getValue());
    }

    private static class SavedCookie {
        String name;
        String value;
        String domain;
        String path;
        int version;
        long expiry;
    }

    /*--------------------------------- 缓存 ---------------------------------*/

    /**
     * 缓存的值，没有时为 ""
     */
    public String getCache(String key) {
        // Missing entries read as "", so an empty cached value and a missing one look the same.
        return mSp.getString(KEY_CACHE_PREFIX + key, "");
    }

    public void writeCache(String key, String value) {
        mSp.edit().putString(KEY_CACHE_PREFIX + key, value).apply();
    }

    /**
     * APP界面配置（getAppVisualConfig2018），没有时为 ""
     */
    public String getConfigData() {
        return mSp.getString(KEY_CONFIG_DATA, "");
    }

    public void setConfigData(String configData) {
        mSp.edit().putString(KEY_CONFIG_DATA, configData).apply();
    }

    /**
     * 积分任务Id列表（getUserMissionsAuth），没有时为 ""
     */
    public String getIntegrationIdData() {
        return mSp.getString(KEY_INTEGRATION_ID_DATA, "");
    }

    public void setIntegrationIdData(String integrationIdData) {
        mSp.edit().putString(KEY_INTEGRATION_ID_DATA, integrationIdData).apply();
    }

    public boolean getIsMyMarkClick() {
        // Defaults to false until set.
        return mSp.getBoolean(KEY_MY_MARK_CLICK, false);
    }

    public void setIsMyMarkClick(boolean isClick) {
        mSp.edit().putBoolean(KEY_MY_MARK_CLICK, isClick).apply();
    }

    /*--------------------------------- 分享 ---------------------------------*/

    /**
     * 分享配置（getAppShareConfig）
     */
    public void setShareConfigData(String shareConfigData) {
        mSp.edit().putString(KEY_SHARE_CONFIG_DATA, shareConfigData).apply();
    }

    /**
     * 分享链接：协议 + 域名 + 该类型的路径 + id + 后缀，带该类型的 md5 签名（id + 盐）。
     * type 为 company、demand、product、stone、supply；没有分享配置时返回 ""。
     */
    public String share(String type, String id) {
        ShareConfigEntity config = null;
        try {
            // The default "" parses to null, and malformed JSON is caught, so both cases end in
            // the empty return below.
            config = new Gson().fromJson(mSp.getString(KEY_SHARE_CONFIG_DATA, ""), ShareConfigEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null || config.getPath() == null || StringUtil.isNull(config.getHost())) {
            return "";
        }
        String path = null;
        String slat = null;
        ShareConfigEntity.PathBean pathBean = config.getPath();
        ShareConfigEntity.Md5SlatBean slatBean = config.getMd5_slat();
        // An unknown type leaves path null, which gives "".
        if ("company".equals(type)) {
            path = pathBean.getCompany();
            // A missing md5_slat block or entry leaves slat null, and the link is then built
            // without a sign parameter.
            slat = slatBean == null ? null : slatBean.getCompany();
        } else if ("demand".equals(type)) {
            path = pathBean.getDemand();
            slat = slatBean == null ? null : slatBean.getDemand();
        } else if ("product".equals(type)) {
            path = pathBean.getProduct();
            slat = slatBean == null ? null : slatBean.getProduct();
        } else if ("stone".equals(type)) {
            path = pathBean.getStone();
            slat = slatBean == null ? null : slatBean.getStone();
        } else if ("supply".equals(type)) {
            path = pathBean.getSupply();
            slat = slatBean == null ? null : slatBean.getSupply();
        }
        if (path == null) {
            return "";
        }
        String protocol = StringUtil.isNull(config.getProtocol()) ? "https" : config.getProtocol();
        if (!protocol.endsWith("://")) {
            protocol = protocol + "://";
        }
        // No separators are added, so they must come from the configuration. For example path
        // "/p/", id "12" and suffix ".html" give protocol + host + "/p/12.html". A null suffix
        // adds nothing.
        String url = protocol + config.getHost() + path + id + StringUtil.nullToSpace(config.getSuffix());
        if (StringUtil.isNotNull(slat)) {
            // The sign is the MD5 of the id followed by slat, so it changes with every id.
            url = url + "?sign=" + Utility.getMD5Value(id + slat);
        }
        return url;
    }

    /*--------------------------------- 图片 ---------------------------------*/

    /**
     * 图片的完整地址：http开头的原样返回，服务器的相对路径加上图片域名
     */
    public static String getRealUrl(String url) {
        if (StringUtil.isNull(url)) {
            // 没有图片时也给图片域名下的地址：加载失败后显示默认图（Picasso 不接受空地址）
            return WebService.ImgeAddressNew + "/";
        }
        // Trimming first makes URLs with surrounding spaces still match the prefix checks.
        url = url.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            // A protocol-relative URL always gets http, not https.
            return "http:" + url;
        }
        // For example "upload/a.jpg" and "/upload/a.jpg" both become ImgeAddressNew +
        // "/upload/a.jpg".
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return WebService.ImgeAddressNew + url;
    }

    /**
     * 分享用的图片地址
     */
    public static String getShareUrl(String url) {
        return getRealUrl(url);
    }

    /**
     * 本地文件直接加载，其余按服务器图片地址加载
     */
    private static Object getImageModel(String url) {
        // Only an existing regular file on this device counts as local, so a picked photo loads
        // from disk while a server path goes through getRealUrl.
        if (StringUtil.isNotNull(url) && new File(url).isFile()) {
            return new File(url);
        }
        return getRealUrl(url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(getImageModel(url)).into(imageView);
    }

    /**
     * @param isAnimate false 时不做渐显动画（圆形头像控件需要）
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean isAnimate) {
        if (isAnimate) {
            Glide.with(context).load(getImageModel(url)).into(imageView);
        } else {
            // dontAnimate skips Glide's crossfade, which would otherwise run on the target view.
            Glide.with(context).load(getImageModel(url)).dontAnimate().into(imageView);
        }
    }

    /**
     * @param defaultRes 加载中和加载失败时显示的图片
     */
    public static void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        // The same resource is shown while loading and when loading fails.
        Glide.with(context).load(getImageModel(url)).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * 按指定宽高（px）加载
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        // Decodes at the given pixel size and then crops to fill, so the result ignores the view's
        // own measured size.
        Glide.with(context).load(getImageModel(url)).override(width, height).centerCrop().into(imageView);
    }

    /**
     * 铺满控件（居中裁剪）加载
     */
    public static void loadImage1(Context context, String url, ImageView imageView) {
        Glide.with(context).load(getImageModel(url)).centerCrop().into(imageView);
    }

    public static void loadImage1(Context context, ImageView imageView, String url) {
        loadImage1(context, url, imageView);
    }

    /**
     * 居中裁剪并切圆角
     *
     * @param radius 圆角（dp）
     */
    public static void loadImage1(Context context, String url, ImageView imageView, int radius) {
        // asBitmap makes Glide deliver a Bitmap, which RoundTarget needs to build its rounded
        // drawable.
        Glide.with(context).load(getImageModel(url)).asBitmap().centerCrop()
                .into(new RoundTarget(context, imageView, radius));
    }

    public static void loadImage1(Context context, ImageView imageView, String url, int radius) {
        loadImage1(context, url, imageView, radius);
    }

    /**
     * 资源图片
     */
    public static void loadImage1(Context context, int resId, ImageView imageView) {
        // The resource id goes to Glide directly, without the URL rules of getImageModel.
        Glide.with(context).load(resId).centerCrop().into(imageView);
    }

    /**
     * 资源图片切圆角
     */
    public static void loadImage1(Context context, int resId, ImageView imageView, int radius) {
        Glide.with(context).load(resId).asBitmap().centerCrop()
                .into(new RoundTarget(context, imageView, radius));
    }

    /**
     * 头像
     */
    public static void loadImageIcon(Context context, String url, ImageView imageView) {
        // dontAnimate is used for avatars as well.
        Glide.with(context).load(getImageModel(url)).dontAnimate().into(imageView);
    }

    /**
     * 资讯图片
     */
    public static void loadImageZiXun(Context context, String url, ImageView imageView) {
        Glide.with(context).load(getImageModel(url)).centerCrop().into(imageView);
    }

    /**
     * 企业类型（开采、加工、贸易）的图片
     */
    public static void loadImageCompType(Context context, String url, ImageView imageView) {
        Glide.with(context).load(getImageModel(url)).centerCrop().into(imageView);
    }

    /**
     * 企业图片
     */
    public static void loadImageComp(Context context, ImageView imageView, String url) {
        Glide.with(context).load(getImageModel(url)).centerCrop().into(imageView);
    }

    /**
     * 把位图显示为圆角图片
     */
    private static class RoundTarget extends BitmapImageViewTarget {
        private final Context context;
        private final int radius;

        RoundTarget(Context context, ImageView view, int radius) {
            super(view);
            this.context = context;
            this.radius = radius;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // With a null bitmap the view keeps whatever image it had.
            if (resource == null) {
                return;
            }
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            // Converts dp to px. For example 8 dp at density 3 gives a 24 px corner radius.
            drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
            getView().setImageDrawable(drawable);
        }
    }

    /*--------------------------------- 发布记录 ---------------------------------*/

    /**
     * 发布的内容
     */
    public static void saveFile1(String content) {
        appendLog("release_content.txt", content);
    }

    /**
     * 发布接口的返回
     */
    public static void saveFile2(String content) {
        appendLog("release_result.txt", content);
    }

    /**
     * 发布请求的签名头
     */
    public static void saveFile3(String content) {
        appendLog("release_head.txt", content);
    }

    private static void appendLog(String fileName, String content) {
        // The paths are null when no app instance and no Setting have been created yet, and the
        // line is then dropped without any error.
        if (DIR_LOG == null) {
            return;
        }
        try {
            File dir = new File(DIR_LOG);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Append mode adds to the end of the file. A new writer is opened for each line, so
            // calls do not share any stream state.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
            // Each entry is one line: the local time in the form year-month-day
            // hour:minute:second, a space, then the content.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + content + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
