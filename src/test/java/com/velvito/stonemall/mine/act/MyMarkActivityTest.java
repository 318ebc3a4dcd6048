/*
 * Exercises the stone market owner's screens under Robolectric: MyMarkActivity and the settings,
 * merchant, post and event screens it opens, each built from the intent it started. Before every
 * test the server is served from MyMarkActivityTest.json and user 501 is logged in, with the
 * market event switch set and the shared picture list cleared. Tests that need more posts or
 * events add rows to the store first. Lists, adapters and listeners private to the screens are
 * reached with ReflectionHelpers so rows can be built, paged and tapped without scrolling. Each
 * outcome is checked both on screen and in the server's store.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.texts;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Actions;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.dialog.DatePickDialog;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The owner of a certified stone market: its counts, settings, merchants, posts and events. */
@RunWith(RobolectricTestRunner.class)
public class MyMarkActivityTest {

    /**
     * Assigned once; tests insert rows into its store before opening a screen and read it
     * afterwards.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MyMarkActivityTest.json");
    }

    @Before
    public void owner() {
        // Served afresh and logged in before every test so rows inserted or deleted in one test do
        // not reach the next.
        JobTestSupport.serve("MyMarkActivityTest.json");
        JobTestSupport.login("501");
        // The main screen fetched the switches at start: markets may add events.
        MyApp.getInstance().ctrlInfoEntity = GsonUtils.getSingleBean("{\"ctrl_add_stonemarket_event\":\"1\"}", CtrlInfoEntity.class);
        // Bimp.tempSelectBitmap is a static list shared by the pickers and the post screen, so a
        // picture left by an earlier test would otherwise ride along with the next post.
        Bimp.tempSelectBitmap.clear();
    }

    private static String text(MyMarkActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps "my events" on the owner's screen and gives the list of the screen it opens. */
    private static ListView openEvents(MyMarkActivity a) {
        // The events screen is built from the intent the tap started, so it gets the same extras
        // the app passes.
        a.findViewById(R.id.rl_act_right).performClick();
        return Robolectric.buildActivity(MyActActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
                .findViewById(R.id.listview);
    }

    private static BaseAdapter rows(ListView list) {
        // The list holds header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter's count is the number of events without them. The cast fails if the list
        // has neither.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A picture file as the pickers leave it. */
    private static String picture(String name) throws IOException {
        // Writes an 8 by 8 PNG to a temp file and returns its path, the form in which the cover
        // and detail pickers leave their result.
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void countsSettingsAndNewMerchant() {
        ActivityController<MyMarkActivity> controller = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup();
        MyMarkActivity a = controller.get();
        // The counts and rows come from separate answers, so one wait covers them together: one
        // merchant, one variety, one post and one event from the JSON.
        assertTrue(waitUntil(() -> text(a, R.id.tv_shoper_number).equals("1") && text(a, R.id.tv_variety_number).equals("1")
                && ((ViewGroup) a.findViewById(R.id.add_action_layout)).getChildCount() == 1
                && ((ViewGroup) a.findViewById(R.id.ll_act_layout)).getChildCount() == 1));
        assertEquals(List.of("周末特价"), texts(a.findViewById(R.id.add_action_layout), R.id.tv_title));
        assertEquals(List.of("2024-05-04"), texts(a.findViewById(R.id.add_action_layout), R.id.tv_time));
        assertEquals(List.of("开业大促"), texts(a.findViewById(R.id.ll_act_layout), R.id.tv_title));

        // Settings: the market's size, booths and unit; a size is needed.
        a.getRightNavBtn().performClick();
        MyMarkSettingActivity settings = Robolectric.buildActivity(MyMarkSettingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        EditText land = settings.findViewById(R.id.ed_land);
        // The settings screen fills its fields from the server, so the size is awaited before
        // editing.
        assertTrue(waitUntil(() -> land.getText().toString().equals("300")));
        assertEquals("20", ((EditText) settings.findViewById(R.id.ed_frame)).getText().toString());
        assertEquals("亩", ((TextView) settings.findViewById(R.id.tv_unit)).getText().toString());
        land.setText("");
        // An empty size is refused locally with an immediate toast; 350 then goes to the server
        // and the screen finishes.
        settings.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入平方数", ShadowToast.getTextOfLatestToast());
        land.setText("350");
        settings.findViewById(R.id.tv_right).performClick();
        waitForToast("修改成功");
        assertTrue(settings.isFinishing());
        // Market 62 is the owner's market in the JSON.
        assertEquals("350", Rows.str(server.store().find("stoneMarket", "62"), "market_area_size"));

        // Merchants: the companies about, a merchant already in says so, a new one comes in.
        a.findViewById(R.id.add_shoper_layout).performClick();
        AddCommercialNearActivity near = Robolectric.buildActivity(AddCommercialNearActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The adapter is private, so it is read by reflection; creating and binding a holder by
        // hand gives a row view for one position without laying out the RecyclerView.
        RecyclerView.Adapter<RecyclerView.ViewHolder> companies = ReflectionHelpers.getField(near, "mCommercialAdapter");
        assertTrue(waitUntil(() -> companies.getItemCount() == 2));
        RecyclerView.ViewHolder added = companies.createViewHolder(near.findViewById(R.id.recyclerview), 0);
        companies.bindViewHolder(added, 0);
        assertEquals("老商户石业", ((TextView) added.itemView.findViewById(R.id.tv_commpany_name)).getText().toString());
        added.itemView.findViewById(R.id.tv_add).performClick();
        // The first company is already a merchant of the market, so its add button only warns.
        assertEquals("已经添加商户无需再次添加", ShadowToast.getTextOfLatestToast());
        RecyclerView.ViewHolder fresh = companies.createViewHolder(near.findViewById(R.id.recyclerview), 0);
        companies.bindViewHolder(fresh, 1);
        fresh.itemView.findViewById(R.id.tv_add).performClick();
        // The second company asks for confirmation in a dialog; confirming adds it, and the
        // owner's screen then counts two merchants.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否添加新来石业", ((TextView) ask.findViewById(R.id.alert_content)).getText().toString());
        ask.findViewById(R.id.alert_btn_confirm).performClick();
        waitForToast("添加成功");
        assertTrue(waitUntil(() -> text(a, R.id.tv_shoper_number).equals("2")));
    }

    @Test
    public void exclusivePageOpensTheMarketsHome() {
        MyMarkActivity a = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        a.findViewById(R.id.ll_to_market_exclusive).performClick();
        MarketExclusiveActivity exclusive = Robolectric.buildActivity(MarketExclusiveActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        Intent open = shadowOf(exclusive).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("88", open.getStringExtra("compId"));
        // The market's page takes the market's info without a crash (MarkListFragmentTest reads the page itself).
        NewCompDetailsActivity market = Robolectric.buildActivity(NewCompDetailsActivity.class, open).setup().get();
        assertTrue(waitUntil(() -> market.findViewById(R.id.tv_sub_title) != null
                && ((TextView) market.findViewById(R.id.tv_sub_title)).getText().toString().contains("入驻品种：1种")));
    }

    @Test
    public void postsMerchantsAndEventsListedPinnedAndRemoved() {
        // Fifteen unpinned posts dated 2024-04-11 to 2024-04-25; for i = 1 the day is 10 + 1 = 11.
        // With the pinned post from the JSON that makes sixteen.
        for (int i = 1; i <= 15; i++) {
            server.store().insert("stoneMarketPost", Actions.obj("market_id", "62", "post_title", "行情" + i,
                    "post_content", "行情" + i, "post_top", "0", "post_modified", "2024-04-" + (10 + i) + " 08:00:00"));
        }
        MyMarkActivity a = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();

        // My posts: fifteen a page, the pinned one first; the next page when scrolled to the end.
        a.findViewById(R.id.rl_market_right).performClick();
        MarkActionActivity posts = Robolectric.buildActivity(MarkActionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        List<?> postRows = ReflectionHelpers.getField(posts, "mStoneList");
        // The first page holds 15 rows; loading the next page brings the sixteenth.
        assertTrue(waitUntil(() -> postRows.size() == 15));
        EndlessRecyclerOnScrollListener more = ReflectionHelpers.getField(posts, "mOnScrollListener");
        more.onLoadNextPage(posts.findViewById(R.id.recyclerview));
        assertTrue(waitUntil(() -> postRows.size() == 16));
        // Unpin the pinned one, then remove it.
        OnItemClickListener postButtons = ReflectionHelpers.getField(posts.findViewById(R.id.recyclerview), "mListener");
        // Row 0 is the pinned post 7201; its edit button changes the pin, and afterwards the store
        // shows post_top as "0".
        postButtons.onEditClick(0);
        waitForToast("置顶成功");
        assertEquals("0", Rows.str(server.store().find("stoneMarketPost", "7201"), "post_top"));
        // After the change the list holds one page of 15 again instead of 16.
        assertTrue(waitUntil(() -> postRows.size() == 15));
        postButtons.onDeleteClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        waitForToast("删除成功");
        // Confirming the dialog removes 7201 from the store.
        assertEquals(null, server.store().find("stoneMarketPost", "7201"));

        // My merchants: the one in goes out; the owner's screen counts again.
        a.findViewById(R.id.rl_shoper_right).performClick();
        MarkActionActivity merchants = Robolectric.buildActivity(MarkActionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        List<?> merchantRows = ReflectionHelpers.getField(merchants, "mCompList");
        // The one merchant from the JSON; removing it after confirmation empties the list, and the
        // owner's count drops to 0 without the screen being reopened.
        assertTrue(waitUntil(() -> merchantRows.size() == 1));
        ((OnItemClickListener) ReflectionHelpers.getField(merchants.findViewById(R.id.recyclerview), "mListener")).onDeleteClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        assertTrue(waitUntil(() -> merchantRows.isEmpty() && text(a, R.id.tv_shoper_number).equals("0")));

        // My events, shown once pulled down: the one held goes.
        ListView eventList = openEvents(a);
        ((XListView.IXListViewListener) ReflectionHelpers.getField(eventList, "mListViewListener")).onRefresh();
        BaseAdapter eventRows = rows(eventList);
        assertTrue(waitUntil(() -> eventRows.getCount() == 1));
        // The post deletion above showed the same success toast, so the latest toast is cleared
        // first; otherwise waitForToast could pass on the old one.
        ShadowToast.reset();
        // The row is built by the adapter with no recycled view; its menu tap deletes the event it
        // shows, the one event from the JSON.
        eventRows.getView(0, null, eventList).findViewById(R.id.ll_menu).performClick();
        waitForToast("删除成功");
        assertTrue(server.store().all("stoneMarketEvent").isEmpty());
    }

    @Test
    public void moreEventsThanOnePageStayListedWhenTheNextPageComes() {
        // Eleven events plus the one from the JSON make twelve for market 62.
        for (int i = 1; i <= 11; i++) {
            server.store().insert("stoneMarketEvent", Actions.obj("market_id", "62", "event_title", "活动" + i,
                    "event_small_image", ""));
        }
        MyMarkActivity a = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        ListView eventList = openEvents(a);
        XListView.IXListViewListener pull = ReflectionHelpers.getField(eventList, "mListViewListener");
        // Opened: the screen asks for the first page.
        BaseAdapter eventRows = rows(eventList);
        // The first page holds ten events, which leaves two for the next page.
        assertTrue(waitUntil(() -> eventRows.getCount() == 10));
        // Pulled up: the second page comes under the first.
        pull.onLoadMore();
        // Twelve after loading more means the second page is added under the first rather than
        // replacing it.
        assertTrue(waitUntil(() -> eventRows.getCount() == 12));
    }

    @Test
    public void aReusedEventRowDeletesTheEventItShows() {
        server.store().insert("stoneMarketEvent", Actions.obj("market_id", "62", "event_title", "周年庆",
                "event_small_image", ""));
        MyMarkActivity a = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup().get();
        ListView eventList = openEvents(a);
        BaseAdapter eventRows = rows(eventList);
        // The JSON's event plus the one inserted above.
        assertTrue(waitUntil(() -> eventRows.getCount() == 2));
        // The list hands the first row's view back for the second event, as it does on scrolling.
        View row = eventRows.getView(1, eventRows.getView(0, null, eventList), eventList);
        // The title read from the reused view is the second event's, so the tap must delete that
        // event and not the first.
        String shown = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        ShadowToast.reset();
        row.findViewById(R.id.ll_menu).performClick();
        waitForToast("删除成功");
        List<String> left = new ArrayList<>();
        for (JsonObject event : server.store().all("stoneMarketEvent")) {
            left.add(Rows.str(event, "event_title"));
        }
        assertEquals(1, left.size());
        // One event remains and it is not the one shown, so the deleted event is the one the
        // reused row displayed.
        assertFalse(left.contains(shown));
    }

    @Test
    public void newPostAndNewEvent() throws IOException {
        ActivityController<MyMarkActivity> controller = Robolectric.buildActivity(MyMarkActivity.class,
                new Intent(MyApp.getInstance(), MyMarkActivity.class)).setup();
        MyMarkActivity a = controller.get();
        // The one existing post is awaited first, so the count of two afterwards counts the new
        // post.
        assertTrue(waitUntil(() -> ((ViewGroup) a.findViewById(R.id.add_action_layout)).getChildCount() == 1));

        // A post: text and a picture; it is listed under the pinned one.
        a.findViewById(R.id.send_action_layout).performClick();
        AllReleaseActivity release = Robolectric.buildActivity(AllReleaseActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The picked photo is an in-memory 8 by 8 PNG whose bytes are read from the stream, filed
        // under a fixed path.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/DCIM/slab.png");
        photo.setImageByte(new ByteArrayInputStream(png.toByteArray()));
        Bimp.tempSelectBitmap.add(photo);
        release.findViewById(R.id.tv_send).performClick();
        // A picture alone is not enough: without text the send is refused locally.
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.edit_contant)).setText("新到一批雅士白大板");
        release.findViewById(R.id.tv_send).performClick();
        assertTrue(waitUntil(release::isFinishing));
        assertTrue(waitUntil(() -> ((ViewGroup) a.findViewById(R.id.add_action_layout)).getChildCount() == 2));
        assertEquals(List.of("周末特价", "新到一批雅士白大板"), texts(a.findViewById(R.id.add_action_layout), R.id.tv_title));
        // Post 7202 is the new post; its image path holds "/files/", showing the picture was
        // uploaded and stored.
        assertTrue(Rows.str(server.store().find("stoneMarketPost", "7202"), "post_image").contains("/files/"));

        // An event: title, dates, a cover and a detail picture (the pickers leave their files); it shows on return.
        Config.sp.setCoverPath(picture("cover"));
        Config.sp.setDetatilPath(picture("detail"));
        a.findViewById(R.id.open_act).performClick();
        AddActTitleActivity event = Robolectric.buildActivity(AddActTitleActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        event.getRightNavBtn().performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) event.findViewById(R.id.et_title)).setText("五一大促");
        // The dates are set on the screen's fields directly, skipping the date dialog, which the
        // last test covers; an end of 2024-4-30 before a start of 2024-5-1 is refused locally.
        event.startTime = "2024-5-1";
        event.endTime = "2024-4-30";
        event.getRightNavBtn().performClick();
        assertEquals("结束时间必须在开始时间之后", ShadowToast.getTextOfLatestToast());
        event.endTime = "2024-5-5";
        event.getRightNavBtn().performClick();
        waitForToast("发布成功");
        assertTrue(event.isFinishing());
        // (the screen read its one event before: that answer must not come after the new read)
        settle();
        // Pausing and resuming makes the owner's screen read its events again, so the new event
        // shows beside the JSON's one.
        controller.pause().resume();
        assertTrue(waitUntil(() -> ((ViewGroup) a.findViewById(R.id.ll_act_layout)).getChildCount() == 2));
        assertTrue(texts(a.findViewById(R.id.ll_act_layout), R.id.tv_title).contains("五一大促"));
        // Event 82 is the new event; its end date is kept as set, without zero padding.
        assertEquals("2024-5-5", Rows.str(server.store().find("stoneMarketEvent", "82"), "event_ended"));
        assertTrue(Rows.str(server.store().find("stoneMarketEvent", "82"), "event_detail_image").contains("/files/"));
    }

    /** An event's dates are picked in the date dialog: this year for the start, next year for the end. */
    @Test
    public void eventDatesThisYearAndNextArePicked() {
        // The year comes from the device clock, so the picked dates are always this year and next.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        AddActTitleActivity event = Robolectric.buildActivity(AddActTitleActivity.class,
                new Intent(MyApp.getInstance(), AddActTitleActivity.class)).setup().get();
        event.findViewById(R.id.rl_act_start_time).performClick();
        DatePickDialog start = (DatePickDialog) ShadowDialog.getLatestDialog();
        // Months are passed 1-based: 12 shows as 12 and 1 as 1, with no zero padding in the text.
        start.setYearMonth(year, 12, 20);
        // This tap confirms the dialog's date into the start field.
        start.findViewById(R.id.relativeLayout1).performClick();
        assertEquals(year + "-12-20", ((TextView) event.findViewById(R.id.tv_act_start_time)).getText().toString());
        event.findViewById(R.id.rl_act_end_time).performClick();
        DatePickDialog end = (DatePickDialog) ShadowDialog.getLatestDialog();
        end.setYearMonth(year + 1, 1, 5);
        end.findViewById(R.id.relativeLayout1).performClick();
        // An end in the next year is accepted and shown as the next year followed by -1-5.
        assertEquals((year + 1) + "-1-5", ((TextView) event.findViewById(R.id.tv_end_time)).getText().toString());
    }
}
