/*
 * Robolectric tests for posting a supply: pick the post type, get through the form's checks, bind
 * one of the user's products via the search screen, attach a picture, send, and find the post in
 * the store and in the user's post list. A second test checks the same-group header in the product
 * search results. Both tests share one stub server for the whole class, so records created by one
 * are visible to the other. The static picture list is emptied after each test.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Actions;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.view.REditText;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.fg.SearchProductToSupplyFragment;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

/** Choose the kind of post, bind one's product, write it with a picture; it shows in my posts. */
@RunWith(RobolectricTestRunner.class)
public class SelectSupplyTypeActivityTest {

    private static StubServer server;

    /**
     * Loaded once for the class, not per test, so store inserts and the created post persist
     * across both tests whatever order they run in.
     */
    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("SelectSupplyTypeActivityTest.json");
    }

    /**
     * Bimp.tempSelectBitmap is a static list the send step reads, so a picture added by one test
     * would otherwise count as selected in the next.
     */
    @After
    public void clearPhotos() {
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, because the results
     * fragment may be nested in another fragment. It returns the first match, or null while none
     * has been attached yet.
     */
    private static SearchProductToSupplyFragment products(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof SearchProductToSupplyFragment) return (SearchProductToSupplyFragment) f;
            SearchProductToSupplyFragment inner = products(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void pickSupplyBindProductPublishThenMyPosts() {
        JobTestSupport.login("501");
        SelectSupplyTypeActivity select = Robolectric.buildActivity(SelectSupplyTypeActivity.class,
                new Intent(MyApp.getInstance(), SelectSupplyTypeActivity.class)).setup().get();
        ListView types = select.findViewById(R.id.lv_supply_type);
        // Five post types are offered, and row 1 is the supply type.
        assertEquals(5, types.getAdapter().getCount());
        // Row 1 is 供应 (supply).
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(AllReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SUPPLY", next.getStringExtra("typeName"));
        // The type screen finishes itself as soon as it opens the release form.
        assertTrue(select.isFinishing());

        AllReleaseActivity release = Robolectric.buildActivity(AllReleaseActivity.class, next).setup().get();
        // The user's coupons come from the server.
        assertTrue(waitUntil(() -> "1张劵".equals(((TextView) release.findViewById(R.id.tv_coupon_number)).getText().toString())));
        REditText content = release.findViewById(R.id.edit_contant);
        View send = release.findViewById(R.id.tv_send);
        // Send checks the description before the picture: empty gives one toast, a two-character
        // text gives "too few", and only then is a missing picture reported.
        send.performClick();
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        content.setText("大板");
        send.performClick();
        // This toast is built with its own view, so its text is read from that view instead of
        // through getTextOfLatestToast.
        assertEquals("编辑字数过少~", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        content.setText("供应山西黑大板现货");
        send.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // Binding: the search screen lists the user's own products only; one is picked.
        release.findViewById(R.id.layout_supply_bind).performClick();
        Intent bind = shadowOf(release).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), bind.getComponent().getClassName());
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, bind).setup().get();
        // Appending to the search field starts the search without a submit action. The results
        // fragment appears later, which is why it is waited for.
        search.getEditSearch().getText().append("大板");
        assertTrue(waitUntil(() -> products(search.getSupportFragmentManager().getFragments()) != null));
        RecyclerView found = products(search.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> found.getAdapter().getItemCount() == 1));
        // The holder is created and bound directly so the row's views can be read and clicked
        // without the list laying itself out. The FrameLayout is only a parent for inflation.
        RecyclerView.ViewHolder row = found.getAdapter().onCreateViewHolder(new FrameLayout(search), 0);
        found.getAdapter().onBindViewHolder(row, 0);
        assertEquals("山西黑大板", ((TextView) row.itemView.findViewById(R.id.search_info_listview_brand_name)).getText().toString());
        row.itemView.findViewById(R.id.search_info_listview_brand_layout).performClick();
        assertTrue(search.isFinishing());
        // Picking the product closes search and adds one bound object to the description field.
        // That object becomes the "#…#" prefix of the stored post content.
        assertEquals(1, content.getObjects().size());

        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/post.jpg");
        // Three dummy bytes stand in for the picture data the upload reads. The path only needs to
        // be non-empty.
        photo.setImageByte(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Bimp.tempSelectBitmap.add(photo);
        send.performClick();
        // Send disables itself while the post is uploading, so a second tap cannot submit twice.
        assertFalse(send.isEnabled());
        waitForToast("发布成功");
        assertTrue(release.isFinishing());

        // The new post: a supply of the user, with its picture and the bound product.
        JsonObject post = server.store().find("post", "302");
        assertEquals("1", Rows.str(post, "post_type"));
        assertEquals("#山西黑大板#供应山西黑大板现货", Rows.str(post, "post_content"));
        assertEquals(1, post.getAsJsonArray("post_images").size());
        assertEquals("山西黑大板", Rows.str(post.getAsJsonArray("post_relates").get(0).getAsJsonObject(), "title"));

        // My posts show it, the latest first; another's post is not among them.
        ProductOrDemandListActivity mine = Robolectric.buildActivity(ProductOrDemandListActivity.class,
                new Intent(MyApp.getInstance(), ProductOrDemandListActivity.class)).setup().get();
        ListView list = mine.findViewById(R.id.xlistview);
        // names joins all row titles, so contains matches any title in the list, including part of
        // a longer one.
        assertTrue(waitUntil(() -> names(list).contains("供应山西黑大板现货")));
        assertFalse(names(list).contains("供应中国黑"));
    }

    @Test
    public void bindingKeepsTheGroupHeaderOfARowScrolledBackTo() {
        JobTestSupport.login("501");
        // Company "88" becomes the user's own company, so the product of company "90" counts as
        // another company of the same group.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"88\"}", CompanyInfoEntity.class);
        // The user's product of the own company, then one of a company of the same group.
        server.store().insert("product", Actions.obj("product_title", "山西黑荒料", "company_id", "88", "_owner", "501"));
        server.store().insert("product", Actions.obj("product_title", "芝麻白荒料", "company_id", "90", "_owner", "501"));
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(MyApp.getInstance(), SearchMainActivity.class).putExtra("flagPage", "supplyType")).setup().get();
        search.getEditSearch().getText().append("荒料");
        assertTrue(waitUntil(() -> products(search.getSupportFragmentManager().getFragments()) != null));
        RecyclerView found = products(search.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> found.getAdapter().getItemCount() == 2));
        // The group's row heads the group's part, also when bound again as the list scrolls back to it.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, JobTestSupport.row(found, 0).findViewById(R.id.ll_same_group_comp).getVisibility());
            assertEquals(View.VISIBLE, JobTestSupport.row(found, 1).findViewById(R.id.ll_same_group_comp).getVisibility());
        }
    }

    /**
     * Builds each row with a fresh view and joins the titles with '|'. A null adapter or a row
     * without the title view adds nothing, so an empty string means no titles.
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row == null ? null : row.findViewById(R.id.tv_demand_name);
            if (name != null) out.append(name.getText()).append('|');
        }
        return out.toString();
    }
}
