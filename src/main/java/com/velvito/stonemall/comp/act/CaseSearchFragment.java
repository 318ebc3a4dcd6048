/*
 * Shows the case search results for the keyword typed in the host SearchMainActivity's search box,
 * one page at a time, in a pull-to-refresh list. onActivityCreated binds the views, builds the
 * adapter over the shared caseData list, registers this fragment as the activity's refresh
 * callback and loads the first page. Each load goes through initData, which posts the keyword on
 * EventBus and requests the page for the current pageIndex. The caseListView callback appends the
 * rows, enables or disables load more, and shows the no-data panel when nothing came back. Callers
 * reset pageIndex and clear caseData before a fresh search, while load more only increments
 * pageIndex so new rows are appended.
 */
package com.velvito.stonemall.comp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.brand.adapter.CaseAdapter;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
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
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 案例search
 */
public class CaseSearchFragment extends Fragment implements SearchMainActivity.IsRefurshInterface {

    private SearchMainActivity searchMainActivity;
    private UrlPresenter mPresenter;
    /**
     * Default colour handed to CaseAdapter along with the keyword; replaced by
     * MainActivity.colorString when that is non-null.
     */
    private String colorString = "#27AEDD";
    private TextView tv_no_data, tv_no_data_search_content, tv_no_data_search_hint;
    private LinearLayout ll_no_data;
    private RelativeLayout rl_no_data_intent;

    //title
    private LinearLayout layoutService, layoutArea, layoutSort;
    private TextView txtService, txtArea, txtSort;
    //pop
    private SelectGridPopWin selectServicePopWin, selectAreaPopWin, selectSortPopWin;
    /**
     * Popup item lists in which index 0 is the "全部" entry that the view callbacks add first.
     */
    private List<PopWindowEntity> servicePopData, areaPopData;
    /**
     * sortPopDataName holds the "fields,direction" pairs and sortPopDataValue the matching labels,
     * kept in the same order.
     */
    private String[] sortPopDataName, sortPopDataValue;

    //list
    private List<SearchCaseEntity> caseData;
    private XListView listview;
    private CaseAdapter compAdapter;

