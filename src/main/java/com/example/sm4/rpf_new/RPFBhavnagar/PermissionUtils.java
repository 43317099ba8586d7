/*
 * Asks for one runtime permission only when it is not already granted, using request code 0, so
 * the activity's permission-result callback receives that code.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestPermissionIfNeeded(Activity context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, 0);
        }
    }


}
