/*
 * Shows the tutorial screen: a PDF tab that opens a fetched document in an outside viewer and a
 * video tab that streams a fetched clip in an embedded player. onCreate wires the views, fetches
 * the tutorial URLs from the remote API when a network is up, and wires the two tabs. The success
 * callback fills pdfUrl and videoUrl, which the tab handlers read later. On first use, a two-step
 * guided tour points at the PDF tab and then the video tab, and a SharedPreferences flag under
 * "UserData" stops it from running again.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ahmedabad_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Both tabs and containers are bound in initViews, which must run before any handler or
     * callback touches them.
     */
    RelativeLayout pdfTab, videoTab, pdfContainer, videoContainer;
    KProgressHUD progressHud;
    VideoView videoPlayer;
    ShowcaseView showcaseView;
    /**
     * Start empty and are only filled by a successful fetch, so a tab tapped before then uses an
     * empty path.
     */
    String pdfUrl = "", videoUrl = "";
    /**
     * Supplies the base path and folder that are joined to the file names the API returns.
     */
    ApiEndpoints config = new ApiEndpoints();

    void initViews() {
        pdfTab = (RelativeLayout) findViewById(R.id.rlPDF);
        videoTab = (RelativeLayout) findViewById(R.id.rlVideo);
        videoPlayer = (VideoView) findViewById(R.id.player);
        pdfContainer = (RelativeLayout) findViewById(R.id.pdfView);
        videoContainer = (RelativeLayout) findViewById(R.id.VideoView);
    }

    /**
     * The flag passed in is not read; the spinner is always shown by fetchTutorial.
     */
    void checkNetwork(boolean showProgress) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A fetch is only made when an active network reports itself both available and connected;
        // otherwise only a short toast appears and no retry is scheduled.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchTutorial();

        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blocks the screen with a spinner that cannot be cancelled, so every exit path of the
     * callback below has to dismiss it.
     */
    void fetchTutorial() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The request is asynchronous; both callback methods run later, after onCreate has
        // returned.
        RPF_Ahmedabad_ApiFactory.createApiService().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                try {
                    progressHud.dismiss();
                    // Gson hands back the body as a LinkedTreeMap whose toString looks like
                    // {ResponseMessage=No Data Found}, so this text match detects the empty reply.
                    if (result.toString().contains("{ResponseMessage=No Data Found}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        // The body is read as a map holding a "Table" list of row maps; a
                        // different shape throws and is handled by the catch.
                        LinkedTreeMap objResponse = (LinkedTreeMap) result;
                        List<Object> objTables = (List<Object>) objResponse.get("Table");
                        // pdfUrl and videoUrl keep the last row that has one. An empty
                        // table leaves both URLs unchanged, and a missing "Table" lands in the
                        // catch below.
                        for (int i = 0; i < objTables.size(); i++) {
                            LinkedTreeMap objTable = (LinkedTreeMap) objTables.get(i);
                            // String.valueOf turns both an absent key and a JSON null into "null",
                            // so either case keeps the URL of an earlier row.
                            if (!String.valueOf(objTable.get("PDFFile")).equals("null")) {
                                // The file name is joined directly after the two config strings
                                // with nothing added, so for a name like guide.pdf those strings
                                // must already hold any slashes. Each row with a PDF also resets
                                // the tabs to the PDF state and stops any playing video.
                                pdfUrl = config.uploadedFilesUrl + config.tutorialFolder + objTable.get("PDFFile").toString();
                                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfContainer.setVisibility(View.VISIBLE);
                                videoContainer.setVisibility(View.GONE);
                                videoPlayer.stopPlayback();
                            }
                            if (!String.valueOf(objTable.get("Video")).equals("null")) {
                                // Joined the same way as the PDF path; unlike the PDF branch it
                                // leaves the tab state alone.
                                videoUrl = config.uploadedFilesUrl + config.tutorialFolder + String.valueOf(objTable.get("Video")).toString();
                            }
                        }
                        // The PDF viewer opens once as soon as data arrives, without waiting for a tap.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }
                } catch (Exception e) {
                    // Catches cast and null errors from an unexpected body and still removes the
                    // spinner.
                    progressHud.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressHud.dismiss();
                error.printStackTrace();
                // A failed request leaves both URLs as they were.
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void openPdf() {
        try {
            // Hands the URL to whichever installed app handles ACTION_VIEW for it; nothing is
            // shown inside this screen.
            Intent viewPdf = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(viewPdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step one of the guided tour, with its button pinned to the bottom-right corner.
     */
    void showPdfShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Highlights the PDF tab by its id, so the layout must already be set.
        ViewTarget target = new ViewTarget(R.id.rlPDF, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        // This listener set after build is where the tour chains on; the activity's own listener
        // methods are all empty.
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
                // Starts step two only once step one has fully hidden, so the two overlays never
                // show together.
                showVideoShowcase();
            }
        });
    }

    /**
     * Step two of the tour, built the same way but aimed at the video tab.
     */
    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);
        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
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
                // The guided tour is finished; do not show it again
                SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Any value other than "True" makes onCreate start the tour again, so this key and
                // value must match the check there.
                editor.putString("SVTutorial", "True");
                editor.commit();
            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    void playVideo() {
        try {
            // Streams from videoUrl; playback only begins if this call accepts the path and start
            // succeeds.
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Stops a running video, then returns to the dashboard with FLAG_ACTIVITY_CLEAR_TOP so
     * activities above it are removed, and closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stopPlayback();
            }
        }
        Intent k = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(k);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared setup is done before the layout is set.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_tutorial);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        // Writes the "Tutorial" key each time this screen is created.
        SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();
        // The fetch starts here, before the tab listeners are attached, but its callback cannot
        // run until onCreate has finished.
        checkNetwork(true);
        // Shows the PDF state, stops the video, and opens the PDF again on every tap.
        pdfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                openPdf();
            }
        });

        // Shows the video container and restarts playback from videoUrl on every tap.
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                playVideo();
            }
        });

        settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String SVTutorial = settings.getString("SVTutorial", "");
        // An unset key reads as "", so the tour runs until the final step's hide callback stores
        // "True".
        if (!SVTutorial.equals("True")) {
            showPdfShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so only the home button does anything and no item reaches
        // the superclass handler.
        return true;
    }
}
