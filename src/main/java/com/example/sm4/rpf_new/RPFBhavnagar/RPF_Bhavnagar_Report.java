/*
 * Shows the monthly station report in a WebView with JavaScript enabled. The URL joins the admin
 * base and report page from ApiConfig with the username, password and super user ID read from
 * LoginData, each URL-encoded. A WebViewClient shows a spinner when each page starts loading and
 * removes it when the page finishes. Both the back key and the up arrow return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

public class RPF_Bhavnagar_Report extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    ApiConfig urls = new ApiConfig();
    KProgressHUD progressHud;

    String superUserId, userName, password;

    /**
     * Starts the dashboard with CLEAR_TOP and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);


        setContentView(R.layout.activity_rpf_bhavnagar_report);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        webView = (WebView) findViewById(R.id.wv_report);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        //get user data form shared preference
        superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        userName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Username", "");
        password = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Password", "");

        // Uri.encode escapes characters such as & and = in the stored values, so they cannot split
        // the query. "UserName=" is appended directly, so the report page path must already end
        // with the query separator.
        webView.loadUrl(urls.adminUrl + urls.monthlyStationReportPage + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password) + "&SuperUserID=" + Uri.encode(superUserId));

    }

    @Override
    protected void onDestroy() {
        // The spinner exists only after the first page has started loading, hence the null check.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each started page, including redirects, first dismisses any spinner still showing, so at
     * most one spinner is on screen.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            try {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                progressHud = KProgressHUD.create(RPF_Bhavnagar_Report.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please Wait...")
                        .setCancellable(false)
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Relies on onPageStarted having created the spinner; the page view is then made
            // visible.
            progressHud.dismiss();
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }
}
