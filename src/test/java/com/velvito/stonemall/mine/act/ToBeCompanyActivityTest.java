/*
 * Drives the flow for becoming a company user. Without a bound phone, OK leads to the bind-mobile
 * screen; with one, the rights screen loads three rows and OK leads to the company-name screen. A
 * name that matches shows companies whose bind action, once the dialog is confirmed, writes a
 * bindCompany request to the store and opens a web screen. A new name goes on to contact info,
 * with the place arriving as an EventBus event, and then to the main business. After that the
 * store holds the new company linked to the user. The open and follow helpers build each screen
 * and run it through setup().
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.register.RegisterCompanyBusinessActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyInfoActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Become a company user: the rights, then bind a company that exists or create a new one. */
@RunWith(RobolectricTestRunner.class)
public class ToBeCompanyActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ToBeCompanyActivityTest.json");
    }

    /**
     * setClass rewrites the given Intent's component to the screen class with the application
     * context, so a bare new Intent() is enough; the same Intent object is changed and passed on.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(MyApp.getInstance(), screen)).setup().get();
    }

    /** The next screen that a started, and the started screen itself. */
    private static <T extends Activity> T follow(Activity a, Class<T> screen) {
        // Pops the recorded start, so after follow the same Intent can't be read again.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        // Fails the test if nothing was started or a different screen was started, before any
        // build is attempted.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void bindAnExistingCompanyOrCreateOne() {
        // MyStoneListActivity / StoneDetailActivity open it when no company is bound; without a phone, bind one first
        login("502");
        ToBeCompanyActivity first = open(ToBeCompanyActivity.class, new Intent());
        first.findViewById(R.id.my_tobe_company_activity_ok).performClick();
        assertEquals(MySettingBindMobileActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Logging in again switches to a user who passes the phone check. A new screen is opened
        // because the first one has already started the bind-mobile screen.
        login("501");
        ToBeCompanyActivity rights = open(ToBeCompanyActivity.class, new Intent());
        LinearLayout rows = rights.findViewById(R.id.my_tobe_company_activity_infoLayout);
        // The rights rows come from the server, so the count is polled; the second row's name is
        // then checked.
        assertTrue(waitUntil(() -> rows.getChildCount() == 3));
        assertEquals("企业主页", ((TextView) rows.getChildAt(1).findViewById(R.id.my_tobe_company_item_name)).getText().toString());
        rights.findViewById(R.id.my_tobe_company_activity_ok).performClick();

        // a name that matches a company: its row offers to bind it, which the server keeps for review
        RegisterCompanyNameActivity name = follow(rights, RegisterCompanyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_company_name)).setText("南安");
        ListView matches = name.findViewById(R.id.my_tobe_companyMatchList);
        // The match list fills in after setText triggers the lookup, so its three entries are
        // polled before the middle one is used.
        assertTrue(waitUntil(() -> matches.getAdapter().getCount() == 3));
        View row = matches.getAdapter().getView(1, null, matches);
        assertEquals("南安石材厂", ((TextView) row.findViewById(R.id.tv_commpany_name)).getText().toString());
        assertEquals("水头镇", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        row.findViewById(R.id.tv_bind).performClick();
        // Binding needs confirmation; the latest dialog is the one the row's bind view just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_confirm).performClick();
        // The screen finishes only after the server answers the bind, so this waits instead of
        // asserting at once.
        assertTrue(waitUntil(name::isFinishing));
        assertEquals(NewWebNoTitleActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());
        JsonObject asked = server.store().all("bindCompany").get(0);
        // The request row carries the id of the company chosen in the middle row, "90", and the
        // status the server stored.
        assertEquals("90", Rows.str(asked, "company_id"));
        assertEquals("3", Rows.str(asked, "status"));

        // a new name: contact, phone and the place picked on the map, then the main business
        name = open(RegisterCompanyNameActivity.class, new Intent());
        ((EditText) name.findViewById(R.id.et_company_name)).setText("海沧新石业");
        name.getRightNavBtn().performClick();
        RegisterCompanyInfoActivity info = follow(name, RegisterCompanyInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("王五");
        ((EditText) info.findViewById(R.id.et_tel)).setText("1380000000");
        // The place arrives as an EventMsg posted on the default EventBus rather than from a map
        // screen. The stored city and latitude at the end show the info screen took it up.
        Bundle place = new Bundle();
        place.putDouble("lat", 24.48);
        place.putDouble("lng", 118.03);
        place.putString("address", "海沧大道8号");
        place.putString("pro", "福建");
        place.putString("city", "厦门");
        EventBus.getDefault().post(new EventMsg(1048, place));
        // A ten-digit number is rejected with a toast and nothing is started; the eleven-digit one
        // set next passes.
        info.getRightNavBtn().performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_tel)).setText("13800000000");
        info.getRightNavBtn().performClick();
        // peekNextStartedActivity looks without consuming, so follow can still pop the same
        // Intent.
        assertTrue(waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null));
        RegisterCompanyBusinessActivity business = follow(info, RegisterCompanyBusinessActivity.class);
        ListView types = business.findViewById(R.id.listview);
        // Two business types load from the server. Saving with none selected gives the toast;
        // position 1 is then clicked with a null view.
        assertTrue(waitUntil(() -> types.getAdapter().getCount() == 2));
        business.getRightNavBtn().performClick();
        assertEquals("请选择主营业务", ShadowToast.getTextOfLatestToast());
        types.performItemClick(null, 1, 1);
        business.getRightNavBtn().performClick();
        waitForToast("创建成功");
        assertTrue(business.isFinishing());
        // The new company is found through the companyId the server wrote into user 501. Its types
        // are stored as a JSON array holding the one chosen type, and the latitude comes back as
        // the string "24.48" from the bundle's double.
        JsonObject made = server.store().find("company", Rows.str(server.store().find("user", "501"), "companyId"));
        assertEquals("海沧新石业", Rows.str(made, "company_name"));
        assertEquals("[\"石材外贸\"]", made.get("company_types").toString());
        assertEquals("厦门", Rows.str(made, "company_city"));
        assertEquals("24.48", Rows.str(made, "company_latitude"));
    }
}
