package com.velvito.stonemall.comp.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the company page of the home tab, its filter screen, and a company's detail. */
@RunWith(RobolectricTestRunner.class)
public class CompanyFragmentTest {

    @Test
    public void companyListFilterRoundTrip() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        CompanyFragment comp = (CompanyFragment) home.homeViewPagerAdapter.getItem(3);
        assertTrue(comp.getUserVisibleHint());
        // the list request fails without the server: the app's network error toast
        waitForToast("网络连接失败，请重试");

        comp.getView().findViewById(R.id.filter_layout).performClick();
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(RightGridCompActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.hasExtra("city") && filter.hasExtra("type"));

        RightGridCompActivity grid = Robolectric.buildActivity(RightGridCompActivity.class, filter).setup().get();
        ShadowToast.reset();
        grid.findViewById(R.id.btn_sure).performClick();
        assertTrue(grid.isFinishing());
        // the company page takes the filter (event 1053) and loads page 1 again
        waitForToast("网络连接失败，请重试");
    }

    private static String page(int page, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int id : ids) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"company_id\":\"").append(id)
                    .append("\",\"company_name\":\"石材").append(id).append("\",\"company_level\":\"1\"}");
        }
        return "{\"total\":30,\"page\":" + page + ",\"rows\":[" + rows + "]}";
    }

    /** The list's reply rules: rows are kept per page (a repeated page adds nothing), an empty list gets two blank rows, a row opens its company. */
    @Test
    public void listRepliesMergeByPage() {
        MyApp.getInstance().savePolicyVerified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        home.mHomeViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        CompanyFragment comp = (CompanyFragment) home.homeViewPagerAdapter.getItem(3);
        waitForToast("网络连接失败，请重试");
        RecyclerView list = comp.getView().findViewById(R.id.comp_listview);
        int headers = list.getAdapter().getItemCount();

        // an empty first page: two blank rows keep the list's height
        comp.companyListCallback.getDataList(page(1));
        assertEquals(headers + 2, list.getAdapter().getItemCount());
        while (shadowOf(main).getNextStartedActivity() != null) { }

        comp.onEventMainThread(new EventMsg(1053, filterBundle()));
        comp.companyListCallback.getDataList(page(1, 11, 12, 13));
        assertEquals(headers + 3, list.getAdapter().getItemCount());
        comp.companyListCallback.getDataList(page(1, 11, 12, 13));
        assertEquals(headers + 3, list.getAdapter().getItemCount());
        comp.companyListCallback.getDataList(page(2, 14));
        assertEquals(headers + 4, list.getAdapter().getItemCount());

        list.scrollToPosition(headers);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(headers);
        assertEquals("石材11", ((TextView) row.itemView.findViewById(R.id.tv_commpany_name)).getText().toString());
        row.itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("compId"));
        assertEquals("石材11", detail.getStringExtra("compName"));
    }

    private static Bundle filterBundle() {
        Bundle b = new Bundle();
        b.putString("area", "全部");
        b.putString("type", "全部");
        return b;
    }

    @Test
    public void companyDetailRules() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewCompDetailsActivity.class);
        intent.putExtra("compId", "88");
        intent.putExtra("compName", "石材公司");
        NewCompDetailsActivity detail = Robolectric.buildActivity(NewCompDetailsActivity.class, intent).setup().get();
        // the show-type request fails, so the plain company layout is built and its info request fails too
        waitForToast("企业详情失败：网络连接失败，请重试");
        detail.findViewById(R.id.collect_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The company's addresses (its own first, then the branch list in either reply shape) open the map with their coordinates. */
    @Test
    public void companyAddressesOpenTheMap() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), NewCompDetailsActivity.class);
        intent.putExtra("compId", "88");
        intent.putExtra("compName", "石材公司");
        NewCompDetailsActivity detail = Robolectric.buildActivity(NewCompDetailsActivity.class, intent).setup().get();
        waitForToast("企业详情失败：网络连接失败，请重试");
        detail.companyInfoView.getDataList(new Gson().fromJson("{\"company_id\":\"88\",\"company_name\":\"石材公司\","
                + "\"user_name\":\"boss\",\"company_level\":\"1\",\"company_status\":\"1\",\"company_licence_ok\":\"0\","
                + "\"company_country\":\"中国\",\"company_prov\":\"福建\",\"company_city\":\"厦门\",\"company_area\":\"思明区\","
                + "\"company_phone\":\"0592\",\"company_contact\":\"王\",\"company_site\":\"\",\"company_description\":\"\","
                + "\"company_growth_petals\":\"0\",\"company_image\":\"\",\"company_types\":[],"
                + "\"company_clicks\":\"0\",\"company_marks\":\"0\",\"company_likes\":\"0\",\"company_mark\":\"0\",\"company_like\":\"0\","
                + "\"company_latitude\":\"\",\"company_longitude\":\"\"}",
                CompanyInfoEntity.class));
        // the branch list as an object keyed by id
        detail.addressListView.getDataList("{\"5\":{\"id\":\"5\",\"area\":\"南安\",\"phone\":\"0595\",\"lat\":\"24.96\",\"lon\":\"118.38\"}}");
        detail.findViewById(R.id.address_layout).performClick();
        Dialog addresses = ShadowDialog.getLatestDialog();
        assertTrue(addresses.isShowing());
        ListView rows = addresses.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        // the company's own address has no coordinates
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_map).performClick();
        assertEquals("该企业未标注地图位置", ShadowToast.getTextOfLatestToast());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        while (map != null && !CompAddressMapActivity.class.getName().equals(map.getComponent().getClassName())) {
            map = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals("石材公司", map.getStringExtra("name"));
        assertEquals("南安", map.getStringExtra("address"));
        assertEquals("24.96", map.getStringExtra("myLatitude"));
        assertEquals("118.38", map.getStringExtra("myLongitude"));
    }
}
