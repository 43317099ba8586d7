package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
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

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AhmReportTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** An IPF's monthly and daily reports open the server's report pages with the stored user name. */
    @Test
    public void reports() {
        Ahm.loggedIn("202", "ahmedabad2", "IPF", "Train");
        Activity dashboard = Robolectric.buildActivity(RPF_Ahmedabad_DashboardActivity.class).setup().get();
        TestServer.await(() -> !Ahm.pref("UserData", "Type").isEmpty());
        dashboard.findViewById(R.id.linReport).performClick();
        Intent monthly = Ahm.nextTo(dashboard, null);
        assertEquals(Intent.ACTION_VIEW, monthly.getAction());
        assertTrue(monthly.getDataString().startsWith(TestServer.start() + "/Admin/MonthlyUserStationReportForAndroid.aspx?UserName=ahmedabad2&"));
        dashboard.findViewById(R.id.linDailyReport).performClick();
        assertTrue(Ahm.nextTo(dashboard, null).getDataString().contains("/Admin/ViewDailyAssignReportMobile.aspx?UserName=ahmedabad2&"));
    }

    /** An IPF who typed the login with trailing spaces gets the daily report page, opened with what the login sent. */
    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        Ahm.loggedIn("202", "ahmedabad2", "IPF", "Train");
        Ahm.app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().clear().commit();
        Activity splash = Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        Ahm.idle(3);
        Activity login = Ahm.open(splash, RPF_Ahmedabad_LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtUsername)).setText("ahmedabad2 ");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("ahmedabad@123 ");
        login.findViewById(R.id.btnLogin).performClick();
        Activity dashboard = Ahm.open(login, RPF_Ahmedabad_DashboardActivity.class);
        TestServer.await(() -> !Ahm.pref("UserData", "Type").isEmpty());
        dashboard.findViewById(R.id.linDailyReport).performClick();
        String daily = Ahm.nextTo(dashboard, null).getDataString();
        assertTrue(Ahm.get(daily.substring(TestServer.start().length())).contains("Daily Assign Report</h2><p>Vikram Desai (IPF)"));
    }
}
