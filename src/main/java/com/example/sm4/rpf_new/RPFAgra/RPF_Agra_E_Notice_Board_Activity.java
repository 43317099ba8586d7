/*
 * Shows notices fetched from the server in a list. onCreate sets up the toolbar and list, copies
 * the base URL from ApiEndpoints into the static baseUrl, and, if a network is connected, calls
 * loadNotices. That shows a blocking spinner, GETs baseUrl plus the notification method, parses
 * the JSON with Gson into NoticeResponse and hands its table to a NoticeBoardAdapter. A tutorial
 * overlay points at the list until a UserData preference records that it was dismissed, and back
 * or Up navigation returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFAgra;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.Priority;
import com.androidnetworking.AndroidNetworking;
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

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFAgra.model.Notification2;
import com.example.sm4.rpf_new.RPFAgra.response.NoticeResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Agra_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {

    ListView noticeList;
    NoticeResponse response;
    Toolbar toolbar;
    ShowcaseView tutorialView;
    KProgressHUD progressHud;
    ApiEndpoints settings = new ApiEndpoints();
    List<Notification2> notices = new ArrayList<Notification2>();
    /**
     * Static and assigned in onCreate before loadNotices builds its URL; a request made before
     * that assignment would use only the method path.
     */
    public static String baseUrl = "";

    private void loadNotices() {
        try {
            // The spinner cannot be cancelled by the user, so every path through the request must
            // dismiss it, which each callback and catch below does.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            notices.clear();
            // The request URL is the base URL with the endpoint's notification method appended.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + settings.notificationMethod);
            // The tag lets pending requests be cancelled as a group through AndroidNetworking.
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            // Runs asynchronously; the listener methods receive the outcome after loadNotices has
            // returned.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    // Network or HTTP failure: the spinner is closed and the list keeps whatever
                    // adapter it had.
                    progressHud.dismiss();
                    Log.d("Data", "" + error);
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void onResponse(JSONObject object) {
                    try {
                        //Checking Whether data is available or not
                        if (object.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            noticeList.setAdapter(null);
                        } else {
                            Gson gson = new Gson();
                            // Gson maps the JSON onto NoticeResponse, whose table becomes the new
                            // notice list, replacing the earlier one.
                            response = gson.fromJson(object.toString(), NoticeResponse.class);
                            notices = response.getTable();
                            // A null table would throw here, land in the catch below, and leave
                            // the previous adapter in place.
                            if (!notices.isEmpty()) {
                                Log.d("Data", "" + notices.get(0).getNotificationId());
                            }
                            // A new adapter is built on each load instead of updating the old one.
                            noticeList.setAdapter(new NoticeBoardAdapter(RPF_Agra_E_Notice_Board_Activity.this, notices));
                        }
                        // Reached after either branch, so the spinner closes whether or not data
                        // was found.
                        progressHud.dismiss();
                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request; the spinner may already be
            // showing by then.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    void loadNoticesIfOnline(boolean showAlerts) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that check must come
        // before the other two.
        if (info != null && info.isAvailable() && info.isConnected()) {
            loadNotices();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void showTutorial() {
        // These params place the end button at the bottom right; they take effect only once
        // applied to the built view.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The target is found by id in this activity, so the layout must already be set, which is
        // why onCreate calls this last.
        ViewTarget target = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder showBuilder = new ShowcaseView.Builder(this);
        showBuilder.withMaterialShowcase();
        showBuilder.setTarget(target);
        // Fixed, Unicode-escaped explanatory text shown beside the highlighted list.
        showBuilder.setContentText("\u0906\u092a\u0915\u094b \u0915\u0902\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u0915\u094b\u092f \u092d\u0940 \u092e\u0947\u0938\u0947\u091c,\u092b\u094b\u091f\u094b,\u092a\u0940\u0926\u0940\u0911\u092b \u092a\u093e\u0938 \u0915\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0926\u093f\u0916\u0947\u0917\u093e|");
        showBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showBuilder.setShowcaseEventListener(this);
        showBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        tutorialView = showBuilder.build();
        tutorialView.setButtonPosition(lps);
        // This anonymous listener is the one that records dismissal; the activity's own callbacks
        // below do nothing.
        tutorialView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // Remember that the tutorial has been shown
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                // commit writes synchronously, so the flag is stored before the next onCreate
                // checks it and skips the tutorial.
                editor.putString("SVNotification", "True");
                editor.commit();
            }
        });
    }

    public void initNoticeList() {
        // Must run after setContentView, or findViewById returns null and later setAdapter calls
        // fail.
        noticeList = findViewById(R.id.lstNotification);
    }

    /**
     * The four empty callbacks exist so the activity can be passed to the builder as an
     * OnShowcaseEventListener.
     */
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

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the dashboard is then started with CLEAR_TOP so that, if
        // it is already in the stack, the activities above it are cleared.
        super.onBackPressed();
        Intent i = new Intent(RPF_Agra_E_Notice_Board_Activity.this, RPF_Agra_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_e_notice_board);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);
        initNoticeList();
        // Must precede loadNoticesIfOnline, which builds its URL from baseUrl.
        baseUrl = settings.baseUrl;
        loadNoticesIfOnline(true);
        SharedPreferences sp = getSharedPreferences("UserData", MODE_PRIVATE);
        String svNotification = sp.getString("SVNotification", "");
        // Any stored value other than exactly "True", including the empty default, shows the
        // tutorial.
        if (!svNotification.equals("True")) {
            showTutorial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Routing the Up arrow through onBackPressed makes both paths return to the dashboard
            // the same way.
            onBackPressed();
        }
        // super is called for every item, including home after onBackPressed has already run.
        return super.onOptionsItemSelected(item);
    }
}
