package com.example.sm4.rpf_new.RPFBilaspur;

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

import c.a.b.e_2;
import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.PushNotification;
import com.example.sm4.rpf_new.RPFBilaspur.response.NoticeBoardResponse;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.f_2;
import com.sdsmdg.tastytoast.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Bilaspur_E_Notice_Board_Activity extends AppCompatActivity implements g_2 {
    Toolbar toolbar;
    q showcaseView;
    ServerConfig apiConfig = new ServerConfig();
    public static String baseUrl = "";
    f_2 progressHud;
    ListView noticeList;
    NoticeBoardResponse noticeResponse;
    List<PushNotification> notices = new ArrayList<>();

    @Override
    public void onBackPressed() {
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
        baseUrl = apiConfig.baseUrl;
        loadNoticesIfOnline(true);

        SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String flag = preferences.getString("SVNotification", "");
        if (!flag.equals("True")) {
            showShowcase();
        }
    }


    void loadNotices() {
        try {
            progressHud = f_2.h(this);
            progressHud.o(f_2.d_2.SPIN_INDETERMINATE);
            progressHud.m("Please Wait...");
            progressHud.k(false);
            progressHud.p();
            notices.clear();
            c.a.b.a_2.j getData = c.a.a_2.a(baseUrl + apiConfig.notificationPath);
            getData.s("test");
            getData.r(e_2.IMMEDIATE);
            getData.q().p(new c.a.f.g_2() {
                @Override
                public void a(c.a.d.a_2 anError) {
                    progressHud.i();
                    Log.d("Data", "" + anError);
                }

                @Override
                public void b(JSONObject response) {
                    try {
                        if (response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            d_2.a(getApplicationContext(), getString(R.string.nodata), 0, 3).show();
                            noticeList.setAdapter(null);
                        } else {
                            noticeResponse = new Gson().fromJson(response.toString(), NoticeBoardResponse.class);
                            notices = noticeResponse.getTable();
                            Log.d("Data", "" + notices.get(0).getNotificationId());
                            noticeList.setAdapter(new NoticeBoardAdapter(RPF_Bilaspur_E_Notice_Board_Activity.this, notices));
                        }
                        progressHud.i();
                    } catch (Exception ex) {
                        progressHud.i();
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.i();
        }
    }

    void loadNoticesIfOnline(boolean showMsg) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadNotices();
        } else {
            d_2.a(getApplicationContext(), getString(R.string.network), 0, 3).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void bindViews() {
        noticeList = (ListView) findViewById(R.id.lstNotification);
    }


    void showShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b_2 viewTarget = new b_2(R.id.lstNotification, this);
        q.e_2 builder = new q.e_2(this);
        builder.i();
        builder.h(viewTarget);
        builder.d("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(RPF_Bilaspur_E_Notice_Board_Activity.this);
        builder.b(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.a();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new g_2() {
            @Override
            public void h(MotionEvent e) {
            }

            @Override
            public void l(q showcaseView) {
            }

            @Override
            public void s(q showcaseView) {
            }

            @Override
            public void v(q showcaseView) {
                SharedPreferences.Editor editSVNotification = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editSVNotification.putString("SVNotification", "True");
                editSVNotification.commit();
            }
        });
    }


    @Override
    public void v(q showcaseView) {

    }

    @Override
    public void l(q showcaseView) {

    }

    @Override
    public void s(q showcaseView) {

    }

    @Override
    public void h(MotionEvent e) {

    }
}
