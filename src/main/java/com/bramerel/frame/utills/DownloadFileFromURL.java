/*
 * Fetches the text at the ads_url string resource on a background thread and returns it to a
 * CallBack on the main thread. doInBackground opens the connection and gives up on any status
 * other than 200. It then reads the body in 1 KB chunks into memory and decodes it as UTF-8; any
 * exception is logged and gives null. onPostExecute calls back only with a non-null body, so a
 * caller hears nothing when the fetch fails.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.frame.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the house-ad list from the ads_url setting and hands the body to the callback on the
 * main thread; a failed download does not call back.
 */
public class DownloadFileFromURL extends AsyncTask<Void, Void, String> {

    private Context context;
    private CallBack callBack;

    public DownloadFileFromURL(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {

            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.ads_url)).openConnection();
            // Checking the status first keeps the body of a non-200 reply from reaching the
            // callback.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            in.close();
            return out.toString("UTF-8");

        } catch (Exception e) {
            Log.e("DOWNLOAD", "" + e);
            return null;
        }

    }

    @Override
    protected void onPostExecute(String appData) {
        super.onPostExecute(appData);
        if (appData != null) callBack.callBack(appData);
    }


    public interface CallBack {
        void callBack(String appData);
    }

}
