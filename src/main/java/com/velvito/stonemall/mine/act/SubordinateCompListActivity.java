/*
 * Lists the companies bound to a group company whose id arrives in the launching intent as
 * "compId". initUI sets up the list and click handling, then makes a single request; dataCallback
 * parses the JSON array into `lists`. Tapping a row opens NewCompDetailsActivity with that
 * company's id and name taken from `lists` by position.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.adapter.SubordinateCompListAdapter;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubordinateCompListActivity extends AbsSubNewActivity {

    private ListView listView;
    private SubordinateCompListAdapter adapter;
    /**
     * Backs the adapter and is indexed by click position, so it must stay in the same order the
     * adapter shows.
     */
    private List<CompanyInfoEntity> lists;

    @Override
    public void initUI() {
        setTitleText(getString(R.string.sub_enterprise));
        listView= (ListView) findViewById(R.id.listview);
        lists=new ArrayList<>();
        adapter=new SubordinateCompListAdapter(this,lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent=new Intent(SubordinateCompListActivity.this,NewCompDetailsActivity.class);
                    // The position maps straight into `lists` because no header views are added to
                    // this ListView here.
                    intent.putExtra("compId", lists.get(position).getCompany_id());
                    intent.putExtra("compName",lists.get(position).getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class,intent);
            }
        });
        // The id is forwarded unchecked to the URL builder; if the extra is absent this is null.
        String companyId = getIntent().getStringExtra("compId");
        String url= WebService.getBindGroupCompanyCompanyListByGroupCompanyId(companyId);
        mPresenter=new CommonPresenterImpl<String>(dataCallback,new String(),null,MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>)mPresenter).getUrlData(url);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_subordinate_comp_list;
    }

    public CommonView dataCallback =new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Only the exact text "[]" is skipped; any other body, including an empty array with
            // spaces, goes to Gson.
            if(!"[]".equals(result)){
                // A TypeToken is needed because the generic element type of List is erased at
                // runtime and Gson could not otherwise build CompanyInfoEntity objects.
                List<CompanyInfoEntity> tempList = Config.gson.fromJson(result, new TypeToken<List<CompanyInfoEntity>>() {}.getType());
                lists.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object result) {

        }
    };

}
