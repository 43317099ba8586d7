package com.example.sm4.rpf_new;

import android.content.pm.PackageManager;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Superclass of the login screens. requestAppPermissions asks for every permission not yet
 * granted; once all are granted, onPermissionsGranted is called with the request code. When the
 * officer refuses, the message given with the request is shown.
 */
public abstract class AbsRuntimePermission extends AppCompatActivity {

    private final SparseIntArray errorMessages = new SparseIntArray();

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        errorMessages.put(requestCode, stringId);
        boolean allGranted = true;
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (errorMessages.get(requestCode) != 0) {
                    Toast.makeText(this, errorMessages.get(requestCode), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
