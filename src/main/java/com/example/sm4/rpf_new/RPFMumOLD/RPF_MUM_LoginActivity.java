/*
 * Drives the login screen: it checks the typed username and password, fetches a Firebase Cloud
 * Messaging token, posts all three to the login API, saves the returned user row, then downloads
 * banner images and opens the dashboard. Control runs as a chain of asynchronous callbacks: the
 * login button or the keyboard's Done key calls requestFcmToken, whose listener calls
 * checkNetworkForLogin, then userLogin, whose success handler calls checkNetworkForBanner and
 * loadBanner. Results pass between steps through the fcmToken field and three SharedPreferences
 * files: "LoginData" for the user, "UserData" for banners, tutorial and division, and "LoginData2"
 * for the language flags. On first use a chained tutorial of four showcase overlays points at the
 * form. The screen also offers language switching, division selection, a sync screen, an update
 * check and a permission request.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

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
 * Login activity that takes runtime permission handling from AbsRuntimePermission and listens to
 * showcase events, though its own listener methods are empty and each tutorial step attaches its
 * own listener.
 */
public class RPF_MUM_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {

    EditText usernameField, passwordField;
    TextView englishText, hindiText, syncView;
    Button loginButton;
    /**
     * Progress dialog shared by userLogin and loadBanner; each call creates a new one and
     * overwrites this field, so callbacks dismiss whichever dialog was created last.
     */
    KProgressHUD progressHud;
    /**
     * Created in onCreate, which calls createDatabase on it once per activity start.
     */
    RpfDatabaseHelper dbHelper;
    /**
     * Toggle state for the password field: while true, the next tap on passwordToggle reveals the
     * text, and that tap sets it to false so the following tap masks the text again.
     */
    public boolean passwordVisible = true;
    Toolbar toolbar;
    ImageView passwordToggle;
    /**
     * Holds the most recent tutorial overlay; each show*Tutorial call replaces it.
     */
    ShowcaseView showcaseView;
    /**
     * Set from the update checker's result in onCreate; true when the checker reports that an
     * update is required.
     */
    public boolean updateAvailable = false;
    /**
     * Token sent with User_Login; it starts empty and is filled by requestFcmToken's listener
     * before that listener starts the login call.
     */
    String fcmToken = "";

