/*
 * Builds request URLs for the app's HTTP API and its web pages, and turns encrypted response
 * payloads back into text. Most endpoint methods append an action name and "&name=value" pairs to
 * AddressUrl, then pass the result to genNewUrl. genNewUrl puts a signature head in front of the
 * URL, built by genStmHeads from a random seven-digit key, the time in seconds, the device id and
 * an MD5 token. Callers split that signed string on commas through the getSplit methods.
 * getDescryptData joins its field 0 with the response skey to AES-decrypt data. The page-limit
 * pair written by checkPageLimit is shared static state, and so is AllReleaseActivity.postData,
 * which genStmHeads reads and clears.
 */
package com.velvito.stonetmall.common.webservice;

import android.text.TextUtils;
import android.util.Base64;

import com.velvito.stonetmall.common.app.AESOperator;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.main.act.AllReleaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 地址和链接
 */
@SuppressWarnings("ALL")
public class WebService {

    /**
     * Ends with a slash, so the "pg/web/..." and "data/doc/..." paths in the After constants below
     * are appended straight after it.
     */
    public static final String domainWebUrl = "https://www.quarryhub.example/";

    /**
     * Evaluated once, when the class is initialized. The stm.server property therefore has to be
     * set before WebService is first touched for the override to reach HttpUrl, AddressUrl and
     * HomeRecommend.
     */
    public static final String HttpUrl = onServer("https://api.quarryhub.example");
    public static final String ImgeAddress = "";
    /**
     * Read only by genStmHeads. For a URL without ".php", apiRefer is inserted after the first
     * match of this suffix, and only that rewritten copy goes into the MD5 token.
     */
    private static final String apiSuffix = ".com";
    /**
     * Path inserted into the token input after apiSuffix. It is never part of the URL that
     * genNewUrl returns for sending.
     */
    private static final String apiRefer = "/api/apiv2.php";
    /**
     * Base for nearly every endpoint. An action name follows it directly, then "&"-prefixed
     * parameters. For example, AddressUrl + "getKefuInfo" gives HttpUrl followed by
     * "?action=getKefuInfo", which genNewUrl then signs.
     */
    public static final String AddressUrl = HttpUrl + "?action=";

    public static final String ImgeAddressNew = "http://image.quarryhub.example";

    /**
     * checkPageLimit stores this in sLastPageLimitCode when a caller with no stored account asks
     * for a page beyond its non-login limit. CODE_EXCEED_MAX_PAGE plays the same role for the
     * MAX_PAGE_LIMIT ceiling.
     */
    public static final int CODE_NEED_LOGIN = -44;
    public static final int CODE_EXCEED_MAX_PAGE = -51;
    /**
     * Last code recorded by checkPageLimit. Zero means nothing was recorded, or it was already
     * read, because getLastPageLimitCode resets it on every read.
     */
    private static int sLastPageLimitCode;
    /**
     * Message paired with sLastPageLimitCode. It is null when no limit was hit since
     * getLastPageLimitError last ran.
     */
    private static String sLastPageLimitError;
    /**
     * Page-index ceilings for callers without an account, of the kind checkPageLimit takes as
     * nonLoginLimit. MAX_PAGE_LIMIT applies to everyone and is tested before any of these.
     */
    private static final int DEFAULT_NON_LOGIN_PAGE_LIMIT = 50;
    private static final int DEMAND_NON_LOGIN_PAGE_LIMIT = 100;//采购
    private static final int MAX_PAGE_LIMIT = 1000;

    /**
     * Not signed by genNewUrl and not built on AddressUrl. getHomeReProductList builds the same
     * address again on each call, so it sees a stm.server value set after class loading; this
     * constant keeps whatever was set at initialization.
     */
    public static final String HomeRecommend = onServer("http://recadmin.quarryhub.example/xboot/app/queryIndexRecommend");

    public static final String zhiXunWebUrl = "https://api.zx.quarryhub.example/";
    /**
     * 访问vue页面
     */
    public static final String vueUrl = "https://www.quarryhub.example/pg/web/vue/index.html";
    /**
     * Ends with "token=", and every UrlAbove constant below is this same string. The caller
     * appends the token directly, then the matching After part. For example, updateVipUrlAbove + t
     * + updateVipUrlAfter gives the token-login page with token t and a url parameter naming the
     * upgrade page.
     */
    public static final String tokenLoginWebUrl = "https://www.quarryhub.example/pg/web/user/tokenlogin.html?token=";
    public static final String updateVipUrlAbove = tokenLoginWebUrl;
    /**
     * The page address after "&url=" is appended as plain text, not URL-encoded, so it travels as
     * the rest of the outer query string.
     */
    public static final String updateVipUrlAfter = "&url="+domainWebUrl+"pg/web/app/upgrade.html";

    public static final String actUrlAbove = tokenLoginWebUrl;
    /**
     * Unlike the other After parts, actAfter and stmDataUrlAfter stop at "&url=". The caller
     * appends the target page address after them.
     */
    public static final String actAfter = "&url=";

    public static final String stmDataUrlAbove = tokenLoginWebUrl;
    public static final String stmDataUrlAfter = "&url=";

    /**
     * Hash routes on the single vue entry page. Browsers do not send the part after "#" to the
     * server, so the route is resolved by the page itself.
     */
    public static final String vueAuthUrl = vueUrl + "#/authentication/edit";
    public static final String vueAddLogisticsUrl = vueUrl + "#/consignment/edit";
    public static final String vueOrderListUrl = vueUrl + "#/orders/list";
    public static final String vueOrderDetailUrl = vueUrl + "#/orders/detail";

    /**
     * Ends with "theme=", so the caller appends the theme value. No token wrapper is involved.
     */
    public static final String openSkin = domainWebUrl + "/pg/web/app/selectcompanytheme.html?theme=";

    public static final String helpSettingUrlAbove = tokenLoginWebUrl;
    public static final String helpSettingUrlAfter = "&url="+domainWebUrl+"data/doc/how_to_use.html";

    public static final String registProtocolUrlAbove = tokenLoginWebUrl;
    public static final String registProtocolUrlAfter = "&url="+domainWebUrl+"data/doc/register-agreement.html";

    public static final String aboutStoneUrlAbove = tokenLoginWebUrl;
    public static final String aboutStoneUrlAfter = "&url="+domainWebUrl+"pg/web/our/version_list.html?plant=1";

    public static final String imageSearchHelpUrlAbove = tokenLoginWebUrl;
    public static final String imageSearchHelpUrlAfter = "&url="+domainWebUrl+"pg/web/app/imageRecognitionHelp.html";

    public static final String favourableCardUrlAbove = tokenLoginWebUrl;
    public static final String favourableCardAfter = "&url="+domainWebUrl+"pg/web/app/getMyCoupons.html";

    /**
     * Plain page addresses, used without the token-login wrapper that the Above/After pairs need.
     */
    public static final String applicationBindMarkUrl = domainWebUrl+"pg/web/app/bindStoneMarketRequest.html";
    public static final String applicationBindMarkWaitUrl = domainWebUrl+"pg/web/app/bindStoneMarketRequestWaitForVerify.html";

    public static final String applicationBindMarkFailUrlAbove = tokenLoginWebUrl;
    public static final String applicationBindMarkFailUrlAfter = "&url="+domainWebUrl+"pg/web/app/bindStoneMarketRequestFailed.html";

    public static final String bingCompUrlAbove = tokenLoginWebUrl;
    public static final String bingCompUrlAfter = "&url="+domainWebUrl+"pg/web/app/bindCompany.html";

    public static final String bingfailCompUrlAbove = tokenLoginWebUrl;
    public static final String bingfailCompUrlAfter = "&url="+domainWebUrl+"pg/web/app/bindCompanyFaildResson.html";

    public static final String growUrlAbove = tokenLoginWebUrl;
    public static final String growUrlAfter = "&url="+domainWebUrl+"pg/web/app/growth.html";

    public static final String inviteUrlAbove = tokenLoginWebUrl;
    public static final String inviteUrlAfter = "&url="+domainWebUrl+"pg/web/app/invite.html";

    public static final String businessCardUrlAbove = tokenLoginWebUrl;
    public static final String businessCardAfter = "&url="+domainWebUrl+"pg/web/app/businesscard.html";

    /**
     * Ends with "status=", so the caller supplies the status value. As with openSkin, no token
     * wrapper is used.
     */
    public static final String openActUrl= domainWebUrl + "/pg/web/app/openeventfeature.html?status=";

    /**
     * Query fragment with its own leading ampersand, meant to be followed by the caller's devices
     * value and appended to an existing query string.
     */
    public static final String addDevicePart = "&devices=";
    /**
     * 系统属性 stm.server（如 http://127.0.0.1:8080）指向另一台服务器时，url 的协议和主机换成它
     */
    public static String onServer(String url) {
        // Read on every call. Later changes to the property affect URLs built from then on, but
        // not the static constants that were already initialized.
        String server = System.getProperty("stm.server");
        return server == null ? url : url.replaceFirst("^https?://[^/?]+", server);
    }

    public static String getLastPageLimitError() {
        // Read-once accessor: it returns the message left by the last failing checkPageLimit and
        // clears it. A second call returns null until another limit is hit.
        String e = sLastPageLimitError;
        sLastPageLimitError = null;
        return e;
    }

    public static int getLastPageLimitCode() {
        // Same read-and-reset as getLastPageLimitError, for the numeric code. The two fields are
        // cleared separately, so read both together to keep them paired.
        int code = sLastPageLimitCode;
        sLastPageLimitCode = 0;
        return code;
    }

    /**
     * 获取app更新信息
     *
     * @param systemVersion 手机系统版本
     * @param appVersion    软件版本
     */
    public static String getAppVersionInfo(String systemVersion, String appVersion) {
        // systemVersion and appVersion are appended without URL encoding, so they must already be
        // URL-safe. platform=1 is fixed here and in the two page-point requests.
        return genNewUrl(AddressUrl + "getAppVersionInfo&platform=1&osVersion=" + systemVersion + "&appVersion=" + appVersion);
    }

    /**
     * 本地缓存页面点击数
     */
    public static String addPagePoint() {
        return genNewUrl(AddressUrl + "addPagePoint&platform=1");
    }

    /**
     * 本地缓存页面地址映射表
     */
    public static String getPagePointMap(String mapVersion) {
        // mapVersion goes in raw. The value comes from the caller, so the server compares it with
        // its own map version.
        return genNewUrl(AddressUrl + "getPagePointMap&platform=1&mapVersion=" + mapVersion);
    }

    /**
     * 热门石材列表
     */
    public static String getStoneHotSearchKeys() {
        // Parameterless endpoints like this one only add the action name. The signature head still
        // differs on every call, because genStmHeads draws a new key and timestamp each time.
        return genNewUrl(AddressUrl + "getStoneHotSearchKeys");
    }

    /**
     * 获取系统客服信息
     */
    public static String getKefuInfo() {
        return genNewUrl(AddressUrl + "getKefuInfo");
    }

    /**
     * 获取VIP权益统计数据
     */
    public static String getVipRightsInfo() {
        return genNewUrl(AddressUrl + "getVipRightsInfo");
    }

    public static String getVipLimits() {
        return genNewUrl(AddressUrl + "getVipLimits");
    }

    public static String getMyCouponList() {
        return genNewUrl(AddressUrl + "getMyCouponList");
    }

    /**
     * 获取专业认证中心 VIP 权益特权列表
     */
    public static String getVipPrivilegeList() {
        return genNewUrl(AddressUrl + "getVipPrivilegeList");
    }


    /**
     * 在请求地址前加上签名头
     */
    private static String genNewUrl(String url) {
        // The head from genStmHeads comes first and the original URL follows unchanged, giving
        // "1234567,<base64 head>,<url>". Splitting on commas yields the fields getSpitKey reads: 0
        // the random key, 1 the encoded head, 2 the URL itself.
        String newurl = genStmHeads(url) + url;
        new StringBuilder().append("url==").append(url).append(" newUrl==").append(newurl);
        // Two calls with the same URL give different strings, because key and time change.
        // getDescryptData takes its local key from field 0 of a string in this format.
        return newurl;
    }

    /**
     * sg-api-key;sg-api-token;sg-api-time;sg-api-ua
     */
    private static String genStmHeads(String url) {
        // Seconds since the epoch as decimal text. The same value goes into the MD5 input and into
        // the encoded head.
        String sgApiTime = (int) (System.currentTimeMillis() / 1000) + "";
        // Device id from StringUtil.genDeviceId, using MyApp's application context. It appears in
        // the token input and, inside the Base64 head, as the last field.
        String sgApiUa = StringUtil.genDeviceId(MyApp.getInstance().getApplicationContext());
        // Random seven-digit text. It becomes field 0 of the final string and also the first field
        // inside the encoded head.
        String sgApiKey = getFixLengthKey(7);
        String sgApiKeyStr = "";

        url = url.replaceFirst("https://", "").replace("http://", "");
        if (!url.contains(".php")) {
            // For URLs without ".php", apiRefer is inserted after the first apiSuffix match. For
            // example, "<host>.com?action=a" becomes "<host>.com/api/apiv2.php?action=a". Because
            // url is a local copy, the string that genNewUrl appends keeps its original form.
            url = url.replaceFirst(apiSuffix, apiSuffix + apiRefer);
        }
        // Utility.getMD5Value over url, time, device id and key, concatenated in that order with
        // no separators. Changing the order or the normalization above changes every token.
        String sgApiToken = Utility.getMD5Value(url + sgApiTime + sgApiUa + sgApiKey);
        try {
            // Plain head before encoding: key, token, time and device id joined by "&".
            sgApiKeyStr = sgApiKey + "&" + sgApiToken + "&" + sgApiTime + "&" + sgApiUa;
            String sgApiKeyLog = sgApiKey + "||||" + sgApiToken + "||||" + sgApiTime + "||||" + sgApiUa + "||||" + url;
            // When AllReleaseActivity.postData is non-empty, per StringUtil.isNotNull, one record
            // joined by "||||" goes to Setting.saveFile3. postData is then set to "", so only the
            // first signed URL after postData is set gets recorded.
            if (StringUtil.isNotNull(AllReleaseActivity.postData)){
                Setting.saveFile3(sgApiKeyLog+"||||"+url);
                AllReleaseActivity.postData = "";
            }
            // base64_encode
            sgApiKeyStr = new String(Base64.encode(sgApiKeyStr.getBytes("ASCII"), Base64.DEFAULT), "ASCII");
            // Base64.DEFAULT inserts line breaks and ends with a newline. Stripping them keeps the
            // head a single unbroken token between the commas of the final string.
            sgApiKeyStr = sgApiKeyStr.replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Every Java platform must support ASCII, so this branch is not expected to run. If it
            // did, the head would be empty and the method would return the key followed by ",,".
            sgApiKeyStr = "";
        }
        // The trailing comma lets genNewUrl append the URL directly. The key appears twice: once
        // in clear as field 0, and once inside the encoded head.
        return sgApiKey + "," + sgApiKeyStr + ",";
    }

