/*
 * Shows browsing-history rows in a RecyclerView, each with an image, a title and an insertion
 * time, grouped under date headers. onBindViewHolder parses each row's footprint timestamp with
 * the Config helpers. It then compares that timestamp with the previous row's through isSameDate,
 * so the list must be ordered by time for the headers to form groups. Tapping a row hands its
 * footprint type and id to ZhishiUrlUtil, which navigates to the matching detail screen. The
 * listener and keyword setters only store references.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.mine.entity.MyBrowseEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.utils.ZhishiUrlUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BrowseRecycleAdapter extends RecyclerView.Adapter {
    /**
     * The backing list is held by reference, so outside changes appear only after a notify call.
     */
    private List<MyBrowseEntity.RowsBean> dataList;
    private Context context;


    public BrowseRecycleAdapter(List<MyBrowseEntity.RowsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

    }

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /**
     * 判断两个日期 是否同一天
     */
    private boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
                .get(Calendar.YEAR);
        boolean isSameMonth = isSameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
        return isSameDate;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyBrowseHold hold = (MyBrowseHold) holder;
        final MyBrowseEntity.RowsBean rowsBean = dataList.get(position);
       // Appending "" makes a null image value become the text "null" rather than a null
       // reference.
       Setting.loadImage1(context, rowsBean.getDimage() + "", hold.image, 3);
        hold.title.setText(rowsBean.getDtitle());
        hold.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhishiUrlUtil.intentToDetail(context,rowsBean.getFootprint_type(),rowsBean.getDid());
            }
        });

        try {
            Date currentDate = new Date();
            // A ParseException from this row's date or the previous row's date skips the rest of
            // the header logic for this row.
            Date inSerDate = Config.parseDate(rowsBean.getFootprint_inserted());
            hold.dateDetail.setText(Config.formatDate(inSerDate));
            // The first row always shows a header. It reads as the literal for today when its date
            // matches the current date, and otherwise as the formatted insertion date.
            if (position == 0) {
                hold.dateLayout.setVisibility(View.VISIBLE);
                if (isSameDate(currentDate, inSerDate)) {
                    hold.dateText.setText("今天");
                } else {
                    hold.dateText.setText(Config.formartData(rowsBean.getFootprint_inserted()));
                }
            } else {
                // Later rows hide the header unless the previous row falls on another day. For
                // rows dated the 5th, 5th and 4th, headers appear only at positions 0 and 2.
                hold.dateLayout.setVisibility(View.GONE);
                MyBrowseEntity.RowsBean lastDate = dataList.get(position - 1);
                Date lastInsDate = Config.parseDate(lastDate.getFootprint_inserted());
                if (!isSameDate(lastInsDate, inSerDate)) {
                    hold.dateLayout.setVisibility(View.VISIBLE);
                    hold.dateText.setText(Config.formartData(rowsBean.getFootprint_inserted()));
                } else {
                    hold.dateLayout.setVisibility(View.GONE);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // and the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_browse, parent, false);
        return new MyBrowseHold(view);
    }

    public class MyBrowseHold extends RecyclerView.ViewHolder {

        public RelativeLayout dateLayout;
        public TextView dateText;
        public ImageView image;
        public TextView title;
        public TextView dateDetail;
        public LinearLayout itemLayout;

        private MyBrowseHold(View itemView) {
            super(itemView);
            dateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_date);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            image = (ImageView) itemView.findViewById(R.id.iv_img_browse);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            dateDetail = (TextView) itemView.findViewById(R.id.tv_date_detail);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_my_browse_item);
        }
    }

    private onItemClickListener mOnClickListener;

    public void setOnItemClickListener(onItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Reads the holder position at click time, so a recycled holder reports the row it is
     * currently bound to. mOnClickListener must already be set when the click happens.
     */
    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getPosition();
                mOnClickListener.onItemClickListener(holder.itemView, position);
            }
        });
    }

    public interface onItemClickListener {
        void onItemClickListener(View view, int position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Stores the same state as the two-argument constructor; the int argument is not kept.
     */
    public BrowseRecycleAdapter(List<MyBrowseEntity.RowsBean> dataList, Context context, int i) {
        this.dataList = dataList;
        this.context = context;

    }

    /**
     * Item ids are the positions, so an item's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private String colorString;
    private String keyWord;
    private NewBrandAdapter.TopClickListener topClickListener;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setTopClickListener(NewBrandAdapter.TopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    public interface TopClickListener {
        void onClickListener(int type);
    }

}
