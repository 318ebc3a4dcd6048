/*
 * Binds a list of subject entries to list rows, each showing one entry's image and title. A row
 * view is inflated once, and its child views are cached in a ViewHolder stored as the view's tag,
 * so recycled rows skip the lookups. Tapping a row's image passes the context and the entry's
 * type, pid, title, url and keyword to Contents.getPushActivity.
 */
package com.velvito.stonemall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.SubjectEntity;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference as given to the constructor, so the adapter always reads the caller's
     * current list contents.
     */
    private List<SubjectEntity> mList;

    public SubjectListAdapter(Context mContext, List<SubjectEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_subject_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.riv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SubjectEntity entity = mList.get(position);

        // Appending "" means a null image value reaches loadImage1 as the text "null", not as
        // null.
        Setting.loadImage1(mContext, entity.getSubject_image() + "", holder.image);
        holder.title.setText(entity.getSubject_title());

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // entry captured for its previous position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contents.getPushActivity(mContext, entity.getSubject_type(), entity.getSubject_pid(),
                        entity.getSubject_title(), entity.getSubject_url(), entity.getSubject_keyword());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
    }
}
