/*
 * Shows the logged-in super user's special-drive entries in a list and opens a result screen for
 * the row the user taps. onCreate sets up the toolbar, reads the super user id from the
 * "LoginData" preferences and wires the row click. It then checks connectivity before starting the
 * Retrofit request, whose callback fills three parallel lists that the adapter and the click
 * handler read by the same index. On the first visit a showcase tutorial points at the list, and
 * hiding it stores a flag so it is not shown again. Back and the toolbar home arrow both return to
 * the dashboard.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.PlatformListAdapter2;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Vadodara_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener    {
    ListView societyList;
    KProgressHUD progressHud;
    Toolbar toolbar;
    /**
     * specialDriveIds, masterIds and specialDriveNames are parallel lists: the callback appends
     * one value to each per row, so index i in all three describes the same row the ListView shows
     * at position i.
     */
    ArrayList<String> specialDriveIds = new ArrayList<>();
    ArrayList<String> masterIds = new ArrayList<>();
    ArrayList<String> specialDriveNames = new ArrayList<>();
    /**
     * Filled from the "LoginData" preferences in onCreate and sent as the only argument of the
     * special-drive request; if the key is absent it stays the empty string.
     */
    String superUserId="";
    ShowcaseView showcaseView;
    void bindViews() {
        societyList = findViewById(R.id.lstSociety);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() has already started finishing this screen, so the dashboard is
        // started explicitly; CLEAR_TOP reuses an existing dashboard in the back stack instead of
        // stacking a new one on top.
        Intent intToDashbord=new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        intToDashbord.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intToDashbord);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_special_duty);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);
        bindViews();
        this.getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID","");
        superUserId=this.getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","");
        this.getSharedPreferences("LoginData",MODE_PRIVATE).getString("CategoryID","");




        societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getApplicationContext(),RPF_Vadodara_Special_Duty_Result.class);
                // Reads the same index from all three lists, which only works because the callback
                // appends to them in lockstep and the adapter is built from masterIds and
                // specialDriveNames in that order.
                intent.putExtra("SocirtyID",masterIds.get(i));
                intent.putExtra("SocirtyName",specialDriveNames.get(i));
                intent.putExtra("SetSpecialDriveID",specialDriveIds.get(i));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The result screen is started with CLEAR_TOP and this one is finished, so Back
                // from the result screen does not return here.
                finish();

            }
        });




        // The whole load is gated by the connectivity check; with no network only a toast appears
        // and the list stays empty.
        checkNetworkAndLoad(true);

        // show the tutorial until it has been dismissed once
        if(!this.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVSpecialDuty","").equals("True")) {
            showTutorial();
        }
    }
    private void loadSpecialDuties(){
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_Special_Duty.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Clearing before each request keeps a repeated load from appending duplicates and
            // breaking the index alignment with the list rows.
            specialDriveNames.clear();
            masterIds.clear();
            specialDriveIds.clear();




            ApiFactory.buildApiService().Get_SpecialDriveData(superUserId,new Callback<Object>() {
                @Override
                public void success(Object response, Response response2) {
                    try {

                        // The callback type is Object, so Gson yields a LinkedTreeMap whose
                        // toString prints entries as {key=value}; a reply holding only
                        // ResponseMessage is detected by comparing that text.
                        if (response.toString().equals("{ResponseMessage=No Data Found}")) {
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Vadodara_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else if (response.toString().equals("{ResponseMessage=Alert Deactive}")) {
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Vadodara_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            // The "tap" hint is shown only when rows are expected; every no-data,
                            // error and failure path hides it.
                            findViewById(R.id.txtTap).setVisibility(View.VISIBLE);
                            LinkedTreeMap result=(LinkedTreeMap) response;
                            // Rows arrive under the "Table" key as a list of maps, one map per
                            // special drive.
                            List list=(List) result.get("Table");

                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap ltMap=(LinkedTreeMap) list.get(i);

                                // Gson reads untyped JSON numbers as Double, so an id of 12 prints
                                // as "12.0"; splitting on the dot and keeping part 0 gives "12".
                                masterIds.add(String.valueOf(ltMap.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                specialDriveIds.add(String.valueOf(ltMap.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                specialDriveNames.add(String.valueOf(ltMap.get("SpecialDriveName")));

                            }

                            // A new adapter is set after the loop so the ListView shows the rows
                            // just loaded.
                            societyList.setAdapter(new PlatformListAdapter2(RPF_Vadodara_Special_Duty.this,masterIds,specialDriveNames));
                        }
                        // The spinner is dismissed on every success branch, including the no-data
                        // replies.
                        progressHud.dismiss();
                    }catch (Exception ee){
                        ee.printStackTrace();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_Vadodara_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the lists stay empty and the user is told.
                    error.printStackTrace();
                    progressHud.dismiss();
                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                    TastyToast.makeText(RPF_Vadodara_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        }catch (Exception ee){
            ee.printStackTrace();
            // Handles errors thrown while building or sending the request, before any callback
            // runs.
            progressHud.dismiss();
        }
    }
    void checkNetworkAndLoad(boolean firstTime) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come first.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // test for connection
        if (activeNetworkInfo != null
                && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected()) {
            loadSpecialDuties();
        } else {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network),TastyToast.LENGTH_SHORT,TastyToast.ERROR).show();
        }
    }
    void showTutorial(){


        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These rules pin the tutorial's end button to the bottom-right corner; they take effect
        // through setButtonPosition below.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);



        // The showcase highlights the list itself, since the list is what the tutorial describes.
        ViewTarget target = new ViewTarget(R.id.lstSociety,this);
        showcaseView= new ShowcaseView.Builder(RPF_Vadodara_Special_Duty.this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे दिखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(RPF_Vadodara_Special_Duty.this)
                .replaceEndButton(R.layout.rpf_vadodara_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps);
        // The activity's own showcase callbacks are empty; this listener is where hiding the
        // tutorial is recorded.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences.Editor edt = RPF_Vadodara_Special_Duty.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edt.putString("SVSpecialDuty","True");
                // commit writes synchronously, so the flag is saved before the activity can go
                // away.
                edt.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            // The toolbar up arrow takes the same path as Back, so both land on the dashboard with
            // CLEAR_TOP.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
