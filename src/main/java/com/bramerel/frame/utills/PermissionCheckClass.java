package com.bramerel.frame.utills;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Answers whether a storage permission is granted; when it is not, requests it with the code that
 * the caller's onRequestPermissionsResult reads: write 200, read 201 (or 202 when asked so).
 */
public class PermissionCheckClass {

    public static boolean isWritePermission(Activity activity) {
        return isPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
    }

    public static boolean isReadPermission(Activity activity, boolean b) {
        // The flag picks 202 over 201, so the caller can tell which action asked for read access.
        return isPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, b ? 202 : 201);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request
     * and returns false, and the answer arrives later in onRequestPermissionsResult with
     * requestCode.
     */
    private static boolean isPermission(Activity activity, String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;

        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;

    }

}
