/*
 * Screen for publishing a market event: it collects a title of up to 16 characters, start and end
 * dates, a cover image, and either a detail image or a page link, then posts them all as one form
 * to the server. Picked or captured images are compressed with Luban, and the resulting file paths
 * are saved in Config.sp. showCoverImag and showDetailImg read those paths back and decode the
 * bitmaps, so a chosen image survives leaving and reopening the screen until a successful publish
 * clears it. The date dialogs fill the year/month/day fields and the startTime/endTime strings
 * that the submit handler checks. canSubmit blocks a second request until submitCallback answers.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.dialog.DatePickDialog;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.Images;
import com.socks.library.KLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 编辑活动
 */
public class AddActTitleActivity extends AbsSubNewActivity {

    /**
     * 开始时间的年份
     */
    private int year;
    /**
     * 开始时间的月份
     */
    private int month;
    /**
     * 开始时间的日
     */
    private int day;

    /**
     * 结束时间的年份
     */
    private int endYear;
    /**
     * 结束时间的月份
     */
    private int endMonth;
    /**
     * 结束时间的日
     */
    private int endDay;

    /**
     * Views looked up once in initView; the click and text listeners wired in initOnclick rely on
     * them being set first.
     */
    private RelativeLayout rlStartTime, rlEndTime, rlOk;
    private TextView tvStartTime, tvEndTime, tvTitleCount;
    private ScrollView scrollView;

    private ImageView ivDetail, ivCover, ivAddDetail, ivAddCover;
    private PickerImageDialog pickerImageDialog, pickerImageDetailDialog;
    private EditText etTitle, etUrL;
    /**
     * Path of the compressed cover file, copied from Config.sp by showCoverImag; the empty string
     * means no cover has been chosen yet, which the submit check rejects.
     */
    private String imgCoveerPath = "";
    private String imgDetailPath = "";
    /**
     * Bitmaps decoded from the stored paths; they are what gets uploaded, not the files
     * themselves.
     */
    public Bitmap coverBitmap, detailBitmap;
    public List<Images> images;

