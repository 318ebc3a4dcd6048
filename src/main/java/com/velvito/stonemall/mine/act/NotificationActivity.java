/*
 * Shows the user's notifications as a paged pull-to-refresh list. query requests the page held in
 * pageIndex and queryView merges the result into the adapter's list. Pull-to-refresh resets to
 * page 1, load-more advances one page, and load-more is enabled only while fewer rows are shown
 * than the server's total.
 */
package com.velvito.stonemall.mine.act;

import com.velvito.stonemall.mine.adapter.NotificationAdapter;
import com.velvito.stonemall.mine.entity.Notification;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 通知列表页
 * **/
public class NotificationActivity extends AbsSubActivity {

	private XListView mListView;
	private List<Notification> mList;
	private NotificationAdapter mAdapter;
	/**
	 * Page numbers start at 1; loading page 1 replaces the list instead of appending.
	 */
	private int pageIndex=1;
	@Override
	public int getLayoutResourceId() {
		return R.layout.xlistview_fragment;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public void initUI() {
		setTitleText("通知");
		mList = new ArrayList<Notification>();
		mAdapter = new NotificationAdapter(this, mList);

		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setAdapter(mAdapter);
		// Stays off until the first response shows that more rows exist.
		mListView.setPullLoadEnable(false);
		initListener();

		query();
	}

	private void query() {
		setIsLoadingAnim(true);
		String url = WebService.getMyMessageList(pageIndex+"");
		mPresenter = new CommonPresenterImpl<String>(queryView, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);

	}

	public CommonView queryView = new CommonView<String>() {

		@Override
		public void showError(Object msg) {
			StringUtil.showToast("数据加载失败："+msg.toString());
			mListView.stopRefresh();
			mListView.stopLoadMore();
			setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String result) {
			// Clearing only for page 1 lets load-more append while refresh starts over.
			if (pageIndex == 1){
				mList.clear();
			}
			BasePageResponse<List<Notification>> response = (BasePageResponse<List<Notification>>) GsonUtils
					.getMutileBean(result,
							new TypeToken<BasePageResponse<List<Notification>>>() {}
									.getType());
			mList.addAll(response.getRows());
			// With a total of 25 and ten rows per page, page 2 leaves 20 rows, so load-more stays
			// on; page 3 reaches 25 and turns it off.
			if (mList.size() < response.getTotal()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			setIsLoadingAnim(false);
		}
	};
	/**
	 * 初始化监听
	 */
	private void initListener() {

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				query();
			}

			@Override
			public void onLoadMore() {
				// Incremented before query so the request asks for the next page.
				pageIndex++;
				query();
			}
		});
	}
}
