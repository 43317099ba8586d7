package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatRulesTest {

    @Before
    public void start() {
        Rat.start();
        Rat.coachMarksSeen();
    }

    static String gateMessage(RPF_Ratlam_DashboardActivity d, int tile) {
        d.findViewById(tile).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDialog)).getText().toString();
    }

    /** Duty-type gates: each tile is refused, with the duty named, to an officer whose duty is another. */
    @Test
    public void dutyTypeGates() {
        RPF_Ratlam_DashboardActivity trainee = Rat.home("trainee", "trainee@123");
        assertEquals(Rat.text(R.string.field_training), gateMessage(trainee, R.id.LinPatrolling));
        assertEquals(Rat.text(R.string.field_training), gateMessage(trainee, R.id.linSpecial_Drive));
        trainee.findViewById(R.id.linLogout).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        Rat.next(trainee);
        RPF_Ratlam_DashboardActivity station = Rat.home("ratlam1", "ratlam@123");
        assertEquals(Rat.text(R.string.shift_duty), gateMessage(station, R.id.linTask));
        assertEquals(Rat.text(R.string.shift_duty), gateMessage(station, R.id.linTraining));
        assertEquals(Rat.text(R.string.shift_duty), gateMessage(station, R.id.linSpecial_Drive));
    }

    /** FinalStep/FinalMeter: the first step only starts the count; each later one adds a step of 0.762 m, kept to two decimals. */
    @Test
    public void stepToMetre() {
        RPF_Ratlam_Train_Patrolling patrol = Robolectric.buildActivity(RPF_Ratlam_Train_Patrolling.class).setup().get();
        Rat.prefs("UserData").edit().putString("FinalStep", "").commit();
        patrol.onShake(1);
        assertEquals("0", Rat.prefs("UserData").getString("FinalStep", ""));
        patrol.onShake(2);
        patrol.onShake(3);
        patrol.onShake(4);
        assertEquals("3", Rat.prefs("UserData").getString("FinalStep", ""));
        assertEquals("2.29", Rat.prefs("UserData").getString("FinalMeter", ""));
        Rat.prefs("UserData").edit().putString("FinalStep", "99").commit();
        patrol.onShake(5);
        assertEquals("76.2", Rat.prefs("UserData").getString("FinalMeter", ""));
    }

    /** Reply texts: a wrong password and a blocked officer are refused with their own words; beats outside their time are refused with theirs. */
    @Test
    public void replyTexts() {
        for (String[] user : new String[][]{{"ratlam1", "wrong", "invalid"}, {"blocked", "blocked@123", "not_allow"}}) {
            Activity login = Rat.login();
            ((EditText) login.findViewById(R.id.edtUsername)).setText(user[0]);
            ((EditText) login.findViewById(R.id.edtPassword)).setText(user[1]);
            login.findViewById(R.id.btnLogin).performClick();
            int words = login.getResources().getIdentifier(user[2], "string", login.getPackageName());
            TestServer.await(() -> ShadowToast.getLatestToast() != null && Rat.text(words).equals(ShadowToast.getTextOfLatestToast()));
        }

        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.LinPatrolling).performClick();
        Rat.press(R.id.btnOK);
        Activity route = Rat.open(RPF_Ratlam_Set_Route.class, Rat.next(d));
        ((Spinner) route.findViewById(R.id.spPoliceStationName)).setSelection(1);
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> ((Spinner) route.findViewById(R.id.spRouteName)).getCount() > 0);
        route.findViewById(R.id.btnSetRoute).performClick();
        Rat.press(DialogInterface.BUTTON_NEGATIVE);
        android.content.Intent next = Rat.next(route);
        String[][] beats = {{"QR-PARCEL", "before_time"}, {"QR-GOODS", "after_time"}};
        for (int row = 0; row < beats.length; row++) {
            RPF_Ratlam_Platform_Patrolling patrol = Rat.open(RPF_Ratlam_Platform_Patrolling.class, next);
            Rat.awaitList(patrol, R.id.lstSociety);
            Rat.clickRow(patrol, R.id.lstSociety, row);
            patrol.handleResult(new Result(beats[row][0], null, null, BarcodeFormat.QR_CODE));
            Activity attendance = Rat.open(RPF_Ratlam_Platform_Set_Attendance.class, Rat.next(patrol));
            Rat.snap(attendance, R.id.btnSendData);
            int words = attendance.getResources().getIdentifier(beats[row][1], "string", attendance.getPackageName());
            assertTrue(Rat.awaitAlert().startsWith(Rat.text(words)));
            Rat.press(DialogInterface.BUTTON_POSITIVE);
            next = Rat.next(attendance);
        }
    }
}
