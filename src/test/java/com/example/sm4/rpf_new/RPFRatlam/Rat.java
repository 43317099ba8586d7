package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Steps the Ratlam tests share: the server, the permissions the host grants, splash to login to dashboard. */
class Rat {
    static void start() {
        TestServer.start();
        try {
            TestServer.server.reset();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.SET_ALARM);
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && i[0].getComponent() != null);
        return i[0];
    }

    /** Waits for the next started activity of any kind (a view intent too). */
    static Intent next2(Activity a) {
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

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Marks every screen's coach marks as already seen, as the app stores it. */
    static void coachMarksSeen() {
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
                "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
                "SVNotification", "SVTutorial", "SVDeveloper"}) e.putString(k, "True");
        e.commit();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Logs in and opens the dashboard once the duty (or the route already set) is read. */
    static RPF_Ratlam_DashboardActivity home(String user, String password) {
        RPF_Ratlam_DashboardActivity d = open(RPF_Ratlam_DashboardActivity.class, dashboard(user, password));
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("Route", "").isEmpty());
        return d;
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
        TestServer.await(() -> ((ListView) a.findViewById(id)).getAdapter() != null && ((ListView) a.findViewById(id)).getAdapter().getCount() > 0);
        return a.findViewById(id);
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

    /** From the dashboard: start patrolling, set the first station and route; returns the patrol screen's intent. */
    static Intent startPatrol(RPF_Ratlam_DashboardActivity d) {
        d.findViewById(R.id.LinPatrolling).performClick();
        press(R.id.btnOK);
        Activity route = open(RPF_Ratlam_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        return next(route);
    }

    /** Asks the server's Ratlam service directly, to read back what a job stored there. */
    static String ask(String methodAndQuery) {
        return page(System.getProperty("rpf.server") + "/RPFRatlam_WebService.asmx/" + methodAndQuery);
    }

    /** What the server answers at a URL (a service call or a report page). */
    static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The device's position, as the GPS and network providers report it. */
    static void here(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idle();
        android.location.LocationManager m = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location l = new android.location.Location(provider);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            shadowOf(m).setProviderEnabled(provider, true);
            shadowOf(m).simulateLocation(l);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
