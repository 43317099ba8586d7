/*
 * Shows a tutorial screen with a PDF tab and a video tab, whose file links come from a server.
 * onCreate sets up the toolbar and views, then checks connectivity and starts an asynchronous
 * request. The success callback fills pdfUrl and videoUrl from the returned rows and opens any PDF
 * in an external app. After that, tapping the PDF tab reopens the PDF, and tapping the video tab
 * streams videoUrl in the VideoView. A two-step showcase walkthrough (PDF tab, then video tab)
 * runs until its completion is saved as "SVTutorial" in the "UserData" preferences.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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
 * The builders are given this activity as a showcase listener, and its callbacks do nothing. Each
 * showcase then gets its own anonymous listener after build, and that listener carries the
 * walkthrough steps.
 */
public class RPF_Mumbai_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {
    RelativeLayout pdfTab,videoTab,pdfContainer,videoContainer;
    VideoView videoPlayer;
    /**
     * Both URLs start empty and are set only in loadTutorial's success callback. A tab tapped
     * before the response arrives therefore acts on empty strings.
     */
    String pdfUrl="",videoUrl="";
    KProgressHUD progressHud;
    /**
     * Supplies the uploadUrl and tutorialFolder prefixes that are joined with the server's file
     * names.
     */
    AppUrls urlConfig=new AppUrls();
    /**
     * Holds the showcase built most recently; the video step replaces the PDF step's view.
     */
    ShowcaseView showcaseView;
    /**
     * Must run after setContentView, because findViewById searches only the inflated layout;
     * called earlier, every field would be null.
     */
    void initViews()
    {
        pdfTab = findViewById(R.id.rlPDF);
        videoTab = findViewById(R.id.rlVideo);
        videoPlayer = findViewById(R.id.player);
        pdfContainer = findViewById(R.id.pdfView);
        videoContainer = findViewById(R.id.VideoView);
    }
    /**
     * Treats the network as usable only when there is an active network that reports both
     * available and connected. getActiveNetworkInfo returns null with no default network.
     * Otherwise a short toast appears and no retry is made.
     */
    void checkNetwork(boolean show)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
        if(isConnected)
            loadTutorial();
        else
            Toast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",Toast.LENGTH_SHORT).show();

    }
    void loadTutorial()
    {
        try
        {
            // The spinner is made non-cancellable so the user waits for the response; each
            // callback path below dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The call is asynchronous and returns an untyped Object. Gson delivers a JSON object as a
        // LinkedTreeMap, which the success branch relies on.
        RPFMumbaiApiFactory.createApiInterface().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                try {
                    progressHud.dismiss();
                    // Detects "no data" from the map's toString form. A body
                    // {"ResponseMessage":"No Data Found"} prints as {ResponseMessage=No Data
                    // Found}, which matches; any other spelling falls through to parsing.
                    if(o.toString().contains("{ResponseMessage=No Data Found}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                    else{
                        // Expects an object whose "Table" key holds a list of row objects. Any
                        // other shape throws a ClassCastException, and the catch only dismisses
                        // the spinner and logs it.
                        LinkedTreeMap<?, ?> treeMap = (LinkedTreeMap<?, ?>) o;
                        List list = (List<?>) treeMap.get("Table");

                        // pdfUrl and videoUrl keep the last row that has one. An empty Table leaves both at their earlier values. A missing
                        // Table key makes list null, and the resulting exception lands in the
                        // catch below.
                        for (int i = 0; i < list.size(); i++) {
                            LinkedTreeMap<?, ?> data = (LinkedTreeMap<?, ?>) list.get(i);
                            // String.valueOf turns a null or absent value into "null", so this
                            // treats a missing key, a JSON null and the literal text "null" all as
                            // no file, which keeps an earlier row's URL.
                            if(!String.valueOf(data.get("PDFFile")).equals("null"))
                            {
                                // The URL is built by plain concatenation with no encoding. For
                                // example, prefix "A/" plus folder "B/" plus file "guide.pdf"
                                // gives "A/B/guide.pdf".
                                pdfUrl=urlConfig.uploadUrl+urlConfig.tutorialFolder+data.get("PDFFile").toString();
                                // When a row has a PDF, the screen switches to the PDF tab, the
                                // same steps as tapping it; the PDF is opened once after the loop.
                                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfContainer.setVisibility(View.VISIBLE);
                                videoContainer.setVisibility(View.GONE);
                                videoPlayer.stopPlayback();
                            }
                            // A video row only stores the URL; nothing plays until the video tab
                            // is tapped.
                            if(!String.valueOf(data.get("Video")).equals("null"))
                            {
                                videoUrl=urlConfig.uploadUrl+urlConfig.tutorialFolder+
                                        String.valueOf(data.get("Video")).toString();
                            }
                        }
                        // The PDF is opened once, after the loop, using the last row's file, so
                        // several PDF rows do not launch several viewers.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }

                } catch (Exception ex) {
                    // Any exception in parsing also dismisses the spinner, so the screen does not
                    // stay blocked.
                    progressHud.dismiss();
                    ex.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Any RetrofitError is reported as a network problem and the spinner is removed.
                progressHud.dismiss();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

    }

    /**
     * Hands pdfUrl to whatever app handles ACTION_VIEW for it. If no app can, startActivity
     * throws, and the user sees the no-data toast instead of a crash.
     */
    void openPdf()
    {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(browserIntent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * First walkthrough step. It highlights the PDF tab with a material-style showcase whose end
     * button uses a custom layout and sits bottom-right. Hiding it starts the video step.
     */
    void showPdfShowcase()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets the view by id inside this activity, so the layout must already be set; onCreate
        // calls this as its last step.
        ViewTarget target = new ViewTarget(R.id.rlPDF, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Continue the walkthrough with the video tab
                showVideoShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * Second walkthrough step, built the same way around the video tab. When it hides, the
     * completion flag is written with commit, which saves synchronously. If the app closes before
     * this step hides, the flag is not saved and the walkthrough starts again next time.
     */
    void showVideoShowcase()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the walkthrough has been completed
                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVTutorial", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * The activity-level showcase callbacks are intentionally empty; each showcase's own listener
     * does the work.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    /**
     * Streams from videoUrl in the embedded player. Errors raised by the calls are only logged, so
     * a bad path shows no message.
     */
    void playVideo()
    {
        try
        {
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Stops any playback and then opens the dashboard with CLEAR_TOP. That brings an existing
     * dashboard instance forward and finishes the activities above it, and this screen is finished
     * too.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null && videoPlayer.isPlaying())
            videoPlayer.stopPlayback();
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_tutorial);
        Toolbar toolbar =  findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        // Saves the string shown under "Tutorial" each time the screen is created, with a
        // synchronous commit.
        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();
        // The request starts before the tab listeners are attached. Because the result arrives
        // later, the listeners are in place by the time it is handled.
        checkNetwork(true);
        pdfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                openPdf();
            }
        });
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
        // Any stored value other than exactly "True" starts the walkthrough, including the empty
        // default on first launch.
        SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String SVStatus=preferences.getString("SVTutorial","");
        if(!SVStatus.equals("True"))
        showPdfShowcase();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) goes through onBackPressed, so it also returns to the dashboard.
        // Returning true for every item marks all menu selections as handled.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }
}
