/*
 * Reads all its data from the launching intent in initUI and fetches nothing beyond the image
 * load. The caption is the only control.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Setting;

/**
 * 案例大图: 显示 "url" 的图片和 "content" 说明, 点击说明打开 "caseId" 的案例详情
 */
public class LookBigImageActivity extends AbsSubNewActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_look_big_image;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("案例");
        final String caseId = getIntent().getStringExtra("caseId");
        ImageView imageView = (ImageView) findViewById(R.id.iv_big_image);
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        // Appending "" makes sure a non-null string reaches Setting.getRealUrl even when the "url"
        // extra is missing.
        Setting.loadImage1(this, Setting.getRealUrl(getIntent().getStringExtra("url") + ""), imageView);
        contentText.setText(getIntent().getStringExtra("content"));
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "caseId" the caption still shows, but tapping it does nothing.
                if (caseId != null) {
                    Intent intent = new Intent(LookBigImageActivity.this, CaseDetailActivity.class);
                    // The detail screen takes the case id under the key "id", not "caseId".
                    intent.putExtra("id", caseId);
                    navigatorTo(CaseDetailActivity.class, intent);
                }
            }
        });
    }
}
