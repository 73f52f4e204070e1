/*
 * Saves a bitmap as a PNG in a folder named after the app on external storage, registers it with
 * MediaStore, and returns its content URI. Progress is shown on the given view or, when that is
 * null, in a modal spinner dialog. The file path is stored on the background thread and read in
 * onPostExecute, which passes both path and URI to the CallBack on the main thread.
 */
package com.bramerel.frame.utills;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.bramerel.frame.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveAsyncUtills extends AsyncTask<Bitmap, Void, Uri> {

    private Context context;
    private CallBack callBack;
    private View viewGroup;
    private ProgressDialog progressDialog;
    /**
     * Set only after a successful write; it stays null if saving fails.
     */
    private String file;


    protected SaveAsyncUtills(Context context, CallBack callBack, View viewGroup) {

        this.context = context;
        this.callBack = callBack;
        this.viewGroup = viewGroup;

        // The dialog exists only when no view is given, which matches the branches in onPreExecute
        // and onPostExecute.
        if (this.viewGroup == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }


    @NonNull
    public static SaveAsyncUtills getInstances(Context context, CallBack callBack, View viewGroup) {
        return new SaveAsyncUtills(context, callBack, viewGroup);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (viewGroup != null) viewGroup.setVisibility(View.VISIBLE);
        else progressDialog.show();

    }

    @Override
    protected Uri doInBackground(@NonNull Bitmap... bitmaps) {
        // Only the first bitmap passed to execute is saved.
        return saveImage(bitmaps[0]);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);

        if (viewGroup != null) viewGroup.setVisibility(View.GONE);
        else progressDialog.dismiss();

        // The callback is also called when saving fails, with a null path and a null URI.
        if (callBack != null)
            callBack.callBack(new FILEandUri(file, uri));

    }


    @NonNull
    private Uri saveImage(@NonNull Bitmap bitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File myDir = getFileDirectory(context);

        if (!myDir.isDirectory()) myDir.mkdirs();

        // The name is second-precision, e.g. 20240101_120000_Image.png; a second save in the same
        // second gets a number, e.g. 20240101_120000_Image_1.png.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image";
        File file = new File(myDir, fileName + ".png");

        // Raises the suffix until the name is free, so an existing file is never overwritten.
        for (int i = 1; file.exists(); i++) file = new File(myDir, fileName + "_" + i + ".png");

        FileOutputStream out = null;

        try {

            out = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // Returning null skips the gallery insert and leaves file unset.
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }

        this.file = file.toString();

        // Inserting the row first means the lookup below usually finds it by path.
        addImageToGallery(file.toString());

        return getImageContentUri(file);

    }


    private void addImageToGallery(String filePath) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    /**
     * Looks up the image's row by its DATA path and builds the URI from its id. If there is no row
     * but the file exists, it inserts a row and returns the new URI; if the file is missing, it
     * returns null.
     */
    private Uri getImageContentUri(File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (imageFile.exists()) {

            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }


    public interface CallBack {
        void callBack(FILEandUri fileandUri);
    }

    /**
     * The folder is the external storage root plus the app_name string resource.
     */
    public static File getFileDirectory(Context context) {
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + context.getResources().getString(R.string.app_name));
    }


    /**
     * Pairs the saved file's path with its MediaStore URI for the callback.
     */
    public static class FILEandUri {
        public String filePath = "";
        public Uri uri;

        public FILEandUri(String filePath, Uri uri) {
            this.filePath = filePath;
            this.uri = uri;
        }
    }

}
