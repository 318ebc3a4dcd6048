/*
 * Runs a feedback screen: it loads opinion types from the server into a checkbox grid, lets the
 * user pick one, type text and attach photos, then posts everything in one request. The photos
 * live in the static list Bimp.tempSelectBitmap. The picker result handler appends to it, the
 * photo grid shows it, addAdvice uploads it and onDestroy clears it. initUI builds the views
 * before it starts the type-list request, so the adapter exists when that request's callback
 * refreshes it.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridNoScrollView;
import com.velvito.stonetmall.iview.PhotoGridView;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.main.adapter.ReleasePhotoAdatper;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈页面
 */
public class AdviceActivity extends AbsSubNewActivity implements AdapterView.OnItemClickListener {
    private GridNoScrollView mGvAdvice;
    private EditText mEtAdvice;
    /**
     * Opinion type names, filled by opinionTypeCallback and shown by typeAdapter; addAdvice sends
     * nothing while this list is empty.
     */
    private List<String> mAdviceList = new ArrayList<>();
    private CommonAdapter<String> typeAdapter;
    /**
     * Index into mAdviceList that starts at 0, so the first type is checked and sent unless the
     * user taps another.
     */
    private int choosePosition;
    private Context mContext;

    private String mContent;
    private String mType;
    private Bitmap bimap;
    /**
     * Static, so onResume null-checks it before refreshing.
     */
    public static ReleasePhotoAdatper mAdapter;
    public static boolean isClickImage = false;
    private int imageIndex;
    private PickerImageDialog pickerImageDialog;
    /**
     * Cap on attached photos, passed to the photo adapter and the picker dialog and checked again
     * when a capture returns.
     */
    private int addCount = 3;
    private PhotoGridView photoGridview;
    /**
     * Handed to PickerImageDialog so its results reach BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };
    private String mOpinionType;
    private String mImageUrl;

    /**
     * 拍照结果返回
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2542 is handled; any other result is ignored.
        switch (requestCode) {
            case 2542:
                // A capture is kept only with RESULT_OK and while fewer than addCount photos are
                // held; with 3 already attached, a fourth is dropped.
                if (Bimp.tempSelectBitmap.size() < addCount && resultCode == RESULT_OK) {
                    String newPath = startPhotoZoom(PickerImageDialog.capturePath);
                    // A failed compress or save gives null, and nothing is added.
                    if (newPath == null) {
                        break;
                    }
                    Bitmap bm = BitmapFactory.decodeFile(newPath);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    // The item carries the decoded bitmap for display and a separate byte source
                    // from BitmapsUtil.ratio, which addAdvice uploads.
                    takePhoto.setImageByte(BitmapsUtil.ratio(mContext, newPath));
                    takePhoto.setImagePath(newPath);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    /**
     * 按比例压缩图片并保存，返回保存后的路径，失败时返回 null
     */
    private String startPhotoZoom(String path) {
        // Stays null if storeImage throws, which the caller treats as failure.
        String imageName = null;
        Bitmap bm = BingoBitmapFactory.ratio(path);
        try {
            imageName = BingoBitmapFactory.storeImage(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageName;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.feed_back));
        mContext = this;
        initRightNavButton2(this.getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAdvice();
            }
        }, true, R.color.city_text_blue);
        // initView must run before initListData, because the type-list callback calls
        // typeAdapter.notifyDataSetChanged.
        initView();
        initPhotoView();
        initListData();
    }

    private void addAdvice() {
        // Until the type list has loaded, tapping submit does nothing and shows no message.
        if (mAdviceList.size() > 0) {
            String url = WebService.getHttpurl();
            AjaxParams params = new AjaxParams();
            // Blank content shows a toast and sends nothing.
            if (!StringUtil.isNull(mEtAdvice.getText().toString())) {
                params.put("action", "addOpinion");
                params.put("opinionType", mAdviceList.get(choosePosition));
                params.put("content", mEtAdvice.getText().toString());
                // Photos are numbered by list position, so three photos go out as sg_image,
                // sg_image1 and sg_image2.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (i == 0) {
                        Bimp.tempSelectBitmap.get(0).getImageByte().reset();// 标志量初始化
                        // The file name is what follows the last backslash; a path with none gives
                        // lastIndexOf -1, so substring(0) sends the whole path.
                        params.put("sg_image", Bimp.tempSelectBitmap.get(i).getImageByte(),
                                Bimp.tempSelectBitmap.get(i).getImagePath().substring(
                                        Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1),
                                "image/png");
                    } else {
                        Bimp.tempSelectBitmap.get(i).getImageByte().reset();// 标志量初始化
                        params.put("sg_image" + i, Bimp.tempSelectBitmap.get(i).getImageByte(),
                                Bimp.tempSelectBitmap.get(i).getImagePath().substring(
                                        Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1),
                                "image/png");
                    }
                }
                setIsLoadingAnim(true);
                // Each request builds a new presenter into the inherited mPresenter field; both
                // callback branches turn off the loading animation started above.
                mPresenter = new CommonPresenterImpl<>(submitCallback, new String(), null, MyApp.BACK_STRING);
                mPresenter.postData(url, params);
            } else {
                StringUtil.showToast("请输入内容");
            }


        }
    }

    private void initListData() {
        String url = WebService.getOpinionTypeList();
        mPresenter = new CommonPresenterImpl<>(opinionTypeCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView submitCallback = new CommonView<String>() {

        @Override
        public void showError(Object message) {
            // On failure the screen stays open with its input, so the user can submit again.
            setIsLoadingAnim(false);
            StringUtil.showToast(message.toString());
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            StringUtil.showToast("提交成功");
            // Closing the screen on success runs onDestroy, which clears the shared photo list.
            AdviceActivity.this.finish();
        }
    };

    public CommonView opinionTypeCallback = new CommonView<String>() {

        // Failures are ignored, which leaves the type list empty and submit inert.
        @Override
        public void showError(Object message) {
        }

        @Override
        public void getDataList(String result) {
            // The parsed list replaces the old entries; choosePosition is not reset, so it keeps
            // pointing at the same index.
            List list = GsonUtils.getBeanList(result);
            KLog.e("LZP", "收藏列表" + list.size());
            mAdviceList.clear();
            mAdviceList.addAll(list);
            typeAdapter.notifyDataSetChanged();
        }
    };

    private void initPhotoView() {
        photoGridview = (PhotoGridView) findViewById(R.id.gridview);
        photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.publish_btn_addpic);
        // 初始化需要填充的图片数量
        mAdapter = new ReleasePhotoAdatper(this, addCount);
        mAdapter.update(4);
        photoGridview.setAdapter(mAdapter);
        mAdapter.setIsVip(true);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selected photos fill cells 0 to size-1 and the cell at index size is the add
                // button; with two photos, tapping cell 2 opens the picker and cells 0 or 1 open
                // the gallery.
                if (position == Bimp.tempSelectBitmap.size()) {
                    imageIndex = position;
                    pickerImageDialog = new PickerImageDialog((Activity) mContext, binGoResultIntface, addCount, 1);
                    pickerImageDialog.show();
                } else {
                    Intent enlargeImage = new Intent(mContext, GalleryActivity.class);
                    // The gallery gets the tapped photo's index under "ID", with "position" set to
                    // "1".
                    enlargeImage.putExtra("position", "1");
                    enlargeImage.putExtra("ID", position);
                    navigatorTo(GalleryActivity.class, enlargeImage);
                }
            }
        });
    }

    private void initView() {
        mGvAdvice = (GridNoScrollView) findViewById(R.id.gv_advice);
        mEtAdvice = (EditText) findViewById(R.id.edit_contant);
        mEtAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out and disables the submit button; any text enables it and
                // turns it blue.
                if (s.length() == 0) {
                    navFragment.rightNavBtn.setTextColor(getResources()
                            .getColor(R.color.gery_subtitle));
                    navFragment.rightNavBtn.setEnabled(false);
                } else {
                    navFragment.rightNavBtn.setEnabled(true);
                    navFragment.rightNavBtn.setTextColor(getResources()
                            .getColor(R.color.city_text_blue));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        typeAdapter = new CommonAdapter<String>(mContext, mAdviceList, R.layout.list_item_advice) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                // Only the row at choosePosition shows the selected checkbox icon, so the grid
                // acts as a single choice.
                if (choosePosition == position) {
                    helper.setImageResource(R.id.imageview, R.drawable.ic_common_checkbox_sel);
                } else {
                    helper.setImageResource(R.id.imageview, R.drawable.ic_common_checkbox_nor);
                }
                helper.setText(R.id.text, item);
            }
        };
        mGvAdvice.setAdapter(typeAdapter);
        mGvAdvice.setOnItemClickListener(this);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_advice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the static list means the next opening of this screen starts with no photos
        // attached.
        Bimp.tempSelectBitmap.clear();// 清空图片

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        navFragment.rightNavBtn.setTextColor(getResources()
                .getColor(R.color.city_text_blue));
        // Storing the index and redrawing moves the check mark; the next submit sends this type.
        choosePosition = position;
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the photo grid on return, for example after the gallery or picker changed the
        // shared photo list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
