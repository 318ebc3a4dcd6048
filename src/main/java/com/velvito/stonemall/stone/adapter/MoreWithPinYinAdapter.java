/*
 * Binds search stone entities two per ListView row: row p shows item 2p on the left and item 2p+1
 * on the right. When the item count is odd, the right half of the last row is hidden. Each image's
 * tag holds its stone id, so the listeners set with setOnClickListener1 (left) and
 * setOnClickListener2 (right) can tell which stone was tapped. Both images also use this adapter
 * as their touch listener. A press that ends more than 20 px left of where it started closes
 * MoreWithPinYinPopView and consumes the touch, so no click fires.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.view.MoreWithPinYinPopView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MoreWithPinYinAdapter extends BaseAdapter implements View.OnTouchListener {

    private Context context;
    private List<SearchStoneEntity> dataList;
    private FinalBitmap fb;
    private SearchStoneHold hold = null;
    private View.OnClickListener onClickListener2;
    private View.OnClickListener onClickListener1;
    public static class SearchStoneHold {
        public ImageView imageLeft;
        public TextView nameLeft;
        public ImageView imageRight;
        public TextView nameRight;
        public RelativeLayout layoutLeft;
        public RelativeLayout layoutRight;
    }

    public MoreWithPinYinAdapter(Context context, List<SearchStoneEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public int getCount() {
        //listview 一个 item 显示两组数据 size应该要除以2
        if (dataList.size() % 2 == 0) {
            return dataList.size() / 2;
        } else {
            return dataList.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            hold = new SearchStoneHold();
            //优化listview
            convertView = View.inflate(context, R.layout.stone_info_listview, null);
            hold.layoutLeft = (RelativeLayout) convertView.findViewById(R.id.stone_info_item_layout);
            hold.layoutRight = (RelativeLayout) convertView.findViewById(R.id.stone_info_item_layout1);
            hold.nameLeft = (TextView) convertView.findViewById(R.id.stone_info_item_txt);
            hold.imageLeft = (ImageView) convertView.findViewById(R.id.stone_info_item_img);
            hold.nameRight = (TextView) convertView.findViewById(R.id.stone_info_item_txt1);
            hold.imageRight = (ImageView) convertView.findViewById(R.id.stone_info_item_img1);
            convertView.setTag(hold);
        } else {
            hold = (SearchStoneHold) convertView.getTag();
        }

        // Row 2 gives from = 4 for the left item and left_fill = 5 for the right item.
        int from = position * 2;
        int left_fill = from + 1;

        // With 5 items, the last row has position 2 = 5/2, and only item 4 exists for it.
        if (dataList.size() % 2 == 1 && position == dataList.size() / 2) {
            // INVISIBLE, not GONE, so the lone left item keeps half the row width.
            hold.layoutRight.setVisibility(View.INVISIBLE);
        } else {
            hold.layoutRight.setVisibility(View.VISIBLE);
            SearchStoneEntity stoneInfoBean2 = dataList.get(left_fill);
            hold.nameRight.setText(stoneInfoBean2.getStoneName());
            fb.display(hold.imageRight, Setting.getRealUrl(stoneInfoBean2.getStoneImage()));
            hold.imageRight.setTag(stoneInfoBean2.getStoneId());

            hold.imageRight.setOnClickListener(onClickListener2);
        }
        // Attached on every bind, including to a hidden right image.
        hold.imageRight.setOnTouchListener(this);
        hold.imageLeft.setOnTouchListener(this);
        SearchStoneEntity stoneInfoBean = dataList.get(from);
        hold.nameLeft.setText(stoneInfoBean.getStoneName());
        fb.display(hold.imageLeft, Setting.getRealUrl(stoneInfoBean.getStoneImage()));
        hold.imageLeft.setTag(stoneInfoBean.getStoneId());
        hold.imageLeft.setOnClickListener(onClickListener1);

        return convertView;
    }

    /**
     * One value shared by every image this adapter binds; it holds the x of the most recent
     * ACTION_DOWN.
     */
    private float oldX;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The coordinate is relative to the view that was touched.
        float x = motionEvent.getX();
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                oldX = x;
                new StringBuilder().append("oldX==").append(oldX);

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                new StringBuilder().append("event.getX()==").append(x);

                // Down at 100 and up at 70 gives diff 30 > 20, so the window closes; up at 85
                // gives diff 15 and the touch falls through.
                if (x < oldX) {
                    float diff = oldX - x;
                    if(diff > 20) {
                        // Reset so a stale start point is not carried into the next gesture.
                        oldX = 0;
                        MoreWithPinYinPopView.closeWindow();
                        return true;//当onTouch返回真的时候就不会执行onclick方法
                    }
                }
                break;

        }
        // Returning false lets the view go on to its normal click handling.
        return false;
    }
    /**
     * Read at bind time, so rows that are already bound keep the previous listener until getView
     * runs for them again.
     */
    public void setOnClickListener1(View.OnClickListener onClickListener1) {
        this.onClickListener1 = onClickListener1;
    }

    public void setOnClickListener2(View.OnClickListener onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }
}
