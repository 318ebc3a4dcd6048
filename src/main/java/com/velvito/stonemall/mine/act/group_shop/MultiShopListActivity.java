/*
 * Shows one company's shops from data passed in the launching intent, with no network request,
 * each row offering actions: call the contact, open a main stone kind, list all of the shop's
 * stones, show its address on a map, or open shop details. getLayoutResourceId reads the extras,
 * and initUI builds the adapter over the filled shopList. A call sets Setting.isRecordTel2, and
 * the EventBus subscription from initUI receives the record event, which clears the flag and sends
 * the record. onDestroy unregisters and clears the flag too.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.act.CompAddressMapActivity;
import com.velvito.stonemall.comp.act.NewCompShopDetailsActivity;
import com.velvito.stonemall.mine.adapter.MultiShopListAdapter;
import com.velvito.stonemall.mine.dialog.CallPhoneDialog;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.entity.ShopListRequestEntity;
import com.velvito.stonemall.mine.utils.CheckRightTool;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.hjq.permissions.XXPermissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MultiShopListActivity extends AbsSubNewActivity {

    private Context context;
    private ArrayList<ShopListEntity> shopList = new ArrayList<>();
    private RecyclerView rlv_shop_list;
    private MultiShopListAdapter adapter;
    private ShopListRequestEntity requestEntity;

    private CompanyInfoEntity companyInfoEntity;

    private String companyId;
    private String companyName;

    @Override
    public int getLayoutResourceId() {
        // The context and the intent extras are set up here; shopList must be filled before
        // initAdapter binds it, because the adapter is built over this same list.
        context = this;
        initIntent();
        return R.layout.activity_multi_shop_list;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Registers for onEventMainThread; onDestroy must unregister the matching subscription.
        EventBus.getDefault().register(this);

        setTitleText(getString(R.string.multi_store_title));
        rlv_shop_list = (RecyclerView) findViewById(R.id.rlv_content);
        initAdapter();
    }

    private void initAdapter() {
        rlv_shop_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MultiShopListAdapter(this, shopList);
        adapter.setOnItemClickListener(new MultiShopListAdapter.OnItemClickListener() {
            @Override
            public void onContactWayClick(final int position) {
                // Stops here when needsLogin() reports true, before any contact data is read.
                if (needsLogin()) return;
                ShopListEntity.ShopContactWay shop_contact = shopList.get(position)
                        .getShop_contact();
                String name = shop_contact.getName();
                final String phone = shop_contact.getPhone();

                // Both a contact name and a phone number are required; if either is missing, the
                // same "contact removed" toast is shown.
                if (StringUtil.isNotNull(name)) {
                    if (!TextUtils.isEmpty(phone)) {

                        // With the CALL_PHONE permission, the record flag is set before the dialog
                        // dials the number, using the company id; onEventMainThread and onDestroy
                        // clear it again.
                        if (XXPermissions.isHasPermission(getActivityContext(MultiShopListActivity.this), Manifest.permission.CALL_PHONE)) {
                            Setting.isRecordTel2 = true;
                            CallPhoneDialog.newInstance(MultiShopListActivity.this)
                                    .call(getCompanyId(MultiShopListActivity.this), phone, true);
                        } else {
                            // Without the permission, this only asks for it and does not dial, so
                            // the user has to tap again after granting it.
                            Config.requestCallPhone(getActivityContext(MultiShopListActivity.this));
                        }

                    } else {
                        StringUtil.showToast(getString(R.string.multi_store_contact_has_been_removed));
                    }
                } else {
                    StringUtil.showToast(getString(R.string.multi_store_contact_has_been_removed));
                }
            }

            @Override
            public void onMajorKindClick(int position, int kind_position) {
                // kind_position indexes the tapped shop's own stone list, not a list across all
                // shops.
                ShopListEntity.ShopMajor shop_major = shopList.get(position).getShop_stone_list()
                        .get(kind_position);
                String stone_id = shop_major.getMeta_id();
                String stone_name = shop_major.getName();

                Intent intent = null;
                // Navigation happens only when the stone has both an id and a name; otherwise the
                // tap does nothing.
                if (StringUtil.isNotNull(stone_id) && StringUtil.isNotNull(stone_name)) {
                    intent = new Intent(getActivityContext(MultiShopListActivity.this), NewStoneDetailActivity.class);
                    intent.putExtra("stoneId", shop_major.getMeta_id());
                    intent.putExtra("stoneName", shop_major.getName());
                    navigatorTo(NewStoneDetailActivity.class, intent);
                }
            }

            @Override
            public void onMajorKindMore(int position) {
                String shop_name = shopList.get(position).getShop_name();
                ArrayList<ShopListEntity.ShopMajor> shop_stone_list = shopList.get(position)
                        .getShop_stone_list();

                // Passes the shop's full stone list with the company and shop names, which
                // MultiStoneListActivity puts in its title as "company(shop)".
                Intent intent = MultiStoneListActivity.createIntent(getActivityContext(MultiShopListActivity.this), shop_stone_list, getCompanyName(MultiShopListActivity.this), shop_name);
                navigatorTo(MultiStoneListActivity.class, intent);
            }

            @Override
            public void onShopAddressClick(int position) {
                ShopListEntity.ShopAddress shop_address = shopList.get(position).getShop_address();

                ShopListEntity.ShopContactWay shop_contact = shopList.get(position)
                        .getShop_contact();

                // The map entity combines the shop's address and coordinates, the company id, the
                // company name from the passed company info, and the contact phone.
                MapIntentEntity mapIntentEntity = new MapIntentEntity();
                mapIntentEntity.setAddress(shop_address.getArea());
                mapIntentEntity.setLatitude(shop_address.getLat());
                mapIntentEntity.setLongitude(shop_address.getLon());
                mapIntentEntity.setCompanyId(companyId);
                mapIntentEntity.setName(companyInfoEntity.getCompany_name());
                mapIntentEntity.setPhone(shop_contact.getPhone());

                Intent intent;
                // The map opens only when the area text is present and CheckRightTool accepts the
                // coordinates; either failure shows the same "no location" toast.
                if (!StringUtil.isNull(shop_address.getArea())) {
                    if (CheckRightTool.isLatLngValid(mapIntentEntity.getLatitude(),
                            mapIntentEntity.getLongitude())) {
                        intent = CompAddressMapActivity.createIntent(getActivityContext(MultiShopListActivity.this),
                                mapIntentEntity);
                        navigatorTo(CompAddressMapActivity.class, intent);
                    } else {
                        StringUtil.showToast(getString(R.string.multi_store_no_location));
                    }
                } else {
                    StringUtil.showToast(getString(R.string.multi_store_no_location));
                }
            }

            @Override
            public void onShopDetailsClick(int position) {
                String shopId = shopList.get(position).getId();

                // The details screen gets the shop id along with the company id and name from this
                // activity's extras.
                Intent intent = new Intent(MultiShopListActivity.this, NewCompShopDetailsActivity.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("compId",companyId);
                intent.putExtra("compName",companyName);
                navigatorTo(NewCompShopDetailsActivity.class, intent);
            }
        });
        rlv_shop_list.setAdapter(adapter);
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, every company field stays null and the list stays empty; when a list is
        // passed, it replaces the current contents.
        if (bundle != null) {
            ArrayList<ShopListEntity> list = bundle.getParcelableArrayList("list");
            if (list != null) {
                shopList.clear();
                shopList.addAll(list);
            }
            companyInfoEntity = (CompanyInfoEntity) bundle.getSerializable("company_info");
            companyId = bundle.getString("company_id");
            companyName = bundle.getString("company_name");
        }
    }

    /**
     * The bundle keys here must match the ones read in initIntent.
     */
    public static Intent createIntent(Context context, ArrayList<ShopListEntity> list, CompanyInfoEntity companyInfoEntity,String compId,String compName) {
        Intent intent = new Intent(context, MultiShopListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putSerializable("company_info", companyInfoEntity);
        bundle.putString("company_id", compId);
        bundle.putString("company_name", compName);
        intent.putExtras(bundle);
        return intent;
    }

    /** 拨打电话结束后的回调，记录通话 */
    public void onEventMainThread(EventMsg msg){
        // Acts only on the CALLPHONE_RECORD2 event: it clears the flag set before dialing and
        // sends a company record with the event's string.
        if(msg.msg==Contents.CALLPHONE_RECORD2){
            Setting.isRecordTel2 = false;
            Tools.sendSmsRecord(Tools.SMS_COMP, msg.str);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag so a call started here does not leave it set after the screen closes.
        Setting.isRecordTel2 = false;
    }

    /**
     * Static accessors that take the activity instance; getShopList returns the live list the
     * adapter uses.
     */
    public static ArrayList getShopList(MultiShopListActivity activity) {
        return activity.shopList;
    }

    public static Context getActivityContext(MultiShopListActivity activity) {
        return activity.context;
    }

    public static String getCompanyId(MultiShopListActivity activity) {
        return activity.companyId;
    }

    public static CompanyInfoEntity getCompanyInfo(MultiShopListActivity activity) {
        return activity.companyInfoEntity;
    }

    public static String getCompanyName(MultiShopListActivity activity) {
        return activity.companyName;
    }
}
