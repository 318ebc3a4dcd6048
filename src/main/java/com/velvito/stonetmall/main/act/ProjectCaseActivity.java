/*
 * Lists the project cases not yet bound to a product and lets the user edit or delete each one;
 * the title bar button opens the add screen. The list is fetched again on every onResume, so cases
 * added or edited on AddProjectCaseActivity appear when the user returns. Each request replaces
 * the shared mPresenter field with a new CommonPresenterImpl, whose CommonView callback receives
 * the result. Leaving through the nav back button or the back key posts the current case ids and
 * count on EventBus as MSG_PRODUCT_GET_CASEID before finishing.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.adapter.ProjectCaseAdapter;
import com.velvito.stonetmall.main.entity.ProjectCaseEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectCaseActivity extends AbsSubNewActivity {
    /**
     * Set to an empty list in initUI so the back handlers work before any load. Each successful
     * load replaces it with the list the presenter returns, and that list is passed to a new
     * adapter.
     */
    private List<ProjectCaseEntity> dataList;
    /**
     * Rebuilt from empty by each back handler. For ids 3, 7 and 9 it becomes "3,7,9"; for an empty
     * list it stays "".
     */
    private String allCaseId;
    private ItemRemoveRecyclerView mRecyclerView;
    /**
     * Row of the last delete click. Each delete request removes its own case when it succeeds.
     */
    private int mPos;
    private ProjectCaseAdapter mAdapter;

    private void deleteData(int pos) {
        // The entity is captured instead of the index, so the success callback can look up the
        // case's current row even if other rows were removed while the request was running.
        final ProjectCaseEntity entity = dataList.get(pos);
        String deleteCaseUrl = WebService.delCase(entity.getCase_id());
        // The String type with BACK_STRING means the view receives the raw response. Only its
        // arrival matters here.
        CommonView<String> view = new CommonView<String>() {
            @Override
            public void getDataList(String s) {
                StringUtil.showToast("删除成功");
                int index = dataList.indexOf(entity);
                // indexOf returns -1 when the case is no longer in dataList. The guard keeps
                // removeItem from receiving -1.
                if (index >= 0) {
                    mAdapter.removeItem(index);
                }
            }

            @Override
            public void showError(Object errorMsg) {
                // Errors reuse deleteView's handler, which shows the message as a toast.
                deleteView.showError(errorMsg);
            }
        };
        // mPresenter is reassigned on every request, so it always refers to the most recent one
        // started.
        mPresenter = new CommonPresenterImpl<>(view, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(deleteCaseUrl);
    }

    private void initListData() {
        String getCaseListUrl = WebService.getCaseListUnBindProduct();
        // BACK_LIST with ProjectCaseEntity.class requests the response as a list of that entity,
        // delivered to caseListView.
        mPresenter = new CommonPresenterImpl<>(caseListView, new ArrayList<>(),
                ProjectCaseEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(getCaseListUrl);
    }


    /**
     * Each load builds a fresh adapter over the new list, so the positions passed to the click
     * listener index into the latest dataList.
     */
    public CommonView caseListView = new CommonView<List<ProjectCaseEntity>>() {
        @Override
        public void getDataList(List<ProjectCaseEntity> list) {
            dataList = list;
            mAdapter = new ProjectCaseAdapter(ProjectCaseActivity.this, dataList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast(errorMsg.toString());
        }
    };

    /**
     * Its success path removes the row at mPos. deleteData has its own success callback and uses
     * only this view's showError.
     */
    public CommonView deleteView = new CommonView<String>() {
        @Override
        public void getDataList(String s) {
            StringUtil.showToast("删除成功");
            mAdapter.removeItem(mPos);
        }

        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast(errorMsg.toString());
        }
    };


    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_project_case;
    }



    @Override
    public void initUI() {
        setTitleText("添加工程案例");
        // The new case appears through the reload in onResume, not through a result from the add
        // screen.
        initRightNavButton1("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectCaseActivity.this, AddProjectCaseActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        }, true);
        setNavBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The last index appends the bare id and every earlier one appends the id plus a
                // comma. Two cases with ids 5 and 8 give caseId "5,8" and caseNumber "2".
                allCaseId = "";
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == dataList.size() - 1) {
                        allCaseId += dataList.get(i).getCase_id();
                    } else {
                        allCaseId += dataList.get(i).getCase_id() + ",";
                    }
                }
                bundle.putString("caseId", allCaseId);
                bundle.putString("caseNumber", dataList.size() + "");
                EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_CASEID, bundle));
                ProjectCaseActivity.this.finish();
            }
        });

        dataList=new ArrayList<>();


        mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int itemMargin = 0;
        int lineHeight = 1;
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, lineHeight,
                getResources().getColor(R.color.white), itemMargin));
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {

            }

            @Override
            public void onEditClick(int position) {
                // Edit mode carries the tapped row's id, description and image URL to the same
                // screen that the add button opens.
                Intent intent = new Intent(ProjectCaseActivity.this, AddProjectCaseActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("caseId", dataList.get(position).getCase_id());
                intent.putExtra("content", dataList.get(position).getCase_description());
                intent.putExtra("imageUrl", dataList.get(position).getCase_image());
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
                // mPos is recorded before the request starts, so deleteView's success path targets
                // this row.
                mPos = position;
                deleteData(position);
            }

            @Override
            public void onFinish(int position) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This posts the same result as the nav back button, so both ways of leaving report the
        // final case list.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            allCaseId = "";
            for (int i = 0; i < dataList.size(); i++) {
                if (i == dataList.size() - 1) {
                    allCaseId += dataList.get(i).getCase_id();
                } else {
                    allCaseId += dataList.get(i).getCase_id() + ",";
                }
            }
            bundle.putString("caseId", allCaseId);
            bundle.putString("caseNumber", dataList.size() + "");
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_CASEID, bundle));
            ProjectCaseActivity.this.finish();
        }
        // super still runs after finish, so the base class also receives the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here, rather than once, covers both the first display and every return from the
        // add or edit screen.
        initListData();
    }
}
