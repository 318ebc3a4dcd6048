/*
 * Shows a pull-to-refresh list of top-level project case types loaded from a web service, with
 * each row carrying the names of its child types. initUI reads the intent extras, builds the
 * adapter over the shared mList, and then requests the data. dataCallback rebuilds mList in place
 * so the adapter sees the new rows. Tapping a row always finishes the screen. Before that, it
 * either posts the chosen type name on EventBus (when launched with type 1) or opens
 * AllReleaseActivity with it.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvito.stonemall.main.adapter.ProjectCaseTypeAdapter;
import com.velvito.stonemall.mine.entity.ProjectCaseTypeEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.AllReleaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 项目案例类型
 *
 */
public class ProjectCaseTypeActivity extends AbsSubNewActivity {


    /**
     * The adapter holds this same list, so it is cleared and refilled but never replaced.
     */
    private List<ProjectCaseTypeEntity> mList;
    private XListView mListView;
    private ProjectCaseTypeAdapter mAdapter;
    /**
     * Name of the case type passed in by the caller; when present, the adapter marks the row with
     * this name as selected.
     */
    private String mCaseType;
    /**
     * 1 means return the choice through EventBus; any other value, including the default 0, opens
     * AllReleaseActivity.
     */
    private int mIntentType ;

    public CommonView dataCallback =new CommonView<List<ProjectCaseTypeEntity>>(){

        @Override
        public void getDataList(List<ProjectCaseTypeEntity> entity) {

            // Clearing first keeps a repeated response from duplicating rows.
            mList.clear();
            for (int i=0;i<entity.size();i++){
                // Only entries whose parent id is "0" become rows. Each one scans the whole list
                // for its children, so the work grows with the square of the entry count.
                if (entity.get(i).getClass_parent_id().equals("0")){
                    ProjectCaseTypeEntity projectCaseTypeEntity = entity.get(i);
                    String classInfo = "";
                    for (int j=0;j<entity.size();j++){

                        // Child names are joined with a trailing separator. For example, parent 5
                        // with children A and B gets classInfo "A、B、". A parent with no children
                        // never has setClassInfo called.
                        if (projectCaseTypeEntity.getClass_id().equals(entity.get(j).getClass_parent_id())){
                            classInfo = classInfo+entity.get(j).getClass_name()+"、";
                            projectCaseTypeEntity.setClassInfo(classInfo);

                        }
                    }
                    mList.add(projectCaseTypeEntity);
                }

            }
            // Marks a selection only when the caller supplied a case type.
            if (StringUtil.isNotNull(mCaseType)){

                // 给选中的设置标记位
                mAdapter.setIsSelect(mCaseType);
            }
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void showError(Object errorInfo) {

        }
    };
    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_project_case_type;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.select_case_type));
        mList= new ArrayList<>();
        initGetIntent();
        initView();
        initData();
    }

    /**
     *
     * 获取传递过来的值
     */
    private void initGetIntent(){
        Intent intent = getIntent();
        mCaseType = intent.getStringExtra ( "CaseType" );
        mIntentType = intent.getIntExtra ( "type",0);

    }

    private void initView(){

        mListView = findViewById(R.id.listview);
        mAdapter = new ProjectCaseTypeAdapter (this,mList);
        mListView.setAdapter(mAdapter);

        // Pull-up loading is off; only pull-down refresh is used.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener ( ) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIntentType==1){
                    Bundle bundle = new Bundle();
                    // Click positions are one higher than mList indexes, so position 1 maps to
                    // mList.get(0).
                    bundle.putString("CaseType", mList.get(position-1).getClass_name());
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_CASE_TYPE_SELECT_CLOSE_SEND, bundle));
                }else {
                    Intent intent = new Intent(ProjectCaseTypeActivity.this, AllReleaseActivity.class);
                    intent.putExtra("IntentType", "case");
                    intent.putExtra("CaseType", mList.get(position - 1).getClass_name());
                    navigatorTo(AllReleaseActivity.class, intent);
                }
                // Reached in both branches, so the screen closes after any selection.
                finish();
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Stops the refresh indicator at once, empties the list, and reloads from the
                // server.
                mListView.stopRefresh();
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initData(){

        String data= WebService.getCaseTypeList();
        // A new presenter replaces mPresenter on every load. BACK_LIST with the entity class tells
        // it to deliver a parsed list to dataCallback.
        mPresenter = new CommonPresenterImpl<>(dataCallback, new ArrayList<ProjectCaseTypeEntity>(),ProjectCaseTypeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
