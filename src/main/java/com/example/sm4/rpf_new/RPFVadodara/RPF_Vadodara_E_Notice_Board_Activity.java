/*
 * Shows the notice list screen: onCreate sets up the toolbar, binds the ListView and copies the
 * service URL from ServerConfig, then checks connectivity before fetching. The fetch is an
 * AndroidNetworking GET whose JSON is mapped by Gson to NoticeResponse and shown through
 * NoticeBoardAdapter, while a progress HUD blocks the screen until the reply or an error arrives.
 * A one-time showcase tutorial points at the list, and hiding it stores "SVNotification"="True" in
 * the "UserData" preferences so later visits skip it.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFVadodara.response.NoticeResponse;
import com.example.sm4.rpf_new.RPFVadodara.model.PushNotification;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * Implements OnShowcaseEventListener only to satisfy the builder's listener; the callback that
 * records that the tutorial was seen is the anonymous one attached in showTutorial.
 */
public class RPF_Vadodara_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {

    /**
     * Supplies both serviceUrl and the notification method path that loadNotices joins into the
     * request URL.
     */
    ServerConfig config=new ServerConfig();
    /**
     * Static, so it is shared by all instances; it stays empty until onCreate assigns it, so it
     * must be set before any fetch.
     */
    public static String baseUrl = "";
    ListView noticeListView;
    ShowcaseView showcase;

    KProgressHUD progressHud;
    NoticeResponse noticeResponse;
    /**
     * Cleared at the start of each load and then replaced, not appended to, by the list parsed
     * from the response.
     */
    List<PushNotification> notices = new ArrayList<>();
    Toolbar toolbar;
    @Override
    public void onBackPressed() {
        // super finishes this screen; the dashboard is then started with CLEAR_TOP, which closes
        // any activities above an existing dashboard instance in the task.
        super.onBackPressed();

        startActivity(new Intent(this, RPF_Vadodara_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_vadodara_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Safe to dereference because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);
        // Must run before the fetch, because the response handlers write to noticeListView.
        initNoticeList();
        // Assigned before checkNetworkAndFetch, since loadNotices builds its URL from baseUrl.
        baseUrl=config.serviceUrl;
        checkNetworkAndFetch(true);
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A missing key yields "", so the tutorial appears on first visit and keeps appearing
        // until the flag is exactly "True".
        String tuto=preferences.getString("SVNotification","");
        if(!tuto.equals("True")){
            showTutorial();
        }
    }

    public void initNoticeList(){
        this.noticeListView =(ListView)findViewById(R.id.lstNotification);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar up arrow through onBackPressed, so it also navigates to the
        // dashboard.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNotices(){
        try{
            // The HUD is not cancellable, so the list cannot be touched mid-request; every
            // response path below dismisses it.
            progressHud = KProgressHUD.create(RPF_Vadodara_E_Notice_Board_Activity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            notices.clear();
            com.androidnetworking.common.ANRequest.GetRequestBuilder builder = com.androidnetworking.AndroidNetworking.get(baseUrl + config.getNotificationMethod);
            // The tag lets pending requests be cancelled as a group through AndroidNetworking.
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                // request failed
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    progressHud.dismiss();
                    Log.d("Data", "" + error);
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                // JSON response received
                @Override
                public void onResponse(JSONObject object) {
                    // Any exception while parsing or binding is caught below, where the HUD is
                    // still dismissed.
                    try {
                        // Compares the whole serialized JSON text; any other formatting or an
                        // extra key skips this branch and goes to Gson parsing.
                        if (object.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            // Clearing the adapter removes rows left from a previous load.
                            noticeListView.setAdapter(null);

                        }else {
                            Gson gson = new Gson();
                            noticeResponse = gson.fromJson(object.toString(), NoticeResponse.class);
                            notices = noticeResponse.getNotices();
                            // The emptiness check avoids an IndexOutOfBoundsException when the
                            // server returns zero notices.
                            if (!notices.isEmpty()) Log.d("Data", "" + notices.get(0).getNotificationId());
                            noticeListView.setAdapter(new NoticeBoardAdapter(RPF_Vadodara_E_Notice_Board_Activity.this,
                                    notices));
                        }
                        progressHud.dismiss();
                    }catch (Exception e){
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // Catches failures raised while creating or issuing the request, before any callback
            // runs.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and both that case and a
     * present but disconnected network show the same toast without fetching.
     */
    void checkNetworkAndFetch(boolean isNew) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                loadNotices();
            } else {
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void showTutorial(){
        // These layout rules pin the showcase's end button to the bottom-right corner of the
        // overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Highlights the notification list itself as the tutorial target.
        ViewTarget target = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        showcase = showcaseBuilder.build();
        // Applied after build() because the position is set on the built ShowcaseView, not on the
        // builder.
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            // remember that the tutorial was shown
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // commit() writes synchronously, so the flag is stored before the activity can be
                // recreated.
                SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SVNotification","True");
                editor.commit();
            }
        });

    }

    /**
     * The interface callbacks are left empty; they exist only because the class declares
     * OnShowcaseEventListener.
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
