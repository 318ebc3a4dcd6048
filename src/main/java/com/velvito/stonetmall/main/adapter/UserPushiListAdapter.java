/*
 * Binds push notices to RecyclerView rows that show the plain notice text, a year-month-day date,
 * an unread marker and a divider line. Rows are read by position from the public datalist, so a
 * caller that changes that list must notify the adapter. A row tap is reported through
 * ItemClickListener.item with its position; with no listener set, taps do nothing.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.PushInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserPushiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;

    /**
     * Held by reference and read directly by binding and counting.
     */
    public ArrayList<PushInfoEntity> datalist;

    private ItemClickListener itemClickListener;
    public UserPushiListAdapter(Activity context, ArrayList<PushInfoEntity>
                      datalist) {
        this.context = context;
        this.datalist = datalist;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final UserPushViewHolder userPushViewHolder = (UserPushViewHolder) holder;

        PushInfoEntity entity = datalist.get(position);
        userPushViewHolder.title.setText(entity.getText());
        // The marker and divider are reset to visible first, because recycled holders may keep the
        // hidden state from an earlier row.
        userPushViewHolder.unread.setVisibility(View.VISIBLE);
        userPushViewHolder.line.setVisibility(View.VISIBLE);

        // "1" marks a read notice; INVISIBLE hides the marker but keeps its space in the row.
        if (entity.getIs_read().equals("1")) {
            userPushViewHolder.unread.setVisibility(View.INVISIBLE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        // create_time is in seconds; 1000L turns it into milliseconds as a long before building
        // the Date.
        String hhmm = sdf.format(new Date(entity.getCreate_time() * 1000L));
        userPushViewHolder.time.setText(hhmm);
        // Only the last row hides its divider.
        if (position == datalist.size() - 1) {
            userPushViewHolder.line.setVisibility(View.GONE);
        }

        // The position is captured at bind time and the listener is replaced on each rebind.
        userPushViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.item(position);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_pushinfo_list,
                viewGroup, false);
        return new UserPushViewHolder(view);
    }

    public class UserPushViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public ImageView unread;
        public View line;

        public RelativeLayout root;

        public UserPushViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_notify_title);
            time = (TextView) itemView.findViewById(R.id.tv_notify_time);
            unread = (ImageView) itemView.findViewById(R.id.iv_notify_unread);
            line = itemView.findViewById(R.id.tv_notify_line);
            root = (RelativeLayout) itemView.findViewById(R.id.layout_push_root);
        }
    }


    @Override
    public int getItemCount() {

        // A null or empty list gives 0 rows.
        return datalist != null && datalist.size() > 0 ? datalist.size() : 0;
    }

    public void setItemClickListener(ItemClickListener paramOnItemClickListener) {
        this.itemClickListener = paramOnItemClickListener;
    }


    /**
     * Receives the position of a tapped row.
     */
    public interface ItemClickListener {
        void item(int paramInt);
    }
}
