/*
 * Shows the special-drive entries for the logged-in super user in a list, and opens a result
 * screen for the entry that is tapped. onCreate sets up the toolbar and list, reads SuperUserID
 * from the "LoginData" preferences, then checks the network before calling the API. The API
 * callback fills three parallel lists, which the item-click handler reads by row position. A
 * first-visit tutorial highlights the list and, once it is dismissed, stores a flag in "UserData"
 * so it is not shown again. Both the back key and the toolbar home button return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.SocietyAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_MUM_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener {
    ListView societyListView;
    Toolbar toolbar;
    KProgressHUD progressHud;
    /**
     * These three lists are parallel: index i in each describes the same row. They are filled
     * together in the success callback, so the click handler can use one position for all three.
     */
    ArrayList<String> societyNames = new ArrayList<String>();
    ArrayList<String> setSpecialDriveIds = new ArrayList<String>();
    ArrayList<String> societyIds = new ArrayList<String>();
    ShowcaseView showcaseView;
    /**
     * Filled from "LoginData" in onCreate before the first load. If the key is missing it stays
     * empty and is still sent as is.
     */
    String superUserId = "";

    /**
     * Shows a spinner that cannot be cancelled, then starts an asynchronous request; the callbacks
     * dismiss the spinner. The lists are cleared before the request so that calling this again
     * replaces the rows instead of adding to them.
     */
    private void loadSpecialDriveData() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            societyNames.clear();
            societyIds.clear();
            setSpecialDriveIds.clear();

            ApiClient.createApi().Get_SpecialDriveData(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The body arrives as a Gson-parsed map, so it is matched through its
                        // toString form. Both "No Data Found" and "Alert Deactive" hide the tap
                        // hint and show the no-data message.
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_MUM_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else if (!(o.toString().equals("{ResponseMessage=Alert Deactive}"))) {
                            findViewById(R.id.txtTap).setVisibility(View.VISIBLE);
                            // Any other reply must be a map whose "Table" key holds a list of row
                            // maps. A missing key or a different shape throws, and the catch below
                            // handles it the same way as an empty result.
                            Object obj = ((LinkedTreeMap) o).get("Table");

                            List<LinkedTreeMap> list = (List<LinkedTreeMap>) obj;
                            for(int i = 0; i < list.size();i++)
                            {
                               LinkedTreeMap item = list.get(i);
                                // Gson reads JSON numbers as doubles, so String.valueOf gives, for
                                // example, "12.0"; splitting on the dot keeps "12". A missing
                                // field becomes "null".
                                societyIds.add(String.valueOf(item.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                setSpecialDriveIds.add(String.valueOf(item.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                societyNames.add(String.valueOf(item.get("SpecialDriveName")));
                            }
                            // The adapter gets only ids and names; setSpecialDriveIds is kept for
                            // the click handler.
                            societyListView.setAdapter(new SocietyAdapter(RPF_MUM_Special_Duty.this, societyIds, societyNames));
                        }
                        else {
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_MUM_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        // The spinner is dismissed on every branch of the success path, including
                        // both no-data branches.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_MUM_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                    // Transport or HTTP failure: the hint is hidden and the network message is
                    // shown instead of the no-data one.
                    TastyToast.makeText(RPF_MUM_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    void findListView() {
        societyListView = (ListView) findViewById(R.id.lstSociety);
    }

    /**
     * Loads only when there is an active network that is both available and connected. Otherwise
     * only a toast appears, and no spinner is shown because loadSpecialDriveData is never called.
     */
    void checkNetworkAndLoad(boolean isShowTost)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
            loadSpecialDriveData();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void showTutorial()
    {
        // These rules place the tutorial's end button at the bottom-right corner of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The highlight targets the list view, so the list must already be in the layout, as it is
        // after setContentView in onCreate.
        ViewTarget target = new ViewTarget(R.id.lstSociety,this);
        ShowcaseView.Builder showCase = new ShowcaseView.Builder(this);
        showCase.withMaterialShowcase();
        showCase.setTarget(target);
        showCase.setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|");
        showCase.setStyle(R.style.CustomShowcaseTheme2);
        showCase.setShowcaseEventListener(this);
        showCase.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showCase.build();
        showcaseView.setButtonPosition(lps);


        // In this listener only the did-hide event does anything: it records that the tutorial was
        // seen, which is the flag onCreate checks.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the tutorial has been shown
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVSpecialDuty", "True");
                // commit writes synchronously, so the flag is stored before the next onCreate
                // could read it.
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * The activity's own showcase callbacks are empty; only the anonymous listener above records
     * completion.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * super.onBackPressed finishes this screen. The dashboard is then started with CLEAR_TOP,
     * which brings an existing dashboard instance forward and removes activities stacked above it.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_special_duty);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);

        findListView();

        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID", "");
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("CategoryID", "");

        // The position indexes all three parallel lists, so they must stay the same length and
        // order. The extra keys must match, exactly as spelled, the keys the result screen reads.
        societyListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_Special_Duty_Result.class);
                intent.putExtra("SocirtyID", societyIds.get(position));
                intent.putExtra("SocirtyName", societyNames.get(position));
                intent.putExtra("SetSpecialDriveID", setSpecialDriveIds.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here keeps this list out of the back stack; returning from the result
                // screen does not come back to it.
                finish();

            }
        });

        // The data is requested before the tutorial check, so the spinner and the tutorial can
        // appear together.
        checkNetworkAndLoad(true);

        SharedPreferences sharedPref = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String check = sharedPref.getString("SVSpecialDuty", "");
        // Any stored value other than "True", including the empty default on a first run, shows
        // the tutorial.
        if (!check.equals("True")) {
            showTutorial();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also returns to the dashboard.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
