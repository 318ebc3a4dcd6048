/*
 * Second step of adding an event: the user picks a detail image by camera or gallery. The cover
 * path received from the previous step and the new detail path are both forwarded to the title
 * step. Picking and result handling follow the same route as the cover step: PickerImageDialog
 * reports back through backResult, BingoOnActivityResult resolves the path, and toAddActDetail
 * navigates.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.view.PickerImageDialog;

/**
 * @Description 活动详情图
 */

public class AddActDetailActivity extends AbsSubNewActivity {
    private RelativeLayout rlAll;
    private String imgPath = "";
    /**
     * Set from the imgCoverPath extra in initUI; it is null when that extra was not sent.
     */
    private String imgCoverPath = "";
    private PickerImageDialog pickerImageDialog;
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored and leave imgPath as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 2542：拍照返回，2254：相册返回
        if (requestCode == 2542) {
            // Camera picks read the dialog's static capturePath and are not stored through
            // setDetatilPath.
            imgPath = PickerImageDialog.capturePath;
            toAddActDetail();
        } else if (requestCode == 2254) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            } else {
                try {
                    // A gallery pick is saved to Config.sp before navigating; an exception during
                    // resolution skips both the save and the navigation.
                    imgPath = PickerImageDialog.getPath(this,
                            data.getData());
                    Config.sp.setDetatilPath(imgPath);
                    toAddActDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens the title step, sending imgDetailPath and forwarding the cover path unchanged.
     */
    private void toAddActDetail() {
        Intent intent = new Intent(instance, AddActTitleActivity.class);
        intent.putExtra("imgDetailPath", imgPath);
        intent.putExtra("imgCoverPath", imgCoverPath);
        navigatorTo(AddActTitleActivity.class, intent);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_act_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Read before any listener is set, so toAddActDetail can forward it.
        imgCoverPath = getIntent().getStringExtra("imgCoverPath");
        setTitleText("添加活动详情图");
        // The next button skips picking and opens the title step with no extras.
        initRightNavButton2("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(AddActDetailActivity.this, AddActTitleActivity.class);
                navigatorTo(AddActTitleActivity.class, mainIntent);
            }
        }, true, R.color.city_text_blue);
        rlAll = findViewById(R.id.rl_all);
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerImageDialog = new PickerImageDialog(
                        AddActDetailActivity.this, binGoResultIntface,
                        1, 0);
                pickerImageDialog.show();
            }
        });
    }
}
