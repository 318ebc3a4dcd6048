/*
 * Shows product rows from NewProductEntity.RowsBean in the item_two layout for a
 * NewCompDetailsActivity, with each title centred under its image. getView inflates and fills each
 * row, loads the image through the app-wide FinalBitmap, and wires an image tap that opens
 * NewProductDetailActivity with the product id as "proId". setDatas replaces the list and triggers
 * a redraw.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.NewProductEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewProductMoreAdapter extends BaseAdapter {

    private Context context;
    private List<NewProductEntity.RowsBean> datas;
    private NewCompDetailsActivity activity;
    private FinalBitmap fb;

    /**
     * The context must be a NewCompDetailsActivity, or the cast below throws ClassCastException.
     * The FinalBitmap comes from the app-wide Setting and does the image loading in getView.
     */
    public NewProductMoreAdapter(Context context, List<NewProductEntity.RowsBean> datas) {
        super();
        this.context = context;
        this.datas = datas;
        fb = MyApp.getInstance().getSetting().fb;
        activity = (NewCompDetailsActivity) context;
    }

    public class SearchCompHold {
        public ImageView image;
        public TextView title;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchCompHold hold = new SearchCompHold();
        // Every call inflates a fresh row and ignores convertView, so nothing from an earlier row
        // carries over.
        convertView = View.inflate(context, R.layout.item_two, null);
        hold.image = (ImageView) convertView.findViewById(R.id.image);
        hold.title = (TextView) convertView.findViewById(R.id.name);


        // Setting.getRealUrl maps the raw image value before FinalBitmap shows it. A null value
        // first becomes the text "null" through the appended "".
        fb.display(hold.image, Setting.getRealUrl(datas.get(position).getProduct_image() + ""));
        hold.title.setText(datas.get(position).getProduct_title());

        // The title's layout params are replaced on each row, so it wraps its text and sits
        // centred horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        hold.title.setLayoutParams(params);

        hold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // datas is read at tap time, so after setDatas the id comes from the current list
                // at this row's position.
                Intent intent = new Intent(activity, NewProductDetailActivity.class);
                intent.putExtra("proId", datas.get(position).getProduct_id() + "");
                activity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });

        convertView.setTag(hold);

        return convertView;
    }

    public void setDatas(List<NewProductEntity.RowsBean> brandProducts) {
        this.datas = brandProducts;
        this.notifyDataSetChanged();
    }
}
