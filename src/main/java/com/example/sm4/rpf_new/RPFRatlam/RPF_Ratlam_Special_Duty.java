/*
 * Shows a list of special drives for the logged-in super user and opens a detail screen for the
 * entry that is tapped. onCreate reads the user id from the "LoginData" preferences and checks
 * connectivity. When online it fetches rows from the API, and the success callback fills three
 * parallel lists (master ids, drive ids, names) that the click listener later indexes by position.
 * A one-time showcase overlay on the list appears until its hide callback stores a flag in
 * "UserData". Both the back key and the toolbar home button return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.adapter.PlatformListAdapter2;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ratlam_Special_Duty  extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    KProgressHUD progressDialog;
    ListView listView;
    /**
     * The three lists are parallel: index i in each describes the same row of the API table.
     * onItemClick relies on them having equal lengths that match the adapter's rows.
     */
    ArrayList<String> setSpecialDriveIds=new ArrayList<String>();
    ArrayList<String> masterIds=new ArrayList<String>();
    ArrayList<String> societyNames=new ArrayList<String>();
    ShowcaseView showcaseView;
    /**
     * Empty until onCreate reads it from preferences. loadSpecialDutyData sends it as the request
     * argument, so it must be read before that call.
     */
    String superUserId = "";
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard instance to the front and removes
        // the activities above it. finish() then closes this screen.
        final Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_special_duty);


        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);
        bindViews();
        String PSID = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("PSID","");
        // Read before loadDataIfOnline so the request carries the stored id. A missing key yields
        // "", which is sent unchanged.
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID","");
        String CategoryID = getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("CategoryID","");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position indexes all three lists directly. For example, position 2
                // sends masterIds[2], societyNames[2] and setSpecialDriveIds[2] under these extra
                // keys, then this screen closes.
                Intent i=new Intent(getApplicationContext(), RPF_Ratlam_Special_Duty_Result.class);
                i.putExtra("SocirtyID",  masterIds.get(position));
                i.putExtra("SocirtyName",    societyNames.get(position));
                i.putExtra("SetSpecialDriveID",    setSpecialDriveIds.get(position));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });
        // Loading starts only after the click listener is attached, so rows filled later are
        // clickable as soon as the adapter is set.
        loadDataIfOnline(true);

        String TPSpecialDuty = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVSpecialDuty","");
        // Any value other than exactly "True" shows the overlay, including the default "" on a
        // first run.
        if(!TPSpecialDuty.equals("True")){
            showShowcase();
        }
    }

    void bindViews(){
        listView =  findViewById(R.id.lstSociety);
    }
    void  loadDataIfOnline(boolean onCreate){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports both available and
        // connected. With no network the info is null, a toast is shown and nothing is requested.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if(isConnected){

            loadSpecialDutyData();

        }else{
            TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
             }

    }


    private void loadSpecialDutyData() {
        try {
            // A non-cancellable spinner blocks the screen until the success or failure callback
            // dismisses it.
            progressDialog = KProgressHUD.create(this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();

            // Clearing before each request keeps rows from an earlier load from being appended a
            // second time.
            societyNames.clear();
            masterIds.clear();
            setSpecialDriveIds.clear();
            ApiClient.getService().Get_SpecialDriveData(superUserId, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The response arrives untyped, so it is compared by its toString form,
                        // where a Gson map holding only a ResponseMessage key prints as
                        // "{ResponseMessage=...}". Both messages hide the tap hint and leave the
                        // list unchanged.
                        if(o.toString().equals("{ResponseMessage=No Data Found}")){
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Ratlam_Special_Duty.this, RPF_Ratlam_Special_Duty.this.getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);


                        }else if(o.toString().equals("{ResponseMessage=Alert Deactive}")){
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Ratlam_Special_Duty.this, RPF_Ratlam_Special_Duty.this.getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);


                        }else {
                            findViewById(R.id.txtTap).setVisibility(View.VISIBLE);

                            // Any other response is expected to be a map whose "Table" key holds a
                            // list of row maps. A different shape throws a ClassCastException or
                            // NullPointerException, which the catch below handles.
                            List<LinkedTreeMap<String, Object>> TableOBJ = (List<LinkedTreeMap<String, Object>>) ((LinkedTreeMap<String, Object>) o).get("Table");
                            for (int i = 0; i < TableOBJ.size(); i++) {
                                LinkedTreeMap<String, Object> row = TableOBJ.get(i);
                                // Gson parses JSON numbers as Double, so an id of 12 arrives as
                                // 12.0. String.valueOf gives "12.0", and splitting on the escaped
                                // dot keeps "12". A missing key becomes "null".
                                masterIds.add(String.valueOf(row.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                setSpecialDriveIds.add(String.valueOf(row.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                societyNames.add(String.valueOf(row.get("SpecialDriveName")));
                            }

                            // The adapter receives only the master ids and names; the drive ids
                            // are used only when an item is clicked.
                            PlatformListAdapter2 adapter = new PlatformListAdapter2(RPF_Ratlam_Special_Duty.this, masterIds, societyNames);
                            listView.setAdapter(adapter);
                        }
                        progressDialog.dismiss();

                    }catch (Exception e){
                        e.printStackTrace();
                        progressDialog.dismiss();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_Ratlam_Special_Duty.this, RPF_Ratlam_Special_Duty.this.getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                    TastyToast.makeText(RPF_Ratlam_Special_Duty.this, RPF_Ratlam_Special_Duty.this.getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    void showShowcase(){
        // These rules place the showcase button in the bottom-right corner of its parent.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The overlay highlights the list view by its id.
        ViewTarget target = new ViewTarget(R.id.lstSociety, this );
        ShowcaseView.Builder theme1 = new ShowcaseView.Builder(this);
        theme1.withMaterialShowcase();
        theme1.setTarget(target);
        theme1.setContentText("\u0938\u094d\u092a\u0947\u0936\u0932 \u0921\u094d\u092f\u0942\u091f\u0940 \u092e\u0947\u0902 \u0906\u092a\u0915\u094b \u091c\u094b\u092d\u0940 \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u0926\u0947\u0902\u0917\u0947 \u0935\u094b \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u092a\u0949\u0907\u0928\u094d\u091f \u092f\u0939\u093e\u0901 \u092a\u0947 \u0926\u0947\u0916\u093e\u092f \u0926\u0947\u0902\u0917\u0947, \u0914\u0930 \u0909\u0938\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0915\u0947 \u0906\u092a\u0915\u094b \u092a\u0947\u091f\u094d\u0930\u094b\u0932\u093f\u0902\u0917 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        theme1.setStyle(R.style.CustomShowcaseTheme2);
        theme1.setShowcaseEventListener(this);
        // Replaces the library's default end button with a custom layout.
        theme1.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView =theme1.build();
        showcaseView.setButtonPosition(lps);
        // The callbacks given to the builder belong to this activity and do nothing. The
        // preference flag is written only in this listener.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Remember that the showcase was seen so it is not shown again
                SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVSpecialDuty","True");
                // commit writes synchronously, so the "True" that onCreate checks is stored before
                // the next launch.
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
     * Empty bodies that satisfy OnShowcaseEventListener for the builder registration.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The home arrow enabled in onCreate goes through onBackPressed, so it also leads to the
        // dashboard.
        if(id == android.R.id.home)
        {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

}
