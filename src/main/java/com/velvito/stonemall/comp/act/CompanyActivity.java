/*
 * Shows a paged list of companies in a Fragment, with the same layout pattern as the brand screen:
 * an auto-scrolling ad gallery and category grid on top, a header bar of type, category and sort
 * tabs, and a sticky copy of that bar in the fragment layout. onActivityCreated builds the views,
 * then requests the company type and province lists, the ads and the first page. Listener and
 * callback objects, given this fragment, work on its state through the static accessors; they
 * build the type and category popups through the static setup wrappers and refetch through
 * loadCompanies(CompanyActivity).
 */
package com.velvito.stonemall.comp.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.adapter.CompAdapter;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.CompanyAdListCallback;
import unnamed.CompanyCategoryPopupListener;
import unnamed.CompanyCategoryTabClickListener;
import unnamed.CompanyGalleryItemClickListener;
import unnamed.CompanyGridItemClickListener;
import unnamed.CompanyItemClickListener;
import unnamed.CompanyListCallback;
import unnamed.CompanyListLoadListener;
import unnamed.CompanyListScrollListener;
import unnamed.CompanyProvinceCallback;
import unnamed.CompanySortPopupListener;
import unnamed.CompanySortTabClickListener;
import unnamed.CompanyStickyCategoryTabClickListener;
import unnamed.CompanyStickySortTabClickListener;
import unnamed.CompanyStickyTypeTabClickListener;
import unnamed.CompanyTopBarClickListener;
import unnamed.CompanyTypeListCallback;
import unnamed.CompanyTypePopupListener;
import unnamed.CompanyTypeTabClickListener;

public class CompanyActivity extends Fragment {
    // 列表数据
    private List<SearchCompEntity> compList;
    private CompAdapter compAdapter;
    private XListView companyListView;

    // 广告图片列表
    private List<Images> imageList;
    /**
     * Renders imageList in the ad gallery inside adHeader.
     */
    private ImageAdapter adImageAdapter;

    /**
     * Host activity, null until onActivityCreated; it provides screen width, the fh request helper
     * and the loading animation switch.
     */
    private MainActivity mainActivity;

    // 筛选TAB
    private LinearLayout typeTab;
    private LinearLayout categoryTab;
    private LinearLayout sortTab;
    private TextView typeLabel;
    private TextView categoryLabel;
    private TextView sortLabel;

    // 吸附状态的筛选栏
    private LinearLayout stickyTypeTab;
    private LinearLayout stickyCategoryTab;
    private LinearLayout stickySortTab;
    private TextView stickyTypeLabel;
    private TextView stickyCategoryLabel;
    private TextView stickySortLabel;

    // 筛选列表
    private SelectGridPopWin typePopup;
    private SelectGridPopWin categoryPopup;
    private SelectGridPopWin sortPopup;
    private List<PopWindowEntity> typeItems;
    private List<PopWindowEntity> categoryPopupItems;

    // 排序选项
    private String[] sortLabels;
    /**
     * Display texts matching sortLabels by index.
     */
    private String[] sortValues;

    // 当前页码
    private int currentPage = 1;
    // 筛选条件
    private String companyTypeFilter = "";
    private String regionFilter = "";
    /**
     * Pipe-separated sort keys paired by position with sortOrder: company_level DESC, then
     * company_grow DESC, the same as entry 0 of sortLabels.
     */
    private String sortField = "company_level|company_grow";
    private String sortOrder = "DESC|DESC";

    /**
     * Backs the category grid in adHeader; separate from categoryPopupItems, which feeds
     * categoryPopup.
     */
    private List<PopWindowEntity> categoryItems;
    private SelectGridPopWinAdapter categoryAdapter;

    // 滚动偏移
    private int scrollOffset = 0;
    private View emptyView;

    private View topBar;
    private View adHeader;
    private View filterHeader;

