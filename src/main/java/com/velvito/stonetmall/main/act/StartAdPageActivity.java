/*
 * Shows a randomly chosen cached ad full screen while a countdown runs, then opens MainActivity.
 * initUI picks the ad from the "adList" cache, wires the click targets, loads the image and starts
 * the countdown Runnable on a Handler. Tapping the ad reports a click and, once the report
 * succeeds, stores the ad's company id before leaving; tapping the timer leaves at once. Every way
 * out removes the pending Runnable before finishing, so the timer does not start MainActivity a
 * second time.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.AdEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

/**
 * 启动广告页
 */
public class StartAdPageActivity extends AbsSubActivity implements View.OnClickListener {
    private RelativeLayout rl_root;
    private TextView tv_timer;
    private LinearLayout ll_timer;
    /**
     * The ad picked for this launch; the click report and the company id both come from it.
     */
    private AdEntity url;
    private Handler handler;
    private Runnable timeRunnable; // 倒计时
    /**
     * Number of countdown ticks so far; the label shows 4 minus this value.
     */
    private int index = 0;

    @Override
    public int getLayoutResourceId() {
        return R.layout.start_ad_activity;
    }

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public void initUI() {
        // Must run first, because loadAdImage below reads the chosen ad from url.
        initData();
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        tv_timer = (TextView) findViewById(R.id.start_ad_activity_tg_txt);
        ll_timer = (LinearLayout) findViewById(R.id.start_ad_activity_tg);
        rl_root.setOnClickListener(this);
        findViewById(R.id.tv_start_adactivity).setOnClickListener(this);
        ll_timer.setOnClickListener(this);

        loadAdImage(url.getAd_image());
        startIntent();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Needs a cached list with at least one ad, since nextInt rejects a bound of zero.
        List<AdEntity>mList=(List<AdEntity>) GsonUtils.getMutileBean(MyApp.getInstance().setting.getCache("adList"),new TypeToken<List<AdEntity>>(){}.getType());
        url = mList.get(getRandomAd(mList));
    }

    //获取到的是下角标
    private int getRandomAd(List<AdEntity> mList) {
        Random rd = new Random();
        // Returns an index from 0 to size minus 1, so each cached ad has the same chance.
        return rd.nextInt(mList.size());
    }

    /**
     * 启动跳转
     */
    private void startIntent() {
        handler = new Handler();
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    index++;
                    // The first tick runs at once and shows "3s", the next, one second later,
                    // shows "2s", and the one after that shows "1s" and leaves, so the page stays
                    // about two seconds.
                    tv_timer.setText((4 - index) + "s");

                    if (tv_timer.getText().toString().equals("1s")) {
                        handler.removeCallbacks(timeRunnable);
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        navigatorTo(MainActivity.class, intent);
                        StartAdPageActivity.this.finish();
                    } else {
                        handler.postDelayed(timeRunnable, 1000);
                    }
                }
            }

        };
        handler.post(timeRunnable);
    }

    /**
     * 统计广告的点击量
     */
    private void adClickRecord() {
        // The click counts only through this request; navigation waits for its reply.
        String click_urls = WebService.newAdClick(url.getAd_id());
        mPresenter = new CommonPresenterImpl<String>(addClickView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(click_urls);

    }

    private CommonView<String> addClickView = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // Stops the countdown so that it does not open MainActivity a second time after this
            // navigation.
            handler.removeCallbacks(timeRunnable);
            Contents.XG_ID = url.getCompany_id();
            Contents.XG_PUSH_TYPE = "company";
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            navigatorTo(MainActivity.class, intent);
            StartAdPageActivity.this.finish();
        }

        @Override
        public void showError(Object o) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_adactivity:
            case R.id.rl_root:
                adClickRecord();
                break;
            case R.id.start_ad_activity_tg:
                handler.removeCallbacks(timeRunnable);
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                navigatorTo(MainActivity.class, intent);
                StartAdPageActivity.this.finish();
                break;

        }
    }

    private void loadAdImage(final String url) {
        Glide.with(this)
                .load(Setting.getRealUrl(url))
                .asBitmap().centerCrop().placeholder(R.drawable.default_pic_small).error(R.drawable.default_pic_small).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Posted to the view so that its width and height have been measured
                        // before they are read.
                        rl_root.post(new Runnable() {
                            @Override
                            public void run() {
                                // Width divided by height of the screen area, for example
                                // 1080/1920 = 0.5625.
                                double seNum = (double) rl_root.getWidth() / rl_root.getHeight();
                                adaptAdImage(seNum, resource);
                            }
                        });

                    }
                });


    }

    private void adaptAdImage(double seNum, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int y = 0;
        // 按控件宽高比纵向居中截取
        y = (int) (bitmapWidth / seNum);
        if (bitmapHeight > y) {
            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmapHeight - y) / 2, bitmapWidth, y);
        }
        rl_root.setBackground(bitmap2Drawable(bitmap));
    }

    private Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(getResources(), bitmap);
    }
}
