/*
 * Robolectric tests of the splash flow, run against a local HTTP server that answers the ads_url
 * requests. The first two tests expect Main2Activity to start, and the splash to finish, only once
 * both the background unpack and a 2.5 s delay are over. They check both orders: unpack first, and
 * delay first with the AsyncTask work held back and run by hand. The other two tests call the
 * unzip and the download directly.
 */
package com.bramerel.frame;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.bramerel.frame.activities.Main2Activity;
import com.bramerel.frame.activities.SplashActivity;
import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.Decompress;
import com.bramerel.frame.utills.DownloadFileFromURL;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends TestSupport {

    @Test
    public void unpacksFramesStoresAdListAndOpensMenuAfterTheDelay() throws Exception {
        // The server binds the host and port of ads_url, so it is stopped in finally; a server
        // left running would make the next test's bind fail.
        HttpServer server = serveHouseAds(200);
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
            final File frames = new File(Decompress.getFramesPath(app));
            // Waits for both background results: 30 entries in the frames folder and a non-empty
            // stored ad list.
            idleUntil(() -> frames.list().length == 30 && !AdPreference.getInstances(app).getAppData().isEmpty());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("unpacked, but the 2.5 s are not over", nextStarted(splash));

            // Moves the looper clock 2.5 s on, running every task that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertEquals(Main2Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
            List<String> names = Arrays.asList(frames.list());
            assertTrue(names.contains("f_001") && names.contains("f015"));
            assertEquals(3, new JSONObject(AdPreference.getInstances(app).getAppData()).getJSONArray("ads").length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void waitsForTheUnpackWhenTheDelayIsOverFirst() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // With held::add as the executor, every AsyncTask's background work is queued in this list
        // instead of run, so the unpack cannot end while the clock moves.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms is past the 2500 ms delay, so only the held work now stands before the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(nextStarted(splash));

        // Runs the held work on the test thread; idle() then delivers what it posted, and no
        // further clock movement is needed as the delay is over.
        for (Runnable task : held) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main2Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void unzipSkipsAnEntryThatPointsOutsideTheFramesFolderAndMakesSubfolders() throws Exception {
        // One byte per entry: a name that climbs out with .., a plain file, a listed folder with a
        // file, and a file in an unlisted folder.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        for (String name : new String[]{"../escaped", "f_900", "sub/", "sub/f_901", "more/f_902"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(1);
            out.closeEntry();
        }
        out.close();
        Decompress.Files(app, new ByteArrayInputStream(zip.toByteArray()), null).unzip();
        String folder = Decompress.getFramesPath(app);
        assertTrue(new File(folder, "f_900").exists());
        // ../escaped would land in the parent of the frames folder, so that is where its absence
        // is checked.
        assertFalse(new File(new File(folder).getParentFile(), "escaped").exists());
        assertTrue(new File(folder, "sub/f_901").isFile() && new File(folder, "more/f_902").isFile());
    }

    @Test
    public void aFailedDownloadKeepsTheStoredList() throws Exception {
        AdPreference.getInstances(app).saveAppData("{\"ads\":[]}");
        final boolean[] called = {false};
        HttpServer server = serveHouseAds(404);
        try {
            final DownloadFileFromURL download = new DownloadFileFromURL(app, new DownloadFileFromURL.CallBack() {
                @Override
                public void callBack(String appData) {
                    called[0] = true;
                }
            });
            download.execute();
            // AsyncTask marks itself FINISHED only after onPostExecute has run on the main looper,
            // which idleUntil drains, so any callback would already have fired.
            idleUntil(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            server.stop(0);
        }
        assertFalse(called[0]);
        assertEquals("{\"ads\":[]}", AdPreference.getInstances(app).getAppData());
    }
}
