/*
 * Drives the post detail screen under Robolectric against a stub server started once for the class
 * from a JSON data file, opening each screen through the same intent the demand list builds.
 * Helpers open the post's popup menu, read the reply list's adapter, and pump the main looper
 * until a condition holds. Tests chain them so that a like, a collect, a reply or a call reaches
 * the server's store, and a later open of the same post reads those changes back. The login and
 * the server's records carry from step to step within a test, so the order of the steps matters.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.main.entity.Images;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A post's detail and replies from the server; reply, like, collect, call the poster, delete one's own post. */
@RunWith(RobolectricTestRunner.class)
public class NewDemandInfoDetailActivityTest {

    /**
     * Shared by every test; its store is read to see what the screen sent.
     */
    private static StubServer server;

    /**
     * Starts the stub server once, before any test, from the named data file.
     */
    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("NewDemandInfoDetailActivityTest.json");
    }

    /**
     * Builds the intent the way the app does: a throwaway host activity calls the intent helper,
     * and the started intent is taken back from the host's shadow, so the extras match what
     * production sends.
     */
    private static NewDemandInfoDetailActivity open(String postId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // As the demand list opens a row.
        IntentUtil.toSupplyDemandDetailActivity(host, postId, true, SupplyDemandType.BUY, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checking the title extra makes a change in the helper's buy-type title fail here, before
        // any screen is built.
        assertEquals("求购信息", intent.getStringExtra("title"));
        // setup() drives the new screen through create, start and resume before returning it.
        return Robolectric.buildActivity(NewDemandInfoDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity act, int id) {
        // Casts without a check: the id must name a TextView on the screen, or this throws
        // ClassCastException.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Opens the post's menu and taps an entry (0 comment, 1 share, 2 like, 3 collect). */
    private static void menu(Activity act, int entry) {
        act.findViewById(R.id.comment_image).performClick();
        // Takes the most recent popup the application has shown, so this must follow right after
        // the tap that opens it; the content view's children are in menu order.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(entry).performClick();
    }

    /** Runs the main looper, its clock (and so the frames) moving on, until cond holds. */
    private static boolean drawnUntil(BooleanSupplier cond) {
        // At most 100 rounds: each moves the looper's clock 100 ms and sleeps 50 ms of wall time
        // so background threads can post their results, so it gives up after about 10 s of looper
        // time and 5 s of real time.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        // Checks once more so the caller gets the final state even when the loop stopped on its
        // count.
        return cond.getAsBoolean();
    }

    private static int replies(Activity act) {
        ListView list = act.findViewById(R.id.lv_commit);
        // An adapter not yet set counts as zero replies, so polling before the first load does not
        // throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String reply(Activity act, int position) {
        ListView list = act.findViewById(R.id.lv_commit);
        // Builds the row view fresh from the adapter instead of reading a laid-out child, so it
        // works before the list is measured; the position must be below replies(act).
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tittle)).getText().toString();
    }

    @Test
    public void detailRepliesThenReplyLikeCollectCallAndDelete() {
        // User 501 is logged in before the screen opens, and is not the poster of post 301.
        JobTestSupport.login("501");
        NewDemandInfoDetailActivity act = open("301");
        // Waits for the first load: the data file has one reply on post 301.
        assertTrue(waitUntil(() -> replies(act) == 1));
        assertTrue(text(act, R.id.content_tv).contains("求购山西黑大板二十方"));
        assertEquals("老王", text(act, R.id.name_tv));
        assertEquals("厦门", text(act, R.id.area));
        assertTrue(reply(act, 0).contains("小李") && reply(act, 0).contains("有现货"));
        // Not the poster: no delete.
        assertEquals(View.GONE, act.findViewById(R.id.del).getVisibility());

        // Liking reads the post again: the user is among the likers.
        menu(act, 2);
        // Uses drawnUntil rather than waitUntil because the likers' names only appear once the
        // looper's clock moves on.
        assertTrue(drawnUntil(() -> text(act, R.id.tv_recommend_zanname).contains("测试员")));
        menu(act, 3);
        // Collecting changes nothing checked on screen, so the store's mark table is read instead:
        // exactly one record.
        assertTrue(waitUntil(() -> server.store().all("mark").size() == 1));

        // A reply: too short first, then one the list shows after its reload.
        menu(act, 0);
        EditText input = act.findViewById(R.id.et_commit);
        // A one-character reply is refused with a toast on the spot; Enter on the input is what
        // sends a reply.
        input.setText("好");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
        input.setText("有货吗请联系");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The success toast comes first, then the reload brings the count from 1 to 2, with the
        // new reply last, at position 1.
        waitForToast("回复成功");
        assertTrue(waitUntil(() -> replies(act) == 2));
        assertTrue(reply(act, 1).contains("测试员") && reply(act, 1).contains("有货吗请联系"));

        // Calling the poster: the call goes out and the server records it.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The tap opens the screen's choice list; onItemClick(0) then calls its handler for the
        // first item, which places the call.
        act.findViewById(R.id.call_layout).performClick();
        act.onItemClick(0);
        assertEquals("tel:13800000000", shadowOf(act).getNextStartedActivity().getDataString());
        // The call must reach the server as well: at least two phoneCall rows, the first carrying
        // the number that was dialed.
        assertTrue(waitUntil(() -> server.store().all("phoneCall").size() >= 2));
        assertEquals("13800000000", Rows.str(server.store().all("phoneCall").get(0), "toTel"));

        // The next read knows the like and the collect.
        NewDemandInfoDetailActivity again = open("301");
        assertTrue(waitUntil(() -> replies(again) == 2));
        assertTrue(drawnUntil(() -> text(again, R.id.tv_recommend_zanname).contains("测试员")));

        // One's own post may be deleted; it leaves the store and the demand list.
        NewDemandInfoDetailActivity mine = open("305");
        // Post 305 is user 501's own, so the delete button turns visible once its detail has
        // loaded.
        assertTrue(waitUntil(() -> mine.findViewById(R.id.del).getVisibility() == View.VISIBLE));
        mine.findViewById(R.id.del).performClick();
        waitForToast("删除供求成功");
        // Deleting finishes the screen and removes the post's row from the store.
        assertTrue(mine.isFinishing());
        assertNull(server.store().find("post", "305"));
    }

    @Test
    public void aReplyWhoseReloadFindsTheNetworkGoneSaysSo() {
        JobTestSupport.login("501");
        NewDemandInfoDetailActivity act = open("302");
        // Lets the first load finish, so the toasts and loading state that follow come only from
        // the reply and its reload.
        JobTestSupport.settle();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, since a crash on a worker thread would not
        // fail the test by itself; the old handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            menu(act, 0);
            EditText input = act.findViewById(R.id.et_commit);
            input.setText("白玉兰要十方");
            // The network goes while the reply is on its way, so the reload after it finds none.
            JobTestSupport.hold("addComment");
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            JobTestSupport.settle();
            NetworkInfo[] nets = ((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            // Marks every NetworkInfo the connectivity service reports as disconnected, so the
            // reload finds no network.
            for (NetworkInfo net : nets) shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            JobTestSupport.release();
            waitForToast("回复成功");
            waitForToast("网络异常,请检查网络");
            LoadingFragment loading = (LoadingFragment) act.getSupportFragmentManager().findFragmentById(R.id.container_loading);
            // The loading overlay must hide even though the reload failed.
            assertTrue(JobTestSupport.waitUntil(() -> !loading.isShowing()));
            // Reconnects every network the test cut.
            for (NetworkInfo net : nets) shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aTappedGridImageOpensItselfWhenThePostHasNoMainImage() {
        // Marks the policy as accepted; viewing images needs no login.
        MyApp.getInstance().savePolicyVerified();
        NewDemandInfoDetailActivity act = open("306");
        GridView grid = act.findViewById(R.id.gv_photo);
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        // Calls the grid's item listener with position 1 and id 1, as a tap on the second cell
        // would.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // Idles the main looper so the dialog fragment's pending transaction commits before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ImagesDialog viewer = (ImagesDialog) act.getSupportFragmentManager().findFragmentByTag("dialog");
        // The counter shows position plus one over the count: index 1 of two images reads 2/2, and
        // that index picks the second URL from the arguments.
        assertEquals("2/2", ((TextView) viewer.getView().findViewById(R.id.num)).getText().toString());
        ArrayList<Images> images = viewer.getArguments().getParcelableArrayList("images");
        assertEquals("/img/p2.jpg", images.get(viewer.getArguments().getInt("position")).getImgURL());
    }

    @Test
    public void contactNeedsLoginAndAGonePostSaysSo() {
        MyApp.getInstance().savePolicyVerified();
        NewDemandInfoDetailActivity act = open("999");
        assertTrue(waitUntil(() -> ShadowToast.showedToast("求购信息：无效的参数:postId(-1)")));
        act.findViewById(R.id.call_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