    /**
     * Fetches banner records after a successful login, stores their image values in "UserData"
     * under "BannerImage", then replaces this screen with the dashboard. The dashboard opens only
     * when the response parses; a network or parse error leaves the user on this screen with an
     * error toast, although the login data is already saved.
     */
    private void loadBanner() {
        try {
            progressHud = KProgressHUD.create(RPF_MUM_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // Retrofit callback: success or failure is invoked asynchronously, with the body
            // already parsed by Gson into generic maps and lists.
            ApiClient.createApi().Get_Banner(new Callback<Object>() {
                @Override
                public void success(Object responseData, Response response) {

                    try {
                        // With an Object target type Gson yields a LinkedTreeMap, whose toString
                        // prints "{key=value}", so the server's no-data reply is matched in that
                        // printed form; when it matches, the stored banner list is cleared to an
                        // empty string.
                        if (responseData.toString().equals("{ResponseMessage=No Data Found}")) {
                            SharedPreferences logindata = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logindata.edit();
                            editor.putString("BannerImage", "");
                            editor.commit();
                        } else {
                            // Joins each row's Image value with "~" as separator; for example,
                            // rows with images a and b give "a~b~", which the trim below turns
                            // into "a~b". A row without an Image key adds the text "null".
                            String newData = "";
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) responseData;
                            List<LinkedTreeMap> table = (List<LinkedTreeMap>) linkedTreeMap.get("Table");
                            for (int j = 0; j < table.size(); j++) {
                                LinkedTreeMap bannerRow = (LinkedTreeMap) table.get(j);
                                Object image = bannerRow.get("Image");
                                newData = newData + image + "~";
                            }

                            // Removes the trailing "~"; an empty Table leaves newData empty and
                            // this step is skipped.
                            if (newData.length() > 0) {
                                newData = newData.substring(0, newData.length() - 1);
                            }
                            SharedPreferences logindata = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logindata.edit();
                            editor.putString("BannerImage", newData);
                            editor.commit();
                        }
                        // If a dashboard is already in the task, CLEAR_TOP closes the activities
                        // above it instead of stacking another one; finish() then removes the
                        // login screen, so Back does not return to it.
                        Intent intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        progressHud.dismiss();
                    } catch (final Exception e) {
                        // Reached when the response does not have the expected shape, for example
                        // a missing or non-list Table; the dialog closes and the user stays on
                        // this screen.
                        e.printStackTrace();
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network and HTTP errors end here; only the dialog and the network toast are
                    // handled, and the stored login data stays as it is.
                    error.printStackTrace();
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            });
        } catch (final Exception e) {
            // Catches errors thrown while the request itself is being built.
            e.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Callback from AbsRuntimePermission once requested permissions are granted; it is empty, so
     * granting them starts nothing on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    /**
     * Starts loadBanner only when an active network is available and connected; otherwise it shows
     * the network toast. The boolean argument is not read.
     */
    void checkNetworkForBanner(boolean value) {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected()) {
            loadBanner();
        } else
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }

    /**
     * Sends the trimmed username and password together with fcmToken to the login API. On a valid
     * user row it writes the session into "LoginData" and moves on to the banner step. Server
     * replies for bad credentials or a blocked account are matched in the printed map and shown as
     * toasts, leaving the form unchanged.
     */
    private void userLogin() {
        try {
            progressHud = KProgressHUD.create(RPF_MUM_LoginActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The credentials are trimmed here and again when stored, so the saved username
            // matches what the server received.
            ApiClient.createApi().User_Login(usernameField.getText().toString().trim(), passwordField.getText().toString().trim(), fcmToken, new Callback<Object>() {
                @Override
                public void success(Object responseData, Response response) {
                    try {

                        // Uses contains rather than equals, so the message still matches if the
                        // printed map holds other keys as well.
                        if (responseData.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                            TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else if (responseData.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                            TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            progressHud.dismiss();
                        } else {
                            // The user record is the first row of the "Table" list; an empty or
                            // missing Table throws here, and the catch below turns that into the
                            // no-data toast.
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) responseData;
                            List<LinkedTreeMap> table = (List<LinkedTreeMap>) linkedTreeMap.get("Table");
                            LinkedTreeMap userRow = (LinkedTreeMap) table.get(0);
                            SharedPreferences logindata = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logindata.edit();
                            // isLoggedIn and AfterLogin are written in the same edit as the user
                            // fields and the typed credentials, so all of them are committed
                            // together.
                            editor.putBoolean("isLoggedIn", true);
                            Object SuperUserID = userRow.get("SuperUserID");
                            // Gson reads JSON numbers into an untyped map as Double, so an id of
                            // 12 prints as "12.0", and splitting on the dot keeps "12". A missing
                            // SuperUserID throws and ends in the catch.
                            editor.putString("SuperUserID", String.valueOf(SuperUserID.toString().split("\\.")[0]));
                            Object OfficerNames = userRow.get("OfficerName");
                            editor.putString("OfficerNames", String.valueOf(OfficerNames));
                            Object MobileNo = userRow.get("MobileNo");
                            editor.putString("MobileNo", String.valueOf(MobileNo));

                            Object DesignationName = userRow.get("DesignationName");
                            editor.putString("DesignationName", String.valueOf(DesignationName));
                            editor.putString("Username", usernameField.getText().toString().trim());
                            editor.putString("Password", passwordField.getText().toString().trim());

                            Object CategoryID = userRow.get("CategoryID");

                            // String.valueOf turns a missing key or JSON null into the text
                            // "null", which is stored as an empty CategoryID; otherwise the
                            // decimal part is dropped as for SuperUserID, so 3.0 becomes "3".
                            if (String.valueOf(CategoryID).equals("null")) {
                                editor.putString("CategoryID", "");
                            } else {
                                editor.putString("CategoryID", String.valueOf(CategoryID).split("\\.")[0]);
                            }

                            // Applies the same null rule to the category name, which is stored
                            // under the key "Category".
                            Object CategoryName = userRow.get("CategoryName");
                            if (String.valueOf(CategoryName).equals("null")) {
                                editor.putString("Category", "");

                            } else {
                                editor.putString("Category", String.valueOf(CategoryName));
                            }

                            editor.putString("AfterLogin", "True");
                            // commit writes synchronously, so the values are stored before the
                            // banner request starts.
                            editor.commit();
                            TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Clears the form before leaving, so the typed credentials do not stay
                            // in the fields.
                            usernameField.setText("");
                            passwordField.setText("");
                            progressHud.dismiss();
                            // A second network check runs before the banner request; the login
                            // dialog is already dismissed, and loadBanner shows its own.
                            checkNetworkForBanner(true);
                        }
                    } catch (Exception e) {
                        // Any parsing error, such as a missing field or an unexpected type, ends
                        // here with the no-data toast.
                        progressHud.dismiss();
                        TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Handles transport or HTTP failure of the login call.
                    progressHud.dismiss();
                    TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    error.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressHud.dismiss();

        }
    }

    /**
     * Uses the same connectivity check as checkNetworkForBanner but starts userLogin; it is called
     * from the token listener, so the network is checked again after the token arrives.
     */
    void checkNetworkForLogin(boolean value) {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected()) {
            userLogin();
        } else
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }

    /**
     * Looks up the form views from activity_rpf_mum_login; it must run after setContentView,
     * otherwise findViewById returns null and the listener setup in onCreate fails.
     */
    public void bindViews() {
        usernameField = (EditText) findViewById(R.id.edtUsername);
        passwordField = (EditText) findViewById(R.id.edtPassword);
        englishText = (TextView) findViewById(R.id.txtEnglish);
        hindiText = (TextView) findViewById(R.id.txtHindi);
        loginButton = (Button) findViewById(R.id.btnLogin);
        passwordToggle = (ImageView) findViewById(R.id.imgshow);
        syncView = (TextView) findViewById(R.id.txtSync);

    }

    /**
     * Builds the screen and wires every listener; the order matters because bindViews needs the
     * layout set first, and all handlers use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_login);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));
        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        dbHelper = new RpfDatabaseHelper(getApplicationContext());
        try {
            // A failing database setup is only logged, and the screen still opens.
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clears both language flags in "LoginData2" and restarts the activity with recreate(),
        // which runs onCreate again.
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences logindata = getSharedPreferences("LoginData2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = logindata.edit();
                editor.putBoolean("is_Gujarati", false);
                editor.putBoolean("is_Hindi", false);
                editor.commit();
                editor.apply();

                recreate();


            }
        });

        // Sets the Hindi flag, clears the Gujarati one, then restarts the activity the same way.
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences logindata = getSharedPreferences("LoginData2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = logindata.edit();
                editor.putBoolean("is_Hindi", true);
                editor.putBoolean("is_Gujarati", false);
                editor.commit();
                editor.apply();

                recreate();

            }
        });
        // Runs the app update check in the background; its listener records whether an update is
        // required and, if so, asks the result object to prompt the user.
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(this);
        asyncTaskRunner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData mResultData) {
                updateAvailable = mResultData.isUpdateRequired();
                if (updateAvailable) {
                    mResultData.promptUpdate();
                }
            }
        });
        asyncTaskRunner.execute();
        // Requests the listed permissions with request code 10 and the R.string.msg explanation.
        requestAppPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, "com.android.alarm.permission.SET_ALARM", Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE
                , Manifest.permission.RECORD_AUDIO, Manifest.permission.CAPTURE_AUDIO_OUTPUT, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.RECEIVE_BOOT_COMPLETED
        }, R.string.msg, 10);

        // HideReturnsTransformationMethod shows the typed characters and
        // PasswordTransformationMethod masks them; the icon is swapped to match.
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
                // Moves the cursor back to the end of the text after the transformation changes.
                passwordField.setSelection(passwordField.getText().length());
            }
        });


        // Rejects an empty username first, then an empty password, before any network use. With
        // both filled and a connection present, the flow continues in requestFcmToken rather than
        // calling the API directly, so the login request is sent only after a non-empty token
        // arrives. Length is checked before trimming, so a field of only spaces passes here and is
        // sent as an empty string.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usernameField.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                } else if (passwordField.getText().length() == 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable() &&
                            networkInfo.isConnected()) {
                        requestFcmToken();
                    } else
                        TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            }
        });


        // Lets the keyboard's Done action on the password field submit the form with the same
        // checks as the login button.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before validation runs.
                    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

                    if (usernameField.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    } else if (passwordField.getText().length() == 0) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    } else {
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable() &&
                                networkInfo.isConnected()) {
                            requestFcmToken();
                        } else
                            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                    }
                    // Done is reported as handled even when validation fails; other actions return
                    // false and are left to the editor's default behaviour.
                    handled = true;
                }
                return handled;
            }
        });

        // Clears the saved division in "UserData", opens the division picker and finishes this
        // screen.
        findViewById(R.id.txtSelectDicision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences logindata = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = logindata.edit();
                editor.putString("AppDivision", "");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), RPF_Select_Division.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Opens the sync screen and finishes this one.
        syncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RPF_MUM_SyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The tutorial starts only while "SVLogin" in "UserData" is not "True"; only the last step
        // sets it, so a user who leaves before finishing sees the tutorial again next time.
        SharedPreferences logindatalogin = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String first = logindatalogin.getString("SVLogin", "");
        if (!first.equals("True")) {
            showUsernameTutorial();
        }


    }

    /**
     * Fourth and last tutorial step, pointing at the cardfinish view.
     */
    void showCardFinishTutorial() {

        // Places the overlay's end button at the bottom right of the screen; every step uses the
        // same layout.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target2 = new ViewTarget(R.id.cardfinish, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target2);
        builder.setContentText("आपको भाषा बदलना हो तो इस्पे क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        // This step's hide listener records completion, whereas the earlier steps' listeners only
        // start the next step.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last step of the tutorial: remember that it has been shown
                SharedPreferences logindata = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = logindata.edit();
                editor.putString("SVLogin", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Third tutorial step, on the login button; hiding it starts showCardFinishTutorial.
     */
    void showLoginButtonTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target2 = new ViewTarget(R.id.btnLogin, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target2);
        builder.setContentText("यूजरनेम और पासवर्ड डालने के बाद लॉगिन बटन पर क्लिक करना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showCardFinishTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Second step, on the password row; hiding it leads to showLoginButtonTutorial.
     */
    void showPasswordTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target2 = new ViewTarget(R.id.linPassword, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target2);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी पासवर्ड दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showLoginButtonTutorial();

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * First step, on the username row, called from onCreate; hiding it leads to
     * showPasswordTutorial, giving the order username, password, login button, cardfinish.
     */
    void showUsernameTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target2 = new ViewTarget(R.id.linUsername, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target2);
        builder.setContentText("आपको कण्ट्रोल मेसे जो भी यूजरनेम दिया गया है वो यहाँ पे डालना रहेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showPasswordTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Asks Firebase Messaging for the device token and, once a non-empty token arrives, stores it
     * in fcmToken and starts the login. The fetch is asynchronous, so the value returned is
     * whatever fcmToken held at call time, before this request completes.
     */
    public String requestFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token fetch stops the flow with the network toast, and no login request
                // is sent.
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    TastyToast.makeText(RPF_MUM_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    return;
                }

                fcmToken = task.getResult();

                // Retry until a token is available, then log in with it
                if (TextUtils.isEmpty(fcmToken)) {
                    fcmToken = requestFcmToken();
                } else if (fcmToken.equals("")) {
                    fcmToken = requestFcmToken();
                } else {
                    Log.e("NEW_TOKEN = >", fcmToken);
                    // The only call into the login path; the token is already saved in fcmToken
                    // for userLogin to send.
                    checkNetworkForLogin(true);
                }

            }
        });
        return fcmToken;
    }

    /**
     * Class-level showcase callbacks required by OnShowcaseEventListener; they are empty, and each
     * step's behaviour lives in its own anonymous listener.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }
}
