package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumFieldTest extends MumBase {

    /** IPF on a started patrol: the alarm (as the host delivers it) posts the officer's location, which the officers' map then shows. */
    @Test
    public void alarmLocationShownOnOfficersMap() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai2", "mumbai@123");
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        setRoute(dashboard);

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new RPF_Mumbai_AlarmReceiver().onReceive(app, new Intent());
        assertStarts(RPF_Mumbai_AlarmSoundService.class, shadowOf(app).getNextStartedService());
        Intent toNotification = shadowOf(app).getNextStartedService();
        assertStarts(RPF_Mumbai_AlarmNotificationService.class, toNotification);
        Robolectric.buildIntentService(RPF_Mumbai_AlarmNotificationService.class, toNotification).create().get().onHandleIntent(toNotification);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        RPF_Mumbai_DashboardActivity again = open(RPF_Mumbai_DashboardActivity.class, null);
        TestServer.await(() -> again.latLongStatus.equals("true"));
        dashboard = again;
        dashboard.findViewById(R.id.linMap).performClick();
        RPF_Mumbai_View_Officer_On_MapsActivity map = open(RPF_Mumbai_View_Officer_On_MapsActivity.class, next(dashboard));
        java.lang.reflect.Field f = map.getClass().getDeclaredField("googleMap");
        f.setAccessible(true);
        TestServer.await(() -> {
            try {
                GoogleMap m = (GoogleMap) f.get(map);
                return m != null && m.getMarkers().size() == 1;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** With no location fix the alarm re-arms itself but posts no 0.0, 0.0 location. */
    @Test
    public void alarmWithoutFixPostsNoZeroLocation() throws Exception {
        coachMarksSeen();
        logIn("mumbai2", "mumbai@123");
        Intent wakeful = new Intent(app, RPF_Mumbai_AlarmNotificationService.class);
        Robolectric.buildIntentService(RPF_Mumbai_AlarmNotificationService.class, wakeful).create().get().onHandleIntent(wakeful);
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
        for (Map<String, Object> c : TestServer.coordinates()) org.junit.Assert.assertNotEquals("0.0", c.get("Latitude"));
    }

    /** IPF with LatLongStatus: the dashboard's beat card opens the beat list; a beat's latitude, longitude and range are stored. */
    @Test
    @SuppressWarnings("unchecked")
    public void beatCoordinates() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai2", "mumbai@123");
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        setRoute(dashboard);
        RPF_Mumbai_DashboardActivity again = open(RPF_Mumbai_DashboardActivity.class, null);
        TestServer.await(() -> again.latLongStatus.equals("true"));
        dashboard = again;
        dashboard.findViewById(R.id.cardfinish).performClick();
        RPF_Mumbai_Update_DutyBeat beats = open(RPF_Mumbai_Update_DutyBeat.class, next(dashboard));
        ListView list = beats.findViewById(R.id.lstSociety);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtLatt)).setText("19.0760");
        ((EditText) d.findViewById(R.id.edtLong)).setText("72.8777");
        ((EditText) d.findViewById(R.id.edtRange)).setText("50");
        d.findViewById(R.id.btnSubmit).performClick();
        Map<String, Object> beat = null;
        for (Object b : (List<Object>) TestServer.data().get("beats"))
            if (((Number) ((Map<String, Object>) b).get("DutyBeatsID")).intValue() == 21) beat = (Map<String, Object>) b;
        Map<String, Object> updated = beat;
        TestServer.await(() -> "50".equals(updated.get("Range")));
        assertEquals("19.0760", updated.get("Latitude"));
    }

    /** Screen off reaches the splash screen's step receiver, which starts the step-counting service; its steps are broadcast. */
    @Test
    public void stepReceiverAndService() {
        Activity splash = open(RPF_Mumbai_SplashActivity.class, null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertStarts(RPF_Mumbai_StepCountingService.class, start);

        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildService(RPF_Mumbai_StepCountingService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) MumTrainPatrolTest.step(sm, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), i * 300_000_000L);
        Intent last = null;
        int sent = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("com.websmithing.yusuf.mybroadcast".equals(i.getAction())) {
                last = i;
                sent++;
            }
        assertTrue(sent > 0);
        assertEquals(String.valueOf(sent), last.getStringExtra("Counted_Step"));
        splash.finish();
    }

    /** Sync from the login screen marks the data synced and returns to login. */
    @Test
    public void syncFromLogin() {
        RPF_Mumbai_LoginActivity login = loginScreen();
        login.findViewById(R.id.txtSync).performClick();
        RPF_Mumbai_SyncActivity sync = open(RPF_Mumbai_SyncActivity.class, next(login));
        sync.findViewById(R.id.linSync).performClick();
        assertStarts(RPF_Mumbai_LoginActivity.class, next(sync));
        assertTrue(prefs("LoginData").getBoolean("Sync", false));
    }

    /** The report screen nothing starts, opened as the host would with its Type extra: the server's report page for the stored user. */
    @Test
    public void reportScreenByIntent() {
        prefs("LoginData").edit().putString("Username", "mumbai2").putString("Password", "mumbai@123").putString("SuperUserID", "602").commit();
        for (String type : new String[]{"Report", "Daily"}) {
            RPF_Mumbai_Report report = open(RPF_Mumbai_Report.class, new Intent(app, RPF_Mumbai_Report.class).putExtra("Type", type));
            String url = shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(TestServer.server.url()) && url.contains("UserName=mumbai2"));
        }
    }

    /** Own-route map, started as the host would: the location reaches the server now and at each 30 s tick; the map draws start, end and the route. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownRouteMap() throws Exception {
        coachMarksSeen();
        logIn("mumbai2", "mumbai@123");
        prefs("LoginData").edit().putString("StartLat", "19.0176").putString("StartLong", "72.8562").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        RPF_Mumbai_MapsActivity maps = open(RPF_Mumbai_MapsActivity.class, new Intent(app, RPF_Mumbai_MapsActivity.class));
        List<Map<String, Object>> stored = TestServer.coordinates();
        TestServer.await(() -> prefs("LoginData").getString("EndLat", "").equals("23.0225"));
        assertEquals("72.5714", stored.get(0).get("Longitude"));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestServer.await(() -> map[0] != null);
        assertEquals("Point 2", map[0].getMarkers().get(1).getTitle());
        assertEquals(23.0225, map[0].getPolylines().get(0).getPoints().get(1).latitude, 0);
        maps.timerTask.run();
        TestServer.await(() -> stored.size() == 2);
        maps.onBackPressed();
    }
}
