/*
 * Shows case entries in a RecyclerView, one row per SelectCaseEntity with its title and image, in
 * delete mode: every bound row hides its edit button and shows its delete button. The adapter
 * keeps a reference to the caller's list, so removeItem and outside changes act on the same data.
 * removeItem then rebinds all rows, so the divider, which is hidden only on the last row, moves to
 * the new last row.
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

import com.velvito.stonemall.mine.entity.SelectCaseEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveReleaseCaseAdapter  extends RecyclerView.Adapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the same list object the caller passed in. A null list gives a count of zero, so
     * onBindViewHolder is never reached for it.
     */
    private List<SelectCaseEntity> mList;//数据源
    /**
     * The image loader is read from the application's Setting rather than created here.
     */
    public FinalBitmap fb;

    public RecycleViewRemoveReleaseCaseAdapter(Context context, List<SelectCaseEntity> list) {
        fb = MyApp.getInstance().getSetting().fb;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建ViewHolder，返回每一项的布局
        return new MyViewHolder(mInflater.inflate(R.layout.item_project_case_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //将数据绑定到对应的itemView的控件上
        MyViewHolder holder = (MyViewHolder) viewHolder;
        SelectCaseEntity entity = mList.get(position);
        holder.caseNameTxt.setText(entity.getTitle());
        // Only the last row hides its divider; with 3 items, position 2 gets GONE and positions 0
        // and 1 get VISIBLE. The else branch is needed because a recycled holder may still carry
        // GONE from an earlier last-row binding.
        if(position == mList.size() -1)
        {
            holder.line.setVisibility(View.GONE);
        }
        else
        {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.edit.setVisibility(View.GONE);
        holder.delete.setVisibility(View.VISIBLE);

        // Both branches pass the image path through Setting.getRealUrl and let FinalBitmap load
        // the result into caseImg.
        if(entity.getImage().contains(""))
        {
            fb.display(holder.caseImg, Setting.getRealUrl(entity.getImage()));
        }else
        {
            fb.display(holder.caseImg, Setting.getRealUrl("" + entity.getImage()));
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. A full refresh rebinds
     * every row, so the divider rule is applied again.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size(): 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView caseNameTxt;
        public TextView timeTxt;
        public ImageView caseImg;
        public View line;


        public TextView delete, edit;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            this.caseNameTxt = (TextView) view.findViewById(R.id.tv_case_name);
            this.caseImg = (ImageView) view.findViewById(R.id.iv_case);
            this.line = view.findViewById(R.id.line);

            delete = (TextView) view.findViewById(R.id.item_delete);
            edit = (TextView) view.findViewById(R.id.item_edit);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
        }
    }

}
