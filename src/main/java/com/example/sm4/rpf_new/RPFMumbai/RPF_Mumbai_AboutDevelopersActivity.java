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

import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;

import railway.rpf.R;

/**
 * About screen with a website link and two tappable phone numbers. The g_2 methods on this class
 * are empty. The callbacks that act are in the anonymous listeners set in the two showcase
 * methods.
 */
public class RPF_Mumbai_AboutDevelopersActivity extends AppCompatActivity implements g_2
{
    Toolbar toolbar;
    TextView websiteView, callView1, callView3;
    String phoneNumber;
    q showcase;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Second tip, pointed at the first phone number. Its button is pinned to the bottom right
     * through lps. Only this tip's listener records that the tips were seen.
     */
    void showCallShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target1 = new b_2(R.id.txtcall1, this);
        q.e_2 singleShotBuilder = new q.e_2(this);
        singleShotBuilder.i();
        singleShotBuilder.h(target1);
        singleShotBuilder.d("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        singleShotBuilder.g(R.style.CustomShowcaseTheme2);
        singleShotBuilder.f(this);
        singleShotBuilder.b(R.layout.rpf_mumbai_view_custom_button);

        showcase = singleShotBuilder.a();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new g_2() {
            // Remember that the tips were seen so they are not shown again
            @Override
            public void v(q showcaseView) {
                // The key "SVDeveloper" and the value "True" must match the check at the end of
                // onCreate, or the tips will run on every visit. commit() writes at once, before
                // the next screen can read it.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", 0).edit();
                editor.putString("SVDeveloper", "True");
                editor.commit();
            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }
    @Override
    public void v(q showcaseView) {

    }

    @Override
    public void l(q showcaseView) {

    }


    @Override
    public void s(q showcaseView) {

    }

    @Override
    public void h(MotionEvent motionEvent) {

    }
    /**
     * First tip, pointed at the card. Its listener starts the call tip, so the two always run in
     * this order, and the seen flag is written only after the second one.
     */
    void showCardShowcase(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target1 = new b_2(R.id.card_container, this);
        q.e_2 singleShotBuilder = new q.e_2(this);
        singleShotBuilder.i();
        singleShotBuilder.h(target1);
        singleShotBuilder.d("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        singleShotBuilder.g(R.style.CustomShowcaseTheme2);
        singleShotBuilder.f(this);
        singleShotBuilder.b(R.layout.rpf_mumbai_view_custom_button);
        showcase = singleShotBuilder.a();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new g_2() {
            // Show the call number tip once the card tip is closed
            @Override
            public void v(q showcaseView) {
                showCallShowcase();
            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.activity_rpf_mumbai_about_developers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
         Q().t(true);
        Q().z(R.string.about_developers);

        websiteView = (TextView) findViewById(R.id.txtWebsite);
        callView1 = (TextView) findViewById(R.id.txtcall1);
        callView3 = (TextView) findViewById(R.id.txtcall3);

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the site in whichever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
                startActivity(intent);
            }
        });
        callView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Dials whatever number the TextView shows, after trimming. ACTION_VIEW with a
                    // tel: URI opens the dialer rather than placing the call. The catch covers the
                    // case where no app can handle the intent.
                    phoneNumber = callView1.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        callView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Same as the first number, but reads this TextView's own text.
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

        // The tips run until SVDeveloper holds "True". A missing key reads as "", so the tips show
        // on a first visit.
        String value = getSharedPreferences("UserData", 0).getString("SVDeveloper", "");
        if(!value.equals("True"))
        showCardShowcase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same path as the back button.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
