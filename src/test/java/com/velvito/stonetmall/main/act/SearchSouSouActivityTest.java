package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the 'SouSou' search opened from the search results with the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchSouSouActivityTest {

    @Test
    public void keywordShownClearAndClose() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), SearchSouSouActivity.class);
        intent.putExtra("keyWord", "大理石");
        SearchSouSouActivity act = Robolectric.buildActivity(SearchSouSouActivity.class, intent).setup().get();
        EditText edit = act.findViewById(R.id.search_keyword);
        assertEquals("大理石", edit.getText().toString());
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A failed request is no empty result: the list stays and "no data" is not claimed.
        assertNotEquals("暂无搜一搜数据", ((TextView) act.findViewById(R.id.search_main_txt)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.sousou_info_gridview).getVisibility());

        act.findViewById(R.id.search_clear).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals("请输入关键字", edit.getHint().toString());
        assertEquals(View.GONE, act.findViewById(R.id.search_clear).getVisibility());

        act.findViewById(R.id.search_close).performClick();
        assertTrue(act.isFinishing());
    }
}
