package com.velvito.stonemall.mine.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A shop's map position is kept only when its coordinates are set and not both near zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckRightToolTest {

    @Test
    public void latLngNeedsBothValuesAndOneAwayFromZero() {
        assertTrue(CheckRightTool.isLatLngValid("24.87", "118.67"));
        assertTrue(CheckRightTool.isLatLngValid("0", "118.67"));
        assertFalse(CheckRightTool.isLatLngValid("0", "0"));
        assertFalse(CheckRightTool.isLatLngValid("", "118.67"));
        assertFalse(CheckRightTool.isLatLngValid("24.87", null));
    }
}
