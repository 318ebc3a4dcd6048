package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 15: the bounty list, and publishing a bounty with its input rules before payment. */
@RunWith(RobolectricTestRunner.class)
// StringUtil's double-click guard reads System.currentTimeMillis; instrumented, it follows the test clock.
@Config(instrumentedPackages = "com.velvito.stonetmall.common.util")
public class PiaStoneActivityTest {

    private static final String NET_ERR = HsitException.ERR_TYPE_UNKNOWN_HOST;

    private static void logIn() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        com.velvito.stonetmall.common.config.Config.sp.setIsLogin(Boolean.TRUE);
    }

    /** Clicks the release button the way a user does, past the 1.5 s double-click guard. */
    private static String release(ReleaseDemandActivity act) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        act.findViewById(R.id.pia_btnrelease).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listFailsAndBountyFormKeepsItsRules() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        logIn();
        PiaStoneActivity list = Robolectric.buildActivity(PiaStoneActivity.class,
                new Intent(MyApp.getInstance(), PiaStoneActivity.class)).setup().get();
        assertEquals("悬赏找石", ((TextView) list.findViewById(R.id.nav_title)).getText().toString());
        assertTrue(waitUntil(() -> ShadowToast.showedToast("悬赏失败：" + NET_ERR)));
        assertTrue(waitUntil(() -> ShadowToast.showedToast("结束悬赏失败：" + NET_ERR)));

        // A row opens the bounty's detail with its post id and the tab it came from.
        Intent row = new Intent(list, PiaStoneDetailActivity.class);
        row.putExtra("postId", "900");
        row.putExtra("tabflag", "g");
        Robolectric.buildActivity(PiaStoneDetailActivity.class, row).setup();
        assertTrue(waitUntil(() -> ShadowToast.showedToast("悬赏信息数据加载失败" + NET_ERR)));

        list.findViewById(R.id.pia_stone_add_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReleaseDemandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pia", next.getStringExtra("tabflag"));

        ReleaseDemandActivity form = Robolectric.buildActivity(ReleaseDemandActivity.class, next).setup().get();
        assertEquals("去支付", ((TextView) form.findViewById(R.id.pia_btnrelease)).getText().toString());
        EditText title = form.findViewById(R.id.pia_title);
        EditText price = form.findViewById(R.id.pia_price);
        EditText content = form.findViewById(R.id.pia_content);
        TextView time = form.findViewById(R.id.pia_time_txt);
        CheckBox agree = form.findViewById(R.id.login_register_layout_ck);

        title.setText("求");
        assertEquals("标题不能小于2个字符", release(form));
        title.setText("求购白玉兰");
        assertEquals("悬赏金额不能为0!", release(form));
        price.setText("0.5");
        assertEquals("悬赏金额不能小于1元", release(form));
        price.setText("12.5");
        assertEquals("悬赏时间不能为空", release(form));
        // The time row opens the day picker (3 to 30 days); the 5th entry is 7 days.
        form.findViewById(R.id.pia_time_layout).performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.pop_time_wheel)).setCurrentItem(4);
        picker.getContentView().findViewById(R.id.pop_time_btnok).performClick();
        assertEquals("7天", time.getText().toString());
        content.setText("大板");
        assertEquals("内容不能小于4个字符", release(form));
        content.setText("求购白玉兰大板二十方");
        assertEquals("图片为空或未勾选主图片", release(form));

        File img = new File(form.getCacheDir(), "pia.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ProcessedImgTon.getInstance().getImagesUrl()[0] = img.getPath();
        assertFalse(agree.isChecked());
        assertEquals("请勾选免责协议", release(form));
        agree.setChecked(true);
        agree.setChecked(false);
        assertFalse(form.findViewById(R.id.pia_btnrelease).isEnabled());

        // Everything filled: the bounty is sent; its failure shows the app's message and no payment choice.
        agree.setChecked(true);
        assertTrue(form.findViewById(R.id.pia_btnrelease).isEnabled());
        release(form);
        assertTrue(waitUntil(() -> ShadowToast.showedToast("悬赏发布：" + NET_ERR)));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
    }
}
