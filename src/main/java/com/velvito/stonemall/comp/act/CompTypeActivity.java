/*
 * Shows a paged list of companies filtered by service type and province and ordered by one of two
 * sort choices, with three drop-down pickers above the list. The starting service type comes from
 * the launching intent. The service and area pickers are built only once their option lists arrive
 * from the server, while the sort picker is built at once from fixed arrays. Every filter change,
 * pull-to-refresh or load-more goes through initData, which builds the request from the shared
 * service, area, sort_name, sort_other and pageIndex fields; companyListView then appends the
 * parsed page to dataList. Tapping a row opens the company detail screen.
 */
package com.velvito.stonemall.comp.act;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.adapter.CompAdapter;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业类别
 */
public class CompTypeActivity extends AbsSubActivity {

    /**
     * Page number sent with each company-list request, starting at 1. It is reset to 1 whenever
     * the list is cleared and is raised by one on load-more.
     */
    private int pageIndex = 1;

    private XListView listview;
    private CompAdapter compAdapter;
    private List<SearchCompEntity> dataList;

    private LinearLayout layoutService;
    private LinearLayout layoutArea;
    private LinearLayout layoutSort;

    private TextView txtService;
    private TextView txtArea;
    private TextView txtSort;

    /**
     * Current filter values sent in the request; an empty string stands for the "全部" choice.
     */
    private String service = "";
    private String area = "";
    /** 排序 ,排序搜索串*/
    private String sort_name = "company_level|company_modified|company_grow";
    /** 排序 ,排序方式*/
    private String sort_other = "DESC|DESC|DESC";

    private SelectGridPopWin selectServicePopWin;
    private List<PopWindowEntity> servicePopData;

    private SelectGridPopWin selectAreaPopWin;
    private List<PopWindowEntity> areaPopData;

    /** 所有排序popWindow显示，数据名称 */
    private String[] sortPopDataName;
    /** 所有排序popWindow显示，数据值*/
    private String[] sortPopDataValue;
    private SelectGridPopWin selectSortPopWin;

    @Override
    public void initUI() {
        // The "name" extra seeds both the title and the service filter. It must be present, since
        // service.equals below dereferences it.
        setTitleText(service = getIntent().getStringExtra("name"));

        layoutService = (LinearLayout) findViewById(R.id.common_pop_layout_1);
        layoutArea = (LinearLayout) findViewById(R.id.common_pop_layout_2);
        layoutSort = (LinearLayout) findViewById(R.id.common_pop_layout_3);

        txtService = (TextView) findViewById(R.id.common_pop_txt_1);
        txtArea = (TextView) findViewById(R.id.common_pop_txt_2);
        txtSort = (TextView) findViewById(R.id.common_pop_txt_3);

        // The "全部" entry maps to an empty service filter, and the bar label falls back to the
        // generic "服务类型" text instead.
        if (service.equals("全部")) {
            service = "";

            txtService.setText("服务类型");
        } else {
            txtService.setText(service);
        }

        dataList = new ArrayList();

        compAdapter = new CompAdapter(this, dataList);

        listview = (XListView) findViewById(R.id.comp_listview);
        listview.setAdapter(compAdapter);
        // Load-more stays off until the first page shows whether more rows exist.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // The pull header is closed at once rather than when the data arrives. The list is
                // emptied and paging restarts, so the reload does not append onto old rows.
                listview.stopRefresh();

                dataList.clear();

                pageIndex = 1;
                initData();

            }

