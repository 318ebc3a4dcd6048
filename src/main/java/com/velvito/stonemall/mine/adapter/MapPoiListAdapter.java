/*
 * Binds a list of map places, each showing a location name above a street, with a divider between
 * entries but not after the last one. Taps report the adapter position to an optional listener set
 * through setOnItemClickListener.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.MapPoiEntity;
import com.velvito.stonetmall.R;

import java.util.ArrayList;

public class MapPoiListAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<MapPoiEntity> dataList;
    private OnItemClickListener onItemClickListener;
    private boolean isToDetails = true;



    public MapPoiListAdapter(Context context, ArrayList<MapPoiEntity> dataList) {

        this.context = context;
        this.dataList = dataList;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MapPoiEntity entity = dataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.parentAddress.setText(entity.getLocationname());
        viewHolder.childAddress.setText(entity.getStreet());
        // The divider is hidden only on the last item, for example at position 4 when there are 5
        // places. The else branch is needed because a recycled view may have been hidden before.
        if (dataList.size() == (position+1)){
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // The listener is checked at tap time and receives the position this holder was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_baidumap_poilist,parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView parentAddress;
        public TextView childAddress;
        /**
         * Separator below the entry; onBindViewHolder hides it on the last item.
         */
        public View divider;
        public ViewHolder(View itemView) {
            super(itemView);
            parentAddress = itemView.findViewById(R.id.tv_item_poilist_parentaddress);
            childAddress = itemView.findViewById(R.id.tv_item_poilist_childaddress);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }


    public interface OnItemClickListener{

        /**
         * Receives the index in dataList of the tapped entry.
         */
        public void itemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
