package com.example.sm4.rpf_new.RPFRajkot;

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

/**
 * About screen. On a first visit it runs a two-step tour, card first and then phone number, and
 * records completion under "SVDeveloper" in "UserData".
 */
public  class RPF_Rajkot_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    TextView websiteText, callText1, callText3;
    String phoneNumber;
    ShowcaseView showcaseView;

    // Highlights the office phone number; once dismissed the tour is marked as seen
    void showCallShowcase(){
        // Puts the tour's button at the bottom right of the overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtcall1, this);
        ShowcaseView.Builder builder =  new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Rajkot_AboutDevelopersActivity.this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = builder.build();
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
                // The flag is written only from this callback of the phone step, so the tour
                // repeats on later visits until that callback has run.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVDeveloper", "True");
                // commit() writes synchronously, so the flag is stored before the callback
                // returns.
                editor.commit();
            }
        });
    }

    // Highlights the company details card, then continues with the phone number
    void showCardShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.card_container, this);
        ShowcaseView.Builder builder =  new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Rajkot_AboutDevelopersActivity.this);
        builder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        // Each step reassigns this field, so it holds only the most recent showcase.
        showcaseView = builder.build();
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
                // The phone step is built only when the card step reaches this callback, so the
                // two steps never show at once.
                showCallShowcase();
            }
        });

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP closes anything above an existing dashboard in the task instead
        // of stacking another copy.
        startActivity(new Intent(RPF_Rajkot_AboutDevelopersActivity.this, RPF_Rajkot_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_about_developers);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_developers);

        websiteText = (TextView) findViewById(R.id.txtWebsite);
        callText1 = (TextView) findViewById(R.id.txtcall1);
        callText3 = (TextView) findViewById(R.id.txtcall3);

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-maker.example"));
                startActivity(i);
            }
        });

        callText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The number is read from the label at click time, so the dialled number
                    // always matches the text the layout shows.
                    phoneNumber = callText1.getText().toString().trim();
                    // ACTION_VIEW with a tel: URI opens the dialer prefilled and does not place
                    // the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    phoneNumber = callText3.getText().toString().trim();
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A missing key defaults to "", so the tour shows on every visit until the flag is exactly
        // "True".
        String SVDeveloper = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDeveloper", "");
        if(!SVDeveloper.equals("True")) {
            showCardShowcase();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressed so both ways back reach the dashboard the same
        // way.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
