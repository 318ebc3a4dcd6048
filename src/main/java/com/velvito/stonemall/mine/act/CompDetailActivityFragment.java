/*
 * Lists a market's events page by page inside NewCompDetailsActivity, using the markId from the
 * fragment arguments. getStoneMarketList builds the URL for the current page and sends the request
 * through the host activity's presenter. dataCallback appends the returned rows to rowList and
 * hands them to the adapter. Refresh resets page to 1 and clears the rows, load-more advances
 * page, and a failed request steps page back.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.entity.ActivityListModel;
import com.velvito.stonemall.stone.adapter.ActFragmentAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

public class CompDetailActivityFragment extends Fragment {
    private View inflate;
    public XListView listView;
    public ActFragmentAdapter adapter;
    public List<ActivityListModel.RowsBean> rowList;
    public ActivityListModel listModel;
    public String markId ="";
    /**
     * Page number sent with each request; it starts at 1.
     */
    public int page=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.activity_comp_detail_fragment,container,false);
        listView = (XListView) inflate.findViewById(R.id.listview);
        // The arguments must be present and carry markId, because it is read before the first
        // request.
        markId = getArguments().getString("markId");
        rowList = new ArrayList<>();
        getStoneMarketList();
        adapter = new ActFragmentAdapter(getActivity(), rowList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than when the response arrives.
                listView.stopRefresh();
                page=1;
                // Cleared before the request, so the new first page replaces the old rows instead
                // of following them.
                rowList.clear();
                getStoneMarketList();
            }

            @Override
            public void onLoadMore() {
                page++;
                getStoneMarketList();
                // Load-more also stops its spinner right away, before the next page arrives.
                listView.stopLoadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is i minus one, so the row reported at position 1 opens the event at
                // index 0.
                Config.toActDetailActivity(getActivity(),rowList.get(i-1).getEvent_id());
            }
        });
        return inflate;
    }
    public void getStoneMarketList() {
        // Passed unchanged as the third argument when building the list URL.
        String json = "title%7Cphone_big%7Cphone_small";
        // The host activity must be a NewCompDetailsActivity; each call replaces its mPresenter
        // with one bound to dataCallback.
        String url = WebService.getStoneMarketEventList(markId,page, json);
        ((NewCompDetailsActivity)getActivity()).mPresenter = new CommonPresenterImpl<>(dataCallback, new String(),
                null, MyApp.BACK_STRING);
        ((NewCompDetailsActivity)getActivity()).mPresenter.getUrlData(url);
    }
    public CommonView dataCallback = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            // Errors are shown, and rows already shown stay. The failed page is requested again
            // next time.
            if (page > 1) {
                // If loading page 3 fails, page goes back to 2 and the next load-more asks for 3
                // again; page 1 never drops to 0.
                page--;
            }
            // The toast is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void getDataList(String json) {
            listModel = Config.gson.fromJson(json, ActivityListModel.class);
            if (listModel == null || listModel.getRows() == null) {
                return;
            }
            List<ActivityListModel.RowsBean> list = listModel.getRows();
            // Rows are appended, so each successful page extends the list and an empty page adds
            // nothing.
            rowList.addAll(list);
            adapter.setData(rowList);
        }

    };
}
