/*
 * First step of adding an event: the user picks a cover image by camera or gallery, and the chosen
 * path is passed on to the detail-image step. Tapping the add area opens PickerImageDialog with a
 * callback. The picker's result returns through backResult into BingoOnActivityResult, which
 * resolves the path and navigates.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.view.PickerImageDialog;

/**
 * @Description 活动封面图
 */

public class AddActCoverActivity extends AbsSubNewActivity {
    private RelativeLayout rlAdd;
    private ImageView ivBg;
    /**
     * Empty until a pick succeeds; sent on as the imgCoverPath extra.
     */
    private String imgPath = "";
    private PickerImageDialog pickerImageDialog;
    /**
     * Handed to each new PickerImageDialog so the picked image's result reaches this activity.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing and do not navigate.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 2542：拍照返回，2254：相册返回
        if (requestCode == 2542) {
            // The camera path comes from the dialog's static capturePath and, unlike a gallery
            // path, is not saved to Config.sp.
            imgPath = PickerImageDialog.capturePath;
            toAddActDetail();
        } else if (requestCode == 2254) {
            // Gallery picks need mounted external storage; otherwise the result is dropped without
            // any message.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            } else {
                try {
                    // Any failure while resolving the URI, including a null data intent, is caught
                    // and logged, and no navigation happens.
                    imgPath = PickerImageDialog.getPath(this,
                            data.getData());
                    Config.sp.setCoverPath(imgPath);
                    toAddActDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    private void initView() {

        ivBg = findViewById(R.id.iv_bg);
        rlAdd = findViewById(R.id.rl_add);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and replaces the previous reference.
                pickerImageDialog = new PickerImageDialog(
                        AddActCoverActivity.this, binGoResultIntface,
                        1, 0);
                pickerImageDialog.show();
            }
        });

    }

    private void toAddActDetail() {
        Intent intent = new Intent(instance, AddActDetailActivity.class);
        intent.putExtra("imgCoverPath", imgPath);
        navigatorTo(AddActDetailActivity.class, intent);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_act_cover;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("添加活动封面图");
        // The next button moves on without any extra, so the detail step then receives no cover
        // path.
        initRightNavButton2("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(AddActCoverActivity.this, AddActDetailActivity.class);
                navigatorTo(AddActDetailActivity.class, mainIntent);
            }
        }, true, R.color.city_text_blue);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
