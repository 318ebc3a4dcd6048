package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.view.REditText;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Job 13: choose the kind of post, then write it; the publish screen's rules hold before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class SelectSupplyTypeActivityTest {

    @After
    public void clearPhotos() {
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void pickDemandThenPublishRules() {
        MyApp.getInstance().savePolicyVerified();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"1001\",\"userName\":\"tester\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        Setting setting = MyApp.getInstance().getSetting();
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);

        SelectSupplyTypeActivity select = Robolectric.buildActivity(SelectSupplyTypeActivity.class,
                new Intent(MyApp.getInstance(), SelectSupplyTypeActivity.class)).setup().get();
        ListView types = select.findViewById(R.id.lv_supply_type);
        assertEquals(5, types.getAdapter().getCount());
        // Row 0 is 求购 (demand).
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(AllReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("supply", next.getStringExtra("IntentType"));
        assertEquals("DEMAND", next.getStringExtra("typeName"));
        assertTrue(select.isFinishing());

        AllReleaseActivity release = Robolectric.buildActivity(AllReleaseActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发布求购", ((TextView) release.findViewById(R.id.tv_title)).getText().toString());
        // A demand post binds no supply items.
        assertEquals(View.GONE, release.findViewById(R.id.layout_supply_bind).getVisibility());

        REditText content = release.findViewById(R.id.edit_contant);
        View send = release.findViewById(R.id.tv_send);
        send.performClick();
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        content.setText("大板");
        send.performClick();
        assertEquals("编辑字数过少~", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        content.setText("求购山西黑大板二十方");
        send.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/post.jpg");
        photo.setImageByte(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Bimp.tempSelectBitmap.add(photo);
        send.performClick();
        assertFalse(send.isEnabled());
        assertTrue(waitUntil(() -> ShadowToast.showedToast("发布失败：" + HsitException.ERR_TYPE_UNKNOWN_HOST)));
        // The failure gives the button back and keeps the text for another try.
        assertTrue(send.isEnabled());
        assertFalse(release.isFinishing());
        assertEquals("求购山西黑大板二十方", content.getText().toString());
    }
}
