package com.velvito.stonetmall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment on a post may be as long as the server's app config says, 200 characters when it says nothing usable. */
@RunWith(RobolectricTestRunner.class)
public class MineCheckerTest {

    @Test
    public void commentLimitComesFromConfigWithDefault() {
        Setting setting = MyApp.getInstance().getSetting();
        MineChecker checker = MineChecker.obtain();
        assertEquals(200, checker.getMaxNumOfCommentChar());
        assertTrue(checker.checkCommentCharNumValid(200));
        assertFalse(checker.checkCommentCharNumValid(201));

        setting.setConfigData("{\"home\":{\"commentNum\":\"50\"}}");
        assertEquals(50, checker.getMaxNumOfCommentChar());
        assertTrue(checker.checkCommentCharNumValid(50));
        assertFalse(checker.checkCommentCharNumValid(51));

        setting.setConfigData("{\"home\":{\"commentNum\":\"0\"}}");
        assertEquals(200, checker.getMaxNumOfCommentChar());
        setting.setConfigData("{\"home\":{}}");
        assertEquals(200, checker.getMaxNumOfCommentChar());
    }
}
