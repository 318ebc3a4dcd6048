package com.velvito.stonetmall.main.fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 51's push receiver: which screen a clicked notification opens (push_type first, then a real
 * post id, then the plain type), and what a shown notification leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private static XGPushClickedResult clicked(String custom) {
        return new XGPushClickedResult("t", "c", custom, NotificationAction.clicked.getType());
    }

    @Test
    public void clickRoutingFollowsItsPriority() {
        Application app = RuntimeEnvironment.getApplication();
        MessageReceiver receiver = new MessageReceiver();

        receiver.onNotificationClickedResult(app, clicked("{\"push_type\":\"stone\",\"id\":\"s5\",\"postId\":\"12\",\"type\":\"2\"}"));
        Intent stone = shadowOf(app).getNextStartedActivity();
        assertEquals(NewStoneDetailActivity.class.getName(), stone.getComponent().getClassName());
        assertEquals("s5", stone.getStringExtra("stoneId"));
        assertNull(shadowOf(app).getNextStartedActivity());

        receiver.onNotificationClickedResult(app, clicked("{\"postId\":\"12\",\"pushId\":\"p3\",\"type\":\"2\"}"));
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(NewDemandInfoDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("12", post.getStringExtra("postId"));
        assertEquals("p3", post.getStringExtra("messageId"));

        // post id "0" is no post; an unknown type, a cleared notification or unreadable content open nothing
        receiver.onNotificationClickedResult(app, clicked("{\"postId\":\"0\",\"type\":\"5\"}"));
        receiver.onNotificationClickedResult(app, new XGPushClickedResult("t", "c", "{\"type\":\"2\"}",
                NotificationAction.delete.getType()));
        receiver.onNotificationClickedResult(app, clicked("not json"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shownNotificationIsStoredRememberedAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationService store = NotificationService.getInstance(app);
        int before = store.getCount();
        int sentBefore = shadowOf(app).getBroadcastIntents().size();
        new MessageReceiver().onNotificationShowedResult(app, new XGPushShowedResult(41L, "新求购", "有人求购芝麻白",
                "{\"id\":\"88\",\"url\":\"https://www.quarryhub.example/x.html\",\"title\":\"求购\",\"push_type\":\"supplydemand\"}", 0));
        assertEquals(before + 1, store.getCount());
        assertEquals("88", Contents.XG_ID);
        assertEquals("https://www.quarryhub.example/x.html", Contents.XG_URL);
        assertEquals("求购", Contents.XG_TITLE);
        assertEquals("supplydemand", Contents.XG_PUSH_TYPE);

        // unreadable custom content keeps what the last notification left, and is still stored and announced
        new MessageReceiver().onNotificationShowedResult(app, new XGPushShowedResult(42L, "x", "y", "{broken", 0));
        assertEquals(before + 2, store.getCount());
        assertEquals("88", Contents.XG_ID);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(sentBefore + 2, sent.size());
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", sent.get(sent.size() - 1).getAction());
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", sent.get(sent.size() - 2).getAction());
    }
}
