/*
 * Exercises the product collection screens against a stub server loaded from a JSON file, signed
 * in as user 501 with company 88 at level 2. The manager is reached from the collection popup of
 * the products list. It is built from the intent that popup started, passed through a Parcel as
 * the system would. Creating, dragging and deleting are checked on its recycler and in the stub's
 * productCollection and product rows. The edit screen takes a ProductCollectionEntity extra and
 * opens the add and remove screen, whose changes are checked on the edit list and in the store.
 * ProductOrDemandListActivityTest reuses the names, rows and title helpers.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Actions;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.velvito.stonetmall.main.utils.ItemTouchHelperCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The product collections (合集) of my company: create, re-sort, delete, rename, add and remove products. */
@RunWith(RobolectricTestRunner.class)
public class ProductHejiManagerActivityTest {

    /**
     * Stub server for the class; the tests read its store and also seed rows into it directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ProductHejiManagerActivityTest.json");
    }

    @Before
    public void logIn() {
        JobTestSupport.serve("ProductHejiManagerActivityTest.json");
        JobTestSupport.login("501");
        // Company 88 at level 2 is set straight on the app; the first test later lowers the level
        // to 1 to reach the limit on new collections.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                "{\"company_id\":\"88\",\"company_level\":\"2\"}", CompanyInfoEntity.class);
    }

    /** The names the recycler's rows show, each row bound afresh. */
    static List<String> names(RecyclerView rv, int textId) {
        // Works for any recycler here, including the one inside a popup's content view, since it
        // needs only the adapter and the recycler.
        return JobTestSupport.texts(rv.getAdapter(), rv, textId);
    }

    /** The rows of an XListView's own adapter. */
    static BaseAdapter rows(ListView list) {
        // Lists that have a header or footer wrap their adapter in a HeaderViewListAdapter; the
        // cast throws ClassCastException for a list whose adapter is not wrapped, so use this only
        // on lists of that kind.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String title(ListView list, int row) {
        // Builds a fresh row view with no view to reuse, so the title reflects the adapter's data
        // at the moment of the call.
        View v = rows(list).getView(row, null, list);
        return ((TextView) v.findViewById(R.id.tv_product_name)).getText().toString();
    }

    /** The intent as the system hands it on: through a parcel, so its list extra is the new screen's own copy. */
    private static Intent parceled(Intent intent) {
        // The read position must be reset to 0 between writeToParcel and createFromParcel; the
        // parcel is recycled once the copy exists.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String collectionName(String id) {
        // Name of the collection with the given id, as the stub store holds it.
        return Rows.str(server.store().find("productCollection", id), "name");
    }

