package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AhmPatrolTest {

    static ListView beats(Activity patrol, int count) {
        ListView list = patrol.findViewById(R.id.lstSociety);
        TestServer.await(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /** Station, route and start; a wrong plate, the right one, photo attendance; skip; finish route; end patrol; reset duty. */
    @Test
    public void platformPatrol() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Activity route = Ahm.open(dashboard, RPF_Ahmedabad_Set_Route.class);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Ahmedabad_Platform_Patrolling patrol = Ahm.open(route, RPF_Ahmedabad_Platform_Patrolling.class);
        assertEquals("True", Ahm.pref("UserData", "IsService"));

        beats(patrol, 2).performItemClick(null, 0, 0);
        patrol.handleResult(new Result("QR-XX", null, null, null));
        patrol = Ahm.open(patrol, RPF_Ahmedabad_Platform_Patrolling.class);
        beats(patrol, 2).performItemClick(null, 0, 0);
        patrol.handleResult(new Result("QR-PF1", null, null, null));
        Activity attendance = Ahm.open(patrol, RPF_Ahmedabad_Platform_Set_Attendance.class);
        Ahm.located();
        attendance.findViewById(R.id.btnSendData).performClick();
        Ahm.photo(attendance);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        patrol = Ahm.open(attendance, RPF_Ahmedabad_Platform_Patrolling.class);
        beats(patrol, 1);

        patrol.findViewById(R.id.btnSkip).performClick();
        Activity skip = Ahm.open(patrol, RPF_Ahmedabad_View_Skip_Point.class);
        ListView points = skip.findViewById(R.id.lstLocation);
        TestServer.await(() -> points.getAdapter() != null && points.getCount() == 1);
        ((CheckBox) points.getAdapter().getView(0, null, points).findViewById(R.id.cbBox)).setChecked(true);
        ((EditText) skip.findViewById(R.id.edtDesc)).setText("Platform closed");
        skip.findViewById(R.id.btnSubmit).performClick();

        dashboard = Ahm.open(skip, RPF_Ahmedabad_DashboardActivity.class);
        dashboard.findViewById(R.id.LinPatrolling).performClick();
        patrol = Ahm.open(dashboard, RPF_Ahmedabad_Platform_Patrolling.class);
        View finish = patrol.findViewById(R.id.btnFinishRoute);
        TestServer.await(() -> finish.getVisibility() == View.VISIBLE);
        finish.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        beats(patrol, 2);
        patrol.findViewById(R.id.btnEndPatrolling).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dashboard = Ahm.open(patrol, RPF_Ahmedabad_DashboardActivity.class);
        assertEquals("False", Ahm.pref("UserData", "isStart"));
        assertEquals("False", Ahm.pref("UserData", "IsService"));

        dashboard.findViewById(R.id.LinChangeRoute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Ahm.nextTo(dashboard, RPF_Ahmedabad_Set_Route.class);
    }
}
