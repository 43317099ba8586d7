package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Starts the replacement server, grants what the login screen asks for, and logs in from the splash screen. */
public abstract class BhvBase {
    Application app;

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_ALARM,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0225);
        here.setLongitude(72.5714);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Coach marks already seen on every screen, so taps reach the screens. */
    void coachMarksSeen() {
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
                "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
                "SVNotification", "SVTutorial", "SVDeveloper"}) {
            e.putString(k, "True");
        }
        e.commit();
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static void assertStarts(Class<?> expected, Intent intent) {
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Waits for the screen's reply dialog, presses its button and returns its message. */
    static String okDialog() {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    static Intent photo() {
        return new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
    }

    /** A page or method of the replacement server, read directly (127.0.0.1 only). */
    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** From the dashboard's patrol tile through Set_Route (station, route, confirm) to the patrol screen it starts. */
    Intent setRoute(RPF_Bhavnagar_DashboardActivity dashboard) {
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        RPF_Bhavnagar_Set_Route setRoute = open(RPF_Bhavnagar_Set_Route.class, next(dashboard));
        setRoute.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(setRoute).peekNextStartedActivity() != null
                || ((android.widget.Spinner) setRoute.findViewById(R.id.spRouteName)).getAdapter() != null);
        if (shadowOf(setRoute).peekNextStartedActivity() == null) {
            setRoute.findViewById(R.id.btnSetRoute).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        return next(setRoute);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the splash screen through login; returns the dashboard the login opened. */
    RPF_Bhavnagar_DashboardActivity logIn(String user, String password) {
        Activity splash = open(RPF_Bhavnagar_SplashActivity.class, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertStarts(RPF_Bhavnagar_LoginActivity.class, toLogin);
        Activity login = open(RPF_Bhavnagar_LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = next(login);
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, toDashboard);
        return open(RPF_Bhavnagar_DashboardActivity.class, toDashboard);
    }
}