    public static String getFixLengthKey(int length) {
        // A new Random is created on each call. The digits come from the decimal text of a double,
        // not from an integer range.
        Random r = new Random();
        //根据长度获取随机数
        double len = Math.pow(10, length);
        // nextDouble lies in [0, 1). Adding 1 and multiplying by 10^length gives a value in
        // [10^length, 2·10^length). For length 7 (genStmHeads passes 7) that is [10^7, 2·10^7).
        double key = (r.nextDouble() + 1) * len;
        //转换为String
        String keyStr = String.valueOf(key);
        //截取开始位置
        int start = 2;
        //截取结束位置
        int end = length + 2;
        // Skipping the "1." prefix leaves the fraction digits. Example: 0.23456789012 gives
        // 12345678.9012, whose text is "1.23456789012E7". substring(2, 9) returns "2345678".
        return keyStr.substring(start, end);
    }

    public static String getHttpurl() {
        // Signs HttpUrl itself with no action parameter. addUserContacts returns the same kind of
        // string.
        return genNewUrl(HttpUrl);
    }

    /**
     * 获取openid
     */
    public static String getZiXunOpenId() {
        // Like most endpoints without arguments, this is the signed AddressUrl plus the action
        // name.
        return genNewUrl(AddressUrl + "getZiXunOpenId");
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(String userName) {
        // userName is URL-encoded with the platform default charset, UTF-8 on Android. Spaces
        // become "+" and non-ASCII characters become %XX sequences. URLEncoder throws on a null
        // name.
        return genNewUrl(AddressUrl + "getUserInfo&userName=" + URLEncoder.encode(userName));
    }

    /**
     * 资讯静态文件地址
     */
    public static String getZiXunStaticFile(String version) {
        // Based on Config.sp.getZhiShiApiUrl() and returned without a signature head, unlike
        // AddressUrl endpoints. The ZiXun and recruit methods below share this unsigned form.
        return Config.sp.getZhiShiApiUrl() + "/staticfile/index2.html&version=" + version;
    }

    /**
     * 资讯热门资讯
     */
    public static String getZiXunHot(final int limit) {
        // limit is appended as a plain number. Like the other ZhiShi URLs, it is never passed to
        // genNewUrl.
        return Config.sp.getZhiShiApiUrl() + "/news/recommendNews.html&limit=" + limit;

    }

    /**
     * 招聘列表
     */
    public static String getRecruitList(final int pageIndex, final int pageSize, final String keyword) {
        // A null keyword becomes an empty value rather than the text "null". A non-null keyword is
        // URL-encoded; page index and size go in as plain numbers.
        return Config.sp.getZhiShiApiUrl() + "/job.html?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&keyword=" + (keyword == null ? "" : URLEncoder.encode(keyword));

    }

    /**
     * 招聘头
     */
    public static String getRecruitHead() {
        // The typeName value is appended as written in the source, not URL-encoded.
        return Config.sp.getZhiShiApiUrl() + "/banner.html?typeName=招聘";

    }

    /**
     * 搜索
     */
    public static String getSouSouListByQuery(String query, final int pageIndex, final int pageSize) {
        // Only query is encoded; page index and size are plain integers. A null query throws from
        // URLEncoder.
        return genNewUrl(AddressUrl + "searchPlant&query=" + URLEncoder.encode(query) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    /**
     * 热门地区
     */
    public static String getHotRegionList() {
        return genNewUrl(AddressUrl + "getHotRegionList");
    }

    /**
     * 更新设备推送token
     */
    public static String getRefreshToken(String token) {
        // device is fixed in the action string. The push token is appended raw, so it must not
        // contain "&" or other reserved characters.
        return genNewUrl(AddressUrl + "updateUserDeviceAndXingeToken&device=andriod&token=" + token);
    }

    /**
     * 热点详情
     */
    public static String getNewsInfo(String id) {
        // id is appended raw. Most id-taking methods below follow this pattern and assume the id
        // is already URL-safe.
        return genNewUrl(AddressUrl + "getNewsInfo&id=" + id);
    }

    /**
     * 专题列表
     */
    public static String getSubjectListByQuery(int pageIndex) {
        // Only a page index is sent; the page size is left to the server.
        return genNewUrl(AddressUrl + "getSubjectListByQuery&pageIndex=" + pageIndex);
    }

    /**
     * 热门供求
     */
    public static String getHotSupplyDemandList() {
        return genNewUrl(AddressUrl + "getHotSupplyDemandList");
    }


    /**
     * 轮播图下方的随机推荐
     */
    public static String getHomeTopContentRandom() {
        return genNewUrl(AddressUrl + "getRandomRecommendUnderCarousel");
    }

    /**
     * 获取专题列表
     */
    public static String getSubjectList() {
        return genNewUrl(AddressUrl + "getSubjectList");
    }

    public static String getNewProductList(int pageIndex, String prov, String qtype
            , String query, String type) {
        // None of the five values is encoded, so they must already be URL-safe. Java string
        // concatenation turns a null argument into the text "null" in the URL.
        return genNewUrl(AddressUrl + "getNewProductList" + "&pageIndex=" + pageIndex +
                "&prov=" + prov + "&qtype=" + qtype + "&query=" + query + "&type=" + type);
    }

    /**
     * 地区列表
     */
    public static String getRegionList() {

        String url = "getRegionList";
        // The local variable adds nothing but the action name; the result matches the one-line
        // form used elsewhere.
        return genNewUrl(AddressUrl + url);
    }

    /**
     * 随机热点列表
     */
    public static String getRandomHotspotList() {
        String url = "getRandomHotspotList";
        return genNewUrl(AddressUrl + url);
    }

    /**
     * 热门产品类型列表
     */
    public static String getHotProductTypeList() {
        String url = "getHotProductTypeList";
        return genNewUrl(AddressUrl + url);
    }

    /**
     * 搜索页广告
     */
    public static String getSearchAdInfoByQuery(String query) {
        // The search text is encoded before the URL is assembled. An "&", "=" or space in it
        // therefore stays inside the query value instead of starting a new parameter.
        query = URLEncoder.encode(query);
        String url = AddressUrl + "getSearchAdInfoByQuery&query=" + query;
        return genNewUrl(url);
    }

    /**
     * 搜索页二级广告
     */
    public static String getSearchSecondAdInfoByQuery(String query) {
        // Same handling as getSearchAdInfoByQuery, for the getSecondSearchAdInfoByQuery action.
        query = URLEncoder.encode(query);
        String url = AddressUrl + "getSecondSearchAdInfoByQuery&query=" + query;
        return genNewUrl(url);
    }

    public static String getStoneListByFirstPinYin(String firstPinYin, String type, String color
            , String texture, String pageIndex, String pageSize) {
        // pageIndex and pageSize are strings here and go in raw, like the filter values. The
        // action requested is getStoneList2.
        String url = AddressUrl + "getStoneList2" + "&firstPinYin=" + firstPinYin +
                "&type=" + type + "&color=" + color + "&texture=" + texture
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        return genNewUrl(url);
    }

    public static String openStoneMarketEventFeature() {
        String url = AddressUrl + "openStoneMarketEventFeature";
        return genNewUrl(url);
    }

    public static String getLatestHotspotList() {
        String url = AddressUrl + "getLatestHotspotList";
        return genNewUrl(url);
    }

    public static String getProcessSearchAdList() {
        String url = AddressUrl + "getProcessSearchAdList";
        return genNewUrl(url);
    }

    public static String getStoneTypeList() {
        String url = AddressUrl + "getStoneTypeList";
        return genNewUrl(url);
    }

    public static String getStoneColorList() {
        String url = AddressUrl + "getStoneColorList";
        return genNewUrl(url);

    }

    public static String getStoneTextureList() {
        String url = AddressUrl + "getStoneTextureList";
        return genNewUrl(url);

    }

    /**
     * 最新供求
     */
    public static String getLatestSupplyDemandList() {
        // The method name differs from the action it requests, getLatestPostList.
        String url = AddressUrl + "getLatestPostList";
        return genNewUrl(url);
    }

    /*
     * 根据帖子获取公司id
     */
    public static String getCompanyIdByPostId(String companyId) {
        // The argument named companyId is sent as the postId parameter.
        String url = AddressUrl + "getCompanyIdByPostId&postId=" + companyId;
        return genNewUrl(url);
    }

    /*
     * 将产品放入到对应的文件夹当中
     */
    public static String addProductToCollection(String ids, int id) {
        // ids is encoded as one value, so a list like "1,2,3" reaches the server as "1%2C2%2C3" in
        // a single productIds parameter. Encoded commas also leave the comma split in getSpitKey
        // unaffected.
        return genNewUrl(AddressUrl + "addProductToCollection&id=" + id + "&productIds=" + URLEncoder.encode(ids));
    }

    /*
     * 将产品放入到对应的文件夹当中第一次创建文件夹使用的
     */
    public static String addProductCollection(String id) {
        // The argument named id is encoded and sent as the new collection's name.
        return genNewUrl(AddressUrl + "addProductCollection&name=" + URLEncoder.encode(id));
    }

    /*
     * 将产品从对应的文件夹中移除
     */
    public static String deleteProductToCollection(String ids, int id) {
        // The int id becomes collectionId, and the product list is encoded as in
        // addProductToCollection.
        return genNewUrl(AddressUrl + "deleteProductToCollection&collectionId=" + id + "&productIds=" + URLEncoder.encode(ids));
    }

    /**
     * 获取供求列表
     */
    public static String getPostListByQuery(String name, String sort, String order, int pageIndex) {
        // pageSize is fixed at 10. The query text goes in unencoded here, unlike
        // getSupplyListByQuery.
        String url = AddressUrl + "getPostListByQuery&query=" + name + "&sortName=" + sort + "&sortOrder=" + order + "&pageIndex=" + pageIndex + "&pageSize=10";
        new StringBuilder().append("当前URL").append(url);
        return genNewUrl(url);
    }

    public static String getSupplyListByQuery(String name, int pageIndex) {
        // Encoding the name first keeps spaces and reserved characters inside the query value.
        name = URLEncoder.encode(name);
        String url = AddressUrl + "getSupplyListByQuery&query=" + name + "&pageIndex=" + pageIndex;
        return genNewUrl(url);
    }

    public static String getSupplyList(String sort, String order, int pageIndex) {
        // No page size is sent, so the server default applies. Sort name and order go in raw.
        String url = AddressUrl + "getSupplyList" + "&sortName=" + sort + "&sortOrder=" + order + "&pageIndex=" + pageIndex;
        return genNewUrl(url);
    }

    /**
     * 采购列表
     */
    public static String getDemandListByQuery(String name, int pageIndex) {
        name = URLEncoder.encode(name);
        String url = AddressUrl + "getDemandListByQuery&query=" + name + "&pageIndex=" + pageIndex;
        return genNewUrl(url);
    }

    public static String getDemandList(String sort, String order, int pageIndex) {
        // pageSize is fixed at 15 here, while getSupplyList sends none.
        String url = AddressUrl + "getDemandList" + "&sortName=" + sort + "&sortOrder=" + order + "&pageIndex=" + pageIndex + "&pageSize=15";
        return genNewUrl(url);
    }

    /**
     * 具体供求/采购
     */
    public static String getSupplyDemandInfo(String id) {
        // Supply and demand entries share this one info action, keyed by postId.
        String url = AddressUrl + "getSupplyDemandInfo&postId=" + id;
        return genNewUrl(url);
    }

    /**
     * VIP石材市场公司产品列表
     */
    public static String getMarketActionListActivityNew() {
        String url = AddressUrl + "getVipStoneMarketCompanyProductList";
        return genNewUrl(url);
    }

    /**
     * 付费采购列表
     */
    public static String getPaidDemandListByQuery(String name, int pageIndex) {
        name = URLEncoder.encode(name);
        String url = AddressUrl + "getPaidDemandListByQuery&query=" + name + "&pageIndex=" + pageIndex;
        return genNewUrl(url);
    }

    /**
     * 具体已完成采购/预付费采购
     */
    public static String getPaidDemandInfo(String id) {
        String url = AddressUrl + "getPaidDemandInfo&postId=" + id;
        return genNewUrl(url);
    }

    /**
     * 采购意向列表
     */
    public static String getPaidDemandCommentList(String id) {
        String url = AddressUrl + "getPaidDemandCommentList&postId=" + id;
        return genNewUrl(url);
    }

    /**
     * 启动页广告
     */
    public static String getSplashScreenAdList() {
        String url = AddressUrl + "getSplashScreenAdList";
        return genNewUrl(url);
    }

    /**
     * 省份列表
     */
    public static String getProvList() {
        String url = AddressUrl + "getProvList";
        return genNewUrl(url);
    }

    /*
     * 获取我的供求信息列表供编辑
     */
    public static String getMySupplyDemandList(String id) {
        // The argument named id is sent as pageIndex.
        String url = AddressUrl + "getMySupplyDemandList&pageIndex=" + id;
        return genNewUrl(url);
    }

    public static String getLatestNewsList() {
        return genNewUrl(AddressUrl + "getLatestNewsList");
    }

    public static String getHomeProductList() {
        return genNewUrl(AddressUrl + "getHomeProductList");

    }

    /**
     * 获取首页四个标题按钮
     */
    public static String getHomePageTopFourIconButton() {
        String str = AddressUrl + "getHomePageTopFourIconButton";
        return genNewUrl(str);
    }

    public static String getAppVisualConfig() {
        // The action name is getAppVisualConfig2018, not the method name.
        String str = AddressUrl + "getAppVisualConfig2018";
        return genNewUrl(str);
    }

    public static String getAllAdsInsterestWordList() {
        String str = AddressUrl + "getAllAdsInsterestWordList";
        return genNewUrl(str);
    }

    /**
     * 产品分类页广告
     */
    public static String getProductClassPageAd(String str) {
        // className is appended raw.
        String url = AddressUrl + "getProductClassPageAd&className=" + str;
        return genNewUrl(url);
    }

    /**
     * 获石材推荐数据*/
    public static String getHomeReProductList() {
        // Same address as HomeRecommend, but rebuilt on each call so the current stm.server value
        // applies. It is returned unsigned.
        return onServer("http://recadmin.quarryhub.example/xboot/app/queryIndexRecommend");
    }

    /**
     * 产品类型列表
     */
    public static String getProductTypeList() {
        String url = AddressUrl + "getProductTypeList";
        return genNewUrl(url);
    }

    /**
     * 搜索顶部广告
     */
    public static String getProductSearchAdList() {
        String url = AddressUrl + "getProductSearchAdList";
        return genNewUrl(url);
    }

    /**
     * 供求置顶价格
     */
    public static String getSupplyDemandTopPrice() {
        String url = AddressUrl + "getSupplyDemandTopPrice";
        return genNewUrl(url);
    }


    public static String getSupplyDemandImageListA(String id) {
        // Not passed through genNewUrl, so it has no head. getSplitHead and getSplitRealUrl on
        // this string return the whole URL, because a URL with no comma splits into one field.
        return AddressUrl + "getSupplyDemandImageList&postId=" + id;
    }

    /**
     * 回复帖子的任务id
     */
    public static String getReplyPostMissionId() {
        String url = AddressUrl + "getReplyPostMissionId";
        return genNewUrl(url);
    }

    /**
     * 完成任务
     */
    public static String doneMission(String id) {
        // missionId comes from the caller unchanged. The mission-id getters above supply such ids
        // from the server.
        String url = AddressUrl + "doneMission&missionId=" + id;
        return genNewUrl(url);
    }

    /**
     * 物流搜索页广告
     */
    public static String getLogisticsSearchAdList() {
        String url = AddressUrl + "getLogisticsSearchAdList";
        return genNewUrl(url);
    }


    /**
     * 供求搜索页广告
     */
    public static String getSupplySearchAdList() {
        String url = AddressUrl + "getSupplySearchAdList";
        return genNewUrl(url);
    }

    /**
     * 租赁搜索页广告
     */
    public static String getRentingSearchAdList() {
        String url = AddressUrl + "getRentingSearchAdList";
        return genNewUrl(url);
    }

    /**
     * 找石头搜索页广告
     */
    public static String getDemandSearchAdList() {
        String url = AddressUrl + "getDemandSearchAdList";
        return genNewUrl(url);
    }

    /**
     * 市场广告
     */
    public static String getMarketAdList() {
        String url = AddressUrl + "getMarketAdList";
        return genNewUrl(url);
    }

    /**
     * 广告点击事件
     */
    public static String newAdClick(String id) {
        // newAdClick and getRecordAddClick request the same action with the same parameter.
        return genNewUrl(AddressUrl + "newAdClick&adId=" + id);
    }

    /**
     * 点赞
     */
    public static String likeCommentPost(String postId) {
        // The method is named likeCommentPost but requests likePostDemand.
        return genNewUrl(AddressUrl + "likePostDemand&postId=" + postId);
    }

    /*
     * 获取中标的winbid
     */
    public static String getWinBidComment(String id) {
        return genNewUrl(AddressUrl + "getWinBidComment&postId=" + id);
    }

    /**
     * 获取微信登录
     */
    public static String loginByWeixin(String code, String sessionIP, String lat, String lon) {
        // sessionFrom is fixed at 1 here, in login, in both register methods and in autoLogin. The
        // WeChat code, IP and coordinates are appended without encoding.
        String url = AddressUrl + "loginByWeixin&wxcode=" + code
                + "&sessionFrom=" + 1
                + "&sessionIp=" + sessionIP
                + "&latitude=" + lat
                + "&longitude=" + lon;
        return genNewUrl(url);
    }

    /**
     * 绑定微信
     */
    public static String bindWeiXinUnionId(String code) {
        String url = AddressUrl + "bindWeiXinUnionId&wxcode=" + code;
        return genNewUrl(url);
    }

    /**
     * 登录
     */
    public static String login(String userName, String passwd, String sessionIP, String lat, String lon) {
        // Only userName is encoded. The password, IP and coordinates are appended as given, so
        // they must already be URL-safe.
        userName = URLEncoder.encode(userName);
        String url = AddressUrl + "login&userName=" + userName
                + "&userPasswd=" + passwd
                + "&sessionFrom=" + 1
                + "&sessionIp=" + sessionIP
                + "&latitude=" + lat
                + "&longitude=" + lon;
        return genNewUrl(url);
    }

    /*
     * 获取token
     */
    public static String getWXToken(String appId, String secret, String code) {
        // Request to WeChat's OAuth access_token endpoint, with grant_type fixed to
        // authorization_code. It is built without a signature head and without encoding any of the
        // three values.
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
    }

    /**
     * 绑定认证原始图片的
     */
    public static String bindCompanyLicense() {
        // Returns only the action name, not a URL. getSpitKey finds no comma in it, so
        // getSplitHead and getSplitRealUrl both return "bindCompanyLicense". addBindCompanyImage,
        // editBindCompanyImage and editCompanyDescription work the same way.
        return "bindCompanyLicense";
    }

    /**
     * 获取认证原始的图片
     */
    public static String getBindCompanyInfo() {
        String url = AddressUrl + "getBindCompanyInfo";
        // Requests the stored images for the company-binding flow; no parameters are sent.
        return genNewUrl(url);
    }

    public static String getCompTypeApplWebUrl(String name, String values) {
        // name selects the page file under pg/web/app and values goes into type. Neither is
        // encoded, and the result has no token wrapper.
        return domainWebUrl + "/pg/web/app/" + name +".html?type=" + values;
    }

    /**
     * 注册
     */
    public static String newregister(String userName, String passwd, String addressLogin
            , String sessionIP, String code, String tempId, String phoneCode, String internationalCallCode
            , String lat, String lon) {
        userName = URLEncoder.encode(userName);
        // register2 carries everything register does, plus tempId, the SMS code, the international
        // call code and coordinates. addressLogin is sent as autoLogin.
        String url = AddressUrl + "register2&userName=" + userName
                + "&userPasswd=" + passwd
                + "&autoLogin=" + addressLogin
                + "&sessionFrom=" + 1
                + "&sessionIp=" + sessionIP
                + "&wxcode=" + code
                + "&tempId=" + tempId
                + "&code=" + phoneCode
                + "&internationalCallCode=" + internationalCallCode
                + "&latitude=" + lat
                + "&longitude=" + lon;
        return genNewUrl(url);
    }

    public static String register(String userName, String passwd, String addressLogin, String sessionIP, String code) {
        userName = URLEncoder.encode(userName);
        // Older action with five parameters. Only userName is encoded, as in register2 and login.
        String url = AddressUrl + "register&userName=" + userName
                + "&userPasswd=" + passwd
                + "&autoLogin=" + addressLogin
                + "&sessionFrom=" + 1
                + "&sessionIp=" + sessionIP
                + "&wxcode=" + code;
        return genNewUrl(url);
    }

    /**
     * 添加供求
     */
    public static String getAddPostMissionId() {
        // Mission-id getters like this return the id that doneMission and getUserMission later
        // take.
        String url = AddressUrl + "getAddPostMissionId";
        return genNewUrl(url);
    }

    /**
     * 注册的任务
     */
    public static String getRegisterMissionId() {
        String url = AddressUrl + "getRegisterMissionId";
        return genNewUrl(url);
    }

    /**
     * 分享的任务
     */
    public static String getSharePostMissionId() {
        String url = AddressUrl + "getSharePostMissionId";
        return genNewUrl(url);
    }

    /**
     * 邀请 的任务
     */
    public static String getInviteRegisterMissionId() {
        String url = AddressUrl + "getInviteRegisterMissionId";
        return genNewUrl(url);
    }

    /**
     * 完善过个人信息的任务
     */
    public static String getImprovePersionInfoMissionId() {
        String url = AddressUrl + "getImprovePersionInfoMissionId";
        return genNewUrl(url);
    }

    /**
     * 完善过公司信息的任务
     */
    public static String getImproveCompanyInfoMissionId() {
        String url = AddressUrl + "getImproveCompanyInfoMissionId";
        return genNewUrl(url);
    }

    /**
     * 完成填写完善信息的任务
     */
    public static String doneMissionImprovePersionInfo() {
        String url = AddressUrl + "doneMissionImprovePersionInfo";
        return genNewUrl(url);
    }

    /**
     * 完成注册
     */
    public static String doneMissionRegister() {
        String url = AddressUrl + "doneMissionRegister";
        return genNewUrl(url);
    }

    /**
     * 完成填写过公司信息的任务
     */
    public static String doneMissionImproveCompanyInfo() {
        String url = AddressUrl + "doneMissionImproveCompanyInfo";
        return genNewUrl(url);
    }

    /**
     * 完成发布供货的任务
     */
    public static String doneMissionAddPost() {
        String url = AddressUrl + "doneMissionAddPost";
        return genNewUrl(url);
    }

    /**
     * 完成分享供求的任务
     */
    public static String doneMissionSharePost() {
        String url = AddressUrl + "doneMissionSharePost";
        return genNewUrl(url);
    }


    public static String getUserMission() {
        // Without an argument, the server decides which missions to return.
        String url = AddressUrl + "getUserMission";
        return genNewUrl(url);
    }

    public static String getUserMission(int missionId) {
        // Overload that narrows the request to one missionId.
        String url = AddressUrl + "getUserMission&missionId=" + missionId;
        return genNewUrl(url);
    }

    /*
     * 获取任务积分
     */
    public static String getUserMissionAuth(int missionId) {
        String url = AddressUrl + "getUserMissionAuth&missionId=" + missionId;
        return genNewUrl(url);
    }

    /*
     * 获取供求或采购的积分
     */
    public static String getUserMissionsAuth() {
        String url = AddressUrl + "getUserMissionsAuth";
        return genNewUrl(url);
    }

    /*
     * 快速登录
     */
    public static String autoLogin(String sessionIP, String lat, String lon) {


        // Sends no user name or password, only session origin, coordinates and IP. Any
        // identification has to come from elsewhere in the request.
        String url = AddressUrl + "autoLogin"
                + "&sessionFrom=1"
                + "&latitude=" + lat
                + "&longitude=" + lon
                + "&sessionIp=" + sessionIP;
        return genNewUrl(url);
    }

    /*
     * 获取商城免密登录地址
     */
    public static String getCoinMallAutoLoginUrl() {
        String url = AddressUrl + "getCoinMallAutoLoginUrl";
        return genNewUrl(url);
    }

    /*
     * 获取商城开关状态
     */
    public static String getCoinMallStatus() {
        String url = AddressUrl + "getCoinMallStatus";
        return genNewUrl(url);
    }

    /*
     * 获取用户积分统计信息
     */
    public static String getUserCoin() {
        String url = AddressUrl + "getUserCoin";
        return genNewUrl(url);
    }

    /*
     * 获取积分说明页面
     */
    public static String getUserCoinDescriptionPage() {
        String url = AddressUrl + "getUserCoinDescriptionPage";
        return genNewUrl(url);
    }

    /*
     * 获取最近十条积分记录
     */
    public static String getUserCoinLastestTenRecord() {
        String url = AddressUrl + "getUserCoinLastestTenRecord";
        return genNewUrl(url);
    }

    /*
     * 获取我收藏的供求id列表
     */
    public static String getMyMarkPostIds() {
        String url = AddressUrl + "getMyMarkPostIdList";
        return genNewUrl(url);
    }

    /*
     * 注销
     */
    public static String getCloseAccount(String account) {
        // Requests the withDrawUser action.
        String url = AddressUrl + "withDrawUser";
        return genNewUrl(url);
    }

    /**
     * 获取默认地址
     */
    public static String getPostAddressList() {
        String url = AddressUrl + "getPostAddressList";
        return genNewUrl(url);
    }

    /**
     * 获取公司缩写
     */
    public static String getCompanyShortInfoA(String id) {
        String url = AddressUrl + "getCompanyShortInfo&companyId=" + id;
        return genNewUrl(url);
    }

    /**
     * 添加默认的地址
     */
    public static String addPostAddress(String name, String phone,
                                        String county, String province, String city, String area) {
        // Every address part except the phone number is encoded. The argument county is sent as
        // the country parameter.
        String url = AddressUrl + "addPostAddress"
                + "&name=" + URLEncoder.encode(name) + "&phone=" + phone
                + "&country=" + URLEncoder.encode(county)
                + "&prov=" + URLEncoder.encode(province)
                + "&city=" + URLEncoder.encode(city)
                + "&area=" + URLEncoder.encode(area);

        return genNewUrl(url);
    }


    public static String editPostAddress(String id, String userName, String userPhone,
                                         String county, String province, String city, String district) {
        // Same encoding rules as addPostAddress, plus the address id and the district sent as
        // area.
        String url = AddressUrl + "editPostAddress&id=" + id + "&name=" + URLEncoder.encode(userName) + "&phone=" + userPhone +
                "&country=" + URLEncoder.encode(county) + "&prov=" + URLEncoder.encode(province) + "&city=" + URLEncoder.encode(city)
                + "&area=" + URLEncoder.encode(district);
        return genNewUrl(url);
    }

    public static String changeMainCompanyContact(String metaId) {
        String url = AddressUrl + "changeContact&metaid=" + metaId;
        return genNewUrl(url);
    }

    public static String changeAddress(String metaId) {
        String url = AddressUrl + "changeAddress&metaId=" + metaId;
        return genNewUrl(url);

    }

    public static String getMyOrderList() {
        // No page index here; the Integer overload further down adds one.
        return genNewUrl(AddressUrl + "getMyOrderList");

    }

    /**
     * 订单根据Id来获得详情
     */
    public static String getMyOrderInfo(String orderId) {

        // orderId is sent as orderNumber.
        String url = AddressUrl + "getMyOrderInfo&orderNumber=" + orderId;
        return genNewUrl(url);

    }

    public static String getOrderItemPage(String type) {

        String url = AddressUrl + "getOrderItemPage&type=" + type;
        return genNewUrl(url);

    }

    public static String getCertRemainTime() {
        String url = AddressUrl + "getCertRemainTime";
        return genNewUrl(url);
    }

    /**
     * 设置推送的状态
     */
    public static String setUserPushStatus(int state) {
        // state is sent as pushStatus. setUserPushTelStatus uses the same parameter name with a
        // different action.
        String url = AddressUrl + "operateUserPushStatus&pushStatus=" + state;
        return genNewUrl(url);
    }

    /**
     * 设置电话推送的状态
     */
    public static String setUserPushTelStatus(int operateUserTelPushStatus) {
        String url = AddressUrl + "operateUserTelPushStatus&pushStatus=" + operateUserTelPushStatus;
        return genNewUrl(url);
    }

    /**
     * 读取推送信息
     */
    public static String readPushItem(String readUserPushInfo) {
        //msgId
        String url = AddressUrl + "readUserPushInfo&id=" + readUserPushInfo;
        // The argument is the message id, sent as id.
        return genNewUrl(url);
    }

    /**
     * 产品标签列表
     */
    public static String getProductTagList() {
        String url = AddressUrl + "getProductTagList";
        return genNewUrl(url);
    }

    public static String getCtrlInfo() {
        String url = AddressUrl + "getCtrlInfo";
        return genNewUrl(url);
    }

    public static String getSplitHead(String type) {

        // Field 1 of a genNewUrl string, the Base64 head. A string with no comma comes back whole.
        return getSpitKey(1, type);

    }

    public static String getSplitRealUrl(String type) {

        // Field 2, the request URL. As with the head, a string with fewer fields comes back whole.
        return getSpitKey(2, type);

    }

    private static String getSplitLocalkey(String type) {

        // Field 0, the random key, as used by getDescryptData. For a string with no comma this is
        // the whole string.
        return getSpitKey(0, type);

    }
    public static String getSplitSgApiUaUrl(String type) {

        // Field 3. The empty string comes back when there are fewer than four fields.
        return getSpitKey(3, type);

    }

    /**
     * @param i 0 local key  1 head 2 真正的连接 3 sg-api-ua
     * @param type
     */
    private static String getSpitKey(int i, String type) {
        new StringBuilder().append("SpitKeyurl==").append(type);
        String key = "";
        // Null or empty input skips the split and returns "".
        if (!TextUtils.isEmpty(type)) {
            // String.split drops trailing empty strings. "k,h,u" gives three fields, and "k,h,"
            // gives only two. The URL field only stays whole when the URL has no raw comma;
            // URLEncoder turns commas into %2C.
            String[] key_array = type.split(",");
            switch (i) {
                case 0:
                    key = key_array[0];
                    break;
                case 1:
                    // Worked example: for "k,h,u", i = 1 gives "h", i = 2 gives "u" and i = 3
                    // gives "", since only three fields exist. For "name", i = 1 and i = 2 both
                    // give "name".
                    if (1 < key_array.length) {
                        key = key_array[1];
                    }else {
                        key = type;
                    }
                    break;
                case 2:
                    if (2 < key_array.length) {
                        key = key_array[2];
                    }else {
                        key = type;
                    }
                    break;
                case 3:
                    if (3 < key_array.length) {
                        key = key_array[3];
                    }else {
                        key = "";
                    }
                    break;
                default:
                    // Any i outside 0..3 returns the input unchanged.
                    key = type;
                    break;
            }
        }

        return key;
    }

    /**
     * 从SkeyGet 真正的ID
     * @param skeyId
     * @param localkeyId
     */
    private static String getDecryptKey(String skeyId, String localkeyId) {
        // Key text is the local key, then the literal "stm", then the skey. For local key
        // "1234567" and skey "abc" it is "1234567stmabc".
        String temp = localkeyId + "stm" + skeyId;
        return temp;
    }

    public static String getRealData(String localkey,
                                     BaseResponse<String> resposne) {
        // Decrypts the response data with its skey. localkey may be the bare key or the whole
        // signed URL, because getDescryptData keeps only field 0.
        String descry =
                getDescryptData(resposne.getSkey(), localkey, resposne.getData());
        return descry;
    }

    public static String getRealData(String localkey,
                                     BasePageResponse<String> resposne) {
        // Same as the BaseResponse overload, for paged responses.
        String descry =
                getDescryptData(resposne.getSkey(), localkey, resposne.getData());
        return descry;
    }

    public static String getRealOtherData(String local_key, BaseOtherResponse<String> response, int i) {
        String data = "";
        // data first holds the skey, because the i == 0 branch passes it to getDescryptData.
        data = response.getSkey();
        String strdata = response.getData();
        Object other = response.getOtherdata();
        // i == 0 decrypts data. Any other value returns otherdata's toString, or "" when otherdata
        // is null.
        if (i == 0) {
            data = getDescryptData(data, local_key, strdata);
        } else {
            data = getDescryptOhterData(other);
        }
        return data;
    }

    /**
     * 传进来的是skey,local_key
     * @param skeyId
     * @param localkey
     * @param data
     */
    public static String getDescryptData(String skeyId, String localkey, String data) {
        String descry = "";
        try {
            // Keeps only field 0, so the bare key and the full genNewUrl string give the same
            // result.
            localkey = getSplitLocalkey(localkey);
            String real_key = getDecryptKey(skeyId, localkey);
            // AESOperator.decryptFixIV with the composed key. Any exception from the split or the
            // decryption is printed and the method returns "", so an empty result can also mean
            // failure.
            descry = AESOperator.getInstance().decryptFixIV(data, real_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descry;
    }

    private static String getDescryptOhterData(Object object) {

        String resultStr = "";
        // Null input returns "" without calling toString.
        if (object == null) {
            return resultStr;
        }
        try {
            resultStr = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If toString throws, the result is null, not "". Callers can tell this case from a
            // null otherdata.
            resultStr = null;
        }
        return resultStr;
    }

    /**
     * 检查分页是否超出限制，未登录时另有限制
     */
    private static String checkPageLimit(int pageIndex, int nonLoginLimit) {
        // The absolute ceiling is tested first. pageIndex 1001 records CODE_EXCEED_MAX_PAGE even
        // for a logged-in user.
        if (pageIndex > MAX_PAGE_LIMIT) {
            sLastPageLimitError = "\u8d85\u51fa\u6700\u5927\u9875\u6570\u9650\u5236";
            sLastPageLimitCode = CODE_EXCEED_MAX_PAGE;
            // Returns the same text it stored, so the caller can use the return value directly. A
            // non-null result means the page is refused.
            return "\u8d85\u51fa\u6700\u5927\u9875\u6570\u9650\u5236";
        }
        // A null from Setting.readAccount counts as not logged in. With nonLoginLimit 50 and no
        // account, page 51 records CODE_NEED_LOGIN and page 50 passes. With an account, any page
        // up to 1000 passes.
        if (MyApp.getInstance().getSetting().readAccount() == null && pageIndex > nonLoginLimit) {
            sLastPageLimitError = "\u8bf7\u767b\u5f55\u540e\u67e5\u770b\u66f4\u591a";
            sLastPageLimitCode = CODE_NEED_LOGIN;
            return "\u8bf7\u767b\u5f55\u540e\u67e5\u770b\u66f4\u591a";
        }
        // Null means allowed. The stored fields are left untouched, so an earlier failure stays
        // readable until its getter runs.
        return null;
    }

    public static String addCompanyAddress(String country, String prov, String city, String area, double longitude, double latitude) {
        // mapType is fixed at 2. The coordinates go in as Java's text form of a double, for
        // example "118.6".
        return genNewUrl(AddressUrl + "addCompanyAddress&country=" + URLEncoder.encode(country)
                + "&prov=" + URLEncoder.encode(prov) + "&city=" + URLEncoder.encode(city) + "&area=" + URLEncoder.encode(area)
                + "&longitude=" + longitude + "&latitude=" + latitude + "&mapType=2");
    }

    public static String addCompanyContact(String name, String phone) {
        return genNewUrl(AddressUrl + "addCompanyContact&name=" + URLEncoder.encode(name) + "&phone=" + phone);
    }

    public static String addCompanyFinish(String finishedStoneName) {
        return genNewUrl(AddressUrl + "addCompanyFinishedStone&finishedStoneName=" + URLEncoder.encode(finishedStoneName));
    }

    public static String addCompanyReport(String companyId, String reportContent) {
        // reportContent is appended raw, so free text containing spaces or "&" changes the query.
        // Encode it first if needed.
        return genNewUrl(AddressUrl + "addCompanyReport&companyId=" + companyId + "&reportContent=" + reportContent);
    }

    public static String addCompanyStone(String stoneName) {
        return genNewUrl(AddressUrl + "addCompanyStone&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String addCompanyType(String companyType) {
        return genNewUrl(AddressUrl + "addCompanyType&companyType=" + URLEncoder.encode(companyType));
    }

    public static String addCompanyTypeDetailSectionStone(String metaId, String stoneName) {
        // stoneName goes in raw here, though addCompanyStone encodes it.
        return genNewUrl(AddressUrl + "addCompanyTypeDetailSectionStone&metaId=" + metaId + "&stoneName=" + stoneName);
    }

    public static String addMyStoneMarketCompany(String companyId) {
        return genNewUrl(AddressUrl + "addMyStoneMarketCompany&companyId=" + companyId);
    }

    public static String addMyStoneMarketStone(String stoneIds) {
        // stoneIds is appended raw as one value. Compare addMyStoneMarketStone1, which encodes a
        // single stone name.
        return genNewUrl(AddressUrl + "addMyStoneMarketStones&stoneIds=" + stoneIds);
    }

    public static String addMyStoneMarketStone1(String stoneName) {
        return genNewUrl(AddressUrl + "addMyStoneMarketStone&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String addSendTelRecord(int type, String toTel) {
        // toTel is encoded; type is a plain integer.
        return genNewUrl(AddressUrl + "makePhoneCallRecordAndSms&type=" + type + "&toTel=" + URLEncoder.encode(toTel));
    }

    public static String applyForBindCompany(String companyId) {
        return genNewUrl(AddressUrl + "applyForBindCompany&companyId=" + companyId);
    }

    public static String bindGroupCompany(String groupCompanyId) {
        return genNewUrl(AddressUrl + "bindGroupCompany&groupCompanyId=" + groupCompanyId);
    }

    public static String bindGroupEnterprise(String contactUser, String contactPhone, String groupCompanyId, String groupCompanyName) {
        // All four values are encoded, including the ids.
        return genNewUrl(AddressUrl + "bindGroupCompanyRequest&contactUser=" + URLEncoder.encode(contactUser)
                + "&contactPhone=" + URLEncoder.encode(contactPhone) + "&groupCompanyId=" + URLEncoder.encode(groupCompanyId)
                + "&groupCompanyName=" + URLEncoder.encode(groupCompanyName));
    }

    public static String checkFinishedProductStatistic(String finishedStoneId) {
        return genNewUrl(AddressUrl + "getFinishedStoneStatistics&finishedStoneId=" + finishedStoneId);
    }

    public static String collectionFinishedProduct(String finishedStoneId) {
        return genNewUrl(AddressUrl + "markFinishedStone&finishedStoneId=" + finishedStoneId);
    }

    public static String delBindCompanyImage(String id) {
        return genNewUrl(AddressUrl + "delBindCompanyImage&id=" + id);
    }

    public static String delCase(String id) {
        return genNewUrl(AddressUrl + "delCase&id=" + id);
    }

    public static String delCompanyAddress(String id) {
        return genNewUrl(AddressUrl + "delCompanyAddress&id=" + id);
    }

    public static String delCompanyContact(String id) {
        return genNewUrl(AddressUrl + "delCompanyContact&id=" + id);
    }

    public static String delCompanyFinish(String finishedStoneName) {
        // The name is encoded, matching addCompanyFinish.
        return genNewUrl(AddressUrl + "delCompanyFinishedStone&finishedStoneName=" + URLEncoder.encode(finishedStoneName));
    }

    public static String delCompanyStone(String stoneName) {
        return genNewUrl(AddressUrl + "delCompanyStone&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String delCompanyType(String companyType) {
        return genNewUrl(AddressUrl + "delCompanyType&companyType=" + URLEncoder.encode(companyType));
    }

    public static String delCompanyTypeDetailSection(String metaId) {
        return genNewUrl(AddressUrl + "delCompanyTypeDetailSection&metaId=" + metaId);
    }

    public static String delCompanyTypeDetailSectionStone(String metaId, String stoneName) {
        return genNewUrl(AddressUrl + "delCompanyTypeDetailSectionStone&metaId=" + metaId + "&stoneName=" + stoneName);
    }

    public static String delMyStoneMarketCompany(String companyId) {
        return genNewUrl(AddressUrl + "delMyStoneMarketCompany&companyId=" + companyId);
    }

    public static String delMyStoneMarketEvent(String eventId) {
        return genNewUrl(AddressUrl + "delMyStoneMarketEvent&eventId=" + eventId);
    }

    public static String delMyStoneMarketPost(String postId) {
        return genNewUrl(AddressUrl + "delMyStoneMarketPost&postId=" + postId);
    }

    public static String delMyStoneMarketStone(String stoneId) {
        return genNewUrl(AddressUrl + "delMyStoneMarketStone&stoneId=" + stoneId);
    }

    public static String delPostAddress(String id) {
        return genNewUrl(AddressUrl + "delPostAddress&id=" + id);
    }

    public static String delProduct(String id) {
        return genNewUrl(AddressUrl + "delProduct&id=" + id);
    }

    public static String deleteDemand(String id) {
        return genNewUrl(AddressUrl + "delPost&id=" + id);
    }

    public static String deleteProductCollection(int id) {
        return genNewUrl(AddressUrl + "deleteProductCollection&id=" + id);
    }

    public static String deleteShop(String id) {
        return genNewUrl(AddressUrl + "delCompanyShop&id=" + id);
    }

    public static String docancelRelateStone(String productId) {
        return genNewUrl(AddressUrl + "cancelRelateStone&productId=" + productId);
    }

    public static String editCompanyAddress(String country, String prov, String city, String area) {
        // Same four address parts as addCompanyAddress, all encoded, but with no coordinates or
        // map type.
        return genNewUrl(AddressUrl + "editCompanyAddress&country=" + URLEncoder.encode(country)
                + "&prov=" + URLEncoder.encode(prov) + "&city=" + URLEncoder.encode(city) + "&area=" + URLEncoder.encode(area));
    }

    public static String editCompanyContact(String name, String phone) {
        return genNewUrl(AddressUrl + "editCompanyContact&name=" + URLEncoder.encode(name) + "&phone=" + phone);
    }

    public static String editCompanyLocation(String longitude, String latitude, String mapType) {
        // Coordinates and map type come from the caller as strings, unencoded.
        return genNewUrl(AddressUrl + "editCompanyLocation&longitude=" + longitude + "&latitude=" + latitude
                + "&mapType=" + mapType);
    }

    public static String editCompanyOtherAddress(String id, String country, String prov, String city, String area, double longitude,
                                                 double latitude) {
        // Same encoding as addCompanyAddress, with the address id first and mapType fixed at 2.
        return genNewUrl(AddressUrl + "editCompanyOtherAddress&id=" + id + "&country="
                + URLEncoder.encode(country) + "&prov=" + URLEncoder.encode(prov) + "&city=" + URLEncoder.encode(city) + "&area="
                + URLEncoder.encode(area) + "&longitude=" + longitude + "&latitude=" + latitude + "&mapType=2");
    }

    public static String editCompanyOtherContact(String id, String name, String phone) {
        return genNewUrl(AddressUrl + "editCompanyOtherContact&id=" + id + "&name="
                + URLEncoder.encode(name) + "&phone=" + phone);
    }

    public static String editCompanySite(String site) {
        return genNewUrl(AddressUrl + "editCompanySite&site=" + URLEncoder.encode(site));
    }

    public static String editCompanyTel(String tel) {
        return genNewUrl(AddressUrl + "editCompanyTel&tel=" + tel);
    }

    public static String editDemandPostDone(String postId) {
        return genNewUrl(AddressUrl + "editDemandPostDone&postId=" + postId);
    }

    public static String editHaiSiZhiZhaoStatClicks(String postId) {
        return genNewUrl(AddressUrl + "editHaiSiZhiZhaoStatClicks&postId=" + postId);
    }

    public static String editMyJob(String companyName, String position) {
        return genNewUrl(AddressUrl + "editMyJob&companyName=" + companyName + "&position=" + position);
    }

    public static String editMyNickname(String nickname) {
        return genNewUrl(AddressUrl + "editMyNickname&nickname=" + URLEncoder.encode(nickname));
    }

    public static String editMyPasswd(String oldPasswd, String newPasswd) {
        // Both passwords are appended raw, so reserved characters in them change the query.
        return genNewUrl(AddressUrl + "editMyPasswd&oldPasswd=" + oldPasswd + "&newPasswd=" + newPasswd);
    }

    public static String editMyPhone(String phone, String tempId, String code, String internationalCallCode) {
        // phone, tempId, code and the call code go in unencoded.
        return genNewUrl(AddressUrl + "editMyPhone&phone=" + phone + "&tempId=" + tempId + "&code=" + code
                + "&internationalCallCode=" + internationalCallCode);
    }

    public static String editMyRoleType(String roleType) {
        return genNewUrl(AddressUrl + "editMyRoleType&roleType=" + roleType);
    }

    public static String editMySex(String sex) {
        return genNewUrl(AddressUrl + "editMySex&sex=" + sex);
    }

    public static String editMyStoneMarket(String marketAreaSize, String marketAreaUnit, String marketBoothCount) {
        return genNewUrl(AddressUrl + "editMyStoneMarket&marketAreaSize=" + marketAreaSize + "&marketAreaUnit="
                + marketAreaUnit + "&marketBoothCount=" + marketBoothCount);
    }

    public static String editMyStoneMarketPostTop(String postId, String isTop) {
        return genNewUrl(AddressUrl + "editMyStoneMarketPostTop&postId=" + postId + "&isTop=" + isTop);
    }

    public static String editProductImageA(String id) {
        return genNewUrl(AddressUrl + "editProductImage&id=" + id);
    }

    public static String editProductIsNew(String id, int isNew) {
        return genNewUrl(AddressUrl + "editProductIsNew&id=" + id + "&isNew=" + isNew);
    }

    public static String editProductModified(String id) {
        return genNewUrl(AddressUrl + "editProductModified&id=" + id);
    }

    public static String editProductTags(String id, String productTags) {
        return genNewUrl(AddressUrl + "editProductTags&id=" + id + "&productTags=" + productTags);
    }

    public static String getAddProductImageLimit(String productId) {
        return genNewUrl(AddressUrl + "getAddProductImageLimit&productId=" + productId);
    }

    public static String getArticleFromPlant(String id) {
        return genNewUrl(AddressUrl + "getPageFromPlant&id=" + id);
    }

    public static String getBindCompaniesWithQueryA(String query) {
        return genNewUrl(AddressUrl + "getBindCompaniesWithQuery&query=" + URLEncoder.encode(query));
    }

    public static String getBindCompanyStoneListByLimit(int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getBindCompanyStoneList&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getBindGroupCompanyBySubCompanyId(String subCompanyId) {
        return genNewUrl(AddressUrl + "getBindGroupCompanyBySubCompanyId&subCompanyId=" + subCompanyId);
    }

    public static String getBindGroupCompanyCompanyListByGroupCompanyId(String groupCompanyId) {
        return genNewUrl(AddressUrl + "getBindGroupCompanyCompanyListByGroupCompanyId&groupCompanyId=" + groupCompanyId);
    }

    public static String getCaseInfo(String id) {
        return genNewUrl(AddressUrl + "getCaseInfo2&id=" + id);
    }

    public static String getCaseList(String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCaseList&query=" + URLEncoder.encode(query) + "&pageIndex="
                + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getCaseListByProductId(String productId, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCaseListByProductId&productId=" + productId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getCaseListForAddPost(String query, int pageIndex) {
        return genNewUrl(AddressUrl + "getCaseListForAddPost&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex);
    }

    public static String getCaseOriginImages(String caseId) {
        return genNewUrl(AddressUrl + "getCaseOriginImages&caseId=" + caseId);
    }

    public static String getClientCompanyDetailPageShowType(String companyId) {
        return genNewUrl(AddressUrl + "getClientCompanyDetailPageShowType&companyId=" + companyId);
    }

    public static String getCommentList(String postId) {
        return genNewUrl(AddressUrl + "getCommentList&postId=" + postId);
    }

    public static String getCompanyAddressListByComId(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyAddressListByComId&companyId=" + companyId
                + "&mapType=2&sortable=1");
    }

    public static String getCompanyBeReportedTimes(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyBeReportedTimes&companyId=" + companyId);
    }

    public static String getCompanyBindCompanyTypeList(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyBindCompanyTypeList&companyId=" + companyId);
    }

    public static String getCompanyCaseList(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyCaseList&companyId=" + companyId);
    }

    public static String getCompanyCaseListByQuery2(String companyId, String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCompanyCaseListByQuery2&companyId=" + companyId + "&query="
                + URLEncoder.encode(query) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getCompanyContactListByComId(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyContactListByComId&companyId=" + companyId + "&sortable=1");
    }

    public static String getCompanyInfo(String id) {
        return genNewUrl(AddressUrl + "getCompanyInfo&id=" + id);
    }

    public static String getCompanyList(String query, String type, String area, String sortName, String sortOrder, int pageIndex) {
        // None of the filters is encoded. getCompanyList2 has the same shape for a different
        // action, and getCompanyListByQuery uses the same action with a pageSize added.
        return genNewUrl(AddressUrl + "getCompanyList&query=" + query + "&type=" + type + "&area=" + area
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyList2(String query, String type, String area, String sortName, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyList2&query=" + query + "&type=" + type + "&area=" + area
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyListByQuery(String query, String type, String area, String sortName, String sortOrder,
                                               int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCompanyList&query=" + query + "&type=" + type + "&area=" + area
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getCompanyListByQueryA(String query, int pageIndex, int pageSize) {
        // Only the query is encoded; unlike getCompanyListByQuery, this requests the
        // getCompanyListByQuery action.
        return genNewUrl(AddressUrl + "getCompanyListByQuery&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getCompanyListByStone(String stoneName, int pageIndex, String myLongitude, String myLatitude,
                                               String mapType, int isNearBy) {
        // pageSize is fixed at 16. isNearBy and mapType come from the caller.
        return genNewUrl(AddressUrl + "getCompanyListByStone2&stoneName=" + URLEncoder.encode(stoneName)
                + "&pageIndex=" + pageIndex + "&myLongitude=" + myLongitude + "&myLatitude=" + myLatitude
                + "&mapType=" + mapType + "&isNearBy=" + isNearBy + "&pageSize=16");
    }

    public static String getCompanyListForStoneMarket(String query, String type, String area, String sortName,
                                                      String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyListForStoneMarket&query=" + query + "&type=" + type
                + "&area=" + area + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyMoreCaseListByQuery(String companyId, String query, String excludeCaseId, int pageIndex,
                                                       int pageSize) {
        return genNewUrl(AddressUrl + "getCompanyMoreCaseListByQuery&companyId=" + companyId + "&query="
                + URLEncoder.encode(query) + "&excludeCaseId=" + excludeCaseId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getCompanyMoreProductListByQuery(String companyId, String query, String excludeProductId,
                                                          int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCompanyMoreProductListByQuery&companyId=" + companyId + "&query="
                + URLEncoder.encode(query) + "&excludeProductId=" + excludeProductId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getCompanyProductCollections(String companyId) {
        return genNewUrl(AddressUrl + "getProductCollectionTagsByCompanyId&companyId=" + companyId);
    }

    public static String getCompanyProductList(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyProductList&companyId=" + companyId);
    }

    public static String getCompanyProductListByCollectionId(int id, int pageIndex, int pageSize) {
        // Requests queryProductCollectionById with the collection id and paging.
        return genNewUrl(AddressUrl + "queryProductCollectionById&id=" + id + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getCompanyProductListByQuery(String query, String companyId) {
        return genNewUrl(AddressUrl + "getCompanyProductListByQuery&query=" + query + "&companyId=" + companyId);
    }

    public static String getCompanyProductListByQuery2(String query, String companyId) {
        return genNewUrl(AddressUrl + "getCompanyProductListByQuery2&query=" + query + "&companyId=" + companyId);
    }

    public static String getCompanyProductListWithPage(String companyId, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getCompanyProductListWithPage&companyId=" + companyId
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getCompanyStoneList(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneList&companyId=" + companyId);
    }

    public static String getCompanyStoneList2(String query, String companyId, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyStoneListByQuery2&companyId=" + companyId + "&query=" + query
                + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyStoneListByStoneType(String companyId, String stoneType) {
        // Both values are encoded, including companyId.
        return genNewUrl(AddressUrl + "getCompanyStoneListByStoneType&companyId="
                + URLEncoder.encode(companyId) + "&stoneType=" + URLEncoder.encode(stoneType));
    }

    public static String getCompanyStoneListByStoneType2(String companyId, String stoneType) {
        try {
            // Uses the charset-explicit encode overload, which declares
            // UnsupportedEncodingException, so the call sits in a try.
            return genNewUrl(AddressUrl + "getCompanyStoneListByStoneType2&companyId=" + companyId
                    + "&stoneType=" + URLEncoder.encode(stoneType, "UTF-8"));
        } catch (Exception e) {
            // Any exception in building or signing the URL, including from genNewUrl, returns ""
            // instead of propagating.
            return "";
        }
    }

    public static String getCompanyStoneType(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneType&companyId=" + companyId);
    }

    public static String getCompanyTopLimit(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneTopNum&companyId=" + companyId);
    }

    public static String getCompayStoneTopList(String companyId) {
        return genNewUrl(AddressUrl + "queryCompanyStoneTop&companyId=" + companyId);
    }

    public static String getDbMarketList(String query, String area, int pageIndex, int pageSize, double myLatitude,
                                         double myLongitude) {
        // Every value is encoded, with the numbers turned into strings first. The fixed map-type
        // text is encoded too, so its backslash and colons become %XX sequences.
        return genNewUrl(AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&pageIndex=" + URLEncoder.encode("" + pageIndex) + "&pageSize="
                + URLEncoder.encode("" + pageSize) + "&myLatitude=" + URLEncoder.encode("" + myLatitude) + "&myLongitude="
                + URLEncoder.encode("" + myLongitude) + "&mapType=" + URLEncoder.encode("\\sg_GPS::MT_WGS_84"));
    }

    public static String getDbMarketMarketActionList(int pageIndex, int pageSize, String query) {
        return genNewUrl(AddressUrl + "getStoneMarketPostAllList&pageIndex=" + pageIndex + "&pageSize="
                + pageSize + "&query=" + query);
    }

    public static String getDistanceToCompany(String companyId, String latitude, String longitude) {
        return genNewUrl(AddressUrl + "getDistanceToCompany&companyId=" + companyId + "&latitude=" + latitude
                + "&longitude=" + longitude + "&mapType=2");
    }

    public static String getFinishPaidDemandListByQuery(String query, int pageIndex) {
        return genNewUrl(AddressUrl + "getFinishPaidDemandListByQuery&query="
                + URLEncoder.encode(query) + "&pageIndex=" + pageIndex);
    }

    public static String getFinishedProductCommonProviderList(String finishedStoneId, String myLongitude, String myLatitude,
                                                              String mapType, int pageIndex, int pageSize, int isNearBy) {
        return genNewUrl(AddressUrl + "getCompanyListByFinishedStone&finishedStoneId=" + finishedStoneId
                + "&myLongitude=" + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&isNearBy=" + isNearBy);
    }

    public static String getFinishedProductDetail(String finishedStoneId) {
        return genNewUrl(AddressUrl + "getFinishedStoneInfo&finishedStoneId=" + finishedStoneId);
    }

    public static String getFinishedProductProviderList(String finishedStoneId, String myLongitude, String myLatitude,
                                                        String mapType) {
        return genNewUrl(AddressUrl + "getRecommendCompanyListByFinishedStoneId&finishedStoneId="
                + finishedStoneId + "&myLongitude=" + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType);
    }

    public static String getFinishedProductRandomList(int randomNum) {
        return genNewUrl(AddressUrl + "getRandFinishedStoneTypeList&randomNum=" + randomNum);
    }

    public static String getFinishedStoneList(int pageIndex, int pageSize, String query, String type, String sortName) {
        // A null filter skips encoding and appears as the text "null" through string
        // concatenation. Non-null filters are encoded.
        return genNewUrl(AddressUrl + "getFinishedStoneList&query="
                + (query != null ? URLEncoder.encode(query) : query) + "&type="
                + (type != null ? URLEncoder.encode(type) : type) + "&sortName="
                + (sortName != null ? URLEncoder.encode(sortName) : sortName) + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getFinishedStoneListByComId(String companyId, String query, int pageIndex, int pageSize) {
        // Same null handling as getFinishedStoneList, for the query only.
        return genNewUrl(AddressUrl + "getCompanyFinishedStoneListByQuery2&companyId=" + companyId
                + "&query=" + (query != null ? URLEncoder.encode(query) : query) + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getGroupEnterpriseAppWebPage(String status) {
        String url = domainWebUrl + "/pg/web/app/";
        // Switching on a null String throws NullPointerException. "1" and "2" choose their pages;
        // any other status returns the directory address itself.
        switch (status) {
            case "1":
                url = url + "bindGroupCompanyRequestWaitForVerify.html";
                break;
            case "2":
                url = url + "bindGroupCompanyRequestFailed.html";
                break;
            default:
                break;
        }
        return url;
    }

    public static String getHighPayOrderInfo(String stoneId, String payType) {
        // stoneId and payType are appended raw.
        return genNewUrl(AddressUrl + "addStoneRecommendCompanyOrder&stoneId=" + stoneId + "&payType=" + payType);
    }

    public static String getHotProductList(int pageIndex) {
        return genNewUrl(AddressUrl + "getHotProductList&pageIndex=" + pageIndex);
    }

    public static String getInterestWordAdList(String words) {
        return genNewUrl(AddressUrl + "getInterestWordAdList&words=" + URLEncoder.encode(words));
    }

    public static String getLogisticsList(String sortName, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getLogisticsList&sortName=" + sortName + "&sortOrder=" + sortOrder
                + "&pageIndex=" + pageIndex);
    }

    public static String getMarketStoneList(String marketId, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getMarketStoneList&marketId=" + marketId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getMyCaseList(int pageIndex) {
        return genNewUrl(AddressUrl + "getMyCaseList&pageIndex=" + pageIndex);
    }

    public static String getMyFootPrintList(int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getMyFootPrintList&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getMyMessageList(String pageIndex) {
        return genNewUrl(AddressUrl + "getMyMessageList&pageIndex=" + pageIndex);
    }

    public static String getMyOrderList(Integer pageIndex) {
        return genNewUrl(AddressUrl + "getMyOrderList&pageIndex=" + pageIndex);
    }

    public static String getMyPostList(String pageIndex, String type) {
        return genNewUrl(AddressUrl + "getMyPostList&pageIndex=" + pageIndex + "&type=" + type);
    }

    public static String getMyProductList(String pageIndex, String sortOrder) {
        return genNewUrl(AddressUrl + "getMyProductList&pageIndex=" + pageIndex + "&sortOrder=" + sortOrder);
    }

    public static String getMyProductListWithQuery(String query, int pageIndex) {
        return genNewUrl(AddressUrl + "getMyProductListWithQuery&query=" + query + "&pageIndex=" + pageIndex);
    }

    public static String getMyStoneMarketCompanyList(String sortName, String sortOrder, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getMyStoneMarketCompanyList&sortName=" + sortName + "&sortOrder="
                + sortOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getMyStoneMarketEventList(int pageIndex) {
        return genNewUrl(AddressUrl + "getMyStoneMarketEventList&pageIndex=" + pageIndex);
    }

    public static String getMyStoneMarketNearByCompanyListByLocation(String latitude, String longitude, int pageSize,
                                                                     int pageIndex) {
        // distance is fixed at 2000 and mapType at 2. Coordinates come from the caller unencoded.
        return genNewUrl(AddressUrl + "getMyStoneMarketNearByCompanyListByLocation&distance=2000&latitude="
                + latitude + "&longitude=" + longitude + "&mapType=2&pageSize=" + pageSize + "&pageIndex=" + pageIndex);
    }

    public static String getMyStoneMarketPostList(String sortName, String sortOrder, int pageIndex, int pageSize,
                                                  String query) {
        return genNewUrl(AddressUrl + "getMyStoneMarketPostList&sortName=" + sortName + "&sortOrder=" + sortOrder
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&query=" + query);
    }

    public static String getMyStoneMarketStoneList(int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getMyStoneMarketStoneList&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getNearByCompanyList(String comLatitude, String comLongitude, String companyId, int pageIndex,
                                              int pageSize) {
        return genNewUrl(AddressUrl + "getNearByCompanyList&mapType=2&comLatitude=" + comLatitude
                + "&comLongitude=" + comLongitude + "&companyId=" + companyId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getNewProductAdList(String stoneType) {
        return genNewUrl(AddressUrl + "getNewProductAdList&stoneType=" + URLEncoder.encode(stoneType));
    }

    public static String getNewProductListByCompanyId(String companyId, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getNewProductListByCompanyId&companyId=" + companyId + "&pageIndex="
                + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getNewStoneList(String type, String color, String texture, int pageIndex) {
        return genNewUrl(AddressUrl + "getStoneListByAllFirstPinYin&type=" + type + "&color=" + color
                + "&texture=" + texture + "&pageIndex=" + pageIndex);
    }

    public static String getNewsList(int pageIndex) {
        return genNewUrl(AddressUrl + "getNewsList&pageIndex=" + pageIndex);
    }

    public static String getPostList(String type, String sortName, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getPostList&type=" + type + "&sortName=" + sortName + "&sortOrder="
                + sortOrder + "&pageIndex=" + pageIndex);
    }

    public static String getPostListAdList(String postType) {
        return genNewUrl(AddressUrl + "getPostListAdList&postType=" + URLEncoder.encode(postType));
    }

    public static String getProcessList(String sortName, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getProcessList&sortName=" + sortName + "&sortOrder=" + sortOrder
                + "&pageIndex=" + pageIndex);
    }

    public static String getProductImageList(String productId) {
        return genNewUrl(AddressUrl + "getProductImageList&productId=" + productId);
    }

    public static String getProductInfo(String id) {
        return genNewUrl(AddressUrl + "getProductInfo&id=" + id);
    }

    public static String getProductList(String query, String type, String area, String sortName, String sortOrder,
                                        int pageIndex, String ptype) {
        // Both getProductList variants request getProductList3. getProductList2 sends prov and
        // tags instead of area. None of the values is encoded.
        return genNewUrl(AddressUrl + "getProductList3&query=" + query + "&type=" + type + "&area=" + area
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&ptype=" + ptype);
    }

    public static String getProductList2(String query, String type, String prov, String sortName, String sortOrder,
                                         int pageIndex, String ptype, String tags) {
        return genNewUrl(AddressUrl + "getProductList3&query=" + query + "&type=" + type + "&prov=" + prov
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&ptype=" + ptype
                + "&tags=" + tags);
    }

    public static String getProductListByQuery(String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getProductListByQuery&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getProductListByStone(String stoneName, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getProductListByStone&stoneName=" + URLEncoder.encode(stoneName)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getProductListForAddPost(String query, int pageIndex) {
        return genNewUrl(AddressUrl + "getProductListForAddPost&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex);
    }

    public static String getProductToCollectionEdit(String productId) {
        return genNewUrl(AddressUrl + "queryProductCollectionWhenEdit&productId=" + productId);
    }

    public static String getRecommendCaseList(String query, String type, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getRecommendCaseList&query=" + query + "&type=" + type
                + "&pageIndex=" + pageIndex);
    }

    public static String getRecommendCompanyListByStone(String stoneName, String myLongitude, String myLatitude,
                                                        String mapType) {
        return genNewUrl(AddressUrl + "getRecommendCompanyListByStone2&stoneName="
                + URLEncoder.encode(stoneName) + "&myLongitude=" + myLongitude + "&myLatitude=" + myLatitude
                + "&mapType=" + mapType);
    }

    public static String getRecommendProductListByCompanyId(String companyId, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getRecommendProductListByCompanyId&companyId=" + companyId
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getRecordAddClick(String adId) {
        // Same action and parameter as newAdClick.
        return genNewUrl(AddressUrl + "newAdClick&adId=" + adId);
    }

    public static String getRecordCompanyCallPhone(String companyId, String phoneNumber) {
        return genNewUrl(AddressUrl + "addClickCallCompanyPhone&companyId=" + companyId + "&phoneNumber="
                + phoneNumber);
    }

    public static String getRecordCompanyClickPhone(String companyId) {
        return genNewUrl(AddressUrl + "addClickCompanyPhone&companyId=" + companyId);
    }

    public static String getRecordEditProductRelease(String productId) {
        return genNewUrl(AddressUrl + "editProductRelease&productId=" + productId);
    }

    public static String getRecordInterestCompany(String companyId) {
        return genNewUrl(AddressUrl + "addClickInterestCompany&companyId=" + companyId);
    }

    public static String getRentingList(String sortName, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "getRentingList&sortName=" + sortName + "&sortOrder=" + sortOrder
                + "&pageIndex=" + pageIndex);
    }

    public static String getResortProductCollection(String data) {
        return genNewUrl(AddressUrl + "resortProductCollection&data=" + URLEncoder.encode(data));
    }

    public static String getSampleProductSpecList(String stoneName) {
        return genNewUrl(AddressUrl + "getSampleProductSpecList&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String getSearchAllInfoByQuery(String query, String lon, String lat) {
        // Only the query is encoded; lon and lat go in as given.
        return genNewUrl(AddressUrl + "searchAll&query=" + URLEncoder.encode(query) + "&lon=" + lon
                + "&lat=" + lat);
    }

    public static String getSendTelRecord(String companyId, String companyTel, String userTel) {
        // All three values are encoded, as in getShopDetailsByShopId and the three-argument
        // getShopList.
        return genNewUrl(AddressUrl + "addTelRecord&companyId=" + URLEncoder.encode(companyId)
                + "&companyTel=" + URLEncoder.encode(companyTel) + "&userTel=" + URLEncoder.encode(userTel));
    }

    public static String getShopDetailsByShopId(String shopId, String companyId, String longitude, String latitude) {
        return genNewUrl(AddressUrl + "getCompanyShopByShopId&companyId=" + URLEncoder.encode(companyId)
                + "&shopId=" + URLEncoder.encode(shopId) + "&longitude=" + URLEncoder.encode(longitude) + "&latitude="
                + URLEncoder.encode(latitude) + "&mapType=2");
    }

    public static String getShopList() {
        return genNewUrl(AddressUrl + "getMyCompanyShopList");
    }

    public static String getSimilarProductList(String id, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getSimilarProductList&id=" + id + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getSimilarStoneByUploadImage(String typeId, String colorId, String brightness, String texture) {
        return genNewUrl(AddressUrl + "getSimilarStoneByUploadImage&typeId=" + typeId + "&colorId=" + colorId
                + "&brightness=" + brightness + "&texture=" + texture);
    }

    public static String getSimilarStoneListByStone(String stoneName, int pageIndex) {
        return genNewUrl(AddressUrl + "getSimilarStoneListByStone&stoneName="
                + URLEncoder.encode(stoneName) + "&pageIndex=" + pageIndex);
    }

    public static String getStoneInfo(String id) {
        return genNewUrl(AddressUrl + "getStoneInfo&id=" + id);
    }

    public static String getStoneInfoByName(String stoneName) {
        return genNewUrl(AddressUrl + "getStoneInfoByName&stoneName=" + stoneName);
    }

    public static String getStoneInfoByNameNew(String stoneName) {
        return genNewUrl(AddressUrl + "getStoneInfoByName2&stoneName=" + stoneName);
    }

    public static String getStoneList(String query, String type, String color, String texture, int pageIndex) {
        return genNewUrl(AddressUrl + "getStoneListBySearch&query=" + query + "&type=" + type + "&color="
                + color + "&texture=" + texture + "&pageIndex=" + pageIndex);
    }

    public static String getStoneListByQuery(String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getStoneListBySearch&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getStoneMarketCompanyList(String query, String marketId, String sortName, String sortOrder,
                                                   int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getStoneMarketCompanyList&query=" + query + "&marketId=" + marketId
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getStoneMarketCompanyListByStone(String marketId, String stoneName, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getStoneMarketCompanyListByStone&stoneName="
                + URLEncoder.encode(stoneName) + "&pageIndex=" + pageIndex + "&marketId=" + marketId + "&pageSize=" + pageSize);
    }

    public static String getStoneMarketCompanyListByStone2(String marketId, String stoneName, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getStoneMarketCompanyListByStone2&stoneName="
                + URLEncoder.encode(stoneName) + "&pageIndex=" + pageIndex + "&marketId=" + marketId + "&pageSize=" + pageSize);
    }

    public static String getStoneMarketEventInfo(String eventId) {
        return genNewUrl(AddressUrl + "getStoneMarketEventInfo&eventId=" + eventId);
    }

    public static String getStoneMarketEventList(String marketId, int pageIndex, String eventCloumn) {
        return genNewUrl(AddressUrl + "getStoneMarketEventList&marketId=" + marketId + "&pageIndex=" + pageIndex
                + "&eventCloumn=" + eventCloumn);
    }

    public static String getStoneMarketEventListForAddPost(String query, int pageIndex) {
        return genNewUrl(AddressUrl + "getStoneMarketEventListForAddPost&query="
                + URLEncoder.encode(query) + "&pageIndex=" + pageIndex);
    }

    public static String getStoneMarketInfoByCompanyId(String companyId) {
        return genNewUrl(AddressUrl + "getStoneMarketInfoByCompanyId&companyId=" + companyId);
    }

    public static String getStoneMarketInfoByMarketId(String marketId) {
        return genNewUrl(AddressUrl + "getStoneMarketInfoByMarketId&marketId=" + marketId);
    }

    public static String getStoneMarketList(String query, String area, String sortName, String sortOrder, int pageIndex,
                                            int pageSize, String myLongitude, String myLatitude, String mapType) {
        // The sort parameters are left out only when both sortName and sortOrder are exactly "".
        // Any other value takes the second branch, which encodes them, so null there, or in query
        // or area, throws from URLEncoder.
        return genNewUrl("".equals(sortName) && "".equals(sortOrder)
                ? AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&myLongitude="
                + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType
                : AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&sortName=" + URLEncoder.encode(sortName) + "&sortOrder="
                + URLEncoder.encode(sortOrder) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&myLongitude="
                + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType);
    }

    public static String getStoneMarketListArrays(String query, String area, String sortName, String sortOrder,
                                                  int pageIndex, int pageSize, String myLongitude, String myLatitude,
                                                  String mapType, String marketIds) {
        // Same branch rule as getStoneMarketList, with marketIds encoded and appended in both
        // branches.
        return genNewUrl("".equals(sortName) && "".equals(sortOrder)
                ? AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&myLongitude="
                + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType + "&marketIds="
                + URLEncoder.encode(marketIds)
                : AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&sortName=" + URLEncoder.encode(sortName) + "&sortOrder="
                + URLEncoder.encode(sortOrder) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&myLongitude="
                + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType + "&marketIds="
                + URLEncoder.encode(marketIds));
    }

    public static String getStoneMarketListBySettledCompany(String companyId) {
        return genNewUrl(AddressUrl + "getStoneMarketListBySettledCompany&companyId=" + companyId);
    }

    public static String getStoneMarketListByStone(String stoneName, int pageIndex, String myLongitude, String myLatitude,
                                                   String mapType, int isNearBy) {
        return genNewUrl(AddressUrl + "getStoneMarketListByStone&stoneName=" + URLEncoder.encode(stoneName)
                + "&pageIndex=" + pageIndex + "&myLongitude=" + myLongitude + "&myLatitude=" + myLatitude
                + "&mapType=" + mapType + "&isNearBy=" + isNearBy + "&pageSize=20");
    }

    public static String getStoneMarketListByStoneName(String query, String area, String sortName, int pageIndex,
                                                       int pageSize, String myLongitude, String myLatitude, String mapType) {
        return genNewUrl(AddressUrl + "getStoneMarketListByStoneName&query=" + query + "&pageIndex="
                + pageIndex + "&pageSize=" + pageSize + "&myLatitude=" + myLatitude + "&myLongitude=" + myLongitude
                + "&mapType=" + mapType);
    }

    public static String getStoneMarketPostInfo(String postId) {
        return genNewUrl(AddressUrl + "getStoneMarketPostInfo&postId=" + postId);
    }

    public static String getStoneMarketPostList(String query, String marketId, String sortName, String sortOrder,
                                                int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getStoneMarketPostList&query=" + URLEncoder.encode(query)
                + "&marketId=" + marketId + "&sortName=" + URLEncoder.encode(sortName) + "&sortOrder="
                + URLEncoder.encode(sortOrder) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getStoneMarketRecommendEventList(String top) {
        return genNewUrl(AddressUrl + "getStoneMarketRecommendEventList&top=" + top);
    }

    public static String getStoneMarketStoneListByStoneNameWithMarketId(String query, String marketId, int pageIndex,
                                                                        int pageSize) {
        // A null query is not encoded and appears as the text "null". marketId goes in raw.
        return genNewUrl(AddressUrl + "getStoneMarketStoneListByStoneNameWithMarketId&query="
                + (query == null ? null : URLEncoder.encode(query)) + "&marketId=" + marketId + "&pageSize="
                + pageSize + "&pageIndex=" + pageIndex);
    }

    public static String getStoneMineOwnerDetail(String companyId) {
        return genNewUrl(AddressUrl + "getStoneMineOwnerDetail&companyId=" + companyId);
    }

    public static String getStoneProcessDetail(String companyId) {
        return genNewUrl(AddressUrl + "getStoneProcessDetail&companyId=" + companyId);
    }

    public static String getStoneShortInfo(String stoneName) {
        return genNewUrl(AddressUrl + "getStoneShortInfo&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String getStoneTradeDetail(String companyId) {
        return genNewUrl(AddressUrl + "getStoneTradeDetail&companyId=" + companyId);
    }

    public static String getSupplyDemandListByQuery(String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getSupplyDemandListByQuery&query=" + URLEncoder.encode(query)
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getSupplyDemandListByUsername(String userName, String sortName, String sortOrder, int pageIndex,
                                                       int pageSize) {
        return genNewUrl(AddressUrl + "getSupplyDemandListByUsername&userName=" + userName + "&sortName="
                + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    public static String getTopOfMyStoneMarketPostList(String top) {
        return genNewUrl(AddressUrl + "getTopOfMyStoneMarketPostList&top=" + top);
    }

    public static String getUserListByQuery(String query, int pageIndex, int pageSize) {
        return genNewUrl(AddressUrl + "getUserListByQuery&query=" + query + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String getUserPushInfoList(int pageIndex) {
        // pageSize is fixed at 10, as in getUserPushTellList.
        return genNewUrl(AddressUrl + "getUserPushInfoList&pageSize=10&pageIndex=" + pageIndex);
    }

    public static String getUserPushTellList(int pageIndex) {
        return genNewUrl(AddressUrl + "getUserPushInfoTelList&pageSize=10&pageIndex=" + pageIndex);
    }

    public static String getUsersByUserNames(String userNames) {
        return genNewUrl(AddressUrl + "getUsersByUserNames&userNames=" + userNames);
    }

    public static String getVerifyCode(String phone, String internationalCallCode, int tempKey) {
        // tempKey is an int appended as decimal text; phone and call code go in unencoded.
        return genNewUrl(AddressUrl + "getVerifyCode&phone=" + phone + "&internationalCallCode="
                + internationalCallCode + "&tempKey=" + tempKey);
    }

    public static String getVerifyCodeWhenRegiter(String phone, String internationalCallCode) {
        return genNewUrl(AddressUrl + "getVerifyCodeWhenRegiter&phone=" + phone
                + "&internationalCallCode=" + internationalCallCode);
    }

    public static String isCompanyFinishedStone(String finishedStoneName) {
        return genNewUrl(AddressUrl + "isCompanyFinishedStone&finishedStoneName=" + finishedStoneName);
    }

    public static String isCompanyStone(String stoneName) {
        return genNewUrl(AddressUrl + "isCompanyStone&stoneName=" + stoneName);
    }

    public static String isFinishedProductCollected(String finishedStoneId) {
        return genNewUrl(AddressUrl + "isMyMarkedFinishedStone&finishedStoneId=" + finishedStoneId);
    }

    public static String joinFinishedProductToCompany(String finishedStoneName) {
        return genNewUrl(AddressUrl + "joinFinishedStoneToCompany&finishedStoneName="
                + URLEncoder.encode(finishedStoneName));
    }

    public static String joinStoneToCompany(String stoneName) {
        return genNewUrl(AddressUrl + "joinStoneToCompany&stoneName=" + URLEncoder.encode(stoneName));
    }

    public static String likeCompany(String companyId) {
        return genNewUrl(AddressUrl + "likeCompany&companyId=" + companyId);
    }

    public static String likeFinishedProduct(String finishedStoneId) {
        return genNewUrl(AddressUrl + "likeFinishedStone&finishedStoneId=" + finishedStoneId);
    }

    public static String likePost(String postId) {
        return genNewUrl(AddressUrl + "likePost&postId=" + postId);
    }

    public static String likeProduct(String productId) {
        return genNewUrl(AddressUrl + "likeProduct&productId=" + productId);
    }

    public static String likeStone(String stoneId) {
        return genNewUrl(AddressUrl + "likeStone&stoneId=" + stoneId);
    }

    public static String logout2(String userId) {
        return genNewUrl(AddressUrl + "logout2&userId=" + userId);
    }

    public static String markCase(String caseId) {
        return genNewUrl(AddressUrl + "markCase&caseId=" + caseId);
    }

    public static String markCompany(String companyId) {
        return genNewUrl(AddressUrl + "markCompany&companyId=" + companyId);
    }

    public static String markPost(String postId) {
        return genNewUrl(AddressUrl + "markPost&postId=" + postId);
    }

    public static String markProduct(String productId) {
        return genNewUrl(AddressUrl + "markProduct&productId=" + productId);
    }

    public static String markStone(String stoneId) {
        return genNewUrl(AddressUrl + "markStone&stoneId=" + stoneId);
    }

    public static String markStoneMarketPost(String postId) {
        return genNewUrl(AddressUrl + "markStoneMarketPost&postId=" + postId);
    }

    public static String modifyProductCollection(int id, String name) {
        return genNewUrl(AddressUrl + "modifyProductCollectionName&id=" + id + "&name=" + URLEncoder.encode(name));
    }

    public static String newCompany(String name, String description, String contact, String phone, String country,
                                    String prov, String city, String area, String latitude, String longitude,
                                    String companyTypes) {
        return genNewUrl(AddressUrl + "newCompany&name=" + URLEncoder.encode(name) + "&description="
                + URLEncoder.encode(description) + "&contact=" + URLEncoder.encode(contact) + "&phone="
                + URLEncoder.encode(phone) + "&country=" + URLEncoder.encode(country) + "&prov=" + URLEncoder.encode(prov)
                + "&city=" + URLEncoder.encode(city) + "&area=" + URLEncoder.encode(area) + "&latitude="
                + URLEncoder.encode(latitude) + "&longitude=" + URLEncoder.encode(longitude) + "&mapType="
                + URLEncoder.encode("\\sg_GPS::MT_WGS_84") + "&companyTypes=" + URLEncoder.encode(companyTypes));
    }

    public static String newSearchKeywordWithoutResul(String keyword) {
        return genNewUrl(AddressUrl + "newGlobalSearchKeywordWithoutResult&keyword=" + URLEncoder.encode(keyword));
    }

    public static String queryProductCollection(int id, String query, String sortOrder, int pageIndex) {
        return genNewUrl(AddressUrl + "queryProductCollectionProductList&id=" + id + "&sortOrder="
                + sortOrder + "&query=" + query + "&pageIndex=" + pageIndex + "&pageSize=10");
    }

    public static String queryProductCollectionAdd(int collectionId, String query, int pageIndex) {
        return genNewUrl(AddressUrl + "queryProductCollectionProductListWhenAdd&collectionId=" + collectionId
                + "&query=" + query + "&pageIndex=" + pageIndex + "&pageSize=10");
    }

    public static String resetPassword(String phone, String tempId, String code, String newPassword) {
        return genNewUrl(AddressUrl + "resetPassword&phone=" + phone + "&tempId=" + tempId + "&code=" + code
                + "&newPassword=" + newPassword);
    }

    public static String saveProductToCollectionEdit(String productId, String joinCollectionIds) {
        return genNewUrl(AddressUrl + "saveProductCollectionEdit&productId=" + URLEncoder.encode(productId)
                + "&joinCollectionIds=" + URLEncoder.encode(joinCollectionIds));
    }

    public static String setCompayStoneTop(String companyId, String sortInfo) {
        return genNewUrl(AddressUrl + "newCompanyStoneTop&companyId=" + companyId + "&sortInfo=" + sortInfo);
    }

    public static String unLikeFinishedProduct(String finishedStoneId) {
        return genNewUrl(AddressUrl + "unLikeFinishedStone&finishedStoneId=" + finishedStoneId);
    }

    public static String unbindGroupCompany(String groupCompanyId) {
        return genNewUrl(AddressUrl + "unbindGroupCompany&groupCompanyId=" + groupCompanyId);
    }

    public static String unbindGroupCompanyCompany(String companyId) {
        return genNewUrl(AddressUrl + "unbindGroupCompanyCompany&companyId=" + companyId);
    }

    public static String uncollectionFinishedProduct(String finishedStoneId) {
        return genNewUrl(AddressUrl + "unmarkFinishedStone&finishedStoneId=" + finishedStoneId);
    }

    public static String unlikeCompany(String companyId) {
        return genNewUrl(AddressUrl + "unlikeCompany&companyId=" + companyId);
    }

    public static String unlikePost(String postId) {
        return genNewUrl(AddressUrl + "unlikePost&postId=" + postId);
    }

    public static String unlikeProduct(String productId) {
        return genNewUrl(AddressUrl + "unlikeProduct&productId=" + productId);
    }

    public static String unlikeStone(String stoneId) {
        return genNewUrl(AddressUrl + "unlikeStone&stoneId=" + stoneId);
    }

    public static String unmarkCase(String caseId) {
        return genNewUrl(AddressUrl + "unmarkCase&caseId=" + caseId);
    }

    public static String unmarkCompany(String companyId) {
        return genNewUrl(AddressUrl + "unmarkCompany&companyId=" + companyId);
    }

    public static String unmarkPost(String postId) {
        return genNewUrl(AddressUrl + "unmarkPost&postId=" + postId);
    }

    public static String unmarkProduct(String productId) {
        return genNewUrl(AddressUrl + "unmarkProduct&productId=" + productId);
    }

    public static String unmarkStone(String stoneId) {
        return genNewUrl(AddressUrl + "unmarkStone&stoneId=" + stoneId);
    }

    public static String unmarkStoneMarketPost(String postId) {
        return genNewUrl(AddressUrl + "unmarkStoneMarketPost&postId=" + postId);
    }

    public static String usePaidDemandComment(String postId, String commentId, String status) {
        return genNewUrl(AddressUrl + "usePaidDemandComment&postId=" + postId + "&commentId=" + commentId
                + "&status=" + status);
    }

    public static String getHotSupplyDemandList(int top) {
        return genNewUrl(AddressUrl + "getHotSupplyDemandList&top=" + top);
    }

    public static String getShopList(String companyId, String longitude, String latitude) {
        return genNewUrl(AddressUrl + "getCompanyShopList&companyId=" + URLEncoder.encode(companyId)
                + "&longitude=" + URLEncoder.encode(longitude) + "&latitude=" + URLEncoder.encode(latitude) + "&mapType=2");
    }

    public static String getCaseListByProductId(String productId) {
        return genNewUrl(AddressUrl + "getCaseListByProductId&productId=" + productId);
    }

    public static String getCompanyCaseList(String companyId, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyCaseList&companyId=" + companyId + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyProductListByQuery2(String query, String companyId, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyProductListByQuery2&query=" + query + "&companyId="
                + companyId + "&pageIndex=" + pageIndex);
    }

    public static String getCompanyProductListWithPage(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyProductListWithPage&companyId=" + companyId);
    }

    public static String getCompanyStoneList(String query, String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneList&companyId=" + companyId + "&query=" + query);
    }

    public static String getCompanyStoneList2(String query, String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneListByQuery2&companyId=" + companyId + "&query=" + query);
    }

    public static String getNewProductAdList() {
        return genNewUrl(AddressUrl + "getNewProductAdList");
    }

    public static String getNewProductListByCompanyId(String companyId) {
        return genNewUrl(AddressUrl + "getNewProductListByCompanyId&companyId=" + companyId);
    }

    public static String getProductList(String query, String type, String area, String sortName, String sortOrder,
                                        int pageIndex, String ptype, String isVip) {
        return genNewUrl(AddressUrl + "getProductList3&query=" + query + "&type=" + type + "&area=" + area
                + "&sortName=" + sortName + "&sortOrder=" + sortOrder + "&pageIndex=" + pageIndex + "&ptype=" + ptype
                + "&isVip=" + isVip);
    }

    public static String getFinishedStoneListByComId(String companyId, String query, int pageIndex) {
        // Delegates with pageSize fixed at 16.
        return getFinishedStoneListByComId(companyId, query, pageIndex, 16);
    }

    public static String getSendTelRecord(int type, String typeId, String companyId, String toTel) {
        // The type id is sent as typId and companyId as comId. Only typeId and toTel are encoded.
        return genNewUrl(AddressUrl + "addTelRecord2&typId=" + URLEncoder.encode(typeId) + "&type=" + type
                + "&comId=" + companyId + "&toTel=" + URLEncoder.encode(toTel));
    }

    public static String getCompanyStoneList2(String companyId) {
        return genNewUrl(AddressUrl + "getCompanyStoneListByQuery2&companyId=" + companyId);
    }

    public static String getStoneMarketList(String query, String area, String sortName, String sortOrder, int pageIndex,
                                            int pageSize, String myLongitude, String myLatitude, String mapType,
                                            String marketIds) {
        // Unlike the nine-argument overload, this one always sends the sort parameters, so
        // sortName and sortOrder must not be null.
        return genNewUrl(AddressUrl + "getStoneMarketList&query=" + URLEncoder.encode(query) + "&area="
                + URLEncoder.encode(area) + "&sortName=" + URLEncoder.encode(sortName) + "&sortOrder="
                + URLEncoder.encode(sortOrder) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&myLongitude="
                + myLongitude + "&myLatitude=" + myLatitude + "&mapType=" + mapType + "&marketIds="
                + URLEncoder.encode(marketIds));
    }

    public static String getCompanyStoneList2(String companyId, int pageIndex) {
        return genNewUrl(AddressUrl + "getCompanyStoneListByQuery2&companyId=" + companyId + "&pageIndex="
                + pageIndex);
    }

    public static String getSendTelRecord(int type, String toTel) {
        // Sends a fixed toTelInternationalCode of 86 next to the encoded number.
        return genNewUrl(AddressUrl + "addTelRecord2&type=" + type
                + "&toTelInternationalCode=86&toTel=" + URLEncoder.encode(toTel));
    }

    public static String getStoneMarketList(String marketId, int pageIndex, int pageSize) {
        // Produces the same action and parameters as getMarketStoneList.
        return genNewUrl(AddressUrl + "getMarketStoneList&marketId=" + marketId + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize);
    }

    public static String addBindCompanyImage() {
        // Returns only the action name, unsigned, handled by getSpitKey like bindCompanyLicense.
        return "addBindCompanyImage";
    }

    public static String addMyStoneMarketEvent() {
        return genNewUrl(AddressUrl + "addMyStoneMarketEvent");
    }

    public static String addMySupplyDemandTop() {
        return genNewUrl(AddressUrl + "addMySupplyDemandTop");
    }

    public static String addProductA() {
        // Returns AddressUrl with no action and no head. Splitting it on commas yields the whole
        // string.
        return AddressUrl;
    }

    public static String addProductImageA() {
        return genNewUrl(AddressUrl + "addProductImage");
    }

    public static String addUserContacts() {
        // Same result as getHttpurl: HttpUrl signed with no action.
        return genNewUrl(HttpUrl);
    }

    public static String editBindCompanyImage() {
        return "editBindCompanyImage";
    }

    public static String editCompanyDescription() {
        return "editCompanyDescription";
    }

    public static String editCompanyLogo() {
        return genNewUrl(AddressUrl + "editCompanyLogo");
    }

    public static String editMyLogo() {
        return genNewUrl(AddressUrl + "editMyLogo");
    }

    public static String editProductImageList() {
        return genNewUrl(AddressUrl + "editProductImageList2");
    }

    public static String exchangePostTopTicket() {
        return genNewUrl(AddressUrl + "exchangePostTopTicket");
    }

    public static String getAddCompanyAddressLimit() {
        return genNewUrl(AddressUrl + "getAddCompanyAddressLimit");
    }

    public static String getAddCompanyContactLimit() {
        return genNewUrl(AddressUrl + "getAddCompanyContactLimit");
    }

    public static String getAddCompanyImageLimit() {
        return genNewUrl(AddressUrl + "getAddCompanyImageLimit");
    }

    public static String getAddCompanyLicenceLimit() {
        return genNewUrl(AddressUrl + "getAddCompanyLicenceLimit");
    }

    public static String getAddCompanyTypeLimit() {
        return genNewUrl(AddressUrl + "getAddCompanyTypeLimit");
    }

    public static String getAddFinishedStoneLimit() {
        return genNewUrl(AddressUrl + "getAddFinishedStoneLimit");
    }

    public static String getAddNewProductLimit() {
        return genNewUrl(AddressUrl + "getAddNewProductLimit");
    }

    public static String getAddProductLimit() {
        return genNewUrl(AddressUrl + "getAddProductLimit");
    }

    public static String getAddStoneLimit() {
        return genNewUrl(AddressUrl + "getAddStoneLimit");
    }

    public static String getAddStoneMarketStoneLimit() {
        return genNewUrl(AddressUrl + "getAddStoneMarketStoneLimit");
    }

    public static String getAppShareConfig() {
        return genNewUrl(AddressUrl + "getAppShareConfig");
    }

    public static String getBindCompanyFinishList() {
        return genNewUrl(AddressUrl + "getBindCompanyFinishedStoneList");
    }

    public static String getBindCompanyImageList() {
        return genNewUrl(AddressUrl + "getBindCompanyImageList");
    }

    public static String getBindCompanyStatus() {
        return genNewUrl(AddressUrl + "getBindCompanyStatus");
    }

    public static String getBindCompanyStoneList() {
        return genNewUrl(AddressUrl + "getBindCompanyStoneList");
    }

    public static String getBindMyGroupCompanyCompanyList() {
        return genNewUrl(AddressUrl + "getBindMyGroupCompanyCompanyList");
    }

    public static String getBindStoneMarketStatus() {
        return genNewUrl(AddressUrl + "getBindStoneMarketStatus");
    }

    public static String getBindStoneMineOwnerStatus() {
        return genNewUrl(AddressUrl + "getBindStoneMineOwnerStatus");
    }

    public static String getBindStoneProcessStatus() {
        return genNewUrl(AddressUrl + "getBindStoneProcessStatus");
    }

    public static String getBindStoneTradeStatus() {
        return genNewUrl(AddressUrl + "getBindStoneTradeStatus");
    }

    public static String getCaseAdList() {
        return genNewUrl(AddressUrl + "getCaseAdList");
    }

    public static String getCaseListUnBindProduct() {
        return genNewUrl(AddressUrl + "getCaseListUnBindProduct");
    }

    public static String getCaseTypeList() {
        return genNewUrl(AddressUrl + "getCaseTypeList");
    }

    public static String getCaseUsesList() {
        return genNewUrl(AddressUrl + "getCaseUsesList");
    }

    public static String getComUserRightsInfo() {
        return genNewUrl(AddressUrl + "getComUserRightsInfo");
    }

    public static String getCompanyDetailUrl() {
        return genNewUrl(AddressUrl + "getCompanyDetailUrl");
    }

    public static String getCompanySearchAdList() {
        return genNewUrl(AddressUrl + "getCompanySearchAdList");
    }

    public static String getCompanyShowAdList() {
        return genNewUrl(AddressUrl + "getCompanyShowAdList");
    }

    public static String getCompanyTypeList() {
        return genNewUrl(AddressUrl + "getCompanyTypeList");
    }

    public static String getCountOfMyStoneMarketCompany() {
        return genNewUrl(AddressUrl + "getCountOfMyStoneMarketCompany");
    }

    public static String getCountOfMyStoneMarketStone() {
        return genNewUrl(AddressUrl + "getCountOfMyStoneMarketStone");
    }

    public static String getCoverRollAdList() {
        return genNewUrl(AddressUrl + "getCoverRollAdList");
    }

    public static String getFinishProductClassify() {
        return genNewUrl(AddressUrl + "getFinishedStoneTypeList");
    }

    public static String getFinishedProductCollectionList() {
        return genNewUrl(AddressUrl + "getMyMarkFinishedStoneList");
    }

    public static String getHotspotLinkColor() {
        return genNewUrl(AddressUrl + "getHotspotLinkColor");
    }

    public static String getInternationalCallCode() {
        return genNewUrl(AddressUrl + "getInternationalCallCode");
    }

    public static String getIsPushUserInfo() {
        return genNewUrl(AddressUrl + "isPushUserInfo4AllStatus");
    }

    public static String getMyBindGroupCompany() {
        return genNewUrl(AddressUrl + "getMyBindGroupCompany");
    }

    public static String getMyInfo() {
        return genNewUrl(AddressUrl + "getMyInfo");
    }

    public static String getMyMarkCaseList() {
        return genNewUrl(AddressUrl + "getMyMarkCaseList");
    }

    public static String getMyMarkCompanyList() {
        return genNewUrl(AddressUrl + "getMyMarkCompanyList");
    }

    public static String getMyMarkPostList() {
        return genNewUrl(AddressUrl + "getMyMarkPostList");
    }

    public static String getMyMarkProductIdList() {
        return genNewUrl(AddressUrl + "getMyMarkProductIdList");
    }

    public static String getMyMarkProductList() {
        return genNewUrl(AddressUrl + "getMyMarkProductList");
    }

    public static String getMyMarkStoneList() {
        return genNewUrl(AddressUrl + "getMyMarkStoneList");
    }

    public static String getMyMarkStoneMarketPostIdList() {
        return genNewUrl(AddressUrl + "getMyMarkPostIds");
    }

    public static String getMyMarkStoneMarketPostList() {
        return genNewUrl(AddressUrl + "getMyMarkStoneMarketPostList");
    }

    public static String getMyMarkSupplyDemandList() {
        return genNewUrl(AddressUrl + "getMyMarkSupplyDemandList");
    }

    public static String getMyNotifyUnRead() {
        return genNewUrl(AddressUrl + "queryCompanyUnRead2");
    }

    public static String getMyProductCollection() {
        return genNewUrl(AddressUrl + "getMyProductCollection");
    }

    public static String getMyStoneMarketInfo() {
        return genNewUrl(AddressUrl + "getMyStoneMarketInfo");
    }

    public static String getMyStoneMarketStoneIds() {
        return genNewUrl(AddressUrl + "getMyStoneMarketStoneIds");
    }

    public static String getNewProductAd() {
        return genNewUrl(AddressUrl + "getNewProductAd");
    }

    public static String getOpinionTypeList() {
        return genNewUrl(AddressUrl + "getOpinionTypeList");
    }

    public static String getPaidDemandListTopN() {
        return genNewUrl(AddressUrl + "getPaidDemandListTopN");
    }

    public static String getPayInfo() {
        return genNewUrl(AddressUrl + "getRecommendCompanyPayConfig");
    }

    public static String getPercentageOfCompanyInfo() {
        return genNewUrl(AddressUrl + "getPercentageOfCompanyInfo");
    }

    public static String getPercentageOfUserInfo() {
        return genNewUrl(AddressUrl + "getPercentageOfUserInfo");
    }

    public static String getPriceUnitList() {
        return genNewUrl(AddressUrl + "getPriceUnitList");
    }

    public static String getProductRecommendLimit() {
        return genNewUrl(AddressUrl + "getProductRecommendLimit");
    }

    public static String getSearchResultMatchColor() {
        return genNewUrl(AddressUrl + "getSearchResultMatchColor");
    }

    public static String getSortCompanyImages() {
        String url = AddressUrl + "sortCompanyImages";
        // Calls genStmHeads directly, but the result has exactly the same format as genNewUrl.
        return genStmHeads(url) + url;
    }

    public static String getStoneMarketAreaUnitList() {
        return genNewUrl(AddressUrl + "getStoneMarketAreaUnitList");
    }

    public static String getStoneMarketEventFeatureServiceInfo() {
        return genNewUrl(AddressUrl + "getStoneMarketEventFeatureServiceOrderInfo");
    }

    public static String getStoneMarketHotAreas() {
        return genNewUrl(AddressUrl + "getStoneMarketHotAreas");
    }

    public static String getTiandituKey() {
        return genNewUrl(AddressUrl + "getTiandituKey");
    }

    public static String getUserContactsEncryptPasswd() {
        return genNewUrl(AddressUrl + "getUserContactsEncryptPasswd");
    }

    public static String getUserContactsRegistered() {
        return genNewUrl(AddressUrl + "getUserContactsRegistered");
    }

    public static String getUserContactsUploadInterval() {
        return genNewUrl(AddressUrl + "getUserContactsUploadInterval");
    }

    public static String getUserRoleTypeMap() {
        return genNewUrl(AddressUrl + "getUserRoleTypeMap");
    }

    public static String isBindWeiXinUnionId() {
        return genNewUrl(AddressUrl + "isBindWeiXinUnionId");
    }

    public static String logout() {
        // logout sends no user id, while logout2 sends one explicitly.
        return genNewUrl(AddressUrl + "logout");
    }
}
