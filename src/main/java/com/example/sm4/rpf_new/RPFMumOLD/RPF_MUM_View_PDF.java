/*
 * Shows a PDF named by the "PDF" intent extra by loading the Google Docs viewer in a WebView and
 * passing it the file's URL, built from ServerUrls. A non-cancellable HUD stays up until the page
 * finishes loading, and onDestroy dismisses it if the screen closes first. Back and the toolbar up
 * arrow return to the notice board activity.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

public class RPF_MUM_View_PDF extends AppCompatActivity {

    WebView webView;
    Toolbar toolbar;
    KProgressHUD progressHud;
    ServerUrls endpoints = new ServerUrls();

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), RPF_MUM_E_Notice_Board_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_view_pdf);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);
        webView = (WebView) findViewById(R.id.myWebview);
        // The file name is encoded inside the file URL, and the file URL as the "url" value.
        String url = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(endpoints.uploadedFilesUrl + endpoints.notificationFolder + Uri.encode(getIntent().getStringExtra("PDF")), ":/");
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();
        // The embedded viewer page needs JavaScript to render.
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView is made visible only once a page has finished, and the HUD is
                // dismissed at the same point.
                webView.setVisibility(View.VISIBLE);
                progressHud.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the HUD when the screen closes before the page finishes, so its dialog does
        // not outlive the activity.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through the same route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
