package com.example.sm4.rpf_new.RPFMumbai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MumbaiLoginTest {

    @Before
    public void setUp() {
        TestServer.start();
        Context c = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor e = c.getSharedPreferences("UserData", 0).edit();
        for (String k : new String[]{"SVLogin", "SVDashboard"}) e.putString(k, "True");
        e.commit();
    }

    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    Activity loginScreen() {
        Activity splash = Robolectric.buildActivity(RPF_Mumbai_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Mumbai_LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        return Robolectric.buildActivity(RPF_Mumbai_LoginActivity.class, toLogin).setup().get();
    }

    Activity login(String user, String password) {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void officerLogsInAndReachesDashboard() {
        Activity login = login("mumbai1", "mumbai@123");
        Intent toDashboard = next(login);
        assertEquals(RPF_Mumbai_DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("601", c.getSharedPreferences("LoginData", 0).getString("SuperUserID", ""));
        Robolectric.buildActivity(RPF_Mumbai_DashboardActivity.class, toDashboard).setup();
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = login("mumbai1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A new user's first login screen (coach marks not yet seen) opens and its four coach marks walk through to the end. */
    @Test
    public void firstLoginWalksThroughItsCoachMarks() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("UserData", 0).edit().putString("SVLogin", "").commit();
        Activity login = loginScreen();
        shadowOf(Looper.getMainLooper()).idle();
        int marks = 0;
        for (ShowcaseView mark; (mark = MumBase.showcase(login)) != null && marks < 10; marks++) {
            for (int i = 0; i < mark.getChildCount(); i++) {
                if (mark.getChildAt(i) instanceof Button) mark.getChildAt(i).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(4, marks);
        assertEquals("True", c.getSharedPreferences("UserData", 0).getString("SVLogin", ""));
    }
}
