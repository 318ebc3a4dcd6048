/*
 * Shows demand entries as list rows built from common_detail_demand, each with a fixed reward
 * label, title, location, paid-status name, participant count and price. A view holder in the
 * row's tag caches the row's views. Every bind writes all fields, including the fixed label,
 * background and visibilities, so a recycled row carries nothing over from the entry it showed
 * before.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;

import java.util.List;

public class PiaStoneAdapter extends BaseAdapter {

	private List<DemandInfoEntity> dataList;
    private Context context;

    public PiaStoneAdapter(Context context, List<DemandInfoEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDemandHold hold=null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_detail_demand, null);
            hold=new SearchDemandHold();
            hold.rewardText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_img);
            hold.nameText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_name);
            hold.locationText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_txt1);
            hold.statusText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_txt2);
            hold.joinsText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_txt3);
            hold.priceText = (TextView) convertView.findViewById(R.id.search_info_listview_gqinfo_price);
            hold.topImage = (ImageView) convertView.findViewById(R.id.search_info_listview_gqinfo_topAt);
            convertView.setTag(hold);
        }

        DemandInfoEntity entity = dataList.get(position);
        // The holder is always read back from the tag, which also covers a row inflated just
        // above.
        hold=(SearchDemandHold) convertView.getTag();
        hold.rewardText.setBackgroundResource(R.drawable.public_icn_reward);
        hold.rewardText.setText("悬赏");
        hold.nameText.setText(entity.getPostTitle());
        hold.locationText.setText(entity.getPostLocation());
        // The status code is turned into display text by StringUtil.getPaidStatusName.
        hold.statusText.setText(StringUtil.getPaidStatusName(entity.getPost_status()));
        hold.joinsText.setText(entity.getPostJoins()+" 参与");
        hold.priceText.setVisibility(View.VISIBLE);
        // The price is prefixed with the fullwidth yen sign, so a price of 500 shows as "￥500".
        hold.priceText.setText("\uFFE5" + entity.getPostPrice());
        hold.topImage.setVisibility(View.GONE);
        return convertView;
    }
   /**
    * Holds the row's views so that findViewById runs only when a row is first inflated.
    */
   public static class SearchDemandHold{
       public TextView rewardText;
       public TextView nameText;
       public TextView locationText;
       public TextView statusText;
       public TextView joinsText;
       public TextView priceText;
       public ImageView topImage;
   }
}
