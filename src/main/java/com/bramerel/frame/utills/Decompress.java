/*
 * Extracts a zip archive, given as a file or a stream, into the app's private "frames" folder.
 * When run with execute, extraction happens on a background thread while a 2.5 second timer runs
 * on the main thread. Only after both have finished does callBack hide the progress view and call
 * startNewActivity, which requires context to be a SplashActivity. unzip runs the same extraction
 * on the calling thread and skips the progress view and the callback.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bramerel.frame.activities.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress extends AsyncTask<Void, Void, Void> {

    private File _zipFile;
    private InputStream _zipFileStream;
    /**
     * Static and overwritten by every constructor, so all instances share the folder of the one
     * built last.
     */
    private static String ROOT_LOCATION = "";
    private static final String TAG = "UNZIPUTIL";
    private View progressView;
    /**
     * Both flags are set on the main thread, in onPostExecute and in the Handler runnable, so
     * callBack reads them without locking.
     */
    private boolean isFinished = false;
    private boolean isTimeFinished = false;
    private Context context;

    private Decompress(Context context, File zipFile, View progressView) {

        _zipFile = zipFile;
        this.context = context;

        ROOT_LOCATION = getFramesPath(context);
        this.progressView = progressView;

    }

    private Decompress(Context context, InputStream zipFile, View progressView) {

        _zipFileStream = zipFile;
        this.context = context;

        ROOT_LOCATION = getFramesPath(context);
        this.progressView = progressView;

    }


    public static Decompress Files(Context context, File zipFile, View progressView) {
        return new Decompress(context, zipFile, progressView);
    }

    public static Decompress Files(Context context, InputStream zipFile, View progressView) {
        return new Decompress(context, zipFile, progressView);
    }


    /**
     * mkdir creates only the last folder level, and the returned path ends with a separator.
     */
    public static final String getFramesPath(Context context) {

        String framesDir = context.getApplicationInfo().dataDir + File.separator + "frames" + File.separator;

        if (!new File(framesDir).exists()) new File(framesDir).mkdir();

        return framesDir;

    }


    public void unzip() {
        unzipFiles();
    }


    private void unzipFiles() {

        ZipInputStream zin = null;
        FileOutputStream fout = null;

        try {

            Log.i(TAG, "Starting to unzip");

            // When a stream was supplied it takes priority over the file.
            InputStream fin = _zipFileStream == null ? new FileInputStream(_zipFile) : _zipFileStream;
            zin = new ZipInputStream(fin);
            ZipEntry ze;

            while ((ze = zin.getNextEntry()) != null) {

                Log.v(TAG, "Unzipping " + ze.getName());


                File file = new File(ROOT_LOCATION, ze.getName());

                // skip entries whose name would place them outside the target folder
                if (!file.getCanonicalPath().startsWith(new File(ROOT_LOCATION).getCanonicalPath() + File.separator)) {
                    zin.closeEntry();
                    continue;
                }

                // Directory entries create their folders and write no data.
                if (ze.isDirectory()) {
                    _dirChecker(file.getPath());
                    zin.closeEntry();
                    continue;
                }

                try {

                    if (!new File(ROOT_LOCATION).exists())
                        new File(ROOT_LOCATION).mkdir();

                    _dirChecker(file.getParent());

                    // Failures here are only logged; if opening the output file then fails, the
                    // outer catch ends the whole extraction.
                    file.createNewFile();

                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }

                fout = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int size;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Each read of up to 1024 bytes is written in full before the next read, so the
                // output matches the entry exactly.
                while ((size = zin.read(buffer)) != -1) {
                    baos.write(buffer, 0, size);
                    fout.write(baos.toByteArray());
                    baos.reset();
                }

                fout.close();
                zin.closeEntry();

            }

            zin.close();
            Log.i(TAG, "Finished unzip");

        } catch (Exception e) {
            Log.e(TAG, "Unzip Error", e);
        } finally {
            try {
                if (fout != null) fout.close();
                if (zin != null) zin.close();
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }

    }


    private void _dirChecker(String dir) {
        File f = new File(dir);

        Log.i(TAG, "creating dir " + dir);

        if (dir.length() >= 0 && !f.isDirectory()) f.mkdirs();
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // The timer starts before the background work, so the minimum wait overlaps the extraction
        // instead of adding to it.
        counter();
        if (progressView != null) progressView.setVisibility(View.VISIBLE);

    }

    @Override
    protected Void doInBackground(Void... params) {

        unzipFiles();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        isFinished = true;
        callBack();
    }


    /**
     * Runs twice, and only the second call acts. Example: if extraction ends at 1 s, the activity
     * starts when the timer fires at 2.5 s; if it ends at 4 s, it starts at 4 s.
     */
    private void callBack() {

        if (isFinished && isTimeFinished) {

            if (progressView != null) progressView.setVisibility(View.GONE);
            ((SplashActivity) context).startNewActivity();

        }

    }


    private void counter() {

        // Handler() binds to the looper of the calling thread, which is the main thread when
        // called from onPreExecute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isTimeFinished = true;

                callBack();

            }
        }, 2500);

    }

}
