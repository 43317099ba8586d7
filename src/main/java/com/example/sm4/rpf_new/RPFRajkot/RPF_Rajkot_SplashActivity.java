/*
 * Shows a splash screen with the app version, then after 2.5 seconds records the "Tutorial" flag
 * and opens the dashboard if the stored login flag is true, or the login screen otherwise. While
 * it lives it holds an RPF_Rajkot_StepReceiver registered for screen-on and screen-off broadcasts:
 * registered in onStart and unregistered in onDestroy.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_SplashActivity extends AppCompatActivity {
    TextView versionText;

    RPF_Rajkot_StepReceiver mReceiver;

    IntentFilter filter;
    Handler splashHandler = new Handler();
    /**
     * Guards against registering twice when onStart runs again after onStop; it is never reset.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_splash);

        versionText = (TextView) findViewById(R.id.txtVersion);

        try {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putString("Tutorial", "True");
                    editor.commit();
                    Intent i;
                    // A missing login flag defaults to false, which routes to the login screen.
                    if (getSharedPreferences("LoginData", MODE_PRIVATE).getBoolean("isLoggedIn", false) == true) {
                        i = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                    } else {
                        i = new Intent(getApplicationContext(), RPF_Rajkot_LoginActivity.class);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }, 2500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            this.versionText.setText(getString(R.string.txtVersion) + " : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mReceiver = new RPF_Rajkot_StepReceiver();

        // The filter is built here because onStart, which runs after onCreate, registers the
        // receiver with it.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation so a splash destroyed early does not launch the next screen
        // afterwards.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);

    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
        if (!receiverRegistered) {
            registerReceiver(mReceiver, filter);
            receiverRegistered = true;
        }
    }
}
