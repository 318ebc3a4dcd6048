/*
 * Lets the user pick a market from a paged search list and returns it to the caller. Every search
 * goes through searchPage and then search(), which requests a page of 20 using the typed text and
 * the coordinates saved from the first location fix. A search starts from the keyboard action,
 * from an address pick, from the first location fix, from adapter refresh, or from pull-up for the
 * next page. Page 1 replaces dataList and later pages append to it, and setCanLoadMore compares
 * the list size with the server total to turn pull-up on or off. Tapping a row returns its id,
 * name, address and coordinates, plus the dialog's selected province and city.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import com.velvito.stonemall.mine.adapter.DBMarketSearchAdapter;
import com.velvito.stonemall.mine.dialog.SelectAddressDialog;
import com.velvito.stonemall.mine.entity.DBMarketSearchEntity;
import com.velvito.stonemall.mine.utils.handler.BaiduMapHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBMarketSearchActivity extends BaseDotActivity implements View.OnClickListener {


    /**
     * 上下文
     */
    private Context context;
    /**
     * 地址输入文本输入框
     */
    private EditText et_search_address;
    /**
     * 删除按钮
     */
    private ImageView iv_delete;
    /**
     * 取消按钮
     */
    private TextView tv_cancel;
    /**
     * 内容列表控件
     */
    private XXPullUpLoadMoreRecyclerView rlv_content;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 百度定位处理类
     */
    private BaiduMapHandler handler;
    /**
     * 是否第一次进入
     */
    private boolean isFirstEntry = true;
    /**
     * 当前纬度
     */
    private double currentLatitude;
    /**
     * 当前经度
     */
    private double currentLongitude;
    /**
     * 地址选择弹窗
     */
    private SelectAddressDialog selectAddressDialog;
    /**
     * 列表数据集合
     */
    private ArrayList<DBMarketSearchEntity> dataList = new ArrayList<>();
    /**
     * 列表适配器
     */
    private DBMarketSearchAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_db_market_search);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is assigned in initUI during onCreate, so it is set by the time the screen is
        // destroyed.
        handler.destroyAll();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        rlv_content.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,false));
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                // Asks for the page after the last one loaded. For example, with page 2 loaded it
                // requests page 3.
                DBMarketSearchActivity.searchPage(DBMarketSearchActivity.this,
                        DBMarketSearchActivity.this.currentPage + 1);
            }
        });
        adapter = new DBMarketSearchAdapter(context,dataList);
        adapter.setOnItemClickListener(new DBMarketSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes dataList directly, which works because the adapter was built on
                // this list.
                DBMarketSearchEntity dbMarketSearchEntity = DBMarketSearchActivity.this.dataList.get(position);
                String market_name = dbMarketSearchEntity.getCompany_name();
                String market_id = dbMarketSearchEntity.getMarket_id();
                String detailed_address = dbMarketSearchEntity.getCompany_area();
                String latitude = dbMarketSearchEntity.getCompany_latitude();
                String longitude = dbMarketSearchEntity.getCompany_longitude();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("market_id",market_id);
                bundle.putString("market_name",market_name);
                // Province and city come from the dialog's current selection, set by the first
                // location fix or by the user. They do not come from the tapped entity.
                bundle.putString("select_province",
                        DBMarketSearchActivity.this.selectAddressDialog.getSelectProvince());
                bundle.putString("select_city",
                        DBMarketSearchActivity.this.selectAddressDialog.getSelectCity());
                bundle.putString("detailed_address",detailed_address);
                bundle.putString("latitude",latitude);
                bundle.putString("longitude",longitude);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        adapter.setOnRefreshListener(new DBMarketSearchAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, which clears the list when the response
                // arrives.
                DBMarketSearchActivity.searchPage(DBMarketSearchActivity.this, 1);
            }
        });
        rlv_content.setAdapter(adapter);
    }

    /**
     * 初始化文本输入框
     */
    private void initEditText(){
        et_search_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search starts on Search, on Done, or on a hardware Enter key-down, and the
                // keyboard is hidden. Returning true consumes every editor action, including ones
                // that do not search.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && event.getAction() == KeyEvent.ACTION_DOWN)){
                    DBMarketSearchActivity.searchPage(DBMarketSearchActivity.this, 1);
                    XXKeyboardUtil.hideKeyboard(et_search_address);
                }
                return true;
            }
        });
        et_search_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only when the trimmed text is not empty, so input of only
                // spaces keeps it hidden.
                if("".equals(et_search_address.getText().toString().trim())){
                    iv_delete.setVisibility(View.GONE);
                }else{
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 初始化定位相关
     */
    private void initLocationRelevant(){
        handler = BaiduMapHandler.newInstance(context,null);
        handler.setLocationListener(new BaiduMapHandler.OnLocationListener() {
            @Override
            public void onReceiveLocation(double latitude, double longitude, String province, String city, String district) {
                // Only the first fix counts. It stores the coordinates, seeds the dialog with the
                // province and city, and runs the first search. Later fixes are ignored.
                if(isFirstEntry){
                    isFirstEntry = false;
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                    selectAddressDialog.setCurrentSelectProvince(province);
                    selectAddressDialog.setCurrentSelectCity(city);
                    DBMarketSearchActivity.searchPage(DBMarketSearchActivity.this, 1);
                }
            }
        });
        // Started last in initUI, after the dialog and adapter exist, because the callback uses
        // selectAddressDialog and the search it triggers uses the adapter.
        handler.startLocationToCurrentLocation();
    }

    /**
     * 初始化地址选择弹窗
     */
    private void initSelectAddressDialog(){
        selectAddressDialog = SelectAddressDialog.newInstance(this);
        selectAddressDialog.setOnAddressPickListener(new SelectAddressDialog.OnAddressPickListener() {
            @Override
            public void onAddressPick(Province province, City city) {
                // Any new pick re-runs the search from page 1.
                DBMarketSearchActivity.searchPage(DBMarketSearchActivity.this, 1);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initUI(){
        et_search_address = (EditText) findViewById(R.id.et_search_address);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rlv_content = (XXPullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content);

        initEditText();
        // The dialog must exist before the adapter and location callbacks, because both
        // dereference selectAddressDialog.
        initSelectAddressDialog();
        initAdapter();
        initLocationRelevant();

        iv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        findViewById(R.id.tv_current_location).setOnClickListener(this);
    }

    /**
     * 搜索指定页
     * @param currentPage 当前页
     */
    private void search(final int currentPage){
        // The second argument is passed as an empty string and the page size is fixed at 20. The
        // typed text is sent untrimmed.
        String url = WebService.getDbMarketList(et_search_address.getText().toString(),
                "",currentPage,20,currentLatitude,currentLongitude);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void showError(Object error) {
                String errorMsg = DBMarketSearchActivity.this.getString(R.string.db_market_get_data_failed)
                        + error.toString();
                StringUtil.showToast(errorMsg);

                //加载失败
                adapter.setLoadState(1);
                // Pull-up is turned off after a failure and loadFinished ends the loading
                // indicator. The user must start a new search or refresh to load again.
                rlv_content.setCanLoadMore(false);
                rlv_content.loadFinished();
            }

            @Override
            public void getDataList(String dataList) {
                // The page number advances only here, once a page has actually arrived.
                DBMarketSearchActivity.this.currentPage = currentPage;
                rlv_content.loadFinished();

                // A TypeToken is needed so Gson keeps the nested generic type of the paged
                // response.
                Type type = new TypeToken<BasePageResponse<ArrayList<DBMarketSearchEntity>>>(){}.getType();
                BasePageResponse<ArrayList<DBMarketSearchEntity>> response =
                        (BasePageResponse<ArrayList<DBMarketSearchEntity>>) GsonUtils.getMutileBean(dataList,type);
                ArrayList<DBMarketSearchEntity> dbMarketSearchEntities = response.getRows();

                // setCanLoadMore runs after the list changes so its size counts the new rows. For
                // example, with a total of 45, pages give sizes 20, 40 and 45, and the third page
                // sets state 2, which stops loading.
                if(currentPage == 1){
                    DBMarketSearchActivity.this.dataList.clear();
                    DBMarketSearchActivity.this.dataList.addAll(dbMarketSearchEntities);
                    setCanLoadMore(response.getTotal());
                    adapter.setHighLight(et_search_address.getText().toString());
                    adapter.notifyDataSetChanged();
                }else{
                    DBMarketSearchActivity.this.dataList.addAll(dbMarketSearchEntities);
                    setCanLoadMore(response.getTotal());
                    adapter.setHighLight(et_search_address.getText().toString());
                    // Appended pages refresh every row so the highlight is applied again to old
                    // and new items.
                    adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                }
            }
        }, new String(),null,MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 设置是否能加载更多
     * @param total 数据总数量
     */
    private void setCanLoadMore(int total) {
        // Using >= also stops loading when the server total is smaller than the number of rows
        // already held.
        if (dataList.size() >= total) {
            //设置不能加载更多
            adapter.setLoadState(2);
            rlv_content.setCanLoadMore(false);
        } else {
            //设置可以加载更多
            adapter.setLoadState(0);
            rlv_content.setCanLoadMore(true);
        }
    }

    /**
     * 搜索指定页
     * @param currentPage 当前页
     */
    public static void searchPage(DBMarketSearchActivity activity,int currentPage){
        activity.search(currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete://删除按钮
                // Clearing the text fires onTextChanged, which hides the delete icon. It does not
                // start a new search.
                et_search_address.setText("");
                break;
            case R.id.tv_cancel://取消按钮
                finish();
                break;
            case R.id.tv_current_location://点击当前位置
                // Picking an address in the dialog triggers a new page-1 search through its
                // listener.
                selectAddressDialog.show();
                break;
        }
    }

}
