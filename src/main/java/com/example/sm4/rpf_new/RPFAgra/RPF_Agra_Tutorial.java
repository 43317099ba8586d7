/*
 * An Android screen that shows a tutorial as a PDF tab and a video tab. onCreate wires the views
 * and then, when a connection is active, loadTutorial fetches the tutorial rows and builds full
 * file URLs from them. openPdf passes the PDF URL to another app, and playVideo streams the video
 * URL into the in-layout player when its tab is tapped. On the first visit, two showcase overlays
 * run in turn: the PDF tab, then the video tab. After the second one, a preference flag is saved
 * so the overlays are not shown again.
 */
package com.example.sm4.rpf_new.RPFAgra;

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
import android.view.ViewGroup;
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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The empty interface methods below are registered through each builder's
 * setShowcaseEventListener. The anonymous listeners set on each built ShowcaseView carry the
 * actual chaining.
 */
public class RPF_Agra_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {
    RelativeLayout pdfTab, videoTab, pdfView, videoView;
    VideoView player;
    /**
     * Both URLs start empty and are filled only by a successful load. The tab clicks call openPdf
     * and playVideo with whatever value is held at that moment.
     */
    String pdfUrl = "", videoUrl = "";
    KProgressHUD progressHud;
    /**
     * Supplies the base and folder prefixes that are joined to the file names returned by the
     * server.
     */
    ApiEndpoints urlConfig = new ApiEndpoints();

    /**
     * Holds the most recently built overlay, so building the video showcase replaces the PDF one
     * here.
     */
    ShowcaseView showcaseView;

    /**
     * Must run before checkNetwork, because the success callback of loadTutorial changes these
     * views.
     */
    void initViews() {
        pdfTab = (RelativeLayout) findViewById(R.id.rlPDF);
        videoTab = (RelativeLayout) findViewById(R.id.rlVideo);
        player = (VideoView) findViewById(R.id.player);
        pdfView = (RelativeLayout) findViewById(R.id.pdfView);
        videoView = (RelativeLayout) findViewById(R.id.VideoView);
    }

    void checkNetwork(boolean silent) {
        //	Get internet connection status
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. The load starts only
        // if a network exists, is available and is connected.
        if (wifiNetwork != null && wifiNetwork.isAvailable()
                && wifiNetwork.isConnected()) {
            loadTutorial();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void loadTutorial() {
        //	Show progress dialog
        try {
            // The HUD is made non-cancellable, so it stays on screen until the success or failure
            // callback dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RPF_Agra_RetrofitClient.createApiService().Get_Tutorial(new Callback<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object json, Response res) {
                try {
                    progressHud.dismiss();
                    //	Dismiss progress dialog
                    if (json.toString().contains("{ResponseMessage=No Data Found}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        // Gson turns an untyped JSON object into a LinkedTreeMap and a JSON array
                        // into a List. The rows are expected as a list under the key "Table".
                        LinkedTreeMap map = (LinkedTreeMap) json;
                        List<Object> list = (List<Object>) map.get("Table");
                        // pdfUrl and videoUrl keep the last row that has one. Every row with a PDFFile
                        // also switches to the PDF tab; openPdf is called once, after the loop.
                        for (int i = 0; i < list.size(); i++) {
                            LinkedTreeMap map1 = (LinkedTreeMap) list.get(i);
                            // String.valueOf gives "null" for both an absent key and a JSON null,
                            // so either case skips the row. For example, a row with PDFFile
                            // "a.pdf" gives pdfUrl = uploadedFilesUrl + tutorialFolder + "a.pdf".
                            if (!String.valueOf(map1.get("PDFFile")).equals("null")) {
                                pdfUrl = urlConfig.uploadedFilesUrl + urlConfig.tutorialFolder + map1.get("PDFFile").toString();
                                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfView.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                player.stopPlayback();
                            }
                            // The video URL is only stored here. Playback waits until the video
                            // tab is tapped.
                            if (!String.valueOf(map1.get("Video")).equals("null")) {
                                videoUrl = urlConfig.uploadedFilesUrl + urlConfig.tutorialFolder + String.valueOf(map1.get("Video")).toString();
                            }
                        }
                        // The PDF opens automatically only if some row, in this load or an earlier
                        // one, set pdfUrl.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }
                } catch (Exception e) {
                    // A cast failure, or a missing "Table" key (which makes list.size() throw),
                    // lands here: the HUD is dismissed and nothing is shown to the user.
                    progressHud.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                //	Dismiss progress dialog
                progressHud.dismiss();
                // Any Retrofit failure, including HTTP errors, shows the generic network message.
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void openPdf() {
        try {
            // Any installed app that handles ACTION_VIEW for the URL opens it. If none exists, the
            // ActivityNotFoundException is caught and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void playVideo() {
        try {
            // VideoView prepares the stream asynchronously, and start() takes effect once it is
            // ready.
            player.setVideoPath(videoUrl);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPdfShowcase() {
        // Places the replacement end button at the bottom-right of the overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Highlights the PDF tab by its view id.
        ViewTarget target = new ViewTarget(R.id.rlPDF, RPF_Agra_Tutorial.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Agra_Tutorial.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Agra_Tutorial.this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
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
                // Hiding the PDF overlay starts the video overlay, so the two always appear in
                // this order.
                showVideoShowcase();
            }
        });
    }

    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Highlights the video tab by its view id.
        ViewTarget target = new ViewTarget(R.id.rlVideo, RPF_Agra_Tutorial.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Agra_Tutorial.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Agra_Tutorial.this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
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
                // After the last overlay is hidden, SVTutorial is set to "True", which makes the
                // check in onCreate skip the overlays on later visits. commit() writes
                // synchronously.
                SharedPreferences pref = getSharedPreferences("UserData",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVTutorial", "True");
                editor.commit();
            }
        });
    }

    /**
     * No-op callbacks required by OnShowcaseEventListener.
     */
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

    }


    @Override
    public void onBackPressed() {
        // Stops streaming before the screen leaves, so audio does not keep playing.
        if (player != null) {
            if (player.isPlaying()) {
                player.stopPlayback();
            }
        }

        // CLEAR_TOP returns to an existing dashboard instance and removes the activities above it.
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Agra_Tutorial.this);
        setContentView(R.layout.activity_rpf_agra_tutorial);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();


        // Stores the string "Flase" under the key "Tutorial" each time this screen is created.
        SharedPreferences pref = getSharedPreferences("UserData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();


        // Starts the fetch right after the views are bound.
        checkNetwork(true);

        // Switches the highlight to the PDF tab, hides the video panel, stops any playback and
        // opens the current PDF URL again.
        pdfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                player.stopPlayback();
                openPdf();
            }
        });

        // Switches the highlight to the video tab, shows the player panel and begins streaming the
        // stored video URL.
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                playVideo();
            }
        });

        SharedPreferences pref2 = getSharedPreferences("UserData",
                Context.MODE_PRIVATE);
        // Defaults to "" when the key is absent, so the overlays run on a first visit and on any
        // visit before the video overlay has finished.
        String saveSVStatus = pref2.getString("SVTutorial", "");
        if (!saveSVStatus.equals("True")) {
            showPdfShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same path as the back button. True is returned for
        // every item, including ones not handled here.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
