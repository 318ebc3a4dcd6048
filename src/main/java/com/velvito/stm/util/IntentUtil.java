/*
 * Static helpers that open app screens: each builds an Intent, puts in the extras the target reads
 * by key, and starts it. Most starts go through the private navigatorTo pair, which lets a
 * BaseDotActivity or NewBaseDotActivity launch through its own navigatorTo hook and otherwise
 * calls startActivity; passing isNavigator false skips the hook. Some routes first require a
 * signed-in user and send the user to login instead. The phone helpers check the CALL_PHONE
 * permission and post EventBus messages before dialing, and jumpToLogin keeps a static timestamp,
 * shared by every caller, to drop repeated launches.
 */
package com.velvito.stm.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvito.stm.dialog.CantChatWithSelfDialog;
import com.velvito.stm.entity.MarketActionEntityNew;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.view.act.FinishedProductActivity;
import com.velvito.stm.view.act.FinishedProductDetailActivity;
import com.velvito.stm.view.act.MarketActionActivity;
import com.velvito.stm.view.act.SearchRecruitActivity;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.CompActivity;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.ActDetailActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.GroupCompSearchActivity;
import com.velvito.stonemall.mine.act.GroupCompListActivity;
import com.velvito.stonemall.mine.act.OpenActActivity;
import com.velvito.stonemall.mine.act.PersonalActivity;
import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.activity.MainActivity;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.CompanyMoreListActivity;
import com.velvito.stonetmall.main.act.CropActivity;
import com.velvito.stonetmall.main.act.CustomCamaraActivity;
import com.velvito.stonetmall.main.act.LogisticsWebNoTitleActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.easeui.domain.EaseUser;
import com.kevin.crop.UCrop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跳转Activity或者其他页面管理
 */

public class IntentUtil {
    /**
     * Minimum gap in milliseconds between two login-screen launches accepted by jumpToLogin.
     */
    private static final long JUMP_TO_LOGIN_INTERVAL = 1000L;
    /**
     * Time of the last accepted login launch. It starts at 0, so the first call always passes,
     * because the current time minus 0 far exceeds the interval.
     */
    private static long sLastJumpToLoginTime = 0;

