/*
 * Checks the recruit search screen against a replacement server whose news API is under /zx. The
 * screen is started through IntentUtil with the word 司机, so the search field arrives prefilled and
 * the first query runs without any typing. Each later setText starts a new query whose results
 * replace the list. Rows are read through row, which binds a fresh view holder, so the checks do
 * not depend on the RecyclerView's own layout.
 */
package com.velvito.stm.view.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.StubServer;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the recruit posts of the news API; each word replaces the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecruitActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("SearchRecruitActivityTest.json");
    }

    /** The text of a view of the list's row at the position, bound as the list binds it. */
    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A throwaway FrameLayout parent lets the adapter create the right view type for the
        // position without the list being laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        // Bound exactly as the list would bind that position, so the texts match what the user
        // would see.
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchWordsShowTheServersPosts() {
        MyApp.getInstance().savePolicyVerified();
        // The news API's base, as the start screen takes it from the server's visual config.
        Config.sp.setZhiApiUrl(server.base() + "/zx");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's own helper builds the intent, so its extras are the ones real callers send;
        // the host only records it.
        IntentUtil.toSearchRecruitActivity(host, "司机");
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchRecruitActivity act = Robolectric.buildActivity(SearchRecruitActivity.class, intent).setup().get();
        EditText search = act.findViewById(R.id.et_search);
        assertEquals("司机", search.getText().toString());
        RecyclerView list = act.findViewById(R.id.rlv_content);

        // Two drivers' posts and the list's end row.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3));
        // Three items are two posts plus the end row, and the empty-data view stays hidden.
        assertEquals(View.GONE, act.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("叉车司机", row(list, 0, R.id.tv_job));
        assertEquals("6000-8000", row(list, 0, R.id.tv_salary));
        assertEquals("厦门", row(list, 0, R.id.tv_working_address));
        assertEquals("1-3年", row(list, 0, R.id.tv_working_hours));
        assertEquals("包吃住", row(list, 0, R.id.tv_remark));
        assertEquals("货车司机", row(list, 1, R.id.tv_job));

        // A company's name finds its posts; a word found nowhere leaves only the end row.
        search.setText("山西黑");
        // 山西黑 also yields three items, so only the second row's job shows that the list was
        // replaced.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3 && "切割工".equals(row(list, 1, R.id.tv_job))));
        assertEquals("叉车司机", row(list, 0, R.id.tv_job));
        search.setText("焊工");
        // A word with no match leaves just the end row, one item.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));

        act.findViewById(R.id.tv_cancel).performClick();
        assertTrue(act.isFinishing());
    }
}
