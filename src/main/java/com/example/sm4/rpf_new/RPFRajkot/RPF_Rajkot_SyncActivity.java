/*
 * Shows a sync screen where the user picks English, Gujarati or Hindi, or hands off to login with
 * a sync request recorded. On creation it sets up the toolbar, looks up views, builds a progress
 * spinner and prepares a local asset database before wiring the click handlers. Each language
 * choice rewrites two flags in the "LoginData2" preferences and recreates the activity. The sync
 * row instead writes a flag to the separate "LoginData" preferences, starts login and closes this
 * screen.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

public class RPF_Rajkot_SyncActivity extends AppCompatActivity {
    TextView hindiText,gujaratiText,englishText;
    KProgressHUD progressHud;
    Toolbar toolbar;
    LinearLayout syncLayout;
    RpfAssetDatabase syncManager;
    /**
     * Looks up the three language labels and the sync row that onCreate attaches listeners to; it
     * has to run after setContentView or every lookup returns null.
     */
    public void initViews(){
        englishText=(TextView) findViewById(R.id.txtEnglish);
        gujaratiText=(TextView) findViewById(R.id.txtGujarati);
        hindiText=(TextView) findViewById(R.id.txtHindi);
        syncLayout=(LinearLayout)findViewById(R.id.linSync);
        ImageView imgSync=(ImageView) findViewById(R.id.imgSync);


        TextView txtData=(TextView) findViewById(R.id.txtData);

    }
    /**
     * Builds a non-cancellable indeterminate spinner labelled "Please Wait..." and keeps it in
     * progressHud; nothing here shows it on screen.
     */
    void showProgressHud(){
        progressHud=KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_sync);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.sync));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initViews must come before the setOnClickListener calls below, since those dereference
        // the fields it fills.
        initViews();
        showProgressHud();
        syncManager=new RpfAssetDatabase(getApplicationContext());
        // A failed database preparation is only printed; the screen still opens and its buttons
        // still respond.
        try {
            syncManager.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("LoginData2",
                        MODE_PRIVATE);

                //creating an object for editor to store data
                SharedPreferences.Editor editor = preferences.edit();
                // English is stored as both flags false, so the three choices map to
                // (false,false), (true,false) and (false,true) for (is_Gujarati, is_Hindi).
                editor.putBoolean("is_Gujarati",false);
                editor.putBoolean("is_Hindi",false);
                editor.commit();
                editor.apply();
                // recreate() rebuilds the activity so onCreate, including ActivityHelper.setup,
                // runs again after the new flags have been committed.
                recreate();
            }
        });
        gujaratiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("LoginData2",
                        MODE_PRIVATE);

                //creating an object for editor to store data
                SharedPreferences.Editor editor = preferences.edit();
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
                SharedPreferences preferences = getSharedPreferences("LoginData2",
                        MODE_PRIVATE);

                //creating an object for editor to store data
                SharedPreferences.Editor editor = preferences.edit();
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
                SharedPreferences preferences = getSharedPreferences("LoginData",
                        MODE_PRIVATE);

                //creating an object for editor to store data
                SharedPreferences.Editor editor = preferences.edit();
                // This flag goes to "LoginData", not to the "LoginData2" file that holds the
                // language choice.
                editor.putBoolean("Sync", true);
                editor.commit();
                Intent activity = new Intent(getApplicationContext(), RPF_Rajkot_LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing login instance, and finish()
                // drops this screen, so back does not return here.
                activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activity);
                finish();
            }
        });
    }


}
