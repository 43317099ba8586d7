/*
 * Shows a server-generated report in a WebView. The "Type" intent extra picks the monthly station
 * report when it is "Report" and the daily assignment report for any other value. Each URL is
 * built from ServerConfig pieces plus the stored login values as encoded query parameters. A
 * progress overlay covers each page load and is dismissed when the page finishes.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import railway.rpf.R;

public class RPF_Vadodara_Report extends AppCompatActivity {

    Toolbar toolbar;


    WebView webView;
    String superUserId;
    String userName;
    String password;
    /**
     * Pieces are joined with nothing in between, so the report paths must already end with the
     * query separator before "UserName=".
     */
    ServerConfig apiUrls = new ServerConfig();
    KProgressHUD progressHud;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // The dashboard is brought forward with CLEAR_TOP before this screen finishes.
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_report);

        //set custom toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The "Type" extra must be present; any value other than "Report" selects the daily
        // report.
        if(getIntent().getStringExtra("Type").equals("Report")) {
            getSupportActionBar().setTitle(getString(R.string.report));
        }else{
            getSupportActionBar().setTitle(getString(R.string.daily_report));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //from xml
        webView = (WebView) findViewById(R.id.wv_report);

        //set javascript to Wview
        webView.getSettings().setJavaScriptEnabled(true);

        //set userClient
        webView.setWebViewClient(new ReportWebViewClient());


        //GET SUPER USER ID FROM SHAREDPREFERENCES
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        // Empty strings are used for any value not stored at login.
        userName = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Username", "");
        password = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Password", "");

        if(getIntent().getStringExtra("Type").equals("Report")) {
            // Uri.encode escapes each value so characters such as & or spaces cannot break the
            // query; only the monthly report also sends SuperUserID.
            webView.loadUrl(apiUrls.adminBaseUrl + apiUrls.monthlyUserStationReportUrl + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + Uri.encode(superUserId));
        }else {

            webView.loadUrl(apiUrls.adminBaseUrl + apiUrls.dailyAssignReportUrl + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password));
        }
    }

    private class ReportWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            try {
                // A redirect starts a new page before the previous one finishes, so the old
                // overlay is dismissed first to avoid stacking spinners.
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                progressHud = KProgressHUD.create(RPF_Vadodara_Report.this);
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud.setLabel("Please Wait...");
                progressHud.setCancellable(false);
                progressHud.show();
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Relies on onPageStarted having created the overlay for this load.
            progressHud.dismiss();
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }

}
