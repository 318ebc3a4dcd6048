/*
 * Lists coin records in a ListView, showing each record's description, its insertion time cut to
 * the day, and its coin amount with a sign. Rows reuse a ViewHolder stored in the view's tag.
 * isDate reformats each date through the changeDate field, which all rows share.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserCoinLastestTenRecordEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CatCoinRecordAdapter  extends BaseAdapter{
    private Context context;
    private List<UserCoinLastestTenRecordEntity> dataList;
    private FinalBitmap fb;
    private int mType = -1;
    private String keyWord;
    private String colorString;
    private String changeDate;

    public CatCoinRecordAdapter(List<UserCoinLastestTenRecordEntity> dataList,Context context) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;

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
        ViewHolder holder = null;
        View view = null;
        // Only new rows are inflated and have their three text views cached; recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_cat_coin_record, null);

            holder.title = view.findViewById(R.id.tv_title);
            holder.date = view.findViewById(R.id.tv_date);
            holder.record = view.findViewById(R.id.tv_record);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        UserCoinLastestTenRecordEntity entity = dataList.get(position);
        String date=isDate(entity.getDetail_inserted());
        holder.date.setText(date);
        holder.title.setText(entity.getDetail_description());

        // An amount that contains a minus sign is shown as given, and any other amount gets a
        // plus. For example, "-5" stays "-5" and "5" becomes "+5".
        if(-1!=entity.getDetail_coin().indexOf("-")){
            holder.record.setText(entity.getDetail_coin());
        }else{
            holder.record.setText("+"+entity.getDetail_coin());
        }


        return view;
    }

    public static class ViewHolder{
        public TextView title;
        public TextView date;
        public TextView record;
    }
    /**
     * Parses only the leading yyyy-MM-dd part, so any time after the day is dropped when the date
     * is reformatted. On ParseException it returns whatever changeDate already holds: the last
     * date that parsed, or null if none has.
     */
    private String isDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(dateString);
            changeDate = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return changeDate;

    }
}
