/*
 * Runs a combined search for the keyword in the host SearchMainNewActivity's search box and shows
 * one tab per result category. searchAll runs once on view creation and again whenever the
 * activity fires its refresh callback. It broadcasts the keyword on EventBus, requests the search
 * URL with the activity's location, and passes the parsed SearchAllEntity to initSearchAllView.
 * initSearchAllView rebuilds the tabs, tabValueList and the pager's fragments in the same order,
 * so label i names page i. Every method after onAttach relies on searchActivity having been set
 * there.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewPager2Adapter;
import com.velvito.stonetmall.main.entity.SearchAllEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 搜索信息的实现类
 */

public class SearchInfoNewFragment extends Fragment {

    /**
     * Cached root view: later onCreateView calls reuse it instead of inflating again, but they
     * still look up the child views and build a new adapter.
     */
    private View searchRootView;

    private TabLayout tableLayout;

    /**
     * False for the first search after view creation and true for searches started by the
     * activity's refresh callback; most child fragments built in initSearchAllView receive it.
     */
    private boolean isRefresh = false;

    private ViewPager2 vpContent;

    private ViewPager2Adapter pager2Adapter;

    // 全部搜索
    private UrlPresenter mPresenter;

    /**
     * Labels of the current pages in page order; both the mediator and setContentView look labels
     * up by page index.
     */
    private ArrayList<String> tabValueList;

    /**
     * Kept so the previous tab-to-pager binding can be detached before a new one is attached, and
     * again in onDestroy.
     */
    private TabLayoutMediator tabLayoutMediator;

    private SearchMainNewActivity searchActivity;

    private View searchLine;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casting here throws ClassCastException if the fragment is hosted by any other activity
        // type.
        searchActivity = (SearchMainNewActivity) getActivity();
        if (searchActivity != null) {
            searchActivity.updateSearchView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (searchRootView == null) {
            searchRootView = inflater.inflate(R.layout.search_info_new, container, false);
        }
        tableLayout = searchRootView.findViewById(R.id.layout_search_tab);
        vpContent = searchRootView.findViewById(R.id.vp_search_content);
        searchLine = searchRootView.findViewById(R.id.search_line);
        // The adapter starts with no pages; pages are only added in initSearchAllView once a
        // response or error arrives.
        pager2Adapter = new ViewPager2Adapter(searchActivity, new ArrayList<Fragment>());
        vpContent.setAdapter(pager2Adapter);
        tabValueList = new ArrayList<>();

        // The selected tab gets a bold 16sp blue TextView as its custom view; clearing it on
        // unselect returns the tab to its default text.
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = new TextView(getSearchActivity(SearchInfoNewFragment.this));
                textView.setText(tab.getText());
                textView.setTextColor(getSearchActivity(SearchInfoNewFragment.this).getResources().getColor(R.color.color_blue_27aedc));
                textView.setTextSize(16f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        searchActivity.setIsRefurshInterface(new SearchMainNewActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                // Marks the pages built from this search as refreshed before repeating the search
                // with the current keyword.
                isRefresh = true;
                searchAll();
            }
        });
        return searchRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting isRefresh means the first load after the view is created is not treated as a
        // refresh.
        searchActivity.isLoadingLayout = true;
        isRefresh = false;
        searchAll();
    }

    /**
     * 全部搜索
     */
    public void searchAll() {
        searchActivity.setIsLoadingAnim(true);
        String keyword = searchActivity.getEditSearch().getText().toString();
        // The keyword is posted with SEARCH_MAIN before the request is sent, so subscribers
        // receive it even if the request fails.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_MAIN, keyword));
        LocationService locationService = ((BaseDotActivity) searchActivity).locationSvc;
        String url = WebService.getSearchAllInfoByQuery(keyword, locationService.getLongitude(), locationService.getLatitude());
        // A new presenter is made for each search. A parse exception and a request error both end
        // in initSearchAllView(null), which still stops the loading animation and leaves only the
        // first tab.
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void getDataList(String s) {
                try {
                    SearchAllEntity searchAllEntity = (SearchAllEntity) GsonUtils.getMutileBean(s, new TypeToken<SearchAllEntity>() {
                    }.getType());
                    initSearchAllView(searchAllEntity);
                } catch (Exception e) {
                    initSearchAllView(null);
                }
            }

            @Override
            public void showError(Object error) {
                initSearchAllView(null);
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 切换到与名称对应的标签页
     */
    public void setContentView(String contentName) {
        // Linear scan where the first matching label wins; an unknown name leaves the current page
        // as it is. For example, if only the finished-goods and company rows are non-empty, "企业"
        // sits at index 2 and page 2 is shown without animation.
        for (int i = 0; i < tabValueList.size(); i++) {
            if (contentName.equals(tabValueList.get(i))) {
                vpContent.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
     * 初始化全部搜索页面
     */
    public void initSearchAllView(SearchAllEntity entity) {
        searchActivity.setIsLoadingAnim(false);
        // Labels, tabs and pages are all cleared together so they stay the same length and order
        // while the tabs are rebuilt.
        tabValueList.clear();
        tableLayout.removeAllTabs();
        pager2Adapter.clearAllFragment();
        pager2Adapter.deleteFragments();
        // The first tab is always added, even when entity is null.
        tableLayout.addTab(tableLayout.newTab());
        tabValueList.add("全部");
        pager2Adapter.addFragment(new SearchAllFragment(entity, isRefresh));
        // Each category adds a tab only when its rows are non-empty, so positions shift with the
        // data; this step expects every category object on the entity to be non-null.
        if (null != entity) {
            if (entity.getStone().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchGridFragment(0, isRefresh));
                tabValueList.add("石材");
            }
            if (entity.getFinished().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchGridFragment(1, isRefresh));
                tabValueList.add("成品");
            }
            if (entity.getPost().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchListComplexFragment(0));
                tabValueList.add("供求");
            }
            if (entity.getProduct().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchListComplexFragment(1));
                tabValueList.add("商圈");
            }
            if (entity.getCaseRowsEntity().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchListComplexFragment(2));
                tabValueList.add("案例");
            }
            if (entity.getCompany().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchListFragment(0, isRefresh));
                tabValueList.add("企业");
            }
            if (entity.getMarket().getRows().size() != 0) {
                tableLayout.addTab(tableLayout.newTab());
                pager2Adapter.addFragment(new SearchListFragment(1, isRefresh));
                tabValueList.add("市场");
            }
        }
        searchLine.setVisibility(View.VISIBLE);
        // Detaching stops the old mediator from syncing the tab layout with the pager before the
        // new one takes over.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // attach() rebuilds the tabs from the adapter's item count and labels position p with
        // tabValueList.get(p). With autoRefresh set to false, later adapter changes do not rebuild
        // them again.
        tabLayoutMediator = new TabLayoutMediator(tableLayout, vpContent, false, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabValueList.get(position));
            }
        });
        tabLayoutMediator.attach();

        // Swiping is disabled, so pages change only through tab clicks or setContentView. The
        // offscreen limit equals the page count, which keeps every page alive.
        vpContent.setUserInputEnabled(false);
        vpContent.setOffscreenPageLimit(tabValueList.size());
    }

    /**
     * Static accessor used by the tab listener to reach the host activity through the fragment
     * instance.
     */
    public static SearchMainNewActivity getSearchActivity(SearchInfoNewFragment fragment) {
        return fragment.searchActivity;
    }
}
