/*
 * Exercises product editing end to end against a StubServer loaded once per class from
 * AllEditActivityTest.json. Each test logs in as user 501, opens NewProductDetailActivity, waits
 * until its record has loaded, and follows the editor intent into AllEditActivity. From the
 * editor, the price, class and related-case screens are built from the intents that each tap
 * records on the shadow. Pictures reach the forms through the static Bimp.tempSelectBitmap, which
 * is cleared after every test. Results are checked both on screen and in the server's store, whose
 * rows are read through Rows.
 */
package com.velvito.stonetmall.main.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.utils.ClickUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.List;

/** Editing one's product: price, class, title, text and picture; the product detail reads the changes. */
@RunWith(RobolectricTestRunner.class)
public class AllEditActivityTest {

    /**
     * The server is kept so the tests can read the stored product and case rows after the screens
     * save.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("AllEditActivityTest.json");
    }

    @After
    public void clearPhotos() {
        // The picker list is static, and leftovers would be uploaded by the next test's save.
        Bimp.tempSelectBitmap.clear();
    }

    private static NewProductDetailActivity detail() {
        return detail("12");
    }

    private static NewProductDetailActivity detail(String proId) {
        Intent intent = new Intent(MyApp.getInstance(), NewProductDetailActivity.class);
        intent.putExtra("proId", proId);
        NewProductDetailActivity detail = Robolectric.buildActivity(NewProductDetailActivity.class, intent).setup().get();
        // The detail is returned only once the background load has set productDetailEntity,
        // because onItemClick hands that record to the editor.
        assertTrue(waitUntil(() -> ReflectionHelpers.getField(detail, "productDetailEntity") != null));
        return detail;
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void editPriceClassTitleTextAndPictureThenReadAgain() {
        JobTestSupport.login("501");
        // The product's detail hands its record to the editor ("编辑" in its menu).
        NewProductDetailActivity detail = detail();
        // Menu item 1 starts the editor with the product's record in the intent.
        detail.onItemClick(1);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        AllEditActivity act = Robolectric.buildActivity(AllEditActivity.class, edit).setup().get();
        EditText title = act.findViewById(R.id.edit_title);
        assertEquals("山西黑大板", title.getText().toString());
        assertEquals("山西黑大板现货", ((EditText) act.findViewById(R.id.edit_contant)).getText().toString());
        // Cents on the server: 12000 is 120.0; a zero maximum means "from".
        assertEquals("最低120.0元/对", text(act, R.id.tv_price));
        // The server's tags and collections, the product's own chosen.
        assertTrue(waitUntil(() -> text(act, R.id.tv_label_type).contains("台面")
                && "热销".equals(text(act, R.id.tv_collections_name))));

        // Price: the units come from the server; the product's own unit stays; saved, the editor shows the new range.
        act.findViewById(R.id.layout_price).performClick();
        EditProductPriceActivity price = Robolectric.buildActivity(EditProductPriceActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        // The unit list loads asynchronously, and the fixture supplies two units.
        assertTrue(waitUntil(() -> ((List<?>) ReflectionHelpers.getField(price, "mDataList")).size() == 2));
        assertEquals("对", text(price, R.id.tv_unit));
        ((EditText) price.findViewById(R.id.ed_min_price)).setText("100");
        ((EditText) price.findViewById(R.id.ed_max_price)).setText("90");
        // A maximum below the minimum (90 < 100) is refused with a toast before any request.
        price.findViewById(R.id.tv_right).performClick();
        assertEquals("请输正确的最高价", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.ed_max_price)).setText("150");
        price.findViewById(R.id.tv_right).performClick();
        waitForToast("上传成功");
        // The editor takes the new range from the price screen once it has saved.
        assertTrue(waitUntil(() -> text(act, R.id.tv_price).contains("150")));

        // Class: a child of the server's classes, saved at once.
        act.findViewById(R.id.layout_product).performClick();
        ProductClassActivity classes = Robolectric.buildActivity(ProductClassActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ListView parents = classes.findViewById(R.id.pop_more_left_listview);
        ListView children = classes.findViewById(R.id.pop_more_right_listview);
        assertTrue(waitUntil(() -> parents.getAdapter().getCount() == 1));
        // Picking the only parent fills the right-hand list with its two children; picking child 1
        // saves at once, so the check reads the store rather than the screen.
        parents.performItemClick(null, 0, 0);
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(null, 1, 1);
        assertTrue(waitUntil(() -> "薄板".equals(Rows.str(server.store().find("product", "12"), "product_type"))));

        // Title rule, then title, text and a new picture.
        title.setText("黑");
        act.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入2个字以上的标题", ShadowToast.getTextOfLatestToast());
        title.setText("山西黑光面大板");
        ((EditText) act.findViewById(R.id.edit_contant)).setText("山西黑光面大板现货充足");
        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/p1.jpg");
        // The picture is queued with its path and bytes, the way the picker hands it on; the
        // single product image checked below comes from it.
        photo.setImageByte(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Bimp.tempSelectBitmap.add(photo);
        act.findViewById(R.id.tv_send).performClick();
        waitForToast("保存成功");
        assertTrue(act.isFinishing());

        JsonObject product = server.store().find("product", "12");
        assertEquals("山西黑光面大板现货充足", Rows.str(product, "product_description"));
        // Prices are stored in cents: 100 becomes 10000 and 150 becomes 15000, the range set on
        // the price screen.
        assertEquals("10000", Rows.str(product, "product_price"));
        assertEquals("15000", Rows.str(product, "product_max_price"));
        // The unit was not changed on the price screen, so the product's own unit is saved back.
        assertEquals("对", Rows.str(product, "product_price_unit"));
        assertEquals(1, product.getAsJsonArray("product_images").size());
        // Saved again with its collection, the product stays in it.
        assertEquals("5", Rows.str(product, "collection_id"));

        // The next read of the product shows the new title.
        NewProductDetailActivity again = detail();
        TextView shown = ReflectionHelpers.getField(again, "titleTxt");
        assertTrue(waitUntil(() -> "山西黑光面大板".equals(shown.getText().toString())));
    }

    @Test
    public void relatedCasesAddEditAndCountOnTheProductEdit() {
        JobTestSupport.login("501");
        NewProductDetailActivity detail = detail();
        detail.onItemClick(1);
        AllEditActivity act = Robolectric.buildActivity(AllEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // 相关案例 lists the user's own cases that name no product (not 32, bound to product 12, nor 33 of another user).
        act.findViewById(R.id.layout_add_case).performClick();
        ActivityController<ProjectCaseActivity> list = Robolectric.buildActivity(ProjectCaseActivity.class,
                shadowOf(act).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        // The list loads asynchronously; only one of the user's cases qualifies, and its text
        // identifies it.
        assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        assertEquals("酒店大堂地面铺装", ((TextView) JobTestSupport.row(rows, 0).findViewById(R.id.tv_content)).getText().toString());

        // 添加 opens the form (意见反馈 never opened); a text and a picture, no title, make a case of the user's.
        list.get().navFragment.rightNavBtn.performClick();
        ActivityController<AddProjectCaseActivity> add = Robolectric.buildActivity(AddProjectCaseActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        ((EditText) add.get().findViewById(R.id.edit_contant)).setText("电梯厅墙面干挂");
        // Only a path is queued here, as the picker would leave it, before the save tap reads the
        // list.
        photo("/sdcard/c1.jpg");
        add.get().navFragment.rightNavBtn.performClick();
        waitForToast("上传成功");
        assertTrue(add.get().isFinishing());
        // The finished form is destroyed before the list is paused and resumed, so the list is not
        // left beneath it.
        add.destroy();
        List<JsonObject> made = Rows.match(server.store().all("case"), "case_description", "电梯厅墙面干挂");
        assertEquals(1, made.size());
        assertEquals("501", Rows.str(made.get(0), "_owner"));
        assertEquals(1, made.get(0).getAsJsonArray("case_images").size());
        // Pausing and resuming the list makes it load again, now with the new case.
        list.pause().resume();
        assertTrue(waitUntil(() -> rows.getAdapter().getItemCount() == 2));

        // A swipe to the left opens a row, then its 编辑 left of 删除: a new text, the old picture swapped for a new one.
        JobTestSupport.finger(rows, 0, 400, 100);
        JobTestSupport.finger(rows, 0, 360, 360);
        AddProjectCaseActivity edit = Robolectric.buildActivity(AddProjectCaseActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        EditText text = edit.findViewById(R.id.edit_contant);
        assertEquals("酒店大堂地面铺装", text.getText().toString());
        text.setText("酒店大堂地面铺装完工");
        GridView grid = edit.findViewById(R.id.gridview);
        // Deleting grid item 0 drops the case's existing picture before the new one is queued, so
        // exactly one image remains.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_delete_image).performClick();
        photo("/sdcard/c2.jpg");
        // The form takes one tap a second (ClickUtil's clock is the real one): this tap comes later than that.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        edit.navFragment.rightNavBtn.performClick();
        waitForToast("修改成功");
        JsonObject edited = server.store().find("case", "31");
        assertEquals("酒店大堂地面铺装完工", Rows.str(edited, "case_description"));
        assertEquals(1, edited.getAsJsonArray("case_images").size());
        // The main image no longer points at the old path, so the new picture took its place.
        assertNotEquals("/img/c31.jpg", Rows.str(edited, "case_image"));

        // Back on the product edit, the count of the cases handed back.
        list.get().navFragment.rlBack.performClick();
        // The editor gets the count from the list's result when the list closes by its back
        // button.
        assertEquals("2", text(act, R.id.tv_case_number));
    }

    @Test
    public void aRelatedCaseWithALongerTextOpensCutToTheFormsLimit() {
        JobTestSupport.login("501");
        // Cases published elsewhere may carry up to 700 characters; this form takes 100 and cuts the rest on opening.
        StringBuilder longer = new StringBuilder();
        // Each append adds nine characters, so the loop stops at 153, well past the form's 100.
        while (longer.length() < 150) {
            longer.append("酒店大堂地面铺装，");
        }
        AddProjectCaseActivity edit = Robolectric.buildActivity(AddProjectCaseActivity.class,
                new Intent(MyApp.getInstance(), AddProjectCaseActivity.class).putExtra("type", "edit").putExtra("caseId", "31")
                        .putExtra("content", longer.toString()).putExtra("imageUrl", "/img/c31.jpg")).setup().get();
        // The form keeps the first 100 characters and its counter reads full.
        assertEquals(longer.substring(0, 100), ((EditText) edit.findViewById(R.id.edit_contant)).getText().toString());
        assertEquals("100/100", text(edit, R.id.tv_contant_count));
    }

    @Test
    public void photoKeptThroughRelatedCases() {
        JobTestSupport.login("501");
        // Product 13 is opened here, and the check at the end reads that product's images.
        NewProductDetailActivity detail = detail("13");
        detail.onItemClick(1);
        ActivityController<AllEditActivity> edit = Robolectric.buildActivity(AllEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/p2.jpg");
        photo.setImageByte(new ByteArrayInputStream(new byte[]{4, 5, 6}));
        Bimp.tempSelectBitmap.add(photo);
        // 相关案例 and back by its back button: the photo is in the grid again and is saved.
        edit.get().findViewById(R.id.layout_add_case).performClick();
        // Pause and stop mirror leaving the editor for the case list; restart and resume bring it
        // back, and the queued photo must still be there to be saved.
        edit.pause().stop();
        Robolectric.buildActivity(ProjectCaseActivity.class, shadowOf(edit.get()).getNextStartedActivity())
                .setup().get().navFragment.rlBack.performClick();
        edit.restart().resume();
        edit.get().findViewById(R.id.tv_send).performClick();
        waitForToast("保存成功");
        // One stored image shows that the photo survived the round trip through the case list.
        assertEquals(1, server.store().find("product", "13").getAsJsonArray("product_images").size());
    }

    /** A picture as the picker hands it on. */
    private static void photo(String path) {
        // Only the path is set, with no bytes, unlike the product pictures above.
        ImageItem photo = new ImageItem();
        photo.setImagePath(path);
        Bimp.tempSelectBitmap.add(photo);
    }
}
