package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import railway.rpf.TestServer;

/** What login stores for an officer of the data file, coach marks already seen, and waiting helpers. */
class Ahm {
    static final String[] MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
            "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat", "SVNotification",
            "SVTutorial", "SVDeveloper"};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void loggedIn(String id, String name, String designation, String category) {
        TestServer.start();
        SharedPreferences.Editor e = app().getSharedPreferences("LoginData", 0).edit();
        e.putBoolean("isLoggedIn", true).putString("SuperUserID", id).putString("OfficerNames", name)
                .putString("DesignationName", designation).putString("Category", category).putString("Username", name)
                .putString("Password", "ahmedabad@123").commit();
        SharedPreferences.Editor u = app().getSharedPreferences("UserData", 0).edit();
        for (String m : MARKS) u.putString(m, "True");
        u.putString("BannerImage", "banner_safety.png~banner_helpline.png").commit();
        // the host binds LocationUpdatesService for the dashboard (a bind from an earlier start is still held)
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdatesService.class), service.onBind(new Intent()));
        RPF_Ahmedabad_DashboardActivity.locationService = service;
    }

    static String pref(String file, String key) {
        return app().getSharedPreferences(file, 0).getString(key, "");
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
