/*
 * Shows the signed-in user's coin balance and recent coin records. initUI finds the views, starts
 * two independent network requests and wires the explanation link. Each request builds its own
 * CommonPresenterImpl and stores it in the inherited mPresenter field, so the second request
 * replaces the first presenter reference. Results come back through the coinView and recordView
 * callbacks, which write straight into the views found in initView. Tapping the explanation text
 * opens the web page activity with a type extra.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.MineMaobiDetailAdapter;
import com.velvito.stonemall.mine.entity.UserCoinLastestTenRecordEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

public class MineMaobiDetailActivity extends AbsSubActivity {

    public TextView numMaobiText,          //用户现剩余猫币
            recordCountText,     //最近猫币记录数量
            explainText;         //猫币说明
    public Button exchangeButton;  //猫币兑换按钮
    public ListView maobiList;     //猫币使用记录列表
    public MineMaobiDetailAdapter recordAdapter;    //猫币使用记录，Adapter
    /**
     * Stays null until recordView delivers data, then is replaced as a whole on each delivery.
     */
    public List<UserCoinLastestTenRecordEntity> records;    //猫币使用记录数据列表

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mine_maobi_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("我的猫币");
        // Must run before initData, because the request callbacks write into these view fields and
        // would hit null otherwise.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        numMaobiText = (TextView) findViewById(R.id.tv_num_maobi);
        recordCountText = (TextView) findViewById(R.id.tv_record);
        exchangeButton = (Button) findViewById(R.id.btn_exchange_maobi);
        maobiList = (ListView) findViewById(R.id.lv_maobi);
        explainText = (TextView) findViewById(R.id.tv_maobi_explain);
    }

    private void initData() {
        getUserCoin();
        setUserCoinLastestTenRecord();
    }

    //——————————————————————————————————————————————————————————————————————————
    //网络请求
    /*
     * 猫币余额，
     * */
    private void getUserCoin() {
        String url = WebService.getUserCoin();
        // The String result goes to coinView; this presenter is kept in mPresenter only until
        // setUserCoinLastestTenRecord replaces it.
        mPresenter = new CommonPresenterImpl<String>(coinView,new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /*
     * 猫币使用记录，
     * */
    private void setUserCoinLastestTenRecord() {
        String url = WebService.getUserCoinLastestTenRecord();
        // Passing the entity class together with BACK_LIST lets the presenter turn the response
        // into a list of records, which it hands to recordView.
        mPresenter = new CommonPresenterImpl<List<UserCoinLastestTenRecordEntity>>(recordView,new ArrayList<>(),
                UserCoinLastestTenRecordEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    //——————————————————————————————————————————————————————————————————————————
    //回调数据接收
    /*
     * 猫币余额，
     * */
    public CommonView coinView = new CommonView<String>() {
        @Override
        public void getDataList(String maobi) {
            // The balance is shown exactly as the server string arrives, with no number
            // formatting.
            numMaobiText.setText(maobi);
        }

        @Override
        public void showError(Object o) {
            // Any failure is only reported as a toast of o.toString(), so o must not be null.
            StringUtil.showToast(o.toString());
        }
    };

    /*
     * 猫币使用记录，
     * */
    public CommonView recordView = new CommonView<List<UserCoinLastestTenRecordEntity>>() {
        @Override
        public void getDataList(List<UserCoinLastestTenRecordEntity> data) {
            // data must be non-null because size() is called next; with 7 records the header reads
            // "最近7条猫币记录".
            records = data;
            //显示猫币记录数量
            recordCountText.setText("最近" + records.size() + "条猫币记录");
            //绑定adapter
            recordAdapter = new MineMaobiDetailAdapter(MineMaobiDetailActivity.this,records);
            maobiList.setAdapter(recordAdapter);
        }

        @Override
        public void showError(Object o) {
            StringUtil.showToast(o.toString());
        }
    };

    private void initListener() {
        //猫币说明监听
        explainText.setOnClickListener(new View.OnClickListener() {
            //跳转
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineMaobiDetailActivity.this,webViewActivity.class);
                intent.putExtra("type",3);    //type为3，告诉WebView，加载猫币规则
                // navigatorTo takes both the target class and the prepared intent, so the type
                // extra set above travels with it.
                navigatorTo(webViewActivity.class,intent);
            }
        });
    }
}
