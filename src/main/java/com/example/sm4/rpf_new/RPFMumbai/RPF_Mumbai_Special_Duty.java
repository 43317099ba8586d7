/*
 * Shows the special drives returned for the logged-in super user and opens a result screen for the
 * one tapped. onCreate reads SuperUserID from the "LoginData" preferences, wires the list click
 * handler, then checks connectivity and calls Get_SpecialDriveData. The reply callback fills three
 * parallel lists of master IDs, set IDs and names, which the click handler later reads by
 * position. A one-time guided showcase over the list is shown until its dismissal is recorded in
 * the "UserData" preferences, and both Back and the toolbar up button return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.adapter.PlatformListAdapter2;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Mumbai_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    ListView listView;
    KProgressHUD progressHud;
    /**
     * Parallel with masterIds and driveNames: index i in each belongs to the same reply row and to
     * list position i.
     */
    ArrayList<String> setSpecialDriveIds = new ArrayList<>();
    ArrayList<String> masterIds=new ArrayList<>();
    ArrayList<String> driveNames = new ArrayList<>();
    ShowcaseView showcaseView;
    /**
     * Empty until onCreate reads it from preferences, and sent as the only request argument.
     */
    String superUserId="";

    /**
     * Shows a non-cancellable spinner, empties the three lists so a reload does not append to old
     * rows, then starts the asynchronous request. Each exit of the success and failure callbacks
     * dismisses the spinner, so the screen is not left blocked.
     */
    private void loadSpecialDriveData() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            driveNames.clear();
            masterIds.clear();
            setSpecialDriveIds.clear();
            // Retrofit 1 delivers these callbacks on the main thread on Android, which lets them
            // touch views directly.
            RPFMumbaiApiFactory.createApiInterface().Get_SpecialDriveData(superUserId,  new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Server messages come back as a one-key map, so they are matched by its
                        // toString form. For example, a reply of ResponseMessage "No Data Found"
                        // prints as {ResponseMessage=No Data Found}. Both messages hide the tap
                        // hint.
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {

                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Mumbai_Special_Duty.this, getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        else if (o.toString().equals("{ResponseMessage=Alert Deactive}"))
                        {
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Mumbai_Special_Duty.this, getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                        }

                        else {
                            // The tap hint is shown only when rows are expected.
                            findViewById(R.id.txtTap).setVisibility(View.VISIBLE);
                            // Any other reply is assumed to be a map holding a "Table" list of row
                            // maps. A missing key or a different shape throws, and the catch below
                            // shows the no-data message and ends the progress display.
                            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) o;
                            List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) map.get("Table");
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap<String, Object> row = list.get(i);
                                // Gson reads untyped JSON numbers as doubles, so an ID of 12
                                // prints as "12.0"; splitting on the dot keeps "12". A missing key
                                // gives the text "null".
                                masterIds.add(String.valueOf(row.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                setSpecialDriveIds.add(String.valueOf(row.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                // Names are kept as printed, without the dot split applied to the
                                // IDs.
                                driveNames.add(String.valueOf(row.get("SpecialDriveName")));
                            }
                            // The adapter is built from the same lists the click handler indexes,
                            // so the visible rows and the click positions stay aligned.
                            listView.setAdapter(new PlatformListAdapter2(RPF_Mumbai_Special_Duty.this, masterIds, driveNames));
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_Mumbai_Special_Duty.this, getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Covers network and HTTP errors. The lists were already cleared, so any
                    // earlier rows are no longer backed by data.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    void initListView()
    {
        listView=(ListView)findViewById(R.id.lstSociety);
    }
    /**
     * Loads only when an active network is present and connected. Otherwise it shows a toast and
     * sends no request, and the refresh flag does not change this.
     */
    void checkNetworkAndLoad(boolean refresh) {
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected())
            loadSpecialDriveData();
        else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // CLEAR_TOP brings an existing dashboard instance forward and removes the activities above
        // it, instead of stacking a second copy. Finishing here keeps this screen off the back
        // stack.
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_special_duty);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);
        initListView();
        // The user ID must be read before checkNetworkAndLoad below, because the request sends
        // superUserId.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        String superUserID = sharedPreferences.getString("PSID", "");
        superUserId=getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID","");
        String categoryID = sharedPreferences.getString("CategoryID", "");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's master ID, name and set ID, all taken at the same position from
                // the parallel lists. Rows only exist after a successful load, so the index is
                // within range of every list. This screen is finished once the result screen
                // opens.
                Intent i=new Intent(getApplicationContext(),RPF_Mumbai_Special_Duty_Result.class);
                i.putExtra("SocirtyID",masterIds.get(position));
                i.putExtra("SocirtyName",driveNames.get(position));
                i.putExtra("SetSpecialDriveID",setSpecialDriveIds.get(position));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // Called after the click listener and superUserId are set, so a reply arriving at any time
        // finds both ready.
        checkNetworkAndLoad(true);

        SharedPreferences sp1= getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Holds "True" once the showcase has been dismissed; the value is written by the hide
        // callback in showShowcase.
        String textshowcase=sp1.getString("SVSpecialDuty","");

        // the showcase is shown until the user has dismissed it once
        if(!textshowcase.equals("True")){
            showShowcase();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if(id==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a material-style showcase that spotlights the list view, uses a custom end button,
     * and moves that button to the parent's bottom-right corner.
     */
    void showShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.lstSociety, this);
        ShowcaseView.Builder baseBuilder = new ShowcaseView.Builder(this);
        baseBuilder.withMaterialShowcase();
        baseBuilder.setTarget(viewTarget);
        // The content text is shown to the user as given.
        baseBuilder.setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|");
        baseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        baseBuilder.setShowcaseEventListener(this);
        baseBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = baseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            // Once the showcase has gone, stores "True" under SVSpecialDuty so onCreate skips it
            // on later visits; commit writes to storage before returning.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences labShowcase = getSharedPreferences("UserData",MODE_PRIVATE);
                SharedPreferences.Editor editor = labShowcase.edit();
                editor.putString("SVSpecialDuty","True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }
        });
    }
    /**
     * These four empty methods satisfy OnShowcaseEventListener for the activity instance passed to
     * the builder. The stored dismissal flag is written by the listener set in showShowcase, not
     * here.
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