    //初始化数据
    private int pageIndex = 1, pageSize = 15;
    /**
     * Current filter and sort values; sort_name and sort_other hold pipe-separated lists that line
     * up field by field.
     */
    private String service = "", area = "", sort_name = "company_level|company_modified|company_grow", sort_other = "DESC|DESC|DESC";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comp_search, container, false);
        // The cast requires the host to be a SearchMainActivity, otherwise a ClassCastException is
        // thrown here.
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.isLoadingLayout = true;
        return view;
    }

    @Override
    public void refurshInterface() {
        pageIndex = 1;
        // The list must be emptied first, since getDataList only appends rows.
        caseData.clear();

        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the adapter is built, because the colour is passed into it once.
        if (MainActivity.colorString != null) colorString = MainActivity.colorString;

        //无数据界面
        ll_no_data = (LinearLayout) getView().findViewById(R.id.ll_no_data);
        rl_no_data_intent = (RelativeLayout) getView().findViewById(R.id.rl_no_data_intent);
        tv_no_data = (TextView) getView().findViewById(R.id.tv_no_data);
        tv_no_data_search_content = (TextView) getView().findViewById(R.id.tv_search_content);
        tv_no_data_search_hint = (TextView) getView().findViewById(R.id.tv_search_hint);
        //初始化控件
        layoutService = (LinearLayout) getView().findViewById(R.id.common_pop_layout_1);
        layoutArea = (LinearLayout) getView().findViewById(R.id.common_pop_layout_2);
        layoutSort = (LinearLayout) getView().findViewById(R.id.common_pop_layout_3);

        txtService = (TextView) getView().findViewById(R.id.common_pop_txt_1);
        txtArea = (TextView) getView().findViewById(R.id.common_pop_txt_2);
        txtSort = (TextView) getView().findViewById(R.id.common_pop_txt_3);
        txtService.setText("服务类型");

        // Created before any load, because every callback and refresh reads or clears this list.
        caseData = new ArrayList<>();

        rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.jumpToSearchInfoFragment();
            }
        });
        // The adapter takes the keyword as it is now; getDataList updates it after each load.
        compAdapter = new CaseAdapter(caseData, getActivity(), searchMainActivity.getEditSearch().getText().toString().trim(), colorString);
        listview = (XListView) getView().findViewById(R.id.comp_listview);
        listview.setAdapter(compAdapter);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Stops the footer indicator first; the page number is only rolled back in
                // showError if that request fails.
                listview.stopLoadMore();
                pageIndex++;
                initData();
            }

            @Override
            public void onRefresh() {
                listview.stopRefresh();
                // A pull refresh drops every loaded row and starts again at page 1.
                caseData.clear();
                pageIndex = 1;
                initData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存搜索词
                searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                // List positions are offset by one from caseData, so position 1 opens the first
                // case.
                intent.putExtra("id", caseData.get(position - 1).getCase_id());
                searchMainActivity.navigatorTo(CaseDetailActivity.class, intent);
            }
        });
        this.searchMainActivity.setIsRefurshInterface(this);

        //获取数据
        initData();
    }

    /**
     * Callers set pageIndex and the state of caseData before calling; each call builds a new
     * presenter that replaces mPresenter.
     */
    private void initData(){
        searchMainActivity.setIsLoadingAnim(true);
        String keyword = searchMainActivity.getEditSearch().getText().toString().trim();
        // Other subscribers receive the keyword through an EventMsg tagged SEARCH_CASE on every
        // load, including load-more pages.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_CASE, keyword));
        String urlStr = WebService.getCaseList(keyword, pageIndex, pageSize);
        // An empty String template and the BACK_STRING mode are passed, and getDataList receives
        // the raw response text and parses it itself.
        mPresenter = new CommonPresenterImpl(caseListView , new String() , null,MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    public CommonView caseListView=new CommonView<String>(){
        @Override
        public void showError(Object error) {
            searchMainActivity.setIsLoadingAnim(false);
            // A failed later page is requested again on the next load more.
            if (pageIndex > 1) pageIndex--;
            StringUtil.showToast(  "案例"+ error.toString());
        }

        @Override
        public void getDataList(String list) {
            searchMainActivity.setIsLoadingAnim(false);
            // Parses a page wrapper that carries the rows of this page and the total count across
            // all pages.
            BasePageResponse<List<SearchCaseEntity>> mutileBean = GsonUtils.getMutileBean(list, new TypeToken<BasePageResponse<List<SearchCaseEntity>>>(){}.getType());
            caseData.addAll(mutileBean.getRows());
            // Load more stays on while fewer rows are held than the total: with a total of 40,
            // pages of 15 give 15 and 30 (on), then 40 (off).
            if(caseData.size()<mutileBean.getTotal()) {
                listview.setPullLoadEnable(true); //启用加载更多
            } else {
                listview.setPullLoadEnable(false); //禁用加载更多
            }
            // Refreshes the adapter's keyword, because the search box may have changed since the
            // adapter was built.
            compAdapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString().trim());
            compAdapter.notifyDataSetChanged();

            if(caseData.size()==0) {
                setNoDataVisibility(View.VISIBLE);
                // When there are no results at all, the activity is also asked to upload the
                // keyword.
                searchMainActivity.uploadKeyword();
            } else {
                setNoDataVisibility(View.GONE);
            }
        }
    };

    /**
     * Refills the no-data texts with the current keyword on every call, even when the panel is
     * being hidden.
     */
    private void setNoDataVisibility(int visibility) {
        tv_no_data.setText(searchMainActivity.getResources().getString(R.string.search_case_txt));
        tv_no_data_search_content.setText(searchMainActivity.getEditSearch().getText().toString().trim());
        tv_no_data_search_hint.setText(getNoDataSearchHint("案例"));
        ll_no_data.setVisibility(visibility);
    }

    /**
     * Removes key and its trailing "、" from the category list, then removes the last remaining
     * "、". For "案例" this gives "石材、成品、市场、企业、商圈、供求等".
     */
    private String getNoDataSearchHint(String key) {
        StringBuilder sb = new StringBuilder("石材、成品、市场、企业、商圈、供求、案例、等".replace(key+"、", ""));
        int last = sb.lastIndexOf("、");
        if(last != -1) {
            sb.deleteCharAt(last);
        }
        return sb.toString();
    }

    //获取服务类型和地区列表
    private void initPopData() {
        // Requests the service-type list and the province list; each response fills its popup data
        // and then builds its popup.
        String companyTypeList = WebService.getCompanyTypeList();
        String provList = WebService.getProvList();
        mPresenter = new CommonPresenterImpl(serviceTypeView , new ArrayList() , StoneColorTypeTextureEntity.class,MyApp.BACK_LIST);
        mPresenter.getUrlData(companyTypeList);
        // mPresenter is overwritten by the second request, so only the area presenter stays
        // referenced.
        mPresenter = new CommonPresenterImpl(areaTypeView , new ArrayList() , StoneColorTypeTextureEntity.class,MyApp.BACK_LIST);
        mPresenter.getUrlData(provList);
    }

    //选择服务类型
    private void layoutServiceListener() {
        // Each selection clears the loaded rows, stores the chosen value, marks the item as
        // selected, updates the header label and reloads.
        selectServicePopWin = new SelectGridPopWin(searchMainActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                caseData.clear();
                selectServicePopWin.dismiss();
                PopWindowEntity popLeftEntity = servicePopData.get(position);
                // Picking "全部" leaves an empty string, which means no service filter; other names
                // are URL-encoded.
                service = URLEncoder.encode(popLeftEntity.getName().replace("全部", ""));
                selectServicePopWin.getAdapter().setSelected(position);
                selectServicePopWin.getAdapter().notifyDataSetChanged();
                txtService.setText(popLeftEntity.getName());

                initData();
            }
        }, servicePopData, true, "分类");
        layoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens as a dropdown anchored under its header cell.
                selectServicePopWin.showAsDropDown(layoutService);
            }
        });
    }

    public CommonView serviceTypeView=new CommonView<List<StoneColorTypeTextureEntity>>(){
        @Override
        public void showError(Object error) {
            StringUtil.showToast( error.toString());
        }

        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> list) {
            // The "全部" entry is added before the fetched types so it sits at position 0, which the
            // click handler relies on.
            PopWindowEntity poptEntity = new PopWindowEntity();
            poptEntity.setName("全部");
            servicePopData.add(poptEntity);
            for(int i=0; i<list.size(); i++) {
                PopWindowEntity typeEntry = new PopWindowEntity();
                typeEntry.setName(list.get(i).getClassName());
                servicePopData.add(typeEntry);
            }
            // The popup is built only after its data arrives, so the header cell has no click
            // listener until then.
            layoutServiceListener();
        }

    };

    //选择当前地点
    private void layoutAreaListener() {
        selectAreaPopWin = new SelectGridPopWin(searchMainActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                caseData.clear();
                selectAreaPopWin.dismiss();
                PopWindowEntity popLeftEntity = areaPopData.get(position);
                // Same rule as the service filter: "全部" becomes an empty area, and any other name
                // is URL-encoded.
                area = URLEncoder.encode(popLeftEntity.getName().replace("全部", ""));

                selectAreaPopWin.getAdapter().setSelected(position);
                selectAreaPopWin.getAdapter().notifyDataSetChanged();
                txtArea.setText(popLeftEntity.getName());

                initData();
            }
        }, areaPopData, false, "");
        layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAreaPopWin.showAsDropDown(layoutArea);
            }
        });
    }

    public CommonView areaTypeView=new CommonView<List<StoneColorTypeTextureEntity>>(){
        @Override
        public void showError(Object error) {
            StringUtil.showToast( error.toString());
        }

        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> list) {
            // As with service types, "全部" goes first, followed by the province names in the order
            // they arrived.
            PopWindowEntity poptEntity = new PopWindowEntity();
            poptEntity.setName("全部");
            areaPopData.add(poptEntity);
            for(int i=0; i<list.size(); i++) {
                PopWindowEntity areaEntry = new PopWindowEntity();
                areaEntry.setName(list.get(i).getClassName());
                areaPopData.add(areaEntry);
            }
            layoutAreaListener();
        }

    };

    //选择排序
    private void layoutSortListener() {
        // Each entry is split on its comma: "company_name_pinyin,ASC" gives sort_name
        // "company_name_pinyin" and sort_other "ASC".
        sortPopDataName = new String[]{"company_level|company_modified|company_grow, desc|desc|desc", "company_name_pinyin,ASC"};
        sortPopDataValue = new String[]{"默认排序", "拼音排序"};

        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                caseData.clear();
                selectSortPopWin.dismiss();
                // Both parts come from the same entry, so the field list and the direction list
                // always change together.
                sort_name = sortPopDataName[position].split(",")[0];
                sort_other = sortPopDataName[position].split(",")[1];
                selectSortPopWin.getAdapter().setSelected(position);
                selectSortPopWin.getAdapter().notifyDataSetChanged();
                txtSort.setText(sortPopDataValue[position]);

                initData();
            }
        };

        // This popup is built straight from the fixed arrays rather than from fetched
        // PopWindowEntity data.
        selectSortPopWin = new SelectGridPopWin(searchMainActivity, itemListener, sortPopDataName, sortPopDataValue, true, "排序");
        layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSortPopWin.showAsDropDown(layoutSort);
            }
        });
    }
}
