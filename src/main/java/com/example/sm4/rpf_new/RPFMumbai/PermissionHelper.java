/*
 * Asks for one runtime permission only when it is not yet granted, so repeat calls show no dialog.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static void requestPermission(Activity activity,String permission){
        if (ContextCompat.checkSelfPermission(activity,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 comes back to the activity's permission result callback.
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    0);

        }
    }
}
