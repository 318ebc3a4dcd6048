/*
 * Feeds a RecyclerView with collected posts; each row shows a logo, a title, a formatted time and,
 * when the post has a type, a type icon. Both constructors store the same list and share one row
 * layout, and each bind hides the edit control and shows the delete control. removeItem drops a
 * row by index and rebinds the whole list.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.NewCollectEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.DemandUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveNewCollectAdapter extends RecyclerView.Adapter {
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private List<NewCollectEntity> mAddList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private onAddClickListener mAddListener;
    private int mType;
    private SimpleDateFormat sdf;
    /**
     * The type value is stored, but binding does not depend on it.
     */
    public RecycleViewRemoveNewCollectAdapter(Context context, List<NewCollectEntity> list, int type){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes=context.getResources();
        mAddList=list;
        mType=type;
    }
    public RecycleViewRemoveNewCollectAdapter(Context context, List<NewCollectEntity> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes=context.getResources();
        mAddList=list;
        sdf = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * Positions outside 0..getItemCount()-1 are ignored: with 3 rows, position 3 or -1 returns
     * without change, and with a null list getItemCount is 0, so every position returns before the
     * list is touched.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mAddList.remove(position);
        // Rebinds all rows, so the hidden divider moves to the new last row.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_mark_action_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItem, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holderItem;
        // The divider under the last row is hidden; the else branch resets recycled holders.
        if (position == mAddList.size() - 1) {
            myViewHolder.line.setVisibility(View.GONE);
        } else {
            myViewHolder.line.setVisibility(View.VISIBLE);
        }
        NewCollectEntity entity=mAddList.get(position);
        myViewHolder.edit.setVisibility(View.GONE);
        myViewHolder.delete.setVisibility(View.VISIBLE);
        // A null image URL becomes an empty string, so the later contains checks never see null.
        String imgurl=entity.getImgUrl()!=null?entity.getImgUrl():"";
        if (!imgurl.contains("") && !imgurl.contains(Config.sp.getZhiShiApiUrl())) {
            Setting.loadImage1(mContext, "" + imgurl, myViewHolder.logoImg);
        }else {
            Setting.loadImage1(mContext, imgurl, myViewHolder.logoImg);
        }
        myViewHolder.title.setText(entity.getTitle());
        // The raw time value is formatted by Config.formartData before display.
        myViewHolder.time.setText(Config.formartData(entity.getTime()));
        // The type icon appears only when postType is non-null, and is hidden otherwise so a
        // recycled row does not keep the previous icon.
        if(entity.getPostType() != null){
            myViewHolder.supplyImg.setVisibility(View.VISIBLE);
            myViewHolder.supplyImg.setImageResource(DemandUtils.getIconByPostType(entity.getPostType()));
        }else{
            myViewHolder.supplyImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return mAddList == null ? 0 : mAddList.size();
    }

    //继承ViewHolder，内部使用
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView logoImg, topImg;
        private View line;
        public TextView delete, edit;
        public LinearLayout layout;
        public ImageView supplyImg;
        /**
         * Looks up every child view once per holder, so binding does no view searches.
         */
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            time = view.findViewById(R.id.tv_time);
            logoImg = view.findViewById(R.id.iv_logo);
            topImg = view.findViewById(R.id.iv_top);
            line = view.findViewById(R.id.line);
            delete = view.findViewById(R.id.item_delete);
            edit = view.findViewById(R.id.item_edit);
            layout = view.findViewById(R.id.item_layout);
            supplyImg = view.findViewById(R.id.iv_supply);
        }
    }
    public interface onAddClickListener{
        void onAddClickListener(View view, int position);
    }
}
