package com.example.sm4.rpf_new.RPFMumOLD;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The officer's way in: splash, login, dashboard, against the replacement server. */
class MolFlow {
    static final String[] MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance",
            "SVTrainPatrolling", "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining",
            "SVGroupChat", "SVNotification", "SVTutorial", "SVDeveloper"};

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, "com.android.alarm.permission.SET_ALARM", Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED};

    /** Starts the server; coach marks already seen unless told otherwise. */
    static void start(boolean marksSeen) {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : MARKS) e.putString(k, marksSeen ? "True" : "");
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        if (i != null) assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent splash() {
        Activity splash = Robolectric.buildActivity(RPF_MUM_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    static RPF_MUM_LoginActivity typeLogin(String user, String password) {
        prefs("LoginData").edit().putBoolean("isLoggedIn", false).commit();
        prefs("UserData").edit().putString("Type", "").commit();
        RPF_MUM_LoginActivity login = open(RPF_MUM_LoginActivity.class, splash());
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Taps a dialog button (by id) of the latest dialog. */
    static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for an alert with that button (android.R.id.button1 = positive, button2 = negative) and taps it. */
    static void answer(int button) {
        TestServer.await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(button) != null && d.findViewById(button).isShown();
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    /** These screens put "Yes" on the negative button. */
    static void yes() {
        answer(android.R.id.button2);
    }

    static void ok() {
        answer(android.R.id.button1);
    }

    /** From the dashboard: the patrol tile, the start dialog, station picked, route submitted. */
    static Intent setRoute(RPF_MUM_DashboardActivity d) {
        d.findViewById(R.id.LinPatrolling).performClick();
        tapDialog(R.id.btnOK);
        RPF_MUM_Set_Route route = open(RPF_MUM_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        return next(route);
    }

    /** The GPS fix the device would deliver. */
    static void at(double latitude, double longitude) {
        LocationManager m = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(m).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(m).simulateLocation(l);
        idle();
    }

    /** The camera app's answer to the screen's capture request. */
    static void photo(Activity a) {
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, data);
    }

    static void click(ListView list, int position) {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** What the server now answers to a GET of one of the division's methods (reads back a job's writes). */
    static String get(String methodAndQuery) {
        try (java.io.InputStream in = new java.net.URL(new ServerUrls().webServiceUrl + methodAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts a form to one of the division's methods (presets what the server holds). */
    static String post(String method, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(new ServerUrls().webServiceUrl + method).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The coach mark the screen shows, if any. */
    static com.github.amlcurran.showcaseview.ShowcaseView coachMark(Activity a) {
        idle();
        return coachMark(a.getWindow().getDecorView());
    }

    static com.github.amlcurran.showcaseview.ShowcaseView coachMark(android.view.View v) {
        if (v instanceof com.github.amlcurran.showcaseview.ShowcaseView && v.getVisibility() == android.view.View.VISIBLE) {
            return (com.github.amlcurran.showcaseview.ShowcaseView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.github.amlcurran.showcaseview.ShowcaseView found = coachMark(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }


    /** The accelerometer of a walking officer: gravity, then a jolt, once per step. */
    static void walk(int steps) {
        SensorManager m = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        long t = System.nanoTime();
        for (int s = 0; s < steps; s++) {
            for (int i = 0; i < 25; i++) {
                float z = i < 20 ? 9.8f : 40f;
                t += 20_000_000L;
                shadowOf(m).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(acc)
                        .setTimestamp(t).setValues(new float[]{0f, 0f, z}).build());
            }
        }
    }

    /** Logs in from the splash screen and opens the dashboard the login starts. */
    static RPF_MUM_DashboardActivity dashboard(String user, String password) {
        RPF_MUM_LoginActivity login = typeLogin(user, password);
        RPF_MUM_DashboardActivity d = open(RPF_MUM_DashboardActivity.class, next(login));
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !d.dutyStatus.isEmpty());
        return d;
    }
}
