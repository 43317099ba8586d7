/*
 * Drives the login screen: it checks the entered credentials, signs in to the backend, caches the
 * returned banner list and then opens the dashboard. A login request runs as a chain of
 * asynchronous steps: the button or keyboard "done" action checks the input and the network,
 * fetchFcmToken gets a Firebase messaging token, userLogin sends credentials plus token through
 * ApiClient, and on success loadBanners fetches banners and starts the dashboard. Results are kept
 * in SharedPreferences files ("LoginData" for the session, "UserData" for banners, division and
 * tip state, "LoginData2" for language flags). On first use a four-step ShowcaseView tour runs,
 * each tip opening the next when it hides, until the last one records that the tour was seen.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.Manifest;
import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends AbsRuntimePermission for permission requests and implements OnShowcaseEventListener; the
 * listener methods on the activity itself have empty bodies, and the tour's progress is driven by
 * anonymous listeners set on each tip.
 */
public class RPF_Ratlam_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    EditText edtUsername, edtPassword;
    TextView txtHindi, txtEnglish;
    Button btnLogin;
    /**
     * Firebase messaging token sent with the login request; it starts empty and is set by the
     * completion listener in fetchFcmToken before userLogin reads it.
     */
    String fcmToken = "";
    Toolbar myToolbar;
    /**
     * passwordVisible starts true while the field is masked, so true means the next tap on the eye
     * icon reveals the text; needsUpdate holds the last answer from the update checker.
     */
    public boolean passwordVisible = true, needsUpdate = false;
    ImageView imgshow;
    AssetDatabaseHelper dbHelper;
    KProgressHUD progressHud;
    /**
     * Holds the most recently built tip; each show*Tip method overwrites it.
     */
    ShowcaseView showcase;

    /**
     * Second network step after a successful login: shows a blocking spinner, fetches banners,
     * stores their image names as one "~"-joined string under "BannerImage" in "UserData", then
     * opens the dashboard and closes this screen.
     */
    private void loadBanners() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            // The spinner can't be cancelled by the user, so each callback branch below must call
            // dismiss itself.
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.getInstance().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The map's toString is compared against the exact text the server returns
                        // when it has no banners; in that case an empty string is stored so
                        // readers of "BannerImage" find no images.
                        if (o.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences spref;
                            spref = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spref.edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            String key = "Table";
                            LinkedTreeMap<Object, Object> apiResult = (LinkedTreeMap<Object, Object>) o;
                            List<LinkedTreeMap<Object, Object>> dbData = (List<LinkedTreeMap<Object, Object>>) apiResult.get(key);
                            String Image = "";
                            // Joins each row's "Image" value with "~"; for rows "a.jpg" and
                            // "b.jpg" the loop builds "a.jpg~b.jpg~".
                            for (int i = 0; i < dbData.size(); i++) {
                                apiResult = (LinkedTreeMap<Object, Object>) dbData.get(i);
                                Image = Image + apiResult.get("Image") + "~";
                            }
                            // Drops the trailing separator, so "a.jpg~b.jpg~" becomes
                            // "a.jpg~b.jpg"; with zero rows Image stays empty and the substring is
                            // skipped, which would otherwise fail with a negative index.
                            if (Image.length() > 0) {
                                Image = Image.substring(0, Image.length() - 1);
                            }
                            SharedPreferences spref;
                            spref = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spref.edit();
                            editor.putString("BannerImage", Image);
                            editor.commit();
                        }
                        // FLAG_ACTIVITY_CLEAR_TOP plus finish() takes the login screen off the
                        // back stack, so Back from the dashboard does not return here.
                        Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        //close loader
                        progressHud.dismiss();
                    } catch (Exception e) {
                        // Reached when the response does not have the expected shape, e.g. no
                        // "Table" key (a null list makes size() throw) or a value that is not a
                        // list of maps, so the casts fail.
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport or HTTP failure: the spinner is closed and a network error shown;
                    // the user stays on the login screen, already signed in as far as "LoginData"
                    // is concerned.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            // Catches failures while building the spinner or starting the request.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * "Sync" link, bound in bindViews; a tap opens the sync screen.
     */
    TextView syncText;

    /**
     * Callback from the base class after permissions are granted; the body is empty, so granting
     * triggers nothing on this screen.
     */
    @Override
    public void onPermissionsGranted(int resultCode) {
    }

    /**
     * Setup order matters: the layout must be inflated before the toolbar and bindViews look up
     * views, and bindViews must run before any listener is attached to those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        // set Content view
        setContentView(R.layout.activity_rpf_ratlam_login);

        // set tool bar
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar is what makes getSupportActionBar below return
        // it instead of null.
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);

        // here get the toolbar actionbar
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.login));

        // here make the show keyboard hiding
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // here bind views
        bindViews();

        // here database is created
        dbHelper = new AssetDatabaseHelper(getApplicationContext());
        // Copies or opens the bundled database; an IOException is only logged and the screen keeps
        // loading.
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // here set on click event of english text
        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // English clears both the Hindi and Gujarati flags in "LoginData2".
                SharedPreferences prefs = getSharedPreferences("LoginData2", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();
                // recreate() destroys and rebuilds the activity so onCreate runs again and the
                // layout is inflated afresh.
                recreate();

            }
        });

        // here set on click event of hindi text
        txtHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hindi sets is_Hindi and clears is_Gujarati, so at most one language flag is true
                // after either tap.
                SharedPreferences prefs = getSharedPreferences("LoginData2", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();
                recreate();
            }
        });

        // here start the background task and handle its result
        AsyncTaskRunner updateChecker = new AsyncTaskRunner(this);
        // The checker runs in the background; when it reports that an update is required, its own
        // promptUpdate is shown over this screen.
        updateChecker.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                needsUpdate = result.isUpdateRequired();
                if (needsUpdate == true) {
                    result.promptUpdate();
                }
            }
        });
        // Starts the check; login stays usable while it runs.
        updateChecker.execute();

        // here access the permission
        String[] PERMISSIONS = {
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
        };
        // Asks for all listed permissions at once with R.string.msg as the explanation text and
        // request code 10.
        requestAppPermissions(PERMISSIONS, R.string.msg, 10);

        // here show password buttons
        imgshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between plain and masked text and changes the icon to match; for example,
                // the first tap sets passwordVisible to false and shows the password.
                if (passwordVisible) {
                    passwordVisible = false;
                    imgshow.setImageResource(R.drawable.close);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    imgshow.setImageResource(R.drawable.open);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        // here set onclick event on login button
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty username is reported before an empty password, and
                // only one toast is shown per tap.
                if (edtUsername.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else if (edtPassword.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else {
                    ConnectivityManager isConnected = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = isConnected.getActiveNetworkInfo();
                    // Both a non-null active network and a connected state are required; with no
                    // network the login chain is not started.
                    if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                        // Starts the async chain token → login → banners; nothing past here runs
                        // on this click thread.
                        fetchFcmToken();
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
            }
        });

        // here also make login button on keyboard action done
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "done" action triggers login, after hiding the keyboard; the checks
                // match the login button's.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    if (edtUsername.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    } else if (edtPassword.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    } else {
                        ConnectivityManager isConnected = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = isConnected.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                            fetchFcmToken();
                        } else {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    }
                    // Returning true marks "done" as handled, so the keyboard's default action
                    // does not also run; other actions return false and keep default handling.
                    return true;
                }
                return false;
            }
        });
        // Clears the stored division in "UserData" before opening the division picker, so a new
        // division must be chosen; this screen is finished so Back doesn't return to it.
        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences spref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = spref.edit();
                editor.putString("AppDivision", "");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), RPF_Select_Division.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Opens the sync screen and finishes this one; no login is needed for it.
        syncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_SyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The tour starts only while "SVLogin" is not exactly "True"; showCardFinishTip writes
        // that value when its tip hides, so after one full run the tour does not repeat.
        SharedPreferences spref = getSharedPreferences("UserData", MODE_PRIVATE);
        String svLogin = spref.getString("SVLogin", "");
        if (!svLogin.equals("True")) {
            showUsernameTip();
        }

    }

    /**
     * Must run before any field is used; each lookup returns null if the layout lacks that id.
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
     * Sends the trimmed username and password with fcmToken, which fetchFcmToken has just set, and
     * on success saves the profile into "LoginData" before moving on to loadBanners.
     */
    private void userLogin() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            ApiClient.getInstance().User_Login(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(), fcmToken, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // Server errors come back as a map whose toString holds the message, so
                        // substring matches separate the invalid-credentials and not-permitted
                        // cases from success.
                        if (o.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                            TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else if (o.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                            TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else {
                            // Success is read from the first row of the "Table" list; an empty or
                            // absent list throws here and lands in the catch below, shown as
                            // invalid credentials.
                            String key = "Table";
                            LinkedTreeMap<Object, Object> responseTable;
                            responseTable = (LinkedTreeMap<Object, Object>) o;
                            List<LinkedTreeMap<Object, Object>> loginData = (List<LinkedTreeMap<Object, Object>>) responseTable.get(key);
                            LinkedTreeMap<Object, Object> apiResult = loginData.get(0);

                            SharedPreferences spref = getSharedPreferences("LoginData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spref.edit();
                            editor.putBoolean("isLoggedIn", true);
                            // Numbers parsed into a generic map print as decimals, so splitting on
                            // "." keeps the integer part: "12.0" is stored as "12".
                            editor.putString("SuperUserID", String.valueOf(apiResult.get("SuperUserID").toString().split("\\.")[0]));
                            editor.putString("OfficerNames", String.valueOf(apiResult.get("OfficerName")));
                            editor.putString("MobileNo", String.valueOf(apiResult.get("MobileNo")));
                            editor.putString("DesignationName", String.valueOf(apiResult.get("DesignationName")));
                            // The trimmed credentials entered here are what gets stored, matching
                            // what was sent.
                            editor.putString("Username", edtUsername.getText().toString().trim());
                            editor.putString("Password", edtPassword.getText().toString().trim());
                            String CategoryID = String.valueOf(apiResult.get("CategoryID"));
                            // String.valueOf(null) yields the text "null", so a missing CategoryID
                            // is stored as ""; a value printing as "3.0" is stored as "3".
                            if (CategoryID.toString().equals("null")) {
                                CategoryID = "";
                                editor.putString("CategoryID", CategoryID);
                            } else {
                                CategoryID = String.valueOf(apiResult.get("CategoryID"));
                                editor.putString("CategoryID", CategoryID.split("\\.")[0]);
                            }
                            String CategoryName = String.valueOf(apiResult.get("CategoryName"));
                            // Same null handling for the category name, but the name is stored as
                            // is, with no split.
                            if (CategoryName.toString().equals("null")) {
                                CategoryName = "";
                                editor.putString("Category", CategoryName);
                            } else {
                                CategoryName = String.valueOf(apiResult.get("CategoryName"));
                                editor.putString("Category", CategoryName);
                            }
                            // "AfterLogin" and "isLoggedIn" are both written in the same commit so
                            // other screens see a complete session.
                            editor.putString("AfterLogin", "True");
                            editor.commit();

                            TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                            // Fields are cleared only after their values are stored.
                            edtUsername.setText("");
                            edtPassword.setText("");
                            progressHud.dismiss();
                            // Hands off to the banner step, which opens the dashboard when it
                            // finishes.
                            checkNetworkAndLoadBanners(true);
                        }
                    } catch (Exception e) {
                        // Any parsing failure, including a missing SuperUserID (toString on null
                        // throws), is shown as invalid login; commit has not run yet, so no
                        // partial session is saved.
                        progressHud.dismiss();
                        e.printStackTrace();
                        TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network-level failure: the spinner closes and nothing is saved.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(RPF_Ratlam_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();
        }
    }


    /**
     * Runs loadBanners only when an active connected network exists; otherwise a network toast is
     * shown and the screen stays put.
     */
    void checkNetworkAndLoadBanners(boolean showMessage) {
        ConnectivityManager isConnected = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = isConnected.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadBanners();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Asks Firebase for the messaging token; the listener runs later, so the returned value is
     * whatever fcmToken held at call time (empty on the first call), and the login itself is
     * started from the listener.
     */
    public String fetchFcmToken() {
        FirebaseMessaging.getInstance()
                .getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When the token request fails, the chain stops here with a network toast
                        // and no login is sent.
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            return;
                        }
                        fcmToken = task.getResult();
                        // retry until a token is available
                        if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")) {
                            fetchFcmToken();
                        } else {
                            Log.e("NEW_TOKEN = >", fcmToken);
                            // Network is checked again because connectivity may have changed while
                            // the token was being fetched.
                            checkNetworkAndLogin(true);
                        }
                    }
                });
        // Callers can't rely on this return value for the new token; the listener above is where
        // it becomes available.
        return fcmToken;
    }

    /**
     * Last gate before userLogin: a connected active network is required, otherwise a network
     * toast is shown.
     */
    void checkNetworkAndLogin(boolean showMessage) {
        ConnectivityManager isConnected = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = isConnected.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            userLogin();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Fourth and last tip of the tour, pointing at R.id.cardfinish; hiding it records that the
     * tour was seen.
     */
    void showCardFinishTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the tip's end button at the bottom-right of the showcase overlay.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.cardfinish, this);
        // make show case view builder
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(viewTarget);
        showcaseViewBuilder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcase = showcaseViewBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            // Writes "SVLogin" = "True" to "UserData", which onCreate reads to skip the tour on
            // later visits.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // remember that the tips were shown
                SharedPreferences spref;
                spref = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = spref.edit();
                editor.putString("SVLogin", "True");
                editor.commit();
            }
        });
    }

    /**
     * The activity's own listener methods have empty bodies; the tour advances through the
     * anonymous listeners set on each tip.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
    /**
     * Third tip, on the login button; when it hides, the language tip is shown.
     */
    void showLoginButtonTip() {
        // configured button size and alignment

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Add view target
        ViewTarget viewTarget = new ViewTarget(R.id.btnLogin, this);
        // make show case view builder
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(viewTarget);
        showcaseViewBuilder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcase = showcaseViewBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Next step of the tour; each tip opens the next only after it hides, so one tip
                // is on screen at a time.
                showCardFinishTip();
            }
        });
    }
    /**
     * Second tip, on the password row; when it hides, the login-button tip follows.
     */
    void showPasswordTip() {
        // configured button size and alignment

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Add view target
        ViewTarget viewTarget = new ViewTarget(R.id.linPassword, this);
        // make show case view builder
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(viewTarget);
        showcaseViewBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcase = showcaseViewBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Advances to the third tip.
                showLoginButtonTip();
            }
        });
    }
    /**
     * First tip, on the username row, started from onCreate; it starts the chain username →
     * password → login button → language card.
     */
    void showUsernameTip() {
        // configured button size and alignment

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Add view target
        ViewTarget viewTarget = new ViewTarget(R.id.linUsername, this);
        // make show case view builder
        ShowcaseView.Builder showcaseViewBuilder = new ShowcaseView.Builder(this);
        showcaseViewBuilder.withMaterialShowcase();
        showcaseViewBuilder.setTarget(viewTarget);
        showcaseViewBuilder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        showcaseViewBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseViewBuilder.setShowcaseEventListener(this);
        showcaseViewBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcase = showcaseViewBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Advances to the password tip.
                showPasswordTip();
            }
        });
    }
}
