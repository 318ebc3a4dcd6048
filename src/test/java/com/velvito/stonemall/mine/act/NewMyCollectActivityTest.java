/*
 * Drives the favourites screen and the browse history under Robolectric against a stub server
 * filled from a JSON fixture. The favourites load once before any log-in and show the server's
 * refusal; after log-in, each kind is picked from the children of the scroll view, and the list
 * reloads for that kind. Removing a company favourite deletes its mark in the store, and the
 * browse history screen then lists only the user's own views, newest first.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My favourites by kind, with remove, and my browse history, from the server. */
@RunWith(RobolectricTestRunner.class)
public class NewMyCollectActivityTest {

    /**
     * Shared by the class; the test counts the mark records left after a removal.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("NewMyCollectActivityTest.json");
    }

    /**
     * Binds a fresh holder for the position and reads its title, so the list needs no layout.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void favouritesByKindWithRemoveAndBrowseHistory() {
        // a session that has run out: the server's message
        NewMyCollectActivity activity = Robolectric.buildActivity(NewMyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyCollectActivity.class)).setup().get();
        // Built before any log-in, so the first load gets the server's not-signed-in answer, shown
        // with its code -44.
        JobTestSupport.waitForToast("获取石材数据失败:请先登录-44");

        // the stones tab: only the user's own favourite
        login("501");
        // The kind tabs are the children of the scroll view's first child: index 0 is stones and
        // index 3 is companies.
        ViewGroup kinds = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollView)).getChildAt(0);
        kinds.getChildAt(0).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && title(list, 0).equals("芝麻白")));

        // the companies tab
        kinds.getChildAt(3).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && title(list, 0).equals("山西石材")));

        // touch the row and tap its delete button: the mark leaves the store, the row the list
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Lays out the list at 480 by 800 so row 0 exists as a real child to touch.
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Sends a touch down on the row before tapping its delete button.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        row.findViewById(R.id.item_delete).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 0));
        // Two marks are left in the store after the removal.
        assertEquals(2, server.store().all("mark").size());
        // Picking the companies kind again reloads it from the server; with no favourite left, the
        // empty view says 暂无收藏.
        kinds.getChildAt(3).performClick();
        assertTrue(waitUntil(() -> activity.findViewById(R.id.include).getVisibility() == View.VISIBLE));
        assertEquals("暂无收藏", ((TextView) activity.findViewById(R.id.tv_no_data_text)).getText().toString());

        // the browse history: the user's own, newest first
        MyBrowseActivity browse = Robolectric.buildActivity(MyBrowseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBrowseActivity.class)).setup().get();
        RecyclerView history = browse.findViewById(R.id.browse_recycleview);
        assertTrue(waitUntil(() -> history.getAdapter().getItemCount() == 2));
        assertEquals("芝麻白", title(history, 0));
        assertEquals("山西石材", title(history, 1));
    }
}
