/*
 * Shows a fixed menu of five post types and starts the release screen for the one tapped. initUI
 * builds one entry per type, each with a localized name, a fixed title, a localized description
 * and an icon. It adds them in display order and binds them to the list through
 * SelectSupplyTypeAdapter. A tap turns the entry's title into a post type through DemandUtils,
 * opens AllReleaseActivity with it, and closes this screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.adapter.SelectSupplyTypeAdapter;
import com.velvito.stonetmall.main.entity.SelectSupplyTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectSupplyTypeActivity extends AbsSubNewActivity {
    public ListView supplyTypeListView;
    public SelectSupplyTypeAdapter supplyTypeAdapter;
    public List<SelectSupplyTypeEntity> supplyTypeList;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_select_supply_type;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.select_supply_demand));
        setIsLine(false);
        // Add order sets the list positions, which the click handler uses directly as indexes into
        // supplyTypeList.
        supplyTypeList = new ArrayList<SelectSupplyTypeEntity>();
        SelectSupplyTypeEntity buyingEntity = new SelectSupplyTypeEntity();
        buyingEntity.setTypeName(getString(R.string.buying));
        // The title is a fixed string while typeName comes from resources, so the title is what
        // gets mapped to a post type on click and does not vary with the resource strings.
        buyingEntity.setTitle("求购");
        buyingEntity.setDescribe(getString(R.string.buy_block_slab_jade_etc));
        buyingEntity.setImg(R.drawable.publish_icon_qiugou_1);
        supplyTypeList.add(buyingEntity);
        SelectSupplyTypeEntity supplyEntity = new SelectSupplyTypeEntity();
        supplyEntity.setTypeName(getString(R.string.supply_2));
        supplyEntity.setTitle("供应");
        supplyEntity.setDescribe(getString(R.string.supply_block_slab_jade_etc));
        supplyEntity.setImg(R.drawable.publish_icon_gongying);
        supplyTypeList.add(supplyEntity);
        SelectSupplyTypeEntity leaseEntity = new SelectSupplyTypeEntity();
        leaseEntity.setTitle("租赁");
        leaseEntity.setTypeName(getString(R.string.lease));
        leaseEntity.setDescribe(getString(R.string.Workshop_market_shelf_for_rent_rental));
        leaseEntity.setImg(R.drawable.publish_icon_zulin);
        supplyTypeList.add(leaseEntity);
        SelectSupplyTypeEntity processEntity = new SelectSupplyTypeEntity();
        processEntity.setTitle("加工");
        processEntity.setTypeName(getString(R.string.process));
        processEntity.setDescribe(getString(R.string.marble_granite_shaped_processing_etc));
        processEntity.setImg(R.drawable.publish_icon_jiagong);
        supplyTypeList.add(processEntity);
        SelectSupplyTypeEntity logisticsEntity = new SelectSupplyTypeEntity();
        logisticsEntity.setTitle("物流");
        logisticsEntity.setTypeName(getString(R.string.logistics));
        logisticsEntity.setDescribe(getString(R.string.stone_material_logistics_and_transportation));
        logisticsEntity.setImg(R.drawable.publish_icon_wuliu);
        supplyTypeList.add(logisticsEntity);
        supplyTypeListView = (ListView) findViewById(R.id.lv_supply_type);
        supplyTypeAdapter = new SelectSupplyTypeAdapter(instance,supplyTypeList);
        supplyTypeListView.setAdapter(supplyTypeAdapter);
        supplyTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Every entry sends IntentType "supply"; only the typeName extra differs between
                // the five.
                Intent intent = new Intent(instance, AllReleaseActivity.class);
                intent.putExtra("IntentType", "supply");
                intent.putExtra("typeName", DemandUtils.getPostTypeByTypeName(supplyTypeList.get(position).getTitle()));
                navigatorTo(AllReleaseActivity.class, intent);
                // Finishing here removes this menu, so going back from AllReleaseActivity does not
                // return to it.
                finish();
            }
        });
    }
}
