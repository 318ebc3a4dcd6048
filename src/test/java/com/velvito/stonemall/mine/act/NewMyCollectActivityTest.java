package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 52: my favourites shows its eight kinds, loads the stones first and, on a tab switch, the
 * chosen kind, reporting each failure by its own message; the browse history reports its failure too.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMyCollectActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    @Test
    public void kindsLoadByTabAndBrowseHistoryFails() {
        login();
        NewMyCollectActivity activity = Robolectric.buildActivity(NewMyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyCollectActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.my_collect), activity.navFragment.navTitle.getText().toString());
        ViewGroup kinds = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollView)).getChildAt(0);
        assertEquals(8, kinds.getChildCount());
        assertEquals(activity.getString(R.string.comp),
                ((TextView) kinds.getChildAt(3).findViewById(R.id.txtNewsSource)).getText().toString());
        waitFor(() -> ShadowToast.showedToast("获取石材数据失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取石材数据失败:" + NET_FAIL));

        kinds.getChildAt(3).performClick();
        waitFor(() -> ShadowToast.showedToast("获取企业数据失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取企业数据失败:" + NET_FAIL));
        assertEquals(activity.getResources().getColor(R.color.blue27aedd),
                ((TextView) kinds.getChildAt(3).findViewById(R.id.txtNewsSource)).getCurrentTextColor());

        ShadowToast.reset();
        MyBrowseActivity browse = Robolectric.buildActivity(MyBrowseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBrowseActivity.class)).setup().get();
        assertEquals(browse.getString(R.string.my_browse), browse.navFragment.navTitle.getText().toString());
        waitFor(() -> ShadowToast.showedToast(NET_FAIL));
        assertTrue(ShadowToast.showedToast(NET_FAIL));
    }
}
