/*
 * Lists stone varieties (StoneEntity) for a NewCompDetailsActivity. Rows are reused through a
 * SearchCompHolder kept in each row's tag. Each row shows an image, the name, the alias and a type
 * line built from type, colour and texture. Tapping the image opens NewStoneDetailActivity with
 * the stone name plus the activity's current markId and compId.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.StoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

public class PingzhongAdapter extends BaseAdapter {
    private NewCompDetailsActivity activity;
    private List<StoneEntity> dataList;
    private Context context;

    /**
     * The context must be a NewCompDetailsActivity: the cast throws otherwise, and that activity
     * also supplies mMarkId and compId when a row is tapped.
     */
    public PingzhongAdapter(Context context, List<StoneEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        activity = (NewCompDetailsActivity) context;
    }

    /**
     * Looks up the four child views once per inflated row, so recycled rows skip findViewById.
     */
    public static class SearchCompHolder {
        public ImageView image;
        public TextView name;
        public TextView alias;
        public TextView type;

        public SearchCompHolder(View view) {
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            alias = view.findViewById(R.id.tv_other_name);
            type = view.findViewById(R.id.tv_type);
        }


    }

    @Override
    public int getCount() {
        return dataList.size();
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
        SearchCompHolder searchCompHold = null;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two, parent, false);
            searchCompHold = new SearchCompHolder(convertView);
            convertView.setTag(searchCompHold);

        } else {
            searchCompHold = (SearchCompHolder) convertView.getTag();
        }

        // Every view is set on each call, because a recycled row still shows the previous stone
        // until overwritten.
        StoneEntity stoneEntity = dataList.get(position);
        String stoneImg = stoneEntity.getStone_image();
        final String name = stoneEntity.getStone_name();
        String stoneTexture = stoneEntity.getStone_texture();
        String stoneColor = stoneEntity.getStone_color();
        String stoneType = stoneEntity.getStone_type();

        // stoneImg + "" turns a null image into the text "null".
        Setting.loadImage1(context, searchCompHold.image, stoneImg + "");
        searchCompHold.name.setText(name);
        searchCompHold.alias.setText(stoneEntity.getStone_alias());
        stoneTexture = stoneTexture == null ? "" : "/" + stoneTexture;//为空时不拼接
        stoneColor = stoneColor == null ? "" : "/" + stoneColor;//为空时不拼接

        // Type "A", colour "B" and texture null give "A/B". A null type still shows as "null" at
        // the front.
        searchCompHold.type.setText(stoneType + stoneColor + stoneTexture);

        searchCompHold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewStoneDetailActivity.class);
                // name is captured per row as final. A null name is sent as "".
                intent.putExtra("stoneName", name == null ? "" : name);
                intent.putExtra("markStone", 1);
                // mMarkId and compId are read from the activity when the tap happens, not when the
                // row is built.
                intent.putExtra("markId", activity.mMarkId);
                intent.putExtra("compId", activity.compId);
                activity.navigatorTo(NewStoneDetailActivity.class, intent);

            }
        });

        return convertView;
    }

    public void setDatas(List<StoneEntity> dataList) {
        // Replaces the list and redraws. The new list must not be null, since getCount reads its
        // size.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

}
