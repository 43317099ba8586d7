/*
 * Runs a division's login screen. It checks the username and password fields and the network, gets
 * a Firebase messaging token, posts the credentials to the login API, saves the returned profile
 * to the "LoginData" preferences, stores banner image names in "UserData" and then opens the
 * dashboard. Control passes through a chain of callbacks: the login button or the keyboard Done
 * action calls fetchFcmToken, whose listener calls checkNetworkAndLogin, whose success callback
 * calls checkNetworkAndFetchBanner. The screen also switches between English and Hindi, links to
 * division selection and sync, and runs a four-step showcase tutorial until its last step sets
 * "SVLogin" to "True".
 */
package com.example.sm4.rpf_new.RPFBilaspur;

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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.appupdate.checker.AsyncTaskRunner;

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

/**
 * The activity passes itself to each tutorial builder as a showcase listener, and its own showcase
 * callbacks are empty. Each tutorial step also installs an anonymous listener that starts the next
 * step. AbsRuntimePermission supplies requestAppPermissions and the onPermissionsGranted hook.
 */
public class RPF_Bilaspur_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {

    EditText usernameEdit, passwordEdit;
    TextView syncTextView, englishText, hindiText;
    Button loginButton;
    ImageView passwordToggle;
    /**
     * Starts true and is true while the password is masked. The toggle reads it to choose the next
     * state, so it must stay in step with the field's transformation method.
     */
    public boolean passwordVisible = true;

    RpfSlotDatabaseHelper helper;
    ShowcaseView showcaseView;
    Toolbar toolbar;
    /**
     * Shared by performLogin and fetchBannerAndOpenDashboard. Each creates a new HUD and
     * overwrites this field, so callbacks dismiss whichever HUD was created last.
     */
    KProgressHUD progressHud;

