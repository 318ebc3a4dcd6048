/*
 * Shows a cropped stone photo and lets the user pick a stone category and a color before opening
 * the recognition result screen. Two web requests load the color and category lists, and each
 * response fills its own list and then builds its grid's adapter, so a grid has no adapter until
 * its data has arrived. Tapping a grid cell stores that entry's id, and the OK button passes both
 * ids, fixed brightness and texture values and the image path onward. Tapping the frame reruns the
 * crop from the older image into the current path, and an event bus message closes this screen.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.NoScrollGridView;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.kevin.crop.UCrop;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageRecognitionActivity extends BaseDotActivity {
    /**
     * Supplies the web cookie that is sent as the token when the help page is opened.
     */
    private Setting mSetting;
    /**
     * 品类Id
     */
    private String typeId = null;
    /**
     * 颜色Id
     */
    private String colorId = null;
    /**
     * 左侧返回按钮
     */
    private ImageView mIvLeftBack;
    /**
     * 帮助
     */
    private LinearLayout mHelpLayout;
    private TextView mTvTitle;
    /**
     * 图片背景
     */
    private ImageView mIvBg;
    /**
     * 背景框
     */
    private ImageView mIvFrame;
    /**
     * 类型选择
     */
    private NoScrollGridView mNsgvType;
    /**
     * 颜色选择
     */
    private NoScrollGridView mNsgvColor;
    /**
     * 类型颜色选择结果
     */
    private TextView mOkButton;
    /**
     * Path of the cropped image from the launching intent; it is decoded for display, used as the
     * output of a repeated crop and passed on as imageUrl.
     */
    private String cropImagePath;
    /**
     * Source image for a repeated crop, read from the launching intent.
     */
    private String mOldCropImagePath;
    /**
     * 品类选择适配器
     */
    private CommonAdapter<PopWindowEntity> typeAdapter;
    /**
     * Backing list of the category grid; index 0 is the "全部" entry added before the server items,
     * so grid positions index straight into this list.
     */
    private List<PopWindowEntity> lookTypePopData;
    /**
     * Starts at 0, so the "全部" cell is highlighted before any tap; convert compares each cell's
     * position with it.
     */
    private int typeChoosePosition;
    /**
     * 颜色选择适配器
     */
    private CommonAdapter<PopWindowEntity> colorAdapter;
    /**
     * Backing list of the color grid, laid out the same way as lookTypePopData with "全部" at index
     * 0.
     */
    private List<PopWindowEntity> lookColorPopData;
    /**
     * Selected color index, also 0 by default.
     */
    private int colorChoosePosition;
    private TextView mTvMessage;

    /**
     * The extras are read before initView because it decodes cropImagePath and its listeners use
     * both paths; the lists are created before initPopData so the response callbacks can append to
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_recognition);
        mSetting = MyApp.getInstance().getSetting();
        cropImagePath = getIntent().getStringExtra("cropImagePath");
        mOldCropImagePath = getIntent().getStringExtra("oldCropImagePath");
        KLog.e("DEV","跳转传入图路径"+cropImagePath);
        // Registration lets onEventMainThread close this screen, and onDestroy removes it.
        EventBus.getDefault().register(this);
        lookTypePopData = new ArrayList<>();
        lookColorPopData = new ArrayList<>();
        initView();
        initPopData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted EventMsg; only
     * EVENT_IMAGE_RECOGNITION_FINISH is handled, and any other message is ignored.
     */
    public void onEventMainThread(EventMsg eventState) {
        switch (eventState.msg) {
            case Contents.EVENT_IMAGE_RECOGNITION_FINISH:
                finish();
                break;
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mHelpLayout = (LinearLayout) findViewById(R.id.help_layout);
        mIvLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mIvFrame = (ImageView) findViewById(R.id.iv_frame);
        mTvMessage= (TextView) findViewById(R.id.tv_message);
        mNsgvType = (NoScrollGridView) findViewById(R.id.nsgv_type);
        mNsgvColor = (NoScrollGridView) findViewById(R.id.nsgv_color);
        mOkButton = (TextView) findViewById(R.id.ok_button);

        mTvTitle.setText("图像识别");
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each dimension, so a 512x512 crop decodes
        // to 256x256 and uses a quarter of the memory; decodeFile returns null when the file
        // cannot be decoded, which leaves the background empty.
        options.inSampleSize = 2;
        bm = BitmapFactory.decodeFile(cropImagePath, options);

        mIvBg.setImageBitmap(bm);
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpIntent = new Intent(ImageRecognitionActivity.this, CompWebViewActivity.class);
                helpIntent.putExtra("title", "操作帮助");
                // The help page is reached through a token login page, which gets the stored web
                // cookie as its token and the help page as its target URL.
                helpIntent.putExtra("URL", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() + "&url=https://www.shop.example/pg/web/app/imageRecognitionHelp.html");
                navigatorTo(CompWebViewActivity.class, helpIntent);
            }
        });
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeId and colorId stay null if no cell was tapped; brightness and texture are
                // always sent as the strings "0" and "70", and imageUrl is the local file path.
                Intent intent = new Intent(ImageRecognitionActivity.this, ImageRecibgnitionResultActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("colorId", colorId);
                intent.putExtra("brightness", "0");
                intent.putExtra("texture", "70");
                intent.putExtra("imageUrl", cropImagePath);
                navigatorTo(ImageRecibgnitionResultActivity.class, intent);
            }
        });
        mIvFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crops the older source again into cropImagePath, overwriting it, with a square
                // ratio and at most 512x512 pixels; CropAgainActivity hosts the crop screen.
                UCrop.of(Config.getUri(new File(mOldCropImagePath)), Config.getUri(new File(cropImagePath)))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(512, 512)
                        .withTargetActivity(CropAgainActivity.class)
                        .start(ImageRecognitionActivity.this);
            }
        });
        mNsgvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lookTypePopData directly because the adapter is built on
                // that same list; notifyDataSetChanged reruns convert so the highlight moves.
                // Tapping position 0 reads the "全部" entry, which is built without setClass_id.
                typeChoosePosition = position;
                typeId = lookTypePopData.get(typeChoosePosition).getClass_id();
                typeAdapter.notifyDataSetChanged();
            }
        });
        mNsgvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the category grid, using the color list and adapter.
                colorChoosePosition = position;
                colorId = lookColorPopData.get(position).getClass_id();
                colorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the color list: "全部" is appended first, then one entry per item with its name, id
     * and logo, and only after that is the adapter built, so positions line up with the list.
     */
    public CommonView colorDataView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> stoneCOlortypetextureEntityList) {
            PopWindowEntity popWindowEntity = new PopWindowEntity();
            popWindowEntity.setName("全部");
            lookColorPopData.add(popWindowEntity);
            for (int i = 0; i < stoneCOlortypetextureEntityList.size(); i++) {
                PopWindowEntity popWindowEntity1 = new PopWindowEntity();
                popWindowEntity1.setName(stoneCOlortypetextureEntityList.get(i).getClassName());
                popWindowEntity1.setClass_id(stoneCOlortypetextureEntityList.get(i).getClass_id());
                popWindowEntity1.setLogoUrl(stoneCOlortypetextureEntityList.get(i).getClass_logo());
                lookColorPopData.add(popWindowEntity1);
            }
            initColorAdapter();
        }

        @Override
        public void showError(Object e) {
            // Failures are only shown as a toast, and the grid stays without an adapter.
            StringUtil.showToast(e.toString());

        }
    };
    /**
     * Receives the category list in the same way as colorDataView and also copies class_star into
     * status, which the category cell's convert does not read.
     */
    public CommonView typeDataView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> stoneCOlortypetextureEntityList) {
            PopWindowEntity popWindowEntity = new PopWindowEntity();
            popWindowEntity.setName("全部");
            lookTypePopData.add(popWindowEntity);
            for (int i = 0; i < stoneCOlortypetextureEntityList.size(); i++) {
                PopWindowEntity popWindowEntity1 = new PopWindowEntity();
                popWindowEntity1.setName(stoneCOlortypetextureEntityList.get(i).getClassName());
                popWindowEntity1.setLogoUrl(stoneCOlortypetextureEntityList.get(i).getClass_logo());
                popWindowEntity1.setStatus(stoneCOlortypetextureEntityList.get(i).getClass_star());
                popWindowEntity1.setClass_id(stoneCOlortypetextureEntityList.get(i).getClass_id());
                lookTypePopData.add(popWindowEntity1);
            }
            initTypeAdapter();
        }

        @Override
        public void showError(Object e) {
            StringUtil.showToast(e.toString());

        }
    };
    /**
     * Color cells use a blue background and blue text when their position equals
     * colorChoosePosition and white with dark text otherwise. "全部" hides its swatch, and other
     * cells load their logo through fb; the + "" turns a null logo into the text "null" before
     * getRealUrl.
     */
    private void initColorAdapter() {
        colorAdapter = new CommonAdapter<PopWindowEntity>(ImageRecognitionActivity.this, lookColorPopData, R.layout.list_item_filter_color) {
            @Override
            public void convert(ViewHolder h, PopWindowEntity entity, int position) {
                TextView tvText = h.getView(R.id.text);
                RelativeLayout layoutAll = h.getView(R.id.layout_all);
                ImageView ivColor = h.getView(R.id.iv_color);
                if (colorChoosePosition == position) {
                    layoutAll.setBackgroundResource(R.drawable.blue_item_round_shape);
                    tvText.setTextColor(getResources().getColor(R.color.city_text_blue));
                } else {
                    layoutAll.setBackgroundResource(R.drawable.white_item_round_shape);
                    tvText.setTextColor(getResources().getColor(R.color.black_3333333));
                }
                h.setText(R.id.text, entity.getName());
                if ("全部".equals(entity.getName())) {
                    ivColor.setVisibility(View.GONE);
                } else {
                    fb.display(ivColor, Setting.getRealUrl(entity.getLogoUrl() + ""));
                }
            }
        };
        mNsgvColor.setAdapter(colorAdapter);

    }
    /**
     * Category cells show text only, and the highlight background is set on the whole cell view
     * instead of an inner layout.
     */
    private void initTypeAdapter() {
        typeAdapter = new CommonAdapter<PopWindowEntity>(ImageRecognitionActivity.this, lookTypePopData, R.layout.list_item_filter) {
            @Override
            public void convert(ViewHolder h, PopWindowEntity entity, int position) {
                TextView tvText = h.getView(R.id.text);
                if (typeChoosePosition == position) {
                    h.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
                    tvText.setTextColor(getResources().getColor(R.color.city_text_blue));
                } else {
                    h.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
                    tvText.setTextColor(getResources().getColor(R.color.black_3333333));
                }
                tvText.setText(entity.getName());
            }
        };
        mNsgvType.setAdapter(typeAdapter);

    }

    /**
     * Both requests start back to back. mPresenter is reassigned and ends up holding the category
     * presenter, but each presenter was given its own view callback, so each response reaches the
     * right list whichever one arrives first.
     */
    private void initPopData() {
        String colorRequestUrl =WebService.getStoneColorList();//色系
        String typeRequestUrl =WebService.getStoneTypeList();//品类
        mPresenter = new CommonPresenterImpl(colorDataView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(colorRequestUrl);
        mPresenter = new CommonPresenterImpl(typeDataView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(typeRequestUrl);
    }

}
