package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 17: the global search: stored history, typing a word opens the results, clearing returns to history. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainNewActivityTest {

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static Fragment top(SearchMainNewActivity act) {
        Fragment shown = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.search_containt) shown = f;
        }
        return shown;
    }

    private static List<SearchHistoryEntity> history(SearchMainNewActivity act) {
        return act.fdb.findAllByWhere(SearchHistoryEntity.class, "flag = 'M'");
    }

    @Test
    public void historyResultsAndBack() {
        MyApp.getInstance().savePolicyVerified();
        // HomeFragment's search bar starts it with the "main" page flag.
        Intent intent = new Intent(MyApp.getInstance(), SearchMainNewActivity.class);
        intent.putExtra("flagPage", "main");
        SearchMainNewActivity act = Robolectric.buildActivity(SearchMainNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(act) instanceof SearchHistoryNewFragment);

        // Result screens store the word searched; a word holding a stored one is not stored again.
        act.saveSearchKey("main", "花岗岩");
        assertTrue(waitUntil(() -> history(act).size() == 1));
        act.saveSearchKey("main", "花岗岩板材");
        act.saveSearchKey("stone", "大理石");
        try { Thread.sleep(500); } catch (InterruptedException e) { }
        assertEquals(1, history(act).size());
        assertEquals("花岗岩", history(act).get(0).getKeyWord());

        act.updateSearchView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(act.findViewById(R.id.layout_search_info_history), "花岗岩"));

        // Typing a word opens the results; without the server only the "all" tab is left.
        EditText edit = act.getEditSearch();
        edit.getText().insert(edit.getSelectionStart(), "大理石");
        assertTrue(waitUntil(() -> top(act) instanceof SearchInfoNewFragment
                && ((TabLayout) top(act).getView().findViewById(R.id.layout_search_tab)).getTabCount() == 1));
        TabLayout tabs = top(act).getView().findViewById(R.id.layout_search_tab);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.tv_loading).getVisibility());

        act.findViewById(R.id.nav_delete1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", edit.getText().toString());
        assertTrue(top(act) instanceof SearchHistoryNewFragment);

        // Deleting the history removes only this page's words.
        act.findViewById(R.id.iv_delete).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((Button) confirm.findViewById(R.id.alert_btn_confirm)).performClick();
        assertEquals(0, history(act).size());
        assertFalse(act.fdb.findAllByWhere(SearchHistoryEntity.class, "flag = 'S'").isEmpty());
    }
}
