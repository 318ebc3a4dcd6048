/*
 * Shows one shop's details — name, distance, contact, address and up to six main stone categories
 * — fetched by shop id and company id. It links out to company, market, stone-detail, map and call
 * screens. getLayoutResourceId reads the intent extras. initUI registers with EventBus, binds the
 * views, wires the clicks and calls getData. getData refills shopList; its first element fills the
 * header fields and the grid and is read again by every onClick branch. Placing a call sets
 * Setting.isRecordTel2. A CALLPHONE_RECORD2 event clears the flag and sends an SMS record, and
 * onDestroy unregisters and clears the flag.
 */
package com.velvito.stonemall.comp.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.group_shop.MultiStoneListActivity;
import com.velvito.stonemall.mine.dialog.CallPhoneDialog;
import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.entity.ShopListRequestEntity;
import com.velvito.stonemall.mine.utils.CheckRightTool;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.utils.GlideUtil;
import com.hjq.permissions.XXPermissions;
import com.ruffian.library.widget.RImageView;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewCompShopDetailsActivity extends AbsSubNewActivity implements View.OnClickListener {
    private LinearLayout layoutroot;
    private TextView tvtocompany, tvtomarket;
    private String companyId, companyName;
    private Context context;
    private TextView tv_shop_name;//店铺品牌
    private TextView tv_shop_details;
    private String shopId;
    private TextView tv_distance;//距离
    private RelativeLayout rl_contact_way;//点击联系方式
    private TextView tv_contact_way;//联系方式
    private RelativeLayout rl_shop_address;//点击地址
    private TextView tv_shop_address;//地址
    private GridView gridViewMajor; //主营品类
    private LinearLayout ll_shop_major;
    private RelativeLayout rl_shop_major;
    private ImageView iv_more;
    private ShopListRequestEntity requestEntity;
    private String marketCompanId;
    private CommonAdapter adapter;
    /**
     * Cleared and refilled in place by getData; only element 0 is ever displayed or read by the
     * click handlers.
     */
    private ArrayList<ShopListEntity> shopList = new ArrayList<>();

    /**
     * The loading animation is turned on here and turned off in both the success and the error
     * callback.
     */
    private void getData() {
        setIsLoadingAnim(true);
        String url = WebService.getShopDetailsByShopId(shopId, companyId, locationSvc.getLongitude(), locationSvc.getLatitude());
        mPresenter = new CommonPresenterImpl<>(new CommonView<ArrayList<ShopListEntity>>() {
            @Override
            public void getDataList(ArrayList<ShopListEntity> list) {
                setIsLoadingAnim(false);
                // A null or empty reply only stops the animation; the content layout is made
                // visible only when at least one shop arrives.
                if (list != null && list.size() > 0) {
                    layoutroot.setVisibility(View.VISIBLE);
                    shopList.clear();
                    shopList.addAll(list);

                    // The first reply builds the grid adapter from the first shop's stone list;
                    // later replies only notify the existing adapter.
                    if (adapter == null) {
                        initAdapter();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    ShopListEntity shopListEntity = shopList.get(0);
                    tv_shop_name.setText(shopListEntity.getShop_name());
                    tv_distance.setText(shopListEntity.getDistance());
                    tv_contact_way.setText(getDisplayContactWay(shopListEntity.getShop_contact()));
                    tv_shop_address.setText(getDisplayShopAddress(shopListEntity.getShop_address()));

                    String market_level = shopListEntity.getMarket_level();
                    marketCompanId = shopListEntity.getMarket_company_id();
                    // The company link is shown for every non-empty reply. The market link is
                    // shown only when market_level parses to at least 1: "1.5" shows it, "0.5"
                    // does not.
                    tvtocompany.setVisibility(View.VISIBLE);
                    if (market_level != null) {
                        float v = Float.parseFloat(market_level);
                        if (v >= 1) {
                            tvtomarket.setVisibility(View.VISIBLE);
                        }
                    }

                    List<ShopListEntity.ShopMajor> shop_stone_list = shopListEntity.getShop_stone_list();
                    if (shop_stone_list != null) {
                        int maxSize = shop_stone_list.size();
                        // The grid's getCount caps the tiles at six, so the more arrow appears
                        // only from seven items up. For example, 8 stones give 6 tiles plus the
                        // arrow.
                        if (maxSize > 6) {
                            iv_more.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void showError(Object errorEvent) {
                setIsLoadingAnim(false);
            }
        }, new ArrayList<ShopListEntity>(), ShopListEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Returns the name, a full-width space and the phone when the name is non-empty, otherwise the
     * no-contact string. The phone is not checked here, so an empty phone yields the name followed
     * by the space.
     */
    private String getDisplayContactWay(ShopListEntity.ShopContactWay shopContactWay) {
        String name;
        String phone;
        StringBuilder contactway = new StringBuilder();
        if (shopContactWay != null) {
            name = XXStringUtil.toWrappedText(shopContactWay.getName());
            phone = XXStringUtil.toWrappedText(shopContactWay.getPhone());
            if (StringUtil.isNotNull(name)) {
                contactway.append(name);
                contactway.append("　");//全角空格
                contactway.append(phone);
            } else {
                contactway.append(context.getString(R.string.multi_store_no_contact));
            }
        } else {
            contactway.append(context.getString(R.string.multi_store_no_contact));
        }
        return contactway.toString();
    }

    /**
     * Joins country, province, city and area with no separators, skipping empty parts, but only
     * when the area is non-empty. A missing address or an empty area gives the no-address string
     * instead.
     */
    private String getDisplayShopAddress(ShopListEntity.ShopAddress shopAddress) {
        String areaName;
        String cityName;
        String countryName;
        String provName;
        StringBuilder address = new StringBuilder();
        if (shopAddress != null) {
            countryName = XXStringUtil.toWrappedText(shopAddress.getCountry());
            provName = XXStringUtil.toWrappedText(shopAddress.getProv());
            cityName = XXStringUtil.toWrappedText(shopAddress.getCity());
            areaName = XXStringUtil.toWrappedText(shopAddress.getArea());
            if (StringUtil.isNotNull(areaName)) {
                address.append(TextUtils.isEmpty(countryName) ? "" : countryName);
                address.append(TextUtils.isEmpty(provName) ? "" : provName);
                address.append(TextUtils.isEmpty(cityName) ? "" : cityName);
                address.append(TextUtils.isEmpty(areaName) ? "" : areaName);
            } else {
                address.append(context.getString(R.string.multi_store_no_address));
            }
        } else {
            address.append(context.getString(R.string.multi_store_no_address));
        }
        return address.toString();
    }

    private void initAdapter() {
        // The adapter is bound to the stone list of the first shop in the reply, as it is at the
        // moment this runs.
        adapter = new CommonAdapter<ShopListEntity.ShopMajor>(this, shopList.get(0).getShop_stone_list(), R.layout.item_multi_shop_list_major) {
            @Override
            public int getCount() {
                if (mDatas != null) {
                    // Caps the grid at six tiles: 9 stones give 6, 4 give 4, and a null list gives
                    // 0.
                    return mDatas.size() <= 6 ? mDatas.size() : 6;
                }
                return 0;
            }

            @Override
            public void convert(final ViewHolder holder, final ShopListEntity.ShopMajor shopMajor, final int position) {
                RImageView ivpic = (RImageView) holder.getView(R.id.iv_kind_pic);
                ivpic.getHelper().setCorner(XXPixelUtil.dp2px(context, 3));
                TextView tvName = (TextView) holder.getView(R.id.tv_kind_name);
                // Concatenating with "" always passes a String; a null image becomes the text
                // "null".
                GlideUtil.showImg(context, shopMajor.getImage() + "", ivpic, R.drawable.default_pic_small);
                tvName.setText(shopMajor.getName());
                holder.getView(R.id.layout_majorroot).setOnClickListener(view -> {
                    String meta_id = shopMajor.getMeta_id();
                    String name = shopMajor.getName();
                    // Opens the stone detail only when both the id and the name are present;
                    // otherwise the tap does nothing.
                    if (StringUtil.isNotNull(meta_id) && StringUtil.isNotNull(name)) {
                        Intent intent = new Intent(context, NewStoneDetailActivity.class);
                        intent.putExtra("stoneId", shopMajor.getMeta_id());
                        intent.putExtra("stoneName", shopMajor.getName());
                        navigatorTo(NewStoneDetailActivity.class, intent);
                    }
                });
            }
        };
        gridViewMajor.setAdapter(adapter);
    }

    /**
     * Without extras, companyId, companyName and shopId stay null and are used as they are by
     * getData and the link handlers.
     */
    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            companyId = extras.getString("compId");
            companyName = extras.getString("compName");
            shopId = extras.getString("shopId");
        }
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        // Sets context and the intent fields here; getData and the click handlers set up in initUI
        // depend on these values.
        context = this;
        initIntent();
        return R.layout.activity_comp_shopdetails;
    }

    @Override
    public void initUI() {
        // Registration lets onEventMainThread receive the call-record event; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        setTitleText(getString(R.string.multi_store_title));
        layoutroot = (LinearLayout) findViewById(R.id.layout_shopdetails_content);
        tvtocompany = (TextView) findViewById(R.id.tv_shopdetails_tocompany);
        tvtomarket = (TextView) findViewById(R.id.tv_shopdetails_tomarket);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_details = (TextView) findViewById(R.id.tv_shopdetails);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

        rl_contact_way = (RelativeLayout) findViewById(R.id.rl_contact_way);
        tv_contact_way = (TextView) findViewById(R.id.tv_contact_way);

        rl_shop_address = (RelativeLayout) findViewById(R.id.rl_shop_address);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);

        findViewById(R.id.layout_shoplist).setVisibility(View.GONE);
        //主营品类
        rl_shop_major = (RelativeLayout) findViewById(R.id.rl_shop_major);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        // Hidden until getData finds more than six stones.
        iv_more.setVisibility(View.GONE);
        gridViewMajor = (GridView) findViewById(R.id.grid_shopdetails);
        gridViewMajor.setVisibility(View.VISIBLE);

        rl_contact_way.setOnClickListener(this);
        rl_shop_address.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        getData();
        tvtomarket.setOnClickListener(view -> {
            Intent intent = new Intent(this, NewCompDetailsActivity.class);
            // The market link pairs the market company id from the reply with the company name
            // taken from the intent.
            intent.putExtra("compId", marketCompanId);
            intent.putExtra("compName", companyName);
            navigatorTo(NewCompDetailsActivity.class, intent);
        });

        tvtocompany.setOnClickListener(view -> {
            Intent intent = new Intent(this, NewCompDetailsActivity.class);
            intent.putExtra("compId", companyId);
            intent.putExtra("compName", companyName);
            navigatorTo(NewCompDetailsActivity.class, intent);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_contact_way) {//联系方式
            // Returns without dialing when needsLogin() is true.
            if (needsLogin()) {
                return;
            }
            ShopListEntity.ShopContactWay shop_contact = shopList.get(0).getShop_contact();
            String name = shop_contact == null ? null : shop_contact.getName();
            String phone = shop_contact == null ? null : shop_contact.getPhone();
            if (StringUtil.isNotNull(name)) {
                if (TextUtils.isEmpty(phone)) {//有姓名无号码，已被删除
                    StringUtil.showToast(getString(R.string.multi_store_contact_has_been_removed));
                } else {
                    // With the permission granted, the flag is set before the call dialog so that
                    // the later CALLPHONE_RECORD2 event sends the SMS record. Without it, only the
                    // permission request is made, and the user has to tap again to call.
                    if (XXPermissions.isHasPermission(context, Manifest.permission.CALL_PHONE)) {// 已经拥有该权限
                        Setting.isRecordTel2 = true;
                        CallPhoneDialog.newInstance(this).call(companyId, phone, true);
                    } else {
                        Config.requestCallPhone(context);
                    }
                }
            } else {//已被删除
                StringUtil.showToast(getString(R.string.multi_store_contact_has_been_removed));
            }
        }
        // A missing address object or an empty area shows the no-location toast. Otherwise the map
        // opens only if the latitude and longitude pass isLatLngValid.
        if (v.getId() == R.id.rl_shop_address) {//地址
            ShopListEntity.ShopAddress shop_address = shopList.get(0).getShop_address();
            if (shop_address == null) {//未填写地址
                StringUtil.showToast(getString(R.string.multi_store_no_location));
                return;
            }
            ShopListEntity.ShopContactWay shop_contact = shopList.get(0).getShop_contact();
            MapIntentEntity mapIntentEntity = new MapIntentEntity();
            // Only the area part is sent as the map's address text, not the joined address shown
            // on screen.
            mapIntentEntity.setAddress(shop_address.getArea());
            mapIntentEntity.setLatitude(shop_address.getLat());
            mapIntentEntity.setLongitude(shop_address.getLon());
            mapIntentEntity.setCompanyId(companyId);
            mapIntentEntity.setName(companyName);
            mapIntentEntity.setPhone(shop_contact == null ? null : shop_contact.getPhone());
            if (StringUtil.isNull(shop_address.getArea())) {//未填写地址
                StringUtil.showToast(getString(R.string.multi_store_no_location));
            } else {
                if (CheckRightTool.isLatLngValid(mapIntentEntity.getLatitude(), mapIntentEntity.getLongitude())) {
                    navigatorTo(CompAddressMapActivity.class, CompAddressMapActivity.createIntent(context, mapIntentEntity));
                } else {
                    StringUtil.showToast(getString(R.string.multi_store_no_location));
                }
            }
        }

        if (v.getId() == R.id.iv_more) {//更多主营品类
            String shopName = shopList.get(0).getShop_name();
            ArrayList<ShopListEntity.ShopMajor> shop_stone_list = shopList.get(0).getShop_stone_list();
            // Passes the full stone list, not the six tiles the grid shows.
            navigatorTo(MultiStoneListActivity.class, MultiStoneListActivity.createIntent(context, shop_stone_list, companyName, shopName));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag so it is not left set after this screen is destroyed.
        Setting.isRecordTel2 = false;
    }

    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.CALLPHONE_RECORD2) {
            // The flag is cleared before the SMS record is sent with the event's text.
            Setting.isRecordTel2 = false;
            Tools.sendSmsRecord(Tools.SMS_COMP, msg.str);
        }
    }
}
