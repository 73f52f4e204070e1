/*
 * Checks three helpers: the hint flag of AppSettingsPref, the sampled and EXIF-turned decode of
 * BitmapUtills, and its Uri-to-path lookup, which runs against a small ContentProvider registered
 * for the test.
 */
package com.bramerel.frame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.bramerel.frame.utills.AppSettingsPref;
import com.bramerel.frame.utills.BitmapUtills;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtillsTest extends TestSupport {

    @Test
    public void theHintShowsTwiceThenNoMore() {
        // The answers change from call to call, and freshApp's reset makes the sequence start over
        // in every test.
        AppSettingsPref pref = AppSettingsPref.getInstances(app);
        assertTrue(pref.getHINT());
        assertTrue(pref.getHINT());
        assertFalse(pref.getHINT());
    }

    @Test
    public void decodesAtAPowerOfTwoAboveTheRequestAndTurnsUprightFromExif() throws Exception {
        File photo = new File(app.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // saveAttributes rewrites the file with the orientation tag, so the decode sees a quarter
        // turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // 400x200 asked as 100x50: halves stay above the request at 2, not at 4
        Bitmap bitmap = BitmapUtills.getInstances(app).decodeSampledBitmapFromFile(photo.getPath(), 100, 50);
        // Sampled by 2, the image is 200x100; the quarter turn swaps that to 100 wide and 200
        // high.
        assertEquals(100, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }

    @Test
    public void aUriWithNoDataColumnFallsBackToItsPathAndClosesTheCursor() {
        Robolectric.setupContentProvider(Documents.class, "docs");
        Uri uri = Uri.parse("content://docs/document/image:12");
        // The provider's cursor has only a _display_name column, so the expected result is the
        // Uri's own path.
        assertEquals("/document/image:12", BitmapUtills.getRealPathFromURI(uri, app));
        assertTrue(Documents.cursor.isClosed());
    }

    public static class Documents extends ContentProvider {
        /**
         * Static so the test can reach the cursor of the provider instance Robolectric made; each
         * query replaces it.
         */
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query gets the same single row.
            cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"image.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
