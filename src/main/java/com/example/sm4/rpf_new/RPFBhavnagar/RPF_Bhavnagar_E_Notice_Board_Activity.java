/*
 * Shows the e-notice board, a list of notifications fetched from the web service. onCreate sets up
 * the toolbar, binds the list, copies the service base URL into a static field, then checks
 * connectivity before calling loadNotices. That method runs an async GET, parses the JSON with
 * Gson into a NoticeResponse and puts its table in the list through NoticeAdapter. It shows a
 * blocking progress HUD until the callback ends. A one-time showcase tutorial highlights the list
 * and stores an "SVNotification" flag in the "UserData" preferences once it is closed.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.NoticeAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.model.NotificationItem;
import com.example.sm4.rpf_new.RPFBhavnagar.response.NoticeResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * The activity registers itself as a showcase listener, but its own callbacks are empty; the
 * anonymous listener in showTutorial does the work.
 */
public class RPF_Bhavnagar_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {


    Toolbar toolbar;
    ApiConfig serverConfig = new ApiConfig();
    /**
     * Static, so the value is shared by every instance and stays empty until onCreate copies
     * webServiceUrl into it.
     */
    public static String baseUrl = "";
    NoticeResponse response;
    KProgressHUD progressHud;
    ListView listView;

    /**
     * Reassigned to the parsed table on each success, so the adapter always shows the list from
     * the latest response.
     */
    List<NotificationItem> notices = new ArrayList<>();

    public void findViews()
    {
        listView = (ListView)findViewById(R.id.lstNotification);
    }



    /**
     * Always shows a non-cancellable HUD first. Every callback path dismisses it, so an early
     * return added later must dismiss it too or the screen stays blocked.
     */
    private void loadNotices()
    {
        try
        {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            notices.clear();

            // The URL is a plain join, so baseUrl and notificationMethod must agree on the slash
            // between them.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + serverConfig.notificationMethod);
            // The tag lets AndroidNetworking cancel this request by name; other requests that use
            // the same tag would be cancelled with it.
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);

            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener()
            {
                @Override
                public void onError(ANError error)
                {
                    progressHud.dismiss();
                    Log.d("Data",""+error);
                    TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }

                @Override
                public void onResponse(JSONObject jsonObject)
                {
                    try
                    {
                        // An exact text match on the whole body, so "Data Not Found" is only
                        // caught when it is the sole key with no extra spacing. Any other body
                        // falls through to Gson parsing.
                        if(jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}"))
                        {
                            TastyToast.makeText(getApplicationContext(),getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            // Clearing the adapter removes any notices still on screen from an
                            // earlier load.
                            listView.setAdapter(null);
                        }
                        else
                        {
                            response = new Gson().fromJson(jsonObject.toString(), NoticeResponse.class);
                            notices = response.getTable();

                            // A missing table (null) and an empty one are handled the same way:
                            // toast "no data", then show an empty list.
                            if(notices == null || notices.isEmpty())
                            {
                                // A non-null empty list is used so NoticeAdapter never gets null.
                                notices = new ArrayList<>();
                                TastyToast.makeText(getApplicationContext(),getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            }
                            else
                            {
                                Log.d("Data",""+notices.get(0).getNotificationId());
                            }
                            listView.setAdapter(new NoticeAdapter(RPF_Bhavnagar_E_Notice_Board_Activity.this,notices));
                        }
                        progressHud.dismiss();
                    }
                    catch (Exception e)
                    {
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }

        catch (Exception e)
        {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Checks that an active network exists, is available and is connected; otherwise it shows a
     * toast and sends no request. The isStation argument is not read.
     */
    void checkNetworkAndLoad(boolean isStation)
    {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected())
        {
            TastyToast.makeText(getApplicationContext(),getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
        else
        {
            loadNotices();
        }
    }

    ShowcaseView showcaseView;
    /**
     * Builds the showcase overlay; it is only called while the "SVNotification" flag is not yet
     * "True".
     */
    void showTutorial()
    {
        // The layout params move the showcase end button to the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //place the button at the bottom right
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        //highlight the notification list
        ViewTarget target = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Swaps in a custom layout for the button that closes the showcase.
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        // This listener replaces the activity set on the builder and is where completion is
        // recorded.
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

            // The flag is written only after the overlay has fully hidden, so leaving the screen
            // earlier means the tutorial shows again on the next visit.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                //remember that the tutorial has been seen
                SharedPreferences shared = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("SVNotification","True");
                // commit() writes synchronously on the main thread, so the flag is saved before
                // the callback returns.
                editor.commit();
            }
        });
    }

    /**
     * Order matters: findViews must run before the load, because the response callback uses
     * listView, and baseUrl must be set before checkNetworkAndLoad, because loadNotices reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_bhavnagar_e_notice_board);
         toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);

        findViews();

        baseUrl = serverConfig.webServiceUrl;

        checkNetworkAndLoad(true);

        SharedPreferences shared = getSharedPreferences("UserData", MODE_PRIVATE);
        // The default "" makes the first visit count as not seen, so the tutorial shows until the
        // flag is saved.
        if(!shared.getString("SVNotification","").equals("True"))
        {
            showTutorial();
        }
    }

    /**
     * These empty overrides exist only to satisfy OnShowcaseEventListener.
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
    /**
     * The toolbar's up arrow goes through the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed finishes this activity, and the dashboard is then started with
     * CLEAR_TOP, which removes any activities stacked above an existing dashboard instead of
     * adding a second one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, RPF_Bhavnagar_DashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
