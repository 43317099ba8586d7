package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatLoginTest {

    @Before
    public void start() {
        Rat.start();
    }

    /** Splash forwards to login; a wrong password stays there, the right one reaches the dashboard. */
    @Test
    public void logIn() {
        Activity login = Rat.login();
        ((EditText) login.findViewById(R.id.edtUsername)).setText("ratlam1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestServer.await(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edtPassword)).setText("ratlam@123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = Rat.next(login);
        assertEquals(RPF_Ratlam_DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        assertEquals("801", login.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/RPFRatlam_WebService.asmx/User_Login")));
        assertTrue(login.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").contains("banner"));
    }
}
