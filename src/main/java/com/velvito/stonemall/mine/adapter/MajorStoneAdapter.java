/*
 * Shows stone entries as picture tiles sized for three columns, each with a Glide-loaded picture,
 * a name and a selection marker that follows the entity's state. The constructor computes the
 * picture height once from the screen width. onCreateViewHolder applies that height to each new
 * holder and saves the marker's original background. onBindViewHolder fills the tile and picks the
 * marker, and onViewRecycled clears the picture's Glide request. Taps are passed by position to an
 * optional listener.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.velvito.stonemall.mine.entity.MajorStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

import java.util.ArrayList;

public class MajorStoneAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<MajorStoneEntity> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Width divided by height of a picture, so a column width divided by this gives the picture
     * height.
     */
    private static final double RATE_W_H = 1.4327;// 宽高比
    private int height;// 图片的高度


    /**
     * Worked example: on a 1080px-wide screen where 3dp is 9px, a column is (1080 - 18) / 3 =
     * 354px, and 354 / 1.4327 ≈ 247.08 is truncated to a height of 247px.
     */
    public MajorStoneAdapter(Context context, ArrayList<MajorStoneEntity> list) {

        this.context = context;
        this.list = list;

        // 3列,列之间两道3dp的间隔
        height = (int) (((XXScreenUtil.getScreenWidth(context) - 2 * XXPixelUtil
                .dp2px(context, 3)) / 3.0) / RATE_W_H);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MajorStoneEntity entity = list.get(position);
        // The same small default picture shows while loading and on error; dontAnimate makes the
        // result appear with no transition.
        DrawableRequestBuilder<String> builder = Glide.with(context)
                .load(Setting.getRealUrl(entity.getStone_image()))
                .error(R.drawable.default_pic_small).dontAnimate()
                .placeholder(R.drawable.default_pic_small);
        ViewHolder h = (ViewHolder) holder;
        builder.into(h.pic);
        // Each case sets the marker explicitly, since a recycled holder still shows what its
        // previous item set.
        switch (entity.getState()) {
        case SELECTED:
            h.select.setBackgroundResource(R.drawable.publish_radio_sel);
            break;
        case WAIT_4_ADD:
            h.select.setBackgroundResource(R.drawable.publish_radio_def);
            break;
        case ADDED:
            // Reads the drawable saved in the tag at creation, because an earlier binding may have
            // replaced the background with a radio drawable.
            h.select.setBackgroundDrawable((Drawable) h.select.getTag());
            break;
        }
        h.name.setText(entity.getStone_name());

        // The listener is checked at tap time, so one set after binding still gets clicks; the
        // value passed is the position this holder was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemCLick(position);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_major_stone, parent, false));
        viewHolder.pic.getLayoutParams().height = height;
        viewHolder.pic.setLayoutParams(viewHolder.pic.getLayoutParams());
        // Keep the inflated background so an ADDED item shows it again after reuse.
        viewHolder.select.setTag(viewHolder.select.getBackground());

        return viewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            // Cancels any pending load for this picture so its result cannot land in the view
            // after it is bound to another item.
            Glide.clear(h.pic);
        }
        super.onViewRecycled(holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView pic;
        public ImageView select;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            select = (ImageView) itemView.findViewById(R.id.iv_select);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {

        public void onItemCLick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
