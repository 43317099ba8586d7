package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Steps the Ratlam tests share: the server, the permissions the host grants, splash to login to dashboard. */
class Rat {
    static void start() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.SET_ALARM);
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static Activity login() {
        Activity splash = Robolectric.buildActivity(RPF_Ratlam_SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Ratlam_LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        return Robolectric.buildActivity(RPF_Ratlam_LoginActivity.class, toLogin).setup().get();
    }

    /** Logs in as the user and returns the intent that opens the dashboard. */
    static Intent dashboard(String user, String password) {
        Activity login = login();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = next(login);
        assertEquals(RPF_Ratlam_DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        return toDashboard;
    }
}
