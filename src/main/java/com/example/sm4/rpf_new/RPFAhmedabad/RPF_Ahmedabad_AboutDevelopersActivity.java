/*
 * Shows the developers' contact details: a website link and two phone numbers that open in a
 * browser or the dialer when tapped. Until the tutorial has been completed, opening the screen
 * runs a two-step showcase, first over the details card and then over the first phone number.
 * Hiding the second step stores "SVDeveloper" = "True" in the UserData preferences, and onCreate
 * checks that value to skip the tutorial on later visits. Both the back button and the toolbar's
 * up button return to the dashboard.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.Context;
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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

public class RPF_Ahmedabad_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;

    TextView websiteView,call1View,call3View;

    ShowcaseView showcaseView;

    String phoneNumber;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP closes any activities above an existing dashboard in this task before the
        // dashboard is shown.
        startActivity(new Intent(RPF_Ahmedabad_AboutDevelopersActivity.this, RPF_Ahmedabad_DashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(RPF_Ahmedabad_AboutDevelopersActivity.this);
        setContentView(R.layout.activity_rpf_ahmedabad_about_developers);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);

        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_developers);

        websiteView = (TextView) findViewById(R.id.txtWebsite);
        call1View = (TextView) findViewById(R.id.txtcall1);
        call3View = (TextView) findViewById(R.id.txtcall3);

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The website opens in whichever app handles the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://developer.example"));
                startActivity(intent);
            }
        });

        call1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The number dialed is the view's displayed text, trimmed, so editing the
                    // layout text changes the number.
                    phoneNumber=call1View.getText().toString().trim();
                    Uri number = Uri.parse("tel:" + phoneNumber);
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // rather than placing the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        call3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This is handled like the first number, but reads call3View's own text.
                    phoneNumber=call3View.getText().toString().trim();
                    Uri number = Uri.parse("tel:" + phoneNumber);
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the exact string "True" skips the tutorial; a missing key reads as "", so the
        // tutorial is shown.
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVDeveloper", "").equals("True")) {

            showIntroShowcase();
        }
    }

    void showIntroShowcase(){
        // These parameters place the showcase's end button at the bottom right of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.card_container, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // The listener set after build handles the hide event and chains to the second tutorial
        // step.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // The second step starts only once the first has finished hiding.
                showCallTutorial();
            }
        });
    }

    void showCallTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The second step highlights the first phone number view.
        ViewTarget target = new ViewTarget(R.id.txtcall1, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // The flag is written only here, after the second step hides, so leaving during
                // the first step shows the whole tutorial again on the next visit. commit writes
                // the value synchronously.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVDeveloper", "True");
                editor.commit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up button takes the same path as back and returns to the dashboard.
            case android.R.id.home:onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity's own listener methods, passed to both builders, do nothing; the tutorial's
     * chaining and the saved flag live in the anonymous listeners.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
