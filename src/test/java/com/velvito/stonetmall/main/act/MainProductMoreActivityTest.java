package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonemall.main.adapter.ImageProductAdapter;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 60: the recommended company and product lists opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainProductMoreActivityTest {

    @Test
    public void brandAndVarietyListsPickTheirAdapterAndFail() {
        MyApp.getInstance().savePolicyVerified();
        String brand = MyApp.getInstance().getString(R.string.recommend_brand);
        Intent intent = new Intent(MyApp.getInstance(), MainProductMoreActivity.class);
        intent.putExtra("name", brand);
        MainProductMoreActivity more = Robolectric.buildActivity(MainProductMoreActivity.class, intent).setup().get();
        assertEquals(brand, ((TextView) more.findViewById(R.id.nav_title)).getText().toString());
        GridView grid = more.findViewById(R.id.main_brand_more_grid);
        assertTrue(grid.getAdapter() instanceof ImageProductAdapter);
        assertTrue(waitUntil(() -> ShadowToast.showedToast(HsitException.ERR_TYPE_UNKNOWN_HOST)));
        assertEquals(0, grid.getAdapter().getCount());

        String variety = MyApp.getInstance().getString(R.string.recommend_variety);
        Intent intent2 = new Intent(MyApp.getInstance(), RecommendProductMoreActivity.class);
        intent2.putExtra("name", variety);
        RecommendProductMoreActivity rec = Robolectric.buildActivity(RecommendProductMoreActivity.class, intent2).setup().get();
        GridView grid2 = rec.findViewById(R.id.main_brand_more_grid);
        assertTrue(grid2.getAdapter() instanceof ImageTextProductAdapter);
        TextView marble = rec.findViewById(R.id.tv_3);
        TextView all = rec.findViewById(R.id.tv_1);
        marble.performClick();
        assertEquals(rec.getResources().getColor(R.color.blue27aedd), marble.getCurrentTextColor());
        assertEquals(rec.getResources().getColor(R.color.black_3333333), all.getCurrentTextColor());
        assertEquals(0, grid2.getAdapter().getCount());
    }
}
