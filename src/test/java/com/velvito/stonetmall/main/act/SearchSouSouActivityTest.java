/*
 * Runs SearchSouSouActivity against a stub server. The keyWord extra starts the first search, a
 * new word in the box replaces the rows, an answer that arrives late cannot replace the rows of a
 * newer word, an unmatched word shows the empty text, and tapping a row opens SouSouDetailActivity
 * with its fields filled. The server is started once for the class and no reference is kept,
 * because neither test reads its store. Rows are read by unwrapping the ListView's
 * HeaderViewListAdapter and inflating row views straight from the wrapped adapter, so counts leave
 * out header views and no layout pass is needed.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plant search ('SouSou') over the server's pages, a new word replacing the rows, and a page's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchSouSouActivityTest {

    @BeforeClass
    public static void server() {
        // The returned server is discarded; only its answers matter here.
        JobTestSupport.serve("SearchSouSouActivityTest.json");
    }

    private static ListAdapter rows(SearchSouSouActivity act) {
        // The ListView wraps its adapter in a HeaderViewListAdapter. Counting the wrapped adapter
        // gives data rows only, while list positions still include the header, which is why the
        // click below uses position 1 to reach the single data row.
        return ((HeaderViewListAdapter) ((ListView) act.findViewById(R.id.sousou_info_gridview)).getAdapter()).getWrappedAdapter();
    }

    private static String title(SearchSouSouActivity act, int i) {
        ListView list = act.findViewById(R.id.sousou_info_gridview);
        // Inflates a fresh row view from the wrapped adapter with the list as parent, so the title
        // can be read without the list laying the row out.
        return ((TextView) rows(act).getView(i, null, list).findViewById(R.id.searchTitleTxt)).getText().toString();
    }

    @Test
    public void onlyTheLastWordTypedShowsItsRows() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchSouSouActivity.class);
        intent.putExtra("keyWord", "花岗岩");
        SearchSouSouActivity act = Robolectric.buildActivity(SearchSouSouActivity.class, intent).setup().get();
        // The keyWord extra alone triggers the first search; for this word the fixture yields one
        // row.
        assertTrue(waitUntil(() -> rows(act).getCount() == 1));

        // Typed on quickly: the answer for the first word comes after the one for the word in the box.
        EditText edit = act.findViewById(R.id.search_keyword);
        // hold keeps searchPlant answers back so both requests are pending together; the first
        // settle lets both requests go out, release lets the answers through, and the second
        // settle delivers them. The first word yields two rows (as the other test shows), so a
        // count of 1 proves its late answer was ignored.
        JobTestSupport.hold("searchPlant");
        edit.setText("大理石");
        edit.setText("花岗岩");
        JobTestSupport.settle();
        JobTestSupport.release();
        JobTestSupport.settle();
        assertEquals(1, rows(act).getCount());
        assertEquals("花岗岩出口", title(act, 0));
    }

    @Test
    public void searchWordsThenDetail() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchSouSouActivity.class);
        intent.putExtra("keyWord", "大理石");
        SearchSouSouActivity act = Robolectric.buildActivity(SearchSouSouActivity.class, intent).setup().get();
        // The fixture answers this starting word with two rows, checked in order below.
        assertTrue(waitUntil(() -> rows(act).getCount() == 2));
        assertEquals("大理石荒料价格", title(act, 0));
        assertEquals("大理石护理", title(act, 1));

        // A new word replaces the rows of the old one; a word found nowhere shows the empty text.
        EditText edit = act.findViewById(R.id.search_keyword);
        edit.setText("花岗岩");
        assertTrue(waitUntil(() -> rows(act).getCount() == 1 && "花岗岩出口".equals(title(act, 0))));
        edit.setText("玉石");
        // The unmatched word's result is detected by the empty-text layout becoming visible, and
        // the list is then expected to be GONE.
        assertTrue(waitUntil(() -> act.findViewById(R.id.search_main_txt_layout).getVisibility() == View.VISIBLE));
        assertEquals("暂无搜一搜数据", ((TextView) act.findViewById(R.id.search_main_txt)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.sousou_info_gridview).getVisibility());

        // A word searched after an empty result must make the list usable again, with one row.
        edit.setText("荒料");
        assertTrue(waitUntil(() -> rows(act).getCount() == 1));
        ListView list = act.findViewById(R.id.sousou_info_gridview);
        // Position 1 is the first data row after the header; the started intent carries that row's
        // id as the "id" extra.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals("3", detail.getStringExtra("id"));
        SouSouDetailActivity page = Robolectric.buildActivity(SouSouDetailActivity.class, detail).setup().get();
        // The detail page fetches its own data, so the content text is waited for; the content is
        // shown behind a fixed label prefix.
        assertTrue(waitUntil(() -> "正文：荒料价格平稳".equals(((TextView) page.findViewById(R.id.tv_content)).getText().toString())));
        assertEquals("石材", ((TextView) page.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("王经理", ((TextView) page.findViewById(R.id.company_name_txt)).getText().toString());
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.company_phone_txt)).getText().toString());
    }
}
