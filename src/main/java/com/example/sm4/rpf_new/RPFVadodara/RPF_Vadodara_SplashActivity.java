/*
 * Displays the installed version name, then after 2.5 seconds stores the "Tutorial" flag as "True"
 * and opens the dashboard if LoginData marks the user as logged in, otherwise the login screen,
 * finishing itself either way. A receiver for screen-on and screen-off broadcasts is created in
 * onCreate, registered on the first onStart and unregistered in onDestroy. onDestroy also removes
 * the pending delayed task, so a splash closed early does not start the next screen.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sm4.rpf_new.ActivityHelper;

import railway.rpf.R;

public class RPF_Vadodara_SplashActivity extends AppCompatActivity {

    RPF_Vadodara_StepReceiver stepReceiver;
    IntentFilter screenFilter;

    TextView versionText;
    Handler splashHandler = new Handler();
    /**
     * Keeps onStart from registering the receiver a second time when the activity is restarted.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_splash);

        versionText = (TextView) findViewById(R.id.txtVersion);

        try {
            // The redirect runs on the main thread 2500 ms after creation.
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Ed = sp.edit();
                    Ed.putString("Tutorial", "True");
                    Ed.commit();

                    //check if user is already logged in.

                    SharedPreferences preferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
                    boolean statusofuser = preferences.getBoolean("isLoggedIn", false);

                    Intent i;
                    if (statusofuser) {
                        //user is already logged in so redirect to dashboard
                        i = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                    } else {
                        //user is not logged in so redirect to login screen
                        i = new Intent(getApplicationContext(), RPF_Vadodara_LoginActivity.class);

                    }
                    // CLEAR_TOP removes any existing instance of the target screen above it on the
                    // back stack.
                    i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    /*This method will be executed once the timer is over*/
                    finish();

                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName comes from the installed package and is appended after the localized
            // label.
            String ver = pInfo.versionName;
            versionText.setText(getString(R.string.txtVersion) + " : " + ver);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        stepReceiver = new RPF_Vadodara_StepReceiver();
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the redirect if it
        // has not run yet.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stepReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered once, on the first start of this activity.
        if (!receiverRegistered) {
            registerReceiver(stepReceiver, screenFilter);
            receiverRegistered = true;
        }
    }
}
