/*
 * Displays a PDF named by the "PDF" intent extra inside a WebView, using the Google Docs viewer.
 * onCreate builds the viewer URL from ApiConfig's uploaded-files base and notification path. It
 * shows a blocking spinner and loads the page, and the WebViewClient dismisses the spinner once
 * the page finishes. Back and the toolbar home arrow both return to the notice board.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

public class RPF_Bhavnagar_View_PDF extends AppCompatActivity {
    Toolbar toolbar;
    KProgressHUD progressHud;
    WebView webView;

    ApiConfig appConfig = new ApiConfig();

    @Override
    public void onBackPressed() {
        // Opens the notice board with CLEAR_TOP and finishes this screen before the default back
        // handling runs.
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_view_pdf);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);
        webView = (WebView) findViewById(R.id.myWebview);
        // The extra is URL encoded as a path segment, and the document URL as a query value.
        // A missing extra becomes the text "null".
        String url = "http://docs.google.com/gview?embedded=true&url=" +
                Uri.encode(appConfig.uploadedFilesUrl + appConfig.notificationPath +
                Uri.encode(getIntent().getStringExtra("PDF")), ":/");

        // The spinner cannot be cancelled by the user, so only onPageFinished or onDestroy dismiss
        // it.
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                progressHud.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner if the screen closes before the page has finished loading.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
