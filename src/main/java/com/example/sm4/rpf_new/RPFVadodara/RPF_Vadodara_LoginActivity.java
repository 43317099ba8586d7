/*
 * Login screen that checks the typed username and password, fetches a Firebase messaging token,
 * and sends all three to the login service. On success it saves the returned officer profile in
 * the LoginData preferences, loads banner image names and opens the dashboard. Control passes from
 * the login button or the keyboard Done action to fetchFcmToken, then checkNetworkAndLogin,
 * performLogin, checkNetworkAndFetchBanner and fetchBanner. Each network step checks first for an
 * active connection. The progressHud and asyncNewToken fields are shared across these asynchronous
 * callbacks. On first launch a four-step showcase tour runs in a fixed order and records in
 * UserData that it has finished; the screen also switches UI language, opens division selection or
 * sync, checks for app updates and requests runtime permissions.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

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
 * Implements the showcase listener with empty callbacks so the activity itself can be passed to
 * each ShowcaseView builder; the tour's actual sequencing lives in the per-overlay listeners.
 */
public class RPF_Vadodara_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    Toolbar toolbar;
    EditText edtUsername, edtPassword;
    TextView txtEnglish, txtHindi;
    Button btnLogin;
    KProgressHUD progressHud;
    ImageView imgshow;
    /**
     * True while the password field is masked; a tap on the eye icon reveals the text and sets
     * this to false, and the next tap masks it again.
     */
    public boolean passwordVisible = true;
    /**
     * Set from the update checker's result in onCreate; when true, the checker's result is asked
     * to prompt for the update.
     */
    public boolean forceUpdate = false;
    /**
     * Created in onCreate and used there only once, for checkAndCopyDatabase.
     */
    AssetDatabaseHelper myDbHelper;
    // The firebase (FCM) token to uniquely indentify the device
    String asyncNewToken = "";
    /**
     * Holds whichever tour overlay was built last; each show*Showcase call overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Empty, so nothing in this class waits on or reacts to the outcome of the permission request
     * made in onCreate.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Second connectivity gate on the login path, reached from the token listener once a non-empty
     * token exists; it calls performLogin only when the active network is both available and
     * connected, and otherwise shows the network toast.
     */
    void checkNetworkAndLogin(boolean showError) {


        // first check for connectivity
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the separate
        // null branch before its state is queried.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {

                performLogin();
            } else {
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Final step after a successful login: loads banner image names, stores them as one
     * '~'-separated string under BannerImage in UserData, then opens the dashboard and finishes
     * this screen. A network failure still opens the dashboard; a parse error in the success
     * callback, or an exception while starting the call, leaves the user here.
     */
    private void fetchBanner() {

        try {

            progressHud = KProgressHUD.create(RPF_Vadodara_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            // Not cancellable, so the spinner stays until one of the callback or catch paths
            // dismisses it.
            progressHud.setCancellable(false);
            progressHud.show();

            ApiFactory.buildApiService().Get_Banner(new Callback<Object>() {

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                    Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void success(Object jsonElements, Response response) {

                    try {

                        // Gson parses the body into maps whose toString prints entries as
                        // {key=value}, so the empty result is recognised by this exact text; the
                        // stored banner is then reset to an empty string.
                        if (jsonElements.toString().equals("{ResponseMessage=No Data Found}")) {

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();

                        } else {

                            Object object = jsonElements;
                            // A normal response is a map whose Table entry is a list of row maps,
                            // each expected to carry an Image value.
                            LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) object;
                            List<Object> mapList = (List<Object>) mapData.get("Table");

                            String strBanner = "";
                            for (int i = 0; i < mapList.size(); i++) {

                                Object object2 = mapList.get(i);
                                LinkedTreeMap<String, Object> mapData2 = (LinkedTreeMap<String, Object>) object2;
                                // Every image is followed by '~': rows a.jpg and b.jpg give
                                // 'a.jpg~b.jpg~'. A row without Image appends the text 'null'.
                                strBanner = strBanner + mapData2.get("Image") + "~";
                            }

                            // Drops the trailing '~', so the example becomes 'a.jpg~b.jpg'; an
                            // empty Table yields an empty string instead of calling substring with
                            // an end of -1, which would throw.
                            String filein = strBanner.isEmpty() ? "" : strBanner.substring(0, strBanner.length() - 1);

                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", filein);
                            editor.commit();
                        }

                        // CLEAR_TOP together with finish removes the login screen, so Back from
                        // the dashboard does not return here.
                        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        progressHud.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }
            });

        } catch (Exception ex) {
            // Catches only exceptions thrown while creating the HUD or starting the request;
            // errors after that are handled inside the callbacks.
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends the trimmed username, the trimmed password and the current FCM token to the login
     * service. Two known rejection messages are matched in the response text and shown with their
     * own toasts. Any other response is parsed as the user's profile row, saved to LoginData, and
     * the flow continues to the banner fetch.
     */
    private void performLogin() {

        try {

            progressHud = KProgressHUD.create(RPF_Vadodara_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // asyncNewToken is read at call time; the token listener assigns it just before
            // calling checkNetworkAndLogin, so it holds the token that was just fetched.
            ApiFactory.buildApiService().User_Login(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(), asyncNewToken, new Callback<Object>() {

                @Override
                public void failure(RetrofitError error) {

                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

                @Override
                public void success(Object jsonElements, Response response) {

                    try {

                        // Rejections arrive as a ResponseMessage map; matching its printed form
                        // selects the toast, and returning here leaves the stored login state
                        // untouched.
                        if (jsonElements.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {

                            TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                            return;

                        } else if (jsonElements.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {

                            TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                            return;
                        }

                        Object object = jsonElements;
                        LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) object;
                        List<Object> mapList = (List<Object>) mapData.get("Table");
                        // Only the first row of Table is used; an empty list throws here, and the
                        // catch below reports it with the no-data toast.
                        Object object2 = mapList.get(0);
                        LinkedTreeMap<String, Object> mapData2 = (LinkedTreeMap<String, Object>) object2;
                        SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                        editor.putBoolean("isLoggedIn", true);
                        // Gson reads JSON numbers as Double, so an ID of 42 prints as '42.0';
                        // splitting on the dot keeps '42'. A missing SuperUserID makes toString
                        // throw, which lands in the catch.
                        editor.putString("SuperUserID", String.valueOf(mapData2.get("SuperUserID").toString().split("\\.")[0]));
                        // String.valueOf turns a missing or JSON-null field into the text 'null',
                        // which is stored as is for these three fields.
                        editor.putString("OfficerNames", String.valueOf(mapData2.get("OfficerName")));
                        editor.putString("MobileNo", String.valueOf(mapData2.get("MobileNo")));
                        editor.putString("DesignationName", String.valueOf(mapData2.get("DesignationName")));
                        // The credentials are stored trimmed, the same way they were sent in the
                        // request.
                        editor.putString("Username", edtUsername.getText().toString().trim());
                        editor.putString("Password", edtPassword.getText().toString().trim());

                        // CategoryID and CategoryName are optional: the 'null' text from
                        // String.valueOf is stored as an empty string, and a numeric ID such as
                        // 3.0 is cut to '3'.
                        String categoryID = String.valueOf(mapData2.get("CategoryID"));
                        if (categoryID.toString().equals("null")) {
                            editor.putString("CategoryID", "");
                        } else {
                            editor.putString("CategoryID", categoryID.split("\\.")[0]);
                        }

                        String category = String.valueOf(mapData2.get("CategoryName"));
                        if (category.toString().equals("null")) {
                            editor.putString("Category", "");
                        } else {
                            editor.putString("Category", category);
                        }

                        // AfterLogin and isLoggedIn go out in the same commit as the profile
                        // fields.
                        editor.putString("AfterLogin", "True");
                        editor.commit();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                        // The fields are cleared only after the profile has been committed, so a
                        // parse failure above leaves them filled for another attempt.
                        edtUsername.setText("");
                        edtPassword.setText("");

                        // This HUD is dismissed before fetchBanner overwrites progressHud with a
                        // new one, so the first spinner does not remain on screen.
                        progressHud.dismiss();

                        checkNetworkAndFetchBanner(true);

                    } catch (Exception e) {
                        progressHud.dismiss();
                        e.printStackTrace();
                        TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Same connectivity gate as checkNetworkAndLogin, leading to fetchBanner; without a connection
     * the user stays on this screen even though the login data is already saved.
     */
    void checkNetworkAndFetchBanner(boolean showError) {


        // first check for connectivity
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {

                fetchBanner();
            } else {
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Bound in bindViews; its click opens the sync screen and finishes this one.
     */
    TextView syncText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; the language taps call recreate(), so this setup and the
        // rest of onCreate run again after every switch.
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views must be bound before the listeners below are attached, or those calls would be
        // made on null fields.
        bindViews();

        myDbHelper = new AssetDatabaseHelper(getApplicationContext());

        // An IOException from the copy is only logged, so the screen still opens.
        try {
            myDbHelper.checkAndCopyDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared so no earlier language choice stays set; recreate() then
                // rebuilds the activity.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                recreate();


            }
        });
        txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                // Hindi is set and Gujarati cleared, so at most one language flag is true.
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // The update check runs asynchronously; its listener only records forceUpdate and prompts
        // when an update is required, and login is not gated on it.
        com.appupdate.checker.AsyncTaskRunner myRunner = new com.appupdate.checker.AsyncTaskRunner(this);
        myRunner.setResultListener(new com.appupdate.checker.AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(com.appupdate.checker.AsyncTaskRunner.ResultData result) {
                forceUpdate = result.isUpdateRequired();

                if (forceUpdate) {
                    result.promptUpdate();
                }
            }
        });
        myRunner.execute();


        // Requests these permissions with request code 10 and the R.string.msg rationale; two
        // entries are given as plain permission-name strings rather than Manifest constants.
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
                "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.RECEIVE_BOOT_COMPLETED"
        }, R.string.msg, 10);

        imgshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordVisible) {
                    imgshow.setImageResource(R.drawable.close);
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them again.
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    imgshow.setImageResource(R.drawable.open);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is checked on the raw text, while the request sends the trimmed text,
                // so input of only spaces passes this check.
                if (edtUsername.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                } else if (edtPassword.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                } else {
                    // All ok. Continue.

                    // Check internet Connection
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // The same connectivity test runs again in checkNetworkAndLogin after the
                    // token arrives.
                    if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {

                        // Login does not start here: fetchFcmToken's listener calls
                        // checkNetworkAndLogin once a non-empty token is available.
                        fetchFcmToken();
                        return;
                    }
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the Done action is handled; it hides the keyboard and then runs the same
                // checks as the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMan.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);

                    if (edtUsername.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    } else if (edtPassword.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    } else {
                        // All ok. Continue.

                        // Check internet Connection
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null) {
                            if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {

                                fetchFcmToken();
                            } else {

                                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            }
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }
                    handled = true;
                }
                // Returning true consumes Done; every other action returns false and keeps its
                // default behaviour.
                return handled;
            }
        });

        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AppDivision is cleared before the division-selection screen opens, so no earlier
                // division stays stored.
                SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor2.putString("AppDivision", "");
                editor2.commit();

                Intent intent = new Intent(getApplicationContext(), RPF_Select_Division.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        syncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_SyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        // The tour runs until SVLogin is 'True', which only the last overlay's hide callback
        // writes; leaving the screen mid-tour means it starts over on the next visit.
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVLogin", "").equals("True")) {
            showUsernameShowcase();
        }
    }

    /**
     * Asks Firebase for the registration token. When the task completes, the listener stores the
     * token in asyncNewToken and starts checkNetworkAndLogin; a failed task shows the network
     * toast and stops.
     */
    public String fetchFcmToken() {

        // Get token

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                if (!task.isSuccessful()) {

                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    TastyToast.makeText(RPF_Vadodara_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    return;
                }

                // getResult is read only on success, because failed tasks have already returned
                // above.
                asyncNewToken = task.getResult();
                // Retry until a non-empty token arrives, then log in with it
                if (TextUtils.isEmpty(asyncNewToken) || asyncNewToken.equals(""))
                    fetchFcmToken();
                else {
                    Log.e("NEW_TOKEN = >", asyncNewToken);

                    checkNetworkAndLogin(true);
                }
            }
        });

        // The listener runs later, so this returns whatever the field held before the call rather
        // than the token being fetched; the callers in this class ignore the value.
        return asyncNewToken;
    }

    /**
     * Fourth and final tour step, aimed at the language card; when it hides, it writes
     * SVLogin='True' to UserData so onCreate skips the tour next time.
     */
    void showCardFinishShowcase() {

        // Places the overlay's end button at the bottom-right corner of the screen.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.cardfinish, this);

        ShowcaseView.Builder sb1 = new ShowcaseView.Builder(this);
        sb1.withMaterialShowcase();
        sb1.setTarget(viewTarget);
        sb1.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        sb1.setStyle(R.style.CustomShowcaseTheme2);
        sb1.setShowcaseEventListener(this);
        // Replaces the default end button with a custom layout.
        sb1.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = sb1.build();
        showcaseView.setButtonPosition(lps);
        // Attached after build; its onShowcaseViewDidHide carries the tour's next action, while
        // the activity's own listener callbacks are empty.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVLogin", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Third tour step, aimed at the login button; when it hides, it opens the language-card step.
     */
    void showLoginButtonShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnLogin, this);

        ShowcaseView.Builder sb1 = new ShowcaseView.Builder(this);
        sb1.withMaterialShowcase();
        sb1.setTarget(viewTarget);
        sb1.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        sb1.setStyle(R.style.CustomShowcaseTheme2);
        sb1.setShowcaseEventListener(this);
        sb1.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = sb1.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showCardFinishShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Second tour step, aimed at the password row; when it hides, it opens the login-button step.
     */
    void showPasswordShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linPassword, this);

        ShowcaseView.Builder sb1 = new ShowcaseView.Builder(this);
        sb1.withMaterialShowcase();
        sb1.setTarget(viewTarget);
        sb1.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        sb1.setStyle(R.style.CustomShowcaseTheme2);
        sb1.setShowcaseEventListener(this);
        sb1.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = sb1.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showLoginButtonShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * First tour step, started from onCreate and aimed at the username row; hiding it opens the
     * password step, giving the order username, password, login button, language card.
     */
    void showUsernameShowcase() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.linUsername, this);

        ShowcaseView.Builder sb1 = new ShowcaseView.Builder(this);
        sb1.withMaterialShowcase();
        sb1.setTarget(viewTarget);
        sb1.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        sb1.setStyle(R.style.CustomShowcaseTheme2);
        sb1.setShowcaseEventListener(this);
        sb1.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);

        showcaseView = sb1.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showPasswordShowcase();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Called from onCreate right after setContentView; every listener attached there depends on
     * these fields.
     */
    public void bindViews() {
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtEnglish = (TextView) findViewById(R.id.txtEnglish);
        txtHindi = (TextView) findViewById(R.id.txtHindi);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        imgshow = (ImageView) findViewById(R.id.imgshow);
        syncText = (TextView) findViewById(R.id.txtSync);
    }

    /**
     * Empty implementations of the activity's own showcase listener; each overlay handles its hide
     * event through its anonymous listener instead.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

}
