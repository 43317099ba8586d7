/*
 * Shows a server-rendered report in a WebView. The "Type" intent extra picks the page and title.
 * "Report" loads the monthly user-station page with the username, password and super-user id from
 * LoginData. Any other value loads the daily assign page with the username and password. A spinner
 * covers each page load, and Back or Up returns to the dashboard.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

public class RPF_Ahmedabad_Report extends AppCompatActivity {

    /**
     * progressHud holds at most one spinner, which ReportWebViewClient replaces on each page
     * start.
     */
    WebView webView;
    String superUserId, userName, password;
    KProgressHUD progressHud;
    Toolbar toolbar;

    ApiEndpoints urls = new ApiEndpoints();

    /**
     * Starts the dashboard and finishes before calling super, so Back always lands on the
     * dashboard.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getIntent().getStringExtra("Type").equals("Report"))
            getSupportActionBar().setTitle(getString(R.string.report));
        else
            getSupportActionBar().setTitle(getString(R.string.daily_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        webView = (WebView) findViewById(R.id.wv_report);
        // JavaScript is turned on so the server's report pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReportWebViewClient());
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        userName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
        password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");
        // Uri.encode escapes reserved characters, so a value such as "a&b" cannot split the query
        // string.
        if (getIntent().getStringExtra("Type").equals("Report"))
            webView.loadUrl(urls.adminBaseUrl + urls.monthlyUserStationReportPage + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + Uri.encode(superUserId));
        else
            webView.loadUrl(urls.adminBaseUrl + urls.dailyAssignReportPage + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password));
    }


    @Override
    protected void onDestroy() {
        // Dismisses a spinner that is still showing, so its window does not outlive the activity.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Redirects and in-page navigations each fire onPageStarted, so the old spinner is dismissed
     * before a new one is created, keeping only one visible.
     */
    private class ReportWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                progressHud = KProgressHUD.create(RPF_Ahmedabad_Report.this);
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud.setLabel("Please Wait...");
                progressHud.setCancellable(false);
                progressHud.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the spinner created for this load and makes sure the WebView is visible.
            progressHud.dismiss();
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }
}
