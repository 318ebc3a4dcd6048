/*
 * Shows a list of product rows, each an image and a title taken from NewProductEntity.RowsBean,
 * inside a NewCompDetailsActivity. getView builds every row and wires an image tap that opens
 * NewProductDetailActivity through the activity's navigatorTo, passing the product id as "proId".
 * setDatas swaps the backing list and asks the list to redraw.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.NewProductEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewProductAdapter extends BaseAdapter {

    private Context context;
    private List<NewProductEntity.RowsBean> datas;
    private NewCompDetailsActivity activity;
    private FinalBitmap fb;

    /**
     * The context must be a NewCompDetailsActivity: the cast below throws ClassCastException
     * otherwise, and row taps navigate from that activity.
     */
    public NewProductAdapter(Context context, List<NewProductEntity.RowsBean> datas) {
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
        // The row count is the list size, so the list given here or to setDatas must not be null.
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
        convertView = View.inflate(context, R.layout.item_new_product, null);
        hold.image = (ImageView) convertView.findViewById(R.id.image);
        hold.title = (TextView) convertView.findViewById(R.id.name);


        // Appending "" turns a null image value into the text "null" before it reaches
        // Setting.loadImage.
        Setting.loadImage(context, datas.get(position).getProduct_image() + "", hold.image);
        hold.title.setText(datas.get(position).getProduct_title());

        hold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
