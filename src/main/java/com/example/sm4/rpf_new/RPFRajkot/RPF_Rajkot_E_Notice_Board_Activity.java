/*
 * Shows the notices returned by the server's notification endpoint in a list, with a one-time
 * guided tour over that list. onCreate sets up the toolbar and list, copies the base URL from
 * ServiceUrls, then loads only when ConnectivityManager reports an active connection. The load
 * sends a GET through Fast Android Networking, parses the reply with Gson into a NoticeResponse
 * and hands its table to a NoticeBoardAdapter, with a blocking progress dialog dismissed on every
 * outcome. The tour shows until it is dismissed, which stores a flag in the "UserData"
 * preferences. Back and the toolbar up button both return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFRajkot.response.NoticeResponse;
import com.example.sm4.rpf_new.RPFRajkot.model.Notification2;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;

/**
 * Implements OnShowcaseEventListener only to register itself with the showcase builder; its own
 * callbacks at the end of the class do nothing.
 */
public class RPF_Rajkot_E_Notice_Board_Activity extends AppCompatActivity implements  OnShowcaseEventListener {
    ListView listView;
    Toolbar toolbar;
    ServiceUrls settings = new ServiceUrls();
    /**
     * Static and set from ServiceUrls in onCreate; loadNotices prefixes every request with it, so
     * it must be set before any load starts.
     */
    public static String baseUrl = "";
    KProgressHUD progressHud;
    /**
     * Reassigned to the parsed table on each successful response, so it refers to whatever list
     * the current adapter shows.
     */
    List<Notification2> notices = new ArrayList<>();
    NoticeResponse response;
    ShowcaseView showcase;

    /**
     * Builds the GET URL, shows a non-cancellable spinner and lets the response listener fill the
     * list; the spinner is dismissed on the error path, both response paths and the exception
     * paths, so the screen never stays blocked.
     */
    private void loadNotices() {
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_E_Notice_Board_Activity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            notices.clear();
            ANRequest.GetRequestBuilder rb = AndroidNetworking.get(baseUrl + settings.getNotificationMethod);

            // The tag groups this request in the networking library, so it can be cancelled by
            // that tag.
            rb.setTag("test");

            rb.setPriority(Priority.IMMEDIATE);


            rb.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError error) {
                    progressHud.dismiss();

                    Log.d("Data", "" + error);
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {

                                // Matches the reply text exactly, so it catches only a body
                                // holding that one key and value; any other body goes through
                                // Gson, where a missing or empty Table is handled below.
                                if(response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")){
                                    TastyToast.makeText(getApplicationContext(),getString(R.string.nodata),TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                    listView.setAdapter(null);
                                }
                        else {
                            Gson gson = new Gson();

                            // Stores the parsed reply on the activity field; the qualified name is
                            // needed because the listener parameter is also called response.
                            RPF_Rajkot_E_Notice_Board_Activity.this.response = gson.fromJson(response.toString(), NoticeResponse.class);

                            notices = RPF_Rajkot_E_Notice_Board_Activity.this.response.getTable();
                            // A null or empty table clears the adapter, so stale notices from an
                            // earlier load are not left on screen.
                            if (notices == null || notices.isEmpty()) {
                                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                listView.setAdapter(null);
                            } else {
                            // Reading element 0 is in range here because this branch runs only for
                            // a non-empty list.
                            Log.d("Data", "" + notices.get(0).getNotificationId());
                            listView.setAdapter(new NoticeBoardAdapter(RPF_Rajkot_E_Notice_Board_Activity.this, notices));
                            }


                        }

                        progressHud.dismiss();

                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
    /**
     * Decides from the system ConnectivityManager alone: the active network must exist, be
     * available and be connected, otherwise only a network toast is shown and nothing is fetched.
     */
    void loadIfOnline(boolean isConnected) {
        ConnectivityManager conMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()
                && activeNetwork.isConnected()) {
            loadNotices();
        }else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * The superclass call ends this screen, then the dashboard is started with CLEAR_TOP, so an
     * existing dashboard instance in the task is brought forward with the screens above it removed
     * rather than a second one stacked.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent upIntent = new Intent(RPF_Rajkot_E_Notice_Board_Activity.this, RPF_Rajkot_DashboardActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
        finish();

    }
    /**
     * Order matters: the list view is found and the base URL set before loading, because the
     * response callback writes to listView and the request URL starts with baseUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);
        initListView();
        baseUrl = settings.webServiceUrl;
        loadIfOnline(true);

        // A missing flag reads as "", which is not "True", so a user who has never dismissed the
        // tour sees it.
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        String svNotificationShownCheck = userData.getString("SVNotification", "");
        if (!svNotificationShownCheck.equals("True"))
        {
            showShowcase();
        }
    }
    /**
     * Builds a material-style tour that highlights the notice list, with its custom end button
     * pinned to the bottom-right corner, and shows fixed Hindi text describing the list.
     */
    void showShowcase() {
        RelativeLayout.LayoutParams lps_showcase_button = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps_showcase_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps_showcase_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);



        ViewTarget viewTarget = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText(
                "आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");

        builder.setStyle(R.style.CustomShowcaseTheme2);

        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);

        showcase = builder.build();
        showcase.setButtonPosition(lps_showcase_button);
        // The anonymous listener set on the built view is where the flag gets saved; the
        // activity's own callbacks are empty.
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            // The flag is written only once the tour has fully hidden, so leaving the screen
            // before dismissing it shows the tour again next time; commit writes it synchronously.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = userData.edit();

                editor.putString("SVNotification", "True");
                editor.commit();
            }
        });
    }
    public void initListView(){
        listView = (ListView) findViewById(R.id.lstNotification);
    }

    /**
     * Sends the toolbar up button through onBackPressed, so up and back take the same dashboard
     * route; the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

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
