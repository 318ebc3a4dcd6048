/*
 * Shows a stone processing company's profile sections so they can be edited and previewed. On each
 * resume it requests the company's detail list from WebService by company id, through a new
 * CommonPresenterImpl that reports back to the dataView callback. The callback parses the JSON
 * into CompTypeDetailEntity items and hands each of five sections (简介, 工厂规模, 设备配套, 加工品种, 加工案例),
 * with that section's own five views, to CompTypeIntentUtils.initDetailView. initView fills the
 * view fields and initUI fills the company id, and the callback passes whatever those fields hold
 * when a reply arrives.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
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

/**
 * 功能：石材加工
 */

public class StoneProcessEditActivity extends AbsSubNewActivity implements View.OnClickListener {
    //简介
    private TextView mTvIntroductionEdit;
    private TextView mTvIntroductionContent;
    private RelativeLayout mLlIndroductionImg;
    private LinearLayout mLlIntroductionNoData;
    private LinearLayout mLlIntroduction;
    //加工案例
    private TextView mTvCaseEdit;
    private LinearLayout mLlCaseNoData;
    private TextView mTvCaseContent;
    private RelativeLayout mRlCaseImg;
    private LinearLayout mLlCaseData;
    //生产设备
    private TextView mTvEquipmentEdit;
    private LinearLayout mLlEquipmentNoData;
    private TextView mTvEquipmentEditContent;
    private RelativeLayout mRlEquipmentImg;
    private LinearLayout mLlEquipmentData;
    //加工品种
    private TextView mTvProductEdit;
    private LinearLayout mLlProductNoData;
    private TextView mTvProductContent;
    private RelativeLayout mRlProductImg;
    private LinearLayout mLlProductData;
    //工厂规模
    private TextView mTvPlantEdit;
    private LinearLayout mLlPlantNoData;
    private TextView mTvPlantContent;
    private RelativeLayout mRlPlantImg;
    private LinearLayout mLlPlantData;

    /**
     * Company whose details are requested and previewed. It starts empty and is replaced in initUI
     * from MyApp's company info; it keeps the empty value if that lookup throws.
     */
    private String compId = "";
    /**
     * Replaced by every reply, and null when Gson parsed nothing from it.
     */
    public List<CompTypeDetailEntity> detailEntities;

