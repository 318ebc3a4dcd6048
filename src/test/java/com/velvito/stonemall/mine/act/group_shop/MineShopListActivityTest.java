package com.velvito.stonemall.mine.act.group_shop;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 44: my shops come from the server with their contact, address and main stones; the company's level allows one
 * shop, an edited shop shows its new name and contact on the next read, and once it is deleted a new one may be
 * added.
 */
@RunWith(RobolectricTestRunner.class)
public class MineShopListActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("MineShopListActivityTest.json");
    }

    /** The row's view of the list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void shopsListEditDeleteAndAddAgainWithinTheLimit() {
        login("501");
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        MineShopListActivity shops = Robolectric.buildActivity(MineShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineShopListActivity.class)).setup().get();
        RecyclerView list = shops.findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        View first = row(list, 0);
        assertEquals("水头店", text(first, R.id.tv_shop_name));
        assertEquals("王五13900000000", text(first, R.id.tv_contact_way));
        assertEquals("中国福建泉州水头镇2号", text(first, R.id.tv_shop_address));
        assertEquals("芝麻白　", text(first, R.id.tv_shop_major));

        // edit: an empty name is refused; a new name and contact show on the next read
        first.performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(shops).getNextStartedActivityForResult();
        AddNewShopActivity edit = Robolectric.buildActivity(AddNewShopActivity.class, toEdit.intent).setup().get();
        EditText name = edit.findViewById(R.id.et_shop_name);
        assertEquals("水头店", name.getText().toString());
        name.setText("");
        edit.getRightNavBtn().performClick();
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        name.setText("石井店");
        edit.findViewById(R.id.ll_contact_name).performClick();
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_content);
        assertTrue(waitUntil(() -> contacts.getAdapter().getItemCount() == 2));
        row(contacts, 1).performClick();
        edit.getRightNavBtn().performClick();
        waitForToast("保存成功");
        returnResult(shops, toEdit, edit);
        assertTrue(waitUntil(() -> "石井店".equals(text(row(list, 0), R.id.tv_shop_name))));
        assertEquals("赵六13700000000", text(row(list, 0), R.id.tv_contact_way));
        // the company's level allows one shop
        shops.getRightNavBtn().performClick();
        assertEquals("对不起，您的操作达到上限!", ShadowToast.getTextOfLatestToast());

        // delete it: the list is empty, and a new shop may be added again
        row(list, 0).performClick();
        toEdit = shadowOf(shops).getNextStartedActivityForResult();
        AddNewShopActivity delete = Robolectric.buildActivity(AddNewShopActivity.class, toEdit.intent).setup().get();
        delete.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForToast("删除成功");
        assertNull(server.store().find("companyShop", "sh1"));
        returnResult(shops, toEdit, delete);
        assertTrue(waitUntil(() -> shops.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        shops.getRightNavBtn().performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(shops).getNextStartedActivityForResult();
        assertNotNull("no add page: " + ShadowToast.getTextOfLatestToast(), toAdd);
        assertNull(toAdd.intent.getExtras().getParcelable("data"));
    }
}
