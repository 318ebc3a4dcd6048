/*
 * Tests the supply/demand tab of the main screen against a stub server: posts split by kind into
 * child fragments, replies listed under each post, and the more-menu's like, collect and comment.
 * Each of the first two tests signs in as user 501 and opens the tab through the main activity.
 * The helpers find a child fragment by its reflected type, bind a fresh copy of a row to read its
 * texts, and tap an entry in the latest dialog. Two further tests check that closed screens leave
 * no panel window behind and that the label strip can centre a label added after layout.
 */
package com.velvito.stm.view.frg;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Actions;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.adapter.HorizonLabelAdapter;
import com.velvito.stonemall.mine.utils.widget.ScrollHorizonLabel;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The supply/demand tab shows the server's posts by kind; a post is liked, collected and commented. */
@RunWith(RobolectricTestRunner.class)
public class SupplyDemandFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("SupplyDemandFragmentTest.json");
    }

    /**
     * Compares the reflected enum field by identity and returns null until the tab has created
     * that child, a case the waiting conditions allow for.
     */
    private static SupplyDemandChildFragment child(SupplyDemandFragment tab, SupplyDemandType type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof SupplyDemandChildFragment && ReflectionHelpers.getField(f, "supplyDemandType") == type) {
                return (SupplyDemandChildFragment) f;
            }
        }
        return null;
    }

    /** Signed in, the main screen opened on the supply and demand tab. */
    private static SupplyDemandFragment openSupplyDemandTab() {
        JobTestSupport.login("501");
        JobTestSupport.lookSettingsFromStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.comp_layout).performClick();
        SupplyDemandFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplyDemandFragment) tab = (SupplyDemandFragment) f;
        }
        assertNotNull(tab);
        return tab;
    }

    /** The row as the list binds it. */
    private static View row(SupplyDemandChildFragment child, int position) {
        RecyclerView list = child.getView().findViewById(R.id.rlv_content);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds a new holder inside a throwaway FrameLayout, so any position can be read without
        // being laid out; the view returned is not the one the list shows.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String content(SupplyDemandChildFragment child, int position) {
        RecyclerView list = child.getView().findViewById(R.id.rlv_content);
        // A position past the end gives an empty string rather than an error.
        if (list.getAdapter().getItemCount() <= position) return "";
        TextView text = row(child, position).findViewById(R.id.tv_content);
        return text == null ? "" : text.getText().toString();
    }

    private static String likers(RecyclerView list) {
        // Position 1 is the older demand. Unlike row(), this uses the holder the list itself laid
        // out, and it gives an empty string until that holder exists.
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(1);
        return shown == null ? "" : ((TextView) shown.itemView.findViewById(R.id.tv_recommend_zanname)).getText().toString();
    }

    /** Taps the row's "more" button and the menu entry (0 comment, 2 like, 3 collect). */
    private static void more(SupplyDemandChildFragment child, int position, int entry) {
        // The tap goes to a bound copy of the row; the menu it opens is then read back as the
        // latest dialog.
        row(child, position).findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = ReflectionHelpers.getField(menu, "rlv_content");
        // Measuring and laying out the menu's list creates its child views; without this step
        // getChildAt has nothing to return.
        items.measure(0, 0);
        items.layout(0, 0, 2000, 200);
        items.getChildAt(entry).performClick();
    }

    /** A demand's reply whose words hold "回复" is shown as a plain reply of its writer. */
    @Test
    public void replyHoldingTheReplyWordShows() {
        // A reply by user 503 under post 302 whose content holds 回复.
        server.store().insert("comment", Actions.obj("post_id", "402", "parent_id", "302", "post_content", "请回复价格",
                "user_name", "seller2", "user_nickname", "小李", "comment_image", "", "post_modified", "2024-05-04 09:00:00",
                "_owner", "503"));
        SupplyDemandFragment tab = openSupplyDemandTab();
        SupplyDemandFragment supplyDemand = tab;
        // Waits both for the demand child and for the newest demand to be bound at row 0.
        assertTrue(waitUntil(() -> child(supplyDemand, SupplyDemandType.BUY) != null
                && content(child(supplyDemand, SupplyDemandType.BUY), 0).contains("求购白玉兰荒料")));
        ListView replies = row(child(tab, SupplyDemandType.BUY), 0).findViewById(R.id.lv_commit);
        // The reply shows as nickname, colon, two spaces and text, in the same form as any other
        // reply.
        assertEquals("小李:  请回复价格", ((TextView) replies.getAdapter().getView(0, null, replies)
                .findViewById(R.id.tittle)).getText().toString());
    }

    @Test
    public void postsByKindThenLikeCollectAndComment() {
        SupplyDemandFragment tab = openSupplyDemandTab();
        MainActivity main = (MainActivity) tab.getActivity();
        SupplyDemandFragment supplyDemand = tab;
        // Demands first, the latest on top, with their replies.
        assertTrue(waitUntil(() -> child(supplyDemand, SupplyDemandType.BUY) != null
                && content(child(supplyDemand, SupplyDemandType.BUY), 1).contains("求购山西黑大板二十方")));
        SupplyDemandChildFragment buy = child(tab, SupplyDemandType.BUY);
        assertTrue(content(buy, 0).contains("求购白玉兰荒料"));
        // The first reply of the older demand is the seeded one by 小李.
        ListView replies = row(buy, 1).findViewById(R.id.lv_commit);
        assertEquals("小李:  有现货", ((TextView) replies.getAdapter().getView(0, null, replies)
                .findViewById(R.id.tittle)).getText().toString());

        // The supply label shows the supply posts only.
        ScrollHorizonLabel labels = tab.getView().findViewById(R.id.horizon_label);
        // Holder 1 is the supply label; holder 0, tapped below, brings the demands back before the
        // menu is used on them.
        labels.getHolders().get(1).itemView.performClick();
        assertTrue(waitUntil(() -> child(supplyDemand, SupplyDemandType.SUPPLY) != null
                && content(child(supplyDemand, SupplyDemandType.SUPPLY), 0).contains("供应中国黑台面板")));
        // The supply list has one post, so position 1 is past its end and reads as empty.
        assertEquals("", content(child(tab, SupplyDemandType.SUPPLY), 1));
        labels.getHolders().get(0).itemView.performClick();

        // Like, collect and comment the older demand.
        more(buy, 1, 2);
        // The toast confirms the like from menu entry 2 before entry 3 collects the same post.
        waitForToast("点赞成功");
        more(buy, 1, 3);
        waitForToast("收藏成功");
        // Entry 0 opens the comment box; the looper then runs for 300 ms before the test types
        // into it.
        more(buy, 1, 0);
        EditText input = tab.getView().findViewById(R.id.input_board_et_content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("好");
        // A single character is refused with a toast asking for at least two; the four-character
        // reply that follows is accepted.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForToast("请至少输入2个字");
        input.setText("有现货吗");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForToast("回复成功");

        // Read again: the like, the collect and the reply come from the server.
        buy.refreshAllData(1);
        // After the reread, row 1 must list two replies: the seeded one and the one just sent.
        assertTrue(waitUntil(() -> content(buy, 1).contains("求购山西黑大板二十方")
                && ((ListView) row(buy, 1).findViewById(R.id.lv_commit)).getAdapter().getCount() == 2));
        View post = row(buy, 1);
        // The likers' names are set when the row is drawn.
        RecyclerView list = buy.getView().findViewById(R.id.rlv_content);
        // Up to fifty steps of 100 ms, five seconds of looper time in all, for the likers' names
        // to appear.
        for (int i = 0; i < 50 && !likers(list).contains("测试员"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(likers(list).contains("测试员"));
        ListView all = post.findViewById(R.id.lv_commit);
        // The new reply comes second, after the seeded one.
        assertEquals("测试员:  有现货吗", ((TextView) all.getAdapter().getView(1, null, all)
                .findViewById(R.id.tittle)).getText().toString());
        List<String> collected = ReflectionHelpers.getField(buy, "collectionList");
        assertTrue(collected.contains("301"));
        // The collect stored a mark whose target is the same post, id 301.
        assertEquals("301", Rows.str(server.store().all("mark").get(0), "targetId"));

        tab.getView().findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // Skips any other activity the main screen started until the search one is reached.
        while (search != null && !SearchMainActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(main).getNextStartedActivity();
        }
        // The search screen is started in its supply mode.
        assertEquals("supply", search.getStringExtra("flagPage"));
        tab.getView().findViewById(R.id.iv_add).performClick();
        assertEquals(SelectSupplyTypeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Closed, the main screen and the posts' search leave no popup of their comment boxes' keyboard listeners behind. */
    @Test
    public void closedScreensLeaveNoKeyboardListener() {
        JobTestSupport.login("501");
        JobTestSupport.lookSettingsFromStart();
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = opened.get();
        main.findViewById(R.id.comp_layout).performClick();
        // Taps the search icon on the supply/demand tab, so the search screen can be built from
        // the intent it starts.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplyDemandFragment) f.getView().findViewById(R.id.iv_search).performClick();
        }
        Intent search = shadowOf(main).getNextStartedActivity();
        while (!SearchMainActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<SearchMainActivity> searching = Robolectric.buildActivity(SearchMainActivity.class, search).setup();
        // Typing a term makes the search screen add its demand results fragment, which the wait
        // below looks for.
        searching.get().getEditSearch().getText().append("山西黑");
        assertTrue(waitUntil(() -> searching.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DemandInfoSearchFragment && f.getView() != null)));
        // Both screens are closed through pause, stop and destroy, the search screen first.
        searching.pause().stop().destroy();
        opened.pause().stop().destroy();
        for (Activity closed : new Activity[]{main, searching.get()}) {
            // A view left in a closed screen's window manager fails the test only if it belongs to
            // that screen's context and is an application panel.
            for (View left : ((ShadowWindowManagerImpl) shadowOf(closed.getWindowManager())).getViews()) {
                assertFalse(left.getContext() == closed
                        && ((WindowManager.LayoutParams) left.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
        }
    }

    /** Labels given after the first layout are measured again, so the last new one can be centred. */
    @Test
    public void labelsGivenAfterLayoutCanBeCentred() {
        SupplyDemandFragment tab = openSupplyDemandTab();
        ScrollHorizonLabel labels = tab.getView().findViewById(R.id.horizon_label);
        // Waits for the strip's first layout, so that the new adapter comes after it.
        assertTrue(waitUntil(() -> labels.getWidth() > 0));
        labels.setAdapter(new HorizonLabelAdapter(tab.getContext(), new ArrayList<>(List.of("1", "2", "3", "4", "5", "6"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Index 5 is the last of the six labels; the test has no assertion and passes if this call
        // returns without throwing.
        labels.smoothScrollToCenter(5);
    }
}
