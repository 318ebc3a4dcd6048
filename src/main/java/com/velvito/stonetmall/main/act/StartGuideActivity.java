/*
 * Shows a swipeable series of four guide images and, once the user drags past the last one, opens
 * MainActivity and closes itself. initUI fills the image list and attaches the pager adapter. The
 * page-change listener keeps two flags, lastPage and flag, that together pick the single moment
 * navigation fires, and startIntent performs it.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.main.adapter.StarGuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */

public class StartGuideActivity extends AbsSubActivity {

    private List<Integer> mList;
    /**
     * Starts true and is refreshed on every scroll callback; it records whether the previous
     * callback was already on the last page.
     */
    private boolean lastPage = true;
    /**
     * Set once navigation begins, so later scroll callbacks cannot open MainActivity a second
     * time.
     */
    private boolean flag=false;

    @Override
        public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.start_guide_activity;
    }

    private void startIntent() {
        Intent intent2 = new Intent(StartGuideActivity.this,MainActivity.class);
        navigatorTo(MainActivity.class,intent2);
        this.finish();
    }

    @Override
    public void initUI() {


        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        mList = new ArrayList<>();
        mList.add(R.drawable.guide1);
        mList.add(R.drawable.guide2);
        mList.add(R.drawable.guide3);
        mList.add(R.drawable.guide4);
        viewPager.setAdapter(new StarGuideAdapter(this, mList, false));

        if (mList.size()>1){
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Arriving on the last page reports it while lastPage is still false, so only
                    // a further drag while already there triggers navigation; with four images
                    // that means position 3 on two callbacks in a row.
                    if (lastPage && (position == mList.size() - 1) && !flag) {
                        flag = true;
                        startIntent();
                    }
                    if (position == mList.size() - 1) {
                        lastPage = true;
                    } else {
                        lastPage = false;
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            //只有一页 等待两秒后自动跳转
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startIntent();
                }
            }, 2000);
        }

    }
}
