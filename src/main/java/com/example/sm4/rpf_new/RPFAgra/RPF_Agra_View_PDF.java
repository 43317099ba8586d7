/*
 * Shows a PDF named by the "PDF" intent extra inside a WebView, using Google Docs' embedded
 * viewer, with a spinner until the page finishes loading. The file URL is built from ApiEndpoints.
 * Both the back key and the toolbar's up arrow return to the e-notice board screen.
 */
package com.example.sm4.rpf_new.RPFAgra;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import railway.rpf.R;

public class RPF_Agra_View_PDF extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    KProgressHUD progressHud;
    ApiEndpoints apiConfig;

    @Override
    public void onBackPressed() {
        // Opens the notice board with CLEAR_TOP and finishes this screen before calling super.
        Intent i = new Intent(RPF_Agra_View_PDF.this, RPF_Agra_E_Notice_Board_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_view_pdf);

        apiConfig = new ApiEndpoints();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);

        webView = (WebView) findViewById(R.id.myWebview);

        // The file name is encoded first, then the whole file URL is encoded again so it fits as
        // the value of the viewer's url query parameter; the base URL's colons and slashes are
        // escaped in that second pass.
        String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(apiConfig.uploadedFilesUrl+apiConfig.notificationDataFolder + Uri.encode(getIntent().getStringExtra("PDF")));

        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

        // The embedded viewer page needs JavaScript to render the document.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);

        // The client is set after loadUrl. Returning false keeps every link the page follows
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(WebView.VISIBLE);
                progressHud.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner still showing if the screen closes before the page finishes, so the
        // dialog does not outlive its window.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }
}
