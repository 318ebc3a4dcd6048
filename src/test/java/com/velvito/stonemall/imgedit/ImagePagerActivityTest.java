/*
 * Exercises the image viewer over the ProcessedImgTon singleton, which holds three image path
 * slots and two flags: whether an existing item is being edited and whether its images have
 * changed. Each test writes real JPEG files into the cache directory, fills the slots, opens the
 * pager at an index and presses its buttons. The singleton outlives a test, so each test sets both
 * flags before opening, and the second test sets the edit flag back to false at the end.
 */
package com.velvito.stonemall.imgedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The picked-image viewer: it shows the device's photos; the three image slots stay packed when one is deleted; the main image stays. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    /** A landscape photo on the device, 80 by 40 pixels. */
    private static String file(String name) throws Exception {
        // The file lives in the app's cache directory and is 80 wide by 40 high.
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /**
     * "image_index" picks the page the pager opens on.
     */
    private static ImagePagerActivity open(int index) {
        Intent intent = new Intent(MyApp.getInstance(), ImagePagerActivity.class);
        intent.putExtra("image_index", index);
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    @Test
    public void deleteKeepsSlotsPacked() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        String a = file("a.jpg"), b = file("b.jpg"), c = file("c.jpg");
        ProcessedImgTon images = ProcessedImgTon.getInstance();
        // Both flags are set first because the singleton keeps what an earlier test left in it.
        images.setFormEdit(false);
        images.setHaveEditImg(false);
        images.setImagesUrl(new String[]{a, b, c});
        // opened on the second slot, as the release screen does
        ImagePagerActivity pager = open(1);
        // The indicator shows a one-based index over the count: index 1 of three slots reads
        // "2/3".
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        // the page shows the file: a landscape photo keeps its height
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = pager.findViewById(R.id.pager);
        // instantiateItem returns the fragment already made for page 1, whose view holds the
        // image.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        // The image view's height equals the photo's 40 pixels.
        assertEquals(40, page.findViewById(com.kevin.crop.R.id.image).getLayoutParams().height);
        pager.findViewById(R.id.nav_goEditImg).performClick();
        // The edit button starts the editor with currentIndex equal to the page that is open.
        Intent edit = shadowOf(pager).getNextStartedActivity();
        assertEquals(ImgEditToolAct.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("currentIndex", -1));

        // A new pager is opened because the first one has handed off to the editor.
        pager = open(1);
        pager.findViewById(R.id.nav_del).performClick();
        assertFalse(new File(b).exists());
        // Deleting slot 1 removes b's file, moves c forward and leaves an empty string in the last
        // slot; it also marks the images as changed and closes the viewer.
        assertArrayEquals(new String[]{a, c, ""}, images.getImagesUrl());
        assertTrue(images.isHaveEditImg());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void editKeepsTheMainImage() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        String a = file("main.jpg");
        ProcessedImgTon images = ProcessedImgTon.getInstance();
        // In edit mode the only image is the main one, so deleting it is refused.
        images.setFormEdit(true);
        images.setHaveEditImg(false);
        images.setImagesUrl(new String[]{a, "", ""});
        ImagePagerActivity pager = open(0);
        pager.findViewById(R.id.nav_del).performClick();
        assertEquals("至少留一张作为主图!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(a).exists());
        assertArrayEquals(new String[]{a, "", ""}, images.getImagesUrl());
        assertFalse(images.isHaveEditImg());
        // The flag is set back so that later tests see the default mode.
        images.setFormEdit(false);
    }
}
