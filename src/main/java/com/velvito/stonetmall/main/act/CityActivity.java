/*
 * Shows a city picker made of three parts: a list sorted with PinyinComparator, a side letter bar
 * that jumps to the first entry for a letter, and a search box whose text is passed to filterData
 * after every change. The current city name comes from the "cityName" intent extra and is shown in
 * a separate item above the list.
 */
package com.velvito.stonetmall.main.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.city.ContentSearchAdapter;
import com.velvito.stonemall.main.view.SideBar;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.main.entity.ContentSearchEntity;
import com.velvito.stonetmall.main.entity.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends AbsSubActivity {

    private EditText editSearch;
    private ContentSearchAdapter adapter;
    private PinyinComparator pinyinComparator;
    private List<ContentSearchEntity> dataList;

    @Override
    public int getLayoutResourceId() {
        return R.layout.city_search;
    }

    @Override
    public void initUI() {
        setTitleText("选择城市");
        pinyinComparator = new PinyinComparator();
        dataList = new ArrayList<ContentSearchEntity>();
        adapter = new ContentSearchAdapter(this, dataList);
        ListView listView = (ListView) findViewById(R.id.search_listview);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
        TextView channel_search_txt = (TextView) findViewById(R.id.gps_item);
        channel_search_txt.setText(getIntent().getStringExtra("cityName"));
        SideBar sideBar = (SideBar) findViewById(R.id.search_sidebar);

        editSearch = (EditText) findViewById(R.id.search_edtsearch);
        TextView textView = (TextView) findViewById(R.id.search_txt);
        sideBar.setTextView(textView);

        // 数据进行排序
        Collections.sort(dataList, pinyinComparator);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String str) {
                // The first character of the touched letter is looked up as a section; -1 means no
                // entry starts with it, so the list position is left unchanged.
                int sectionIndex = adapter.getPositionForSection(str.charAt(0));
                if (sectionIndex != -1) {
                    listView.setSelection(sectionIndex);//选择到首字母出现的位置
                }
            }
        });
        // Replaces the back icon of the navigation bar with a delete icon.
        setNavBackImageResource(R.drawable.icon_delete);
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on the complete text after each edit.
                filterData(s.toString());
            }
        });
    }

    /**
     * 列表数据筛选
     */
    private void filterData(String filterStr) {
        List<ContentSearchEntity> filterDataList = new ArrayList<ContentSearchEntity>();
        // An empty query uses dataList itself, so the sort below reorders the backing list in
        // place before it is handed to the adapter.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = dataList;
        } else {
            filterDataList.clear();
            for (ContentSearchEntity sortModel : dataList) {
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // The adapter receives the sorted result, already in letter order.
        adapter.updateListView(filterDataList);

    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
}
