/*
 * A splash screen that shows the installed version name, then after 2.5 seconds marks "Tutorial"
 * as "True" in UserData and opens the dashboard or the login screen, depending on the "isLoggedIn"
 * flag in LoginData, before finishing itself. A step receiver is also registered in onStart for
 * screen-on and screen-off broadcasts and unregistered in onDestroy.
 */
package com.example.sm4.rpf_new.RPFRatlam;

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

public class RPF_Ratlam_SplashActivity extends AppCompatActivity {

    TextView versionTextView;
    RPF_Ratlam_StepReceiver stepReceiver;
    IntentFilter intentFilter;
    /**
     * Created during construction, so it runs its posted work on the main thread.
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
        setContentView(R.layout.activity_rpf_ratlam_splash);
        versionTextView = findViewById(R.id.txtVersion);
        try {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPreferencesUserData = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editorUserData = sharedPreferencesUserData.edit();
                    editorUserData.putString("Tutorial", "True");
                    editorUserData.commit();
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("isLoggedIn", false)) {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 2500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // versionName comes from the installed package, so it reflects the build that is
            // running.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTextView.setText(getString(R.string.txtVersion) + " : " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        stepReceiver = new RPF_Ratlam_StepReceiver();
        intentFilter = new IntentFilter();
        // Screen on and off broadcasts are delivered only to receivers registered at runtime,
        // which is why the filter is built here and not declared in the manifest.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation so it cannot start another screen after this activity is
        // destroyed.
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
