/*
 * Runs the chat screens against the replacement server's chat service, signing in through EMClient
 * as the app's own chat login does. The first test signs in as tester and sends a message. It then
 * signs in as buyer, finds the message in MainActivity's conversation list and reads it, then
 * joins, finds and filters a public group through GroupsActivity and PublicGroupsActivity. Each
 * screen is built from the intent the screen before it started. The second test follows the share
 * path from IntentUtil through MainActivity to GroupsActivity without signing in, and the @After
 * sign-out keeps one test's chat session from reaching the next.
 */
package com.velvito.stonetmall.chatui.activity;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velvito.server.StubServer;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Chat and groups through the chat service of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    /**
     * Lets the test read the stored chat messages and group members directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("GroupsActivityTest.json");
    }

    @After
    public void signOut() {
        // Runs even when the test never signed in, as in the sharing test.
        EMClient.getInstance().logout(true);
    }

    /** Signs in to chat as MineFragment.chatLogin does: "0", or the error code and text. */
    private static String chatLogin(String name, String password) {
        // A one-element array lets the callbacks, which may run on another thread, hand back their
        // result.
        final String[] result = new String[1];
        EMClient.getInstance().login(name, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                result[0] = "0";
            }

            @Override
            public void onError(int code, String error) {
                // Errors come back as code and text joined by a colon, the form the first
                // assertion expects.
                result[0] = code + ":" + error;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Fails after fifteen seconds if neither callback ran.
        assertTrue(waitUntil(() -> result[0] != null));
        return result[0];
    }

    private static String text(ListView list, int position, int id) {
        // Each call makes a fresh row without a recycled view and reads the TextView of that id in
        // it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void signInChatAndJoinGroups() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        // A wrong password is refused before the right one signs in.
        assertEquals("202:用户名或密码错误", chatLogin("tester", "wrong"));
        assertEquals("0", chatLogin("tester", "pw"));

        // tester writes to buyer
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(MyApp.getInstance(), ChatActivity.class)
                .putExtra("userId", "buyer")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("今天有货吗");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_list);
        // The sent message shows on the right at once; the server only has it later, so the store
        // is awaited below.
        assertEquals("今天有货吗", text(messages, 0, R.id.chat_item_right));
        assertTrue(waitUntil(() -> server.store().all("chatMessage").size() == 1));
        assertEquals("tester", server.store().all("chatMessage").get(0).get("from").getAsString());

        // buyer finds it in the conversation with tester, unread until opened
        EMClient.getInstance().logout(true);
        assertEquals("0", chatLogin("buyer", "pw2"));
        // The unread count only comes from the server after sign-in, so it is awaited.
        assertTrue(waitUntil(() -> EMClient.getInstance().chatManager().getUnreadMessageCount() == 1));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getInstance(), MainActivity.class))
                .setup().get();
        ListView conversations = home.findViewById(R.id.chat_main_list);
        // With a conversation present, the empty view is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.chat_main_empty).getVisibility());
        assertEquals("tester", text(conversations, 0, R.id.conversation_name));
        assertEquals("今天有货吗", text(conversations, 0, R.id.conversation_message));
        assertEquals("1", text(conversations, 0, R.id.conversation_unread));
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(MyApp.getInstance(), ChatActivity.class)
                .putExtra("userId", "tester")).setup().get();
        messages = chat.findViewById(R.id.chat_list);
        // On buyer's side the same message shows on the left.
        assertEquals("今天有货吗", text(messages, 0, R.id.chat_item_left));
        // Opening the conversation marks it read, bringing the unread count to zero.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());

        // buyer is in no group; the public ones are listed, one is joined, found by name, then left
        home.findViewById(R.id.chat_main_groups).performClick();
        ActivityController<GroupsActivity> groupsScreen = Robolectric.buildActivity(GroupsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        GroupsActivity groups = groupsScreen.get();
        ListView groupList = groups.findViewById(R.id.list);
        // The header hides when buyer is in no group, which also shows that the list has loaded.
        assertTrue(waitUntil(() -> groups.findViewById(R.id.header).getVisibility() == View.GONE));
        assertEquals(0, groupList.getAdapter().getCount());
        groups.findViewById(R.id.rl_group).performClick();
        PublicGroupsActivity open = Robolectric.buildActivity(PublicGroupsActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        ListView openList = open.findViewById(R.id.public_groups_list);
        assertTrue(waitUntil(() -> openList.getAdapter().getCount() == 1));
        // Each row of the public list is itself a TextView.
        assertEquals("石材交流群", ((TextView) openList.getAdapter().getView(0, null, openList)).getText().toString());
        openList.performItemClick(null, 0, 0);
        // Joining shows a toast and finishes the public list.
        JobTestSupport.waitForToast("已加入群聊 石材交流群");
        assertTrue(open.isFinishing());
        // The join reached the server's group record.
        assertTrue(server.store().find("chatGroup", "g1").getAsJsonArray("members").toString().contains("buyer"));

        // Resuming the groups screen reloads its list, which now holds the joined group.
        groupsScreen.pause().resume();
        assertTrue(waitUntil(() -> groupList.getAdapter().getCount() == 1));
        assertEquals("石材交流群", text(groupList, 0, R.id.group_name));
        assertEquals(View.VISIBLE, groups.findViewById(R.id.header).getVisibility());
        ((EditText) groups.findViewById(R.id.query)).setText("内部");
        // The query matches no group name; filtering is awaited because the list may update later.
        assertTrue(waitUntil(() -> groupList.getAdapter().getCount() == 0));
        ((EditText) groups.findViewById(R.id.query)).setText("");
        assertTrue(waitUntil(() -> groupList.getAdapter().getCount() == 1));
    }

    @Test
    public void sharingToAGroupHidesPublicGroups() {
        // A bare activity starts the share, as a detail screen would.
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starts MainActivity with the sharing flag and item data; its intent is taken from the
        // shadow.
        IntentUtil.toMicroChatMainActivity(detail, "山西黑", true, "/img/s1.jpg", "s1", 3, "山西黑荒料");
        Intent toHome = shadowOf(detail).getNextStartedActivity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, toHome).setup();
        home.get().findViewById(R.id.chat_main_groups).performClick();
        Intent toGroups = shadowOf(home.get()).getNextStartedActivity();
        // The title and tag given to the share call are passed on to the groups screen.
        assertEquals("山西黑", toGroups.getStringExtra("title"));
        assertEquals(3, toGroups.getIntExtra("tag", -1));
        ActivityController<GroupsActivity> groups = Robolectric.buildActivity(GroupsActivity.class, toGroups).setup();
        // While sharing, the public-groups row is hidden.
        assertEquals(View.GONE, groups.get().findViewById(R.id.rl_group).getVisibility());
        groups.destroy();
        home.destroy();
        // MainActivity.isShare is static; it is checked after both screens are destroyed, showing
        // that the share state does not outlive them.
        assertTrue(!MainActivity.isShare);
    }
}
