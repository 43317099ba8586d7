/*
 * A settings-style screen that lets the user pick English, Gujarati or Hindi, and that starts a
 * sync by returning to login. onCreate sets up the toolbar and a progress HUD, then asks
 * RpfDatabaseHelper to create its database before wiring four click handlers. Each language
 * handler writes two booleans to the "LoginData2" preferences and recreates the activity. The sync
 * handler writes a flag to a separate preferences file, "LoginData", then replaces this screen
 * with the login activity.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

public class RPF_Mumbai_SyncActivity extends AppCompatActivity {

    TextView hindiText,gujaratiText,englishText;
    LinearLayout syncLayout;
    RpfDatabaseHelper syncManager;
    Toolbar toolbar;
    KProgressHUD progressHud;
    /**
     * Builds and configures the HUD and stores it in progressHud, but does not call show().
     */
    void showProgressHud(){
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
    }

    /**
     * Binds the three language labels and the sync row to fields. It must run after
     * setContentView, because findViewById searches the inflated layout and would return null
     * before it.
     */
    public void initViews(){
        englishText = findViewById(R.id.txtEnglish);
        gujaratiText = findViewById(R.id.txtGujarati);
        hindiText = findViewById(R.id.txtHindi);
        syncLayout = findViewById(R.id.linSync);
        ImageView imgSync = findViewById(R.id.imgSync);
        TextView txtData = findViewById(R.id.txtData);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_sync);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.sync));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        showProgressHud();

        // The helper gets the application context, which outlives this activity. If createDatabase
        // throws IOException, the trace is printed and the screen carries on as normal.
        syncManager = new RpfDatabaseHelper(getApplicationContext());
        try {
            syncManager.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // English has no key of its own: it is stored as both is_Gujarati and is_Hindi
                // being false. recreate() destroys and rebuilds this activity, so onCreate runs
                // again once the flags are written.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2",MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati",false);
                editor.putBoolean("is_Hindi",false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });
        gujaratiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2",MODE_PRIVATE).edit();
                // Setting is_Gujarati true also clears is_Hindi, so at most one language flag is
                // true at any time.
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
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2",MODE_PRIVATE).edit();
                // This mirrors the Gujarati handler with the flags swapped. After a tap, is_Hindi
                // is true and is_Gujarati is false.
                editor.putBoolean("is_Hindi",true);
                editor.putBoolean("is_Gujarati",false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });
        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag goes to "LoginData", not to "LoginData2" where the language flags are
                // kept.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData",MODE_PRIVATE).edit();
                editor.putBoolean("Sync",true);
                editor.commit();
                Intent mainIntent = new Intent(getApplicationContext(), RPF_Mumbai_LoginActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a login activity is already in the task, the
                // screens above it are removed. finish() then drops this screen as well.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();

            }
        });
    }
}
