/*
 * Shows a screen of VIP membership benefits, each with an icon, fetched as a list of strings from
 * a web service. onCreate sets the layout and calls initUI, which binds the views, wires the
 * close, help and OK buttons, and starts the request. Results arrive in dataCallback, which
 * appends them to mList and rebuilds the benefit rows. A failure only shows a toast. Help and OK
 * both open a call dialog for the client phone number.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

public class ToBeVipCompanyActivity extends BaseDotActivity {
    /**
     * Row i takes icons[i], so the benefit list is expected to hold no more than these seven
     * entries.
     */
    public int[] icons = {R.drawable.vip_icon_vip, R.drawable.vip_icon_recommend, R.drawable.vip_icon_office, R.drawable.vip_icon_show, R.drawable.vip_icon_sorting, R.drawable.vip_icon_set, R.drawable.vip_icon_more};
    private LinearLayout mInfoLayout;
    private Button mOk;
    private List<String> mList;

    private void initFindView() {
        // 关闭
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 帮助
        findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.showCallPhoneDialog(ToBeVipCompanyActivity.this, Constant.CLIENT_PHONE);
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Tools.showCallPhoneDialog(ToBeVipCompanyActivity.this, Constant.CLIENT_PHONE);
            }
        });
    }

    private void initView() {
        // Clearing first makes each rebuild show exactly mList's current contents instead of
        // stacking new rows under old ones.
        mInfoLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View view = View.inflate(this, R.layout.tobe_vip_company_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(icons[i]);
            tvName.setText(mList.get(i));
            mInfoLayout.addView(view);
        }
    }

    private void query() {
        String url = WebService.getVipRightsInfo();
        // The presenter reports back through dataCallback, either with the parsed list in
        // getDataList or with an error object in showError.
        mPresenter = new CommonPresenterImpl<List<String>>(dataCallback, new ArrayList(), MyApp.BACK_STRING_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取会员权益回调
     */
    public CommonView<List<String>> dataCallback = new CommonView<List<String>>() {

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("获取VIP说明失败:" + obj.toString());
        }

        @Override
        public void getDataList(List<String> list) {
            // The new list is appended rather than replacing the old one, so a second delivery
            // would add to the earlier entries before initView redraws them all.
            mList.addAll(list);
            initView();
        }
    };

    /**
     * 初始化
     */
    public void initUI() {
        // mList must exist before query runs, because the callback appends into it.
        mList = new ArrayList();
        mInfoLayout = (LinearLayout) findViewById(R.id.my_tobe_company_activity_infoLayout);
        mOk = (Button) findViewById(R.id.my_tobe_company_activity_ok);
        // mOk is looked up before this call because initFindView attaches its click listener.
        initFindView();
        query();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI so that findViewById can find the views.
        setContentView(R.layout.vip_company_go_activity);
        initUI();
    }
}
