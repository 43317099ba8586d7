/*
 * Shows a splash screen with the app version. After 2.5 seconds it sets the tutorial flag and
 * opens the dashboard or the login screen, depending on the stored login state. While alive it
 * registers a receiver for screen on and off broadcasts, added in onStart and removed in
 * onDestroy.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

public class RPF_Agra_SplashActivity extends AppCompatActivity {

    TextView versionText;
    RPF_Agra_StepReceiver stepReceiver;
    IntentFilter screenFilter;
    /**
     * Runs the delayed switch on the main thread; onDestroy clears it so a closed splash launches
     * nothing.
     */
    Handler splashHandler = new Handler();
    /**
     * Keeps onStart from registering the receiver twice when the activity restarts.
     */
    boolean receiverRegistered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_splash);
        versionText=(TextView)findViewById(R.id.txtVersion);
        //Delay Splash for 2.5 seconds
        try{
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences.Editor editor = getSharedPreferences("UserData",MODE_PRIVATE).edit();
                    editor.putString("Tutorial", "True");
                    editor.commit();

                    Intent intent;
                    // isLoggedIn defaults to false, so a missing value leads to the login screen.
                    if(getSharedPreferences("LoginData",MODE_PRIVATE).getBoolean("isLoggedIn",false)) {
                        intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), RPF_Agra_LoginActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            },2500);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionText.setText(this.getString(R.string.txtVersion)+" : "+packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // To Check Screen On Off

        stepReceiver = new RPF_Agra_StepReceiver();

        // Screen on and off broadcasts reach only receivers registered in code, which is why this
        // filter is passed to registerReceiver.
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stepReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!receiverRegistered) {
            registerReceiver(stepReceiver,screenFilter);
            receiverRegistered = true;
        }
    }
}
