/*
 * Shows a RecyclerView of recommendation images, one per SupplyRecommendEntity, and opens a detail
 * screen when an item is tapped. onBindViewHolder reads the entity's integer type once and uses it
 * twice. First it picks which image field Setting.loadImage1 loads into the holder's ImageView.
 * Then the click listener uses it to choose the target activity and the id extras that activity
 * receives. The same Context serves both the image loader and startActivity.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.SupplyRecommendEntity;
import com.velvito.stm.view.act.FinishedProductDetailActivity;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

public class ImageRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list contents.
     */
    private List<SupplyRecommendEntity> models;
    private LayoutInflater inflater;
    private Context context;
    private onStoneItemClickListener mOnStoneItemClickListener;//item子点击事件监听

    public ImageRecommendAdapter(Context context, List<SupplyRecommendEntity> models) {
        super();
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout width and height attributes
        // are not resolved against the RecyclerView.
        View view = inflater.inflate(R.layout.item_image_recommendyou, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//在这个方法中进行数据渲染
        // onCreateViewHolder only ever returns this adapter's ViewHolder, so the check always
        // passes. It guards the casts below.
        if (holder instanceof ViewHolder) {
            final SupplyRecommendEntity entity= models.get(position);
            // Captured as final so the click listener below sees the type of the entity bound at
            // this position.
            final int type =entity.getType();
            // Types 1 and 6 both show the ad image, and 3 and 4 share the stone image. Any other
            // type value loads no image at all.
            switch(type) {
                case 1:
                    Setting.loadImage1(context, ((ViewHolder)holder).getItemImage(),entity.getAd_image(),3);
                    break;
                case 2:
                    Setting.loadImage1(context, ((ViewHolder)holder).getItemImage(),entity.getRecommend_image(),3);
                    break;
                case 3:
                case 4:
                    Setting.loadImage1(context, ((ViewHolder)holder).getItemImage(),entity.getStone_image(),3);
                    break;
                case 5:
                    Setting.loadImage1(context, ((ViewHolder)holder).getItemImage(),entity.getFinishedstone_image(),3);
                    break;
                case 6:
                    Setting.loadImage1(context, ((ViewHolder)holder).getItemImage(),entity.getAd_image(),3);
                    break;
            }
            // A fresh listener is set on every bind, replacing the one from the item this recycled
            // view showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types 1 and 2 open company details with compId, and 3 and 4 open stone
                    // details with both id and name. Type 5 opens a finished product and type 6 a
                    // product. Other values do nothing on tap.
                    switch(type) {
                        case 1:
                        case 2:
                            Intent compIntent = new Intent(context, NewCompDetailsActivity.class);
                            compIntent.putExtra("compId", entity.getCompany_id());
                            context.startActivity(compIntent);
                            break;
                        case 3:
                        case 4:
                            Intent intent = new Intent(context,NewStoneDetailActivity.class);
                            intent.putExtra("stoneId", entity.getStone_id());
                            intent.putExtra("stoneName", entity.getStone_name());
                            context.startActivity(intent);
                            break;
                        case 5:
                            Intent finishedProductIntent = new Intent(context,FinishedProductDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Unlike the other branches, the finished product id goes in as a
                            // String inside a Bundle under the key "id".
                            bundle.putString("id", entity.getFinishedstone_id());
                            finishedProductIntent.putExtras(bundle);
                            context.startActivity(finishedProductIntent);
                            break;
                        case 6:
                        /* 打开品牌详情 */
                            Intent productIntent = new Intent(context, NewProductDetailActivity.class);
                            productIntent.putExtra("proId", entity.getProduct_id());
                            context.startActivity(productIntent);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the same layout and holder, so a single constant view type is enough.
        return 0;
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        public ViewHolder(View view) {
            super(view);
            itemImage = (ImageView) itemView.findViewById(R.id.iv_item_recommendyou);
        }

        public ImageView getItemImage() {
            return itemImage;
        }
    }
    /**
     * item子view点击事件
     */
    public interface onStoneItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * 设置子view的点击事件监听
     *
     * @param mOnStoneItemClickListener 自定义的监听接口
     */
    public void setOnStoneItemClickListener(onStoneItemClickListener mOnStoneItemClickListener) {
        this.mOnStoneItemClickListener = mOnStoneItemClickListener;
    }

    /**
     * Static accessor that hands out the Context passed in at construction.
     */
    public static Context getContext(ImageRecommendAdapter adapter) {
        return adapter.context;
    }

}
