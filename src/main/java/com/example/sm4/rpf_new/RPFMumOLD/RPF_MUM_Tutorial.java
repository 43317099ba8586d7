/*
 * Displays a tutorial screen whose PDF and video addresses come from a server request made when
 * the screen opens, provided a network connection is available. A successful response is scanned
 * row by row to build both addresses, and a PDF address opens in an external viewer through a view
 * intent. Two tabs switch between the PDF panel and an in-page video player. On the first visits,
 * a guided showcase highlights the PDF tab and then the video tab, and a flag saved once the
 * second one closes stops the sequence from running again. Back and the toolbar up arrow both
 * return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Context;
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
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The interface methods implemented here are all empty. The showcase chaining and the saved flag
 * come from the anonymous listeners attached after each showcase is built.
 */
public class RPF_MUM_Tutorial extends AppCompatActivity implements OnShowcaseEventListener{
    //-----All Variables---------//
    KProgressHUD progressHud;
    RelativeLayout pdfTab, videoTab, pdfContainer, videoContainer;
    VideoView videoPlayer;
    /**
     * Both stay empty until a successful fetch fills them. The emptiness check before opening the
     * PDF depends on this empty starting value.
     */
    String pdfUrl = "", videoUrl = "";
    ServerUrls urlConfig = new ServerUrls();
    /**
     * Holds the showcase built most recently. Each showcase method assigns a new one to it.
     */
    ShowcaseView showcaseView;

    //-----Bind All Views--------//
    void bindViews() {
        // This must run after setContentView, because findViewById returns null before the layout
        // is set.
        pdfTab = (RelativeLayout) findViewById(R.id.rlPDF);
        videoTab = (RelativeLayout) findViewById(R.id.rlVideo);
        videoPlayer = (VideoView) findViewById(R.id.player);
        pdfContainer = (RelativeLayout) findViewById(R.id.pdfView);
        videoContainer = (RelativeLayout) findViewById(R.id.VideoView);
    }

