/*
 * Lists the user's trainings fetched from the server, then reports each listed training as read.
 * onCreate reads the super user ID from the "LoginData" preferences, checks connectivity and calls
 * loadTrainingDetails, which fills five parallel lists from the "Table" rows of the response and
 * binds them to the list view. After binding, each row's ID is copied in turn into
 * userTrainingDetailId, and markTrainingsRead sends a "Read" update through the same
 * GetTrainingDetail call. A one-time showcase hint over the list is shown until its dismissal
 * stores a flag in "UserData"; back and the home arrow both return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.TrainingListAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Rajkot_Training extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    ListView trainingList;
    /**
     * These five lists are parallel: index i of each describes the same training, so every row
     * adds to all five and they are cleared together before each load.
     */
    ArrayList<String> trainingNames=new ArrayList<String>();
    ArrayList<String> places=new ArrayList<String>();
    ArrayList<String> startDates=new ArrayList<String>();
    ArrayList<String> endDates=new ArrayList<String>();
    ArrayList<String> times=new ArrayList<String>();
    ShowcaseView showcaseView;
    /**
     * Filled from preferences in onCreate before the first load; if nothing was stored, the empty
     * string is sent as is.
     */
    String superUserId="";
    /**
     * Shared between the load loop and markTrainingsRead, which reads it while building its
     * request, so it holds whichever ID was set last.
     */
    String userTrainingDetailId;


    KProgressHUD progressHud;

    /**
     * Shows a spinner, clears the lists and requests the trainings for superUserId with empty
     * second and third arguments; every path through the Retrofit callback dismisses the spinner.
     */
    private void loadTrainingDetails(){
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_Training.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);

            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            trainingNames.clear();
            places.clear();
            startDates.clear();
            endDates.clear();
            times.clear();
            RPFRajkotApiClient.createApi().GetTrainingDetail(superUserId,"","", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // An empty result arrives as a map whose toString is exactly this text, so
                        // the match is on that string; the adapter is cleared so stale rows do not
                        // stay visible.
                        if(o.toString().equals("{ResponseMessage=Data Not Found}")){
                            TastyToast.makeText(RPF_Rajkot_Training.this,getString(R.string.nodata),TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                            trainingList.setAdapter(null);
                            progressHud.dismiss();
                        } else {
                            // Any other reply is taken to be a Gson map holding a "Table" list of
                            // row maps; a different shape throws into the catch below.
                            LinkedTreeMap<String, Object> obj = (LinkedTreeMap<String, Object>) o;
                            List<LinkedTreeMap> map = (List) obj.get("Table");
                            ArrayList<String> readIds = new ArrayList<>();
                            for (int i = 0; i < map.size(); i++) {
                                LinkedTreeMap trainingDetails = (LinkedTreeMap) map.get(i);
                                // Gson returns untyped JSON numbers as doubles, so an ID of 12
                                // reads as "12.0" and the split keeps "12" for the read request.
                                userTrainingDetailId= String.valueOf(trainingDetails.get("UserTrainingDetailID")).split("\\.")[0];
                                readIds.add(userTrainingDetailId);
                                trainingNames.add(String.valueOf(trainingDetails.get("TrainingDetail")));
                                places.add(String.valueOf(trainingDetails.get("Place")));
                                startDates.add(String.valueOf(trainingDetails.get("StartDate")));
                                endDates.add(String.valueOf(trainingDetails.get("EndDate")));
                                // Builds one time string per row: with both start and end it gives
                                // "10:00 To 12:00", with only one it gives that value alone, and
                                // with neither it gives the text "null"; String.valueOf also turns
                                // a missing key into "null".
                                if (String.valueOf(trainingDetails.get("StartTime")).equals("null")) {
                                    if (String.valueOf(trainingDetails.get("EndTime")).equals("null")) {
                                        times.add("null");
                                    } else {
                                        times.add(String.valueOf(trainingDetails.get("EndTime")));

                                    }
                                } else {
                                    if (String.valueOf(trainingDetails.get("EndTime")).equals("null")) {
                                        times.add(String.valueOf(trainingDetails.get("StartTime")));
                                    } else {
                                        times.add(trainingDetails.get("StartTime") + " To " + trainingDetails.get("EndTime"));
                                    }
                                }
                            }

                            trainingList.setAdapter(new TrainingListAdapter(RPF_Rajkot_Training.this, trainingNames, places, startDates, endDates, times));
                            progressHud.dismiss();
                            // Marking as read happens only after the list has been filled and
                            // shown, once for each row.
                            for (String readId : readIds) {
                                // The field is set before each call because markTrainingsRead
                                // passes its current value when it builds the request; with three
                                // rows, three separate requests go out, one per ID.
                                userTrainingDetailId = readId;
                                markTrainingsReadIfOnline(true);
                            }
                        }
                    } catch (Exception e){
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Rajkot_Training.this,getString(R.string.nodata),TastyToast.LENGTH_LONG,TastyToast.ERROR);
                        e.printStackTrace();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Rajkot_Training.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored userTrainingDetailId with an empty user ID and the action "Read"; the reply
     * is only compared with the success text, and a failed request changes nothing on screen.
     */
    private void markTrainingsRead(){
        try {
            RPFRajkotApiClient.createApi().GetTrainingDetail("",userTrainingDetailId,"Read", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        if (o.toString().equals("{ResponseMessage=Successfully Updated}")) {

                        }
                        else{

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts the load only when an active network exists, is available and is connected; otherwise
     * no request is made and the list stays as it was.
     */
    void loadTrainingsIfOnline(boolean key){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            loadTrainingDetails();
        } else {
            TastyToast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",TastyToast.LENGTH_LONG,TastyToast.ERROR);
        }
    }
    /**
     * Repeats the same connectivity check for every row being marked read, so losing the network
     * partway through skips the remaining updates.
     */
    void markTrainingsReadIfOnline(boolean key){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()){
            markTrainingsRead();
        } else {
            TastyToast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",TastyToast.LENGTH_LONG,TastyToast.ERROR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_training);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);
        // The list view is found before loading starts, since the response callback sets its
        // adapter.
        initListView();
        String userId= getSharedPreferences("LoginData",MODE_PRIVATE)
                .getString("PSID","");
        // superUserId must be read before loadTrainingsIfOnline runs, because loadTrainingDetails
        // passes the field's current value in its request.
        superUserId= getSharedPreferences("LoginData",MODE_PRIVATE)
                .getString("SuperUserID","");
        String categoryId= getSharedPreferences("LoginData",MODE_PRIVATE)
                .getString("CategoryID","");

        loadTrainingsIfOnline(true);


        String status= getSharedPreferences("UserData",MODE_PRIVATE)
                .getString("SVTraining","");
        // Any value other than the exact text "True", including the empty default on first run,
        // shows the hint.
        if (!status.equals("True"))
        {
            showShowcase();
        }
    }

    /**
     * Builds a material-style showcase over the training list with a custom end button anchored to
     * the bottom right.
     */
    void showShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target=new ViewTarget(R.id.lstTraining,this);
        ShowcaseView.Builder builder=new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView=builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            // Storing "True" here is what stops onCreate from showing the hint again on later
            // visits.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                SharedPreferences preferences = getSharedPreferences("UserData",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SVTraining","True");
                editor.commit();
            }
        });
    }
    void initListView(){
        trainingList=(ListView)findViewById(R.id.lstTraining);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home arrow reuses the back handling, so both lead to the dashboard.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the dashboard is started with CLEAR_TOP so an existing
        // dashboard instance comes back on top with the screens above it removed.
        super.onBackPressed();
        Intent activity=new Intent(RPF_Rajkot_Training.this,RPF_Rajkot_DashboardActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activity);
        finish();
    }

    /**
     * The activity's own showcase callbacks do nothing; the flag is stored by the listener set
     * inside showShowcase.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcase) {

    }
}
