/*
 * Shows a company's finished stone products as a RecyclerView list, one row per entity, each with
 * a name and an image. The rows reuse the item_comp_layout_new layout, so the holder hides its
 * second name and type fields. Taps forward the row view and its current layout position to the
 * listener set through the public setter, which must be set before any click.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedStoneCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

/**
 * 公司详情成品石材适配器
 */
public class CompDetailFinishedStoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inf;
    private List<FinishedStoneCompEntity> finishedStoneList;
    private Context context;
    private onItemClickListener mOnItemClickListener;

    public CompDetailFinishedStoneAdapter(Context context,
                                          List<FinishedStoneCompEntity> finishedStoneList) {
        super();
        this.finishedStoneList = finishedStoneList;
        inf = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return finishedStoneList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTxt;
        private TextView otherNameTxt;
        private ImageView logoImg;
        private TextView typeTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            logoImg = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameTxt = (TextView) itemView.findViewById(R.id.tv_name);
            otherNameTxt = (TextView) itemView.findViewById(R.id.tv_other_name);
            typeTxt = (TextView) itemView.findViewById(R.id.tv_type);
            // These fields are hidden once at creation and binding never shows them again, so
            // recycled rows stay consistent.
            otherNameTxt.setVisibility(View.GONE);
            typeTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebinding replaces the previous click handler on a recycled row.
        setOnItemClickListener(holder);
        if (holder instanceof ViewHolder) {
            FinishedStoneCompEntity entity = finishedStoneList.get(position);
            ((ViewHolder) holder).nameTxt.setText(
                    entity.getFinishedstone_name());
            try {
                // Any exception from the image load is ignored, so the row still shows its name.
                Setting.loadImage(context,"" + entity.getFinishedStone_image(),
                        ((ViewHolder) holder).logoImg);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted.
        return new ViewHolder(inf.inflate(
                R.layout.item_comp_layout_new, null,
                false));

    }

    //define interface  
    public interface onItemClickListener {
        public void onItemClickListener(View view, int position);
    }

    /**
     * 点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position is read when the row is tapped, so it matches what the user
                // sees even if the adapter has pending changes.
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClickListener(holder.itemView,
                        pos);
            }
        });
    }
}
