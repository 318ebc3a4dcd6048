package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

/**
 * 选择价格单位: 选中的单位以 "unit" 带回, 结果码 1000
 */
public class UnitActivity extends AbsSubNewActivity {
    private static final String[] UNITS = {"平方米", "立方米", "吨", "米", "块", "件", "套"};

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_unit;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("选择单位");
        ListView listView = (ListView) findViewById(R.id.lv_unit);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, UNITS));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("unit", UNITS[position]);
                setResult(1000, intent);
                finish();
            }
        });
    }
}
