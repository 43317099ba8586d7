package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatBoardsTest {

    @Before
    public void start() {
        Rat.start();
        Rat.coachMarksSeen();
    }

    /** Group chat: a text and a camera image are sent, and both come back in the list. */
    @Test
    public void groupChat() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.linGroupChat).performClick();
        Activity chat = Rat.open(RPF_Ratlam_Group_Chat.class, Rat.next(d));
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("All clear at PF-1");
        chat.findViewById(R.id.btnSendMSG).performClick();
        assertEquals(1, Rat.awaitList(chat, R.id.LV_Chat_List).getAdapter().getCount());

        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        ListView list = chat.findViewById(R.id.LV_Chat_List);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        assertTrue(Rat.ask("Get_GroupChat").contains("\"Type\":\"Image\""));
        chat.onBackPressed();
    }

    /** Notice board: text, image (opens full screen) and PDF notices from the server's files; the PDF screen as the host would start it. */
    @Test
    public void noticeBoard() {
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.LinNotification).performClick();
        Activity notices = Rat.open(RPF_Ratlam_E_Notice_Board_Activity.class, Rat.next(d));
        ListView list = Rat.awaitList(notices, R.id.lstNotification);
        assertEquals(3, list.getAdapter().getCount());
        String files = System.getProperty("rpf.server") + "/UploadedFiles/NotificationData/";
        View text = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, text.findViewById(R.id.txtDesc).getVisibility());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgPhoto).performClick();
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(files + "notice_wanted.png", image.getStringExtra("Image"));
        Rat.open(RPF_Ratlam_View_Big_Image.class, image);
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgPDF).performClick();
        assertEquals(files + "circular.pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Activity pdf = Robolectric.buildActivity(RPF_Ratlam_View_PDF.class, new Intent().putExtra("PDF", "circular.pdf")).setup().get();
        String loaded = shadowOf((WebView) pdf.findViewById(R.id.myWebview)).getLastLoadedUrl();
        assertTrue(loaded.endsWith(android.net.Uri.encode(files + "circular.pdf")));
    }

    /** Tutorial: the PDF opens from the server's files, once however many rows carry one, and the video tab plays the server's video. */
    @Test
    @SuppressWarnings("unchecked")
    public void tutorial() {
        java.util.Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("PDFFile", "duty_rules.pdf");
        ((java.util.List<Object>) TestServer.data().get("tutorial")).add(0, row);
        RPF_Ratlam_DashboardActivity d = Rat.home("ratlam1", "ratlam@123");
        d.findViewById(R.id.LinTutorial).performClick();
        Activity tutorial = Rat.open(RPF_Ratlam_Tutorial.class, Rat.next(d));
        String files = System.getProperty("rpf.server") + "/UploadedFiles/Tutorial/";
        assertEquals(files + "user_guide.pdf", Rat.next2(tutorial).getDataString());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        tutorial.findViewById(R.id.rlVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(files + "user_guide.mp4", shadowOf((VideoView) tutorial.findViewById(R.id.player)).getVideoPath());
    }
}
