/*
 * The list starts empty and fills when the unit request answers. Because the ArrayAdapter shares
 * mUnits, the callback only has to append and notify. Tapping a row returns that unit to the
 * caller and closes the screen.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择价格单位: 单位列表取自服务器(同 EditProductPriceActivity), 选中的单位以 "unit" 带回, 结果码 1000
 */
public class UnitActivity extends AbsSubNewActivity {
    /**
     * Backing list of the adapter; it is only appended to and never replaced, so the adapter keeps
     * pointing at live data.
     */
    private final List<String> mUnits = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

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
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mUnits);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("unit", mUnits.get(position));
                // The caller must test for result code 1000, not RESULT_OK, before reading "unit";
                // backing out sets no result.
                setResult(1000, intent);
                finish();
            }
        });
        // Issued last so that mAdapter exists before the callback can call notifyDataSetChanged on
        // it.
        new CommonPresenterImpl(unitListCallback, new ArrayList<String>(), MyApp.BACK_STRING_LIST)
                .getUrlData(WebService.getPriceUnitList());
    }

    public CommonView unitListCallback = new CommonView<List<String>>() {
        @Override
        public void showError(Object msg) {
            // A failure is only toasted, prefixed with "单位:", and the list stays empty.
            StringUtil.showToast("单位:" + msg.toString());
        }

        @Override
        public void getDataList(List<String> dataList) {
            // Each delivery is appended, so a repeated delivery would list the units twice.
            mUnits.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    };
}
