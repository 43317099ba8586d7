package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

public class PlatformPatrolTest extends RajkotTest {

    /** Dashboard -> start patrol -> station and route -> beat list. */
    static RPF_Rajkot_Platform_Patrolling startPatrol() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.LinPatrolling).performClick();
        dialogOk();
        RPF_Rajkot_Set_Route route = open(RPF_Rajkot_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Rajkot_Platform_Patrolling p = open(RPF_Rajkot_Platform_Patrolling.class, next(route));
        assertEquals("True", prefs("UserData").getString("isStart", ""));
        ListView beats = p.findViewById(R.id.lstSociety);
        TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() == 2);
        return p;
    }

    @Test
    public void beatQrAttendanceFinishRouteAndEnd() {
        RPF_Rajkot_Platform_Patrolling p = startPatrol();
        ListView beats = p.findViewById(R.id.lstSociety);
        beats.performItemClick(null, 0, 0);
        p.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        RPF_Rajkot_Platform_Set_Attendance a = open(RPF_Rajkot_Platform_Set_Attendance.class, next(p));
        located();
        a.findViewById(R.id.btnSendData).performClick();
        photo(a);
        p = open(RPF_Rajkot_Platform_Patrolling.class, alertOk(a, R.string.setattendance));
        p.findViewById(R.id.btnFinishRoute).performClick();
        alertYes();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        p.findViewById(R.id.btnEndPatrolling).performClick();
        alertYes();
        open(RPF_Rajkot_DashboardActivity.class, next(p));
        assertEquals("False", prefs("UserData").getString("isStart", ""));
    }
}
