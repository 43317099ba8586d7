/*
 * Shows a list of notices fetched from the server, with a one-time guided hint pointing at that
 * list. onCreate sets up the toolbar, binds the ListView, and copies the service URL into baseUrl.
 * It then checks connectivity and, if online, issues a GET to baseUrl plus the notification
 * method. The JSON reply is decoded with Gson into NoticeResponse, and its table feeds a
 * NoticeBoardAdapter. The hint is shown until its dismissal stores SVNotification = "True" in the
 * UserData preferences. Back and the toolbar's up arrow both lead to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.Context;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.common.Priority;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.PushNotification;
import com.example.sm4.rpf_new.RPFBilaspur.response.NoticeResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * The activity-level OnShowcaseEventListener methods are empty; the listener that saves the
 * seen-flag is the anonymous one installed in showShowcase.
 */
public class RPF_Bilaspur_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    ShowcaseView showcaseView;
    ServerConfig apiConfig = new ServerConfig();
    /**
     * This is static and shared by all instances, and it holds an empty string until onCreate
     * assigns serviceUrl. A request built before that assignment would use only the method path.
     */
    public static String baseUrl = "";
    KProgressHUD progressHud;
    ListView noticeList;
    NoticeResponse noticeResponse;
    /**
     * The field starts as an empty list, is cleared before each fetch, and is then replaced by the
     * decoded table, which may be null.
     */
    List<PushNotification> notices = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. Starting the dashboard with CLEAR_TOP reuses
        // an existing dashboard in the task and removes anything stacked above it.
        super.onBackPressed();
        startActivity(new Intent(RPF_Bilaspur_E_Notice_Board_Activity.this, RPF_Bilaspur_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);

        bindViews();
        // This must run before loadNoticesIfOnline, because loadNotices concatenates baseUrl into
        // the request URL.
        baseUrl = apiConfig.serviceUrl;
        loadNoticesIfOnline(true);

        SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // The default "" means a first run, or a cleared preference, shows the hint; only the
        // exact string "True" suppresses it.
        String flag = preferences.getString("SVNotification", "");
        if (!flag.equals("True")) {
            showShowcase();
        }
    }


    void loadNotices() {
        try {
            // A new non-cancellable HUD is created on every load, so the user waits until onError
            // or onResponse dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            notices.clear();
            ANRequest.GetRequestBuilder getData = AndroidNetworking.get(baseUrl + apiConfig.notificationMethod);
            // The tag lets AndroidNetworking cancel or identify this request by the name "test".
            getData.setTag("test");
            getData.setPriority(Priority.IMMEDIATE);
            getData.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                    progressHud.dismiss();
                    Log.d("Data", "" + anError);
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // This compares the whole serialized JSON text. It matches only an object
                        // whose single member is ResponseMessage with that exact value; any extra
                        // member falls through to Gson parsing.
                        if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            noticeList.setAdapter(null);
                        } else {
                            noticeResponse = new Gson().fromJson(response.toString(), NoticeResponse.class);
                            notices = noticeResponse.getTable();
                            // A reply that parses but has a null or empty table is treated the
                            // same as "Data Not Found": a toast, and the list is cleared by
                            // removing its adapter.
                            if (notices == null || notices.isEmpty()) {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                noticeList.setAdapter(null);
                            } else {
                                // get(0) is reached only after the null and empty checks above, so
                                // it cannot go out of range here.
                                Log.d("Data", "" + notices.get(0).getNotificationId());
                                noticeList.setAdapter(new NoticeBoardAdapter(RPF_Bilaspur_E_Notice_Board_Activity.this, notices));
                            }
                        }
                        // The HUD is dismissed after either branch, and the catch below dismisses
                        // it too, so a Gson or adapter exception still closes the spinner.
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // This outer catch covers failures while building or enqueuing the request, before
            // either callback runs.
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    void loadNoticesIfOnline(boolean showMsg) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // The fetch needs an active network that is both available and connected; otherwise only
        // the network toast appears and the list keeps its previous adapter.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadNotices();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it follows the same dashboard navigation and
        // finish as the hardware back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void bindViews() {
        noticeList = (ListView) findViewById(R.id.lstNotification);
    }


    void showShowcase() {
        // These layout rules pin the custom end button to the bottom-right corner of the showcase
        // overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        // The builder first registers the activity as listener. The later
        // setOnShowcaseEventListener call installs the anonymous listener, which is the one that
        // records the flag.
        builder.setShowcaseEventListener(RPF_Bilaspur_E_Notice_Board_Activity.this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // commit writes synchronously, so the flag is stored before the next onCreate
                // reads SVNotification and skips the hint.
                SharedPreferences.Editor editSVNotification = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editSVNotification.putString("SVNotification", "True");
                editSVNotification.commit();
            }
        });
    }


    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }
}
