/*
 * Bottom-anchored publish menu that fills the window and shows its entries in a three-column grid
 * driven by PublishAdapter. The constructor inflates the layout, sets up the window, fills the
 * entry list in initData and then builds the grid in initUI. The grid's item click listener maps
 * each tapped entry's PublishType to a destination. Supply, brand and case posts first pass login
 * and company checks, and picture search and scanning first ask for the camera permission. Callers
 * can put a blurred bitmap behind the menu with setBlurBackground, and add or remove the
 * market-action entry with setMarketActionVisible, which edits the shared list and refreshes the
 * adapter.
 */
package com.velvito.stonetmall.common.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.adapter.PublishAdapter;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.PublishEntity;
import com.velvito.stonetmall.common.entity.PublishType;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.widgets.swipe.BlurUtil;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.CustomCamaraActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框，发布：包含供需、品牌、案例、图搜寻货、扫一扫、动态、物流
 */
public class PublishDialog extends Dialog {

    private Context context;
    /**
     * Activity used for navigation, permission requests, the camera dialog and the logistics page;
     * context is used for Intents and string lookups.
     */
    private NewBaseDotActivity dotActivity;
    private View view;
    private PublishAdapter adapter;

    /**
     * Backing list shared with the adapter: initData fills it, setMarketActionVisible edits it in
     * place and onItemClick reads the tapped position from it, so its order is the on-screen
     * order.
     */
    private ArrayList<PublishEntity> list = new ArrayList<>();

