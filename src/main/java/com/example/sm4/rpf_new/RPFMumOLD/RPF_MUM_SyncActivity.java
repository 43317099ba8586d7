/*
 * Lets the user pick one of three display languages and start a data sync. onCreate runs
 * ActivityHelper.setup, inflates the layout, binds the views, prepares a progress HUD and creates
 * the database through RpfDatabaseHelper. Each language tap writes two flags to the "LoginData2"
 * preferences and recreates the activity so the choice is applied on the next onCreate. The sync
 * tap stores a "Sync" flag in the "LoginData" preferences and moves to the login screen.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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

public class RPF_MUM_SyncActivity extends AppCompatActivity {

    TextView englishTextView,gujaratiTextView,hindiTextView;
    LinearLayout syncLayout;
    RpfDatabaseHelper dataSyncManager;
    KProgressHUD progressHud;
    Toolbar toolbar;

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is
     * inflated.
     */
    public void bindViews() {
        englishTextView=findViewById(R.id.txtEnglish);
        gujaratiTextView=findViewById(R.id.txtGujarati);
        hindiTextView=findViewById(R.id.txtHindi);
        syncLayout=findViewById(R.id.linSync);
        ImageView imgSyncView = findViewById(R.id.imgSync);
        TextView txtDataView = findViewById(R.id.txtData);
    }

    /**
     * Only configures the HUD as a non-cancellable spinner; creating it does not display it.
     */
    void setupProgressHud() {
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so it runs ahead of layout inflation on every pass through
        // onCreate, including those started by recreate().
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_sync);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
       // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
       getSupportActionBar().setTitle(getString(R.string.sync));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        setupProgressHud();
        // Takes the application context, so the helper never keeps a reference to this activity
        // instance, which recreate() replaces.
        dataSyncManager = new RpfDatabaseHelper(getApplicationContext());
        try {
            dataSyncManager.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
           englishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // English stores both flags as false; the Gujarati and Hindi buttons each write
                // both keys too, so at most one flag is ever true, e.g. Hindi leaves is_Hindi=true
                // and is_Gujarati=false.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                // commit writes synchronously, so the new flags are saved before recreate()
                // rebuilds the activity.
                editor.commit();
                editor.apply();

                // Reruns onCreate, so the stored choice goes through ActivityHelper.setup
                // again.
                recreate();
            }
        });

        gujaratiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", true);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();

                recreate();
            }
        });
        hindiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();

                recreate();
            }
        });

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync flag goes to the "LoginData" file, separate from the "LoginData2" file
                // that holds the language choice.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                editor.putBoolean("Sync", true);
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_LoginActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing login activity in the task is reused
                // and the activities above it are removed; finish() drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
