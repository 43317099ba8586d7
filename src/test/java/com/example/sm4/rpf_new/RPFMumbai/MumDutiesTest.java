package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumDutiesTest extends MumBase {

    /** Special drive: the active drive listed, attendance with photo and location. */
    @Test
    public void specialDrive() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("special", "special@123");
        dashboard.findViewById(R.id.linSpecial_Drive).performClick();
        RPF_Mumbai_Special_Duty drives = open(RPF_Mumbai_Special_Duty.class, next(dashboard));
        ListView list = drives.findViewById(R.id.lstSociety);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        RPF_Mumbai_Special_Duty_Result result = open(RPF_Mumbai_Special_Duty_Result.class, next(drives));
        result.findViewById(R.id.btnSendData).performClick();
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivity(), Activity.RESULT_OK, photo());
        assertEquals(result.getString(R.string.setattendance), okDialog());
        assertStarts(RPF_Mumbai_Special_Duty.class, next(result));
    }

    /** Office duty: a photo for a task, a description, submit; the task comes back completed. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeTasks() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("office", "office@123");
        dashboard.findViewById(R.id.linTask).performClick();
        RPF_Mumbai_Task task = open(RPF_Mumbai_Task.class, next(dashboard));
        ListView tasks = task.findViewById(R.id.listCleaning);
        TestServer.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
        shadowOf(tasks).performItemClick(0);
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), Activity.RESULT_OK, photo());
        ((EditText) task.findViewById(R.id.edtDesc)).setText("Register checked");
        task.findViewById(R.id.btnSubmit).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(task.getString(R.string.successfully_task), okDialog());
        assertStarts(RPF_Mumbai_DashboardActivity.class, next(task));
        Map<String, Object> first = ((List<Map<String, Object>>) TestServer.data().get("tasks")).get(0);
        assertEquals("Completed", first.get("Status"));
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back to a new dashboard opens nothing more. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (Map<String, Object> o : (List<Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("office", "office@123");
        Intent toTutorial = next(dashboard);
        assertStarts(RPF_Mumbai_Tutorial.class, toTutorial);
        RPF_Mumbai_Tutorial tutorial = open(RPF_Mumbai_Tutorial.class, toTutorial);
        next(tutorial);
        tutorial.onBackPressed();
        prefs("UserData").edit().remove("Type").commit();
        Intent toDashboard = next(tutorial);
        assertStarts(RPF_Mumbai_DashboardActivity.class, toDashboard);
        RPF_Mumbai_DashboardActivity again = open(RPF_Mumbai_DashboardActivity.class, toDashboard);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        org.junit.Assert.assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Training duty: the training list shown and every listed training marked read, not only the last one. */
    @Test
    @SuppressWarnings("unchecked")
    public void trainingListMarkedRead() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("trainee", "trainee@123");
        dashboard.findViewById(R.id.linTraining).performClick();
        RPF_Mumbai_Training training = open(RPF_Mumbai_Training.class, next(dashboard));
        ListView list = training.findViewById(R.id.lstTraining);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) TestServer.data().get("trainings");
        TestServer.await(() -> "Read".equals(rows.get(0).get("ReadStatus")) && "Read".equals(rows.get(1).get("ReadStatus")));
    }

    /** Duty-type gates: a Shift officer is refused training, office tasks and special drives, each naming the duty. */
    @Test
    public void dutyTypeGates() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        for (int tile : new int[]{R.id.linTraining, R.id.linTask, R.id.linSpecial_Drive}) {
            dashboard.findViewById(tile).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(dashboard.getString(R.string.shift_duty), ((TextView) d.findViewById(R.id.textDialog)).getText().toString());
            d.dismiss();
            org.junit.Assert.assertNull(shadowOf(dashboard).getNextStartedActivity());
        }
        prefs("UserData").edit().putString("Type", "Leave").commit();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        assertEquals(dashboard.getString(R.string.leave), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString());
    }
}
