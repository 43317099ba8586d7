/*
 * Runs the login screen: it checks that username and password are filled in, fetches a
 * push-messaging token from Firebase, sends both to the login service, then loads banner image
 * names before opening the dashboard. Each step starts the next only from the previous step's
 * success callback, so the order is always token, login, banner, dashboard, and a failure at any
 * step ends the chain there. Login results are stored in the LoginData preferences, while banners,
 * tutorial state and the division choice go to UserData. On first use a four-step overlay tutorial
 * points at the username, password, login button and language card, and marks itself done at the
 * end.
 */
package com.example.sm4.rpf_new.RPFAgra;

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

import com.appupdate.checker.AsyncTaskRunner;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.AbsRuntimePermission;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPF_Select_Division;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
 * Extends the runtime-permission base so onCreate can request permissions, and implements the
 * showcase listener so the activity itself can be passed to each tutorial builder.
 */
public class RPF_Agra_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {

    /**
     * Starts true; while it is true a tap on the eye icon reveals the password and sets it false,
     * and the next tap masks the text again and sets it back to true.
     */
    public boolean passwordVisible = true;
    EditText usernameField, passwordField;
    TextView englishText, hindiText, syncText;
    ImageView passwordToggle;
    Button loginButton;
   /**
    * Set from the update checker's result in onCreate; when it is true, the checker's own update
    * prompt is shown.
    */
   public boolean updateRequired = false;

    Toolbar toolbar;
    /**
     * Created in onCreate, which asks it to create its database if it is missing.
     */
    AssetDatabaseHelper databaseHelper;

    /**
     * Holds whichever tutorial step is currently built; each show method overwrites it with the
     * next step.
     */
    ShowcaseView showcaseView;
    /**
     * Filled asynchronously by fetchFcmToken and read by loginUser, which only runs after a
     * non-empty token has been stored here.
     */
    String fcmToken = "";
    /**
     * Shared by fetchBanner and loginUser; loginUser dismisses its own spinner before the banner
     * step creates a new one, so the two spinners never overlap.
     */
    KProgressHUD progressHud;

