/*
 * Shows a company's addresses in a swipe-to-refresh list whose rows slide open to "set default"
 * and "delete" buttons, with a header block above it for the main address. Each server request
 * builds a new CommonPresenterImpl into the shared mPresenter field and reports back through one
 * of the CommonView callback fields, which update mList, mAddressLimit, mMainArea or the header
 * views. Deleting or setting a default reloads the list and the remaining-address quota, and
 * setting a default also reloads company info, which rewrites mMainArea and redraws the header.
 * Two EventBus message kinds trigger the same reloads, so the registration in initUI must be
 * matched by the unregister in onDestroy.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveAdapter;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAddressActivity extends AbsSubNewActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Label inside mAddMainAddressView, assigned only by initMainAreaView, so addressLimitCallback
	 * depends on initMainAreaView having run first, as it does in initUI.
	 */
	private TextView addNameText;
	private RecycleViewRemoveAdapter mAdapter;
	private View mAddMainAddressView;
	/**
	 * Quota returned by the last limit request; its getLeft value decides whether the add entry is
	 * shown.
	 */
	private VipDataEntity mAddressLimit;
	/**
	 * Backing list handed to mAdapter; callbacks clear and refill it in place so the adapter keeps
	 * seeing the same list object.
	 */
	private List<CompanyAddressEntity> mList;
	private View mMainAddressView;
	/**
	 * Main address from the "mainArea" intent extra, later overwritten field by field from company
	 * info.
	 */
	private CompanyAddressEntity mMainArea;
	private ItemRemoveRecyclerView mRecyclerView;
	private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.company_address_list;
	}

	@Override
	public void initUI() {
		setTitleText(getString(R.string.enterprise_address));// 企业地址
		// Needed for onEventMainThread to be called; without the matching unregister in onDestroy
		// the bus would keep a reference to this destroyed activity.
		EventBus.getDefault().register(this);
		mMainArea = (CompanyAddressEntity) getIntent().getSerializableExtra(
				"mainArea");
		// The extra is absent when the caller sends none; an empty entity keeps later calls on
		// mMainArea from failing on null.
		if (mMainArea == null) {
			mMainArea = new CompanyAddressEntity();
		}

		mList = new ArrayList<>();
		mAdapter = new RecycleViewRemoveAdapter(this, mList);
		mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Scales the indicator in as it moves, from 20px above the top down to 100px.
		mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333,
				R.color.black_3333333, R.color.white, R.color.white);

		mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
		// 管理器 RecyclerView对象
		LinearLayoutManager linerLayoutManage = new LinearLayoutManager(this);
		// 设置RecyclerView管理器
		mRecyclerView.setLayoutManager(linerLayoutManage);

		mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this,
				LinearLayoutManager.VERTICAL, getResources().getColor(
						R.color.white), 0));

		mRecyclerView.setText("设为默认", "删除");
		// Converts dp to pixels for the revealed buttons; on a density-3 screen 78dp gives 234px
		// wide and 61dp gives 183px tall.
		int rightWidth = DensityUtil.dip2px(this, 78f);
		int height = DensityUtil.dip2px(this, 61f);
		mRecyclerView.setWidth(rightWidth, height);
		// Every position given to these callbacks indexes mList, so it must match the adapter's
		// current contents.
		mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
			// RecyclerView item点击回调
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(CompanyAddressActivity.this,
						CompEditCreateAddressActivity.class);
				// Sends the row entity for the editor to prefill, plus its id as a separate extra.
				intent.putExtra("address", (Serializable) mList.get(position));
				intent.putExtra("id", mList.get(position).getId());
				navigatorTo(CompEditCreateAddressActivity.class, intent);
			}

			// 删除
			@Override
			public void onDeleteClick(int position) {
				// The result arrives in deleteCallback, which reloads the list.
				delCompanyAddress(mList.get(position).getId());
			}

			// 设为默认
			@Override
			public void onEditClick(int position) {
				// The result arrives in defaultCallback, which reloads the list, quota and main
				// address.
				defCompanyAddress(mList.get(position).getId());

			}

			@Override
			public void onFinish(int position) {

			}
		});
		mRecyclerView.setAdapter(mAdapter);

		mMainAddressView = findViewById(R.id.company_address_activity_mainAddress);
		mAddMainAddressView = findViewById(R.id.company_address_activity_addMainAddress);
		// This listener is replaced by initMainAreaView's empty branch or by addressLimitCallback;
		// whichever runs last decides what a click opens.
		mAddMainAddressView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CompanyAddressActivity.this,
						CompEditCreateAddressActivity.class);
				intent.putExtra("address", mMainArea);
				navigatorTo(CompEditCreateAddressActivity.class, intent);
			}
		});
		mMainAddressView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CompanyAddressActivity.this,
						CompEditCreateAddressActivity.class);
				intent.putExtra("address", mMainArea);
				navigatorTo(CompEditCreateAddressActivity.class, intent);
			}
		});

		// 加载主地址
		initMainAreaView();
		// 获取企业地址
		query();
		// 获取企业地址剩余数量
		getAddCompanyAddressLimit();
	}

	/**
	 * Hides both header views, then shows both again on either branch: with a country it fills the
	 * main-address row, otherwise it turns the add entry into "+ 添加企业地址".
	 */
	private void initMainAreaView() {
		addNameText = (TextView) mAddMainAddressView
				.findViewById(R.id.my_company_add_address_item);
		mMainAddressView.setVisibility(View.GONE);
		mAddMainAddressView.setVisibility(View.GONE);
		if (StringUtil.isNotNull(mMainArea.getCountry())) {
			TextView cityText = (TextView) mMainAddressView
					.findViewById(R.id.my_company_address_item_city);
			TextView addressText = (TextView) mMainAddressView
					.findViewById(R.id.my_company_address_item_address);
			TextView mainFlagText = (TextView) mMainAddressView
					.findViewById(R.id.my_company_address_item_mainFlag);
			mainFlagText.setVisibility(View.VISIBLE);
			// Joins the parts with no separator, so country "A", province "B" and city "C" show as
			// "ABC"; a null part is printed as "null" by Java string concatenation.
			cityText.setText(mMainArea.getCountry() + mMainArea.getProv()
					+ mMainArea.getCity());
			addressText.setText(mMainArea.getArea());
			mMainAddressView.setVisibility(View.VISIBLE);
			mAddMainAddressView.setVisibility(View.VISIBLE);
		}
		else {
			addNameText.setText("+ 添加企业地址");
			mAddMainAddressView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Starts from a new, empty entity so the editor opens blank rather than with
					// stale main-address data.
					mMainArea = new CompanyAddressEntity();
					Intent intent = new Intent(CompanyAddressActivity.this,
							CompEditCreateAddressActivity.class);
					intent.putExtra("address", mMainArea);
					navigatorTo(CompEditCreateAddressActivity.class, intent);
				}
			});
			mAddMainAddressView.setVisibility(View.VISIBLE);
			mMainAddressView.setVisibility(View.VISIBLE);
		}
	}

	private void query() {
		setIsLoadingAnim(true);
		// The list is requested for the company id of the stored account; the reply is handled as
		// a plain string.
		String url = WebService.getCompanyAddressListByComId(MyApp
				.getInstance().getSetting().readAccount().getCompanyId());
		// 初始化
		mPresenter = new CommonPresenterImpl(addressListCallback, new String(),
				MyApp.BACK_STRING);
		// mPresenter is overwritten by every request, and initUI fires several back to back; each
		// reply is routed by its own callback object, not by this field.
		mPresenter.getUrlData(url);
	}

	/******************** Callback **********************/

	/**
	 * 获取企业地址列表
	 */
	public CommonView addressListCallback = new CommonView<String>() {

		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取企业地址失败：" + msg.toString());
		}

		// Tries the reply as a JSON array first; on any failure it reads it as a JSON object whose
		// values are each one address, so {"a":{…},"b":{…}} yields two rows. If that parse also
		// fails the list stays empty, and the adapter is notified either way.
		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			mList.clear();
			try {
				List<CompanyAddressEntity> addressList = (List<CompanyAddressEntity>) GsonUtils
						.getMutileBean(result,
								new TypeToken<List<CompanyAddressEntity>>() {
								}.getType());
				// If the parser returns null, addAll throws, and the catch below falls back to the
				// object form.
				mList.addAll(addressList);
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(result);
					Iterator<String> it = obj.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = obj.getString(key);
						CompanyAddressEntity item = (CompanyAddressEntity) GsonUtils
								.getMutileBean(value,
										new TypeToken<CompanyAddressEntity>() {
										}.getType());
						mList.add(item);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	private void getAddCompanyAddressLimit() {
		setIsLoadingAnim(true);
		String url = WebService.getAddCompanyAddressLimit();
		// 初始化
		mPresenter = new CommonPresenterImpl(addressLimitCallback,
				new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView addressLimitCallback = new CommonView<VipDataEntity>() {

		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取企业其他地址的数量失败：" + msg.toString());
		}

		@Override
		public void getDataList(VipDataEntity result) {
			setIsLoadingAnim(false);
			mAddressLimit = result;
			mAddMainAddressView.setVisibility(View.GONE);
			// mList may still hold the previous result here, since the list and limit requests
			// finish in any order.
			KLog.e("LZP", "q企业地址" + mList.size() + ":::::"
					+ mAddressLimit.getLeft() + "::::::" + mAddressLimit.getLimit());
			if (Integer.valueOf(mAddressLimit.getLeft()) > 0) {
				mAddMainAddressView.setVisibility(View.VISIBLE);
				addNameText.setText("+ 添加企业地址");
				mAddMainAddressView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(CompanyAddressActivity.this,
								CompEditCreateAddressActivity.class);
						navigatorTo(CompEditCreateAddressActivity.class, intent);
					}
				});
			} else {
				mAddMainAddressView.setVisibility(View.GONE);
			}
		}
	};

	private void defCompanyAddress(String id) {
		setIsLoadingAnim(true);
		String url = WebService.changeAddress(id);
		// 初始化
		mPresenter = new CommonPresenterImpl(defaultCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView defaultCallback = new CommonView<String>() {

		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("设为默认企业地址失败：" + msg.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			getCompanyInfo();
			getAddCompanyAddressLimit();
			query();
		}
	};

	public void delCompanyAddress(String id) {
		setIsLoadingAnim(true);
		String url = WebService.delCompanyAddress(id);
		// 初始化
		mPresenter = new CommonPresenterImpl(deleteCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView deleteCallback = new CommonView<String>() {

		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("删除企业地址失败：" + msg.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			StringUtil.showToast("删除成功");
			getAddCompanyAddressLimit();
			query();
		}
	};

	private void getCompanyInfo() {
		setIsLoadingAnim(true);
		String Url = WebService.getBindCompanyInfo();
		// Asks for the bound company's info, parsed as a CompanyInfoEntity object.
		mPresenter = new CommonPresenterImpl(companyInfoCallback,
				new CompanyInfoEntity(), CompanyInfoEntity.class,
				MyApp.BACK_OBJECT);
		mPresenter.getUrlData(Url);
	}

	public CommonView companyInfoCallback = new CommonView<CompanyInfoEntity>() {

		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取企业信息失败：" + msg.toString());
		}

		@Override
		public void getDataList(CompanyInfoEntity item) {
			setIsLoadingAnim(false);
			// Stores the info app-wide, then copies the location into mMainArea; both coordinate
			// pairs get the same latitude and longitude.
			MyApp.getInstance().companyInfo = item;
			mMainArea.setCountry(item.getCompany_country());
			mMainArea.setProv(item.getCompany_prov());
			mMainArea.setCity(item.getCompany_city());
			mMainArea.setArea(item.getCompany_area());
			mMainArea.setLat(item.getCompany_latitude());
			mMainArea.setLon(item.getCompany_longitude());
			mMainArea.setLatitude(item.getCompany_latitude());
			mMainArea.setLongitude(item.getCompany_longitude());
			initMainAreaView();
		}
	};

	/**
	 * EventBus of this library calls onEventMainThread on the main thread for every posted
	 * EventMsg; only the two message kinds below cause reloads.
	 */
	public void onEventMainThread(EventMsg msg) {
		if (msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS) {
			query();
			getAddCompanyAddressLimit();
		}
		else if(msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO){
			getCompanyInfo();
		}
	}

	@Override
	public void onRefresh() {
		// Waits one second, then sends a new list request; the spinner is stopped as soon as the
		// request goes out, and the notify only redraws the current list, so new rows appear when
		// addressListCallback runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				query();
				mAdapter.notifyDataSetChanged();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no event is delivered to this activity after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
