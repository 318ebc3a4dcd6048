/*
 * Lists registered-contact search results, showing each entry's name and phone, plus a registered
 * or unregistered label whose text and color follow isRegister. Row views are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserContactsRegisteredEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class ContactsSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserContactsRegisteredEntity> mList;

    public ContactsSearchAdapter(Context context, List<UserContactsRegisteredEntity> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder h;

        if(convertView == null) {
            h = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_contacts_search, null);

            h.tvName = (TextView) convertView.findViewById(R.id.tv_contacs_name);
            h.tvIsRegistered = (TextView)convertView.findViewById(R.id.tv_contacs_is_registered);
            h.tvPhone = (TextView) convertView.findViewById(R.id.tv_contacs_phone);
            convertView.setTag(h);
        }else{
            h = (ViewHolder)convertView.getTag();
        }

        UserContactsRegisteredEntity contactsEntity = mList.get(position);

        h.tvName.setText(contactsEntity.getContact_name());
        h.tvPhone.setText(contactsEntity.getContact_phone());

        // Both branches set the text and the color, so a recycled row never keeps the previous
        // entry's label.
        if (contactsEntity.isRegister()){
            h.tvIsRegistered.setTextColor(Color.BLACK);
            h.tvIsRegistered.setText("已注册");
        }else{
            h.tvIsRegistered.setTextColor(Color.GRAY);
            h.tvIsRegistered.setText("未注册");
        }

        return convertView;
    }

    /**
     * Filled once per inflated row and reused through the view tag.
     */
    public static class ViewHolder {
        public TextView tvName;
        public TextView tvIsRegistered;
        public TextView tvPhone;
    }
}
