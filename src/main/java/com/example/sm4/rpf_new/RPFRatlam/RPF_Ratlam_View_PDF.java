/*
 * Shows a notice-board PDF inside a WebView. The file name passed in the "PDF" extra is appended
 * to the notification uploads folder, and that full link is opened through the Google Docs
 * viewer's embedded mode. A progress HUD covers the screen from the start of loading until the
 * first page finishes. Back and the toolbar home button both return to the notice board.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import railway.rpf.R;

public class RPF_Ratlam_View_PDF extends AppCompatActivity {
    Toolbar toolbar;
    WebView webView;
    KProgressHUD progressHud;
    ServiceUrls apiConfig = new ServiceUrls();

    /**
     * Starts the notice board with CLEAR_TOP and finishes this screen before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_Ratlam_E_Notice_Board_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_pdf);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);
        webView = (WebView) findViewById(R.id.myWebview);
        String Value = getIntent().getStringExtra("PDF");
        String replacedIP = apiConfig.uploadsUrl;
        // The file name is encoded first, so spaces or special characters stay part of the path.
        String documentURL = new StringBuilder(replacedIP).append(apiConfig.notificationFolder).append(Uri.encode(Value)).toString();
        // The whole document link is encoded again, because it travels as a single query parameter
        // of the viewer URL.
        String finalURL = new StringBuilder("https://docs.google.com/gview?embedded=true&url=").append(Uri.encode(documentURL)).toString();
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(
                KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait...")
                .setCancellable(false)
                .show();
        // The embedded viewer page relies on JavaScript to render the document.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(finalURL);

        webView.setWebViewClient(new WebViewClient() {

            // Returning false keeps every link inside this WebView instead of passing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Reveals the WebView and removes the HUD once a page has finished loading.
            @Override
            public void onPageFinished(WebView view, String url) {
               webView.setVisibility(View.VISIBLE);
                progressHud.dismiss();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses a HUD that is still showing, so it is not left attached to a window that is being
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }
}
