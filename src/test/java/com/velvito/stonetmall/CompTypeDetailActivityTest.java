/*
 * Drives the trade-section screens of a bound company end to end against the replacement server
 * loaded from CompTypeDetailActivityTest.json. Each test signs in user 501 and puts company 88's
 * record into MyApp as companyInfo. It then lets CompTypeIntentUtils.bindCompType start
 * StoneTradeActivity from a bare host activity and builds that started intent by hand, since
 * Robolectric only records started activities. Every later screen (preview, edit, entry list) is
 * built the same way from the intent the screen before it started. Background answers are awaited
 * with JobTestSupport's looper helpers.
 */
package com.velvito.stonetmall;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.StoneTradeActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditMoreActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A bound trade company's sections come from the server; its preview shows the filled ones, an edited
 * section shows its new text on the next read and a deleted one leaves its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class CompTypeDetailActivityTest {

    /**
     * Both tests of the class read and change the same records through this server.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        // Loads this class's records into the shared server, starting it on the first call of the
        // run.
        server = JobTestSupport.serve("CompTypeDetailActivityTest.json");
    }

    /** The view of that id that is not inside the excluded view. */
    private static View outside(View view, View excluded, int id) {
        // The excluded view's whole subtree is skipped, its root included, so a match inside it is
        // never returned.
        if (view == excluded) {
            return null;
        }
        // The search is depth-first in child order: a parent is checked before its children, and
        // the first match found wins.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outside(((ViewGroup) view).getChildAt(i), excluded, id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view outside the excluded one has the id; the caller's performClick then
        // fails with a NullPointerException.
        return null;
    }

    @Test
    public void tradeSectionsShowEditAndDelete() {
        // Signs in with a server session, so the app's requests are answered as user 501.
        login("501");
        // The screens read the company from MyApp, so the server's record is parsed into the
        // entity the app keeps there.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // bindCompType only starts an activity; the intent it started is taken from the host's
        // shadow and built into a real StoneTradeActivity.
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_TRADE);
        ActivityController<StoneTradeActivity> trade = Robolectric.buildActivity(StoneTradeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        StoneTradeActivity sections = trade.get();
        TextView intro = sections.findViewById(R.id.tv_introduction_content);
        // The sections arrive through a background request, so the looper runs until the
        // introduction holds the loaded text; asserting the result fails the test after fifteen
        // seconds instead of hanging.
        assertTrue(waitUntil(() -> "十年外贸经验".equals(intro.getText().toString())));
        // another company's product section is not mine; a section of two entries shows the last
        assertEquals(View.VISIBLE, sections.findViewById(R.id.ll_trade_product_no_data).getVisibility());
        assertEquals("韩国", ((TextView) sections.findViewById(R.id.tv_exit_edit_content)).getText().toString());
        assertEquals("代理报关报检", ((TextView) sections.findViewById(R.id.tv_other_content)).getText().toString());

        // the preview lists the three filled sections; the two-entry one opens on its toggle
        sections.getRightNavBtn().performClick();
        // The right navigation button starts the preview, which is built from that intent and
        // filled by its own request.
        CompTypeDetailActivity detail = Robolectric.buildActivity(CompTypeDetailActivity.class,
                shadowOf(sections).getNextStartedActivity()).setup().get();
        LinearLayout shown = detail.findViewById(R.id.ll_main);
        // Only filled sections get a child in ll_main, so three children means the empty product
        // section was left out.
        assertTrue(waitUntil(() -> shown.getChildCount() == 3));
        assertEquals(detail.getString(R.string.intro_desc),
                ((TextView) shown.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("十年外贸经验", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        LinearLayout exports = shown.getChildAt(1).findViewById(R.id.ll_title);
        // Collapsed, the export section holds three children; the toggle adds the hidden entry,
        // giving four, and switches its label to the collapse text.
        assertEquals(3, exports.getChildCount());
        exports.findViewById(R.id.ll_more).performClick();
        assertEquals(4, exports.getChildCount());
        assertEquals("收起", ((TextView) exports.findViewById(R.id.tv_more)).getText().toString());

        // edit the introduction: too short is refused, then the new text shows on the next read
        sections.findViewById(R.id.tv_introduction_edit).performClick();
        CompTypeEditActivity edit = Robolectric.buildActivity(CompTypeEditActivity.class,
                shadowOf(sections).getNextStartedActivity()).setup().get();
        EditText content = edit.findViewById(R.id.edit_content);
        assertEquals("十年外贸经验", content.getText().toString());
        // This is four characters with the spaces but two without, and it is refused, so the
        // length check counts the trimmed text.
        content.setText(" 外贸 ");
        edit.findViewById(R.id.tv_send).performClick();
        assertEquals("内容至少输入四个字符", ShadowToast.getTextOfLatestToast());
        content.setText("十五年外贸经验");
        edit.findViewById(R.id.tv_send).performClick();
        // waitForToast moves the looper clock on, so the save request's answer and its toast get
        // to run.
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        // Pausing and resuming the section screen makes it read the sections again; the edited
        // text can only appear through that read.
        trade.pause().resume();
        assertTrue(waitUntil(() -> "十五年外贸经验".equals(intro.getText().toString())));

        // delete the other services through the list of its entries: its placeholder comes back
        sections.findViewById(R.id.tv_other_edit).performClick();
        // A controller is kept for the entry list so it can be paused and resumed after the
        // deletion.
        ActivityController<CompTypeEditMoreActivity> moreController = Robolectric.buildActivity(
                CompTypeEditMoreActivity.class, shadowOf(sections).getNextStartedActivity()).setup();
        ListView entries = moreController.get().findViewById(R.id.list_view);
        // The list holds a single entry, the one that the later store check shows to be record m4.
        assertTrue(waitUntil(() -> entries.getAdapter().getCount() == 1));
        // A click on row 0 opens that entry's edit screen, which carries the delete row.
        entries.performItemClick(null, 0, 0);
        CompTypeEditActivity delete = Robolectric.buildActivity(CompTypeEditActivity.class,
                shadowOf(moreController.get()).getNextStartedActivity()).setup().get();
        // the photo grid's cells hold views of the same id: the screen's own delete row is outside the grid
        outside(delete.getWindow().getDecorView(), delete.findViewById(R.id.gridview), R.id.rl_delete).performClick();
        // The delete row only shows the confirmation dialog; its OK button sends the deletion.
        delete.confirmDialog.getBtnOK().performClick();
        waitForToast("删除成功");
        assertNull(server.store().find("companyTypeDetailSection", "m4"));
        // With its last entry gone, the entry list finishes once resumed, which the wait below
        // requires.
        moreController.pause().resume();
        assertTrue(waitUntil(() -> moreController.get().isFinishing()));
        trade.pause().resume();
        // The section screen's new read finds no entry, so the no-data placeholder is visible
        // again.
        assertTrue(waitUntil(() -> sections.findViewById(R.id.ll_other_no_data).getVisibility() == View.VISIBLE));
    }

    @Test
    public void editingAsksBeforeBackAndItsAddCellOpensThePicker() {
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_TRADE);
        StoneTradeActivity sections = Robolectric.buildActivity(StoneTradeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView intro = sections.findViewById(R.id.tv_introduction_content);
        // endsWith accepts both the loaded introduction and the one the other test saves, since
        // both tests share the server's records whichever runs first.
        assertTrue(waitUntil(() -> intro.getText().toString().endsWith("外贸经验")));
        sections.findViewById(R.id.tv_introduction_edit).performClick();
        CompTypeEditActivity edit = Robolectric.buildActivity(CompTypeEditActivity.class,
                shadowOf(sections).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_content)).setText("二十年外贸经验");

        // back only asks: the screen and its edit stay until the quit dialog is confirmed
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The screen is not finishing while the app's own quit AlertDialog shows.
        assertFalse(edit.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the next latest-dialog check can only see a dialog opened by the grid.
        ShadowDialog.getLatestDialog().dismiss();

        // the grid's last cell is the add cell: it opens the picker, not the gallery
        GridView grid = edit.findViewById(R.id.gridview);
        // The add cell is the adapter's last position, count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PickerImageDialog);
        // No activity was started, so the click did not open the gallery screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
