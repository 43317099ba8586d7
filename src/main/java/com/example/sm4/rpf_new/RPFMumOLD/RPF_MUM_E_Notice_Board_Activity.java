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

import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.models.NotificationData;
import com.example.sm4.rpf_new.RPFMumOLD.responses.NotificationListResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_MUM_E_Notice_Board_Activity extends AppCompatActivity implements g_2 {
    Toolbar toolbar;
    ListView noticeList;
    public static String baseUrl = "";
    q showcaseView;

    KProgressHUD progressDialog;
    NotificationListResponse response;
    ServerUrls serverUrls = new ServerUrls();
    List<NotificationData> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.apply(this);
        setContentView(R.layout.activity_rpf_mum_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); //show back button
        toolbar.setTitleTextColor(Color.WHITE);
        ab.setTitle(R.string.notification);
        bindViews();
        baseUrl = serverUrls.webServiceUrl;

        loadNoticesIfOnline(true);
        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        String restoredText = prefs.getString("SVNotification", "");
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
        Intent intent = new Intent(this, RPF_MUM_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void fetchNotices() {
        // Initialize Progress Dialog properties
        try {
            progressDialog = KProgressHUD.create(this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.m("Please Wait...");
            progressDialog.k(false);
            progressDialog.p();
            notices.clear();
            c.a.b.a_2.j requestBuilder = c.a.a_2.a(baseUrl + serverUrls.notificationMethod);
            requestBuilder.s("test");
            requestBuilder.r(c.a.b.e_2.IMMEDIATE);
            requestBuilder.q()
                    .p(new c.a.f.g_2() {
                        @Override
                        public void a(c.a.d.a_2 requestError) {
                            progressDialog.i();
                            Log.d("Data", "" + requestError);
                        }

                        @Override
                        public void b(JSONObject jsonObject) {
                            try {
                                if(jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")){
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), 0, 3);
                                    noticeList.setAdapter(null);
                                }else{
                                    response = new Gson().fromJson(jsonObject.toString(), NotificationListResponse.class);
                                    notices = response.getNotifications();
                                    Log.d("Data",""+notices.get(0).getDetails());
                                    noticeList.setAdapter(new NoticeBoardAdapter(RPF_MUM_E_Notice_Board_Activity.this, notices));
                                }
                                progressDialog.i();
                            } catch (Exception e) {
                                progressDialog.i();
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.i();
        }
    }

    void loadNoticesIfOnline(boolean bool) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            fetchNotices();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), 0, 3).show();
        }
    }

    public void bindViews() {
        noticeList = (ListView) findViewById(R.id.lstNotification);
    }

    // One-time walkthrough over the notice list; dismissing it stores the seen flag.
    void showTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b_2 vt1;
        vt1 = new b_2(R.id.lstNotification, this);
        q.e_2 builder = new q.e_2(this);
        builder.i();
        builder.h(vt1);
        builder.d("\u0906\u092a\u0915\u094b \u0915\u0902\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u0915\u094b\u092f \u092d\u0940 \u092e\u0947\u0938\u0947\u091c,\u092b\u094b\u091f\u094b,\u092a\u0940\u0926\u0940\u0911\u092b \u092a\u093e\u0938 \u0915\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u094b\u0917\u093e \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0926\u093f\u0916\u0947\u0917\u093e|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(this);
        builder.b(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.a();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new g_2() {
            @Override
            public void h(MotionEvent motionEvent) {
            }

            @Override
            public void l(q showcaseView) {
            }

            @Override
            public void s(q showcaseView) {
            }

            @Override
            public void v(q showcaseView) {
                SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVNotification", "True");
                editor.commit();
            }
        });
    }

    @Override
    public void h(MotionEvent motionEvent) {

    }

    @Override
    public void l(q showcaseView) {

    }

    @Override
    public void s(q showcaseView) {

    }

    @Override
    public void v(q showcaseView) {

    }
}
