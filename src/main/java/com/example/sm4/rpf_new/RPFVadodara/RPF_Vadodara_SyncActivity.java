package com.example.sm4.rpf_new.RPFVadodara;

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

// Lets the user pick the app language and start a data sync
public class RPF_Vadodara_SyncActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txtEnglish;
    TextView txtGujarati;
    TextView txtHindi;
    LinearLayout linSync;
    AssetDatabaseHelper databaseHelper;
    KProgressHUD progressHud;

    public void bindViews() {
        this.txtEnglish = findViewById(R.id.txtEnglish);
        this.txtGujarati = findViewById(R.id.txtGujarati);
        this.txtHindi = findViewById(R.id.txtHindi);
        this.linSync = findViewById(R.id.linSync);
        ImageView imageView = findViewById(R.id.imgSync);
        TextView textView = findViewById(R.id.txtData);
    }

    void showProgressHud() {
        this.progressHud = KProgressHUD.create(this);
        this.progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        this.progressHud.setLabel("Please Wait...");
        this.progressHud.setCancellable(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_sync);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.sync));

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        showProgressHud();

        // Make sure the local database exists
        this.databaseHelper = new AssetDatabaseHelper(getApplicationContext());
        // If copying the database fails, the error is only logged and the screen still opens.
        try {
            this.databaseHelper.checkAndCopyDatabase();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // The language choice lives in "LoginData2", apart from the login data in "LoginData". At
        // most one of is_Gujarati and is_Hindi is true, and both false means English.
        this.txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = RPF_Vadodara_SyncActivity.this.getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                edit.putBoolean("is_Gujarati", false);
                edit.putBoolean("is_Hindi", false);
                edit.commit();
                edit.apply();
                // Rebuilds this screen so it is laid out again under the new language choice.
                RPF_Vadodara_SyncActivity.this.recreate();
            }
        });
        this.txtGujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = RPF_Vadodara_SyncActivity.this.getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                edit.putBoolean("is_Gujarati", true);
                edit.putBoolean("is_Hindi", false);
                edit.commit();
                edit.apply();
                RPF_Vadodara_SyncActivity.this.recreate();
            }
        });
        this.txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = RPF_Vadodara_SyncActivity.this.getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                edit.putBoolean("is_Hindi", true);
                edit.putBoolean("is_Gujarati", false);
                edit.commit();
                edit.apply();
                RPF_Vadodara_SyncActivity.this.recreate();
            }
        });

        // Flags that a sync was requested and returns to the login screen
        this.linSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the Sync flag is on disk before the login
                // screen starts.
                SharedPreferences.Editor edit = RPF_Vadodara_SyncActivity.this.getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                edit.putBoolean("Sync",true);
                edit.commit();
                Intent intent = new Intent(RPF_Vadodara_SyncActivity.this.getApplicationContext(), RPF_Vadodara_LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RPF_Vadodara_SyncActivity.this.startActivity(intent);
                RPF_Vadodara_SyncActivity.this.finish();
            }
        });
    }
}
