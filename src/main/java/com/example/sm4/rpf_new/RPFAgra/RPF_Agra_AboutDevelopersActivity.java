package com.example.sm4.rpf_new.RPFAgra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
 * Screen with a website link and clickable phone numbers. On a first visit it runs a two-step
 * guided tour, and only finishing the second step marks the tour as seen.
 */
public class RPF_Agra_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener {
    Toolbar toolbar;
    TextView websiteText, call1Text, call3Text;
    String phoneNumber;
    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_about_developers);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_developers);

        websiteText = (TextView) findViewById(R.id.txtWebsite);
        call1Text = (TextView) findViewById(R.id.txtcall1);
        call3Text = (TextView) findViewById(R.id.txtcall3);

        websiteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example"));
                startActivity(webIntent);
            }
        });
        call1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // startActivity throws if no app handles the tel: URI; the catch keeps the screen
                // alive.
                try {
                    // The dialled number is whatever text the layout shows, so editing that text
                    // changes the number. ACTION_VIEW opens the dialer rather than placing the
                    // call.
                    phoneNumber = call1Text.getText().toString().trim();
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "tel:" + phoneNumber));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        call3Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    phoneNumber = call3Text.getText().toString().trim();
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "tel:" + phoneNumber));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The guided tour is shown only until the user has gone through it once
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVDeveloper", "").equals("True")) {
            showCardShowcase();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button goes through onBackPressed so both exits land on the dashboard.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP reuses a dashboard already in the task and closes screens above it instead of
        // stacking a new one.
        startActivity(new Intent(RPF_Agra_AboutDevelopersActivity.this, RPF_Agra_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * This activity's own listener methods do nothing; each tour step attaches its own listener
     * below.
     */
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
    /**
     * First tour step, pointing at the card container. Its listener's v callback starts the second
     * step, so leaving here does not set the seen flag.
     */
    void showCardShowcase(){
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.card_container,this);
        ShowcaseView.Builder showcaseBuilder=new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView=showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(final ShowcaseView showcaseView) {
                showCallShowcase();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Second tour step, pointing at the first phone number. Only its v callback stores SVDeveloper
     * = "True", which stops the tour from showing on later visits.
     */
    void showCallShowcase(){
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtcall1,this);
        ShowcaseView.Builder showcaseBuilder=new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        // Each step overwrites showcaseView, so the field only ever refers to the latest step.
        showcaseView=showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(final ShowcaseView showcaseView) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVDeveloper", "True");
                // commit writes synchronously, so the flag is stored before the callback returns.
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }
}
