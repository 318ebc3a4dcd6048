/*
 * Binds finished-product entries to RecyclerView rows that show an image loaded through
 * FinalBitmap, the product name and up to three overlays: a selection marker, a delete icon and a
 * pin-to-top badge. mType, mEdit and mTop decide which overlays appear. The marker reads the
 * Boolean list from setSelectList, and the marker and badge both match rows by product name
 * against the entity list from setOldSelectList. Row, delete and badge taps go to separate
 * listener interfaces with the row's position at click time; the adapter changes none of the lists
 * itself.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.utils.onItemTopClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AssociateFinishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<FinishedProductEntity> models;
    /**
     * Per-position selection flags; there must be an entry for every row whenever mType is
     * nonzero, since binding reads it by index.
     */
    private List<Boolean> selectList = new ArrayList<>();
    /**
     * Products chosen earlier, matched to rows by name to mark them and to supply the pin order
     * number.
     */
    private List<FinishedProductEntity> oldSelectList = new ArrayList<>();


    private FinalBitmap fb;
    private int mType;
    private boolean mEdit; // true 是删除按钮显示的状态
    private boolean mTop; // true 是置顶按钮显示的状态
    private boolean mIsLoad;
    private onStoneItemClickListener mOnStoneItemClickListener;
    private onStoneDelClickListener mOnStoneDelClickListener;
    private onItemTopClickListener onItemTopClickListener;

    /**
     * A nonzero type turns on the selection marker; the other constructors leave mType at 0, which
     * hides it.
     */
    public AssociateFinishAdapter(Context context, List<FinishedProductEntity> models, int type) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.fb = MyApp.getInstance().getSetting().fb;
        this.mType = type;
    }

    /**
     * Starts with the delete icon shown or hidden as given.
     */
    public AssociateFinishAdapter(Context context, List<FinishedProductEntity> models, boolean mEdit) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.fb = MyApp.getInstance().getSetting().fb;
        this.mEdit = mEdit;
    }

    public AssociateFinishAdapter(Context context, List<FinishedProductEntity> models) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout_ attributes on the row's root in the XML are
        // not turned into layout params here.
        View v = inflater.inflate(R.layout.item_associte_stone_item, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Listeners are reattached on every bind, but each reads the holder's position when
        // tapped, so a row moved after binding still reports its current position.
        setOnItemClickListener(holder);
        setOnItemTopClickListener(holder);
        setOnDelClickListener(holder);

        if (holder instanceof AssociateFinishAdapter.ViewHolder) {
            FinishedProductEntity model = models.get(i);
            fb.display(((AssociateFinishAdapter.ViewHolder) holder).logoImg, Setting.getRealUrl(model.getFinishedstone_image()));
            ((AssociateFinishAdapter.ViewHolder) holder).nameTxt.setText(model.getFinishedstone_name());
            if (mType == 0) {
                ((ViewHolder) holder).selectImg.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).selectImg.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).selectImg.setVisibility(View.VISIBLE);
                // With mIsLoad true only the flag decides the marker; otherwise a row whose name
                // matches any old selection is drawn with def_select, overriding the flag's image.
                if (mIsLoad) {
                    if (selectList.get(i)) {
                        ((ViewHolder) holder).selectImg.setBackgroundResource(R.drawable.publish_radio_sel);
                    } else {
                        ((ViewHolder) holder).selectImg.setBackgroundResource(R.drawable.publish_radio_def);
                    }
                } else {
                    if (selectList.get(i)) {
                        ((ViewHolder) holder).selectImg.setBackgroundResource(R.drawable.publish_radio_sel);

                    } else {
                        ((ViewHolder) holder).selectImg.setBackgroundResource(R.drawable.publish_radio_def);

                    }
                    for (int j = 0; j < oldSelectList.size(); j++) {
                        if (oldSelectList.get(j).getFinishedstone_name().equals(model.getFinishedstone_name())) {
                            ((ViewHolder) holder).selectImg.setBackgroundResource(R.drawable.def_select);
                        }
                    }
                }
            }

            if (mEdit) {
                ((ViewHolder) holder).delImg.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).delImg.setVisibility(View.GONE);
            }

            if (mTop) {
                ((ViewHolder) holder).tvTop.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tvTop.setBackgroundResource(R.drawable.point_unselector);
                ((ViewHolder) holder).tvTop.setText("");

                // Each row first gets an empty unselected badge; a name match in oldSelectList
                // replaces it with that entry's topNumber, e.g. topNumber 3 shows "3 ", and with
                // several matches the last one wins.
                for (FinishedProductEntity item : oldSelectList) {
                    if (model.getFinishedstone_name().equals(item.getFinishedstone_name())) {
                        int j = item.getTopNumber();
                        ((ViewHolder) holder).tvTop.setBackgroundResource(R.drawable.bg_27aedc_solid_oval);
                        ((ViewHolder) holder).tvTop.setText(j + " ");
                    }
                }
            } else {
                ((ViewHolder) holder).tvTop.setVisibility(View.GONE);
            }
        }
    }


    /**
     * All rows share one view type, so any holder can be rebound for any position.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Only stores the flag and triggers no refresh, so set it before the next bind or notify
     * afterwards.
     */
    public void setIsLoadLOldSelectList(boolean isLoad) {
        mIsLoad = isLoad;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, and does not refresh the
     * rows.
     */
    public void setOldSelectList(List<FinishedProductEntity> list) {
        oldSelectList = list;
    }

    /**
     * Stores the caller's list by reference without a refresh; its size must cover every row when
     * the marker is shown.
     */
    public void setSelectList(List<Boolean> list) {
        selectList = list;
    }

    public void setOnStoneItemClickListener(onStoneItemClickListener listener) {
        mOnStoneItemClickListener = listener;
    }

    public void setOnStoneDelClickListener(onStoneDelClickListener listener) {
        mOnStoneDelClickListener = listener;
    }

    public void setOnStoneTopClickListener(onItemTopClickListener listener) {
        onItemTopClickListener = listener;
    }

    /**
     * Changing edit mode rebinds every row through notifyDataSetChanged so the delete icons appear
     * or vanish at once.
     */
    public void setEditState(boolean isEdit) {
        mEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Changing pin mode likewise rebinds all rows so the badges are redrawn from oldSelectList.
     */
    public void setTopState(boolean isEdit) {
        mTop = isEdit;
        notifyDataSetChanged();
    }

    public boolean getEditStatus() {
        return mEdit;
    }

    public boolean getTopState() {
        return mTop;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = holder.getPosition();
                if (mOnStoneItemClickListener != null) {
                    mOnStoneItemClickListener.onItemClickListener(holder.itemView, i);
                }
            }
        });
    }

    /**
     * The cast holds because onCreateViewHolder only creates this class's ViewHolder.
     */
    private void setOnDelClickListener(final RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = holder.getPosition();
                if (mOnStoneDelClickListener != null) {
                    mOnStoneDelClickListener.onItemClickListener(((ViewHolder) holder).delImg, i);
                }
            }
        });
    }

    private void setOnItemTopClickListener(final RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = holder.getPosition();
                if (onItemTopClickListener != null) {
                    // Reports 1 as the first argument together with the position and the product
                    // name at that position.
                    onItemTopClickListener.onItemTopClick(1, i, models.get(i).getFinishedstone_name());
                }
            }
        });
    }


    public interface onStoneItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public interface onStoneDelClickListener {
        void onItemClickListener(View view, int position);
    }


    /**
     * Keeps the row's views, looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoImg;
        private ImageView delImg;

        private TextView tvTop;
        private TextView nameTxt;

        private ImageView selectImg;

        public ViewHolder(View itemView) {
            super(itemView);
            selectImg = itemView.findViewById(R.id.iv_select);
            tvTop = itemView.findViewById(R.id.tv_top);
            delImg = itemView.findViewById(R.id.iv_del);
            logoImg = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameTxt = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }
}
