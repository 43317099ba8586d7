package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The dashboard tiles of the other duty types: special drive, office tasks, training. */
public class DutiesTest extends RajkotTest {

    static void awaitRows(ListView list) {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void specialDriveAttendanceWithPhotoAndLocation() {
        RPF_Rajkot_DashboardActivity d = dashboard("special", "special@123");
        d.findViewById(R.id.linSpecial_Drive).performClick();
        RPF_Rajkot_Special_Duty s = open(RPF_Rajkot_Special_Duty.class, next(d));
        ListView drives = s.findViewById(R.id.lstSociety);
        awaitRows(drives);
        drives.performItemClick(null, 0, 0);
        RPF_Rajkot_Special_Duty_Result r = open(RPF_Rajkot_Special_Duty_Result.class, next(s));
        located();
        r.findViewById(R.id.btnSendData).performClick();
        photo(r);
        open(RPF_Rajkot_Special_Duty.class, alertOk(r, R.string.setattendance));
    }

    @Test
    public void officeTasksPhotoPerTaskThenSubmit() {
        RPF_Rajkot_DashboardActivity d = dashboard("office", "office@123");
        d.findViewById(R.id.linTask).performClick();
        RPF_Rajkot_Task t = open(RPF_Rajkot_Task.class, next(d));
        ListView tasks = t.findViewById(R.id.listCleaning);
        awaitRows(tasks);
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            tasks.performItemClick(tasks.getChildAt(i), i, i);
            photo(t);
        }
        ((EditText) t.findViewById(R.id.edtDesc)).setText("Registers checked");
        t.findViewById(R.id.btnSubmit).performClick();
        alertYes();
        open(RPF_Rajkot_DashboardActivity.class, alertOk(t, R.string.successfully_task));
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back to a new dashboard opens nothing more. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (Map<String, Object> o : (List<Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        RPF_Rajkot_DashboardActivity d = dashboard("office", "office@123");
        RPF_Rajkot_Tutorial t = open(RPF_Rajkot_Tutorial.class, next(d));
        next(t);
        t.onBackPressed();
        prefs("UserData").edit().remove("Type").commit();
        RPF_Rajkot_DashboardActivity again = open(RPF_Rajkot_DashboardActivity.class, next(t));
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The training list is shown and every listed training is marked read on the server, not only the last row. */
    @Test
    public void trainingListIsShownAndMarkedRead() throws Exception {
        RPF_Rajkot_DashboardActivity d = dashboard("trainee", "trainee@123");
        d.findViewById(R.id.linTraining).performClick();
        RPF_Rajkot_Training t = open(RPF_Rajkot_Training.class, next(d));
        awaitRows(t.findViewById(R.id.lstTraining));
        TestServer.await(() -> {
            try {
                return get("GetTrainingDetail?SuperUserID=1003&UserTrainingDetailID=&Status=").split("\"ReadStatus\":\"Read\"", -1).length == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The system recreates the office-task screen while the camera is in front: attached photos and the tapped task stay. */
    @Test
    public void officeTaskPhotosOutliveTheScreenBeingRecreated() {
        RPF_Rajkot_DashboardActivity d = dashboard("office", "office@123");
        d.findViewById(R.id.linTask).performClick();
        ActivityController<RPF_Rajkot_Task> c = Robolectric.buildActivity(RPF_Rajkot_Task.class, next(d)).setup();
        ListView tasks = c.get().findViewById(R.id.listCleaning);
        awaitRows(tasks);
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        photo(c.get());
        tasks.performItemClick(tasks.getChildAt(1), 1, 1);
        String first = RPF_Rajkot_Task.cleaningPoints.get(0).getId(), second = RPF_Rajkot_Task.cleaningPoints.get(1).getId();
        c.recreate();
        c.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        String stored = new RpfPuneDatabase(RuntimeEnvironment.getApplication()).exportCleaningData();
        assertEquals(first + "," + second, stored.replaceAll("~[^@]*", "").replace('@', ','));
    }
}
