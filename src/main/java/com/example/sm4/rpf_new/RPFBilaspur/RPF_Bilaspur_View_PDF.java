/*
 * Displays a PDF stored on the server, named by the "PDF" intent extra, by loading it through an
 * online document viewer inside a WebView. A spinner that the user can't cancel covers the page
 * until the WebView reports the page finished or the activity is destroyed.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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

public class RPF_Bilaspur_View_PDF extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;
    ApiConfig apiConfig = new ApiConfig();
    KProgressHUD progressHud;
    @Override
    public void onBackPressed() {
        // Returns to the notice board with FLAG_ACTIVITY_CLEAR_TOP and finishes before the default
        // back handling runs.
        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_E_Notice_Board_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_view_pdf);

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_pdf);

        webView = (WebView)findViewById(R.id.myWebview);
        // The extra is encoded as a path segment. A missing extra is null, and string concatenation
        // turns it into the text "null".
        final String url= apiConfig.baseUrl + apiConfig.pdfPath   +    Uri.encode(getIntent().getStringExtra("PDF"));

        // The PDF is shown through the Google Docs viewer
        String firstUrl = "https://docs.google.com/gview?embedded=true&url=";
        // The full PDF URL is encoded again so it fits as the value of the url query parameter.
        // Its name segment is therefore encoded twice, and one decoding of the query value gives
        // back url unchanged.
        String finalUrl=firstUrl+Uri.encode(url);
        progressHud= KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();


            // The viewer page needs JavaScript to render the document.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.loadUrl(finalUrl);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every link inside this WebView instead of passing it
                    // to another app.
                    return false;
                }
                @Override
                 public void onPageFinished(WebView view, String url) {
                     webView.setVisibility(View.VISIBLE);
                    progressHud.dismiss();
                }
             });


    }
    @Override
    protected void onDestroy() {
        // Dismissed here so its dialog is not left attached to a window that is being destroyed,
        // for example when leaving before the page finishes.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
