package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadDutiesTest {

    /** Special duty: the active drive is listed; attendance with photo and the officer's location. */
    @Test
    public void specialDrive() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("special");
        d.findViewById(R.id.linSpecial_Drive).performClick();
        Activity drives = Vad.open(RPF_Vadodara_Special_Duty.class, Vad.nextTo(d, RPF_Vadodara_Special_Duty.class));
        Vad.list(drives, R.id.lstSociety, 1).performItemClick(null, 0, 0);
        Activity result = Vad.open(RPF_Vadodara_Special_Duty_Result.class, Vad.nextTo(drives, RPF_Vadodara_Special_Duty_Result.class));
        assertEquals("Operation Nanhe Farishte", result.getIntent().getStringExtra("SocirtyName"));
        Vad.idle(0); // location updates start once the settings check answers
        Vad.moveTo(22.3072, 73.1812);
        Vad.idle(0);
        result.findViewById(R.id.btnSendData).performClick();
        assertEquals(result.getString(R.string.setattendance), Vad.reply(() -> Vad.photo(result)));
        Map<String, Object> stored = TestServer.records().get(TestServer.records().size() - 1);
        assertEquals("22.3072", stored.get("Latitude"));
    }

    /** Office duty: a photo for each task, a description, submit. */
    @Test
    public void officeTasks() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("office");
        d.findViewById(R.id.linTask).performClick();
        Activity tasks = Vad.open(RPF_Vadodara_Task.class, Vad.nextTo(d, RPF_Vadodara_Task.class));
        ListView list = Vad.list(tasks, R.id.listCleaning, 2);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(null, i, i);
            Vad.photo(tasks);
        }
        ((EditText) tasks.findViewById(R.id.edtDesc)).setText("Both registers checked");
        tasks.findViewById(R.id.btnSubmit).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tasks.getString(R.string.successfully_task), Vad.reply(() -> confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back returns to a dashboard that opens nothing. */
    @Test
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        Vad.ready(23.0225, 72.5714);
        Vad.officer("office").put("AllowTutorial", "Yes");
        Activity tutorial = Vad.open(RPF_Vadodara_Tutorial.class, Vad.nextTo(Vad.logIn("office"), RPF_Vadodara_Tutorial.class));
        Vad.nextTo(tutorial, null); // the PDF
        tutorial.onBackPressed();
        Vad.app().getSharedPreferences("UserData", android.content.Context.MODE_PRIVATE).edit().remove("Type").commit();
        RPF_Vadodara_DashboardActivity again = Vad.open(RPF_Vadodara_DashboardActivity.class, Vad.nextTo(tutorial, RPF_Vadodara_DashboardActivity.class));
        TestServer.await(() -> !Vad.pref("UserData", "Type").isEmpty() && TestServer.server.quietFor() > 250);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Training: the trainee's list is shown and every listed training is marked read on the server, not only the last. */
    @Test
    @SuppressWarnings("unchecked")
    public void training() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("trainee");
        d.findViewById(R.id.linTraining).performClick();
        Activity training = Vad.open(RPF_Vadodara_Training.class, Vad.nextTo(d, RPF_Vadodara_Training.class));
        Vad.list(training, R.id.lstTraining, 2);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) TestServer.data().get("trainings");
        TestServer.await(() -> "Read".equals(rows.get(0).get("ReadStatus")) && "Read".equals(rows.get(1).get("ReadStatus")));
    }
}
