/*
 * Shows an image-recognition result screen: the cropped image in a closable pop-up, above a
 * two-tab pager (gallery and brand) whose MagicIndicator tabs follow the ViewPager. initUI reads
 * the crop paths from the intent, then builds the titles, the views and the pager in that order.
 * The pager setup needs both the title list and the views found in initView. Tapping the pop-up
 * image opens a full-screen viewer, and the help button opens a web page built with the stored web
 * cookie.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonemall.adapter.RecognitionCommonNavigatorAdapter;
import com.velvito.stonemall.adapter.RecognitionViewPagerAdapter;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.act.ImageFixLookActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class RecognitionActivity extends AbsSubNewActivity {

    /**
     * Read from intent extras in initUI; of the three crop values, this class itself uses only
     * cropUri.
     */
    public String cropImagePath;
    public String cropUri;
    public String mOldCropImagePath;
    public ViewPager mViewPager;
    /**
     * Supplies the web cookie appended to the help page address.
     */
    private Setting mSetting;

    private MagicIndicator mMagicIndicator;
    private CommonNavigator commonNavigator;
    private RecognitionCommonNavigatorAdapter CNAdapter;
    public RecognitionViewPagerAdapter recognitionViewPagerAdapter;

    private List<String> mTitleDataList;
    private LinearLayout mLlHelp;
    private RelativeLayout mRlBack;
    private RelativeLayout rlConetent, rlPopImg;
    private ImageView ivPopImg, ivPopClose;

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_recognition_result;
    }

    /**
     * Tab order follows insertion order: gallery first, then brand.
     */
    private void initTitleData() {
        //初始化
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getString(R.string.gallery));
        mTitleDataList.add(getString(R.string.brand));
    }

    /**
     * Must run after initView, which finds mViewPager and mMagicIndicator.
     */
    private void initViewPage() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        // The navigator adapter receives the pager, so the pager must already be found.
        CNAdapter = new RecognitionCommonNavigatorAdapter(this, mViewPager);
        CNAdapter.setData(mTitleDataList);
        commonNavigator.setAdapter(CNAdapter);
        recognitionViewPagerAdapter = new RecognitionViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(recognitionViewPagerAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selected tab in step with the pager's scrolling and page
        // changes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

    }

    @Override
    public void initUI() {
        mSetting = MyApp.getInstance().getSetting();
        cropImagePath = getIntent().getStringExtra("cropImagePath");
        mOldCropImagePath = getIntent().getStringExtra("oldCropImagePath");
        cropUri = getIntent().getStringExtra("cropUri");
        initTitleData();
        initView();
        initViewPage();
    }

    public void initView() {
        rlConetent = findViewById(R.id.rl_content);
        ivPopImg = findViewById(R.id.iv_img);
        ivPopClose = findViewById(R.id.iv_pop_close);
        rlPopImg = findViewById(R.id.rl_pop_img);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_title_back);
        mLlHelp = (LinearLayout) findViewById(R.id.ll_help);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recognitionIntent = new Intent(RecognitionActivity.this, CompWebViewActivity.class);
                recognitionIntent.putExtra("title", "操作帮助");
                // The stored web cookie goes in as the token parameter, and the help page goes in
                // as the url parameter.
                recognitionIntent.putExtra("URL", "https://www.mall.example/pg/web/user/tokenlogin.html?" +
                        "token="+mSetting.getWebCookie()+"&url=https://www.mall.example/pg/web/app/imageRecognitionHelp.html");
                navigatorTo(CompWebViewActivity.class,recognitionIntent);
            }
        });
        // cropUri arrives as a string and is parsed here; the pop-up image shows that content URI
        // directly.
        ivPopImg.setImageURI(Uri.parse(cropUri));
        ivPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides only the pop-up container; the pager stays visible.
                rlPopImg.setVisibility(View.GONE);
            }
        });
        ivPopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on the same crop URI at position 0, with deletion turned off.
                Intent intent = new Intent(RecognitionActivity.this, ImageFixLookActivity.class);
                intent.putExtra("image_uri", cropUri);
                intent.putExtra("pos", 0);
                intent.putExtra("isDelete", false);
                navigatorTo (ImageFixLookActivity.class,intent);
            }
        });
        // Sensitivity 1.0 is the standard touch-slop multiplier for ViewDragHelper.
        ViewDragHelper.create(rlConetent, 1.0f,new RecognitionActivity.DragHelperCallback());
    }

    /**
     * Lets the helper capture any child view for any pointer, since tryCaptureView always returns
     * true.
     */
    public class DragHelperCallback extends ViewDragHelper.Callback {

        private DragHelperCallback() {
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            return true;

        }

    }
    /**
     * Starts a system drag of the given view, using the view itself as the drag shadow.
     */
    public void startDrag(View view) {
        final View.DragShadowBuilder dragShadowBuilder
                = new View.DragShadowBuilder(view);

        // FLAG_IGNORE_GLOBAL_SETTING makes the long-press vibration happen even when haptic
        // feedback is off in the system settings.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        // API 24 replaced startDrag with startDragAndDrop. Both calls pass no clip data, no local
        // state and no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(null, dragShadowBuilder, null, 0);
        } else {
            view.startDrag(null, dragShadowBuilder, null, 0);
        }
    }
}