    public PublishDialog(@NonNull Context context,NewBaseDotActivity activity) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.dotActivity = activity;
        // Inflated with a null parent, so the XML root's layout params are dropped; the window
        // size comes from setLayout below.
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_publish, null);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);//view添加到window
        // MATCH_PARENT in both directions makes the dialog cover the screen. With the transparent
        // window background set next, only the inflated view's own background shows, for example
        // the bitmap from setBlurBackground.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置dialog的背景（透明）;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.DialogAnimationTranslate);
        // initData must run before initUI: initUI hands list to the adapter, and onItemClick
        // indexes into it.
        initData();
        initUI();
    }

    private void initUI() {

        RecyclerView rlv = (RecyclerView) view.findViewById(R.id.rlv_content);
        // Three columns, so the six default entries form two rows of three.
        rlv.setLayoutManager(new GridLayoutManager(context, 3));
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        adapter = new PublishAdapter(context, list);
        adapter.setOnItemClickListener(new PublishAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes list directly. It matches the tapped tile only while every edit
                // to list is followed by notifyDataSetChanged, as setMarketActionVisible does.
                PublishType publishType = list.get(position).getType();
                switch (publishType) {
                    case SUPPLY://我要做供应
                        // Login gate: with no stored account the user gets a toast and the login
                        // screen. The return skips dismiss, so the menu is still showing
                        // afterwards.
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(context, NewLoginActivity.class);
                            dotActivity.navigatorTo(NewLoginActivity.class, intent);
                            return;
                        }
                        Intent intent = new Intent(context, SelectSupplyTypeActivity.class);
                        dotActivity.navigatorTo(SelectSupplyTypeActivity.class, intent);
                        dismiss();
                        break;
                    case SHOPPING://品牌推广
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            // intent is the variable declared in the SUPPLY case. A switch body is
                            // one scope, so later cases can assign it, but they must assign it
                            // before reading it.
                            intent = new Intent(context, NewLoginActivity.class);
                            dotActivity.navigatorTo(NewLoginActivity.class, intent);
                            return;
                        }
                        // Company gate: a missing companyInfo, or a company id equal to "0" after
                        // StringUtil.nullToZero, sends the user to company registration instead of
                        // the brand form.
                        if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                            StringUtil.showToast("请先成为企业用户");
                            intent = new Intent(context, RegisterCompanyNameActivity.class);
                            dotActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                            return;
                        }
                        intent = new Intent(context, AllReleaseActivity.class);
                        intent.putExtra("IntentType", "product");
                        dotActivity.navigatorTo(AllReleaseActivity.class, intent);
                        dismiss();
                        break;
                    case SEARCH://图搜寻货
                        // XXPermissions asks for the camera. hasPermission opens the custom camera
                        // and closes the menu only when all requested permissions were granted.
                        // noPermission shows the app's camera-permission dialog through Config and
                        // leaves the menu open.
                        XXPermissions.with(dotActivity).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                if(all) {
                                    Intent intent1 = new Intent(dotActivity, CustomCamaraActivity.class);
                                    context.startActivity(intent1);
                                    dismiss();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                Config.showCameraDialog(dotActivity);
                            }
                        });
                        break;
                    case CASE://发布案例
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            intent = new Intent(context, NewLoginActivity.class);
                            dotActivity.navigatorTo(NewLoginActivity.class, intent);
                            return;
                        }
                        if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                            StringUtil.showToast("请先成为企业用户，再发布案例");
                            intent = new Intent(context, RegisterCompanyNameActivity.class);
                            dotActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                            return;
                        }
                        intent = new Intent(context, ProjectCaseTypeActivity.class);
                        dotActivity.navigatorTo(ProjectCaseTypeActivity.class, intent);
                        dismiss();
                        break;
                    case SWAP://扫一扫
                        // Same permission flow as picture search, but the scanner is opened
                        // through navigatorTo.
                        XXPermissions.with(dotActivity).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                if(all) {
                                    Intent intent1 = new Intent(context, CaptureActivity.class);
                                    dotActivity.navigatorTo(CaptureActivity.class, intent1);
                                    dismiss();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                Config.showCameraDialog(dotActivity);
                            }
                        });
                        break;
                    case LOGISTICS:
                        // Logistics has no login check here and always closes the menu.
                        IntentUtil.toLogisticsWebActivity(dotActivity);
                        dismiss();
                        break;
                }
            }
        });
        rlv.setAdapter(adapter);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Default entries in display order, before any market entry is added: supply, brand, case,
     * picture search, scan, logistics.
     */
    private void initData() {
        list.add(new PublishEntity(context.getString(R.string.supply), R.drawable.publish_btn_buy, PublishType.SUPPLY));
        list.add(new PublishEntity(context.getString(R.string.brand), R.drawable.publish_btn_shopping, PublishType.SHOPPING));
        list.add(new PublishEntity(context.getString(R.string._case), R.drawable.publish_btn_case, PublishType.CASE));
        list.add(new PublishEntity(context.getString(R.string.search_pic), R.drawable.publish_btn_pic, PublishType.SEARCH));
        list.add(new PublishEntity(context.getString(R.string.scan_), R.drawable.publish_btn_sweep, PublishType.SWAP));
        list.add(new PublishEntity(context.getString(R.string.my_logistics), R.drawable.publish_btn_wuliu, PublishType.LOGISTICS));
    }

    /**
     * Blurs the given bitmap with BlurUtil.doBlur and sets it as the background of the inflated
     * root view. A null input or a null blur result keeps the current background. The reassignment
     * only changes the local parameter, so the caller's variable still refers to its own bitmap.
     */
    public void setBlurBackground(Bitmap bitmap) {
        if (bitmap != null) {
            //对背景图进行模糊处理
            bitmap = BlurUtil.doBlur(bitmap, 20, 10);
            if (bitmap != null) {
                view.setBackground(new BitmapDrawable(bitmap));
            }

        }
    }

    /**
     * Adds or removes the MARKET entry and then always refreshes the grid. Repeated calls with the
     * same flag leave the list unchanged, because the add skips duplicates and the remove finds
     * nothing. Example: on the default six entries, showing it inserts at index 3, giving supply,
     * brand, case in the first row and market, picture search, scan, logistics after it.
     */
    public void setMarketActionVisible(boolean visible) {
        if (visible) {
            addMarketAction(new PublishEntity(context.getString(R.string.market_action), R.mipmap.publish_btn_dongtai, PublishType.MARKET), 3, list);
        } else {
            removeMarketAction(PublishType.MARKET, list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts marketAction at index unless an entry of the same PublishType is already present; a
     * null list or a null entry is ignored.
     */
    private void addMarketAction(PublishEntity marketAction, int index, ArrayList<PublishEntity> list) {
        if (list == null || marketAction == null) {
            return;
        }
        int size = list.size();
        boolean contain = false;
        PublishType type = marketAction.getType();
        // The duplicate scan runs only for an index from 0 to size inclusive, the range
        // List.add(int, E) accepts.
        if (index >= 0 && index <= list.size()) {
            for (int i = 0; i < size; i++) {
                if (list.get(i).getType() == type) {
                    contain = true;
                    break;
                }
            }
        }
        if (!contain) {
            list.add(index, marketAction);
        }
    }

    /**
     * Removes only the first entry of the given type; a null or empty list returns at once.
     */
    private void removeMarketAction(PublishType type, ArrayList<PublishEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getType() == type) {
                // The break is required: after remove the list is one shorter, but the loop still
                // counts up to the cached size, so continuing could read past the end.
                list.remove(i);
                break;
            }
        }
    }
}
