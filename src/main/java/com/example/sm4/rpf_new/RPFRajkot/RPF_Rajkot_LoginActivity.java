/*
 * Runs a login screen: it checks for an app update in the background, prepares a local asset
 * database, lets the user switch language, open sync or change division, and on the first visits
 * walks the user through a chain of showcase tips. A login attempt runs in a fixed order: the
 * input is checked for non-empty fields and network, then a Firebase messaging token is fetched,
 * then the login API is called with that token. A successful login stores the returned user row in
 * the "LoginData" preferences, then fetches banner image names into "UserData" and opens the
 * dashboard. NEW_TOKEN and progressHud are shared between these asynchronous steps, so each step
 * reads whatever the previous callback left in them.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import android.Manifest;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.example.sm4.rpf_new.AbsRuntimePermission;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPF_Select_Division;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import com.appupdate.checker.AsyncTaskRunner;

/**
 * Registers itself as the showcase listener in each tip builder, but its own callbacks are empty;
 * the move from one tip to the next is done by the anonymous listener attached to each tip.
 */
public class RPF_Rajkot_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    // region Fields
    public boolean passwordVisible = true;
    /**
     * Written by the update-check listener in onCreate when its result arrives; the login flow
     * does not wait for that result.
     */
    public boolean isAppUpdateAvailable = false;
    EditText edtUsername;
    EditText edtPassword;
    TextView txtEnglish, txtHindi;
    TextView txtSync;
    Button btnLogin;
    ImageView imgpassword;
    /**
     * Created and prepared once in onCreate; if preparation throws an IOException, the trace is
     * printed and the screen still loads.
     */
    RpfAssetDatabase db;
    /**
     * Reassigned by both loginUser and loadBanners, so each callback dismisses whichever HUD the
     * field holds at the time it runs.
     */
    KProgressHUD progressHud;
    /**
     * Holds the most recently built tip; each show*Tip method overwrites it.
     */
    ShowcaseView showcaseView;
    Toolbar toolbar;
    /**
     * Starts empty, is set by the fetchFcmToken callback, and is passed to User_Login, so a login
     * only goes out after a non-empty token has been stored here.
     */
    String NEW_TOKEN = "";
    // endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.login));
        toolbar.setTitleTextColor(Color.WHITE);
        // Keeps the soft keyboard hidden when the screen opens, even though the username field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initialize components
        bindViews();
        db = new RpfAssetDatabase(getApplicationContext());
        try {
            db.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Background check whose result sets isAppUpdateAvailable
        AsyncTaskRunner checkAppUpdate = new AsyncTaskRunner(RPF_Rajkot_LoginActivity.this);
        checkAppUpdate.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                isAppUpdateAvailable = result.isUpdateRequired();
                if (isAppUpdateAvailable) {
                    result.promptUpdate();
                }
            }
        });
        // Starts the check asynchronously; the listeners set up below are attached right away and
        // do not depend on its outcome.
        checkAppUpdate.execute();


        // Handle On Click Listener
        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // English is stored as both language flags set to false; recreate() then runs the
                // activity's lifecycle again so the new choice takes effect on this screen.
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
                // Hindi sets is_Hindi and clears is_Gujarati, so at most one of the two flags is
                // true after this click.
                SharedPreferences.Editor editor = getSharedPreferences("LoginData2", MODE_PRIVATE).edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });


        txtSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sync screen with CLEAR_TOP and finishes this one, so back does not
                // return to login.
                Intent i = new Intent(getApplicationContext(), RPF_Rajkot_SyncActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // Asks for the listed permissions under request code 10, with R.string.msg as the message;
        // onPermissionsGranted is empty, so nothing on this screen waits for the grant.
        requestAppPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SET_ALARM, Manifest.permission.WAKE_LOCK,
                        Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.RECEIVE_BOOT_COMPLETED}, R.string.msg
                , 10);

        imgpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod (dots) changes only how the text is shown, not its
                // content.
                if (passwordVisible) {
                    imgpassword.setImageResource(R.drawable.close);
                    //Show Password
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    imgpassword.setImageResource(R.drawable.open);
                    //Hide Password
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Moves the cursor back to the end of the password after the transformation
                // change, so typing continues where the text ends.
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: username, then password, then network, and only the first
                // failure is reported; fetchFcmToken is reached only when all three pass.
                if (edtUsername.getText().length() == 0)
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername),
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                else if (edtPassword.getText().length() == 0)
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword),
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // A null NetworkInfo means no active network, so the null test must come first
                    // before the other calls.
                    if (!(activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        return;
                    }
                    // Starts the asynchronous token → login → banners chain; the returned string
                    // is not used here.
                    fetchFcmToken();
                }
            }
        });

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's Done action repeats the same validation as the login button after
                // hiding the keyboard; returning true consumes Done, and any other action returns
                // false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    if (edtUsername.getText().length() == 0)
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername),
                                TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    else if (edtPassword.getText().length() == 0)
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword),
                                TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    else {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                            fetchFcmToken();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        // Handle Division Selection
        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored AppDivision before opening the division chooser and finishing
                // this screen, so a new division has to be picked.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("AppDivision", "");
                editor.commit();
                Intent i = new Intent(getApplicationContext(), RPF_Select_Division.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // End Of Handle Division Selection

        // region Show Tips
        SharedPreferences Preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // SVLogin becomes "True" only when the last tip closes; any other value, including the
        // empty default, starts the tip tour again from the username tip.
        String SV = Preferences.getString("SVLogin", "");
        if (!SV.equals("True"))
            showUsernameTip();
        //  endregion Show Tips
    }

    /**
     * Intentionally empty; the permission result does not change anything on the login screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Must run before any listener is attached in onCreate, because those listeners and the tips
     * use these fields.
     */
    public void bindViews() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        txtEnglish = findViewById(R.id.txtEnglish);
        txtHindi = (TextView) findViewById(R.id.txtHindi);
        btnLogin = findViewById(R.id.btnLogin);
        imgpassword = findViewById(R.id.imgshow);
        txtSync = findViewById(R.id.txtSync);
    }

    //region Actual Task
    private void loginUser() {
        try{
        // Shows a non-cancellable spinner that stays up until one of the callbacks below dismisses
        // it.
        progressHud = KProgressHUD.create(RPF_Rajkot_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // Sends the trimmed username and password together with the current NEW_TOKEN; the
            // result comes back later through success or failure.
            RPFRajkotApiClient.createApi().User_Login(edtUsername.getText().toString().trim(),
                    edtPassword.getText().toString().trim(), NEW_TOKEN, new Callback<Object>() {
                        @Override
                        public void success(Object jsonObject, retrofit.client.Response response) {

                            try {
                                // The response is a Gson map whose toString has the form
                                // "{ResponseMessage=...}", so known server rejections are found by
                                // a substring match on that text.
                                if (jsonObject.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                    TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else if (jsonObject.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                    TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    progressHud.dismiss();
                                } else {
                                    // A successful reply is expected to be a map with a "Table"
                                    // list; only the first row is read, and an empty or missing
                                    // list throws and is handled by the catch below.
                                    List list = (List) ((LinkedTreeMap) jsonObject).get("Table");
                                    LinkedTreeMap obj = (LinkedTreeMap) list.get(0);
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    // Gson reads JSON numbers as doubles, so an ID of 42 arrives
                                    // as "42.0"; splitting on the dot keeps "42".
                                    String SuperUserID = String.valueOf(obj.get("SuperUserID").toString().split("\\.")[0]);
                                    editor.putString("SuperUserID", SuperUserID);
                                    editor.putString("OfficerNames", String.valueOf(obj.get("OfficerName")));
                                    editor.putString("MobileNo", String.valueOf(obj.get("MobileNo")));
                                    editor.putString("DesignationName", String.valueOf(obj.get("DesignationName")));
                                    editor.putString("Username", edtUsername.getText().toString().trim());
                                    // The trimmed username and password are stored as typed, next
                                    // to the user details from the server row.
                                    editor.putString("Password", edtPassword.getText().toString().trim());
                                    String CategoryID = String.valueOf(obj.get("CategoryID"));
                                    // String.valueOf on a missing or null value returns the text
                                    // "null", which is why that text is checked and replaced by an
                                    // empty string; a value such as 7.0 is stored as "7".
                                    if (CategoryID.toString().equals("null")) {
                                        editor.putString("CategoryID", "");

                                    } else {
                                        editor.putString("CategoryID", CategoryID.split("\\.")[0]);
                                    }
                                    String CategoryName = String.valueOf(obj.get("CategoryName"));
                                    if (CategoryName.toString().equals("null")) {
                                        editor.putString("Category", "");
                                    } else {
                                        editor.putString("Category", CategoryName);
                                    }
                                    // commit() writes all the login values at once and
                                    // synchronously, before the fields are cleared and the banner
                                    // request starts.
                                    editor.putString("AfterLogin", "True");
                                    editor.commit();
                                    TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    edtUsername.setText("");
                                    edtPassword.setText("");
                                    progressHud.dismiss();
                                    // This HUD is dismissed first, and loadBanners then creates
                                    // and shows its own HUD.
                                    loadBannersIfOnline(true);
                                }
                            } catch (Exception e) {
                                progressHud.dismiss();
                                TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            progressHud.dismiss();
                            TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            error.printStackTrace();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            progressHud.dismiss();

        }

    }

    //region Load Banners
    private void loadBanners() {
        // Fetches banner image names, stores them in "UserData" under BannerImage, and then opens
        // the dashboard.
        try {
            progressHud = KProgressHUD.create(RPF_Rajkot_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            RPFRajkotApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object jsonObject, retrofit.client.Response response) {
                    try {
                        // Here the whole text must match exactly; "no data" is stored as an empty
                        // BannerImage, and the dashboard still opens.
                        if (jsonObject.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            List list = (List) ((LinkedTreeMap) jsonObject).get("Table");
                            String MItemName = "";
                            for (int i = 0; i < list.size(); i++) {
                                LinkedTreeMap obj = (LinkedTreeMap) list.get(i);

                                // Each row's Image value gets a trailing "~"; rows "a.png" and
                                // "b.png" give "a.png~b.png~".
                                MItemName = MItemName + obj.get("Image") + "~";

                            }
                            // Removes the last "~", turning "a.png~b.png~" into "a.png~b.png"; an
                            // empty Table leaves "", and the length check skips the substring
                            // call.
                            if (MItemName.length() > 0) {
                                MItemName = MItemName.substring(0, (MItemName.length() - 1));
                            }
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor.putString("BannerImage", MItemName);
                            editor.commit();
                        }
                        // The dashboard opens on both branches; CLEAR_TOP plus finish() removes
                        // the login screen from the back stack.
                        Intent i = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        progressHud.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network failure the user stays on the login screen, with the login data
                    // already saved by loginUser.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            progressHud.dismiss();

        }

    }
    //endregion

    void loadBannersIfOnline(boolean isLoggedInSuccessfully) {
        // Opens the banner step only when a network is connected; otherwise it shows the network
        // message and the flow stops there, after login data has been saved.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    void loginIfOnline(boolean isLoggedInSuccessfully) {
        // Checks the network again because time has passed while the token was being fetched; the
        // login request is sent only when a network is still connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loginUser();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Requests the Firebase messaging token asynchronously; all further work happens in the
     * completion listener.
     */
    public String fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token request shows the network message, and no login request is sent.
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    TastyToast.makeText(RPF_Rajkot_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    return;
                }
                // Get new FCM registration token
                NEW_TOKEN = task.getResult();
                // An empty or null token starts another fetch, and this repeats until a non-empty
                // token arrives; only then does the login step run.
                if (TextUtils.isEmpty(NEW_TOKEN) || NEW_TOKEN.equals("")) {
                    fetchFcmToken();
                } else {
                    Log.e("NEW_TOKEN = >", NEW_TOKEN);
                    loginIfOnline(true);
                }
            }
        });
        // Returns NEW_TOKEN as it is when the call is made, which is before the listener above has
        // run, so a fresh token is not in the returned value.
        return NEW_TOKEN;
    }
    //endregion

    // region Show Tips

    void showUsernameTip() {
        // Each tip places its end button at the bottom-right of the parent with these rules.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // First tip in the chain: username, then password, then the login button, then the
        // language card.
        ViewTarget target = new ViewTarget(R.id.linUsername, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        // The tip text is stored inline in this string, not loaded from string resources.
        showcaseBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // The DidHide callback of this listener moves on to the next tip, so closing one tip opens
        // the next one.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * The activity's own showcase callbacks do nothing; each tip's progress comes from its
     * anonymous listener.
     */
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

    }

    /**
     * Second tip, aimed at the password row; closing it opens the login-button tip.
     */
    void showPasswordTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linPassword, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Third tip, aimed at the login button; closing it opens the language-card tip.
     */
    void showLoginButtonTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnLogin, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
     * Last tip, aimed at the language card; closing it records that the tour is complete.
     */
    void showCardFinishTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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
                // Setting SVLogin to "True" makes onCreate skip the tour on later visits; if the
                // screen is left before this tip closes, the flag stays unset and the tour starts
                // again next time.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVLogin", "True");
                editor.commit();
            }
        });
    }
    // endregion Show Tips

}
