package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The dashboard's information screens (chat, notices, tutorial, history, map, reports, about) and the login's sync link. */
@RunWith(RobolectricTestRunner.class)
public class BhvScreensTest extends BhvBase {

    static final String SERVICE = "/Webservice_V5.asmx/";

    <T extends Activity> T tile(Activity dashboard, int tile, Class<T> screen) {
        dashboard.findViewById(tile).performClick();
        Intent intent = next(dashboard);
        assertStarts(screen, intent);
        return open(screen, intent);
    }

    static ListView filled(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** bhavnagar1's platform attendance at beat 11 today, put on the server as the patrol screens would. */
    static void platformAttendanceOnServer() throws Exception {
        String s = TestServer.server.url() + SERVICE;
        fetch(s + "SetRouteSuper_New_2?SetRoute=1~301~1&SetPatrollingStatus=301~START~1~1");
        assertTrue(fetch(s + "Set_StartEndPointPatrolling_3?SuperUserID=301&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Address=PF-1").contains("Successfully Inserted"));
    }

    /** Group chat: a text and a camera image are sent, and both come back in the list. */
    @Test
    public void groupChat() {
        coachMarksSeen();
        RPF_Bhavnagar_Group_Chat chat = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.linGroupChat, RPF_Bhavnagar_Group_Chat.class);
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear on PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        filled(chat, R.id.LV_Chat_List, 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, photo());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        filled(chat, R.id.LV_Chat_List, 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        chat.onBackPressed();
    }

    /** Notice board: text, image and PDF notices; the image opens full screen, the PDF is served; View_PDF shows it. */
    @Test
    public void noticeBoard() throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_E_Notice_Board_Activity board = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.LinNotification, RPF_Bhavnagar_E_Notice_Board_Activity.class);
        ListView notices = filled(board, R.id.lstNotification, 3);
        notices.getAdapter().getView(1, null, notices).findViewById(R.id.imgPhoto).performClick();
        Intent big = shadowOf(board).getNextStartedActivity();
        assertStarts(RPF_Bhavnagar_View_Big_Image.class, big);
        assertTrue(fetch(big.getStringExtra("Image")).length() > 0);
        open(RPF_Bhavnagar_View_Big_Image.class, big);
        notices.getAdapter().getView(2, null, notices).findViewById(R.id.imgPDF).performClick();
        String pdf = shadowOf(board).getNextStartedActivity().getDataString();
        assertTrue(fetch(pdf).startsWith("%PDF"));

