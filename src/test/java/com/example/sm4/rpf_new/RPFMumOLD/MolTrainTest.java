package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MolTrainTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    /** Taps the first slot, shows the coach's plate to the camera, and takes attendance there. */
    static RPF_MUM_Train_Patrolling attend(RPF_MUM_Train_Patrolling patrol, String plate) {
        MolFlow.click(patrol.findViewById(R.id.lstSociety), 0);
        patrol.handleResult(new Result(plate, null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = MolFlow.next(patrol);
        RPF_MUM_Train_Set_Attendance attendance = MolFlow.open(RPF_MUM_Train_Set_Attendance.class, toAttendance);
        MolFlow.at(19.0176, 72.8562);
        attendance.findViewById(R.id.btnSendData).performClick();
        MolFlow.photo(attendance);
        MolFlow.ok();
        return MolFlow.open(RPF_MUM_Train_Patrolling.class, MolFlow.next(attendance));
    }

    @Test
    public void trainPatrolCountsStepsAndTakesAttendanceOverARound() {
        RPF_MUM_Train_Patrolling patrol = MolFlow.open(RPF_MUM_Train_Patrolling.class,
                MolFlow.setRoute(MolFlow.dashboard("mumold2", "mumold@123")));
        Button total = patrol.findViewById(R.id.btnTotalPatrolling);
        Button remaining = patrol.findViewById(R.id.btnRemaining);
        TestServer.await(() -> "4".contentEquals(total.getText()));
        assertEquals("4", remaining.getText().toString());

        MolFlow.walk(11);
        assertEquals("10", MolFlow.prefs("UserData").getString("FinalStep", ""));
        assertEquals("7.62", MolFlow.prefs("UserData").getString("FinalMeter", ""));

        patrol = attend(patrol, "QR-S1");
        Button left = patrol.findViewById(R.id.btnRemaining);
        TestServer.await(() -> "3".contentEquals(left.getText()));
        patrol = attend(patrol, "Coach B1");
        Button back = patrol.findViewById(R.id.btnRemaining);
        TestServer.await(() -> "2".contentEquals(back.getText()));
        assertEquals("Return", MolFlow.prefs("UserData").getString("StartReturn", ""));
        patrol = attend(patrol, "QR-B1");
        patrol = attend(patrol, "QR-S1");
        assertEquals("Start", MolFlow.prefs("UserData").getString("StartReturn", ""));
        assertEquals("Repeat", MolFlow.prefs("UserData").getString("UniqueRepeat", ""));
        assertTrue(MolFlow.prefs("UserData").getString("LastEntry", "").equals("False"));
        String rows = MolFlow.get("getScanQRCodeDetail?SuperUserID=502&StartDate=&EndDate=");
        assertTrue(rows.contains("\"Latitude\":\"19.0176\"") && rows.contains("\"StepWalking\":\"10\""));
    }
}
