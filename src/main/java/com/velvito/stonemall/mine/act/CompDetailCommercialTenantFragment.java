/*
 * Lists the merchants of one stone market, given by the markId argument, inside the company
 * details screen, in a pull-to-refresh XListView fetched eight rows per page under three
 * descending sort keys. onCreateView reads the arguments, builds the view and requests page 1.
 * Pull-down resets pageIndex to 1 and pull-up increments it before getCompanyList. dataCallback
 * clears the list on page 1, appends rows, switches between the list and the no-data panel, and
 * allows pull-up only while fewer rows are held than the server total. Tapping a merchant opens
 * another NewCompDetailsActivity for it; tapping one of its product images opens the product
 * detail.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.adapter.NewCompAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompDetailCommercialTenantFragment extends Fragment implements NewCompAdapter.ProImg1Provider, NewCompAdapter.ProImg2Provider, NewCompAdapter.ProImg3Provider {
    private NewCompDetailsActivity mActivity;
    private String mCompId;
    private String mMarkId;
    private XListView listview;
    private List<NewCompListEntity> dataList;
    private UrlPresenter mPresenter;
    private View noDataView;
    private TextView mTvNoData;
    private TextView noSendBtn;
    /**
     * 1-based page requested next; the callback clears dataList only when it is 1.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    /**
     * Sort fields and directions pair by position across the '|' separators: company_level DESC,
     * then company_modified DESC, then company_grow DESC.
     */
    private String sort_name = "company_level|company_modified|company_grow";
    private String sort_other = "DESC|DESC|DESC";
    private NewCompAdapter compAdapter;
    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_comp_detail_commercial_tenant, container, false);
        dataList = new ArrayList<>();
        Bundle arguments = getArguments();
        mCompId = arguments.getString("compId");
        mMarkId = arguments.getString("markId");
        mActivity = (NewCompDetailsActivity) getActivity();
        initView(inflate);
        // The host's loading animation is switched off by dataCallback on both success and error.
        mActivity.setIsLoadingAnim(true);
        getCompanyList();
        return inflate;
    }

    private void initView(View v) {
        noDataView = v.findViewById(R.id.include);
        noSendBtn = v.findViewById(R.id.tv_send_button);
        mTvNoData = v.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText("暂无关联商户");
        noSendBtn.setVisibility(View.GONE);
        listview = v.findViewById(R.id.comp_listview);
        compAdapter = new NewCompAdapter(mActivity, dataList, this, this, this);
        listview.setAdapter(compAdapter);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);

        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                KLog.e("-------下拉刷新----------");
                // Resetting to 1 makes the callback replace the list rather than append; the
                // refresh indicator is stopped right after the request is issued.
                pageIndex = 1;
                getCompanyList();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                KLog.e("-------上拉加载----------");
                mActivity.setIsLoadingAnim(true);
                pageIndex++;
                getCompanyList();
                listview.stopLoadMore();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped and position i maps to dataList index i-1, e.g. tapping
                // position 3 opens the item at index 2.
                if (i >= 1) {
                    Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                    // The new company screen gets the same market id as inMarkId, plus the tapped
                    // company's id and name.
                    intent.putExtra("inMarkId", mMarkId);
                    intent.putExtra("compId", dataList.get(i - 1).getCompany_id());
                    intent.putExtra("compName", dataList.get(i - 1).getCompany_name());
                    if (!(mActivity instanceof Activity)) {
                        //如果调用的是一个非Activity的对象，比如Service、BroadcastReceiver或者Application等，启动一个Activity都需要添加以下这个标记。
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                }
            }
        });
    }

    /**
     * 跳转到产品详情
     */
    private void IntentProDetail(String proId) {
        Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
        intent.putExtra("proId", proId);
        mActivity.navigatorTo(NewProductDetailActivity.class, intent);
    }

    /**
     * All three product-image callbacks lead to the same product detail screen, keyed by the
     * product id.
     */
    @Override
    public void intentPro1(String proId) {
        IntentProDetail(proId);
    }

    @Override
    public void intentPro2(String proId) {
        IntentProDetail(proId);
    }

    @Override
    public void intentPro3(String proId) {
        IntentProDetail(proId);
    }

    // 从服务器获取指定页数据
    private void getCompanyList() {
        // The sort strings are URL-encoded because they contain '|'; the page number and page size
        // of 8 come from the fields.
        String url = WebService.getStoneMarketCompanyList("", mMarkId, URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(dataCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    // 商户列表数据回调
    public CommonView dataCallback = new CommonView<String>() {
        @Override
        public void getDataList(String str) {

            // Clearing happens before parsing, so on page 1 the old rows are dropped even if the
            // parse then fails.
            if (pageIndex == 1) {
                dataList.clear();
            }
            mActivity.setIsLoadingAnim(false);
            BasePageResponse basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(str, new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {
            }.getType());
            dataList.addAll((Collection<? extends NewCompListEntity>) basePageResponse.getRows());
            if (dataList.size() == 0) {
                listview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Example with total 20: pages 1 and 2 leave 8 and 16 held and keep pull-up enabled;
            // page 3 brings 20 and disables it.
            if (dataList.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            compAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object o) {
            mActivity.setIsLoadingAnim(false);
            StringUtil.showToast(o.toString());
        }
    };
}
