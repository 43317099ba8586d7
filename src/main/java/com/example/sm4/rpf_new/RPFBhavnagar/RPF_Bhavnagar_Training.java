/*
 * Fetches the logged-in user's training list from the server, shows it in a list, then tells the
 * server that each loaded training has been read. onCreate reads the super user id from the
 * LoginData preferences, checks connectivity and calls loadTrainingDetails. That method's callback
 * fills five parallel lists plus a list of ids and sets the adapter. After any reply other than
 * the no-data text, checkNetworkAndMarkRead walks the ids and sends one read request per id,
 * passing each through the shared trainingDetailId field. A coach mark over the list is shown on
 * each visit until hiding it stores a flag in the UserData preferences.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.Context;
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
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.TrainingListAdapter;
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

public class RPF_Bhavnagar_Training extends AppCompatActivity implements OnShowcaseEventListener {

    // Variables for viewing data part
    Toolbar toolbar;
    ListView trainingList;
    KProgressHUD progressHud;
    /**
     * These five lists run in parallel: each row appends once to every list, so index i describes
     * the same training in all of them. They are cleared only at the start of each fetch.
     */
    ArrayList<String> trainingNames = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    /**
     * trainingDetailId is shared. The parse loop leaves it at the last row's id, and the read loop
     * overwrites it before each markTrainingRead call, which passes its value as a call argument
     * at once.
     */
    String superUserId = "",trainingDetailId;
    // Ids of every row parsed, each marked read after a non-empty load.
    ArrayList<String> trainingDetailIds = new ArrayList<>();

    // Variables for coach marks
    ShowcaseView showcaseView;

    /**
     * Shows a non-cancellable spinner, clears every list, then requests the rows for superUserId
     * with an empty id and action. Each callback branch (no data, rows parsed, parse exception,
     * failure) dismisses the spinner.
     */
    private void loadTrainingDetails(){
        try{
            progressHud = KProgressHUD.create(RPF_Bhavnagar_Training.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }catch (Exception exce){
            exce.printStackTrace();
        }
        try{
            // Clearing before the request keeps a reload from appending to the rows of an earlier
            // load.
            trainingNames.clear();
            places.clear();
            startDates.clear();
            endDates.clear();
            times.clear();
            trainingDetailIds.clear();
            ApiClient.createApi().GetTrainingDetail(superUserId, "", "", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try{
                        // The no-data reply is recognised by the exact toString text of the
                        // returned map. It clears the list and skips read marking.
                        if(object.toString().equals("{ResponseMessage=Data Not Found}")){
                            TastyToast.makeText(RPF_Bhavnagar_Training.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            trainingList.setAdapter(null);
                            progressHud.dismiss();

                        }else{
                            // Any other reply must be a Gson map whose "Table" key holds a list of
                            // row maps. A different shape throws inside this try and falls to the
                            // catch below, which shows the no-data toast.
                            LinkedTreeMap<String, Object> table = (LinkedTreeMap<String, Object>) object;
                            List<?> dataList = (List) table.get("Table");
                            for (int i=0;i<dataList.size();i++){
                                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) dataList.get( i );
                                // Gson turns untyped JSON numbers into doubles, so an id of 42
                                // arrives as "42.0". Splitting on the dot and keeping part 0
                                // yields "42".
                                trainingDetailId = String.valueOf(map.get("UserTrainingDetailID")).split("\\.")[0];
                                trainingDetailIds.add(trainingDetailId);
                                trainingNames.add(String.valueOf(map.get("TrainingDetail")));
                                places.add(String.valueOf(map.get("Place")));
                                startDates.add(String.valueOf(map.get("StartDate")));
                                endDates.add(String.valueOf(map.get("EndDate")));
                                // String.valueOf turns a missing value into "null", which is what
                                // these checks compare against. With both times present the entry
                                // is, for example, "09:00 To 11:00". With one present it is just
                                // that time, and with neither it is the literal text "null".
                                if(!String.valueOf(map.get("StartTime")).equals("null")){
                                    if(!String.valueOf(map.get("EndTime")).equals("null")){
                                        times.add(map.get("StartTime") + " To " + map.get("EndTime"));
                                    }else{
                                        times.add(String.valueOf(map.get("StartTime")));
                                    }
                                }else{
                                    if(!String.valueOf(map.get("EndTime")).equals("null")){
                                        times.add(String.valueOf(map.get("EndTime")));
                                    }else{
                                        times.add("null");
                                    }

                                }
                            }
                            // The adapter receives the lists themselves. They all have the same
                            // length because each row appended exactly once to each list.
                            trainingList.setAdapter(new TrainingListAdapter(RPF_Bhavnagar_Training.this, trainingNames, places, startDates, endDates, times));
                            progressHud.dismiss();

                            // Read marking runs only after the list is shown and the spinner
                            // dismissed, and only on this branch.
                            checkNetworkAndMarkRead(true);
                        }
                    }catch (Exception e){
                        // A cast or parse error lands here and is reported to the user the same
                        // way as an empty result.
                        progressHud.dismiss();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A request failure dismisses the spinner and shows the network message. The
                    // list keeps whatever adapter it already had.
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        }catch (Exception exce){
            exce.printStackTrace();
        }
    }

    /**
     * Sends the read request for the current trainingDetailId with an empty user id and the action
     * "Read". Neither the reply nor a failure changes any state here.
     */
    private void markTrainingRead(){
        try{
            ApiClient.createApi().GetTrainingDetail("", trainingDetailId, "Read", new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try{
                        if(object.toString().equals("{ResponseMessage=Successfully Updated}")){

                        }
                    }catch (Exception exce){
                        exce.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }catch (Exception exce){
            exce.printStackTrace();
        }
    }

    void checkNetworkAndLoad(boolean isShowTut) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Loads only when an active network is both available and connected. Otherwise the user
        // only sees a toast.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            loadTrainingDetails();

        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        }
    }

    void checkNetworkAndMarkRead(boolean isShowTut) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            // Sets the shared field before each call, so every request carries its own id.
            // Requests go out one after another without waiting for replies.
            for (String id : trainingDetailIds) {
                trainingDetailId = id;
                markTrainingRead();
            }

        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        }
    }

    /**
     * Builds the coach mark over the training list and moves its end button to the bottom-right
     * corner using lps.
     */
    void showTrainingShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target9 = new ViewTarget(R.id.lstTraining, this);
        ShowcaseView.Builder showcaseViewBuilder1 = new ShowcaseView.Builder(this);
        showcaseViewBuilder1.withNewStyleShowcase();
        showcaseViewBuilder1.setTarget(target9);
        showcaseViewBuilder1.setContentText("यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|");
        showcaseViewBuilder1.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder1.setShowcaseEventListener(RPF_Bhavnagar_Training.this);
        showcaseViewBuilder1.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseViewBuilder1.build();
        showcaseView.setButtonPosition(lps);
        // This listener stores SVTraining as "True" once the coach mark has fully hidden, which
        // stops onCreate from showing it again.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SVTraining", "True");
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


    /**
     * Must run after setContentView, or findViewById returns null and every later use of
     * trainingList fails.
     */
    void bindViews(){
        trainingList = findViewById(R.id.lstTraining);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. The dashboard is then started with CLEAR_TOP, so an
        // existing dashboard in the task has the activities above it cleared.
        super.onBackPressed();
        Intent intent = new Intent(RPF_Bhavnagar_Training.this, RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_training);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);

        bindViews();

        String psid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        // superUserId must be set before checkNetworkAndLoad, because the fetch sends it. It is
        // empty when no login value is stored.
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String categoryId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");

        checkNetworkAndLoad(true);

        // The coach mark appears unless SVTraining is exactly "True", so it shows again on later
        // visits until one of them is hidden.
        String trainingSV = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTraining", "");
        if(!trainingSV.equals("True")){
            showTrainingShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity-level showcase callbacks are empty. The flag is written by the anonymous
     * listener set in showTrainingShowcase.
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
}
