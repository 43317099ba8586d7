package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.Dialog;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MolRulesTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    static String notOnDutyText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.textDialog)).getText().toString();
    }

    @Test
    public void dutyTypeGatesTheTiles() {
        RPF_MUM_DashboardActivity shift = MolFlow.dashboard("mumold1", "mumold@123");
        shift.findViewById(R.id.linSpecial_Drive).performClick();
        assertEquals(shift.getString(R.string.shift_duty), notOnDutyText());
        shift.findViewById(R.id.linTask).performClick();
        assertEquals(shift.getString(R.string.shift_duty), notOnDutyText());
        shift.findViewById(R.id.linTraining).performClick();
        assertEquals(shift.getString(R.string.shift_duty), notOnDutyText());

        RPF_MUM_DashboardActivity trainee = MolFlow.dashboard("trainee", "trainee@123");
        trainee.findViewById(R.id.LinPatrolling).performClick();
        assertEquals(trainee.getString(R.string.field_training), notOnDutyText());
        trainee.findViewById(R.id.LinChangeRoute).performClick();
        assertEquals(trainee.getString(R.string.field_training), notOnDutyText());
        assertNull(shadowOf(trainee).getNextStartedActivity());

        RPF_MUM_DashboardActivity none = MolFlow.dashboard("noduty", "noduty@123");
        none.findViewById(R.id.LinPatrolling).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.textDialog));
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyTextsDecideWhatTheOfficerSees() {
        RPF_MUM_LoginActivity blocked = MolFlow.typeLogin("blocked", "blocked@123");
        TestServer.await(() -> blocked.getString(R.string.not_allow).equals(ShadowToast.getTextOfLatestToast()));

        for (Object b : (java.util.List<?>) TestServer.data().get("beats")) {
            if (((Number) ((java.util.Map<?, ?>) b).get("DutyBeatsID")).intValue() == 11) ((java.util.Map<String, Object>) b).put("OpenMin", 600);
        }
        RPF_MUM_Platform_Patrolling patrol = MolFlow.open(RPF_MUM_Platform_Patrolling.class,
                MolFlow.setRoute(MolFlow.dashboard("mumold1", "mumold@123")));
        MolFlow.click(patrol.findViewById(R.id.lstSociety), 0);
        patrol.handleResult(new com.google.zxing.Result("PF-1 Entry", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        RPF_MUM_Platform_Set_Attendance attendance = MolFlow.open(RPF_MUM_Platform_Set_Attendance.class, MolFlow.next(patrol));
        attendance.findViewById(R.id.btnSendData).performClick();
        MolFlow.photo(attendance);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(attendance.getString(R.string.before_time), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
