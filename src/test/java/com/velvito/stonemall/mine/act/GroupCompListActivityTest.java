package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewWebNoTitleCompTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 45: the group row of the company editor routes by the binding state (search a group to bind,
 * the pending-review page, or the list of bound companies); the list and the search show nothing
 * when the server is out of reach, and the search can be left.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCompListActivityTest {

    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    private static CompanyInfoEntity company(String bindStatus) {
        return GsonUtils.getSingleBean("{\"company_id\":\"88\",\"company_name\":\"石材公司\",\"company_level\":\"1\","
                + "\"bind_group_company_status\":\"" + bindStatus + "\"}", CompanyInfoEntity.class);
    }

    @Test
    public void groupRowRoutesAndListsStayEmptyOffline() {
        login();
        CompanyAddressActivity host = Robolectric.buildActivity(CompanyAddressActivity.class).setup().get();

        MyApp.getInstance().companyInfo = company("未绑定");
        IntentUtil.toGroupCompanyActivity(host, 0);
        Intent toSearch = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupCompSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        MyApp.getInstance().companyInfo = company("审核中");
        IntentUtil.toGroupCompanyActivity(host, 0);
        Intent toPending = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), toPending.getComponent().getClassName());
        assertTrue(toPending.getStringExtra("url").endsWith("/pg/web/app/bindGroupCompanyRequestWaitForVerify.html"));
        assertEquals("GROUP", toPending.getStringExtra("type"));

        IntentUtil.toGroupCompanyActivity(host, 1);
        Intent toList = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupCompListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals(1, toList.getIntExtra("isBindGroupComp", -1));

        GroupCompListActivity list = Robolectric.buildActivity(GroupCompListActivity.class, toList).setup().get();
        assertEquals(list.getString(R.string.sub_enterprise), list.navFragment.navTitle.getText().toString());
        settle();
        assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());

        Intent toGroup = new Intent(RuntimeEnvironment.getApplication(), GroupCompListActivity.class);
        toGroup.putExtra("isBindGroupComp", 2);
        GroupCompListActivity group = Robolectric.buildActivity(GroupCompListActivity.class, toGroup).setup().get();
        assertEquals(group.getString(R.string.business_group), group.navFragment.navTitle.getText().toString());

        GroupCompSearchActivity search = Robolectric.buildActivity(GroupCompSearchActivity.class, toSearch).setup().get();
        EditText field = search.findViewById(R.id.edit_search);
        assertEquals("搜索企业", field.getHint().toString());
        field.setText("石材");
        settle();
        assertEquals(0, ((ListView) search.findViewById(R.id.listview)).getAdapter().getCount());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
        assertNotNull(search);
    }
}