    /**
     * Dates as "year-month-day" built from the picker values without zero padding; the empty
     * string means not yet picked and blocks submission.
     */
    public String startTime = "";
    public String endTime = "";

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_act_title;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Date.getYear counts from 1900 and getMonth from 0, so the offsets give the calendar year
        // and a 1-based month to seed the start-date dialog.
        year = new Date().getYear() + 1900;
        month = new Date().getMonth() + 1;
        setTitleText(getString(R.string.act_edit));
        initRightNavButton2(getString(R.string.issue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is in flight; the flag is cleared just before
                // posting and restored by either callback path.
                if (!canSubmit) {
                    return;
                }
                String title = etTitle.getText().toString().trim();
                String url = etUrL.getText().toString().trim();
                AjaxParams params = new AjaxParams();

                if (title == null || "".equals(title)) {
                    StringUtil.showToast("标题不能为空");
                    return;
                }
                if ("".equals(startTime)) {
                    StringUtil.showToast("请选择开始时间");
                    return;
                }
                if ("".equals(endTime)) {
                    StringUtil.showToast("请选择结束时间");
                    return;
                }
                // Both strings go through Config.strToDateLong and are compared as epoch
                // milliseconds, so equal start and end dates pass and only an end strictly earlier
                // is refused.
                if (Config.strToDateLong(endTime).getTime() < Config.strToDateLong(startTime).getTime()) {
                    StringUtil.showToast("结束时间必须在开始时间之后");
                    return;
                }
                // A cover is mandatory, and both the stored path and the decoded bitmap must
                // exist, since decoding a path that no longer points to a readable image yields a
                // null bitmap.
                if ("".equals(getImgCoverPath()) || coverBitmap == null) {
                    StringUtil.showToast("请添加活动封面图");
                    return;
                }
                // The detail image and the link are alternatives: the request is refused only when
                // the detail image is missing and the link is empty at the same time.
                if (("".equals(getImgDetailPath()) || detailBitmap == null) && "".equals(url)) {
                    StringUtil.showToast("请添加活动详情图或者页面链接");
                    return;
                }
                canSubmit = false;

                params.put("action", "addMyStoneMarketEvent");
                params.put("eventTitle", URLEncoder.encode(title));

                // The file name sent is whatever follows the last backslash; lastIndexOf returns
                // -1 when there is none, so +1 gives 0 and the whole path is used as the name.
                params.put("sg_image", Config.Bitmap2InputStreamSmall(coverBitmap), getImgCoverPath().substring(getImgCoverPath().lastIndexOf("\\") + 1), "image/png");
                params.put("sg_image2", Config.Bitmap2InputStreamSmall(detailBitmap), getImgDetailPath().substring(getImgDetailPath().lastIndexOf("\\") + 1), "image/png");

                if (url.contains("http:") || url.contains("https:")) {
                    params.put("eventUrl", URLEncoder.encode(url));
                } else {
                    if (!"".equals(url)) {
                        params.put("eventUrl", URLEncoder.encode("http://" + url));
                    }
                }
                params.put("eventStarted", URLEncoder.encode(startTime));
                params.put("eventEnded", URLEncoder.encode(endTime));

                setIsLoadingAnim(true);
                String serviceUrl = WebService.addMyStoneMarketEvent();
                // A fresh presenter is built for each submission and bound to submitCallback,
                // which receives the server's string reply or the error.
                mPresenter = new CommonPresenterImpl<>(submitCallback,
                        new String(), null, MyApp.BACK_STRING);
                mPresenter.postData(serviceUrl, params);
            }

        }, true, R.color.blue_0E97E6);
        initView();
        initOnclick();
    }

    public boolean canSubmit = true;
    /**
     * Result handler for the publish request; both branches restore canSubmit and stop the loading
     * animation so the screen is usable again.
     */
    public CommonView submitCallback = new CommonView<String>() {

        @Override
        public void showError(Object e) {
            canSubmit = true;
            e.toString();
            Config.Toast(e.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String obj) {
            canSubmit = true;
            setIsLoadingAnim(false);
            // Clearing the stored paths means the next visit to this screen starts without images,
            // while a failed publish keeps them for a retry.
            Config.sp.setDetatilPath("");
            Config.sp.setCoverPath("");
            finish();
            Config.Toast("发布成功");
        }
    };


    private void initView() {
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) findViewById(R.id.tv_act_start_time);
        rlEndTime = (RelativeLayout) findViewById(R.id.rl_act_end_time);
        rlStartTime = (RelativeLayout) findViewById(R.id.rl_act_start_time);
        scrollView = (ScrollView) findViewById(com.kevin.crop.R.id.scrollView);
        rlOk = (RelativeLayout) findViewById(R.id.rl_ok);
        ivAddDetail = (ImageView) findViewById(R.id.iv_add_detail);
        ivAddCover = (ImageView) findViewById(R.id.iv_add_cover);
        etUrL = (EditText) findViewById(R.id.et_url);
        etTitle = (EditText) findViewById(R.id.et_title);
        tvTitleCount = (TextView) findViewById(R.id.tv_title_count);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivDetail = (ImageView) findViewById(R.id.iv_detail);

        // Restores images chosen during an earlier visit, because the paths are kept in Config.sp
        // rather than in this activity's state.
        if (!"".equals(Config.sp.getCoverPath())) {
            showCoverImag();
        }
        if (!"".equals(Config.sp.getDetatilPath())) {
            showDetailImg();
        }
        // The list takes the path strings as they are at this moment; images picked later update
        // only imgCoveerPath/imgDetailPath and the bitmaps, not these entries.
        images = new ArrayList<>();
        Images images0 = new Images();
        images0.setImgURL(imgCoveerPath);
        images.add(images0);

        Images images1 = new Images();
        images1.setImgURL(imgDetailPath);
        images.add(images1);
    }


    /**
     * Shared by first display and refresh after compression: re-reads the stored path, swaps the
     * add placeholder for the image view and decodes the file into coverBitmap.
     */
    private void showCoverImag() {
        imgCoveerPath = Config.sp.getCoverPath();
        ivCover.setVisibility(View.VISIBLE);
        ivAddCover.setVisibility(View.GONE);
        coverBitmap = BitmapFactory.decodeFile(Config.sp.getCoverPath());
        ivCover.setImageBitmap(coverBitmap);
    }


    /**
     * Same as showCoverImag, but for the detail image, its views and detailBitmap.
     */
    private void showDetailImg() {
        imgDetailPath = Config.sp.getDetatilPath();
        ivDetail.setVisibility(View.VISIBLE);
        ivAddDetail.setVisibility(View.GONE);
        detailBitmap = BitmapFactory.decodeFile(Config.sp.getDetatilPath());
        ivDetail.setImageBitmap(detailBitmap);
    }


    /**
     * Length of the title as last reported by onTextChanged; afterTextChanged uses it for the
     * counter and the 16-character limit.
     */
    private int changeBeforeTitleCount;

    private BaseDotActivity.BackActivityResult getCoverResultListener() {
        return binGoResultIntface;
    }

    /**
     * Cover and detail pickers each get their own result listener so the returned image is routed
     * to the right slot; the two handlers differ only in the flag passed to picCompress.
     */
    private BaseDotActivity.BackActivityResult binGoResultDetialIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityDetialResult(requestCode, resultCode, data);
        }
    };

    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };


    private BaseDotActivity.BackActivityResult getDetailResultListener() {
        return binGoResultDetialIntface;
    }

    private PickerImageDialog getDetailDialog() {
        return pickerImageDetailDialog;
    }

    private void setDetailDialog(PickerImageDialog pickerImageDialog) {
        pickerImageDetailDialog = pickerImageDialog;
    }

    private PickerImageDialog getCoverDialog() {
        return pickerImageDialog;
    }

    private void setCoverDialog(PickerImageDialog pickerImageDialog) {
        this.pickerImageDialog = pickerImageDialog;
    }


    /**
     * Handles a cover result: cancelled results are dropped, camera results read the capture path
     * kept statically on PickerImageDialog, and gallery results resolve the returned Uri to a file
     * path.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 2542: taken with the camera, 2254: picked from the gallery
        if (requestCode == 2542) {
            String capturePath = PickerImageDialog.capturePath;
            picCompress(capturePath, true);
        } else if (requestCode == 2254) {
            // Without mounted external storage the gallery result is dropped silently and the
            // current cover is kept.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {
                String picturePath = PickerImageDialog.getPath(this, data.getData());
                picCompress(picturePath, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Detail-image counterpart of BingoOnActivityResult, storing its result through the non-cover
     * branch of picCompress.
     */
    private void BingoOnActivityDetialResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2542) {
            String capturePath = PickerImageDialog.capturePath;
            picCompress(capturePath, false);
        } else if (requestCode == 2254) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {
                String picturePath = PickerImageDialog.getPath(this, data.getData());
                picCompress(picturePath, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses the image at path, writes the new file's path into Config.sp under the cover or
     * detail key, and then redisplays it from that stored path. Luban's ignoreBy(100) leaves files
     * under about 100 KB uncompressed. On error only a log line is written, so the previous image
     * and path stay unchanged.
     */
    private void picCompress(String path, boolean cover) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        if (cover) {
                            Config.sp.setCoverPath(file.getPath());
                            refreshCoverImage();
                        } else {
                            Config.sp.setDetatilPath(file.getPath());
                            refreshDetailImage();
                        }
                        KLog.a("压缩后图片地址:" + file.getPath());
                        KLog.a("压缩后图片大小" + file.length() / 1024);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("压缩失败:" + e.toString());
                    }
                }).launch();    //启动压缩
    }

    private void refreshCoverImage() {
        showCoverImag();
    }

    private void refreshDetailImage() {
        showDetailImg();
    }

    private TextView getTitleCountView() {
        return tvTitleCount;
    }

    private EditText getTitleEditText() {
        return etTitle;
    }

    private String getImgCoverPath() {
        return imgCoveerPath;
    }

    private String getImgDetailPath() {
        return imgDetailPath;
    }

    private void initOnclick() {
        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog seeded with the last chosen start date; before any
                // choice that is the current year and month from initUI.
                final DatePickDialog dialog = new DatePickDialog(instance, R.style.Transparent);

                dialog.setTitle(getString(R.string.begin_time));
                dialog.setYearMonth(getYear2(), getMonth2(), getDay());
                dialog.setOnOkClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The fields are updated before startTime is rebuilt, so a later reopen of
                        // the dialog starts from this choice.
                        setYear(dialog.getYear());
                        setMonth(dialog.getMounth());
                        setDay(dialog.getDay());
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(getYear2(), getMonth2() - 1, getDay() - 1, 0, 0, 0);
                        startTime = getYear2() + "-" + getMonth2() + "-" + getDay();
                        getStartTimeView().setText(startTime);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End-date dialog, seeded from the end fields, which are independent of the start
                // fields.
                final DatePickDialog dialog = new DatePickDialog(instance, R.style.Transparent);
                dialog.setTitle(getString(R.string.end_time));


                dialog.setYearMonth(getEndYear(), getEndMonth(), getEndDay());
                dialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEndYear(dialog.getYear());
                        setEndMonth(dialog.getMounth());
                        setEndDay(dialog.getDay());
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(getEndYear(), getEndMonth() - 1, getEndDay() - 1, 0, 0, 0);
                        endTime = getEndYear() + "-" + getEndMonth() + "-" + getEndDay();
                        getEndTimeView().setText(endTime);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Tapping the shown image and tapping the add placeholder both open a fresh picker wired
        // to the same result listener, so either one replaces the current image.
        ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDetailDialog(new PickerImageDialog(AddActTitleActivity.this, getDetailResultListener(), 1, 0));
                getDetailDialog().show();

            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCoverDialog(new PickerImageDialog(AddActTitleActivity.this, getCoverResultListener(), 1, 0));
                getCoverDialog().show();

            }
        });
        ivAddDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDetailDialog(new PickerImageDialog(AddActTitleActivity.this, getDetailResultListener(), 1, 0));
                getDetailDialog().show();

            }
        });

        ivAddCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCoverDialog(new PickerImageDialog(AddActTitleActivity.this, getCoverResultListener(), 1, 0));
                getCoverDialog().show();


            }
        });

        // The OK area gets an empty listener; clicks on it have no effect, and publishing is done
        // through the title-bar button.
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Shows the length from onTextChanged, which runs before this callback. Past 16,
                // the character just before the cursor is removed and the text is set again. That
                // re-enters the watcher with the shortened text, which is no longer above 16, so
                // the removal does not repeat.
                getTitleCountView().setText(getChangeBeforeTitleCount() + "/16");

                int selectionStart = getTitleEditText().getSelectionStart();
                int selectionEnd = getTitleEditText().getSelectionEnd();
                // Example: typing a 17th character at the end leaves the cursor at 17. delete(16,
                // 17) removes it, and because 16 >= 16 the cursor goes to 16 with the limit toast.
                // Inserting in the middle, say with the cursor at 5, removes the character at 4
                // and puts the cursor at 4 without a toast.
                if (getChangeBeforeTitleCount() > 16) {
                    s.delete(selectionStart - 1, selectionEnd);
                    getTitleEditText().setText(s);
                    if (selectionStart - 1 >= 16) {
                        getTitleEditText().setSelection(16);
                        Config.Toast("字数已超过上限");
                    } else {
                        getTitleEditText().setSelection(selectionStart - 1);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recording the new length here lets afterTextChanged compare against the limit
                // without measuring the Editable again.
                setChangeBeforeTitleCount(s.toString().length());
            }
        });
    }

    private int getChangeBeforeTitleCount() {
        return changeBeforeTitleCount;
    }

    private void setChangeBeforeTitleCount(int length) {
        this.changeBeforeTitleCount = length;
    }

    private TextView getEndTimeView() {
        return tvEndTime;
    }

    private int getYear2() {
        return year;
    }

    private void setYear(int year) {
        this.year = year;
    }

    private int getMonth2() {
        return month;
    }

    private void setMonth(int month) {
        this.month = month;
    }

    private int getDay() {
        return day;
    }

    private void setDay(int day) {
        this.day = day;
    }

    private int getEndYear() {
        return endYear;
    }

    private void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    private int getEndMonth() {
        return endMonth;
    }

    private void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    private int getEndDay() {
        return endDay;
    }

    private void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    private TextView getStartTimeView() {
        return tvStartTime;
    }
}