    /**
     * A fresh presenter is built on every call, so each resume issues its own request, and the
     * reply is delivered to dataView.
     */
    public void getStoneProcessDetail() {
        String paramsString = WebService.getStoneProcessDetail(compId);
        mPresenter = new CommonPresenterImpl<String>(dataView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(paramsString);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_introduction_edit;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.stone_factory));
        // The click handler reads compId when tapped, not when the button is created, so the
        // assignment further down in initUI still reaches it.
        initRightNavButton2(getString(R.string.preview), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompTypeIntentUtils.toCompTypeDetail(instance, compId, "石材加工");
            }
        }, true, R.color.blue27aedd);
        initView();

        try {
            // Both the preview button and getStoneProcessDetail read this id.
            compId = MyApp.getInstance().companyInfo.getCompany_id();
        } catch (Exception e) {

        }
    }



    /**
     * Every id must exist in activity_introduction_edit, because findViewById returns null for an
     * id that is not in the current content view. The callback would then pass that null on to
     * initDetailView.
     */
    public void initView() {
        //产品
        mTvProductEdit = (TextView) findViewById(R.id.tv_product_edit);
        mLlProductNoData = (LinearLayout) findViewById(R.id.ll_product_no_data);
        mTvProductContent = (TextView) findViewById(R.id.tv_product_content);
        mRlProductImg = (RelativeLayout) findViewById(R.id.rl_product_img);
        mLlProductData = (LinearLayout) findViewById(R.id.ll_product_data);
        //简介
        mLlIntroductionNoData = (LinearLayout) findViewById(R.id.ll_introduction_no_data);
        mTvIntroductionEdit = (TextView) findViewById(R.id.tv_introduction_edit);
        mTvIntroductionContent = (TextView) findViewById(R.id.tv_introduction_content);
        mLlIndroductionImg = (RelativeLayout) findViewById(R.id.rl_introduction_img);
        mLlIntroduction = (LinearLayout) findViewById(R.id.ll_indroduction);
        mTvIntroductionContent = (TextView) findViewById(R.id.tv_introduction_content);
        //工厂规模
        mTvPlantEdit = findViewById(R.id.tv_plant_edit);
        mLlPlantNoData = findViewById(R.id.ll_plant_no_data);
        mTvPlantContent = findViewById(R.id.tv_plant_content);
        mRlPlantImg = findViewById(R.id.rl_plant_img);
        mLlPlantData = findViewById(R.id.ll_plant_data);
        //设备配套
        mTvEquipmentEdit = (TextView) findViewById(R.id.tv_equipment_edit);
        mLlEquipmentNoData = (LinearLayout) findViewById(R.id.ll_equipment_no_data);
        mTvEquipmentEditContent = (TextView) findViewById(R.id.tv_equipment_edit_content);
        mRlEquipmentImg = (RelativeLayout) findViewById(R.id.rl_equipment_img);
        mLlEquipmentData = (LinearLayout) findViewById(R.id.ll_equipment_data);
        //加工案例
        mTvCaseEdit = (TextView) findViewById(R.id.tv_case_edit);
        mLlCaseNoData = (LinearLayout) findViewById(R.id.ll_case_no_data);
        mTvCaseContent = (TextView) findViewById(R.id.tv_case_content);
        mRlCaseImg = (RelativeLayout) findViewById(R.id.rl_case_img);
        mLlCaseData = (LinearLayout) findViewById(R.id.ll_case_data);


    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
    @Override
    public void onResume() {
        // Runs on every return to this screen, so the sections are rebuilt from fresh server data
        // each time it comes back to the front.
        getStoneProcessDetail();
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    /**
     * Given to each presenter as its callback. It is a field initializer, so it already exists
     * when getStoneProcessDetail passes it.
     */
    public CommonView dataView = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            new StringBuilder().append("石材加工").append(result);
            // Expects a JSON array of section entries. Gson returns null for a null or empty
            // result, and that skips every section update below.
            detailEntities = Config.gson.fromJson(result, new TypeToken<List<CompTypeDetailEntity>>() {
            }.getType());

            if (detailEntities != null) {
                // Each call looks up a section by its title and binds it to that section's no-data
                // layout, data layout, content text, image container and edit button, in that
                // order. Only 简介 passes true. The company type and the title are also passed as
                // the last two arguments.
                CompTypeIntentUtils.initDetailView(StoneProcessEditActivity.this, CompTypeIntentUtils.getCompDataListBean(detailEntities, "简介"),
                        mLlIntroductionNoData, mLlIntroduction, mTvIntroductionContent,
                        mLlIndroductionImg, mTvIntroductionEdit, true, "石材加工", "简介");
                // The title string is the only key given to getCompDataListBean, so it has to
                // match the section name used in the parsed entries exactly.
                CompTypeIntentUtils.initDetailView(StoneProcessEditActivity.this, CompTypeIntentUtils.getCompDataListBean(detailEntities, "工厂规模"),
                        mLlPlantNoData, mLlPlantData, mTvPlantContent,
                        mRlPlantImg, mTvPlantEdit, false, "石材加工", "工厂规模");
                CompTypeIntentUtils.initDetailView(StoneProcessEditActivity.this, CompTypeIntentUtils.getCompDataListBean(detailEntities, "设备配套"),
                        mLlEquipmentNoData, mLlEquipmentData, mTvEquipmentEditContent,
                        mRlEquipmentImg, mTvEquipmentEdit, false, "石材加工", "设备配套");
                CompTypeIntentUtils.initDetailView(StoneProcessEditActivity.this, CompTypeIntentUtils.getCompDataListBean(detailEntities, "加工品种"),
                        mLlProductNoData, mLlProductData, mTvProductContent,
                        mRlProductImg, mTvProductEdit, false, "石材加工", "加工品种");
                CompTypeIntentUtils.initDetailView(StoneProcessEditActivity.this, CompTypeIntentUtils.getCompDataListBean(detailEntities, "加工案例"),
                        mLlCaseNoData, mLlCaseData, mTvCaseContent,
                        mRlCaseImg, mTvCaseEdit, false, "石材加工", "加工案例");
            }
        }

        // An error leaves the views as the previous reply left them.
        @Override
        public void showError(Object result) {

        }
    };
}
