package com.velvito.stonetmall.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import com.velvito.stm.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 50: chat home, groups and a chat, with no chat server to reach. */
@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
        EMClient.getInstance().logout(true);
    }

    private static void settle(String toast) {
        for (int i = 0; i < 60 && (toast == null || !toast.equals(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void chatHomeToGroupsToPublicGroups() {
        // the mine tab's chat entry opens the chat home with a plain intent
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getInstance(), MainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.chat_main_empty).getVisibility());
        home.findViewById(R.id.chat_main_groups).performClick();
        Intent toGroups = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupsActivity.class.getName(), toGroups.getComponent().getClassName());

        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class, toGroups).setup().get();
        settle(null);
        // no group is known without the chat server
        assertEquals(0, ((ListView) groups.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.GONE, groups.findViewById(R.id.header).getVisibility());
        ((EditText) groups.findViewById(R.id.query)).setText("石材");
        assertEquals(View.VISIBLE, groups.findViewById(R.id.search_clear).getVisibility());
        groups.findViewById(R.id.search_clear).performClick();
        assertEquals("", ((EditText) groups.findViewById(R.id.query)).getText().toString());

        groups.findViewById(R.id.rl_group).performClick();
        Intent toPublic = shadowOf(groups).getNextStartedActivityForResult().intent;
        assertEquals(PublicGroupsActivity.class.getName(), toPublic.getComponent().getClassName());
        Robolectric.buildActivity(PublicGroupsActivity.class, toPublic).setup();
        settle("加载数据失败，请检查网络或稍后重试");
        assertEquals("加载数据失败，请检查网络或稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageStaysInItsConversation() {
        Intent intent = new Intent(MyApp.getInstance(), ChatActivity.class).putExtra("userId", "g100").putExtra("chatType", 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        EditText input = chat.findViewById(R.id.chat_input);
        input.setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(0, list.getAdapter().getCount());
        input.setText("今天有货吗");
        chat.findViewById(R.id.chat_send).performClick();
        settle(null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", input.getText().toString());
        assertTrue(EMClient.getInstance().chatManager().getConversation("g100").isGroup());

        // back on the chat home, the conversation is listed
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getInstance(), MainActivity.class)).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.chat_main_empty).getVisibility());
        assertEquals(1, ((ListView) home.findViewById(R.id.chat_main_list)).getAdapter().getCount());
    }

    @Test
    public void sharingToAGroupHidesPublicGroups() {
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentUtil.toMicroChatMainActivity(detail, "山西黑", true, "/img/s1.jpg", "s1", 3, "山西黑荒料");
        Intent toHome = shadowOf(detail).getNextStartedActivity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, toHome).setup();
        home.get().findViewById(R.id.chat_main_groups).performClick();
        Intent toGroups = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("山西黑", toGroups.getStringExtra("title"));
        assertEquals(3, toGroups.getIntExtra("tag", -1));
        ActivityController<GroupsActivity> groups = Robolectric.buildActivity(GroupsActivity.class, toGroups).setup();
        assertEquals(View.GONE, groups.get().findViewById(R.id.rl_group).getVisibility());
        groups.destroy();
        home.destroy();
        assertTrue(!MainActivity.isShare);
    }
}
