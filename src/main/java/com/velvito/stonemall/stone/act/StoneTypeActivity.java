/*
 * Shows a paged list of stones that can be filtered by class, color and texture. initUI takes the
 * "name" extra as the first class filter and wires the views. It then calls initPopData to request
 * the three option lists, and initData to request page 1. Each option-list callback puts a "全部"
 * entry first and then builds that filter's drop-down popup. Picking an option, loading more or
 * refreshing changes the shared fields type, color, texture and pageIndex, then calls initData.
 * initData sends them to WebService.getStoneList, and stoneListView appends the returned page to
 * dataList, which the adapter displays.
 */
package com.velvito.stonemall.stone.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.adapter.StoneInfoAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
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
 * 石材分类页
 */
public class StoneTypeActivity extends AbsSubActivity {
    /**
     * Result list. stoneListView turns its pull-to-load-more on or off after each page arrives.
     */
    private XListView gridView;
    /**
     * Shared with the adapter built in initUI. It is cleared before each new query and appended to
     * for each page, so it holds every page loaded so far.
     */
    private List<SearchStoneEntity> dataList;
    private StoneInfoAdapter adapter;
    /**
     * type, color and texture are the current filters. An empty string means no filter, and the
     * "全部" text is removed before a value is stored here.
     */
    private String texture = "";
    private String type = "";
    private String color = "";
    private LinearLayout layoutClass;
    private LinearLayout layoutColor;
    private LinearLayout layoutTexture;
    private TextView txtClass;
    private TextView txtColor;
    private TextView txtTexture;
    private SelectGridPopWin selectClassPopWin;
    private SelectGridPopWin selectColorPopWin;
    private SelectGridPopWin selectTexturePopWin;
    private List<PopWindowEntity> classPopData;
    private List<PopWindowEntity> colorPopData;
    private List<PopWindowEntity> txturePopData;
    /**
     * 1-based page number. It goes back to 1 on any filter pick or refresh and goes up by one on
     * each load-more.
     */
    private int pageIndex = 1;

