package com.example.sm4.rpf_new.RPFVadodara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

/** What login stores for an officer of the data file, coach marks already seen, and waiting helpers. */
class Vad {
    static final String[] MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
            "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat", "SVNotification",
            "SVTutorial", "SVDeveloper"};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** vadodara1 (901, Shift duty) or vadodara2 (902, IPF, Train duty, LatLongStatus Yes). */
    static void loggedIn(String id, String user, String designation, String categoryId) {
        TestServer.start();
        SharedPreferences.Editor e = app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
        e.putBoolean("isLoggedIn", true).putString("SuperUserID", id).putString("OfficerNames", user)
                .putString("DesignationName", designation).putString("CategoryID", categoryId).putString("Username", user)
                .putString("Password", "vadodara@123").commit();
        SharedPreferences.Editor u = app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        for (String m : MARKS) u.putString(m, "True");
        u.commit();
    }

    static String pref(String file, String key) {
        return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static Intent nextTo(Activity a, Class<?> c) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && (c == null ? Intent.ACTION_VIEW.equals(i[0].getAction())
                : i[0].getComponent() != null && i[0].getComponent().getClassName().equals(c.getName())));
        return i[0];
    }

    /** Coach marks already seen, the permissions granted, the officer standing at the given place. */
    static void ready(double lat, double lng) {
        TestServer.start();
        try {
            TestServer.server.reset();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        SharedPreferences.Editor u = app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        for (String m : MARKS) u.putString(m, "True");
        u.commit();
        moveTo(lat, lng);
    }

    /** The officer's GPS reports a new position. */
    static void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Splash, login with the officer's password, dashboard with the duty read from the server. */
    static RPF_Vadodara_DashboardActivity dashboard(String user) {
        ready(23.0225, 72.5714);
        return logIn(user);
    }

    /** Splash and login as another officer, on the server's data as it stands; returns once the dashboard's banner request is answered too. */
    static RPF_Vadodara_DashboardActivity logIn(String user) {
        return logIn(user, user.replaceAll("[0-9]", "") + "@123");
    }

    /** The same, typing the given user name and password. */
    static RPF_Vadodara_DashboardActivity logIn(String user, String password) {
        app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().clear().commit();
        app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().remove("Type").commit();
        Activity splash = Robolectric.buildActivity(RPF_Vadodara_SplashActivity.class).setup().get();
        idle(3);
        Activity login = open(RPF_Vadodara_LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        shadowOf(login).getNextStartedActivity();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        RPF_Vadodara_DashboardActivity d = open(RPF_Vadodara_DashboardActivity.class, nextTo(login, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> !pref("UserData", "Type").isEmpty() || !pref("LoginData", "RouteID").isEmpty());
        TestServer.await(() -> TestServer.server.quietFor() > 250);
        return d;
    }

    /** Clicks a view of the latest custom dialog. */
    static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(0);
    }

    /** The camera replies to the screen's capture request with a thumbnail. */
    static void photo(Activity a) {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    static ListView list(Activity a, int id, int count) {
        ListView l = a.findViewById(id);
        TestServer.await(() -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    /** Runs the action and returns the message of the alert that the server's reply opens. */
    static String reply(Runnable action) {
        org.robolectric.shadows.ShadowDialog.reset();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        action.run();
        TestServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        return String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** What the server answers at a URL, such as a report page. */
    static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, Object> officer(String user) {
        for (Object o : (java.util.List<Object>) TestServer.data().get("officers"))
            if (user.equals(((java.util.Map<String, Object>) o).get("UserName"))) return (java.util.Map<String, Object>) o;
        return null;
    }
}
