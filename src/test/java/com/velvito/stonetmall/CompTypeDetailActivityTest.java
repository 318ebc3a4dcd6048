package com.velvito.stonetmall;

import static com.velvito.stonetmall.JobTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.velvito.stonemall.mine.act.StoneTradeActivity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 42: from the mine tab a bound trade company opens its trade sections, whose preview shows the
 * public detail page of the "石材外贸" type; without the server that page stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CompTypeDetailActivityTest {

    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void tradeSectionsPreviewOpensEmptyDetailPage() {
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // status "1" (bound) of the trade type: the native section editor
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_TRADE);
        Intent toSections = shadowOf(host).getNextStartedActivity();
        assertEquals(StoneTradeActivity.class.getName(), toSections.getComponent().getClassName());

        StoneTradeActivity sections = Robolectric.buildActivity(StoneTradeActivity.class, toSections).setup().get();
        assertEquals(sections.getString(R.string.stone_trade),
                sections.navFragment.navTitle.getText().toString());
        settle();
        sections.getRightNavBtn().performClick();
        Intent toDetail = shadowOf(sections).getNextStartedActivity();
        assertNotNull(toDetail);
        assertEquals(CompTypeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("石材外贸", toDetail.getStringExtra("compTypeName"));

        CompTypeDetailActivity detail = Robolectric.buildActivity(CompTypeDetailActivity.class, toDetail).setup().get();
        assertEquals(detail.getString(R.string.stone_trade),
                detail.navFragment.navTitle.getText().toString());
        settle();
        LinearLayout sectionsShown = detail.findViewById(R.id.ll_main);
        assertEquals(0, sectionsShown.getChildCount());
        assertEquals(View.VISIBLE, sectionsShown.getVisibility());
    }
}
