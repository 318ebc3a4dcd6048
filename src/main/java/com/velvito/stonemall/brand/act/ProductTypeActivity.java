/*
 * Shows a paged list of products filtered by category, area and sort order, and opens a product's
 * detail screen when a row is tapped. The category comes from the launching intent, while the area
 * and sort choices come from drop-down grid popups. initData builds the request URL from the
 * shared fields type, area, sort_name, sort_other and pageIndex, and productCallback appends each
 * returned page to dataList. Every filter change and every pull-to-refresh clears dataList, resets
 * pageIndex to 1 and reloads, while load-more only increments pageIndex. The area popup is built
 * only after the province list arrives; the sort popup is built from fixed arrays.
 */
package com.velvito.stonemall.brand.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.adapter.BrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.ProductClassEntity;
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

public class ProductTypeActivity extends AbsSubActivity {
    private XListView listview;
    private BrandAdapter adapter;
    private List<BrandEntity> dataList;
    /**
     * One-based page number sent with each request: refresh and filter changes set it back to 1,
     * and load-more increments it.
     */
    private int pageIndex = 1;
    private String type = "";//栏目
    private String area = "";//地区
    /**
     * Pipe-separated fields paired by position with the directions in sort_other, so the default
     * sorts by company_level DESC, then product_clicks DESC.
     */
    private String sort_name = "company_level|product_clicks";//排序字段名1
    private String sort_other = "DESC|DESC";//排序字段名2
    private LinearLayout layoutClass, layoutArea, layoutSort;
    private TextView txtClass, txtArea, txtSort;
    /**
     * Each entry is a "fields,directions" pair split on the comma when chosen; sortPopDataValue
     * holds the label at the same index.
     */
    private String[] sortPopDataName;
    private String[] sortPopDataValue;

    private SelectGridPopWin selectSortPopWin;

    //地区选择
    private SelectGridPopWin selectAreaPopWin;
    /**
     * Area popup entries: index 0 is the "全部" entry, followed by one entry per province in server
     * order, so a popup position indexes this list directly.
     */
    private List<PopWindowEntity> areaPopData;

