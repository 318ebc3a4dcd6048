/*
 * Shows a list of Images as a full-screen, swipeable pager of zoomable PhotoViews inside a dialog,
 * and reports four button presses to a caller-supplied listener with the index of the page being
 * viewed. newInstance puts the list and start index into the fragment arguments and stores the
 * flag and listener in static fields. onCreateView builds the pager and buttons, and
 * onActivityCreated prepares the display and bitmap config that ItemAdapter reads when it loads
 * each page through the shared FinalBitmap. The position field starts at the argument index and
 * follows page selections, so every button reports the page currently shown.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.view.photo.PhotoView;
import com.velvito.stonetmall.common.view.photo.PhotoViewAttacher;
import com.velvito.stonetmall.common.view.photo.PhotoViewPager;
import com.velvito.stonetmall.main.entity.Images;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class ImagesDialog2 extends DialogFragment {
    /**
     * Index of the page on screen; set from the "position" argument in onCreateView, updated by
     * onPageSelected and passed to every listener callback.
     */
    private int position;
    private TextView cancel, del, cut, update;
    /**
     * Static, so the value from the latest newInstance call applies to every instance; when false
     * each page runs the zoom adjustment and a tap calls dismiss, when true a tap calls
     * dismissAllowingStateLoss.
     */
    private static boolean mNeedFullScreen;
    private Display display;
    private final FinalBitmap fb = MyApp.getInstance().setting.fb;
    private BitmapDisplayConfig config;
    /**
     * Static like mNeedFullScreen, so the most recent newInstance call replaces it for all
     * dialogs; a null value makes the buttons do nothing.
     */
    private static OnBtnClickListener mOnBtnClickListener;


    private List<Images> list = new ArrayList<>();

    /**
     * Stores needFullScreen and btnClickListener statically, and the images plus starting index in
     * the arguments that onCreateView reads back.
     */
    public static ImagesDialog2 newInstance(Context context, List<Images> list, int position,
                                            boolean needFullScreen, OnBtnClickListener btnClickListener) {
        mNeedFullScreen = needFullScreen;
        mOnBtnClickListener = btnClickListener;
        ImagesDialog2 dialog = new ImagesDialog2();
        Bundle arguments = new Bundle();
        // The list must be an ArrayList at runtime because it is cast to one before going into the
        // Bundle; any other List implementation throws ClassCastException here.
        arguments.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) list);
        arguments.putInt("position", position);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Fills display and config, which instantiateItem reads for every page, and stretches the
     * dialog window to match the parent in both directions.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        display = getActivity().getWindowManager().getDefaultDisplay();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // 添加动画
        config = new BitmapDisplayConfig();
        config.setAnimationType(1);
        config.setPreFix("big_");
        DisplayMetrics outMetrics = getActivity().getResources().getDisplayMetrics();
        int width = (int) Math.floor(outMetrics.widthPixels); // 取整
        int height = (int) Math.floor(outMetrics.heightPixels); // 取整
        config.setScaleTypeSmart(false);
        // The config requests bitmaps at the full screen size in pixels, for example 1080 by 1920
        // on such a screen, with the "big_" prefix and smart scaling turned off.
        config.setBitmapHeight(height);
        config.setBitmapWidth(width);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black no-title theme lets the dialog cover the whole screen without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_dialog_dishimages2, container, false);
        PhotoViewPager pager = (PhotoViewPager) view.findViewById(R.id.pager);
        // Keeps up to five pages on each side of the current one attached, so their images are not
        // reloaded while swiping nearby.
        pager.setOffscreenPageLimit(5);// 缓存5页
        cancel = (TextView) view.findViewById(R.id.cancel);
        del = (TextView) view.findViewById(R.id.del);
        cut = (TextView) view.findViewById(R.id.cut);
        update = (TextView) view.findViewById(R.id.update);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four buttons forwards the current page index to its own listener
                // method, or does nothing when no listener was given.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onCancel(position);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onDel(position);
                }
            }
        });
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onCut(position);
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onUpdate(position);
                }
            }
        });
        // 初始化
        ArrayList<Images> imgs = getArguments().getParcelableArrayList("images");
        // The list is cleared before copying so that a recreated view does not append the images a
        // second time.
        list.clear();
        list.addAll(imgs);
        pager.setAdapter(new ItemAdapter());
        // 恢复上次浏览的位置
        this.position = getArguments().getInt("position");
        // 设置当前点击位置
        pager.setCurrentItem(position);
        // setCurrentItem runs before this listener is attached, so the start page is never
        // reported through onPageSelected; that is why position is read from the arguments just
        // above.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selected) {
                position = selected;
            }
        });
        return view;
    }

    /**
     * Creates one PhotoView per image on demand; the view itself is the page key, which is why
     * isViewFromObject compares by identity and destroyItem casts the object back to PhotoView.
     */
    public class ItemAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((PhotoView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            PhotoView v = new PhotoView(container.getContext());
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final String imgUrl = list.get(position).getImgURL();
            fb.display(v, Setting.getRealUrl(imgUrl), config);

            // Only when full screen is not requested is the image decoded again, so the page's
            // starting zoom can be set from its size.
            if (!mNeedFullScreen) {
                fb.decodeBitmap(imgUrl, config, new FinalBitmap.BitmapCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        Bitmap cache = fb.getBitmapFromCache(imgUrl);
                        if (cache != null) {
                            float w = bitmap.getWidth(), h = bitmap.getHeight();
                            // Zoom changes only for images taller than the display; w and h come
                            // from the decoded bitmap, bw and bh from the cached copy, zw and zh
                            // are the display size, and wf is half the display width.
                            if (h > display.getHeight() && cache != null) {
                                float bw = cache.getWidth(), bh = cache.getHeight(), zw = display.getWidth(), zh = display.getHeight();
                                float wf = zw / 2;
                                float fa = 0;
                                // Narrow image: with a 1080-pixel-wide display, w = 400 and bw =
                                // 400 give fa = 1080/400 - 680/1080, about 2.70 - 0.63 = 2.07.
                                if (w < wf) {
                                    fa = (zw / bw) - ((zw - w) / zw);
                                    v.zoomTo(fa, wf, 0);
                                } else if (wf < w) {
                                    fa = (wf - bw) / zw;
                                    // Here position is the instantiateItem parameter, not the
                                    // field, so the last page is zoomed to w / bw instead of zw /
                                    // bw - fa.
                                    if (position == list.size() - 1) {
                                        v.zoomTo((w / bw), wf, 0);
                                    } else {
                                        v.zoomTo((zw / bw) - fa, wf, 0);
                                    }
                                } else if (wf == w) {
                                    fa = (bw - wf) / zw;
                                    if (zh < bh) {
                                        v.zoomTo((bh / zh) + fa, wf, 0);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            ((ViewPager) container).addView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap on any page closes the dialog; with the full-screen flag set it uses
                    // dismissAllowingStateLoss, which does not fail if state has already been
                    // saved.
                    if (!mNeedFullScreen) {
                        ImagesDialog2.this.dismiss();
                    } else {
                        ImagesDialog2.this.dismissAllowingStateLoss();
                    }
                }
            });
            return v;
        }
    }

    /**
     * Each method receives the index of the page showing when the matching button was pressed.
     */
    public interface OnBtnClickListener {
        void onCancel(int position);

        void onDel(int position);

        void onCut(int position);

        void onUpdate(int position);
    }
}
