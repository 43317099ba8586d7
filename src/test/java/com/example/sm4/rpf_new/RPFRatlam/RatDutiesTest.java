package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatDutiesTest {

    @Before
    public void start() {
        Rat.start();
        Rat.coachMarksSeen();
    }

    /** Office and training duty reach their screen straight from the dashboard tile. */
    static Intent tile(RPF_Ratlam_DashboardActivity d, int tile) {
        d.findViewById(tile).performClick();
        return Rat.next(d);
    }

    /** Special drive: the active drive is listed; attendance with a photo is taken and the drive leaves the list. */
    @Test
    public void specialDrive() {
        RPF_Ratlam_DashboardActivity d = Rat.home("special", "special@123");
        d.findViewById(R.id.linSpecial_Drive).performClick();
        Activity drives = Rat.open(RPF_Ratlam_Special_Duty.class, Rat.next(d));
        assertEquals(1, Rat.awaitList(drives, R.id.lstSociety).getAdapter().getCount());
        Rat.clickRow(drives, R.id.lstSociety, 0);
        Activity result = Rat.open(RPF_Ratlam_Special_Duty_Result.class, Rat.next(drives));
        Rat.snap(result, R.id.btnSendData);
        assertEquals(Rat.text(R.string.setattendance), Rat.awaitAlert());
        Rat.press(DialogInterface.BUTTON_POSITIVE);
        Activity again = Rat.open(RPF_Ratlam_Special_Duty.class, Rat.next(result));
        TestServer.await(() -> Rat.text(R.string.nodata).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> ((ListView) again.findViewById(R.id.lstSociety)).getAdapter() == null
                || ((ListView) again.findViewById(R.id.lstSociety)).getAdapter().getCount() == 0);
    }

    /** Office duty: a photo for each task, a description, submit. */
    @Test
    public void officeTasks() {
        Activity tasks = Rat.open(RPF_Ratlam_Task.class, tile(Rat.home("office", "office@123"), R.id.linTask));
        ListView list = Rat.awaitList(tasks, R.id.listCleaning);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Rat.clickRow(tasks, R.id.listCleaning, row);
            Intent camera = shadowOf(tasks).getNextStartedActivityForResult().intent;
            shadowOf(tasks).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        ((EditText) tasks.findViewById(R.id.edtDesc)).setText("Registers checked");
        tasks.findViewById(R.id.btnSubmit).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Rat.text(R.string.successfully_task), Rat.awaitAlert());
    }

    /** The system recreates the office-task screen while the camera is in front: attached photos and the tapped task stay. */
    @Test
    public void officeTaskPhotosOutliveTheScreenBeingRecreated() {
        ActivityController<RPF_Ratlam_Task> c = Robolectric.buildActivity(RPF_Ratlam_Task.class, tile(Rat.home("office", "office@123"), R.id.linTask)).setup();
        Rat.awaitList(c.get(), R.id.listCleaning);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Rat.clickRow(c.get(), R.id.listCleaning, 0);
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        Rat.clickRow(c.get(), R.id.listCleaning, 1);
        String first = String.valueOf(RPF_Ratlam_Task.taskList.get(0).getValue()), second = String.valueOf(RPF_Ratlam_Task.taskList.get(1).getValue());
        c.recreate();
        c.get().onActivityResult(1, Activity.RESULT_OK, photo);
        String stored = new CleaningDatabase(RuntimeEnvironment.getApplication()).getAllCleaning();
        assertEquals(first + "," + second, stored.replaceAll("~[^@]*", "").replace('@', ','));
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back returns to a dashboard that opens nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        Activity tutorial = Rat.open(RPF_Ratlam_Tutorial.class, Rat.next(Rat.home("office", "office@123")));
        Rat.next2(tutorial); // the PDF
        tutorial.onBackPressed();
        Rat.prefs("UserData").edit().remove("Type").commit();
        RPF_Ratlam_DashboardActivity again = Rat.open(RPF_Ratlam_DashboardActivity.class, Rat.next(tutorial));
        TestServer.await(() -> !Rat.prefs("UserData").getString("Type", "").isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Training: the schedule is listed and every listed training is marked read on the server, not only the last. */
    @Test
    public void training() {
        Activity training = Rat.open(RPF_Ratlam_Training.class, tile(Rat.home("trainee", "trainee@123"), R.id.linTraining));
        assertEquals(2, Rat.awaitList(training, R.id.lstTraining).getAdapter().getCount());
        TestServer.await(() -> Rat.ask("GetTrainingDetail?SuperUserID=1003&UserTrainingDetailID=&Status=").split("\"ReadStatus\":\"Read\"", -1).length == 3);
    }
}