    //-----check network if available or not------//
    void loadIfConnected(boolean playVideoOnLoad) {
        // getActiveNetworkInfo returns null when there is no network, so the null test comes
        // before any call on it.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            fetchTutorials();
        } else {
            // No request is made on this path, so both addresses stay empty and the tabs act on
            // empty values.
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    //------fetch pdf and videoUrl from server-----//
    void fetchTutorials() {
        try {
            // The HUD cannot be cancelled, so it blocks the screen until the success, parse-error
            // or failure path dismisses it.
            progressHud = KProgressHUD.create(RPF_MUM_Tutorial.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit 1 delivers this callback on the Android main thread, which is why the views can
        // be changed directly inside it.
        ApiClient.createApi().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                try {
                    // Dismissing first clears the HUD before any branch or parsing exception.
                    progressHud.dismiss();
                    // Gson turns a JSON object into a LinkedTreeMap, whose toString prints as
                    // {key=value}. A no-data reply is recognised by that printed form, and in that
                    // case nothing is changed.
                    if (o.toString().contains("{ResponseMessage=Data Not Found}")) {
                        System.out.println("No Data Found");
                    } else {
                        // The reply must be an object with a "Table" array of row objects. Any
                        // other shape throws here or in the loop and is handled by the catch
                        // below.
                        LinkedTreeMap map = (LinkedTreeMap) o;
                        List list = (List) map.get("Table");
                        // pdfUrl and videoUrl keep the last row that has one. The PDF viewer is
                        // launched once after the loop if a PDF address remains.
                        for (int i = 0; i < list.size(); i++) {
                            LinkedTreeMap items = (LinkedTreeMap) list.get(i);

                            // String.valueOf turns both a missing key and a JSON null into "null",
                            // so either one keeps the address of an earlier row.
                            if(!String.valueOf(items.get("PDFFile")).equals("null")) {
                                // The parts are joined with no separator added, so tutorialFolder must
                                // end where the file name begins. With a file name of "a.pdf", the
                                // address is uploadedFilesUrl + tutorialFolder + "a.pdf".
                                pdfUrl = urlConfig.uploadedFilesUrl + urlConfig.tutorialFolder + items.get("PDFFile").toString();
                                //Intialize Pdf View
                                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                // Each row with a PDF puts the screen in the same state as tapping
                                // the PDF tab, so the PDF panel is left showing and any playback
                                // is stopped.
                                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfContainer.setVisibility(View.VISIBLE);
                                videoContainer.setVisibility(View.GONE);
                                videoPlayer.stopPlayback();
                            }

                            if (!String.valueOf(items.get("Video")).equals("null")) {
                                // The video address is only stored. Playback starts only when the
                                // video tab is tapped.
                                videoUrl = urlConfig.uploadedFilesUrl + urlConfig.tutorialFolder + String.valueOf(items.get("Video")).toString();
                            }
                        }
                        // The PDF opens automatically only after a successful parse that found at
                        // least one PDF.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }
                }
                catch (Exception ex) {
                    // If parsing stops partway, the addresses keep whatever values the loop had
                    // set before the exception.
                    progressHud.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors end up here. The addresses keep their earlier values.
                progressHud.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //-----open pdf with a view intent-------//
    void openPdf() {
        try {
            // The URL is handed to whichever installed app handles it. If no app can handle it,
            // startActivity throws, and the catch absorbs the error.
            Intent openPdf = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(openPdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------App Showcase------///
    void showPdfShowcase(){
        // These layout rules place the showcase's end button at the bottom right.
        RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The PDF tab is highlighted by its view id.
        ViewTarget target1 = new ViewTarget(R.id.rlPDF, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Tutorial.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target1);
        showcaseBuilder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // A custom layout is used for the end button in place of the library's default one.
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps1);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // Once the PDF-tab showcase has finished hiding, the video-tab showcase starts, so
                // the two always run in that order.
                showVideoShowcase();
            }
        });
    }

    void showVideoShowcase(){
        RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target1 = new ViewTarget(R.id.rlVideo, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Tutorial.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target1);
        showcaseBuilder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        // This replaces the reference to the PDF-tab showcase held in the field.
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps1);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // The completion flag is written only when the second showcase has finished
                // hiding. Leaving earlier means the whole sequence shows again on the next visit.
                SharedPreferences shpstatus = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor shared = shpstatus.edit();
                shared.putString("SVTutorial", "True");
                // commit writes the value synchronously before returning.
                shared.commit();
            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {}
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {}
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {}
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {}

    //------play video from url-------//
    void playVideo() {
        try {
            // The address comes from the last fetch. If the fetch has not succeeded yet, the
            // player is given an empty path.
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------Lifecycle events--------//
    @Override
    public void onBackPressed() {
        // Playback is stopped before leaving so the video does not keep running while the next
        // screen opens.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stopPlayback();
        }
        //----go to dashboard activity------//
        Intent myIntent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
        // If the dashboard is already in the task, CLEAR_TOP removes the activities above it, so
        // the existing dashboard is reused instead of stacking a new copy.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_MUM_Tutorial.this);
        setContentView(R.layout.activity_rpf_mum_tutorial);

        //------------Action Bar--------------//
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar return this
        // toolbar.
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //-----bind all views------//
        bindViews();

        //----tutorial---//
        SharedPreferences shared = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // This value is overwritten under "Tutorial" in the same "UserData" file each time the
        // screen is created.
        editor.putString("Tutorial", "Flase");
        editor.commit();

        //-----start network call-----//
        loadIfConnected(true);

        // Click Events //
        pdfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                // Each tap re-launches the external viewer with the current PDF address, even when
                // the PDF tab is already selected.
                openPdf();
            }
        });

        // Tapping the video tab swaps the panels and starts playback of the current video address
        // from the beginning.
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                playVideo();
            }
        });

        //------App Showcase------//
        SharedPreferences shpstatus = getSharedPreferences("UserData", MODE_PRIVATE);
        // On a first run the key is missing, so the default "" is returned and the showcase
        // sequence starts.
        String service = shpstatus.getString("SVTutorial", "");
        if(!service.equals("True")){
            showPdfShowcase();
        }
    }

    //--------Optional action--------//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also stops the video and opens the
        // dashboard. The method returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
