/*
 * Shows the app version for 2.5 seconds, then opens the dashboard if LoginData records a login, or
 * the login screen if it does not. Just before navigating, it sets the UserData Tutorial flag to
 * "True". A screen on/off receiver is registered in onStart at most once per instance and
 * unregistered in onDestroy. onDestroy also cancels the pending navigation.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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

public class RPF_Bhavnagar_SplashActivity extends AppCompatActivity {
    TextView versionText;


    RPF_Bhavnagar_StepReceiver stepReceiver;
    IntentFilter screenFilter;
    /**
     * Created on the main thread, so the delayed navigation runs there; onDestroy clears its
     * queue.
     */
    Handler splashHandler = new Handler();
    /**
     * Keeps a repeated onStart from registering stepReceiver a second time.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_splash);
        versionText = (TextView) findViewById(R.id.txtVersion);

        try {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // This flag is written on every launch, before the next screen opens.
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Tutorial", "True");
                    editor.commit();

                    Intent intent;

                    boolean isLoggedIn = getSharedPreferences("LoginData", Context.MODE_PRIVATE)
                            .getBoolean("isLoggedIn", false);
                    if (isLoggedIn == true) {

                        intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);

                    } else {
                        intent = new Intent(getApplicationContext(), RPF_Bhavnagar_LoginActivity.class);

                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // finish removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish();
                }
            }, 2500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            PackageInfo pinfo;
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name comes from the package manager; if the lookup fails, the label
            // keeps its layout text.
            versionText.setText(getString(R.string.txtVersion) + " : " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Screen on and off broadcasts are only delivered to receivers registered at runtime,
        // which onStart does.
        stepReceiver = new RPF_Bhavnagar_StepReceiver();
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the pending navigation when the splash is closed before the
        // 2.5 seconds pass.
        splashHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in onStart.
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
