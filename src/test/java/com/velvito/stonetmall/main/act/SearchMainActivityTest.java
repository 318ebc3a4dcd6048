package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stm.view.frg.DemandInfoSearchFragment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the older search screen, opened from the supply/demand tab: the post search and its empty result. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    private static Fragment top(SearchMainActivity act) {
        Fragment shown = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.search_containt) shown = f;
        }
        return shown;
    }

    @Test
    public void supplySearchFailsToEmptyPanelAndClears() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchMainActivity.class);
        intent.putExtra("flagPage", "supply");
        SearchMainActivity act = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = act.getEditSearch();
        assertEquals(act.getString(R.string.search_supply), edit.getHint().toString());
        assertEquals(act.getString(R.string.supply), ((TextView) act.findViewById(R.id.tv_select_type)).getText().toString());
        assertTrue(top(act) instanceof SearchHistoryFragment);

        edit.getText().insert(edit.getSelectionStart(), "山西黑");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.getBtnClear().getVisibility());
        assertTrue(top(act) instanceof DemandInfoSearchFragment);
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("获取列表失败:")));
        View results = top(act).getView();
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("山西黑", ((TextView) results.findViewById(R.id.tv_search_content)).getText().toString());

        act.getBtnClear().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, act.getBtnClear().getVisibility());
        assertTrue(top(act) instanceof SearchHistoryFragment);
    }
}
