package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AhmDutyTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** Special duty: the active drive is listed; attendance with photo and location takes it off the list. */
    @Test
    public void specialDrive() throws Exception {
        Ahm.loggedIn("1002", "Imran Khan", "Head Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.linSpecial_Drive).performClick();
        Activity drives = Ahm.open(dashboard, RPF_Ahmedabad_Special_Duty.class);
        Ahm.list(drives, R.id.lstSociety, 1).performItemClick(null, 0, 0);
        Activity result = Ahm.open(drives, RPF_Ahmedabad_Special_Duty_Result.class);
        Ahm.located();
        result.findViewById(R.id.btnSendData).performClick();
        Ahm.photo(result);
        Ahm.ok(DialogInterface.BUTTON_POSITIVE);
        drives = Ahm.open(result, RPF_Ahmedabad_Special_Duty.class);
        View tap = drives.findViewById(R.id.txtTap);
        TestServer.await(() -> tap.getVisibility() == View.GONE);
    }

    /** Office duty: a camera reply without a picture is reported; a photo for a task and the submit. */
    @Test
    public void officeTasks() {
        Ahm.loggedIn("1001", "Meera Nair", "SRDSC", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.linTask).performClick();
        Activity tasks = Ahm.open(dashboard, RPF_Ahmedabad_Task.class);
        Ahm.list(tasks, R.id.listCleaning, 2).performItemClick(null, 0, 0);
        shadowOf(tasks).receiveResult(shadowOf(tasks).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        Ahm.list(tasks, R.id.listCleaning, 2).performItemClick(null, 0, 0);
        Ahm.photo(tasks);
        ((EditText) tasks.findViewById(R.id.edtDesc)).setText("Register checked");
        tasks.findViewById(R.id.btnSubmit).performClick();
        Ahm.ok(DialogInterface.BUTTON_NEGATIVE);
        Ahm.ok(DialogInterface.BUTTON_POSITIVE);
        Ahm.nextTo(tasks, RPF_Ahmedabad_DashboardActivity.class);
    }

    /** Office duty with the server's tutorial flag: the tutorial opens once; Back to a new dashboard opens no tutorial. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (Map<String, Object> o : (List<Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        Ahm.loggedIn("1001", "Meera Nair", "SRDSC", "Station");
        Activity tutorial = Ahm.open(Ahm.dashboard(), RPF_Ahmedabad_Tutorial.class);
        Ahm.nextTo(tutorial, null);
        tutorial.onBackPressed();
        Ahm.app().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().remove("Type").commit();
        Activity again = Ahm.open(tutorial, RPF_Ahmedabad_DashboardActivity.class);
        TestServer.await(() -> !Ahm.pref("UserData", "Type").isEmpty());
        // the dashboard's own permission and battery requests, but no tutorial
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(Ahm.app(), RPF_Ahmedabad_Tutorial.class), i.getComponent());
    }

    /** Training: the schedule, and every listed training is marked read on the server, not only the last. */
    @Test
    public void training() throws Exception {
        Ahm.loggedIn("1003", "Pooja Singh", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.linTraining).performClick();
        Activity training = Ahm.open(dashboard, RPF_Ahmedabad_Training.class);
        Ahm.list(training, R.id.lstTraining, 2);
        TestServer.await(() -> {
            try {
                return Ahm.get("/WebService_V8.asmx/GetTrainingDetail?SuperUserID=1003").split("\"ReadStatus\":\"Read\"", -1).length == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