    /**
     * Holds whether the update check reported an update as required, not whether any data sync
     * took place.
     */
    public boolean isSynced = false;
    /**
     * Stays empty until the Firebase token listener succeeds. performLogin sends its current value
     * with the credentials.
     */
    String fcmToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));
        // Keeps the soft keyboard closed when the screen first appears, even though the username
        // field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before any listener below is attached, because each listener reads view fields
        // that stay null until bindViews fills them.
        bindViews();

        helper = new RpfSlotDatabaseHelper(getApplicationContext());
        try {
            // A failure here is only logged and onCreate carries on, so later database users must
            // cope with whatever state the helper was left in.
            helper.createDatabaseIfAbsent();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Language switch: English
        englishText.setOnClickListener(view -> {
            // Both language flags are cleared so that neither Gujarati nor Hindi stays selected.
            // The flags are saved before recreate() so the rebuilt activity's onCreate runs with
            // them already stored.
            SharedPreferences.Editor languageEditor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
            languageEditor.putBoolean("is_Gujarati", false);
            languageEditor.putBoolean("is_Hindi", false);
            languageEditor.commit();
            languageEditor.apply();
            recreate();
        });

        // Language switch: Hindi
        hindiText.setOnClickListener(view -> {
            // Sets Hindi on and Gujarati off together, so at most one language flag is true after
            // this switch.
            SharedPreferences.Editor languageEditor = getSharedPreferences("LoginData2", Context.MODE_PRIVATE).edit();
            languageEditor.putBoolean("is_Hindi", true);
            languageEditor.putBoolean("is_Gujarati", false);
            languageEditor.commit();
            languageEditor.apply();
            recreate();
        });

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(this);
        // The result listener is registered before execute() so the update check has a receiver
        // when its result arrives. An update prompt appears only when the check reports that an
        // update is required.
        asyncTaskRunner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData data) {
                isSynced = data.isUpdateRequired();
                if (isSynced) {
                    data.promptUpdate();
                }
            }
        });
        asyncTaskRunner.execute();

        // Requests the listed permissions as a group with request code 10 and the R.string.msg
        // explanation. onPermissionsGranted is empty, so nothing here waits for the grant.
        requestAppPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                "com.android.alarm.permission.SET_ALARM",
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.VIBRATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.RECEIVE_BOOT_COMPLETED
        }, R.string.msg, 10);

        // Password toggle functionality
        passwordToggle.setOnClickListener(v -> {
            // When the password is masked, the field switches to plain text and shows the close
            // icon. Otherwise it switches back to masking and shows the open icon.
            ImageView view = passwordToggle;
            if (passwordVisible) {
                view.setImageResource(R.drawable.close);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                view.setImageResource(R.drawable.open);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = true;
            }
            // Changing the transformation method resets the caret, so it is moved back to the end
            // of the current text. For a 6-character password, the selection becomes 6.
            passwordEdit.setSelection(passwordEdit.getText().length());
        });

        // Login button click
        loginButton.setOnClickListener(v -> {
            // Username is checked before password, so when both are empty only the username
            // message is produced.
            if (usernameEdit.getText().length() == 0) {
                TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            } else if (passwordEdit.getText().length() == 0) {
                TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            } else {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                // The network is checked here before the token request, and again in
                // checkNetworkAndLogin once the token arrives, because the connection can drop in
                // between.
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    fetchFcmToken();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });

        // "Done" action for keyboard
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Runs the same checks as the login button, after hiding the keyboard.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

                if (usernameEdit.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else if (passwordEdit.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                        fetchFcmToken();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
                // Returning true consumes the Done action, so the editor does not apply its
                // default handling.
                return true;
            }
            // Any action other than Done is left unhandled by returning false.
            return false;
        });

        // Select division
        findViewById(R.id.txtSelectDicision).setOnClickListener(view -> {
            // Clears the stored division with a synchronous commit before leaving for
            // RPF_Select_Division. This screen then finishes, so Back does not return to it.
            SharedPreferences.Editor userEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
            userEditor.putString("AppDivision", "").commit();
            Intent i = new Intent(getApplicationContext(), RPF_Select_Division.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });

        // Sync click
        syncTextView.setOnClickListener(view -> {
            // Opens the sync screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this login screen.
            Intent i = new Intent(getApplicationContext(), RPF_Bilaspur_SyncActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });

        SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // The default "" means a first run has no value, so the tutorial starts. It stops
        // appearing only after showFinishTutorial stores "True".
        if (!prefs.getString("SVLogin", "").equals("True")) {
            showUsernameTutorial();
        }
    }

    /**
     * Caches the screen's views in fields. It must be called after setContentView, or findViewById
     * returns null.
     */
    public void bindViews() {
        usernameEdit = findViewById(R.id.edtUsername);
        passwordEdit = findViewById(R.id.edtPassword);
        englishText = findViewById(R.id.txtEnglish);
        hindiText = findViewById(R.id.txtHindi);
        loginButton = findViewById(R.id.btnLogin);
        passwordToggle = findViewById(R.id.imgshow);
        syncTextView = findViewById(R.id.txtSync);
    }

    /**
     * Nothing depends on the permission result, so this callback does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcase) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcase) {

    }

    /**
     * Second tutorial step. It highlights the password row and, once dismissed, starts
     * showLoginTutorial.
     */
    void showPasswordTutorial() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the showcase end button at the bottom-right of its parent. Each tutorial step
        // uses the same placement.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linPassword, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        // The showcaseView field is overwritten at every step, so it only ever refers to the step
        // currently on screen.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);

        // The anonymous listener's onShowcaseViewDidHide is what advances the tutorial; its other
        // callbacks are empty.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener(){

        @Override
        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

        }

        @Override
        public void onShowcaseViewHide(ShowcaseView showcaseView) {

        }

        @Override
        public void onShowcaseViewShow(ShowcaseView showcaseView) {

        }

        @Override
        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

            // Called once the password step has fully hidden, so the next showcase does not
            // overlap it.
            RPF_Bilaspur_LoginActivity.this.showLoginTutorial();
        }
        });
    }

    /**
     * Third tutorial step. It highlights the login button and then chains to showFinishTutorial.
     */
    void showLoginTutorial() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.btnLogin, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener(){

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Runs only after the login-button step has hidden, which keeps the steps in
                // order: username, password, login, finish.
                showFinishTutorial();
            }
        });
    }

    /**
     * First tutorial step, called from onCreate. It highlights the username row and chains to
     * showPasswordTutorial.
     */
    void showUsernameTutorial() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.linUsername, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener(){

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Moves on to the password step after the username step hides.
                showPasswordTutorial();
            }
        });
    }

    /**
     * Last tutorial step. It targets the cardfinish view and records that the tutorial was
     * completed.
     */
    void showFinishTutorial() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener(){

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Storing "SVLogin" as "True" stops onCreate from starting the tutorial again.
                // This happens only after the final step hides, so leaving the tutorial partway
                // through means it runs again on the next launch.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVLogin", "True").commit();
            }
        });
    }

    /**
     * Starts an asynchronous token request and returns at once. The returned value is whatever
     * fcmToken held at call time, because the new token is stored only when the listener runs
     * later. The login request is started from inside the listener.
     */
    public String fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure a network error is shown and the login chain stops, so no
                        // login request is sent.
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            return;
                        }

                        fcmToken = task.getResult();

                        // TextUtils.isEmpty already covers both null and "". An empty result
                        // requests the token again, with no limit on the number of retries.
                        if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")) {
                            fetchFcmToken();
                        } else {
                            Log.e("NEW_TOKEN = >", fcmToken);
                            // Called only once a non-empty token has been stored in fcmToken, so
                            // performLogin always sends a token.
                            checkNetworkAndLogin(true);
                        }
                    }
                });
        // Callers should not rely on this value. The token stored by the listener above is the one
        // performLogin uses.
        return fcmToken;
    }

    void checkNetworkAndFetchBanner(boolean fetchBanner) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Any of three cases counts as offline: no active network, a network that is not
        // available, or a network that is not connected. Each shows the same message and stops.
        if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            return;
        }

        fetchBannerAndOpenDashboard();
    }

    /**
     * Called from the token listener. It checks connectivity again before performLogin, because
     * time has passed since the button press.
     */
    void checkNetworkAndLogin(boolean login) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            return;
        }

        performLogin();
    }

    /**
     * Shows a blocking progress HUD, posts the trimmed username, trimmed password and fcmToken,
     * and handles the reply. The HUD is dismissed on every success branch, on failure and when an
     * exception is caught.
     */
    private void performLogin() {
        try {
            // The HUD is not cancellable, so the user cannot dismiss it. Every exit path below
            // therefore has to dismiss it.
            progressHud = KProgressHUD.create(RPF_Bilaspur_LoginActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            // Retrofit 1 delivers these callbacks on the Android main thread, which is why they
            // can update views and show toasts directly.
            RPFBilaspurApiClient.createApi().User_Login(
                    usernameEdit.getText().toString().trim(),
                    passwordEdit.getText().toString().trim(),
                    fcmToken,
                    new Callback<Object>() {
                        @Override
                        public void success(Object responseobject, Response response) {
                            try {
                                // The reply is a Gson-parsed Object, and a map with a single
                                // ResponseMessage key prints as "{ResponseMessage=...}". The error
                                // replies are matched against that text with contains.
                                if (responseobject.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                    TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else if (responseobject.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                    TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else {
                                    // Any other reply is treated as a map whose "Table" list holds
                                    // the user row. A missing key, an empty list or a different
                                    // shape throws, and the catch below handles it.
                                    LinkedTreeMap resultMap = (LinkedTreeMap) responseobject;
                                    List<LinkedTreeMap<String, Object>> myDataList = (List<LinkedTreeMap<String, Object>>) resultMap.get("Table");
                                    LinkedTreeMap<String, Object> eachUser = myDataList.get(0);

                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    // Gson parses JSON numbers as Double, so an ID of 1234 prints
                                    // as "1234.0". Splitting on the dot stores "1234".
                                    editor.putString("SuperUserID", String.valueOf(eachUser.get("SuperUserID").toString().split("\\.")[0]));
                                    editor.putString("OfficerNames", String.valueOf(eachUser.get("OfficerName")));
                                    editor.putString("MobileNo", String.valueOf(eachUser.get("MobileNo")));
                                    editor.putString("DesignationName", String.valueOf(eachUser.get("DesignationName")));
                                    editor.putString("Username", usernameEdit.getText().toString().trim());
                                    editor.putString("Password", passwordEdit.getText().toString().trim());

                                    String categoryId = String.valueOf(eachUser.get("CategoryID"));
                                    // String.valueOf turns a missing value into the text "null",
                                    // which is stored as "". A value such as 5.0 is stored as "5".
                                    editor.putString("CategoryID", categoryId.toString().equals("null") ? "" : categoryId.split("\\.")[0]);

                                    String category = String.valueOf(eachUser.get("CategoryName"));
                                    editor.putString("Category", category.toString().equals("null") ? "" : category);

                                    editor.putString("AfterLogin", "True");
                                    // commit writes the profile synchronously before the banner
                                    // request starts.
                                    editor.commit();

                                    TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                                    // Clear fields after successful login
                                    usernameEdit.setText("");
                                    // The fields are cleared only after the username and password
                                    // have been read into the editor above. Clearing them earlier
                                    // would save empty credentials.
                                    passwordEdit.setText("");

                                    // This HUD is dismissed before checkNetworkAndFetchBanner
                                    // creates a new one. If the network check there fails, the
                                    // user stays on this screen with the profile already saved.
                                    progressHud.dismiss();
                                    checkNetworkAndFetchBanner(true);
                                }
                            } catch (Exception ex) {
                                // Any parsing or cast failure in the success branch ends here with
                                // a generic message, and nothing is saved because commit was not
                                // reached.
                                progressHud.dismiss();
                                ex.printStackTrace();
                                TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, "Login failed. Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Transport or HTTP errors all show the same network message.
                            progressHud.dismiss();
                            error.printStackTrace();
                            TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Fetches the banner list, stores it in "UserData" under "BannerImage", and only then opens
     * the dashboard and finishes this screen.
     */
    private void fetchBannerAndOpenDashboard() {
        try {
            progressHud = KProgressHUD.create(RPF_Bilaspur_LoginActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false);
            progressHud.show();

            RPFBilaspurApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object responseobject, Response response) {
                    try {
                        // Unlike the login checks, this uses an exact match. Only the bare "No
                        // Data Found" reply clears the banner value.
                        if (responseobject.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            LinkedTreeMap<String, Object> resultMap = (LinkedTreeMap<String, Object>) responseobject;
                            List<LinkedTreeMap<String, Object>> myDataList = (List<LinkedTreeMap<String, Object>>) resultMap.get("Table");
                            String str = "";
                            // Joins each row's Image value with "~". A null Image adds the text
                            // "null".
                            for (int k = 0; k < myDataList.size(); k++) {
                                LinkedTreeMap<String, Object> eachPerif = myDataList.get(k);
                                str = str + eachPerif.get("Image") + "~";
                            }
                            if (str.length() > 0) {
                                // Removes the trailing separator. For images a.jpg and b.jpg,
                                // "a.jpg~b.jpg~" becomes "a.jpg~b.jpg". An empty Table leaves "",
                                // which is skipped.
                                str = str.substring(0, str.length() - 1);
                            }

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("BannerImage", str);
                            editor.commit();
                        }

                        // The dashboard opens only after "BannerImage" has been committed, on
                        // either branch.
                        Intent i = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a request failure the HUD is dismissed and the network message is shown.
                    // The dashboard is not opened.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Bilaspur_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while creating the HUD or starting the request, not
            // failures of the request itself, which reach failure above.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }
}
