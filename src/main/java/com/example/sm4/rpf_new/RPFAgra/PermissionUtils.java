/*
 * Requests a single runtime permission only when it is not already granted, using request code 0;
 * the outcome arrives through the activity's permission-result callback.
 */
package com.example.sm4.rpf_new.RPFAgra;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }
}
