/*
 * Shows a list of market news items, first filled from a "marketlist" extra handed over by the
 * launching screen, so opening the screen makes no request. Pulling down to refresh builds a
 * presenter for the market-action URL. When it returns a non-empty list, that list replaces every
 * row. An empty or failed reply leaves the current rows in place. Glide image loading is paused
 * while the list is dragged or settling and resumed once it comes to rest, to spare work during
 * scrolling.
 */
package com.velvito.stm.view.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.velvito.stm.adapter.MarketActionListAdapter;
import com.velvito.stm.entity.MarketActionEntityNew;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class MarketActionActivity extends NewBaseDotActivity {
    private LinearLayout ll_loading;
    private EditText et_content;
    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private Activity context;
    private ArrayList<MarketActionEntityNew> adapterList = new ArrayList<>();
    private XXPullUpLoadMoreRecyclerView rlv_content;
    private int currentPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_market_action);
        getWindow().setBackgroundDrawable(null);
        // The launching intent must carry a "marketlist" extra of this type; addAll does not
        // accept a null list.
        ArrayList<MarketActionEntityNew> marketActionEntities = (ArrayList<MarketActionEntityNew>) getIntent().getSerializableExtra("marketlist");
        // Cleared before filling so the list holds exactly the passed items.
        adapterList.clear();
        adapterList.addAll(marketActionEntities);
        initUI();
    }
    private void initUI() {
        iv_back = findViewById(R.id.title_bar_iv_back);
        tv_title = findViewById(R.id.title_bar_tv_title);
        refreshLayout = findViewById(R.id.smart_refresh);
        rlv_content = findViewById(R.id.rlv_content);
        et_content = findViewById(R.id.input_board_et_content);
        ll_loading = findViewById(com.hyphenate.easeui.R.id.ll_loading);
        tv_title.setText("市场动态");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRefreshLayout();
        initRecyclerView();
        initAdapter();
        // initAdapter must run before this line, since adapter is only assigned there.
        rlv_content.setAdapter(adapter);
    }
    public MarketActionListAdapter adapter;
    private void initAdapter() {
         // The adapter shares the adapterList instance, so refilling that list and calling
         // notifyDataSetChanged updates the rows without a new adapter.
         adapter = new MarketActionListAdapter(context,adapterList);

    }

    private void initRecyclerView() {
        rlv_content.setLayoutManager(new InconsistencyLayoutManager(context, RecyclerView.VERTICAL, false));
        // The new params copy the existing ones, then get left and right margins of 20, which
        // setMargins treats as pixels, not dp.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(rlv_content.getLayoutParams());
        layoutParams.setMargins(20,0,20,0);
        rlv_content.setLayoutParams(layoutParams);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling pause image requests; a return to idle resumes them.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(context).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(context).resumeRequests();
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private void getMarketActionList(final int pageNum) {
        String url = WebService.getMarketActionListActivityNew();
        // Each call builds a new presenter and stores it in the inherited mPresenter field before
        // requesting the URL.
        mPresenter = new CommonPresenterImpl(new CommonView<ArrayList<MarketActionEntityNew>>() {
            @Override
            public void getDataList(ArrayList<MarketActionEntityNew> e) {
                refreshLayout.finishRefresh();
                // Only a non-empty result replaces the rows; a null or empty reply stops the
                // refresh spinner and keeps the old items.
                if (e != null && XXListUtil.isNotEmpty(e)) {
                    adapterList.clear();
                    adapterList.addAll(e);
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            }

            @Override
            public void showError(Object errorMsg) {
                refreshLayout.finishRefresh();
                rlv_content.loadFinished();
                // After an error, load-more is switched off for the list.
                rlv_content.setCanLoadMore(false);
            }
        }, new ArrayList(), MarketActionEntityNew.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }
    private void hideLoading() {
        ll_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        ll_loading.setVisibility(View.VISIBLE);
    }
    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each refresh asks for page 1 and replaces the whole list.
                getMarketActionList(1);
            }
        });
    }
}
