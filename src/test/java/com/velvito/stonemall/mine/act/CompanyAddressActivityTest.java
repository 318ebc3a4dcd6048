package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Job 41: the company's main address is shown, the list request fails visibly, and an address opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAddressActivityTest {

    /** The text the app shows when a request cannot reach the server. */
    static final String NET_FAIL = "网络连接失败，请重试";

    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainAddressShownListFailsAndEditorOpens() {
        login();
        CompanyAddressEntity main = new CompanyAddressEntity();
        main.setCountry("中国");
        main.setProv("福建");
        main.setCity("厦门");
        main.setArea("湖里区石材路1号");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompanyAddressActivity.class);
        start.putExtra("mainArea", main);
        CompanyAddressActivity activity = Robolectric.buildActivity(CompanyAddressActivity.class, start).setup().get();

        View mainView = activity.findViewById(R.id.company_address_activity_mainAddress);
        assertEquals(View.VISIBLE, mainView.getVisibility());
        assertEquals("中国福建厦门", ((TextView) mainView.findViewById(R.id.my_company_address_item_city)).getText().toString());
        assertEquals("湖里区石材路1号", ((TextView) mainView.findViewById(R.id.my_company_address_item_address)).getText().toString());

        waitFor(() -> ShadowToast.showedToast("获取企业地址失败：" + NET_FAIL));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("获取企业地址失败：" + NET_FAIL));

        mainView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CompEditCreateAddressActivity.class.getName(), next.getComponent().getClassName());
        CompanyAddressEntity sent = (CompanyAddressEntity) next.getSerializableExtra("address");
        assertEquals("湖里区石材路1号", sent.getArea());
    }
    @Test
    public void withoutMainAddressTheAddRowOpensAnEmptyEditor() {
        login();
        CompanyAddressActivity activity = Robolectric.buildActivity(CompanyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyAddressActivity.class)).setup().get();
        View add = activity.findViewById(R.id.company_address_activity_addMainAddress);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("+ 添加企业地址", ((TextView) add.findViewById(R.id.my_company_add_address_item)).getText().toString());
        add.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompEditCreateAddressActivity.class.getName(), next.getComponent().getClassName());
        CompanyAddressEntity sent = (CompanyAddressEntity) next.getSerializableExtra("address");
        assertNotNull(sent);
        assertEquals(null, sent.getCountry());
        waitFor(() -> ShadowToast.showedToast("获取企业其他地址的数量失败：" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取企业其他地址的数量失败：" + NET_FAIL));
    }
}
