/*
 * Drives the shop list, shop edit, address, map and shop detail screens under Robolectric against
 * the stub server, then checks what the screens show and what the server's store holds afterwards.
 * Each test signs in a stored user with login(userId), which also gives the app's HTTP client a
 * session cookie. Screens started for a result are built by hand from the intent the parent
 * recorded, and returnResult hands the child's result back so the parent reloads. Waits go through
 * waitUntil and waitForToast, which run the main looper while background answers come in.
 */
package com.velvito.stonemall.mine.act.group_shop;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompShopDetailsActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonemall.mine.entity.MapPoiEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My shops come from the server with their contact, address and main stones; the company's level allows one
 * shop, an edited shop shows its new name and contact on the next read, and once it is deleted a new one may be
 * added. A new shop's address is one added and located on the map screen, with its coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class MineShopListActivityTest {

    /**
     * Loaded once for the class, so a record one test deletes or adds stays changed for any later
     * test in the same run.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        // JobTestSupport.serve starts the server and sets stm.server only on its first call in the
        // run; later calls only reload records, so the app keeps the base address it read first.
        server = JobTestSupport.serve("MineShopListActivityTest.json");
    }

    /** The row's view of the list, laid out. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 4000 makes RecyclerView bind holders for its
        // rows; without a layout, findViewHolderForAdapterPosition has no holder and the next line
        // throws. The returned itemView is the attached row, so performClick on it reaches any
        // listener set on that row. Callers lay out again after data changes so that freshly bound
        // text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        // Passing the recorded intent lets the parent's shadow match the result to the request of
        // its startActivityForResult, with the code and intent the child set through setResult.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void shopsListEditDeleteAndAddAgainWithinTheLimit() {
        // companyInfo is filled from company 88's stored record, turned into JSON by Store.out and
        // parsed as CompanyInfoEntity, before the list screen opens.
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        MineShopListActivity shops = Robolectric.buildActivity(MineShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineShopListActivity.class)).setup().get();
        RecyclerView list = shops.findViewById(R.id.rlv_content);
        // The list fills only after the server's answer is handled on the main looper, so the
        // single shop is awaited rather than read at once.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        View first = row(list, 0);
        assertEquals("水头店", text(first, R.id.tv_shop_name));
        assertEquals("王五13900000000", text(first, R.id.tv_contact_way));
        assertEquals("中国福建泉州水头镇2号", text(first, R.id.tv_shop_address));
        // The major-stone text ends in a full-width space after the stone's name, so the expected
        // value includes it.
        assertEquals("芝麻白　", text(first, R.id.tv_shop_major));

        // edit: an empty name is refused; a new name and contact show on the next read
        first.performClick();
        // The tapped row started the edit screen for a result, and its intent carries the shop, so
        // the name field opens filled in.
        ShadowActivity.IntentForResult toEdit = shadowOf(shops).getNextStartedActivityForResult();
        AddNewShopActivity edit = Robolectric.buildActivity(AddNewShopActivity.class, toEdit.intent).setup().get();
        EditText name = edit.findViewById(R.id.et_shop_name);
        assertEquals("水头店", name.getText().toString());
        name.setText("");
        // The toast is read with no looper run, so the empty name must be refused during the click
        // itself.
        edit.getRightNavBtn().performClick();
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        name.setText("石井店");
        edit.findViewById(R.id.ll_contact_name).performClick();
        // The contact picker is a dialog whose list loads from the server; row 1 of its two
        // contacts is the one the reloaded shop list later shows.
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> contacts.getAdapter().getItemCount() == 2));
        row(contacts, 1).performClick();
        edit.getRightNavBtn().performClick();
        // waitForToast moves the looper clock on in 100 ms steps until the save answer's toast
        // appears, and fails the test if it never does.
        waitForToast("保存成功");
        returnResult(shops, toEdit, edit);
        // The row is laid out again on each poll because the list reloads only after the result is
        // returned, and the rebound holder carries the new name.
        assertTrue(waitUntil(() -> "石井店".equals(text(row(list, 0), R.id.tv_shop_name))));
        assertEquals("赵六13700000000", text(row(list, 0), R.id.tv_contact_way));
        // the company's level allows one shop
        shops.getRightNavBtn().performClick();
        assertEquals("对不起，您的操作达到上限!", ShadowToast.getTextOfLatestToast());

        // delete it: the list is empty, and a new shop may be added again
        row(list, 0).performClick();
        toEdit = shadowOf(shops).getNextStartedActivityForResult();
        AddNewShopActivity delete = Robolectric.buildActivity(AddNewShopActivity.class, toEdit.intent).setup().get();
        // Deleting goes through the edit screen's delete button and then the confirm dialog's
        // confirm button.
        delete.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForToast("删除成功");
        // Shop sh1 must be gone from the store before the list is told to reload.
        assertNull(server.store().find("companyShop", "sh1"));
        returnResult(shops, toEdit, delete);
        assertTrue(waitUntil(() -> shops.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        shops.getRightNavBtn().performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(shops).getNextStartedActivityForResult();
        // The message carries the latest toast, so a failure shows why no add screen started, for
        // example the limit toast if the deleted shop were still counted.
        assertNotNull("no add page: " + ShadowToast.getTextOfLatestToast(), toAdd);
        // Unlike the edit intent, which opened with the shop's name filled in, the add intent
        // carries no shop under data.
        assertNull(toAdd.intent.getExtras().getParcelable("data"));
    }

    @Test
    public void theMapStopsLoadingWhenNothingIsKnownAtThePoint() {
        login("502");
        EnterpriseAddressActivity address = Robolectric.buildActivity(EnterpriseAddressActivity.class).setup().get();
        address.findViewById(R.id.ll_location).performClick();
        MapPoiEntity place = new MapPoiEntity();
        place.setLat(24.7);
        place.setLon(118.4);
        place.setProvince("福建");
        place.setCity("泉州");
        // The map screen started by the location row is never built; its answer is faked by
        // handing the address screen RESULT_OK with a MapPoiEntity under poientity at 24.7, 118.4.
        shadowOf(address).receiveResult(shadowOf(address).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("poientity", place));
        // the map opens again at that point; the server knows no place there
        address.findViewById(R.id.tv_enterprise_updateadress).performClick();
        EnterpriseBaiduMapNewActivity map = Robolectric.buildActivity(EnterpriseBaiduMapNewActivity.class,
                shadowOf(address).getNextStartedActivityForResult().intent).setup().get();
        // The test passes only if the map screen stops loading within waitUntil's fifteen seconds
        // when the server has no place at that point.
        assertTrue(waitUntil(() -> !map.getIsLoading()));
    }

    @Test
    public void aNewShopsAddressHasTheMapsCoordinates() {
        login("502");
        // User 502 belongs with company 89 here, so this test's shop and address records do not
        // touch company 88's.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "89")).toString(), CompanyInfoEntity.class);
        AddNewShopActivity add = Robolectric.buildActivity(AddNewShopActivity.class,
                AddNewShopActivity.createInstance(MyApp.getInstance(), null)).setup().get();
        ((EditText) add.findViewById(R.id.et_shop_name)).setText("水头新店");
        add.findViewById(R.id.ll_contact_name).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rlv_content), 0).performClick();

        // a new address, located on the map screen, is the shop's
        add.findViewById(R.id.ll_shop_address).performClick();
        Dialog addresses = ShadowDialog.getLatestDialog();
        // The test waits for tv_button1 to become visible before tapping it, and the tap starts
        // the address screen for a result.
        assertTrue(waitUntil(() -> addresses.findViewById(R.id.tv_button1).getVisibility() == View.VISIBLE));
        addresses.findViewById(R.id.tv_button1).performClick();
        ShadowActivity.IntentForResult toAddress = shadowOf(add).getNextStartedActivityForResult();
        EnterpriseAddressActivity address = Robolectric.buildActivity(EnterpriseAddressActivity.class, toAddress.intent).setup().get();
        address.findViewById(R.id.ll_location).performClick();
        MapPoiEntity place = new MapPoiEntity();
        place.setLat(24.7);
        place.setLon(118.4);
        place.setProvince("福建");
        place.setCity("泉州");
        place.setLocationname("石材城");
        // Besides the coordinates, the faked place carries a location name; 5号 is then typed as
        // the detailed part of the address.
        shadowOf(address).receiveResult(shadowOf(address).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("poientity", place));
        ((EditText) address.findViewById(R.id.et_detailed_address)).setText("5号");
        address.getRightNavBtn().performClick();
        waitForToast("保存成功");
        returnResult(add, toAddress, address);
        RecyclerView entries = addresses.findViewById(R.id.rlv_content);
        // Returning the saved address makes the open dialog's list reload to two entries; the
        // dialog is opened again and the new entry, at position 1, is picked.
        assertTrue(waitUntil(() -> entries.getAdapter().getItemCount() == 2));
        add.findViewById(R.id.ll_shop_address).performClick();
        row(entries, 1).performClick();
        ((TextView) add.findViewById(R.id.tv_shop_major)).setText("芝麻白");
        add.getRightNavBtn().performClick();
        waitForToast("添加成功");

        // the shop's page opens the map at those coordinates
        JsonObject located = Rows.match(server.store().all("companyAddress"), "company_id", "89").get(0);
        // startsWith allows the stored latitude to carry more digits after 24.7 than the map gave.
        assertTrue(Rows.str(located, "latitude").startsWith("24.7"));
        // The detail screen opens by company id and the id of company 89's first stored shop.
        Intent toShop = new Intent(MyApp.getInstance(), NewCompShopDetailsActivity.class).putExtra("compId", "89")
                .putExtra("shopId", Rows.str(Rows.match(server.store().all("companyShop"), "company_id", "89").get(0), "id"));
        NewCompShopDetailsActivity shop = Robolectric.buildActivity(NewCompShopDetailsActivity.class, toShop).setup().get();
        assertTrue(waitUntil(() -> shop.findViewById(R.id.layout_shopdetails_content).getVisibility() == View.VISIBLE));
        shop.findViewById(R.id.rl_shop_address).performClick();
        // Tapping the address starts a map screen whose data extra holds the coordinates as
        // strings, and both must equal the stored ones exactly.
        MapIntentEntity map = (MapIntentEntity) shadowOf(shop).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(Rows.str(located, "latitude"), map.getLatitude());
        assertEquals(Rows.str(located, "longitude"), map.getLongitude());
    }
}
