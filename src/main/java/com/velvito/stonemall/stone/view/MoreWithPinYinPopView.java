/*
 * Shows a dimmed popup with a letter heading and a paged list, fed by the caller's adapter. It is
 * sized from the host Activity's visible display frame. The list pages forward by pull-up loading,
 * and each load asks MainActivity to refresh its current fragment. The popup closes on a tap on
 * the title, on a leftward swipe over the list, or through the static closeWindow, which dismisses
 * the most recently built instance.
 */
package com.velvito.stonemall.stone.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.main.act.MainActivity;

@SuppressLint("ViewConstructor")
public class MoreWithPinYinPopView extends PopupWindow implements View.OnTouchListener {
    private XListView moreStoneList;
    private Context mContext;
    private float oldX;
    private String mPinYin;
    private int pageIndex = 1;
    /**
     * Points at the last instance constructed, so closeWindow always acts on the newest popup,
     * even if older ones are still showing.
     */
    private static MoreWithPinYinPopView mWindow;

    public MoreWithPinYinPopView(Context context, String mPinYin,
                                 int width, int height, BaseAdapter adapter) {
        mWindow = this;
        mContext = context;
        this.mPinYin = mPinYin;
        init(context, adapter, width, height);
    }

    public static void closeWindow() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    /**
     * The context is cast to Activity, so it must be one. The window size is the visible frame
     * minus the given margins: on a 1080x1920 frame, with width 200 and height 300, the popup is
     * 880x1620.
     */
    private void init(Context context, BaseAdapter adapter, int width, int height) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.stone_slidmenu_more, null);
        setContentView(view);
        Rect rect = new Rect();
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        setWidth(rect.width() - width);
        setHeight(rect.height() - height);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        TextView textView = (TextView) view.findViewById(R.id.stone_morelistview_letter);
        textView.setText(mPinYin);
        moreStoneList = (XListView) view.findViewById(R.id.stone_morelistview_listview);
        moreStoneList.setAdapter(adapter);
        moreStoneList.setOnTouchListener(this);
        // Pull-to-refresh is off, so the empty onRefresh below never runs; paging happens only
        // through load-more, which setListViewMode switches on or off.
        moreStoneList.setPullRefreshEnable(false);
        moreStoneList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            // The footer is stopped at once rather than after data arrives, because the refresh
            // itself is handed to MainActivity through getFragmentWithCheckedId.
            @Override
            public void onLoadMore() {
                pageIndex++;
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).getFragmentWithCheckedId();
                }
                moreStoneList.stopLoadMore();
            }
        });
        view.findViewById(R.id.titMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * The page counter is reset to 1 only when the host is MainActivity, so the next opening from
     * there starts from the first page again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mContext instanceof MainActivity) {
            pageIndex = 1;
        }
    }

    /**
     * Only a leftward swipe of more than 20 pixels closes the popup. For example, down at x=200
     * and up at x=170 gives 30 and closes it, while up at x=185 gives 15 and does not. Returning
     * false in every other case lets the list keep scrolling and handling clicks normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (x < oldX && 20 < oldX - x) {
                    oldX = 0;
                    closeWindow();
                    return true;

                }
                break;
        }
        return false;
    }

    public void setListViewMode(boolean pullLoadEnable) {
        if (moreStoneList != null) {
            moreStoneList.setPullLoadEnable(pullLoadEnable);
        }
    }
}
