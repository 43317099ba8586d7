/*
 * Shows a splash screen for 2.5 seconds, then opens the dashboard if login is saved or the login
 * screen otherwise. It also displays the app's version name. While this activity lives, it
 * registers a receiver for screen-on and screen-off broadcasts.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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

public class RPF_Bilaspur_SplashActivity extends AppCompatActivity
{
    TextView versionText;

    /**
     * Bound to the main thread's looper because it is created during construction on that thread.
     */
    Handler splashHandler = new Handler();

    RPF_Bilaspur_StepReceiver stepReceiver;
    IntentFilter screenFilter;
    /**
     * Stops onStart from registering the same receiver again after the activity is stopped and
     * restarted.
     */
    boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_splash);

        versionText = (TextView) findViewById(R.id.txtVersion);

        try
        {
            // Delay of 2500 ms; the runnable is removed in onDestroy so it cannot navigate after
            // the activity is gone.
            splashHandler.postDelayed(new Runnable() // Show custom splash screen for 2.5 seconds
            {
                @Override
                public void run() {

                    SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    // Sets the "Tutorial" flag to "True" on every launch, before navigating.
                    editor.putString("Tutorial","True");
                    editor.commit();

                    Intent intent;

                    // If isLoggedIn is missing, it defaults to false, which leads to the login
                    // screen.
                    if(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false))
                    {
                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_LoginActivity.class);
                    }

                    // CLEAR_TOP, then finish(), so the splash screen does not remain on the back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 2500);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shown as the localized label, then " : ", then the manifest versionName.
            versionText.setText(getString(R.string.txtVersion) + " : " + pinfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Created here but registered only in onStart, because screen on and off broadcasts reach
        // only receivers registered at runtime.
        stepReceiver = new RPF_Bilaspur_StepReceiver();

        screenFilter = new IntentFilter();

        // SCREEN_ON & SCREEN_OFF broadcasts banakar jab bhi device screen on hogi to stepreceiver run hoga
        // aur jab off hogi to bhi step receiver run karega
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed
        // navigation.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stepReceiver);
    }



    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs after onCreate, so stepReceiver and screenFilter already exist when registration
        // happens.
        if (!receiverRegistered) {
            registerReceiver(stepReceiver, screenFilter);
            receiverRegistered = true;
        }
    }
}