    /**
     * Callback for the color option list. It fills colorPopData and only then builds the color
     * popup. Until this list arrives, selectColorPopWin stays null, so tapping layoutColor does
     * nothing.
     */
    public CommonView colorDataView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> jsonStrings) {
            PopWindowEntity popWindowEntity2 = new PopWindowEntity();
            popWindowEntity2.setName("全部");
            colorPopData.add(popWindowEntity2);
            // The "全部" entry added above is always at position 0. For example, a response with 3
            // colors gives 4 entries, and the first real color sits at position 1.
            for (int i = 0; i < jsonStrings.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                StoneColorTypeTextureEntity entity = jsonStrings.get(i);
                popWindowEntity.setName(entity.getClassName());
                colorPopData.add(popWindowEntity);
            }

            layoutColorListener();
        }

        @Override
        public void showError(Object responseError) {
            StringUtil.showToast("数据加载失败：" + responseError.toString());
        }
    };
    /**
     * Same pattern as colorDataView, but it fills classPopData and builds the class popup.
     */
    public CommonView classDataView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> jsonStrings) {
            PopWindowEntity popWindowEntity2 = new PopWindowEntity();
            popWindowEntity2.setName("全部");
            classPopData.add(popWindowEntity2);
            for (int i = 0; i < jsonStrings.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                StoneColorTypeTextureEntity entity = jsonStrings.get(i);
                popWindowEntity.setName(entity.getClassName());
                classPopData.add(popWindowEntity);
            }
            layoutClassListener();
        }

        @Override
        public void showError(Object responseError) {
            StringUtil.showToast(responseError.toString());
        }
    };
    /**
     * Same pattern again, for txturePopData and the texture popup.
     */
    public CommonView textureDataView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> jsonStrings) {
            PopWindowEntity popWindowEntity2 = new PopWindowEntity();
            popWindowEntity2.setName("全部");
            txturePopData.add(popWindowEntity2);
            for (int i = 0; i < jsonStrings.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                StoneColorTypeTextureEntity entity = jsonStrings.get(i);
                popWindowEntity.setName(entity.getClassName());
                txturePopData.add(popWindowEntity);
            }
            layoutTextureListener();
        }

        @Override
        public void showError(Object responseError) {
            StringUtil.showToast(responseError.toString());
        }
    };
    /**
     * Receives one page as a raw JSON string. It parses the string through a TypeToken into a
     * BasePageResponse whose rows are SearchStoneEntity.
     */
    public CommonView stoneListView = new CommonView<String>() {
        @Override
        public void getDataList(String jsonString) {
            setIsLoadingAnim(false);
            TypeToken<BasePageResponse<List<SearchStoneEntity>>> token = new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
            };
            BasePageResponse<List<SearchStoneEntity>> response = (BasePageResponse<List<SearchStoneEntity>>) GsonUtils.getMutileBean(
                    jsonString, token.getType());
            dataList.addAll(response.getRows());
            // Load-more is turned off only when this page came back empty and the loaded count has
            // reached the total. For example, with a total of 20 and all 20 loaded, the next empty
            // page turns it off. A full last page leaves it on until one more empty page is
            // fetched.
            if (response.getRows().size() == 0 && dataList.size() >= response.getTotal()) {
                gridView.setPullLoadEnable(false);
            } else {
                gridView.setPullLoadEnable(true);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object responseError) {
            // The loading animation is also turned off on failure, so it does not stay on screen.
            setIsLoadingAnim(false);
            StringUtil.showToast("石材:" + responseError.toString());
        }
    };

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.stone_info;
    }

    /**
     * Builds the list URL from the current filters and pageIndex, URL-encoding each filter value
     * once here. It then requests it in raw-string mode, so the result goes to stoneListView.
     */
    private void initData() {
        setIsLoadingAnim(true);
        if (type.contains("&")) {
            type = type.replace("全部", "");

        }
        String urlString = WebService.getStoneList("", URLEncoder.encode(type), URLEncoder.encode(color), URLEncoder.encode(texture), pageIndex);
        // A fresh presenter is created for every request. The empty String and BACK_STRING ask for
        // the response as an unparsed string.
        mPresenter = new CommonPresenterImpl(stoneListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlString);
    }

    /**
     * Makes three requests, each with its own presenter and callback, in list mode with
     * StoneColorTypeTextureEntity as the element type. Afterwards mPresenter refers to the last
     * one created, the class presenter.
     */
    private void initPopData() {
        String colorUrlString = WebService.getStoneColorList();
        String textrueUrlString = WebService.getStoneTextureList();
        String classUrlString = WebService.getStoneTypeList();
        mPresenter = new CommonPresenterImpl(colorDataView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(colorUrlString);

        mPresenter = new CommonPresenterImpl(textureDataView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(textrueUrlString);

        mPresenter = new CommonPresenterImpl(classDataView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(classUrlString);
    }

    /**
     * Builds the class popup over classPopData. A pick sets type, the page title and the label,
     * marks the chosen cell, and reloads from page 1.
     */
    private void layoutClassListener() {
        selectClassPopWin = new SelectGridPopWin(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClassPopWin.dismiss();
                dataList.clear();
                if (position < classPopData.size()) {
                    PopWindowEntity entity = classPopData.get(position);
                    setTitleText(entity.getName());
                    // Picking "全部" gives an empty type, which removes the class filter, while the
                    // label and title still show "全部".
                    type = entity.getName().replace("全部", "");
                    pageIndex = 1;
                    selectClassPopWin.getAdapter().setSelected(position);
                    selectClassPopWin.getAdapter().notifyDataSetChanged();
                    txtClass.setText(entity.getName());
                    initData();
                }
            }
        }, classPopData, true, "分类");
        layoutClass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectClassPopWin != null) {
                    selectClassPopWin.showAsDropDown(layoutClass);
                }
            }
        });
    }


    /**
     * Builds the color popup. It works like the class popup but leaves the page title unchanged.
     */
    private void layoutColorListener() {
        selectColorPopWin = new SelectGridPopWin(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColorPopWin.dismiss();
                dataList.clear();
                if (position < colorPopData.size()) {
                    PopWindowEntity entity = colorPopData.get(position);
                    // Same mapping as for class: "全部" becomes an empty color filter.
                    color = entity.getName().replace("全部", "");
                    pageIndex = 1;
                    selectColorPopWin.getAdapter().setSelected(position);
                    selectColorPopWin.getAdapter().notifyDataSetChanged();
                    txtColor.setText(entity.getName());
                    initData();
                }
            }
        }, colorPopData, true, "颜色");
        layoutColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectColorPopWin != null) {
                    selectColorPopWin.showAsDropDown(layoutColor);
                }
            }
        });
    }

    /**
     * Builds the texture popup over txturePopData, following the same selection steps as the other
     * two.
     */
    private void layoutTextureListener() {
        selectTexturePopWin = new SelectGridPopWin(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTexturePopWin.dismiss();
                dataList.clear();
                if (position < txturePopData.size()) {
                    PopWindowEntity entity = txturePopData.get(position);
                    texture = URLEncoder.encode(entity.getName());
                    // The raw name with "全部" removed is what is kept; initData applies the URL
                    // encoding.
                    texture = entity.getName().replace("全部", "");
                    pageIndex = 1;
                    selectTexturePopWin.getAdapter().setSelected(position);
                    selectTexturePopWin.getAdapter().notifyDataSetChanged();
                    txtTexture.setText(entity.getName());
                    initData();
                }
            }
        }, txturePopData, false, "");
        layoutTexture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectTexturePopWin != null) {
                    selectTexturePopWin.showAsDropDown(layoutTexture);
                }
            }
        });
    }

    /**
     * The order of steps matters. dataList and the adapter must exist before the list view binds
     * them. The three option lists must exist before initPopData, because its callbacks append to
     * them.
     */
    @Override
    public void initUI() {

        // The "name" extra sets both the title and the starting class filter.
        type = getIntent().getStringExtra("name");
        setTitleText(type);
        dataList = new ArrayList<SearchStoneEntity>();
        adapter = new StoneInfoAdapter(this, dataList);

        layoutClass = (LinearLayout) findViewById(R.id.common_pop_layout_1);
        layoutColor = (LinearLayout) findViewById(R.id.common_pop_layout_2);
        layoutTexture = (LinearLayout) findViewById(R.id.common_pop_layout_3);
        txtClass = (TextView) findViewById(R.id.common_pop_txt_1);
        // A starting value of "全部" means no class filter, so type is emptied and the label shows
        // the "分类" placeholder.
        if (type.equals("全部")) {
            type = "";
            txtClass.setText("分类");
        } else {
            txtClass.setText(type);
        }
        txtColor = (TextView) findViewById(R.id.common_pop_txt_2);
        txtTexture = (TextView) findViewById(R.id.common_pop_txt_3);

        findViewById(R.id.common_pop_img_3).setBackgroundResource(R.drawable.filter_pattern);
        txtColor.setText("颜色");
        txtTexture.setText("纹理");
        gridView = (XListView) findViewById(R.id.stone_info_gridview);
        gridView.setAdapter(adapter);
        // Load-more stays off until the first page arrives and stoneListView decides.
        gridView.setPullLoadEnable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside dataList are ignored, so a stale or out-of-range position
                // cannot open a detail screen.
                if (position < dataList.size()) {
                    Intent intent = new Intent(StoneTypeActivity.this, StoneDetailActivity.class);
                    intent.putExtra("stoneId", dataList.get(position).getStoneId());
                    intent.putExtra("stoneName", dataList.get(position).getStoneName());
                    navigatorTo(StoneDetailActivity.class, intent);
                }
            }
        });
        // Load-more asks for the next page with the same filters, and stoneListView appends those
        // rows to what is already shown.
        gridView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                gridView.stopLoadMore();
                pageIndex += 1;
                initData();
            }

            // Refresh removes all three filters and resets the labels and the title. It then
            // reloads page 1 with no filters.
            @Override
            public void onRefresh() {
                gridView.stopRefresh();
                dataList.clear();
                texture = "";
                type = "";
                color = "";
                txtClass.setText("分类");
                txtColor.setText("颜色");
                txtTexture.setText("纹理");
                setTitleText("全部");

                // The popups exist only once their option lists have loaded, so each one is
                // checked for null before its selection is set to -1 (none).
                if (selectClassPopWin != null) {
                    selectClassPopWin.getAdapter().setSelected(-1);
                    selectClassPopWin.getAdapter().notifyDataSetChanged();
                }
                if (selectColorPopWin != null) {
                    selectColorPopWin.getAdapter().setSelected(-1);
                    selectColorPopWin.getAdapter().notifyDataSetChanged();
                }
                if (selectTexturePopWin != null) {
                    selectTexturePopWin.getAdapter().setSelected(-1);
                    selectTexturePopWin.getAdapter().notifyDataSetChanged();
                }
                pageIndex = 1;
                initData();
            }
        });
        // The adapter's views carry the stone id as their tag. The loop looks up the matching
        // name: if several match, the last one wins; if none match, the stoneName extra is left
        // out.
        adapter.setOnClickListener1(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoneTypeActivity.this, StoneDetailActivity.class);
                intent.putExtra("stoneId", v.getTag() + "");
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getStoneId().equals(v.getTag() + "")) {
                        intent.putExtra("stoneName", dataList.get(i).getStoneName());
                    }
                }
                navigatorTo(StoneDetailActivity.class, intent);
            }
        });
        // Same handling as the first listener, for the adapter's second clickable view.
        adapter.setOnClickListener2(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoneTypeActivity.this, StoneDetailActivity.class);
                intent.putExtra("stoneId", v.getTag() + "");
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getStoneId().equals(v.getTag() + "")) {
                        intent.putExtra("stoneName", dataList.get(i).getStoneName());
                    }
                }
                navigatorTo(StoneDetailActivity.class, intent);
            }
        });

        // Created just before the requests that fill them, so each callback has a list to append
        // to.
        classPopData = new ArrayList<PopWindowEntity>();
        colorPopData = new ArrayList<PopWindowEntity>();
        txturePopData = new ArrayList<PopWindowEntity>();
        initPopData();
        initData();
    }

}
