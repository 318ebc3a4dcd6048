package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 27: manage the product collections (合集) of my company. */
@RunWith(RobolectricTestRunner.class)
public class ProductHejiManagerActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"companyId\":\"12\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    private static void settle(String toast) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toast.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    private static ProductCollectionEntity collection(int id, String name) {
        ProductCollectionEntity e = new ProductCollectionEntity();
        e.setId(id);
        e.setName(name);
        return e;
    }

    /** Started as ProductOrDemandListActivity starts it: the list with its "全部" entry first. */
    private static ProductHejiManagerActivity start(String level) {
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                "{\"company_id\":\"12\",\"company_level\":\"" + level + "\"}", CompanyInfoEntity.class);
        ArrayList<ProductCollectionEntity> list = new ArrayList<>();
        list.add(collection(0, "全部"));
        list.add(collection(31, "外墙"));
        list.add(collection(32, "地铺"));
        Intent intent = new Intent(MyApp.getInstance(), ProductHejiManagerActivity.class)
                .putParcelableArrayListExtra("list", list);
        ProductHejiManagerActivity a = Robolectric.buildActivity(ProductHejiManagerActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview_hejimanager);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return a;
    }

    @Test
    public void listsWithoutAllEntryAndOpensOne() {
        ProductHejiManagerActivity a = start("2");
        RecyclerView rv = a.findViewById(R.id.recyclerview_hejimanager);
        assertEquals("合集管理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_heji_manager).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductHejiEditActivity.class.getName(), next.getComponent().getClassName());
        ProductCollectionEntity item = next.getParcelableExtra("item");
        assertEquals(32, item.getId());
        assertEquals("地铺", item.getName());
    }

    @Test
    public void createNeedsANameAndReportsTheFailure() {
        ProductHejiManagerActivity a = start("2");
        a.findViewById(R.id.tv_create_collection).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        input.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入合集名称!", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.edit_input_content)).setText("卫浴");
        input.findViewById(R.id.tv_right).performClick();
        assertTrue(!input.isShowing());
        settle("创建失败,请重试！");
        assertEquals("创建失败,请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameWithSpacesAndAmpersandIsSentToo() {
        ProductHejiManagerActivity a = start("2");
        a.findViewById(R.id.tv_create_collection).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_input_content)).setText("外墙 & 地铺");
        input.findViewById(R.id.tv_right).performClick();
        settle("创建失败,请重试！");
        assertEquals("创建失败,请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameNeedsANameAndReportsTheFailure() {
        Intent intent = new Intent(MyApp.getInstance(), ProductHejiEditActivity.class).putExtra("item", collection(31, "外墙"));
        ProductHejiEditActivity a = Robolectric.buildActivity(ProductHejiEditActivity.class, intent).setup().get();
        settle("数据加载失败:网络连接失败，请重试");
        assertEquals("数据加载失败:网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("外墙", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.tv_title).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View edit = pop.getContentView();
        edit.findViewById(R.id.tv_save_edit).performClick();
        assertEquals("请输入合集名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_input_content)).setText("外墙 板材");
        edit.findViewById(R.id.tv_save_edit).performClick();
        assertTrue(!pop.isShowing());
        ShadowToast.reset();
        settle("网络连接失败，请重试");
        assertEquals("网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("外墙", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    private static boolean offersCreate(String level) {
        start(level).findViewById(R.id.tv_create_collection).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d.findViewById(R.id.edit_input_content) != null) {
            return true;
        }
        assertEquals("已达上限,不可创建!", ((TextView) d.findViewById(R.id.tv_tips)).getText().toString());
        return false;
    }

    @Test
    public void createLimitByCompanyLevel() {
        // two collections held: level 1 allows 2, levels 2-3 allow 5, level 4 and up 10, other levels none
        assertTrue(!offersCreate("1"));
        assertTrue(offersCreate("2"));
        assertTrue(offersCreate("3.0"));
        assertTrue(offersCreate("4"));
        assertTrue(!offersCreate("1.5"));
        assertTrue(!offersCreate("0"));
    }

    @Test
    public void deleteAsksThenReportsTheFailure() {
        ProductHejiManagerActivity a = start("4");
        RecyclerView rv = a.findViewById(R.id.recyclerview_hejimanager);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_heji_delete).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该合集吗?", ((TextView) tips.findViewById(R.id.tv_tips)).getText().toString());
        tips.findViewById(R.id.tv_content).performClick();
        settle("删除失败");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
