/*
 * Drives AlbumActivity and CropActivity under Robolectric on a tall screen. A test
 * ContentProvider, registered under the MediaStore authority, feeds the album two PNG files
 * written to the cache; the static photos array links the test to the provider. The first test
 * opens the album with a limit of one. It checks that the ok button becomes clickable only after a
 * pick, that a second pick is refused, and that confirming finishes the screen with the pick left
 * in Bimp.tempSelectBitmap. The second test starts the crop screen through IntentUtil and follows
 * its re-take button to the camera screen.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.photoLookUtil.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Picking photos from the album (count limit, hand-over to the caller) and the crop screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AlbumActivityTest {

    /**
     * This array is static because Robolectric builds the provider itself, so this is the
     * provider's only route to the files; the test must fill it before the album queries.
     */
    static File[] photos = new File[2];

    /** The device's media store, holding two photos of one album. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, and each row supplies four
            // values, so a query with a different column count would throw from addRow.
            MatrixCursor c = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor, so the album has only the full image paths to
            // show.
            if (!uri.toString().contains("thumbnails")) {
                for (int i = 0; i < photos.length; i++) {
                    // Ids run from 1 and both photos share one bucket, so the album sees a single
                    // folder of two pictures.
                    c.addRow(new Object[]{String.valueOf(i + 1), "b1", photos[i].getPath(), "Camera"});
                }
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static File png(String name) throws Exception {
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 64x64 bitmap compressed to PNG gives a file that decodes, with no asset to
            // ship.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * getChildAt counts visible rows, so it matches the adapter position only while the grid sits
     * at the top, as it does on this tall screen.
     */
    private static ToggleButton toggle(GridView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.toggle_button);
    }

    @Test
    public void pickWithinLimitAndHandOver() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        photos[0] = png("p1.png");
        photos[1] = png("p2.png");
        // The provider is registered before the activity is built, so the album's first queries
        // already reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // Bimp.tempSelectBitmap is static; earlier picks left in it would count toward the limit
        // of one.
        Bimp.tempSelectBitmap.clear();
        // as the supply/demand comment box opens it: one photo at most
        Intent intent = new Intent(MyApp.getInstance(), AlbumActivity.class);
        intent.putExtra("mCount", 1);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.myGrid);
        assertEquals(2, grid.getAdapter().getCount());
        View ok = album.findViewById(R.id.ok_button);
        // With nothing picked, the confirm button stays off.
        assertFalse(ok.isClickable());

        toggle(grid, 0).performClick();
        assertTrue(ok.isClickable());
        // the grid redraws when scrolling stops: the picked photo stays marked
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // getView with a null convertView builds a fresh row, so its checked state has to come
        // from the adapter's record of the pick.
        View redrawn = grid.getAdapter().getView(0, null, grid);
        assertTrue(((ToggleButton) redrawn.findViewById(R.id.toggle_button)).isChecked());
        // a second photo is over the limit
        toggle(grid, 1).performClick();
        assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
        // The refused photo's toggle is turned back off.
        assertFalse(toggle(grid, 1).isChecked());

        ok.performClick();
        // Confirming finishes later, off the main thread. Each round runs 100 ms of main-looper
        // time and sleeps 50 ms so the worker can run, for at most 200 rounds.
        for (int i = 0; i < 200 && !album.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue(album.isFinishing());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals(photos[0].getPath(), Bimp.tempSelectBitmap.get(0).imagePath);
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void cropScreenFromPicker() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        File src = png("src.png");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // false marks the opening as coming from the picker; the output file sits beside the
        // source in the cache dir.
        IntentUtil.toCropImageActivity(false, host, Uri.fromFile(src), Uri.fromFile(new File(src.getParent(), "out.png")));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // opened from the picker (intentType 0): re-take and take-photo buttons, no select button
        assertEquals(View.VISIBLE, crop.findViewById(R.id.tv_photo).getVisibility());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.tv_again).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.tv_select).getVisibility());
        crop.findViewById(R.id.tv_again).performClick();
        // Re-take starts the camera screen and closes the crop screen in the same tap.
        assertEquals(CustomCamaraActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }
}
