/*
 * Lets the user search a paged product list and pick some rows, then hands the picks back through
 * EventBus. onCreate reads three Intent extras: the pick limit, the count already used and the
 * products already linked. The search box, refresh and load-more each reset or advance pageIndex
 * and call initData, and the response lands in dataView. dataView fills mBrandList and keeps
 * selectList as one boolean per loaded row, which the adapter uses for ticks. Row clicks add to or
 * remove from mSelectBrandList within the free slots, and the OK button posts that list and closes
 * the screen.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.SearchMyBrandAdapter;
import com.velvito.stonemall.mine.entity.SearchMyBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchMyBrandListActivity extends BaseDotActivity{
    private EditText editSearch;
    private ImageButton mDelete;
    private View noDataLayout;
    /**
     * 1-based page requested by the next initData call; reset to 1 for every new search, clear or
     * refresh.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private XListView mListView;
    private List<SearchMyBrandEntity> mBrandList;
    /**
     * Rows picked on this screen; only these can be unpicked here, and this is what the OK button
     * posts.
     */
    private ArrayList<SearchMyBrandEntity> mSelectBrandList;
    private TextView mOk;
    private SearchMyBrandAdapter mBrandAdapter;
    /**
     * Free slots: left minus mCutSelectCaseCount, e.g. limit 5 with 2 already used gives 3; at 0
     * or below every row click just shows the limit toast.
     */
    private int morePos;
    /**
     * Total pick limit from the "limit" extra, 0 when absent.
     */
    private int left;
    private int mCutSelectCaseCount;
    /**
     * One flag per row of mBrandList at the same index; each response appends one false per
     * returned row so the two lists stay aligned.
     */
    private List<Boolean> selectList;
    /**
     * Products linked before this screen opened, from the "companyProduct" extra; rows with a
     * matching product id can't be picked again.
     */
    private ArrayList<SearchMyBrandEntity> selectedDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_brand_list);
        mBrandList = new ArrayList<>();
        mSelectBrandList = new ArrayList<>();
        selectList = new ArrayList<>();
        left = this.getIntent().getIntExtra("limit",0);
        mCutSelectCaseCount = this.getIntent().getIntExtra("cutSelectCaseCount",0);
        selectedDataList= this.getIntent().getParcelableArrayListExtra("companyProduct");
        morePos = left - mCutSelectCaseCount;
        initView();
        initData();
    }

    private void initData() {
        // The keyword is URL-encoded so spaces and non-ASCII text survive in the query string.
        String url = WebService.getMyProductListWithQuery(URLEncoder.encode(keyWord),pageIndex);
        // A new presenter is made on every call, and its result goes to dataView as a String.
        mPresenter = new CommonPresenterImpl<>(dataView,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
    private void initView() {
        editSearch = findViewById(R.id.edit_search1);
        mDelete = findViewById(R.id.nav_delete);
        noDataLayout = findViewById(R.id.no_data_layout);
        mOk = findViewById(R.id.tv_ok);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.requestFocus();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search drops the keyword, goes back to page 1 and reloads.
                editSearch.setText("");
                mDelete.setVisibility(View.GONE);
                pageIndex = 1;
                keyWord = "";
                initData();
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on editor action 4 or an Enter key; a blank box is ignored, but the
                // event is still consumed by returning true.
                if (actionId == 4 || (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
                    if(!editSearch.getText().toString().trim().equals("")){
                        hintKb();
                        pageIndex = 1;
                        keyWord = editSearch.getText().toString().trim();
                        initData();
                    }
                    return true;
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only ever shows the clear button; it is hidden again only by the clear button's
                // own click.
                if(editSearch.getSelectionStart()>0 || !editSearch.getText().toString().trim().equals("") )
                    mDelete.setVisibility(View.VISIBLE);
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked a toast is shown and the screen stays open.
                if(mSelectBrandList.size()==0){
                    StringUtil.showToast("请选择商圈");
                }else{
                    Bundle mBundle = new Bundle();
                    // Receivers read the picks under the "selectList" key of the bundle attached
                    // to EVENT_CASE_PRODUCT_SELECT.
                    mBundle.putParcelableArrayList("selectList", mSelectBrandList);
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_CASE_PRODUCT_SELECT, mBundle));
                    finish();
                }
            }
        });
        mListView = (XListView)findViewById(R.id.xlistview);
        // Load-more stays off until the first response decides whether more pages exist.
        mListView.setPullLoadEnable(false);
        mBrandAdapter = new SearchMyBrandAdapter(SearchMyBrandListActivity.this,mBrandList);
        mBrandAdapter.setSelectList(selectList);
        mListView.setAdapter(mBrandAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Picks are cleared together with the rows and flags, so no tick or pick outlives
                // the row it refers to.
                mBrandList.clear();
                mSelectBrandList.clear();
                selectList.clear();
                mBrandAdapter.notifyDataSetChanged();
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Advance first; showError steps pageIndex back if this load fails, so the same
                // page is retried.
                pageIndex++;
                initData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // the list has a header row, so data positions are shifted by one
                int pos = position - 1;
                // Clicks are only acted on while any item may be picked here. At the limit, only
                // new picks show the limit toast, so selected rows can still be deselected.
                if(morePos > 0){
                    SearchMyBrandEntity data = mBrandList.get(pos);
                    if (data != null) {
                        boolean isPicked = false;
                        boolean isFirst = false;
                        // Product ids are compared, so a row matches even as a different object. A
                        // match in selectedDataList (isFirst) means it was linked earlier and
                        // can't be toggled. A match only in mSelectBrandList means it was picked
                        // here and will be unpicked.
                        for (int i = 0; i < selectedDataList.size(); i++) {
                            if (data.getProduct_id().equals(selectedDataList.get(i).getProduct_id())) {
                                isPicked = true;
                                isFirst = true;
                                break;
                            }
                        }
                        for(int b = 0;b < mSelectBrandList.size();b++){
                            if (data.getProduct_id().equals(mSelectBrandList.get(b).getProduct_id())) {
                                isPicked = true;
                                break;
                            }
                        }
                        if(isPicked == false){
                            // Example: with morePos 3 and 3 picks made, a fourth new row gets the
                            // limit toast and no flag changes.
                            if(mSelectBrandList.size()<morePos){
                                selectList.set(pos, !selectList.get(pos));
                                mBrandAdapter.notifyDataSetChanged();
                                mSelectBrandList.add(data);
                            }else{
                                StringUtil.showToast("超过最大关联数量");
                            }
                        }else{
                            if(isFirst){
                                StringUtil.showToast("该商圈已添加");
                            }else{
                                // remove(data) and indexOf(data) match by the entity's equals, and
                                // the flag index comes from mBrandList rather than pos.
                                mSelectBrandList.remove(data);
                                selectList.set(mBrandList.indexOf(data),!selectList.get(mBrandList.indexOf(data)));
                                mBrandAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    StringUtil.showToast("超过最大关联数量");
                }
            }
        });
    }

    public CommonView dataView = new CommonView<String>() {
        @Override
        public void getDataList(String date) {
            // Parses the JSON body into a page wrapper whose rows and total drive the updates
            // below.
            BasePageResponse<List<SearchMyBrandEntity>> mBrandResponse = (BasePageResponse<List<SearchMyBrandEntity>>) GsonUtils.getMutileBean(date, new TypeToken<BasePageResponse<List<SearchMyBrandEntity>>>() {}.getType());
            List<SearchMyBrandEntity> rows = mBrandResponse.getRows();
            // A page-1 response replaces everything, including picks made here, and ends the
            // pull-to-refresh animation.
            if(pageIndex == 1){
                mBrandList.clear();
                selectList.clear();
                mSelectBrandList.clear();
                mListView.stopRefresh();
            }

            if(rows.size()!=0){
                mListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                mBrandList.addAll(rows);
                mBrandAdapter.notifyDataSetChanged();
            }else{
                // An empty later page keeps the rows already shown; only an empty first page
                // switches to the no-data view.
                if(pageIndex == 1){
                    mListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            for (int i = 0; i < mBrandResponse.getRows().size(); i++) {
                selectList.add(false);
            }
            // Load-more turns off only when this page is empty and the loaded count has reached
            // total. E.g. total 20 with 20 loaded and an empty page 3 turns it off, while any
            // non-empty page leaves it on.
            if(rows.size()==0 && mBrandList.size()>=mBrandResponse.getTotal())
                mListView.setPullLoadEnable(false);
            else
                mListView.setPullLoadEnable(true);
        }
        @Override
        public void showError(Object msg) {
            // After a failed load-more, pageIndex goes back so the next pull asks for the same
            // page again; a failed page 1 stays at 1.
            mListView.stopRefresh();
            if(pageIndex > 1)
                pageIndex--;
        }
    };

}