    @Test
    public void fromMyProductsCreateResortAndDelete() {
        // The manager is opened from my products' collection popup with the server's list.
        ProductOrDemandListActivity products = Robolectric.buildActivity(ProductOrDemandListActivity.class,
                new Intent(MyApp.getInstance(), ProductOrDemandListActivity.class).putExtra("type", 1)).setup().get();
        // Waits for both products, then settles so the answer with the collection list has also
        // arrived before the popup opens.
        waitUntil(() -> rows(products.findViewById(R.id.xlistview)).getCount() == 2);
        settle();
        products.findViewById(R.id.tv_product_heji).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup puts 全部 ahead of the server's two collections; the manager below shows only
        // those two.
        assertEquals(List.of("全部", "外墙", "地铺"), names(pop.getContentView().findViewById(R.id.recycler_heji), R.id.tv_heji_name));
        pop.getContentView().findViewById(R.id.tv_heji_manager).performClick();
        ProductHejiManagerActivity a = Robolectric.buildActivity(ProductHejiManagerActivity.class,
                parceled(shadowOf(products).getNextStartedActivity())).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview_hejimanager);
        assertEquals("合集管理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("外墙", "地铺"), names(rv, R.id.tv_heji_name));

        // Create: a name is needed; the server answers the whole list, the new one last.
        a.findViewById(R.id.tv_create_collection).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Pressing it with the field empty gives the toast below and leaves the same dialog open
        // for the next try.
        input.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入合集名称!", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.edit_input_content)).setText("卫浴 & 厨房");
        // The name holds an ampersand and spaces and must reach the store exactly as typed.
        input.findViewById(R.id.tv_right).performClick();
        waitForToast("创建成功！");
        assertEquals(List.of("外墙", "地铺", "卫浴 & 厨房"), names(rv, R.id.tv_heji_name));
        // The new collection is stored with id 33.
        assertEquals("卫浴 & 厨房", collectionName("33"));

        // A drag of the new one to the top re-sorts them all; the reload shows the server's order. (Each change reads
        // the list again, on both screens: no answer of an earlier read may come after the next one.)
        settle();
        // The recycler must be measured and laid out before findViewHolderForAdapterPosition can
        // return holders for positions 0 and 2; without a layout it returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The drag callback is read from the activity by reflection, and calling its onMove
        // directly does what a drag from position 2 to position 0 would.
        ItemTouchHelperCallback<?> drag = ReflectionHelpers.getField(a, "callback");
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(0));
        assertTrue(waitUntil(() -> names(rv, R.id.tv_heji_name).get(0).equals("卫浴 & 厨房")));
        // After the move the new collection's sort is 1, first in the server's order.
        assertEquals("1", Rows.str(server.store().find("productCollection", "33"), "sort"));

