/*
 * Binds a RecyclerView of stones, each row showing a rounded image, the name, alias and type of a
 * ShopListEntity.ShopMajor. Images load through Glide from the URL returned by Setting.getRealUrl.
 * onViewRecycled clears the Glide request of a recycled row, so a late image for an old row cannot
 * land on a reused view. Row taps go to the single OnItemClickListener with the bound position.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.ruffian.library.widget.RImageView;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

public class MultiStoneListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ShopListEntity.ShopMajor> list;
    private OnItemClickListener listener;

    public MultiStoneListAdapter(Context context, ArrayList<ShopListEntity.ShopMajor> list) {
        // One inflater is created here and reused by every onCreateViewHolder call.
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_multi_stone_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ShopListEntity.ShopMajor major = list.get(position);
        // dontAnimate skips Glide's fade-in, and default_pic_small is shown while loading and when
        // the load fails.
        DrawableRequestBuilder<String> builder = Glide
                .with(context)
                .load(Setting.getRealUrl(major.getImage() + ""))
                .dontAnimate()
                .error(R.drawable.default_pic_small)
                .placeholder(R.drawable.default_pic_small);
        ViewHolder holder = (ViewHolder)viewHolder;
        builder.into(holder.image);
        // The 5dp corner radius is applied through RImageView's helper on every bind.
        holder.image.getHelper().setCorner(XXPixelUtil.dp2px(context, 5));

        holder.name.setText(major.getName());
        holder.alias.setText(major.getStone_alias());
        holder.type.setText(major.getStone_type());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so setting it after binding still works.
                if (listener != null) listener.onItemClick(position);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only this adapter's holders carry an image to clear.
        if (holder instanceof ViewHolder) {
            // Cancels any pending load for this view and releases its image before the holder is
            // reused.
            Glide.clear(((ViewHolder) holder).image);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Declared static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RImageView image;
        public TextView name;
        public TextView alias;
        public TextView type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (RImageView)itemView.findViewById(R.id.iv_stone_image);
            name = (TextView) itemView.findViewById(R.id.tv_stone_name);
            alias = (TextView) itemView.findViewById(R.id.tv_stone_alias);
            type = (TextView) itemView.findViewById(R.id.tv_stone_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
