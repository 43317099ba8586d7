/*
 * Splash screen that shows the app version and, after 2.5 seconds, sets the Tutorial flag and
 * opens the dashboard or the login screen according to the stored isLoggedIn value, then finishes.
 * It also prepares a receiver for screen-on and screen-off broadcasts, registers it in onStart,
 * and unregisters it in onDestroy. Pending delayed navigation is removed on destroy.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

public class RPF_Ahmedabad_SplashActivity extends AppCompatActivity {
    TextView versionText;
    RPF_Ahmedabad_StepReceiver stepReceiver;
    IntentFilter screenFilter;
    Handler splashHandler;
    /**
     * Prevents a second registration when onStart runs again for the same instance.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_splash);

        versionText = (TextView) findViewById(R.id.txtVersion);

        try {
            int splashDelay = 2500;
            splashHandler = new Handler();
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Written on every launch, before navigation.
                    SharedPreferences.Editor settings = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                    settings.putString("Tutorial", "True");
                    settings.commit();

                    Intent mainIntent;
                    Boolean isLoggedIn = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false);
                    if (isLoggedIn) {
                        mainIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
                    } else {
                        mainIntent = new Intent(getApplicationContext(), RPF_Ahmedabad_LoginActivity.class);
                    }
                    // The splash finishes right after starting the next screen, so Back does not
                    // return to it.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            }, splashDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //showing current Version
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            String apkVersionName = getString(R.string.txtVersion);
            // Shows the localized label followed by the package's versionName.
            versionText.setText(apkVersionName+" : "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created here so onStart can register it with this filter.
        stepReceiver = new RPF_Ahmedabad_StepReceiver();
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashHandler != null) {
            // Drops the delayed navigation if the splash is destroyed before 2.5 seconds have
            // passed.
            splashHandler.removeCallbacksAndMessages(null);
        }
        // Pairs with the registration made in onStart.
        unregisterReceiver(stepReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!receiverRegistered) {
            registerReceiver(stepReceiver, screenFilter);
            receiverRegistered = true;
        }
    }
}
