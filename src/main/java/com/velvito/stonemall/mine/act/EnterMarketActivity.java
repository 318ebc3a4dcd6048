/*
 * Shows the stone markets linked to one company, whose id comes from the "compId" intent extra.
 * The list is loaded once when the screen opens, and tapping a row opens NewCompDetailsActivity
 * for the company id stored on that row's market.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.adapter.EnterMarketAdapter;
import com.velvito.stonemall.mine.entity.EnterMarketModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EnterMarketActivity extends AbsSubNewActivity {
    /**
     * Replaced by each response, and the click handler reads rows from this same list so that they
     * match what the adapter shows.
     */
    public List<EnterMarketModel> markets;
    private EnterMarketAdapter adapter;
    private XListView listView;
    private String compId;

    @Override
    public void initUI(){
        setTitleText(getString(R.string.at_markets));
        listView = (XListView) findViewById(R.id.listview);
        markets = new ArrayList<EnterMarketModel>();
        adapter = new EnterMarketAdapter(this, markets);
        listView.setAdapter(adapter);
        // Pull to refresh and load more are both off, so the single request in ininMarket is the
        // only load.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        compId = getIntent().getStringExtra("compId");
        ininMarket();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EnterMarketActivity.this, NewCompDetailsActivity.class);
                // The position is offset by one row before the data: position 1 reads markets
                // index 0.
                intent.putExtra("compId", markets.get(position-1).getCompany_id());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
    }

    @Override
    public boolean getHideNavLayout(){return false;}

    @Override
    public int getLayoutResourceId(){
        return R.layout.activity_enter_market;
    }

    private void ininMarket() {
        String url = WebService.getStoneMarketListBySettledCompany(compId);
        mPresenter = new CommonPresenterImpl(marketListView,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView marketListView = new CommonView<String>() {
        @Override
        public void showError(Object message) {

        }

        @Override
        public void getDataList(String object) {
            List<EnterMarketModel> datas = Config.gson.fromJson(object, new TypeToken<List<EnterMarketModel>>() {
            }.getType());
            // Swaps in the parsed list and hands the same reference to the adapter, keeping the
            // click lookups in step with the rows shown.
            markets = datas;
            adapter.setData(markets);
        }
    };

}
