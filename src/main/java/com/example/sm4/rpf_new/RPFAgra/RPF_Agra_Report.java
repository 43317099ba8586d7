/*
 * Shows a server-rendered report in a WebView, choosing the page from the launching intent's
 * "Type" extra. "Report" loads the monthly station report, and any other value loads the daily
 * assignment report. The URL joins ApiEndpoints' base address and page path with the stored
 * username and password, plus SuperUserID for the monthly report, each URI-encoded. A private
 * WebViewClient shows a spinner while each page loads, and Back or Up returns to
 * RPF_Agra_DashboardActivity.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

public class RPF_Agra_Report extends AppCompatActivity {

    WebView webView;
    Toolbar toolbar;
    /**
     * Supplies the base URL and page paths. "UserName=" is appended directly after a path, so each
     * path has to end where query parameters can begin.
     */
    ApiEndpoints config=new ApiEndpoints();
    KProgressHUD progressHud;
    String superUserId,userName,password;

    /**
     * Starts the dashboard with FLAG_ACTIVITY_CLEAR_TOP before calling super, so leaving always
     * lands on the dashboard rather than on whatever screen lies below.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent=new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_report);

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        if (getIntent().getStringExtra("Type").equals("Report")) {
            getSupportActionBar().setTitle(getString(R.string.report));
        }else {
            getSupportActionBar().setTitle(getString(R.string.daily_report));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        webView=(WebView)findViewById(R.id.wv_report);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReportWebViewClient());

        superUserId=getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        userName=getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
        password=getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

        // Uri.encode escapes characters such as & and =, so a password like "a&b" becomes "a%26b"
        // and cannot split the query string.
        if (getIntent().getStringExtra("Type").equals("Report")) {
            String strURL=config.adminBaseUrl+config.monthlyUserStationReportPage+"UserName="+Uri.encode(userName)+"&Password="+Uri.encode(password)+"&SuperUserID="+Uri.encode(superUserId);
            webView.loadUrl(strURL);
        }else {
            String strURL=config.adminBaseUrl+ config.viewDailyAssignReportPage+"UserName="+Uri.encode(userName)+"&Password="+Uri.encode(password);
            webView.loadUrl(strURL);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each page start, including each redirect, dismisses any spinner still showing before it
     * creates a new one, so spinners never stack. onPageFinished dismisses the current one.
     */
    private class ReportWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                progressHud= KProgressHUD.create(RPF_Agra_Report.this);
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud.setLabel("Please Wait...");
                progressHud.setCancellable(false);
                progressHud.show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progressHud.dismiss();
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);

        }
    }

    @Override
    protected void onDestroy() {
        // Closes a spinner still on screen, such as when the user leaves during a load, so its
        // window does not outlive the activity.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

}
