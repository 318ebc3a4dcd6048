/*
 * Binds a list of push notices to RecyclerView rows. Each row shows the notice text with the phone
 * number it mentions coloured blue, a date, an unread marker and a check button. Rows are read by
 * position from the public datalist, so a caller that changes that list must notify the adapter
 * itself. Taps go out through ItemClickListener: a row tap calls item and a check-button tap calls
 * read, both with the bound position. Read notices hide the unread marker and the check button.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class UserPushTelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;

    /**
     * Public and held by reference; getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<PushInfoEntity> datalist;

    private ItemClickListener itemClickListener;
    public UserPushTelListAdapter(Activity context, ArrayList<PushInfoEntity>
                      datalist) {
        this.context = context;
        this.datalist = datalist;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final UserPushViewHolder userPushViewHolder = (UserPushViewHolder) holder;

        PushInfoEntity entity = datalist.get(position);
        // Example: text "ab12cd" with phone "12" gives index 2 and length 2, so characters 2 and 3
        // are coloured; a number that is not found gives -1 and the text stays plain.
        int index = entity.getText().indexOf(entity.getPhone_number());
        int length = entity.getPhone_number().length();
        // 号码在文本中时，用颜色标出号码
        if (index >= 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(entity.getText());
            // The span covers exactly the first occurrence of the number; flag 0 is passed as the
            // span flags.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),
                    index, index + length, 0);
            userPushViewHolder.title.setText(span);
        } else {
            userPushViewHolder.title.setText(entity.getText());
        }
        // All three views are reset to visible first, because a recycled holder may still carry
        // the hidden state of a read row or of the last row.
        userPushViewHolder.unread.setVisibility(View.VISIBLE);
        userPushViewHolder.check.setVisibility(View.VISIBLE);
        userPushViewHolder.line.setVisibility(View.VISIBLE);

        // "1" marks a notice as read. INVISIBLE keeps the marker's space so the text does not
        // shift, while GONE takes the check button out of the layout.
        if (entity.getIs_read().equals("1")) {
            userPushViewHolder.unread.setVisibility(View.INVISIBLE);
            userPushViewHolder.check.setVisibility(View.GONE);

        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        // create_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 1 becomes 1000.
        String hhmm = sdf.format(new Date(entity.getCreate_time() * 1000L));
        userPushViewHolder.time.setText(hhmm);
        // Only the last row drops its divider line.
        if (position == datalist.size() - 1) {
            userPushViewHolder.line.setVisibility(View.GONE);
        }

        // The listener captures the position from this bind and is replaced on every rebind; taps
        // do nothing while no listener is set.
        userPushViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.item(position);
                }
            }
        });


        userPushViewHolder.check.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.read(position);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_pushinfotel_list,
                viewGroup, false);
        return new UserPushViewHolder(view);
    }

    public class UserPushViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public TextView check;
        public ImageView unread;
        public View line;

        public RelativeLayout root;

        public UserPushViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_notify_title);
            time = (TextView) itemView.findViewById(R.id.tv_notify_time);
            check = (TextView) itemView.findViewById(R.id.tv_notify_check);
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
     * item reports a row tap and read reports a tap on the check button; both receive the bound
     * position.
     */
    public interface ItemClickListener {
        void item(int paramInt);

        void read(int paramInt);

    }
}
