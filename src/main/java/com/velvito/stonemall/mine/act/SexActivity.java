/*
 * Lets the user change the sex stored on their account, saving it to the server first and then to
 * the local account copy. initView marks the current value, "1" or "2", with a text color and a
 * visible check image; any other value leaves the layout defaults. Each option click stores the
 * choice in sex and calls editMySex, and sexSaveView completes the change when the request
 * returns.
 */
package com.velvito.stonemall.mine.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

public class SexActivity extends AbsSubNewActivity {
    private ImageView mIvBoy; // 男
    private ImageView mIvGirl; // 女
    private RelativeLayout mBoyLayout;
    private RelativeLayout mGirlLayout;
    private UserInfo mUserInfo;
    /**
     * Pending value between a click and the response; sexSaveView copies it into mUserInfo only on
     * success.
     */
    private String sex;
    private TextView mTvBoy;
    private TextView mTvGirl;

    private void editMySex() {
        // The loading animation stays on until sexSaveView hears back, whether the request
        // succeeds or fails.
        setIsLoadingAnim(true);
        String url = WebService.editMySex(sex);
        mPresenter = new CommonPresenterImpl<>(sexSaveView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sex;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        initView();
    }

    public void initView() {
        setTitleText(getString(R.string.sex));
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        mIvBoy = findViewById(R.id.iv_boy);
        mBoyLayout = findViewById(R.id.boy_layout);
        mIvGirl = findViewById(R.id.iv_girl);
        mTvGirl = findViewById(R.id.tv_girl);
        mTvBoy = findViewById(R.id.tv_boy);
        mGirlLayout = findViewById(R.id.girl_layout);
        // Comparing from the literal means a null stored sex matches neither branch instead of
        // throwing.
        if ("1".equals(mUserInfo.getUserSex())) {
            mTvBoy.setTextColor(getResources().getColor(R.color.city_text_blue));
            mTvGirl.setTextColor(getResources().getColor(R.color.collect_demand_black));
            mIvGirl.setVisibility(View.GONE);
            mIvBoy.setVisibility(View.VISIBLE);
        } else if ("2".equals(mUserInfo.getUserSex())) {
            mTvBoy.setTextColor(getResources().getColor(R.color.collect_demand_black));
            mTvGirl.setTextColor(getResources().getColor(R.color.city_text_blue));
            mIvGirl.setVisibility(View.VISIBLE);
            mIvBoy.setVisibility(View.GONE);
        }
        mBoyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already marked still sends a request.
                sex = "1";
                editMySex();
            }
        });
        mGirlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "2";
                editMySex();
            }
        });
    }

    public CommonView sexSaveView = new CommonView<String>() {
        @Override
        public void getDataList(String date) {
            setIsLoadingAnim(false);
            // The local account is written only after the server accepts the change; then
            // EVENT_MSG_MODIFY_USERINFO is posted for subscribers, and the screen closes.
            mUserInfo.setUserSex(sex);
            MyApp.getInstance().getSetting().writeAccount(mUserInfo);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
            finish();
        }

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            // On failure the screen stays open with the old marks, since clicks never change them,
            // so the user can try again.
            StringUtil.showToast("修改性别失败：" + msg.toString());
        }
    };

}
