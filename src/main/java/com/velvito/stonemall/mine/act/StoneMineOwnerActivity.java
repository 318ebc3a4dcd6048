/*
 * Shows and refreshes the detail page for the 矿山矿主 company type of the current company. Each time
 * the activity resumes, it builds a request URL from the company id and hands it to a fresh
 * presenter. The presenter delivers the response string to dataView, which parses it into a list
 * of CompTypeDetailEntity. For each of seven titled sections, dataView passes the matching entry
 * and that section's views to CompTypeIntentUtils.initDetailView. The view fields are bound in
 * initView and read back through static accessors that take the activity, so initView must have
 * run before a response is handled.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//矿山矿主
public class StoneMineOwnerActivity extends AbsSubNewActivity {
    /**
     * Company id read in initUI from the app-wide company info. It stays null if that lookup
     * throws. It feeds both the detail request URL and the preview button.
     */
    private String compId;
    /**
     * Each of the seven sections has the same set of views: an edit text view, an image view, a
     * no-data layout, a content text view, an image layout and a data layout. All are bound in
     * initView, and all but the image view are passed to initDetailView as one group per section.
     */
    private TextView mTvIntroductionEdit;
    private ImageView mIv1;
    private LinearLayout mLlIntroductionNoData;
    private TextView mTvIntroductionContent;
    private RelativeLayout mRlIntroductionImg;
    private LinearLayout mLlIntroductionData;
    private TextView mTvExploitEdit;
    private ImageView mIv2;
    private LinearLayout mLlExploitNoData;
    private TextView mTvExploitContent;
    private RelativeLayout mRlExploitImg;
    private LinearLayout mLlExploitData;
    private TextView mTvSectionEdit;
    private ImageView mIv3;
    private LinearLayout mLlSectionNoData;
    private TextView mTvSectionEditContent;
    private RelativeLayout mRlSectionImg;
    private LinearLayout mLlSectionData;
    private TextView mTvReportEdit;
    private ImageView mIv5;
    private LinearLayout mLlReportNoData;
    private TextView mTvReportContent;
    private RelativeLayout mRlReportImg;
    private LinearLayout mLlReportData;
    private TextView mTvEreaEdit;
    private ImageView mIv6;
    private LinearLayout mLlAreaNoData;
    private TextView mTvAreaContent;
    private RelativeLayout mRlAreaImg;
    private LinearLayout mLlAreaData;
    private TextView mTvPartnerEdit;
    private ImageView mIv7;
    private LinearLayout mLlPartnerNoData;
    private TextView mTvPartnerContent;
    private RelativeLayout mRlPartnerImg;
    private LinearLayout mLlPartnerData;
    private TextView mTvProductEdit;
    private ImageView mIv8;
    private LinearLayout mLlProductNoData;
    private TextView mTvProductContent;
    private RelativeLayout mRlProductImg;
    private LinearLayout mLlProductData;
    /**
     * Result of the most recent parse in getDataList. It is replaced on every response and is null
     * when the string parses to null.
     */
    public List<CompTypeDetailEntity> detailEntities;

    /**
     * Type name passed to initDetailView for every section. The preview click handler passes the
     * same text as a literal instead of reading this field.
     */
    private String compTypeName = "矿山矿主";

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_stone_mine_owner;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Binds every view field by id, grouped per section. This must run before getDataList handles
     * a response, because the accessors below return these fields directly and would otherwise
     * hand nulls to initDetailView.
     */
    private void initView() {
        mTvIntroductionEdit = (TextView) findViewById(R.id.tv_introduction_edit);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mLlIntroductionNoData = (LinearLayout) findViewById(R.id.ll_introduction_no_data);
        mTvIntroductionContent = (TextView) findViewById(R.id.tv_introduction_content);
        mRlIntroductionImg = (RelativeLayout) findViewById(R.id.rl_introduction_img);
        mLlIntroductionData = (LinearLayout) findViewById(R.id.ll_introduction_data);

        mTvExploitEdit = (TextView) findViewById(R.id.tv_exploit_edit);
        mIv2 = (ImageView) findViewById(R.id.iv_2);
        mLlExploitNoData = (LinearLayout) findViewById(R.id.ll_exploit_no_data);
        mTvExploitContent = (TextView) findViewById(R.id.tv_exploit_content);
        mRlExploitImg = (RelativeLayout) findViewById(R.id.rl_exploit_img);
        mLlExploitData = (LinearLayout) findViewById(R.id.ll_exploit_data);

        // The section group uses mTvSectionEditContent, bound from tv_section_edit_content, as its
        // content view.
        mTvSectionEdit = (TextView) findViewById(R.id.tv_section_edit);
        mIv3 = (ImageView) findViewById(R.id.iv_3);
        mLlSectionNoData = (LinearLayout) findViewById(R.id.ll_section_no_data);
        mTvSectionEditContent = (TextView) findViewById(R.id.tv_section_edit_content);
        mRlSectionImg = (RelativeLayout) findViewById(R.id.rl_section_img);
        mLlSectionData = (LinearLayout) findViewById(R.id.ll_section_data);

        // The product group, with image view iv_8, is the one wired to the 矿权品种 section in
        // getDataList.
        mTvProductEdit = (TextView) findViewById(R.id.tv_product_edit);
        mIv8 = (ImageView) findViewById(R.id.iv_8);
        mLlProductNoData = (LinearLayout) findViewById(R.id.ll_product_no_data);
        mTvProductContent = (TextView) findViewById(R.id.tv_product_content);
        mRlProductImg = (RelativeLayout) findViewById(R.id.rl_product_img);
        mLlProductData = (LinearLayout) findViewById(R.id.ll_product_data);

        mTvReportEdit = (TextView) findViewById(R.id.tv_report_edit);
        mIv5 = (ImageView) findViewById(R.id.iv_5);
        mLlReportNoData = (LinearLayout) findViewById(R.id.ll_report_no_data);
        mTvReportContent = (TextView) findViewById(R.id.tv_report_content);
        mRlReportImg = (RelativeLayout) findViewById(R.id.rl_report_img);
        mLlReportData = (LinearLayout) findViewById(R.id.ll_report_data);

        // The area group's edit view is mTvEreaEdit, bound from tv_erea_edit, and getAreaEditView
        // returns it.
        mTvEreaEdit = (TextView) findViewById(R.id.tv_erea_edit);
        mIv6 = (ImageView) findViewById(R.id.iv_6);
        mLlAreaNoData = (LinearLayout) findViewById(R.id.ll_area_no_data);
        mTvAreaContent = (TextView) findViewById(R.id.tv_area_content);
        mRlAreaImg = (RelativeLayout) findViewById(R.id.rl_area_img);
        mLlAreaData = (LinearLayout) findViewById(R.id.ll_area_data);

        mTvPartnerEdit = (TextView) findViewById(R.id.tv_partner_edit);
        mIv7 = (ImageView) findViewById(R.id.iv_7);
        mLlPartnerNoData = (LinearLayout) findViewById(R.id.ll_partner_no_data);
        mTvPartnerContent = (TextView) findViewById(R.id.tv_partner_content);
        mRlPartnerImg = (RelativeLayout) findViewById(R.id.rl_partner_img);
        mLlPartnerData = (LinearLayout) findViewById(R.id.ll_partner_data);

    }

    /**
     * Starts a fresh load of the detail data. A new CommonPresenterImpl is created on every call
     * and replaces the inherited mPresenter, so each call issues its own request; the result comes
     * back through dataView.
     */
    public void getStoneTradeDetail(){
        String url = WebService.getStoneMineOwnerDetail(compId);
        // The presenter gets dataView as its callback together with MyApp.BACK_STRING. Because
        // dataView is a CommonView<String>, getDataList receives a String, which it then parses as
        // JSON.
        mPresenter = new CommonPresenterImpl<>(dataView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Callback created when the activity object is constructed. It is therefore already set when
     * getStoneTradeDetail passes it to the presenter, even though it is declared below that
     * method.
     */
    public CommonView dataView = new CommonView<String>() {

        @Override
        public void getDataList(String o) {
            new StringBuilder().append(getCompTypeName(StoneMineOwnerActivity.this)).append(o);
            Gson gson = Config.gson;
            // Parses the whole string as a JSON array of CompTypeDetailEntity. Gson returns null
            // for empty input, and the null check below then leaves every section untouched.
            detailEntities = gson.fromJson(o, new TypeToken<List<CompTypeDetailEntity>>() {
            }.getType());
            // Each block below looks up one section by its Chinese title with getCompDataListBean.
            // It passes that entry along with the section's no-data layout, data layout, content
            // view, image layout and edit view, a boolean flag, the type name and the title. Only
            // the 简介 block passes true; the other six pass false. A title missing from the list
            // still reaches initDetailView with whatever getCompDataListBean returns for it.
            if (detailEntities != null) {
                //简介
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "简介")
                        , getIntroductionNoDataLayout(StoneMineOwnerActivity.this)
                        , getIntroductionDataLayout(StoneMineOwnerActivity.this)
                        , getIntroductionContentView(StoneMineOwnerActivity.this)
                        , getIntroductionImgLayout(StoneMineOwnerActivity.this)
                        , getIntroductionEditView(StoneMineOwnerActivity.this), true, getCompTypeName(StoneMineOwnerActivity.this), "简介");
                //开采技术
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "开采技术")
                        , getExploitNoDataLayout(StoneMineOwnerActivity.this)
                        , getExploitDataLayout(StoneMineOwnerActivity.this)
                        , getExploitContentView(StoneMineOwnerActivity.this)
                        , getExploitImgLayout(StoneMineOwnerActivity.this)
                        , getExploitEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "开采技术");

                //产品切面展示
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "产品切面展示")
                        , getSectionNoDataLayout(StoneMineOwnerActivity.this)
                        , getSectionDataLayout(StoneMineOwnerActivity.this)
                        , getSectionContentView(StoneMineOwnerActivity.this)
                        , getSectionImgLayout(StoneMineOwnerActivity.this)
                        , getSectionEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "产品切面展示");
                //矿权品种
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "矿权品种")
                        , getProductNoDataLayout(StoneMineOwnerActivity.this)
                        , getProductDataLayout(StoneMineOwnerActivity.this)
                        , getProductContentView(StoneMineOwnerActivity.this)
                        , getProductImgLayout(StoneMineOwnerActivity.this)
                        , getProductEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "矿权品种");
                //检测报告
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "检测报告")
                        , getReportNoDataLayout(StoneMineOwnerActivity.this)
                        , getReportDataLayout(StoneMineOwnerActivity.this)
                        , getReportContentView(StoneMineOwnerActivity.this)
                        , getReportImgLayout(StoneMineOwnerActivity.this)
                        , getReportEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "检测报告");
                //分销区域及代理政策
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "分销区域及代理政策")
                        , getAreaNoDataLayout(StoneMineOwnerActivity.this)
                        , getAreaDataLayout(StoneMineOwnerActivity.this)
                        , getAreaContentView(StoneMineOwnerActivity.this)
                        , getAreaImgLayout(StoneMineOwnerActivity.this)
                        , getAreaEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "分销区域及代理政策");
                //工程合作政策
                CompTypeIntentUtils.initDetailView(instance
                        , CompTypeIntentUtils.getCompDataListBean(detailEntities, "工程合作政策")
                        , getPartnerNoDataLayout(StoneMineOwnerActivity.this)
                        , getPartnerDataLayout(StoneMineOwnerActivity.this)
                        , getPartnerContentView(StoneMineOwnerActivity.this)
                        , getPartnerImgLayout(StoneMineOwnerActivity.this)
                        , getPartnerEditView(StoneMineOwnerActivity.this), false, getCompTypeName(StoneMineOwnerActivity.this), "工程合作政策");
            }
        }

        @Override
        public void showError(Object o) {

        }

    };

    /**
     * Reads the company id first, so compId is set before the preview button can be clicked. Any
     * exception from the lookup, such as companyInfo being null, is swallowed, and compId then
     * stays null.
     */
    @Override
    public void initUI() {
        try {
            compId = MyApp.getInstance().companyInfo.getCompany_id();
        } catch (Exception e) {

        }
        // The title comes from the mine_master string resource, not from compTypeName.
        setTitleText(getString(R.string.mine_master));
        // The preview button opens the type detail page for the current company. compId is read
        // through getCompId when the button is clicked, not when the button is created.
        initRightNavButton2(getString(R.string.preview), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompTypeIntentUtils.toCompTypeDetail(instance, getCompId(StoneMineOwnerActivity.this), "矿山矿主");
            }
        }, true, R.color.blue27aedd);
        // initView runs last in initUI, and the view fields stay null until it has run.
        initView();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, not only the first, so the sections are rebuilt from a new
        // response each time the activity returns to the foreground. The request is started before
        // super.onResume is called.
        getStoneTradeDetail();
        super.onResume();
    }

    /**
     * Each static accessor from here down returns one view field of the given activity, and
     * getDataList reads them when wiring a section. Called before initView, they return null.
     */
    public static LinearLayout getPartnerNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlPartnerNoData;
    }

    public static LinearLayout getPartnerDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlPartnerData;
    }

    public static TextView getPartnerContentView(StoneMineOwnerActivity activity) {
        return activity.mTvPartnerContent;
    }

    public static RelativeLayout getPartnerImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlPartnerImg;
    }

    public static TextView getPartnerEditView(StoneMineOwnerActivity activity) {
        return activity.mTvPartnerEdit;
    }

    /**
     * Introduction accessors are spread through this list; the no-data and data layout accessors
     * for this section appear further down.
     */
    public static TextView getIntroductionContentView(StoneMineOwnerActivity activity) {
        return activity.mTvIntroductionContent;
    }

    public static RelativeLayout getIntroductionImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlIntroductionImg;
    }

    public static TextView getIntroductionEditView(StoneMineOwnerActivity activity) {
        return activity.mTvIntroductionEdit;
    }

    public static LinearLayout getExploitNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlExploitNoData;
    }

    public static LinearLayout getExploitDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlExploitData;
    }

    public static TextView getExploitContentView(StoneMineOwnerActivity activity) {
        return activity.mTvExploitContent;
    }

    /**
     * Returns null if the lookup in initUI threw or if initUI has not run yet.
     */
    public static String getCompId(StoneMineOwnerActivity activity) {
        return activity.compId;
    }

    /**
     * Returns 矿山矿主, the field's initial value, because nothing in this class reassigns it.
     */
    public static String getCompTypeName(StoneMineOwnerActivity activity) {
        return activity.compTypeName;
    }

    public static RelativeLayout getExploitImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlExploitImg;
    }

    public static TextView getExploitEditView(StoneMineOwnerActivity activity) {
        return activity.mTvExploitEdit;
    }

    public static LinearLayout getSectionNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlSectionNoData;
    }

    public static LinearLayout getSectionDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlSectionData;
    }

    /**
     * Returns mTvSectionEditContent, the view bound from tv_section_edit_content.
     */
    public static TextView getSectionContentView(StoneMineOwnerActivity activity) {
        return activity.mTvSectionEditContent;
    }

    public static RelativeLayout getSectionImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlSectionImg;
    }

    public static TextView getSectionEditView(StoneMineOwnerActivity activity) {
        return activity.mTvSectionEdit;
    }

    /**
     * Product accessors serve the 矿权品种 section in getDataList.
     */
    public static LinearLayout getProductNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlProductNoData;
    }

    public static LinearLayout getProductDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlProductData;
    }

    public static TextView getProductContentView(StoneMineOwnerActivity activity) {
        return activity.mTvProductContent;
    }

    public static LinearLayout getIntroductionNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlIntroductionNoData;
    }
    public static RelativeLayout getProductImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlProductImg;
    }

    public static TextView getProductEditView(StoneMineOwnerActivity activity) {
        return activity.mTvProductEdit;
    }

    /**
     * Report accessors serve the 检测报告 section.
     */
    public static LinearLayout getReportNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlReportNoData;
    }

    public static LinearLayout getReportDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlReportData;
    }

    public static TextView getReportContentView(StoneMineOwnerActivity activity) {
        return activity.mTvReportContent;
    }

    public static RelativeLayout getReportImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlReportImg;
    }

    public static TextView getReportEditView(StoneMineOwnerActivity activity) {
        return activity.mTvReportEdit;
    }

    /**
     * Area accessors serve the 分销区域及代理政策 section.
     */
    public static LinearLayout getAreaNoDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlAreaNoData;
    }

    public static LinearLayout getAreaDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlAreaData;
    }

    public static TextView getAreaContentView(StoneMineOwnerActivity activity) {
        return activity.mTvAreaContent;
    }
    public static LinearLayout getIntroductionDataLayout(StoneMineOwnerActivity activity) {
        return activity.mLlIntroductionData;
    }

    public static RelativeLayout getAreaImgLayout(StoneMineOwnerActivity activity) {
        return activity.mRlAreaImg;
    }

    /**
     * Returns mTvEreaEdit, bound from tv_erea_edit, as the area section's edit view.
     */
    public static TextView getAreaEditView(StoneMineOwnerActivity activity) {
        return activity.mTvEreaEdit;
    }

}
