/*
 * Shows a contact list where each row has a name, a registered or unregistered label and a
 * checkbox, with a letter header above the first row of each first-letter group. Tapping a row
 * toggles its checkbox and reports the row position to the hosting Context through the Callback
 * interface, which that Context must implement. New checks are allowed only while the checkable
 * flag set through setCbCheckable is true; otherwise a toast quotes maxNum. Row views are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.ContactsEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter{

    /**
     * The hosting Context cast to Callback. It receives the position of each row checked or
     * unchecked by a tap.
     */
    private Callback mCallback;
    private List<ContactsEntity> listData;
    private LayoutInflater mInflater;
    /**
     * Starts true. While false, a tap cannot check an unchecked row.
     */
    private boolean checkable = true;
    /**
     * Used only in the limit toast. It stays 0 when the two-argument constructor is used.
     */
    private int maxNum;

    public ContactsAdapter(Context context,ArrayList<ContactsEntity> data){
        this.listData = data;
        mInflater = LayoutInflater.from(context);

        // Throws ClassCastException if the Context does not implement Callback.
        mCallback = (Callback)context;
    }

    public ContactsAdapter(Context context,ArrayList<ContactsEntity> data,int maxNum){
        this.listData = data;
        mInflater = LayoutInflater.from(context);

        mCallback = (Callback)context;

        this.maxNum = maxNum;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A linear scan that returns the index of the first entry whose first letter matches, ignoring
     * case, or -1 if none matches. getView uses it to find where a letter group starts. The letter
     * must not be null.
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < getCount(); i++) {
            if (letter.equalsIgnoreCase(this.listData.get(i).getFirstLetter())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder h;

        if(convertView == null) {
            h = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contacts, null);
            ViewHolder.setTvName(h,(TextView) convertView.findViewById(R.id.tv_contacs_name));
            ViewHolder.setTvIsRegistered(h,(TextView)convertView.findViewById(R.id.tv_contacs_is_registered));
            ViewHolder.setCb(h,(CheckBox) convertView.findViewById(R.id.cb_contacts_item));
            ViewHolder.setTvGroupLetter(h,(TextView) convertView.findViewById(R.id.tv_contacts_group_letter));
            ViewHolder.setLl(h,(LinearLayout) convertView.findViewById(R.id.ll_contacts_item));
            ViewHolder.setIvLine(h,(ImageView) convertView.findViewById(R.id.iv_line));
            convertView.setTag(h);
        } else {
            h = (ViewHolder)convertView.getTag();
        }

        ContactsEntity contactsEntity = listData.get(position);

        ViewHolder.getTvName(h).setText(contactsEntity.getName());
       if (contactsEntity.isRegister()){
           ViewHolder.getTvIsRegistered(h).setTextColor(Color.BLACK);
           ViewHolder.getTvIsRegistered(h).setText("已注册");
        }else{
           ViewHolder.getTvIsRegistered(h).setTextColor(Color.GRAY);
           ViewHolder.getTvIsRegistered(h).setText("未注册");
        }
        // The checkbox state is taken from the entity on every bind, so a recycled row never keeps
        // the previous contact's check.
        if (contactsEntity.isChecked()){
            ViewHolder.getCb(h).setChecked(true);
        }else{
            ViewHolder.getCb(h).setChecked(false);
        }
        // The click handler reports the position stored in this tag, so the tag must be refreshed
        // on each bind.
        ViewHolder.getCb(h).setTag(position);

        // A new listener replaces the old one on each bind. It reads the checkbox state at tap
        // time, not the entity's, and leaves any update of the entity to the Callback.
        ViewHolder.getLl(h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewHolder.getCb(h).isChecked()){
                    ViewHolder.getCb(h).setChecked(false);
                    mCallback.cbCancle((int)ViewHolder.getCb(h).getTag());
                }else{
                    // Unchecking is always allowed. Checking needs checkable; otherwise a toast
                    // says that at most maxNum people can be invited at once.
                    if (checkable){
                        ViewHolder.getCb(h).setChecked(true);
                        mCallback.cbChecked((int)ViewHolder.getCb(h).getTag());
                    }else{
                        StringUtil.showToast("一次最多邀请"+maxNum+"人");
                    }

                }
            }
        });

        // A row shows the group header only if it is the first entry with its letter. Example:
        // first letters A, A, B give headers at positions 0 and 2 and the divider line at 1.
        // Entries sharing a letter must be adjacent for one header per group.
        if (position==getPositionForSection(listData.get(position).getFirstLetter())){
            ViewHolder.getTvGroupLetter(h).setVisibility(View.VISIBLE);
            ViewHolder.getIvLine(h).setVisibility(View.GONE);
            ViewHolder.getTvGroupLetter(h).setText(contactsEntity.getFirstLetter().toUpperCase());
        }else{
            ViewHolder.getIvLine(h).setVisibility(View.VISIBLE);
            ViewHolder.getTvGroupLetter(h).setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views. Static accessor pairs read and write its private fields, and each
     * setter returns the view it stored.
     */
    public static class ViewHolder {

        public static TextView getTvName(ViewHolder viewHolder) {
            return viewHolder.tvName;
        }

        public static TextView setTvName(ViewHolder viewHolder, TextView tvName) {
            viewHolder.tvName = tvName;
            return tvName;
        }

        public static TextView getTvIsRegistered(ViewHolder viewHolder) {
            return viewHolder.tvIsRegistered;
        }

        public static TextView setTvIsRegistered(ViewHolder viewHolder, TextView tvIsRegistered) {
            viewHolder.tvIsRegistered = tvIsRegistered;
            return tvIsRegistered;
        }

        public static CheckBox getCb(ViewHolder viewHolder) {
            return viewHolder.cb;
        }

        public static CheckBox setCb(ViewHolder viewHolder, CheckBox cb) {
            viewHolder.cb = cb;
            return cb;
        }

        public static TextView getTvGroupLetter(ViewHolder viewHolder) {
            return viewHolder.tvGroupLetter;
        }

        public static TextView setTvGroupLetter(ViewHolder viewHolder, TextView tvGroupLetter) {
            viewHolder.tvGroupLetter = tvGroupLetter;
            return tvGroupLetter;
        }

        public static LinearLayout getLl(ViewHolder viewHolder) {
            return viewHolder.ll;
        }

        public static LinearLayout setLl(ViewHolder viewHolder, LinearLayout ll) {
            viewHolder.ll = ll;
            return ll;
        }

        public static ImageView getIvLine(ViewHolder viewHolder) {
            return viewHolder.ivLine;
        }

        public static ImageView setIvLine(ViewHolder viewHolder, ImageView ivLine) {
            viewHolder.ivLine = ivLine;
            return ivLine;
        }

        private TextView tvName;
        private TextView tvIsRegistered;
        private CheckBox cb;
        private TextView tvGroupLetter;
        private LinearLayout ll;
        private ImageView ivLine;
    }

    /**
     * Implemented by the Context passed to the constructor.
     */
    public interface Callback {
        void cbChecked(int position);
        void cbCancle(int position);
    }

    /**
     * Takes effect on the next tap. Rows that are already checked stay checked.
     */
    public void setCbCheckable(boolean checkable){
        this.checkable = checkable;
    }

}
