package com.example.sm4.rpf_new.RPFAgra;

import static com.example.sm4.rpf_new.RPFAgra.AgraTrainTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Receivers and services as the host delivers them, the screens nothing starts, coach marks. */
public class AgraBackgroundTest extends AgraFlow {
    final Application app = RuntimeEnvironment.getApplication();

    void networkFix() {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void screenOffStartsStepServiceWhichBroadcastsSteps() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildActivity(RPF_Agra_SplashActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Agra_StepCountingService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(RPF_Agra_StepCountingService.class, service).create().startCommand(0, 1);
        long t = 1_000_000_000L;
        for (int i = 0; i < 15; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0, 0, i < 10 ? 9.8f : 40f}).setTimestamp(t += 100_000_000L).build());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent steps = sent.get(sent.size() - 1);
        assertEquals("com.example.stepcounter.mybroadcast", steps.getAction());
        assertEquals("1", steps.getStringExtra("Counted_Step"));
    }

    @Test
    public void alarmStartsNotificationServiceWhichPostsLocationAndRearms() throws Exception {
        login("agra1");
        networkFix();
        new RPF_Agra_AlarmReceiver().onReceive(app, new Intent());
        assertEquals(RPF_Agra_AlarmSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Agra_AlarmNotificationService.class.getName(), wakeful.getComponent().getClassName());

        RPF_Agra_AlarmNotificationService service = Robolectric.buildService(RPF_Agra_AlarmNotificationService.class, wakeful).create().get();
        service.onHandleIntent(wakeful);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
        assertEquals("23.0225", TestServer.coordinates().get(0).get("Latitude"));
    }

    @Test
    public void orphanScreensByIntent() throws Exception {
        login("agra2");
        RPF_Agra_View_PDF pdf = start(new Intent(app, RPF_Agra_View_PDF.class).putExtra("PDF", "circular.pdf"));
        String shown = shadowOf((WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl();
        String file = TestServer.server.url() + "/UploadedFiles/NotificationData/circular.pdf";
        assertTrue(shown.endsWith(android.net.Uri.encode(file)));
        assertTrue(get(file).startsWith("%PDF"));

        for (String type : new String[]{"Report", "Daily"}) {
            RPF_Agra_Report report = start(new Intent(app, RPF_Agra_Report.class).putExtra("Type", type));
            String page = shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl();
            assertTrue(page.startsWith(TestServer.server.url() + "/") && page.contains("UserName=agra2&Password=agra%40123"));
            assertTrue(get(page).contains("Suresh Yadav (IPF)"));
        }

        networkFix();
        RPF_Agra_MapsActivity maps = start(new Intent(app, RPF_Agra_MapsActivity.class));
        TestServer.await(() -> prefs("LoginData").getString("EndLat", "").equals("23.0225"));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        maps.findViewById(R.id.btnWalk).performClick();
        assertEquals(1, map[0].getPolylines().size());
        maps.onBackPressed();
    }

    static ShowcaseView showcase(View v) {
        if (v instanceof ShowcaseView && v.isShown()) return (ShowcaseView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void coachMarksOnFirstUseShownOnce() {
        prefs("UserData").edit().remove("SVLogin").commit();
        Activity login = loginScreen();
        int steps = 0;
        for (ShowcaseView s; (s = showcase(login.getWindow().getDecorView())) != null; steps++) {
            s.hide();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(4, steps);
        assertEquals("True", prefs("UserData").getString("SVLogin", ""));
        assertFalse(showcase(loginScreen().getWindow().getDecorView()) != null);
    }
}
