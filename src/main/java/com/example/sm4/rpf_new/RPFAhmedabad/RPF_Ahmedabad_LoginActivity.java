/*
 * Runs a sign-in screen. The username and password are checked for being non-empty and the device
 * for a live network, then a Firebase Cloud Messaging token is fetched and sent with the trimmed
 * credentials to the login API. The login reply is parsed into the "LoginData" preferences, then a
 * banner list is fetched and stored in "UserData" before the dashboard opens. The calls form a
 * fixed chain: requestFcmToken, checkNetworkAndLogin, userLogin, checkNetworkAndLoadBanners,
 * loadBanners. Around this, flags in SharedPreferences control a first-run permission dialog and a
 * four-step overlay tutorial, and the language links write flags and rebuild the activity.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.ShowcaseView;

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
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.appupdate.checker.AsyncTaskRunner;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Implements OnShowcaseEventListener so each tutorial builder can register the activity itself;
 * its overrides below do nothing, and the step-to-step chaining lives in the anonymous listeners
 * set on each built overlay.
 */
public class RPF_Ahmedabad_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    /**
     * One progress HUD field serves both network calls: userLogin and loadBanners each create a
     * new HUD and overwrite this field, so a later dismiss() acts on whichever was created last.
     */
    KProgressHUD progress;
    Toolbar toolbar;
    EditText edtUsername,edtPassword;
    /**
     * True while the password is masked; the eye icon's click handler flips it and swaps the
     * transformation method to match.
     */
    public boolean pass_show = true;
    TextView txtSync;
    Button btnLogin;
    ImageView imgshow;
    /**
     * Set from the update checker's result in onCreate; only written here.
     */
    public boolean is_checked = false;
    TextView txtEnglish,txtHindi;
    /**
     * Built in onCreate, where createDatabaseIfMissing is called once before any listeners are
     * wired.
     */
    AssetDatabaseHelper myDbHelper;
    /**
     * Holds the messaging token; it stays "" until a getToken call completes with a non-empty
     * value, and userLogin sends whatever it holds at that moment.
     */
    String fcm_str = "";
    /**
     * Permission results for request code 34 arrive through the base class; this override takes no
     * action on them.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcase) {

    }
    /**
     * Holds the most recently built tutorial overlay; each of the four steps overwrites it with
     * its own overlay.
     */
    ShowcaseView showcaseView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ahmedabad_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));

        // Keeps the soft keyboard closed when the screen opens, even if an input field takes
        // focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();

        myDbHelper = new AssetDatabaseHelper(getApplicationContext());
        // A failure to prepare the database is only printed, so the login screen still loads
        // without it.
        try {
            myDbHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The permission dialog appears on every launch until its OK button stores "True" under
        // isPopup; a missing key reads as "" and also shows it.
        SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
        String popup = dataPasser.getString("isPopup", "");

        if(!popup.equals("True")){
            showPermissionPopup();
        }

        // English clears both language flags in "LoginData2"; recreate() then destroys and
        // rebuilds the activity so onCreate runs again.
        txtEnglish.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences loginData = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor languageChanger = loginData.edit();
                languageChanger.putBoolean("is_Gujarati", false);
                languageChanger.putBoolean("is_Hindi", false);
                languageChanger.commit();
                languageChanger.apply();
                recreate();
            }
        });
        // Hindi sets is_Hindi and clears is_Gujarati, so at most one language flag is true after
        // the click, and the activity is rebuilt the same way.
        txtHindi.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences loginData = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor languageChanger = loginData.edit();
                languageChanger.putBoolean("is_Hindi", true);
                languageChanger.putBoolean("is_Gujarati",false);
                languageChanger.commit();
                languageChanger.apply();
                recreate();

            }
        });

        // Runs the update check asynchronously; when the result reports an update is required, it
        // is stored in is_checked and the result object shows its own prompt.
        AsyncTaskRunner runner = new AsyncTaskRunner(RPF_Ahmedabad_LoginActivity.this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                is_checked = result.isUpdateRequired();
                if (is_checked) {
                    result.promptUpdate();
                }
            }
        });
        runner.execute();
        // Flips between plain text and masked text. Changing the transformation method can move
        // the cursor, so it is put back after the last character.
        imgshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pass_show) {

                    imgshow.setImageResource(R.drawable.close);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pass_show=false;

                }
                else
                {
                    imgshow.setImageResource(R.drawable.open);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pass_show=true;

                }
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        // Checks the username before the password, so only the first empty field is reported. The
        // network test short-circuits: no active network counts as offline before isAvailable or
        // isConnected are asked. requestFcmToken's return value is ignored here because the token
        // arrives later.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtUsername.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(),getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else if (edtPassword.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(),getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else {
                    final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (connectivityManager.getActiveNetworkInfo() != null
                            && connectivityManager.getActiveNetworkInfo().isAvailable()
                            && connectivityManager.getActiveNetworkInfo().isConnected()) {
                        requestFcmToken();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
            }
        });

        // The keyboard's Done action runs the same checks as the login button after hiding the
        // keyboard. It returns true only for Done, so other editor actions keep their default
        // handling.
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    if (edtUsername.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(),getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    } else if (edtPassword.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(),getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    } else {
                        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        if (connectivityManager.getActiveNetworkInfo() != null
                                && connectivityManager.getActiveNetworkInfo().isAvailable()
                                && connectivityManager.getActiveNetworkInfo().isConnected()) {
                            requestFcmToken();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Clearing AppDivision to "" and finishing this screen sends the user back to division
        // selection with the login screen removed from the back stack.
        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = dataPasser.edit();
                editor.putString("AppDivision", "");
                editor.commit();

                Intent intent = new Intent(getApplicationContext(), RPF_Select_Division.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Opens the sync screen and finishes this one, so back navigation does not return to
        // login.
        txtSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_SyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The tutorial runs on each launch until its last step is dismissed, because only
        // showCardFinishTutorial writes "True" under SVLogin.
        SharedPreferences svLoginDone = getSharedPreferences("UserData", MODE_PRIVATE);
        String svLogin = svLoginDone.getString("SVLogin", "");

        if (!svLogin.equals("True")) {
            showUsernameTutorial();
        }

    }
    /**
     * getToken completes later on its listener, so the value returned here is whatever fcm_str
     * held before the call, usually "". On failure it shows the network toast and stops. An empty
     * token triggers another getToken request. A non-empty one is stored and passed to
     * checkNetworkAndLogin, which checks the network again because time has passed since the
     * button was pressed.
     */
    public String requestFcmToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            return;
                        }

                        // Get new FCM registration token
                        fcm_str = task.getResult();
                        if (!TextUtils.isEmpty(fcm_str) && !fcm_str.equals("")) {

                            Log.e("NEW_TOKEN = >", fcm_str);
                            checkNetworkAndLogin(true);
                        } else {
                            requestFcmToken();
                        }

                    }
                });

        return fcm_str;
    }
    /**
     * Checks connectivity again after login succeeds, then loads banners; when offline it only
     * shows the network toast, so the user stays on this screen although the login data is already
     * saved.
     */
    void checkNetworkAndLoadBanners(boolean isWifi) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            loadBanners();
        } else {

            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    /**
     * Runs the same three-part connectivity test as the click handlers before sending credentials;
     * when offline, only a toast is shown and no request is made.
     */
    void checkNetworkAndLogin(boolean isWifi) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            userLogin();
        } else {

            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Shows a non-cancellable spinner while Get_Banner runs, then opens the dashboard and finishes
     * this screen once the banner data has been stored.
     */
    private void loadBanners() {
        try {
            progress = KProgressHUD.create(RPF_Ahmedabad_LoginActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progress.show();
            // The reply arrives as an untyped Gson object: a map whose "Table" entry is a list of
            // maps. "No data" is detected by comparing the whole toString() with one exact text,
            // so any other reply is parsed as a table.
            RPF_Ahmedabad_ApiFactory.createApiService().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object banners, Response response) {
                    try {
                        String bannerText = "";
                        String serverText = banners.toString();
                        if (!serverText.equals("{ResponseMessage=No Data Found}")) {
                            LinkedTreeMap<String, Object> banner_items = (LinkedTreeMap) banners;
                            List table = (List) banner_items.get("Table");
                            // Joins each row's Image value with "~". For rows a.jpg and b.jpg the
                            // loop builds "a.jpg~b.jpg~"; the trailing "~" is cut to give
                            // "a.jpg~b.jpg". An empty table gives "", and a missing Image value is
                            // appended as the text null.
                            for (int i = 0; i < table.size(); i++) {
                                LinkedTreeMap item = (LinkedTreeMap) table.get(i);
                                bannerText = bannerText + item.get("Image") + "~";

                            }
                            String finalText = bannerText.isEmpty() ? "" : bannerText.substring(0, bannerText.length() - 1);
                            SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = dataPasser.edit();
                            editor.putString("BannerImage", finalText);
                            editor.commit();
                        } else {
                            SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = dataPasser.edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        }
                        // The dashboard opens whether or not banners were found. In both cases
                        // BannerImage is written first, so the dashboard never sees a value from
                        // an earlier run.
                        Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        progress.dismiss();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progress.dismiss();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progress.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
    }

    /**
     * First tutorial step: highlights the username container and moves the end button to the
     * bottom-right corner through lps. When this overlay finishes hiding, its listener starts the
     * password step.
     */
    void showUsernameTutorial() { // SHOWCASE FOR SV LOGIN
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linUsername, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");

        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // This listener, attached after build, carries the chaining; its only active callback,
        // onShowcaseViewDidHide, starts the next step.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                showPasswordTutorial();
            }
        });
    }

    /**
     * Second step: highlights the password container the same way; finishing it starts the
     * login-button step.
     */
    void showPasswordTutorial() { // SHOWCASE FOR SV LOGIN
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linPassword, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");

        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                showLoginButtonTutorial();
            }
        });
    }

    /**
     * Third step: highlights the login button; finishing it starts the final step.
     */
    void showLoginButtonTutorial() { // SHOWCASE FOR SV LOGIN
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnLogin, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");

        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                showCardFinishTutorial();
            }
        });
    }

    /**
     * Final step: highlights the language card. Only when this overlay has fully hidden is SVLogin
     * set to "True"; leaving the app earlier means the whole tutorial runs again on the next
     * launch.
     */
    void showCardFinishTutorial() {   //SHOWCASE FOR SV LOGIN
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");

        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcase) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcase) {
                SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = dataPasser.edit();
                editor.putString("SVLogin", "True");
                editor.commit();
            }
        });
    }

    /**
     * Sends the trimmed username, the trimmed password and fcm_str, behind a non-cancellable
     * spinner. The reply is first checked by text: the invalid-credentials or not-permitted
     * messages each show their toast and stop. Otherwise the first row of "Table" becomes the
     * saved profile.
     */
    private void userLogin() {
        try {
            progress = KProgressHUD.create(RPF_Ahmedabad_LoginActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progress.show();
            RPF_Ahmedabad_ApiFactory.createApiService().User_Login(edtUsername.getText().toString().trim(),
                    edtPassword.getText().toString().trim(), fcm_str, new Callback<Object>() {
                        @Override
                        public void success(Object login, Response response) {
                            try {
                                String serverText = login.toString();
                                LinkedTreeMap<String, Object> login_items;
                                if (serverText.contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                    TastyToast.makeText(RPF_Ahmedabad_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progress.dismiss();
                                } else if (serverText.contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                    TastyToast.makeText(RPF_Ahmedabad_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progress.dismiss();
                                } else {
                                    login_items = (LinkedTreeMap) login;
                                    List table = (List) login_items.get("Table");
                                    // An empty "Table" throws here and is caught below, giving the
                                    // nodata toast with nothing saved.
                                    LinkedTreeMap<String, Object> item = (LinkedTreeMap<String, Object>) table.get(0);
                                    SharedPreferences dataPasser = getSharedPreferences("LoginData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = dataPasser.edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    String superUID = item.get("SuperUserID").toString();
                                    // Gson parses untyped JSON numbers as Double, so a user ID of
                                    // 125 arrives as 125.0; splitting on the dot stores "125".
                                    editor.putString("SuperUserID", superUID.split("\\.")[0]);
                                    // String.valueOf turns a missing or JSON-null value into the
                                    // text "null", which is stored as is for these three fields.
                                    editor.putString("OfficerNames", String.valueOf(item.get("OfficerName")));
                                    editor.putString("MobileNo", String.valueOf(item.get("MobileNo")));
                                    editor.putString("DesignationName", String.valueOf(item.get("DesignationName")));
                                    editor.putString("Username", edtUsername.getText().toString().trim());
                                    editor.putString("Password", edtPassword.getText().toString().trim());

                                    String categoryId = String.valueOf(item.get("CategoryID"));
                                    // Here the "null" text is mapped to "". Any other value is cut
                                    // at the dot like the user ID, so 3.0 becomes "3".
                                    if (categoryId.toString().equals("null")) {
                                        editor.putString("CategoryID", "");
                                    } else
                                        editor.putString("CategoryID", categoryId.split("\\.")[0]);

                                    // A missing or JSON-null category name is stored as "",
                                    // otherwise the name is stored unchanged.
                                    String category = String.valueOf(item.get("CategoryName"));
                                    if (category.toString().equals("null")) {
                                        editor.putString("Category", "");
                                    } else
                                        editor.putString("Category", category);
                                    // Marks the login as finished; all keys are written in a
                                    // single commit, so none of them is saved unless the whole
                                    // parse gets this far.
                                    editor.putString("AfterLogin", "True");
                                    editor.commit();
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                                    // The inputs are cleared and this spinner is closed before the
                                    // banner request opens its own spinner.
                                    edtUsername.setText("");
                                    edtPassword.setText("");
                                    progress.dismiss();
                                    checkNetworkAndLoadBanners(true);
                                }
                            } catch (Exception e) {
                                // Any parsing or cast error ends here: the spinner closes, the
                                // nodata toast appears and the screen stays on login.
                                progress.dismiss();
                                e.printStackTrace();
                                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            }
                        }

                        // Transport or HTTP errors close the spinner and show the same network
                        // toast as an offline device.
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            progress.dismiss();
                            retrofitError.printStackTrace();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
    }
    /**
     * Only fine location decides whether the permission request runs after the dialog's OK button.
     */
    private boolean isFineLocationGranted() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Branches on coarse location. If it is missing, the request leaves out background location.
     * If it is held, background location is checked next: when missing, the request includes it,
     * and when held, onAllPermissionsGranted runs. Both requests use code 34, so their results
     * come back to the activity's permission callback.
     */
    private void requestLocationPermissions() {
        boolean isCGranted;
        isCGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (isCGranted) {
            isCGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!isCGranted) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_ALARM,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE
                }, 34);
            } else {
                onAllPermissionsGranted();
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_ALARM,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
            }, 34);
        }
    }
    /**
     * Reached only when coarse and background location are both held; it takes no action.
     */
    private void onAllPermissionsGranted() {
    }
    /**
     * Builds a title-less dialog that back presses cannot close, so the user must press OK to go
     * on; the second button opens the policy page in a browser and leaves the dialog open.
     */
    private void showPermissionPopup() {

        final Dialog dialog = new Dialog(RPF_Ahmedabad_LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.permission_popup);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        View btnMore = dialog.findViewById(R.id.btnMore);

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/PrvcyAndPolicy.aspx"));
                startActivity(browserIntent);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPopup is saved before any permission request, so the dialog does not return on
                // the next launch even if the permissions are refused.
                SharedPreferences dataPasser = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = dataPasser.edit();
                editor.putString("isPopup", "True");
                editor.commit();

                dialog.dismiss();

                // Permissions are requested only when fine location is missing; if it is already
                // granted, OK just closes the dialog.
                if (!isFineLocationGranted()) {
                    requestLocationPermissions();
                }
            }
        });
        // Sizing the window after setContentView makes the dialog span the screen width while
        // keeping its content height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    /**
     * Looks up the input fields and links in the inflated layout; it must run after setContentView
     * and before onCreate attaches listeners, or those lookups return null.
     */
    public void bindViews()
    {
        edtUsername = (EditText)findViewById(R.id.edtUsername);
        edtPassword = (EditText)findViewById(R.id.edtPassword);
        txtEnglish = (TextView)findViewById(R.id.txtEnglish);
        txtHindi = (TextView)findViewById(R.id.txtHindi);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        imgshow = (ImageView) findViewById(R.id.imgshow);
        txtSync = (TextView) findViewById(R.id.txtSync);
    }
}
