package com.bramerel.frame;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.bramerel.frame.utills.AppSettingsPref;
import com.bramerel.frame.utills.BitmapUtills;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtillsTest extends TestSupport {

    @Test
    public void theHintShowsTwiceThenNoMore() {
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
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // 400x200 asked as 100x50: halves stay above the request at 2, not at 4
        Bitmap bitmap = BitmapUtills.getInstances(app).decodeSampledBitmapFromFile(photo.getPath(), 100, 50);
        assertEquals(100, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }
}
