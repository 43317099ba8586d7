package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;


import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bilaspur jobs, each run from the splash screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BilaspurJobsTest extends BilBase {

    @Test
    public void platformPatrolRefusesWrongPlateThenSetsAttendanceFinishesRouteAndEnds() throws Exception {
        Activity refused = startPatrol("bilaspur1", "bilaspur@123");
        fetch(TestServer.server.url() + SERVICE + "Set_StartEndPointPatrolling_3?SuperUserID=401&DutyBeatsID=12");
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
        TestServer.await(() -> back.findViewById(R.id.btnFinishRoute).getVisibility() == android.view.View.VISIBLE);
        back.findViewById(R.id.btnFinishRoute).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        TestServer.await(() -> ((ListView) back.findViewById(R.id.lstSociety)).getAdapter() != null && ((ListView) back.findViewById(R.id.lstSociety)).getAdapter().getCount() == 2);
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

    /** The last slot of a round: Start done, the list turns to Return, and the last attendance resets the round. */
    @Test
    public void trainRoundTurnsToReturnAndEndsAfterLastSlot() throws Exception {
        startPatrol("bilaspur2", "bilaspur@123");
        for (String beat : new String[]{"21", "22", "22"}) {
            fetch(TestServer.server.url() + SERVICE + "SetScanQRCodeSuper3?SuperUserID=402&RID=3&DutyBeatsID=" + beat);
        }
        RPF_Bilaspur_Train_Patrolling patrol = start(RPF_Bilaspur_Train_Patrolling.class, new Intent(RuntimeEnvironment.getApplication(), RPF_Bilaspur_Train_Patrolling.class));
        TestServer.await(() -> prefs("UserData").getString("StartReturn", "").equals("Return") && ((ListView) patrol.findViewById(R.id.lstSociety)).getCount() == 1);
        awaitList(patrol, R.id.lstSociety);
        assertEquals("True", prefs("UserData").getString("LastEntry", ""));
        clickRow(patrol, R.id.lstSociety, 0);
        patrol.handleResult(new Result("QR-S1", null, null, BarcodeFormat.QR_CODE));
        Activity attendance = start(RPF_Bilaspur_Train_Set_Attendance.class, shadowOf(patrol).getNextStartedActivity());
        snap(attendance, R.id.btnSendData);
        TestServer.await(() -> prefs("UserData").getString("UniqueRepeat", "").equals("Repeat"));
        assertEquals("Start", prefs("UserData").getString("StartReturn", ""));
    }

    /** Every beat scanned both ways: the screen turns to the other direction once and stops, instead of deleting and reloading forever. */
    @Test
    public void trainPatrolWithNoBeatsLeftTurnsOnceAndStops() throws Exception {
        startPatrol("bilaspur2", "bilaspur@123");
        for (String beat : new String[]{"21", "22", "22", "21"}) {
            fetch(TestServer.server.url() + SERVICE + "SetScanQRCodeSuper3?SuperUserID=402&RID=3&DutyBeatsID=" + beat);
        }
        String before = prefs("UserData").getString("StartReturn", "");
        start(RPF_Bilaspur_Train_Patrolling.class, new Intent(RuntimeEnvironment.getApplication(), RPF_Bilaspur_Train_Patrolling.class));
        TestServer.await(() -> TestServer.server.quietFor() > 1500);
        assertEquals(before.equals("Start") ? "Return" : "Start", prefs("UserData").getString("StartReturn", ""));
    }

    /** Logout cancels the pending patrol reminder. */
    @Test
    public void logoutCancelsPatrolReminder() {
        RPF_Bilaspur_DashboardActivity d = onDuty("bilaspur1");
        Context app = RuntimeEnvironment.getApplication();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300_000,
                android.app.PendingIntent.getBroadcast(app, 133, new Intent(app, RPF_Bilaspur_AlarmReceiver.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        d.findViewById(R.id.linLogout).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Bilaspur_LoginActivity.class.getName(), next(d).getComponent().getClassName());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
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
    public void noticeWithoutTypeShowsItsTitle() {
        java.util.Map<String, Object> notice = new java.util.LinkedHashMap<>();
        notice.put("NotificationID", 4);
        notice.put("Title", "Untyped");
        ((java.util.List<Object>) TestServer.data().get("notices")).add(notice);
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        d.findViewById(R.id.LinNotification).performClick();
        Activity notices = start(RPF_Bilaspur_E_Notice_Board_Activity.class, next(d));
        ListView list = awaitList(notices, R.id.lstNotification);
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("Untyped", ((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void reportsOpenOnTheServerWithTheStoredUserName() {
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur2", "bilaspur@123");
        d.findViewById(R.id.linReport).performClick();
        Intent monthly = shadowOf(d).getNextStartedActivity();
        d.findViewById(R.id.linDailyReport).performClick();
        Intent daily = shadowOf(d).getNextStartedActivity();
        String admin = System.getProperty("rpf.server") + "/RPF@dm!n/";
        assertEquals(admin + "MonthlyUserStationReportForAndroid.aspx?UserName=bilaspur2&Password=bilaspur%40123&SuperUserID=402", monthly.getDataString());
        assertEquals(admin + "ViewDailyAssignReportMobile.aspx?UserName=bilaspur2&Password=bilaspur%40123", daily.getDataString());
    }

    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur2 ", "bilaspur@123 ");
        d.findViewById(R.id.linDailyReport).performClick();
        assertTrue(fetch(shadowOf(d).getNextStartedActivity().getDataString()).contains("Daily Assign Report</h2><p>Deepak Verma (IPF)"));
    }

    /** A second row with only a PDF opens no second viewer and keeps the first row's video. */
    @Test
    @SuppressWarnings("unchecked")
    public void tutorialLoadsPdfAndVideoFromServerFiles() {
        ((java.util.List<Object>) TestServer.data().get("tutorial")).add(java.util.Map.of("PDFFile", "user_guide.pdf"));
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        d.findViewById(R.id.LinTutorial).performClick();
        Activity tutorial = start(RPF_Bilaspur_Tutorial.class, next(d));
        String files = System.getProperty("rpf.server") + "/UploadedFiles/Tutorial/";
        TestServer.await(() -> shadowOf(tutorial).peekNextStartedActivity() != null);
        assertEquals(files + "user_guide.pdf", shadowOf(tutorial).getNextStartedActivity().getDataString());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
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
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** No network fix: the alarm's service posts no 0,0 location; once there is a fix, it posts that one. */
    @Test
    public void alarmWithoutLocationFixPostsNoZeroLocation() {
        prefs("LoginData").edit().putString("SuperUserID", "401").commit();
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildIntentService(RPF_Bilaspur_AlarmNotificationService.class).create().handleIntent();
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildIntentService(RPF_Bilaspur_AlarmNotificationService.class).create().handleIntent();
        TestServer.await(() -> TestServer.coordinates().size() > 0 && TestServer.server.quietFor() > 500);
        assertEquals(1, TestServer.coordinates().size());
        assertEquals("22.0797", TestServer.coordinates().get(0).get("Latitude"));
    }

    /** Patrol ended: the alarm's service cancels the pending patrol reminder. */
    @Test
    public void alarmServiceCancelsReminderOncePatrolEnded() {
        Context app = RuntimeEnvironment.getApplication();
        prefs("UserData").edit().putString("StartEndPointPatrolling", "End").commit();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300_000,
                android.app.PendingIntent.getBroadcast(app, 133, new Intent(app, RPF_Bilaspur_AlarmReceiver.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        Robolectric.buildIntentService(RPF_Bilaspur_AlarmNotificationService.class).create().destroy();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
