/*
 * Loads images scaled down for display and rotated upright. decodeSampledBitmapFromUri resolves a
 * content URI to a file path. decodeSampledBitmapFromFile reads the image bounds, picks a
 * power-of-two sample size, decodes the image, and then rotates it according to its EXIF
 * orientation. The shared instance keeps the first context it was given, which is used only to
 * resolve URIs.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.IOException;

public class BitmapUtills {

    private Context context;
    private static BitmapUtills bitmapUtills;

    public BitmapUtills(@NonNull Context context) {
        this.context = context;
    }

    public static BitmapUtills getInstances(Context context) {

        if (bitmapUtills != null)
            return bitmapUtills;

        bitmapUtills = new BitmapUtills(context);
        return bitmapUtills;

    }


    /**
     * Doubles the factor while halving again would still leave both sides above the request.
     * Example: 4000x3000 with a request of 1000x1000 halves to 2000x1500; factor 1 passes, then
     * 2000/2 = 1000 is not above 1000, so the result is 2 and the image decodes at 2000x1500. The
     * result is never below 1.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    public Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the
        // sample size is computed from those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return getOrientaionImages(BitmapFactory.decodeFile(filePath, options), filePath);

    }


    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(getRealPathFromURI(uri, context), reqWidth, reqHeight);
    }


    /**
     * Uses the content provider's DATA column; falls back to the URI path when the query returns
     * no cursor, no row or no DATA column.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {

        String result;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
        }

        return result;

    }


    /**
     * Normal or unrecognised orientations, and EXIF read errors, return the bitmap unchanged. The
     * mirrored cases are handled by rotation alone, with no flip applied.
     */
    private Bitmap getOrientaionImages(Bitmap myBitmap, String path) {

        try {

            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case 90:
                    return rotateImage(myBitmap, 90);
                case 180:
                    return rotateImage(myBitmap, 180);
                case 270:
                    return rotateImage(myBitmap, 270);
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(myBitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(myBitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(myBitmap, 270);
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return rotateImage(myBitmap, 180);
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return rotateImage(myBitmap, -90);
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return rotateImage(myBitmap, 90);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return myBitmap;

    }


    private Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // Creates a new bitmap with filtering turned on; the source bitmap is not modified.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }


}
