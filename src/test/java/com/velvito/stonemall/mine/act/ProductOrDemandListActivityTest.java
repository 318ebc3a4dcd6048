/*
 * Checks the list screen in the two modes chosen by its type extra: 1 lists my products with
 * sorting and collection filters, and 0 lists my supply and buy posts. It also drives the supply
 * and buy switch of MyDemandListActivity and the buttons on its rows. Tests start as user 501 with
 * company 88 at level 2, reuse the list helpers of ProductHejiManagerActivityTest, and check
 * results both on screen and in the stub's productCollection and post rows. settle sits between
 * steps wherever a late answer to an earlier request could overwrite the rows of the next one.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonemall.mine.act.ProductHejiManagerActivityTest.names;
import static com.velvito.stonemall.mine.act.ProductHejiManagerActivityTest.rows;
import static com.velvito.stonemall.mine.act.ProductHejiManagerActivityTest.title;
import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** My products (type 1, from the mine tab) and my supply/demand posts, with their actions. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrDemandListActivityTest {

    /**
     * Stub server for the class; one test clears its collections to reach the case with none.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ProductOrDemandListActivityTest.json");
    }

    @Before
    public void logIn() {
        JobTestSupport.serve("ProductOrDemandListActivityTest.json");
        JobTestSupport.login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"88\",\"company_level\":\"2\"}",
                CompanyInfoEntity.class);
    }

    /**
     * Type 1 opens my products and 0 my posts; setup() takes the activity through resume.
     */
    private static ProductOrDemandListActivity start(int type) {
        return Robolectric.buildActivity(ProductOrDemandListActivity.class,
                new Intent(MyApp.getInstance(), ProductOrDemandListActivity.class).putExtra("type", type)).setup().get();
    }

    private static View popup() {
        // Content view of the latest popup window of the application, used for both the sort popup
        // and the collection popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void myProductsSortedFilteredByCollectionAndANewCollection() {
        ProductOrDemandListActivity a = start(1);
        ListView list = a.findViewById(R.id.xlistview);
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        // The first load puts 雅士白台面 ahead of 白玉兰大板, and the oldest first sort below turns them
        // round.
        assertEquals("雅士白台面", title(list, 0));
        assertEquals("白玉兰大板", title(list, 1));

        // Oldest first. (Opening the screen asks for the list and the collections twice: let every answer come first.)
        settle();
        a.findViewById(R.id.tv_product_paixu).performClick();
        popup().findViewById(R.id.old_sort_layout).performClick();
        assertTrue(waitUntil(() -> "白玉兰大板".equals(title(list, 0))));

        // One collection: its products only.
        a.findViewById(R.id.tv_product_heji).performClick();
        RecyclerView collections = popup().findViewById(R.id.recycler_heji);
        assertEquals(List.of("全部", "外墙"), names(collections, R.id.tv_heji_name));
        // A holder is created and bound by hand at position 1, the first collection after 全部, so
        // its click can be fired without laying out the popup.
        RecyclerView.ViewHolder row = collections.getAdapter().createViewHolder(collections, 0);
        collections.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        assertEquals("白玉兰大板", title(list, 0));
        // The button now shows the chosen collection's name.
        assertEquals("外墙", ((TextView) a.findViewById(R.id.tv_product_heji)).getText().toString());

        // Without collections the button offers to create one, which needs a member company; the new one opens.
        server.store().list("productCollection").clear();
        // With no collections and level 0.5, the popup offers to create one but the company does
        // not yet qualify.
        MyApp.getInstance().companyInfo.setCompany_level("0.5");
        // A new screen is opened so that it reads the emptied collection list.
        ProductOrDemandListActivity none = start(1);
        assertTrue(waitUntil(() -> rows(none.findViewById(R.id.xlistview)).getCount() == 2));
        settle();
        none.findViewById(R.id.tv_product_heji).performClick();
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_create_collection).getVisibility());
        none.findViewById(R.id.tv_create_collection).performClick();
        // At level 0.5 create shows the upgrade dialog; at level 1 the same button shows the name
        // input.
        assertEquals("请先升级会员!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        MyApp.getInstance().companyInfo.setCompany_level("1");
        none.findViewById(R.id.tv_create_collection).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_input_content)).setText("台面");
        input.findViewById(R.id.tv_right).performClick();
        waitForToast("创建成功！");
        // After creating, the screen opens the edit screen with the new collection as its item
        // extra.
        Intent opened = shadowOf(none).getNextStartedActivity();
        assertEquals(ProductHejiEditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("台面", opened.<ProductCollectionEntity>getParcelableExtra("item").getName());
        // The list was cleared, so the only stored collection is the new one, and it carries
        // company 88 from companyInfo.
        assertEquals("88", Rows.str(server.store().list("productCollection").get(0), "company_id"));
    }

    @Test
    public void myPostsThenBuyPostDoneAndDeleted() {
        // In type 0 the first row is the buy post.
        ProductOrDemandListActivity a = start(0);
        ListView list = a.findViewById(R.id.xlistview);
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        assertEquals("求购白玉兰", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_demand_name)).getText().toString());

        // The mine tab's list of my posts, by kind: supply first, then buy.
        MyDemandListActivity mine = Robolectric.buildActivity(MyDemandListActivity.class,
                new Intent(MyApp.getInstance(), MyDemandListActivity.class)).setup().get();
        RecyclerView posts = mine.findViewById(R.id.recyclerview);
        // The supply tab shows first, with only the supply post.
        assertTrue(waitUntil(() -> names(posts, R.id.tv_demand_name).equals(List.of("供应雅士白"))));
        // (It asks for the supply page twice: a supply answer that came after the buy one would show again.)
        settle();
        mine.findViewById(R.id.demand_layout).performClick();
        assertTrue(waitUntil(() -> names(posts, R.id.tv_demand_name).equals(List.of("求购白玉兰"))));

        // The row's buttons: done, then delete.
        OnItemClickListener buttons = ReflectionHelpers.getField(posts, "mListener");
        // The listener is read by reflection from the field mListener of the recycler and called
        // for row 0, as the row's buttons would call it.
        buttons.onFinish(0);
        waitForToast("设置求购状态为完成");
        // Done sets post_status of post 9001 to 10 in the store.
        assertEquals("10", Rows.str(server.store().find("post", "9001"), "post_status"));
        // (Done reads the page again: that answer must not come after the delete's.)
        settle();
        buttons.onDeleteClick(0);
        waitForToast("删除供求成功");
        // After the delete, the view with id include becomes visible and post 9001 is gone from
        // the store.
        assertTrue(waitUntil(() -> mine.findViewById(R.id.include).getVisibility() == View.VISIBLE));
        assertEquals(null, server.store().find("post", "9001"));
    }
}
