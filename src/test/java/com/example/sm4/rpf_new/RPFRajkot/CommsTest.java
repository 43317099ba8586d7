package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Group chat, notice board, tutorial and the officer's own attendance history. */
public class CommsTest extends RajkotTest {

    @Test
    public void chatTextAndImageComeBackInTheList() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.linGroupChat).performClick();
        RPF_Rajkot_Group_Chat chat = open(RPF_Rajkot_Group_Chat.class, next(d));
        ListView list = chat.findViewById(R.id.LV_Chat_List);
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear at PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        photo(chat);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        View image = list.getAdapter().getView(0, null, list); // newest first
        assertEquals(View.VISIBLE, image.findViewById(R.id.Sender_Bubble_Image_Layout).getVisibility());
        chat.onBackPressed();
    }

    @Test
    public void noticesTextImageFullScreenAndPdf() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.LinNotification).performClick();
        RPF_Rajkot_E_Notice_Board_Activity n = open(RPF_Rajkot_E_Notice_Board_Activity.class, next(d));
        ListView list = n.findViewById(R.id.lstNotification);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txtDesc).getVisibility());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent big = shadowOf(n).getNextStartedActivity();
        open(RPF_Rajkot_View_Big_Image.class, big);
        assertTrue(big.getStringExtra("Image").startsWith(TestServer.server.url() + "/UploadedFiles/NotificationData/"));
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        assertEquals(TestServer.server.url() + "/UploadedFiles/NotificationData/circular.pdf", shadowOf(n).getNextStartedActivity().getDataString());
    }

    @Test
    public void tutorialPdfAndVideoFromTheServer() {
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.LinTutorial).performClick();
        RPF_Rajkot_Tutorial t = open(RPF_Rajkot_Tutorial.class, next(d));
        String files = TestServer.server.url() + "/UploadedFiles/Tutorial/";
        TestServer.await(() -> {
            t.findViewById(R.id.rlPDF).performClick();
            Intent pdf = shadowOf(t).getNextStartedActivity();
            return pdf != null && (files + "user_guide.pdf").equals(pdf.getDataString());
        });
        t.findViewById(R.id.rlVideo).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.VideoView).getVisibility());
        assertEquals(files + "user_guide.mp4", shadowOf((android.widget.VideoView) t.findViewById(R.id.player)).getVideoPath());
    }

    @Test
    public void ownAttendanceHistoryPlatformAndTrainForADateRange() throws Exception {
        post("SetRouteSuper_New_2", "SetRoute=1~701~1&SetPatrollingStatus=701~START~1~1");
        post("Set_StartEndPointPatrolling_3", "SuperUserID=701&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Address=&Status=&Image=&ShiftID=1");
        RPF_Rajkot_DashboardActivity d = dashboard("rajkot1", "rajkot@123");
        d.findViewById(R.id.linViewAttendance).performClick();
        RPF_Rajkot_View_Attendance a = open(RPF_Rajkot_View_Attendance.class, next(d));
        ListView list = a.findViewById(R.id.listAttendance);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        a.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> a.findViewById(R.id.linNoItem).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.linPlatform).performClick();
        a.findViewById(R.id.btnStartDate).performClick();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -7);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.imgSearch).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
