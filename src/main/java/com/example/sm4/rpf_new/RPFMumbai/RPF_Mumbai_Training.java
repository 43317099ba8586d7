/*
 * Shows the signed-in user's trainings from a web service, then marks each listed training as
 * read. onCreate reads SuperUserID from the "LoginData" preferences and checks connectivity before
 * loadTrainingDetails runs. That method clears six lists, calls GetTrainingDetail for the user and
 * fills the lists row by row from the response's "Table" array. Because of this, index i in every
 * list describes the same training. After a successful, non-empty load, markReadIfOnline sends one
 * "Read" request per collected id. A one-time showcase points at the list until "SVTraining" is
 * stored in "UserData", and both back and up navigation lead to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.TrainingListAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Mumbai_Training extends AppCompatActivity implements OnShowcaseEventListener {
    ShowcaseView showcaseView;

    /**
     * Holds the id of the last row parsed in a load. The full set of ids is kept in
     * trainingDetailIds.
     */
    String userTrainingDetailId;
    KProgressHUD progressHud;

    Toolbar toolbar;

    /**
     * These are parallel lists, one entry per response row, and they are handed to
     * TrainingListAdapter together. A row that is skipped in one list would shift every later row
     * out of line.
     */
    ArrayList<String>
            trainingNames = new ArrayList<>(),
            places = new ArrayList<>(),
            startDates = new ArrayList<>(),
            endDates = new ArrayList<>(),
            times = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(RPF_Mumbai_Training.this, RPF_Mumbai_DashboardActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Stays "" until onCreate reads it. If the preference is absent, the list request is sent with
     * an empty user id.
     */
    String superUserId = "";
    ArrayList<String> trainingDetailIds = new ArrayList<String>();
    private void loadTrainingDetails(){
        try {
            // A new HUD is created on every load. A failure while building it is only printed.
            progressHud = KProgressHUD.create(RPF_Mumbai_Training.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Clearing all six lists first means a reload replaces the rows instead of adding to
            // them. It also means read marks go only to the ids from the latest response.
            trainingNames.clear();
            trainingDetailIds.clear();
            places.clear();
            startDates.clear();
            endDates.clear();
            times.clear();

            // GetTrainingDetail has two positional modes. Passing (user id, "", "") lists the
            // trainings, and passing ("", id, "Read") marks one as read. Retrofit 1 delivers
            // Callback results on the Android main thread, so the views and toasts are updated
            // directly.
            RPFMumbaiApiFactory.createApiInterface().GetTrainingDetail(superUserId, "", "", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // The body arrives as a generic Gson object. An empty result is recognised
                        // by the exact toString of a one-entry map, so a change in the message
                        // text would send it to the parsing branch instead.
                        if (object.toString().equals("{ResponseMessage=Data Not Found}")){
                            TastyToast.makeText(RPF_Mumbai_Training.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            listView.setAdapter(null);
                            progressHud.dismiss();
                        } else {
                            // The body is expected to be a map whose "Table" key holds a list of
                            // row maps. Any other shape throws a cast or null-pointer error, which
                            // is handled by the catch below.
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) object;
                            Object objWeb = linkedTreeMap.get("Table");
                            List list = (List) objWeb;
                            for (int i=0; i < list.size(); i++){
                                LinkedTreeMap tableValues = (LinkedTreeMap) list.get(i);
                                String objId = String.valueOf(tableValues.get("UserTrainingDetailID"));
                                // Gson reads JSON numbers as Double, so an id like 12 arrives as
                                // "12.0". Splitting on the dot keeps "12". Every row's id is
                                // kept for the read mark.
                                String[] idArr = objId.split("\\.");
                                userTrainingDetailId = idArr[0];
                                trainingDetailIds.add(idArr[0]);
                                // String.valueOf turns a missing or JSON-null field into the text
                                // "null". The adapter receives that text as it is.
                                trainingNames.add(String.valueOf(tableValues.get("TrainingDetail")));
                                places.add(String.valueOf(tableValues.get("Place")));
                                startDates.add(String.valueOf(tableValues.get("StartDate")));
                                endDates.add(String.valueOf(tableValues.get("EndDate")));
                                // Builds the time text from the two optional fields. With
                                // StartTime "10:00" and EndTime "12:00" it gives "10:00 To 12:00".
                                // With only StartTime "10:00" it gives "10:00", and with neither
                                // it stores "null".
                                if (String.valueOf(tableValues.get("StartTime")).equals("null")){
                                    if (String.valueOf(tableValues.get("EndTime")).equals("null")){
                                        times.add("null");
                                    } else {
                                        times.add(String.valueOf(tableValues.get("EndTime")));
                                    }
                                } else if (String.valueOf(tableValues.get("EndTime")).equals("null")){
                                    times.add(String.valueOf(tableValues.get("StartTime")));
                                } else {
                                    times.add(tableValues.get("StartTime") + " To " + tableValues.get("EndTime"));
                                }
                            }

                            // The adapter gets the five display lists. The ids stay in this
                            // activity.
                            listView.setAdapter(new TrainingListAdapter(RPF_Mumbai_Training.this, trainingNames, places, startDates, endDates, times));

                            progressHud.dismiss();

                            // Read marks are sent only on this path, so an empty result or a
                            // failed parse marks nothing.
                            markReadIfOnline(true);
                        }
                    }catch (Exception e){
                        // A cast or parse failure still reaches progressHud.dismiss(), as does every
                        // other outcome path.
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Mumbai_Training.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Mumbai_Training.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one request per id collected by the last load, without waiting for earlier ones to
     * finish. Neither success nor failure is shown to the user.
     */
    private void markTrainingAsRead(){
        try {
            for (String id : trainingDetailIds) {
            RPFMumbaiApiFactory.createApiInterface().GetTrainingDetail("", id, "Read", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        if (object.toString().equals("{ResponseMessage=Successfully Updated}")){
                        } else {
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ListView listView;
    private void initListView(){
        listView = findViewById(R.id.lstTraining);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_training);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);

        initListView();
        getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID","");
        // Supplies the user id for the list request in loadTrainingDetails.
        superUserId = getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","");
        getSharedPreferences("LoginData",MODE_PRIVATE).getString("CategoryID","");


        // The list loads only when a connected network is present. Otherwise a toast is shown and
        // the list stays empty.
        loadTrainingIfOnline(true);
        // The showcase appears unless the stored value is exactly "True". The default "" means it
        // shows on first use.
        String strShowCaseEditor = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTraining", "");
        if (!strShowCaseEditor.equals("True")) {
            showShowcase();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routing the up button through onBackPressed makes it behave the same as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadTrainingIfOnline(boolean messageShow){
        // getActiveNetworkInfo returns null when there is no default network. The null check has
        // to come first, and the network must also be both available and connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadTrainingDetails();
        } else {
            TastyToast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
        }
    }

    /**
     * Connectivity is checked again here because this runs later, from the load callback, and the
     * network may have dropped by then.
     */
    void markReadIfOnline(boolean messageShow){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            markTrainingAsRead();
        } else {
            TastyToast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
        }
    }


    void showShowcase() {
        // These layout parameters place the showcase's end button in the bottom-right corner.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The target is found by the list's view id, so this must run after setContentView.
        ViewTarget viewTarget = new ViewTarget(R.id.lstTraining, this);
        ShowcaseView.Builder sc = new ShowcaseView.Builder(this);
        sc.withMaterialShowcase();
        sc.setTarget(viewTarget);
        sc.setContentText("यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|");
        sc.setStyle(R.style.CustomShowcaseTheme2);
        sc.setShowcaseEventListener(this);
        sc.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcaseView = sc.build();
        showcaseView.setButtonPosition(lps);

        // When this listener's DidHide fires, it stores "SVTraining" as "True", which stops
        // onCreate from showing the showcase again.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the training showcase has been seen
                SharedPreferences.Editor appPreference = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                appPreference .putString("SVTraining","True");
                appPreference .commit();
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
     * This is left empty. showShowcase passes this activity to the builder, but the seen flag is
     * saved by the anonymous listener set on the built view.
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
}
