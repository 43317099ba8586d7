package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MolContentTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    @Test
    public void groupChatSendsATextAndAnImageAndBothComeBack() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.linGroupChat).performClick();
        RPF_MUM_Group_Chat chat = MolFlow.open(RPF_MUM_Group_Chat.class, MolFlow.next(d));
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear at PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        ListView list = chat.findViewById(R.id.LV_Chat_List);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MolFlow.photo(chat);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        assertTrue(MolFlow.get("Get_GroupChat").contains("All clear at PF-1"));
        assertTrue(MolFlow.get("Get_GroupChat").contains("\"Type\":\"Image\""));
        chat.onBackPressed();
    }

    @Test
    public void noticeBoardShowsTextImageFullScreenAndPdf() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.LinNotification).performClick();
        RPF_MUM_E_Notice_Board_Activity notices = MolFlow.open(RPF_MUM_E_Notice_Board_Activity.class, MolFlow.next(d));
        ListView list = notices.findViewById(R.id.lstNotification);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View text = list.getAdapter().getView(0, null, list);
        assertEquals("The roster for next week is out.", ((android.widget.TextView) text.findViewById(R.id.txtDesc)).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent big = MolFlow.next(notices);
        assertEquals(new ServerUrls().uploadedFilesUrl + "NotificationData/notice_wanted.png", big.getStringExtra("Image"));
        MolFlow.open(RPF_MUM_View_Big_Image.class, big);
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        assertEquals(new ServerUrls().uploadedFilesUrl + "NotificationData/circular.pdf", MolFlow.next(notices).getDataString());
    }

    /** A notice that comes without a type still gets its row, and the board does not crash. */
    @Test
    public void noticeWithoutTypeStillGetsItsRow() {
        java.util.Map<String, Object> note = new java.util.HashMap<>();
        note.put("NotificationID", 4);
        note.put("Title", "Note");
        note.put("Message", "Check the gates.");
        ((java.util.List<java.util.Map<String, Object>>) TestServer.data().get("notices")).add(note);
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.LinNotification).performClick();
        RPF_MUM_E_Notice_Board_Activity notices = MolFlow.open(RPF_MUM_E_Notice_Board_Activity.class, MolFlow.next(d));
        ListView list = notices.findViewById(R.id.lstNotification);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertNotNull(list.getAdapter().getView(3, null, list));
    }

    /** With the web service out of reach, the notice board tells the officer so instead of showing a bare list. */
    @Test
    public void noticeBoardSaysSoWhenTheServerCannotBeReached() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.LinNotification).performClick();
        Intent toNotices = MolFlow.next(d);
        System.setProperty("rpf.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        try {
            RPF_MUM_E_Notice_Board_Activity notices = MolFlow.open(RPF_MUM_E_Notice_Board_Activity.class, toNotices);
            TestServer.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(notices.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void tutorialOpensPdfAndVideoFromTheServersFiles() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.LinTutorial).performClick();
        RPF_MUM_Tutorial tutorial = MolFlow.open(RPF_MUM_Tutorial.class, MolFlow.next(d));
        String files = new ServerUrls().uploadedFilesUrl + "Tutorial/";
        assertEquals(files + "user_guide.pdf", MolFlow.next(tutorial).getDataString());
        tutorial.findViewById(R.id.rlVideo).performClick();
        android.widget.VideoView player = tutorial.findViewById(R.id.player);
        assertEquals(files + "user_guide.mp4", shadowOf(player).getVideoPath());
    }

    /** Two tutorial rows with a PDF each open one viewer, and a last row without a video keeps the first row's video. */
    @Test
    public void tutorialWithTwoRowsOpensOneViewerAndKeepsTheVideo() {
        java.util.Map<String, Object> row = new java.util.HashMap<>();
        row.put("PDFFile", "duty_roster.pdf");
        ((java.util.List<java.util.Map<String, Object>>) TestServer.data().get("tutorial")).add(row);
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.LinTutorial).performClick();
        RPF_MUM_Tutorial tutorial = MolFlow.open(RPF_MUM_Tutorial.class, MolFlow.next(d));
        String files = new ServerUrls().uploadedFilesUrl + "Tutorial/";
        assertEquals(files + "duty_roster.pdf", MolFlow.next(tutorial).getDataString());
        MolFlow.idle();
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        tutorial.findViewById(R.id.rlVideo).performClick();
        android.widget.VideoView player = tutorial.findViewById(R.id.player);
        assertEquals(files + "user_guide.mp4", shadowOf(player).getVideoPath());
    }

    @Test
    public void ownAttendanceHistoryByTabAndDateRange() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        MolFlow.post("SetRouteSuper_New_2", "SetRoute=1~501~1&SetPatrollingStatus=501~START~1~1");
        MolFlow.post("Set_StartEndPointPatrolling_3", "SuperUserID=501&DutyBeatsID=11&Latitude=19.0&Longitude=72.8&Address=&Status=&Image=");
        d.findViewById(R.id.linViewAttendance).performClick();
        RPF_MUM_View_Attendance history = MolFlow.open(RPF_MUM_View_Attendance.class, MolFlow.next(d));
        ListView list = history.findViewById(R.id.listAttendance);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("PF-1 Entry", ((android.widget.TextView) row.findViewById(R.id.txtName)).getText().toString());
        history.findViewById(R.id.linTrain).performClick();
        TestServer.await(() -> history.findViewById(R.id.linNoItem).getVisibility() == View.VISIBLE);
        history.findViewById(R.id.linPlatform).performClick();
        history.findViewById(R.id.btnStartDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 10, 10);
        MolFlow.ok();
        history.findViewById(R.id.btnEndDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 10, 30);
        MolFlow.ok();
        assertEquals("30-11-2026", ((Button) history.findViewById(R.id.btnEndDate)).getText().toString());
        history.findViewById(R.id.imgSearch).performClick();
        TestServer.await(() -> history.findViewById(R.id.linNoItem).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aboutDevelopersShowsItsCoachMarksOnceAndOpensTheSite() {
        MolFlow.start(false);
        MolFlow.prefs("UserData").edit().putString("SVDashboard", "True").putString("SVLogin", "True").commit();
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.linAboutDevelopers).performClick();
        Intent toAbout = MolFlow.next(d);
        RPF_MUM_AboutDevelopersActivity about = MolFlow.open(RPF_MUM_AboutDevelopersActivity.class, toAbout);
        for (int step = 0; step < 2; step++) {
            ShowcaseView mark = MolFlow.coachMark(about);
            assertNotNull(mark);
            mark.hide();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals("True", MolFlow.prefs("UserData").getString("SVDeveloper", ""));
        about = MolFlow.open(RPF_MUM_AboutDevelopersActivity.class, toAbout);
        assertNull(MolFlow.coachMark(about));
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals("http://software-vendor.example", MolFlow.next(about).getDataString());
    }
}
