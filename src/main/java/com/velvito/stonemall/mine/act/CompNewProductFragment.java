/*
 * Shows a company's new products as a paged, pull-to-refresh list with two products per row.
 * onCreateView reads the company id from the arguments, builds the views and requests page 1. Each
 * response reaches productCallback, which adds the rows to dataList, switches between the list and
 * the empty view, and then repacks dataList into groupDataList. The adapter reads groupDataList.
 * Pulling up for more increments pageIndex, and a refresh resets it to 1. Tapping either product
 * in a row opens the detail screen, passing the tapped view's tag as the product id.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.NewProductGroup;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.NewProductEntity;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.MarkDetailNewProductAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CompNewProductFragment extends Fragment {
    private Setting mSetting;
    private String mCompId, mMarkId;
    private View inflate;
    public List<String> mCollectList;
    private List<NewProductEntity.RowsBean> dataList;
    private NewCompDetailsActivity mActivity;
    private UrlPresenter mPresenter;
    private View noDataView;
    private TextView noSendBtn,mTvNoData;
    private MarkDetailNewProductAdapter adapter;
    /**
     * pageIndex is 1-based. The callback treats page 1 as a fresh load.
     */
    private int pageIndex = 1, pageSize = 15;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    //微信
    public IWXAPI WXapi;
    private XListView listview;
    /**
     * The adapter receives this same list instance, so it must be cleared and refilled in place,
     * never reassigned.
     */
    private List<NewProductGroup> groupDataList = new LinkedList<>();
    private DecoratorViewPager pager;

    public CompNewProductFragment() {
    }

    @SuppressLint("ValidFragment")
    public CompNewProductFragment(DecoratorViewPager pager) {
        this.pager = pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_comp_detail_product, container, false);
        // Only set when the pager constructor was used; the view is registered with the pager at
        // position 1.
        if (pager != null) {
            pager.setObjectForPosition(inflate, 1);
        }
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding these keys.
        mCompId = getArguments().getString("compId");
        mMarkId = getArguments().getString("markId");
        WXapi = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        mSetting = MyApp.getInstance().getSetting();
        mCollectList = new ArrayList<>();
        dataList = new ArrayList<>();
        // The host must be a NewCompDetailsActivity, otherwise this cast throws.
        mActivity = (NewCompDetailsActivity) getActivity();
        // Depends on mSetting, assigned above.
        initMissionIdData();
        // Views and the adapter must exist before the request, because the callback touches
        // listview, noDataView and adapter.
        initView(inflate);
        getCompanyProductList();

        return inflate;
    }

    public CommonView productCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Page 1 replaces the accumulated rows and later pages append to them, so a refresh
            // cannot leave stale rows behind.
            if (pageIndex == 1) {
                dataList.clear();
            }
            NewProductEntity entity = Config.gson.fromJson(result, NewProductEntity.class);
            List<NewProductEntity.RowsBean> rows = entity.getRows();
            dataList.addAll(rows);
            if (dataList.size() == 0) {
                listview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Compares the accumulated count with the server total. With pageSize 15 and a total
            // of 32, pages 1 and 2 give 30 rows, so load-more stays on. Page 3 brings 32 and turns
            // it off.
            if (dataList.size()  < entity.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            mActivity.setIsLoadingAnim(false);
            filterData(dataList);
        }

        @Override
        public void showError(Object errorMsg) {
            // Turns off the loading animation on failure too, so it does not stay on after a
            // failed load.
            mActivity.setIsLoadingAnim(false);
            StringUtil.showToast("主营产品" + errorMsg.toString());
        }
    };

    /** Groups the products in pairs, one row of the list per pair. */
    private void filterData(List<NewProductEntity.RowsBean> products) {
        // Rebuilt from the whole product list on every response, not only from the new page.
        groupDataList.clear();

        // Steps by two. For 5 products i takes 0, 2 and 4, giving 3 groups, and the last one has
        // only left data.
        for (int i = 0; i < products.size(); i += 2) {
            final NewProductGroup group = new NewProductGroup();
            group.setName(products.get(i).getProduct_title());

            group.setLeftData(products.get(i));

            // When a right item exists, its title replaces the name set from the left item.
            if (i + 1 != products.size()) {
                group.setName(products.get(i + 1).getProduct_title());
                group.setRightData(products.get(i + 1));
            }
            groupDataList.add(group);
        }
        adapter.notifyDataSetChanged();
    }

    private void getCompanyProductList() {
        String productListByCompanyId = WebService.getNewProductListByCompanyId(mCompId, pageIndex, pageSize);
        // A new presenter is built for every request, and each one reports to productCallback.
        mPresenter = new CommonPresenterImpl<String>(productCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(productListByCompanyId);
    }

    private void initView(View inflate) {
        noDataView = inflate.findViewById(R.id.include);
        noSendBtn = (TextView) inflate.findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) inflate.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText("暂无新品");
        noSendBtn.setVisibility(View.GONE);
        adapter = new MarkDetailNewProductAdapter(mActivity,groupDataList);
        listview = (XListView) inflate.findViewById(R.id.brand_listview);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The next page number is set before the request, so the callback sees a value
                // above 1 and appends.
                ++pageIndex;
                mActivity.setIsLoadingAnim(true);
                getCompanyProductList();
                // Called right after the request is issued, not when the response arrives.
                listview.stopLoadMore();
            }

            @Override
            public void onRefresh() {
                // Also cleared in the callback when pageIndex is 1. Clearing here empties the
                // backing data before the reload.
                dataList.clear();
                pageIndex = 1;
                getCompanyProductList();
                listview.stopRefresh();
            }
        });

        adapter.setOnClickListener1(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent noticeDetailIntent = new Intent(getActivity(), NewProductDetailActivity.class);
                // Concatenating with an empty string turns the tag into a String, and a null tag
                // becomes "null".
                noticeDetailIntent.putExtra("proId", view.getTag() + "");
                mActivity.navigatorTo(NewProductDetailActivity.class, noticeDetailIntent);
            }
        });
        // The second listener serves the right-hand product of a row and opens the same detail
        // screen as the first.
        adapter.setOnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent noticeDetailIntent = new Intent(getActivity(), NewProductDetailActivity.class);
                noticeDetailIntent.putExtra("proId", view.getTag() + "");
                mActivity.navigatorTo(NewProductDetailActivity.class, noticeDetailIntent);
            }
        });

    }




    private void initMissionIdData() {
        // Only loads the shared Setting's integration id data, and its result is not kept here.
        mSetting.getIntegrationIdData();
    }


}
