/*
 * Turns a list of image URLs into an endlessly looping ViewPager banner that slides itself forward
 * on a timer. The pager is told it holds Integer.MAX_VALUE pages, and each page index is reduced
 * modulo the list size to pick its URL. A Handler reposts one runnable to advance the page, and
 * touch, window attach/detach and data changes stop and restart it. isTouched is the shared state:
 * after startViewPager it is true, and after stopViewPager it is false.
 */
package com.velvito.stm.view.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.common.app.Setting;
import com.lansara.basetool.widget.banner.XXBannerClickListener;
import com.lansara.basetool.widget.banner.XXImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
    private boolean isTouched;
    private boolean isAutoSlide = true;
    private boolean resumeOnAttach;
    private Context context;
    private ViewPager viewPager;
    private long changeInterval;
    private int currentPosition;
    private ArrayList<String> urlList;
    private Handler handler = new Handler();
    /**
     * Reposts itself before moving on, so sliding keeps going until stopViewPager removes the
     * callback. It advances from currentPosition, which onPageSelected keeps current.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, changeInterval);
            viewPager.setCurrentItem(currentPosition + 1, true);
        }
    };
    private XXBannerClickListener onBannerClickListener;
    private XXImageLoader<View> imageLoader;
    private BannerTouchListener onTouchListener;
    private BannerChangeListener onPageChangeListener;
    private BannerLayout.OnPageScrolledListener onPageScrolledListener;

    @SuppressLint("ClickableViewAccessibility")
    public BannerAdapter(ViewPager viewPager, ArrayList<String> urlList) {
        this.viewPager = viewPager;
        this.context = viewPager.getContext();
        this.urlList = urlList;
        this.onTouchListener = new BannerTouchListener();
        this.onPageChangeListener = new BannerChangeListener();
        this.viewPager.addOnPageChangeListener(onPageChangeListener);
        this.viewPager.setOnTouchListener(onTouchListener);
        this.viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Resumes only if sliding was running when the view left the window.
                if (resumeOnAttach) {
                    resumeOnAttach = false;
                    startViewPager();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // isTouched is true here only while the timer is running, so sliding that was
                // already stopped stays stopped after reattach.
                if (isTouched) {
                    resumeOnAttach = true;
                    stopViewPager();
                }
            }
        });
    }

    private View createView(String url, final int position) {
        View view = null;
        if (imageLoader != null) {
            view = imageLoader.create(context);
        }
        // The loader may return null, so a plain View is used instead.
        if (view == null) {
            view = new View(context);
        }
        if (imageLoader != null) {
            imageLoader.onLoadImage(context, view,Setting.getRealUrl(url));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is already reduced to an index in urlList, so the listener gets a list
                // index rather than a pager index.
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(position);
                }
            }
        });
        return view;
    }

    private int getRealPosition(int position) {
        // Maps a pager index into the list, e.g. with 3 URLs page 100 becomes 100 % 3 = 1.
        return position % urlList.size();
    }

    private void startViewPager() {
        // Skips when already running (isTouched true), so the runnable is never posted twice.
        if (isTouched || viewPager == null || !isAutoSlide) {
            return;
        }
        handler.postDelayed(runnable, changeInterval);
        isTouched = true;
    }

    private void stopViewPager() {
        // Acts only when running, so a repeated stop does nothing.
        if (!isTouched || viewPager == null) {
            return;
        }
        handler.removeCallbacks(runnable);
        isTouched = false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A huge count lets the user swipe in both directions almost without end. A null or empty
        // list gives 0 pages, so instantiateItem is never asked for a page.
        return urlList != null && !urlList.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reduced before createView so both the URL and the click position come from the list
        // index.
        position = getRealPosition(position);
        View view = createView(urlList.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page View itself, so identity is enough.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Jumps without animation to page 100, so there is room to swipe backwards. With a 3-item
        // list, that page shows item 1.
        viewPager.setCurrentItem(100, false);
        // Stop then start restarts the delay from zero, and starts sliding only if auto-slide is
        // on.
        stopViewPager();
        startViewPager();
    }

    public void setAutoSlide(boolean slide) {
        // Read only by startViewPager, so turning it off does not halt a runnable that is already
        // posted.
        this.isAutoSlide = slide;
    }

    public void setChangeInterval(long changeInterval) {
        // Used as the delay for the next post. An interval that is never set stays 0.
        this.changeInterval = changeInterval;
    }

    public void setImageLoader(XXImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerClickListener(XXBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnPageScrolledListener(BannerLayout.OnPageScrolledListener listener) {
        this.onPageScrolledListener = listener;
    }

    public class BannerTouchListener implements View.OnTouchListener {
        private BannerTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Setting the flag first lets stopViewPager pass its guard and cancel any
                    // pending slide while the finger is down.
                    isTouched = true;
                    stopViewPager();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    view.performClick();
                    // Clearing the flag first lets startViewPager pass its guard and restart the
                    // timer. Returning false leaves the swipe to the ViewPager.
                    isTouched = false;
                    startViewPager();
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    isTouched = true;
                    stopViewPager();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    isTouched = false;
                    startViewPager();
                    break;
                }
            }
            return false;
        }
    }

    public final class BannerChangeListener implements ViewPager.OnPageChangeListener {
        private BannerChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (onPageScrolledListener != null) {
                // Reports the list index, not the raw pager index.
                onPageScrolledListener.onPageScrolled(getRealPosition(currentPosition));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
