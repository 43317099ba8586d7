package com.example.sm4.rpf_new.RPFMumOLD;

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

public class RPF_MUM_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    TextView websiteText,callText1,callText3;
    String phoneNumber;

    ShowcaseView showcase;

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen; CLEAR_TOP then returns to an
        // existing dashboard instance instead of stacking a new one.
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_MUM_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_about_developers);

        //getting the toolbar object
        toolbar=(Toolbar)findViewById(R.id.toolbar);

        //setting up toolbar
        this.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.about_developers);

        websiteText = (TextView) findViewById(R.id.txtWebsite);
        callText1 = (TextView) findViewById(R.id.txtcall1);
        callText3 = (TextView) findViewById(R.id.txtcall3);

        //setting the onClickListener of website
        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //creating an intent to go to the website
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://software-vendor.example"));
                //launching the intent to move to the website
                startActivity(i);

            }
        });

        callText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The number is read from the view's text at click time and trimmed, so the
                    // layout text decides what is dialled.
                    phoneNumber = callText1.getText().toString().trim();
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        callText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    phoneNumber = callText3.getText().toString().trim();
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // The tutorial repeats on every visit until "SVDeveloper" is "True", which only the second
        // step's v callback writes. Leaving during the first step shows it again next time.
        SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE); // 0 - for private mode
        String SV = pref.getString("SVDeveloper", "");

        if (!SV.equals("True")) {
            showDetailsTutorial();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow takes the same route as the back button, back to the dashboard.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First tutorial step, on the company card. Its v callback starts showCallTutorial, so the two
     * steps always run in this order.
     */
    void showDetailsTutorial(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both steps put the showcase button at the bottom right of the parent.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.card_container, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcase = builder.build();

        showcase.setButtonPosition(lps);

        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chains to the second step; without this the flag is never saved.
                showCallTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    void showCallTutorial(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.txtcall1, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो" +
            " कॉल लग जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        // Overwrites the first step's instance in the showcase field.
        showcase = builder.build();

        showcase.setButtonPosition(lps);

        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("SVDeveloper", "True");
                // commit() writes synchronously, so the flag is stored before the callback
                // returns.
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
