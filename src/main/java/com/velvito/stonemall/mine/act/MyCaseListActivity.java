/*
 * Shows the signed-in user's project cases as a paged, swipe-to-refresh list whose rows can be
 * opened, edited or deleted. queryCaseInfoList builds a URL from pageIndex and hands it to a fresh
 * presenter, and caseListCallback puts each returned page into mCaseInfoList, the list the adapter
 * reads from. The scroll listener, pull-to-refresh, a delete and the case-sent event all drive
 * loading by changing pageIndex and calling queryCaseInfoList again. The edit action first fetches
 * the case detail, then opens the editor with its image sources.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveProjectCaseAdapter;
import com.velvito.stonemall.mine.entity.CaseDetailEntity;
import com.velvito.stonemall.mine.entity.MyCaseListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.AllEditActivity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyCaseListActivity extends BaseDotActivity implements SwipeRefreshLayout.OnRefreshListener{
	public ItemRemoveRecyclerView mRecyclerView;
	private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
	private RecycleViewRemoveProjectCaseAdapter mAdapter;
	/**
	 * The one list instance that the adapter was built with, so callbacks change it in place and
	 * then call notifyDataSetChanged rather than replacing it.
	 */
	private List<MyCaseListEntity> mCaseInfoList;
	private Setting mSetting;
	/**
	 * Set by onEditClick before the detail request goes out, so caseInfoCallback can read the
	 * chosen case id once the response comes back.
	 */
	private MyCaseListEntity myCaseListEntity;
	private View noDataView;
	/**
	 * Rows loaded so far, compared against TOTAL_COUNTER, the server's total, to decide whether
	 * scrolling to the bottom fetches another page.
	 */
	private int mCurrentCounter ;
	private int TOTAL_COUNTER ;
	private int REQUEST_COUNT = 15;
	/**
	 * One-based page sent to the server: it rises by one for each next page, goes back to 1 for
	 * every full reload, and drops by one when a later page fails.
	 */
	private int pageIndex = 1;
	private LoadingFragment loadingFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for EventMsg delivery to onEventMainThread, and onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_my_case_list);

		noDataView =findViewById(R.id.include);
		TextView tvNoDataText = (TextView) findViewById(R.id.tv_no_data_text);
		TextView tvSendButton = (TextView) findViewById(R.id.tv_send_button);
		tvNoDataText.setText(R.string.no_case_content);
		tvSendButton.setVisibility(View.INVISIBLE);
		mCaseInfoList = new ArrayList<>();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
		ImageView ivRightGo = (ImageView) findViewById(R.id.iv_right_go);


		mAdapter =new RecycleViewRemoveProjectCaseAdapter(this,mCaseInfoList);
		mSwipeRefreshLayout= (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333,R.color.black_3333333,
				R.color.white,R.color.white);
		mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL
				, getResources().getColor(R.color.white),0));
		mRecyclerView.setText(getString(R.string.edit),getString(R.string.del));
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		// Wraps the case adapter so the loading footer can be added below the rows; this wrapper,
		// not mAdapter, is what gets set on the RecyclerView.
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL
				, getResources().getColor(R.color.white),0));
		// Turns 61 dp into pixels for the size passed to the row's swipe action buttons.
		int width=DensityUtil.dip2px(this,61);
		int height=DensityUtil.dip2px(this,61);
		mRecyclerView.setWidth(width,height);
		mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(MyCaseListActivity.this,CaseDetailActivity.class);
				// The position is used directly as an index into mCaseInfoList.
				intent.putExtra("id",mCaseInfoList.get(position).getCase_id());
				navigatorTo(CaseDetailActivity.class,intent);
			}

			@Override
			public void onEditClick(int pos) {
				myCaseListEntity = mCaseInfoList.get(pos);
				initCaseData(myCaseListEntity.getCase_id());
			}

			@Override
			public void onDeleteClick(int pos) {
				deleteCase(pos);
			}

			@Override
			public void onFinish(int pos) {

			}
		});
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		tvTitle.setText(R.string.my_case);
		ivLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivRightGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCaseListActivity.this, ProjectCaseTypeActivity.class);
				navigatorTo(ProjectCaseTypeActivity.class,intent);
			}
		});

		// First load, using page 1.
		queryCaseInfoList();

	}

	private ImageView getImageView(int resId) {
		return new ImageView(this);
	}
	/**
	 * Fires when the list reaches its end. It does nothing while the footer already shows Loading,
	 * which stops a second request for the same page. Otherwise, with 15 of 40 rows loaded, it
	 * shows Loading, moves to page 2 and queries again; once the loaded count reaches the total,
	 * it shows TheEnd.
	 */
	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
			if (state == LoadingFooter.State.Loading) {
				return;
			}
			KLog.e("LZP","上拉加载"+mCurrentCounter+"::::"+TOTAL_COUNTER);
			if (mCurrentCounter < TOTAL_COUNTER) {
				// loading more
				KLog.e("LZP","上拉加载数据++");
				RecyclerViewStateUtils.setFooterViewState(MyCaseListActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
				pageIndex++;
				queryCaseInfoList();
			} else {
				KLog.e("LZP","上拉无数据");
				// the end
				RecyclerViewStateUtils.setFooterViewState(MyCaseListActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
			}
		}
	};
	/**
	 * Reloads from the first page whenever a case-sent event arrives; other messages are ignored.
	 */
	public void onEventMainThread(EventMsg msg) {

		switch (msg.msg){
			case Contents.EVENT_CASE_SUCCESS_SEND:
				pageIndex = 1;
				queryCaseInfoList();
				break;

		}

	}

	/**
	 * Each call puts a new presenter into mPresenter, so the list response always goes to
	 * caseListCallback, which reads the current pageIndex.
	 */
	private void queryCaseInfoList(){
		String url = WebService.getMyCaseList(pageIndex);
		mPresenter = new CommonPresenterImpl<>(caseListCallback,new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	private void initCaseData(String caseId){
		String url = WebService.getCaseInfo(caseId);
		mPresenter = new CommonPresenterImpl<>(caseInfoCallback,new String(),null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Parses the detail JSON and copies each image's src into a string list for the editor.
	 */
	public CommonView caseInfoCallback = new CommonView<String>() {
		@Override
		public void getDataList(String data) {
			Gson gson = new Gson();
			List<CaseDetailEntity> list = new ArrayList<CaseDetailEntity>();
			CaseDetailEntity caseDetailEntity = gson.fromJson(data, CaseDetailEntity.class);
			list.add(caseDetailEntity);
			ArrayList<String> imagesList = new ArrayList<String>();
			// With no images, or a null image list, the editor gets an empty list.
			if (caseDetailEntity.getCase_images() != null
					&& caseDetailEntity.getCase_images().size() > 0) {
				for (int i = 0; i < caseDetailEntity.getCase_images().size(); i++) {
					imagesList.add(""
							+ caseDetailEntity.getCase_images().get(i).getSrc());
				}
			}
			Intent intent = new Intent(MyCaseListActivity.this, AllEditActivity.class);
			// The case id comes from the row that was tapped, not from the parsed detail.
			intent.putExtra("caseId", myCaseListEntity.getCase_id());
			intent.putExtra("IntentType", "case");
			intent.putExtra("imageList", imagesList);
			navigatorTo(AllEditActivity.class,intent);
		}

		@Override
		public void showError(Object object) {

		}
	};

	private void deleteCase(int pos){
		// Sends the delete request only when the row's case id passes StringUtil.isNotNull.
		if(StringUtil.isNotNull(mCaseInfoList.get(pos).getCase_id())) {
			String delCaseUrl = WebService.delCase(mCaseInfoList.get(pos).getCase_id());
			mPresenter = new CommonPresenterImpl<>(deleteCallback, new String(), MyApp.BACK_STRING);
			mPresenter.getUrlData(delCaseUrl);
		}
	}
	public CommonView deleteCallback = new CommonView<String>() {
		@Override
		public void getDataList(String data) {
			StringUtil.showToast("删除成功");
			// After a delete, the whole list is reloaded from page 1 so rows and counters match
			// the server.
			pageIndex = 1;
			queryCaseInfoList();
		}

		@Override
		public void showError(Object object) {
			StringUtil.showToast("删除失败"+object.toString());
		}
	};
	public CommonView caseListCallback = new CommonView<String>() {
		@Override
		public void getDataList(String data) {
			// Parses the paged response; getRows gives this page's cases and getTotal gives the
			// count of all cases.
			BasePageResponse basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(data,new TypeToken<BasePageResponse<List<MyCaseListEntity>>>(){}.getType());

			// Page 1 replaces the list and later pages are appended: with 15 rows shown, page 2
			// with 15 more makes 30.
			if (pageIndex == 1) {
				mCaseInfoList.clear();
			}
			mCaseInfoList.addAll( (List<MyCaseListEntity>) basePageResponse.getRows());

			// Shows the no-data view in place of the list only when nothing at all has been
			// loaded.
			if (mCaseInfoList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setVisibility(View.GONE);
			} else {
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
			// Updates both counters that the scroll listener compares, then resets the footer so
			// the next bottom scroll can load again.
			mCurrentCounter = mCaseInfoList.size();
			TOTAL_COUNTER =basePageResponse.getTotal();
			mAdapter.notifyDataSetChanged();
			RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
		}

		@Override
		public void showError(Object object) {
			// Steps pageIndex back so the same page is asked for again: if page 3 fails, it goes
			// back to 2, and the next scroll raises it to 3 once more.
			if (pageIndex > 1) {
				pageIndex--;
			}
			RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {//下拉刷新
		// After a 1000 ms delay, resets to page 1 and starts the reload, then hides the refresh
		// spinner as soon as the request has been started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex =1;
				queryCaseInfoList();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}
}
