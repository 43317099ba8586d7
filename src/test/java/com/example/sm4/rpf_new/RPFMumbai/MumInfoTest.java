package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.sm4.rpf_new.RPFMumbai.model.GroupChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumInfoTest extends MumBase {

    static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** Group chat: a text and a camera image sent, both come back in the list. */
    @Test
    public void groupChat() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.linGroupChat).performClick();
        RPF_Mumbai_Group_Chat chat = open(RPF_Mumbai_Group_Chat.class, next(dashboard));
        ((EditText) chat.findViewById(R.id.ChatMSG)).setText("Platform 1 clear");
        chat.findViewById(R.id.btnSendMSG).performClick();
        ListView list = chat.findViewById(R.id.LV_Chat_List);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Platform 1 clear", ((GroupChatMessage) list.getAdapter().getItem(0)).getMessage());

        chat.findViewById(R.id.btnSendImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, photo());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(1, TestServer.mostRequestsPerStep("Get_GroupChat"));
        boolean image = false;
        for (int i = 0; i < 2; i++) image |= "Image".equals(((GroupChatMessage) list.getAdapter().getItem(i)).getType());
        assertTrue(image);
        chat.onBackPressed();
    }

    /** Notice board: text, image (full screen from the server's file) and PDF (browser, and the orphan viewer by intent). */
    @Test
    public void noticeBoard() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.LinNotification).performClick();
        RPF_Mumbai_E_Notice_Board_Activity board = open(RPF_Mumbai_E_Notice_Board_Activity.class, next(dashboard));
        ListView list = board.findViewById(R.id.lstNotification);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View text = list.getAdapter().getView(0, null, list), image = list.getAdapter().getView(1, null, list), pdf = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, text.findViewById(R.id.rlImage).getVisibility());

        image.findViewById(R.id.imgPhoto).performClick();
        Intent big = next(board);
        assertStarts(RPF_Mumbai_View_Big_Image.class, big);
        assertEquals(200, status(big.getStringExtra("Image")));
        open(RPF_Mumbai_View_Big_Image.class, big);

        pdf.findViewById(R.id.imgPDF).performClick();
        Intent browser = next(board);
        assertTrue(browser.getDataString().startsWith(TestServer.server.url() + "/UploadedFiles/NotificationData/"));
        assertEquals(200, status(browser.getDataString()));

        String file = Uri.parse(browser.getDataString()).getLastPathSegment();
        RPF_Mumbai_View_PDF viewer = open(RPF_Mumbai_View_PDF.class, new Intent(app, RPF_Mumbai_View_PDF.class).putExtra("PDF", file));
        String loaded = shadowOf((WebView) viewer.findViewById(R.id.myWebview)).getLastLoadedUrl();
        assertEquals(browser.getDataString(), Uri.parse(loaded).getQueryParameter("url"));
    }

    /** Tutorial: the PDF opens in the browser and the video plays, both from the server's files. */
    @Test
    public void tutorial() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.LinTutorial).performClick();
        RPF_Mumbai_Tutorial tutorial = open(RPF_Mumbai_Tutorial.class, next(dashboard));
        TestServer.await(() -> {
            tutorial.findViewById(R.id.rlPDF).performClick();
            Intent i = shadowOf(tutorial).getNextStartedActivity();
            return i != null && i.getDataString().endsWith(".pdf");
        });
        tutorial.findViewById(R.id.rlVideo).performClick();
        String video = shadowOf((VideoView) tutorial.findViewById(R.id.player)).getVideoPath();
        assertTrue(video, video.startsWith(TestServer.server.url() + "/UploadedFiles/Tutorial/"));
        assertEquals(200, status(video));
    }

    /** Tutorial with two PDF rows: loading opens one viewer, the last row's PDF, not one per row. */
    @Test
    @SuppressWarnings("unchecked")
    public void tutorialOpensOnePdf() {
        Map<String, Object> second = new HashMap<>();
        second.put("PDFFile", "duty_rules.pdf");
        second.put("Video", "duty_rules.mp4");
        ((List<Map<String, Object>>) TestServer.data().get("tutorial")).add(second);
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        dashboard.findViewById(R.id.LinTutorial).performClick();
        RPF_Mumbai_Tutorial tutorial = open(RPF_Mumbai_Tutorial.class, next(dashboard));
        assertTrue(next(tutorial).getDataString().endsWith("/duty_rules.pdf"));
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }
}
