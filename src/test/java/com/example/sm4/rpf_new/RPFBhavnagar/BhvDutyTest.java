package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The duties other than patrol, each opened from its dashboard tile by the officer the server gives that duty. */
@RunWith(RobolectricTestRunner.class)
public class BhvDutyTest extends BhvBase {

    RPF_Bhavnagar_DashboardActivity dashboardOf(String user) throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn(user, user + "@123");
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        return dashboard;
    }

    void moveTo(Location l) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Special drive: the active drive is listed; attendance with photo and location. */
    @Test
    public void specialDrive() throws Exception {
        RPF_Bhavnagar_DashboardActivity dashboard = dashboardOf("special");
        dashboard.findViewById(R.id.linSpecial_Drive).performClick();
        Intent toList = next(dashboard);
        assertStarts(RPF_Bhavnagar_Special_Duty.class, toList);
        RPF_Bhavnagar_Special_Duty list = open(RPF_Bhavnagar_Special_Duty.class, toList);
        ListView drives = list.findViewById(R.id.lstSociety);
        TestServer.await(() -> drives.getAdapter() != null && drives.getAdapter().getCount() == 1);
        shadowOf(drives).performItemClick(0);
        Intent toResult = next(list);
        assertEquals("Operation Nanhe Farishte", toResult.getStringExtra("SocirtyName"));

        RPF_Bhavnagar_Special_Duty_Result result = open(RPF_Bhavnagar_Special_Duty_Result.class, toResult);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0225);
        here.setLongitude(72.5714);
        moveTo(here);
        result.findViewById(R.id.btnSendData).performClick();
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivity(), Activity.RESULT_OK, photo());
        assertEquals(result.getString(R.string.setattendance), okDialog());
        assertStarts(RPF_Bhavnagar_Special_Duty.class, next(result));
        String history = fetch(TestServer.server.url() + "/Webservice_V5.asmx/Get_SpecialDriveData?SuperUserID=1002");
        assertEquals("{\"ResponseMessage\":\"No Data Found\"}", history);
    }

    /** Office tasks: a photo attached to a task, a description, submitted. */
    @Test
    public void officeTasks() throws Exception {
        RPF_Bhavnagar_DashboardActivity dashboard = dashboardOf("office");
        dashboard.findViewById(R.id.linTask).performClick();
        Intent toTask = next(dashboard);
        assertStarts(RPF_Bhavnagar_Task.class, toTask);
        RPF_Bhavnagar_Task task = open(RPF_Bhavnagar_Task.class, toTask);
        ListView tasks = task.findViewById(R.id.listCleaning);
        TestServer.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
        shadowOf(tasks).performItemClick(0);
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), Activity.RESULT_OK, photo());
        ((EditText) task.findViewById(R.id.edtDesc)).setText("Register checked");
        task.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(task.getString(R.string.successfully_task), okDialog());
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, next(task));
    }

    /** Office duty with the server's tutorial flag: the tutorial opens once; Back to a new dashboard opens nothing more. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() throws Exception {
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        Intent toTutorial = next(dashboardOf("office"));
        assertStarts(RPF_Bhavnagar_Tutorial.class, toTutorial);
        RPF_Bhavnagar_Tutorial tutorial = open(RPF_Bhavnagar_Tutorial.class, toTutorial);
        next(tutorial);
        tutorial.onBackPressed();
        prefs("UserData").edit().remove("Type").commit();
        Intent back = next(tutorial);
        assertStarts(RPF_Bhavnagar_DashboardActivity.class, back);
        RPF_Bhavnagar_DashboardActivity again = open(RPF_Bhavnagar_DashboardActivity.class, back);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Office tasks: the screen is recreated while the camera is open; both photos stay attached, each to its own task. */
    @Test
    public void officeTaskPhotoAfterRecreation() throws Exception {
        RPF_Bhavnagar_DashboardActivity dashboard = dashboardOf("office");
        dashboard.findViewById(R.id.linTask).performClick();
        org.robolectric.android.controller.ActivityController<RPF_Bhavnagar_Task> controller =
                org.robolectric.Robolectric.buildActivity(RPF_Bhavnagar_Task.class, next(dashboard)).setup();
        RPF_Bhavnagar_Task task = controller.get();
        ListView tasks = task.findViewById(R.id.listCleaning);
        TestServer.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
        shadowOf(tasks).performItemClick(0);
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), Activity.RESULT_OK, photo());
        shadowOf(tasks).performItemClick(1);
        RPF_Bhavnagar_Task recreated = controller.recreate().get();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 1),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, photo()));
        String[] attached = new CleaningDbHelper(app).getAllCleaning().split("@");
        assertEquals(2, attached.length);
        assertTrue(!attached[0].startsWith("~") && !attached[1].startsWith("~"));
    }

    /** Training: the schedule is listed and every listed training is marked read on the server, not only the last. */
    @Test
    public void training() throws Exception {
        RPF_Bhavnagar_DashboardActivity dashboard = dashboardOf("trainee");
        dashboard.findViewById(R.id.linTraining).performClick();
        Intent toTraining = next(dashboard);
        assertStarts(RPF_Bhavnagar_Training.class, toTraining);
        RPF_Bhavnagar_Training training = open(RPF_Bhavnagar_Training.class, toTraining);
        ListView list = training.findViewById(R.id.lstTraining);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String url = TestServer.server.url() + "/Webservice_V5.asmx/GetTrainingDetail?SuperUserID=1003";
        TestServer.await(() -> {
            try {
                return fetch(url).split("\"ReadStatus\":\"Read\"", -1).length == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
