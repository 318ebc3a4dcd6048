/*
 * Binds a list of activity rows to a ListView, one title and one image per row. Recycled rows
 * reuse a holder stored in the view's tag, and images load through the app-wide FinalBitmap.
 * setData swaps in a new list and refreshes the view.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.ActivityListModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ActFragmentAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityListModel.RowsBean> dataList;
    /**
     * Kept as a field but only meaningful for the row currently being bound in getView.
     */
    private SearchStoneHold hold = null;
    public FinalBitmap fb;
    private View.OnClickListener onClickListener;

    public static class SearchStoneHold {
        public ImageView actImage;
        public TextView titleText;
    }

    public ActFragmentAdapter(Context context, List<ActivityListModel.RowsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public int getCount() {
        // dataList must not be null; its size is the row count as it stands.
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            hold = new SearchStoneHold();
            //优化listview
            view = View.inflate(context, R.layout.fragment_act_item, null);
            hold.actImage = (ImageView) view.findViewById(R.id.iv_act);
            hold.titleText = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(hold);
        } else {
            hold = (SearchStoneHold) view.getTag();
        }
        hold.titleText.setText(dataList.get(i).getEvent_title());
        // The "" + concatenation turns a null image value into the text "null" before it is
        // resolved to a URL.
        fb.display(hold.actImage, Setting.getRealUrl("" + dataList.get(i).getEvent_image()));

        return view;
    }

    public void setData(List<ActivityListModel.RowsBean> dataList) {
        // Keeps the caller's list reference without copying it, so later changes to that list show
        // up on the next refresh.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
