/*
 * Shows a tutorial screen with two tabs. One tab opens a PDF in an outside viewer and the other
 * plays a video in the embedded VideoView. onCreate binds the views, checks connectivity and, when
 * a network is connected, asks the server for the tutorial rows. The success callback builds
 * pdfUrl and videoUrl from the ServiceUrls prefixes and opens the PDF. The tab listeners swap
 * colours and visibility and then reuse those URL fields, so a tab tapped before the reply arrives
 * works with empty strings. A two-step showcase walkthrough runs until its hide handler stores a
 * flag.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

import com.example.sm4.rpf_new.ActivityHelper;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself with each showcase builder as the event listener, but its own four interface
 * methods are empty; the follow-up steps live in the anonymous listeners attached after each
 * build.
 */
public class RPF_Rajkot_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {

    /**
     * Holds whichever showcase was built last; each show method overwrites it.
     */
    ShowcaseView showcaseView;
    RelativeLayout pdfLayout, videoLayout, pdfView, videoViewLayout;
    /**
     * Both start empty, so openPdf is skipped when no row supplies a PDF; a filled value is
     * uploadUrl, then tutorialPath, then the file name from the server.
     */
    String pdfUrl = "", videoUrl = "";
    VideoView videoPlayer;
    /**
     * Supplies the uploadUrl and tutorialPath prefixes that are joined onto each file name.
     */
    ServiceUrls serverConfig = new ServiceUrls();
    /**
     * Created anew on each fetch, and both callbacks dismiss it.
     */
    KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_tutorial);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be bound before the listeners and the network callback below touch them.
        initViews();

        // Writes the string Flase under Tutorial in the UserData preferences each time the screen
        // opens; commit writes it before the method continues.
        SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();

        // The fetch starts only when a network is connected; otherwise a toast is shown and both
        // URLs stay empty.
        checkNetworkAndLoad(true);

        // PDF tab: highlights itself with colorPrimary2, dims the video tab, shows the PDF panel,
        // stops any playing video and opens pdfUrl again.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfView.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                openPdf();
            }
        });

        // Video tab: mirrors the PDF tab's colours and visibility, then plays videoUrl in the
        // embedded player.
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

        // The walkthrough runs while SVTutorial is anything but "True", including the empty
        // default on first launch; only the video step's hide handler sets it.
        prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String tut_SV = prefs.getString("SVTutorial", "");
        if (!tut_SV.equals("True")) {
            showPdfShowcase();
        }
    }

    void initViews() {
        pdfLayout = (RelativeLayout) findViewById(R.id.rlPDF);
        videoLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        videoPlayer = (VideoView) findViewById(R.id.player);
        pdfView = (RelativeLayout) findViewById(R.id.pdfView);
        videoViewLayout = (RelativeLayout) findViewById(R.id.VideoView);
    }

    /**
     * Only the active network is checked; a null result, as when there is no connection, falls
     * through to the toast, as does a network that is not both available and connected.
     */
    void checkNetworkAndLoad(boolean show) {
        ConnectivityManager connManager = null;
        connManager = (ConnectivityManager) getSystemService(RPF_Rajkot_Tutorial.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
            fetchTutorial();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancellable spinner, then makes an asynchronous Retrofit call; success and
     * failure both dismiss it, and the callbacks update views directly.
     */
    void fetchTutorial() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Tutorial.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is typed as Object, so the parsed reply arrives as LinkedTreeMap and List
        // values that the success branch casts.
        RPFRajkotApiClient.createApi().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                //result is tutorial data
                try {
                    progressHud.dismiss();
                    // The no-data reply is recognised by the map's toString text: a response
                    // holding only ResponseMessage No Data Found prints as {ResponseMessage=No
                    // Data Found} and shows the nodata toast.
                    if (result.toString().contains("{ResponseMessage=No Data Found}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        // pdfUrl and videoUrl keep the last row that has one. Each row
                        // that has a PDF also switches to the PDF tab. The viewer starts once after
                        // the loop if a PDF URL remains.
                        LinkedTreeMap<String, Object> jsonAttributes = (LinkedTreeMap<String, Object>) result;
                        List<Object> responseData = (List<Object>) jsonAttributes.get("Table");
                        for (int i = 0; i < responseData.size(); i++) {
                            LinkedTreeMap<String, Object> json = (LinkedTreeMap<String, Object>) responseData.get(i);
                            // String.valueOf gives "null" for a missing key and for a JSON null
                            // alike, so both keep the URL of an earlier row.
                            if (!String.valueOf(json.get("PDFFile")).equals("null")) {
                                // For example, a row whose PDFFile is guide.pdf yields uploadUrl +
                                // tutorialPath + guide.pdf.
                                pdfUrl = serverConfig.uploadUrl + serverConfig.tutorialPath + json.get("PDFFile").toString();
                                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                pdfView.setVisibility(View.VISIBLE);
                                videoViewLayout.setVisibility(View.GONE);
                                videoPlayer.stopPlayback();
                            }
                            if (!String.valueOf(json.get("Video")).equals("null")) {
                                videoUrl = serverConfig.uploadUrl + serverConfig.tutorialPath + String.valueOf(json.get("Video")).toString();
                            }
                        }
                        // When no row had a PDFFile, pdfUrl stays empty, so the viewer is not
                        // launched and the tabs keep their initial look.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }
                } catch (Exception ex) {
                    // A cast or lookup failure during parsing lands here; the spinner is dismissed
                    // but the user sees no message.
                    progressHud.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request hides the spinner and tells the user.
                progressHud.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands pdfUrl to whichever app handles ACTION_VIEW for that URI; if none does, startActivity
     * throws ActivityNotFoundException, which is caught and printed, so nothing visible happens.
     */
    void openPdf() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(pdfUrl));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First walkthrough step: points at the PDF tab with a material-style showcase and a custom
     * end button at the bottom right, and moves to the video step once this step has hidden.
     */
    void showPdfShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlPDF, this);
        ShowcaseView.Builder ci = new ShowcaseView.Builder(this);
        ci.withMaterialShowcase();
        ci.setTarget(target);
        ci.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        ci.setStyle(R.style.CustomShowcaseTheme2);
        ci.setShowcaseEventListener(this);
        ci.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ci.build();
        // The button position is applied to the built view, so it must come after build.
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showVideoShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Second step, laid out like the first but aimed at the video tab; its hide handler ends the
     * walkthrough.
     */
    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);
        ShowcaseView.Builder ci = new ShowcaseView.Builder(this);
        ci.withMaterialShowcase();
        ci.setTarget(target);
        ci.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        ci.setStyle(R.style.CustomShowcaseTheme2);
        ci.setShowcaseEventListener(this);
        ci.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ci.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Storing True here is what keeps onCreate from starting the walkthrough again; if
                // the screen closes before this step hides, the walkthrough runs again next time.
                SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVTutorial", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Streams videoUrl in the embedded player; the catch only covers exceptions thrown
     * synchronously by these two calls.
     */
    void playVideo() {
        try {
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any playback, then opens the dashboard with FLAG_ACTIVITY_CLEAR_TOP, which brings an
     * existing dashboard forward and clears the activities above it, and closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stopPlayback();
        }
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, takes the same route as the back button;
        // every item is reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
