/*
 * Shows a list of notices fetched from the server, plus a one-time on-screen tutorial. onCreate
 * sets up the toolbar, copies the service URL into baseUrl, checks connectivity and then calls
 * getNoticeList. getNoticeList requests the notification method with AndroidNetworking, parses the
 * reply with Gson into a NoticeResponse, and binds its table to a NoticeBoardAdapter on the
 * ListView. The tutorial appears until it is dismissed once, which stores a "True" flag under
 * "SVNotification" in the "UserData" preferences. Back and toolbar-home both return to the
 * dashboard with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.response.NoticeResponse;
import com.example.sm4.rpf_new.RPFMumbai.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFMumbai.model.NotificationModel;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * The class registers itself as a showcase listener, but its own listener methods are empty. The
 * anonymous listener installed in tut() is what records that the tutorial was seen.
 */
public class RPF_Mumbai_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    /**
     * Static, and assigned from AppUrls.serviceUrl in onCreate before getNoticeBoardData runs.
     * getNoticeList prepends it to the method path, so it must be set before any fetch.
     */
    public static String baseUrl = "";
    AppUrls appUrls = new AppUrls();
    KProgressHUD progressHud;
    NoticeResponse noticeResponse;
    /**
     * Starts empty and is replaced by the parsed table on each successful response. The adapter is
     * built from whichever list this field holds at that moment.
     */
    List<NotificationModel> noticeList = new ArrayList<>();

    ShowcaseView showcaseView;
    ListView msgList;

    /**
     * A non-cancellable progress HUD blocks the screen until the request finishes. Every branch
     * below dismisses it, and a missed dismiss would leave the screen blocked.
     */
    private void getNoticeList() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();


            noticeList.clear();
            // The tag "test" identifies this request to AndroidNetworking, for example when
            // cancelling by tag. IMMEDIATE priority places it ahead of queued lower-priority
            // requests.
            AndroidNetworking.get(baseUrl + appUrls.getNotificationMethod).setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // This is an exact string match on compact JSON. Only a reply
                                // whose sole key is ResponseMessage with exactly that text counts
                                // as empty. Any extra key or different wording falls through to
                                // the Gson parse below.
                                if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {

                                    TastyToast.makeText(RPF_Mumbai_E_Notice_Board_Activity.this.getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                    // Detaching the adapter empties the visible list, so no
                                    // notices from an earlier load remain on screen.
                                    msgList.setAdapter(null);
                                }
                                else
                                {
                                    Gson gson = new Gson();
                                    noticeResponse = gson.fromJson(response.toString(), NoticeResponse.class);
                                    // A missing table becomes an empty list, so the adapter never
                                    // receives null.
                                    noticeList = noticeResponse.getTable() != null ? noticeResponse.getTable() : new ArrayList<NotificationModel>();
                                    // The isEmpty check keeps get(0) from throwing on a response
                                    // that has an empty table.
                                    if (!noticeList.isEmpty())
                                    Log.d("Data",""+noticeList.get(0).getNotificationId());
                                    msgList.setAdapter(new NoticeBoardAdapter(RPF_Mumbai_E_Notice_Board_Activity.this, noticeList));
                                }
                                progressHud.dismiss();

                            } catch (Exception e) {
                                progressHud.dismiss();
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            progressHud.dismiss();
                            Log.d("Data", "" + error);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * The boolean parameter is not read. The result depends only on the connectivity check.
     */
    void getNoticeBoardData(boolean flag) {

        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null test must
        // come first.
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isAvailable() && info.isConnected();

        if (isConnected) {
            getNoticeList();

        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Points a material-style showcase at the notification list and moves its end button to the
     * bottom-right corner. The button layout is replaced with a custom layout, and the content
     * text is a fixed escaped string.
     */
    void tut() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder build = new ShowcaseView.Builder(this);
        build.withMaterialShowcase();
        build.setTarget(target);
        build.setContentText("\u0906\u092a\u0915\u094b \u0915\u0902\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u0915\u094b\u092f \u092d\u0940 \u092e\u0947\u0938\u0947\u091c,\u092b\u094b\u091f\u094b,\u092a\u0940\u0926\u0940\u0911\u092b \u092a\u093e\u0938 \u0915\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0926\u093f\u0916\u0947\u0917\u093e|");
        build.setStyle(R.style.CustomShowcaseTheme2);
        build.setShowcaseEventListener(this);
        build.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = build.build();
        showcaseView.setButtonPosition(lps);
        // Installed after the builder had already registered this activity as the listener. This
        // listener is the one meant to persist the seen flag when the tutorial closes.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            // Remembers that the tutorial has been seen
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVNotification", "True");
                // commit() writes synchronously, so the flag is stored before the next onCreate
                // reads it.
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    public void bindViews() {
        msgList = (ListView) findViewById(R.id.lstNotification);
    }

    /**
     * The dashboard is started with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the back stack
     * the activities above it are cleared. finish() then removes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(RPF_Mumbai_E_Notice_Board_Activity.this, RPF_Mumbai_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);
        bindViews();

        // Must run before getNoticeBoardData, because getNoticeList builds its URL from baseUrl.
        baseUrl = appUrls.serviceUrl;

        getNoticeBoardData(true);

        //Tutorial
        SharedPreferences prf = getSharedPreferences("UserData", MODE_PRIVATE);
        // On first run the default "" fails the comparison, so the tutorial shows until the hide
        // listener writes "True".
        String isopen = prf.getString("SVNotification", "");
        if (!isopen.equals("True")) {
            tut();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar home goes through onBackPressed, so the up arrow and the back key lead to the
        // same dashboard navigation.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These empty callbacks only satisfy the interface. Tutorial completion is handled by the
     * listener set in tut().
     */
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
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
