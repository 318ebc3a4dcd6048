// Stand-in for XTabLayout (com.androidkun.xtablayout), which no registry here serves: a row of
// text tabs bound to a ViewPager, with a line under the selected tab.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {

    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_COLOR = Color.parseColor("#27AEDD");

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final float lineHeight;
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;

    /**
     * The line under the selected tab moves only when a page is selected. It does not slide along
     * while the pager scrolls, as XTabLayout's indicator does.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab);
            }
        }
    };

    /**
     * The styled attributes are ignored, so the text colours and the 2dp line are fixed.
     * XTabLayout reads its tab colours and indicator from xml attributes.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        linePaint.setColor(SELECTED_COLOR);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Makes one tab per page of the pager's adapter, titled with its page title, and keeps the
     * selection and the pager's page in step. A pager bound before is let go.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        selectedTab = null;
        if (pager == null) {
            return;
        }
        // This stub doesn't watch the adapter, so tabs stay as built here until the next
        // setupWithViewPager call. TabLayout-style layouts rebuild their tabs when the adapter
        // changes.
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final Tab tab = new Tab(i);
            tab.setText(adapter.getPageTitle(i));
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // This stub marks the current page's tab directly, so the listener hears no onTabSelected
        // for it. TabLayout selects it through selectTab, which tells the listener.
        Tab current = getTabAt(pager.getCurrentItem());
        if (current != null) {
            selectedTab = current;
            current.view.setTextColor(SELECTED_COLOR);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void selectTab(Tab tab) {
        if (tab == selectedTab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            old.view.setTextColor(NORMAL_COLOR);
            if (listener != null) {
                listener.onTabUnselected(old);
            }
        }
        tab.view.setTextColor(SELECTED_COLOR);
        invalidate();
        if (listener != null) {
            listener.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab != null) {
            TextView v = selectedTab.view;
            canvas.drawRect(v.getLeft(), getHeight() - lineHeight, v.getRight(), getHeight(), linePaint);
        }
    }

    public class Tab {

        private final int position;
        private final TextView view;

        Tab(int position) {
            this.position = position;
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            view.setTextSize(14);
            view.setTextColor(NORMAL_COLOR);
        }

        public int getPosition() {
            return position;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public void select() {
            selectTab(this);
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
