package com.example.sm4.rpf_new.RPFVadodara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        SharedPreferences.Editor e = app().getSharedPreferences("LoginData", 0).edit();
        e.putBoolean("isLoggedIn", true).putString("SuperUserID", id).putString("OfficerNames", user)
                .putString("DesignationName", designation).putString("CategoryID", categoryId).putString("Username", user)
                .putString("Password", "vadodara@123").commit();
        SharedPreferences.Editor u = app().getSharedPreferences("UserData", 0).edit();
        for (String m : MARKS) u.putString(m, "True");
        u.commit();
    }

    static String pref(String file, String key) {
        return app().getSharedPreferences(file, 0).getString(key, "");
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
}
