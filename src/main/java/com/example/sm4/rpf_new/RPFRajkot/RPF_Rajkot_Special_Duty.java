/*
 * Shows the special drives fetched for the logged-in super user and, on a tap, opens the result
 * screen with that drive's IDs and name. onCreate binds the list view, reads the super user ID
 * from the "LoginData" preferences and then starts a network-checked fetch. The fetch clears three
 * parallel lists, refills them from the response's "Table" rows and binds an adapter, so the click
 * handler can read one position from each list. A showcase tutorial over the list is shown on each
 * launch until its hide callback stores a flag in "UserData".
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.PlatformListAdapter2;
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

public class RPF_Rajkot_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener
{
    Toolbar toolbar;
    ShowcaseView showcaseView;
    ListView SocietyList;
    KProgressHUD progressHud;
    /**
     * SocietyID, SocietyName and SetSpecialDriveIDList are parallel: entry i of each comes from
     * row i of the response table, so one list position selects a matching ID, name and drive ID.
     */
    ArrayList<String> SocietyID = new ArrayList<>();
    ArrayList<String> SocietyName = new ArrayList<>();
    ArrayList<String> SetSpecialDriveIDList = new ArrayList<>();
    /**
     * Set in onCreate from "LoginData", or the empty string if nothing is stored there, and sent
     * as the only argument of the fetch.
     */
    String superUserID="";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_special_duty);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);
        // Must run before the click listener is attached below, because it is what assigns
        // SocietyList.
        initSocietyList();
        SharedPreferences sh_Pref = getSharedPreferences("LoginData",MODE_PRIVATE);
        String strPSID = sh_Pref.getString("PSID", "");
        // Read before checkNetworkAndLoad, because the fetch sends this value when it builds its
        // request.
        superUserID = sh_Pref.getString("SuperUserID", "");
        String strCatID = sh_Pref.getString("CategoryID", "");
        SocietyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The extras come from the same position in each parallel list, and finish()
                // closes this screen once the result screen has been started.
                Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_Special_Duty_Result.class);
                intent.putExtra("SocirtyID", SocietyID.get(position));
                intent.putExtra("SocirtyName", SocietyName.get(position));
                intent.putExtra("SetSpecialDriveID",SetSpecialDriveIDList.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        checkNetworkAndLoad(true);

        // The tutorial is shown until it has been dismissed once
        SharedPreferences sharedPreferences = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Any value other than exactly "True", including the empty default when the key has never
        // been written, shows the tutorial.
        String sv_special_Duty = sharedPreferences.getString("SVSpecialDuty", "");
        if(!sv_special_Duty.equals("True")){
            showTutorial();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it gets the same dashboard
            // navigation as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    void initSocietyList() {
        SocietyList = (ListView) findViewById(R.id.lstSociety);
    }
    @Override
    public void onBackPressed()
    {
        // The superclass call finishes this activity, and the dashboard is then started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    void checkNetworkAndLoad(boolean isPullRefresh)
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // The fetch runs only when an active network exists and is both available and connected.
        // Otherwise only a toast is shown, and the lists and adapter keep whatever they held
        // before.
        if (activeInfo != null && activeInfo.isAvailable() && activeInfo.isConnected()) {

            fetchSpecialDriveData();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    private void fetchSpecialDriveData(){
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            // The progress HUD cannot be cancelled, so it stays up until the success or failure
            // callback dismisses it.
            progressHud.setCancellable(false);
            progressHud.show();

            // Clearing all three lists together keeps them the same length, because the callback
            // appends to all three for each row.
            SocietyName.clear();
            SocietyID.clear();
            SetSpecialDriveIDList.clear();
            RPFRajkotApiClient.createApi().Get_SpecialDriveData(superUserID,new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        // The response is matched on its toString form. A Gson map holding only
                        // the key ResponseMessage prints as {ResponseMessage=...}, which is why
                        // the comparison uses that shape.
                        if(o.toString().equals("{ResponseMessage=No Data Found}")){
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Rajkot_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else {
                            // This message is handled exactly like the no-data case: the hint is
                            // hidden and the no-data message is used.
                            if(o.toString().equals("{ResponseMessage=Alert Deactive}")){
                                findViewById(R.id.txtTap).setVisibility(View.GONE);
                                TastyToast.makeText(RPF_Rajkot_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                            else {
                                findViewById(R.id.txtTap).setVisibility(View.VISIBLE);
                                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;
                                // "Table" holds a list of row maps, and each row adds one entry to
                                // each of the three lists.
                                List<Object> list = (List<Object>) linkedTreeMap.get("Table");

                                for (int i = 0; i < list.size(); i++) {
                                    LinkedTreeMap linkedTreeMap1 = (LinkedTreeMap) list.get(i);
                                    // Gson reads untyped JSON numbers as Double, so an ID of 12
                                    // arrives as 12.0. Splitting on the dot and keeping the first
                                    // part yields "12".
                                    SocietyID.add(String.valueOf(linkedTreeMap1.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                    SetSpecialDriveIDList.add(String.valueOf(linkedTreeMap1.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                    // The name is kept as it is; a missing field becomes the text
                                    // "null" through String.valueOf.
                                    SocietyName.add(String.valueOf(linkedTreeMap1.get("SpecialDriveName")));
                                }
                                // The adapter gets the ID and name lists, while the drive ID list
                                // is read only by the click handler.
                                SocietyList.setAdapter(new PlatformListAdapter2(RPF_Rajkot_Special_Duty.this, SocietyID, SocietyName));
                            }
                        }
                        // Dismissed here in all three branches of the response handling.
                        progressHud.dismiss();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_Rajkot_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport or HTTP errors dismiss the HUD, hide the hint and show the network
                    // message instead of the no-data one.
                    error.printStackTrace();
                    progressHud.dismiss();
                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                    TastyToast.makeText(RPF_Rajkot_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * These callbacks of the activity itself are empty. The tutorial flag is saved by the listener
     * set inside showTutorial.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    void showTutorial() {

        // Places the tutorial's end button at the bottom-right of its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Targets the list view by its ID in this activity, so it relies on setContentView having
        // run first.
        ViewTarget viewTarget = new ViewTarget(R.id.lstSociety, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);

        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        // This text is shown over the highlighted list.
        showcaseBuilder.setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        // Swaps the library's default end button for the custom button layout.
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(layoutParams);
        // In this listener only the did-hide callback does anything.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the tutorial has been seen
                SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Storing "True" makes the check in onCreate skip the tutorial on later launches.
                // commit writes synchronously before the callback returns.
                editor.putString("SVSpecialDuty", "True");
                editor.commit();
            }
        });
    }
}
