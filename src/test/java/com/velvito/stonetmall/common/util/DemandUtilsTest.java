/*
 * Checks DemandUtils' mappings between the five post labels, the server post types and the
 * internal codes in both directions, and the title resource chosen for a publish screen. The test
 * runs on a plain Application, so the app's own Application class is not created.
 */
package com.velvito.stonetmall.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Publishing turns the chosen label into the post type sent to the server and into the screen title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DemandUtilsTest {

    @Test
    public void labelTypeAndCodeAgree() {
        String[] labels = {"供应", "求购", "加工", "租赁", "物流"};
        String[] types = {"SUPPLY", "DEMAND", "PROCESS", "RENTING", "LOGISTICS"};
        String[] codes = {DemandUtils.SUPPLY, DemandUtils.DEMAND, DemandUtils.PROCESS, DemandUtils.RENTING, DemandUtils.LOGISTICS};
        // Each index pairs one label, its server type and its code, and every mapping must reach
        // the same partner in both directions.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(types[i], DemandUtils.getPostTypeByTypeName(labels[i]));
            assertEquals(labels[i], DemandUtils.getTypeNameByPostType(types[i]));
            assertEquals(types[i], DemandUtils.getPostType(codes[i]));
            assertEquals(labels[i], DemandUtils.geTypeByPostType(codes[i]));
        }
        // Anything unknown is published as supply; recruiting has no post type of its own.
        assertEquals("SUPPLY", DemandUtils.getPostTypeByTypeName("招聘"));
        // The recruit code falls back to SUPPLY, like any unknown value.
        assertEquals("SUPPLY", DemandUtils.getPostType(DemandUtils.RECRUIT));
        // An unknown type name gives the supply label.
        assertEquals("供应", DemandUtils.getTypeNameByPostType("RECRUIT"));
    }

    @Test
    public void titleFollowsTheType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.send_demand2), DemandUtils.getTitleByCnTitle(context, "发布求购"));
        assertEquals(context.getString(R.string.release_process), DemandUtils.getTitleByCnTitle(context, "发布加工"));
        assertEquals(context.getString(R.string.releas_lease), DemandUtils.getTitleByCnTitle(context, "发布租赁"));
        assertEquals(context.getString(R.string.release_logistics), DemandUtils.getTitleByCnTitle(context, "发布物流"));
        assertEquals(context.getString(R.string.send_demand1), DemandUtils.getTitleByCnTitle(context, "发布供应"));
        // A recruit title also falls back to the supply title.
        assertEquals(context.getString(R.string.send_demand1), DemandUtils.getTitleByCnTitle(context, "发布招聘"));
    }
}
