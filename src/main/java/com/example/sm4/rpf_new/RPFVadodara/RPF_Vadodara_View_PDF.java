/*
 * Displays a PDF named in the launching intent by loading it through the Google Docs viewer in a
 * WebView, with a spinner showing until the page finishes. Back and the toolbar up arrow both
 * return to the notice board screen.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

import com.kaopiz.kprogresshud.KProgressHUD;
import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

public class RPF_Vadodara_View_PDF extends AppCompatActivity {
    Toolbar toolbar;
    WebView webView;
    KProgressHUD progressHud;
    ServerConfig appConfig = new ServerConfig();

    @Override
    public void onBackPressed() {
        // Reopens the notice board with CLEAR_TOP and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_view_pdf);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);
        webView = findViewById(R.id.myWebview);
        // The 'PDF' extra is encoded and appended to the notification path, then the whole target
        // URL is encoded again to fit in the viewer's url parameter. For example, 'a b.pdf'
        // becomes 'a%20b.pdf', then 'a%2520b.pdf' in the query, which decodes back to a target
        // ending in 'a%20b.pdf'.
        final String html = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(appConfig.uploadBaseUrl + appConfig.notificationPath + Uri.encode(getIntent().getStringExtra("PDF")));
        progressHud = KProgressHUD.create(RPF_Vadodara_View_PDF.this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(html);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps links and redirects inside this WebView instead of handing
            // them to another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return false;
            }

            // The spinner shown in onCreate stays up until a page load finishes.
            public void onPageFinished(WebView webView, String str) {
                webView.setVisibility(WebView.VISIBLE);
                progressHud.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner if the screen closes before the page finishes, so the dialog isn't
        // left attached to a destroyed activity.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