    @Override
    public int getLayoutResourceId() {
        return R.layout.product_search;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Reads the category from the "name" extra, wires the list and its pull listeners, then builds
     * the sort popup, requests the category and area lists, and loads page 1. The "全部" category is
     * sent as an empty filter and shown as "分类".
     */
    @Override
    public void initUI() {
        Intent intent = getIntent();
        type = intent.getStringExtra("name");
        setTitleText(type);
        layoutClass = (LinearLayout) findViewById(R.id.common_pop_layout_1);
        layoutArea = (LinearLayout) findViewById(R.id.common_pop_layout_2);
        layoutSort = (LinearLayout) findViewById(R.id.common_pop_layout_3);
        txtClass = (TextView) findViewById(R.id.common_pop_txt_1);
        if (type.equals("全部")) {
            type = "";
            txtClass.setText("分类");
        } else {
            txtClass.setText(type);
        }
        txtArea = (TextView) findViewById(R.id.common_pop_txt_2);
        txtSort = (TextView) findViewById(R.id.common_pop_txt_3);
        dataList = new ArrayList<>();
        adapter = new BrandAdapter(dataList, ProductTypeActivity.this);
        listview = (XListView) findViewById(R.id.brand_listview);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {//下拉刷新
                // Ends the refresh animation at once rather than waiting for the response; the
                // reload's rows arrive later through productCallback.
                listview.stopRefresh();
                dataList.clear();
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                listview.stopLoadMore();
                // Rows already loaded are kept; the next page is appended by productCallback.
                pageIndex++;
                initData();
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dataList != null) {

                    // the list has a header row, so shift the position by one
                    int substraction = position - 1;
                    // Positions at or past the end of dataList, such as a footer row, open
                    // nothing. For example, position 3 maps to index 2.
                    if (substraction < dataList.size()) {
                        Intent intent = new Intent(ProductTypeActivity.this, ProductDetailActivity.class);
                        intent.putExtra("proId", dataList.get(substraction).getProduct_id());
                        intent.putExtra("proName", dataList.get(substraction).getProduct_title());
                        navigatorTo(ProductDetailActivity.class, intent);
                    }
                }
            }

        });
        layoutSortListener();
        initPopData();
        initData();

    }

    /**
     * Each call shows the loading animation and replaces mPresenter with a new presenter bound to
     * productCallback, which hides the animation on success or error.
     */
    private void initData() {// 加载数据
        setIsLoadingAnim(true);
        // This rewrites the field itself, dropping "全部" from the category. The URL below encodes
        // the value.
        if (type.contains("&")) {
            type = type.replace("全部", "");
        }
        // Each filter value is URL-encoded, so the pipe-separated sort strings and Chinese names
        // go into the query string encoded.
        String url = WebService.getProductList("", URLEncoder.encode(type),
                URLEncoder.encode(area), URLEncoder.encode(sort_name),
                URLEncoder.encode(sort_other), pageIndex, "");
        mPresenter = new CommonPresenterImpl(productCallback, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView productCallback = new CommonView<String>() {
        @Override
        public void getDataList(String jsonData) {
            setIsLoadingAnim(false);
            // The page response is parsed into rows plus a total count, and its rows are appended,
            // never replacing earlier pages.
            BasePageResponse<List<BrandEntity>> pageInfo = (BasePageResponse<List<BrandEntity>>) GsonUtils
                    .getMutileBean(jsonData,
                            new TypeToken<BasePageResponse<List<BrandEntity>>>() {
                            }.getType());

            dataList.addAll(pageInfo.getRows());
            // Load-more is turned off only when a page comes back empty and the loaded count has
            // reached the total. For example, with a total of 25, a page of 5 rows keeps it on,
            // and an empty page after 25 rows turns it off.
            if(pageInfo.getRows().size() == 0 && dataList.size()>= pageInfo.getTotal()){
                listview.setPullLoadEnable(false);
            }else{
                listview.setPullLoadEnable(true);
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object errorInfo) {
            setIsLoadingAnim(false);
        }
    };

    // 以下是条件选择区域
    private void initPopData() {

        // Both lists are created before either request is sent, because the callbacks add to them.
        areaPopData = new ArrayList<>();
        classPopData = new ArrayList<>();
        String urlStr = WebService.getProductTypeList();

        // 地区
        String urlStr2 = WebService.getProvList();

        // 获取大类

        mPresenter = new CommonPresenterImpl(classCallback, new ArrayList<ProductClassEntity>(), ProductClassEntity.class, MyApp.BACK_LIST);
        // mPresenter is replaced before each request, so the category and area requests each run
        // through their own presenter and callback.
        mPresenter.getUrlData(urlStr);

        // 获取地区
        mPresenter = new CommonPresenterImpl(areaCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlStr2);
    }

    //产品大类选择
    private List<ProductClassEntity> classPopData;
    public CommonView classCallback = new CommonView<List<ProductClassEntity>>() {
        @Override
        public void getDataList(List<ProductClassEntity> jsonData) {
            // Two "全部" placeholder entries, with ids -1 and -2, are placed ahead of the server's
            // categories.
            List<ProductClassEntity> list = new ArrayList();
            ProductClassEntity pcDefault1 = new ProductClassEntity();
            pcDefault1.setClass_id("-1");
            pcDefault1.setClass_parent_id("0");
            pcDefault1.setClass_name("全部");
            list.add(pcDefault1);
            ProductClassEntity pcDefault2 = new ProductClassEntity();
            pcDefault2.setClass_id("-2");
            pcDefault2.setClass_parent_id("-1");
            pcDefault2.setClass_name("全部");
            list.add(pcDefault2);
            list.addAll(jsonData);
        }

        @Override
        public void showError(Object errorInfo) {
            StringUtil.showToast("分类:" + errorInfo.toString());
        }
    };

    //产品地区选择
    public CommonView areaCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> jsonData) {
            // The "全部" entry is added first so that choosing it clears the area filter; the
            // province names follow in order.
            PopWindowEntity pwDefault = new PopWindowEntity();
            pwDefault.setName("全部");
            areaPopData.add(pwDefault);
            for (int i = 0; i < jsonData.size(); i++) {
                PopWindowEntity entity = new PopWindowEntity();
                entity.setName(jsonData.get(i).getClassName());
                areaPopData.add(entity);
            }
            // 地区
            layoutAreaListener();
        }

        @Override
        public void showError(Object errorInfo) {
            StringUtil.showToast("数据加载失败:" + errorInfo.toString());
        }
    };

    /**
     * Creates the area popup over areaPopData and makes the area bar open it below itself. Called
     * from areaCallback, so the popup exists only once the province list has loaded.
     */
    private void layoutAreaListener() {


        // 地区
        selectAreaPopWin = new SelectGridPopWin(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dataList.clear();
                selectAreaPopWin.dismiss();
                PopWindowEntity popData = areaPopData
                        .get(position);
                String value = popData.getName();
                // Removing "全部" turns the catch-all entry into an empty area, meaning no area
                // filter, while the bar label still shows the full name.
                value = value.replace("全部", "");
                area = value;
                selectAreaPopWin.getAdapter().setSelected(position);
                selectAreaPopWin.getAdapter().notifyDataSetChanged();
                txtArea.setText(popData.getName());
                // A new area starts again from the first page, after the list was cleared above.
                pageIndex = 1;
                initData();
            }

        }, areaPopData, false, "");
        layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectAreaPopWin != null) {
                    selectAreaPopWin.showAsDropDown(layoutArea);
                }
            }
        });
    }

    /**
     * Builds the sort popup from the two parallel arrays and makes the sort bar open it. It runs
     * before any data is loaded, so the sort bar works from the start.
     */
    private void layoutSortListener() {
        // 排序
        sortPopDataName = new String[]{
                "company_level|product_clicks,DESC|DESC", "product_modified,DESC"};
        sortPopDataValue = new String[]{"默认排序", "发布时间排序"};

        AdapterView.OnItemClickListener sortListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dataList.clear();
                selectSortPopWin.dismiss();

                // For example, choosing "product_modified,DESC" sets sort_name to
                // "product_modified" and sort_other to "DESC".
                sort_name = sortPopDataName[position].split(",")[0];
                sort_other = sortPopDataName[position].split(",")[1];
                selectSortPopWin.getAdapter().setSelected(position);
                selectSortPopWin.getAdapter().notifyDataSetChanged();
                txtSort.setText(sortPopDataValue[position]);
                pageIndex = 1;
                initData();
            }
        };
        // The popup receives both arrays, and a chosen position indexes both of them.
        selectSortPopWin = new SelectGridPopWin(this, sortListener,
                sortPopDataName, sortPopDataValue, true, "排序");
        layoutSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the area bar, no null check is needed, because selectSortPopWin is
                // assigned before this listener is registered.
                selectSortPopWin.showAsDropDown(layoutSort);
            }

        });

    }

}
