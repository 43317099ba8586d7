package com.example.sm4.rpf_new.RPFAgra;

import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.awaitRows;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.here;
import static com.example.sm4.rpf_new.RPFAgra.AgraPatrolTest.takePhoto;
import static com.example.sm4.rpf_new.RPFAgra.AgraTrainTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Special drive, office tasks, training, group chat, notice board, tutorial, own attendance history. */
public class AgraDutiesTest extends AgraFlow {

    static void okLatestAlert() {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    @Test
    public void specialDriveListAndPhotoAttendance() {
        RPF_Agra_DashboardActivity dashboard = login("special");
        assertEquals("Special Duty", prefs("UserData").getString("Type", ""));
        dashboard.findViewById(R.id.linSpecial_Drive).performClick();
        RPF_Agra_Special_Duty drives = next(dashboard, RPF_Agra_Special_Duty.class);
        awaitRows(drives, R.id.lstSociety, 1);
        ((ListView) drives.findViewById(R.id.lstSociety)).performItemClick(null, 0, 0);
        RPF_Agra_Special_Duty_Result result = next(drives, RPF_Agra_Special_Duty_Result.class);
        here();
        takePhoto(result, R.id.btnSendData);
        okLatestAlert();
        drives = next(result, RPF_Agra_Special_Duty.class);
        View tap = drives.findViewById(R.id.txtTap);
        TestServer.await(() -> tap.getVisibility() == View.GONE);
    }

    @Test
    public void officeTasksPhotoPerTaskThenSubmit() throws Exception {
        RPF_Agra_DashboardActivity dashboard = login("office");
        dashboard.findViewById(R.id.linTask).performClick();
        RPF_Agra_Task task = next(dashboard, RPF_Agra_Task.class);
        awaitRows(task, R.id.listCleaning, 2);
        ListView list = task.findViewById(R.id.listCleaning);
        list.performItemClick(null, 0, 0);
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        for (int row = 0; row < 2; row++) {
            list.performItemClick(null, row, row);
            Intent camera = shadowOf(task).getNextStartedActivityForResult().intent;
            shadowOf(task).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                    android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        ((EditText) task.findViewById(R.id.edtDesc)).setText("Registers checked");
        task.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        okLatestAlert();
        for (Map<String, Object> t : (List<Map<String, Object>>) TestServer.data().get("tasks"))
            assertEquals(String.valueOf(t.get("SuperUserID")).equals("1001") ? "Completed" : null, t.get("Status"));
    }

    @Test
    public void trainingListAndMarkRead() throws Exception {
        RPF_Agra_DashboardActivity dashboard = login("trainee");
        dashboard.findViewById(R.id.linTraining).performClick();
        RPF_Agra_Training training = next(dashboard, RPF_Agra_Training.class);
        awaitRows(training, R.id.lstTraining, 2);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) TestServer.data().get("trainings");
        TestServer.await(() -> "Read".equals(rows.get(0).get("ReadStatus")) && "Read".equals(rows.get(1).get("ReadStatus")));
    }

    @Test
    public void groupChatTextAndImageComeBack() {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.linGroupChat).performClick();
        RPF_Agra_Group_Chat chat = next(dashboard, RPF_Agra_Group_Chat.class);
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear on PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        awaitRows(chat, R.id.LV_Chat_List, 1);

        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        takePhotoResult(chat);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        awaitRows(chat, R.id.LV_Chat_List, 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        chat.onBackPressed();
    }

    static void takePhotoResult(Activity screen) {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void noticeBoardTextImageFullScreenAndPdf() throws Exception {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.LinNotification).performClick();
        RPF_Agra_E_Notice_Board_Activity notices = next(dashboard, RPF_Agra_E_Notice_Board_Activity.class);
        awaitRows(notices, R.id.lstNotification, 3);
        ListView list = notices.findViewById(R.id.lstNotification);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txtDesc).getVisibility());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent big = nextIntent(notices);
        assertEquals(TestServer.server.url() + "/UploadedFiles/NotificationData/notice_wanted.png", big.getStringExtra("Image"));
        start(big);
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        String pdf = nextIntent(notices).getDataString();
        assertTrue(get(pdf).startsWith("%PDF"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void officeDutyOpensTheTutorialOncePerLaunch() {
        for (Map<String, Object> o : (List<Map<String, Object>>) TestServer.data().get("officers"))
            if ("office".equals(o.get("UserName"))) o.put("AllowTutorial", "Yes");
        RPF_Agra_DashboardActivity dashboard = login("office");
        RPF_Agra_Tutorial tutorial = next(dashboard, RPF_Agra_Tutorial.class);
        nextIntent(tutorial);
        tutorial.onBackPressed();
        prefs("UserData").edit().remove("Type").commit();
        RPF_Agra_DashboardActivity again = next(tutorial, RPF_Agra_DashboardActivity.class);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tutorialWithSeveralRowsOpensOneViewerAndKeepsTheVideo() {
        ((List<Map<String, Object>>) TestServer.data().get("tutorial")).add(Map.of("PDFFile", "user_guide.pdf"));
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.LinTutorial).performClick();
        RPF_Agra_Tutorial tutorial = next(dashboard, RPF_Agra_Tutorial.class);
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.pdf", nextIntent(tutorial).getDataString());
        assertEquals(null, shadowOf(tutorial).getNextStartedActivity());
        tutorial.findViewById(R.id.rlVideo).performClick();
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.mp4",
                shadowOf((VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }

    @Test
    public void tutorialPdfAndVideoFromServerFiles() throws Exception {
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.LinTutorial).performClick();
        RPF_Agra_Tutorial tutorial = next(dashboard, RPF_Agra_Tutorial.class);
        String pdf = nextIntent(tutorial).getDataString();
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.pdf", pdf);
        assertTrue(get(pdf).startsWith("%PDF"));
        tutorial.findViewById(R.id.rlVideo).performClick();
        String video = shadowOf((VideoView) tutorial.findViewById(R.id.player)).getVideoPath();
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.mp4", video);
        get(video);
    }

    @Test
    public void ownAttendanceHistoryTrainAndPlatformForDateRange() throws Exception {
        String asmx = TestServer.server.url() + "/Service.asmx/";
        get(asmx + "SetRouteSuper_New_2?SetRoute=1~101~1&SetPatrollingStatus=101~START~1~1");
        get(asmx + "Set_StartEndPointPatrolling_3?SuperUserID=101&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714");
        get(asmx + "SetScanQRCodeSuper3?SuperUserID=101&DutyBeatsID=21&RID=3");
        RPF_Agra_DashboardActivity dashboard = login("agra1");
        dashboard.findViewById(R.id.linViewAttendance).performClick();
        RPF_Agra_View_Attendance history = next(dashboard, RPF_Agra_View_Attendance.class);
        awaitRows(history, R.id.listAttendance, 1);
        history.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> ((ListView) history.findViewById(R.id.listAttendance)).getAdapter() instanceof com.example.sm4.rpf_new.RPFAgra.adapter.AttendanceAdapter2);
        ListView list = history.findViewById(R.id.listAttendance);
        list.getAdapter().getView(0, null, list);
        ((Button) history.findViewById(R.id.btnStartDate)).setText("01-01-2020");
        ((Button) history.findViewById(R.id.btnEndDate)).setText("31-01-2020");
        history.findViewById(R.id.imgSearch).performClick();
        View none = history.findViewById(R.id.linNoItem);
        TestServer.await(() -> none.getVisibility() == View.VISIBLE);
    }
}
