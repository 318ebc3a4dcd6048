/*
 * Shows the company results of a keyword search as a paged list, with three drop-down filters for
 * service type, area and sort order. onCreateView takes the host SearchMainActivity, and
 * onActivityCreated then binds the views, the adapter and the listeners. It then asks for the
 * filter options and the first page. Every reload goes through initData, which builds the request
 * from the search box text, service, area, sort_name, sort_other and pageIndex.
 * companyListCallback appends the returned rows to dataList, so any action that starts a new
 * result set must first clear dataList and set pageIndex back to 1.
 */
package com.velvito.stonemall.comp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.adapter.NewCompAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the adapter's three product-image click handlers, all of which open the same
 * product detail screen.
 */
public class CompSearchFragment extends Fragment implements NewCompAdapter.ProImg1Provider,NewCompAdapter.ProImg2Provider,NewCompAdapter.ProImg3Provider{
	/**
	 * Assigned in onCreateView; every later method relies on it being set before onActivityCreated
	 * runs.
	 */
	private SearchMainActivity searchMainActivity;
	/**
	 * The default applies only until onActivityCreated copies MainActivity.colorString in.
	 */
	private String colorString = "#27AEDD";
	// 界面
	private NewCompAdapter compAdapter;
	private XListView listview;
	private LinearLayout layoutService;
	private LinearLayout layoutArea;
	private LinearLayout layoutSort;
	private TextView txtService;
	private TextView txtArea;
	private TextView txtSort;
	// 数据来源
	private List<NewCompListEntity> dataList;
	private List<PopWindowEntity> servicePopData;
	private List<PopWindowEntity> areaPopData;
	private String[] sortPopDataName;
	private String[] sortPopDataValue;
	// 参数
	private int pageIndex = 1;
	/**
	 * Kept already URL-encoded; an empty value means the "全部" entry was chosen.
	 */
	private String service = "";
	private String area = "";
	/**
	 * Together with sort_other this matches the default-sort entry of sortPopDataName, split at
	 * the comma.
	 */
	private String sort_name = "company_level|company_modified|company_grow"; // desc|desc|desc
	private String sort_other = "DESC|DESC|DESC";
	private SelectGridPopWin selectServicePopWin;
	private SelectGridPopWin selectAreaPopWin;
	private SelectGridPopWin selectSortPopWin;
	private LinearLayout ll_no_data;
	private RelativeLayout rl_no_data_intent;
	private TextView tv_no_data;
	private TextView tv_no_data_search_content;
	private TextView tv_no_data_search_hint;
	private UrlPresenter mPresenter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化界面
		colorString = MainActivity.colorString;
		ll_no_data = (LinearLayout) getView().findViewById(R.id.ll_no_data);
		rl_no_data_intent = (RelativeLayout) getView().findViewById(
				R.id.rl_no_data_intent);
		tv_no_data = (TextView) getView().findViewById(R.id.tv_no_data);
		tv_no_data_search_content = (TextView) getView().findViewById(
				R.id.tv_search_content);
		tv_no_data_search_hint = (TextView) getView().findViewById(
				R.id.tv_search_hint);
		layoutService = (LinearLayout) getView().findViewById(
				R.id.common_pop_layout_1);
		layoutArea = (LinearLayout) getView().findViewById(
				R.id.common_pop_layout_2);
		layoutSort = (LinearLayout) getView().findViewById(
				R.id.common_pop_layout_3);
		txtService = (TextView) getView().findViewById(R.id.common_pop_txt_1);
		txtArea = (TextView) getView().findViewById(R.id.common_pop_txt_2);
		txtSort = (TextView) getView().findViewById(R.id.common_pop_txt_3);
		// Set in code because the no-data check in companyListCallback compares this label against
		// this exact text.
		txtService.setText("服务类型");

		// 初始化数据
		dataList = new ArrayList<NewCompListEntity>();

		rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMainActivity.jumpToSearchInfoFragment();
			}
		});
		// The keyword given here applies only at first; companyListCallback resets it from the
		// search box on every result.
		compAdapter = new NewCompAdapter(getActivity(), dataList,
				searchMainActivity.getEditSearch().getText().toString().trim(),
				colorString,this,this,this);
		listview = (XListView) getView().findViewById(R.id.comp_listview);
		listview.setAdapter(compAdapter);
		// Load more stays off until a response shows that more rows remain.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The spinner is stopped at once rather than when data arrives; the host's loading
				// animation covers the wait.
				listview.stopRefresh();
				dataList.clear();
				pageIndex = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				listview.stopLoadMore();
				pageIndex++;
				initData();
			}
		});
		// Row positions are one higher than dataList indexes. An index out of range is swallowed
		// by the catch, and navigation then still happens without the company extras.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchMainActivity.saveSearchKey("main", searchMainActivity
						.getEditSearch().getText().toString().trim());
				Intent intent = new Intent(getActivity(),
						NewCompDetailsActivity.class);
				try {
				intent.putExtra("compId",
						dataList.get(position - 1).getCompany_id());
				intent.putExtra("compName",
						dataList.get(position - 1).getCompany_name());
				}catch (Exception e){

				}
				searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
			}
		});
		// 处理搜索之后返回时候刷新处理
		searchMainActivity
				.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
					@Override
					public void refurshInterface() {
						dataList.clear();
						pageIndex = 1;
						initData();
					}
				});

		servicePopData = new ArrayList<PopWindowEntity>();
		areaPopData = new ArrayList<PopWindowEntity>();
		// The sort popup is built at once from fixed arrays. The service and area popups are built
		// only when their option lists arrive, so tapping those headers does nothing before then.
		layoutSortListener();
		initPopData();
		initData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.comp_search_more, container, false);
		// The cast assumes this fragment is only hosted by SearchMainActivity.
		searchMainActivity = (SearchMainActivity) getActivity();
		searchMainActivity.isLoadingLayout = true;
		return v;
	}

	/**
	 * A leading "全部" entry is added so that index 0 of servicePopData maps to an empty filter, and
	 * the server's class names follow in order.
	 */
	public CommonView serviceTypeCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
		@Override
		public void showError(Object error) {
			StringUtil.showToast(error.toString());
		}

		@Override
		public void getDataList(List<StoneColorTypeTextureEntity> dataList) {
			PopWindowEntity attrsEntity = new PopWindowEntity();
			attrsEntity.setName("全部");
			servicePopData.add(attrsEntity);
			for (int i = 0; i < dataList.size(); i++) {
				PopWindowEntity attrsEntity1 = new PopWindowEntity();
				attrsEntity1.setName(dataList.get(i).getClassName());
				servicePopData.add(attrsEntity1);
			}
			layoutServiceListener();
		}
	};

	/**
	 * Same shape as serviceTypeCallback, but fills areaPopData from the province list and then
	 * builds the area popup.
	 */
	public CommonView areaCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {
		@Override
		public void showError(Object error) {
			StringUtil.showToast(error.toString());
		}

		@Override
		public void getDataList(List<StoneColorTypeTextureEntity> dataList) {
			PopWindowEntity attrsEntity = new PopWindowEntity();
			attrsEntity.setName("全部");
			areaPopData.add(attrsEntity);
			for (int i = 0; i < dataList.size(); i++) {
				PopWindowEntity attrsEntity1 = new PopWindowEntity();
				attrsEntity1.setName(dataList.get(i).getClassName());
				areaPopData.add(attrsEntity1);
			}
			layoutAreaListener();
		}
	};
	public CommonView companyListCallback = new CommonView<String>() {
		@Override
		public void showError(Object error) {
			searchMainActivity.setIsLoadingAnim(false);
			// A failed later page is requested again on the next load more.
			if (pageIndex > 1) pageIndex--;
			StringUtil.showToast(searchMainActivity.getResources().getString(
					R.string.comp)
					+ error.toString());
		}

		@Override
		public void getDataList(String result) {
			searchMainActivity.setIsLoadingAnim(false);
			// Parses a paged response whose rows are appended to the current results, so a page-1
			// request must follow a cleared dataList.
			BasePageResponse<List<NewCompListEntity>> responseEntity = (BasePageResponse<List<NewCompListEntity>>) GsonUtils
					.getMutileBean(result,
							(new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {
							}).getType());
			dataList.addAll(responseEntity.getRows());
			// Keeps load more on while fewer rows are held than the server total. For example,
			// with 20 of 25 rows held it stays on, and with 25 of 25 it turns off.
			if (dataList.size() < responseEntity.getTotal()) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
			compAdapter.setKeyWord(searchMainActivity.getEditSearch().getText()
					.toString().trim());
			compAdapter.notifyDataSetChanged();

			if (dataList.size() == 0) {
				// 未筛选且无结果时显示无数据提示
				if (txtArea.getText().toString().equals("区域")
						&& txtService.getText().toString().equals("服务类型")) {
					setNoDataVisibility(View.VISIBLE);
					searchMainActivity.uploadKeyword();
				} else {
					setNoDataVisibility(View.GONE);
				}

			} else {
				setNoDataVisibility(View.GONE);
			}
		}
	};

	/**
	 * Removes the given type and the separator after it, then the last remaining "、". With "企业"
	 * this gives "石材、成品、市场、商圈、供求、案例等".
	 */
	private String getNoDataSearchHint(String type) {
		StringBuilder sb = new StringBuilder();
		String entitys = "石材、成品、市场、企业、商圈、供求、案例、等";
		entitys = entitys.replace(type + "、", "");
		sb.append(entitys);
		int lastIndex = sb.lastIndexOf("、");
		if (lastIndex != -1) {
			sb.deleteCharAt(lastIndex);
		}
		return sb.toString();
	}

	/**
	 * The texts are refreshed on every call, including when hiding, so the shown keyword always
	 * matches the search box.
	 */
	private void setNoDataVisibility(int visibility) {
		tv_no_data.setText(searchMainActivity.getResources().getString(
				R.string.search_comp_txt));
		tv_no_data_search_content.setText(searchMainActivity.getEditSearch()
				.getText().toString().trim());
		tv_no_data_search_hint.setText(getNoDataSearchHint("企业"));
		ll_no_data.setVisibility(visibility);
	}

	private void initData() {
		searchMainActivity.setIsLoadingAnim(true);
		String searchAgain = searchMainActivity.getEditSearch().getText()
				.toString().trim();
		// Each request, including refreshes and later pages, posts the current keyword on the
		// EventBus under SEARCH_COMPANY.
		EventBus.getDefault().post(new EventMsg(Contents.SEARCH_COMPANY, searchAgain));
		// The one-argument URLEncoder.encode uses the platform default charset. service and area
		// are passed as stored because they were encoded when chosen.
		String url = WebService.getCompanyList2(
				URLEncoder.encode(searchAgain), service, area,
				URLEncoder.encode(sort_name), URLEncoder.encode(sort_other),
				pageIndex);
		// A new presenter is created per request, so mPresenter only refers to the latest call.
		mPresenter = new CommonPresenterImpl<>(companyListCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void initPopData() {
		String serviceTypeUrl = WebService.getCompanyTypeList();
		String areaUrl = WebService.getProvList();
		// Both option requests are sent back to back and their replies may arrive in either order,
		// since each fills its own list. mPresenter ends up holding the area presenter.
		mPresenter = new CommonPresenterImpl<>(serviceTypeCallback, new ArrayList<StoneColorTypeTextureEntity>(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(serviceTypeUrl);
		mPresenter = new CommonPresenterImpl<>(areaCallback, new ArrayList<StoneColorTypeTextureEntity>(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(areaUrl);

	}

	private void layoutServiceListener() {
		selectServicePopWin = new SelectGridPopWin(searchMainActivity,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The reset comes before the request so the new filter's first page
						// replaces the old results instead of being appended to them.
						dataList.clear();
						pageIndex = 1;
						selectServicePopWin.dismiss();
						PopWindowEntity entity = servicePopData.get(position);
						// Removing "全部" turns the all entry into an empty filter, while any other
						// name is sent URL-encoded.
						service = entity.getName().replace("全部", "");
						service = URLEncoder.encode(service);
						// Marks the picked entry so the popup shows it as selected the next time
						// it opens.
						selectServicePopWin.getAdapter().setSelected(position);
						selectServicePopWin.getAdapter().notifyDataSetChanged();
						txtService.setText(entity.getName());
						initData();
					}
				}, servicePopData, true, "分类");
		layoutService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectServicePopWin.showAsDropDown(layoutService);
			}
		});
	}

	private void layoutAreaListener() {
		selectAreaPopWin = new SelectGridPopWin(searchMainActivity,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dataList.clear();
						pageIndex = 1;
						selectAreaPopWin.dismiss();
						PopWindowEntity entity = areaPopData.get(position);
						// Same steps as the service filter: reset paging, store the encoded
						// province name or an empty value for "全部", update the label and reload.
						area = entity.getName().replace("全部", "");
						area = URLEncoder.encode(area);
						selectAreaPopWin.getAdapter().setSelected(position);
						selectAreaPopWin.getAdapter().notifyDataSetChanged();
						txtArea.setText(entity.getName());
						initData();
					}
				}, areaPopData, false, "");
		layoutArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAreaPopWin.showAsDropDown(layoutArea);
			}
		});
	}

	private void layoutSortListener() {
		// Each entry holds the field list and the direction list separated by a comma. Its label
		// sits at the same index in sortPopDataValue.
		sortPopDataName = new String[] {
				"company_level|company_modified|company_grow, desc|desc|desc",
				"company_name_pinyin,ASC" };
		sortPopDataValue = new String[] { "默认排序", "拼音排序" };

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dataList.clear();
				pageIndex = 1;
				selectSortPopWin.dismiss();

				// Index 0 gives sort_name "company_level|company_modified|company_grow" and
				// sort_other " desc|desc|desc", taken as written after the comma, leading space
				// included.
				sort_name = sortPopDataName[position].split(",")[0];
				sort_other = sortPopDataName[position].split(",")[1];
				selectSortPopWin.getAdapter().setSelected(position);
				selectSortPopWin.getAdapter().notifyDataSetChanged();
				txtSort.setText(sortPopDataValue[position]);

				initData();
			}
		};
		// Unlike the other popups this one gets both arrays, names and labels, instead of a
		// PopWindowEntity list.
		selectSortPopWin = new SelectGridPopWin(searchMainActivity, listener,
				sortPopDataName, sortPopDataValue, true, "排序");

		layoutSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortPopWin.showAsDropDown(layoutSort);
			}
		});
	}

	@Override
	public void intentPro1(String id) {
		IntentProDetail(id);
	}

	@Override
	public void intentPro2(String id) {
		IntentProDetail(id);
	}

	@Override
	public void intentPro3(String id) {
		IntentProDetail(id);
	}

	/**
	 * Passes the product id as "proId" and navigates through the host activity rather than calling
	 * startActivity directly.
	 */
	private void IntentProDetail(String id) {
		Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
		intent.putExtra("proId", id);
		searchMainActivity.navigatorTo(NewProductDetailActivity.class, intent);
	}
}
