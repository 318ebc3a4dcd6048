/*
 * Loads one news post by the postId intent extra and shows its title, content, modified time, a
 * header image and one row per extra image. onCreate binds views with initUi, then initContent
 * builds the URL through WebService and hands a CommonPresenterImpl the dataCallback. When
 * getDataList receives the post it fills the texts, loads the header image and appends the post's
 * image paths to imageList before initImageList inflates their rows. Each image is rescaled with
 * upImageSize to the screen width once decoded.
 */
package com.velvito.stonetmall.main.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class IndustryTrendsActivity extends BaseDotActivity {

    private LinearLayout addLayout;
    private TextView titleText, allTitleText, contentText,timeText;
    private ImageView logoImage;
    private ImageView logoImage1;
    private ImageView logoImage2;

    private String postId;
    private SimpleDateFormat sdf;
    /**
     * Image paths from the response; getDataList appends to it and initImageList adds a row for
     * every entry, so it must be filled first.
     */
    private List<String> imageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_trends);
        postId = getIntent().getStringExtra("postId");
        sdf = new SimpleDateFormat("yyyyMMdd");
        imageList = new ArrayList<>();
        initUi();
        initContent();
    }

    private void initContent() {
        String url = WebService.getNewsInfo(postId);
        // The presenter reports to dataCallback, so the views filled there must already be bound
        // by initUi, which onCreate calls first.
        mPresenter = new CommonPresenterImpl<DemandDetailEntity>(dataCallback, new DemandDetailEntity(),
                DemandDetailEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void initImageList() {
        for (int i = 0; i < imageList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.commit_image_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            fb.display(imageView, imageList.get(i));
            // Each row first shows the image through fb.display, then replaces it with a copy
            // scaled to the screen width once decodeBitmap succeeds; a null bitmap leaves the
            // first image in place.
            fb.decodeBitmap(imageList.get(i), null, new FinalBitmap.BitmapCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        int h = bitmap.getHeight();
                        int w = bitmap.getWidth();
                        //因为图片宽度撑满屏幕宽度，按照比例获取高度
                        int dn = ScreenUtils.getScreenWidth(IndustryTrendsActivity.this);
                        // The height keeps the aspect ratio using integer division: a 600 x 900
                        // image on a 1080-pixel screen gives dh = 900 * 1080 / 600 = 1620.
                        int dh = h * dn / w;
                        Bitmap b = upImageSize(bitmap, dn, dh);
                        imageView.setImageBitmap(b);
                    }
                }
            });
            addLayout.addView(view);
        }
    }

    private void initUi() {
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        allTitleText = (TextView) findViewById(R.id.tv_all_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        addLayout = (LinearLayout) findViewById(R.id.add_img_layout);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public CommonView dataCallback = new CommonView<DemandDetailEntity>() {

        @Override
        public void getDataList(DemandDetailEntity obj) {
            titleText.setText(obj.getPost_title());
            allTitleText.setText(obj.getPost_title());
            contentText.setText(obj.getPost_content());
            // The header image is loaded only when StringUtil.isNotNull accepts post_image, and it
            // is scaled the same way as the rows.
            if (StringUtil.isNotNull(obj.getPost_image())) {
                fb.display(logoImage, Setting.getRealUrl("" + obj.getPost_image()));
                fb.decodeBitmap("" + obj.getPost_image(), null, new FinalBitmap.BitmapCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            int h = bitmap.getHeight();
                            int w = bitmap.getWidth();
                            //因为图片宽度撑满屏幕宽度，按照比例获取高度
                            int dn = ScreenUtils.getScreenWidth(IndustryTrendsActivity.this);
                            int dh = h * dn / w;
                            Bitmap b = upImageSize(bitmap, dn, dh);
                            logoImage.setImageBitmap(b);
                        }
                    }
                });
            }
            // Every entry of post_images is added as a string; an empty array adds nothing, but
            // initImageList still runs.
            if (obj.getPost_images().length != 0) {
                for (int i = 0; i < obj.getPost_images().length; i++) {
                    imageList.add(obj.getPost_images()[i]+"");
                }
            }
            initImageList();
            timeText.setText(Config.formartData(obj.getPost_modified()));
        }

        @Override
        public void showError(Object err) {
            // Errors are shown as a toast with a label prefix, and the views keep their layout
            // defaults.
            StringUtil.showToast("行业信息：" + err.toString());
        }
    };

    /**
     * Scales bitmapOrg by the larger of dn/width and dh/height, so the result covers at least dn
     * by dh while keeping its aspect ratio; returns null for a null bitmap.
     */
    public static Bitmap upImageSize(Bitmap bitmapOrg, int dn, int dh) {
        if (null == bitmapOrg) {
            return null;
        }
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        float wn = (float) dn / width;
        float hn = (float) dh / height;

        float scalePercent = 0;
        int defw = 0;
        int defh = 0;
        // Example: a 600 x 900 bitmap with dn = 1080 and dh = 1620 gives wn = hn = 1.8, so the
        // else branch scales to 1080 x 1620; with dh = 1500, wn is larger and the result is again
        // 1080 x 1620.
        if (wn > hn) {
            scalePercent = (float) dn / width;
            defw = (int) (bitmapOrg.getWidth() * scalePercent);
            defh = (int) (bitmapOrg.getHeight() * scalePercent);
        } else if (wn <= hn) {
            scalePercent = (float) dh / height;
            defw = (int) (bitmapOrg.getWidth() * scalePercent);
            defh = (int) (bitmapOrg.getHeight() * scalePercent);
        }

        // Sizes are truncated to int before createScaledBitmap, which applies filtering because
        // the last argument is true.
        return Bitmap.createScaledBitmap(bitmapOrg, defw, defh, true);
    }
}
