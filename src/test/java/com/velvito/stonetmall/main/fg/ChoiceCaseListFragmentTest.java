/*
 * Robolectric tests that drive the home tab's featured-case list, the case detail screen, and the
 * publish and edit screens against a stub server loaded from a JSON fixture. The static server and
 * its store are shared by all tests, which read the store to check what the screens wrote. Each
 * test also depends on the MyApp singleton's login and company info and on the static
 * Bimp.tempSelectBitmap list, all set or cleared before every test. Screens are wired together by
 * hand: the test takes the intent a screen started and builds the next activity from it.
 */
package com.velvito.stonetmall.main.fg;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.MyCaseListActivity;
import com.velvito.stonemall.mine.act.MyProjectCaseListActivity;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.adapter.CaseDetailAdapter;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.SearchMyBrandEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.AllEditActivity;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The featured cases of the home tab by type, a case's detail and its mark, publishing and editing one's own. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCaseListFragmentTest {

    /**
     * Set once per class; every assertion on saved marks and cases reads this server's store.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ChoiceCaseListFragmentTest.json");
    }

    /**
     * Before each test, serves the fixture again, logs in user "501" with company 88 at level 2,
     * and empties the static photo list so no picture carries over from an earlier test.
     */
    @Before
    public void companyUser() {
        JobTestSupport.serve("ChoiceCaseListFragmentTest.json");
        JobTestSupport.login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean("{\"company_id\":\"88\",\"company_level\":\"2\"}",
                CompanyInfoEntity.class);
        // The edit flow later waits for this list to become non-empty, so it must start empty for
        // that wait to mean anything.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Adds one picked photo to the static list that the release screen sends. The bytes are a real
     * 8x8 PNG, so anything that reads the stream gets a decodable image.
     */
    private static void pickPhoto() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageItem photo = new ImageItem();
        photo.setImagePath("/sdcard/DCIM/hall.png");
        photo.setImageByte(new ByteArrayInputStream(png.toByteArray()));
        Bimp.tempSelectBitmap.add(photo);
    }

    @Test
    public void featuredCasesByTypeADetailAndItsMark() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // lets its fragments attach.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the fragment list is cast to HomeFragment, so this relies on the order in
        // which MainActivity adds its fragments.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Page 4 of the home pager is the case list; selecting it and idling creates that
        // fragment's view.
        home.mHomeViewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceCaseListFragment cases = (ChoiceCaseListFragment) home.homeViewPagerAdapter.getItem(4);
        // The adapter is read by reflection through the field name "mAdapter", so renaming that
        // field breaks the test.
        RecyclerView.Adapter<?> rows = ReflectionHelpers.getField(cases, "mAdapter");
        ViewGroup list = cases.getView().findViewById(R.id.recyclerview);
        // waitUntil polls while the stubbed request is answered; the fixture's featured list holds
        // two cases.
        assertTrue(waitUntil(() -> rows.getItemCount() == 2));
        assertEquals(List.of("海景酒店大堂", "别墅客厅"), JobTestSupport.texts(rows, list, R.id.tv_title));

        // A type: its featured cases; a type without any shows the empty view.
        ViewGroup bar = (ViewGroup) ((ViewGroup) cases.getView().findViewById(R.id.scrollView)).getChildAt(0);
        // The bar is the first child of the horizontal scroll view, and its children are the type
        // tabs. Tab 2 has one featured case and tab 3 has none.
        bar.getChildAt(2).performClick();
        assertTrue(waitUntil(() -> rows.getItemCount() == 1));
        assertEquals(List.of("海景酒店大堂"), JobTestSupport.texts(rows, list, R.id.tv_title));
        bar.getChildAt(3).performClick();
        // "include" is the empty-state view, which is shown only when the chosen type has no
        // cases.
        assertTrue(waitUntil(() -> cases.getView().findViewById(R.id.include).getVisibility() == View.VISIBLE));

        // The detail: the case, then a mark that the next read keeps, then taken back.
        Intent intent = new Intent(MyApp.getInstance(), CaseDetailActivity.class).putExtra("id", "401");
        // Loads case 401 from the stub server; the title and company name arrive asynchronously.
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        TextView title = ReflectionHelpers.getField(detail, "mTvTitle");
        assertTrue(waitUntil(() -> "海景酒店大堂".equals(title.getText().toString())));
        assertEquals("海景石材", ((TextView) ReflectionHelpers.getField(detail, "mTvCompName")).getText().toString());
        // The first click adds a mark, so the store's "mark" table then has one row whose targetId
        // is 401.
        detail.findViewById(R.id.iv_collect).performClick();
        waitForToast("收藏成功");
        assertEquals("401", Rows.str(server.store().list("mark").get(0), "targetId"));
        // A fresh detail screen built from the same intent must read the marked state back,
        // because its click removes the mark and leaves the table empty.
        CaseDetailActivity again = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> "海景酒店大堂".equals(((TextView) ReflectionHelpers.getField(again, "mTvTitle")).getText().toString())));
        again.findViewById(R.id.iv_collect).performClick();
        waitForToast("取消收藏成功");
        assertTrue(server.store().list("mark").isEmpty());

        // Publishing starts with the types of case.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // The loop above drains earlier started intents, so the next intent read is the one
        // started by the send button.
        cases.getView().findViewById(R.id.iv_send).performClick();
        assertEquals(ProjectCaseTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void projectCaseScreenOpensWithAnEmptyList() {
        MyProjectCaseListActivity cases = Robolectric.buildActivity(MyProjectCaseListActivity.class,
                new Intent(MyApp.getInstance(), MyProjectCaseListActivity.class)).setup().get();
        assertEquals("我的案例", ((TextView) cases.findViewById(R.id.tv_title)).getText().toString());
        // Checked right after setup without waiting, so the list is empty on opening.
        assertEquals(0, ((RecyclerView) cases.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void publishThenEditMyCase() {
        ProjectCaseTypeActivity types = Robolectric.buildActivity(ProjectCaseTypeActivity.class,
                new Intent(MyApp.getInstance(), ProjectCaseTypeActivity.class)).setup().get();
        ListView typeList = types.findViewById(R.id.listview);
        // The fixture offers three case types; position 1 (id 1) is the type later stored as
        // case_type "酒店会所".
        assertTrue(waitUntil(() -> typeList.getAdapter().getCount() == 3));
        typeList.performItemClick(null, 1, 1);
        // The release screen is built from the intent that the type list started, so the chosen
        // type travels in its extras.
        ActivityController<AllReleaseActivity> releasing = Robolectric.buildActivity(AllReleaseActivity.class,
                shadowOf(types).getNextStartedActivity()).setup();
        AllReleaseActivity release = releasing.get();
        ((EditText) release.findViewById(R.id.edit_title)).setText("会");
        release.findViewById(R.id.tv_send).performClick();
        // Validation runs in order: a one-character title fails the length rule before materials
        // are checked, and with a valid title the missing materials are reported next.
        assertEquals("案例名称不能小于2个字", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.edit_title)).setText("会所前台");
        release.findViewById(R.id.tv_send).performClick();
        assertEquals("请添加案例用料", ShadowToast.getTextOfLatestToast());
        // The stone picker hands back its choice.
        ArrayList<SearchStoneEntity> stones = new ArrayList<>();
        stones.add(GsonUtils.getSingleBean("{\"stone_id\":\"501\",\"stone_name\":\"白玉兰\"}", SearchStoneEntity.class));
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("selectList", stones);
        // The release screen listens on the default EventBus. Code 1080 carries the stone list and
        // code 1081 the product list, each under the key "selectList".
        EventBus.getDefault().post(new EventMsg(1080, picked));
        ArrayList<SearchMyBrandEntity> products = new ArrayList<>();
        products.add(GsonUtils.getSingleBean("{\"product_id\":\"601\",\"product_title\":\"白玉兰大板\",\"product_image\":\"\"}", SearchMyBrandEntity.class));
        Bundle product = new Bundle();
        product.putParcelableArrayList("selectList", products);
        EventBus.getDefault().post(new EventMsg(1081, product));
        ((EditText) release.findViewById(R.id.edit_contant)).setText("前台背景墙 & 地面");
        // Adds one picture to the static list; the stored case must end up with exactly one image.
        pickPhoto();
        release.findViewById(R.id.tv_send).performClick();
        waitForToast("案例发布成功");
        // The screen is taken through pause, stop and destroy before its windows are checked, so
        // any panel still attached to the window manager is one the screen left behind.
        releasing.pause().stop().destroy();
        // Closed, the release screen leaves no popup window behind (its keyboard listener's).
        for (View left : ((ShadowWindowManagerImpl) shadowOf(release.getWindowManager())).getViews()) {
            assertFalse(left.getContext() == release
                    && ((WindowManager.LayoutParams) left.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        // The stub store gives the new case id 404. The description with "&" must come back
        // unchanged, and the stone ids hold just "501".
        JsonObject made = server.store().find("case", "404");
        assertEquals("酒店会所", Rows.str(made, "case_type"));
        assertEquals("前台背景墙 & 地面", Rows.str(made, "case_description"));
        assertEquals("501", Rows.str(made, "case_stone_ids"));
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent(MyApp.getInstance(), CaseDetailActivity.class).putExtra("id", "404")).setup().get();
        CaseDetailAdapter used = ReflectionHelpers.getField(detail, "mAdapter");
        // The detail adapter shows two used items, one for the picked stone and one for the picked
        // product; row 0 is the stone.
        assertTrue(waitUntil(() -> used.getCount() == 2));
        assertEquals("白玉兰", ((TextView) used.getView(0, null, new FrameLayout(detail)).findViewById(R.id.tv_case_name)).getText().toString());
        // Its product's detail lists it among the product's cases.
        NewProductDetailActivity ofProduct = Robolectric.buildActivity(NewProductDetailActivity.class,
                new Intent(MyApp.getInstance(), NewProductDetailActivity.class).putExtra("proId", "601")).setup().get();
        // "llCase" is the product screen's container of cases; case 404 should be its only child.
        ViewGroup productCases = ReflectionHelpers.getField(ofProduct, "llCase");
        assertTrue(waitUntil(() -> productCases.getChildCount() == 1));
        assertEquals("会所前台", ((TextView) productCases.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // My cases list it; an edit of its title keeps its stone and its one picture, and so does a second edit.
        MyCaseListActivity mine = Robolectric.buildActivity(MyCaseListActivity.class,
                new Intent(MyApp.getInstance(), MyCaseListActivity.class)).setup().get();
        RecyclerView.Adapter<?> myRows = ReflectionHelpers.getField(mine, "mAdapter");
        // The user's own list holds only the case just published.
        assertTrue(waitUntil(() -> myRows.getItemCount() == 1));
        RecyclerView myList = mine.findViewById(R.id.recyclerview);
        // Runs two passes, so the second edit also shows that the stone and the single picture
        // survive an edit made after an edit.
        for (String title : new String[]{"会所前台改", "会所前台再改"}) {
            // The title before this pass is read from the store, so the edit screen's prefilled
            // title is compared with the current value.
            String was = Rows.str(made, "case_title");
            while (shadowOf(mine).getNextStartedActivity() != null) { }
            JobTestSupport.finger(myList, 0, 400, 100); // a swipe to the left opens the row: 编辑 left of 删除
            JobTestSupport.finger(myList, 0, 380, 380);
            assertTrue(waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null));
            ActivityController<AllEditActivity> editing = Robolectric.buildActivity(AllEditActivity.class,
                    shadowOf(mine).getNextStartedActivity()).setup();
            EditText editTitle = editing.get().findViewById(R.id.edit_title);
            // Waits until the edit screen has filled in the old title and reloaded the case's
            // picture into the static list. Sending before then could store no image.
            assertTrue(waitUntil(() -> was.equals(editTitle.getText().toString()) && !Bimp.tempSelectBitmap.isEmpty()));
            editTitle.setText(title);
            // Clearing toasts keeps the previous pass's success toast from satisfying this pass's
            // wait.
            ShadowToast.reset();
            editing.get().findViewById(R.id.tv_send).performClick();
            waitForToast("案例修改成功");
            editing.pause().stop().destroy();
            assertEquals(title, Rows.str(made, "case_title"));
            assertEquals("501", Rows.str(made, "case_stone_ids"));
            // After each pass the stored case still has exactly one image; a duplicated or dropped
            // picture would change this count.
            assertEquals(1, made.getAsJsonArray("case_images").size());
            // The list must refresh to show the new title in row 0.
            assertTrue(waitUntil(() -> title.equals(JobTestSupport.texts(myRows, mine.findViewById(R.id.recyclerview), R.id.tv_case_name).get(0))));
        }
    }
}
