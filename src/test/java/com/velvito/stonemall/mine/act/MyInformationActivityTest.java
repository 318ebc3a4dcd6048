package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 37: my profile page and the nickname editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"userNickname\":\"石头哥\","
                + "\"userSex\":\"1\",\"userPhone\":\"\",\"userWeixinOpenid\":\"0\",\"userCardOk\":\"3\","
                + "\"user_job_position\":\"采购\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFromTheStoredAccount() {
        // the mine tab opens it with a plain intent
        MyInformationActivity a = Robolectric.buildActivity(MyInformationActivity.class,
                new Intent(MyApp.getInstance(), MyInformationActivity.class)).setup().get();
        assertEquals("石头哥", text(a, R.id.my_information_nickName));
        assertEquals(View.GONE, a.findViewById(R.id.gp_person_nickname).getVisibility());
        assertEquals("男", text(a, R.id.my_information_activity_sex));
        assertEquals("采购", text(a, R.id.tv_job_type));
        assertEquals("未绑定", text(a, R.id.tv_phone));
        assertEquals("未绑定", text(a, R.id.tv_weichat));
        assertEquals("认证中", text(a, R.id.tv_status));

        a.findViewById(R.id.my_information_nickNameLayout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyInformationEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("石头哥", next.getStringExtra("name"));
        // no phone yet: binding, not editing
        a.findViewById(R.id.phone_layout).performClick();
        assertEquals(MySettingBindMobileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.wei_chat_layout).performClick();
        assertEquals(BindWhitWeiXinAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // identity check under review: can't be started again
        a.findViewById(R.id.status_bind_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.my_information_activity_sexView).performClick();
        assertEquals(SexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_role_type).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessScopeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void nicknameRules() {
        Intent intent = new Intent(MyApp.getInstance(), MyInformationEditActivity.class)
                .putExtra("type", 1).putExtra("name", "石头哥");
        MyInformationEditActivity a = Robolectric.buildActivity(MyInformationEditActivity.class, intent).setup().get();
        EditText edit = a.findViewById(R.id.my_information_edit);
        assertEquals("石头哥", edit.getText().toString());
        a.getRightNavBtn().performClick();
        assertEquals("没有修改，无需保存", ShadowToast.getTextOfLatestToast());
        edit.setText("");
        assertFalse(a.getRightNavBtn().isEnabled());
        edit.setText("一二三四五六七八九十一二三四五六");
        assertTrue(a.getRightNavBtn().isEnabled());
        a.getRightNavBtn().performClick();
        assertEquals("昵称超过16位数字,请重新编辑", ShadowToast.getTextOfLatestToast());
        edit.setText("石头弟");
        a.getRightNavBtn().performClick();
        String failed = "修改昵称失败:网络连接失败，请重试";
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // nothing was saved
        assertEquals("石头哥", MyApp.getInstance().getSetting().readAccount().getUserNickname());
    }
}