    /**
     * Final step of the login chain: it stores the banner image names and, on a successful
     * response, opens the dashboard and finishes this screen, even when the server reports that no
     * banners exist.
     */
    private void fetchBanner() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The call is asynchronous; success and failure run later on the callback, so the
            // spinner is dismissed there rather than at the end of this method.
            RPF_Agra_RetrofitClient.createApiService().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Matches the exact toString of a one-entry Gson map, so only a response
                        // consisting of that single message counts as "no banners" and stores an
                        // empty string.
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            // Banner image names are stored as one "~"-separated string
                            String information = "";
                            List<LinkedTreeMap<Object, Object>> lst = null;
                            // Gson gives untyped JSON as LinkedTreeMap and lists, so the "Table"
                            // array is cast directly; if the key is absent, the null list throws
                            // inside the try and the no-data toast is shown instead of navigating.
                            lst = (List<LinkedTreeMap<Object, Object>>) ((LinkedTreeMap) o).get("Table");
                            for (int i = 0; i < lst.size(); i++) {
                                LinkedTreeMap<Object, Object> obj = lst.get(i);
                                // Each row adds its Image value and a tilde, e.g. rows "a.jpg" and
                                // "b.jpg" build "a.jpg~b.jpg~"; a row without Image adds the text
                                // "null".
                                information = information + obj.get("Image") + "~";
                            }
                            // Removes the trailing tilde, turning "a.jpg~b.jpg~" into
                            // "a.jpg~b.jpg"; an empty Table leaves the string empty and skips
                            // this.
                            if (information.length() > 0) {
                                information = information.substring(0, information.length() - 1);
                            }
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", information);
                            editor.commit();
                        }
                        Intent intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
                        // CLEAR_TOP together with finish() keeps the login screen from remaining
                        // behind the dashboard.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();
                        // Reached when the response is not a map or has the wrong shape; the user
                        // stays on the login screen.
                        TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends the trimmed username, the trimmed password and the stored FCM token to the login
     * service, and on success hands off to the banner step.
     */
    private void loginUser() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Trimming means input with leading or trailing spaces is sent and later stored
            // without them.
            RPF_Agra_RetrofitClient.createApiService().User_Login(usernameField.getText().toString().trim(), passwordField.getText().toString().trim(), fcmToken, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The two refusal messages are detected with contains on the map's
                        // toString, so they match even if the response carries other entries.
                        if (o.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                            TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else if (o.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                            TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else {
                            LinkedTreeMap<Object, Object> resultMap = (LinkedTreeMap) o;
                            List<LinkedTreeMap<Object, Object>> rows = null;
                            rows = (List<LinkedTreeMap<Object, Object>>) resultMap.get("Table");
                            // Only the first row of Table is used; an empty or missing Table
                            // throws here and is reported by the catch as invalid credentials.
                            LinkedTreeMap<Object, Object> obj = rows.get(0);
                            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                            editor.putBoolean("isLoggedIn", true);
                            // Gson reads JSON numbers as doubles, so an id of 12 arrives as
                            // "12.0"; splitting on the dot keeps "12".
                            editor.putString("SuperUserID", String.valueOf(obj.get("SuperUserID").toString().split("\\.")[0]));
                            editor.putString("OfficerNames", String.valueOf(obj.get("OfficerName")));
                            editor.putString("MobileNo", String.valueOf(obj.get("MobileNo")));
                            editor.putString("DesignationName", String.valueOf(obj.get("DesignationName")));
                            editor.putString("Username", usernameField.getText().toString().trim());
                            editor.putString("Password", passwordField.getText().toString().trim());
                            // String.valueOf turns a missing value into the text "null", which the
                            // checks below replace with an empty string.
                            String CategoryID = String.valueOf(obj.get("CategoryID"));
                            String Category = String.valueOf(obj.get("CategoryName"));
                            if (CategoryID.toString().equals("null")) {
                                editor.putString("CategoryID", "");
                            } else {
                                // Same double-to-integer cleanup as the user id, e.g. "3.0"
                                // becomes "3".
                                editor.putString("CategoryID", CategoryID.split("\\.")[0]);
                            }
                            if (Category.toString().equals("null")) {
                                editor.putString("Category", "");
                            } else {
                                editor.putString("Category", Category);
                            }
                            editor.putString("AfterLogin", "True");
                            editor.commit();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Inputs are cleared before the banner request so the fields are empty
                            // if the screen is still shown after a banner failure.
                            usernameField.setText("");
                            passwordField.setText("");
                            progressHud.dismiss();
                            // Dismissing first lets the banner step open its own spinner in the
                            // shared field without leaving this one on screen.
                            checkNetworkAndFetchBanner(true);
                        }
                    } catch (Exception ex) {
                        // Any unexpected response shape lands here and is reported as invalid
                        // credentials.
                        progressHud.dismiss();
                        ex.printStackTrace();
                        TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Callback from the permission base class with the request code given to
     * requestAppPermissions, which is 10 in onCreate; nothing further happens after the grant.
     */
    @Override
    public void onPermissionsGranted(int resultcode) {

    }

    /**
     * Starts the banner request only when an active, connected network exists; otherwise a network
     * toast is shown and the user stays on the login screen.
     */
    void checkNetworkAndFetchBanner(boolean b)
    {
        ConnectivityManager networkStatus = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = networkStatus.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            fetchBanner();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * First link of the login chain: the token is requested asynchronously, and login starts from
     * the completion listener once a non-empty token is stored in fcmToken.
     */
    public String fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the chain stops here, so no login request is sent.
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    TastyToast.makeText(RPF_Agra_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                fcmToken = task.getResult();
                // Ask again until a non-empty token arrives, then log in
                if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")) {
                    // Each retry registers a new listener on a new token request rather than
                    // looping on this thread, so it does not block the UI.
                    fetchFcmToken();
                } else {
                    Log.e("NEW_TOKEN = >", "token received");
                    checkNetworkAndLogin(true);

                }
            }
        });
        // Returns fcmToken as it stands at call time, before the listener above has run; the
        // button handlers do not use this value.
        return fcmToken;
    }

    /**
     * Fourth and last tutorial step, pointing at the language card; closing it records that the
     * tutorial is finished.
     */
    void showCardFinishTutorial() {
        // The end button is placed at the bottom-right of the overlay, the same in all four steps.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        // Uses a custom layout for the overlay's close button.
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last step of the tutorial: do not show it again
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVLogin", "True");
                editor.commit();

            }
        });
    }

    /**
     * The activity-level showcase callbacks do nothing; the order of the steps is driven by the
     * per-step listeners set in each show method.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Third tutorial step, pointing at the login button; closing it opens the language-card step.
     */
    void showLoginTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnLogin, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCardFinishTutorial();

            }
        });
    }

    /**
     * Second tutorial step, pointing at the password row; closing it opens the login-button step.
     */
    void showPasswordTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linPassword, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showLoginTutorial();

            }
        });
    }

    /**
     * First tutorial step, pointing at the username row, started from onCreate; closing it opens
     * the password step, giving username, password, login button, language card.
     */
    void showUsernameTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linUsername, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_agra_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showPasswordTutorial();

            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Must run after setContentView, because each lookup depends on the inflated layout; onCreate
     * wires the listeners to these fields right after calling it.
     */
    public void bindViews() {
        usernameField = (EditText) findViewById(R.id.edtUsername);
        passwordField = (EditText) findViewById(R.id.edtPassword);
        englishText = (TextView) findViewById(R.id.txtEnglish);
        hindiText = (TextView) findViewById(R.id.txtHindi);
        loginButton = (Button) findViewById(R.id.btnLogin);
        passwordToggle = (ImageView) findViewById(R.id.imgshow);
        syncText = (TextView)findViewById(R.id.txtSync);
    }

    /**
     * Second link of the chain, called after a token arrives; the network is checked again because
     * the token request may take some time.
     */
    void checkNetworkAndLogin(boolean b)
    {
        ConnectivityManager networkStatus = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = networkStatus.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            loginUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so any setup it applies is in place before the layout is
        // inflated.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));
        // Keeps the keyboard closed when the screen opens, so the tutorial overlay and the fields
        // are visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();

        databaseHelper = new AssetDatabaseHelper(getApplicationContext());
        try {
            // A failure to create the database is only logged; the login screen still loads.
            databaseHelper.createDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }

        englishText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Switching to English clears both language flags; recreate() then reruns onCreate
                // and rebuilds the screen after the change.
                SharedPreferences prefss = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefss.edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                recreate();

            }
        });

        hindiText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Hindi sets its own flag and clears the other, so at most one language flag is
                // true after this tap.
                SharedPreferences prefs = getSharedPreferences("LoginData2", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // Runs an update check in the background; the result arrives in the listener below while
        // the user may already be typing.
        AsyncTaskRunner runner = new AsyncTaskRunner(this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData data) {
                updateRequired = data.isUpdateRequired();
                if (updateRequired)
                    data.promptUpdate();
            }
        });
        runner.execute();

        String[] PERMISSIONS1 = {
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
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
        };
        // Asks for the listed permissions with an explanation message and request code 10, which
        // comes back through onPermissionsGranted.
        requestAppPermissions(PERMISSIONS1, R.string.msg, 10);

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.close);
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordToggle.setImageResource(R.drawable.open);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                passwordField.setSelection(passwordField.getText().length());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty username is checked before password, so with both empty only the username
                // message applies.
                if (usernameField.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else if (passwordField.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else {
                    ConnectivityManager networkStatus = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = networkStatus.getActiveNetworkInfo();
                    if (info != null && info.isAvailable() && info.isConnected()) {
                        // A click only starts the token request; login itself follows from the
                        // token listener, not from here.
                        fetchFcmToken();

                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
            }
        });

        // Pressing Done on the keyboard runs the same checks and chain as the login button, after
        // hiding the keyboard.
        passwordField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                    if (usernameField.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else if (passwordField.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        ConnectivityManager networkStatus = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo info = networkStatus.getActiveNetworkInfo();
                        if (info != null && info.isAvailable() && info.isConnected()) {
                            fetchFcmToken();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                    }
                    // Only the Done action is reported as handled; other editor actions fall
                    // through to the default handling.
                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored division before opening the division picker means a new
                // division must be chosen there.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("AppDivision", "");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), RPF_Select_Division.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        syncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sync screen in place of this one; the login screen is finished and not
                // kept behind it.
                Intent intent = new Intent(getApplicationContext(),RPF_Agra_SyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The tutorial runs until it has been completed once
        SharedPreferences prefs2 = getSharedPreferences("UserData", MODE_PRIVATE);
        // A missing key reads as an empty string, so a fresh install starts the tutorial.
        String action2 = prefs2.getString("SVLogin", "");
        if (!action2.equals("True")) {
            showUsernameTutorial();
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
