/*
 * Robolectric tests for the album screen. With one file in the saved-pictures folder it lists a
 * single row, whose share button opens a chooser around a send intent with that file as a
 * FileProvider content Uri, and back finishes the screen. With nothing saved it shows a toast and
 * finishes.
 */
package com.bramerel.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bramerel.frame.activities.AlbumActivity;
import com.bramerel.frame.utills.SaveAsyncUtills;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumActivityTest extends TestSupport {

    @Test
    public void listsTheSavedPicturesAndSharesOneThroughTheFileProvider() throws Exception {
        File folder = SaveAsyncUtills.getFileDirectory(app);
        folder.mkdirs();
        // An empty file is enough, because the assertions below only use its name and the fact
        // that it exists.
        new File(folder, "20260101_120000_Image.png").createNewFile();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Runs posted main-looper work so the list has laid out its row before getChildAt(0) reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = album.findViewById(R.id.gallery_list);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.share).performClick();
        Intent send = nextStarted(album).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The saved segment is the path name the FileProvider gives the pictures folder; the file
        // name follows unchanged.
        assertEquals("content://com.bramerel.frame.fileprovider/saved/20260101_120000_Image.png", uri.toString());

        album.findViewById(R.id.img_back).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void withNoSavedPictureItSaysSoAndCloses() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals("There is no saved image", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }
}
