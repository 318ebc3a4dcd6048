/*
 * Shows a company's product or case list. It reads the list type, company, search query and an id
 * to exclude from the intent, and titles the page with the query highlighted before the company
 * name. It then hosts a CompanyMoreListFragment built from those extras. A "visit company" link
 * calls IntentUtil.toCompanyDetailActivity when both the id and the name are present.
 */
package com.velvito.stonetmall.main.act;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;

/**
 * 企业更多列表页面
 * 支持显示企业产品或企业案例列表
 */
public class CompanyMoreListActivity extends AppCompatActivity {

    /**
     * Intent extra keys that callers use to pass the list type, company, query and excluded id to
     * this page.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMPANY_ID = "companyId";
    public static final String EXTRA_COMPANY_NAME = "companyName";
    public static final String EXTRA_QUERY = "query";
    public static final String EXTRA_EXCLUDE_ID = "excludeId";
    
    /**
     * Values for EXTRA_TYPE; a missing type extra falls back to TYPE_PRODUCT.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_CASE = 2;

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvVisitCompany;

    private String companyName;
    private String companyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_more_list);

        initViews();
        loadData();
    }

    private void initViews() {
        btnBack = findViewById(R.id.back);
        tvTitle = findViewById(R.id.tv_title);
        tvVisitCompany = findViewById(R.id.tv_visit_company);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvVisitCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read from the intent in loadData; if either extra was absent,
                // the click does nothing.
                if (companyId != null && companyName != null) {
                    IntentUtil.toCompanyDetailActivity(CompanyMoreListActivity.this, companyName, companyId);
                }
            }
        });
    }

    private void loadData() {
        // 获取传入参数
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PRODUCT);
        companyName = getIntent().getStringExtra(EXTRA_COMPANY_NAME);
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        
        // 设置标题
        if (companyName != null && query != null) {
            // 处理高亮显示："查询关键词 - 企业名称"
            String titleText = query + " - " + companyName;
            SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);
            
            // 设置高亮颜色
            int highlightStart = 0;
            // The span covers only the query. Example: query "tile" and company "ABC" give "tile -
            // ABC", coloured from 0 to 4; EXCLUSIVE_INCLUSIVE also colours text later inserted at
            // the span's end.
            int highlightEnd = query.length();
            spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_blue_27aedc)),
                highlightStart,
                highlightEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
            
            tvTitle.setText(spannable);
        } else if (companyName != null) {
            // Without a query, the plain company name becomes the title; with no company name, no
            // title is set here.
            tvTitle.setText(companyName);
        }

        // 显示"访问企业"按钮
        if (type == TYPE_PRODUCT) {
            // Only product lists show the link; for other types its visibility stays as the layout
            // defines it.
            tvVisitCompany.setVisibility(View.VISIBLE);
        }

        // 加载Fragment
        CompanyMoreListFragment fragment = CompanyMoreListFragment.newInstance(
            type,
            companyId,
            query,
            getIntent().getStringExtra(EXTRA_EXCLUDE_ID)
        );
        
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit();
    }
}
