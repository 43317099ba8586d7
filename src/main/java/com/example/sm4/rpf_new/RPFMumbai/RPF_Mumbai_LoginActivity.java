/*
 * Runs the login screen: it checks the entered username and password, asks Firebase Messaging for
 * a device token, and sends all three to the login API. The login reply is saved in the
 * "LoginData" preferences. A second request then stores banner image names in "UserData" and opens
 * the dashboard. Control passes through asynchronous callbacks in a fixed chain: fetchFcmToken,
 * checkNetworkAndLogin, loginUser, checkNetworkAndLoadBanner, loadBanner. The screen also switches
 * language flags, checks for an app update, and leads to division selection or sync. On a first
 * visit it shows a four-step guided tour that ends by setting the "SVLogin" flag.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.appupdate.checker.AsyncTaskRunner;
import com.example.sm4.rpf_new.AbsRuntimePermission;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPF_Select_Division;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
 * The activity keeps fcmToken and progressHud as fields because the callbacks of one step read or
 * replace what an earlier step left there. It registers itself as a showcase listener, but its own
 * listener methods do nothing, and each tip installs its own listener.
 */
public class RPF_Mumbai_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    Toolbar toolbar;
    EditText username, password;
    TextView englishText, hindiText;
    Button loginButton;
    RpfDatabaseHelper databaseHelper;
    /**
     * Tracks the eye-icon toggle. It starts true, so the first tap reveals the password and the
     * next tap masks it again.
     */
    public boolean passwordHidden = true;
    ImageView passwordToggle;
    /**
     * Stays empty until the Firebase token listener stores a token. loginUser sends whatever this
     * field holds when it runs.
     */
    String fcmToken = "";
    /**
     * Shared by loginUser and loadBanner. Each one creates a fresh spinner and assigns it here, so
     * a dismiss call always acts on the most recently created spinner.
     */
    KProgressHUD progressHud;
    ShowcaseView showcase;
    /**
     * Set from the update checker's result in onCreate. In this file it is only used to decide
     * whether to call promptUpdate.
     */
    public boolean updateRequired = false;
    TextView txtSync;

    /**
     * Runs second, after a successful login. It caches banner image names in "UserData" under
     * "BannerImage" and then opens the dashboard.
     */
    private void loadBanner() {
        try {
            progressHud = KProgressHUD.create(RPF_Mumbai_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false).show();
            RPFMumbaiApiFactory.createApiInterface().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // The reply is a Gson map, so its toString has the form "{key=value}". An
                        // exact match on that text means the server found no banners, and the
                        // cached value is cleared to "".
                        if (object.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor editorData = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorData.putString("BannerImage", "");
                            editorData.commit();
                        } else {
                            // Any other reply is expected to hold a "Table" list of rows. A
                            // missing key or a different shape throws, and the catch below handles
                            // it.
                            LinkedTreeMap<String, Object> map = (LinkedTreeMap) object;
                            List lst = (List) map.get("Table");
                            String strItem = "";
                            // Each row's "Image" value is appended with a "~" after it. For rows
                            // "a.jpg" and "b.jpg" the string becomes "a.jpg~b.jpg~". A row without
                            // "Image" adds the text "null", because String.valueOf turns a null
                            // value into that word.
                            for (int i = 0; i < lst.size(); i++) {
                                LinkedTreeMap<String, Object> mapItem = (LinkedTreeMap) lst.get(i);
                                String itemValue = String.valueOf(mapItem.get("Image"));
                                strItem = strItem + itemValue + "~";
                            }
                            // Drops the trailing "~", giving "a.jpg~b.jpg". An empty table leaves
                            // "", and the check keeps substring from being called on an empty
                            // string.
                            if (strItem.length() > 0) {
                                strItem = strItem.substring(0, strItem.length() - 1);
                            }
                            SharedPreferences.Editor editorData = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editorData.putString("BannerImage", strItem);
                            editorData.commit();
                        }
                        // Both the no-data path and the banner path reach this point, so the
                        // dashboard opens whether or not banners exist. CLEAR_TOP plus finish
                        // removes the login screen from the back stack.
                        Intent i = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Sends the trimmed username and password together with the current fcmToken. On success it
     * stores the user's profile, then starts the banner step.
     */
    private void loginUser() {
        try {
            progressHud = KProgressHUD.create(RPF_Mumbai_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait...").setCancellable(false).show();
            RPFMumbaiApiFactory.createApiInterface().User_Login(
                    username.getText().toString().trim(),
                    password.getText().toString().trim(),
                    fcmToken,
                    new Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {
                            try {
                                // The server reports rejection as a message map instead of an HTTP
                                // error, so both known messages are matched as substrings of the
                                // map's text form. Any other reply is treated as a successful
                                // login.
                                if (object.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                    TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else if (object.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                    TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else {
                                    // Only the first row of "Table" is read. An empty list throws
                                    // here, and the catch shows the no-data toast.
                                    LinkedTreeMap<String, Object> map = (LinkedTreeMap) object;
                                    List lst = (List) map.get("Table");
                                    LinkedTreeMap<String, Object> mapItem = (LinkedTreeMap) lst.get(0);

                                    SharedPreferences.Editor editorData = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                    editorData.putBoolean("isLoggedIn", true);
                                    // Gson parses JSON numbers as Double, so an ID arrives as
                                    // 12.0. Its text "12.0" is split on "." and the first part
                                    // keeps "12". A missing SuperUserID throws here because
                                    // toString is called on null.
                                    editorData.putString("SuperUserID", String.valueOf(mapItem.get("SuperUserID").toString().split("\\.")[0]));
                                    editorData.putString("OfficerNames", String.valueOf(mapItem.get("OfficerName")));
                                    editorData.putString("MobileNo", String.valueOf(mapItem.get("MobileNo")));
                                    editorData.putString("DesignationName", String.valueOf(mapItem.get("DesignationName")));
                                    editorData.putString("Username", username.getText().toString().trim());
                                    editorData.putString("Password", password.getText().toString().trim());
                                    // String.valueOf turns a missing or JSON-null CategoryID into
                                    // the text "null", which is stored as "". Otherwise 3.0
                                    // becomes "3" by the same split as above.
                                    String chkvalue = String.valueOf(mapItem.get("CategoryID"));
                                    if (chkvalue.toString().equals("null")) {
                                        editorData.putString("CategoryID", "");
                                    } else {
                                        editorData.putString("CategoryID", chkvalue.split("\\.")[0]);
                                    }
                                    chkvalue = String.valueOf(mapItem.get("CategoryName"));
                                    if (chkvalue.toString().equals("null")) {
                                        editorData.putString("Category", "");
                                    } else {
                                        editorData.putString("Category", chkvalue);
                                    }
                                    // Everything is written in one commit, so the whole profile
                                    // lands in "LoginData" at the same moment.
                                    editorData.putString("AfterLogin", "True");

                                    editorData.commit();

                                    TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    username.setText("");
                                    password.setText("");

                                    // The login spinner must be dismissed before the banner step
                                    // starts. loadBanner creates a new spinner and assigns it to
                                    // progressHud, and after that the old spinner could no longer
                                    // be reached and would stay on screen.
                                    progressHud.dismiss();
                                    checkNetworkAndLoadBanner(true);
                                }
                            } catch (Exception ex) {
                                progressHud.dismiss();
                                ex.printStackTrace();
                                TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressHud.dismiss();
                            error.printStackTrace();
                            TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Runs loadBanner only when a network is active and connected. getActiveNetworkInfo returns
     * null when there is no network, and the null check covers that case.
     */
    void checkNetworkAndLoadBanner(boolean show) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loadBanner();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Starts the asynchronous token request that begins the login chain. The return value is read
     * at once, before the listener runs, and the callers in this file ignore it.
     */
    public String fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When the task fails, only a network toast is shown, so no login request
                        // is sent.
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            TastyToast.makeText(RPF_Mumbai_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            return;
                        }
                        // An empty token starts a fresh request. Only a non-empty token moves on
                        // to the connectivity check and loginUser.
                        fcmToken = task.getResult();
                        // Ask again until a token is available, then log in
                        if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")) {
                            fetchFcmToken();
                        } else {
                            Log.e("NEW_TOKEN = >", fcmToken);
                            checkNetworkAndLogin(true);
                        }
                    }


                });
        return fcmToken;
    }

    /**
     * First of four tips, chained through each tip's did-hide listener: username, password, login
     * button, then the language card. The chain only runs to the end if the user dismisses each
     * tip in turn.
     */
    void showUsernameTip() {
        // Puts the tip's end button in the parent's bottom-right corner. The same parameters are
        // applied to every tip.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The target is looked up by view id in this activity, so the layout must contain
        // linUsername.
        ViewTarget target = new ViewTarget(R.id.linUsername, this);

        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");

        sb.setStyle(R.style.CustomShowcaseTheme2);

        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcase = sb.build();
        showcase.setButtonPosition(lps);
        // Each tip leads on to the next one
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showPasswordTip();
            }
        });

    }

    /**
     * Second tip, targeting linPassword. Hiding it opens the login-button tip.
     */
    void showPasswordTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linPassword, this);

        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");

        sb.setStyle(R.style.CustomShowcaseTheme2);

        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcase = sb.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showLoginButtonTip();
            }
        });

    }

    /**
     * Third tip, targeting btnLogin. Hiding it opens the language-card tip.
     */
    void showLoginButtonTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnLogin, this);

        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");

        sb.setStyle(R.style.CustomShowcaseTheme2);

        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcase = sb.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                showCardFinishTip();
            }
        });

    }

    /**
     * Fourth and last tip, targeting cardfinish. Only its did-hide callback marks the tour as
     * seen.
     */
    void showCardFinishTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, this);

        ShowcaseView.Builder sb = new ShowcaseView.Builder(this);
        sb.withMaterialShowcase();
        sb.setTarget(target);
        sb.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");

        sb.setStyle(R.style.CustomShowcaseTheme2);

        sb.setShowcaseEventListener(this);
        sb.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);

        showcase = sb.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // Last tip: do not show the tour again
                SharedPreferences.Editor editorData = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                // onCreate checks this value for the exact text "True". Leaving the tour before
                // this point means the tour starts again on the next launch.
                editorData.putString("SVLogin", "True");
                editorData.commit();
            }
        });

    }

    /**
     * Must run after setContentView and before any listener is attached, because onCreate uses
     * these fields right after calling it.
     */
    public void bindViews() {
        username = findViewById(R.id.edtUsername);
        password = findViewById(R.id.edtPassword);
        englishText = findViewById(R.id.txtEnglish);
        hindiText = findViewById(R.id.txtHindi);
        loginButton = findViewById(R.id.btnLogin);
        passwordToggle = findViewById(R.id.imgshow);
        txtSync = findViewById(R.id.txtSync);
    }

    /**
     * These are the activity's own showcase callbacks. They are empty because each tip installs an
     * anonymous listener that holds the chaining logic.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Same connectivity test as checkNetworkAndLoadBanner. Here it gates the login request once
     * the token has arrived.
     */
    void checkNetworkAndLogin(boolean show) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (isConnected) {
            loginUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityHelper.setup runs before setContentView, so whatever it configures is in place
        // before the layout is inflated.
        ActivityHelper.setup(RPF_Mumbai_LoginActivity.this);
        setContentView(R.layout.activity_rpf_mumbai_login);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));
        // Keeps the soft keyboard closed when the screen opens, even though the layout has text
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        databaseHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            // A failed database creation is only printed, and the screen carries on without it.
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clears both language flags in "LoginData2" and recreates the activity, so onCreate runs
        // again with the new values stored. The Hindi handler below sets is_Hindi instead.
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editorData = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editorData.putBoolean("is_Gujarati", false);
                editorData.putBoolean("is_Hindi", false);
                editorData.commit();
                editorData.apply();
                recreate();
            }
        });

        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editorData = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editorData.putBoolean("is_Hindi", true);
                editorData.putBoolean("is_Gujarati", false);


                editorData.commit();
                editorData.apply();
                recreate();
            }
        });
        // Checks for an app update in the background. The listener prompts only when the result
        // says an update is required.
        AsyncTaskRunner runner = new AsyncTaskRunner(this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                updateRequired = result.isUpdateRequired();


                if (updateRequired) {
                    result.promptUpdate();
                }
            }
        });
        runner.execute();

        // HideReturnsTransformationMethod shows the text in plain form, and
        // PasswordTransformationMethod masks it. The icon and the flag are switched together so
        // they stay in step.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordHidden) {
                    passwordToggle.setImageResource(R.drawable.close);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    passwordToggle.setImageResource(R.drawable.open);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
                // Moves the cursor to the end of the text, so it does not jump when the
                // transformation changes.
                password.setSelection(password.getText().length());
            }
        });


        // Checks for empty fields and a live network, then starts the chain by fetching the token.
        // The length checks use the untrimmed text, so input made only of spaces passes them and
        // is sent trimmed to empty.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (username.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                } else if (password.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                    if (isConnected) {
                        fetchFcmToken();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
            }
        });

        // Repeats the login button's checks when the keyboard's Done action is pressed, after
        // hiding the keyboard.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                    if (username.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else if (password.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
                        if (isConnected) {
                            fetchFcmToken();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }
                    // Returning true consumes only the Done action. Any other editor action
                    // returns false, so the default handling still applies.
                    handled = true;
                }
                return handled;
            }
        });

        // Clears the stored "AppDivision" before opening the division picker. The login screen is
        // then finished.
        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editorData = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editorData.putString("AppDivision", "");
                editorData.commit();
                Intent i = new Intent(getApplicationContext(), RPF_Select_Division.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        // Opens the sync screen and finishes this one, so the back button does not return here.
        txtSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), RPF_Mumbai_SyncActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        // The tour starts unless the last tip has stored exactly "True". A missing value defaults
        // to "", which starts the tour.
        String svLogin = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVLogin", "");
        if (!svLogin.equals("True")) {
            showUsernameTip();
        }
    }
}
