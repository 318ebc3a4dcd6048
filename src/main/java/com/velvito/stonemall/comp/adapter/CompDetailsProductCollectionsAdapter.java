/*
 * Shows product collection names as a selectable list. The row at selectPosition is drawn in blue
 * and every other row in gray. Tapping a row, when a listener is set, passes its position to the
 * listener, moves the selection there and redraws all rows. setSelectPosition moves the selection
 * from outside in the same way.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import java.util.List;

//企业--商品合集
public class CompDetailsProductCollectionsAdapter extends RecyclerView.Adapter<CompDetailsProductCollectionsAdapter.HejiViewHolder> {
    private List<ProductCollectionEntity> listdata;
    private Context mContext;
    /**
     * Index of the highlighted row. It starts at 0, so the first collection is highlighted before
     * any tap.
     */
    private int selectPosition=0;

    public void setSelectPosition(int selectPosition){
        this.selectPosition=selectPosition;
        notifyDataSetChanged();
    }


    private OnItemClickListener itemClickListener;
    public  CompDetailsProductCollectionsAdapter(List<ProductCollectionEntity> listdata, Context mContext){
        this.listdata=listdata;
        this.mContext=mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull CompDetailsProductCollectionsAdapter.HejiViewHolder holder, int position) {

        // Gray is set first on every bind because rows are recycled. Without it, a view last used
        // for the selected row would stay blue.
        holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.gray9696));

        if (selectPosition==position){
            holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.color_blue_27aedc));
        }

        holder.nameTxt.setText(listdata.get(position).getName());

        // The lambda keeps the position from bind time. Without a listener, a tap changes nothing,
        // not even the highlight. With one, notifyDataSetChanged rebinds every row, so both the
        // old and new selection repaint.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener!=null){
                itemClickListener.onItemClick(position);
                selectPosition=position;
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public CompDetailsProductCollectionsAdapter.HejiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HejiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_compdetails_product_collections,parent,false));
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void setOnItemClickListener( OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    public class HejiViewHolder extends  RecyclerView.ViewHolder{
        public ImageView selectedImg;
        public TextView nameTxt;

        public HejiViewHolder(@NonNull View itemView) {
            super(itemView);
            this.selectedImg = (ImageView) itemView.findViewById(R.id.iv_heji_selected);
            this.nameTxt = (TextView) itemView.findViewById(R.id.tv_heji_name);
        }
    }

}
