/*
 * Shows a two-column grid of one shop's main stone kinds, which it gets from the launching intent,
 * and opens the stone detail screen when a kind is tapped. getLayoutResourceId calls loadIntent,
 * which fills stoneList and the two names, and initUI uses them for the title and to build an
 * adapter over that same list. createIntent writes the bundle keys that loadIntent reads.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.adapter.MultiStoneListAdapter;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.function.decoration.XXGridItemDecoration;
import com.lansara.basetool.function.decoration.divider.XXColorDivider;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

public class MultiStoneListActivity extends AbsSubNewActivity
{
    private ArrayList<ShopListEntity.ShopMajor> stoneList = new ArrayList<>();

    private RecyclerView rlv_content;

    private MultiStoneListAdapter adapter;

    private String shopName;
    private String companyName;

    @Override
    public int getLayoutResourceId()
    {
        loadIntent();
        return R.layout.activity_multi_stone_list;
    }

    @Override
    public boolean getHideNavLayout()
    {
        return false;
    }

    @Override
    public void initUI()
    {
        // The title has the form "company(shop)", built from the two names read in loadIntent.
        setTitleText(companyName + "(" + shopName + ")");

        rlv_content = (RecyclerView) findViewById(R.id.rlv_content);
        // Two columns per row.
        rlv_content.setLayoutManager(new GridLayoutManager(this, 2));
        // Transparent dividers act only as spacing: 5dp between rows and 6dp between columns.
        XXGridItemDecoration gridItemDecoration = new XXGridItemDecoration.Builder(this)
                .rowDivider(new XXColorDivider(Color.TRANSPARENT, XXPixelUtil.dp2px(this, 5.0F)))
                .columnDivider(new XXColorDivider(Color.TRANSPARENT, XXPixelUtil.dp2px(this, 6.0F)))
                .build();
        rlv_content.addItemDecoration(gridItemDecoration);

        adapter = new MultiStoneListAdapter(this, stoneList);
        adapter.setOnItemClickListener(new MultiStoneListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // The position indexes stoneList, the list the adapter was built over.
                ShopListEntity.ShopMajor shopMajor = stoneList.get(position);
                String stone_id = shopMajor.getMeta_id();
                String stone_name = shopMajor.getName();

                Intent intent = null;
                // The detail screen opens only when the kind has both an id and a name; otherwise
                // the tap is ignored.
                if (StringUtil.isNotNull(stone_id) && StringUtil.isNotNull(stone_name))
                {
                    intent = new Intent(MultiStoneListActivity.this,NewStoneDetailActivity.class);
                    intent.putExtra("stoneId",shopMajor.getMeta_id());
                    intent.putExtra("stoneName",shopMajor.getName());
                    navigatorTo(NewStoneDetailActivity.class,intent);
                }
            }
        });
        rlv_content.setAdapter(adapter);
    }

    private void loadIntent()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            // The key "data" matches createIntent; when the list is missing, stoneList stays empty
            // and the grid shows no items.
            ArrayList<ShopListEntity.ShopMajor> list = bundle.getParcelableArrayList("data");
            shopName = bundle.getString("shop_name");
            companyName = bundle.getString("company_name");
            if (list != null)
            {
                stoneList.clear();
                stoneList.addAll(list);
            }
        }
    }

    /**
     * 通过构造方法创建MultiStoneListActivity本页面的Intent
     * @param context 活动上下文
     * @param data 当前所有的主营品类
     * @return MultiStoneListActivity本页面的Intent
     */
    public static Intent createIntent(Context context, ArrayList<ShopListEntity.ShopMajor> data, String companyName,String shopName)
    {
        Intent intent = new Intent(context, MultiStoneListActivity.class);
        Bundle bundle = new Bundle();
        // The keys written here must match the ones loadIntent reads.
        bundle.putParcelableArrayList("data", data);
        bundle.putString("company_name",companyName);
        bundle.putString("shop_name",shopName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns the live list backing the adapter, as a raw ArrayList.
     */
    public static ArrayList getStoneList(MultiStoneListActivity activity) {
        return activity.stoneList;
    }
}
