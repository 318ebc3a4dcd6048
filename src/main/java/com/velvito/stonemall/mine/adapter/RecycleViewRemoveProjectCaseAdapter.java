/*
 * Shows project cases in a RecyclerView; each row has the case title and image, and each bind
 * makes the edit and delete controls visible. removeItem deletes a row by index and rebinds all
 * rows.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.MyCaseListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveProjectCaseAdapter extends RecyclerView.Adapter {
    /**
     * Shared image loader from the application settings, used for each case image.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private List<MyCaseListEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    public RecycleViewRemoveProjectCaseAdapter(Context context, List<MyCaseListEntity> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList=list;
    }

    /**
     * position must be within 0..size-1, since List.remove throws otherwise; notifyDataSetChanged
     * then rebinds every row so the last-row divider stays correct.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_project_case_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItem, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holderItem;
        MyCaseListEntity entity=mList.get(position);
        //设置个别属性
        myViewHolder.caseNameTxt.setText(entity.getCase_title());
        // Hides the divider under the last row and restores it on recycled holders bound to other
        // rows.
        if (position == mList.size() - 1) {
            myViewHolder.line.setVisibility(View.GONE);
        } else {
            myViewHolder.line.setVisibility(View.VISIBLE);
        }
        myViewHolder.edit.setVisibility(View.VISIBLE);
        myViewHolder.delete.setVisibility(View.VISIBLE);
        // The empty-string prefix turns a null image field into the text "null" before
        // Setting.getRealUrl.
        fb.display(myViewHolder.caseImg, Setting.getRealUrl("" + entity.getCase_image()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return mList == null ? 0 : mList.size();
    }

    //继承ViewHolder，内部使用
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView caseNameTxt;
        public ImageView caseImg, goodImg;
        public View line;
        public TextView delete, edit;
        public LinearLayout layout;

        /**
         * Looks up every child view once per holder; goodImg and layout are found here but not set
         * during binding.
         */
        public MyViewHolder(View view) {
            super(view);
            caseNameTxt = view.findViewById(R.id.tv_case_name);
            caseImg = view.findViewById(R.id.iv_case);
            goodImg = view.findViewById(R.id.iv_good);
            line = view.findViewById(R.id.line);
            delete = view.findViewById(R.id.item_delete);
            edit = view.findViewById(R.id.item_edit);
            layout = view.findViewById(R.id.item_layout);
        }

    }
}
