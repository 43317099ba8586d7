package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MolPatrolTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    @Test
    public void officerSetsStationAndRouteAndStartsPatrol() {
        Intent toPatrol = MolFlow.setRoute(MolFlow.dashboard("mumold1", "mumold@123"));
        assertEquals(RPF_MUM_Platform_Patrolling.class.getName(), toPatrol.getComponent().getClassName());
        assertEquals("1", MolFlow.prefs("LoginData").getString("RouteID", ""));
        assertEquals("True", MolFlow.prefs("UserData").getString("isStart", ""));
    }

    @Test
    public void officerResetsDutyAndChangesRoute() {
        MolFlow.setRoute(MolFlow.dashboard("mumold1", "mumold@123"));
        RPF_MUM_DashboardActivity d = MolFlow.open(RPF_MUM_DashboardActivity.class, null);
        TestServer.await(() -> "1".equals(MolFlow.prefs("LoginData").getString("RouteID", "")));
        d.findViewById(R.id.LinChangeRoute).performClick();
        MolFlow.tapDialog(R.id.btnOK);
        assertEquals(RPF_MUM_Set_Route.class.getName(), MolFlow.next(d).getComponent().getClassName());
    }

    @Test
    public void platformPatrolChecksPlateTakesAttendanceFinishesAndEnds() {
        RPF_MUM_Platform_Patrolling patrol = MolFlow.open(RPF_MUM_Platform_Patrolling.class,
                MolFlow.setRoute(MolFlow.dashboard("mumold1", "mumold@123")));
        ListView beats = patrol.findViewById(R.id.lstSociety);
        MolFlow.click(beats, 0);
        patrol.handleResult(new Result("SOMETHING-ELSE", null, null, BarcodeFormat.QR_CODE));
        assertEquals(patrol.getString(R.string.wrong_plate), ShadowToast.getTextOfLatestToast());
        assertEquals(RPF_MUM_Platform_Patrolling.class.getName(), MolFlow.next(patrol).getComponent().getClassName());

        patrol = MolFlow.open(RPF_MUM_Platform_Patrolling.class, null);
        MolFlow.click(patrol.findViewById(R.id.lstSociety), 0);
        patrol.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        Intent toAttendance = MolFlow.next(patrol);
        assertEquals("PF-1 Entry", toAttendance.getStringExtra("DutyBeats"));

        RPF_MUM_Platform_Set_Attendance attendance = MolFlow.open(RPF_MUM_Platform_Set_Attendance.class, toAttendance);
        MolFlow.at(19.0176, 72.8562);
        attendance.findViewById(R.id.btnSendData).performClick();
        MolFlow.photo(attendance);
        MolFlow.ok();
        assertEquals(RPF_MUM_Platform_Patrolling.class.getName(), MolFlow.next(attendance).getComponent().getClassName());
        assertTrue(MolFlow.get("getStartEndPointPatrollingDetail?SuperUserID=501&StartDate=&EndDate=").contains("\"Latitude\":\"19.0176\""));

        patrol = MolFlow.open(RPF_MUM_Platform_Patrolling.class, null);
        ListView left = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        patrol.findViewById(R.id.btnFinishRoute).performClick();
        MolFlow.yes();
        TestServer.await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        MolFlow.yes();
        assertEquals(RPF_MUM_DashboardActivity.class.getName(), MolFlow.next(patrol).getComponent().getClassName());
        assertEquals("False", MolFlow.prefs("UserData").getString("isStart", ""));
    }
}
