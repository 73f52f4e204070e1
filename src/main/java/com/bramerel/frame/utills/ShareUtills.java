/*
 * Builds an image share intent for a given action and opens the system chooser from the held
 * context. The File overload first turns the file into a content Uri under the package's
 * fileprovider authority, then uses the Uri overload.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a picture through the system chooser; a File goes as a content Uri of the app's
 * FileProvider.
 */
public class ShareUtills {

    private Context context;

    protected ShareUtills(Context context) {
        this.context = context;
    }

    public static ShareUtills getInstances(Context context) {
        return new ShareUtills(context);
    }

    public void sendwork(String action, Uri uri) {

        Intent intent = new Intent(action);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the app picked in the chooser open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Image"));

    }

    public void sendwork(String action, File file) {
        sendwork(action, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
    }

}
