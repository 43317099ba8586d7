/*
 * Shows a contact screen where tapping the website line opens a browser and tapping either phone
 * line opens the dialer with that line's trimmed text as a tel: number. On a first visit a
 * two-step showcase tour runs: the card hint first, then the call hint once the card hint has
 * hidden. Only when the second hint hides is "SVDeveloper" in "UserData" set to "True", and that
 * value skips the tour on later visits. Back and the toolbar up arrow both lead to the dashboard.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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

public class RPF_Bilaspur_AboutDevelopersActivity extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;

    /**
     * phoneNumber is shared by both call listeners and holds whichever number was tapped last.
     */
    TextView websiteView, callOneView, callThreeView;
    String phoneNumber;
    ShowcaseView showcaseView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Bilaspur_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_about_developers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar; swapping these two steps would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_developers);

        websiteView = (TextView) findViewById(R.id.txtWebsite);
        callOneView = (TextView) findViewById(R.id.txtcall1);
        callThreeView = (TextView) findViewById(R.id.txtcall3);

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://developer.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        callOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The number is read from the view's text at tap time, so the layout text
                    // decides what is dialled. ACTION_VIEW with a tel: URI opens the dialer
                    // prefilled instead of placing the call. If no app can handle it, the catch
                    // keeps the screen alive.
                    phoneNumber = callOneView.getText().toString().trim();
                    Intent callIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNumber));
                    startActivity(callIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Same flow as the first call line, for the third number view.
                    phoneNumber = callThreeView.getText().toString().trim();
                    Intent callIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("tel:"+phoneNumber));
                    startActivity(callIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A missing key falls back to the default, which is not "True", so the tour shows; only
        // the exact "True" written in showCallHint suppresses it.
        String mobile = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVDeveloper", "");

        if (!mobile.equals("True")) {
            showCardHint();
        }
    }

    /**
     * First tour step: it highlights card_container and puts the custom end button bottom-right
     * through lps. The listener attached after build starts showCallHint when this hint has
     * finished hiding, so the two hints never overlap.
     */
    void showCardHint() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.card_container, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bilaspur_AboutDevelopersActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यहाँ पे हमारी कंपनी की डिटेल्स दिखेगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        // The button position goes on the built view, so it can only be set after build().
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showCallHint();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Second tour step, started only from the card hint's DidHide, so the order is always card
     * then call. It targets the first phone line, txtcall1.
     */
    void showCallHint() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.txtcall1, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bilaspur_AboutDevelopersActivity.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यदि आपको एप्लीकेशन में कोय भी टेक्निकली प्रॉब्लम हो तो हमारी ऑफिस का नंबर हे उसपे क्लिक करोगे तो कॉल लग जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // The flag is saved only after this last hint hides, so leaving mid-tour replays
                // both steps next time. commit writes synchronously before returning.
                SharedPreferences prefs = RPF_Bilaspur_AboutDevelopersActivity.this.getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SVDeveloper", "True");
                editor.commit();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow takes the same path as back, so it also returns to the dashboard.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These activity-level callbacks, passed to both builders, do nothing; the tour's chaining and
     * the saved flag come from the anonymous listeners above.
     */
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
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }
}
