package com.example.sm4.rpf_new.RPFAgra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Shared steps of the Agra job tests: the server, the splash-to-dashboard login, and moving between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AgraFlow {
    static final String[] COACH_MARKS = {"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance",
            "SVTrainPatrolling", "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining",
            "SVGroupChat", "SVNotification", "SVTutorial", "SVDeveloper"};

    @Before
    public void serverAndSeenCoachMarks() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : COACH_MARKS) e.putString(k, "True");
        e.commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SET_ALARM, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAPTURE_AUDIO_OUTPUT, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Intent nextIntent(Activity from) {
        Intent[] found = new Intent[1];
        // camera intents (also queued here by startActivityForResult) are answered through receiveResult
        TestServer.await(() -> {
            do found[0] = shadowOf(from).getNextStartedActivity();
            while (found[0] != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(found[0].getAction()));
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        return start(intent);
    }

    static RPF_Agra_LoginActivity loginScreen() {
        Activity splash = Robolectric.buildActivity(RPF_Agra_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    static void typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Splash, login as user/<name without digits>@123, dashboard after its duty check has come back. */
    static RPF_Agra_DashboardActivity login(String user) {
        RPF_Agra_LoginActivity login = loginScreen();
        typeAndLogin(login, user, user.replaceAll("\\d", "") + "@123");
        RPF_Agra_DashboardActivity dashboard = next(login, RPF_Agra_DashboardActivity.class);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        return dashboard;
    }
}
