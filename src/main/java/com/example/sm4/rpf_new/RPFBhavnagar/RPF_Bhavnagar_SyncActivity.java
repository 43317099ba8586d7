/*
 * Shows a sync screen where the user picks English, Gujarati or Hindi, or starts a sync. Each
 * language tap writes two boolean flags to the "LoginData2" preferences and recreates the
 * activity, so onCreate runs again from the start. Tapping the sync row sets a "Sync" flag in the
 * "LoginData" preferences, hands control to the login activity and finishes this screen. On
 * creation the screen also builds a database helper and asks it to create the database if it does
 * not exist.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import railway.rpf.R;

public class RPF_Bhavnagar_SyncActivity extends AppCompatActivity{

    TextView englishText,gujaratiText,hindiText;
    Toolbar toolbar;
    LinearLayout syncLayout;
    RpfDatabaseHelper syncHelper;
    KProgressHUD progressHud;

    /**
     * Must run after setContentView, since it looks views up in the inflated layout. The sync
     * image and data text are found into locals and are not kept.
     */
    public void initViews(){

        ImageView imgSync;
        TextView txtData;

        englishText = findViewById(R.id.txtEnglish);
        gujaratiText = findViewById(R.id.txtGujarati);
        hindiText = findViewById(R.id.txtHindi);
        syncLayout = findViewById(R.id.linSync);
        imgSync = findViewById(R.id.imgSync);
        txtData = findViewById(R.id.txtData);
    }

    /**
     * Only configures the spinner dialog. Nothing in this file calls show() on it.
     */
    void showProgress(){
        progressHud = KProgressHUD.create(RPF_Bhavnagar_SyncActivity.this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_sync);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar() is non-null here because the toolbar was just set as the action
        // bar.
        getSupportActionBar().setTitle(getString(R.string.sync));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
        showProgress();

        // Uses the application context, so the helper does not hold this activity. If creating the
        // database throws an IOException, the trace is printed and the screen still loads.
        syncHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            syncHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // English is the state with both flags false. Every language listener writes both
                // flags, so at most one of them is true.
                SharedPreferences preferences=getSharedPreferences("LoginData2",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("is_Gujarati",false);
                editor.putBoolean("is_Hindi",false);
                // commit() writes synchronously, and the apply() after it writes the same editor
                // again. recreate() then rebuilds the activity and runs onCreate again.
                editor.commit();
                editor.apply();
                recreate();


            }
        });

        gujaratiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gujarati sets is_Gujarati and clears is_Hindi.
                SharedPreferences preferences=getSharedPreferences("LoginData2",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("is_Gujarati",true);
                editor.putBoolean("is_Hindi",false);
                editor.commit();
                editor.apply();
                recreate();


            }
        });

        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hindi sets is_Hindi and clears is_Gujarati.
                SharedPreferences preferences=getSharedPreferences("LoginData2",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("is_Hindi",true);
                editor.putBoolean("is_Gujarati",false);
                editor.commit();
                editor.apply();
                recreate();

            }
        });

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Sync flag goes to "LoginData", not to the "LoginData2" file used for
                // language. It is committed synchronously, so the value is stored before the login
                // activity starts.
                SharedPreferences preferences=getSharedPreferences("LoginData",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("Sync",true);
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing login activity in the task.
                // finish() then drops this screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
