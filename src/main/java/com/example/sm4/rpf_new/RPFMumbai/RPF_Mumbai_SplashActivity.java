/*
 * Shows the app version for 2.5 seconds, then sets the tutorial flag and opens the dashboard when
 * the stored login flag is true, or the login screen otherwise, and closes itself. Meanwhile it
 * registers a receiver for screen on and off broadcasts in onStart and unregisters it in
 * onDestroy.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_SplashActivity extends AppCompatActivity {
    IntentFilter screenFilter;
    RPF_Mumbai_StepReceiver stepReceiver;
    TextView versionView;
    /**
     * Created on the main thread, so the delayed navigation runnable runs on the main thread.
     */
    Handler splashHandler = new Handler();
    /**
     * Guards against a second registration when onStart runs again after onStop.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_splash);
        versionView = (TextView)findViewById(R.id.txtVersion);

        try
        {
            // Delay in milliseconds before leaving the splash screen.
            int showDelayTime = 2500;
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    Intent intent=null;
                    SharedPreferences userDataSharedPref = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editorUD = userDataSharedPref.edit();
                    // Written as "True" on every launch, before the next screen opens.
                    editorUD.putString("Tutorial", "True");
                    editorUD.commit();

                    SharedPreferences loginSpf = getSharedPreferences("LoginData", MODE_PRIVATE);
                    // Defaults to false, so a fresh install goes to the login screen.
                    boolean isLoggedIn =loginSpf.getBoolean("isLoggedIn",false);

                    if (isLoggedIn)
                    {
                        intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getApplicationContext(), RPF_Mumbai_LoginActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, showDelayTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows the version name declared for the installed package.
            versionView.setText(getString(R.string.txtVersion) + " : " + packageInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        stepReceiver = new RPF_Mumbai_StepReceiver();
        // Built here and registered in onStart, which always runs after onCreate.
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation so no screen opens after the splash is destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stepReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!receiverRegistered) {
            registerReceiver(stepReceiver, screenFilter);
            receiverRegistered = true;
        }
    }
}
