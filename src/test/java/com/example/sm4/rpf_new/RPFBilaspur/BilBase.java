package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Resets the replacement server before each test, grants what login asks for, presets coach marks seen; login and screen helpers. */
public abstract class BilBase {

    static final String SERVICE = "/BilashpurRPF_WebService.asmx/";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.android.alarm.permission.SET_ALARM",
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.0797);
        here.setLongitude(82.1409);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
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
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null && found[0].getComponent() != null);
        return found[0];
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Taps a dashboard tile and opens the screen it starts. */
    static <T extends Activity> T tile(Activity dashboard, int tile, Class<T> screen) {
        dashboard.findViewById(tile).performClick();
        return start(screen, next(dashboard));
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

    /** Logs in and waits for the duty status the dashboard asks for. */
    static RPF_Bilaspur_DashboardActivity onDuty(String user) {
        RPF_Bilaspur_DashboardActivity d = dashboard(user, user.replaceAll("[0-9]", "") + "@123");
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        return d;
    }

    /** The dashboard as Back or a finished screen reopens it, for an officer already logged in. */
    static RPF_Bilaspur_DashboardActivity home() {
        return start(RPF_Bilaspur_DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), RPF_Bilaspur_DashboardActivity.class));
    }

    /** Presses a button of the latest dialog: a view id of a custom dialog, or DialogInterface.BUTTON_* of an alert. */
    static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else d.findViewById(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert that a reply opens and returns its message. */
    static String awaitAlert() {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static ListView awaitList(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static void clickRow(Activity a, int id, int row) {
        ListView list = (ListView) a.findViewById(id);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps the camera button; the camera replies with a thumbnail in the "data" extra. */
    static void snap(Activity a, int button) {
        a.findViewById(button).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** A method or page of the replacement server, read directly (127.0.0.1 only). */
    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** From the dashboard: start patrolling, set the first station and route; returns the patrol screen. */
    static Activity startPatrol(String user, String password) {
        RPF_Bilaspur_DashboardActivity d = dashboard(user, password);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        d.findViewById(R.id.LinPatrolling).performClick();
        press(R.id.btnOK);
        Activity route = start(RPF_Bilaspur_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        Intent i = next(route);
        boolean train = RPF_Bilaspur_Train_Patrolling.class.getName().equals(i.getComponent().getClassName());
        return train ? start(RPF_Bilaspur_Train_Patrolling.class, i) : start(RPF_Bilaspur_Platform_Patrolling.class, i);
    }
}
