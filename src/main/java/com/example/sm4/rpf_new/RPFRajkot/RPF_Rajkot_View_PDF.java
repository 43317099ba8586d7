/*
 * Displays a PDF named by the "PDF" intent extra inside a WebView, through the Google Docs viewer.
 * The file name is URL-encoded and appended to the upload and notification path. That whole
 * address is then encoded again as the viewer's url parameter. A non-cancellable spinner covers
 * the page until it finishes loading, and both back and the up button return to the notice board.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_View_PDF extends AppCompatActivity {

    Toolbar toolbar;
    KProgressHUD progressDialog;
    WebView webView;
    ServiceUrls urls=new ServiceUrls();

    @Override
    public void onBackPressed() {
        // Opens the notice board with CLEAR_TOP and finishes this screen before calling super.
        Intent intent=new  Intent(getApplicationContext(), RPF_Rajkot_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_rajkot_view_pdf);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);

       webView = (WebView) findViewById(R.id.myWebview);


        // Encoding happens twice. A name "a b.pdf" becomes "a%20b.pdf" in the file URL, and
        // encoding that URL again turns "%" into "%25". The viewer then decodes its url parameter
        // once and gets the file address back intact.
        String PDFURL="https://docs.google.com/gview?embedded=true&url="+Uri.encode(urls.uploadUrl+urls.notificationPath+Uri.encode(getIntent().getStringExtra("PDF")));

        progressDialog = KProgressHUD.create(this);
        progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressDialog.setLabel("Please Wait...");
        progressDialog.setCancellable(false);
        progressDialog.show();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl(PDFURL);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps every followed link inside this WebView instead of handing
                // it to a browser.
                return false; }


            @Override
            public void onPageFinished(WebView view, String url) {

                // Reveals the view and removes the spinner once the viewer page has loaded.
                webView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }




        });
    }

    @Override
    protected void onDestroy() {
        // Closes the spinner if the screen is destroyed while the page is still loading, so the
        // dialog does not outlive its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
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
