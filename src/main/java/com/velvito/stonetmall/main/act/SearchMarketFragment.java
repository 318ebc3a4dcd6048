/*
 * Runs a market-scoped search for the text in the host SearchMainActivity's search box and stacks
 * the hits as company, stone and product sections in one container. onCreateView starts
 * getCompanyList; that callback calls getStoneListNew whether it succeeds or fails, and that
 * callback calls getProductList either way, so the sections are appended in that fixed order. Only
 * the product callback decides between the result container and the no-data view, by checking all
 * three shared lists. Each init*Layout method inflates one row per list entry, gives the first row
 * the section header and the last row a "more" footer that opens SearchInfoDetailActivity, and
 * tags every row with its index so clicks read the entry back from the list.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.CompanyStoneEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchMarketFragment extends Fragment {
    /**
     * Result lists for the three sections. Each is filled by its own request callback and then
     * read both by the matching init*Layout method and later by row click listeners through the
     * row's index tag.
     */
    private List<NewCompListEntity> mCompList;
    private List<SearchStoneEntity> mStoneList;
    private List<BrandEntity> mBrandList;
    private Activity mActivity;
    private Resources res;//资源
    /**
     * Highlight color for keyword matches; onCreateView replaces this default with
     * MainActivity.colorString before any row is built.
     */
    private String colorString = "#27AEDD";
    private UrlPresenter mPresenter;//presenter
    //控件定义
    private LinearLayout layoutContainer;
    private View inflate;
    private SearchMainActivity searchMainActivity;//主页面
    //条件定义
    private String sort_name = "company_level|company_modified|company_grow";
    private String sort_other = "DESC|DESC|DESC";
    private SimpleDateFormat sdf;
    private View noDataView;
    private TextView noSendBtn;
    private String keyWord;
    private String mMarkId, mCompId;
    private TextView mTvNoData;
    private String searchEdit;
    private String mStoneMoreUrl;
    /**
     * Page size and index are used only by the company request; the stone request asks for its own
     * fixed page and trims it to three rows.
     */
    private int pageSize = 3;
    private int pageIndex = 1;

    /**
     * 关键字变色
     *
     * @param textView
     */
    private void changeKeywordColor(TextView textView, String string) {
        //截取到关键字的第一个字的位置---判断字符串是否包含输入的字符串
        if (string.contains(keyWord)) {
            // Only the first occurrence is colored. For example, keyword "stone" in "Grey stone
            // tile" gives index 5 and a span from 5 to 10, leaving the rest in the default color.
            int index = string.indexOf(keyWord);
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor(colorString));
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
            // edge of the match.
            builder.setSpan(blackSpan, index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(string);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //强制重载数据
        mCompList = new ArrayList<>();
        mStoneList = new ArrayList<>();
        mBrandList = new ArrayList<>();
        // Requires arguments carrying markId and compId; both are passed on to every request and
        // to each detail screen this fragment opens.
        Bundle arguments = getArguments();
        mMarkId = arguments.getString("markId");
        mCompId = arguments.getString("compId");
        colorString = MainActivity.colorString;
        mActivity = getActivity();
        res = getResources();
        // The host must be a SearchMainActivity, or this cast throws; the fragment reads the
        // search box, loading animation and navigation from it.
        searchMainActivity = (SearchMainActivity) mActivity;
        sdf = new SimpleDateFormat("yyyyMMdd");
        inflate = inflater.inflate(R.layout.fragment_search_market, container, false);
        layoutContainer = inflate.findViewById(R.id.search_info_container);
        colorString = MainActivity.colorString;
        // The highlight keyword is captured once, trimmed, when the view is created, while each
        // request re-reads the untrimmed box text into searchEdit, so later edits change what is
        // fetched but not what is highlighted.
        keyWord = searchMainActivity.getEditSearch().getText().toString().trim();
        noDataView = inflate.findViewById(R.id.include);
        noSendBtn = inflate.findViewById(R.id.tv_send_button);
        // The no-data view is reused here as a plain message, so its send button is hidden and its
        // text replaced.
        noSendBtn.setVisibility(View.GONE);
        mTvNoData = inflate.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText(getString(R.string.search_txt));
        //获取公司
        getCompanyList();
        // The returned view is empty at this point; rows are appended asynchronously as the
        // chained requests complete.
        return inflate;
    }

    /**
     * Callback for the company request, the first link in the company, stone, product chain.
     */
    public CommonView companyListView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            // An error still moves on to the stone request, so a failed company lookup leaves that
            // section empty without blocking the other two.
            searchMainActivity.setIsLoadingAnim(false);
            StringUtil.showToast(object.toString());
            getStoneListNew();
        }


        @Override
        public void getDataList(String object) {
            //先清除数据
            mCompList.clear();
            searchMainActivity.setIsLoadingAnim(false);
            // The response is a paged wrapper whose rows are the company entries; the list is
            // cleared first so a repeated response replaces the earlier rows rather than adding to
            // them.
            BasePageResponse basePageResponse = GsonUtils.getMutileBean(object,new TypeToken<BasePageResponse<List<NewCompListEntity>>>(){}.getType());
            List<NewCompListEntity> compListEntity = (List<NewCompListEntity>) basePageResponse.getRows();
            //添加到组件数组中
            mCompList.addAll(compListEntity);
            // Company rows are built before the stone request starts, which is why companies
            // appear at the top of the container.
            initCompLayout();
            //获取石材
            getStoneListNew();
        }
    };

    //获取石材
    public CommonView stoneListView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            searchMainActivity.setIsLoadingAnim(false);
            StringUtil.showToast(object.toString());
        }

        @Override
        public void getDataList(String object) {
            searchMainActivity.setIsLoadingAnim(false);
            mStoneList.clear();
            CompanyStoneEntity entity = Config.gson.fromJson(object, CompanyStoneEntity.class);
            List<SearchStoneEntity> rowList = entity.getRows();
            if (rowList == null) {
                return;
            }
            if (rowList.size() >= 3) {
                List<SearchStoneEntity> newlist = new ArrayList<>();
                newlist.add(rowList.get(0));
                newlist.add(rowList.get(1));
                newlist.add(rowList.get(2));
                mStoneList.addAll(newlist);
            } else {
                mStoneList.addAll(rowList);
            }
            initStoneLayout();
            //获取品牌
            getProductList();
        }
    };

    private void getCompanyList() {
        // Stores the raw, untrimmed box text in searchEdit, which getStoneListNew and
        // getProductList overwrite the same way before their own requests.
        searchEdit = searchMainActivity.getEditSearch().getText().toString();
        // Asks for page 1 with three rows, limited to the current market by mMarkId and ordered by
        // the three sort fields.
        String url = WebService.getStoneMarketCompanyList(URLEncoder.encode(searchEdit), mMarkId, URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex, pageSize);
        // A new presenter is created per request and kept in mPresenter, so the field always holds
        // the most recent request's presenter.
        mPresenter = new CommonPresenterImpl(companyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getProductList() {
        // Product search is scoped by mCompId instead of mMarkId, unlike the company and stone
        // requests.
        searchEdit = searchMainActivity.getEditSearch().getText().toString();
        String url = WebService.getCompanyProductListByQuery(URLEncoder.encode(searchEdit), mCompId);
        mPresenter = new CommonPresenterImpl(brandListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Callback for the product request, the last link in the chain, and the only place that
     * switches between results and the no-data view.
     */
    public CommonView brandListView = new CommonView<String>() {
        @Override
        public void getDataList(String object) {
            searchMainActivity.setIsLoadingAnim(false);
            mBrandList.clear();
            // The body is parsed as a bare JSON array of products, not the paged wrapper used for
            // companies.
            List<BrandEntity> entities = GsonUtils.getMutileBean(object, new TypeToken<List<BrandEntity>>() {
            }.getType());
            // Keeps at most the first three products; for example, five returned entries leave
            // indexes 0 to 2 in mBrandList.
            if (entities.size() >= 3) {
                List<BrandEntity> newlist = new ArrayList<>();
                newlist.add(entities.get(0));
                newlist.add(entities.get(1));
                newlist.add(entities.get(2));
                mBrandList.addAll(newlist);
            } else {
                mBrandList.addAll(entities);
            }
            // Product rows are appended after the company and stone rows already in the container.
            initBrandLayout();
            // The no-data view replaces the container only when all three lists are empty at this
            // point. The search keyword is then handed to the host through uploadKeyword.
            if (mBrandList.size() == 0 && mStoneList.size() == 0 && mCompList.size() == 0) {
                layoutContainer.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                searchMainActivity.uploadKeyword();
            } else {
                layoutContainer.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showError(Object object) {
            // On failure the product section stays empty and the container visibility is not
            // changed.
            StringUtil.showToast(object.toString());
        }
    };

    /**
     * Fetches page 1 with sixteen stones in the current market through RxRequest, then keeps the
     * first three rows.
     */
    private void getStoneListNew() {
        // The assignment inside the call stores the current box text in searchEdit before it is
        // sent.
        RxRequest.getMarketSearchStoneList(searchEdit = searchMainActivity.getEditSearch().getText().toString(),
                mMarkId, 1, 16, new RxCB<CompanyStoneEntity>() {
                    @Override
                    public void onFailed(String errorMsg) {
                        StringUtil.showToast(errorMsg);
                        // A failed stone lookup still triggers the product request, so the chain
                        // always reaches its last step.
                        getProductList();
                    }

                    @Override
                    public void onSucceed(CompanyStoneEntity data) {
                        if (data != null) {
                            List<SearchStoneEntity> rowList = data.getRows();
                            // subList returns a view of the first three rows; it is copied into
                            // mStoneList by addAll below.
                            if (rowList != null && rowList.size() > 3) {
                                rowList = rowList.subList(0, 3);
                            }
                            // The list is cleared only when data is non-null; with null data, any
                            // earlier stone rows stay in the list and are built again below.
                            mStoneList.clear();
                            if (rowList != null) {
                                mStoneList.addAll(rowList);
                            }
                        }
                        // Runs even when data is null, building rows from whatever mStoneList
                        // holds, and is always followed by the product request.
                        initStoneLayout();
                        //获取品牌
                        getProductList();
                    }
                });
    }

    /**
     * Appends one row per product to layoutContainer without removing existing children, so it
     * relies on being called once per created view. Any exception while building rows is passed to
     * HsitException and stops the remaining rows.
     */
    private void initBrandLayout() {
        try {
            for (int i = 0; i < mBrandList.size(); i++) {
                // Rows are inflated without a parent, so the root layout params from XML are
                // dropped; only the last row receives explicit params below.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.search_info_listview_brand, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_info_listview_brand_layout);
                TextView layoutTextView = (TextView) view.findViewById(R.id.search_info_listview_brand_title);
                ImageView layoutImg = (ImageView) view.findViewById(R.id.search_info_listview_brand_img);
                TextView tvVip = (TextView) view.findViewById(R.id.tv_vip);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView brandName = (TextView) view.findViewById(R.id.search_info_listview_brand_name);
                TextView shopName = (TextView) view.findViewById(R.id.search_info_listview_brand_shopname);
                View more = view.findViewById(R.id.search_info_listview_brand_more);
                View topLine = view.findViewById(R.id.top_line);
                View moreLine = view.findViewById(R.id.more_line);
                // The index tag lets the shared click listener find the product in mBrandList when
                // the row is tapped.
                layout.setTag(i);
                //判断是否显示标题栏
                layoutTextView.setText(getString(R.string.main_brand));
                // The last row gets the "more" footer, full-width wrap-content params and a 15
                // pixel bottom margin that separates this section from what follows. With one
                // product, that row is both first and last, so it gets header and footer.
                if ((mBrandList.size() - 1) == i) {
                    moreLine.setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 15);
                    view.setLayoutParams(layoutParams);
                    // The footer opens the full result list in SearchInfoDetailActivity, carrying
                    // the market and company ids and the current untrimmed box text as keyWord.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                            Intent intent = new Intent(mActivity, SearchInfoDetailActivity.class);
                            intent.putExtra("title", "商圈");
                            intent.putExtra("markMore", true);
                            intent.putExtra("markId", mMarkId);
                            intent.putExtra("compId", mCompId);
                            intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText().toString());
                            searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
                        }
                    });
                } else {
                    moreLine.setVisibility(View.GONE);
                }
                // Only the first row shows the top divider and forces the section title visible;
                // later rows leave the title at its layout default.
                if (i == 0) {
                    topLine.setVisibility(View.VISIBLE);
                    layoutTextView.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.GONE);
                }
                BrandEntity item = mBrandList.get(i);
                // A missing level shows V0 on a gray background; any other value is shown after a
                // V, such as "3" becoming V3.
                String company_level = item.getCompany_level();
                //处理vip等级
                if (StringUtil.isNotNull(company_level)) {
                    tvVip.setText("V" + company_level);
                } else {
                    tvVip.setText("V0");
                    tvVip.setBackgroundColor(res.getColor(R.color.btn_gray_pressed_status));
                }
                //处理更新时间
                tvTime.setText(Config.formartData(item.getProduct_modified()));
                String brandinfo = item.getProduct_title();
                //显示商品信息并高亮搜索关键字
                changeKeywordColor(brandName, brandinfo);
                shopName.setText(item.getCompany_name());
                //处理图片
                Setting.loadImage1(getActivity(), item.getProduct_image(), layoutImg);
                // The row is added before its click listener is set; the listener is attached to
                // the inner layout, not the inflated root.
                layoutContainer.addView(view);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                        // The listener reads mBrandList at tap time, so it uses whatever list the
                        // latest product response left behind.
                        if (mBrandList.size() > 0) {
                            Intent intent = new Intent(mActivity, NewProductDetailActivity.class);
                            intent.putExtra("proId", mBrandList.get((Integer) v.getTag()).getProduct_id());
                            searchMainActivity.navigatorTo(NewProductDetailActivity.class,intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Builds the company section the same way as the product one: one row per entry, header on the
     * first, "more" footer on the last. It also shows level, licence and growth badges. Exceptions
     * go to HsitException and stop the remaining rows.
     */
    private void initCompLayout() {
        try {
            for (int i = 0; i < mCompList.size(); i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.search_info_listview_comp, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_info_listview_bisness_layout);
                TextView layoutTextView = (TextView) view.findViewById(R.id.search_info_listview_bisness_title);
                ImageView layoutImg = (ImageView) view.findViewById(R.id.search_info_listview_bisness_img);
                TextView tvComany = (TextView) view.findViewById(R.id.search_info_listview_bisness_name);
                TextView tvLevel = (TextView) view.findViewById(R.id.search_info_listview_bisness_txt1);
                ImageView tvHasLicence = (ImageView) view.findViewById(R.id.search_info_listview_bisness_txt2);
                TextView tvGrowth = (TextView) view.findViewById(R.id.search_info_listview_bisness_txt3);
                View more = view.findViewById(R.id.search_info_listview_bisness_more);
                ImageView moreImg = view.findViewById(R.id.search_info_listview_bisness_icon_right);
                ImageView imgGrow = view.findViewById(R.id.iv_grow);
                ImageView image = view.findViewById(R.id.iv_okcompany);
                ImageView imgVip = view.findViewById(R.id.iv_vip);
                ImageView imgSc = view.findViewById(R.id.iv_market);
                View topLine = view.findViewById(R.id.top_line);
                View moreLine = view.findViewById(R.id.more_line);
                TextView moreView = view.findViewById(R.id.tv_look_more);
                layout.setTag(i);
                //判断是否显示标题栏
                layoutTextView.setText("入驻商户");
                moreView.setText("查看更多相关商户");
                // Footer rules match the product section; the footer's detail screen is opened
                // with the company title instead of the market one.
                if ((mCompList.size() - 1) == i) {
                    more.setVisibility(View.VISIBLE);
                    moreLine.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 15);
                    view.setLayoutParams(layoutParams);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                            Intent intent = new Intent(mActivity, SearchInfoDetailActivity.class);
                            intent.putExtra("title", "企业");
                            intent.putExtra("markMore", true);
                            intent.putExtra("compId", mCompId);
                            intent.putExtra("markId", mMarkId);
                            intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText().toString());
                            searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
                        }
                    });
                } else {
                    moreLine.setVisibility(View.GONE);
                }
                if (i == 0) {
                    topLine.setVisibility(View.VISIBLE);
                    layoutTextView.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.GONE);
                }
                // The company name is highlighted with the keyword captured at view creation.
                NewCompListEntity item = mCompList.get(i);
                changeKeywordColor(tvComany, item.getCompany_name());
                tvLevel.setText("V" + item.getCompany_level());
                // nullToZero lets a null level compare as "0", giving the gray background; any
                // other level gets the orange badge drawable.
                if (StringUtil.nullToZero(item.getCompany_level()).equals("0")) {
                    tvLevel.setBackgroundColor(Color.parseColor("#" + "AAAAAA"));
                } else {
                    tvLevel.setBackgroundResource(R.drawable.public_icn_org);
                }
                // The licence badge is set only for a non-zero licence flag; for zero the view
                // keeps its layout background.
                if (!StringUtil.nullToZero(item.getCompany_licence_ok()).equals("0")) {
                    tvHasLicence.setBackgroundResource(R.drawable.public_icn_id_selection);
                }
                // The market badge is skipped when the entity has no market level, so the image
                // keeps its layout default.
                if (item.getMarket_level() != null) {
                    Tools.setVipMarketImage(item.getMarket_level(), imgSc);
                }
                Tools.setVipImage(item.getCompany_level(), imgVip);
                Tools.setGrowImage(item.getCompany_growth_petals(), imgGrow);
                if (!StringUtil.nullToZero(item.getCompany_licence_ok()).equals("0")) {
                    image.setImageResource(R.drawable.icon_authenticate);
                } else {
                    image.setImageResource(R.drawable.icon_authenticate_def);
                }
                tvGrowth.setText("成长值" + item.getCompany_growth_petals());
                //处理图片
                KLog.e("LZP", "item.getCompany_image()" + item.getCompany_image());
                // Appending an empty string turns a null image value into the text "null" rather
                // than passing null to the loader.
                Setting.loadImage1(getActivity(), item.getCompany_image() + "", layoutImg);
                layoutContainer.addView(view);
                // Tapping a company opens its detail screen with the company id looked up through
                // the row's index tag.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                        try {
                            Intent intent = new Intent(mActivity, NewCompDetailsActivity.class);
                            intent.putExtra("compId", mCompList.get((Integer) v.getTag()).getCompany_id());
                            if (!(searchMainActivity instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            searchMainActivity.navigatorTo(NewCompDetailsActivity.class,intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Builds the stone section with the same header, footer and tag rules as the other sections;
     * each row shows the stone name and, when present, its alias. Exceptions go to HsitException
     * and stop the remaining rows.
     */
    private void initStoneLayout() {
        try {
            for (int i = 0; i < mStoneList.size(); i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.search_info_listview_stone, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_info_listview_stone_layout);
                TextView layoutTextview = (TextView) view.findViewById(R.id.search_info_listview_stone_title);
                ImageView layoutImg = (ImageView) view.findViewById(R.id.search_info_listview_stone_img);
                TextView tvStone = (TextView) view.findViewById(R.id.search_info_listview_stone_name);
                TextView tvSee = view.findViewById(R.id.tv_look_more);
                TextView tvStoneAlias = (TextView) view.findViewById(R.id.search_info_listview_stone_other_name);
                View more = view.findViewById(R.id.search_info_listview_stone_more);
                View topLine = view.findViewById(R.id.top_line);
                View moreLine = view.findViewById(R.id.more_line);
                layout.setTag(i);
                //判断是否显示标题栏
                layoutTextview.setText(getString(R.string.enter_product));
                tvSee.setText(R.string.more_v);
                // The last stone row's footer opens SearchInfoDetailActivity with the stone title,
                // the market and company ids and the current box text.
                if ((mStoneList.size() - 1) == i) {
                    more.setVisibility(View.VISIBLE);
                    moreLine.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 15);
                    view.setLayoutParams(layoutParams);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                            Intent intent = new Intent(mActivity, SearchInfoDetailActivity.class);
                            intent.putExtra("title", "石材");
                            intent.putExtra("markMore", true);
                            intent.putExtra("compId", mCompId);
                            intent.putExtra("markId", mMarkId);
                            intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText().toString());
                            searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
                        }
                    });
                } else {
                    moreLine.setVisibility(View.GONE);
                }
                if (i == 0) {
                    topLine.setVisibility(View.VISIBLE);
                    layoutTextview.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.GONE);
                }
                String stoneName = mStoneList.get(i).getStoneName();
                String stoneAlias = mStoneList.get(i).getStoneAlias();
                // The alias line is filled, prefixed with "别名:", only when an alias exists;
                // otherwise that text view keeps its layout default. The name is highlighted in
                // both cases.
                if (StringUtil.isNotNull(stoneAlias)) {
                    changeKeywordColor(tvStone, stoneName);
                    changeKeywordColor(tvStoneAlias, "别名:" + stoneAlias);
                } else {
                    changeKeywordColor(tvStone, stoneName);
                }
                //处理图片
                Setting.loadImage1(getActivity(), mStoneList.get(i).getStoneImage(), layoutImg);
                // Rows are appended after any company rows already in the container, and before
                // the product rows the next request adds.
                layoutContainer.addView(view);
                // Tapping a stone opens its detail screen; markStone is passed as 1 alongside the
                // market and company ids.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                        Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                        // Id and name are read from mStoneList at tap time through the row's index
                        // tag.
                        intent.putExtra("stoneId", mStoneList.get((Integer) v.getTag()).getStoneId());
                        intent.putExtra("markStone", 1);
                        intent.putExtra("markId", mMarkId);
                        intent.putExtra("compId", mCompId);
                        intent.putExtra("stoneName", mStoneList.get((Integer) v.getTag()).getStoneName());
                        searchMainActivity.navigatorTo(NewStoneDetailActivity.class,intent);
                    }
                });
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }


}
