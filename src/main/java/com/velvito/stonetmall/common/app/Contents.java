/*
 * Holds app-wide constants and some shared static state, plus one router that turns a push-style
 * message into a screen. The integer codes fall into two blocks. A 100–113 block covers phone,
 * search and translation requests. A block mostly from 1000 upward is sorted by the inline
 * comments into notification, brand, stone, map, company, home, case, image recognition and video
 * groups. The mutable static fields are shared process-wide by any code that reads or writes them:
 * isHomeEnter, the brand detail list, the XG_ strings, TYPE_WX_ZC_LONGIN, the preference keys and
 * the sort defaults. getPushActivity matches a type string against a fixed set of names and then
 * starts the matching Activity or sends a WeChat request.
 */
package com.velvito.stonetmall.common.app;

import android.content.Context;
import android.content.Intent;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.common.util.RecordUtils;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class Contents {
    /**
     * TEL and the search codes use the 100 block, apart from the 1000-and-up message codes.
     * SEARCH_CASE is declared last but its value, 110, sits between SEARCH_MARK (109) and
     * CALL_PHONE (111).
     */
    public static final int TEL = 100;//拨打电话
    //搜索
    public static final int SEARCH_MAIN = 101;//首页搜索
    public static final int SEARCH_STONE = 102;//石材搜索
    public static final int SEARCH_SUPPLY_DEMAND = 103;//供求搜索
    public static final int SEARCH_PAID_DEMAND = 104;//付费供求
    public static final int SEARCH_PRODUCT = 105;//品牌搜索
    public static final int SEARCH_COMPANY = 106;//公司搜索
    public static final int ADD_STONE = 107;//添加石材
    public static final int SEARCH_MAP = 108;//地图找磨搜索
    public static final int SEARCH_MARK = 109;//标点搜索
    public static final int CALL_PHONE = 111;
    public static final int ENTER_ZHISHI = 112;
    public static final int TRANSLATION_STATUS = 113;//译文状态
    public static final int SEARCH_CASE = 110;//案例搜索

    /**
     * These codes, 1003 to 1008, fill the gap between EVENT_MSG_LOGIN_STATE_CHANGED (1002) and
     * EVENT_MSG_CLICK_MINE (1009), which are declared further down.
     */
    public static final int MSG_CLOSE_SEARCH_MAIN = 1003;
    public static final int MSG_PRODUCT_CLASS_INFO = 1004;//品牌搜索标签
    public static final int MSG_PRODUCT_STONE_INFO = 1005;//添加石材信息
    /**
     * Three consecutive codes, so code that switches on the value can tell the three selection
     * popups apart.
     */
    public static final int MSG_SELECT_POPWIN_ID_1 = 1006;
    public static final int MSG_SELECT_POPWIN_ID_2 = 1007;
    public static final int MSG_SELECT_POPWIN_ID_3 = 1008;

    public static final int DELETE_COMP_TYPE_PIC = 1095;//删除尚未提交的本地缩略图

    /**
     * Mutable process-wide flag. It starts as false and keeps whatever value was last written
     * until the process ends.
     */
    public static boolean isHomeEnter;
    /**
     * Shared mutable list that every caller sees. ArrayList is not synchronized, so reads and
     * writes should stay on one thread.
     */
    public static List<BrandDetailDeepEntity> brandDetailDeepEntities = new ArrayList<>();
    /**
     * Declared as double so the middle level 0.5 fits between 0 and 1. All three values are
     * exactly representable, so == comparisons against them hold.
     */
    public static final double IS_VIP = 1;
    public static final double NOT_VIP = 0;
    public static final double STRONGER_NOT_VIP = 0.5;

    /**
     * 通知
     */
    public static final int EVENT_MSG_WX_ZC = 1000;//微信登陆
    public static final int EVENT_MSG_WX_LOGIN = 1001;//登陆
    public static final int EVENT_MSG_LOGIN_STATE_CHANGED = 1002;//登陆状态变化
    public static final int EVENT_MSG_CLICK_MINE = 1009;//我的点击
    public static final int EVENT_MSG_MODIFY_USERINFO = 1010;
    public static final int EVENT_MSG_MODIFY_COMPANY_INFO = 1011;//公司信息修改
    public static final int EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES = 1012;//公司信息相册修改
    public static final int EVENT_MSG_ADD_ADDRESS_COUNTRY = 1013;//新增公司地址-国家
    public static final int EVENT_MSG_ADD_ADDRESS_PROVINCE = 1014;//新增公司地址-省
    public static final int EVENT_MSG_ADD_ADDRESS_CITY = 1015;//新增公司地址-市
    public static final int EVENT_MSG_MODIFY_COMPANY_ADDRESS = 1016;//新增公司地址
    public static final int EVENT_MSG_MODIFY_SHIPPING_ADDRESS = 1017;//新增发货地址
    public static final int EVENT_MSG_MODIFY_COMPANY_USER = 1018;//新增公司联系人
    public static final int EVENT_MSG_TOBE_COMPANY = 1019;//认证为大供应商

    public static final int EVENT_MSG_ADD_PAY_SUCCESS = 1020;//付款成功
    /**
     * The failure code is the success code plus 1000 (1020 + 1000 = 2020), which keeps it out of
     * the 1000-range sequence.
     */
    public static final int EVENT_MSG_ADD_PAY_ERROR = 2020;//付款失败

    public static final int EVENT_MSG_GET_ADDRESS = 1021;//获得定位地址
    public static final int EVENT_MSG_ADD_ASSOCITE_STONE = 1022;//选中关联石材
    public static final int EVENT_MSG_ADD_ASSOCITE_FINISHED = 1023;//关联石材完成
    public static final int EVENT_MSG_CANCLE = 1024;//关联石材取消
    public static final int EVENT_MSG_ADD_USER = 1025;//会员权益
    public static final int EVENT_MSG_ADDS_USER = 1026;//会员权益
    public static final int MSG_PRODUCT_EDIT_INFO = 1027;
    public static final int MSG_PRODUCT_REFURSH_INFO = 1028;//刷新列表品牌
    public static final int MSG_PRODUCT_GET_UNIT = 1029;
    public static final int EVENT_MSG_ADD_ORDER = 1030;//新增订单成功
    public static final int EVENT_MSG_COUNT = 1031;//计时器
    public static final int EVENT_MSG_HIDE = 1032;//关闭键盘
    public static final int EVENT_MSG_ADDS_refreshUI = 1033;//刷新列表
    public static final int EVENT_MSG_LOGIN_STATE_WL = 1023;//微信授权
    public static final int EVENT_MSG_SELECT_CITY = 1034;//地区加载成功
    /**
     * 2000 and 2001 sit in a separate 2000 block rather than continuing the 1000 sequence.
     */
    public static final int EVENT_MSG_LOCATION = 2000;//定位
    public static final int BIND_WEIXIN_SUCC = 1035;//绑定微信成功
    public static final int EVENT_STONE_FRAGMENT_BACK = 2001;

    /**
     * These are null until some code assigns them. Their four names line up with the type, id,
     * title and url parameters of getPushActivity.
     */
    public static String XG_URL;
    public static String XG_TITLE;
    public static String XG_ID;
    public static String XG_PUSH_TYPE;

    // 返回类型
    public static int TYPE_WX_ZC_LONGIN;

    /**
     * From here on, values are declared out of numeric order (1060, 1061, 1062, 1056, 1055, 1045,
     * ...). Before adding a code, search the whole class for the value you pick rather than taking
     * the next one after the line above.
     */
    public static final int EVENT_MSG_SHARE_SUCCESS = 1060;//分享成功
    public static final int EVENT_MSG_BRAND_COLLECT = 1061;//收藏品牌
    public static final int EVENT_MSG_BRAND_EDIT_SUCCESS = 1062;//新的品牌信息信息填写成功
    public static final int EVENT_MSG_SAVE_BRAND_DETAIL = 1056;//保存品牌详情
    public static final int EVENT_MSG_WX_LOGIN_CHANGE_STATE = 1055;//绑定后修改微信登陆状态
    public static final int MSG_PRODUCT_GET_CASEID = 1045;//添加案例列表的品牌id
    public static final int EVENT_MSG_SELECT_CITY_MAP = 1066;//选择地图位置、点击name

    public static final int EVENT_USER_REGISTER_SUCCESS = 1041;//注册成功
    public static final int EVENT_NEW_BRAND_MSG = 1038;//获取新品牌数量
    public static final int EVENT_READED_SUPPLY_AND_DEMAND = 1037;//阅读新的供求信息
    public static final int EVENT_READED_BRAND = 1036;//阅读新品牌消息
    public static final int EVENT_SELECT_USER_TYPE_SUCCESS = 1040;//选择成员身份成功
    public static final int EVENT_RELEASE_SUPPLY_INFORMATION_SUCCESSED = 1039;//发布新的供求信息
    public static final int EVENT_REAL_POSITION = 1093;
    public static final int EVENT_MARKET_BANNER = 1094;
    /**
     * 品牌
     */
    public static final int EVENT_PRODUCT_FILTER_SUCCESS = 1050;//品牌筛选成功
    public static final int EVENT_PRODUCT_TWO_SPREAD_SUCCESS = 1051;//品牌二维码扫描
    public static final int EVENT_PRODUCT_BUTTOM_VIEW = 1070;//品牌底部浮动显示

    /**
     * 石材
     */
    public static final int EVENT_STONE_FILTER_SUCCESS = 1052;//石材筛选成功
    public static final int EVENT_STONE_BUTTOM_VIEW = 1071;//石材底部浮动显示

    /**
     * 地图
     */
    public static final int EVENT_MAIN_IMAGE_CHANGE = 1091;//地图修改标志
    public static final int EVENT_IS_MARK_STATE = 1092;//标点协议
    /**
     * 公司
     */
    public static final int EVENT_COMPANY_FILTER_SUCCESS = 1053;//公司筛选成功
    public static final int EVENT_COMPANY_ADDRESS_SUCCESS = 1048;//添加公司地址成功
    public static final int EVENT_COMPANY_CREATE_SUCCESS = 1054;//公司新增成功

    /**
     * 主页面
     */
    public static final int EVENT_MAIN_REFRESH = 1064;//主页面刷新
    public static final int EVENT_MAIN_REFRESH_TOP = 1065;//主页面刷新到顶部
    public static final int EVENT_ZHI_DING_SUCCESS = 1067;//置顶成功
    public static final int EVENT_RELEASE_ZHI_DING_SELECT = 1068;//发布置顶选择
    public static final int EVENT_VISIBLE_TOP_VIEW = 1069;//首页资讯tab头栏显示
    public static final int EVENT_IS_MAIN_REFRESH_OVER = 1075;//资讯刷新完成
    /**
     * A five-digit value, outside both the 1000 and 2000 blocks used elsewhere.
     */
    public static final int EVENT_ZIXUN_BOTTOM_VIEW = 10001;//资讯底部隐藏显示

    public static final int EVENT_IS_MESSAGE_TIME = 1074;//消息时间

    //案例
    public static final int EVENT_CASE_ASSOCIATE_SELECT = 1080;//案例关联
    public static final int EVENT_CASE_PRODUCT_SELECT = 1081;//案例关联
    public static final int EVENT_CASE_SUCCESS_SEND = 1082;//案例关联
    public static final int EVENT_CASE_TYPE_SELECT_CLOSE_SEND = 1083;//案例关联

    //图片识别
    public static final int EVENT_IMAGE_RECOGNITION_FINISH = 1084;//图片识别
    public static final int EVENT_IMAGE_RECOGNITION_VISIBLE = 1086;//图片识别
    public static final int EVENT_MARK_STATE_CHANGE = 1086;//点标状态变化
    public static final int EVENT_IMAGE_RECOGNITION_CAMERA_FINISH = 1085;//相机识别后修改识别状态

    public static final int EVENT_MY_MARK_REFRESH = 1087;//点标打开赋值
    public static final int EVENT_SEND_MARK_ACTION_SUCCESS = 1088;//发表标点成功

    public static final int EVENT_SEND_MARK_STONE_CHANGE = 1089;//下拉刷新
    public static final int EVENT_SEND_MARK_COMP_LIST_CHANGE = 1090;//下拉刷新
    //视频
    public static final int EVENT_VIDEO_STOP = 1073;//视频

    //个推 更新未读信息
    public static final int EVENT_UPDATE_PUSH_UNREAD = 1100;//个推

    public static final int EVENT_COMP_BUTTOM_VIEW = 1072;//公司底部浮动显示
    public static final int REFRESH_RECOMMEND = 1097;//刷新推荐

    public static final int PRODUCT_COLLECTION_LIST_UPDATE = 1105;//刷新产品

    public static final int GOHOME_TAB = 1099;//返回首页

    public static final int EVENT_PHOTO_ACTIVITY_FINISH = 1066;

    public static final int CALLPHONE_RECORD2 = 1098;   //电话拨打记录
    public static final int PRODUCT_COLLECTION_LIST_CONTENT = 1108;//选择产品返回的文章内容
    public static final int PRODUCT_COLLECTION_LIST_NAME = 1109;//选择产品返回的品牌信息
    public static final int SUPPLY_BIND = 1096;//供求绑定
    public static final int DISASSOCIATE = 1101;
    public static final int SUPPLY_NOTIFY_MSG = 1110;//供求绑定提醒信息
    public static final int EVENT_GROUP_COMPANY_APPLY_SUCCESS = 1111;//组织成员加入成功更新
    public static final int EVENT_GROUP_COMPANY_UNBIND_SUCCESS = 1112;//组织成员移除成功
    /**
     * The preference key strings are not final, so any class can reassign them at runtime.
     */
    public static String SP_JFSHOP_STATE = "shopState";
    public static String SP_JFSHOP_IMAGE = "shopImage";

    /**
     * Default sort field and direction. They are not final, so a screen that changes them changes
     * them for every later reader.
     */
    public static String SORTNAMESTR = "product_modified";
    public static String SORTOTHER = "DESC";

    /**
     * Picks a target by exact, case-sensitive comparison of type. Detail types put id under a
     * screen-specific extra key. List types open SearchMainActivity with a flagPage value and pass
     * appId as the search key. After starting a screen it returns true for 14 of the 15 named
     * types; miniprogram sends its WeChat request and then reaches the final return false, and so
     * does any unknown type such as "Web".
     */
    public static boolean getPushActivity(Context context, String type,
                                          String id, String title, String url, String appId) {
        // The static field keeps the last context passed in until the next call replaces it.
        mContext = context;
        // type must not be null, because calling equals on a null reference throws
        // NullPointerException before any branch runs.
        if (type.equals("web")) {
            Intent intent = new Intent(context, CompWebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("title", title);
            // The web screen gets the page address under "URL" and its heading under "title"; id
            // and appId are ignored.
            jumpNavigatorTo(context, CompWebViewActivity.class, intent);
            return true;
        } else if (type.equals("stone")) {
            Intent intent = new Intent(context, NewStoneDetailActivity.class);
            intent.putExtra("stoneId", id);
            jumpNavigatorTo(context, NewStoneDetailActivity.class, intent);
            return true;
        } else if (type.equals("company")) {
            Intent intent = new Intent(context, NewCompDetailsActivity.class);
            intent.putExtra("compId", id);
            jumpNavigatorTo(context, NewCompDetailsActivity.class, intent);
            // The company is recorded as an interest only after its detail screen has been
            // started, and only for "company", not for "stonemarket".
            RecordUtils.addRecordInterestCompany(id);
            return true;
        } else if (type.equals("product")) {
            Intent intent = new Intent(context, NewProductDetailActivity.class);
            intent.putExtra("proId", id);
            jumpNavigatorTo(context, NewProductDetailActivity.class,
                    intent);
            return true;
        } else if (type.equals("supplydemand")) {
            Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
            intent.putExtra("postId", id);
            jumpNavigatorTo(context, NewDemandInfoDetailActivity.class, intent);
            return true;
        } else if (type.equals("case")) {
            Intent intent = new Intent(context, CaseDetailActivity.class);
            intent.putExtra("id", id);
            jumpNavigatorTo(context, CaseDetailActivity.class, intent);
            return true;
        } else if (type.equals("stonemarket")) {
            // Opens the same company detail screen with the same "compId" extra as "company", but
            // adds no interest record.
            Intent intent = new Intent(context, NewCompDetailsActivity.class);
            intent.putExtra("compId", id);
            jumpNavigatorTo(context, NewCompDetailsActivity.class, intent);
            return true;
        } else if (type.equals("stonelist")) {
            // For every list type, id is ignored and appId becomes "key". For example, type
            // "productlist" with appId "marble" opens SearchMainActivity with flagPage "brand" and
            // key "marble".
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "stone");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("productlist")) {
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "brand");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("supplydemandlist")) {
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "supply");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("companylist")) {
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "comp");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("caselist")) {
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "case");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("stonemarketlist")) {
            Intent intent = new Intent(context, SearchMainActivity.class);
            intent.putExtra("flagPage", "allMark");
            intent.putExtra("key", appId);
            jumpNavigatorTo(context, SearchMainActivity.class, intent);
            return true;
        } else if (type.equals("miniprogram")) {
            // id 填写的为原始id ，path填写的是小程序路径和参数
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            // appId fills req.userName and url fills req.path, so id is not used here. A
            // miniprogramType of 0 is the WeChat SDK's release type.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appId;
            req.path = url;
            req.miniprogramType = 0;
            api.sendReq(req);
        } else if (type.equals("web_logistics")) {
            // The logistics screen is opened by IntentUtil, and none of the parameters are passed
            // to it.
            IntentUtil.toLogisticsWebActivity(context);
            return true;
        }
        return false;
    }

    /**
     * Starts the intent that was already built, using the given context. No intent here sets
     * FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity.
     */
    private static void jumpNavigatorTo(Context context, Class<?> cls, Intent intent) {
        context.startActivity(intent);
    }

    private static Context mContext;

    private static String mCompId;
}
