/*
 * Shows a notice PDF, named by the "PDF" intent extra, in a WebView through an online document
 * viewer, with a spinner shown until the page finishes loading. The back button and the toolbar
 * home arrow both return to the notice board screen.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

public class RPF_Ahmedabad_View_PDF extends AppCompatActivity {

    WebView webView;

    ApiEndpoints appUrls = new ApiEndpoints();
    Toolbar toolbar;
    KProgressHUD progressHud;

    /**
     * Starts the notice board with CLEAR_TOP and finishes this screen before super runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_view_pdf);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);

        webView = (WebView) findViewById(R.id.myWebview);
        String fileName = getIntent().getStringExtra("PDF");
        // The file name is encoded first, then the whole file URL is encoded again, keeping ":"
        // and "/", so it can sit in the viewer's url parameter. A space in the name becomes %20
        // and then %2520; the viewer decodes once and gets back %20.
        String urls = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(appUrls.uploadedFilesUrl + appUrls.notificationFolder + Uri.encode(fileName), ":/");


        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(urls);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Returning false makes the WebView load every navigation itself instead of
                // passing it to another app.
                return false; // Allow all URLs
            }

            @Override
            public void onPageFinished( WebView view, String url )
            {
                // Shows the page and removes the spinner once loading finishes.
                webView.setVisibility(View.VISIBLE);
                progressHud.dismiss();
            }
        } );
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner so it is not left open after the screen is destroyed before the
        // page loads.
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
}
