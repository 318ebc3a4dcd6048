package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.velvito.stonemall.mine.fragment.NotifyTelListFragment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.fg.MessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 51: a clicked call notification (push type "2") opens my notifications on the call tab; the two
 * tabs are there, the call list shows its empty view once its request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotifysActivityTest {

    private static View telEmptyView(MyNotifysActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotifyTelListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.ll_no_data);
            }
        }
        return null;
    }

    @Test
    public void callPushOpensCallTabWhichShowsEmptyOnFailure() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        new MessageReceiver().onNotificationClickedResult(app, new XGPushClickedResult("来电提醒", "有人给您打电话",
                "{\"type\":\"2\",\"postId\":\"0\"}", NotificationAction.clicked.getType()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyNotifysActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabPosition", -1));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MyNotifysActivity activity = Robolectric.buildActivity(MyNotifysActivity.class, next).setup().get();
        assertEquals(activity.getString(R.string.my_notify_title), activity.navFragment.navTitle.getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout_mynotify);
        assertEquals(2, tabs.getTabCount());
        assertEquals("求购", tabs.getTabAt(0).getText().toString());
        assertEquals("来电", tabs.getTabAt(1).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());

        View empty = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            empty = telEmptyView(activity);
            if (empty != null && empty.getVisibility() == View.VISIBLE) break;
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, activity.getTellStatus());
    }
}
