package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.time.Duration;

import de.greenrobot.event.EventBus;

/** Job 54: the recognition screen after a crop: preview, help, re-crop, and the request for the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageRecognitionActivityTest {

    static File png(String name) throws Exception {
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void recognitionRequestAndRecrop() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        File crop = png("crop.png");
        File old = png("photo.png");
        // as the re-crop screen starts it
        Intent intent = new Intent(MyApp.getInstance(), ImageRecognitionActivity.class);
        intent.putExtra("cropImagePath", crop.getPath());
        intent.putExtra("oldCropImagePath", old.getPath());
        ImageRecognitionActivity act = Robolectric.buildActivity(ImageRecognitionActivity.class, intent).setup().get();
        assertEquals("图像识别", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) act.findViewById(R.id.iv_bg)).getDrawable());
        // the colour and category lists cannot be had
        for (int i = 0; i < 200 && !ShadowToast.showedToast("网络连接失败，请重试"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue(ShadowToast.showedToast("网络连接失败，请重试"));

        // nothing picked: the result screen gets no type or colour and the fixed brightness/texture
        act.findViewById(R.id.ok_button).performClick();
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(ImageRecibgnitionResultActivity.class.getName(), result.getComponent().getClassName());
        assertNull(result.getStringExtra("typeId"));
        assertNull(result.getStringExtra("colorId"));
        assertEquals("0", result.getStringExtra("brightness"));
        assertEquals("70", result.getStringExtra("texture"));
        assertEquals(crop.getPath(), result.getStringExtra("imageUrl"));

        act.findViewById(R.id.help_layout).performClick();
        Intent help = shadowOf(act).getNextStartedActivity();
        assertEquals(CompWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("URL").endsWith("url=https://www.shop.example/pg/web/app/imageRecognitionHelp.html"));

        // tapping the frame crops the original photo again, square, into the same file
        act.findViewById(R.id.iv_frame).performClick();
        Intent again = shadowOf(act).getNextStartedActivity();
        assertEquals(CropAgainActivity.class.getName(), again.getComponent().getClassName());
        assertNotNull(again.getParcelableExtra("com.kevin.crop.InputUri"));
        assertNotNull(again.getParcelableExtra("com.kevin.crop.OutputUri"));

        // a finished re-crop (event 1084) closes this screen
        EventBus.getDefault().post(new EventMsg(1084));
        assertTrue(act.isFinishing());
    }

    /** The category and colour lists map to pickable cells after an "all" cell; the picks go to the result screen by id. */
    @Test
    public void picksSendClassIds() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = new Intent(MyApp.getInstance(), ImageRecognitionActivity.class);
        intent.putExtra("cropImagePath", png("crop2.png").getPath());
        intent.putExtra("oldCropImagePath", png("photo2.png").getPath());
        ImageRecognitionActivity act = Robolectric.buildActivity(ImageRecognitionActivity.class, intent).setup().get();
        Type list = new TypeToken<ArrayList<StoneColorTypeTextureEntity>>() {}.getType();
        act.typeDataView.getDataList(new Gson().fromJson(
                "[{\"class_id\":\"5\",\"class_name\":\"大理石\"},{\"class_id\":\"6\",\"class_name\":\"花岗岩\"}]", list));
        act.colorDataView.getDataList(new Gson().fromJson(
                "[{\"class_id\":\"21\",\"class_name\":\"白色\",\"class_logo\":\"/c/w.png\"}]", list));
        GridView types = act.findViewById(R.id.nsgv_type);
        GridView colors = act.findViewById(R.id.nsgv_color);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals(2, colors.getAdapter().getCount());
        types.performItemClick(null, 2, 2);
        colors.performItemClick(null, 1, 1);
        act.findViewById(R.id.ok_button).performClick();
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals("6", result.getStringExtra("typeId"));
        assertEquals("21", result.getStringExtra("colorId"));
        // back to "all": no type is sent
        types.performItemClick(null, 0, 0);
        act.findViewById(R.id.ok_button).performClick();
        assertNull(shadowOf(act).getNextStartedActivity().getStringExtra("typeId"));
    }
}
