package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import railway.rpf.TestServer;

/** What login stores for an officer of the data file, coach marks already seen, and waiting helpers. */
class Ahm {
    /** A device whose geocoder knows the place (Robolectric's has no addresses). */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, "Central Station");
            return Collections.singletonList(a);
        }
    }

    static final String[] MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
            "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat", "SVNotification",
            "SVTutorial", "SVDeveloper"};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void loggedIn(String id, String name, String designation, String category) {
        TestServer.start();
        SharedPreferences.Editor e = app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
        e.putBoolean("isLoggedIn", true).putString("SuperUserID", id).putString("OfficerNames", name)
                .putString("DesignationName", designation).putString("Category", category).putString("Username", name)
                .putString("Password", "ahmedabad@123").commit();
        SharedPreferences.Editor u = app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        for (String m : MARKS) u.putString(m, "True");
        u.putString("BannerImage", "banner_safety.png~banner_helpline.png").commit();
        // the host binds LocationUpdatesService for the dashboard (a bind from an earlier start is still held)
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdatesService.class), service.onBind(new Intent()));
        RPF_Ahmedabad_DashboardActivity.locationService = service;
    }

    /** Splash to the dashboard of the officer loggedIn stored, once CheckUserRoute has answered. */
    static Activity dashboard() {
        Activity splash = Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        idle(3);
        Activity d = Robolectric.buildActivity(RPF_Ahmedabad_DashboardActivity.class, nextTo(splash, RPF_Ahmedabad_DashboardActivity.class)).setup().get();
        TestServer.await(() -> !pref("UserData", "Type").isEmpty());
        return d;
    }

    /** The screen `from` starts next, created as the host would. */
    static <T extends Activity> T open(Activity from, Class<T> c) {
        return Robolectric.buildActivity(c, nextTo(from, c)).setup().get();
    }

    /** The device's position, as the GPS would report it. */
    static void located() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The camera's answer to the screen's capture request: a small thumbnail. */
    static void photo(Activity a) {
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** The screen's list once it holds `count` rows from the server. */
    static ListView list(Activity a, int id, int count) {
        ListView list = a.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /** The view with this id on a dialog the screen shows (the latest one that has it). */
    static View inDialog(int id) {
        View[] found = new View[1];
        TestServer.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d.findViewById(id);
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets replies that nothing on screen waits for arrive (about half a second). */
    static void settle() {
        int[] n = {0};
        TestServer.await(() -> ++n[0] > 10);
    }

    /** Presses OK on the alert the screen shows once the server has answered. */
    static void ok(int button) {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** A GET on the replacement server, as a text. */
    static String get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(TestServer.start() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static String pref(String file, String key) {
        return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static Intent nextTo(Activity a, Class<?> c) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && (c == null ? Intent.ACTION_VIEW.equals(i[0].getAction())
                : i[0].getComponent() != null && i[0].getComponent().getClassName().equals(c.getName())));
        return i[0];
    }
}
