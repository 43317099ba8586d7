package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The rules the jobs rest on: duty-type gates, the QR text check, slot counting, steps to metres, reply texts. */
public class RulesTest extends RajkotTest {

    static String messageOf(Dialog dialog) {
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage())
                : ((TextView) dialog.findViewById(R.id.textDialog)).getText().toString();
    }

    @Test
    public void dutyTypeGates() {
        RPF_Rajkot_DashboardActivity d = dashboard("trainee", "trainee@123");
        String[][] refused = {{"Leave", d.getString(R.string.leave)}, {"Sick", d.getString(R.string.sick)},
                {"Training", d.getString(R.string.field_training)}, {"Office Duty", d.getString(R.string.office_duty2)}};
        for (String[] type : refused) {
            prefs("UserData").edit().putString("Type", type[0]).commit();
            d.findViewById(R.id.LinPatrolling).performClick();
            assertEquals(type[1], messageOf(ShadowDialog.getLatestDialog()));
        }
        prefs("UserData").edit().putString("Type", "Shift").commit();
        d.findViewById(R.id.linSpecial_Drive).performClick();
        d.findViewById(R.id.linTask).performClick();
        assertEquals(d.getString(R.string.shift_duty), messageOf(ShadowDialog.getLatestDialog()));
        assertEquals(null, shadowOf(d).getNextStartedActivity());
        prefs("UserData").edit().putString("Type", "Special Duty").commit();
        d.findViewById(R.id.linSpecial_Drive).performClick();
        assertEquals(RPF_Rajkot_Special_Duty.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrTextMustBeTheBeatNameOrItsPlateText() {
        RPF_Rajkot_Platform_Patrolling p = PlatformPatrolTest.startPatrol();
        ListView beats = p.findViewById(R.id.lstSociety);
        beats.performItemClick(null, 1, 1);
        p.handleResult(new Result("QR-PF1", null, null, BarcodeFormat.QR_CODE));
        assertEquals(RPF_Rajkot_Platform_Patrolling.class.getName(), next(p).getComponent().getClassName());
        beats.performItemClick(null, 1, 1);
        p.handleResult(new Result("PF-2 Foot Over Bridge", null, null, BarcodeFormat.QR_CODE));
        assertEquals("12", next(p).getStringExtra("DutyBeatsID"));
    }

    @Test
    public void slotCountingAndStepsToMetres() throws Exception {
        post("SetRouteSuper_New_2", "SetRoute=2~702~3&SetPatrollingStatus=702~START~1~3");
        for (String beat : new String[]{"21", "22", "22"})
            post("SetScanQRCodeSuper3", "SuperUserID=702&DutyBeatsID=" + beat + "&RID=3&FileName=");
        prefs("UserData").edit().putString("isStart", "True").putString("StartReturn", "Return").putString("FinalStep", "9").commit();
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot2", "rajkot@123");
        TestServer.await(() -> prefs("LoginData").getString("Category", "").equals("Train"));
        d.findViewById(R.id.LinPatrolling).performClick();
        RPF_Rajkot_Train_Patrolling t = open(RPF_Rajkot_Train_Patrolling.class, next(d));
        TestServer.await(() -> ((Button) t.findViewById(R.id.btnRemaining)).getText().toString().equals("1"));
        assertEquals("4", ((Button) t.findViewById(R.id.btnTotalPatrolling)).getText().toString());
        assertEquals("3", ((Button) t.findViewById(R.id.btnCurrentPatroll)).getText().toString());
        assertEquals("True", prefs("UserData").getString("LastEntry", ""));
        t.onShake(0);
        assertEquals("10", prefs("UserData").getString("FinalStep", ""));
        assertEquals("7.62", prefs("UserData").getString("FinalMeter", ""));
    }

    @Test
    public void platformReplyTexts() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.LinPatrolling).performClick();
        dialogOk();
        RPF_Rajkot_Set_Route route = open(RPF_Rajkot_Set_Route.class, next(d));
        ((Spinner) route.findViewById(R.id.spPoliceStationName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        RPF_Rajkot_Platform_Patrolling p = open(RPF_Rajkot_Platform_Patrolling.class, next(route));
        String[][] beats = {{"QR-PARCEL", d.getString(R.string.before_time)}, {"QR-GOODS", d.getString(R.string.after_time)},
                {"QR-BOOKING", d.getString(R.string.setattendance)}};
        for (int i = 0; i < beats.length; i++) {
            ListView list = p.findViewById(R.id.lstSociety);
            TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, i, 0);
            p.handleResult(new Result(beats[i][0], null, null, BarcodeFormat.QR_CODE));
            RPF_Rajkot_Platform_Set_Attendance a = open(RPF_Rajkot_Platform_Set_Attendance.class, next(p));
            a.findViewById(R.id.btnSendData).performClick();
            photo(a);
            String expected = beats[i][1];
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && messageOf(ShadowDialog.getLatestDialog()).startsWith(expected));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            p = open(RPF_Rajkot_Platform_Patrolling.class, next(a));
        }
    }
}
