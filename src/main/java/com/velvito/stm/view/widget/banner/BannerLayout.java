/*
 * Shows a paging banner of URL strings on a ViewPager, configured through chained methods that
 * each return the same instance. Both constructors reach init, which builds a fixed-speed scroller
 * and an adapter given this pager and the shared URL list, with auto-slide on every 3000 ms.
 * Callers chain settings such as urls, loader and listener, then call start so the adapter
 * refreshes its pages.
 */
package com.velvito.stm.view.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.lansara.basetool.widget.banner.XXBannerClickListener;
import com.lansara.basetool.widget.banner.XXFixedSpeedScroller;
import com.lansara.basetool.widget.banner.XXImageLoader;

import java.util.ArrayList;

public class BannerLayout extends ViewPager {

    private ArrayList<String> mUrlList = new ArrayList<>();
    private BannerAdapter adapter;
    private XXFixedSpeedScroller fixedSpeedScroller;

    public BannerLayout(Context context) {
        this(context, null);
    }

    private void init() {
        fixedSpeedScroller = new XXFixedSpeedScroller(getContext());
        // The adapter is given this list object, and urls refills that same object in place rather
        // than replacing it.
        adapter = new BannerAdapter(this, mUrlList);
        adapter.setAutoSlide(true);
        adapter.setChangeInterval(3000L);
        setAdapter(adapter);
    }

    public BannerLayout scroller(int mDuration) {
        fixedSpeedScroller.setScrollDuration(mDuration);
        // The scroller built in init is only handed to this pager here.
        fixedSpeedScroller.initViewPagerScroll(this);
        return this;
    }

    public BannerLayout urls(ArrayList<String> urls) {
        // A null argument leaves the current URLs unchanged.
        if (urls != null) {
            mUrlList.clear();
            mUrlList.addAll(urls);
        }
        return this;
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerLayout autoEnable(boolean autoEnable) {
        adapter.setAutoSlide(autoEnable);
        return this;
    }

    public BannerLayout autoInterval(long autoInter) {
        adapter.setChangeInterval(autoInter);
        return this;
    }

    public BannerLayout listener(XXBannerClickListener listener) {
        adapter.setOnBannerClickListener(listener);
        return this;
    }

    public BannerLayout loader(XXImageLoader imageLoader) {
        adapter.setImageLoader(imageLoader);
        return this;
    }

    public BannerLayout pageMargin(int margin) {
        setPageMargin(margin);
        return this;
    }

    public BannerLayout scrollListener(OnPageScrolledListener listener) {
        adapter.setOnPageScrolledListener(listener);
        return this;
    }

    /**
     * Refilling the list in urls does not notify the adapter, so this call is needed to show the
     * new pages.
     */
    public void start() {
        adapter.notifyDataSetChanged();
    }

    public BannerLayout transformer(PageTransformer transformer) {
        // Passing true makes ViewPager draw pages from last to first.
        setPageTransformer(true, transformer);
        return this;
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int position);
    }
}
