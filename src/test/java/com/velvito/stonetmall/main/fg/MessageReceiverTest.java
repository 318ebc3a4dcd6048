/*
 * Feeds MessageReceiver intents shaped like the push library's feedback broadcasts and checks the
 * results under Robolectric, with no server. One test sends clicked notifications and reads which
 * activity each one starts. The other sends shown notifications and checks the notification store,
 * the static Contents fields and the broadcasts sent. The two builders differ in their feedback
 * code, 4 for clicked and 5 for shown, and in the extras they carry. The Contents fields are
 * static and outlive each receipt, which the second test relies on.
 */
package com.velvito.stonetmall.main.fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push receiver, handed notifications as the push service delivers them: which screen a clicked one opens
 * (push_type first, then a real post id, then the plain type), and what a shown one leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /** A notification the user opened (or, with action 2, cleared). */
    private static Intent clicked(String custom, int action) {
        // Feedback code 4 plus an action extra marks a click result; title and content are fixed,
        // and the routing checks vary only custom_content and action.
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.FEEDBACK, 4)
                .putExtra("title", "t").putExtra("content", "c").putExtra("custom_content", custom).putExtra("action", action);
    }

    private static Intent clicked(String custom) {
        // Defaults the action to the library's clicked type.
        return clicked(custom, NotificationAction.clicked.getType());
    }

    private static Intent shown(long msgId, String title, String content, String custom) {
        // Feedback code 5 marks a shown notification; msg_id is put as a long.
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.FEEDBACK, 5)
                .putExtra("msg_id", msgId).putExtra("title", title).putExtra("content", content).putExtra("custom_content", custom);
    }

    @Test
    public void clickRoutingFollowsItsPriority() {
        Application app = RuntimeEnvironment.getApplication();
        MessageReceiver receiver = new MessageReceiver();

        // This content carries push_type, postId and type at once; push_type wins, so the stone
        // screen opens with id passed as stoneId.
        receiver.onReceive(app, clicked("{\"push_type\":\"stone\",\"id\":\"s5\",\"postId\":\"12\",\"type\":\"2\"}"));
        Intent stone = shadowOf(app).getNextStartedActivity();
        assertEquals(NewStoneDetailActivity.class.getName(), stone.getComponent().getClassName());
        assertEquals("s5", stone.getStringExtra("stoneId"));
        // One click starts exactly one activity, not one for each matching field.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without push_type, a post id other than 0 routes to the post screen, and pushId is
        // passed on as messageId.
        receiver.onReceive(app, clicked("{\"postId\":\"12\",\"pushId\":\"p3\",\"type\":\"2\"}"));
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(NewDemandInfoDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("12", post.getStringExtra("postId"));
        assertEquals("p3", post.getStringExtra("messageId"));

        // post id "0" is no post; an unknown type, a cleared notification or unreadable content open nothing
        receiver.onReceive(app, clicked("{\"postId\":\"0\",\"type\":\"5\"}"));
        receiver.onReceive(app, clicked("{\"type\":\"2\"}", NotificationAction.delete.getType()));
        receiver.onReceive(app, clicked("not json"));
        // All three are sent before a single check, so none of them may start anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shownNotificationIsStoredRememberedAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        // The store is a singleton, so its count is read first and only the increase is checked,
        // leaving out rows from other tests.
        NotificationService store = NotificationService.getInstance(app);
        int before = store.getCount();
        // Broadcasts are counted the same way, by the increase over what was already recorded.
        int sentBefore = shadowOf(app).getBroadcastIntents().size();
        // The custom content's id, url, title and push_type are copied into the static Contents
        // fields checked next.
        new MessageReceiver().onReceive(app, shown(41L, "新求购", "有人求购芝麻白",
                "{\"id\":\"88\",\"url\":\"https://www.quarryhub.example/x.html\",\"title\":\"求购\",\"push_type\":\"supplydemand\"}"));
        assertEquals(before + 1, store.getCount());
        assertEquals("88", Contents.XG_ID);
        assertEquals("https://www.quarryhub.example/x.html", Contents.XG_URL);
        assertEquals("求购", Contents.XG_TITLE);
        assertEquals("supplydemand", Contents.XG_PUSH_TYPE);

        // unreadable custom content keeps what the last notification left, and is still stored and announced
        new MessageReceiver().onReceive(app, shown(42L, "x", "y", "{broken"));
        // Broken JSON still adds a row, so storing does not depend on parsing the custom content.
        assertEquals(before + 2, store.getCount());
        // XG_ID still holds 88 from the first notification: a failed parse leaves the static
        // fields as they were rather than clearing them.
        assertEquals("88", Contents.XG_ID);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One broadcast per shown notification; the last two both carry the list-refresh action.
        assertEquals(sentBefore + 2, sent.size());
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", sent.get(sent.size() - 1).getAction());
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", sent.get(sent.size() - 2).getAction());
    }
}
