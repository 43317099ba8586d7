package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatBackgroundTest {

    @Before
    public void start() {
        Rat.start();
    }

    /** The screen turning off reaches the receiver the splash registered; it starts the counting service, which broadcasts each step. */
    @Test
    public void stepReceiverAndCountingService() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(RPF_Ratlam_SplashActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Ratlam_StepCountingService.class.getName(), service.getComponent().getClassName());
        RPF_Ratlam_StepCountingService counter = Robolectric.buildService(RPF_Ratlam_StepCountingService.class, service).create().startCommand(0, 1).get();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++) {
            counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1_000_000_000L + i).setValues(new float[]{0f, 0f, 9.8f}).build());
        }
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1_000_000_010L).setValues(new float[]{0f, 0f, 80f}).build());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent step = sent.get(sent.size() - 1);
        assertEquals("com.example.pedometer.mybroadcast", step.getAction());
        assertEquals("1", step.getStringExtra("Counted_Step"));
    }

    /** The alarm rings and starts the notification service, which posts the officer's position and arms the next alarm. */
    @Test
    public void alarmReceiverAndNotificationService() {
        Context app = RuntimeEnvironment.getApplication();
        Rat.ask("SetRouteSuper_New_2?SetRoute=1~801~1&SetPatrollingStatus=801~START~1~1");
        Rat.prefs("LoginData").edit().putString("SuperUserID", "801").commit();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.0226);
        here.setLongitude(72.5715);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        new RPF_Ratlam_AlarmReceiver().onReceive(app, new Intent());
        Intent sound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Ratlam_AlarmSoundService.class.getName(), sound.getComponent().getClassName());
        Robolectric.buildService(RPF_Ratlam_AlarmSoundService.class, sound).create().startCommand(0, 1).destroy();
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Ratlam_AlarmNotificationService.class.getName(), notify.getComponent().getClassName());
        Robolectric.buildIntentService(RPF_Ratlam_AlarmNotificationService.class, notify).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        TestServer.await(() -> Rat.ask("getStartEndPointPatrollingMAPDetail?PSID=1&StartDate=").contains("23.0226"));
        TestServer.await(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);
    }
}
