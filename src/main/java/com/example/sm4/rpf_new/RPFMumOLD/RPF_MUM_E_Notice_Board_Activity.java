/*
 * Shows the notifications fetched from the server in a list, and on a first visit lays a one-time
 * tutorial overlay over that list. onCreate binds the views and copies the web service base URL
 * into the static baseUrl, then checks connectivity. Only when the device is online does
 * fetchNotices send a GET to baseUrl plus the notification method, behind a blocking progress HUD.
 * The JSON reply is parsed with Gson into a NotificationListResponse, whose table feeds a
 * NoticeBoardAdapter. Dismissing the tutorial stores "True" under SVNotification in the UserData
 * preferences, and back navigation returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.model.NotificationData;
import com.example.sm4.rpf_new.RPFMumOLD.response.NotificationListResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_MUM_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    ListView noticeList;
    /**
     * The field is static, so every instance shares it. fetchNotices reads it, which means
     * onCreate must assign it before any fetch starts.
     */
    public static String baseUrl = "";
    ShowcaseView showcaseView;

    KProgressHUD progressDialog;
    NotificationListResponse response;
    ServerUrls serverUrls = new ServerUrls();
    /**
     * The list is cleared before each request and then replaced by the parsed table, so it only
     * holds the latest server reply.
     */
    List<NotificationData> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        // This action bar is not null, because setSupportActionBar was called with the toolbar
        // just above.
        ab.setDisplayHomeAsUpEnabled(true); //show back button
        toolbar.setTitleTextColor(Color.WHITE);
        ab.setTitle(R.string.notification);
        bindViews();
        // This assignment must come before loadNoticesIfOnline, because the request URL is built
        // from baseUrl.
        baseUrl = serverUrls.webServiceUrl;

        loadNoticesIfOnline(true);
        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        String restoredText = prefs.getString("SVNotification", "");
        // Any value other than the exact string "True" shows the tutorial, including the default
        // "" used when the key is missing.
        if (!restoredText.equals("True")) {
            showTutorial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this activity. With CLEAR_TOP, a dashboard
        // already in the task is brought to the front and every activity above it is removed.
        Intent intent = new Intent(this, RPF_MUM_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void fetchNotices() {
        // Initialize Progress Dialog properties
        try {
            // The HUD cannot be cancelled, so the screen stays blocked until one of the callbacks
            // below dismisses it.
            progressDialog = KProgressHUD.create(this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            notices.clear();
            com.androidnetworking.common.ANRequest.GetRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.get(baseUrl + serverUrls.notificationMethod);
            // The tag lets the networking library cancel this request by its tag name.
            requestBuilder.setTag("test");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            requestBuilder.build()
                    .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                        @Override
                        public void onError(com.androidnetworking.error.ANError requestError) {
                            // On a network or HTTP error, the HUD is closed and the list keeps
                            // whatever adapter it already had.
                            progressDialog.dismiss();
                            Log.d("Data", "" + requestError);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // This is an exact string match on the whole reply. A reply with
                                // any extra field, or with different spacing, falls through to
                                // Gson parsing instead.
                                if(jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")){
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                    noticeList.setAdapter(null);
                                }else{
                                    response = new Gson().fromJson(jsonObject.toString(), NotificationListResponse.class);
                                    // The parsed table replaces the notices list, so the adapter
                                    // gets the response's own list object.
                                    notices = response.getTable();
                                    // A missing or empty table is handled like "Data Not Found",
                                    // and clearing the adapter leaves the list blank.
                                    if (notices == null || notices.isEmpty()) {
                                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                        noticeList.setAdapter(null);
                                    } else {
                                        Log.d("Data",""+notices.get(0).getMessage());
                                        noticeList.setAdapter(new NoticeBoardAdapter(RPF_MUM_E_Notice_Board_Activity.this, notices));
                                    }
                                }
                                // The HUD is dismissed after every branch, and the catch below
                                // also dismisses it, so a parsing failure does not leave the
                                // screen blocked.
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    void loadNoticesIfOnline(boolean bool) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The device counts as online only when the active network exists, is available and is
        // connected. Otherwise no request is sent and the list stays empty.
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            fetchNotices();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    public void bindViews() {
        noticeList = (ListView) findViewById(R.id.lstNotification);
    }

    // One-time walkthrough over the notice list; dismissing it stores the seen flag.
    void showTutorial(){
        // These parameters pin the showcase button to the bottom right of its parent.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget;
        // The highlight is placed on the notice list by its view ID.
        viewTarget = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("\u0906\u092a\u0915\u094b \u0915\u0902\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u0915\u094b\u092f \u092d\u0940 \u092e\u0947\u0938\u0947\u091c,\u092b\u094b\u091f\u094b,\u092a\u0940\u0926\u0940\u0911\u092b \u092a\u093e\u0938 \u0915\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // The default end button is replaced with the app's custom button layout.
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // This anonymous listener is the one that records the seen flag, while the activity's own
        // callbacks below do nothing.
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
                // commit writes the flag at once, so later visits with "True" stored skip the
                // tutorial in onCreate.
                SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVNotification", "True");
                editor.commit();
            }
        });
    }

    /**
     * These activity-level showcase callbacks have empty bodies. The flag is stored only by the
     * listener attached in showTutorial.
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
}