            @Override
            public void onLoadMore() {
                // Requests the next page; companyListView appends its rows to the ones already
                // held.
                listview.stopLoadMore();
                pageIndex++;
                initData();

            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent();
                intent.setClass(CompTypeActivity.this, CompDetailActivity.class);

                // the list has a header row, so positions are shifted by one
                intent.putExtra("compId", dataList.get(arg2 - 1).getCompanyId());
                intent.putExtra("compName", dataList.get(arg2 - 1).getCompanyName());

                navigatorTo(CompDetailActivity.class, intent);
            }
        });

        // Created before initPopData, so the service and area callbacks have lists to append into.
        servicePopData = new ArrayList();
        areaPopData = new ArrayList();

        // The sort picker needs no server data, so it is wired immediately; the service and area
        // pickers are wired later from their callbacks.
        layoutSortListener();

        initPopData();
        initData();

    }

    private void initPopData() {

        String open_url = WebService.getCompanyTypeList();
        // Both requests reuse the mPresenter field, but each presenter carries its own view
        // callback, so results go to serviceTypeView and areaView respectively.
        mPresenter = new CommonPresenterImpl<>(serviceTypeView, new ArrayList(),StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(open_url);

        String area_url = WebService.getProvList();
        mPresenter = new CommonPresenterImpl<>(areaView, new ArrayList(),StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(area_url);
    }

    public CommonView serviceTypeView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> dataList) {
            // Option 0 is always the "全部" entry and option i+1 is server item i, so the picker's
            // tap position indexes servicePopData directly.
            PopWindowEntity each = new PopWindowEntity();
            each.setName("全部");
            servicePopData.add(each);
            // Here dataList is the callback parameter, which shadows the activity's company list.
            for (int i = 0; i < dataList.size(); i++) {
                each = new PopWindowEntity();
                each.setName(dataList.get(i).getClassName());
                servicePopData.add(each);
            }
            layoutServiceListener();
        }
        @Override
        public void showError(Object errorMessage) {
            StringUtil.showToast(errorMessage.toString());
        }
    };

    /**
     * Runs only after the service types arrive, so tapping the service bar does nothing before
     * that.
     */
    private void layoutServiceListener(){

        selectServicePopWin = new SelectGridPopWin(CompTypeActivity.this,
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Clears the shown companies before the first page for the new filter is
                        // requested.
                        dataList.clear();

                        selectServicePopWin.dismiss();
                        PopWindowEntity choice = servicePopData.get(arg2);
                        setTitleText(choice.getName());
                        // Example: choosing "全部" shows it as the title and label but sends an
                        // empty service; any other name is sent as is.
                        service = choice.getName().replace("全部", "");
                        // Marks the chosen cell so the grid highlights it the next time it opens.
                        selectServicePopWin.getAdapter().setSelected(arg2);
                        selectServicePopWin.getAdapter().notifyDataSetChanged();

                        txtService.setText(choice.getName());

                        pageIndex = 1;
                        initData();
                    }
                }, servicePopData, true, "分类", true);

        layoutService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                selectServicePopWin.showAsDropDown(layoutService);
            }
        });
    }

    public CommonView areaView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> dataList) {
            // Same layout as the service options: index 0 is "全部", then one entry per province in
            // server order.
            PopWindowEntity each = new PopWindowEntity();
            each.setName("全部");
            areaPopData.add(each);
            for (int i = 0; i < dataList.size(); i++) {
                each = new PopWindowEntity();
                each.setName(dataList.get(i).getClassName());
                areaPopData.add(each);
            }
            layoutAreaListener();
        }

        @Override
        public void showError(Object errorMessage) {
            StringUtil.showToast(errorMessage.toString());
        }
    };

    private void layoutAreaListener(){

        // Unlike the service picker, a province choice leaves the screen title unchanged.
        selectAreaPopWin = new SelectGridPopWin(CompTypeActivity.this,
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        dataList.clear();

                        selectAreaPopWin.dismiss();
                        PopWindowEntity choice = areaPopData.get(arg2);
                        area = choice.getName().replace("全部", "");
                        selectAreaPopWin.getAdapter().setSelected(arg2);
                        selectAreaPopWin.getAdapter().notifyDataSetChanged();
                        txtArea.setText(choice.getName());
                        pageIndex = 1;
                        initData();
                    }
                }, areaPopData, false, "");

        layoutArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                selectAreaPopWin.showAsDropDown(layoutArea);
            }
        });
    }

    private void layoutSortListener(){

        // Each entry holds the sort fields and the directions, separated by a comma; fields and
        // directions are pipe-separated and matched by position. This array holds the request
        // values, and sortPopDataValue holds the labels shown in the picker.
        sortPopDataName = new String[] {
                "company_level|company_modified|company_grow, desc|desc|desc",
                "company_name_pinyin,ASC" };
        sortPopDataValue = new String[] {
                "默认排序", "拼音排序" };

        OnItemClickListener onSortItemClick = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                dataList.clear();

                selectSortPopWin.dismiss();
                // Example: at position 1, "company_name_pinyin,ASC" splits into sort_name
                // "company_name_pinyin" and sort_other "ASC". At position 0, the direction part
                // keeps the space that follows the comma.
                sort_name = sortPopDataName[arg2].split(",")[0];
                sort_other = sortPopDataName[arg2].split(",")[1];
                selectSortPopWin.getAdapter().setSelected(arg2);
                selectSortPopWin.getAdapter().notifyDataSetChanged();

                txtSort.setText(sortPopDataValue[arg2]);
                pageIndex = 1;
                initData();
            }
        };

        // Built once from both arrays, which are indexed by the same position used in
        // onSortItemClick.
        selectSortPopWin = new SelectGridPopWin(CompTypeActivity.this,
                onSortItemClick, sortPopDataName, sortPopDataValue, true, "排序");

        layoutSort.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                selectSortPopWin.showAsDropDown(layoutSort);
            }
        });
    }


    private void initData() {
        // Starts the loading animation; both companyListView branches stop it.
        setIsLoadingAnim(true);
        // Each filter and sort string is URL-encoded because it can hold Chinese text and pipe
        // characters; the first argument is always empty here.
        String open_url = WebService.getCompanyList("", URLEncoder.encode(service),
                URLEncoder.encode(area), URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex);
        // The response comes back as a raw string and is parsed in companyListView.
        mPresenter = new CommonPresenterImpl<>(companyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(open_url);
    }

    public CommonView companyListView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);


            // The JSON is parsed as a page wrapper: its rows are this page's companies and its
            // total is the count across all pages.
            BasePageResponse<List<SearchCompEntity>> list = (BasePageResponse<List<SearchCompEntity>>) GsonUtils.getMutileBean(data,
                    new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
                    }.getType());

            dataList.addAll(list.getRows());

            // Example: with a total of 25 and pages of 10 rows, load-more stays on at 10 and 20
            // held rows and turns off at 25. This relies on dataList being cleared whenever
            // pageIndex returns to 1.
            if (dataList.size() < list.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }

            compAdapter.notifyDataSetChanged();
        }
        @Override
        public void showError(Object errorMessage) {
            // On failure the rows already loaded are kept; only the animation stops and a toast
            // shows the message.
            setIsLoadingAnim(false);
            StringUtil.showToast(errorMessage.toString());
        }
    };

    @Override
    public int getLayoutResourceId() {
        // Layout holding the three picker bars and the comp_listview list looked up in initUI.
        return R.layout.comp_search;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
}
