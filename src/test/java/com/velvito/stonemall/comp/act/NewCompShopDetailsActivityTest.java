package com.velvito.stonemall.comp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.view.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 22: a company shop opened from the shop list: titled, its content stays hidden while no reply fills it. */
@RunWith(RobolectricTestRunner.class)
public class NewCompShopDetailsActivityTest {

    @Test
    public void shopDetailWithoutReply() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewCompShopDetailsActivity.class);
        intent.putExtra("shopId", "5");
        intent.putExtra("compId", "88");
        intent.putExtra("compName", "石材公司");
        NewCompShopDetailsActivity shop = Robolectric.buildActivity(NewCompShopDetailsActivity.class, intent).setup().get();
        assertEquals(shop.getString(R.string.multi_store_title), ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        LoadingFragment loading = (LoadingFragment) shop.getSupportFragmentManager().findFragmentById(R.id.container_loading);
        // the shop request fails: the loading view goes away and nothing of the shop is shown
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, shop.findViewById(R.id.layout_shopdetails_content).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tv_shopdetails_tocompany).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tv_shopdetails_tomarket).getVisibility());
    }
}
