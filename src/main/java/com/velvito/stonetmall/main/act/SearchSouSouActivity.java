/*
 * Shows a paged list of search results for a keyword from the intent and re-runs the search
 * whenever the search box changes. Editing the box, pull-to-refresh and load-more each set
 * pageIndex (reset to 1 or advanced) and call initData, which appends the returned rows to
 * searchData, the list the adapter displays. requestSeq makes sure that only the newest request's
 * reply reaches the list. Tapping a row opens SouSouDetailActivity with that row's page id and the
 * current box text. onCreate must run initGetIntent, then initView, then the first initData, in
 * that order.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.domain.SouSouListEntity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SouSouInfoAdapter;
import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 搜一搜的搜索页.
 */
public class SearchSouSouActivity extends BaseDotActivity implements View.OnClickListener{
    public FinalBitmap fb= MyApp.getInstance().getSetting().fb;
    /**
     * Shared HTTP client from the app settings; every page request goes through it.
     */
    public BingoFinalHttp fh= MyApp.getInstance().getSetting().fh;
    private XListView mListView;
    private LinearLayout containerLayout;
    private EditText editSearch;
    private ImageButton btnBack;
    private ImageButton btnClear;
    private TextView btnClose;
    private String keyWord;
    private LinearLayout searchNoLayout;
    private TextView txtSearchNo;
    /**
     * The adapter is built on this same list object, so clearing or appending here and then
     * calling notifyDataSetChanged is how the visible rows change.
     */
    private List<SouSouListEntity> searchData;
    private SouSouInfoAdapter souSouInfoAdapter;
    private String colorString;
    /**
     * Page numbers start at 1; each request asks for pageSize rows of page pageIndex.
     */
    private int pageIndex=1;
    private int pageSize= 15;
    /**
     * Counts issued requests so that a reply can tell whether a newer request has replaced it.
     */
    private int requestSeq=0;

    /**
     * Must run before initView, because initView writes keyWord into the box and passes it to the
     * adapter; the keyboard opens unless the intent sets "keyboard" to false.
     */
    private void initGetIntent() {
        Intent intent = getIntent();
        keyWord = intent.getStringExtra("keyWord");
        colorString = MainActivity.colorString;
        editSearch = (EditText) findViewById(R.id.search_keyword);
        boolean open_keyboard=intent.getBooleanExtra("keyboard", true);
        if(open_keyboard){
            XXKeyboardUtil.openKeyboard(editSearch);
        }else{
            XXKeyboardUtil.hideKeyboard(editSearch);
        }
    }

    /**
     * 获取数据
     */
    private void initData(){
        // Built from the current keyWord and page, so callers must update both before calling.
        final String url= WebService.getSouSouListByQuery(keyWord,pageIndex,pageSize);
        // Example: typing two characters sends requests 1 and 2; if reply 1 arrives after request
        // 2 has been sent, its seq of 1 no longer equals requestSeq (2), so it is ignored.
        final int seq = ++requestSeq;
        fh.get(url,new AjaxCallBack<String>() {
            @Override
            public Object onSuccessInBackground(String s, Object... params) {
                // Runs off the main thread; its return value is the result that onSuccess
                // receives.
                return (BaseResponse<String>) GsonUtils.getMutileBean(s,new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception arg0, Object... objects)
            {
                super.onFailure(arg0, objects);
                // A failed request is only logged; the list and the empty message stay as they
                // were.
                System.out.println("数据加载失败："+ HsitException.getInstance().dealException(arg0));
            }
            @Override
            public void onSuccess(Object result, Object... objects)
            {
                super.onSuccess(result, objects);
                if (seq != requestSeq) {
                    return;
                }
                BaseResponse base = (BaseResponse<String>)result;
                if (!base.isError()) {
                    String data = WebService.getRealData(url, base);
                    BasePageResponse des = (BasePageResponse) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SouSouListEntity>>>() {
                    }.getType());
                    // When rows is null nothing is added, but the paging and empty checks below
                    // still run.
                    if(des.getRows()!=null)
                    searchData.addAll((Collection) des.getRows());
                    // Example with a total of 40 and pages of 15: after pages 1 and 2 there are 30
                    // rows, so load-more stays on; after page 3 there are 40, so it turns off.
                    if(searchData.size()<des.getTotal()){
                        mListView.setPullLoadEnable(true);
                    }else{
                        mListView.setPullLoadEnable(false);
                    }
                    // An empty result hides the list and shows the no-data message instead.
                    if(searchData.size() == 0){
                        searchNoLayout.setVisibility(View.VISIBLE);
                        txtSearchNo.setText("暂无搜一搜数据");
                        mListView.setVisibility(View.GONE);
                    }
                    else{
                        searchNoLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        souSouInfoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initView() {
        containerLayout = (LinearLayout) findViewById(R.id.search_info_container);
        editSearch = (EditText) findViewById(R.id.search_keyword);
        btnBack = (ImageButton) findViewById(R.id.nav_back);
        btnClear = (ImageButton) findViewById(R.id.search_clear);
        btnClose = (TextView) findViewById(R.id.search_close);
        mListView= (XListView) findViewById(R.id.sousou_info_gridview);
        searchNoLayout = (LinearLayout) findViewById(R.id.search_main_txt_layout);
        txtSearchNo = (TextView) findViewById(R.id.search_main_txt);

        //存入keyWord
        editSearch.setText(keyWord);


            btnBack.setVisibility(View.VISIBLE);


        searchData = new ArrayList<>();
        // The adapter receives the keyword only here, at creation.
        souSouInfoAdapter = new SouSouInfoAdapter(this, searchData,keyWord,colorString);
        btnBack.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, re-reads keyWord and searches again from
                // page 1, replacing the rows of the old word.
                keyWord = editSearch.getText().toString();
                searchData.clear();
                pageIndex = 1;
                initData();
            }
        });

        mListView.setAdapter(souSouInfoAdapter);
        // Load-more stays off until a reply reports more rows than are loaded.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchSouSouActivity.this,SouSouDetailActivity.class);
                // List positions run one ahead of searchData, so position 1 is the first entry.
                intent.putExtra("id", searchData.get(position-1).getPage_id());
                intent.putExtra("keyword",editSearch.getText().toString());
                navigatorTo(SouSouDetailActivity.class,intent);
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; the new page 1 arrives later through initData.
                mListView.stopRefresh();
                searchData.clear();
                pageIndex=1;
                initData();
            }

            @Override
            public void onLoadMore() {
                mListView.stopLoadMore();
                pageIndex++;
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear: // 清除搜索框
                // Emptying the box fires afterTextChanged, which starts a new page-1 search with
                // an empty keyword.
                editSearch.setText("");
                editSearch.setHint("请输入关键字");
                btnClear.setVisibility(View.GONE);
                break;
            case R.id.search_close: // 关闭搜索框
            // Close, nav back and search back all end the activity.
            case R.id.nav_back:
            case R.id.search_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_sou_sou);
        initGetIntent();
        initView();
        initData();
    }
}