        RPF_Bhavnagar_View_PDF viewer = open(RPF_Bhavnagar_View_PDF.class, new Intent().putExtra("PDF", "circular.pdf"));
        assertTrue(shadowOf((WebView) viewer.findViewById(R.id.myWebview)).getLastLoadedUrl().endsWith(pdf));
    }

    /** A notice that comes without a type still gets its row, and the board does not crash. */
    @Test
    public void noticeWithoutType() {
        coachMarksSeen();
        java.util.Map<String, Object> note = new java.util.HashMap<>();
        note.put("NotificationID", 4);
        note.put("Title", "Note");
        note.put("Message", "Check the gates.");
        ((java.util.List<java.util.Map<String, Object>>) TestServer.data().get("notices")).add(note);
        RPF_Bhavnagar_E_Notice_Board_Activity board = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.LinNotification, RPF_Bhavnagar_E_Notice_Board_Activity.class);
        ListView notices = filled(board, R.id.lstNotification, 4);
        assertTrue(notices.getAdapter().getView(3, null, notices) != null);
    }

    /** Tutorial: the PDF opens from the server's files and the video plays from them. */
    @Test
    public void tutorial() throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_Tutorial tutorial = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.LinTutorial, RPF_Bhavnagar_Tutorial.class);
        Intent pdf = next(tutorial);
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.pdf", pdf.getDataString());
        assertTrue(fetch(pdf.getDataString()).startsWith("%PDF"));
        tutorial.findViewById(R.id.rlVideo).performClick();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.VideoView).getVisibility());
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.mp4", shadowOf((android.widget.VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }

    /** Tutorial of two rows: one viewer opens, with the last PDF, and the first row's video still plays. */
    @Test
    public void tutorialOfTwoRows() {
        coachMarksSeen();
        java.util.Map<String, Object> first = new java.util.HashMap<>(), second = new java.util.HashMap<>();
        first.put("PDFFile", "user_guide.pdf");
        first.put("Video", "user_guide.mp4");
        second.put("PDFFile", "beat_guide.pdf");
        TestServer.data().put("tutorial", new java.util.ArrayList<>(java.util.Arrays.asList(first, second)));
        RPF_Bhavnagar_Tutorial tutorial = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.LinTutorial, RPF_Bhavnagar_Tutorial.class);
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/beat_guide.pdf", next(tutorial).getDataString());
        assertEquals(null, shadowOf(tutorial).getNextStartedActivity());
        tutorial.findViewById(R.id.rlVideo).performClick();
        assertEquals(TestServer.server.url() + "/UploadedFiles/Tutorial/user_guide.mp4", shadowOf((android.widget.VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }

    /** Own attendance history: the platform tab lists the day's attendance for the date range; the train tab has none. */
    @Test
    public void attendanceHistory() throws Exception {
        coachMarksSeen();
        platformAttendanceOnServer();
        RPF_Bhavnagar_View_Attendance history = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.linViewAttendance, RPF_Bhavnagar_View_Attendance.class);
        android.widget.ListAdapter opened = filled(history, R.id.listAttendance, 1).getAdapter();
        ((Button) history.findViewById(R.id.btnStartDate)).setText("01-01-2020");
        history.findViewById(R.id.imgSearch).performClick();
        // the search's own reply, so that no platform reply comes after the train tab's
        TestServer.await(() -> ((android.widget.ListView) history.findViewById(R.id.listAttendance)).getAdapter() != opened);
        filled(history, R.id.listAttendance, 1);
        history.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> history.findViewById(R.id.linNoItem).getVisibility() == View.VISIBLE);
    }

    /** Officers on the map (IPF): the station's attendance of the day becomes a marker. */
    @Test
    public void officersOnMap() throws Exception {
        coachMarksSeen();
        platformAttendanceOnServer();
        assertStarts(RPF_Bhavnagar_Train_Patrolling.class, setRoute(logIn("bhavnagar2", "bhavnagar@123")));
        RPF_Bhavnagar_DashboardActivity dashboard = open(RPF_Bhavnagar_DashboardActivity.class, new Intent());
        RPF_Bhavnagar_View_Officer_On_MapsActivity map = tile(dashboard, R.id.linMap, RPF_Bhavnagar_View_Officer_On_MapsActivity.class);
        TestServer.await(() -> ((GoogleMap) ReflectionHelpers.getField(map, "googleMap")).getMarkers().size() == 1);
    }

    /** Reports (IPF): monthly station and daily assignment pages open on the server with the stored user name. */
    @Test
    public void reports() throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar2", "bhavnagar@123");
        dashboard.findViewById(R.id.linReport).performClick();
        String monthly = shadowOf(dashboard).getNextStartedActivity().getDataString();
        assertTrue(monthly.startsWith(TestServer.server.url() + "/Admin/MonthlyUserStationReportForAndroid.aspx?UserName=bhavnagar2"));
        assertTrue(fetch(monthly).contains("Mahesh Parmar"));
        dashboard.findViewById(R.id.linDailyReport).performClick();
        String daily = shadowOf(dashboard).getNextStartedActivity().getDataString();
        assertTrue(fetch(daily).contains("Daily Assign Report") && fetch(daily).contains("Mahesh Parmar"));
    }

    /** Reports (IPF): a login typed with trailing spaces still opens the daily report, with what the login sent. */
    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar2 ", "bhavnagar@123 ");
        dashboard.findViewById(R.id.linDailyReport).performClick();
        assertTrue(fetch(shadowOf(dashboard).getNextStartedActivity().getDataString()).contains("Daily Assign Report</h2><p>Mahesh Parmar (IPF)"));
    }

    /** Reports (IPF): a password with '#' still opens the report, since the link's credentials are encoded. */
    @Test
    @SuppressWarnings("unchecked")
    public void reportsWithHashInPassword() throws Exception {
        coachMarksSeen();
        for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) TestServer.data().get("officers"))
            if ("bhavnagar2".equals(o.get("UserName"))) o.put("Password", "bhavnagar#123");
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar2", "bhavnagar#123");
        dashboard.findViewById(R.id.linReport).performClick();
        assertTrue(fetch(shadowOf(dashboard).getNextStartedActivity().getDataString()).contains("Mahesh Parmar"));
    }

    /** Officers on the map: a live location posted without a fix gets no marker and does not stop the map. */
    @Test
    public void officersOnMapSkipsRowWithoutPosition() throws Exception {
        coachMarksSeen();
        platformAttendanceOnServer();
        fetch(TestServer.server.url() + SERVICE + "SetSuperUserCoordinateDetail?SuperUserID=301&Latitude=&Longitude=&Address=");
        assertStarts(RPF_Bhavnagar_Train_Patrolling.class, setRoute(logIn("bhavnagar2", "bhavnagar@123")));
        RPF_Bhavnagar_DashboardActivity dashboard = open(RPF_Bhavnagar_DashboardActivity.class, new Intent());
        RPF_Bhavnagar_View_Officer_On_MapsActivity map = tile(dashboard, R.id.linMap, RPF_Bhavnagar_View_Officer_On_MapsActivity.class);
        TestServer.await(() -> !((com.kaopiz.kprogresshud.KProgressHUD) ReflectionHelpers.getField(map, "progressHud")).isShowing());
        assertEquals(1, ((GoogleMap) ReflectionHelpers.getField(map, "googleMap")).getMarkers().size());
    }

    /** About developers: the screen opens from the dashboard and its links start a browser and a dialler. */
    @Test
    public void aboutDevelopers() {
        coachMarksSeen();
        RPF_Bhavnagar_AboutDevelopersActivity about = tile(logIn("bhavnagar1", "bhavnagar@123"), R.id.linAboutDevelopers, RPF_Bhavnagar_AboutDevelopersActivity.class);
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.txtcall1).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("tel:"));
    }

    /** Sync from the login screen: marks the data synced and returns to login. */
    @Test
    public void syncFromLogin() {
        Activity login = open(RPF_Bhavnagar_LoginActivity.class, null);
        RPF_Bhavnagar_SyncActivity sync = tile(login, R.id.txtSync, RPF_Bhavnagar_SyncActivity.class);
        sync.findViewById(R.id.linSync).performClick();
        assertStarts(RPF_Bhavnagar_LoginActivity.class, next(sync));
        assertTrue(prefs("LoginData").getBoolean("Sync", false));
    }
}
