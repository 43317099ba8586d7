/*
 * Fetches the user's training rows from the server, shows them in a list, then marks each fetched
 * row as read. onCreate reads SuperUserID from "LoginData", checks the network and starts the
 * load. The load fills six parallel lists that feed the adapter. The read-marking loop starts only
 * after that succeeds, so it sees exactly the ids just loaded. A one-time showcase hint over the
 * list appears until its hide is recorded under "UserData", and both back and the up arrow return
 * to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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
import com.example.sm4.rpf_new.RPFBilaspur.adapters.TrainingListAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the user's training entries. After a successful load it sends a read mark for
 * every loaded row.
 */
public class RPF_Bilaspur_Training extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    KProgressHUD progressHud;
    ListView trainingList;
    ShowcaseView showcaseView;
    /**
     * These six lists are filled in step, so index i in each describes the same row; the adapter
     * relies on them having equal lengths.
     */
    ArrayList<String> trainingDetails = new ArrayList<String>();
    ArrayList<String> places = new ArrayList<String>();
    ArrayList<String> startDates = new ArrayList<String>();
    ArrayList<String> endDates = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();
    /**
     * Holds the id of the last row processed by the most recent load.
     */
    String trainingDetailId;
    ArrayList<String> trainingDetailIds = new ArrayList<String>();
    /**
     * Set in onCreate from "SuperUserID", or "" if absent, and sent as the first argument of the
     * list request.
     */
    String superUserId = "";
    /**
     * Shows a blocking spinner, clears the lists, then requests rows for the user with two empty
     * strings. The callback runs later, and only it refills the lists and dismisses the spinner.
     */
    private void loadTrainingDetails()
    {
        try
        {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Clearing before the request keeps a reload from appending to the previous rows.
            trainingDetails.clear();
            places.clear();
            startDates.clear();
            endDates.clear();
            times.clear();
            trainingDetailIds.clear();
            RPFBilaspurApiClient.createApi().GetTrainingDetail(superUserId,"","",new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try
                    {
                        // When there are no rows, the server returns a map holding only
                        // ResponseMessage; its text form is compared, the list is emptied and the
                        // spinner dismissed.
                        if(o.toString().equals("{ResponseMessage=Data Not Found}"))
                        {
                            TastyToast.makeText(RPF_Bilaspur_Training.this,getString(R.string.nodata),TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                            trainingList.setAdapter(null);
                            progressHud.dismiss();
                        }
                        else
                        {
                            // Otherwise the rows are under "Table", each one a map from column
                            // name to value.
                            LinkedTreeMap<String, List<LinkedTreeMap<String, Object>>> map = (LinkedTreeMap<String,  List<LinkedTreeMap<String, Object>>>) o;
                            List<LinkedTreeMap<String, Object>> data = map.get("Table");

                            for(int i = 0;i<data.size();i++){
                                LinkedTreeMap<String, Object> tempMap = data.get(i);

                                // Gson reads untyped JSON numbers as doubles, so an id of 12
                                // arrives as 12.0; splitting at the dot keeps "12".
                                String[] splitted = String.valueOf(tempMap.get("UserTrainingDetailID")).split("\\.");
                                trainingDetailId = splitted[0];
                                trainingDetailIds.add(splitted[0]);
                                trainingDetails.add(String.valueOf(tempMap.get("TrainingDetail")));
                                places.add(String.valueOf(tempMap.get("Place")));
                                startDates.add(String.valueOf(tempMap.get("StartDate")));
                                endDates.add(String.valueOf(tempMap.get("EndDate")));
                                // Builds the time text from two optional fields; String.valueOf
                                // turns a missing or null value into "null". With 10:00 and 12:00
                                // the result is "10:00 To 12:00", with only 12:00 it is "12:00",
                                // and with neither it is the text "null".
                                if (String.valueOf(tempMap.get("StartTime")).equals("null")) {
                                    if (String.valueOf(tempMap.get("EndTime")).equals("null")) {
                                        times.add("null");
                                    }
                                    else {
                                        times.add(String.valueOf(tempMap.get("EndTime")));
                                    }
                                } else {
                                    if (String.valueOf(tempMap.get("EndTime")).equals("null")) {
                                        times.add(String.valueOf(tempMap.get("StartTime")));
                                    }
                                    else {
                                        times.add(tempMap.get("StartTime") + " To " + tempMap.get("EndTime"));
                                    }
                                }
                            }
                            trainingList.setAdapter(new TrainingListAdapter(RPF_Bilaspur_Training.this,trainingDetails,places,startDates,endDates,times));
                            progressHud.dismiss();
                            // Runs after the adapter is set, so trainingDetailIds holds exactly
                            // this load's ids.
                            markReadIfOnline(true);
                        }
                    }
                    catch(Exception e)
                    {
                        // Any cast or parse failure ends here with the spinner dismissed, for
                        // example a missing "Table" that leaves data null.
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Bilaspur_Training.this,getString(R.string.nodata),TastyToast.LENGTH_LONG,TastyToast.ERROR);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or HTTP error the spinner is dismissed and the network message
                    // is shown.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Bilaspur_Training.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sends one request per id, passing an empty user id, the id and "Read". The requests are
     * independent and their results are not acted on, so a failed mark neither stops the others
     * nor alerts the user.
     */
    private void markTrainingRead()
    {
        try
        {
            for (String id : trainingDetailIds) {
            RPFBilaspurApiClient.createApi().GetTrainingDetail("",id,"Read",new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try
                    {
                        if(o.toString().equals("{ResponseMessage=Successfully Updated}"))
                        {}
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast and stops when there is no active network, or when it is unavailable or not
     * connected; otherwise it starts the load.
     */
    void loadTrainingIfOnline(boolean isJBVND) {
        NetworkInfo networkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            return;
        }

        loadTrainingDetails();
    }

    /**
     * Applies the same network check before the read marks are sent.
     */
    void markReadIfOnline(boolean isJBVND) {
        NetworkInfo networkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            return;
        }

        markTrainingRead();
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Builds a material-style hint pointed at the training list, with a custom end button pinned
     * to the bottom right.
     */
    void showShowcase()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout. LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);


        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target=new ViewTarget(R.id.lstTraining,this);

        ShowcaseView.Builder builder=new ShowcaseView.Builder(this);

        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);

        showcaseView=builder.build();
        showcaseView.setButtonPosition(params);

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
                // remember that the training hint was already shown
                SharedPreferences.Editor userDataEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                // onCreate compares against the exact text "True"; any other value makes the hint
                // show again.
                userDataEditor.putString("SVTraining", "True");
                userDataEditor.commit();
            }
        });
    }

    void initListView()
    {
        trainingList = (ListView) findViewById(R.id.lstTraining);
    }
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * super.onBackPressed finishes this activity. The dashboard is then started with CLEAR_TOP,
     * which clears any activities above an existing dashboard on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, RPF_Bilaspur_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_training);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);

        initListView();
        // Values from "LoginData" default to "" when the key is absent.
        String psId = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                .getString("PSID", "");
        superUserId = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                .getString("SuperUserID", "");
        String userCategory = this.getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                .getString("CategoryID", "");

        loadTrainingIfOnline(true);

        SharedPreferences loginSP = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A missing key defaults to "", so the hint shows on the first visit and keeps showing
        // until the flag holds "True".
        if(!loginSP.getString("SVTraining","").equals("True"))
        {
            showShowcase();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it takes the same route to the dashboard.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
