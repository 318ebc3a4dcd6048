/*
 * Tests the group binding screens as three users in turn, all on one fixture. signIn logs a user
 * in and copies that user's company row into MyApp.companyInfo, and the screens take the company's
 * bind status from there. open starts the group list through IntentUtil from an address-screen
 * host and builds whatever it started. The first test takes rows from the adapter's getView with
 * no view to reuse. The second lays the ListView out one row high, so that scrolling reuses a row
 * and the unbind has to follow the company the row now shows.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewWebNoTitleCompTypeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A group sees its bound subsidiaries and unbinds one; that company then searches a group and asks to bind
 * it (under review until the group agrees); a member company sees its group and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCompListActivityTest {

    /**
     * Shared by both tests; they use different companies, so their changes to the store don't
     * overlap.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("GroupCompListActivityTest.json");
    }

    /**
     * Login does not change companyInfo, so both have to be switched together each time the test
     * changes company.
     */
    private static void signIn(String userId, String companyId) {
        login(userId);
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", companyId)).toString(), CompanyInfoEntity.class);
    }

    /** The group row opens the list of the kind (1 subsidiaries, 2 my group), as the company editor opens it. */
    private static GroupCompListActivity open(CompanyAddressActivity host, int kind) {
        // The kind decides the screen: 1 lists subsidiaries and 2 the own group, while 0 opens the
        // search for an unbound company and a web page for one under review.
        IntentUtil.toGroupCompanyActivity(host, kind);
        return Robolectric.buildActivity(GroupCompListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a new row on each call, so the row reflects the
        // current data and carries fresh listeners.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void unbindASubsidiaryBindAGroupAndLeaveOne() {
        signIn("501", "88");
        CompanyAddressActivity host = Robolectric.buildActivity(CompanyAddressActivity.class).setup().get();
        GroupCompListActivity subsidiaries = open(host, 1);
        assertEquals(subsidiaries.getString(R.string.sub_enterprise), subsidiaries.navFragment.navTitle.getText().toString());
        ListView list = subsidiaries.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("水头石材厂", text(row(list, 0), R.id.tv_commpany_name));
        assertEquals("泉州水头镇", text(row(list, 0), R.id.tv_address));
        // ll_menu opens a confirmation dialog, and rl_ok confirms the unbind.
        row(list, 0).findViewById(R.id.ll_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        waitForToast("解绑成功");
        assertEquals(0, list.getAdapter().getCount());
        // Reopening the list shows that the server agrees, and the unbound company is stored as
        // not bound.
        assertEquals(0, open(host, 1).<ListView>findViewById(R.id.listview).getAdapter().getCount());
        assertEquals("未绑定", server.store().find("company", "92").get("bind_group_company_status").getAsString());

        // the unbound company searches a group and asks to bind it: the contact is required, then it is under review
        signIn("502", "92");
        // A new host for the new user, so the next started intent comes from this host.
        host = Robolectric.buildActivity(CompanyAddressActivity.class).setup().get();
        IntentUtil.toGroupCompanyActivity(host, 0);
        GroupCompSearchActivity search = Robolectric.buildActivity(GroupCompSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("集团");
        ListView groups = search.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> groups.getAdapter().getCount() == 2));
        assertEquals("石猫集团", text(row(groups, 0), R.id.tv_commpany_name));
        // A row tap asks for confirmation and then opens the binding form for a result.
        row(groups, 0).findViewById(R.id.all_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        ShadowActivity.IntentForResult toBind = shadowOf(search).getNextStartedActivityForResult();
        StoneFeatureAuthActivity bind = Robolectric.buildActivity(StoneFeatureAuthActivity.class, toBind.intent).setup().get();
        EditText contact = bind.findViewById(R.id.tv_linkman);
        // The contact is prefilled from the company; clearing it gets the "enter the contact name"
        // toast.
        assertEquals("钱七", contact.getText().toString());
        contact.setText("");
        bind.findViewById(R.id.rl_submit).performClick();
        assertEquals("请输入联系人名", ShadowToast.getTextOfLatestToast());
        contact.setText("孙八");
        bind.findViewById(R.id.rl_submit).performClick();
        waitForToast("提交成功");
        // Handing the form's result code to the search screen makes it finish and leaves the
        // company under review, both in MyApp and on the server.
        shadowOf(search).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), null);
        assertTrue(search.isFinishing());
        assertEquals("审核中", MyApp.getInstance().companyInfo.getBind_group_company_status());
        assertEquals("审核中", server.store().find("company", "92").get("bind_group_company_status").getAsString());
        // Under review, kind 0 now opens the web page instead of the search.
        IntentUtil.toGroupCompanyActivity(host, 0);
        Intent pending = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), pending.getComponent().getClassName());
        // under review, not yet a subsidiary of the group
        assertTrue(server.store().all("groupCompanyBind").stream().anyMatch(b -> b.get("company_id").getAsString()
                .equals("92") && b.get("status").getAsString().equals("审核中") && b.get("contactUser").getAsString().equals("孙八")));

        // a member company sees its group and leaves it
        signIn("503", "94");
        host = Robolectric.buildActivity(CompanyAddressActivity.class).setup().get();
        // Kind 2 shows this company's own group; leaving it finishes the screen, and the toast is
        // read after that.
        GroupCompListActivity group = open(host, 2);
        assertEquals(group.getString(R.string.business_group), group.navFragment.navTitle.getText().toString());
        ListView mine = group.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> mine.getAdapter().getCount() == 1));
        assertEquals("金石集团", text(row(mine, 0), R.id.tv_commpany_name));
        row(mine, 0).findViewById(R.id.ll_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(waitUntil(group::isFinishing));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", server.store().find("company", "94").get("bind_group_company_status").getAsString());
    }

    /** The list laid out one row high, as a screen too small for its rows shows it. */
    private static void layOut(ListView list) {
        // A height of 1 pixel keeps a single child laid out, so each scroll reuses that one view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
    }

    @Test
    public void unbindFromARowScrolledIntoViewUnbindsTheCompanyItShows() {
        signIn("504", "97");
        CompanyAddressActivity host = Robolectric.buildActivity(CompanyAddressActivity.class).setup().get();
        ListView list = open(host, 1).findViewById(R.id.listview);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 3));
        // scrolled down to the third company: the row that the first one's left serves it
        layOut(list);
        View first = list.getChildAt(0);
        // Each setSelection is followed by a layout to move one row at a time, and the first row's
        // view ends up showing position 2.
        list.setSelection(1);
        layOut(list);
        list.setSelection(2);
        layOut(list);
        View shown = list.getChildAt(0);
        assertEquals("英林石材厂", text(shown, R.id.tv_commpany_name));
        // The same view object proves it was reused; the unbind from it has to hit company "98"
        // and leave "95", which the view first showed, bound.
        assertTrue(shown == first);
        shown.findViewById(R.id.ll_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        waitForToast("解绑成功");
        assertEquals("未绑定", server.store().find("company", "98").get("bind_group_company_status").getAsString());
        assertEquals("晋江石业", server.store().find("company", "95").get("bind_group_company_status").getAsString());
        assertEquals(2, list.getAdapter().getCount());
    }
}
