/*
 * Checks the profile page and its editor screens under Robolectric. Each editor is opened while
 * MyInformationActivity stays alive, and a change must both reach the server's store and show on
 * that still-open page. The server is served from MyInformationActivityTest.json before every
 * test, login("501") sets the account, and open builds each screen with the test's extras. user()
 * reads the store row for user 501 to confirm what was saved. Invalid input is caught locally with
 * an immediate toast, while server refusals and successes are awaited with waitForToast.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.main.act.JobEditActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My profile page and its editors for nickname, sex, job, role, phone and password. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {

    /**
     * Assigned once for the class; user() reads its store.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MyInformationActivityTest.json");
    }

    @Before
    public void data() {
        // Served afresh before every test so one test's edits, such as the new phone or password,
        // do not carry into the next.
        JobTestSupport.serve("MyInformationActivityTest.json");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass keeps the extras the caller put on the intent and adds the target component;
        // setup runs the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(MyApp.getInstance(), screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject user() {
        return server.store().find("user", "501");
    }

    @Test
    public void profileEditsReachTheServerAndShowOnThePage() {
        login("501");
        MyInformationActivity info = open(MyInformationActivity.class, new Intent());
        // These five come from the logged-in account with no wait, while the role and the address
        // count below need a server answer first.
        assertEquals("石头哥", text(info, R.id.my_information_nickName));
        assertEquals("男", text(info, R.id.my_information_activity_sex));
        assertEquals("13800000000", text(info, R.id.tv_phone));
        assertEquals("未绑定", text(info, R.id.tv_weichat));
        assertEquals("认证中", text(info, R.id.tv_status));
        assertTrue(waitUntil(() -> "采购商".equals(text(info, R.id.tv_role_type)) && "2个".equals(text(info, R.id.tv_address))));

        MyInformationEditActivity nick = open(MyInformationEditActivity.class, new Intent().putExtra("type", 1).putExtra("name", "石头哥"));
        // Saving the name the editor was opened with is refused locally, before any request.
        nick.getRightNavBtn().performClick();
        assertEquals("没有修改，无需保存", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.my_information_edit)).setText("石头弟");
        nick.getRightNavBtn().performClick();
        // The profile page updates while the editor is still on top, so the edit reaches the open
        // page rather than being read on return.
        assertTrue(waitUntil(() -> "石头弟".equals(text(info, R.id.my_information_nickName))));
        assertEquals("石头弟", Rows.str(user(), "userNickname"));

        open(SexActivity.class, new Intent()).findViewById(R.id.girl_layout).performClick();
        assertTrue(waitUntil(() -> "女".equals(text(info, R.id.my_information_activity_sex))));
        // Female is stored as "2".
        assertEquals("2", Rows.str(user(), "userSex"));

        JobEditActivity job = open(JobEditActivity.class, new Intent());
        // The company field is filled before anything is typed.
        assertEquals("海岩石业", ((EditText) job.findViewById(R.id.edit_comp)).getText().toString());
        ((EditText) job.findViewById(R.id.edit_job)).setText("经理");
        job.getRightNavBtn().performClick();
        waitForToast("保存成功");
        assertTrue(waitUntil(() -> "经理".equals(text(info, R.id.tv_job_type))));

        BusinessScopeActivity role = open(BusinessScopeActivity.class, new Intent().putExtra("type", 2).putExtra("select_id", "2"));
        ListView roles = role.findViewById(R.id.xlistview);
        // More than two roles must be loaded so that position 1 is a real row.
        assertTrue(waitUntil(() -> roles.getAdapter() != null && roles.getAdapter().getCount() > 2));
        // the user's info, with the new role, answers after every other request
        JobTestSupport.hold("getMyInfo");
        roles.performItemClick(null, 1, 0);
        JobTestSupport.settle();
        JobTestSupport.release();
        JobTestSupport.settle();
        // Checked only after the held user read has landed, so the page must keep the new role
        // whichever answer comes last.
        assertEquals("设计师", text(info, R.id.tv_role_type));
        assertEquals("1", Rows.str(user(), "user_role_type"));
    }

    @Test
    public void phoneNeedsTheTextedCodeAndPasswordTheOldOne() {
        login("501");
        EditPhoneActivity phone = open(EditPhoneActivity.class, new Intent().putExtra("phone", "13800000000"));
        assertTrue(waitUntil(() -> "+86".equals(text(phone, R.id.tv_phone_area))));
        EditText number = phone.findViewById(R.id.edit_phone);
        // Ten digits fail the local format check, so the toast is there at once and no code is
        // asked for.
        number.setText("1390000000");
        phone.findViewById(R.id.newres_bntgetCodes).performClick();
        assertEquals("请输入正确手机号码!", ShadowToast.getTextOfLatestToast());
        // another account's phone is refused by the server
        number.setText("13700000000");
        phone.findViewById(R.id.newres_bntgetCodes).performClick();
        waitForToast("获取验证码失败：该手机号已被绑定-1");
        number.setText("13900000000");
        phone.findViewById(R.id.newres_bntgetCodes).performClick();
        waitForToast("验证码发送成功");
        // the SMS the server sent: its code is kept in the store
        JsonObject sms = Rows.match(server.store().all("verifyCode"), "phone", "13900000000").get(0);
        ((EditText) phone.findViewById(R.id.edit_message)).setText(Rows.str(sms, "_code"));
        phone.getRightNavBtn().performClick();
        waitForToast("保存成功");
        // The new phone is saved both on the server and in the stored account.
        assertEquals("13900000000", Rows.str(user(), "userPhone"));
        assertEquals("13900000000", MyApp.getInstance().getSetting().readAccount().getUserPhone());

        MySettingModifyPasswordActivity pwd = open(MySettingModifyPasswordActivity.class, new Intent());
        EditText old = pwd.findViewById(R.id.my_setting_modify_password_oldPassword);
        EditText first = pwd.findViewById(R.id.my_setting_modify_password_newPassword);
        EditText again = pwd.findViewById(R.id.my_setting_modify_password_newPassword_ok);
        old.setText("abc999");
        first.setText("new123");
        again.setText("new124");
        pwd.getRightNavBtn().performClick();
        // The mismatch is caught locally, before the old password is sent.
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        again.setText("new123");
        pwd.getRightNavBtn().performClick();
        // The wrong old password is refused by the server; the right one, abc123, then succeeds.
        waitForToast("修改密码失败旧密码输入错误");
        old.setText("abc123");
        pwd.getRightNavBtn().performClick();
        waitForToast("修改密码成功!");
        // The store keeps the MD5 of the new password, not the plain text.
        assertEquals(Utility.getMD5Value("new123"), Rows.str(user(), "_passwd"));
    }
}
