/*
 * Shows the special drive entries assigned to the logged-in super user, fetched from a remote API,
 * and opens a result screen for the tapped entry. onCreate sets up the toolbar, reads SuperUserID
 * from the LoginData preferences, wires the list click handler, then loads data only if a network
 * connection is active. loadSpecialDuty clears three parallel lists and refills them from the
 * response's "Table" rows, so one index in each list refers to the same row; the click handler
 * depends on that alignment. A tutorial overlay on the list appears on each launch until its hide
 * event stores a flag in the UserData preferences.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.PlatformListAdapter;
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

public class RPF_Bhavnagar_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    ListView societyList;
    /**
     * Stays empty until onCreate reads it from the preferences; it is the only parameter sent to
     * the API.
     */
    String superUserId="";
    /**
     * These three lists run in parallel: they are cleared together and appended together once per
     * row in the same loop, so position i in each describes the same entry.
     */
    ArrayList<String> societyNames=new ArrayList<>();
    ArrayList<String> masterIds=new ArrayList<>();
    ArrayList<String> setSpecialDriveIds=new ArrayList<>();

    void bindViews(){
        societyList=(ListView)findViewById( R.id.lstSociety );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already in the task and closes the activities
        // above it, instead of stacking a new copy.
        Intent in = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class );
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity( in );
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup( this );
        setContentView( R.layout.activity_rpf_bhavnagar_special_duty );
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor( Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.special_drive );
        bindViews();
        getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("PSID","");
        // This must be read before checkNetworkAndLoad below, because the request sends
        // superUserId.
        superUserId=getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("SuperUserID","");
        getSharedPreferences("LoginData",Context.MODE_PRIVATE).getString("CategoryID","");

        societyList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes all three lists. They hold rows only after a
                // successful load, so before that the list has nothing to tap.
                Intent in = new Intent(getApplicationContext(),RPF_Bhavnagar_Special_Duty_Result.class);
                in.putExtra("SocirtyID",masterIds.get(position));
                in.putExtra("SocirtyName",societyNames.get( position));
                in.putExtra("SetSpecialDriveID", setSpecialDriveIds.get(position));
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        } );
        // With no active connected network, a toast is shown and the list stays empty; nothing
        // retries the load later.
        checkNetworkAndLoad(true);
        // A missing key returns "", so the tutorial shows on first launch. Only the exact string
        // "True" suppresses it.
        String isFirstTime = getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVSpecialDuty","");
        if (!isFirstTime.equals( "True"))
        {showTutorial();}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // The toolbar's up arrow goes through onBackPressed, so it gets the same dashboard
                // navigation as the back button.
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected( item );
    }
    void checkNetworkAndLoad(boolean showLoader) {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            // fetch data
            loadSpecialDuty();
        } else {
            TastyToast.makeText( getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR ).show();

        }


    }
    private void loadSpecialDuty() {
        try{
            // The HUD cannot be cancelled, so it blocks the screen until one of the callbacks or
            // the outer catch dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle( KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The lists are cleared before each request so that a repeated load does not append
            // duplicate rows.
            societyNames.clear();
            masterIds.clear();
            setSpecialDriveIds.clear();
            ApiClient.createApi().Get_SpecialDriveData(superUserId, new Callback<Object>() {
                @Override
                public void success(Object al, Response response) {

                    try{
                        // Known empty responses are detected by comparing the deserialized map's
                        // toString with fixed text, that is, a map whose only key is
                        // ResponseMessage. Both messages hide the tap hint.
                        if( al.toString().equals("{ResponseMessage=No Data Found}")){
                            findViewById( R.id.txtTap ).setVisibility( View.GONE );
                            TastyToast.makeText( RPF_Bhavnagar_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR );

                        }else if( al.toString().equals("{ResponseMessage=Alert Deactive}")){
                            findViewById( R.id.txtTap ).setVisibility( View.GONE );
                            TastyToast.makeText( RPF_Bhavnagar_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR );

                        }else{
                            findViewById( R.id.txtTap ).setVisibility( View.VISIBLE );
                            // Any other response is treated as a map whose "Table" key holds a
                            // list of row maps. A missing key yields null, and Table.size() then
                            // throws into the catch below.
                            LinkedTreeMap temp = (LinkedTreeMap) al;
                            List<LinkedTreeMap> Table  = (List<LinkedTreeMap>) temp.get("Table");
                            for(int i=0;i<Table.size();i++){
                                LinkedTreeMap Inner = Table.get(i);
                                // Gson reads JSON numbers as doubles, so String.valueOf gives
                                // "1234.0". Splitting on the escaped literal dot and keeping the
                                // first piece yields "1234".
                                masterIds.add( String.valueOf(Inner.get("SpecialDriveMasterID")).split("\\.")[0].toString() );
                                setSpecialDriveIds.add( String.valueOf(Inner.get("SetSpecialDriveID")).split("\\.")[0].toString() );
                                // String.valueOf turns a missing name into the text "null" rather
                                // than throwing.
                                societyNames.add( String.valueOf(Inner.get("SpecialDriveName")));
                            }
                            // The adapter receives the ids and names. The drive ids are used only
                            // when a row is clicked.
                            societyList.setAdapter( new PlatformListAdapter( RPF_Bhavnagar_Special_Duty.this, masterIds, societyNames ) );
                        }
                        // Every path through the load, whether success, parse error, failure or
                        // setup error, ends with progressHud.dismiss().
                        progressHud.dismiss();
                    }catch(Exception e){
                        // If an error occurs partway through the loop, the lists keep the rows
                        // added before it and no adapter is set, so the list shows nothing.
                        e.printStackTrace();
                        findViewById( R.id.txtTap ).setVisibility( View.GONE );
                        TastyToast.makeText( RPF_Bhavnagar_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR );
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP error shows the network message rather than the no-data
                    // message.
                    error.printStackTrace();
                    progressHud.dismiss();
                    findViewById( R.id.txtTap ).setVisibility( View.GONE );
                    TastyToast.makeText( RPF_Bhavnagar_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR );
                }
            });
        }catch(Exception e){
            // This catches errors raised while building the HUD or starting the request, before
            // any callback runs.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * The interface requires these activity-level callbacks; they do nothing.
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
    void showTutorial(){
        //For Custom Button Position - Start
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // These rules pin the custom end button to the bottom-right corner of its parent.
        lps.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        lps.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        //For Custom Button Position - ENDs

        //Set Target View
        ViewTarget vt = new ViewTarget( R.id.lstSociety, this);

        //Build ShowCase Obj.
        ShowcaseView.Builder sb = new ShowcaseView.Builder( this);
        sb.withNewStyleShowcase();
        sb.setTarget( vt );
        // This fixed text is shown as the tutorial's body.
        sb.setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|");
        sb.setStyle(R.style.CustomShowcaseTheme2);
        sb.setShowcaseEventListener( this);
        // The library's default end button is replaced with this layout; lps positions it after
        // build.
        sb.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button); //with custom button
        showcaseView = sb.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // remember that the tutorial has been shown
                SharedPreferences.Editor sh = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                // commit writes synchronously. The onCreate check reads this value, so once the
                // overlay has been hidden it is not shown again.
                sh.putString( "SVSpecialDuty","True" );
                sh.commit();
            }
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });

    }

}
