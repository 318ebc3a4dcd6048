/*
 * Lays out a flat list of stones three per adapter row, followed by one footer row that shows
 * loading, failed or finished according to a stored load state. getItemCount rounds the item count
 * up to whole rows and adds the footer, and getItemViewType marks the last position as that
 * footer. handleContent maps each row to three list indexes and fills or hides each slot.
 * loadImage tags each picture with its url so late image results from an earlier binding are
 * dropped. Taps on pictures or rows report list indexes, and a tap on the failed footer asks the
 * refresh listener to reload. setLoadState only stores the state, so callers must trigger a rebind
 * for the footer to change.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvito.stonemall.mine.entity.StoneDllEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;

import java.util.ArrayList;

public class MajorStoneDllAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<StoneDllEntity> list;

    private LayoutInflater inflater;

    /**
     * View type for rows that each hold up to three stones.
     */
    private final int TYPE_CONTENT = 1;
    /**
     * View type for the single footer row after all content rows.
     */
    private final int TYPE_LOADING = 2;

    /**
     * Footer mode read by handleLoading; it starts at 0, so the footer shows the loading view
     * until setLoadState changes it.
     */
    private int loadState;
    private OnItemClickListener onItemClickListener;
    private OnRefreshListener onRefreshListener;

    public MajorStoneDllAdapter(Context context, ArrayList<StoneDllEntity> list) {

        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Dispatches on the holder's class, so each kind of row gets its own binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            handleContent((ContentViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            handleLoading((LoadingViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach this switch.
        switch (viewType) {
            case TYPE_CONTENT: {
                View view = inflater.inflate(R.layout.item_dll_content, parent,
                        false);
                return new ContentViewHolder(view);
            }
            case TYPE_LOADING: {
                View view = inflater.inflate(R.layout.item_dll_loading, parent,
                        false);
                return new LoadingViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // The footer is always the last position, because getItemCount adds one row after the
        // content rows.
        int total = getItemCount();
        if (position == total - 1) {
            return TYPE_LOADING;
        }

        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows of three, then adds the footer. For example, 7 items give 7 / 3
        // = 2 rows plus 1 for the remainder of 1, so 3 content rows and a count of 4. 6 items give
        // a count of 3, and an empty list gives 1, the footer alone.
        int count = list.size();
        int mod = count % 3;
        int row = count / 3 + (mod == 0 ? 0 : 1);
        return row + 1;
    }

    private void handleLoading(LoadingViewHolder holder) {
        // Set on every footer bind; a tap on the failed view asks the refresh listener to reload.
        holder.loadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }

            }
        });
        // All three views are hidden first so a recycled footer never shows two at once; a
        // loadState other than 0, 1 or 2 leaves all three hidden.
        holder.loading.setVisibility(View.GONE);
        holder.loadFailed.setVisibility(View.GONE);
        holder.loadEnd.setVisibility(View.GONE);
        switch (loadState) {

            case 0: // 加载中
                holder.loading.setVisibility(View.VISIBLE);
                break;
            case 1: // 加载失败
                holder.loadFailed.setVisibility(View.VISIBLE);
                break;
            case 2: // 全部加载完
                holder.loadEnd.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void handleContent(ContentViewHolder holder, final int position) {
        // The whole-row click reports the list index of the row's first item, while each picture
        // click reports its own list index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position * 3);
                }
            }
        });
        // Adapter row n covers list indexes 3n to 3n+2. For example, with 7 items row 2 gives 6, 7
        // and 8; maxIndex is 6, so only the first slot is filled and the other two are hidden.
        int index1 = position * 3;
        int index2 = index1 + 1;
        int index3 = index1 + 2;

        int maxIndex = list.size() - 1;

        // Each of the three blocks below repeats the same steps for its own slot: fill the name,
        // picture, click and marker, or hide the slot.
        if (index1 <= maxIndex) {
            holder.row1.setVisibility(View.VISIBLE);
            // Copied into a final local so the anonymous listener can capture it.
            final int i = index1;
            StoneDllEntity entity = list.get(i);
            holder.name1.setText(entity.getStone_name());
            // Appending "" makes the argument a String, so loadImage always gets a non-null url
            // and its equals check cannot throw.
            loadImage(holder.pic1, entity.getStone_image() + "");
            holder.pic1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(i);
                    }
                }
            });

            // 选中状态
            switch (entity.getSelectState()) {
                // Every state sets the marker, so a recycled row never keeps the marker of a
                // previous item.
                case WAIT_4_ADD:
                    holder.select1
                            .setBackgroundResource(R.drawable.publish_radio_def);
                    break;
                case SELECTED:
                    holder.select1
                            .setBackgroundResource(R.drawable.publish_radio_sel);
                    break;
                case ADDED:
                    holder.select1
                            .setBackgroundResource(R.drawable.def_select);
                    break;
            }

        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so on a partial last row the
            // filled slots stay in their columns.
            holder.row1.setVisibility(View.INVISIBLE);
            // Removes a listener left from an earlier binding, which would otherwise report an
            // index that this row no longer shows.
            holder.pic1.setOnClickListener(null);
        }

        if (index2 <= maxIndex) {
            holder.row2.setVisibility(View.VISIBLE);
            final int i = index2;
            StoneDllEntity entity = list.get(index2);
            holder.name2.setText(entity.getStone_name());
            loadImage(holder.pic2, entity.getStone_image() + "");
            holder.pic2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(i);
                    }
                }
            });
            // 选中状态
            switch (entity.getSelectState()) {
                case WAIT_4_ADD:
                    holder.select2
                            .setBackgroundResource(R.drawable.publish_radio_def);
                    break;
                case SELECTED:
                    holder.select2
                            .setBackgroundResource(R.drawable.publish_radio_sel);
                    break;
                case ADDED:
                    holder.select2
                            .setBackgroundResource(R.drawable.def_select);
                    break;
            }

        } else {

            // Same handling as the first slot: hide the empty slot and drop its stale click
            // listener.
            holder.row2.setVisibility(View.INVISIBLE);
            holder.pic2.setOnClickListener(null);
        }
        if (index3 <= maxIndex) {
            holder.row3.setVisibility(View.VISIBLE);
            final int i = index3;
            StoneDllEntity entity = list.get(index3);
            holder.name3.setText(entity.getStone_name());
            loadImage(holder.pic3, entity.getStone_image() + "");
            holder.pic3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(i);
                    }
                }
            });
            // 选中状态
            switch (entity.getSelectState()) {
                case WAIT_4_ADD:
                    holder.select3
                            .setBackgroundResource(R.drawable.publish_radio_def);
                    break;
                case SELECTED:
                    holder.select3
                            .setBackgroundResource(R.drawable.publish_radio_sel);
                    break;
                case ADDED:
                    holder.select3
                            .setBackgroundResource(R.drawable.def_select);
                    break;
            }

        } else {
            // Needed for any row that has only one or two stones.
            holder.row3.setVisibility(View.INVISIBLE);
            holder.pic3.setOnClickListener(null);
        }

    }

    /**
     * 加载图片,用tag判断图片是否仍属于该控件
     *
     * @param imageView
     * @param url
     */
    private void loadImage(final ImageView imageView, final String url) {
        // The placeholder goes in the background, so it shows through until a bitmap is set in
        // front of it.
        imageView.setBackgroundResource(R.drawable.default_pic_small);
        // Clears a bitmap left from this view's previous binding, which would otherwise stay
        // visible until the new image arrives.
        imageView.setImageDrawable(null);
        // The tag records which url this view currently expects.
        imageView.setTag(url);
        Glide.with(context).load(Setting.getRealUrl(url))
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation) {
                // A request started for an earlier binding can finish after the view was rebound,
                // so its bitmap is dropped unless the tag still holds this url.
                if (imageView.getTag() != null
                        && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(resource);
                }

            }
        });
    }

    /**
     * Holds one adapter row of three slots, each with a container, picture, name and selection
     * marker.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        // 这是左中右三张图片
        public ImageView pic1;
        public ImageView pic2;
        public ImageView pic3;

        // 石材名称
        public TextView name1;
        public TextView name2;
        public TextView name3;

        // 选中状态图标
        public ImageView select1;
        public ImageView select2;
        public ImageView select3;

        /**
         * Containers that handleContent shows or hides as whole slots.
         */
        public RelativeLayout row1;
        public RelativeLayout row2;
        public RelativeLayout row3;

        public ContentViewHolder(View itemView) {
            super(itemView);
            pic1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            name1 = (TextView) itemView.findViewById(R.id.tv_name_1);
            select1 = (ImageView) itemView.findViewById(R.id.iv_select_1);
            pic2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            name2 = (TextView) itemView.findViewById(R.id.tv_name_2);
            select2 = (ImageView) itemView.findViewById(R.id.iv_select_2);
            pic3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);
            name3 = (TextView) itemView.findViewById(R.id.tv_name_3);
            select3 = (ImageView) itemView.findViewById(R.id.iv_select_3);

            // 三个条目容器
            row1 = (RelativeLayout) itemView.findViewById(R.id.rl_1);
            row2 = (RelativeLayout) itemView.findViewById(R.id.rl_2);
            row3 = (RelativeLayout) itemView.findViewById(R.id.rl_3);
        }
    }

    /**
     * Footer row with three alternative views, of which handleLoading shows at most one.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout loading;
        public LinearLayout loadFailed;
        public LinearLayout loadEnd;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loading = (LinearLayout) itemView.findViewById(com.hyphenate.easeui.R.id.ll_loading);
            loadEnd = (LinearLayout) itemView.findViewById(R.id.ll_load_end);
            loadFailed = (LinearLayout) itemView
                    .findViewById(R.id.ll_load_failed);
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives an index into the data list, not an adapter position.
         */
        public void onItemClickListener(int index);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnRefreshListener {
        public void onRefresh();

    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Only stores the value; the footer shows it the next time it is bound, so the caller must
     * trigger a rebind of the last position.
     */
    public void setLoadState(int loadState) {

        this.loadState = loadState;
    }

}
