package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ahm.Geo.class)
public class AhmTrackingTest {

    static boolean tracking() {
        return PreferenceManager.getDefaultSharedPreferences(Ahm.app()).getBoolean("requesting_locaction_updates", false);
    }

    /** Set_Route starts the location service; the dashboard uploads its own fixes; STOP ends tracking; an IPF sees the fixes on the map. */
    @Test
    public void trackingAndMap() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Ahm.inDialog(R.id.btnOK).performClick();
        Activity route = Ahm.open(dashboard, RPF_Ahmedabad_Set_Route.class);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        Ahm.nextTo(route, RPF_Ahmedabad_Platform_Patrolling.class);
        assertTrue(tracking());
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        dashboard = Ahm.dashboard();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        Ahm.located();
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        TestServer.await(() -> {
            try {
                return Ahm.get("/WebService_V8.asmx/getStartEndPointPatrollingMAPDetail?PSID=1&StartDate=" + today).contains("Central Station");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // the dashboard and the service each send the fix they are handed
        TestServer.await(() -> TestServer.coordinates().size() >= 2);
        for (Map<String, Object> c : TestServer.coordinates()) assertEquals("23.0225/72.5714", c.get("Latitude") + "/" + c.get("Longitude"));
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Activity patrol = Ahm.open(dashboard, RPF_Ahmedabad_Platform_Patrolling.class);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ahm.nextTo(patrol, RPF_Ahmedabad_DashboardActivity.class);
        assertFalse(tracking());

        Ahm.loggedIn("202", "Vikram Desai", "IPF", "Train");
        dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        Ahm.inDialog(R.id.btnOK).performClick();
        route = Ahm.open(dashboard, RPF_Ahmedabad_Set_Route.class);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        Ahm.nextTo(route, RPF_Ahmedabad_Train_Patrolling.class);
        dashboard = Ahm.dashboard();
        Ahm.settle();
        dashboard.findViewById(R.id.linMap).performClick();
        Activity map = Ahm.open(dashboard, RPF_Ahmedabad_View_Officer_On_MapsActivity.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) map).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        TestServer.await(() -> shown[0] != null && !shown[0].getMarkers().isEmpty());
    }

    /** No duty assigned: the dashboard stops the tracking. */
    @Test
    public void noDutyStopsTracking() {
        TestServer.start();
        PreferenceManager.getDefaultSharedPreferences(Ahm.app()).edit().putBoolean("requesting_locaction_updates", true).commit();
        Ahm.loggedIn("1004", "Gopal Das", "Constable", "Station");
        Activity splash = org.robolectric.Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        Ahm.idle(3);
        Ahm.open(splash, RPF_Ahmedabad_DashboardActivity.class);
        TestServer.await(() -> !tracking());
    }
}
