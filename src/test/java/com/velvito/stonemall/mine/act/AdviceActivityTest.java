package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Job 57: feedback (needs its type list before sending) and reporting a company (reason and photo first). */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    private static final String NET_ERR = HsitException.ERR_TYPE_UNKNOWN_HOST;

    private static void logIn() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    @Test
    public void feedbackSendsNothingWithoutTypes() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        logIn();
        AdviceActivity act = Robolectric.buildActivity(AdviceActivity.class,
                new Intent(MyApp.getInstance(), AdviceActivity.class)).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        EditText content = act.findViewById(R.id.edit_contant);
        content.setText("");
        assertFalse(act.navFragment.rightNavBtn.isEnabled());
        content.setText("列表加载太慢");
        assertTrue(act.navFragment.rightNavBtn.isEnabled());
        ShadowToast.reset();
        act.navFragment.rightNavBtn.performClick();
        // The opinion types never arrived, so nothing is sent and the screen stays.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(act.isFinishing());
    }

    @Test
    public void reportNeedsReasonAndPhoto() {
        MyApp.getInstance().savePolicyVerified();
        logIn();
        Intent intent = new Intent(MyApp.getInstance(), ReportActivity.class);
        intent.putExtra("compId", "55");
        ReportActivity act = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        act.navFragment.rightNavBtn.performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.edit_contant)).setText("虚假信息");
        act.navFragment.rightNavBtn.performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/report.png");
        photo.setImageByte(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Bimp.tempSelectBitmap.add(photo);
        act.navFragment.rightNavBtn.performClick();
        assertTrue(waitUntil(() -> ShadowToast.showedToast("提交失败" + NET_ERR)));
        assertFalse(act.isFinishing());
        assertEquals("虚假信息", ((EditText) act.findViewById(R.id.edit_contant)).getText().toString());
        Bimp.tempSelectBitmap.clear();
    }
}
