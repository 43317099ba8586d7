package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Bilaspur jobs, each run from the splash screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BilaspurJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.android.alarm.permission.SET_ALARM",
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
                "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
                "SVNotification", "SVTutorial", "SVDeveloper"}) e.putString(k, "True");
        e.commit();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Splash, then login with the given password; returns the login screen. */
    static Activity login(String user, String password) {
        Activity splash = Robolectric.buildActivity(RPF_Bilaspur_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = start(RPF_Bilaspur_LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the dashboard. */
    static RPF_Bilaspur_DashboardActivity dashboard(String user, String password) {
        return start(RPF_Bilaspur_DashboardActivity.class, next(login(user, password)));
    }

    @Test
    public void loginReachesDashboardAndWrongPasswordIsRefused() {
        Activity refused = login("bilaspur1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(refused).getNextStartedActivity());

        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        assertEquals("401", prefs("LoginData").getString("SuperUserID", ""));
    }
}
