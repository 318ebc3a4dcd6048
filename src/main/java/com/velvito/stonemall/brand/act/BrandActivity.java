/*
 * Shows a paged list of brand products in a Fragment, topped by an auto-scrolling ad gallery, a
 * category grid and a bar of type, category and sort tabs, with a second copy of that bar in the
 * fragment layout for the sticky state. onActivityCreated builds every view, then sends requests
 * for the filter lists, the ads and the first page. Separate listener and callback objects handle
 * the replies and clicks; they reach this fragment's private state only through the static
 * accessors. A listener changes a filter or the page, then calls loadProducts(BrandActivity) to
 * fetch again.
 */
package com.velvito.stonemall.brand.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.adapter.BrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.PopWinMoreDailog;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.BrandAdListCallback;
import unnamed.BrandCategoryPopupListener;
import unnamed.BrandCategoryTabClickListener;
import unnamed.BrandGalleryItemClickListener;
import unnamed.BrandGridItemClickListener;
import unnamed.BrandItemClickListener;
import unnamed.BrandListLoadListener;
import unnamed.BrandListScrollListener;
import unnamed.BrandProductListCallback;
import unnamed.BrandProductTypeCallback;
import unnamed.BrandProvinceCallback;
import unnamed.BrandSortPopupListener;
import unnamed.BrandSortTabClickListener;
import unnamed.BrandStickyCategoryTabClickListener;
import unnamed.BrandStickySortTabClickListener;
import unnamed.BrandStickyTypeTabClickListener;
import unnamed.BrandTopBarClickListener;
import unnamed.BrandTypeTabClickListener;

@SuppressLint("NewApi")
public class BrandActivity extends Fragment {

    /**
     * The same list instance that brandAdapter renders; whoever changes it through getBrandList
     * must notify the adapter, as onEventMainThread does after clear.
     */
    private List<BrandEntity> brandList;
    private BrandAdapter brandAdapter;
    private XListView productListView;
    /**
     * Host activity, null until onActivityCreated; it supplies the window manager for screen
     * width, the fh helper used for every request, and the loading animation switch.
     */
    private MainActivity mainActivity;

    // 广告图片列表
    private List<Images> imageList;
    private ImageAdapter adImageAdapter;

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
    private PopWinMoreDailog moreDialog;
    /**
     * Stays null until setupCategoryPopup runs, and nothing in this class calls it, so it is built
     * only through the static wrapper.
     */
    private SelectGridPopWin categoryPopup;
    private SelectGridPopWin sortPopup;
    /**
     * Items for categoryPopup, kept apart from categoryItems, which feeds the grid in adHeader
     * through categoryAdapter.
     */
    private List<PopWindowEntity> categoryPopupItems;
    /**
     * Starts empty, so the category grid shows nothing until this list is filled and
     * categoryAdapter is notified.
     */
    private List<PopWindowEntity> categoryItems;
    private SelectGridPopWinAdapter categoryAdapter;

    // 当前页码
    private int currentPage = 1;
    // 筛选条件
    private String productTypeFilter = "";
    /**
     * Empty string until a setter changes it; each value is sent as is in the list URL.
     */
    private String regionFilter = "";
    /**
     * Pipe-separated sort keys, paired by position with the directions in sortOrder: company_level
     * DESC, then product_clicks DESC; together they equal entry 0 of sortLabels.
     */
    private String sortField = "company_level|product_clicks";
    private String sortOrder = "DESC|DESC";

    // 排序选项
    private String[] sortLabels;
    /**
     * Display texts, one per entry of sortLabels at the same index.
     */
    private String[] sortValues;

    // 滚动偏移
    private int scrollOffset = 0;

    private View emptyView;

    private View topBar;
    private View adHeader;
    private View filterHeader;

    /**
     * These static accessors let the separate listener and callback classes, which receive this
     * fragment, read and write its private fields; they hand out the live objects, not copies.
     */
    public static List getBrandList(BrandActivity activity) {
        return activity.brandList;
    }

    public static List getImageList(BrandActivity activity) {
        return activity.imageList;
    }

