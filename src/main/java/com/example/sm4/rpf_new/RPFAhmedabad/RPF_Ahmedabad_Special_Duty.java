/*
 * Shows the special-drive entries assigned to the logged-in super user and opens a detail screen
 * for the one tapped. onCreate reads the user id from preferences, checks connectivity, and then
 * calls fetchSpecialDuties, which fills three parallel lists from the server reply and hands two
 * of them to the list adapter. The click handler reads all three lists at the tapped position, so
 * they must stay the same length and order. A one-time guide overlay points at the list until a
 * preference flag records that it was dismissed.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.PlatformListAdapter2;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Ahmedabad_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    ListView listView;
    String superUserId = "";
    /**
     * Row i in each of these three lists describes the same entry, because one loop iteration
     * appends to all three together.
     */
    ArrayList<String> masterIds = new ArrayList<>();
    ArrayList<String> setSpecialDriveIds = new ArrayList<>();
    ArrayList<String> societyNames = new ArrayList<>();
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Ahmedabad_Special_Duty.this);
        setContentView(R.layout.activity_rpf_ahmedabad_special_duty);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);
        bindViews();
        getSharedPreferences("LoginData",MODE_PRIVATE).getString("PSID","");
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        // The position is used directly as an index into all three lists, which works because the
        // adapter is built from lists of that same length.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent replaceIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_Special_Duty_Result.class);
                replaceIntent.putExtra("SocirtyID", masterIds.get(position));
                replaceIntent.putExtra("SocirtyName", societyNames.get(position));
                replaceIntent.putExtra("SetSpecialDriveID", setSpecialDriveIds.get(position));
                // CLEAR_TOP and finish() together leave the result screen in place of this one,
                // rather than stacked on top of it.
                replaceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(replaceIntent);
                finish();
            }
        });

        checkNetworkThenFetch(true);
        // The overlay appears on every launch until the listener set in showShowcase stores "True"
        // under this key.
        String item = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVSpecialDuty", "");
        if (!item.equals("True")) {
            showShowcase();
        }

    }
    void bindViews(){
        listView=findViewById(R.id.lstSociety);
    }
    void showShowcase(){
        // These button parameters (bottom right of the parent) only take effect after build(),
        // which is why they are applied through setButtonPosition on the built view.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.lstSociety, this);
        // Showcase over the list, styled with the custom theme and end button
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // This anonymous listener is the one that records the overlay as seen; the activity's own
        // listener methods are all empty.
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

                // Remember that the showcase has been seen
                SharedPreferences loc = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor locEditor = loc.edit();
                locEditor.putString("SVSpecialDuty", "True");
                // commit() writes the flag synchronously, so it is saved before the next launch
                // reads it.
                locEditor.commit();

            }
        });
    }
    private void fetchSpecialDuties(){
        try {
            progressHud = KProgressHUD.create(RPF_Ahmedabad_Special_Duty.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Clearing first stops a repeat fetch from appending duplicates after the rows already
            // shown.
            societyNames.clear();
            masterIds.clear();
            setSpecialDriveIds.clear();
            RPF_Ahmedabad_ApiFactory.createApiService().Get_SpecialDriveData(superUserId, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // Gson parses an untyped reply into a LinkedTreeMap, whose toString prints
                        // entries as {key=value}, so a reply holding only this message matches the
                        // literal text.
                        if(object.toString().equals("{ResponseMessage=No Data Found}")){
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Ahmedabad_Special_Duty.this,getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else if(object.toString().equals("{ResponseMessage=Alert Deactive}")){
                            findViewById(R.id.txtTap).setVisibility(View.GONE);
                            TastyToast.makeText(RPF_Ahmedabad_Special_Duty.this,getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                        else {

                            findViewById(R.id.txtTap).setVisibility(View.VISIBLE);
                            // Any other response shape throws here and is caught below, which
                            // reports it as no data.
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) object;
                            List table = (List) linkedTreeMap.get("Table");
                            for (int i = 0; i < table.size(); i++) {
                                LinkedTreeMap map = (LinkedTreeMap) table.get(i);
                                // Untyped Gson parsing turns JSON numbers into Double, so an id of
                                // 12 becomes "12.0"; splitting on the escaped dot and keeping
                                // index 0 yields "12". A missing key becomes the text "null" and
                                // passes through unchanged.
                                String[] masterid = String.valueOf(map.get("SpecialDriveMasterID")).split("\\.");
                                masterIds.add(masterid[0].toString());
                                String[] setspecialdriveid = String.valueOf(map.get("SetSpecialDriveID")).split("\\.");
                                setSpecialDriveIds.add(setspecialdriveid[0].toString());
                                // String.valueOf also turns a missing name into the text "null"
                                // instead of throwing.
                                String socname = String.valueOf(map.get("SpecialDriveName"));
                                societyNames.add(socname);
                            }
                            // Only the ids and names go to the adapter; setSpecialDriveIds is read
                            // only by the click handler.
                            PlatformListAdapter2 adapter = new PlatformListAdapter2(RPF_Ahmedabad_Special_Duty.this, masterIds, societyNames);
                            listView.setAdapter(adapter);
                        }
                        // The progress indicator is dismissed on every successful path, including
                        // both message replies.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        findViewById(R.id.txtTap).setVisibility(View.GONE);
                        TastyToast.makeText(RPF_Ahmedabad_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                    TastyToast.makeText(RPF_Ahmedabad_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
            // This catch covers errors thrown while the HUD is built or the request is queued; the
            // callbacks run later and have their own handling.
            progressHud.dismiss();
        }
    }
    void checkNetworkThenFetch(boolean isFromOnCreate) {
        Context context = getApplicationContext();
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The network counts as usable only when an active network exists and reports both
        // available and connected; otherwise no request is sent.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected) {
            fetchSpecialDuties();
        } else {
            TastyToast.makeText(context, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same route as the back key, back to the dashboard.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, and the dashboard is then started with
        // CLEAR_TOP so an existing dashboard instance is reused rather than stacked.
        super.onBackPressed();
        Intent replaceIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        replaceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(replaceIntent);
        finish();
    }
    /**
     * Required by the OnShowcaseEventListener interface this activity implements; this and the
     * three methods below have empty bodies.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }
}
