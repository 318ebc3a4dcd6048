package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the main shell shows its five tabs and switches between them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fiveTabsSwitch() {
        MyApp.getInstance().savePolicyVerified();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] tabs = {R.id.main_layout, R.id.brand_layout, R.id.stone_layout, R.id.comp_layout, R.id.mine_layout};
        for (int id : tabs) {
            View tab = activity.findViewById(id);
            assertNotNull(tab);
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
