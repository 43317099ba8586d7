/*
 * Shows a tutorial screen with a PDF tab and a video tab whose file URLs come from a server call.
 * onCreate binds the views and then, if a network is connected, loadTutorial sends an asynchronous
 * request. Its callback fills pdfUrl and videoUrl, selects the PDF tab and hands the PDF to an
 * external viewer. Tab clicks switch the visible panel and call openPdf or playVideo, which read
 * whatever URLs the callback has stored so far. On early visits a two-step showcase tour
 * highlights the PDF tab and then the video tab, and a UserData preference records when it has
 * been seen.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.google.gson.internal.LinkedTreeMap;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the showcase listener only with empty methods. The tour's real behaviour lives in the
 * anonymous listeners set in the two showcase methods.
 */
public class RPF_Bilaspur_Tutorial extends AppCompatActivity implements OnShowcaseEventListener
{
    /**
     * Created in loadTutorial and dismissed by both the success and failure paths of the request;
     * it stays null until loadTutorial runs.
     */
    KProgressHUD progressHud;
    /**
     * pdfLayout and videoLayout act as the two tab buttons, while pdfView and videoViewLayout are
     * the panels those tabs show or hide.
     */
    RelativeLayout pdfLayout,videoLayout,pdfView,videoViewLayout;
    VideoView player;
    ServerConfig urlConfig = new ServerConfig();
    /**
     * Both stay empty until the server response sets them, so a tab clicked before the response
     * arrives works with an empty URL.
     */
    String pdfUrl="",videoUrl="";
    /**
     * Holds the most recently built tour step; showVideoShowcase replaces the reference to the PDF
     * step.
     */
    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_tutorial);
        //*******************Actionbar settings**************//
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the click listeners below are attached and before the network call,
        // because both use these fields.
        bindViews();
        // Writes a Tutorial entry to the shared UserData file; commit writes synchronously, and
        // this class never reads the entry back.
        SharedPreferences useData = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = useData.edit();
        editor1.putString("Tutorial","Flase");
        editor1.commit();
        // Starts the download only when a connection exists; otherwise a toast is shown and both
        // URLs stay empty.
        checkNetwork(true);
        // Selecting the PDF tab highlights it with colorPrimary2, resets the video tab colour,
        // hides the video panel and stops any playback before opening the PDF.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfView.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.GONE);
                player.stopPlayback();
                openPdf();
            }
        });
        // The video tab mirrors the PDF tab and starts playback from the current videoUrl.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfView.setVisibility(View.GONE);
                videoViewLayout.setVisibility(View.VISIBLE);
                playVideo();
            }
        });
        SharedPreferences useData1 = getSharedPreferences("UserData", MODE_PRIVATE);
        String SVTutorial = useData1.getString("SVTutorial","");
        // The default is "", so the tour runs on a first launch and on any later launch until
        // SVTutorial holds exactly "True".
        if (!SVTutorial.equals("True")){
            showPdfShowcase();
        }
    }
    /**
     * First tour step: highlights the PDF tab, places the custom end button at the bottom right,
     * and chains to the video step once this step is hidden.
     */
    void showPdfShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlPDF, this);
        ShowcaseView.Builder drawShowcase = new ShowcaseView.Builder(this);

        drawShowcase.withMaterialShowcase();
        drawShowcase.setTarget(target);
        // Hint text shown beside the highlighted PDF tab.
        drawShowcase.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        drawShowcase.setStyle(R.style.CustomShowcaseTheme2);

        drawShowcase.setShowcaseEventListener(this);

        //This is used to change the button layout
        drawShowcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);

        showcaseView = drawShowcase.build();

        showcaseView.setButtonPosition(lps);
        // Only onShowcaseViewDidHide does anything here; finishing this step starts the video
        // step, which keeps the two steps in order.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showVideoShowcase();
            }
        });
    }
    /**
     * Second tour step, built the same way as the first but targeting the video tab; hiding it
     * ends the tour.
     */
    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlVideo, this);
        ShowcaseView.Builder drawShowcase = new ShowcaseView.Builder(this);

        drawShowcase.withMaterialShowcase();
        drawShowcase.setTarget(target);
        drawShowcase.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        drawShowcase.setStyle(R.style.CustomShowcaseTheme2);

        drawShowcase.setShowcaseEventListener(this);

        //This is used to change the button layout
        drawShowcase.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);

        showcaseView = drawShowcase.build();

        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the showcase tour has been seen
                SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userData.edit();
                // Only the end of this second step sets the flag, so leaving the screen before
                // this step is hidden shows the whole tour again next time.
                editor.putString("SVTutorial","True");
                editor.commit();
            }
        });
    }
    /**
     * These activity-level callbacks are empty; the activity only has them because it was
     * registered as a listener through setShowcaseEventListener.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Looks up the tab buttons, the panels and the player by id; every later method uses these
     * fields directly.
     */
    void bindViews()
    {
        pdfLayout = (RelativeLayout) findViewById(R.id.rlPDF);
        videoLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        player = (VideoView) findViewById(R.id.player);
        pdfView = (RelativeLayout) findViewById(R.id.pdfView);
        videoViewLayout = (RelativeLayout) findViewById(R.id.VideoView);
    }
    void checkNetwork(boolean b)
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection counts only when an active network exists and reports itself both available
        // and connected.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadTutorial();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a non-cancellable spinner and then requests the tutorial list. Retrofit delivers
     * success or failure later, so onCreate continues without waiting.
     */
    void loadTutorial()
    {
        // Errors from creating the HUD are logged and ignored, so the request is still sent.
        try{
            progressHud = KProgressHUD.create(RPF_Bilaspur_Tutorial.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }catch (Exception e){e.printStackTrace();}
        RPFBilaspurApiClient.createApi().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                try{
                    progressHud.dismiss();
                    // The server reports an empty result as a map whose printed form contains this
                    // text, so this string match runs before any cast.
                    if(object.toString().contains("{ResponseMessage=No Data Found}"))
                    {
                        TastyToast.makeText(getApplicationContext(),
                                getString(R.string.nodata),
                                TastyToast.LENGTH_SHORT,
                                TastyToast.ERROR);
                    }
                    else{
                        // Any other response is expected to be a map holding a Table list of row
                        // maps. A different shape throws, and the outer catch dismisses the HUD
                        // and logs the error.
                        LinkedTreeMap<?,?> result = (LinkedTreeMap<?,?>) object;
                        List responseData = (List) result.get("Table");
                        // Each row that has a PDF or a video overwrites pdfUrl or videoUrl, so the
                        // last row that has one wins. The viewer is launched once, after the loop.
                        // An empty list leaves both URLs unchanged.
                        for(int i =0;i<responseData.size();i++)
                        {
                            // Example: for rows {PDFFile=a.pdf, Video=null} then {PDFFile=null,
                            // Video=b.mp4}, pdfUrl ends as uploadUrl + tutorialPath + "a.pdf" and
                            // videoUrl as uploadUrl + tutorialPath + "b.mp4".
                            LinkedTreeMap<?,?> tempData = (LinkedTreeMap<?,?>) responseData.get(i);
                            // String.valueOf turns a missing key or a JSON null into "null", so
                            // both count as no file, as does a literal "null" value, and keep the
                            // value from an earlier row.
                            if(!String.valueOf(tempData.get("PDFFile")).equals("null"))
                            {
                                pdfUrl = urlConfig.uploadUrl + urlConfig.tutorialPath + tempData.get("PDFFile").toString();
                                // This repeats the PDF tab click, so a loaded PDF selects that tab
                                // and it is opened after the loop.
                                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfView.setVisibility(View.VISIBLE);
                                videoViewLayout.setVisibility(View.GONE);
                                player.stopPlayback();
                            }

                            if(!String.valueOf(tempData.get("Video")).equals("null"))
                            {
                                videoUrl = urlConfig.uploadUrl + urlConfig.tutorialPath + String.valueOf(tempData.get("Video")).toString();
                            }
                        }
                        // Only a response that yields a PDF opens the viewer automatically; a
                        // video plays only when its tab is clicked.
                        if(!pdfUrl.equals(""))
                        {
                            openPdf();
                        }
                    }
                }catch (Exception e){progressHud.dismiss();e.printStackTrace();}
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request hides the HUD and shows a message. Both URLs keep their previous
                // values.
                progressHud.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Plays from videoUrl as it is currently set; errors from the player calls are logged and
     * swallowed.
     */
    void playVideo()
    {
        try{
            player.setVideoPath(videoUrl);
            player.start();
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Hands pdfUrl to whichever installed app handles ACTION_VIEW for it, rather than rendering
     * the PDF on this screen.
     */
    void openPdf()
    {
        try{
            // If no installed app can view the URI, startActivity throws; the exception is logged
            // and a message is shown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
        }catch (Exception e){e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to load tutorial.Please try again later.", Toast.LENGTH_SHORT).show();}
    }

    @Override
    public void onBackPressed() {
        // Stops the stream so it does not keep playing after the screen closes.
        if(player != null && player.isPlaying())
        {
            player.stopPlayback();
        }
        // CLEAR_TOP closes any activities that sit above an existing dashboard instance in the
        // task, rather than stacking a new dashboard on top of them.
        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow is handled, and it is routed through the same path as Back;
        // every item returns true, marking it consumed.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