        // Delete asks first; the collection goes and its products are in none.
        settle();
        // Layout again, because the reload has replaced the rows whose holders were found before.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The third row's delete button opens the question; the checks below show that the row was
        // collection 31.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_heji_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该合集吗?", ((TextView) ask.findViewById(R.id.tv_tips)).getText().toString());
        // In this dialog the view tv_content is the one that confirms.
        ask.findViewById(R.id.tv_content).performClick();
        assertTrue(waitUntil(() -> "删除成功!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString())));
        assertEquals(null, server.store().find("productCollection", "31"));
        // Deleting a collection empties collection_id on its products, as product 701 shows.
        assertEquals("", Rows.str(server.store().find("product", "701"), "collection_id"));
        assertTrue(waitUntil(() -> List.of("卫浴 & 厨房", "地铺").equals(names(rv, R.id.tv_heji_name))));

        // Level 1 allows two collections: the third is refused at once.
        MyApp.getInstance().companyInfo.setCompany_level("1");
        // With two collections left and level 1, the create button shows the limit dialog in place
        // of the name input.
        a.findViewById(R.id.tv_create_collection).performClick();
        assertEquals("已达上限,不可创建!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void renameThenAddAndRemoveProducts() {
        // Built from JSON with only an id and a name, which is all the edit screen is given here.
        ProductCollectionEntity item = GsonUtils.getSingleBean("{\"id\":31,\"name\":\"外墙\"}", ProductCollectionEntity.class);
        ProductHejiEditActivity edit = Robolectric.buildActivity(ProductHejiEditActivity.class,
                new Intent(MyApp.getInstance(), ProductHejiEditActivity.class).putExtra("item", item)).setup().get();
        ListView shown = edit.findViewById(R.id.xlistview_heji);
        // Collection 31 starts with one product in the served data.
        assertTrue(waitUntil(() -> rows(shown).getCount() == 1));
        assertEquals("白玉兰大板", title(shown, 0));

        // Rename from the title: a name is needed.
        edit.findViewById(R.id.tv_title).performClick();
        // Renaming uses a popup window, not a dialog, so its content comes from the latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_save_edit).performClick();
        assertEquals("请输入合集名称", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.edit_input_content)).setText("外墙干挂");
        pop.findViewById(R.id.tv_save_edit).performClick();
        waitForToast("修改成功");
        // The new name shows in the title and is stored for collection 31.
        assertEquals("外墙干挂", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("外墙干挂", collectionName("31"));

        // Add: only my products outside the collection are offered; one must be ticked.
        edit.findViewById(R.id.tv_heji_add).performClick();
        // Built from the intent the edit screen started, so it gets the collection and the mode
        // that screen set.
        ProductHejiAddRemoveActivity add = Robolectric.buildActivity(ProductHejiAddRemoveActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView offered = add.findViewById(R.id.xlistview_heji);
        assertTrue(waitUntil(() -> rows(offered).getCount() == 1));
        assertEquals("雅士白台面", title(offered, 0));
        add.findViewById(R.id.tv_heji_addremove).performClick();
        // Nothing is ticked yet, which gives this toast; the next step ticks the row by clicking
        // its selector view.
        assertEquals("请选择要添加的商圈", ShadowToast.getTextOfLatestToast());
        rows(offered).getView(0, null, offered).findViewById(R.id.iv_product_selector).performClick();
        add.findViewById(R.id.tv_heji_addremove).performClick();
        waitForToast("添加成功");
        // A successful add finishes the add screen, and the edit list grows to 2 without being
        // reopened.
        assertTrue(add.isFinishing());
        assertEquals("31", Rows.str(server.store().find("product", "702"), "collection_id"));
        assertTrue(waitUntil(() -> rows(shown).getCount() == 2));

        // Remove: a search word narrows the collection's products, the ticked one leaves it.
        edit.findViewById(R.id.tv_heji_remove).performClick();
        ProductHejiAddRemoveActivity remove = Robolectric.buildActivity(ProductHejiAddRemoveActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView held = remove.findViewById(R.id.xlistview_heji);
        assertTrue(waitUntil(() -> rows(held).getCount() == 2));
        // The search icon is clicked once before and once after the word is typed, and the
        // narrowed list is awaited after the second click.
        remove.findViewById(R.id.iv_search).performClick();
        ((EditText) remove.findViewById(R.id.edit_inputsearch)).setText("大板");
        remove.findViewById(R.id.iv_search).performClick();
        assertTrue(waitUntil(() -> rows(held).getCount() == 1));
        assertEquals("白玉兰大板", title(held, 0));
        rows(held).getView(0, null, held).findViewById(R.id.iv_product_selector).performClick();
        remove.findViewById(R.id.tv_heji_addremove).performClick();
        waitForToast("移除成功");
        // Removal empties collection_id on product 701, leaving 702 as the only product in the
        // collection.
        assertEquals("", Rows.str(server.store().find("product", "701"), "collection_id"));
        assertTrue(waitUntil(() -> rows(shown).getCount() == 1));
        assertEquals("雅士白台面", title(shown, 0));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aFullPageOfACollectionLoadsMore() {
        for (int i = 0; i < 10; i++) {
            // Ten more products owned by 501 join collection 31, making 11; the expression i % 9 +
            // 1 gives day numbers 1 to 9, so i = 0 and i = 9 share a day.
            server.store().insert("product", Actions.obj("product_title", "大板" + i, "collection_id", "31",
                    "product_modified", "2024-04-0" + (i % 9 + 1) + " 10:00:00", "_owner", "501"));
        }
        ProductCollectionEntity item = GsonUtils.getSingleBean("{\"id\":31,\"name\":\"外墙\"}", ProductCollectionEntity.class);
        ProductHejiEditActivity edit = Robolectric.buildActivity(ProductHejiEditActivity.class,
                new Intent(MyApp.getInstance(), ProductHejiEditActivity.class).putExtra("item", item)).setup().get();
        ListView shown = edit.findViewById(R.id.xlistview_heji);
        // Ten rows come first; the list's private footer text, reached by reflection, is clicked
        // to ask for the next page, which brings the eleventh.
        assertTrue(waitUntil(() -> rows(shown).getCount() == 10));
        ((View) ReflectionHelpers.getField(shown, "mFooterText")).performClick();
        assertTrue(waitUntil(() -> rows(shown).getCount() == 11));
        // The served product stays in row 0 after the next page is appended.
        assertEquals("白玉兰大板", title(shown, 0));
    }
}
