/*
 * Lets the user write a post with a title and rich content that mixes text and images, and on send
 * shows the assembled content as a toast. Images come from the camera, which writes to a
 * timestamped file under Setting.DIR_IMAGE, or from the gallery picker. Both routes return through
 * binGoResultIntface into BingoOnActivityResult, which compresses the file with Luban and inserts
 * the result into the editor. A title watcher enables send only for a non-empty title, updates the
 * counter and trims input past titleMaxNum. Cancel and the back key both ask for confirmation
 * before finishing.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.view.richEditor.RichTextEditor;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CaseFreeEditActivity extends AbsSubNewActivity implements View.OnClickListener {
    private final String IMAGE_TYPE = "image/*";
    /**
     * Path of the pending camera shot. captureCameraImg sets it before launching the camera, and
     * it is read back when request 2542 returns.
     */
    public static String capturePath;
    private TextView mTvCancle;
    private TextView mTvTitle;
    private TextView mTvSend;
    private EditText mEditTitle;
    private TextView mTvTitleCount;
    private RelativeLayout mTitleLayout;
    private RichTextEditor mEtNewContent;
    private ImageView mIvPic;
    private ImageView mIvCamera;
    private TextView mTvDown;
    private RelativeLayout mRlCancel;
    /**
     * The title's length limit, also used for the counter text and the cursor clamp below.
     */
    private final int titleMaxNum = 25;
    /**
     * Despite its name, this holds the title length after the latest change. onTextChanged writes
     * it and afterTextChanged reads it.
     */
    private int changeBeforeTitleCount;

    /**
     * Routes results from both picture sources. 2542 is the camera request, whose image is already
     * at capturePath. 2254 is the gallery pick, whose file path is resolved from the returned URI.
     * Results that are not RESULT_OK are dropped.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2542) {
            picCompress(capturePath);

        } else if (requestCode == 2254) {
            String filePath = "";
            try {
                // Without mounted external storage the gallery result is ignored silently.
                if (!Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                filePath = PickerImageDialog.getPath(this, data.getData());
                picCompress(filePath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Setting.DIR_IMAGE);
        // The camera writes into this directory, so it is created first if it is absent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis()
                + ".jpg";
        // Grants the receiving camera app access to the content URI that is passed as
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Config.getUri(new File(capturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(intent, 2542,
                binGoResultIntface);
    }

    /**
     * Shared by the camera and gallery launches. Results for requests sent through
     * navigatorForAction arrive here and are forwarded with their request code.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_case_free_edit;

    }

    @Override
    public void initUI() {
        initView();
    }

    public void initView() {
        mTvCancle = (TextView) findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEditTitle = (EditText) findViewById(R.id.edit_title);
        mTvTitleCount = (TextView) findViewById(R.id.tv_title_count);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mEtNewContent = (RichTextEditor) findViewById(R.id.et_new_content);
        mIvPic = (ImageView) findViewById(R.id.iv_pic);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mTvDown = (TextView) findViewById(R.id.tv_down);
        mRlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);


        mEtNewContent.setRtTextInitHint("内容");
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Records the full title length after each edit, for afterTextChanged to check.
                changeBeforeTitleCount = charSequence.toString().length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only when the title is non-empty. Clickable is
                // toggled as well, so the grey state also ignores taps.
                if (changeBeforeTitleCount != 0) {
                    mTvSend.setTextColor(getResources().getColor(R.color.city_text_blue));
                    mTvSend.setClickable(true);
                } else {
                    mTvSend.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    mTvSend.setClickable(false);
                }
                mTvTitleCount.setText(changeBeforeTitleCount + "/" + titleMaxNum);
                int selectionStart = mEditTitle.getSelectionStart();
                int selectionEnd = mEditTitle.getSelectionEnd();
                // Over the limit, the character before the cursor is removed. With 25 characters
                // and the cursor at the end, typing one more gives length 26 and selectionStart
                // 26. Deleting range 25..26 leaves 25 characters with the cursor at 25. setText
                // fires this watcher again with the shorter text, which corrects the counter that
                // was just set to 26/25.
                if (changeBeforeTitleCount > titleMaxNum) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    mEditTitle.setText(editable);
                    // Keeps the cursor from being placed past the limit.
                    if (selectionStart - 1 > titleMaxNum) {
                        mEditTitle.setSelection(titleMaxNum);
                    } else {
                        mEditTitle.setSelection(selectionStart - 1);
                    }
                }
            }
        });

        mTvCancle.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mIvPic.setOnClickListener(this);
        mIvCamera.setOnClickListener(this);
        mRlCancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                showDialog();
                break;
            case R.id.tv_send:
                // Send serializes the editor through getEditData and shows the result as a toast.
                String editData = getEditData();
                Config.Toast(editData);
                break;
            case R.id.iv_pic:
                // Opens the gallery for any image type. The result comes back with request code
                // 2254.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_TYPE);
                navigatorForAction(intent, 2254,
                        binGoResultIntface);
                break;
            case R.id.iv_camera:
                captureCameraImg();
                break;
            case R.id.rl_cancel:
                // Tapping this area hides the editor's keyboard.
                mEtNewContent.hideKeyBoard();
                break;

        }
    }

    /**
     * Joins editor blocks in order: text blocks verbatim and image blocks as img tags holding
     * their path. A block with text takes precedence over its image, and a block with neither is
     * skipped. For example, text "A" followed by image /x.jpg gives A<img src="/x.jpg"/>.
     */
    private String getEditData() {
        List<RichTextEditor.EditData> editList = mEtNewContent.buildEditData();
        StringBuilder content = new StringBuilder();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
            }
        }
        return content.toString();
    }

    private void showDialog() {
        // Only button2 closes the dialog and finishes the activity. The OK button is recoloured,
        // and its action is left as the dialog sets it.
        final AlertDialog dialog = new AlertDialog(CaseFreeEditActivity.this);
        dialog.setMessage("是否确定删除？");
        dialog.setButton2(getString(R.string.delete), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.getBtnOK().setTextColor(getResources().getColor(R.color.yellow_f5a623));
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the discard confirmation and consumes the key. Other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compresses the picture at the given path asynchronously. ignoreBy(100) sets Luban's size
     * threshold below which a file is not compressed.
     */
    public void picCompress(String mPreCompressPicPath) {
        Luban.with(this)
                .load(mPreCompressPicPath)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //  压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //  压缩成功后调用，返回压缩后的图片文件
                        mEtNewContent.insertImage(file.getPath(), 200);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //  当压缩过程出现问题时调用
                        Config.Toast("图片压缩失败");
                    }
                }).launch();
    }
}
