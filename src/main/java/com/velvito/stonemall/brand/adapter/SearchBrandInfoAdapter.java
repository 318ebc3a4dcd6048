/*
 * Binds SearchBrandEntity items to product_listview rows that show a title, company name,
 * recommend text and an image loaded through FinalBitmap. Row views are reused with the holder
 * kept in their tag, and the row's inner layout is hidden on every bind.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchBrandInfoAdapter extends BaseAdapter {

    private List<SearchBrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    /**
     * Holds the holder of the row bound most recently. It is reassigned at the start of each
     * getView and read only within that call.
     */
    private SearchBrandHold hold = null;

    public SearchBrandInfoAdapter(Context context, List<SearchBrandEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        fb = MyApp.getInstance().getSetting().fb;
    }

    public static class SearchBrandHold {
        public TextView nameText;
        public LinearLayout layout;
        public ImageView image;
        public TextView shopNameText;
        public TextView contentText;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            hold = new SearchBrandHold();
            convertView = View.inflate(context, R.layout.product_listview, null);
            hold.nameText = (TextView) convertView.findViewById(R.id.brand_listview_name);
            hold.contentText = (TextView) convertView.findViewById(R.id.brand_listview_content);
            hold.layout = (LinearLayout) convertView.findViewById(R.id.brand_listview_layout);
            hold.image = (ImageView) convertView.findViewById(R.id.brand_listview_img);
            hold.shopNameText = (TextView) convertView.findViewById(R.id.brand_listview_shop);
            convertView.setTag(hold);
        } else {
            // A recycled row brings its holder along in the tag, so its views are not looked up
            // again.
            hold = (SearchBrandHold) convertView.getTag();
        }
        // The inner layout is hidden on every bind, whatever the item holds.
        hold.layout.setVisibility(View.GONE);

        SearchBrandEntity be = dataList.get(i);
        hold.nameText.setText(be.getProductTitle());
        hold.shopNameText.setText(be.getCompanName());
        hold.contentText.setText(be.getProductRecommend());
        // The image comes from the address built by Setting.getRealUrl and is loaded into the
        // recycled ImageView.
        fb.display(hold.image, Setting.getRealUrl(be.getProductImage()));
        return convertView;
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

}
