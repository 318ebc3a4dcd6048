/*
 * Feeds a list of swipeable rows, each showing an event title and a small image, to a
 * BaseSwipeAdapter. generateView inflates item_my_act and wires the swipe menu's click to
 * MyActActivity.del. fillValues binds the row for an index and stores that index as a tag on the
 * menu view. The click reads the tag when it happens, so deletion targets whatever index the row
 * was last filled with. setDatas replaces the list and refreshes the rows.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.MyActActivity;
import com.velvito.stonemall.mine.entity.MyStoneMarketEventModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.widgets.swipe.SimpleSwipeListener;
import com.velvito.stonetmall.common.widgets.swipe.SwipeLayout;
import com.velvito.stonetmall.common.widgets.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyActAdapter extends BaseSwipeAdapter {

    public FinalBitmap bitmap;
    public Context context;
    /**
     * Null until setDatas is called; until then getCount reports zero.
     */
    private List<MyStoneMarketEventModel.RowsBean> datas;

    public MyActAdapter(Context context) {
        this.bitmap = MyApp.getInstance().getSetting().fb;
        this.context = context;
    }

    @Override
    public void fillValues(int i, View view) {
        // A new holder is created on each fill, and it only looks up the two views.
        MyViewHolder holder = new MyViewHolder(view);
        // The "" + prefix shows a null title as the text "null".
        holder.getTitleView(holder).setText("" + datas.get(i).getEvent_title());
        bitmap.display(holder.getImageView(holder), Setting.getRealUrl("" + datas.get(i).getEvent_small_image()));
        // The delete click in generateView reads this index. It is refreshed on every fill because
        // a reused row may now stand for another position.
        view.findViewById(R.id.ll_menu).setTag(i);
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_act, viewGroup, false);
        // getSwipeLayoutResourceId ignores the position, so every row uses the same swipe id.
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        // 双击监听器
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        // The current position is stored as a tag on each fill, and that value is the one passed to
        // del. context must be a MyActActivity, otherwise the cast throws ClassCastException.
        view.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyActActivity) context).del((Integer) v.getTag());
                // Closes the menu after the delete request so the reused row is not left open.
                swipeLayout.close();
            }
        });
        return view;
    }

    /**
     * Keeps the caller's list by reference and then asks the list view to redraw.
     */
    public void setDatas(List<MyStoneMarketEventModel.RowsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    public class MyViewHolder {
        private TextView tvTitle;
        private ImageView ivAct;

        public MyViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivAct = (ImageView) view.findViewById(R.id.iv_act);
        }

        /**
         * Returns the view from the holder passed in, not from this instance.
         */
        public TextView getTitleView(MyViewHolder holder) {
            return holder.tvTitle;
        }

        public ImageView getImageView(MyViewHolder holder) {
            return holder.ivAct;
        }
    }
}
