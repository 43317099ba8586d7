/*
 * A start screen that shows the app version and, after 2500 ms, opens the dashboard if the
 * LoginData "isLoggedIn" flag is set, or the login screen otherwise. It also builds a
 * screen-on/screen-off filter for RPF_MUM_StepReceiver, registers it in onStart and unregisters it
 * in onDestroy.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

public class RPF_MUM_SplashActivity extends AppCompatActivity {

    TextView versionText;

    RPF_MUM_StepReceiver stepReceiver;
    IntentFilter intentFilter;
    /**
     * A single handler holds the delayed navigation so onDestroy can cancel it if the splash
     * closes early.
     */
    Handler splashHandler = new Handler();
    /**
     * Prevents a second registration when onStart runs again after the activity returns from the
     * background.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_splash);
        versionText = (TextView) findViewById(R.id.txtVersion);
        try {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each launch that reaches this point stores Tutorial = "True" before leaving
                    // the splash.
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Tutorial", "True");
                    editor.commit();

                    boolean StatusCheck = getSharedPreferences("LoginData", MODE_PRIVATE).getBoolean("isLoggedIn", false);
                    Intent mainIntent;
                    if (StatusCheck) {

                        mainIntent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
                    } else {
                        mainIntent = new Intent(getApplicationContext(), RPF_MUM_LoginActivity.class);
                    }
                    // CLEAR_TOP plus finish keeps the splash out of the back stack.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText(getString(R.string.txtVersion) + " : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        stepReceiver = new RPF_MUM_StepReceiver();
        intentFilter = new IntentFilter();
        // Only screen on and screen off broadcasts reach the receiver.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so navigation cannot start after the
        // activity is destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stepReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!receiverRegistered) {
            registerReceiver(stepReceiver, intentFilter);
            receiverRegistered = true;
        }
    }
}
