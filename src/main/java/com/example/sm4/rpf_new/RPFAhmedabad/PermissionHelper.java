/*
 * Asks for one runtime permission only when it is not already granted, using request code 0 for
 * the activity's result callback.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static void requestPermissionIfNeeded(Activity context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, 0);
        }
    }
}
