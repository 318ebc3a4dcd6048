/*
 * Shows the stone search results for the host search screen as a paged list, filtered by class,
 * color and texture chosen from three drop-down grids. onCreateView stores the host activity, and
 * onActivityCreated then binds views, creates the shared dataList and adapter, registers the
 * host's refresh hook, and starts three filter-option requests plus the first page request. Each
 * filter callback fills its option list and only then builds its popup. Every list request goes
 * through initData, which reads the search box and the type, color, texture and pageIndex fields.
 * stoneListCallback appends to dataList, so any caller wanting a fresh result must first clear the
 * list and reset pageIndex to 1.
 */
package com.velvito.stonemall.stone.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.stone.adapter.NewStoneInfoAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.util.pulllist.XListView.IXListViewListener;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 石材搜索结果Frgment
 */
public class StoneSearchFrgment extends Fragment {
    private LinearLayout layoutClass;// 分类
    private LinearLayout layoutColor;// 颜色
    private LinearLayout layoutTexture;// 材质
    /**
     * Each popup stays null until its option request succeeds, which is why the header click
     * handlers check for null before showing it.
     */
    private SelectGridPopWin selectClassPopWin;// 分类
    private SelectGridPopWin selectColorPopWin;// 颜色
    private SelectGridPopWin selectTexturePopWin;// 材质
    private NewStoneInfoAdapter adapter;
    private TextView txtClass;// 分类
    private TextView txtColor;// 颜色
    private TextView txtTexture;// 材质

    private XListView gridView;// 列表
    /**
     * The filter values below go into every list request; an empty string is what the "全部" entry
     * and a pull-to-refresh set them to.
     */
    private String texture = "";// 材质名
    private String type = "";// 类型名
    private String color = "";// 颜色名
    private UrlPresenter mPresenter;
    /**
     * These three option lists are filled only by their callbacks, with a "全部" entry always at
     * index 0 ahead of the server's names.
     */
    private List<PopWindowEntity> classPopData;// 分类
    private List<PopWindowEntity> colorPopData;// 颜色
    private List<PopWindowEntity> txturePopData;// 材质
    /**
     * This is the same list instance the adapter displays, so it is cleared and appended in place,
     * never replaced.
     */
    private List<SearchStoneEntity> dataList;
    private SearchMainActivity searchMainActivity;
    /**
     * The 1-based page sent with each request. Load more raises it, a failed later page lowers it
     * again, and any new search or filter resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * The default here is overwritten from MainActivity.colorString in onActivityCreated before
     * the adapter is built.
     */
    private String colorString ="#27AEDD";

    private RelativeLayout rl_no_data_intent;
    private LinearLayout ll_no_data;
    private TextView tv_no_data,tv_no_data_search_content,tv_no_data_search_hint;

