/*
 * Shows the tutorial screen, which has a PDF tab and a video tab whose file names come from a
 * remote tutorial API. onCreate binds the views, checks for a network and starts the asynchronous
 * fetch. It also wires the tab clicks and, on first use, starts a two-step hint sequence. The
 * fetch fills pdfUrl and videoUrl, which the tab handlers later read. Once a PDF name has arrived,
 * the PDF is opened in an external viewer. The last hint records a flag in the "UserData"
 * preferences so the hints are not shown again.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

public class RPF_Bhavnagar_Tutorial extends AppCompatActivity implements OnShowcaseEventListener {

    /**
     * Supplies the base URL and folder that are prefixed to every file name from the API.
     */
    ApiConfig urlConfig=new ApiConfig();
    RelativeLayout pdfLayout,videoLayout,pdfView,videoContainer;
    /**
     * Both start empty and are set only in fetchTutorial's success callback, so a tab tapped
     * before the response arrives uses the empty string.
     */
    String pdfUrl="",videoUrl="";
    /**
     * A new indicator is created for each fetch, and the success, catch and failure paths each
     * dismiss it.
     */
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    VideoView player;

    /**
     * Must run after setContentView and before any click handler or API callback reads these
     * fields.
     */
    void bindViews(){

        pdfLayout=findViewById(R.id.rlPDF);
        videoLayout=findViewById(R.id.rlVideo);
        player=findViewById(R.id.player);
        pdfView=findViewById(R.id.pdfView);
        videoContainer=findViewById(R.id.VideoView);
    }

    /**
     * Fetches only when the active network reports both available and connected; otherwise it
     * shows a message and does not retry.
     */
    void checkNetwork(boolean progress) {

        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchTutorial();
        } else {
            Toast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a blocking spinner, then requests the tutorial rows; the callback parses them into
     * pdfUrl and videoUrl.
     */
    void fetchTutorial(){

        try {

            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request is asynchronous, so this method returns at once and the screen stays usable
        // behind the spinner.
        ApiClient.createApi().Get_Tutorial(new Callback<Object>() {

            @Override
            public void success(Object jsonObject, Response response) {
                try {

                    progressHud.dismiss();

                    // An empty result is detected by the text form of the parsed map rather than
                    // by a field check.
                    if (jsonObject.toString().contains("{ResponseMessage=No Data Found}")) {

                        TastyToast.makeText(getApplicationContext(),getString(R.string.nodata),TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    } else {

                        // Expects a map holding a "Table" list of row maps; any other shape throws
                        // and is handled by the catch below.
                        List<Object> Table = (List<Object>) ((LinkedTreeMap<Object, Object>) jsonObject).get("Table");

                        // pdfUrl and videoUrl keep the last row that has a file, and the viewer
                        // is launched once, after the loop.
                        for (int i = 0; i < Table.size(); i++) {
                            LinkedTreeMap<Object, Object> item = (LinkedTreeMap<Object, Object>)Table.get(i);
                            // String.valueOf gives "null" both for a missing key and for a JSON
                            // null, so either one keeps the URL of an earlier row.
                            if(!String.valueOf(item.get("PDFFile")).equals("null")){

                                // For example, a PDFFile of "guide.pdf" gives uploadedFilesUrl +
                                // tutorialPath + "guide.pdf".
                                pdfUrl=urlConfig.uploadedFilesUrl+urlConfig.tutorialPath+item.get("PDFFile").toString();

                                // Selects the PDF tab exactly as its click handler does, so the
                                // view state matches the PDF that opens next.
                                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                                pdfView.setVisibility(View.VISIBLE);
                                videoContainer.setVisibility(View.GONE);
                                player.stopPlayback();
                            }


                            // The video URL is only stored here; it plays when the video tab is
                            // tapped.
                            if(!String.valueOf(item.get("Video")).equals("null")){
                                videoUrl=urlConfig.uploadedFilesUrl+urlConfig.tutorialPath+String.valueOf(item.get("Video")).toString();
                            }
                        }
                        // With only video rows, pdfUrl stays empty and nothing opens
                        // automatically.
                        if (!pdfUrl.isEmpty()) {
                            openPdf();
                        }
                    }

                } catch (Exception e) {
                    // Also dismissed here, so a parsing error does not leave the non-cancellable
                    // spinner on screen.
                    progressHud.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request hides the indicator and shows a message.
                progressHud.dismiss();
                // Uses a string resource, unlike the hard-coded offline message in checkNetwork.
                Toast.makeText(getApplicationContext(),getString(R.string.network),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands pdfUrl to any app that handles ACTION_VIEW. If no app matches, the exception is caught,
     * logged and a message is shown.
     */
    void openPdf(){

        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(browserIntent);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),"Unable to open the PDF. Please try again later.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * First hint of the sequence: it highlights the PDF tab, and once it has hidden, the video
     * hint starts.
     */
    void showPdfShowcase() {

        // Places the hint's end button at the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlPDF, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसकी पीदीऑफ देखनी हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Replaces the library's default dismiss button with the app's own layout.
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Continue with the hint for the video button.
                showVideoShowcase();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Second and last hint: it highlights the video tab and, once hidden, stores the flag that
     * onCreate checks.
     */
    void showVideoShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.rlVideo, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("आरपीऑफ आगरा की एप्लीकेशन कैसे काम करती हे उसका वीडियो देखता हो तो यहाँपे क्लिक करे|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Remember that the tutorial hints have been shown.
                SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SVTutorial", "True");
                // commit writes synchronously, so the "True" value is saved before the next
                // onCreate reads SVTutorial.
                editor.commit();

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Streams videoUrl in the VideoView; errors thrown here are only logged.
     */
    void playVideo(){

        try
        {


            player.setVideoPath(videoUrl);
            player.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops any playing video, then returns to the dashboard instead of relying only on the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {

        // Guards against a back press before bindViews has assigned the player.
        if(player!=null){

            if(player.isPlaying()) {

                player.stopPlayback();
            }
        }

        // CLEAR_TOP reuses a dashboard already in the task and removes activities above it.
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters: the layout is set, views are bound, the fetch starts, the handlers are
     * attached, and the hint check runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_tutorial);



        Toolbar toolbar = findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();

        // Writes the "Tutorial" key every time this screen is created.
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Tutorial", "Flase");
        editor.commit();

        // The argument is not used by checkNetwork; the response arrives after onCreate has
        // finished attaching the handlers below.
        checkNetwork(true);

        // PDF tab: highlights it, hides the video area, stops playback and opens the PDF again.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                pdfView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                // Stops a video the other tab may have started before the PDF viewer takes over.
                player.stopPlayback();

                openPdf();

            }
        });

        // Video tab: highlights it, shows the player area and starts streaming videoUrl.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pdfLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                videoLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));

                pdfView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                playVideo();
            }
        });


        // The default "" means the hints run on first use and on every visit until the video hint
        // has finished.
        SharedPreferences userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String check = userData.getString("SVTutorial", "");

        if (!check.equals("True")) {

            showPdfShowcase();

        }

    }

    /**
     * These activity-level callbacks do nothing; the hint chaining and the saved flag live in the
     * anonymous listeners.
     */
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
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Routes the toolbar Up button through onBackPressed so that Up and Back behave alike.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();
                break;

        }

        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }
}
