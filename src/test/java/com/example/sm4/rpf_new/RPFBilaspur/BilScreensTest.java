package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.library.banner.BannerLayout;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard and its information screens (chat, history, map, about, PDF viewer) and the login's sync link. */
@RunWith(RobolectricTestRunner.class)
public class BilScreensTest extends BilBase {

    static ListView filled(Activity a, int id, int rows) {
        ListView list = (ListView) a.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** bilaspur1's platform attendance at beat 11 today, put on the server as the patrol screens would. */
    static void platformAttendanceOnServer() throws Exception {
        String s = TestServer.server.url() + SERVICE;
        fetch(s + "SetRouteSuper_New_2?SetRoute=1~401~1&SetPatrollingStatus=401~START~1~1");
        assertTrue(fetch(s + "Set_StartEndPointPatrolling_3?SuperUserID=401&DutyBeatsID=11&Latitude=22.0797&Longitude=82.1409&Address=PF-1").contains("Successfully Inserted"));
    }

    /** Duty status and banners on the dashboard, the three languages, then log out back to the login screen. */
    @Test
    public void dashboardLanguagesAndLogout() {
        RPF_Bilaspur_DashboardActivity d = onDuty("bilaspur2");
        assertEquals("402", prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith(SERVICE + "User_Login")));
        assertEquals("Train", prefs("UserData").getString("Type", ""));
        BannerLayout banners = (BannerLayout) d.findViewById(R.id.recycler);
        TestServer.await(() -> ((RecyclerView) banners.getChildAt(0)).getAdapter() != null);
        assertTrue(prefs("UserData").getString("BannerImage", "").contains("banner_"));

        d.findViewById(R.id.txtHindi).performClick();
        assertTrue(prefs("LoginData2").getBoolean("is_Hindi", false));
        d.onOptionsItemSelected(new RoboMenuItem(R.id.opChangeLanguage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(prefs("LoginData2").getBoolean("is_Gujarati", false));
        d.findViewById(R.id.txtEnglish).performClick();
        assertFalse(prefs("LoginData2").getBoolean("is_Hindi", false) || prefs("LoginData2").getBoolean("is_Gujarati", false));

        d.findViewById(R.id.linLogout).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RPF_Bilaspur_LoginActivity.class.getName(), next(d).getComponent().getClassName());
        assertFalse(prefs("LoginData").getBoolean("isLoggedIn", true));
    }

    /** Group chat: a text and a camera image are sent, and both come back in the list. */
    @Test
    public void groupChat() {
        RPF_Bilaspur_Group_Chat chat = tile(dashboard("bilaspur1", "bilaspur@123"), R.id.linGroupChat, RPF_Bilaspur_Group_Chat.class);
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear on PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        filled(chat, R.id.LV_Chat_List, 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        filled(chat, R.id.LV_Chat_List, 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        chat.onBackPressed();
    }

    /** Own attendance history: the platform tab lists the day's attendance for the date range; the train tab has none. */
    @Test
    public void attendanceHistory() throws Exception {
        platformAttendanceOnServer();
        RPF_Bilaspur_View_Attendance history = tile(dashboard("bilaspur1", "bilaspur@123"), R.id.linViewAttendance, RPF_Bilaspur_View_Attendance.class);
        history.findViewById(R.id.linPlatform).performClick();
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
        platformAttendanceOnServer();
        assertTrue(startPatrol("bilaspur2", "bilaspur@123") instanceof RPF_Bilaspur_Train_Patrolling);
        RPF_Bilaspur_View_Officer_On_MapsActivity map = tile(home(), R.id.linMap, RPF_Bilaspur_View_Officer_On_MapsActivity.class);
        TestServer.await(() -> ((GoogleMap) ReflectionHelpers.getField(map, "googleMap")).getMarkers().size() == 1);
    }

    /** A live location posted without a fix gets no marker and does not stop the map. */
    @Test
    public void officersOnMapSkipsRowWithoutPosition() throws Exception {
        platformAttendanceOnServer();
        fetch(TestServer.server.url() + SERVICE + "SetSuperUserCoordinateDetail?SuperUserID=401&Latitude=&Longitude=&Address=");
        assertTrue(startPatrol("bilaspur2", "bilaspur@123") instanceof RPF_Bilaspur_Train_Patrolling);
        RPF_Bilaspur_View_Officer_On_MapsActivity map = tile(home(), R.id.linMap, RPF_Bilaspur_View_Officer_On_MapsActivity.class);
        TestServer.await(() -> !((com.kaopiz.kprogresshud.KProgressHUD) ReflectionHelpers.getField(map, "progressHud")).isShowing());
        assertEquals(1, ((GoogleMap) ReflectionHelpers.getField(map, "googleMap")).getMarkers().size());
    }

    /** About developers: the screen opens from the dashboard and its links start a browser and a dialler. */
    @Test
    public void aboutDevelopers() {
        RPF_Bilaspur_AboutDevelopersActivity about = tile(dashboard("bilaspur1", "bilaspur@123"), R.id.linAboutDevelopers, RPF_Bilaspur_AboutDevelopersActivity.class);
        about.findViewById(R.id.txtWebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.txtcall1).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("tel:"));
    }

    /** Sync from the login screen: marks the data synced and returns to login. */
    @Test
    public void syncFromLogin() {
        Activity login = login("bilaspur1", "");
        RPF_Bilaspur_SyncActivity sync = tile(login, R.id.txtSync, RPF_Bilaspur_SyncActivity.class);
        sync.findViewById(R.id.linSync).performClick();
        assertEquals(RPF_Bilaspur_LoginActivity.class.getName(), next(sync).getComponent().getClassName());
        assertTrue(prefs("LoginData").getBoolean("Sync", false));
    }

    /** View_PDF, which nothing starts, shows a served notice PDF when started with the extra it reads. */
    @Test
    public void pdfViewer() throws Exception {
        RPF_Bilaspur_View_PDF viewer = start(RPF_Bilaspur_View_PDF.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RPF_Bilaspur_View_PDF.class).putExtra("PDF", "circular.pdf"));
        String pdf = TestServer.server.url() + "/UploadedFiles/NotificationData/circular.pdf";
        assertTrue(android.net.Uri.decode(shadowOf((WebView) viewer.findViewById(R.id.myWebview)).getLastLoadedUrl()).endsWith(pdf));
        assertTrue(fetch(pdf).startsWith("%PDF"));
    }
}