    /**
     * The three requests are independent and can finish in any order. mPresenter is reassigned
     * each time, so afterwards it only refers to the last one.
     */
    private void initPopData() {
        String colorList = WebService.getStoneColorList();
        String textureList = WebService.getStoneTextureList();
        String typeList = WebService.getStoneTypeList();
        mPresenter = new CommonPresenterImpl<>(
                colorCallback, new ArrayList<StoneColorTypeTextureEntity>(),
                StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(colorList);// 颜色

        mPresenter = new CommonPresenterImpl<>(
                textureCallback, new ArrayList<StoneColorTypeTextureEntity>(),
                StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(textureList);// 材质

        mPresenter = new CommonPresenterImpl<>(
                classCallback, new ArrayList<StoneColorTypeTextureEntity>(),
                StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(typeList);// 分类
    }

    /**
     * Both the first load and every reload go through here, so each request uses the live search
     * text and whatever filters and page are current at call time.
     */
    private void initData() {
        searchMainActivity.setIsLoadingAnim(true);
        // Other subscribers are told the trimmed keyword before the list request is sent.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_STONE,searchMainActivity.getEditSearch().getText().toString().trim()));
        // The keyword and each filter are URL-encoded separately before being combined with
        // pageIndex into the request URL.
        String stoneUrl = WebService.getStoneList(URLEncoder.encode(searchMainActivity.getEditSearch().getText().toString().trim())
                , URLEncoder.encode(type)
                , URLEncoder.encode(color), URLEncoder.encode(texture),
                this.pageIndex);
        // The reply is requested as a raw string, which stoneListCallback parses itself.
        mPresenter = new CommonPresenterImpl<>(stoneListCallback,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(stoneUrl);
    }

    //获取匹配关键字
    private String  getNoDataSearchHint(String search_hint_all) {
        String replace_string=search_hint_all+"、";
        StringBuilder stringBuilder=new StringBuilder("石材、成品、市场、企业、商圈、供求、案例、等".replace(replace_string,""));
        int lastIndex=stringBuilder.lastIndexOf("、");
        if (lastIndex!=-1){
            stringBuilder.deleteCharAt(lastIndex);
        }
        return  stringBuilder.toString();
    }

    public CommonView stoneListCallback = new CommonView<String>() {
        @Override
        public void showError(Object result) {
            // The loading animation is switched off before the error toast on every failure.
            searchMainActivity.setIsLoadingAnim(false);
            // A failed later page is requested again on the next load more.
            if (pageIndex > 1) pageIndex--;
            StringUtil.showToast("石材:" + result.toString());
        }

        @Override
        public void getDataList(String urlData) {
            searchMainActivity.setIsLoadingAnim(false);
            // The reply is parsed as a page wrapper whose rows are stone entries, with the total
            // count used below.
            BasePageResponse<List<SearchStoneEntity>> zwBean = (BasePageResponse<List<SearchStoneEntity>>) GsonUtils.getMutileBean(
                    urlData, new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
                    }.getType());


            // New rows are appended, so dataList is empty here only if it was cleared before the
            // request and this page returned nothing.
            dataList.addAll(zwBean.getRows());
            // The empty state appears only when the whole list is empty. An empty later page
            // leaves the existing rows visible.
            if (dataList.size() == 0){
                gridView.setVisibility(View.GONE);
                setNoDataVisibility(View.VISIBLE);

                // The host is only told about the keyword when the search found no stones at all.
                searchMainActivity.uploadKeyword();
            }else{
                gridView.setVisibility(View.VISIBLE);
                setNoDataVisibility(View.GONE);
            }

            // Load more is turned off when this page is empty or the total is 15 or less. For
            // example, a total of 12 hides it, while a total of 40 with 15 rows returned keeps it
            // on.
            if (zwBean.getRows().size() == 0 || 15 >= zwBean.getTotal()) {
                gridView.setPullLoadEnable(false);
            } else {
                gridView.setPullLoadEnable(true);
            }
            // The adapter receives the current keyword each time, so rows redrawn after a new
            // search use the new text.
            adapter.setKeyWord(searchMainActivity.getEditSearch()
                    .getText().toString().trim());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The labels are refilled on each call, including when hiding the view, so they always reflect
     * the current search text.
     */
    private void setNoDataVisibility(int visibility) {
        tv_no_data.setText(searchMainActivity.getResources().getString(R.string.search_stone_txt));
        tv_no_data_search_content.setText(searchMainActivity.getEditSearch().getText().toString().trim());
        tv_no_data_search_hint.setText(getNoDataSearchHint("石材"));
        ll_no_data.setVisibility(visibility);
    }

    /**
     * On success, the color popup and its header click handler are created only after colorPopData
     * is complete.
     */
    public CommonView colorCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> zwBean) {
            PopWindowEntity bean0 = new PopWindowEntity();
            bean0.setName("全部");
            colorPopData.add(bean0);
            // Each server entry contributes only its class name. An empty reply leaves just the
            // "全部" choice.
            for (int i = 0; i < zwBean.size(); i++) {
                PopWindowEntity bean = new PopWindowEntity();
                bean.setName(zwBean.get(i).getClassName());
                colorPopData.add(bean);
            }
            layoutColorListener();
        }

        @Override
        public void showError(Object result) {
            // On failure the popup is never built, so tapping the color header does nothing.
            StringUtil.showToast("数据加载失败："+result.toString());
        }
    };

    /**
     * This callback follows the same pattern for the class options, ending by building the class
     * popup.
     */
    public CommonView classCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> zwBean) {
            PopWindowEntity bean0 = new PopWindowEntity();
            bean0.setName("全部");
            classPopData.add(bean0);
            for (int i = 0; i < zwBean.size(); i++) {
                PopWindowEntity bean = new PopWindowEntity();
                bean.setName(zwBean.get(i).getClassName());
                classPopData.add(bean);
            }
            layoutClassListener();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast(result.toString());
        }
    };

    /**
     * This callback follows the same pattern for the texture options, ending by building the
     * texture popup.
     */
    public CommonView textureCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> zwBean) {
            PopWindowEntity bean0 = new PopWindowEntity();
            bean0.setName("全部");
            txturePopData.add(bean0);
            for (int i = 0; i < zwBean.size(); i++) {
                PopWindowEntity bean = new PopWindowEntity();
                bean.setName(zwBean.get(i)
                        .getClassName());
                txturePopData.add(bean);
            }
            layoutTextureListener();
        }

