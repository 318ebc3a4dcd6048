/*
 * Lists group companies in one of two modes, chosen by the "isBindGroupComp" intent extra. A value
 * of 1 sets the sub-enterprise title and fetches a list of companies. Any other value sets the
 * business-group title and fetches a single company. Both responses are added to one shared list
 * that GroupCompAdapter also receives, together with the mode flag.
 */
package com.velvito.stonemall.mine.act;

import android.widget.ListView;

import com.velvito.stonemall.mine.adapter.GroupCompAdapter;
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

public class GroupCompListActivity extends AbsSubNewActivity {
    private ListView mListview;
    /**
     * A value of 1 selects the list request; any other value, including the default 0, selects the
     * single-company request.
     */
    private int isBindGroupComp;
    private GroupCompAdapter adapter;
    private List<CompanyInfoEntity> compLists;

    @Override
    public void initUI(){
        // The list is created first, and the adapter wraps this same list, so adding to it and
        // calling notifyDataSetChanged shows the new rows.
        compLists = new ArrayList<CompanyInfoEntity>();
        isBindGroupComp = getIntent().getIntExtra("isBindGroupComp",0);
        if(isBindGroupComp==1){
            setTitleText(getString(R.string.sub_enterprise));
            getBindMyGroupCompanyCompanyList();
        }else{
            setTitleText(getString(R.string.business_group));
            getMyBindGroupCompany();
        }
        mListview = (ListView) findViewById(R.id.listview);
        adapter = new GroupCompAdapter(this,compLists,isBindGroupComp);
        mListview.setAdapter(adapter);
    }

    @Override
    public boolean getHideNavLayout(){
        return false;
    }

    @Override
    public int getLayoutResourceId(){
        return R.layout.activity_group_comp_list;
    }

    private void getBindMyGroupCompanyCompanyList() {
        String url = WebService.getBindMyGroupCompanyCompanyList();
        mPresenter = new CommonPresenterImpl(companyListView,new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getMyBindGroupCompany() {
        String url = WebService.getMyBindGroupCompany();
        mPresenter = new CommonPresenterImpl(singleCompanyView,new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView companyListView = new CommonView<String>() {
        @Override
        public void showError(Object message) {
            message.toString();
        }

        @Override
        public void getDataList(String object) {
            // A response of exactly "[]" is skipped without parsing.
            if(!("[]".equals(object))){
                List<CompanyInfoEntity> datas = Config.gson.fromJson(object, new TypeToken<List<CompanyInfoEntity>>() {
                }.getType());
                // Rows are appended to whatever the list already holds rather than replacing it.
                compLists.addAll(datas);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public CommonView singleCompanyView = new CommonView<String>() {
        @Override
        public void showError(Object message) {
            message.toString();
        }

        @Override
        public void getDataList(String object) {
            // A literal "null" response adds nothing. If parsing throws, the exception is caught
            // and the list is left unchanged.
            if(!("null".equals(object))){
                try{
                    CompanyInfoEntity datas = Config.gson.fromJson(object, CompanyInfoEntity.class);
                    compLists.add(datas);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }

        }
    };
}
