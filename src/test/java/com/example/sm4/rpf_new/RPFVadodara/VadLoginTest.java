package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadLoginTest {

    /** Splash forwards to login; a wrong password stays there, the right one reaches the dashboard. */
    @Test
    public void logIn() {
        TestServer.start();
        Activity splash = Robolectric.buildActivity(RPF_Vadodara_SplashActivity.class).setup().get();
        Vad.idle(3);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Vadodara_LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(RPF_Vadodara_LoginActivity.class, toLogin).setup().get();
        shadowOf(login).getNextStartedActivity(); // the permission request
        ((EditText) login.findViewById(R.id.edtUsername)).setText("vadodara1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        Vad.idle(2);
        TestServer.await(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edtUsername)).setText("vadodara1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("vadodara@123");
        login.findViewById(R.id.btnLogin).performClick();
        Vad.nextTo(login, RPF_Vadodara_DashboardActivity.class);
        assertEquals("901", Vad.pref("LoginData", "SuperUserID"));
        assertEquals("vadodara1", Vad.pref("LoginData", "Username"));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/WebService_V7.asmx/User_Login")));
    }

    /** The banner request fails after a good login: the officer still reaches the dashboard. */
    @Test
    public void logInWhenBannersFail() throws java.io.IOException {
        Vad.ready(23.0225, 72.5714);
        TestServer.data().put("banners", "unreadable"); // the server answers Get_Banner with an error
        try {
            Vad.logIn("vadodara1");
        } finally {
            TestServer.server.reset();
        }
    }
}
