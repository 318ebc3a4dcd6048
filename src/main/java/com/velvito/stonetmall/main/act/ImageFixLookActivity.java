/*
 * Shows one image full screen from intent extras and, when deletion is allowed, removes it from
 * the shared Bimp.tempSelectBitmap. The "image_url" extra is loaded through Setting.loadImage1.
 * When "isDelete" is false, the delete button is hidden and "image_uri" is set directly on the
 * view. Deleting removes the entry for "pos", sets the click flags and closes the screen.
 */
package com.velvito.stonetmall.main.act;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.photoLookUtil.Bimp;

/**
 *  图片全屏显示
 */
public class ImageFixLookActivity extends BaseDotActivity {
    public String imageUrl = "";
    public String imageUri = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fix_look);
        initUi();
    }

    /**
     * 创建界面
     */
    private void initUi() {
        imageUrl = getIntent().getStringExtra("image_url");
        imageUri = getIntent().getStringExtra("image_uri");
        // Defaults to 0, so a caller that omits "pos" deletes the first entry.
        final int pos = getIntent().getIntExtra("pos", 0);
        // Defaults to true, so the delete button stays visible unless the caller passes false.
        boolean isDelete = getIntent().getBooleanExtra("isDelete", true);
        final ImageView imageView = (ImageView) findViewById(R.id.iv_show);
        // The URL load is started only when an "image_url" extra was supplied.
        if (imageUrl != null) {
            if (imageUrl.contains("")) {
                Setting.loadImage1(this, imageUrl, imageView);
            } else {
                Setting.loadImage1(this, "" + imageUrl, imageView);
            }
        }
        if(!isDelete) {
            findViewById(R.id.gallery_del).setVisibility(View.GONE);
            // In view-only mode the local URI is placed straight on the view. This runs after any
            // URL load was started above.
            imageView.setImageURI(Uri.parse(imageUri));
        }
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFixLookActivity.this.finish();
            }
        });
        findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag on AddProjectCaseActivity is set before removal, so that screen
                // can tell an image was deleted.
                AddProjectCaseActivity.isClickImage = true;
                isClickImage = true;
                // Removal happens on the shared list before finishing, so the calling screen sees
                // the shortened list when it resumes.
                Bimp.tempSelectBitmap.remove(pos);
                ImageFixLookActivity.this.finish();
            }
        });
    }
}