    /**
     * Opens the login screen, ignoring a null context and any call made within 1000 ms of the last
     * accepted one. Dropped calls leave the timestamp alone, so the gap is measured from the last
     * launch: calls at 5000, 5600 and 6100 ms launch, drop (600 < 1000) and launch (1100).
     */
    public static void jumpToLogin(Context context) {
        if (null == context) {
            return;
        }


        long current = System.currentTimeMillis();
        if ((current - sLastJumpToLoginTime) < JUMP_TO_LOGIN_INTERVAL) {
            return;
        }
        sLastJumpToLoginTime = current;
        Intent intent = new Intent(context, NewLoginActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Opens the web view screen with "title" and "URL" extras; isNavigator decides whether the
     * base-activity hook is used.
     */
    public static void toH5Page(boolean isNavigator, Activity activity, String title, String url) {
        Intent intent = new Intent(activity, CompWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("URL", url);
        navigatorTo(isNavigator, activity, CompWebViewActivity.class, intent);
    }





    /**
     * Passes the id inside a Bundle under "id"; the target screen reads the value by this key, so
     * the key string has to match on both sides.
     */
    public static void toFinishedProductDetail(boolean isNavigator, Activity activity, String id) {
        Intent intent = new Intent(activity, FinishedProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        navigatorTo(isNavigator, activity, FinishedProductDetailActivity.class, intent);
    }

    /**
     * Opens the finished-product list, passing the classify value in a Bundle under "classify".
     */
    public static void toFinishedProductList(boolean isNavigator, Activity activity, String classify) {
        Intent intent = new Intent(activity, FinishedProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("classify", classify);
        intent.putExtras(bundle);
        navigatorTo(isNavigator, activity, FinishedProductActivity.class, intent);
    }


    /**
     * Opens the activity page with a fixed title string plus the status and URL extras, always
     * through the base-activity hook.
     */
    public static void toOpenActivity(Activity activity, String actId, String status, String url) {
        Intent intent = new Intent(activity, OpenActActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("status", status);
        intent.putExtra("URL", url);
        navigatorTo(activity, OpenActActivity.class, intent);
    }


    /**
     * The list goes in as a Serializable extra, so each element must be serializable when the
     * intent is marshalled.
     */
    public static void toMarketActionActivity(Activity activity, ArrayList<MarketActionEntityNew> marketlist) {
        Intent intent = new Intent(activity, MarketActionActivity.class);
        intent.putExtra("marketlist", marketlist);
        navigatorTo(activity, MarketActionActivity.class, intent);
    }


    /**
     * 跳转公司详情页（通过公司名称）
     *
     * @param activity        activity
     * @param companyName     公司名称
     * @param intentFlagUser2 唯一标识
     */
    public static void toCompanyDetailActivity(Activity activity, String companyName, String intentFlagUser2) {
        // The id goes under "compId" and the name under "compName".
        Intent intent = new Intent(activity, NewCompDetailsActivity.class);
        intent.putExtra("compId", intentFlagUser2);
        intent.putExtra("compName", companyName);
        navigatorTo(activity, NewCompDetailsActivity.class, intent);
    }

    /**
     * Forwards all five values unchanged as extras, with type stored as an int.
     */
    public static void toCompanyMoreListActivity(Activity activity, int type, String companyId, String companyName,
            String query, String excludeId) {
        Intent intent = new Intent(activity, CompanyMoreListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        intent.putExtra("query", query);
        intent.putExtra("excludeId", excludeId);
        navigatorTo(activity, CompanyMoreListActivity.class, intent);
    }


    /**
     * Opens stone detail with "stoneId" and "stoneName" extras; isNavigator picks plain start or
     * the base-activity hook.
     */
    public static void toStoneDetailActivity(boolean isNavigator, Activity activity, String stoneId, String stoneName) {
        Intent intent = new Intent(activity, NewStoneDetailActivity.class);
        intent.putExtra("stoneId", stoneId);
        intent.putExtra("stoneName", stoneName);
        navigatorTo(isNavigator, activity, NewStoneDetailActivity.class, intent);
    }


    /**
     * 跳转供求详情
     *
     * @param activity
     * @param postId   帖子唯一标识
     */
    public static void toSupplyDemandDetailActivity(Activity activity, String postId, boolean isPurchase) {


        Intent intent = new Intent(activity, NewDemandInfoDetailActivity.class);
        intent.putExtra("postId", postId);

        // The flag only picks the screen title: true gives the purchase-request title, false the
        // supply title; the post id is sent either way.
        if (isPurchase) {
            intent.putExtra("title", "求购信息");
        } else {
            intent.putExtra("title", "供货信息");
        }

        navigatorTo(activity, NewDemandInfoDetailActivity.class, intent);
    }

    /**
     * Reuses the supply/demand detail screen, but takes its title from a string resource instead
     * of the purchase flag.
     */
    public static void toMarketActionDetailActivity(Activity activity, String postId
    ) {
        Intent intent = new Intent(activity, NewDemandInfoDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("title", activity.getString(R.string.action_detial));
        navigatorTo(activity, NewDemandInfoDetailActivity.class, intent);
    }

    /**
     * Opens product detail with the id under "proId".
     */
    public static void toProductDetailActivity(Activity activity, String proId) {
        Intent intent = new Intent(activity, NewProductDetailActivity.class);
        intent.putExtra("proId", proId);
        navigatorTo(activity, NewProductDetailActivity.class, intent);
    }

    public static void toPublishSupplyDemandActivity(boolean isNavigator, Activity activity) {
        // Without a signed-in user nothing opens here; the check itself decides what the user sees
        // instead.
        if (!UserState.isLogin(activity, true)) {
            return;
        }
        Intent intent = new Intent(activity, SelectSupplyTypeActivity.class);
        navigatorTo(isNavigator, activity, SelectSupplyTypeActivity.class, intent);


    }



    /**
     * Opens a user's personal page, keyed by "userName".
     */
    public static void toOtherUserDetailActivity(Activity activity, String userName) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        intent.putExtra("userName", userName);
        navigatorTo(activity, PersonalActivity.class, intent);
    }


    /**
     * Starts the crop flow with a fixed 1.4:1 aspect ratio, results capped at 1024x720 pixels, and
     * CropActivity as the screen that does the cropping.
     */
    public static void toCropImageActivity(boolean isFinish, Activity activity, Uri sourcePath, Uri outputPath) {
        UCrop.of(sourcePath, outputPath)
                .withAspectRatio(1.4f, 1f)
                .withMaxResultSize(1024, 720)
                .withTargetActivity(CropActivity.class)
                .start(activity);


        // Finishing happens after start() has been called, so the crop screen is already launching
        // when the caller closes.
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Opens the custom camera screen with no extras.
     */
    public static void toTakePhotoActivity(boolean isNavigator, Activity activity) {
        Intent intent = new Intent(activity, CustomCamaraActivity.class);
        navigatorTo(isNavigator, activity, CustomCamaraActivity.class, intent);
    }

    /**
     * Passes the search text in a Bundle under "search_content".
     */
    public static void toSearchRecruitActivity(Activity activity, String searchContent) {
        Intent intent = new Intent(activity, SearchRecruitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_content", searchContent);
        intent.putExtras(bundle);
        navigatorTo(activity, SearchRecruitActivity.class, intent);
    }

    /**
     * Context overload: delegates to the private Context variant with the consignment-edit page
     * address.
     */
    public static void toAddLogisticsWebActivity(Context context) {
        toLogisticsWebActivity(context, "https://www.shop.example/pg/web/vue/index.html#/consignment/edit");
    }


    /**
     * Context overload for the orders-list page; it uses the same private Context variant.
     */
    public static void toLogisticsWebActivity(Context context) {
        toLogisticsWebActivity(context, "https://www.shop.example/pg/web/vue/index.html#/orders/list");
    }


    /**
     * Opens case detail with the id under "id".
     */
    public static void toCaseDetailActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, CaseDetailActivity.class);
        intent.putExtra("id", id);
        navigatorTo(activity, CaseDetailActivity.class, intent);
    }

    /**
     * Unlike the case screen, this target reads its id under "eventId".
     */
    public static void toActivityDetailActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, ActDetailActivity.class);
        intent.putExtra("eventId", id);
        navigatorTo(activity, ActDetailActivity.class, intent);
    }


    /**
     * Lint's missing-permission warning is suppressed because the permission is checked through
     * XXPermissions, not through the platform check.
     */
    @SuppressLint("MissingPermission")
    public static boolean toCallPhone(Context context, String number, boolean isNeedDial) {
        if (XXPermissions.isHasPermission(context, Manifest.permission.CALL_PHONE)) {
            if (isNeedDial) {
                EventBus.getDefault().post(new EventMsg(Contents.CALL_PHONE, number));
            }
            if (Setting.isRecordTel2) {
                EventBus.getDefault().post(new EventMsg(Contents.CALLPHONE_RECORD2, number));
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            context.startActivity(intent);
            // Clearing the static flag after each granted call makes the record event one-shot;
            // the next call posts it only if the flag is set again.
            Setting.isRecordTel2 = false;
            return true;

        }
        // No call starts on this path, and neither event is posted.
        return Config.requestCallPhone(context);
    }


    /**
     * Activity overload: Java picks it whenever the argument's static type is Activity, so the
     * login and web screens open through the base-activity hook.
     */
    public static void toAddLogisticsWebActivity(Activity activity) {
        toLogisticsWebActivity(activity, "https://www.shop.example/pg/web/vue/index.html#/consignment/edit");
    }

    /**
     * Activity overload for the orders-list page, with the same routing as the consignment-edit
     * overload.
     */
    public static void toLogisticsWebActivity(Activity activity) {
        toLogisticsWebActivity(activity, "https://www.shop.example/pg/web/vue/index.html#/orders/list");
    }

    /**
     * With the permission, shows a confirmation dialog before any call; without it, only requests
     * the permission and ignores the result.
     */
    public static void toSureCallPhone(Context context, String telPhoneNum, String nickName) {
        if (XXPermissions.isHasPermission(context, (Manifest.permission.CALL_PHONE))) {
            Tools.showCallPhoneCompDetailDialog(context, telPhoneNum, nickName);
        } else {
            Config.requestCallPhone(context);
        }
    }


    /**
     * Opens the main search screen, telling it which page it came from through "flagPage".
     */
    public static void toSearchActivity(boolean isNavigator, Activity context, String flagPage) {
        Intent intent = new Intent(context, SearchMainActivity.class);
        intent.putExtra("flagPage", flagPage);
        navigatorTo(isNavigator, context, SearchMainActivity.class, intent);
    }


    /**
     * Opens the release screen, with the "action" type under "IntentType".
     */
    public static void toSendMarketActionActivity(Activity activity) {
        Intent intent = new Intent(activity, AllReleaseActivity.class);
        intent.putExtra("IntentType", "action");
        navigatorTo(activity, AllReleaseActivity.class, intent);
    }

    /**
     * Shared by the Context overloads: a null context does nothing, and with no stored account it
     * shows a toast and opens login. Otherwise it appends the web cookie and device id as query
     * values, so a cookie "abc" and device "d1" turn the address into address +
     * "?token=abc&devices=d1".
     */
    private static void toLogisticsWebActivity(Context context, String url) {
        if (null == context) {
            return;
        }

        if ((MyApp.getInstance().getSetting().readAccount()) == null) {
            StringUtil.showToast("请先登录再发布!");
            context.startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }

        String webUrl = url + "?token="
                + MyApp.getInstance().getSetting().getWebCookie()
                + "&devices="
                + StringUtil.genDeviceId(context);

        Intent intent = new Intent(context, LogisticsWebNoTitleActivity.class);
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    /**
     * Same steps as the Context variant, but both the login screen and the web screen go through
     * navigatorTo.
     */
    private static void toLogisticsWebActivity(Activity activity, String url) {
        if (null == activity) {
            return;
        }

        if ((MyApp.getInstance().getSetting().readAccount()) == null) {
            StringUtil.showToast("请先登录再发布!");
            navigatorTo(activity, NewLoginActivity.class, new Intent(activity, NewLoginActivity.class));
            return;
        }

        String webUrl = url + "?token="
                + MyApp.getInstance().getSetting().getWebCookie()
                + "&devices="
                + StringUtil.genDeviceId(activity);

        Intent intent = new Intent(activity, LogisticsWebNoTitleActivity.class);
        intent.putExtra("url", webUrl);
        navigatorTo(activity, LogisticsWebNoTitleActivity.class, intent);
    }


    /**
     * A value of 0 branches on the stored bind status: under review opens the bind web page with
     * "1", not approved opens it with "2", and anything else opens the group search. Values 1 and
     * 2 open the company list and forward the value; any other value does nothing. On the 0 path
     * the status must be non-null, because a switch on a null String throws NullPointerException.
     */
    public static void toGroupCompanyActivity(Activity activity, int isBindGroupComp) {
        if (isBindGroupComp == 0) {
            String bindGroupCompanyStatus = MyApp.getInstance().companyInfo.getBind_group_company_status();
            switch (bindGroupCompanyStatus) {
                case "审核中":
                    CompTypeIntentUtils.toBindCompTypeWeb(activity, "1", "GROUP");
                    break;
                case "审核未通过":
                    CompTypeIntentUtils.toBindCompTypeWeb(activity, "2", "GROUP");
                    break;
                default:
                    Intent intent = new Intent(activity, GroupCompSearchActivity.class);
                    // Both checks run on their own with no fallback, so an activity of neither
                    // base type opens nothing here, unlike the private navigatorTo.
                    if (activity instanceof NewBaseDotActivity) {
                        ((NewBaseDotActivity) activity).navigatorTo(GroupCompSearchActivity.class, intent);
                    }
                    if (activity instanceof BaseDotActivity) {
                        ((BaseDotActivity) activity).navigatorTo(GroupCompSearchActivity.class, intent);
                    }
                    break;
            }
        } else if (isBindGroupComp == 1 || isBindGroupComp == 2) {
            //跳转到公司列表
            Intent intent = new Intent(activity, GroupCompListActivity.class);
            // The list screen receives the 1 or 2 value, so it knows which case it was opened for.
            intent.putExtra("isBindGroupComp", isBindGroupComp);
            if (activity instanceof NewBaseDotActivity) {
                ((NewBaseDotActivity) activity).navigatorTo(GroupCompListActivity.class, intent);
            }
            if (activity instanceof BaseDotActivity) {
                ((BaseDotActivity) activity).navigatorTo(GroupCompListActivity.class, intent);
            }
        }
    }


    /**
     * Opens the chat main screen in share mode: "isShare" is always true, and wrqqrelation travels
     * under the key "tag".
     */
    public static void toMicroChatMainActivity(Activity activity, String title, boolean ishare, String imgUrl, String id, int wrqqrelation, String des) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("isShare", true);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("id", id);
        intent.putExtra("tag", wrqqrelation);
        intent.putExtra("des", des);
        navigatorTo(activity, MainActivity.class, intent);
    }


    /**
     * The order of checks matters. Login comes first; then the signed-in account name is compared
     * with the target name, and a match shows a dialog instead of a chat. A null target makes that
     * comparison false and is then stopped by the next check.
     */
    public static void toMicroChatActivity(Activity activity, String myUserName, String myNickName, String myHeadIcon) {


        if (!UserState.isLogin(activity, true)) {
            return;
        }


        String myAccountName = UserInfoUtil.getUserName();


        if (myAccountName.equals(myUserName)) {
            CantChatWithSelfDialog.show(activity);
            return;
        }

        if (!StringUtil.isNotNull(myUserName)) {
            return;
        }

        // Builds a contact entry for the target with its avatar and nickname, and gives the chat
        // helper a map holding only this user before the chat screen starts, which receives the
        // name as "userId".
        RobotUser user = new RobotUser(myUserName);
        user.setAvatar(myHeadIcon);
        user.setNick(myNickName);
        Map<String, EaseUser> map = new HashMap<>();
        map.put(myUserName, user);
        Intent intent = new Intent(activity, ChatActivity.class);
        DemoHelper.getInstance().setContactList(map);
        intent.putExtra("userId", myUserName);
        navigatorTo(activity, ChatActivity.class, intent);
    }


    /**
     * Same title rule as the shorter overload, and it also forwards the supply/demand type and the
     * list position.
     */
    public static void toSupplyDemandDetailActivity(Activity activity, String postId, boolean isPurchase, SupplyDemandType supplyDemandType, int pos) {
        Intent intent = new Intent(activity, NewDemandInfoDetailActivity.class);
        intent.putExtra("postId", postId);
        if (isPurchase) {
            intent.putExtra("title", "求购信息");
        } else {
            intent.putExtra("title", "供货信息");
        }
        intent.putExtra("supplyDemandType", supplyDemandType);
        intent.putExtra("position", pos);
        navigatorTo(activity, NewDemandInfoDetailActivity.class, intent);
    }

    /**
     * With isNavigator false the base-activity hook is skipped and the intent is started directly.
     */
    private static void navigatorTo(boolean isNavigator, Activity activity, Class clazz, Intent intent) {
        if (isNavigator) {
            navigatorTo(activity, clazz, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Each base type's own navigatorTo is preferred when present; an activity of neither type
     * falls back to a plain startActivity.
     */
    private static void navigatorTo(Activity activity, Class clazz, Intent intent) {
        if (activity instanceof BaseDotActivity) {
            ((BaseDotActivity) activity).navigatorTo(clazz, intent);
        } else if (activity instanceof NewBaseDotActivity) {
            ((NewBaseDotActivity) activity).navigatorTo(clazz, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Context overload that opens a different screen from the Activity toH5Page: it passes the
     * "open_skin" type, an empty title and image, and head false, and always starts directly.
     */
    public static void toH5Page(Context context, String url) {
        Intent intent = new Intent(context, CompActivity.class);
        intent.putExtra("type", "open_skin");
        intent.putExtra("URL", url);
        intent.putExtra("title", "");
        intent.putExtra("head", false);
        intent.putExtra("image", "");
        context.startActivity(intent);
    }
}
