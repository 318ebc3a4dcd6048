/*
 * Shows a paged news list and opens each item either in a web view or in a native detail screen.
 * initData builds the URL for the current pageIndex and sends it through a new CommonPresenterImpl
 * whose reply reaches newsListView. That callback parses the JSON, clears the shared mNewslist for
 * page 1, appends the rows and turns pull-to-load on or off. Pull-to-refresh, load-more and
 * onResume only change pageIndex before calling initData, so the page number is the one state that
 * ties each request to how its reply is merged.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.NewsListAdapter;
import com.velvito.stonetmall.main.entity.NewsListEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表页
 **/
public class NewsListActivity extends AbsSubActivity {

    private XListView mListView;

    private List<NewsListEntity> mNewslist;
    private NewsListAdapter mNewsAdapter;
    private Setting mSetting;

    /**
     * Starts at 1; onRefresh and onResume reset it to 1, and onLoadMore raises it by one before
     * each request.
     */
    private int pageIndex = 1;//当前页码

    /**
     * Reassigned for every request, both list loads and click counts, so it only ever holds the
     * most recent presenter.
     */
    private UrlPresenter mPresenter;

    /**
     * Receives the reply to the click-count request sent from the item click handler; both the
     * reply and any error are discarded.
     */
    public CommonView statClickView = new CommonView<String>() {
        @Override
        public void getDataList(String jsonRoot) {
            jsonRoot.toString();
        }

        @Override
        public void showError(Object error) {
            error.toString();
        }
    };

    /**
     * 新闻列表view
     */
    public CommonView newsListView = new CommonView<String>() {
        @Override
        public void getDataList(String jsonRoot) {
            setIsLoadingAnim(false);
            // The JSON is read into a page wrapper whose rows are the list items and whose total
            // is the full count of items on the server.
            BasePageResponse<List<NewsListEntity>> data = (BasePageResponse<List<NewsListEntity>>) GsonUtils.getMutileBean(
                    jsonRoot, new TypeToken<BasePageResponse<List<NewsListEntity>>>() {
                    }.getType());
            // A page-1 reply replaces the list, which covers both pull-to-refresh and onResume;
            // replies for later pages are appended.
            if (pageIndex == 1) {
                mNewslist.clear();
            }
            mNewslist.addAll(data.getRows());
            // Example: with a total of 25 and 10 rows per reply, sizes 10 and 20 keep load-more
            // on, and at 25 it is turned off.
            if (mNewslist.size() < data.getTotal()) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
            mNewsAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
        }

        @Override
        public void showError(Object error) {
            // Stops the spinner and the refresh header so the list is usable again; rows already
            // shown are kept.
            setIsLoadingAnim(false);
            mListView.stopRefresh();
            StringUtil.showToast("数据加载失败:" + error.toString());
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_news_list;
    }

    @Override
    public void initUI() {

        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        mNewslist = new ArrayList<>();

        mListView = (XListView) findViewById(R.id.listview);
        mSetting = MyApp.getInstance().getSetting();

        mNewsAdapter = new NewsListAdapter(this, mNewslist);
        mListView.setAdapter(mNewsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read at position - 1, one below the position the XListView reports;
                // entries with a post URL open in a web view, and the others open the native
                // detail screen by post id.
                if (mNewslist.get(position - 1).getPost_url() != null && StringUtil.isNotNull(mNewslist.get(position - 1).getPost_url())) {
                    // The saved web cookie serves as the login token for the web page.
                    String token = mSetting.getWebCookie();
                    String url = "";
                    // When the URL contains the site marker and a token is present, the page is
                    // wrapped in a token-login address that carries the token and the original URL
                    // as query parameters; otherwise the post URL is opened as is.
                    if (mNewslist.get(position - 1).getPost_url().contains("shopmall") && StringUtil.isNotNull(token)) {
                        url = "https://www.shopmall.example/pg/web/user/tokenlogin.html?token=" + token + "&url=" + mNewslist.get(position - 1).getPost_url();
                    }else {
                        url = mNewslist.get(position - 1).getPost_url();
                    }
                    KLog.e("DEV", "行业url" + mNewslist.get(position - 1).getPost_url());
                    Intent intent = new Intent(NewsListActivity.this, webViewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("post_url", url);
                    intent.putExtra("title", mNewslist.get(position - 1).getPost_title());
                    intent.putExtra("content", mNewslist.get(position - 1).getPost_content());
                    // The image is turned into a string with "" +, so a null image arrives as the
                    // text "null".
                    intent.putExtra("image", "" + mNewslist.get(position - 1).getPost_small_image());
                    navigatorTo(webViewActivity.class,intent);
                } else {
                    Intent intent = new Intent(NewsListActivity.this, IndustryTrendsActivity.class);
                    intent.putExtra("postId",mNewslist.get(position - 1).getPost_id());
                    navigatorTo(IndustryTrendsActivity.class,intent);
                }
                // Whichever screen opens, a click count for the post is sent afterwards, and
                // statClickView ignores the reply.
                String url = WebService.editHaiSiZhiZhaoStatClicks(mNewslist.get(position - 1).getPost_id());
                mPresenter = new CommonPresenterImpl(statClickView, new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(url);
            }
        });

        // The first page is requested before the refresh listener is attached.
        initData();

        initRefresh();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void onResume() {
        // Each return to the screen reloads from page 1, so the reply replaces any pages added by
        // load-more.
        pageIndex = 1;
        initData();
        super.onResume();
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        String url = WebService.getNewsList(pageIndex);
        // Shows the loading indicator; newsListView hides it on both success and error.
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl(newsListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * @Title: initRefresh
     * @Description: 初始化刷新
     */
    private void initRefresh() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                initData();
            }
        });
    }

}
