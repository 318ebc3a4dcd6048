/*
 * Shows, in one tab of the search screen, a paged list fetched from
 * WebService.getProductListForAddPost for the keyword in the host activity's search box, parsed as
 * SearchBrandEntity rows. It relies on the host being a SearchMainActivity, reading its search
 * field for every request. Results go through dataCallback into datas, the list given to the
 * adapter at setup. A new search or a pull-to-refresh resets pageIndex to 1 and empties the list
 * before fetching, and load more fetches the next page and adds its rows to the end.
 */
package com.velvito.stonetmall.main.fg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.SearchSupplyToProductAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchProductToSupplyFragment extends Fragment {

	private View inflate;
	private RecyclerView recyclerView;
	/**
	 * Accumulated rows of all pages since the last reset; only cleared by the reset paths or
	 * extended in getDataList.
	 */
	private List<SearchBrandEntity> datas;
	private UrlPresenter mPresenter;
	private LinearLayout layoutContainer;
	private TextView messageTxt;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Page to request, starting at 1; incremented by load more and decremented again if that later
	 * page fails.
	 */
	private int pageIndex = 1;
	private SearchSupplyToProductAdapter adapter;
	private SearchMainActivity searchMainActivity;
	private TextView searchString;
	private View searchStringLayout;

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are found before initView starts the first request, since its callback toggles
		// searchStringLayout and updates searchString.
		inflate = inflater.inflate(R.layout.fragment_search_supply_product, container, false);
		layoutContainer = (LinearLayout) inflate.findViewById(R.id.search_info_container);
		messageTxt = (TextView) inflate.findViewById(R.id.result_message_txt);
		searchStringLayout =inflate.findViewById(R.id.searchWhenNoDataView);
		searchString =inflate.findViewById(R.id.tv_message);
		initView();
		return inflate;
	}

	private void initView() {
		refreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.pull_to_refresh);
		searchMainActivity = (SearchMainActivity) getActivity();//获取activity
		searchMainActivity.isLoadingLayout = true;
		recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
		datas = new ArrayList<>();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// Keyword and false here are overwritten after each response through setKeyWord and
		// setIsfirst(false).
		adapter = new SearchSupplyToProductAdapter(datas, getActivity(), searchMainActivity.getEditSearch().getText().toString().trim(), false);
		recyclerView.setAdapter(adapter);

		getProductListForAddPost();//获取产品列表

		//进行搜索时--刷新tab
		searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
			@Override
			public void refurshInterface() {
				// A new search drops the old rows and asks for page 1 of the new keyword.
				pageIndex = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				getProductListForAddPost();
			}
		});

		//监听布局刷新
		refreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// Pull-down gives the same reset as a new search.
				pageIndex = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				getProductListForAddPost();
			}

			@Override
			public void loadMore() {
				// Without clearing, so the next page's rows follow the ones already shown.
				pageIndex += 1;
				getProductListForAddPost();
			}
		});
	}

	/**
	 * 按搜索关键字分页获取发布供求可用的产品列表
	 */
	private void getProductListForAddPost() {
		// The search text is read fresh each time, so paging always uses whatever the box holds
		// right now.
		String url = WebService.getProductListForAddPost(searchMainActivity.getEditSearch().getText().toString().trim(), pageIndex);
		// One presenter per request, reporting to dataCallback; mPresenter keeps just the most
		// recent.
		CommonPresenterImpl commonPresenter = new CommonPresenterImpl(dataCallback, new String(), MyApp.BACK_STRING);
		mPresenter = commonPresenter;
		commonPresenter.getUrlData(url);
	}


	public CommonView dataCallback = new CommonView<String>() {
		@Override
		public void showError(Object msg) {
			// The toast shows the failure message as text.
			StringUtil.showToast(msg.toString());
			// A failed later page is asked for again on the next load more.
			if (pageIndex > 1) pageIndex--;
			// Stops whichever indicator started this request, refresh or load more.
			refreshLayout.finishLoadMore();
			refreshLayout.finishRefresh();
		}

		@Override
		public void getDataList(String data) {
			new StringBuilder().append("发布供求搜索商圈：").append(data);
			// Converts the response into a paged wrapper of SearchBrandEntity rows; getRows()
			// returns the current page only.
			BasePageResponse<List<SearchBrandEntity>> basePageResponse = GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SearchBrandEntity>>>() {
			}.getType());
			List<SearchBrandEntity> productEntityList = basePageResponse.getRows();
			// Earlier pages stay, so for example pages 1 and 2 of ten rows each leave twenty rows.
			datas.addAll(productEntityList);
			adapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString().trim());
			adapter.setIsfirst(false);
			adapter.notifyDataSetChanged();
			refreshLayout.finishLoadMore();
			refreshLayout.finishRefresh();
			// No rows on a page above 1 shows the no-more-data toast; an empty first page instead
			// shows the empty-state view.
			if (productEntityList.size() == 0 && pageIndex != 1) {
				Config.Toast("无更多数据");
			}
			// Uses the total list size, so the empty-state view appears only when nothing at all
			// was found.
			if(datas.size() == 0){
				searchStringLayout.setVisibility(View.VISIBLE);
				searchString.setText(R.string.search_txt);
			}else {
				searchStringLayout.setVisibility(View.GONE);
			}
		}
	};

}