    /**
     * Static accessors give the listener and callback classes access to this fragment's private
     * fields; they return the live objects, so changes made through them are shared.
     */
    public static List getCompList(CompanyActivity activity) {
        return activity.compList;
    }

    public static CompAdapter getCompAdapter(CompanyActivity activity) {
        return activity.compAdapter;
    }

    public static List getImageList(CompanyActivity activity) {
        return activity.imageList;
    }

    public static ImageAdapter getAdImageAdapter(CompanyActivity activity) {
        return activity.adImageAdapter;
    }

    public static MainActivity getMainActivity(CompanyActivity activity) {
        return activity.mainActivity;
    }

    public static LinearLayout getTypeTab(CompanyActivity activity) {
        return activity.typeTab;
    }

    public static LinearLayout getCategoryTab(CompanyActivity activity) {
        return activity.categoryTab;
    }

    public static LinearLayout getSortTab(CompanyActivity activity) {
        return activity.sortTab;
    }

    public static TextView getTypeLabel(CompanyActivity activity) {
        return activity.typeLabel;
    }

    public static TextView getCategoryLabel(CompanyActivity activity) {
        return activity.categoryLabel;
    }

    public static TextView getSortLabel(CompanyActivity activity) {
        return activity.sortLabel;
    }

    public static LinearLayout getStickyTypeTab(CompanyActivity activity) {
        return activity.stickyTypeTab;
    }

    public static LinearLayout getStickyCategoryTab(CompanyActivity activity) {
        return activity.stickyCategoryTab;
    }

    public static LinearLayout getStickySortTab(CompanyActivity activity) {
        return activity.stickySortTab;
    }

    public static TextView getStickyTypeLabel(CompanyActivity activity) {
        return activity.stickyTypeLabel;
    }

    public static TextView getStickyCategoryLabel(CompanyActivity activity) {
        return activity.stickyCategoryLabel;
    }

    public static TextView getStickySortLabel(CompanyActivity activity) {
        return activity.stickySortLabel;
    }

    public static SelectGridPopWin getTypePopup(CompanyActivity activity) {
        return activity.typePopup;
    }

    public static SelectGridPopWin getCategoryPopup(CompanyActivity activity) {
        return activity.categoryPopup;
    }

    public static SelectGridPopWin getSortPopup(CompanyActivity activity) {
        return activity.sortPopup;
    }

    public static List getTypeItems(CompanyActivity activity) {
        return activity.typeItems;
    }

    public static List getCategoryPopupItems(CompanyActivity activity) {
        return activity.categoryPopupItems;
    }

    public static String[] getSortLabels(CompanyActivity activity) {
        return activity.sortLabels;
    }

    public static String[] getSortValues(CompanyActivity activity) {
        return activity.sortValues;
    }

    public static XListView getCompanyListView(CompanyActivity activity) {
        return activity.companyListView;
    }

    /**
     * Stores the page only; a fetch happens on the next loadCompanies(CompanyActivity) call.
     */
    public static void setCurrentPage(CompanyActivity activity, int page) {
        activity.currentPage = page;
    }

    public static int getCurrentPage(CompanyActivity activity) {
        return activity.currentPage;
    }

    /**
     * The filter and sort setters only store values, which the next loadCompanies call puts into
     * the URL.
     */
    public static void setCompanyTypeFilter(CompanyActivity activity, String filter) {
        activity.companyTypeFilter = filter;
    }

    public static void setRegionFilter(CompanyActivity activity, String filter) {
        activity.regionFilter = filter;
    }

    public static void setSortField(CompanyActivity activity, String field) {
        activity.sortField = field;
    }

    public static void setSortOrder(CompanyActivity activity, String order) {
        activity.sortOrder = order;
    }

    public static List getCategoryItems(CompanyActivity activity) {
        return activity.categoryItems;
    }

    public static SelectGridPopWinAdapter getCategoryAdapter(CompanyActivity activity) {
        return activity.categoryAdapter;
    }

