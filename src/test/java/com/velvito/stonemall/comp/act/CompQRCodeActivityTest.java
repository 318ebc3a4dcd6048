/*
 * Opens the company card screen for a logged-in user and checks that the QR code it draws decodes
 * back to the company page address on the stub server. It also checks that saving adds one file to
 * the image folder, and that sharing shows the card's rendered picture in a dialog. The activity
 * takes its company from MyApp.companyInfo, which is filled from the stub store's record. ZXing is
 * used here only to read the drawn bitmap.
 */
package com.velvito.stonemall.comp.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvito.server.Store;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.QRCodeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Hashtable;

/** A company user's card: the company's page address from the server drawn as a QR code; saving and sharing the card. */
@RunWith(RobolectricTestRunner.class)
public class CompQRCodeActivityTest {

    /**
     * Kept so the test can read company 88's record and the server's base address.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("CompQRCodeActivityTest.json");
    }

    /**
     * Sets companyInfo from store record 88 before building the activity, because the intent
     * carries no extras and the screen takes its company from MyApp.
     */
    private static CompQRCodeActivity open() {
        // The company the mine tab keeps for the bound user.
        MyApp.getInstance().companyInfo = GsonUtils.getSingleBean(
                Store.out(server.store().find("company", "88")).toString(), CompanyInfoEntity.class);
        return Robolectric.buildActivity(CompQRCodeActivity.class,
                new Intent(MyApp.getInstance(), CompQRCodeActivity.class)).setup().get();
    }

    @Test
    public void cardOfTheUsersCompany() throws Exception {
        JobTestSupport.login("7");
        CompQRCodeActivity card = open();
        assertEquals("山西黑石材厂", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        ImageView code = card.findViewById(R.id.iv_qr_code);
        // The code is drawn only after the page address arrives from the server, hence the wait
        // for a drawable.
        assertTrue(waitUntil(() -> code.getDrawable() != null));
        // The address is the server base plus a path ending in the company id, 88.
        assertEquals(server.base() + "/pg/web/company/88.html", card.companyUrl);
        // The code drawn reads back as the page's address.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills a row-major ARGB array with stride w, the layout that RGBLuminanceSource
        // takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // PURE_BARCODE tells the reader that the image holds only the code, so it can read the
        // grid directly without searching for it.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        assertEquals(card.companyUrl, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText());

        File dir = new File(Setting.DIR_IMAGE + "/save");
        // listFiles returns null while the folder does not exist, so a first save counts up from
        // 0.
        int before = dir.listFiles() == null ? 0 : dir.listFiles().length;
        card.findViewById(R.id.rl_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one new file, so one tap saves once.
        assertEquals(before + 1, dir.listFiles().length);

        // Sharing the card hands over its picture only: the panel shows that picture and no empty texts.
        card.findViewById(R.id.rl_share).performClick();
        // The share panel appears after the click has been handled, so the test waits until the
        // latest dialog is an AlertDialog.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty message shows that no text was passed along with the picture.
        assertEquals("", shadowOf(panel).getMessage().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) shadowOf(panel).getView()).getDrawable()).getBitmap();
        // The panel's picture is compared, pixel for pixel with sameAs, against a fresh render of
        // ll_save_pic.
        assertTrue(shown.sameAs(QRCodeUtils.getCacheBitmapFromView(card.findViewById(R.id.ll_save_pic))));
    }
}
