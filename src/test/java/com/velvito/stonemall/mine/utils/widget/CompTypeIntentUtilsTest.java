/*
 * Tests CompTypeIntentUtils.bindCompType and the processing-sections screen it opens, against a
 * stub server loaded from this class's fixture. A binding state of "1" for STONE_PROCESS opens
 * StoneProcessEditActivity. A state of "2" opens the web page for the MACHINING type instead. A
 * bound GROUP_ENTERPRISE starts nothing. The section tests log in, load the company row the screen
 * reads, and check how empty and filled sections render and which editor a tap starts. Companies
 * 88 and 89 hold different sections, so each test reads its own rows.
 */
package com.velvito.stonemall.mine.utils.widget;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.StoneProcessEditActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeAddInforActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditMoreActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditProductActivity;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewWebNoTitleCompTypeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The company-type routing: which screen a type's binding state opens, and how the sections the server
 * holds are shown (placeholder to add, or content whose tap edits the right item).
 */
@RunWith(RobolectricTestRunner.class)
public class CompTypeIntentUtilsTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("CompTypeIntentUtilsTest.json");
    }

    @Test
    public void bindingStateChoosesNativeEditorOrWebPage() {
        // A bare activity only serves as the context whose started intents are captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_PROCESS);
        assertEquals(StoneProcessEditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        CompTypeIntentUtils.bindCompType(host, "2", CompTypeIntentUtils.STONE_PROCESS);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host.getString(R.string.factory_cert), web.getStringExtra("title"));
        assertEquals("MACHINING", web.getStringExtra("type"));
        // The URL is the failure message, so a mismatch shows the whole address.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/pg/web/app/bindFailed"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("?type=MACHINING"));

        // a bound group company has no native editor
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.GROUP_ENTERPRISE);
        // Null here means bindCompType started no activity at all.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void processingSectionsFromTheServerShowAddAndOpenTheirEditors() {
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_PROCESS);
        // The controller is kept so the screen can be paused and resumed later to make it read the
        // server again.
        ActivityController<StoneProcessEditActivity> controller = Robolectric.buildActivity(StoneProcessEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        StoneProcessEditActivity sections = controller.get();
        TextView intro = sections.findViewById(R.id.tv_introduction_content);
        assertTrue(waitUntil(() -> "老牌工厂".equals(intro.getText().toString())));
        // the introduction's images show in one row
        RelativeLayout introImages = sections.findViewById(R.id.rl_introduction_img);
        assertEquals(View.VISIBLE, introImages.getVisibility());
        // The introduction's images are held in a single child of the layout, one row.
        assertEquals(1, introImages.getChildCount());

        // an empty section: placeholder shown, edit hidden; its tap adds an entry, shown on the next read
        assertEquals(View.VISIBLE, sections.findViewById(R.id.ll_plant_no_data).getVisibility());
        assertEquals(View.GONE, sections.findViewById(R.id.tv_plant_edit).getVisibility());
        sections.findViewById(R.id.ll_plant_no_data).performClick();
        Intent toAdd = shadowOf(sections).getNextStartedActivity();
        assertEquals(CompTypeAddInforActivity.class.getName(), toAdd.getComponent().getClassName());
        assertEquals("工厂规模", toAdd.getStringExtra("sectionName"));
        CompTypeAddInforActivity add = Robolectric.buildActivity(CompTypeAddInforActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.edit_content)).setText("厂房占地五十亩");
        add.findViewById(R.id.tv_send).performClick();
        // The add screen finishes only after the save toast, as the next line checks.
        waitForToast("保存成功：");
        assertTrue(add.isFinishing());
        // Resuming is what re-reads the sections; without it the new plant text would not appear.
        controller.pause().resume();
        TextView plant = sections.findViewById(R.id.tv_plant_content);
        assertTrue(waitUntil(() -> "厂房占地五十亩".equals(plant.getText().toString())));
        assertEquals(View.VISIBLE, sections.findViewById(R.id.tv_plant_edit).getVisibility());

        // a section of two entries shows the last one's text; its edit lists both, and an entry opens the
        // product editor with its stones
        assertEquals("大理石", ((TextView) sections.findViewById(R.id.tv_product_content)).getText().toString());
        sections.findViewById(R.id.tv_product_edit).performClick();
        Intent toMore = shadowOf(sections).getNextStartedActivity();
        assertEquals("加工品种", toMore.getStringExtra("title"));
        CompTypeEditMoreActivity more = Robolectric.buildActivity(CompTypeEditMoreActivity.class, toMore).setup().get();
        ListView entries = more.findViewById(R.id.list_view);
        assertTrue(waitUntil(() -> entries.getAdapter().getCount() == 2));
        // A click at position 0 with no view opens that entry's product editor with its stones
        // passed as a Serializable ListBean.
        entries.performItemClick(null, 0, 0);
        Intent one = shadowOf(more).getNextStartedActivity();
        assertEquals(CompTypeEditProductActivity.class.getName(), one.getComponent().getClassName());
        CompTypeDetailEntity.ListBean product = (CompTypeDetailEntity.ListBean) one.getSerializableExtra("listBean");
        assertEquals("花岗岩", product.getContent());
        assertEquals("芝麻白", product.getStones().get(0).getStone_name());
    }

    @Test
    public void aSectionOfEntriesShowsTheStonesOfTheEntryItShows() {
        login("502");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "89")).toString(), CompanyInfoEntity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_PROCESS);
        StoneProcessEditActivity sections = Robolectric.buildActivity(StoneProcessEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the first entry has no stones, the last (whose text shows) two
        TextView product = sections.findViewById(R.id.tv_product_content);
        // Company 89's first product entry has no stones and its last, 板材, has two. The stones
        // shown are therefore the last entry's, not the first's.
        assertTrue(waitUntil(() -> "板材".equals(product.getText().toString())));
        RelativeLayout stones = sections.findViewById(R.id.rl_product_img);
        assertEquals(View.VISIBLE, stones.getVisibility());
        assertEquals("山西黑", ((TextView) stones.findViewById(R.id.tv_product_name_1)).getText().toString());
        assertEquals("雅士白", ((TextView) stones.findViewById(R.id.tv_product_name_2)).getText().toString());
    }
}
