/*
 * Lets the user search companies by name in a paged list, ask to bind one of them as a company
 * user, or open the company-creation screen with the typed name. Each text change or
 * pull-to-refresh asks the server for page 1, and each load-more asks for the next page.
 * companyListCallback parses every reply into mCompanylist, and pageIndex decides whether the
 * reply replaces the list or is appended to it. The EventBus registration made in initUI is
 * removed in onDestroy, and while it lasts an EVENT_MSG_TOBE_COMPANY message closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvito.stonemall.comp.adapter.CompAdapter;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询企业信息
 *
 */
public class SearchCompanyActivity extends AbsSubActivity{

	private XListView mListView;
	private ImageButton mSearchClear;
	private EditText mSearchKeyword;
	private Button mSearchClose;
	private List<SearchCompEntity> mCompanylist;
	private CompAdapter mCompAdapter;
	/**
	 * One-based page number sent with each request: reset to 1 by a text change or refresh, raised
	 * by load-more, and read by the callback to choose between replacing and appending.
	 */
	private int pageIndex = 1;
	/**
	 * Sort fields and their directions pair up by position across the '|' separator, so
	 * company_level and company_grow are both sorted DESC.
	 */
	private String sort_name = "company_level|company_grow";
	private String sort_other = "DESC|DESC";
	private View mEmptyView;
	private View mAdd;

	public SearchCompanyActivity() {
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.my_search_company_activity;
	}

	@Override
	public void initUI() {
		// Must be paired with the unregister in onDestroy so that onEventMainThread receives
		// events only while the activity exists.
		EventBus.getDefault().register(this);
		mListView = (XListView) findViewById(R.id.my_search_company_activity_listview);
		mSearchClose = (Button) findViewById(R.id.search_close);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mSearchKeyword = (EditText) findViewById(R.id.search_keyword);
		mAdd = findViewById(R.id.my_search_company_activity_add);
		mEmptyView = findViewById(R.id.emptyView);

		mCompanylist = new ArrayList<SearchCompEntity>();
		mCompAdapter = new CompAdapter(this, mCompanylist);
		mSearchKeyword.setHint("请输入您的企业名称");

		mListView.setAdapter(mCompAdapter);
		// Load-more stays off until a reply shows that the server holds more rows than are loaded.
		mListView.setPullLoadEnable(false);
		initListener();
	}

	@Override
	public boolean getHideNavLayout() {
		return true;
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	private void initListener() {
		mSearchClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearchClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchKeyword.setText("");
			}
		});

		mSearchKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves text sends a fresh page-1 request, so typing "abc" sends
				// three requests.
				if(s.length()>0){
					mEmptyView.setVisibility(View.GONE);
					mSearchClear.setVisibility(View.VISIBLE);
					pageIndex = 1;
					initData();
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
					mSearchClear.setVisibility(View.GONE);
					// Emptied text clears the results locally and sends no request.
					mCompanylist.clear();
					mCompAdapter.notifyDataSetChanged();
				}
			}
		});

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
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchCompanyActivity.this,ToBeCompanyCreateActivity.class);
				String name = mSearchKeyword.getText().toString();
				// The typed name goes out twice: once as a SEARCH_COMPANY event and once as the
				// "name" intent extra.
				EventBus.getDefault().post(new EventMsg(Contents.SEARCH_COMPANY,name));
			    intent.putExtra("name",name);
				navigatorTo(ToBeCompanyCreateActivity.class,intent);
			}
		});
		//用户想要绑定某自己的企业,点击之后申请,等待审核
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog dialog=new AlertDialog(SearchCompanyActivity.this);
				dialog.setButton1("取消", null);
				// The clicked position is lowered by one before it indexes mCompanylist, so the
				// first data row is expected at position 1.
				dialog.setMessage("您要绑定\""+mCompanylist.get(position-1).getCompanyName()+"\",升级为企业用户吗？");
				dialog.setButton2("申请绑定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The company is looked up at the moment the button is pressed, using the
						// position captured when the row was clicked.
						applyForBindCompany(mCompanylist.get(position-1).getCompanyId());
					}
				});
				dialog.show();
			}
		});
	}

	public CommonView companyListCallback = new CommonView<String>() {

		@Override
		public void getDataList(String response) {

			setIsLoadingAnim(false);
			// A page-1 reply replaces the old results and later pages are appended. For example,
			// with a total of 25, a first page of 10 rows keeps load-more on (10 < 25), and it
			// turns off once all 25 rows are loaded.
			if(pageIndex == 1){
				mCompanylist.clear();
			}
			BasePageResponse<List<SearchCompEntity>> listJsonResult = GsonUtils
					.getMutileBean(
							response,
							new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
							}.getType());
			mCompanylist.addAll(listJsonResult.getRows());
			mCompAdapter.notifyDataSetChanged();
			if(mCompanylist.size() < listJsonResult.getTotal()){
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
			// Both stop calls are made because the reply does not record whether a refresh or a
			// load-more started the request.
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}

		@Override
		public void showError(Object msg) {

			setIsLoadingAnim(false);
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	};

	private void initData() {
		// The keyword and both sort strings are URL-encoded, and the two middle arguments are
		// passed empty. mPresenter is replaced on every call.
		String url = WebService.getCompanyList(URLEncoder.encode(mSearchKeyword.getText().toString()),"","",URLEncoder.encode(sort_name),URLEncoder.encode(sort_other),pageIndex);
		(mPresenter = new CommonPresenterImpl<String>(
				companyListCallback, new String(),
				MyApp.BACK_STRING)).getUrlData(url);
	}

	public CommonView applyBindCallback = new CommonView<String>() {

		@Override
		public void showError(Object msg) {

			setIsLoadingAnim(false);
			// A failed bind request shows the error text and leaves the screen open so the user
			// can try again.
			StringUtil.showToast("数据加载失败：" + msg.toString());
		}

		@Override
		public void getDataList(String response) {

			setIsLoadingAnim(false);
			StringUtil.showToast("申请成功，请等待审核结果");
			// A successful application notifies subscribers with EVENT_MSG_TOBE_COMPANY and then
			// closes this screen.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_TOBE_COMPANY));
			finish();
		}
	};

	private void applyForBindCompany(String companyid) {

		// The loading animation is turned off again by both applyBindCallback branches.
		setIsLoadingAnim(true);
		String companyUrl = WebService.applyForBindCompany(companyid);
		(mPresenter = new CommonPresenterImpl<String>(applyBindCallback,
				new String(), MyApp.BACK_STRING))
				.getUrlData(companyUrl);

	}
	/**
	 * EventBus calls this on the main thread for every posted EventMsg. Only
	 * EVENT_MSG_TOBE_COMPANY is acted on; every other message is ignored.
	 */
	public void onEventMainThread(EventMsg event) {
		switch (event.msg) {
			case Contents.EVENT_MSG_TOBE_COMPANY:
				finish();
				break;
		}
	}

}
