/*
 * Lists user role types in a list adapter, one my_business_scope_item row per UserRoleTypeEntity
 * with its name and a checkbox image. Only selected entries show the image, which is then the
 * checked drawable. Row views are recycled through a ViewHolder stored in the view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserRoleTypeEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class UserRoleTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserRoleTypeEntity> mList;

    public UserRoleTypeAdapter(Context mContext, List<UserRoleTypeEntity> mList) {
        super();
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
        return position;
    }

    public class ViewHolder {
        public TextView nameTxt;
        public ImageView selectImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_business_scope_item, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.my_business_scope_item_name);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.my_business_scope_item_select);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        UserRoleTypeEntity entity = mList.get(position);
        // Both branches set the image and its visibility because a recycled row may still show the
        // other state. An unselected row gets the unchecked drawable but stays hidden.
        if(entity.isSelected()){
            holder.selectImg.setImageResource(R.drawable.common_checkbox_sel);
            holder.selectImg.setVisibility(View.VISIBLE);
        }else{
            holder.selectImg.setImageResource(R.drawable.common_checkbox_nor);
            holder.selectImg.setVisibility(View.GONE);
        }

        holder.nameTxt.setText(entity.getName());

        return convertView;

    }


}
