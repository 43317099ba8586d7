package com.example.sm4.rpf_new.RPFBhavnagar;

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

import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;

import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

/**
 * About screen. On a first visit it runs a two-step tour, card first and then phone number, and
 * records completion under "SVDeveloper" in "UserData".
 */
public  class RPF_Bhavnagar_AboutDevelopersActivity extends AppCompatActivity implements g_2 {

    Toolbar toolbar;
    TextView websiteText, callText1, callText3;
    String phoneNumber;
    q showcaseView;

    // Highlights the office phone number; once dismissed the tour is marked as seen
    void showCallShowcase(){
        // Puts the tour's button at the bottom right of the overlay.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b_2 target = new b_2(R.id.txtcall1, this);
        q.e_2 builder =  new q.e_2(this);
        builder.i();
        builder.h(target);
        builder.d("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(RPF_Bhavnagar_AboutDevelopersActivity.this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = builder.a();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new g_2() {
            @Override
            public void h(MotionEvent motionEvent) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {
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
        b_2 target = new b_2(R.id.card_container, this);
        q.e_2 builder =  new q.e_2(this);
        builder.i();
        builder.h(target);
        builder.d("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(RPF_Bhavnagar_AboutDevelopersActivity.this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);
        // Each step reassigns this field, so it holds only the most recent showcase.
        showcaseView = builder.a();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new g_2() {
            @Override
            public void h(MotionEvent motionEvent) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {
                // The phone step is built only when the card step reaches this callback, so the
                // two steps never show at once.
                showCallShowcase();
            }
        });

    }

    @Override
    public void h(MotionEvent motionEvent) {

    }

    @Override
    public void l(q showcaseView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP closes anything above an existing dashboard in the task instead
        // of stacking another copy.
        startActivity(new Intent(RPF_Bhavnagar_AboutDevelopersActivity.this, RPF_Bhavnagar_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActivityHelper.applyTheme(this);
        setContentView(R.layout.activity_rpf_bhavnagar_about_developers);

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
    public void s(q showcaseView) {

    }

    @Override
    public void v(q showcaseView) {

    }
}
