package com.velvito.stm.view.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 19: searching recruit posts; a failed first page shows the empty view and the app's message. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecruitActivityTest {

    @Test
    public void searchTextKeptFailureShowsEmptyView() {
        MyApp.getInstance().savePolicyVerified();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSearchRecruitActivity(host, "司机");
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchRecruitActivity act = Robolectric.buildActivity(SearchRecruitActivity.class, intent).setup().get();
        EditText search = act.findViewById(R.id.et_search);
        assertEquals("司机", search.getText().toString());
        assertEquals(2, search.getSelectionStart());

        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("获取列表失败:")));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.rlv_content).getVisibility());
        assertEquals(View.GONE, act.findViewById(com.hyphenate.easeui.R.id.ll_loading).getVisibility());

        act.findViewById(R.id.iv_clear_input).performClick();
        assertEquals("", search.getText().toString());
        act.findViewById(R.id.tv_cancel).performClick();
        assertTrue(act.isFinishing());
    }
}
