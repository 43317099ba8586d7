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

import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFRajkot.records.RajkotRecordCTable;
import com.example.sm4.rpf_new.RPFRajkot.model.Notification2;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Rajkot_E_Notice_Board_Activity extends AppCompatActivity implements  g_2 {
    ListView listView;
    Toolbar toolbar;
    ServiceUrls settings = new ServiceUrls();
    public static String baseUrl = "";
    KProgressHUD progressHud;
    List<Notification2> notices = new ArrayList<>();
    RajkotRecordCTable response;
    q showcase;

    private void loadNotices() {
        try {
            progressHud = KProgressHUD.h(RPF_Rajkot_E_Notice_Board_Activity.this);
            progressHud.o(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.m("Please Wait...");
            progressHud.k(false);
            progressHud.p();
            notices.clear();
            c.a.b.a_2.j rb = c.a.a_2.a(baseUrl + settings.NotificationList);

            rb.s("test");

            rb.r(c.a.b.e_2.IMMEDIATE);


            rb.q().p(new c.a.f.g_2() {
                @Override
                public void a(c.a.d.a_2 error) {
                    progressHud.i();

                    Log.d("Data", "" + error);
                }

                @Override
                public void b(JSONObject response) {
                    try {

                                if(response.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")){
                                    TastyToast.a(getApplicationContext(),getString(R.string.nodata),0, 3);
                                    listView.setAdapter(null);
                                }
                        else {
                            Gson gson = new Gson();

                            RPF_Rajkot_E_Notice_Board_Activity.this.response = gson.fromJson(response.toString(), RajkotRecordCTable.class);

                            notices = RPF_Rajkot_E_Notice_Board_Activity.this.response.getTable();
                            Log.d("Data", "" + notices.get(0).getNotificationId());
                            listView.setAdapter(new NoticeBoardAdapter(RPF_Rajkot_E_Notice_Board_Activity.this, notices));


                        }

                        progressHud.i();

                    } catch (Exception e) {
                        progressHud.i();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.i();
        }
    }
    void loadIfOnline(boolean isConnected) {
        ConnectivityManager conMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()
                && activeNetwork.isConnected()) {
            loadNotices();
        }else {
            TastyToast.a(getApplicationContext(), getString(R.string.network), 0, 3).show();
        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent upIntent = new Intent(RPF_Rajkot_E_Notice_Board_Activity.this, RPF_Rajkot_DashboardActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(this);
        setContentView(R.layout.activity_rpf_rajkot_e_notice_board);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Y(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        Q().t(true);
        Q().z(R.string.notification);
        initListView();
        baseUrl = settings.webServiceUrl;
        loadIfOnline(true);

        SharedPreferences userData = getSharedPreferences("UserData", 0);
        String svNotificationShownCheck = userData.getString("SVNotification", "");
        if (!svNotificationShownCheck.equals("True"))
        {
            showShowcase();
        }
    }
    void showShowcase() {
        RelativeLayout.LayoutParams lps_showcase_button = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps_showcase_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps_showcase_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);



        b_2 viewTarget = new b_2(R.id.lstNotification, this);
        q.e_2 builder = new q.e_2(this);
        builder.i();
        builder.h(viewTarget);
        builder.d(
                "आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");

        builder.g(R.style.CustomShowcaseTheme2);

        builder.f(this);
        builder.b(R.layout.rpf_rajkot_view_custom_button);

        showcase = builder.a();
        showcase.setButtonPosition(lps_showcase_button);
        showcase.setOnShowcaseEventListener(new g_2() {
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
                SharedPreferences userData = getSharedPreferences("UserData", 0);
                SharedPreferences.Editor editor = userData.edit();

                editor.putString("SVNotification", "True");
                editor.commit();
            }
        });
    }
    public void initListView(){
        listView = (ListView) findViewById(R.id.lstNotification);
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
