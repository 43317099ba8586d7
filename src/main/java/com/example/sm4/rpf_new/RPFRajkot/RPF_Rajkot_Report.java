/*
 * Shows a monthly station report in a WebView. onCreate reads the user id, username and password
 * from the LoginData preferences and URL-encodes them into query parameters. It appends them to
 * the report address from ServiceUrls and loads the page with JavaScript enabled.
 * ReportWebViewClient shows a blocking spinner when each page starts and dismisses it when the
 * page finishes. Both the back button and the up arrow return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_Report extends AppCompatActivity {
    Toolbar toolbar;
    ServiceUrls endpoints = new ServiceUrls();

    String superUserId, userName, password;
    WebView webView;

    KProgressHUD progressDialog;

    @Override
    public void onBackPressed() {
        // Starts the dashboard with CLEAR_TOP and finishes this activity before calling super.
        Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Ties the spinner to page loads: a new load replaces any spinner still showing, and a
     * finished load dismisses it.
     */
    private class ReportWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            try {
                // Dismisses any previous spinner first, so redirects or quick reloads don't stack
                // several spinners.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = KProgressHUD.create(RPF_Rajkot_Report.this);
                progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressDialog.setLabel("Please Wait...");
                progressDialog.setCancellable(false);
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(RPF_Rajkot_Report.this);
        setContentView(R.layout.activity_rpf_rajkot_report);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setTitle(getString(R.string.report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        webView = (WebView) findViewById(R.id.wv_report);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReportWebViewClient());

        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        userName = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Username", "");
        password = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("Password", "");

        // Uri.encode escapes reserved characters, e.g. "a&b" becomes "a%26b", so a value
        // containing & or = cannot split into extra query parameters.
        webView.loadUrl(endpoints.secondaryWebServiceUrl + endpoints.monthlyStationReportPage + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + Uri.encode(superUserId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
