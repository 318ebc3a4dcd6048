/*
 * Exercises the product release screen against the stub server: field checks that answer each tap
 * with a toast, values handed back by the class, stone and price screens over EventBus, photos fed
 * in through handleImage, and the record the server stores. Before each test the data file is
 * served again and user 7 logged in; company() then sets the company level, which decides the
 * quota and whether the recommend box and extra photo slots are enabled. release() spaces taps 1.6
 * s apart so the screen's double-tap guard lets each one through, which keeps the long flow slow
 * but in order. One test registers itself on EventBus to catch what the stone screen hands back.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvito.server.Actions;
import com.velvito.server.StubServer;
import com.velvito.stonemall.brand.act.EditProductTxtActivity;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonemall.mine.act.ProductOrDemandListActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.view.LoadingFragment;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Release a product (商圈) with pictures for the user's company; it shows in my products. */
@RunWith(RobolectricTestRunner.class)
public class ProductReleaseActivityTest {

    /**
     * Shared so tests can read the store and seed it.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ProductReleaseActivityTest.json");
    }

    @Before
    public void logIn() {
        // Each test starts from the data file's records (a release adds one).
        JobTestSupport.serve("ProductReleaseActivityTest.json");
        JobTestSupport.login("7");
        MyApp.getInstance().getSetting().initFile();
    }

    /**
     * Replaces the app's cached company with id 12 at the given level, parsed by the app's Gson
     * helper; id 12 is what ends up as a released product's company_id.
     */
    private static void company(String level) {
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                "{\"company_id\":\"12\",\"company_level\":\"" + level + "\"}", CompanyInfoEntity.class);
    }

    /** A tap that passes StringUtil.quickDoubleClick (taps 1.5 s of wall time apart). */
    private static String release(ProductReleaseActivity a) {
        // Sleeps 1.6 s, just over the guard's 1.5 s, then returns the latest toast: the message
        // this tap showed, or an older one if it showed none.
        try { Thread.sleep(1600); } catch (InterruptedException e) { }
        a.findViewById(R.id.pr_btnrelease).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rulesThenReleaseShowsInMyProducts() throws Exception {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        // The quota of the company's level leaves one more product: no dialog.
        assertTrue(JobTestSupport.waitUntil(() -> !((LoadingFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.container_loading)).isShowing()));
        // Waits for the quota request to end, the loading overlay hidden, before asserting that no
        // dialog appeared.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Each tap fails on the first rule not yet met, so the fields are filled in the order the
        // screen checks them: name, class, description, then pictures.
        assertEquals("产品名称不能小于2个字", release(a));
        ((EditText) a.findViewById(R.id.pr_name)).setText("山西黑板材");
        assertEquals("请选择产品分类!", release(a));

        // The class, the stones and the price as their screens hand them back.
        Bundle type = new Bundle();
        type.putString("type", "板材");
        type.putString("subtype", "大板");
        // The screen listens on the default bus: code 1004 carries the class, 1005 the stones and
        // 1029 the price, so posting here acts as those screens returning.
        EventBus.getDefault().post(new EventMsg(1004, type));
        assertEquals("大板", ((TextView) a.findViewById(R.id.pr_class_txt)).getText().toString());
        ((EditText) a.findViewById(R.id.pr_remark)).setText("abc");
        assertEquals("产品描述不能小于4个字", release(a));
        ((EditText) a.findViewById(R.id.pr_remark)).setText("光面大板，现货");
        assertEquals("图片为空或未勾选主图片", release(a));
        Bundle stones = new Bundle();
        // Stones separated by commas here are stored joined by a bar in product_tag.
        stones.putString("name", "山西黑,蒙古黑");
        EventBus.getDefault().post(new EventMsg(1005, stones));
        Bundle price = new Bundle();
        // The range is split at the double dash before the unit: 12.5 and 20 are stored times 100,
        // as 1250 and 2000, and the unit on its own.
        price.putString("name", "12.5--20元/平方");
        EventBus.getDefault().post(new EventMsg(1029, price));

        // Two photos, as the picker hands them back; the first is the main one.
        for (int slot : new int[]{R.id.pr_img1, R.id.pr_img2}) {
            // Writes a small real PNG for each slot, taps the slot so the screen knows which one
            // the next picture fills, then hands the path to handleImage as the picker's result.
            File photo = new File(MyApp.getInstance().getCacheDir(), "photo" + slot + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            a.findViewById(slot).performClick();
            a.handleImage(photo.getAbsolutePath());
        }
        // The first photo fills the main slot, so its main-image box is checked.
        assertTrue(((CheckBox) a.findViewById(R.id.pr_chk1)).isChecked());

        release(a);
        JobTestSupport.waitForToast("商圈发布成功");
        assertTrue(a.isFinishing());
        // 302 is the id the server gives the new product with this data file.
        JsonObject product = server.store().find("product", "302");
        assertEquals("山西黑板材", product.get("product_title").getAsString());
        assertEquals("光面大板，现货", product.get("product_description").getAsString());
        assertEquals("1250", product.get("product_price").getAsString());
        assertEquals("2000", product.get("product_max_price").getAsString());
        assertEquals("平方", product.get("product_price_unit").getAsString());
        assertEquals("板材", product.get("product_ptype").getAsString());
        assertEquals("大板", product.get("product_type").getAsString());
        assertEquals("山西黑|蒙古黑", product.get("product_tag").getAsString());
        assertEquals("12", product.get("company_id").getAsString());
        assertEquals(2, product.getAsJsonArray("product_images").size());
        // The main image address points at the stub server's files path, so the pictures were
        // uploaded rather than sent as local paths.
        assertTrue(product.get("product_image").getAsString().startsWith(server.base() + "/files/"));

        // My products, the newest first.
        Intent mine = new Intent(MyApp.getInstance(), ProductOrDemandListActivity.class);
        mine.putExtra("type", 1);
        ProductOrDemandListActivity list = Robolectric.buildActivity(ProductOrDemandListActivity.class, mine).setup().get();
        ListView rows = list.findViewById(R.id.xlistview);
        // The list's adapter wraps the real one in a HeaderViewListAdapter; the inner adapter must
        // hold two rows, the new product first.
        assertTrue(JobTestSupport.waitUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2));
        assertEquals("山西黑板材", ((TextView) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()
                .getView(0, null, rows).findViewById(R.id.tv_product_name)).getText().toString());

        // The quota is used up now: the next release screen says so with the server's message and closes.
        ProductReleaseActivity full = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        // (the photo picker's dialog is still showing: let the quota's answer come first)
        JobTestSupport.settle();
        assertTrue(JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Searches the dialog's whole view tree for a TextView holding exactly the server's
        // message.
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的商圈发布数量已用完"));
        // The screen does not finish while the dialog still shows.
        assertFalse(full.isFinishing());

        // Its owner's menu on the product: refresh it, then delete it.
        Intent open = new Intent(MyApp.getInstance(), NewProductDetailActivity.class);
        open.putExtra("proId", "302");
        NewProductDetailActivity detail = Robolectric.buildActivity(NewProductDetailActivity.class, open).setup().get();
        // The more button appears only after the detail loads and shows the product as the
        // logged-in user's own.
        assertTrue(JobTestSupport.waitUntil(() -> detail.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE));
        // Gives product_modified a known old value so the refresh's new time shows as a change.
        product.addProperty("product_modified", "2024-01-01 00:00:00");
        detail.findViewById(R.id.iv_more).performClick();
        // Menu entries carry ids set in code: 101 refreshes, 103 deletes.
        ShadowDialog.getLatestDialog().findViewById(101).performClick();
        JobTestSupport.waitForToast("刷新商圈成功");
        assertNotEquals("2024-01-01 00:00:00", product.get("product_modified").getAsString());
        detail.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(103).performClick();
        // Deleting asks for confirmation first, so its confirm button is pressed too.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        JobTestSupport.waitForToast("删除产品成功");
        assertTrue(detail.isFinishing());
        assertEquals(null, server.store().find("product", "302"));
    }

    private static boolean showsText(android.view.View view, String text) {
        // Depth-first over the view tree: true at the first TextView whose text equals the given
        // text exactly, false when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void priceAndClassOpenTheirEditors() {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        a.findViewById(R.id.pr_price).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditProductTxtActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("参考价", next.getStringExtra("title"));
        assertEquals("新增", next.getStringExtra("add"));
        a.findViewById(R.id.pr_class_layout).performClick();
        assertEquals(ProductClassActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.pr_stone_layout).performClick();
        assertEquals(AssociteStoneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingMainStonesWhenTheCompanyHasNoneKeepsTheScreen() {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        a.findViewById(R.id.pr_stone_layout).performClick();
        AssociteStoneActivity stones = Robolectric.buildActivity(AssociteStoneActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The company has no main stones yet: the screen offers to add some, and 保存 has none to hand back.
        assertTrue(JobTestSupport.waitUntil(() -> stones.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        stones.navFragment.rightNavBtn.performClick();
        assertFalse(stones.isFinishing());
    }

    /**
     * Set by the handler below while this test instance is registered on the bus.
     */
    private Bundle savedStone;

    /**
     * EventBus finds this handler by its name and calls it on the main thread; only code 1005
     * keeps its bundle.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == 1005) savedStone = msg.data;
    }

    @Test
    public void savingAMainStoneHandsBackItsId() {
        company("1");
        // Seeds one main stone for company 12 so the stone screen has one row to hand back.
        server.store().insert("companyStone", Actions.obj("id", "cs1", "company_id", "12", "stone_id", "s5",
                "stone_name", "山西黑", "stone_image", ""));
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        a.findViewById(R.id.pr_stone_layout).performClick();
        AssociteStoneActivity stones = Robolectric.buildActivity(AssociteStoneActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(JobTestSupport.waitUntil(() -> AssociteStoneActivity.getMoreDataList(stones).size() == 1));
        // Registered only around the save tap, so the handler catches this one message; it arrives
        // before performClick returns, as the check right after relies on.
        EventBus.getDefault().register(this);
        stones.navFragment.rightNavBtn.performClick();
        EventBus.getDefault().unregister(this);
        // The stone's id goes back in the bundle and its name shows on the release screen.
        assertEquals("s5", savedStone.getString("id"));
        assertEquals("山西黑", ((TextView) a.findViewById(R.id.pr_stone_txt)).getText().toString());
    }

    @Test
    public void levelZeroCompanyHasNoRecommend() {
        company("0");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        assertFalse(a.findViewById(R.id.pr_checkbox).isEnabled());
        assertFalse(a.findViewById(R.id.pr_chk1).isEnabled());
        assertEquals("设为店长推荐（VIP专享）", ((TextView) a.findViewById(R.id.pr_viptxt1)).getText().toString());
    }

    @Test
    public void aSecondTapWithinOneAndAHalfSecondsIsIgnored() {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        assertEquals("产品名称不能小于2个字", release(a));
        ((EditText) a.findViewById(R.id.pr_name)).setText("山西黑板材");
        a.findViewById(R.id.pr_btnrelease).performClick();
        assertFalse(ShadowToast.showedToast("请选择产品分类!"));
        assertEquals("请选择产品分类!", release(a));
    }

    @Test
    public void levelZeroPhotosAlwaysGoToTheMainSlot() throws Exception {
        company("0");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        File photo = new File(MyApp.getInstance().getCacheDir(), "photo0.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.pr_img3).performClick();
        a.handleImage(photo.getAbsolutePath());
        // ProcessedImgTon's single instance holds the stored path for each photo slot.
        String[] slots = ProcessedImgTon.getInstance().getImagesUrl();
        assertTrue(new File(slots[0]).exists());
        assertEquals(null, slots[2]);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.pr_chk1).getVisibility());
    }
}
