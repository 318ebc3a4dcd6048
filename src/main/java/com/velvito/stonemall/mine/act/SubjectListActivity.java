/*
 * Shows a paged list of subjects fetched from a web service, with pull-to-refresh and load-more on
 * an XListView. initUI binds the adapter to the shared `lists`, requests page 1, and wires the
 * refresh and load-more listeners, which change `pageIndex` before calling getSubjectListByQuery.
 * Each response reaches dataCallback, which appends its rows to `lists` and decides whether
 * load-more stays enabled.
 */
package com.velvito.stonemall.mine.act;

import com.velvito.stonemall.adapter.SubjectListAdapter;
import com.velvito.stonemall.entity.SubjectListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

public class SubjectListActivity extends AbsSubNewActivity {

    private XListView listView;
    private SubjectListAdapter adapter;
    private List<SubjectEntity> lists;
    /**
     * 1-based page number sent with each query; refresh resets it to 1 and load-more increments it
     * before the request is made.
     */
    private int pageIndex=1;

    @Override
    public void initUI() {
        setTitleText(getString(R.string.topic_list));
        // The adapter is given this same list instance, so the list must exist first and every
        // later change must be followed by notifyDataSetChanged.
        lists=new ArrayList<SubjectEntity>();
        listView= (XListView) findViewById(R.id.xlistview);
        adapter=new SubjectListAdapter(this,lists);
        listView.setAdapter(adapter);
        getSubjectListByQuery();
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                // Cleared before requesting page 1 again, because the callback appends rows and
                // would otherwise duplicate the old ones.
                lists.clear();
                adapter.notifyDataSetChanged();
                getSubjectListByQuery();
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getSubjectListByQuery();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_subject_list;
    }

    private void getSubjectListByQuery(){
        String url= WebService.getSubjectListByQuery(pageIndex);
        // A new presenter bound to dataCallback is created for every request, replacing the one
        // from the previous page.
        mPresenter=new CommonPresenterImpl<String>(dataCallback,new String(), MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>)mPresenter).getUrlData(url);
    }

    public CommonView dataCallback =new CommonView<String>(){
        @Override
        public void getDataList(String result) {
            SubjectListEntity entity= Config.gson.fromJson(result,SubjectListEntity.class);
            lists.addAll(entity.getRows());
            adapter.notifyDataSetChanged();
            // Example: total 25, page 1 brings 20 rows, page 2 brings 5, so 25 == 25 with
            // pageIndex 2 and load-more is turned off; on page 1 it stays enabled even if every
            // row already arrived.
            if(entity.getTotal()==lists.size()&&pageIndex!=1){
                listView.setPullLoadEnable(false);
                Config.Toast("无更多数据");
            }else
                listView.setPullLoadEnable(true);
        }

        @Override
        public void showError(Object result) {
            // Failed pages leave `lists` unchanged, but `pageIndex` has already been advanced by
            // onLoadMore.
            StringUtil.showToast("失败：" + result.toString());
        }
    };
}
