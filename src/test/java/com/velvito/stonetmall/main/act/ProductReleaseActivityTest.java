package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.EditProductTxtActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 26: release a product (商圈) from "my products" with a bound company. */
@RunWith(RobolectricTestRunner.class)
public class ProductReleaseActivityTest {

    @Before
    public void logIn() {
        MyApp.getInstance().savePolicyVerified();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"7\",\"userName\":\"u7\",\"companyId\":\"12\",\"easemobPasswd\":\"p\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        MyApp.getInstance().getSetting().setLoginUserName(user.getUserName());
        Config.sp.setIsLogin(Boolean.TRUE);
        MyApp.getInstance().getSetting().initFile();
    }

    private static void company(String level) {
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                "{\"company_id\":\"12\",\"company_level\":\"" + level + "\"}", CompanyInfoEntity.class);
    }

    /** Lets the worker threads finish and their results reach the main thread. */
    private static void settle(String toast) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toast != null && toast.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    /** A tap that passes StringUtil.quickDoubleClick (taps 1.5 s of wall time apart). */
    private static String release(ProductReleaseActivity a) {
        try { Thread.sleep(1600); } catch (InterruptedException e) { }
        a.findViewById(R.id.pr_btnrelease).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rulesThenPublishFails() throws Exception {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        // the VIP quota request can't reach the server: its own error toast
        settle("VIP发布剩余数量失败:网络连接失败，请重试");
        assertEquals("VIP发布剩余数量失败:网络连接失败，请重试", ShadowToast.getTextOfLatestToast());

        assertEquals("产品名称不能小于2个字", release(a));
        ((EditText) a.findViewById(R.id.pr_name)).setText("山西黑板材");
        assertEquals("请选择产品分类!", release(a));

        Bundle type = new Bundle();
        type.putString("type", "板材");
        type.putString("subtype", "大板");
        EventBus.getDefault().post(new EventMsg(1004, type));
        assertEquals("大板", ((TextView) a.findViewById(R.id.pr_class_txt)).getText().toString());
        ((EditText) a.findViewById(R.id.pr_remark)).setText("abc");
        assertEquals("产品描述不能小于4个字", release(a));
        ((EditText) a.findViewById(R.id.pr_remark)).setText("光面大板，现货");
        assertEquals("图片为空或未勾选主图片", release(a));

        // a photo into the first slot, as the picker hands it back
        File photo = new File(MyApp.getInstance().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.pr_img1).performClick();
        a.handleImage(photo.getAbsolutePath());
        assertTrue(new File(ProcessedImgTon.getInstance().getImagesUrl()[0]).exists());
        assertEquals(true, ((CheckBox) a.findViewById(R.id.pr_chk1)).isChecked());

        Bundle price = new Bundle();
        price.putString("name", "12.5--20元/平方");
        EventBus.getDefault().post(new EventMsg(1029, price));
        release(a);
        settle("商圈发布：网络连接失败，请重试");
        assertEquals("商圈发布：网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void priceAndClassOpenTheirEditors() {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        a.findViewById(R.id.pr_price).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditProductTxtActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("参考价", next.getStringExtra("title"));
        assertEquals("新增", next.getStringExtra("add"));
        a.findViewById(R.id.pr_class_layout).performClick();
        assertEquals(ProductClassActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.pr_stone_layout).performClick();
        assertEquals(AssociteStoneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelZeroCompanyHasNoRecommendAndNoQuotaRequest() {
        company("0");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        settle(null);
        assertFalse(ShadowToast.showedToast("VIP发布剩余数量失败:网络连接失败，请重试"));
        assertFalse(a.findViewById(R.id.pr_checkbox).isEnabled());
        assertFalse(a.findViewById(R.id.pr_chk1).isEnabled());
        assertEquals("设为店长推荐（VIP专享）", ((TextView) a.findViewById(R.id.pr_viptxt1)).getText().toString());
    }

    @Test
    public void aSecondTapWithinOneAndAHalfSecondsIsIgnored() {
        company("1");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        assertEquals("产品名称不能小于2个字", release(a));
        ((EditText) a.findViewById(R.id.pr_name)).setText("山西黑板材");
        a.findViewById(R.id.pr_btnrelease).performClick();
        assertFalse(ShadowToast.showedToast("请选择产品分类!"));
        assertEquals("请选择产品分类!", release(a));
    }

    @Test
    public void levelZeroPhotosAlwaysGoToTheMainSlot() throws Exception {
        company("0");
        ProductReleaseActivity a = Robolectric.buildActivity(ProductReleaseActivity.class,
                new Intent(MyApp.getInstance(), ProductReleaseActivity.class)).setup().get();
        File photo = new File(MyApp.getInstance().getCacheDir(), "photo0.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.pr_img3).performClick();
        a.handleImage(photo.getAbsolutePath());
        String[] slots = ProcessedImgTon.getInstance().getImagesUrl();
        assertTrue(new File(slots[0]).exists());
        assertEquals(null, slots[2]);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.pr_chk1).getVisibility());
    }
}
