/*
 * Displays a PDF whose file name arrives in the "PDF" intent extra, by loading an embedded online
 * document viewer in a WebView that points at the file in the notification upload folder. A
 * blocking spinner stays up until the page finishes loading, and both back and the up arrow return
 * to the notice board screen.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_View_PDF extends AppCompatActivity {
    AppUrls appConfig = new AppUrls();
    Toolbar toolbar;
    WebView webView;
    KProgressHUD progressHud;

    public void onBackPressed(){
        // Opens the notice board with CLEAR_TOP, so an existing instance is brought back rather
        // than stacked again, then finishes this screen before the default back handling.
        Intent intent = new Intent(getApplicationContext(),  RPF_Mumbai_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_view_pdf);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);

        webView=(WebView) findViewById(R.id.myWebview);


        // The file name is encoded on its own so characters such as spaces survive, and the whole
        // file URL is then encoded again as the viewer's "url" parameter; embedded=true requests
        // the viewer's embeddable page.
        String URL =  Uri.parse("https://docs.google.com/gview").buildUpon()
                .appendQueryParameter("embedded", "true")
                .appendQueryParameter("url", appConfig.uploadUrl+ appConfig.notificationFolder + Uri.encode(getIntent().getStringExtra("PDF")))
                .build().toString();


        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();

        // JavaScript is enabled because the viewer page is script-driven; without it the document
        // would not render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(URL);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link and redirect inside this WebView instead of
                // handing it to an external browser.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView is made visible and the spinner is dismissed when a page finishes,
                // which can happen more than once if the viewer redirects.
                webView.setVisibility(View.VISIBLE);
                progressHud.dismiss();
            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner still showing when the screen is destroyed, for example on leaving
        // before the page loads, so its dialog is not left attached to a finished activity.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }
}
