package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VadBoardTest {

    /** Group chat: a text and a camera image are sent; both come back in the list. */
    @Test
    public void groupChat() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        d.findViewById(R.id.linGroupChat).performClick();
        Activity chat = Vad.open(RPF_Vadodara_Group_Chat.class, Vad.nextTo(d, RPF_Vadodara_Group_Chat.class));
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("Platform 1 clear");
        chat.findViewById(R.id.btnSendMSG).performClick();
        ListView messages = Vad.list(chat, R.id.LV_Chat_List, 1);
        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Vad.photo(chat);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        TestServer.await(() -> messages.getAdapter().getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        assertEquals("Image", ((com.example.sm4.rpf_new.RPFVadodara.model.GroupChatMessage) messages.getAdapter().getItem(0)).getType());
        assertEquals("Platform 1 clear", ((com.example.sm4.rpf_new.RPFVadodara.model.GroupChatMessage) messages.getAdapter().getItem(1)).getMessage());
        chat.onBackPressed();
    }

    /** Notice board: text, image (full screen), PDF from the server's files; the PDF screen as the host starts it. */
    @Test
    public void noticeBoard() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        d.findViewById(R.id.LinNotification).performClick();
        Activity notices = Vad.open(RPF_Vadodara_E_Notice_Board_Activity.class, Vad.nextTo(d, RPF_Vadodara_E_Notice_Board_Activity.class));
        ListView list = Vad.list(notices, R.id.lstNotification, 3);
        String files = System.getProperty("rpf.server") + "/UploadedFiles/NotificationData/";
        assertEquals("The roster for next week is out.", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDesc)).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent image = Vad.nextTo(notices, RPF_Vadodara_View_Big_Image.class);
        assertEquals(files + "notice_wanted.png", image.getStringExtra("Image"));
        Vad.open(RPF_Vadodara_View_Big_Image.class, image);
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        assertEquals(files + "circular.pdf", Vad.nextTo(notices, null).getDataString());
        Activity pdf = Vad.open(RPF_Vadodara_View_PDF.class, new Intent().putExtra("PDF", "circular.pdf"));
        assertTrue(shadowOf((android.webkit.WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl().endsWith(android.net.Uri.encode(files + "circular.pdf")));
    }

    /** Notice board: a notice without a type still shows its title instead of crashing the list. */
    @Test
    @SuppressWarnings("unchecked")
    public void noticeWithoutTypeShowsItsTitle() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        java.util.Map<String, Object> notice = new java.util.LinkedHashMap<>();
        notice.put("NotificationID", 4);
        notice.put("Title", "Untyped");
        ((java.util.List<Object>) TestServer.data().get("notices")).add(notice);
        d.findViewById(R.id.LinNotification).performClick();
        Activity notices = Vad.open(RPF_Vadodara_E_Notice_Board_Activity.class, Vad.nextTo(d, RPF_Vadodara_E_Notice_Board_Activity.class));
        ListView list = Vad.list(notices, R.id.lstNotification, 4);
        assertEquals("Untyped", ((android.widget.TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.txtTitle)).getText().toString());
    }

    /** Tutorial: the PDF opens and the video plays from the server's files. */
    @Test
    public void tutorial() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        d.findViewById(R.id.LinTutorial).performClick();
        Activity tutorial = Vad.open(RPF_Vadodara_Tutorial.class, Vad.nextTo(d, RPF_Vadodara_Tutorial.class));
        String files = System.getProperty("rpf.server") + "/UploadedFiles/Tutorial/";
        assertEquals(files + "user_guide.pdf", Vad.nextTo(tutorial, null).getDataString());
        tutorial.findViewById(R.id.rlVideo).performClick();
        Vad.idle(0);
        assertEquals(files + "user_guide.mp4", shadowOf((android.widget.VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }

    /** Reports open the server's pages with the stored user name; the report screen too, as the host starts it. About developers. */
    @Test
    public void reportsAndAboutDevelopers() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara2");
        String admin = System.getProperty("rpf.server") + "/RPF@dm!n/";
        d.findViewById(R.id.linReport).performClick();
        assertEquals(admin + "MonthlyUserStationReportForAndroid.aspx?UserName=vadodara2&Password=vadodara%40123&SuperUserID=902", Vad.nextTo(d, null).getDataString());
        d.findViewById(R.id.linDailyReport).performClick();
        assertEquals(admin + "ViewDailyAssignReportMobile.aspx?UserName=vadodara2&Password=vadodara%40123", Vad.nextTo(d, null).getDataString());
        Activity report = Vad.open(RPF_Vadodara_Report.class, new Intent().putExtra("Type", "Report"));
        assertTrue(shadowOf((android.webkit.WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl().startsWith(admin + "MonthlyUserStationReportForAndroid.aspx?UserName=vadodara2&"));

        d.findViewById(R.id.linAboutDevelopers).performClick();
        Activity about = Vad.open(RPF_Vadodara_AboutDevelopersActivity.class, Vad.nextTo(d, RPF_Vadodara_AboutDevelopersActivity.class));
        about.findViewById(R.id.txtcall1).performClick();
        assertTrue(Vad.nextTo(about, null).getDataString().startsWith("tel:"));
    }

    /** A login typed with trailing spaces: the daily report page still knows the IPF. */
    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() {
        Vad.ready(23.0225, 72.5714);
        RPF_Vadodara_DashboardActivity d = Vad.logIn("vadodara2 ", "vadodara@123 ");
        d.findViewById(R.id.linDailyReport).performClick();
        assertTrue(Vad.page(Vad.nextTo(d, null).getDataString()).contains("Daily Assign Report</h2><p>Arvind Solanki (IPF)"));
    }

    /** A newer version on the store page: the dashboard prompts, and Update opens the store page on the server. */
    @Test
    public void updatePrompt() {
        Vad.ready(23.0225, 72.5714);
        TestServer.data().put("appVersion", "2.0");
        RPF_Vadodara_DashboardActivity d = Vad.logIn("vadodara1");
        android.app.Dialog[] popup = new android.app.Dialog[1];
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(x -> (popup[0] = x).findViewById(R.id.btnUpdate) != null));
        popup[0].findViewById(R.id.btnUpdate).performClick();
        assertEquals(System.getProperty("rpf.server") + "/store/apps/details?id=railway.rpf&hl=en", Vad.nextTo(d, null).getDataString());
    }

    static ShowcaseView showcase(View v) {
        if (v instanceof ShowcaseView && ((ShowcaseView) v).isShowing()) return (ShowcaseView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (showcase(((ViewGroup) v).getChildAt(i)) != null) return showcase(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /** Coach marks: the dashboard's walk-through runs on first use, to its end, and is not shown again. */
    @Test
    public void coachMarksOnce() {
        RPF_Vadodara_DashboardActivity d = Vad.dashboard("vadodara1");
        d.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().remove("SVDashboard").commit();
        RPF_Vadodara_DashboardActivity first = Vad.open(RPF_Vadodara_DashboardActivity.class, new Intent());
        for (int i = 0; i < 30 && !Vad.pref("UserData", "SVDashboard").equals("True"); i++) {
            showcase(first.getWindow().getDecorView()).hide();
            Vad.idle(1);
        }
        assertEquals("True", Vad.pref("UserData", "SVDashboard"));
        assertEquals(null, showcase(Vad.open(RPF_Vadodara_DashboardActivity.class, new Intent()).getWindow().getDecorView()));
    }

    /** Sync from the login screen flags the sync and returns to login. */
    @Test
    public void syncFromLogin() {
        Vad.ready(23.0225, 72.5714);
        Activity splash = Vad.open(RPF_Vadodara_SplashActivity.class, new Intent());
        Vad.idle(3);
        Activity login = Vad.open(RPF_Vadodara_LoginActivity.class, Vad.nextTo(splash, RPF_Vadodara_LoginActivity.class));
        login.findViewById(R.id.txtSync).performClick();
        Activity sync = Vad.open(RPF_Vadodara_SyncActivity.class, Vad.nextTo(login, RPF_Vadodara_SyncActivity.class));
        sync.findViewById(R.id.linSync).performClick();
        Vad.nextTo(sync, RPF_Vadodara_LoginActivity.class);
        assertTrue(sync.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("Sync", false));
    }

    /** Own-route map, started as the host would: the location reaches the server now and at each 30 s tick; the map draws start, end and the route. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownRouteMap() throws Exception {
        Vad.ready(22.3072, 73.1812);
        Vad.loggedIn("902", "vadodara2", "IPF", "2");
        Vad.app().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().putString("StartLat", "22.3").putString("StartLong", "73.2").commit();
        LocationManager lm = (LocationManager) Vad.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        RPF_Vadodara_MapsActivity maps = Vad.open(RPF_Vadodara_MapsActivity.class, new Intent(Vad.app(), RPF_Vadodara_MapsActivity.class));
        java.util.List<java.util.Map<String, Object>> stored = TestServer.coordinates();
        TestServer.await(() -> Vad.pref("LoginData", "EndLat").equals("22.3072"));
        assertEquals("73.1812", stored.get(0).get("Longitude"));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestServer.await(() -> map[0] != null);
        assertEquals("Point 2", map[0].getMarkers().get(1).getTitle());
        assertEquals(22.3072, map[0].getPolylines().get(0).getPoints().get(1).latitude, 0);
        maps.locationTask.run();
        TestServer.await(() -> stored.size() == 2);
        maps.onBackPressed();
    }
}
