/*
 * Reads the post ID from the launching intent's extras and closes the activity with a toast when
 * none is given.
 */
package com.velvito.stm.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velvito.stm.util.RxRequest;
import com.velvito.stonetmall.common.util.StringUtil;

public class SupplyDemandDetailActivity extends Activity {

    /** 帖子ID */
    private String postId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so initUI still runs after an invalid ID.
        initBundle();
        initUI();
    }

    private void initUI() {


    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString("post_id");
        }

        // TextUtils.isEmpty is true for null and "", so it catches a missing bundle, a missing key
        // and an empty value alike.
        if (TextUtils.isEmpty(postId)) {
            StringUtil.showToast("无效的参数");
            finish();
        }
    }

    private void getSupplyDemandDetail() {
        RxRequest.getSupplyDemandDetail(postId);
    }
}
