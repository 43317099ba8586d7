package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
}
