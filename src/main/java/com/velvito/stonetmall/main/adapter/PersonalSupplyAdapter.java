/*
 * Shows posts (CompSearchSimpleEntity) as RecyclerView rows built from item_demand_info_collect,
 * with the title, small image, modification time and an icon chosen from the post type.
 * SupplyViewHolder finds each child view once and exposes them through static getters that
 * onBindViewHolder uses. A click anywhere on a row's all_layout is forwarded, with the position
 * the row was bound at, to the listener given to setOnStoneItemClickListener. The click is ignored
 * while no listener is set. Only one view type is used.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.entity.CompSearchSimpleEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PersonalSupplyAdapter extends RecyclerView.Adapter<PersonalSupplyAdapter.SupplyViewHolder> {
    private List<CompSearchSimpleEntity> demandList;
    private LayoutInflater inflater;
    private onStoneItemClickListener mOnStoneItemClickListener;
    private boolean mEdit;
    private boolean mTop;
    private FinalBitmap fb;


    public PersonalSupplyAdapter(Context context, List<CompSearchSimpleEntity> list) {
        demandList = list;
        inflater = LayoutInflater.from(context);
        fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public void onBindViewHolder(SupplyViewHolder holder, int position) {
        CompSearchSimpleEntity item = demandList.get(position);
        // Only the last row hides its separator; other rows show it again because holders are
        // recycled.
        if (position==demandList.size()-1){
            SupplyViewHolder.getLine(holder).setVisibility(View.GONE);
        }else {
            SupplyViewHolder.getLine(holder).setVisibility(View.VISIBLE);
        }
        SupplyViewHolder.getDemandNameTxt(holder).setText(item.getPost_title());
        KLog.e("LZP","item.getPost_image()"+item.getPost_image());
        // The small image path is turned into a String (null becomes "null"), resolved by
        // Setting.getRealUrl and loaded into the row by FinalBitmap.
        fb.display(SupplyViewHolder.getDemandImg(holder), Setting.getRealUrl("" + item.getPost_small_image()));
        // The time is written only when present; an empty or null value leaves whatever text the
        // view already holds.
        if (StringUtil.isNotNull(item.getPost_modified())) {
            SupplyViewHolder.getTimeTxt(holder).setText(item.getPost_modified());
        }
        // DemandUtils maps the post type to a drawable resource id for the type badge.
        SupplyViewHolder.getTypeImg(holder).setImageResource(DemandUtils.getIconByPostType(item.getPost_type()));
        // The handler captures the position passed to this bind and looks the listener up again at
        // click time, so a listener set later still receives clicks.
        SupplyViewHolder.getAllView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getStoneItemClickListener(PersonalSupplyAdapter.this)!=null){
                    getStoneItemClickListener(PersonalSupplyAdapter.this).onItemClickListener(v,position);
                }
            }
        });
    }

    @Override
    public SupplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_demand_info_collect, null, false);
        return new SupplyViewHolder(view);
    }

    public static onStoneItemClickListener getStoneItemClickListener(PersonalSupplyAdapter adapter) {
        return adapter.mOnStoneItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list; unlike a null check, there is no empty fallback here.
        return demandList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the view type is always 0.
        return 0;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are private and read only
     * through the static accessors below.
     */
    public static class SupplyViewHolder extends RecyclerView.ViewHolder {
        private TextView demandNameTxt, timeTxt;
        private ImageView demandImg, typeImg;
        private View line,allView;

        public SupplyViewHolder(View view) {
            super(view);
            demandNameTxt = (TextView) view.findViewById(R.id.tv_demand_name);
            timeTxt = (TextView) view.findViewById(R.id.tv_time);
            demandImg = (ImageView) view.findViewById(R.id.iv_demand);
            typeImg = (ImageView) view.findViewById(R.id.iv_type);
            line = view.findViewById(R.id.line);
            allView=view.findViewById(R.id.all_layout);
        }

        public static View getLine(SupplyViewHolder holder) {
            return holder.line;
        }

        public static TextView getDemandNameTxt(SupplyViewHolder holder) {
            return holder.demandNameTxt;
        }

        public static ImageView getDemandImg(SupplyViewHolder holder) {
            return holder.demandImg;
        }

        public static TextView getTimeTxt(SupplyViewHolder holder) {
            return holder.timeTxt;
        }

        public static ImageView getTypeImg(SupplyViewHolder holder) {
            return holder.typeImg;
        }

        public static View getAllView(SupplyViewHolder holder) {
            return holder.allView;
        }
    }

    public void setOnStoneItemClickListener(onStoneItemClickListener listener) {
        mOnStoneItemClickListener = listener;
    }

    public interface onStoneItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
