/*
 * Shows a tutorial screen with a PDF tab and a video tab whose file locations come from a server
 * call. onCreate binds the views, checks connectivity and starts loadTutorial, whose callback
 * builds pdfUrl and videoUrl from the rows of a "Table" list and opens the PDF at once when one
 * was found. The two tab handlers switch colours and panel visibility, then either hand the PDF to
 * an outside viewer or stream the video in the VideoView. On a first visit a PDF showcase is
 * shown, hiding it starts a video showcase, and hiding that stores a flag in the "UserData"
 * preferences so later visits skip both.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

public class RPF_Vadodara_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {

    RelativeLayout pdfButtonLayout,videoButtonLayout;
    RelativeLayout pdfLayout,videoLayout;
    VideoView videoView;
    KProgressHUD progressHud;
    /**
     * Both stay empty until loadTutorial finds a row with the matching file; openPdf and playVideo
     * use whatever value they hold at the moment they are called.
     */
    String pdfUrl = "", videoUrl = "";
    ServerConfig apiConfig = new ServerConfig();
    /**
     * Holds the most recently built showcase, so showVideoShowcase replaces the PDF one here.
     */
    ShowcaseView showcaseView;

    void initViews() {
        pdfButtonLayout = (RelativeLayout) findViewById(R.id.rlPDF);
        videoButtonLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        videoView = (VideoView) findViewById(R.id.player);

        pdfLayout = (RelativeLayout) findViewById(R.id.pdfView);
        videoLayout = (RelativeLayout) findViewById(R.id.VideoView);
    }

    void checkNetworkAndLoad(boolean b) {
        // Loading starts only when an active network exists and reports both available and
        // connected; with no active network the toast branch runs instead.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadTutorial();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void loadTutorial() {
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
        // The request is asynchronous, and because the callback type is Object, Gson hands back
        // its generic maps and lists rather than typed objects.
        ApiFactory.buildApiService().Get_Tutorial(new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                try {
                    progressHud.dismiss();
                    // Gson's LinkedTreeMap prints as {key=value}, so a body holding only the
                    // no-data message matches this text and ends the handler before any parsing.
                    if (object.toString().contains("{ResponseMessage=No Data Found}")) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        return;
                    }

                    // A failed cast or a missing "Table" key throws into the catch below, which
                    // only dismisses the HUD and logs, leaving both URLs unchanged.
                    LinkedTreeMap data = (LinkedTreeMap) object;
                    List<LinkedTreeMap> rows = (List<LinkedTreeMap>) data.get("Table");

                    // A row with a file overwrites pdfUrl or videoUrl, so after the loop each holds
                    // the last row that has one.
                    for (int i = 0; i < rows.size(); i++) {
                        LinkedTreeMap structureReportMap = (LinkedTreeMap) rows.get(i);

                        // String.valueOf yields "null" for both a missing key and a JSON null, so
                        // either one keeps the URL from an earlier row.
                        if (String.valueOf(structureReportMap.get("PDFFile")).equals("null")) {
                            // keep the value from an earlier row
                        } else {
                            // Plain concatenation with no separator added: a base of "B/", a path
                            // of "T/" and a file "a.pdf" give "B/T/a.pdf".
                            pdfUrl = apiConfig.uploadBaseUrl + apiConfig.tutorialPath + structureReportMap.get("PDFFile").toString();
                            // Mirrors the PDF tab's click handler, so a loaded PDF is selected
                            // without a tap. It is opened once after the loop.
                            pdfButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                            videoButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            pdfLayout.setVisibility(View.VISIBLE);
                            videoLayout.setVisibility(View.GONE);
                            videoView.stopPlayback();
                        }
                        if (String.valueOf(structureReportMap.get("Video")).equals("null")) {
                            // keep the value from an earlier row
                        } else {
                            // Built the same way as the PDF URL, but without any tab change; the
                            // video plays only when its tab is tapped.
                            videoUrl = apiConfig.uploadBaseUrl + apiConfig.tutorialPath + String.valueOf(structureReportMap.get("Video")).toString();
                        }
                    }
                    // Only the PDF opens automatically; if no row had a PDF, pdfUrl is still empty
                    // and nothing is launched.
                    if (!pdfUrl.isEmpty()) {
                        openPdf();
                    }
                } catch (Exception e) {
                    progressHud.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The HUD is dismissed first so the blocking spinner does not outlast the failed
                // request.
                progressHud.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void openPdf() {
        try {
            // ACTION_VIEW lets any installed app that handles this URL open it; if none can,
            // startActivity throws and the catch only logs it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPdfShowcase() {
        // Anchors the showcase's end button to the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.rlPDF, this);

        ShowcaseView.Builder st = new ShowcaseView.Builder(this);
        st.withMaterialShowcase();
        st.setTarget(target);
        st.setContentText("\u0906\u0930\u092a\u0940\u0911\u092b \u0906\u0917\u0930\u093e \u0915\u0940 \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u0915\u093e\u092e \u0915\u0930\u0924\u0940 \u0939\u0947 \u0909\u0938\u0915\u0940 \u092a\u0940\u0926\u0940\u0911\u092b \u0926\u0947\u0916\u0928\u0940 \u0939\u094b \u0924\u094b \u092f\u0939\u093e\u0901\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0947|");
        st.setStyle(R.style.CustomShowcaseTheme2);
        // The activity is registered on the builder, but its callbacks are empty; the listener set
        // on the built view below is what moves on to the video showcase.
        st.setShowcaseEventListener(this);
        st.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcaseView = st.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            // Moves on to the video showcase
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

    void showVideoShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Same setup as showPdfShowcase except that the highlight targets the video tab and the
        // text differs.
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);

        ShowcaseView.Builder st = new ShowcaseView.Builder(this);
        st.withMaterialShowcase();
        st.setTarget(target);
        st.setContentText("\u0906\u0930\u092a\u0940\u0911\u092b \u0906\u0917\u0930\u093e \u0915\u0940 \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u0948\u0938\u0947 \u0915\u093e\u092e \u0915\u0930\u0924\u0940 \u0939\u0947 \u0909\u0938\u0915\u093e \u0935\u0940\u0921\u093f\u092f\u094b \u0926\u0947\u0916\u0924\u093e \u0939\u094b \u0924\u094b \u092f\u0939\u093e\u0901\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0947|");
        st.setStyle(R.style.CustomShowcaseTheme2);
        st.setShowcaseEventListener(this);
        st.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = st.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            // Remembers that the tutorial showcase has been seen
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // commit writes synchronously, and onCreate checks for this exact "True" value
                // before showing the showcases again.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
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

    void playVideo() {
        try {
            // Each tap sets the path again and starts it, so playback begins anew; anything thrown
            // here is only logged.
            videoView.setVideoPath(videoUrl);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These four callbacks belong to the activity's own listener role and do nothing; the working
     * callbacks are the anonymous listeners on each built showcase.
     */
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

    @Override
    public void onBackPressed() {
        // A playing stream is stopped before leaving so it does not keep running.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already in the back stack and closes the
        // activities above it, after which this activity finishes.
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_tutorial);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Has to run before the click listeners below and before the load callback, since both use
        // the bound views.
        initViews();

        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();

        checkNetworkAndLoad(true);

        // Applies the same tab switch that loadTutorial does for a loaded PDF, then opens the PDF
        // again in the outside viewer.
        pdfButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pdfLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                videoView.stopPlayback();
                openPdf();
            }
        });

        // Shows the video panel and starts streaming; the PDF panel is only hidden because the PDF
        // itself opens in a separate app.
        videoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoButtonLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                pdfLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                playVideo();
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String SVTutorial = sharedPreferences.getString("SVTutorial", "");
        // Any stored value other than "True", including the empty default, starts the two-step
        // showcase chain.
        if (!SVTutorial.equals("True")) {
            showPdfShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true as handled, and the toolbar's up arrow takes the same dashboard
        // return path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