        @Override
        public void showError(Object result) {
            StringUtil.showToast(result.toString());
        }
    };

    /**
     * The popup is bound to classPopData by reference, so the list must be filled before this
     * runs, which the callback ensures.
     */
    private void layoutClassListener() {
        selectClassPopWin = new SelectGridPopWin(
                searchMainActivity, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                selectClassPopWin.dismiss();
                // The list is cleared and the page goes back to 1 before the new request, so the
                // result replaces the old filter's rows instead of being appended to them.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                // The bounds check guards against a position outside the option list. The rows
                // have already been cleared even if no request follows.
                if (position < classPopData.size()) {
                    PopWindowEntity bean = classPopData
                            .get(position);
                    // Choosing the "全部" entry turns its name into an empty string, so the class
                    // filter is dropped from the request while the label still shows the entry's
                    // name.
                    type = bean.getName().replace("全部", "");
                    // The chosen position is marked in the grid so it appears selected the next
                    // time the popup opens.
                    selectClassPopWin.getAdapter().setSelected(
                            position);
                    selectClassPopWin.getAdapter()
                            .notifyDataSetChanged();
                    txtClass.setText(bean.getName());
                    reloadStoneData();
                }
            }
        }, classPopData, true, "分类");

        // Tapping the class header shows the popup anchored below that header.
        layoutClass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectClassPopWin != null) {
                    selectClassPopWin.showAsDropDown(layoutClass);
                }
            }
        });
    }

    /**
     * This works the same way as the class popup but sets the color filter and label.
     */
    private void layoutColorListener() {
        selectColorPopWin = new SelectGridPopWin(
                searchMainActivity, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                selectColorPopWin.dismiss();
                // Clearing the list and resetting the page before the request makes the color
                // change replace the rows instead of appending to them.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                if (position < colorPopData.size()) {
                    PopWindowEntity bean = colorPopData
                            .get(position);
                    // The "全部" entry maps to an empty color filter here as well.
                    color = bean.getName().replace("全部", "");
                    selectColorPopWin.getAdapter().setSelected(
                            position);
                    selectColorPopWin.getAdapter()
                            .notifyDataSetChanged();
                    txtColor.setText(bean.getName());
                    reloadStoneData();
                }
            }
        }, colorPopData, true, "颜色");

        layoutColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectColorPopWin != null) {
                    selectColorPopWin.showAsDropDown(layoutColor);
                }
            }
        });
    }

    /**
     * This works the same way for texture but creates its popup with false and an empty string
     * instead of true and a title.
     */
    private void layoutTextureListener() {
        selectTexturePopWin = new SelectGridPopWin(
                searchMainActivity, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                selectTexturePopWin.dismiss();
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                if (position < txturePopData.size()) {
                    PopWindowEntity bean = txturePopData
                            .get(position);
                    // The "全部" entry maps to an empty texture filter here as well.
                    texture = bean.getName().replace("全部", "");
                    selectTexturePopWin.getAdapter().setSelected(
                            position);
                    selectTexturePopWin.getAdapter()
                            .notifyDataSetChanged();
                    txtTexture.setText(bean.getName());
                    reloadStoneData();
                }
            }
        }, txturePopData, false, "");

        // As with the other headers, the click handler is only attached once the texture options
        // have arrived.
        layoutTexture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTexturePopWin != null) {
                    selectTexturePopWin.showAsDropDown(layoutTexture);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The color must be read before the adapter is built, since it is passed to the adapter's
        // constructor.
        colorString= MainActivity.colorString;
        ll_no_data = (LinearLayout) getView().findViewById(R.id.ll_no_data);
        rl_no_data_intent = (RelativeLayout) getView().findViewById(R.id.rl_no_data_intent);
        tv_no_data = (TextView) getView().findViewById(R.id.tv_no_data);
        tv_no_data_search_content = (TextView) getView().findViewById(R.id.tv_search_content);
        tv_no_data_search_hint = (TextView) getView().findViewById(R.id.tv_search_hint);
        // The list is created before the adapter so the adapter and the callbacks share this one
        // instance.
        dataList = new ArrayList<>();
        adapter = new NewStoneInfoAdapter(getActivity(), dataList,
                searchMainActivity.getEditSearch()
                        .getText().toString().trim(),colorString);

        txtClass = (TextView) getView().findViewById(
                R.id.common_pop_txt_1);
        txtColor = (TextView) getView().findViewById(
                R.id.common_pop_txt_2);
        txtTexture = (TextView) getView().findViewById(
                R.id.common_pop_txt_3);
        // Only the third header's icon is replaced. The class label gets no default text here,
        // only on refresh.
        getView().findViewById(R.id.common_pop_img_3).setBackgroundResource(R.drawable.filter_pattern);
        txtColor.setText(R.string.color1);
        txtTexture.setText(R.string.texture1);
        gridView = (XListView) getView().findViewById(R.id.stone_info_gridview);
        gridView.setFocusable(false);
        gridView.setAdapter(adapter);
        // Load more starts disabled and is enabled only after a reply reports more than 15
        // results.
        gridView.setPullLoadEnable(false);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is checked against dataList before indexing. The keyword is saved
                // before opening the detail screen.
                if (dataList != null) {
                    if (position < dataList.size()) {
                        searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());

                        if (position < dataList.size()) {
                            Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                            intent.putExtra("stoneId", dataList.get(position).getStoneId());
                            intent.putExtra("stoneName", dataList.get(position).getStoneName());
                            searchMainActivity.navigatorTo(NewStoneDetailActivity.class, intent);
                        }

                    }

                }
            }
        });
        // The no-data panel's link sends the user to the host's search info screen.
        rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.jumpToSearchInfoFragment();
            }
        });
        gridView.setXListViewListener(new IXListViewListener() {

            // Pull-to-refresh stops its indicator immediately, resets all three filters and
            // labels, clears the grid selections, and reloads page 1.
            @Override
            public void onRefresh() {
                gridView.stopRefresh();
                dataList.clear();
                adapter.notifyDataSetChanged();
                texture = "";
                type = "";
                color = "";
                txtClass.setText(R.string.classify1);
                txtColor.setText(R.string.color1);
                txtTexture.setText(R.string.texture1);
                if (selectClassPopWin != null) {
                    // Selection -1 marks no entry, so each popup reopens with nothing highlighted.
                    selectClassPopWin.getAdapter().setSelected(-1);
                    selectClassPopWin.getAdapter()
                            .notifyDataSetChanged();
                }
                if (selectColorPopWin != null) {
                    selectColorPopWin.getAdapter().setSelected(-1);
                    selectColorPopWin.getAdapter()
                            .notifyDataSetChanged();
                }
                if (selectTexturePopWin != null) {
                    selectTexturePopWin.getAdapter().setSelected(-1);
                    selectTexturePopWin.getAdapter()
                            .notifyDataSetChanged();
                }
                pageIndex = 1;
                reloadStoneData();
            }

            @Override
            public void onLoadMore() {
                gridView.stopLoadMore();
                pageIndex += 1;
                reloadStoneData();
            }
        });

        // The adapter's row-level click handlers use the view tag as the stone id. The name is
        // taken from the last row whose id matches, and it is left out if none matches.
        adapter.setOnClickListener1(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                intent.putExtra("stoneId", v.getTag() + "");
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).getStoneId().equals(v.getTag() + "")) {
                        intent.putExtra("stoneName", dataList.get(j).getStoneName());
                    }
                }
                searchMainActivity.navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });
        // This handler does the same as the first one and is attached to the adapter's second
        // click target.
        adapter.setOnClickListener2(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                intent.putExtra("stoneId", v.getTag() + "");
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).getStoneId().equals(v.getTag() + "")) {
                        intent.putExtra("stoneName", dataList.get(j).getStoneName());
                    }
                }
                searchMainActivity.navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });

        // The option lists must exist before initPopData, because its callbacks add to them.
        classPopData = new ArrayList<PopWindowEntity>();
        colorPopData = new ArrayList<PopWindowEntity>();
        txturePopData = new ArrayList<PopWindowEntity>();
        // The refresh hook is registered before the first request, so the host can trigger a
        // reload from this point on.
        isRefurshInterface();
        initPopData();
        initData();





    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, and the three filter headers are found here so
        // they can be bound later.
        View view = inflater.inflate(R.layout.stone_info, null);
        layoutClass = (LinearLayout) view.findViewById(R.id.common_pop_layout_1);
        layoutColor = (LinearLayout) view.findViewById(R.id.common_pop_layout_2);
        layoutTexture = (LinearLayout) view.findViewById(R.id.common_pop_layout_3);
        // The host activity is stored here, which requires it to be a SearchMainActivity.
        // onActivityCreated and every callback rely on this field.
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.isLoadingLayout=true;


        return view;
    }

    /**
     * The host calls this hook to reload the stones with the current keyword and filters.
     */
    private void isRefurshInterface() {
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                // Clears the rows and requests page 1 again with the current filters.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                reloadStoneData();

            }
        });
    }

    /**
     * All reloads go through initData, so the current keyword, filters and page decide what is
     * fetched.
     */
    private void reloadStoneData(){
        initData();
    }
}
