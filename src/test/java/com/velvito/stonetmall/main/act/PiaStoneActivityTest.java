/*
 * Tests the bounty screens under Robolectric against a StubServer loaded from a fixture. The flows
 * covered are the list with its ongoing and finished tabs, the detail, joining with an answer,
 * extending one's own bounty, and publishing a new one. Clicks go through click(), which advances
 * the main looper's clock 2 s, because the instrumented double-click guard in StringUtil would
 * otherwise swallow clicks. The static field it keeps is reset before each test. Payments end at
 * the pay dialog's failure toast. The tests then check the orders and bounties in the server's
 * store, which stay at status "0".
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.wheel.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The bounties from the server, a bounty's detail, joining one, extending and publishing one, unpaid. */
@RunWith(RobolectricTestRunner.class)
// StringUtil's double-click guard reads System.currentTimeMillis; instrumented, it follows the test clock.
@Config(instrumentedPackages = "com.velvito.stonetmall.common.util")
public class PiaStoneActivityTest {

    /**
     * Read by orders() and the publish test to inspect what the app wrote.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("PiaStoneActivityTest.json");
    }

    /** The double-click guard keeps the time of the last click of an earlier test, whose clock ran on. */
    @Before
    public void clickGuard() {
        // Setting the field to 0 lets the first click of each test pass the guard.
        ReflectionHelpers.setStaticField(StringUtil.class, "lastClickTime", 0L);
    }

