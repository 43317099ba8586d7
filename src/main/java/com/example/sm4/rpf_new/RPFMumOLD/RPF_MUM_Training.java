/*
 * Shows the trainings for the signed-in super user and then reports each shown training to the
 * server as read. onCreate reads SuperUserID from the "LoginData" preferences and, if a network is
 * connected, calls GetTrainingDetail with it. The "Table" rows in the response are split into five
 * parallel lists for TrainingAdapter. Once the list is set, GetTrainingDetail is called again for
 * each row with an empty user id, that row's id and "Read". On the first visit a showcase hint
 * points at the list, and its dismissal is stored under SVTraining in the "UserData" preferences.
 * Back and the toolbar up button both return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.TrainingAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_MUM_Training extends AppCompatActivity implements OnShowcaseEventListener{

    ListView trainingList;
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    /**
     * Five parallel lists in which index i of each belongs to the same row, so they are cleared
     * together and filled together.
     */
    ArrayList<String> trainingDetails = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    /**
     * trainingDetailId is shared state: the read loop sets it before each markReadIfOnline call,
     * and markTrainingRead reads it when it builds its request; only superUserId starts as "".
     */
    String trainingDetailId,superUserId ="";
    Toolbar toolbar;

    /**
     * Shows the HUD, then starts an asynchronous request; each callback path dismisses the HUD
     * again, whether it finds no data, a parsed table, a parsing exception or a failure.
     */
    private void loadTrainingDetails() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Clearing first keeps a reload from appending rows to those of an earlier load.
            trainingDetails.clear();
            places.clear();
            startDates.clear();
            endDates.clear();
            times.clear();

            // Retrofit's callback API delivers success and failure on the Android main thread,
            // which the adapter and toast calls inside rely on.
            ApiClient.createApi().GetTrainingDetail(superUserId,"","", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // An Object result arrives from Gson as a LinkedTreeMap whose toString has
                        // the form {key=value}, so this matches that exact text.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            TastyToast.makeText(RPF_MUM_Training.this, getString(R.string.nodata), TastyToast.LENGTH_LONG,
                                    TastyToast.ERROR).show();
                            trainingList.setAdapter(null);
                            progressHud.dismiss();
                        } else {
                            // Any other shape, such as a missing "Table" key, throws inside this
                            // try and ends in the catch below.
                            LinkedTreeMap l = (LinkedTreeMap) o;
                            List list = (List) l.get("Table");
                            // Ids are only collected while parsing so that the read requests wait
                            // until the list is on screen.
                            ArrayList<String> readIds = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) list.get(i);
                                // Gson turns untyped JSON numbers into Double, so an id of 12
                                // becomes "12.0"; splitting on the dot keeps "12".
                                trainingDetailId = String.valueOf(linkedTreeMap.get("UserTrainingDetailID")).split("\\.")[0];
                                readIds.add(trainingDetailId);
                                // String.valueOf turns a null or missing value into the text
                                // "null", which is what the time checks below compare against.
                                trainingDetails.add(String.valueOf(linkedTreeMap.get("TrainingDetail")));
                                places.add(String.valueOf(linkedTreeMap.get("Place")));
                                startDates.add(String.valueOf(linkedTreeMap.get("StartDate")));
                                endDates.add(String.valueOf(linkedTreeMap.get("EndDate")));
                                // Builds one time text per row: StartTime "10:00" with EndTime
                                // "12:00" gives "10:00 To 12:00", only one present gives that one,
                                // and neither gives "null".
                                if (String.valueOf(linkedTreeMap.get("StartTime")).equals("null")) {
                                    if(String.valueOf(linkedTreeMap.get("EndTime")).equals("null")){
                                        times.add("null");
                                    }else{
                                        times.add(String.valueOf(linkedTreeMap.get("EndTime")));
                                        }
                                } else {
                                    if(String.valueOf(linkedTreeMap.get("EndTime")).equals("null")){
                                        times.add(String.valueOf(linkedTreeMap.get("StartTime")));
                                    }else{
                                    times.add(linkedTreeMap.get("StartTime") + " To " + linkedTreeMap.get("EndTime"));
                                        }
                                }
                            }

                            // The adapter receives the lists in this order, matching how each row
                            // was appended.
                            trainingList.setAdapter(new TrainingAdapter(RPF_MUM_Training.this, trainingDetails, places, startDates, endDates, times));
                            progressHud.dismiss();
                            // Runs only after the list is shown, sending one read request for
                            // the id of each row.
                            for (String readId : readIds) {
                                // The id is passed to GetTrainingDetail as soon as
                                // markTrainingRead runs, before the next iteration overwrites the
                                // field, so each request carries its own row's id.
                                trainingDetailId = readId;
                                markReadIfOnline(true);
                            }
                        }
                    } catch (Exception ex) {
                        // Dismissing here keeps the HUD from staying on screen after a parsing
                        // error.
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_MUM_Training.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Runs for network or HTTP errors, which leave the list as it was before the
                    // load.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_MUM_Training.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the read update for whatever id trainingDetailId holds at call time; neither callback
     * changes the screen.
     */
    private void markTrainingRead() {
        try {


            ApiClient.createApi().GetTrainingDetail("",trainingDetailId,"Read", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if(o.toString().equals("{ResponseMessage=Successfully Updated}")){
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads only when the active network is both available and connected; getActiveNetworkInfo
     * returns null when there is no active network, which the first check covers.
     */
    void loadTrainingIfOnline(boolean showHucProgressHud) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadTrainingDetails();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.",
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Repeats the same connectivity check for each read request, so each request is sent only
     * while a network is connected.
     */
    void markReadIfOnline(boolean showHucProgressHud) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            markTrainingRead();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.",
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Builds a material-style showcase over the list with a custom end button; the builder
     * registers this activity as listener, and the anonymous listener attached after build records
     * that the hint was dismissed.
     */
    void showShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The target is resolved by id in this activity, so the layout must already be inflated.
        ViewTarget viewTarget = new ViewTarget(R.id.lstTraining, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        String title = "यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|";
        builder.setContentText(title);
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        // Places the custom end button at the bottom-right of its parent.
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // remember that the training showcase has been seen
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                // onCreate checks for this exact "True" text, so once it is stored the hint is not
                // built again.
                editor.putString("SVTraining", "True");
                editor.commit();


            }
        });
    }

    void initListView() {
        trainingList = findViewById(R.id.lstTraining);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen; the dashboard is then started with CLEAR_TOP
        // so an existing instance is reused and anything above it is removed.
        startActivity(new Intent(RPF_MUM_Training.this,RPF_MUM_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_training);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);
        initListView();
        String psid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
         // Falls back to "" when no SuperUserID is stored, and that value is sent as the user id
         // of the list request.
         superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        loadTrainingIfOnline(true);
        // A missing key reads as "", which differs from "True", so the hint shows on the first
        // visit.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTraining","").equals("True")) {
            showShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // the toolbar's up button goes back to the dashboard
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home case is handled above, but the superclass result is still returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks of the builder-registered listener; all four are empty, so recording the dismissal
     * is left to the listener set inside showShowcase.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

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
}
