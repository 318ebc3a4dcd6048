/*
 * Binds a list of ProjectCaseEntity items to RecyclerView rows, each showing the case description
 * and an image loaded through the app-wide FinalBitmap from Setting. removeItem drops rows by
 * editing the caller-supplied list in place.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.ProjectCaseEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProjectCaseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProjectCaseEntity> mList;
    /**
     * Shared FinalBitmap instance taken from the app Setting, so its image cache is common with
     * other code using the same Setting.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    public ProjectCaseAdapter(Context context, List<ProjectCaseEntity> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so RecyclerView attaches the row
        // itself while the layout's params are still built for that parent.
        View v = mInflater.inflate(R.layout.item_project_case, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyViewHolder caseHolder = (MyViewHolder) viewHolder;
        caseHolder.content.setText(mList.get(i).getCase_description());
        // Setting.getRealUrl turns the stored case image value into the address FinalBitmap loads
        // into the logo view.
        fb.display(caseHolder.logo, Setting.getRealUrl(mList.get(i).getCase_image()+""));


    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 删除条目
     */
    public void removeItem(int position) {
        // Removes from the same list object the caller passed in, so the caller sees the change;
        // position must lie within 0..size-1 or List.remove throws.
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Looks up five row views, but this adapter fills only content and logo; delete, edit and
     * layout are exposed as public fields and are not touched here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView delete;
        public LinearLayout layout;
        public ImageView logo;
        public TextView edit;
        public MyViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
            delete = itemView.findViewById(R.id.item_delete);
            edit = itemView.findViewById(R.id.item_edit);
            logo = itemView.findViewById(R.id.iv_logo);
            layout = itemView.findViewById(R.id.item_layout);
        }
    }

}
