package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import railway.rpf.TestServer;

/** The receivers and services, delivered as the host would deliver them. */
@RunWith(RobolectricTestRunner.class)
public class BhvBackgroundTest extends BhvBase {

    /** Screen off reaches the splash screen's step receiver, which starts the step-counting service; its counts are broadcast. */
    @Test
    public void stepReceiverAndService() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        open(RPF_Bhavnagar_SplashActivity.class, null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Bhavnagar_StepCountingService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(RPF_Bhavnagar_StepCountingService.class, service).create().startCommand(0, 1);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{42f}).build());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent steps = sent.get(sent.size() - 1);
        assertEquals("com.example.steps.mybroadcast", steps.getAction());
        assertEquals("42", steps.getStringExtra("Counted_Step"));
    }

    /** The alarm starts the sound and notification services; the latter posts the location to the server and re-arms the alarm. */
    @Test
    public void alarmReceiverAndNotificationService() {
        coachMarksSeen();
        logIn("bhavnagar1", "bhavnagar@123");
        new RPF_Bhavnagar_AlarmReceiver().onReceive(app, new Intent());
        assertEquals(RPF_Bhavnagar_AlarmSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Bhavnagar_AlarmNotificationService.class.getName(), wakeful.getComponent().getClassName());
        Robolectric.buildService(RPF_Bhavnagar_AlarmSoundService.class).create().startCommand(0, 1).destroy();

        RPF_Bhavnagar_AlarmNotificationService notifier = Robolectric.buildService(RPF_Bhavnagar_AlarmNotificationService.class, wakeful).create().get();
        notifier.onHandleIntent(wakeful);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
    }

    /** With no location fix the notification service re-arms the alarm but posts no placeholder 0.0 location. */
    @Test
    public void noFixPostsNoLocation() {
        coachMarksSeen();
        logIn("bhavnagar1", "bhavnagar@123");
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, null);
        Intent wakeful = new Intent(app, RPF_Bhavnagar_AlarmNotificationService.class);
        Robolectric.buildService(RPF_Bhavnagar_AlarmNotificationService.class, wakeful).create().get().onHandleIntent(wakeful);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
        for (java.util.Map<String, Object> c : TestServer.coordinates()) org.junit.Assert.assertNotEquals("0.0", c.get("Latitude"));
    }
}
