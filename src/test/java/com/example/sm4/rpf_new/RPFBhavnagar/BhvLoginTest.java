package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BhvLoginTest extends BhvBase {

    /** A wrong password is refused; the right one stores the session and reaches the dashboard with its banners. */
    @Test
    public void logInAndOut() {
        Activity login = open(RPF_Bhavnagar_LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtUsername)).setText("bhavnagar1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> toast() != null && !toast().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs("LoginData").getBoolean("isLoggedIn", false));

        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        assertEquals("301", prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/Webservice_V5.asmx/User_Login")));
        assertTrue(prefs("UserData").getString("BannerImage", "").contains("banner_"));
    }
}
