/*
 * Lets the user type a company name, lists the matching companies, and sends a chosen one to
 * StoneFeatureAuthActivity as a group-binding request. Every edit of the search field calls
 * searchComp, which builds a sorted company-list URL and sends it through a new
 * CommonPresenterImpl. searchCallback parses the paged reply into compLists, the list the adapter
 * shows. Confirming a row in the adapter's dialog opens StoneFeatureAuthActivity with request code
 * 123. A RESULT_OK reply marks the cached company info as under review, posts a success event and
 * closes this screen with RESULT_OK.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.mine.adapter.GroupCompSearchAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.KeyboardHelper;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GroupCompSearchActivity extends AbsSubNewActivity {

	private List<SearchCompEntity> compLists;
	private GroupCompSearchAdapter adapter;
	private ListView mListView;
	private EditText mEtSearch;
	private ImageButton ivBtnClear;
	private TextView tvCancel;

	private String etStr;

	private int pageIndex = 1;
	private String companyName;

	/**
	 * sort_name and sort_other are parallel pipe-separated lists: company_level pairs with the
	 * first DESC and company_grow with the second, so results sort by level, then growth, both
	 * descending.
	 */
	private String sort_name = "company_level|company_grow";
	private String sort_other = "DESC|DESC";

	@Override
	public boolean getHideNavLayout() {
		return true;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_group_comp_search;
	}

	/**
	 * The typed text is trimmed and URL-encoded, the two empty arguments leave those filters
	 * blank, and each call replaces mPresenter with a new presenter bound to searchCallback.
	 */
	private void searchComp() {
		String url = WebService.getCompanyList(
				URLEncoder.encode(mEtSearch.getText().toString().trim()), "",
				"", URLEncoder.encode(sort_name),
				URLEncoder.encode(sort_other), pageIndex);
		mPresenter = new CommonPresenterImpl<>(searchCallback,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView<String> searchCallback = new CommonView<String>() {

		@Override
		public void getDataList(String data) {
			setIsLoadingAnim(Boolean.FALSE);
			// The reply is a paged envelope whose rows are SearchCompEntity objects; the TypeToken
			// keeps the generic list type so Gson builds the right element class.
			BasePageResponse<List<SearchCompEntity>> page = GsonUtils.getMutileBean(data,
					new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
					}.getType());
			page.getTotal();
			// On page 1 the old rows are dropped so a new keyword replaces the list rather than
			// appending to it. pageIndex stays 1 in this class, so every reply replaces the list.
			if (pageIndex == 1)
				compLists.clear();
			compLists.addAll(page.getRows());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void showError(Object error) {
			setIsLoadingAnim(Boolean.FALSE);
		}
	};

	@Override
	public void initUI() {
		initViewTitleLayout();
		// searchCallback clears and refills this instance in place and never reassigns it, so the
		// adapter created from it below sees each new result set.
		compLists = new ArrayList<SearchCompEntity>();
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new GroupCompSearchAdapter(this, compLists);
		// The adapter reports the id and name of the company the user confirmed, and those go
		// straight into the binding request.
		adapter.setOnDialogConfirmCallback(new GroupCompSearchAdapter.OnDialogConfirmCallback() {

			@Override
			public void onConfirm(String compId, String compName) {
				toBindReviewActivity(compId, compName);
			}
		});
		mListView.setAdapter(adapter);
	}

	private void toBindReviewActivity(String compId, String compName) {
		Intent intent = new Intent(this, StoneFeatureAuthActivity.class);
		Bundle bundle = new Bundle();
		// StoneFeatureAuthActivity reads these four keys: a fixed title, type GROUP, and the
		// chosen company's id and name.
		bundle.putString("title", "绑定审核");
		bundle.putString("type", "GROUP");
		bundle.putString("compId", compId);
		bundle.putString("compName", compName);
		intent.putExtras(bundle);

		navigatorForResultTo(StoneFeatureAuthActivity.class, intent, 123, new BaseDotActivity.BackActivityResult() {

			@Override
			public void backResult(int requestCode, int resultCode, Intent data) {
				// Both the request code and RESULT_OK must match. Any other outcome leaves this
				// screen open so the user can pick another company.
				if (resultCode == RESULT_OK && requestCode == 123) {
					// The cached company info is updated only when it exists; the event is posted
					// either way so listeners can refresh.
					if (MyApp.getInstance().companyInfo != null)
						MyApp.getInstance().companyInfo.setBind_group_company_status("审核中");
					EventBus.getDefault().post(new EventMsg(Contents.EVENT_GROUP_COMPANY_APPLY_SUCCESS));
					// setResult runs before finish so the activity that opened this search also
					// receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			}
		});

	}

	public void initViewTitleLayout() {
		mEtSearch = (EditText) findViewById(R.id.edit_search);
		ivBtnClear = (ImageButton) findViewById(R.id.nav_delete1);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		// The keyboard is opened on the field right away, so the user can type without tapping it
		// first.
		mEtSearch.setHint("搜索企业");

		ivBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the text watcher, so this starts a search with an
				// empty keyword.
				mEtSearch.setText("");
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		KeyboardHelper.getInstance().openKeyBoard(mEtSearch);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A request is sent on every change, one per keystroke, with no delay and no
				// minimum length.
				searchComp();
			}
		});
	}

}