    public static ImageAdapter getAdImageAdapter(BrandActivity activity) {
        return activity.adImageAdapter;
    }

    public static MainActivity getMainActivity(BrandActivity activity) {
        return activity.mainActivity;
    }

    public static BrandAdapter getBrandAdapter(BrandActivity activity) {
        return activity.brandAdapter;
    }

    public static SelectGridPopWinAdapter getCategoryAdapter(BrandActivity activity) {
        return activity.categoryAdapter;
    }

    public static LinearLayout getTypeTab(BrandActivity activity) {
        return activity.typeTab;
    }

    public static LinearLayout getCategoryTab(BrandActivity activity) {
        return activity.categoryTab;
    }

    public static LinearLayout getSortTab(BrandActivity activity) {
        return activity.sortTab;
    }

    public static TextView getTypeLabel(BrandActivity activity) {
        return activity.typeLabel;
    }

    public static TextView getCategoryLabel(BrandActivity activity) {
        return activity.categoryLabel;
    }

    public static TextView getSortLabel(BrandActivity activity) {
        return activity.sortLabel;
    }

    public static LinearLayout getStickyTypeTab(BrandActivity activity) {
        return activity.stickyTypeTab;
    }

    public static LinearLayout getStickyCategoryTab(BrandActivity activity) {
        return activity.stickyCategoryTab;
    }

    public static LinearLayout getStickySortTab(BrandActivity activity) {
        return activity.stickySortTab;
    }

    public static TextView getStickyTypeLabel(BrandActivity activity) {
        return activity.stickyTypeLabel;
    }

    public static TextView getStickyCategoryLabel(BrandActivity activity) {
        return activity.stickyCategoryLabel;
    }

    public static TextView getStickySortLabel(BrandActivity activity) {
        return activity.stickySortLabel;
    }

    public static void setMoreDialog(BrandActivity activity, PopWinMoreDailog dialog) {
        activity.moreDialog = dialog;
    }

    public static PopWinMoreDailog getMoreDialog(BrandActivity activity) {
        return activity.moreDialog;
    }

    public static SelectGridPopWin getCategoryPopup(BrandActivity activity) {
        return activity.categoryPopup;
    }

    public static SelectGridPopWin getSortPopup(BrandActivity activity) {
        return activity.sortPopup;
    }

    public static List getCategoryPopupItems(BrandActivity activity) {
        return activity.categoryPopupItems;
    }

    public static List getCategoryItems(BrandActivity activity) {
        return activity.categoryItems;
    }

    public static String[] getSortValues(BrandActivity activity) {
        return activity.sortLabels;
    }

    public static String[] getSortLabels(BrandActivity activity) {
        return activity.sortValues;
    }

    public static XListView getProductListView(BrandActivity activity) {
        return activity.productListView;
    }

    /**
     * Only stores the page; nothing is fetched until loadProducts(BrandActivity) is called.
     */
    public static void setCurrentPage(BrandActivity activity, int page) {
        activity.currentPage = page;
    }

    public static int getCurrentPage(BrandActivity activity) {
        return activity.currentPage;
    }

    /**
     * The filter and sort setters only store values; the next loadProducts call puts them into the
     * URL.
     */
    public static void setProductTypeFilter(BrandActivity activity, String filter) {
        activity.productTypeFilter = filter;
    }

    public static void setRegionFilter(BrandActivity activity, String filter) {
        activity.regionFilter = filter;
    }

    public static void setSortField(BrandActivity activity, String field) {
        activity.sortField = field;
    }

    public static void setSortOrder(BrandActivity activity, String order) {
        activity.sortOrder = order;
    }

    public static View getEmptyView(BrandActivity activity) {
        return activity.emptyView;
    }

    public static void setScrollOffset(BrandActivity activity, int offset) {
        activity.scrollOffset = offset;
    }

