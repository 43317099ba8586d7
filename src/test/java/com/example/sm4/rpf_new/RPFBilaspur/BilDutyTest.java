package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route changes, skip points and the duties other than patrol, each by the officer the server gives that duty. */
@RunWith(RobolectricTestRunner.class)
public class BilDutyTest extends BilBase {

    /** A started patrol: reset duty from the dashboard, then the route is set again and the patrol restarts. */
    @Test
    public void resetDutyAndChangeRoute() {
        assertTrue(startPatrol("bilaspur1", "bilaspur@123") instanceof RPF_Bilaspur_Platform_Patrolling);
        assertEquals("1", prefs("LoginData").getString("RouteID", ""));
        RPF_Bilaspur_DashboardActivity d = home();
        d.findViewById(R.id.LinChangeRoute).performClick();
        press(R.id.btnOK);
        Activity route = start(RPF_Bilaspur_Set_Route.class, next(d));
        assertEquals(text(R.string.successreset), ShadowToast.getTextOfLatestToast());
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((android.widget.Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Bilaspur_Platform_Patrolling.class.getName(), next(route).getComponent().getClassName());
        assertEquals("True", prefs("UserData").getString("isStart", ""));
    }

    /** Skip beat points: the first beat ticked, a description, submitted; back on the dashboard. */
    @Test
    public void skipBeatPoints() {
        Activity patrol = startPatrol("bilaspur1", "bilaspur@123");
        awaitList(patrol, R.id.lstSociety);
        patrol.findViewById(R.id.btnSkip).performClick();
        Activity skip = start(RPF_Bilaspur_View_Skip_Point.class, next(patrol));
        ListView beats = awaitList(skip, R.id.lstLocation);
        assertEquals(2, beats.getAdapter().getCount());
        ((CheckBox) beats.getAdapter().getView(0, null, beats).findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Platform closed for repairs");
        skip.findViewById(R.id.btnSubmit).performClick();
        assertEquals(RPF_Bilaspur_DashboardActivity.class.getName(), next(skip).getComponent().getClassName());
        assertEquals(text(R.string.tvalertsuccess), ShadowToast.getTextOfLatestToast());
    }

    /** Special drive: the active drive is listed; attendance with photo and location. */
    @Test
    public void specialDrive() {
        Activity list = tile(onDuty("special"), R.id.linSpecial_Drive, RPF_Bilaspur_Special_Duty.class);
        ListView drives = awaitList(list, R.id.lstSociety);
        assertEquals(1, drives.getAdapter().getCount());
        clickRow(list, R.id.lstSociety, 0);
        Intent toResult = next(list);
        assertEquals("Operation Nanhe Farishte", toResult.getStringExtra("SocirtyName"));
        Activity result = start(RPF_Bilaspur_Special_Duty_Result.class, toResult);
        snap(result, R.id.btnSendData);
        assertEquals(text(R.string.setattendance), awaitAlert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RPF_Bilaspur_Special_Duty.class.getName(), next(result).getComponent().getClassName());
    }

    /** Office tasks: a photo attached to a task, a description, submitted. */
    @Test
    public void officeTasks() {
        Activity task = tile(onDuty("office"), R.id.linTask, RPF_Bilaspur_Task.class);
        ListView tasks = awaitList(task, R.id.listCleaning);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("Check parcel office register", ((android.widget.TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tvDescr)).getText().toString());
        clickRow(task, R.id.listCleaning, 0);
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
        ((EditText) task.findViewById(R.id.edtDesc)).setText("Register checked");
        task.findViewById(R.id.btnSubmit).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(text(R.string.successfully_task), awaitAlert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RPF_Bilaspur_DashboardActivity.class.getName(), next(task).getComponent().getClassName());
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back to a new dashboard does not reopen it. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        Activity tutorial = start(RPF_Bilaspur_Tutorial.class, next(onDuty("office")));
        TestServer.await(() -> shadowOf(tutorial).getNextStartedActivity() != null); // the tutorial's PDF viewer
        tutorial.onBackPressed();
        prefs("UserData").edit().remove("Type").commit();
        RPF_Bilaspur_DashboardActivity again = start(RPF_Bilaspur_DashboardActivity.class, next(tutorial));
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Training: the schedule is listed and every listed training is marked read on the server, not only the last. */
    @Test
    public void training() {
        Activity training = tile(onDuty("trainee"), R.id.linTraining, RPF_Bilaspur_Training.class);
        assertEquals(2, awaitList(training, R.id.lstTraining).getAdapter().getCount());
        String url = TestServer.server.url() + SERVICE + "GetTrainingDetail?SuperUserID=1003";
        TestServer.await(() -> {
            try {
                return fetch(url).split("\"ReadStatus\":\"Read\"", -1).length == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
