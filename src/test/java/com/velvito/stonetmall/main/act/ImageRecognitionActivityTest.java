/*
 * Exercises the image recognition screen, its result screen and the two crop screens under
 * Robolectric, with the stub server loaded from ImageRecognitionActivityTest.json. Screens open
 * from intents that carry paths to small blank PNGs written to the cache directory. Lists and
 * grids are read by making and binding rows straight through their adapters, and waits go through
 * JobTestSupport, which runs the main looper while server answers come back.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/** The recognition screen after a crop: type and colour from the server, the matching stones, re-crop. */
@RunWith(RobolectricTestRunner.class)
public class ImageRecognitionActivityTest {

    static File png(String name) throws Exception {
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 64 by 64 ARGB bitmap compressed as PNG gives a real image file; try-with-resources
            // closes the stream before the path is handed on.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("ImageRecognitionActivityTest.json");
    }

    private static ImageRecognitionActivity open(String crop, String photo) throws Exception {
        // The privacy policy is marked accepted before the screen starts, as the sign-in helpers
        // also do.
        MyApp.getInstance().savePolicyVerified();
        // as the re-crop screen starts it
        Intent intent = new Intent(MyApp.getInstance(), ImageRecognitionActivity.class);
        intent.putExtra("cropImagePath", png(crop).getPath());
        intent.putExtra("oldCropImagePath", png(photo).getPath());
        return Robolectric.buildActivity(ImageRecognitionActivity.class, intent).setup().get();
    }

    private static String cell(GridView grid, int position) {
        // The adapter builds a fresh cell with no view to reuse, and its text view is read.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.text)).getText().toString();
    }

    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made and bound straight through the adapter, so the list needs no layout;
        // the list only serves as the parent.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void pickTypeAndColourThenTheMatchingStones() throws Exception {
        ImageRecognitionActivity act = open("crop.png", "photo.png");
        assertEquals("图像识别", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) act.findViewById(R.id.iv_bg)).getDrawable());
        GridView types = act.findViewById(R.id.nsgv_type);
        GridView colors = act.findViewById(R.id.nsgv_color);
        // Both grids get adapters only after the server's answers are handled, so both are awaited
        // before any cell is read.
        assertTrue(JobTestSupport.waitUntil(() -> types.getAdapter() != null && colors.getAdapter() != null));
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("全部", cell(types, 0));
        assertEquals("花岗岩", cell(types, 2));
        assertEquals("白色", cell(colors, 1));

        // granite and white: the result screen asks the server with the photo
        types.performItemClick(null, 2, 2);
        colors.performItemClick(null, 1, 1);
        act.findViewById(R.id.ok_button).performClick();
        Intent toResult = shadowOf(act).getNextStartedActivity();
        assertEquals("t2", toResult.getStringExtra("typeId"));
        ImageRecibgnitionResultActivity result = Robolectric.buildActivity(ImageRecibgnitionResultActivity.class, toResult)
                .setup().get();
        RecyclerView stones = result.findViewById(R.id.recyclerview);
        assertTrue(JobTestSupport.waitUntil(() -> stones.getAdapter().getItemCount() == 2));
        // Each row shows the stone's name, three spaces, then the similarity; here 91% comes
        // before 80%.
        assertEquals("芝麻白   (相似度91%)", row(stones, 0));
        assertEquals("芝麻灰   (相似度80%)", row(stones, 1));

        // a closer likeness asked: fewer stones
        ((RadioGroup) result.findViewById(R.id.radiogroup)).check(R.id.texture_difference);
        assertTrue(JobTestSupport.waitUntil(() -> stones.getAdapter().getItemCount() == 1));
        assertEquals("芝麻白   (相似度91%)", row(stones, 0));

        // back to "all" types on the first screen: the marble comes too
        types.performItemClick(null, 0, 0);
        act.findViewById(R.id.ok_button).performClick();
        toResult = shadowOf(act).getNextStartedActivity();
        assertNull(toResult.getStringExtra("typeId"));
        result = Robolectric.buildActivity(ImageRecibgnitionResultActivity.class, toResult).setup().get();
        RecyclerView all = result.findViewById(R.id.recyclerview);
        assertTrue(JobTestSupport.waitUntil(() -> all.getAdapter().getItemCount() == 3));
        assertEquals("雅士白   (相似度95%)", row(all, 0));
    }

    @Test
    public void theFrameCropsThePhotoAgain() throws Exception {
        ImageRecognitionActivity act = open("crop2.png", "photo2.png");
        // tapping the frame crops the original photo again, square, into the same file
        act.findViewById(R.id.iv_frame).performClick();
        Intent again = shadowOf(act).getNextStartedActivity();
        assertEquals(CropAgainActivity.class.getName(), again.getComponent().getClassName());
        // The crop library's input and output URIs must both be present on the re-crop intent.
        assertNotNull(again.getParcelableExtra("com.kevin.crop.InputUri"));
        assertNotNull(again.getParcelableExtra("com.kevin.crop.OutputUri"));

        // a finished re-crop (event 1084) closes this screen
        EventBus.getDefault().post(new EventMsg(1084));
        // Checked with no looper run, so the event must finish the screen during the post itself.
        assertTrue(act.isFinishing());
    }

    @Test
    public void aCropThatCannotBeWrittenGivesTheScreenBack() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        // a file where the crop folder belongs: no cropped photo can be written
        new File(Setting.DIR_IMAGE).mkdirs();
        // A plain file named crop inside Setting.DIR_IMAGE takes the place of the crop folder;
        // createNewFile returning true proves it did not exist before.
        assertTrue(new File(Setting.DIR_IMAGE, "crop").createNewFile());

        // the picture crop: the error is told, the dialog goes and save can be tapped again
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(MyApp.getInstance(), CropImageActivity.class).putExtra("cropImagePath", png("logo.png").getPath()))
                .setup().get();
        View save = crop.findViewById(R.id.save_btn);
        save.performClick();
        JobTestSupport.waitForToast("照片处理失败：文件不存在");
        // After the failure, the save button must be enabled again, the latest dialog closed and
        // the screen still open.
        assertTrue(JobTestSupport.waitUntil(save::isEnabled));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(crop.isFinishing());

        // the same on the recognition crop's recognize button
        ShadowToast.reset();
        CropRecognitionImageActivity recognize = Robolectric.buildActivity(CropRecognitionImageActivity.class,
                new Intent(MyApp.getInstance(), CropRecognitionImageActivity.class).putExtra("cropImagePath", png("stone.png").getPath()))
                .setup().get();
        View photo = recognize.findViewById(R.id.tv_photo);
        photo.performClick();
        JobTestSupport.waitForToast("照片处理失败：文件不存在");
        assertTrue(JobTestSupport.waitUntil(photo::isEnabled));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No screen is started after the failed crop.
        assertNull(shadowOf(recognize).getNextStartedActivity());
    }
}
