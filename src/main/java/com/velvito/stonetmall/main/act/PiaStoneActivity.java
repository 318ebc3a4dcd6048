/*
 * Shows a paged list of reward demands split into an ongoing tab ("g") and an ended tab ("e").
 * Each tab has its own cached list, page counter and has-more flag, while one shared dataList
 * backs the adapter. Both tabs are fetched once at startup, and each response callback appends
 * rows to its own tab cache but mirrors them into dataList only if that tab is showing. Switching
 * tabs rebuilds dataList from the cache without a request. Pull-to-refresh and load-more reset or
 * advance the active tab's counter and copy it into pageIndex before calling the matching request
 * method, which reads pageIndex when building its URL.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velvito.stonemall.main.adapter.PiaStoneAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏列表（进行中、已结束分类显示）
 */
public class PiaStoneActivity extends AbsSubActivity {

    private XListView listView;
    /**
     * Accumulates every page received for the ongoing tab, even while it is hidden, so a tab
     * switch can show it again without reloading.
     */
    private List<DemandInfoEntity> goList;//进行中的悬赏数据源
    private List<DemandInfoEntity> endList;//已结束的悬赏数据源
    /**
     * Only list given to the adapter; it holds a copy of the active tab's rows and is cleared on
     * tab switch and on refresh.
     */
    private List<DemandInfoEntity> dataList;//刷新的数据源
    private PiaStoneAdapter adapter;
    /**
     * The page sent with the next request. Each tab keeps its own page counter, reset to 1 only by
     * pull-to-refresh, not by switching tabs.
     */
    private int pageIndex = 1;
    /**
     * Last page requested per tab; load-more pre-increments these, so the first load-more on a
     * fresh tab asks for page 2.
     */
    private int goPageIndex = 1, endPageIndex = 1;
    /**
     * These stay false until the tab's first response arrives, so pull-to-load stays off for a tab
     * that has not answered yet.
     */
    private boolean goHasMore, endHasMore;

    /**
     * Read by both callbacks to decide whether a response goes into dataList, and by the pull
     * listeners to pick the tab to reload.
     */
    private String tabFlag = "g"; //标志页面请求方式 g 进行中的悬赏 也是默认，e 已结束的悬赏

    @Override
    public int getLayoutResourceId() {
        return R.layout.pia_stone;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.reward_stone));
        listView = (XListView) findViewById(R.id.pia_stone_listview);
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.pia_stone_add_layout);

        dataList = new ArrayList<>();
        goList = new ArrayList<>();
        endList = new ArrayList<>();

        adapter = new PiaStoneAdapter(PiaStoneActivity.this, dataList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);//默认不加载
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh clears dataList and the active tab's cache and sets both counters back
                // to 1, so the page-1 response replaces rather than duplicates the rows; the other
                // tab keeps its cache.
                listView.stopRefresh();
                dataList.clear();
                pageIndex = 1;
                if (tabFlag.equals("g")) {
                    goList.clear();
                    goPageIndex = 1;
                    initGoData();
                } else {
                    endList.clear();
                    endPageIndex = 1;
                    initEndData();
                }
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
                if (tabFlag.equals("g")) {
                    // Example: after the first page goPageIndex is 1; load-more makes both
                    // goPageIndex and pageIndex 2 before initGoData reads pageIndex.
                    pageIndex = ++goPageIndex;
                    initGoData();
                } else {
                    pageIndex = ++endPageIndex;
                    initEndData();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PiaStoneActivity.this, PiaStoneDetailActivity.class);
                // The clicked position is one higher than the dataList index, so position 1 opens
                // dataList.get(0); the current tab flag is passed along as well.
                intent.putExtra("postId", dataList.get(position - 1).getPostId());
                intent.putExtra("tabflag", tabFlag);
                navigatorTo(PiaStoneDetailActivity.class, intent);
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PiaStoneActivity.this, ReleaseDemandActivity.class);
                // Opens the release screen with the fixed flag "pia" rather than the tab flag.
                intent.putExtra("tabflag", "pia");
                navigatorTo(ReleaseDemandActivity.class, intent);
            }
        });

        initRadioGroup();
        // Both tabs load at startup with pageIndex 1, so either tab has data ready when first
        // selected.
        initGoData();
        initEndData();

    }

    //选择控件请求
    private void initRadioGroup() {
        RadioGroup group = (RadioGroup) findViewById(R.id.pia_stone_radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //当切换时要先清空数据源
                dataList.clear();

                switch (i) {
                    case R.id.pia_stone_radiobtn1:
                        // Pull-to-load follows the cached has-more flag of the tab being shown,
                        // since switching makes no request.
                        if (goHasMore) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        tabFlag = "g";//进行中
                        dataList.addAll(goList);
                        break;
                    case R.id.pia_stone_radiobtn2:
                        if (endHasMore) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        tabFlag = "e";//已结束
                        dataList.addAll(endList);
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Handles ongoing-tab responses; the String type means the body arrives raw and is parsed here
     * into a page of rows plus a total count.
     */
    public CommonView goLoadView = new CommonView<String>() {
        @Override
        public void showError(Object errmsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("悬赏失败：" + errmsg.toString());

        }

        @Override
        public void getDataList(String response) {
            setIsLoadingAnim(false);
            BasePageResponse<List<DemandInfoEntity>> entityResponse = GsonUtils.getMutileBean(response, new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {
            }.getType());
            //全部数据源
            goList.addAll(entityResponse.getRows());
            // Has-more compares the cached row count with the server total: with a total of 25 and
            // 10 rows per page, sizes 10 and 20 leave it true and 25 turns it false.
            goHasMore = goList.size() < entityResponse.getTotal();
            // The cache is filled even when the ended tab is showing, but dataList and the adapter
            // are only touched for the visible tab.
            if (tabFlag.equals("g")) {
                //刷新数据源
                dataList.addAll(entityResponse.getRows());
                //判断能否上拉加载
                listView.setPullLoadEnable(goHasMore);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Mirrors goLoadView for the ended tab, writing endList and endHasMore and updating the screen
     * only while tabFlag is "e".
     */
    public CommonView endLoadView = new CommonView<String>() {
        @Override
        public void showError(Object errmsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("结束悬赏失败：" + errmsg.toString());

        }

        @Override
        public void getDataList(String response) {
            setIsLoadingAnim(false);

            BasePageResponse<List<DemandInfoEntity>> entityResponse = GsonUtils.getMutileBean(response, new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {
            }.getType());
            //全部数据源
            endList.addAll(entityResponse.getRows());
            endHasMore = endList.size() < entityResponse.getTotal();

            if (tabFlag.equals("e")) {
                //刷新数据源
                dataList.addAll(entityResponse.getRows());
                //判断能否上拉加载
                listView.setPullLoadEnable(endHasMore);
                adapter.notifyDataSetChanged();
            }
        }
    };

    //进行中悬赏请求
    private void initGoData() {
        setIsLoadingAnim(true);
        // The first query argument is passed empty; the page comes from the shared pageIndex, so
        // callers must set it first.
        String url = WebService.getPaidDemandListByQuery("", pageIndex);
        // A new presenter bound to goLoadView is created for every request and replaces
        // mPresenter.
        mPresenter = new CommonPresenterImpl<>(goLoadView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //结束悬赏请求
    private void initEndData() {
        setIsLoadingAnim(true);
        // Same as the ongoing request, but against the finished-demand query and reporting to
        // endLoadView.
        String url = WebService.getFinishPaidDemandListByQuery("", pageIndex);
        mPresenter = new CommonPresenterImpl<>(endLoadView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

}
