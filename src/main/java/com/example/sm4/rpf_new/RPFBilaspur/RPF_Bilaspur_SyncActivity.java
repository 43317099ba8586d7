/*
 * Screen offering a language choice and a sync action. Tapping one of three language labels
 * rewrites the language flags and rebuilds the activity so the choice takes effect. Tapping the
 * sync area stores a sync flag in "LoginData", opens the login screen and closes this one.
 * onCreate prepares the slot database before any listener is attached.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.Context;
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

import java.io.IOException;

import railway.rpf.R;

import com.example.sm4.rpf_new.ActivityHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

public class RPF_Bilaspur_SyncActivity extends AppCompatActivity {
    RpfSlotDatabaseHelper syncer;
    Toolbar toolbar;
    KProgressHUD progressHud;
    TextView englishText,gujaratiText,hindiText;
    LinearLayout syncLayout;

    /**
     * Must run after setContentView; before that, findViewById returns null and the listener setup
     * later in onCreate would fail.
     */
    public void initViews()
    {
        englishText = (TextView) findViewById(R.id.txtEnglish);
        gujaratiText = (TextView) findViewById(R.id.txtGujarati);
        hindiText = (TextView) findViewById(R.id.txtHindi);
        syncLayout = (LinearLayout) findViewById(R.id.linSync);
        ImageView imgSync = (ImageView) findViewById(R.id.imgSync);
        TextView txtSync = (TextView) findViewById(R.id.txtData);
    }

    /**
     * Builds a spinner HUD that the user cannot dismiss; it is only configured here, so whoever
     * shows it must also dismiss it.
     */
    void setupProgressHud()
    {
       progressHud = KProgressHUD.create(this);
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud.setLabel("Please Wait...");
                progressHud.setCancellable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_sync);
        // The toolbar becomes the support action bar before getSupportActionBar() is called,
        // because that call returns null without an action bar.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.sync));

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        setupProgressHud();
        syncer = new RpfSlotDatabaseHelper(getApplicationContext());
        // A failure to create the database is only printed, so the screen still opens and all four
        // listeners still work.
        try {
            syncer.createDatabaseIfAbsent();
        }
        catch (IOException e){
            e.printStackTrace();
        }

englishText.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Language flags live in "LoginData2". At most one of is_Gujarati and is_Hindi is true,
        // and both false means English. recreate() runs onCreate again, including
        // ActivityHelper.setup.
        SharedPreferences.Editor loginEditor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
        loginEditor.putBoolean("is_Gujarati", false);
        loginEditor.putBoolean("is_Hindi", false);
        loginEditor.commit();
        loginEditor.apply();
        RPF_Bilaspur_SyncActivity.this.recreate();
    }
});

        // Sets is_Gujarati and clears is_Hindi so at most one flag is true; the Hindi handler
        // below does the reverse.
        gujaratiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor loginEditor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                loginEditor.putBoolean("is_Gujarati", true);
                loginEditor.putBoolean("is_Hindi", false);
                loginEditor.commit();
                loginEditor.apply();
                RPF_Bilaspur_SyncActivity.this.recreate();
            }
        });
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor loginEditor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
                loginEditor.putBoolean("is_Hindi", true);
                loginEditor.putBoolean("is_Gujarati", false);
                loginEditor.commit();
                loginEditor.apply();
                RPF_Bilaspur_SyncActivity.this.recreate();
            }
        });
        // The sync flag goes to "LoginData", a different preferences file from the language flags.
        // commit() writes synchronously, so the flag is stored before the login screen starts.
        // CLEAR_TOP removes any activities that sit above a login screen already on the back
        // stack.
        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor loginDataEditor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                loginDataEditor.putBoolean("Sync", true);
                loginDataEditor.commit();
                Intent rpf_bilaspur_loginIntent = new Intent(getApplicationContext(),RPF_Bilaspur_LoginActivity.class);
                rpf_bilaspur_loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(rpf_bilaspur_loginIntent);
                finish();
            }
        });

    }
}
