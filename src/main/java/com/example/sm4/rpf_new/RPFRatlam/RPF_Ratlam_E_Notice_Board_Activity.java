/*
 * Shows the notice board. On creation it checks connectivity, fetches the notice list with one
 * AndroidNetworking GET to baseUrl plus config.notificationMethod, parses the JSON with Gson into
 * NotificationResponse and hands its table to a NoticeBoardAdapter on the ListView. A
 * non-cancellable progress HUD covers the request and is dismissed on success, on a network error
 * and on any exception inside the listener. On first visits a ShowcaseView points at the list, and
 * dismissing it writes a flag into the UserData preferences so later visits skip it. Back and the
 * toolbar home button both return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFRatlam.model.Notification2;
import com.example.sm4.rpf_new.RPFRatlam.response.NotificationResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Ratlam_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    /**
     * The field is named like its type; uses such as ListView.setAdapter below resolve to this
     * field, not to the widget class.
     */
    android.widget.ListView ListView;
    /**
     * On each successful response this is replaced by the parsed table, and the adapter is built
     * from whichever list is current at that moment.
     */
    List<Notification2> notices = new ArrayList<>();
    /**
     * Static, so all instances share it; onCreate copies the configured service base URL into it,
     * and loadNotices prefixes it to the notification path.
     */
    public static String baseUrl = "";
    ServiceUrls config = new ServiceUrls();
    KProgressHUD progressHud;
    NotificationResponse noticeResponse;
    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_e_notice_board);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);
        bindViews();
        // Must run before the fetch below, otherwise the request URL would be built from the empty
        // initial value.
        this.baseUrl = this.config.serviceBaseUrl;
        fetchNoticesIfConnected(true);
        SharedPreferences editUserData = getSharedPreferences("UserData", MODE_PRIVATE);
        // the showcase is shown until the user has dismissed it once
        if (!editUserData.getString("SVNotification", "").equals("True")) {
            showShowcase();
        }
    }

    public void bindViews() {
        this.ListView = (ListView) findViewById(R.id.lstNotification);


    }


    private void loadNotices() {
        try {
            progressHud = KProgressHUD.create(RPF_Ratlam_E_Notice_Board_Activity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            notices.clear();
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + config.notificationMethod);
            // The tag lets AndroidNetworking cancel this request by tag, and IMMEDIATE puts it
            // ahead of lower-priority queued requests.
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                    progressHud.dismiss();
                    Log.d("Data",""+anError);
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Compares the whole serialized object to the exact no-data reply; a reply
                        // with any extra key or different spacing takes the Gson branch instead. A
                        // match clears the list by removing its adapter.
                        if (jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            ListView.setAdapter(null);
                        } else {
                            Gson gson = new Gson();
                            // Gson maps the JSON onto NotificationResponse and getTable supplies
                            // the rows. An empty table still installs an adapter, leaving an empty
                            // list with no toast.
                            noticeResponse = gson.fromJson(jsonObject.toString(), NotificationResponse.class);
                            notices = noticeResponse.getTable();
                            if (!notices.isEmpty()) {
                                Log.d("Data",""+notices.get(0).getNotificationId());
                            }
                            NoticeBoardAdapter adapter;
                            adapter = new NoticeBoardAdapter(RPF_Ratlam_E_Notice_Board_Activity.this,notices);
                            ListView.setAdapter(adapter);
                        }
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }
            });
        }

        catch (Exception ex) {
            // Catches exceptions thrown while building or sending the request, before any listener
            // method has run.
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads only when an active network is reported as both available and connected. With no
     * network getActiveNetworkInfo returns null, the first check rejects it and only a toast
     * appears.
     */
    void fetchNoticesIfConnected(boolean fetchFromServer) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadNotices();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The dashboard is then started with
        // CLEAR_TOP, so if it is already in the task the activities above it are removed rather
        // than a copy being stacked.
        super.onBackPressed();
        Intent intent = new Intent(RPF_Ratlam_E_Notice_Board_Activity.this, RPF_Ratlam_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The activity's own listener callbacks do nothing; what happens on dismissal is handled by
     * the anonymous listener attached in showShowcase.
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
    public void onShowcaseViewTouchBlocked(MotionEvent me) {

    }

    /**
     * Builds a material-style showcase around the notice list, with a custom end button that the
     * layout rules below pin to the bottom right.
     */
    void showShowcase() {
        RelativeLayout.LayoutParams lps;
        lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        // Targets the list by view id, so the layout must already be inflated; this holds because
        // onCreate calls this after setContentView.
        ViewTarget target3 = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder b2 = new ShowcaseView.Builder(this);
        b2.withMaterialShowcase();
        b2.setTarget(target3);
        b2.setContentText("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        b2.setStyle(R.style.CustomShowcaseTheme2);
        b2.setShowcaseEventListener(RPF_Ratlam_E_Notice_Board_Activity.this);
        b2.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = b2.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {


            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            // Stores the exact string True that onCreate compares against. commit writes
            // synchronously, so the flag is saved before this callback returns.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editUserData = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editUserData.putString("SVNotification", "True");
                editUserData.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent me) {

            }

        });

    }

}
