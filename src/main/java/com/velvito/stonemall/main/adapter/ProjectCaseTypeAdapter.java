/*
 * Shows one row per project case type: an icon loaded through FinalBitmap from the URL that
 * Setting.getRealUrl builds from the class logo, the class name as title, and the class info as
 * subtitle. setIsSelect stores a name, and getView shows the select icon on rows whose class name
 * equals it. The name is read only in getView, so it applies to rows drawn after the call.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.ProjectCaseTypeEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProjectCaseTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectCaseTypeEntity> dataList;
    private String keyWord;
    private String colorString;
    private SimpleDateFormat sdf;
    private View.OnClickListener onClickListener;
    /**
     * Read from MyApp's Setting when the adapter is created and used for every icon this adapter
     * loads.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private String mSelectName;
    private int mType = -1;

    public ProjectCaseTypeAdapter(Context context,
                                  List<ProjectCaseTypeEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        sdf = new SimpleDateFormat("yyyyMMdd");
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDemandHold holder = null;
        if (null == convertView) {
            holder = new SearchDemandHold();
            convertView = View.inflate(context, R.layout.item_project_type_list, null);
            holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (SearchDemandHold) convertView.getTag();
        }
        ProjectCaseTypeEntity entity = dataList.get(position);
        // Appending the empty string turns a null logo into the text "null" instead of passing
        // null to getRealUrl.
        fb.display(holder.typeIcon,
                Setting.getRealUrl(entity.getClass_logo() + ""));
        if (StringUtil.isNotNull(entity.getClassInfo())){
            // Drops the last character of the class info. For example, "A,B," becomes "A,B", and a
            // one-character info becomes empty.
            holder.subTitle.setText(entity.getClassInfo().substring(0, entity.getClassInfo().length() - 1));
        } else {
            holder.subTitle.setText("");
        }
        holder.title.setText(entity.getClass_name());
        // With no name set, the select icon's visibility is not touched, so a row keeps whatever
        // state its layout or earlier binding left.
        if (StringUtil.isNotNull(mSelectName)){
            if (entity.getClass_name().equals(mSelectName)){
                holder.selectIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectIcon.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener ){

       this.onClickListener = onClickListener;

    }

    public static class SearchDemandHold {
        public TextView title;
        public TextView subTitle;
        public ImageView typeIcon;
        public ImageView selectIcon;
    }

    /**
     * Stores the name compared with each row's class name on the next getView.
     */
    public void setIsSelect(String name){

        mSelectName = name;
    }
}
