package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import railway.rpf.TestServer;

/** Receivers and services, delivered as the host would. */
public class BackgroundTest extends RajkotTest {

    @Test
    public void screenOffStartsTheStepServiceWhichBroadcastsSteps() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        new RPF_Rajkot_StepReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Rajkot_StepCountingService.class.getName(), started.getComponent().getClassName());
        RPF_Rajkot_StepCountingService service = Robolectric.buildService(RPF_Rajkot_StepCountingService.class, started).create().startCommand(0, 1).get();
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)).setValues(new float[]{1f}).build());
        Intent steps = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.example.stepsensor.mybroadcast", steps.getAction());
        assertEquals("1", steps.getStringExtra("Detected_Step"));
    }

    @Test
    public void alarmStartsTheNotificationServiceWhichPostsTheLocationAndReArms() {
        Application app = RuntimeEnvironment.getApplication();
        prefs("LoginData").edit().putString("SuperUserID", "701").commit();
        new RPF_Rajkot_AlarmReceiver().onReceive(app, new Intent());
        assertEquals(RPF_Rajkot_AlarmSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(RPF_Rajkot_AlarmNotificationService.class.getName(), wakeful.getComponent().getClassName());
        networkFix();
        Robolectric.buildService(RPF_Rajkot_AlarmNotificationService.class, wakeful).create().get().onHandleIntent(wakeful);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
    }
}
