package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Shared steps of the Rajkot job tests: the server, coach marks already seen, splash -> login -> dashboard. */
@RunWith(RobolectricTestRunner.class)
public abstract class RajkotTest {
    static final String[] MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
            "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
            "SVNotification", "SVTutorial", "SVDeveloper"};

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_ALARM, Manifest.permission.WAKE_LOCK,
                Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT, Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : MARKS) e.putString(k, "True");
        e.commit();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The next activity the screen starts, waiting for the server's reply. */
    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Splash -> login screen with the given user and password typed and the login button pressed. */
    static RPF_Rajkot_LoginActivity login(String user, String password) {
        Activity splash = Robolectric.buildActivity(RPF_Rajkot_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RPF_Rajkot_LoginActivity login = open(RPF_Rajkot_LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the dashboard, waiting for its duty check. */
    static RPF_Rajkot_DashboardActivity dashboard(String user, String password) {
        RPF_Rajkot_DashboardActivity d = open(RPF_Rajkot_DashboardActivity.class, next(login(user, password)));
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        return d;
    }

    /** A GET straight to the replacement server (to read back what a screen wrote). */
    static String get(String method) throws Exception {
        try (java.io.InputStream in = new java.net.URL(TestServer.server.url() + "/WebService_V5.asmx/" + method).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A form POST straight to the replacement server (to seed what other officers or earlier rounds wrote). */
    static String post(String method, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServer.server.url() + "/WebService_V5.asmx/" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Presses OK on the app's own dialog last shown (layouts with btnOK). */
    static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
    }

    /** Answers the last alert: the app puts "Yes" on the negative button. */
    static void alertYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Waits for an alert with the given message, presses its OK button and returns the screen it opens. */
    static Intent alertOk(Activity a, int message) {
        String text = a.getString(message);
        AlertDialog[] alert = new AlertDialog[1];
        TestServer.await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) alert[0] = (AlertDialog) d;
            return alert[0] != null;
        });
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(a);
    }

    /** The camera hands back a small photo to the screen that asked for one. */
    static void photo(Activity a) {
        Intent camera = shadowOf(a).getNextStartedActivity();
        shadowOf(a).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, data);
    }

    /** The network provider knows where the phone is (first platform beat). */
    static void networkFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** The GPS reports a fix at the first platform beat. */
    static void located() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
