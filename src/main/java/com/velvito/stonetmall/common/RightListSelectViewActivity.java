/*
 * A two-pane category picker. The product-type request started in onCreate delivers its list to
 * typeView. typeView keeps every entry in allClassList, collects the top-level ones (parent id
 * "0") into groupList and groupNames, and selects one. selectGroup fills the right pane from
 * allClassList. mGroupName always holds the selected group's name, so a right-pane click returns
 * it alongside the clicked child.
 */
package com.velvito.stonetmall.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类选择：左边是一级分类，右边是选中分类本身和它的二级分类。
 * 传入 "groupName" 时先选中该一级分类；点右边一项后返回 RESULT_OK，带 "groupName" 和 "childName"
 * （选分类本身时 childName 与 groupName 相同）。
 */
public class RightListSelectViewActivity extends Activity {

    private ListView mGroupListView;
    private ListView mChildListView;
    /**
     * Holds every category of any level, so selectGroup can find children in it.
     */
    private List<ProductClassEntity> allClassList = new ArrayList<>();
    /**
     * groupList and groupNames are filled together, so row i of the left pane is entry i of
     * groupList.
     */
    private List<ProductClassEntity> groupList = new ArrayList<>();
    private List<String> groupNames = new ArrayList<>();
    private List<String> childNames = new ArrayList<>();
    private ArrayAdapter<String> groupAdapter;
    private ArrayAdapter<String> childAdapter;
    /**
     * Starts as the requested group name and is overwritten by each selectGroup call, so the
     * returned groupName is the last selected group, not necessarily the requested one.
     */
    private String mGroupName = "";
    private UrlPresenter mPresenter;

    public CommonView typeView = new CommonView<ArrayList<ProductClassEntity>>() {
        @Override
        public void getDataList(ArrayList<ProductClassEntity> arrayList) {
            allClassList.clear();
            allClassList.addAll(arrayList);
            groupList.clear();
            groupNames.clear();
            // Defaults to the first group when the requested name matches nothing. If several
            // groups share the name, the last one wins because select is overwritten on each
            // match.
            int select = 0;
            for (ProductClassEntity entity : arrayList) {
                if ("0".equals(entity.getClass_parent_id())) {
                    if (entity.getClass_name().equals(mGroupName)) {
                        select = groupList.size();
                    }
                    groupList.add(entity);
                    groupNames.add(entity.getClass_name());
                }
            }
            groupAdapter.notifyDataSetChanged();
            // With no top-level categories the right pane stays empty and no group is selected.
            if (groupList.size() > 0) {
                selectGroup(select);
            }
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_list_select_view);
        mGroupName = StringUtil.nullToSpace(getIntent().getStringExtra("groupName"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGroupListView = (ListView) findViewById(R.id.lv_group);
        mChildListView = (ListView) findViewById(R.id.lv_child);
        // The activated row layout, combined with single choice mode, highlights the group that
        // selectGroup marks as checked.
        groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, groupNames);
        childAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, childNames);
        mGroupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGroupListView.setAdapter(groupAdapter);
        mChildListView.setAdapter(childAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGroup(position);
            }
        });
        mChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("groupName", mGroupName);
                // Row 0 is the group itself, so choosing it returns the same name for childName as
                // for groupName.
                data.putExtra("childName", childNames.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The response arrives in typeView; both panes stay empty until then.
        mPresenter = new CommonPresenterImpl<>(typeView, new ArrayList<ProductClassEntity>(),
                ProductClassEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(WebService.getProductTypeList());
    }

    /**
     * 选中一级分类，右边列出它本身和它的二级分类
     */
    private void selectGroup(int position) {
        ProductClassEntity group = groupList.get(position);
        mGroupName = group.getClass_name();
        mGroupListView.setItemChecked(position, true);
        childNames.clear();
        // The group comes first so the top-level category itself can be chosen. Entries whose
        // parent id equals this group's class_id follow in server order.
        childNames.add(group.getClass_name());
        for (ProductClassEntity entity : allClassList) {
            if (group.getClass_id().equals(entity.getClass_parent_id())) {
                childNames.add(entity.getClass_name());
            }
        }
        childAdapter.notifyDataSetChanged();
    }
}
