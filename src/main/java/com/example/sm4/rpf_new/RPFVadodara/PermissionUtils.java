/*
 * Asks for one runtime permission only when it is not already granted. The request uses code 0, so
 * the activity's onRequestPermissionsResult receives the user's answer under that code.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestPermission(Activity activity, String permission) {

        // Check if permission is not granted
        if (ContextCompat.checkSelfPermission(activity,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Request Permission
            ActivityCompat
                    .requestPermissions(
                            activity,
                            new String[] { permission },
                            0);
        }
    }
}
