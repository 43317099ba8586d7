/*
 * Shows an about screen with a website link and two phone-number views that open the dialer when
 * tapped. On first visits, onCreate starts a chain of two ShowcaseView tips: the card tip is shown
 * first, and when it hides, the call tip is shown. Only when the call tip hides is the
 * "SVDeveloper" flag written to the "UserData" preferences, which suppresses the chain from then
 * on. Leaving the screen after the first tip writes no flag, so both tips return on the next
 * visit. Back and the toolbar's up arrow both lead to the dashboard.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import railway.rpf.R;

/**
 * About screen with a website link and two tappable phone numbers. The OnShowcaseEventListener methods on this class
 * are empty. The callbacks that act are in the anonymous listeners set in the two showcase
 * methods.
 */
public class RPF_Mumbai_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener
{
    Toolbar toolbar;
    TextView websiteView, callView1, callView3;
    /**
     * Shared by both call listeners; it holds the number of whichever view was tapped last.
     */
    String phoneNumber;
    /**
     * Holds only the most recently built tip, since the call tip replaces the card tip here.
     */
    ShowcaseView showcase;
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the dashboard is then started explicitly,
        // and CLEAR_TOP removes any activities above an existing dashboard instance in the back
        // stack.
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    void showCallShowcase(){
        // These layout params place the tip's end button at the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The target is looked up by id in this activity, so this method must run after
        // setContentView.
        ViewTarget target1 = new ViewTarget(R.id.txtcall1, this);
        ShowcaseView.Builder singleShotBuilder = new ShowcaseView.Builder(this);
        singleShotBuilder.withMaterialShowcase();
        singleShotBuilder.setTarget(target1);
        singleShotBuilder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        singleShotBuilder.setStyle(R.style.CustomShowcaseTheme2);
        singleShotBuilder.setShowcaseEventListener(this);
        // Swaps the library's default close button for a custom layout.
        singleShotBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcase = singleShotBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            // Remember that the tips were seen so they are not shown again
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // commit writes synchronously, so the flag is stored before this callback returns.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVDeveloper", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }


    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
    void showCardShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Targets the card container; this is the first tip in the chain.
        ViewTarget target1 = new ViewTarget(R.id.card_container, this);
        ShowcaseView.Builder singleShotBuilder = new ShowcaseView.Builder(this);
        singleShotBuilder.withMaterialShowcase();
        singleShotBuilder.setTarget(target1);
        singleShotBuilder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        singleShotBuilder.setStyle(R.style.CustomShowcaseTheme2);
        singleShotBuilder.setShowcaseEventListener(this);
        singleShotBuilder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcase = singleShotBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            // Show the call number tip once the card tip is closed
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCallShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any window setup it does comes before the layout is
        // inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_about_developers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
         // getSupportActionBar is non-null here because setSupportActionBar was called just above.
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_developers);

        websiteView = (TextView) findViewById(R.id.txtWebsite);
        callView1 = (TextView) findViewById(R.id.txtcall1);
        callView3 = (TextView) findViewById(R.id.txtcall3);

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on an http URI hands the link to whatever app handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
                startActivity(intent);
            }
        });
        callView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // The number is read from the view's text at tap time and trimmed, so changing
                    // the layout text changes the number dialed.
                    phoneNumber = callView1.getText().toString().trim();
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // An exception such as ActivityNotFoundException, thrown when no app handles
                    // tel: links, is only logged.
                    e.printStackTrace();
                }
            }
        });
        callView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    phoneNumber = callView3.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // A missing key yields an empty string, which differs from "True", so the tips show on a
        // first visit.
        String value = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDeveloper", "");
        if(!value.equals("True"))
        showCardShowcase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is routed through onBackPressed so it leads to the dashboard the same way Back does,
        // then the item still falls through to super.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
