/*
 * Asks the user for one runtime permission only when the activity does not already hold it, using
 * request code 0, so the answer arrives in that activity's onRequestPermissionsResult.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestPermission(Activity activity, String permission) {
        int i = ContextCompat.checkSelfPermission(activity, permission);
        if (i != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }
}
