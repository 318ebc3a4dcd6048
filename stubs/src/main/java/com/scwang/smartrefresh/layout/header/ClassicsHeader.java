// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves:
// the plain text header shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only a title line and, after the first finished refresh, an update-time line are shown; the
 * library's ClassicsHeader also draws an arrow and a progress icon beside the title.
 */
public class ClassicsHeader extends LinearLayout {

    // Texts for the states. A header copies them when it is built, so a change only reaches
    // headers built afterwards. REFRESH_HEADER_UPDATE is a SimpleDateFormat pattern.
    public static String REFRESH_HEADER_PULLING = "下拉刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "松开刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";
    public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";

    private final String textPulling = REFRESH_HEADER_PULLING;
    private final String textRefreshing = REFRESH_HEADER_REFRESHING;
    private final String textRelease = REFRESH_HEADER_RELEASE;
    private final String textFinish = REFRESH_HEADER_FINISH;
    private final String textUpdate = REFRESH_HEADER_UPDATE;
    private final TextView titleText;
    private final TextView updateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        titleText = new TextView(context);
        titleText.setTextSize(15);
        titleText.setTextColor(Color.DKGRAY);
        titleText.setText(textPulling);
        addView(titleText);
        updateText = new TextView(context);
        updateText.setTextSize(12);
        updateText.setTextColor(Color.GRAY);
        updateText.setVisibility(View.GONE);
        addView(updateText);
    }

    /**
     * Called by SmartRefreshLayout on every state change.
     */
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case PullDownToRefresh:
                titleText.setText(textPulling);
                break;
            case ReleaseToRefresh:
                titleText.setText(textRelease);
                break;
            case Refreshing:
                titleText.setText(textRefreshing);
                break;
            case RefreshFinish:
                titleText.setText(textFinish);
                updateText.setText(new SimpleDateFormat(textUpdate, Locale.getDefault()).format(new Date()));
                updateText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
