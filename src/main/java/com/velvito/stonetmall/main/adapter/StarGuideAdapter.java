/*
 * Pages through a list of drawable resource ids as full-screen guide pages in a ViewPager,
 * building each page's view on demand and removing it when the pager drops it. Each page takes its
 * background from the list entry at its position. On the last page of a multi-page list an enter
 * button is shown; its click opens either the login screen or the main screen, chosen by the flag
 * given at construction, and then finishes the hosting activity. The host must be a
 * StartGuideActivity, because the click handlers cast the context to it to navigate.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.StartGuideActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 引导页adapter
 *
 *
 */
@SuppressWarnings("deprecation")
public class StarGuideAdapter extends PagerAdapter {
    /**
     * Drawable resource ids, one per page; the list size is the page count.
     */
    private List<Integer> mList;// 引导图资源
    private Activity mContext;// 上下文
    /**
     * When true the enter button leads to NewLoginActivity, otherwise to MainActivity.
     */
    private boolean mIsStarPage;// 是否启动页
    private FinalBitmap fb;

    /**
     * 构造器
     *
     * @param context
     * @param list
     * @param isStarPage
     */
    public StarGuideAdapter(Activity context, List<Integer> list,
                            boolean isStarPage) {
        mList = list;
        mContext = context;
        mIsStarPage = isStarPage;
        fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after
        // notifyDataSetChanged, so all pages are rebuilt from mList.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with addView in instantiateItem; the object is the inflated page view itself,
        // which isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // This is the View-based overload, and the container is later cast to ViewPager, so it
        // must be one.
        View view = View.inflate(mContext, R.layout.star_guide_item, null);
        View pageView = view.findViewById(R.id.star_guide_item_page);
        ImageView ok = (ImageView) view.findViewById(R.id.star_guide_item_ok);
        Button skip = (Button) view.findViewById(R.id.star_guide_item_skip);

        // A bad resource id shows a toast instead of crashing the pager; the page is still added,
        // just without a background.
        try {
            pageView.setBackgroundResource(mList.get(position));
        } catch (Exception e) {
            StringUtil.showToast("图片无法显示");
        }
        // 多于一个引导页时，处理按钮
        if (mList.size() > 1) {
            // 跳过 和 进入
            if (position == (mList.size() - 1)) {
                // Example: with three images, pages 0 and 1 hide both buttons and only page 2
                // shows the enter image.
                skip.setVisibility(View.GONE);
                ok.setVisibility(View.VISIBLE);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag from the constructor picks the target screen, and finish
                        // removes the guide from the back stack.
                        if (mIsStarPage) {
                            Intent intent = new Intent(mContext, NewLoginActivity.class);
                            ((StartGuideActivity) mContext).navigatorTo(NewLoginActivity.class, intent);
                            mContext.finish();
                        } else {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            ((StartGuideActivity) mContext).navigatorTo(MainActivity.class, intent);
                            mContext.finish();
                        }
                    }
                });

            } else {
                // Pages before the last hide both buttons; page 0 also gets a skip listener that
                // leads to the same targets as the enter button.
                ok.setVisibility(View.GONE);
                skip.setVisibility(View.GONE);
                if (position == 0) {
                    skip.setVisibility(View.GONE);
                    skip.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mIsStarPage) {
                                Intent intent = new Intent(mContext, NewLoginActivity.class);
                                ((StartGuideActivity) mContext).navigatorTo(NewLoginActivity.class, intent);
                                mContext.finish();
                            } else {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                ((StartGuideActivity) mContext).navigatorTo(MainActivity.class, intent);
                                mContext.finish();
                            }
                        }
                    });
                }
            }
        } else {
            // A single image gets neither button, whatever the flag.
            ok.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(view);
        return view;
    }
}
