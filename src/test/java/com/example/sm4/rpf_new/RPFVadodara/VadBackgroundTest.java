package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadBackgroundTest {

    /** Screen off: the step receiver starts the counting service, whose steps are broadcast to the dashboard's receiver. */
    @Test
    public void stepReceiverAndCountingService() {
        new RPF_Vadodara_StepReceiver().onReceive(Vad.app(), new Intent(Intent.ACTION_SCREEN_OFF));
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Vadodara_StepCountingService.class.getName(), service.getComponent().getClassName());
        RPF_Vadodara_StepCountingService counter = Robolectric.buildService(RPF_Vadodara_StepCountingService.class, service).create().startCommand(0, 1).get();
        Sensor a = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++)
            counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(a).setTimestamp(1_000_000_000L + i).setValues(new float[]{0f, 0f, 9.8f}).build());
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(a).setTimestamp(1_000_000_010L).setValues(new float[]{0f, 0f, 80f}).build());
        Intent steps = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.example.stepcounter.mybroadcast", steps.getAction());
        assertEquals("1", steps.getStringExtra("Counted_Step"));
    }

    /** The alarm rings (sound service) and its notification service posts the officer's location to the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void alarmReceiverAndNotificationService() throws Exception {
        Vad.loggedIn("901", "vadodara1", "Constable", "1");
        Vad.ready(23.0225, 72.5714);
        android.location.LocationManager lm = (android.location.LocationManager) Vad.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER));
        new RPF_Vadodara_AlarmReceiver().onReceive(Vad.app(), new Intent());
        assertEquals(RPF_Vadodara_AlarmSoundService.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent notify = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Vadodara_AlarmNotificationService.class.getName(), notify.getComponent().getClassName());
        Robolectric.buildService(RPF_Vadodara_AlarmSoundService.class).create().startCommand(0, 1);
        Robolectric.buildIntentService(RPF_Vadodara_AlarmNotificationService.class, notify).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<?> posted = TestServer.coordinates();
        TestServer.await(() -> posted.size() == 1);
    }
}