    private static String row(ListView list, int position, int id) {
        // Returns "" past the end of the list, so waitUntil can poll while rows are still loading
        // without throwing.
        if (position >= list.getAdapter().getCount()) return "";
        // Builds the row view fresh from the adapter instead of reading laid-out children, so it
        // works without a layout pass.
        TextView text = list.getAdapter().getView(position, null, list).findViewById(id);
        return text == null ? "" : text.getText().toString();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static PiaStoneDetailActivity detail(String postId) {
        // postId is the extra the list puts on the detail intent, as
        // listDetailJoinAndExtendStaysUnpaid checks; tabflag "g" is added as well.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiaStoneDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("tabflag", "g");
        return Robolectric.buildActivity(PiaStoneDetailActivity.class, intent).setup().get();
    }

    /** Clicks past the 1.5 s double-click guard. */
    private static void click(Activity act, int id) {
        // Idling the main looper for 2 s also moves the instrumented clock that the 1.5 s guard
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        act.findViewById(id).performClick();
    }

    /** Picks the 5th entry of the day picker that the view opens. */
    private static void pickDays(Activity act, int layout) {
        act.findViewById(layout).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.pop_time_wheel)).setCurrentItem(4);
        picker.getContentView().findViewById(R.id.pop_time_btnok).performClick();
    }

    /** Chooses Alipay in the pay dialog: the pay service's stand-in answers unpaid. */
    private static void payWithAlipay() {
        // Waits for a dialog that is showing; callers call ShadowDialog.reset() first, so an older
        // dialog cannot satisfy the wait.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.zf_layout_zfb).performClick();
        // The pay attempt ends with this failure toast, so the form or extend screen stays open.
        waitForToast("支付失败");
    }

    private static List<JsonObject> orders(String type) {
        // Orders of one order_type: in these tests, "6" is the extension payment and "5" the
        // publish payment.
        return Rows.match(server.store().all("order"), "order_type", type);
    }

    @Test
    public void listDetailJoinAndExtendStaysUnpaid() {
        JobTestSupport.serve("PiaStoneActivityTest.json");
        JobTestSupport.login("501");
        PiaStoneActivity list = Robolectric.buildActivity(PiaStoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PiaStoneActivity.class)).setup().get();
        assertEquals("悬赏找石", text(list, R.id.nav_title));
        ListView rows = list.findViewById(R.id.pia_stone_listview);
        // Ongoing bounties, the latest first; the finished one only under its tab.
        assertTrue(waitUntil(() -> rows.getAdapter().getCount() >= 3 && "求购白玉兰".equals(row(rows, 1, R.id.search_info_listview_gqinfo_name))));
        assertEquals("进行中", row(rows, 1, R.id.search_info_listview_gqinfo_txt2));
        assertEquals("￥200", row(rows, 1, R.id.search_info_listview_gqinfo_price));
        assertEquals("求购山西黑", row(rows, 2, R.id.search_info_listview_gqinfo_name));
        ((RadioButton) list.findViewById(R.id.pia_stone_radiobtn2)).setChecked(true);
        assertTrue(waitUntil(() -> "求购中国黑".equals(row(rows, 1, R.id.search_info_listview_gqinfo_name))));
        assertEquals("已结束", row(rows, 1, R.id.search_info_listview_gqinfo_txt2));
        ((RadioButton) list.findViewById(R.id.pia_stone_radiobtn1)).setChecked(true);
        // Clicking position 1 opens bounty 900, which is shown at row 1 of the ongoing tab.
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("900", open.getStringExtra("postId"));

        // Another's bounty: the user may join it.
        PiaStoneDetailActivity other = detail("900");
        // The button label depends on the bounty's owner and on the user's state; 立即参与 means
        // another's bounty not yet joined.
        assertTrue(waitUntil(() -> "立即参与".equals(text(other, R.id.pia_demand_detail_btn))));
        assertEquals("0 人参与", text(other, R.id.search_info_listview_gqinfo_txt3));
        click(other, R.id.pia_demand_detail_btn);
        PiaDemandCommentActivity join = Robolectric.buildActivity(PiaDemandCommentActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get();
        EditText answer = join.findViewById(R.id.pia_dement_comment_edit);
        answer.setText("有货");
        click(join, R.id.pia_dement_comment_submit);
        // 有货 has 2 characters, under the 10-character minimum; the answer below has 11 and passes.
        assertEquals("内容不能小于10个字", ShadowToast.getTextOfLatestToast());
        answer.setText("我有白玉兰大板十方现货");
        click(join, R.id.pia_dement_comment_submit);
        waitForToast("参与成功");
        assertTrue(join.isFinishing());
        other.finish();
        // A fresh detail screen reads the server state after joining: the count goes from 0 to 1,
        // and the button reads 您已参加.
        PiaStoneDetailActivity joined = detail("900");
        assertTrue(waitUntil(() -> "您已参加".equals(text(joined, R.id.pia_demand_detail_btn))));
        assertEquals("1 人参与", text(joined, R.id.search_info_listview_gqinfo_txt3));
        joined.finish();

        // One's own bounty: more days for more money; the payment stays unpaid.
        PiaStoneDetailActivity mine = detail("902");
        assertTrue(waitUntil(() -> "申请悬赏延长时间".equals(text(mine, R.id.pia_demand_detail_btn))));
        click(mine, R.id.pia_demand_detail_btn);
        PiaAddLongTimeActivity extend = Robolectric.buildActivity(PiaAddLongTimeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        mine.finish();
        click(extend, R.id.pia_time_btnzf);
        // The amount is checked before the days are picked.
        assertEquals("悬赏金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) extend.findViewById(R.id.pia_long_time_price)).setText("50");
        pickDays(extend, R.id.pia_long_time_layout);
        // Clears earlier dialogs, so payWithAlipay waits for the pay dialog opened by this click.
        ShadowDialog.reset();
        click(extend, R.id.pia_time_btnzf);
        payWithAlipay();
        assertFalse(extend.isFinishing());
        assertEquals(1, orders("6").size());
        assertEquals("0", Rows.str(orders("6").get(0), "order_status"));
        // Exactly one type-6 order exists, unpaid, with the price string "5000" after 50 was
        // entered.
        assertEquals("5000", Rows.str(orders("6").get(0), "order_product_price"));
    }

    @Test
    public void thePosterRowWaitsForTheBountyToLoad() {
        JobTestSupport.serve("PiaStoneActivityTest.json");
        JobTestSupport.login("501");
        // the bounty's detail is still on its way when the poster's row is tapped
        JobTestSupport.hold("getPaidDemandInfo");
        PiaStoneDetailActivity bounty = detail("900");
        View top = ReflectionHelpers.getField(bounty, "viewTop");
        top.findViewById(R.id.pia_demand_detail_person_title_layout).performClick();
        // Before the bounty has loaded, tapping the poster's row starts nothing.
        assertNull(shadowOf(bounty).getNextStartedActivity());
        JobTestSupport.release();
        // Once the held answer is released, the detail fills in as usual.
        assertTrue(waitUntil(() -> "立即参与".equals(text(bounty, R.id.pia_demand_detail_btn))));
        // settle() is called last, after the released answer has updated the button.
        JobTestSupport.settle();
    }

    @Test
    public void aLonePointIsNoBountyAmount() {
        JobTestSupport.serve("PiaStoneActivityTest.json");
        JobTestSupport.login("501");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseDemandActivity.class);
        intent.putExtra("tabflag", "pia");
        ReleaseDemandActivity form = Robolectric.buildActivity(ReleaseDemandActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.pia_title)).setText("求购雪花白");
        ((EditText) form.findViewById(R.id.pia_price)).setText(".");
        click(form, R.id.pia_btnrelease);
        // A lone "." gets its own refusal, apart from the zero and under-1 messages checked in the
        // publish test.
        assertEquals("请输入正确悬赏金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishKeepsItsRulesAndStaysUnpaid() throws Exception {
        JobTestSupport.serve("PiaStoneActivityTest.json");
        JobTestSupport.login("501");
        PiaStoneActivity list = Robolectric.buildActivity(PiaStoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PiaStoneActivity.class)).setup().get();
        list.findViewById(R.id.pia_stone_add_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The add button opens the form with tabflag "pia", which gives it the bounty fields.
        assertEquals("pia", next.getStringExtra("tabflag"));

        ReleaseDemandActivity form = Robolectric.buildActivity(ReleaseDemandActivity.class, next).setup().get();
        // The button reads 去支付, so publishing goes through payment.
        assertEquals("去支付", text(form, R.id.pia_btnrelease));
        EditText title = form.findViewById(R.id.pia_title);
        EditText price = form.findViewById(R.id.pia_price);
        EditText content = form.findViewById(R.id.pia_content);
        CheckBox agree = form.findViewById(R.id.login_register_layout_ck);

        // The checks fire in form order: title, amount, days, content, image, agreement. Each
        // correction below brings out the next refusal.
        title.setText("求");
        click(form, R.id.pia_btnrelease);
        assertEquals("标题不能小于2个字符", ShadowToast.getTextOfLatestToast());
        title.setText("求购雪花白");
        click(form, R.id.pia_btnrelease);
        // An empty amount gets the zero message.
        assertEquals("悬赏金额不能为0!", ShadowToast.getTextOfLatestToast());
        price.setText("0.5");
        click(form, R.id.pia_btnrelease);
        // 0.5 is above zero but under the 1-yuan minimum.
        assertEquals("悬赏金额不能小于1元", ShadowToast.getTextOfLatestToast());
        price.setText("12.5");
        click(form, R.id.pia_btnrelease);
        assertEquals("悬赏时间不能为空", ShadowToast.getTextOfLatestToast());
        // The day picker runs from 3 to 30 days; the 5th entry is 7 days.
        pickDays(form, R.id.pia_time_layout);
        assertEquals("7天", text(form, R.id.pia_time_txt));
        content.setText("大板");
        click(form, R.id.pia_btnrelease);
        // 大板 has 2 characters, under the 4-character minimum.
        assertEquals("内容不能小于4个字符", ShadowToast.getTextOfLatestToast());
        content.setText("求购雪花白大板二十方");
        click(form, R.id.pia_btnrelease);
        assertEquals("图片为空或未勾选主图片", ShadowToast.getTextOfLatestToast());

        File img = new File(form.getCacheDir(), "pia.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Writes an 8x8 JPEG to the cache and puts its path in slot 0 of the ProcessedImgTon
        // singleton's image paths, the slot the form reads as its image.
        ProcessedImgTon.getInstance().getImagesUrl()[0] = img.getPath();
        click(form, R.id.pia_btnrelease);
        assertEquals("请勾选免责协议", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);

        // Sent: the bounty waits for its payment, which the pay service's stand-in leaves unpaid.
        ShadowDialog.reset();
        click(form, R.id.pia_btnrelease);
        payWithAlipay();
        assertFalse(form.isFinishing());
        JsonObject bounty = Rows.match(server.store().all("paidDemand"), "post_title", "求购雪花白").get(0);
        // The bounty is stored with post_status "1", the typed price "12.5" and the one image,
        // while its type-5 order stays "0".
        assertEquals("1", Rows.str(bounty, "post_status"));
        assertEquals("12.5", Rows.str(bounty, "post_price"));
        assertEquals(1, bounty.getAsJsonArray("post_images").size());
        assertEquals("0", Rows.str(orders("5").get(0), "order_status"));
        // Unpaid, it is not among the ongoing bounties.
        PiaStoneActivity again = Robolectric.buildActivity(PiaStoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PiaStoneActivity.class)).setup().get();
        ListView rows = again.findViewById(R.id.pia_stone_listview);
        assertTrue(waitUntil(() -> rows.getAdapter().getCount() >= 3));
        // Every row between the first and the last adapter row is checked for the new title.
        for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
            assertFalse("求购雪花白".equals(row(rows, i, R.id.search_info_listview_gqinfo_name)));
        }
    }
}
