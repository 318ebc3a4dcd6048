/*
 * Drives the shipping address list and its add/edit editor under Robolectric against a stub server
 * filled from a JSON fixture. The list screen starts the editor, and the editor screen is then
 * built from the intent it started. The editor loads its region list and is used once loading
 * ends. The editor's checks are shown as toasts, and the helper mine reads back the stored
 * addresses of user 501. The two tests sign in as different owners, 501 and 503, so the addresses
 * they write stay apart in the shared store.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My shipping addresses from the server: add, edit and delete, and the editor's checks. */
@RunWith(RobolectricTestRunner.class)
public class MySettingShippingAddressActivityTest {

    /**
     * Created once for the class; each test selects its rows by owner rather than relying on an
     * empty store.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MySettingShippingAddressActivityTest.json");
    }

    /**
     * Binds a fresh holder for the position and returns the text of one of its views, without
     * needing the list to be laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Addresses owned by 501 in store order. After the add, the new one is second, as get(1).
     */
    private static List<JsonObject> mine() {
        return com.velvito.server.Rows.match(server.store().all("postAddress"), "_owner", "501");
    }

    /**
     * Builds the editor from the intent the list screen started last, then waits until its loading
     * flag clears so the region list is there before it is used.
     */
    private static AddOrEditShippingAddressActivity editor(MySettingShippingAddressActivity list) {
        AddOrEditShippingAddressActivity editor = Robolectric.buildActivity(AddOrEditShippingAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> !editor.getIsLoading()));
        return editor;
    }

    /** Opens the region picker and takes what it shows (福建 厦门). */
    private static void pickRegion(AddOrEditShippingAddressActivity editor) {
        editor.findViewById(R.id.address_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Takes the first child of the dialog's content, then the first child of that and its
        // third child, which is the confirm button. A change to the picker's layout breaks this
        // path.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick(); // 确定
    }

    @Test
    public void addEditAndDeleteAddresses() {
        // The fixture gives owner 501 one address (张三), so the list shows one row at the start.
        login("501");
        MySettingShippingAddressActivity screen = Robolectric.buildActivity(MySettingShippingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingShippingAddressActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        // The view named my_company_address_item_city shows the contact's name, 张三, not a city.
        assertEquals("张三", text(list, 0, R.id.my_company_address_item_city));
        assertEquals("中国福建厦门湖里区1号", text(list, 0, R.id.my_company_address_item_address));

        // add: the app's check of the region, the region from the server's list, the check of the detail, then saved and listed
        screen.findViewById(R.id.my_company_add_address_item).performClick();
        AddOrEditShippingAddressActivity add = editor(screen);
        // Saving with nothing filled in reports the missing region first, so the region is checked
        // before the detail.
        add.getRightNavBtn().performClick();
        assertEquals("请选择省份城市", ShadowToast.getTextOfLatestToast());
        pickRegion(add);
        assertEquals("福建 厦门", ((TextView) add.findViewById(R.id.tv_name_address)).getText().toString());
        ((EditText) add.findViewById(R.id.tv_name)).setText("李四");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13900000000");
        add.getRightNavBtn().performClick();
        // With region, name and phone filled in but no detail, the next check to fail is the
        // detail address.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_sub_name_address)).setText("思明区2号");
        add.getRightNavBtn().performClick();
        JobTestSupport.waitForToast("保存成功");
        assertEquals(2, mine().size());
        // The new address is second among 501's rows and carries the picked city 厦门.
        assertEquals("厦门", mine().get(1).get("city").getAsString());
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));

        // edit the first one's phone
        JobTestSupport.finger(list, 0, 10, 10);
        // A touch at (10, 10) on row 0 opens the editor for the existing address, filled with 张三.
        AddOrEditShippingAddressActivity edit = editor(screen);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_phone)).setText("13911112222");
        // Clears the toasts so the wait below cannot match the 保存成功 left by the add.
        ShadowToast.reset();
        edit.getRightNavBtn().performClick();
        JobTestSupport.waitForToast("保存成功");
        // Record id "1" is 张三's address; the new phone has to reach the store, not only the
        // screen.
        assertEquals("13911112222", server.store().find("postAddress", "1").get("phone").getAsString());
        assertTrue(waitUntil(() -> text(list, 0, R.id.my_company_address_item_phone).equals("13911112222")));

        // delete it, confirmed: a swipe to the left opens the row, then its 删除 at the right edge
        JobTestSupport.finger(list, 0, 400, 100);
        // The first touch at x 400 opens the row; the second, near the right edge at x 470, hits
        // 删除, which asks for confirmation.
        JobTestSupport.finger(list, 0, 470, 470);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        JobTestSupport.waitForToast("删除成功");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        // Only the address added above is left, and both the list and the store agree.
        assertEquals("李四", text(list, 0, R.id.my_company_address_item_city));
        assertEquals(1, mine().size());
    }

    @Test
    public void regionPickedLastEnablesSave() {
        login("503");
        MySettingShippingAddressActivity screen = Robolectric.buildActivity(MySettingShippingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingShippingAddressActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Lets the first list load finish while 503 has no address, so the later count of 1 can
        // only be the new one.
        JobTestSupport.settle();
        screen.findViewById(R.id.my_company_add_address_item).performClick();
        AddOrEditShippingAddressActivity add = editor(screen);
        ((EditText) add.findViewById(R.id.tv_name)).setText("王五");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13700001111");
        ((EditText) add.findViewById(R.id.tv_sub_name_address)).setText("集美区3号");
        // Save stays disabled while only the region is missing and is enabled as soon as it is
        // picked.
        assertFalse(add.getRightNavBtn().isEnabled());
        pickRegion(add);
        assertTrue(add.getRightNavBtn().isEnabled());
        add.getRightNavBtn().performClick();
        JobTestSupport.waitForToast("保存成功");
        // Selects 503's rows, of which the first is the one just saved, with the picked province
        // 福建.
        List<JsonObject> saved = com.velvito.server.Rows.match(server.store().all("postAddress"), "_owner", "503");
        assertEquals("福建", saved.get(0).get("prov").getAsString());
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("王五", text(list, 0, R.id.my_company_address_item_city));
    }
}
