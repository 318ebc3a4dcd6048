/*
 * Shows the user's coin balance in a list header and recent coin records below it, in an XListView
 * with pull-to-refresh and no load-more. Two independent GET requests through fh fill it:
 * getUserCoin writes the balance into the header text, and setUserCoinLastestTenRecord replaces
 * the records and builds a new adapter. Each callback parses the raw body into a BaseResponse on
 * the background thread, then unwraps the payload with WebService.getRealData when the response is
 * not an error. A pull refresh clears the records and repeats both requests.
 */
package com.velvito.stonetmall.main.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserCoinLastestTenRecordEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.CatCoinRecordAdapter;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CatCoinRecordListActivity extends AbsSubNewActivity {

    private List<UserCoinLastestTenRecordEntity> recordEntities;
    private XListView listview;
    private TextView tvMaoBiNum;
    private CatCoinRecordAdapter adapter;
    private View topView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cat_coin_record_list;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("积分明细");
        // The callbacks of these requests use tvMaoBiNum, listview and recordEntities, which are
        // assigned further down in this method.
        setUserCoinLastestTenRecord();
        getUserCoin();
        topView = View.inflate(this, R.layout.cat_coin_record_head, null);
        tvMaoBiNum = (TextView) topView.findViewById(R.id.tv_message);
        recordEntities = new ArrayList<>();
        listview = (XListView) findViewById(R.id.coin_record_listview);
        // The header is added here, before the records callback sets any adapter.
        listview.addHeaderView(topView);
        // Load-more is off, so onRefresh is the only way to reload.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the current records before both requests are issued again.
                recordEntities.clear();
                getUserCoin();
                setUserCoinLastestTenRecord();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * Fetches the recent coin records and shows them in a fresh adapter.
     */
    private void setUserCoinLastestTenRecord() {
        final String url = WebService.getUserCoinLastestTenRecord();
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(Object result, Object... objects) {
                super.onSuccess(result, objects);
                BaseResponse response = (BaseResponse) result;
                if (!response.isError()) {
                    KLog.e("setUserCoinLastestTenRecord");
                    String realData = WebService.getRealData(url, response);
                    KLog.e(realData);
                    // The list reference is replaced, not filled in place. This is why a new
                    // adapter is created and set each time.
                    recordEntities = (List<UserCoinLastestTenRecordEntity>) GsonUtils.getMutileBean(realData, new TypeToken<List<UserCoinLastestTenRecordEntity>>() {
                    }.getType());
                    adapter = new CatCoinRecordAdapter(recordEntities, CatCoinRecordListActivity.this);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Ends the pull-refresh animation once the new records are shown.
                    listview.stopRefresh();
                }
            }

            @Override
            public Object onSuccessInBackground(String t, Object... objects) {
                // Parsing runs off the UI thread. Its return value arrives in onSuccess as an
                // Object, which is why it is cast to BaseResponse there.
                return GsonUtils.getMutileBean(t, new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception e, Object... objects) {
                super.onFailure(e, objects);

            }
        });
    }

    /**
     * 获取猫币接口
     */
    private void getUserCoin() {
        // Fetches the coin balance for the header.
        final String url = WebService.getUserCoin();
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(Object result, Object... objects) {
                super.onSuccess(result, objects);
                BaseResponse response = (BaseResponse) result;
                if (!response.isError()) {
                    // The unwrapped payload is shown as the balance text unchanged.
                    String realData = WebService.getRealData(url, response);
                    tvMaoBiNum.setText(realData);
                }
            }

            @Override
            public Object onSuccessInBackground(String t, Object... objects) {
                return GsonUtils.getMutileBean(t, new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception e, Object... objects) {
                super.onFailure(e, objects);

            }
        });
    }
}
