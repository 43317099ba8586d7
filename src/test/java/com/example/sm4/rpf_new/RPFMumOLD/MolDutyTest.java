package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;


import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MolDutyTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    @Test
    public void specialDriveListAndAttendanceWithPhotoAndLocation() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("special", "special@123");
        d.findViewById(R.id.linSpecial_Drive).performClick();
        RPF_MUM_Special_Duty drives = MolFlow.open(RPF_MUM_Special_Duty.class, MolFlow.next(d));
        MolFlow.click(drives.findViewById(R.id.lstSociety), 0);
        Intent toResult = MolFlow.next(drives);
        assertEquals("Operation Nanhe Farishte", toResult.getStringExtra("SocirtyName"));
        RPF_MUM_Special_Duty_Result result = MolFlow.open(RPF_MUM_Special_Duty_Result.class, toResult);
        MolFlow.at(19.0176, 72.8562);
        result.findViewById(R.id.btnSendData).performClick();
        MolFlow.photo(result);
        MolFlow.ok();
        assertEquals(RPF_MUM_Special_Duty.class.getName(), MolFlow.next(result).getComponent().getClassName());
        assertEquals("{\"ResponseMessage\":\"No Data Found\"}", MolFlow.get("Get_SpecialDriveData?SuperUserID=1002"));
    }

    @Test
    public void officeTasksTakeAPhotoEachAndSubmit() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("office", "office@123");
        d.findViewById(R.id.linTask).performClick();
        RPF_MUM_Task task = MolFlow.open(RPF_MUM_Task.class, MolFlow.next(d));
        ListView list = task.findViewById(R.id.listCleaning);
        MolFlow.click(list, 0);
        MolFlow.photo(task);
        MolFlow.click(list, 1);
        MolFlow.photo(task);
        MolFlow.at(19.0176, 72.8562);
        ((EditText) task.findViewById(R.id.edtDesc)).setText("Registers checked");
        task.findViewById(R.id.btnSubmit).performClick();
        MolFlow.yes();
        TestServer.await(() -> MolFlow.get("Get_UserTask?SuperUserID=1001&UserOfficeWorkDetailID=&CrimePointID=&DutyType=").contains("Data Not Found"));
    }

    /** Office duty with the tutorial allowed: the tutorial opens once; Back to a new dashboard does not reopen it. */
    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("office", "office@123");
        RPF_MUM_Tutorial tutorial = MolFlow.open(RPF_MUM_Tutorial.class, MolFlow.next(d));
        MolFlow.next(tutorial); // the tutorial's PDF viewer
        tutorial.onBackPressed();
        MolFlow.prefs("UserData").edit().remove("Type").commit();
        RPF_MUM_DashboardActivity again = MolFlow.open(RPF_MUM_DashboardActivity.class, MolFlow.next(tutorial));
        TestServer.await(() -> !MolFlow.prefs("UserData").getString("Type", "").isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Opening the training list marks every listed training read, not only the last row. */
    @Test
    public void trainingListIsShownAndMarkedRead() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("trainee", "trainee@123");
        d.findViewById(R.id.linTraining).performClick();
        RPF_MUM_Training training = MolFlow.open(RPF_MUM_Training.class, MolFlow.next(d));
        ListView list = training.findViewById(R.id.lstTraining);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TestServer.await(() -> MolFlow.get("GetTrainingDetail?SuperUserID=1003&UserTrainingDetailID=&Status=").split("\"ReadStatus\":\"Read\"", -1).length == 3);
    }
}
