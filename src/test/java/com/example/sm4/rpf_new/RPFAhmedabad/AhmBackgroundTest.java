package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class AhmBackgroundTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** The store page's version goes back to the data file's for whoever runs next. */
    @After
    public void restore() throws Exception {
        TestServer.server.reset();
    }

    static Intent startedService(Class<?> c) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** Screen off reaches the splash's step receiver, which starts the step service; its steps reach the dashboard's action. The alarm starts the sound and the notification service, which posts the location and re-arms itself. */
    @Test
    @Config(shadows = Ahm.Geo.class)
    public void receiversAndServices() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Ahm.settle();
        Intent step = startedService(RPF_Ahmedabad_StepCountingService.class);
        Robolectric.buildService(RPF_Ahmedabad_StepCountingService.class, step).create().startCommand(0, 1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR))
                .setTimestamp(1).setValues(new float[]{1}).build());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.websmithing.example.mybroadcast", sent.get(sent.size() - 1).getAction());
        assertEquals("1", sent.get(sent.size() - 1).getStringExtra("Detected_Step"));

        app.sendBroadcast(new Intent(app, RPF_Ahmedabad_AlarmReceiver.class));
        Ahm.settle();
        Intent notification = startedService(RPF_Ahmedabad_AlarmNotificationService.class);
        assertNotNull(notification);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(23.0225);
        l.setLongitude(72.5714);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        RPF_Ahmedabad_AlarmNotificationService service = Robolectric.buildService(RPF_Ahmedabad_AlarmNotificationService.class, notification).create().get();
        service.onHandleIntent(notification);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
    }

    /** No position fix yet: the alarm service re-arms itself and posts no 0.0 position. */
    @Test
    public void noFixPostsNoZeroLocation() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Application app = RuntimeEnvironment.getApplication();
        Intent wakeful = new Intent(app, RPF_Ahmedabad_AlarmNotificationService.class);
        Robolectric.buildService(RPF_Ahmedabad_AlarmNotificationService.class, wakeful).create().get().onHandleIntent(wakeful);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestServer.await(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
        for (java.util.Map<String, Object> c : TestServer.coordinates()) assertNotEquals("0.0", String.valueOf(c.get("Latitude")));
    }

    static List<ShowcaseView> marks(View v, List<ShowcaseView> found) {
        if (v instanceof ShowcaseView && v.getVisibility() == View.VISIBLE) found.add((ShowcaseView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) marks(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Coach marks: each screen shows its marks on first use; the notice board's, once dismissed, is not shown again. */
    @Test
    public void coachMarksOnce() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        // a route, as the set-route screen stores it: with none, the train screen finds no beats on either leg and
        // asks again and again, on into the later tests
        Ahm.app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().putString("RouteID", "3").commit();
        Object[][] screens = {{RPF_Ahmedabad_DashboardActivity.class, "SVDashboard"}, {RPF_Ahmedabad_Platform_Patrolling.class, "SVPlatformPatrolling"},
                {RPF_Ahmedabad_Train_Patrolling.class, "SVTrainPatrolling"}, {RPF_Ahmedabad_Special_Duty.class, "SVSpecialDuty"}, {RPF_Ahmedabad_Task.class, "SVOffice"},
                {RPF_Ahmedabad_Training.class, "SVTraining"}, {RPF_Ahmedabad_Tutorial.class, "SVTutorial"}, {RPF_Ahmedabad_AboutDevelopersActivity.class, "SVDeveloper"},
                {RPF_Ahmedabad_E_Notice_Board_Activity.class, "SVNotification"}};
        for (Object[] s : screens) {
            Ahm.app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().remove((String) s[1]).commit();
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            assertEquals(s[1].toString(), 1, marks(a.getWindow().getDecorView(), new ArrayList<>()).size());
        }
        Activity notices = Robolectric.buildActivity(RPF_Ahmedabad_E_Notice_Board_Activity.class).setup().get();
        marks(notices.getWindow().getDecorView(), new ArrayList<>()).get(0).hide();
        Ahm.idle(2);
        assertEquals("True", Ahm.pref("UserData", "SVNotification"));
        notices = Robolectric.buildActivity(RPF_Ahmedabad_E_Notice_Board_Activity.class).setup().get();
        assertEquals(0, marks(notices.getWindow().getDecorView(), new ArrayList<>()).size());
    }

    /** A newer version on the store page: the dashboard prompts, and the button opens the store page on the server. */
    @Test
    public void updatePrompt() throws Exception {
        TestServer.data().put("appVersion", "2.0");
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        Ahm.inDialog(R.id.btnUpdate).performClick();
        Intent store = Ahm.nextTo(dashboard, null);
        assertEquals(TestServer.start() + "/store/apps/details?id=railway.rpf&hl=en", store.getDataString());
    }
}
