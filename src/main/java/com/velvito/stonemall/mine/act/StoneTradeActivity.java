/*
 * Shows a stone trade company's four profile sections (简介, 外贸成品, 出口国家及区域, 其他服务) so they can be
 * edited and previewed. Each resume calls getStoneTradeDetail, which sends the company id through
 * a new CommonPresenterImpl. The JSON reply arrives at dataView and is parsed into
 * CompTypeDetailEntity items, and each section is handed with its own five views to
 * CompTypeIntentUtils.initDetailView. initUI sets compId and the view fields, and compTypeName
 * labels both the preview and every section.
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
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StoneTradeActivity extends AbsSubNewActivity {


    /**
     * Grouped by role rather than by section. Each section takes one member from each of these
     * lists, in the same order in which initDetailView receives them.
     */
    private LinearLayout mLlIntroductionNoData, mLlIntroductionData, mLlTradeProductNoData, mLlTradeProductData
            ,mLlExitNoData, mLlExitData, mLlOtherNoData, mLlOtherData;
    private ImageView mIv1, mIv2, mIv3, mIv8;
    private TextView mTvIntroductionContent, mTvIntroductionEdit, mTvTradeProductContent, mTvTradeProductEdit
            ,mTvExitEditContent ,mTvExitEdit, mTvOtherContent, mTvOtherEdit;
    private RelativeLayout mRlIntroductionImg, mRlTradeProductImg
            ,mRlExitImg, mRlOtherImg;
    /**
     * Starts null. It is set in initUI from MyApp's company info and stays unchanged if that
     * lookup throws.
     */
    private String compId;

    /**
     * Each id is looked up in the content view, so this has to run after activity_stone_trade has
     * been set; otherwise findViewById returns null.
     */
    private void initView() {
        //简介
        mTvIntroductionEdit = (TextView) findViewById(R.id.tv_introduction_edit);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mLlIntroductionNoData = (LinearLayout) findViewById(R.id.ll_introduction_no_data);
        mTvIntroductionContent = (TextView) findViewById(R.id.tv_introduction_content);
        mRlIntroductionImg = (RelativeLayout) findViewById(R.id.rl_introduction_img);
        mLlIntroductionData = (LinearLayout) findViewById(R.id.ll_introduction_data);
        //外贸产品
        mTvTradeProductEdit = (TextView) findViewById(R.id.tv_trade_product_edit);
        mIv2 = (ImageView) findViewById(R.id.iv_2);
        mLlTradeProductNoData = (LinearLayout) findViewById(R.id.ll_trade_product_no_data);
        mTvTradeProductContent = (TextView) findViewById(R.id.tv_trade_product_content);
        mRlTradeProductImg = (RelativeLayout) findViewById(R.id.rl_trade_product_img);
        mLlTradeProductData = (LinearLayout) findViewById(R.id.ll_trade_product_data);
        //出口国家及区域
        mTvExitEdit = (TextView) findViewById(R.id.tv_exit_edit);
        mIv3 = (ImageView) findViewById(R.id.iv_3);
        mLlExitNoData = (LinearLayout) findViewById(R.id.ll_exit_no_data);
        mTvExitEditContent = (TextView) findViewById(R.id.tv_exit_edit_content);
        mRlExitImg = (RelativeLayout) findViewById(R.id.rl_exit_img);
        mLlExitData = (LinearLayout) findViewById(R.id.ll_exit_data);
        //其他服务
        mTvOtherEdit = (TextView) findViewById(R.id.tv_other_edit);
        mIv8 = (ImageView) findViewById(R.id.iv_8);
        mLlOtherNoData = (LinearLayout) findViewById(R.id.ll_other_no_data);
        mTvOtherContent = (TextView) findViewById(R.id.tv_other_content);
        mRlOtherImg = (RelativeLayout) findViewById(R.id.rl_other_img);
        mLlOtherData = (LinearLayout) findViewById(R.id.ll_other_data);
    }

    /**
     * A new presenter is built per call, so each resume issues its own request; the reply goes to
     * dataView.
     */
    public void getStoneTradeDetail() {
        String paramsString = WebService.getStoneTradeDetail(compId);
        mPresenter = new CommonPresenterImpl<String>(dataView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(paramsString);
    }
    /**
     * Passed as the type to the preview and to initDetailView for every section.
     */
    private String compTypeName = "石材外贸";

    @Override
    public void initUI() {
        try {
            // The preview click and getStoneTradeDetail both read this value.
            compId = MyApp.getInstance().companyInfo.getCompany_id();
        } catch (Exception e) {

        }
        setTitleText(getString(R.string.stone_trade));
        initRightNavButton2(getString(R.string.preview), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompTypeIntentUtils.toCompTypeDetail(instance,compId,compTypeName);
            }
        }, true, R.color.blue27aedd);
        initView();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the four sections are rebuilt from a fresh
        // reply.
        getStoneTradeDetail();
        super.onResume();
    }

    /**
     * Replaced by each reply, and null when Gson parsed nothing from it.
     */
    public List<CompTypeDetailEntity> detailEntities;

    public CommonView dataView = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            new StringBuilder().append(compTypeName).append(result);
            // Gson returns null for a null or empty result, and the null check below then skips
            // all four sections.
            detailEntities = Config.gson.fromJson(result, new TypeToken<List<CompTypeDetailEntity>>() {
            }.getType());

            if (detailEntities != null) {
                // Only 简介 passes true. Each section title is used both as the lookup key and as
                // the last argument.
                CompTypeIntentUtils.initDetailView(instance, CompTypeIntentUtils.getCompDataListBean(detailEntities, "简介"),
                        mLlIntroductionNoData, mLlIntroductionData, mTvIntroductionContent,
                        mRlIntroductionImg, mTvIntroductionEdit, true, compTypeName, "简介");
                // The lookup key is 外贸成品 exactly as written here, and it has to match the section
                // name in the parsed entries.
                CompTypeIntentUtils.initDetailView(instance, CompTypeIntentUtils.getCompDataListBean(detailEntities, "外贸成品"),
                        mLlTradeProductNoData, mLlTradeProductData, mTvTradeProductContent,
                        mRlTradeProductImg, mTvTradeProductEdit, false, compTypeName, "外贸成品");
                CompTypeIntentUtils.initDetailView(instance, CompTypeIntentUtils.getCompDataListBean(detailEntities, "出口国家及区域"),
                        mLlExitNoData, mLlExitData, mTvExitEditContent,
                        mRlExitImg, mTvExitEdit, false, compTypeName, "出口国家及区域");
                CompTypeIntentUtils.initDetailView(instance, CompTypeIntentUtils.getCompDataListBean(detailEntities, "其他服务"),
                        mLlOtherNoData, mLlOtherData, mTvOtherContent,
                        mRlOtherImg, mTvOtherEdit, false, compTypeName, "其他服务");
            }
        }

        // An error leaves the views as the previous reply left them.
        @Override
        public void showError(Object result) {

        }
    };

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_stone_trade;
    }
}
