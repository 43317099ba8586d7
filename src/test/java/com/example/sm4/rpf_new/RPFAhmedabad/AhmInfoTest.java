package com.example.sm4.rpf_new.RPFAhmedabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AhmInfoTest {

    @Before
    public void reset() throws Exception {
        TestServer.start();
        TestServer.server.reset();
    }

    /** A served file's URL: the page must answer (a missing file throws). */
    static String served(String url) throws Exception {
        Ahm.get(url.substring(TestServer.start().length()));
        return url;
    }

    /** Group chat: a text and a camera image are sent and both come back in the list. */
    @Test
    public void groupChat() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.linGroupChat).performClick();
        Activity chat = Ahm.open(dashboard, RPF_Ahmedabad_Group_Chat.class);
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear at PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        ListView list = chat.findViewById(R.id.LV_Chat_List);
        TestServer.await(() -> list.getAdapter() != null && list.getCount() == 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ahm.photo(chat);
        Ahm.inDialog(R.id.btnSend).performClick();
        TestServer.await(() -> list.getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        chat.onBackPressed();
    }

    /** Notice board: text, image (full screen from the server) and PDF (browser) rows; the orphan PDF viewer by intent. */
    @Test
    public void noticeBoard() throws Exception {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinNotification).performClick();
        Activity notices = Ahm.open(dashboard, RPF_Ahmedabad_E_Notice_Board_Activity.class);
        ListView list = notices.findViewById(R.id.lstNotification);
        TestServer.await(() -> list.getAdapter() != null && list.getCount() == 3);
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent big = Ahm.nextTo(notices, RPF_Ahmedabad_View_Big_Image.class);
        assertTrue(served(big.getStringExtra("Image")).endsWith("/UploadedFiles/NotificationData/notice_wanted.png"));
        Robolectric.buildActivity(RPF_Ahmedabad_View_Big_Image.class, big).setup();
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        assertTrue(served(Ahm.nextTo(notices, null).getDataString()).endsWith("/UploadedFiles/NotificationData/circular.pdf"));

        Activity pdf = Robolectric.buildActivity(RPF_Ahmedabad_View_PDF.class, new Intent().putExtra("PDF", "circular.pdf")).setup().get();
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl().endsWith("url=" + TestServer.start() + "/UploadedFiles/NotificationData/circular.pdf"));
    }

    /** Tutorial: the PDF opens in the browser and the video plays, both from the server's files. */
    @Test
    public void tutorial() throws Exception {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.LinTutorial).performClick();
        Activity tutorial = Ahm.open(dashboard, RPF_Ahmedabad_Tutorial.class);
        assertTrue(served(Ahm.nextTo(tutorial, null).getDataString()).endsWith("/UploadedFiles/Tutorial/user_guide.pdf"));
        tutorial.findViewById(R.id.rlVideo).performClick();
        assertTrue(served(shadowOf((VideoView) tutorial.findViewById(R.id.player)).getVideoPath()).endsWith("/UploadedFiles/Tutorial/user_guide.mp4"));
    }

    /** About developers opens the vendor's site; the login screen's first popup links the privacy policy; sync returns to login. */
    @Test
    public void aboutPrivacySync() {
        Ahm.loggedIn("201", "Kiran Patel", "Constable", "Station");
        Activity dashboard = Ahm.dashboard();
        dashboard.findViewById(R.id.linAboutDevelopers).performClick();
        Activity about = Ahm.open(dashboard, RPF_Ahmedabad_AboutDevelopersActivity.class);
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals("http://developer.example", Ahm.nextTo(about, null).getDataString());

        Ahm.app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", false).commit();
        Activity splash = Robolectric.buildActivity(RPF_Ahmedabad_SplashActivity.class).setup().get();
        Ahm.idle(3);
        Activity login = Ahm.open(splash, RPF_Ahmedabad_LoginActivity.class);
        Ahm.inDialog(R.id.btnMore).performClick();
        assertTrue(Ahm.nextTo(login, null).getDataString().endsWith("PrvcyAndPolicy.aspx"));
        login.findViewById(R.id.txtSync).performClick();
        Activity sync = Ahm.open(login, RPF_Ahmedabad_SyncActivity.class);
        sync.findViewById(R.id.linSync).performClick();
        Ahm.nextTo(sync, RPF_Ahmedabad_LoginActivity.class);
        assertTrue(Ahm.app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("Sync", false));
    }

    /** The report screen nothing starts, run by the intent the host would send: the server's report page with the stored user. */
    @Test
    public void reportScreen() {
        Ahm.loggedIn("202", "ahmedabad2", "IPF", "Train");
        Activity report = Robolectric.buildActivity(RPF_Ahmedabad_Report.class, new Intent().putExtra("Type", "Report")).setup().get();
        assertTrue(shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl()
                .startsWith(TestServer.start() + "/Admin/MonthlyUserStationReportForAndroid.aspx?UserName=ahmedabad2&"));
    }
}
