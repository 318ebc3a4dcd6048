/*
 * Tests for the list screens of a company's addresses and contacts, each opened with a main entry
 * passed in the intent. Each test waits for the other entries to load, then edits one by tapping
 * it, adds one, promotes one to main with the row's item_edit button, and deletes one with
 * item_delete. The helpers lay the RecyclerView out at a fixed size so that its rows exist, replay
 * touches on it, and turn the last started intent into a built screen. The add row stays visible
 * while the list is under the level's limit of two and is gone when the list reaches it.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company's addresses and contacts: the main one and the others, add, edit, set as main, delete. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAddressActivityTest {

    /**
     * Shared by both tests; the fixture is loaded once, so the second test starts from the data
     * the first one changed only if they touch the same rows.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("CompanyAddressActivityTest.json");
    }

    /**
     * Fails if the screen started nothing. Otherwise it builds the expected screen from the exact
     * intent that was sent, so every extra the list put in reaches the editor.
     */
    static <T extends Activity> T follow(Activity a, Class<T> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The list's row i, laid out; "main" and "other" are its two lines. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView makes no child views until it is measured and laid out; 480x800 leaves
        // room for both rows used here. Laying out again on each call picks up adapter changes
        // since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child index equals adapter position only because the list is never scrolled.
        return list.getChildAt(i);
    }

    private static String line(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String lines(RecyclerView list, int i) {
        View row = row(list, i);
        // Both lines joined by "|" let one assertion compare a row as "city line|address line".
        return line(row, R.id.my_company_address_item_city) + "|" + line(row, R.id.my_company_address_item_address);
    }

    /** A finger down on row i (that readies its swipe buttons), then up: a tap, or the swipe button pressed. */
    private static void touch(RecyclerView list, int i, int button) {
        View row = row(list, i);
        // Aiming at the row's centre keeps the touch inside that row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // For a button press the gesture ends with CANCEL rather than UP, so only a plain touch
        // completes as a tap on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (button != 0) {
            row.findViewById(button).performClick();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, button == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    @Test
    public void addressesAddEditSetMainAndDelete() {
        login("501");
        // CompleteCompanyInformationActivity hands over the company's own address as the main one
        CompanyAddressEntity main = new CompanyAddressEntity();
        main.setCountry("中国");
        main.setProv("福建");
        main.setCity("厦门");
        main.setArea("湖滨路1号");
        main.setLatitude("24.48");
        main.setLongitude("118.08");
        // The main address goes in under "mainArea"; the other addresses are fetched from the
        // server.
        CompanyAddressActivity a = Robolectric.buildActivity(CompanyAddressActivity.class, new Intent(MyApp.getInstance(),
                CompanyAddressActivity.class).putExtra("mainArea", main)).setup().get();
        View mainView = a.findViewById(R.id.company_address_activity_mainAddress);
        View add = a.findViewById(R.id.company_address_activity_addMainAddress);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The main view uses the same item layout as the list rows, with country, province and
        // city joined.
        assertEquals("中国福建厦门", line(mainView, R.id.my_company_address_item_city));
        assertEquals("湖滨路1号", line(mainView, R.id.my_company_address_item_address));
        // one other address of this company; level 2 allows two
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && add.getVisibility() == View.VISIBLE && !a.getIsLoading()));
        assertEquals("中国福建泉州|水头镇2号", lines(list, 0));

        // A tap on row 0 opens the editor with that address; after the save the list reloads and
        // shows the new detail.
        touch(list, 0, 0);
        CompEditCreateAddressActivity edit = follow(a, CompEditCreateAddressActivity.class);
        ((EditText) edit.findViewById(R.id.tv_sub_name)).setText("水头镇3号");
        edit.getRightNavBtn().performClick();
        waitForToast("保存成功");
        assertTrue(waitUntil(() -> "中国福建泉州|水头镇3号".equals(lines(list, 0))));

        // a new one, placed on the map; then the limit is reached and the add row goes
        add.performClick();
        CompEditCreateAddressActivity create = follow(a, CompEditCreateAddressActivity.class);
        Bundle place = new Bundle();
        place.putDouble("lat", 24.45);
        place.putDouble("lng", 118.02);
        place.putString("address", "海沧大道8号");
        place.putString("pro", "福建");
        place.putString("city", "厦门");
        // Same event the map screen sends; the new address takes its detail and place from it, and
        // nothing is typed.
        EventBus.getDefault().post(new EventMsg(1048, place));
        create.getRightNavBtn().performClick();
        // Two addresses reach the limit, so the add row turns GONE.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2 && add.getVisibility() == View.GONE && !a.getIsLoading()));
        assertEquals("中国福建厦门|海沧大道8号", lines(list, 1));

        // the first one becomes the main address, the main one joins the list
        touch(list, 0, R.id.item_edit);
        assertTrue(waitUntil(() -> "水头镇3号".equals(line(mainView, R.id.my_company_address_item_address)) && !a.getIsLoading()));
        assertEquals("中国福建泉州", line(mainView, R.id.my_company_address_item_city));
        assertTrue(waitUntil(() -> "中国福建厦门|湖滨路1号".equals(lines(list, 0))));
        // Promoting writes through to the company row, whose latitude is now the promoted
        // address's.
        assertEquals("24.7", Rows.str(server.store().find("company", "88"), "company_latitude"));

        // Row 1 is the address added on the map; after it is deleted the count drops below the
        // limit and the add row returns.
        touch(list, 1, R.id.item_delete);
        waitForToast("删除成功");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && add.getVisibility() == View.VISIBLE));
    }

    @Test
    public void contactsAddEditSetMainAndDelete() {
        // Same flow for contacts, with the main contact passed under "mainUser".
        login("501");
        CompanyConnectEntity mainUser = new CompanyConnectEntity();
        mainUser.setName("王五");
        mainUser.setPhone("13900000000");
        CompanyUserActivity a = Robolectric.buildActivity(CompanyUserActivity.class, new Intent(MyApp.getInstance(),
                CompanyUserActivity.class).putExtra("mainUser", mainUser)).setup().get();
        View mainView = a.findViewById(R.id.company_user_activity_mainUser);
        View add = a.findViewById(R.id.company_user_activity_addMainUser);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Contact rows reuse the address item layout, so the name sits in the "city" line and the
        // phone in the "address" line.
        assertEquals("王五", line(mainView, R.id.my_company_address_item_city));
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && add.getVisibility() == View.VISIBLE && !a.getIsLoading()));
        assertEquals("赵六|13700000000", lines(list, 0));

        add.performClick();
        AddCompanyUserActivity contact = follow(a, AddCompanyUserActivity.class);
        ((EditText) contact.findViewById(R.id.my_add_company_user_activity_name)).setText("孙八");
        EditText phone = contact.findViewById(R.id.my_add_company_user_activity_phone);
        // Seven digits are refused with the "enter a correct phone number" toast; the eleven-digit
        // number is then accepted.
        phone.setText("1350000");
        contact.getRightNavBtn().performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13500000000");
        contact.getRightNavBtn().performClick();
        waitForToast("保存联系人成功");
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2 && add.getVisibility() == View.GONE && !a.getIsLoading()));
        assertEquals("孙八|13500000000", lines(list, 1));

        // The tap on row 0 opens the contact editor with that contact, and only the phone is
        // changed.
        touch(list, 0, 0);
        contact = follow(a, AddCompanyUserActivity.class);
        ((EditText) contact.findViewById(R.id.my_add_company_user_activity_phone)).setText("13711111111");
        contact.getRightNavBtn().performClick();
        assertTrue(waitUntil(() -> "赵六|13711111111".equals(lines(list, 0))));

        // Promoting row 0 swaps it with the main contact, and the company's phone becomes the
        // promoted contact's edited number.
        touch(list, 0, R.id.item_edit);
        assertTrue(waitUntil(() -> "赵六".equals(line(mainView, R.id.my_company_address_item_city))
                && "王五|13900000000".equals(lines(list, 0))));
        JsonObject company = server.store().find("company", "88");
        assertEquals("13711111111", Rows.str(company, "company_phone"));

        // Row 1 is the contact added above; deleting it brings the add row back.
        touch(list, 1, R.id.item_delete);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && add.getVisibility() == View.VISIBLE));
    }
}
