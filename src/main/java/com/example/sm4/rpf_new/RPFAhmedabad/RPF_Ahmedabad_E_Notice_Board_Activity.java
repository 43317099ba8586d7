package com.example.sm4.rpf_new.RPFAhmedabad;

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

import c.e.a.a.q;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.model.PushNotification;
import com.example.sm4.rpf_new.RPFAhmedabad.response.PoliceStationResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Ahmedabad_E_Notice_Board_Activity extends AppCompatActivity implements c.e.a.a.g_2 {

    ListView noticeList;
    KProgressHUD progressDialog;
    PoliceStationResponse noticeResponse;
    List<PushNotification> notices = new ArrayList<>();
    Toolbar toolbar;
    ApiEndpoints urlConfig = new ApiEndpoints();
    public static String baseUrl = "";

    private void loadNotices() {
        try {
            progressDialog = KProgressHUD.create(RPF_Ahmedabad_E_Notice_Board_Activity.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.m("Please Wait...");
            progressDialog.k(false);
            progressDialog.p();
            notices.clear();

            c.a.b.a_2.j requestBuilder = c.a.a_2.a(baseUrl + urlConfig.getNotificationMethod);
            requestBuilder.s("test");
            requestBuilder.r(c.a.b.e_2.IMMEDIATE);

            requestBuilder.q().p(new c.a.f.g_2() {
                @Override
                public void b(JSONObject jsonObject) {
                    try {
                        if (jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), 0, 3);
                            noticeList.setAdapter(null);
                        } else {
                            noticeResponse = new Gson().fromJson(jsonObject.toString(), PoliceStationResponse.class);
                            notices = noticeResponse.getTable();

                            Log.d("Data", notices.get(0).getNotificationId() + "");
                            noticeList.setAdapter(new NoticeBoardAdapter(RPF_Ahmedabad_E_Notice_Board_Activity.this, notices));
                        }
                        progressDialog.i();

                    } catch (Exception e) {
                        progressDialog.i();

                        e.printStackTrace();
                    }

                }

                @Override
                public void a(c.a.d.a_2 requestError) {
                    progressDialog.i();

                    Log.d("Data", requestError + "");
                }

            });



        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.i();

        }
    }

    void fetchNotices(boolean addressStatus) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadNotices();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), 0, 3).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Ahmedabad_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    q showcase;

    @Override
    public void l(q showcaseView) {

    }

    @Override
    public void s(q showcaseView) {

    }

    @Override
    public void v(q showcaseView) {

    }

    @Override
    public void h(MotionEvent motionEvent) {

    }

    void showShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        c.e.a.a.t.b_2 target = new c.e.a.a.t.b_2(R.id.lstNotification, this);
        q.e_2 showcasebuilder = new q.e_2(this);
        showcasebuilder.i();
        showcasebuilder.h(target);
        showcasebuilder.d("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        showcasebuilder.g(R.style.CustomShowcaseTheme2);
        showcasebuilder.f(this);
        showcasebuilder.b(R.layout.rpf_ahmedabad_view_custom_button);
        showcase = showcasebuilder.a();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new c.e.a.a.g_2() {
            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVNotification", "True");
                editor.commit();
            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }

    public void bindViews() {
        noticeList = findViewById(R.id.lstNotification);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(RPF_Ahmedabad_E_Notice_Board_Activity.this);

        setContentView(R.layout.activity_rpf_ahmedabad_e_notice_board);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        Q().t(true);
        Q().z(R.string.notification);

        bindViews();
        baseUrl = urlConfig.webServiceUrl;
        fetchNotices(true);

        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVNotification", "").equals("True")) {
            showShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
