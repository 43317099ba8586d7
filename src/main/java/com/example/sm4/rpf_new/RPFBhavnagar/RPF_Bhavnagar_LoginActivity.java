package com.example.sm4.rpf_new.RPFBhavnagar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import c.e.a.a.g_2;
import c.e.a.a.q;
import c.e.a.a.t.b_2;
import c.h.a.a_2;

import com.example.sm4.rpf_new.AbsRuntimePermission;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPF_Select_Division;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Bhavnagar_LoginActivity extends AbsRuntimePermission implements g_2 {
    Toolbar toolbar;
    Button btnLogin;
    String fcmToken = "";
    RpfDatabaseHelper db;

    TextView txtSync,txtEnglish,txtHindi;
    public boolean passwordVisible=true;
    public boolean updateAvailable=false;
    KProgressHUD hud;
    q showcaseview;

    EditText edtUsername;
    EditText edtPassword;
    ImageView imgshow;
    void checkNetworkAndLoadBanner(boolean method) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork!=null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected){
            loadBanner();
        }else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

        }
    }

    private void loadBanner(){
        try {
            hud = KProgressHUD.create(RPF_Bhavnagar_LoginActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.m("Please Wait...");
            hud.k(false);
            hud.p();
            ApiClient.createApi().Get_Banner(new
                                                     Callback<Object>() {
                                                         @Override
                                                         public void success(Object responseData, Response response) {
                                                             try {
                                                                 if (responseData.toString().equals("{ResponseMessage=No Data Found}")) {
                                                                     SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                                     ed.putString("BannerImage", "");
                                                                     ed.commit();
                                                                 } else {
                                                                     String imei = "";
                                                                     LinkedTreeMap<String, Object> myStrings = (LinkedTreeMap<String, Object>) responseData;
                                                                     List<Object> myList = (List<Object>) myStrings.get("Table");
                                                                     LinkedTreeMap<String, Object> myStrings1 = new LinkedTreeMap<String, Object>();
                                                                     for (int i = 0; i < myList.size(); i++) {
                                                                         myStrings1 = (LinkedTreeMap<String, Object>) myList.get(i);
                                                                         imei += myStrings1.get("Image") + "~";
                                                                     }
                                                                     imei = imei.substring(0, imei.length() - 1);
                                                                     SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                                     ed.putString("BannerImage", imei);
                                                                     ed.commit();
                                                                 }
                                                                 Intent intEnable = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
                                                                 intEnable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                 startActivity(intEnable);
                                                                 finish();
                                                                 hud.i();
                                                             } catch (Exception e) {
                                                                 e.printStackTrace();
                                                                 hud.i();
                                                             }
                                                         }

                                                         @Override
                                                         public void failure(RetrofitError error) {
                                                             error.printStackTrace();
                                                             hud.i();
                                                         }
                                                     }
            );
        }catch (Exception e){
            e.printStackTrace();
            hud.i();
        }
    }


    @Override
    public void onPermissionDenied(int requestCode) {

    }

    public String fetchFcmToken(){
        FirebaseMessaging.f()
                .i()
                .b(new c.f.a.b.e.d_2<String>() {
                    @Override
                    public void a(c.f.a.b.e.i<String> task) {
                        if (!task.q()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.l());
                            return;
                        }
                        fcmToken = task.m();
                        if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")){
                            fetchFcmToken();
                        }else {
                            Log.e("NEW_TOKEN = >",fcmToken);
                            checkNetworkAndLogin(true);
                        }
                    }
                });
        return fcmToken;
    }

    private void loginUser(){
        try {
            hud = KProgressHUD.create(RPF_Bhavnagar_LoginActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.m("Please Wait...");
            hud.k(false);
            hud.p();
            ApiClient.createApi().User_Login(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(),fcmToken, new
                                                     Callback<Object>() {
                                                         @Override
                                                         public void success(Object responseData, Response response) {
                                                             try {
                                                                 if (responseData.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                                                     TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                                     hud.i();
                                                                 } else {
                                                                     if (responseData.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                                                         TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                                         hud.i();
                                                                     } else {
                                                                         LinkedTreeMap<String, Object> myStrings = (LinkedTreeMap<String, Object>) responseData;
                                                                         List<Object> myList = (List<Object>) myStrings.get("Table");
                                                                         LinkedTreeMap<String, Object> myStrings1 = (LinkedTreeMap<String, Object>) myList.get(0);
                                                                         SharedPreferences.Editor ed = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                                                         ed.putBoolean("isLoggedIn", true);
                                                                         ed.putString("SuperUserID", String.valueOf(myStrings1.get("SuperUserID").toString().split("\\.")[0]));
                                                                         ed.putString("OfficerNames", String.valueOf(myStrings1.get("OfficerName")));
                                                                         ed.putString("MobileNo", String.valueOf(myStrings1.get("MobileNo")));

                                                                         ed.putString("DesignationName", String.valueOf(myStrings1.get("DesignationName")));
                                                                         ed.putString("Username", edtUsername.getText().toString());
                                                                         ed.putString("Password", edtPassword.getText().toString());
                                                                         String cid = String.valueOf(myStrings1.get("CategoryID"));
                                                                         if (cid.toString().equals("null")) {
                                                                             ed.putString("CategoryID", "");
                                                                         } else {
                                                                             ed.putString("CategoryID", cid.split("\\.")[0]);
                                                                         }
                                                                         cid = String.valueOf(myStrings1.get("CategoryName"));
                                                                         if (cid.toString().equals("null")) {
                                                                             ed.putString("Category", "");
                                                                         } else {
                                                                             ed.putString("Category", cid);
                                                                         }
                                                                         ed.putString("AfterLogin", "True");
                                                                         ed.commit();

                                                                         TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                                                         edtUsername.setText("");
                                                                         edtPassword.setText("");
                                                                         hud.i();
                                                                         checkNetworkAndLoadBanner(true);
                                                                     }
                                                                 }
                                                             }catch (Exception e){
                                                                 hud.i();
                                                                 e.printStackTrace();
                                                             }
                                                         }

                                                         @Override
                                                         public void failure(RetrofitError error) {
                                                             hud.i();
                                                             error.printStackTrace();
                                                         }
                                                     }
            );
        }catch (Exception e){
            e.printStackTrace();
            hud.i();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyLanguage(this);
        setContentView(R.layout.activity_rpf_bhavnagar_login);
          /* Initilize toolbar also */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        Q().A(getString(R.string.login));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();

        db = new RpfDatabaseHelper(getApplicationContext());

        try {
            db.createDatabaseIfMissing();
        }catch (IOException e)
        {
            e.printStackTrace();
        }

        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor ed = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                ed.putBoolean("is_Gujarati", false);
                ed.putBoolean("is_Hindi", false);
                ed.commit();
                ed.apply();
                recreate();
            }
        });
        txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor ed = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                ed.putBoolean("is_Hindi", true);
                ed.putBoolean("is_Gujarati", false);
                ed.commit();
                ed.apply();
                recreate();
            }
        });

        a_2 runner = new a_2(RPF_Bhavnagar_LoginActivity.this);
        runner.d(new a_2.a_3() {
            @Override
            public void a(a_2.b_2 result) {
                updateAvailable = result.c();
                if(updateAvailable) {
                    result.e();
                }

            }
        });
        runner.execute();
        String[] permarr={
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SET_ALARM,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.VIBRATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAPTURE_AUDIO_OUTPUT,

                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.RECEIVE_BOOT_COMPLETED
        };
        requestAppPermissions(permarr, R.string.msg, 10);

        imgshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible)
                {
                    imgshow.setImageResource(R.drawable.close);
                    //Show Password
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                }
                else
                {
                    imgshow.setImageResource(R.drawable.open);
                    //Hide Password
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edtUsername.getText().length()==0){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }else  if (edtPassword.getText().length()==0){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
                else {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork!=null &&
                            activeNetwork.isAvailable() &&
                            activeNetwork.isConnected();
                    if (isConnected){
                        fetchFcmToken();
                    }else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }


                }
            }
        });
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    if (edtUsername.getText().length()==0){
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }else  if (edtPassword.getText().length()==0){
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                    else {
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork!=null &&
                                activeNetwork.isAvailable() &&
                                activeNetwork.isConnected();
                        if (isConnected){
                            fetchFcmToken();
                        }else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }

                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                ed.putString("AppDivision", "");
                ed.commit();
                Intent i = new Intent(getApplicationContext(), RPF_Select_Division.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        txtSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intEnable = new Intent(getApplicationContext(), RPF_Bhavnagar_SyncActivity.class);
                intEnable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intEnable);
                finish();
            }
        });

        SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (!prefs.getString("SVLogin","").equals("True")) {

            showUsernameTip();
        }
    }

    void showUsernameTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target = new b_2(R.id.linUsername, RPF_Bhavnagar_LoginActivity.this);
        q.e_2 builder = new q.e_2(RPF_Bhavnagar_LoginActivity.this);
        builder.i();
        builder.h(target);
        builder.d("\u0906\u092a\u0915\u094b \u0915\u0923\u094d\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u091c\u094b \u092d\u0940 \u092f\u0942\u091c\u0930\u0928\u0947\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948 \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.a();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new g_2() {
            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {

                showPasswordTip();
            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }


    void showPasswordTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target = new b_2(R.id.linPassword, RPF_Bhavnagar_LoginActivity.this);
        q.e_2 builder = new q.e_2(RPF_Bhavnagar_LoginActivity.this);
        builder.i();
        builder.h(target);
        builder.d("\u0906\u092a\u0915\u094b \u0915\u0923\u094d\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u091c\u094b \u092d\u0940 \u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948 \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.a();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new g_2() {
            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {

                showLoginTip();
            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }


    void showLoginTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target = new b_2(R.id.btnLogin, RPF_Bhavnagar_LoginActivity.this);
        q.e_2 builder = new q.e_2(RPF_Bhavnagar_LoginActivity.this);
        builder.i();
        builder.h(target);
        builder.d("\u092f\u0942\u091c\u0930\u0928\u0947\u092e \u0914\u0930 \u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0932\u0949\u0917\u093f\u0928 \u092c\u091f\u0928 \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.a();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new g_2() {
            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {

                showFinishTip();
            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }


    void showFinishTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        b_2 target = new b_2(R.id.cardfinish, RPF_Bhavnagar_LoginActivity.this);
        q.e_2 builder = new q.e_2(RPF_Bhavnagar_LoginActivity.this);
        builder.i();
        builder.h(target);
        builder.d("\u0906\u092a\u0915\u094b \u092d\u093e\u0937\u093e \u092c\u0926\u0932\u0928\u093e \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.g(R.style.CustomShowcaseTheme2);
        builder.f(this);
        builder.b(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.a();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new g_2() {
            @Override
            public void s(q showcaseView) {

            }

            @Override
            public void l(q showcaseView) {

            }

            @Override
            public void v(q showcaseView) {

                SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                ed.putString("SVLogin","True");
                ed.commit();
            }

            @Override
            public void h(MotionEvent motionEvent) {

            }
        });
    }

    public void bindViews() {
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtEnglish = (TextView) findViewById(R.id.txtEnglish);
        txtHindi = (TextView) findViewById(R.id.txtHindi);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        imgshow = (ImageView) findViewById(R.id.imgshow);
        txtSync = (TextView) findViewById(R.id.txtSync);
    }
    void checkNetworkAndLogin(boolean method) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork!=null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (isConnected){
            loginUser();
        }else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

        }
    }

    @Override
    public void s(q showcaseView) {

    }

    @Override
    public void l(q showcaseView) {

    }

    @Override
    public void v(q showcaseView) {

    }

    @Override
    public void h(MotionEvent motionEvent) {

    }
}
