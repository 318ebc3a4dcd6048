package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 40: the company editor shows its rows, reports that the company info could not be loaded, and
 * keeps the VIP gate: until the company is known to be a member, adding a cover image sends the user
 * to the upgrade page instead of the image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteCompanyInformationActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void infoFailsAndNonMemberIsSentToUpgradePage() {
        login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompleteCompanyInformationActivity.class);
        CompleteCompanyInformationActivity activity =
                Robolectric.buildActivity(CompleteCompanyInformationActivity.class, start).setup().get();

        assertNotNull(activity.findViewById(R.id.my_complete_company_information_activity_companyName));
        assertNotNull(activity.findViewById(R.id.my_complete_company_infomation_covers_rv));
        waitFor(() -> ShadowToast.showedToast("获取企业信息失败：" + NET_FAIL));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("获取企业信息失败：" + NET_FAIL));
        shadowOf(activity).clearNextStartedActivities();

        // the add-cover tile's listener: no membership known, so no picker but the upgrade page
        activity.addImageClickListener.onClick(new ImageView(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewWebNoTitleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("&url=https://www.shop.example/pg/web/app/upgrade.html"));
        assertEquals(activity.getString(R.string.open_vip), next.getStringExtra("title"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
