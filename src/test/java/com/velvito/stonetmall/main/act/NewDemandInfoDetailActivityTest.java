package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.HsitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a supply/demand post's detail: load failure, contacting needs log-in, the comment length rule. */
@RunWith(RobolectricTestRunner.class)
public class NewDemandInfoDetailActivityTest {

    @Test
    public void detailFailsContactNeedsLoginShortCommentRefused() {
        MyApp.getInstance().savePolicyVerified();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSupplyDemandDetailActivity(host, "4321", true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewDemandInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("求购信息", intent.getStringExtra("title"));

        NewDemandInfoDetailActivity act = Robolectric.buildActivity(NewDemandInfoDetailActivity.class, intent).setup().get();
        assertEquals(act.getString(R.string.demand_detail),
                ((TextView) act.findViewById(R.id.nav_title)).getText().toString());
        assertTrue(waitUntil(() -> ShadowToast.showedToast("求购信息：" + HsitException.ERR_TYPE_UNKNOWN_HOST)));

        act.findViewById(R.id.call_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        EditText comment = act.findViewById(R.id.et_commit);
        comment.setText("好");
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
    }
}
