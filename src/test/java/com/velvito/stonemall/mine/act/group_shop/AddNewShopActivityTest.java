/*
 * Robolectric tests of adding a shop: the form's checks run in a fixed order, its choosers list
 * contacts, addresses and stones from the stub server, and the saved shop is read back from the
 * store. One stub server serves the whole class, so the shop stored by the first test stays in the
 * store for the others. Results from the stone picker are fed back by hand because Robolectric
 * records activities instead of starting them.
 */
package com.velvito.stonemall.mine.act.group_shop;

import static com.velvito.stonemall.mine.act.group_shop.MineShopListActivityTest.returnResult;
import static com.velvito.stonemall.mine.act.group_shop.MineShopListActivityTest.row;
import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The add-shop form checks its fields in order; its choosers hold the company's main and other contacts
 * and addresses from the server (offering a new one only while the level leaves room), the main stones come from the
 * company's bound stones, and the shop reaches the store; past the level's limit the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNewShopActivityTest {

    /**
     * Shared by all tests in the class: stones inserted and shops stored by one test remain for
     * the rest.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("AddNewShopActivityTest.json");
    }

    /** Shows the chooser the row opens and picks its entry. */
    private static Dialog choose(AddNewShopActivity activity, int rowId, int count, int position) {
        activity.findViewById(rowId).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView entries = chooser.findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> entries.getAdapter().getItemCount() == count));
        row(entries, position).performClick();
        return chooser;
    }

    private static String text(AddNewShopActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsAreCheckedInOrderAndTheShopIsStored() {
        login("501");
        // The company record is serialised from the store and parsed into the app's company info.
        // The form reads the company from there, not from the server.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        AddNewShopActivity add = Robolectric.buildActivity(AddNewShopActivity.class,
                AddNewShopActivity.createInstance(MyApp.getInstance(), null)).setup().get();
        assertEquals(View.GONE, add.findViewById(R.id.tv_delete).getVisibility());
        TextView save = add.getRightNavBtn();
        // Each save names only the first missing field, in this order: name, contact, address,
        // main stones. Filling one field moves the toast on to the next.
        save.performClick();
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_shop_name)).setText("石井店");
        save.performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        // contacts: the main one and 赵六; one more fits the level. Addresses: the main one and a1; none more fits
        // (the limits come with the screen's first answers)
        settle();
        Dialog contacts = choose(add, R.id.ll_contact_name, 2, 0);
        // The add-new button is shown for contacts, since the level still leaves room for one, and
        // hidden for addresses, where it does not.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.tv_button1).getVisibility());
        assertEquals("王五", text(add, R.id.tv_contact_name));
        assertEquals("13900000000", text(add, R.id.tv_contact_tel));
        save.performClick();
        assertEquals("请选择门店地址", ShadowToast.getTextOfLatestToast());
        Dialog addresses = choose(add, R.id.ll_shop_address, 2, 1);
        assertEquals(View.GONE, addresses.findViewById(R.id.tv_button1).getVisibility());
        // Entry 1 of the address chooser is the extra address, whose id "a1" is the one stored
        // with the shop.
        assertEquals("福建 泉州水头镇2号", text(add, R.id.tv_shop_address));
        save.performClick();
        assertEquals("请选择主营品种", ShadowToast.getTextOfLatestToast());

        // main stones: the company's bound stones
        add.findViewById(R.id.ll_shop_major).performClick();
        // The stone picker is started for a result, so its intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult toMajor = shadowOf(add).getNextStartedActivityForResult();
        MajorStoneActivity majors = Robolectric.buildActivity(MajorStoneActivity.class, toMajor.intent).setup().get();
        RecyclerView stones = majors.findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> stones.getAdapter().getItemCount() == 2));
        row(stones, 1).performClick();
        majors.findViewById(R.id.tv_confirm).performClick();
        // Once the picker's result reaches the form, the form shows the chosen stone's name.
        returnResult(add, toMajor, majors);
        assertEquals("黑金沙", text(add, R.id.tv_shop_major));

        save.performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The first test leaves exactly one shop in the store, so index 0 is the one just saved.
        JsonObject shop = server.store().all("companyShop").get(0);
        assertEquals("石井店", shop.get("shop_name").getAsString());
        assertEquals("王五", shop.getAsJsonObject("shop_contact").get("name").getAsString());
        assertEquals("a1", shop.getAsJsonObject("shop_address").get("meta_id").getAsString());
        // Row 1 of the picker maps to the bound stone with id "cs2".
        assertEquals("cs2", shop.getAsJsonArray("shop_stone_list").get(0).getAsJsonObject().get("meta_id").getAsString());

        // a second shop is past the level's limit: the server's message is shown
        AddNewShopActivity again = Robolectric.buildActivity(AddNewShopActivity.class,
                AddNewShopActivity.createInstance(MyApp.getInstance(), null)).setup().get();
        ((EditText) again.findViewById(R.id.et_shop_name)).setText("石井二店");
        choose(again, R.id.ll_contact_name, 2, 1);
        choose(again, R.id.ll_shop_address, 2, 0);
        ((TextView) again.findViewById(R.id.tv_shop_major)).setText("芝麻白");
        again.getRightNavBtn().performClick();
        // The server's refusal is shown after a fixed prefix, and the store still holds one shop.
        waitForToast("添加失败：门店数量已达上限");
        assertEquals(1, server.store().all("companyShop").size());
    }

    @Test
    public void aTapOnTheSecondRowBesideItsPicturesPicksThatRowsStone() {
        login("501");
        // Four stones with empty image fields are added to the shared store before the picker
        // loads.
        for (String name : new String[]{"芝麻白", "黑金沙", "雅士白", "山西黑"}) {
            JsonObject stone = new JsonObject();
            stone.addProperty("stone_name", name);
            stone.addProperty("stone_image", "");
            server.store().insert("stone", stone);
        }
        MajorStoneDllActivity dll = Robolectric.buildActivity(MajorStoneDllActivity.class,
                MajorStoneDllActivity.createIntent(MyApp.getInstance(), 8, new ArrayList<>())).setup().get();
        RecyclerView stones = dll.findViewById(R.id.rlv_content);
        // The picker shows three rows for these stones, and clicking row 1 selects exactly one
        // stone, shown in the selected-stones layout.
        assertTrue(waitUntil(() -> stones.getAdapter().getItemCount() == 3));
        row(stones, 1).performClick();
        assertEquals(Arrays.asList("山西黑"), JobTestSupport.texts((ViewGroup) dll.findViewById(R.id.FlowLayout_selected), R.id.tv_name));
    }

    @Test
    public void theMarketSearchLocationOpensTheAddressPicker() {
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        AddNewShopActivity add = Robolectric.buildActivity(AddNewShopActivity.class,
                AddNewShopActivity.createInstance(MyApp.getInstance(), null)).setup().get();
        add.findViewById(R.id.ll_in_market).performClick();
        DBMarketSearchActivity search = Robolectric.buildActivity(DBMarketSearchActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // The dialog present before the tap is kept so the check below shows that the location tap
        // opened a new dialog, not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.tv_current_location).performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
