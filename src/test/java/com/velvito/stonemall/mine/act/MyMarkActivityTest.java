package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.widget.dialog.ConfirmCanDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 30: the owner of a certified stone market manages it (merchants, stones, posts, events). */
@RunWith(RobolectricTestRunner.class)
public class MyMarkActivityTest {

    private MyMarkActivity a;

    @Before
    public void openAsMarketOwner() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"companyId\":\"12\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
        // MarkListFragment / MineFragment start it with a plain intent when the market state is "1"
        a = Robolectric.buildActivity(MyMarkActivity.class, new Intent(MyApp.getInstance(), MyMarkActivity.class))
                .setup().get();
    }

    private Intent clickAndNext(int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started by " + a.getResources().getResourceEntryName(id), next != null);
        return next;
    }

    @Test
    public void eachSectionOpensItsScreen() {
        Intent next = clickAndNext(R.id.rl_market_right);
        assertEquals(MarkActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("intentType", 0));
        next = clickAndNext(R.id.rl_shoper_right);
        assertEquals(MarkActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intentType", 0));
        next = clickAndNext(R.id.add_shoper_layout);
        assertEquals(AddCommercialNearActivity.class.getName(), next.getComponent().getClassName());
        next = clickAndNext(R.id.send_action_layout);
        assertEquals(AllReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action", next.getStringExtra("IntentType"));
        next = clickAndNext(R.id.rl_act_right);
        assertEquals(MyActActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isexpire", true));
        next = clickAndNext(R.id.open_act);
        assertEquals(AddActTitleActivity.class.getName(), next.getComponent().getClassName());
        // the paid event feature page, with the status the market info would set
        next = clickAndNext(R.id.rl_act_left_top);
        assertEquals(OpenActActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.market.example//pg/web/app/openeventfeature.html?status=", next.getStringExtra("URL"));
        assertEquals("-1", next.getStringExtra("status"));
        a.getRightNavBtn().performClick();
        assertEquals(MyMarkSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marketInfoFailureIsShown() {
        for (int i = 0; i < 100 && !ShadowToast.showedToast("网络连接失败，请重试"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue(ShadowToast.showedToast("网络连接失败，请重试"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void addingStonesAsksFirst() {
        a.findViewById(R.id.rl_type_right).performClick();
        ConfirmCanDialog dialog = (ConfirmCanDialog) ShadowDialog.getLatestDialog();
        assertEquals("此修改只对10.3.1之前的版本有效\n是否继续添加", dialog.getContentTextView().getText().toString());
        dialog.getCancelTextView().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.rl_type_right).performClick();
        ((ConfirmCanDialog) ShadowDialog.getLatestDialog()).getConfirmTextView().performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(NewAssocitesStoneActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(2, forResult.intent.getIntExtra("intentType", 0));
        assertEquals(10086, forResult.requestCode);

        // no stone limit has come from the server: no slot is left to add
        a.findViewById(R.id.add_variety_layout).performClick();
        ((ConfirmCanDialog) ShadowDialog.getLatestDialog()).getConfirmTextView().performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAssociteStoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("limit", -1));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(2, next.getIntExtra("compType", 0));
    }
}
