/*
 * Shows a full-screen publish menu over a MainActivity, with a blurred copy of a passed-in bitmap
 * as its background and an entry animation on that background. The constructor builds everything
 * in one pass: it binds the layout's tiles, sends all their clicks to the single onClick, blurs
 * the bitmap and starts the animation. onClick puts the publishing entries behind a login check,
 * and brand and case also behind a company check. It sends the user to the matching screen through
 * MainActivity.navigatorTo, and asks for the camera permission before the photo and scan screens.
 * The hosting context must be a MainActivity, because it is cast to that type.
 */
package com.velvito.stonetmall.common.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.widgets.swipe.BlurUtil;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.CustomCamaraActivity;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

/**
 * The dialog is its own click listener: initOnclick registers this instance on every tile, the
 * close icon and the background, so one switch in onClick handles all taps.
 */
public class IssueDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    private RelativeLayout rlBuying;
    private RelativeLayout rlBrand;
    private RelativeLayout rlCase;
    private RelativeLayout rlScan;
    private RelativeLayout rlBg;
    private ImageView ivClose;
    private RelativeLayout rlPic;
    private RelativeLayout rlMarket;
    private RelativeLayout rlLogistics;

    //模糊后的背景图
    private Bitmap bitmap;


    /**
     * Same object as context, cast once so navigation, permission requests and resource lookups
     * can use MainActivity's methods.
     */
    private MainActivity mainActivity;

    /**
     * context must be a MainActivity: it is cast to Activity to set the owner and to MainActivity
     * for navigation, so any other context throws ClassCastException here. The bitmap is stored
     * before init() because initBlur reads it there.
     */
    public IssueDialog(Context context, Bitmap bitmap, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.context = context;

        mainActivity = (MainActivity) context;
        this.bitmap = bitmap;
        init();
    }

    private void init() {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_issue);

        // All lookups follow setContentView; before it, findViewById finds nothing and initOnclick
        // would fail on its first setOnClickListener.
        rlBg = findViewById(R.id.rl_bg);
        rlBuying = findViewById(R.id.rl_buying);
        rlBrand = findViewById(R.id.rl_brand);
        rlCase = findViewById(R.id.rl_case);
        rlMarket = findViewById(R.id.rl_market);
        rlPic = findViewById(R.id.rl_pic);
        rlScan = findViewById(R.id.rl_scan);
        rlLogistics = findViewById(R.id.rl_logistics);
        ivClose = findViewById(R.id.iv_close2);

        initOnclick();
        initBottomSize();
        // Blurring runs after the views are bound because it writes the result onto rlBg.
        initBlur();
        // The loaded resource is cast to AnimationSet, so dialog_in_anim_center must have a set as
        // its root. It runs on rlBg, the layer that also carries the blurred background.
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.dialog_in_anim_center);
        rlBg.startAnimation(set);

    }


    /**
     * Replaces the stored bitmap with the result of BlurUtil.doBlur and installs it as rlBg's
     * background. If the input or the blurred result is null, the background defined in the layout
     * stays.
     */
    private void initBlur() {
        if (bitmap != null) {
            this.bitmap = BlurUtil.doBlur(bitmap, 20, 10);
            if (bitmap == null) {
                return;
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

            rlBg.setBackground(bitmapDrawable);
        }
    }

    /**
     * Only views registered here reach their case in onClick; a tile with a case but no listener
     * never triggers it.
     */
    private void initOnclick() {

        rlBuying.setOnClickListener(this);
        rlBrand.setOnClickListener(this);
        rlCase.setOnClickListener(this);
        rlMarket.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        rlLogistics.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlPic.setOnClickListener(this);
        rlBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent variable is reused by every case, and each case assigns it before use.
        Intent intent = null;
        switch (v.getId()) {
            // Tapping the background area behaves exactly like the close icon and dismisses the
            // menu.
            case R.id.rl_bg:
            case R.id.iv_close2:
                dismiss();
                break;
            case R.id.rl_supply:
                // Login gate used by the publishing entries: when readAccount() returns null, no
                // account is stored, so the user gets a toast and the login screen. The return
                // skips dismiss, so the menu is still showing when the user comes back.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast("请先登录再发布!");
                    intent = new Intent(context, NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                intent = new Intent(context, SelectSupplyTypeActivity.class);
                mainActivity.navigatorTo(SelectSupplyTypeActivity.class, intent);
                dismiss();
                break;
            case R.id.rl_buying:
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast("请先登录再发布!");
                    intent = new Intent(context, NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                // Same destination as the supply case, but without dismiss, so the menu stays open
                // under the supply-type screen.
                intent = new Intent(context, SelectSupplyTypeActivity.class);
                mainActivity.navigatorTo(SelectSupplyTypeActivity.class, intent);
                break;
            case R.id.rl_brand:
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast("请先登录再发布!");
                    intent = new Intent(context, NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                // Company gate for brand posts: a missing companyInfo, or a company id equal to
                // "0" after StringUtil.nullToZero, sends the user to company registration instead
                // of AllReleaseActivity, again leaving the dialog open.
                if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                    StringUtil.showToast("请先成为企业用户");
                    intent = new Intent(context, RegisterCompanyNameActivity.class);
                    mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                    return;
                }
                intent = new Intent(context, AllReleaseActivity.class);
                intent.putExtra("IntentType", "product");
                mainActivity.navigatorTo(AllReleaseActivity.class, intent);
                dismiss();
                break;
            case R.id.rl_case:
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast("请先登录再发布!");
                    intent = new Intent(context, NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                    return;
                }
                // Same company gate as the brand entry, with a toast that names case publishing.
                if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                    StringUtil.showToast("请先成为企业用户，再发布案例");
                    intent = new Intent(context, RegisterCompanyNameActivity.class);
                    mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                    return;
                }
                intent = new Intent(context, ProjectCaseTypeActivity.class);
                mainActivity.navigatorTo(ProjectCaseTypeActivity.class, intent);
                dismiss();
                break;
            case R.id.rl_market:
                // Market posts go straight to their screen with no login or company check here,
                // and the menu is not dismissed.
                IntentUtil.toSendMarketActionActivity(mainActivity);
                break;
            case R.id.rl_pic:

                // Asks for the camera permission with a title, message and permission name taken
                // from string resources. A true return opens CustomCamaraActivity at once;
                // otherwise the callback opens it when it reports isOK. This path uses
                // context.startActivity rather than navigatorTo and leaves the dialog open.
                if (PermissionsUtils.requestSomePermissionCallBack(mainActivity, new String[]{Manifest.permission.CAMERA}, mainActivity.getResources().getString(R.string.permission_camera_windowtitle), mainActivity.getResources().getString(R.string.permission_camera_windowcontent), mainActivity.getResources().getString(R.string.permission_camera), new PermissionsUtils.permissioncallback(){
                    @Override
                    public void callback(boolean isOK) {
                        if(isOK) {
                            Intent intent1 = new Intent(mainActivity, CustomCamaraActivity.class);
                            context.startActivity(intent1);
                        }
                    }
                }
                )) {
                    intent = new Intent(mainActivity, CustomCamaraActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.rl_scan:
                // Same permission flow as the photo entry, but the scanner opens through
                // navigatorTo, and the dialog is dismissed on both the immediate path and the
                // callback path.
                if (PermissionsUtils.requestSomePermissionCallBack(mainActivity, new String[]{Manifest.permission.CAMERA}, mainActivity.getResources().getString(R.string.permission_camera_windowtitle), mainActivity.getResources().getString(R.string.permission_camera_windowcontent), mainActivity.getResources().getString(R.string.permission_camera), new PermissionsUtils.permissioncallback(){
                            @Override
                            public void callback(boolean isOK) {
                                if(isOK) {
                                    Intent intent1 = new Intent(context, CaptureActivity.class);
                                    mainActivity.navigatorTo(CaptureActivity.class, intent1);
                                    dismiss();
                                }
                            }
                        }
                )) {
                    intent = new Intent(context, CaptureActivity.class);
                    mainActivity.navigatorTo(CaptureActivity.class, intent);
                    dismiss();
                }

                break;
            case R.id.rl_logistics:
                // Opens the add-logistics web page; PublishDialog's logistics tile calls
                // toLogisticsWebActivity instead.
                IntentUtil.toAddLogisticsWebActivity(mainActivity);
                dismiss();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    public void show(boolean market) {
        super.show();
    }
}