    public static void setScrollOffset(CompanyActivity activity, int offset) {
        activity.scrollOffset = offset;
    }

    public static int getScrollOffset(CompanyActivity activity) {
        return activity.scrollOffset;
    }

    public static View getEmptyView(CompanyActivity activity) {
        return activity.emptyView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment adds the returned view to its container
        // itself.
        return inflater.inflate(2130903096, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();

        filterHeader = View.inflate(getActivity(), 2130903095, null);
        typeTab = (LinearLayout) filterHeader.findViewById(2131230996);
        categoryTab = (LinearLayout) filterHeader.findViewById(2131230999);
        sortTab = (LinearLayout) filterHeader.findViewById(2131231002);
        typeLabel = (TextView) filterHeader.findViewById(2131230998);
        categoryLabel = (TextView) filterHeader.findViewById(2131231001);
        sortLabel = (TextView) filterHeader.findViewById(2131231004);

        // The header bar and the sticky bar get the same type label text, so the two copies read
        // alike.
        typeLabel.setText("服务类型");

        emptyView = getView().findViewById(2131231007);

        // These lookups run before filterHeader is added to the list, so they resolve to the
        // fragment layout's own bar, not the header that shares these ids.
        stickyTypeTab = (LinearLayout) getView().findViewById(2131230996);
        stickyCategoryTab = (LinearLayout) getView().findViewById(2131230999);
        stickySortTab = (LinearLayout) getView().findViewById(2131231002);
        stickyTypeLabel = (TextView) getView().findViewById(2131230998);
        stickyCategoryLabel = (TextView) getView().findViewById(2131231001);
        stickySortLabel = (TextView) getView().findViewById(2131231004);

        stickyTypeLabel.setText("服务类型");

        categoryItems = new ArrayList<PopWindowEntity>();
        categoryAdapter = new SelectGridPopWinAdapter(getActivity(), categoryItems, true, "分类");

        topBar = (LinearLayout) getView().findViewById(2131231005);

        adHeader = View.inflate(getActivity(), 2130903092, null);
        GridView gridView = (GridView) adHeader.findViewById(2131230917);
        // setPadding takes pixels, so the 40 px top gap is not scaled by density.
        gridView.setPadding(0, 40, 0, 0);
        gridView.setAdapter(categoryAdapter);

        compList = new ArrayList<SearchCompEntity>();
        compAdapter = new CompAdapter(getActivity(), compList);

        imageList = new ArrayList<Images>();
        // Screen width and a third of it are passed; a 720 px screen gives 720 and 240.
        adImageAdapter = new ImageAdapter(getActivity(), imageList, mainActivity.wm.getDefaultDisplay().getWidth(),
                mainActivity.wm.getDefaultDisplay().getWidth() / 3);

        companyListView = (XListView) getView().findViewById(2131231006);
        // adHeader goes first, so it sits above filterHeader, ahead of the first company row.
        companyListView.addHeaderView(adHeader);
        companyListView.addHeaderView(filterHeader);
        companyListView.addAdsorbHeaderView(adHeader);
        companyListView.setAdapter(compAdapter);
        // Pull paging starts off; the first page is fetched by loadCompanies below.
        companyListView.setPullLoadEnable(false);
        companyListView.setPullRefreshEnable(false);
        companyListView.setXListViewListener(new CompanyListLoadListener(this));
        companyListView.setOnItemClickListener(new CompanyItemClickListener(this));
        topBar.setOnClickListener(new CompanyTopBarClickListener(this));
        gridView.setOnItemClickListener(new CompanyGridItemClickListener(this));
        companyListView.setOnScrollListener(new CompanyListScrollListener(this));

        // 初始化筛选数据
        typeItems = new ArrayList<PopWindowEntity>();
        categoryPopupItems = new ArrayList<PopWindowEntity>();

        // Runs after all views and lists exist; loadFilterData and loadCompanies start requests
        // whose callbacks use that state.
        setupAdHeader();
        setupSortPopup();
        loadFilterData();
        loadCompanies();
    }

    private void setupAdHeader() {
        GalleryWithIndicator galleryWidget = (GalleryWithIndicator) adHeader.findViewById(2131230994);
        galleryWidget.setItemsNum(5);
        galleryWidget.setAdapter(adImageAdapter);
        galleryWidget.setIndicatorView(adHeader.findViewById(2131230995));
        galleryWidget.setIndicatorRes(2130837838, 2130837839);
        galleryWidget.setAutoScroll(true);
        galleryWidget.setOnItemClickListener(new CompanyGalleryItemClickListener(this));
    }

    /**
     * Lets an outside caller build the type popup and attach listeners to both type tabs; until
     * then neither type tab has a click listener.
     */
    public static void setupTypePopup(CompanyActivity activity) {
        activity.setupTypePopup();
    }

    /**
     * Calling this again creates a new popup over the same typeItems list and replaces both
     * listeners.
     */
    private void setupTypePopup() {
        typePopup = new SelectGridPopWin(getActivity(), new CompanyTypePopupListener(this), typeItems, true, "分类");
        typeTab.setOnClickListener(new CompanyTypeTabClickListener(this));
        stickyTypeTab.setOnClickListener(new CompanyStickyTypeTabClickListener(this));
    }

    /**
     * Builds the category popup on demand; until it runs, neither category tab has a click
     * listener.
     */
    public static void setupCategoryPopup(CompanyActivity activity) {
        activity.setupCategoryPopup();
    }

    private void setupCategoryPopup() {
        categoryPopup = new SelectGridPopWin(getActivity(), new CompanyCategoryPopupListener(this), categoryPopupItems, false, "");
        categoryTab.setOnClickListener(new CompanyCategoryTabClickListener(this));
        stickyCategoryTab.setOnClickListener(new CompanyStickyCategoryTabClickListener(this));
    }

    private void setupSortPopup() {
        // Each entry joins the fields and directions with a comma, e.g. entry 1 splits into
        // company_name_pinyin and ASC; sortValues holds the text at the same index.
        sortLabels = new String[]{"company_level|company_grow,DESC|DESC", "company_name_pinyin,ASC"};
        sortValues = new String[]{"默认排序", "拼音排序"};

        CompanySortPopupListener sortClickHandler = new CompanySortPopupListener(this);
        sortPopup = new SelectGridPopWin(getActivity(), sortClickHandler, sortLabels, sortValues, true, "排序");
        sortTab.setOnClickListener(new CompanySortTabClickListener(this));
        stickySortTab.setOnClickListener(new CompanyStickySortTabClickListener(this));
    }

    /**
     * The type and province requests are independent, so their callbacks may return in either
     * order.
     */
    private void loadFilterData() {
        String typeUrl = WebService.getCompanyTypeList();
        String regionUrl = WebService.getProvList();
        mainActivity.fh.get(typeUrl, new CompanyTypeListCallback(this));
        mainActivity.fh.get(regionUrl, new CompanyProvinceCallback(this));
    }

    public static void loadCompanies(CompanyActivity activity) {
        activity.loadCompanies();
    }

    private void loadCompanies() {
        // The loading animation is switched on before both requests start.
        mainActivity.setIsLoadingAnim(true);
        // The single-argument URLEncoder.encode escapes the pipe, so company_level|company_grow
        // goes out as company_level%7Ccompany_grow.
        String searchUrl = WebService.getCompanyList("",
                companyTypeFilter, regionFilter, URLEncoder.encode(sortField), URLEncoder.encode(sortOrder), currentPage);
        String adUrl = WebService.getCompanySearchAdList();
        // The ad list is requested again on every load, not only the first.
        mainActivity.fh.get(adUrl, new CompanyAdListCallback(this));
        mainActivity.fh.get(searchUrl, new CompanyListCallback(this));
    }
}