    public static int getScrollOffset(BrandActivity activity) {
        return activity.scrollOffset;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to its container
        // itself.
        return inflater.inflate(2130903181, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so events reach onEventMainThread only while
        // the view exists.
        EventBus.getDefault().register(this);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();

        topBar = (LinearLayout) getView().findViewById(2131231447);

        // Inflated with no parent so it can later be added to the list as a header view.
        filterHeader = View.inflate(getActivity(), 2130903095, null);
        typeTab = (LinearLayout) filterHeader.findViewById(2131230996);
        categoryTab = (LinearLayout) filterHeader.findViewById(2131230999);
        sortTab = (LinearLayout) filterHeader.findViewById(2131231002);
        typeLabel = (TextView) filterHeader.findViewById(2131230998);
        categoryLabel = (TextView) filterHeader.findViewById(2131231001);
        sortLabel = (TextView) filterHeader.findViewById(2131231004);


        emptyView = getView().findViewById(2131231449);

        // These lookups run before filterHeader is added to the list, so they find the fragment
        // layout's own bar, not the inflated header that uses the same ids.
        stickyTypeTab = (LinearLayout) getView().findViewById(2131230996);
        stickyCategoryTab = (LinearLayout) getView().findViewById(2131230999);
        stickySortTab = (LinearLayout) getView().findViewById(2131231002);
        stickyTypeLabel = (TextView) getView().findViewById(2131230998);
        stickyCategoryLabel = (TextView) getView().findViewById(2131231001);
        stickySortLabel = (TextView) getView().findViewById(2131231004);

        categoryItems = new ArrayList<PopWindowEntity>();
        categoryAdapter = new SelectGridPopWinAdapter(getActivity(), categoryItems, true, "分类");

        adHeader = View.inflate(getActivity(), 2130903092, null);
        GridView gridView = (GridView) adHeader.findViewById(2131230917);
        // setPadding takes pixels, so this 40 px gap does not scale with screen density.
        gridView.setPadding(0, 40, 0, 0);
        gridView.setAdapter(categoryAdapter);

        imageList = new ArrayList<Images>();
        // Screen width and a third of it are passed together; on a 1080 px wide screen that gives
        // 1080 and 360.
        adImageAdapter = new ImageAdapter(getActivity(), imageList, mainActivity.wm.getDefaultDisplay().getWidth(),
                mainActivity.wm.getDefaultDisplay().getWidth() / 3);

        brandList = new ArrayList<BrandEntity>();
        brandAdapter = new BrandAdapter(brandList, getActivity());

        productListView = (XListView) getView().findViewById(2131231448);
        // adHeader is added first, so it sits above filterHeader and both scroll before the first
        // brand row.
        productListView.addHeaderView(adHeader);
        productListView.addHeaderView(filterHeader);
        productListView.addAdsorbHeaderView(adHeader);
        productListView.setAdapter(brandAdapter);
        // Pull paging starts off; the list loads its first page directly via loadProducts below.
        productListView.setPullLoadEnable(false);
        productListView.setPullRefreshEnable(false);
        productListView.setXListViewListener(new BrandListLoadListener(this));
        productListView.setOnItemClickListener(new BrandItemClickListener(this));
        topBar.setOnClickListener(new BrandTopBarClickListener(this));
        gridView.setOnItemClickListener(new BrandGridItemClickListener(this));
        productListView.setOnScrollListener(new BrandListScrollListener(this));

        // 初始化筛选数据
        categoryPopupItems = new ArrayList<PopWindowEntity>();

        // Runs last, because these steps use the tabs, adapters and lists built above; the two
        // loads start network requests whose callbacks read that state.
        setupAdHeader();
        setupTypeTabListeners();
        setupSortPopup();
        loadFilterData();
        loadProducts();
    }

    private void setupAdHeader() {
        GalleryWithIndicator galleryWidget = (GalleryWithIndicator) adHeader.findViewById(2131230994);
        galleryWidget.setItemsNum(5);
        galleryWidget.setAdapter(adImageAdapter);
        galleryWidget.setIndicatorView(adHeader.findViewById(2131230995));
        galleryWidget.setIndicatorRes(2130837838, 2130837839);
        galleryWidget.setAutoScroll(true);
        galleryWidget.setOnItemClickListener(new BrandGalleryItemClickListener(this));
    }

    /**
     * Each tab in the header bar gets a matching listener on its twin in the sticky bar; category
     * and sort are wired the same way in their own setup methods.
     */
    private void setupTypeTabListeners() {
        typeTab.setOnClickListener(new BrandTypeTabClickListener(this));
        stickyTypeTab.setOnClickListener(new BrandStickyTypeTabClickListener(this));
    }

    /**
     * Replaced with a new empty list on every loadFilterData call.
     */
    private List<ProductClassEntity> productClassList;

    /**
     * Lets outside callers build the category popup; calling it again replaces the popup and both
     * tab listeners.
     */
    public static void setupCategoryPopup(BrandActivity activity) {
        activity.setupCategoryPopup();
    }

    private void setupCategoryPopup() {
        categoryPopup = new SelectGridPopWin(getActivity(), new BrandCategoryPopupListener(this), categoryPopupItems, false, "");
        categoryTab.setOnClickListener(new BrandCategoryTabClickListener(this));
        stickyCategoryTab.setOnClickListener(new BrandStickyCategoryTabClickListener(this));
    }

    private void setupSortPopup() {
        // Each entry is the sort fields and directions joined by a comma, e.g. entry 1 splits into
        // product_modified and DESC; the display text sits at the same index in sortValues.
        sortLabels = new String[]{"company_level|product_clicks,DESC|DESC", "product_modified,DESC"};
        sortValues = new String[]{"默认排序", "发布时间排序"};

        BrandSortPopupListener sortClickHandler = new BrandSortPopupListener(this);
        sortPopup = new SelectGridPopWin(getActivity(), sortClickHandler, sortLabels, sortValues, true, "排序");
        sortTab.setOnClickListener(new BrandSortTabClickListener(this));
        stickySortTab.setOnClickListener(new BrandStickySortTabClickListener(this));
    }

    /**
     * The two requests run independently, so their callbacks may return in either order.
     */
    private void loadFilterData() {
        productClassList = new ArrayList<ProductClassEntity>();
        String typeUrl = WebService.getProductTypeList();
        String regionUrl = WebService.getProvList();
        mainActivity.fh.get(typeUrl, new BrandProductTypeCallback(this));
        mainActivity.fh.get(regionUrl, new BrandProvinceCallback(this));
    }

    public static void loadProducts(BrandActivity activity) {
        activity.loadProducts();
    }

    private void loadProducts() {
        // The loading animation is switched on before the two requests start.
        mainActivity.setIsLoadingAnim(true);
        // The single-argument URLEncoder.encode escapes the pipe, so company_level|product_clicks
        // is sent as company_level%7Cproduct_clicks.
        String searchUrl = WebService.getProductList("", productTypeFilter, regionFilter, URLEncoder.encode(sortField),
                URLEncoder.encode(sortOrder), currentPage);
        String adUrl = WebService.getProductSearchAdList();
        // The ad list is fetched again on every load, including later pages and reloads.
        mainActivity.fh.get(adUrl, new BrandAdListCallback(this));
        mainActivity.fh.get(searchUrl, new BrandProductListCallback(this));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread for each posted EventMsg; only the product refresh
     * message is handled.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg.msg == Contents.MSG_PRODUCT_REFURSH_INFO) {
            Bundle bundle = eventMsg.data;
            // Only a bundle with a non-empty proId leads to cache eviction; a null bundle skips
            // straight to the reload below.
            if (bundle != null && !bundle.getString("proId").equals("")) {
                // The whole list is scanned, so every entry with a matching product id has its
                // image removed from the cache.
                for (int i = 0; i < this.brandList.size(); i++) {
                    if (this.brandList.get(i).getProduct_id().equals(bundle.getString("proId")))
                        MyApp
                                .getInstance()
                                .getSetting().fb
                                .clearCache(
                                        this.brandList
                                                .get(i).getProduct_image());
                }
            }
            // The reset runs for every refresh message: the list is emptied and shown empty, then
            // page 1 is fetched with the current filters.
            this.brandList.clear();
            this.brandAdapter.notifyDataSetChanged();
            this.currentPage = 1;
            loadProducts();
        }
    }
}
