package com.velvito.stonemall.mine.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvito.stonemall.mine.act.StoneProcessEditActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeAddInforActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeAddProductInforActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditMoreActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditProductActivity;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.act.NewWebNoTitleCompTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The company-type routing of job 42: which screen a type's binding state opens, and how a section of
 * the detail answer is shown (placeholder to add, or content whose tap edits the right item).
 */
@RunWith(RobolectricTestRunner.class)
public class CompTypeIntentUtilsTest {

    private static final String DETAIL = "[{\"title\":\"简介\",\"list\":[{\"content\":\"老牌工厂\",\"meta_id\":\"m1\","
            + "\"images\":[\"a.jpg\",\"b.jpg\"]}]},{\"title\":\"工厂规模\",\"list\":[]},{\"title\":\"设备配套\",\"list\":null},"
            + "{\"title\":\"加工品种\",\"list\":[{\"content\":\"花岗岩\",\"stones\":[{\"stone_id\":\"7\",\"stone_name\":\"芝麻白\","
            + "\"stone_image\":\"z.jpg\"}]},{\"content\":\"大理石\",\"stones\":[]}]}]";

    @Test
    public void bindingStateChoosesNativeEditorOrWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.STONE_PROCESS);
        assertEquals(StoneProcessEditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        CompTypeIntentUtils.bindCompType(host, "2", CompTypeIntentUtils.STONE_PROCESS);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host.getString(R.string.factory_cert), web.getStringExtra("title"));
        assertEquals("MACHINING", web.getStringExtra("type"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/pg/web/app/bindFailed"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("?type=MACHINING"));

        // a bound group company has no native editor
        CompTypeIntentUtils.bindCompType(host, "1", CompTypeIntentUtils.GROUP_ENTERPRISE);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void sectionsShowPlaceholderOrContentAndOpenTheirEditor() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<CompTypeDetailEntity> details = Config.gson.fromJson(DETAIL, new TypeToken<List<CompTypeDetailEntity>>() {
        }.getType());
        assertEquals("老牌工厂", CompTypeIntentUtils.getCompDataListBean(details, "简介").get(0).getContent());
        assertEquals(0, CompTypeIntentUtils.getCompDataListBean(details, "工厂规模").size());
        assertNull(CompTypeIntentUtils.getCompDataListBean(details, "设备配套"));

        // an empty section: placeholder shown, edit hidden, tap adds (product sections get the product form)
        LinearLayout empty = new LinearLayout(host), content = new LinearLayout(host);
        TextView text = new TextView(host), edit = new TextView(host);
        RelativeLayout images = new RelativeLayout(host);
        CompTypeIntentUtils.initDetailView(host, CompTypeIntentUtils.getCompDataListBean(details, "工厂规模"),
                empty, content, text, images, edit, false, "石材加工", "工厂规模");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, edit.getVisibility());
        empty.performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(CompTypeAddInforActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("工厂规模", add.getStringExtra("sectionName"));
        assertEquals("石材加工", add.getStringExtra("companyTypeName"));
        CompTypeIntentUtils.initDetailView(host, null, empty, content, text, images, edit, false, "石材加工", "加工品种");
        empty.performClick();
        assertEquals(CompTypeAddProductInforActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a filled list section shows the last item's text and its images; tap edits the whole list
        CompTypeIntentUtils.initDetailView(host, CompTypeIntentUtils.getCompDataListBean(details, "加工品种"),
                empty, content, text, images, edit, false, "石材加工", "加工品种");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("大理石", text.getText().toString());
        assertEquals(View.VISIBLE, images.getVisibility());
        edit.performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(CompTypeEditMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("加工品种", more.getStringExtra("title"));

        // a single-item section edits that item; the product section has its own editor
        List<CompTypeDetailEntity.ListBean> products = new ArrayList<>(CompTypeIntentUtils.getCompDataListBean(details, "加工品种"));
        CompTypeIntentUtils.initDetailView(host, products, empty, content, text, images, edit, true, "石材加工", "加工品种");
        content.performClick();
        Intent one = shadowOf(host).getNextStartedActivity();
        assertEquals(CompTypeEditProductActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("花岗岩", ((CompTypeDetailEntity.ListBean) one.getSerializableExtra("listBean")).getContent());
        assertEquals("芝麻白", ((CompTypeDetailEntity.ListBean) one.getSerializableExtra("listBean")).getStones().get(0).getStone_name());
    }
}
