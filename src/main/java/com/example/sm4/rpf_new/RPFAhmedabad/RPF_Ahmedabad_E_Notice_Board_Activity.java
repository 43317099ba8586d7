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

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.NoticeBoardAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.model.PushNotification;
import com.example.sm4.rpf_new.RPFAhmedabad.response.NoticeResponse;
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
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class RPF_Ahmedabad_E_Notice_Board_Activity extends AppCompatActivity implements OnShowcaseEventListener {

    ListView noticeList;
    KProgressHUD progressDialog;
    NoticeResponse noticeResponse;
    List<PushNotification> notices = new ArrayList<>();
    Toolbar toolbar;
    ApiEndpoints urlConfig = new ApiEndpoints();
    public static String baseUrl = "";

    private void loadNotices() {
        try {
            progressDialog = KProgressHUD.create(RPF_Ahmedabad_E_Notice_Board_Activity.this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            progressDialog.show();
            notices.clear();

            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + urlConfig.getNotificationMethod);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);

            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject.toString().equals("{\"ResponseMessage\":\"Data Not Found\"}")) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            noticeList.setAdapter(null);
                        } else {
                            noticeResponse = new Gson().fromJson(jsonObject.toString(), NoticeResponse.class);
                            notices = noticeResponse.getTable();
                            if (notices == null) {
                                notices = new ArrayList<>();
                            }

                            if (!notices.isEmpty()) {
                                Log.d("Data", notices.get(0).getNotificationId() + "");
                            }
                            noticeList.setAdapter(new NoticeBoardAdapter(RPF_Ahmedabad_E_Notice_Board_Activity.this, notices));
                        }
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError requestError) {
                    progressDialog.dismiss();

                    Log.d("Data", requestError + "");
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

            });



        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();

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
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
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

    ShowcaseView showcase;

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
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    void showShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.lstNotification, this);
        ShowcaseView.Builder showcasebuilder = new ShowcaseView.Builder(this);
        showcasebuilder.withMaterialShowcase();
        showcasebuilder.setTarget(target);
        showcasebuilder.setContentText("आपको कंट्रोल मेसे कोय भी मेसेज,फोटो,पीदीऑफ पास किया गया होगा वो यहाँ पे दिखेगा|");
        showcasebuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcasebuilder.setShowcaseEventListener(this);
        showcasebuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcase = showcasebuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVNotification", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    public void bindViews() {
        noticeList = findViewById(R.id.lstNotification);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Ahmedabad_E_Notice_Board_Activity.this);

        setContentView(R.layout.activity_rpf_ahmedabad_e_notice_board);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification);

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
