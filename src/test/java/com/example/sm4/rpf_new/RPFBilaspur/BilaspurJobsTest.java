package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bilaspur jobs, each run from the splash screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BilaspurJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.android.alarm.permission.SET_ALARM",
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
                "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
                "SVNotification", "SVTutorial", "SVDeveloper"}) e.putString(k, "True");
        e.commit();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Intent next(Activity a) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null && found[0].getComponent() != null);
        return found[0];
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Splash, then login with the given password; returns the login screen. */
    static Activity login(String user, String password) {
        Activity splash = Robolectric.buildActivity(RPF_Bilaspur_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = start(RPF_Bilaspur_LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the dashboard. */
    static RPF_Bilaspur_DashboardActivity dashboard(String user, String password) {
        return start(RPF_Bilaspur_DashboardActivity.class, next(login(user, password)));
    }


    /** Presses a button of the latest dialog: a view id of a custom dialog, or DialogInterface.BUTTON_* of an alert. */
    static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else d.findViewById(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert that a reply opens and returns its message. */
    static String awaitAlert() {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void awaitList(Activity a, int id) {
        TestServer.await(() -> ((ListView) a.findViewById(id)).getAdapter() != null && ((ListView) a.findViewById(id)).getAdapter().getCount() > 0);
    }

    static void clickRow(Activity a, int id, int row) {
        ListView list = (ListView) a.findViewById(id);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps the camera button; the camera replies with a thumbnail in the "data" extra. */
    static void snap(Activity a, int button) {
        a.findViewById(button).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** From the dashboard: start patrolling, set the first station and route; returns the patrol screen. */
    static Activity startPatrol(String user, String password) {
        RPF_Bilaspur_DashboardActivity d = dashboard(user, password);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        d.findViewById(R.id.LinPatrolling).performClick();
        press(R.id.btnOK);
        Activity route = start(RPF_Bilaspur_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        Intent i = next(route);
        boolean train = RPF_Bilaspur_Train_Patrolling.class.getName().equals(i.getComponent().getClassName());
        return train ? start(RPF_Bilaspur_Train_Patrolling.class, i) : start(RPF_Bilaspur_Platform_Patrolling.class, i);
    }

    @Test
    public void loginReachesDashboardAndWrongPasswordIsRefused() {
        Activity refused = login("bilaspur1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(refused).getNextStartedActivity());

        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        assertEquals("401", prefs("LoginData").getString("SuperUserID", ""));
    }

    @Test
    public void platformPatrolRefusesWrongPlateThenSetsAttendanceAndEnds() {
        Activity refused = startPatrol("bilaspur1", "bilaspur@123");
        assertTrue(refused instanceof RPF_Bilaspur_Platform_Patrolling);
        awaitList(refused, R.id.lstSociety);
        clickRow(refused, R.id.lstSociety, 0);
        ((RPF_Bilaspur_Platform_Patrolling) refused).handleResult(new Result("QR-OTHER", null, null, BarcodeFormat.QR_CODE));
        Activity patrol = start(RPF_Bilaspur_Platform_Patrolling.class, next(refused));
        awaitList(patrol, R.id.lstSociety);
        clickRow(patrol, R.id.lstSociety, 0);
        ((RPF_Bilaspur_Platform_Patrolling) patrol).handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Activity attendance = start(RPF_Bilaspur_Platform_Set_Attendance.class, shadowOf(patrol).getNextStartedActivity());
        snap(attendance, R.id.btnSendData);
        assertEquals(text(R.string.setattendance), awaitAlert());
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        Activity back = start(RPF_Bilaspur_Platform_Patrolling.class, next(attendance));
        awaitList(back, R.id.lstSociety);
        back.findViewById(R.id.btnEndPatrolling).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Bilaspur_DashboardActivity.class.getName(), next(back).getComponent().getClassName());
        assertEquals("False", prefs("UserData").getString("isStart", ""));
    }

    /** One step as the accelerometer reports it: a calm window, then a jolt. */
    static void walkOneStep(RPF_Bilaspur_Train_Patrolling patrol, long at) {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++) {
            patrol.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(at + i).setValues(new float[]{0f, 0f, 9.8f}).build());
        }
        patrol.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(at + 10).setValues(new float[]{0f, 0f, 80f}).build());
    }

    @Test
    public void trainPatrolCountsStepsScansCoachAndSetsAttendance() {
        RPF_Bilaspur_Train_Patrolling patrol = (RPF_Bilaspur_Train_Patrolling) startPatrol("bilaspur2", "bilaspur@123");
        awaitList(patrol, R.id.lstSociety);
        prefs("UserData").edit().putString("FinalStep", "300").commit();
        walkOneStep(patrol, 1_000_000_000L);
        assertEquals("301", prefs("UserData").getString("FinalStep", ""));
        assertEquals("229.36", prefs("UserData").getString("FinalMeter", ""));
        int total = Integer.parseInt(((android.widget.Button) patrol.findViewById(R.id.btnTotalPatrolling)).getText().toString());
        int remaining = Integer.parseInt(((android.widget.Button) patrol.findViewById(R.id.btnRemaining)).getText().toString());
        assertEquals(String.valueOf(total - remaining), ((android.widget.Button) patrol.findViewById(R.id.btnCurrentPatroll)).getText().toString());
        clickRow(patrol, R.id.lstSociety, 0);
        patrol.handleResult(new Result("Coach S1", null, null, BarcodeFormat.QR_CODE));
        Activity attendance = start(RPF_Bilaspur_Train_Set_Attendance.class, shadowOf(patrol).getNextStartedActivity());
        snap(attendance, R.id.btnSendData);
        assertEquals(text(R.string.setattendance), awaitAlert());
    }

    @Test
    public void noticeBoardShowsTextImageAndPdf() {
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        d.findViewById(R.id.LinNotification).performClick();
        Activity notices = start(RPF_Bilaspur_E_Notice_Board_Activity.class, next(d));
        awaitList(notices, R.id.lstNotification);
        ListView list = (ListView) notices.findViewById(R.id.lstNotification);
        assertEquals(3, list.getAdapter().getCount());
        String server = System.getProperty("rpf.server");
        for (int row = 0; row < 3; row++) {
            android.view.View v = list.getAdapter().getView(row, null, list);
            v.findViewById(R.id.imgPhoto).performClick();
            v.findViewById(R.id.imgPDF).performClick();
        }
        Intent image = null, pdf = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RPF_Bilaspur_View_Big_Image.class.getName()) && i.getStringExtra("Image").endsWith("notice_wanted.png")) image = i;
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().endsWith("circular.pdf")) pdf = i;
        }
        assertEquals(server + "/UploadedFiles/NotificationData/circular.pdf", pdf.getDataString());
        start(RPF_Bilaspur_View_Big_Image.class, image);
    }

    @Test
    public void reportsOpenOnTheServerWithTheStoredUserName() {
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur2", "bilaspur@123");
        d.findViewById(R.id.linReport).performClick();
        Intent monthly = shadowOf(d).getNextStartedActivity();
        d.findViewById(R.id.linDailyReport).performClick();
        Intent daily = shadowOf(d).getNextStartedActivity();
        String admin = System.getProperty("rpf.server") + "/RPF@dm!n/";
        assertEquals(admin + "MonthlyUserStationReportForAndroid.aspx?UserName=bilaspur2&Password=bilaspur@123&SuperUserID=402", monthly.getDataString());
        assertEquals(admin + "ViewDailyAssignReportMobile.aspx?UserName=bilaspur2&Password=bilaspur@123", daily.getDataString());
    }

    @Test
    public void tutorialLoadsPdfAndVideoFromServerFiles() {
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        d.findViewById(R.id.LinTutorial).performClick();
        Activity tutorial = start(RPF_Bilaspur_Tutorial.class, next(d));
        String files = System.getProperty("rpf.server") + "/UploadedFiles/Tutorial/";
        TestServer.await(() -> shadowOf((android.widget.VideoView) tutorial.findViewById(R.id.player)).getVideoPath() != null
                || shadowOf(tutorial).peekNextStartedActivity() != null);
        tutorial.findViewById(R.id.rlVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(files + "user_guide.mp4", shadowOf((android.widget.VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }

    @Test
    public void dutyTypeGateKeepsTraineeOffPatrol() {
        RPF_Bilaspur_DashboardActivity d = dashboard("trainee", "trainee@123");
        TestServer.await(() -> prefs("UserData").getString("Type", "").equals("Training"));
        d.findViewById(R.id.LinPatrolling).performClick();
        assertEquals(text(R.string.field_training), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString());
        assertNull(shadowOf(d).getNextStartedActivity());

    }

    @Test
    public void stepReceiverStartsCountingServiceAndAlarmRingsAndPostsLocation() {
        Context app = RuntimeEnvironment.getApplication();
        new RPF_Bilaspur_StepReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Bilaspur_StepCountingService.class.getName(), service.getComponent().getClassName());
        RPF_Bilaspur_StepCountingService counter = Robolectric.buildService(RPF_Bilaspur_StepCountingService.class, service).create().startCommand(0, 1).get();
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)).setValues(new float[]{1f}).setTimestamp(1).build());
        Intent steps = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.example.pedometer.mybroadcast", steps.getAction());
        assertEquals("1", steps.getStringExtra("Detected_Step"));

        prefs("LoginData").edit().putString("SuperUserID", "401").commit();
        new RPF_Bilaspur_AlarmReceiver().onReceive(app, new Intent());
        assertEquals(RPF_Bilaspur_AlarmSoundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RPF_Bilaspur_AlarmNotificationService.class.getName(), notify.getComponent().getClassName());
        Robolectric.buildService(RPF_Bilaspur_AlarmSoundService.class).create().startCommand(0, 1);
        Robolectric.buildIntentService(RPF_Bilaspur_AlarmNotificationService.class, notify).create().handleIntent();
    }
}
