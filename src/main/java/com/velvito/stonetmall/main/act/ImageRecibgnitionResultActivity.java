/*
 * Shows the results of a search for stones that look like a photo. The activity reads search
 * criteria and a local image path from its launching intent, shows a smaller copy of the image,
 * and posts the image and criteria to the web service. Results come back through dataView, which
 * refills mList and refreshes the two-column grid, or shows the no-data view when nothing matches.
 * Picking one of four radio buttons overwrites the brightness and texture fields and sends the
 * request again, so each request uses the latest values of these shared fields. Tapping a result
 * opens the detail screen for that stone.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.ImageRecibgnitionAdapter;
import com.velvito.stonetmall.main.entity.ImageRecibgnitionEntity;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ImageRecibgnitionResultActivity extends BaseDotActivity {

    private LoadingFragment loadingFragment;
    private LinearLayout mHelpLayout;
    private ImageView mIvLeftBack;
    private ImageView mIvImage;
    private TextView mTvSend;
    private TextView mTvNoData;
    private TextView mTvHeadTitle;
    private TextView mTvHeadSubTitle;
    private RadioGroup mRadiogroup;
    private RadioButton mFindStone;
    private RadioButton mTextureDifference;
    private RadioButton mImageDark;
    private RadioButton mImageLight;
    private RecyclerView mRecyclerview;

    /**
     * These five fields hold the search criteria from the intent; brightness and texture are later
     * overwritten by the radio group handler before each new request, while typeId, colorId and
     * imageUrl keep their intent values.
     */
    private String typeId;//匹配分类
    private String colorId;//匹配颜色
    private String brightness;//图像明暗
    private String texture;//匹配度要求
    private String imageUrl;//图像地址
    /**
     * The adapter is built with this same list object, so the response callback refills it in
     * place with clear and addAll rather than assigning a new list.
     */
    private List<ImageRecibgnitionEntity> mList;
    private Setting mSetting;

    private View mNoData;
    private TextView mTvTitle;
    private ImageRecibgnitionAdapter mAdapter;
    private Resources mRes;


    /**
     * The call order matters: the loading fragment must be found before initData shows it, extras
     * must be read before initView decodes imageUrl and initData sends the criteria, and initView
     * must create mAdapter and the views before any response reaches dataView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_recibgnition_result);
        mSetting = MyApp.getInstance().getSetting();
        mRes = getResources();
        mList = new ArrayList<>();
        initLoadingFragment();
        initGetIntent();
        initView();
        initData();
    }

    /**
     * Builds a multipart POST with the action name, the four criteria and the image under
     * "sg_image". It shows the loading indicator first, and the indicator stays until getDataList
     * or showError hides it.
     */
    private void initData() {
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "getSimilarStoneByUploadImage");
        params.put("typeId", typeId);
        params.put("colorId", colorId);
        params.put("brightness", brightness);
        params.put("texture", texture);
        // The image is read again from imageUrl on every call, so each resend from the radio group
        // uploads the file again.
        ByteArrayInputStream bis = BitmapsUtil.url2StreamNo(imageUrl);
        // The upload file name is the text after the last backslash; lastIndexOf returns -1 when
        // there is none, so the whole path is used, e.g. "/sdcard/a.png" stays "/sdcard/a.png"
        // while "C:\x\a.png" becomes "a.png".
        params.put("sg_image", bis, imageUrl.substring(imageUrl.lastIndexOf("\\") + 1), "image/png");
        // Each request gets a new presenter stored in the inherited mPresenter, with dataView as
        // the callback and ImageRecibgnitionEntity as the element type of the result list.
        mPresenter = new CommonPresenterImpl<List<ImageRecibgnitionEntity>>(dataView, new ArrayList<ImageRecibgnitionEntity>(), ImageRecibgnitionEntity.class, MyApp.BACK_LIST);
        mPresenter.postData(url, params);
    }

    /**
     * Each extra is read as a String, so any extra the caller did not supply leaves its field
     * null.
     */
    private void initGetIntent() {
        Intent intent = getIntent();
        typeId = intent.getStringExtra("typeId");
        colorId = intent.getStringExtra("colorId");
        brightness = intent.getStringExtra("brightness");
        texture = intent.getStringExtra("texture");
        imageUrl = intent.getStringExtra("imageUrl");
        KLog.e("LZP", typeId + ":::" + colorId + ":::" + brightness);
    }

    /**
     * Finds the fragment by its container id in the layout set in onCreate, so it must run after
     * setContentView; the indicator starts hidden.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Binds the views, sets the screen title, hides the send button, sets the empty-result text,
     * and wires the help, back, item and radio listeners.
     */
    private void initView() {
        mNoData = findViewById(R.id.include);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mHelpLayout = (LinearLayout) findViewById(R.id.help_layout);
        mIvLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvSend = (TextView) findViewById(R.id.tv_send_button);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data_text);
        mTvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        mTvHeadSubTitle = (TextView) findViewById(R.id.tv_head_sub_title);
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mFindStone = (RadioButton) findViewById(R.id.find_stone);
        mTextureDifference = (RadioButton) findViewById(R.id.texture_difference);
        mImageDark = (RadioButton) findViewById(R.id.image_dark);
        mImageLight = (RadioButton) findViewById(R.id.image_light);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvTitle.setText("图像识别");
        mTvSend.setVisibility(View.GONE);
        mTvNoData.setText(getString(R.string.search_txt));
        // The first option is highlighted here by hand because the change listener below only
        // restyles the buttons when the checked id changes.
        mFindStone.setBackgroundResource(R.drawable.rectangle);

        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageRecibgnitionResultActivity.this, CompWebViewActivity.class);
                intent.putExtra("title", "操作帮助");
                // The help page is opened through a token-login page, with the stored web cookie
                // sent as the token and the help page sent as the target url parameter.
                intent.putExtra("URL", "https://www.shop.example/pg/web/user/tokenlogin.html?"
                        + "token=" + mSetting.getWebCookie() + "&"
                        + "url=https://www.shop.example/pg/web/app/imageRecognitionHelp.html");
                navigatorTo(CompWebViewActivity.class, intent);
            }
        });

        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageRecibgnitionResultActivity.this.finish();
            }
        });

        //设置图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 decodes at half the width and half the height, a quarter of the
        // pixels; for example a 4000x3000 photo is decoded as 2000x1500 for the preview.
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, opts);
        mIvImage.setImageBitmap(bitmap);

        mAdapter = new ImageRecibgnitionAdapter(this, mList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);//第一个参数表示上下文，第二个表示列数
        mRecyclerview.setLayoutManager(mLayoutManager);
        // The span count 2 given to the spacing decoration matches the grid's column count and
        // must change with it.
        mRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp3), true));//给recyclerView设置间隔
        mRecyclerview.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ImageRecibgnitionAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                Intent intent = new Intent(ImageRecibgnitionResultActivity.this, NewStoneDetailActivity.class);
                // The position indexes mList, the same list the adapter was built with, so the
                // tapped item and the stone id match.
                intent.putExtra("stoneId", mList.get(position).getStoneId());
                navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });

        // Each case gives the chosen button the rectangle background and blue text, resets the
        // other three to white with dark text, sets the criteria and reloads. The pairs of
        // brightness and texture are: find stone 0 and 70, texture difference 0 and 85, dark image
        // -20 and 70, light image 20 and 70.
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.find_stone:
                        mFindStone.setBackgroundResource(R.drawable.rectangle);
                        mTextureDifference.setBackgroundResource(R.color.white);
                        mImageDark.setBackgroundResource(R.color.white);
                        mImageLight.setBackgroundResource(R.color.white);

                        mFindStone.setTextColor(mRes.getColor(R.color.city_text_blue));
                        mTextureDifference.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageDark.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageLight.setTextColor(mRes.getColor(R.color.black_3333333));
                        brightness = "0";
                        texture = "70";
                        // Old results stay on screen until the new response replaces them.
                        initData();
                        break;
                    case R.id.texture_difference:
                        mFindStone.setBackgroundResource(R.color.white);
                        mTextureDifference.setBackgroundResource(R.drawable.rectangle);
                        mImageDark.setBackgroundResource(R.color.white);
                        mImageLight.setBackgroundResource(R.color.white);

                        mFindStone.setTextColor(mRes.getColor(R.color.black_3333333));
                        mTextureDifference.setTextColor(mRes.getColor(R.color.city_text_blue));
                        mImageDark.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageLight.setTextColor(mRes.getColor(R.color.black_3333333));
                        brightness = "0";
                        texture = "85";
                        initData();
                        break;
                    case R.id.image_dark:
                        mFindStone.setBackgroundResource(R.color.white);
                        mTextureDifference.setBackgroundResource(R.color.white);
                        mImageDark.setBackgroundResource(R.drawable.rectangle);
                        mImageLight.setBackgroundResource(R.color.white);

                        mFindStone.setTextColor(mRes.getColor(R.color.black_3333333));
                        mTextureDifference.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageDark.setTextColor(mRes.getColor(R.color.city_text_blue));
                        mImageLight.setTextColor(mRes.getColor(R.color.black_3333333));
                        brightness = "-20";
                        texture = "70";
                        initData();
                        break;
                    case R.id.image_light:
                        mFindStone.setBackgroundResource(R.color.white);
                        mTextureDifference.setBackgroundResource(R.color.white);
                        mImageDark.setBackgroundResource(R.color.white);
                        mImageLight.setBackgroundResource(R.drawable.rectangle);

                        mFindStone.setTextColor(mRes.getColor(R.color.black_3333333));
                        mTextureDifference.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageDark.setTextColor(mRes.getColor(R.color.black_3333333));
                        mImageLight.setTextColor(mRes.getColor(R.color.city_text_blue));
                        brightness = "20";
                        texture = "70";
                        initData();
                        break;
                }
            }
        });
    }

    /**
     * Depends on loadingFragment having been found in initLoadingFragment; it is used both before
     * a request and in each callback.
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * Receives the presenter's result on success or failure; both paths first hide the loading
     * indicator.
     */
    public CommonView dataView = new CommonView<List<ImageRecibgnitionEntity>>() {
        @Override
        public void getDataList(List<ImageRecibgnitionEntity> imageRecibgnitionEntities) {
            setIsLoadingAnim(false);
            // A non-empty result replaces the whole list and shows the grid; an empty result hides
            // the grid and shows the no-data view, leaving mList as it was.
            if (imageRecibgnitionEntities.size() > 0) {
                mNoData.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
                mList.clear();
                mList.addAll(imageRecibgnitionEntities);
                mAdapter.notifyDataSetChanged();
            } else {
                mRecyclerview.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showError(Object errorInfo) {
            // On failure the grid, list and no-data view keep their current state and only the
            // toString of errorInfo is shown as a toast.
            setIsLoadingAnim(false);
            StringUtil.showToast(errorInfo.toString());
        }
    };
}
