/*
 * Shows a tutorial screen with a PDF tab and a video tab whose file addresses come from a Retrofit
 * call. onCreate binds the views, checks connectivity and, if online, fetchTutorial blocks the
 * screen with a progress HUD. It then reads the "Table" rows of the Gson map result into pdfUrl
 * and videoUrl and hands the PDF address to an external viewer. Tapping a tab swaps the highlight
 * and container visibility, then opens pdfUrl or streams videoUrl, so both tabs rely on the fields
 * fetchTutorial fills. A two-step showcase walkthrough highlights the PDF tab, then the video tab,
 * and records in the "UserData" preferences that it has finished.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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
 * The activity is passed to each showcase builder as its listener, but its own callbacks are
 * empty; the work is done by the anonymous listener each showcase sets on the built view
 * afterwards.
 */
public class RPF_Ratlam_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {

    RelativeLayout pdfLayout, videoLayout, pdfContainer, videoContainer;

    VideoView videoPlayer;

    ShowcaseView showcaseView;

    KProgressHUD progressHud;

    /**
     * Both start empty and are filled only by fetchTutorial, so a tab tapped before the response
     * arrives works with an empty address.
     */
    String pdfUrl = "", videoUrl = "";

    /**
     * Supplies the uploadsUrl and tutorialFolder prefixes that are joined in front of each file
     * name from the response.
     */
    ServiceUrls baseUrls = new ServiceUrls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_tutorial);

        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it; the up arrow enabled here is handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fields must be bound before the click listeners below use them and before any response
        // from fetchTutorial writes to them.
        bindViews();

        SharedPreferences spVT = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = spVT.edit();
        editor.putString("Tutorial", "Flase");
        // commit writes to storage synchronously and returns only after the save, unlike apply.
        editor.commit();


        // The fetch starts only when a connected network is reported; otherwise a toast is shown
        // and both URLs stay empty.
        checkNetworkAndLoad(true);

        // Selecting the PDF tab highlights it with colorPrimary2, hides the video container, stops
        // any playback, then opens the current pdfUrl in another app.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                openPdf();
            }
        });


        // The video tab mirrors the PDF tab but streams videoUrl inside this screen instead of
        // leaving it.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                playVideo();
            }
        });

        // The showcase walkthrough is shown only until it has been completed once
        SharedPreferences spTutorialShowcase = getSharedPreferences("UserData", MODE_PRIVATE);
        // A missing key yields "", so on first launch the walkthrough runs; only the exact string
        // "True" written by showVideoShowcase skips it.
        String tutorialShowcase = spTutorialShowcase.getString("SVTutorial", "");
        if (tutorialShowcase.equals("True")) {

        } else {
            showPdfShowcase();
        }
    }

    void bindViews() {
        pdfLayout = (RelativeLayout) findViewById(R.id.rlPDF);
        videoLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        videoPlayer = (VideoView) findViewById(R.id.player);
        pdfContainer = (RelativeLayout) findViewById(R.id.pdfView);
        videoContainer = (RelativeLayout) findViewById(R.id.VideoView);
    }

    void checkNetworkAndLoad(boolean flag) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // below turns into the toast branch.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            fetchTutorial();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void fetchTutorial() {
        try {
            // The HUD is not cancellable, so the screen stays blocked until success or failure
            // dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request is asynchronous; fetchTutorial returns before pdfUrl or videoUrl are set,
        // and everything after it happens in the callback.
        ApiClient.getInstance().Get_Tutorial(
                new Callback<Object>() {
                    @Override
                    public void success(Object result, Response response) {
                        try {
                            progressHud.dismiss();
                            // The no-data reply is recognised by the map's toString text, for
                            // example a map holding only ResponseMessage prints as
                            // {ResponseMessage=No Data Found}; any other reply is treated as a map
                            // with a "Table" list.
                            if (result.toString().contains("{ResponseMessage=No Data Found}")) {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            } else {
                                LinkedTreeMap objectMap = (LinkedTreeMap) result;
                                // If "Table" is absent this is null and size() throws, which the
                                // catch below turns into a dismissed HUD with no message.
                                List Table = (List) objectMap.get("Table");
                                // Each row that has a PDF or a video overwrites pdfUrl or videoUrl,
                                // so the last row that has one gives the value. Each row that has a
                                // PDF selects the PDF tab; openPdf is called once, after the loop.
                                for (int i = 0; i < Table.size(); i++) {
                                    LinkedTreeMap obj = (LinkedTreeMap) Table.get(i);

                                    // String.valueOf turns both a missing key and a JSON null into
                                    // "null", so either one keeps the value from an earlier row.
                                    if (!String.valueOf(obj.get("PDFFile")).equals("null")) {
                                        // A file name such as guide.pdf becomes uploadsUrl +
                                        // tutorialFolder + guide.pdf with no separator added here,
                                        // so any slashes must already be in the two prefixes.
                                        pdfUrl = baseUrls.uploadsUrl + baseUrls.tutorialFolder + obj.get("PDFFile").toString();

                                        pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                        videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                        pdfContainer.setVisibility(View.VISIBLE);
                                        videoContainer.setVisibility(View.GONE);
                                        videoPlayer.stopPlayback();
                                    }

                                    if (!String.valueOf(obj.get("Video")).equals("null")) {
                                        videoUrl = baseUrls.uploadsUrl + baseUrls.tutorialFolder + String.valueOf(obj.get("Video")).toString();
                                    }

                                }
                                // With no PDF row, pdfUrl keeps its earlier value; on the first
                                // fetch it stays empty and no external viewer is launched.
                                if (!pdfUrl.equals("")) {
                                    openPdf();
                                }
                            }
                        } catch (Exception e) {
                            // Any cast or parse error only dismisses the HUD and prints the trace;
                            // the user sees no message.
                            progressHud.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or HTTP errors leave both URLs as they were, so the tabs keep
                        // their previous addresses.
                        progressHud.dismiss();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }
        );
    }

    void openPdf() {
        try {
            // ACTION_VIEW lets the system choose an app for the address; if none can handle it,
            // startActivity throws ActivityNotFoundException, which is only printed here.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPdfShowcase() {
        // Places the replaced end button at the bottom right of the screen for this step.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlPDF, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        // Hiding this first showcase chains into the video one, so the walkthrough always runs PDF
        // first, then video.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets the video tab; the rest of the setup matches showPdfShowcase except for the text
        // and the finishing step.
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Only finishing the second showcase records "True"; leaving the screen during the
                // first step means the walkthrough starts over next time.
                SharedPreferences spTutorialShowcase = getSharedPreferences("UserData", MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = spTutorialShowcase.edit();
                editor.putString("SVTutorial", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    void playVideo() {
        try {
            // The path is the videoUrl held at tap time; when it is still empty there is nothing
            // to stream.
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        // Returns true for every item, so none is passed on for further handling; only the home
        // item triggers back navigation.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Stops streaming before leaving so the player releases its media.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stopPlayback();
        }
        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        // CLEAR_TOP brings an existing dashboard instance forward and removes activities above it,
        // and finish then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
