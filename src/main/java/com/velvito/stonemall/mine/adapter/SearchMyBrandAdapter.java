/*
 * Shows brand products in a list adapter; each row has the product title, a date formatted by
 * Config.formartData, a logo loaded through FinalBitmap and a selection mark. The mark is driven
 * by selectList, a list of Booleans matched to rows by position, which callers read or replace
 * through getSelectList and setSelectList. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.SearchMyBrandEntity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchMyBrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchMyBrandEntity> mList;
    private FinalBitmap fb;
    private CartService mSerice;
    private SimpleDateFormat sdf;

    /**
     *  数据集的选择情况
     */
    private List<Boolean> selectList = new ArrayList<>();

    public SearchMyBrandAdapter(Context mContext, List<SearchMyBrandEntity> mList) {
        super();
        this.mList = mList;
        this.mContext = mContext;
        fb = MyApp.getInstance().getSetting().fb;
        sdf = new SimpleDateFormat("yyyyMMdd");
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
        public TextView subNameTxt;
        public ImageView logoImg;
        public ImageView selectImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search_my_brand, null);

            holder.nameTxt = (TextView) convertView.findViewById(R.id.tv_name);
            holder.logoImg = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.selectImg  = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.subNameTxt = (TextView) convertView.findViewById(R.id.tv_sub_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        SearchMyBrandEntity entity = mList.get(position);
        holder.nameTxt.setText(entity.getProduct_title());
        holder.subNameTxt.setText(Config.formartData(entity.getProduct_modified()));

        // An index past the end of selectList, or a null entry, throws, and the catch shows the
        // mark, so the mark is hidden only where the entry is false. Example: with 5 rows and
        // selectList [true, false], rows 0 and 2 to 4 show the mark and row 1 hides it.
        try {
            boolean isSelect = selectList.get(position);
            if(isSelect) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.selectImg.setVisibility(View.VISIBLE);
        }

        fb.display(holder.logoImg, Setting.getRealUrl("" + entity.getProduct_image()));
        return convertView;

    }

    /**
     * Returns the list itself, so edits a caller makes to it change what the next getView shows.
     */
    public List<Boolean> getSelectList() {
        return selectList;
    }

    /**
     * Replaces the list reference; rows pick up the new list when they are next drawn.
     */
    public void setSelectList(List<Boolean> selectList) {
        this.selectList = selectList;
    }
}
