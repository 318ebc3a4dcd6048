/*
 * Shows one pageable list of the user's orders, filtered by status and type, inside
 * NewMyOrderActivity's pager. The host calls query with the filters; query stores them and posts
 * them with the current pageIndex through a CommonPresenterImpl, and dataCallback parses the reply
 * into mList and updates the list view. Pull-to-refresh resets pageIndex to 1 and load-more
 * advances it, both reusing the stored filters. Each query turns the host's loading animation on,
 * and either callback turns it off.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvito.stonemall.mine.adapter.MyOrderAdapter;
import com.velvito.stonemall.mine.entity.OrderEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.alipay.PayActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class NewMyOrderFrag extends Fragment{

	private NewMyOrderActivity myOrderActivity;
	private XListView mListView;
	private View mNodata;
	private MyOrderAdapter mAdapter;
	private List<OrderEntity> mList;
	/**
	 * 1-based page number sent with each request; page 1 replaces mList, later pages append to it.
	 */
	private int pageIndex = 1 ;
	private UrlPresenter mPresenter;
	private PayActivity payActivity;
	private PayWXActivity payWXActivity;
	// -1 means no status filter
	private int orderStatus = -1;
	// -1 means no type filter
	private int orderType = -1;


	public NewMyOrderFrag() {
		super();
	}

	public NewMyOrderFrag(NewMyOrderActivity activity) {
		super();
		this.myOrderActivity = activity;
	}

	/**
	 * The no-argument constructor leaves myOrderActivity null, so a fragment created that way
	 * takes its host activity as the reference here.
	 */
	public void onActivityCreated(@Nullable Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		if (myOrderActivity == null && getActivity() instanceof NewMyOrderActivity) {
			myOrderActivity = (NewMyOrderActivity) getActivity();
		}
	}

	private void initListener() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onLoadMore() {
				// Uses the filters saved by the last query, so further pages come from the same
				// filtered set.
				pageIndex++;
				query(orderStatus ,orderType) ;
			}

			public void onRefresh() {
				pageIndex = 1;
				query(orderStatus ,orderType);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions run one higher than mList indices, hence the minus one.
				OrderEntity mShopPart = mList.get(position-1);
				// Statuses 1, 2 and 3 open the detail screen through payActivity.navigatorTo,
				// status 0 opens it with a plain startActivity, and any other status ignores the
				// tap; each passes the order number as orderNumber.
				if ("1".equals(mShopPart.getOrder_status())) {
					Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
					intent.putExtra("orderNumber", mShopPart.getOrder_number());
					payActivity.navigatorTo(MyOrderDetailActivity.class, intent);
				}else if("2".equals(mShopPart.getOrder_status())) {
					Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
					intent.putExtra("orderNumber", mShopPart.getOrder_number());
					payActivity.navigatorTo(MyOrderDetailActivity.class, intent);
				}else if("3".equals(mShopPart.getOrder_status())){
					Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
					intent.putExtra("orderNumber", mShopPart.getOrder_number());
					payActivity.navigatorTo(MyOrderDetailActivity.class, intent);
				}else if("0".equals(mShopPart.getOrder_status())) {
					Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
					intent.putExtra("orderNumber", mShopPart.getOrder_number());
					NewMyOrderFrag.this.startActivity(intent);
				}
			}
		});
	}

	private void initUI(View contentView) {
		this.mList = new ArrayList<>();
		payActivity = new PayActivity(getActivity());
		payWXActivity = new PayWXActivity(getActivity());
		mAdapter = new MyOrderAdapter(getActivity(), this.mList);
		mListView = (XListView) contentView.findViewById(R.id.xlistview);
		mNodata = contentView.findViewById(R.id.myorder_nodata);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a response shows the server holds more rows than mList.
		mListView.setPullLoadEnable(false);
		initListener();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View localView = inflater.inflate(R.layout.xlistview_fragment,
				container, false);
		initUI(localView);
		return localView;
	}

	public void query(int orderStatus, int orderType) {
		this.orderStatus = orderStatus;
		this.orderType = orderType;
		myOrderActivity.setIsLoadingAnim(true);
		String url = WebService.getMyOrderList();
		AjaxParams params = new AjaxParams();
		// A filter of -1 is sent as the string false rather than left out; query(1, -1), for
		// example, posts orderStatus 1, orderType false and pageIndex as it stands.
		if (-1 == orderType) {
			params.put("orderType", "false");
		} else {
			params.put("orderType", orderType + "");
		}
		if (-1 == orderStatus) {
			params.put("orderStatus", "false");
		} else {
			params.put("orderStatus",orderStatus+"");
		}

		params.put("pageIndex", pageIndex + "");
		params.put("action", "getMyOrderList");
		mPresenter = new CommonPresenterImpl(dataCallback, new String(),
				MyApp.BACK_STRING);
		mPresenter.postData(url, params);
	}

	public CommonView dataCallback = new CommonView<String>() {
		@Override
		public void showError(Object o) {
			// Stops both pull indicators and the host's loading animation, as success does, so the
			// list is not left spinning after a failure.
			StringUtil.showToast("\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff1a" + o.toString());
			mListView.stopRefresh();
			mListView.stopLoadMore();
			myOrderActivity.setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String data) {
			// A first page replaces the list, so a refresh does not duplicate orders already
			// shown.
			if (pageIndex == 1) {
				mList.clear();
			}
			Type type = new TypeToken<BasePageResponse<List<OrderEntity>>>() {
			}.getType();
			BasePageResponse<List<OrderEntity>> basePageResponse = (BasePageResponse<List<OrderEntity>>) GsonUtils
					.getMutileBean(data, type);

			if(basePageResponse.getRows().size() == 0){
				mNodata.setVisibility(View.VISIBLE);
			}else{
				mNodata.setVisibility(View.GONE);
			}
			mList.addAll(basePageResponse.getRows());
			// Load-more stays on while fewer rows are held than the total: with total 25, pages of
			// 10 and 10 give 20 < 25 and keep it on, and a third page of 5 reaches 25 and turns it
			// off.
			if (mList.size() < basePageResponse.getTotal()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			myOrderActivity.setIsLoadingAnim(false);
		}
	};

}
