package com.example.sm4.rpf_new.RPFAhmedabad;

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
public class AhmLoginTest {

    @Before
    public void start() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Splash forwards to login; a wrong password stays there, the right one reaches the dashboard. */
    @Test
    public void logIn() {
        Activity splash = Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Ahmedabad_LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(RPF_Ahmedabad_LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edtUsername)).setText("ahmedabad1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestServer.await(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edtPassword)).setText("ahmedabad@123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = next(login);
        assertEquals(RPF_Ahmedabad_DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        assertEquals("201", login.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/WebService_V8.asmx/User_Login")));
        assertTrue(login.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("BannerImage", "").contains("banner"));
    }
}
