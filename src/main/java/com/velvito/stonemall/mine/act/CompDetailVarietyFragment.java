/*
 * Shows a paged list of stones linked to the market id passed in the fragment arguments, loading
 * 16 per page from the web service. onCreateView reads the id, creates the shared list, builds the
 * views, then requests page 1. Pull-to-refresh resets currentPage to 1, and load-more advances it
 * before requesting again. Each response replaces the list on page 1 and appends otherwise,
 * converting StoneEntity rows into the SearchStoneEntity form the adapter shows. It also toggles
 * the empty view and enables load-more while pages remain. Tapping a row opens the stone detail
 * screen with the host activity's market and company ids.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.adapter.NewStoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneEntity;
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

import java.util.ArrayList;
import java.util.List;

public class CompDetailVarietyFragment extends Fragment {
    private String mMarkId;
    private UrlPresenter mPresenter;
    /**
     * The adapter holds this same list instance, so it is only cleared or appended to and never
     * reassigned after the adapter is built.
     */
    private List<SearchStoneEntity> dataList;
    /**
     * 1-based page number of the last page requested.
     */
    private int currentPage = 1;
    private XListView listView;
    private NewStoneAdapter adapter;

    private TextView noSendBtn;
    private TextView mTvNoData;
    private View noDataView;
    private NewCompDetailsActivity mActivity;

    /**
     * Copies seven fields from each entry into a new list in the same order, and returns an empty
     * list for null or empty input, so the caller's addAll never sees null.
     */
    private List<SearchStoneEntity> convertData(List<StoneEntity> stoneList) {
        List<SearchStoneEntity> dataList = new ArrayList<SearchStoneEntity>();
        if(stoneList == null || stoneList.isEmpty()) {
            return dataList;
        }
        int size = stoneList.size();
        for(int i = 0; i < size; i++) {
            StoneEntity bean = stoneList.get(i);
            SearchStoneEntity newData = new SearchStoneEntity();
            newData.setStoneName(bean.getStone_name());
            newData.setStoneImage(bean.getStone_image());
            newData.setStone_texture(bean.getStone_texture());
            newData.setStone_type(bean.getStone_type());
            newData.setStoneAlias(bean.getStone_alias());
            newData.setStone_color(bean.getStone_color());
            newData.setStoneId(bean.getStone_id());

            dataList.add(newData);
        }

        return dataList;
    }

    /**
     * 品种
     */
    private void getMarketStoneList2(final int page) {
        // The page size 16 here must match the 16 used to compute the page count in the response
        // handler.
        String url = WebService.getMarketStoneList(mMarkId, page, 16);
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {

            @Override
            public void getDataList(String data) {
                BasePageResponse<List<StoneEntity>> objectBeans = (BasePageResponse<List<StoneEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<StoneEntity>>>() {
                }.getType());
                // getTotal is used as the total number of records, not pages: a total of 33 gives
                // 33/16 = 2 plus 1 for the remainder, so size is 3 pages.
                int totalPage = objectBeans.getTotal();
                int size = totalPage / 16 + (totalPage % 16 == 0 ? 0 : 1);
                List<StoneEntity> dataList = objectBeans.getRows();
                // Clearing only for page 1 makes a refresh replace the list while later pages
                // append to it.
                if (page == 1) {
                    CompDetailVarietyFragment.this.dataList.clear();
                }
                CompDetailVarietyFragment.this.dataList.addAll(convertData(dataList));

                if (totalPage <= 0) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }

                // With a total of 32, size is 2, so the response for page 2 turns off load-more. A
                // total of 0 gives size 0, which also turns it off on page 1.
                if (page >= size) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showError(Object msg) {
                StringUtil.showToast(msg.toString());
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comp_detail_variety, container, false);
        Bundle bundle = CompDetailVarietyFragment.this.getArguments();
        mMarkId = bundle.getString("markId");
        // Must be created before initView, because the adapter is constructed with this list.
        dataList = new ArrayList<SearchStoneEntity>();
        // The host must be a NewCompDetailsActivity, since the click handler reads its mMarkId and
        // compId.
        mActivity = (NewCompDetailsActivity)CompDetailVarietyFragment.this.getActivity();
        initView(view);
        getMarketStoneList2(currentPage);
        return view;
    }

    private void initView(View inflate) {
        noDataView = inflate.findViewById(R.id.include);
        noSendBtn = (TextView) inflate.findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) inflate.findViewById(R.id.tv_no_data_text);
        listView = (XListView) inflate.findViewById(R.id.listview);

        mTvNoData.setText("暂无关联品种");
        noSendBtn.setVisibility(View.GONE);
        adapter = new NewStoneAdapter(mActivity, dataList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent, and the load-more indicator is
                // stopped right away rather than when the response arrives.
                currentPage++;
                getMarketStoneList2(currentPage);
                listView.stopLoadMore();
            }

            @Override
            public void onRefresh() {
                listView.stopRefresh();
                // Resets paging so the response handler clears the list before adding page 1.
                currentPage = 1;
                getMarketStoneList2(currentPage);
            }
        });

        adapter.setOnStoneClickListener(new NewStoneAdapter.OnStoneClickListener() {
            @Override
            public void onStoneClick(int position) {
                // The position indexes dataList directly, which works because it is the adapter's
                // own list.
                SearchStoneEntity dataBean = dataList.get(position);
                String stoneName = dataBean.getStoneName();
                Intent intent = new Intent(mActivity, NewStoneDetailActivity.class);
                // A null stone name is sent as an empty string.
                intent.putExtra("stoneName", stoneName == null ? "" : stoneName);
                intent.putExtra("markStone", 1);
                intent.putExtra("markId", mActivity.mMarkId);
                intent.putExtra("compId", mActivity.compId);
                mActivity.navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });
    }
}
