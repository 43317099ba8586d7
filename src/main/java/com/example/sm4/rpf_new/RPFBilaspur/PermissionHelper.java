/*
 * Asks the user for one runtime permission only when it is not yet granted, always with request
 * code 0; the outcome arrives through the activity's permission-result callback.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static void requestPermissionIfNeeded(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }
}
