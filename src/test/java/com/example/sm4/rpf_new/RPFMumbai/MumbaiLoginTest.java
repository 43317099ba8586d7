package com.example.sm4.rpf_new.RPFMumbai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MumbaiLoginTest extends MumBase {

    @Before
    public void setUp() {
        android.content.SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard"}) e.putString(k, "True");
        e.commit();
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
        assertEquals("601", c.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/Portal_WebService.asmx/User_Login")));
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
        prefs("UserData").edit().putString("SVLogin", "").commit();
        assertEquals(4, coachMarks(loginScreen(), "SVLogin"));
    }
}
