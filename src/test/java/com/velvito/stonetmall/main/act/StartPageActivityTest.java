package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 1: the launcher asks for consent, then the first run goes to the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void consentThenGuideOnFirstRun() {
        ActivityController<StartPageActivity> c = Robolectric.buildActivity(StartPageActivity.class).setup();
        StartPageActivity activity = c.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((Button) dialog.findViewById(R.id.alert_btn_confirm)).performClick();
        assertTrue(MyApp.getInstance().isPolicyVerified());
        for (int i = 0; i < 50 && shadowOf(activity).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                assertEquals(StartGuideActivity.class.getName(), next.getComponent().getClassName());
                return;
            }
        }
        throw new AssertionError("no next screen");
    }
}
