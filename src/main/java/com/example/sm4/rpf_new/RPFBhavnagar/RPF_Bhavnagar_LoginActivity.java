/*
 * Signs a user in against a remote API, then caches banner image names before opening the
 * dashboard. A tap on the login button, or the keyboard's done action on the password field,
 * checks both fields and connectivity and then fetches a Firebase messaging token. Only when a
 * non-empty token arrives does checkNetworkAndLogin call loginUser, which on success stores the
 * user's first result row in the LoginData preferences and chains to loadBanner. loadBanner writes
 * BannerImage to UserData and replaces this screen with the dashboard. The hud field holds
 * whichever progress dialog is current, and fcmToken carries the token from the Firebase listener
 * into the login request; on first use a chain of four showcase tips runs and the last one records
 * SVLogin so the chain is not repeated.
 */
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

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
 * Gets requestAppPermissions from AbsRuntimePermission. It implements the showcase listener only
 * as the builder's listener; its own callbacks are empty, and the tip chain is driven by the
 * listener each tip sets after building.
 */
public class RPF_Bhavnagar_LoginActivity extends AbsRuntimePermission implements OnShowcaseEventListener {
    Toolbar toolbar;
    Button btnLogin;
    /**
     * Starts empty. The Firebase completion listener in fetchFcmToken writes it, and loginUser
     * reads it as the third argument of User_Login.
     */
    String fcmToken = "";
    /**
     * Opened in onCreate, which also creates the database file if it is missing.
     */
    RpfDatabaseHelper db;

    TextView txtSync,txtEnglish,txtHindi;
    /**
     * True while the password is masked, so the next tap on imgshow reveals it; the tap handler
     * flips it each time.
     */
    public boolean passwordVisible=true;
    /**
     * Set from the update checker's result in onCreate; when true the checker's own update prompt
     * is shown.
     */
    public boolean updateAvailable=false;
    /**
     * Shared by loginUser and loadBanner; each call replaces it with a new dialog, so a dismiss
     * always acts on the most recently created one.
     */
    KProgressHUD hud;
    /**
     * Overwritten by each tip method, so it refers only to the tip built most recently.
     */
    ShowcaseView showcaseview;

    EditText edtUsername;
    EditText edtPassword;
    ImageView imgshow;
    /**
     * Treats the device as online only when an active network exists and reports both available
     * and connected. When it is offline, the login data saved just before stays stored but the
     * dashboard is not opened and a network-error toast appears.
     */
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

    /**
     * Shows a non-cancellable spinner and requests the banner list; both the success and failure
     * callbacks dismiss the spinner, and only a parsed success leaves this screen.
     */
    private void loadBanner(){
        try {
            hud = KProgressHUD.create(RPF_Bhavnagar_LoginActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please Wait...");
            hud.setCancellable(false);
            hud.show();
            // The request runs asynchronously, so the method returns at once and all follow-up
            // work happens in the callback below.
            ApiClient.createApi().Get_Banner(new
                                                     Callback<Object>() {
                                                         @Override
                                                         public void success(Object responseData, Response response) {
                                                             try {
                                                                 // Compares the whole toString of the parsed response
                                                                 // with the server's no-data message, e.g. a map
                                                                 // holding only ResponseMessage prints as
                                                                 // "{ResponseMessage=No Data Found}". An empty
                                                                 // BannerImage is stored in that case so no earlier
                                                                 // list remains.
                                                                 if (responseData.toString().equals("{ResponseMessage=No Data Found}")) {
                                                                     SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                                     ed.putString("BannerImage", "");
                                                                     ed.commit();
                                                                 } else {
                                                                     String imei = "";
                                                                     // The response is a Gson map whose "Table" entry is
                                                                     // a list of row maps; each row's "Image" value is
                                                                     // appended with a trailing "~".
                                                                     LinkedTreeMap<String, Object> myStrings = (LinkedTreeMap<String, Object>) responseData;
                                                                     List<Object> myList = (List<Object>) myStrings.get("Table");
                                                                     LinkedTreeMap<String, Object> myStrings1 = new LinkedTreeMap<String, Object>();
                                                                     for (int i = 0; i < myList.size(); i++) {
                                                                         myStrings1 = (LinkedTreeMap<String, Object>) myList.get(i);
                                                                         imei += myStrings1.get("Image") + "~";
                                                                     }
                                                                     // Drops the final separator. Rows with images a.jpg
                                                                     // and b.jpg build "a.jpg~b.jpg~", which becomes
                                                                     // "a.jpg~b.jpg"; with no rows the string stays empty
                                                                     // and is left as is.
                                                                     if (imei.length() > 0) {
                                                                         imei = imei.substring(0, imei.length() - 1);
                                                                     }
                                                                     SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                                                     ed.putString("BannerImage", imei);
                                                                     ed.commit();
                                                                 }
                                                                 // Both branches reach this point, so the dashboard
                                                                 // opens whether or not banners were found; CLEAR_TOP
                                                                 // together with finish removes the login screen from
                                                                 // the back stack.
                                                                 Intent intEnable = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
                                                                 intEnable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                 startActivity(intEnable);
                                                                 finish();
                                                                 hud.dismiss();
                                                             } catch (Exception e) {
                                                                 e.printStackTrace();
                                                                 hud.dismiss();
                                                                 TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                             }
                                                         }

                                                         @Override
                                                         public void failure(RetrofitError error) {
                                                             // Network or HTTP failures of the banner request end
                                                             // here with the spinner closed and a network toast;
                                                             // the user remains on the login screen.
                                                             error.printStackTrace();
                                                             hud.dismiss();
                                                             TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                         }
                                                     }
            );
        }catch (Exception e){
            e.printStackTrace();
            hud.dismiss();
        }
    }


    /**
     * No follow-up action runs when the requested permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Asks Firebase for the messaging token asynchronously. The login request is started from the
     * completion listener, not from the return value.
     */
    public String fetchFcmToken(){
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                        // A failed token fetch stops the login attempt with a network toast;
                        // loginUser is not called.
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            return;
                        }
                        fcmToken = task.getResult();
                        // An empty token triggers another fetch. A valid token goes on to the
                        // connectivity check and then to loginUser.
                        if (TextUtils.isEmpty(fcmToken) || fcmToken.equals("")){
                            fetchFcmToken();
                        }else {
                            Log.e("NEW_TOKEN = >",fcmToken);
                            checkNetworkAndLogin(true);
                        }
                    }
                });
        // Returns the field as it is when the method is called, which is before the listener runs;
        // callers here ignore the result.
        return fcmToken;
    }

    /**
     * Sends the trimmed username, the trimmed password and the current fcmToken to User_Login. It
     * sorts the reply into invalid credentials, admin refusal or success, and on success saves the
     * profile and moves to loadBanner.
     */
    private void loginUser(){
        try {
            hud = KProgressHUD.create(RPF_Bhavnagar_LoginActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please Wait...");
            hud.setCancellable(false);
            hud.show();
            // The same trimmed values are stored under Username and Password if the login
            // succeeds.
            ApiClient.createApi().User_Login(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(),fcmToken, new
                                                     Callback<Object>() {
                                                         @Override
                                                         public void success(Object responseData, Response response) {
                                                             try {
                                                                 // Uses contains on the response text, so the
                                                                 // server's message is matched even inside a larger
                                                                 // printed map.
                                                                 if (responseData.toString().contains("{ResponseMessage=Invalid UserName and Password !}")) {
                                                                     TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.invalid), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                                     hud.dismiss();
                                                                 } else {
                                                                     // A second known refusal message. Both refusals show
                                                                     // a toast, close the spinner and store nothing.
                                                                     if (responseData.toString().contains("{ResponseMessage=Admin has not allowed the Permission}")) {
                                                                         TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.not_allow), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                                         hud.dismiss();
                                                                     } else {
                                                                         // Only the first row of "Table" is used. An empty
                                                                         // table makes get(0) throw, which the catch below
                                                                         // turns into a no-data toast.
                                                                         LinkedTreeMap<String, Object> myStrings = (LinkedTreeMap<String, Object>) responseData;
                                                                         List<Object> myList = (List<Object>) myStrings.get("Table");
                                                                         LinkedTreeMap<String, Object> myStrings1 = (LinkedTreeMap<String, Object>) myList.get(0);
                                                                         SharedPreferences.Editor ed = getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
                                                                         ed.putBoolean("isLoggedIn", true);
                                                                         // Gson parses JSON numbers as doubles, so an ID of
                                                                         // 12 prints as "12.0"; splitting on the dot and
                                                                         // keeping part 0 stores "12".
                                                                         ed.putString("SuperUserID", String.valueOf(myStrings1.get("SuperUserID").toString().split("\\.")[0]));
                                                                         ed.putString("OfficerNames", String.valueOf(myStrings1.get("OfficerName")));
                                                                         ed.putString("MobileNo", String.valueOf(myStrings1.get("MobileNo")));

                                                                         ed.putString("DesignationName", String.valueOf(myStrings1.get("DesignationName")));
                                                                         ed.putString("Username", edtUsername.getText().toString().trim());
                                                                         ed.putString("Password", edtPassword.getText().toString().trim());
                                                                         // String.valueOf turns a missing or JSON-null value
                                                                         // into the text "null". That text is stored as an
                                                                         // empty string, and any other value, e.g. "3.0", is
                                                                         // reduced to "3".
                                                                         String cid = String.valueOf(myStrings1.get("CategoryID"));
                                                                         if (cid.toString().equals("null")) {
                                                                             ed.putString("CategoryID", "");
                                                                         } else {
                                                                             ed.putString("CategoryID", cid.split("\\.")[0]);
                                                                         }
                                                                         // CategoryName gets the same "null" check but keeps
                                                                         // its full text.
                                                                         cid = String.valueOf(myStrings1.get("CategoryName"));
                                                                         if (cid.toString().equals("null")) {
                                                                             ed.putString("Category", "");
                                                                         } else {
                                                                             ed.putString("Category", cid);
                                                                         }
                                                                         // AfterLogin and isLoggedIn are written to LoginData
                                                                         // in the same commit as the profile, so they all
                                                                         // become visible together.
                                                                         ed.putString("AfterLogin", "True");
                                                                         ed.commit();

                                                                         TastyToast.makeText(getApplicationContext(), getString(R.string.successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                                                         // Clears both fields before the banner step, so
                                                                         // returning to this screen after a failed banner
                                                                         // load needs the credentials entered again.
                                                                         edtUsername.setText("");
                                                                         edtPassword.setText("");
                                                                         hud.dismiss();
                                                                         checkNetworkAndLoadBanner(true);
                                                                     }
                                                                 }
                                                             }catch (Exception e){
                                                                 hud.dismiss();
                                                                 e.printStackTrace();
                                                                 TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                             }
                                                         }

                                                         @Override
                                                         public void failure(RetrofitError error) {
                                                             hud.dismiss();
                                                             error.printStackTrace();
                                                             TastyToast.makeText(RPF_Bhavnagar_LoginActivity.this, getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                         }
                                                     }
            );
        }catch (Exception e){
            e.printStackTrace();
            hud.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ActivityHelper.setup runs before setContentView, and bindViews must run before any
        // listener below is attached because each listener reads a bound field.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_login);
          /* Initilize toolbar also */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.login));
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();

        // If the database file cannot be created, the IOException is only printed and the screen
        // continues without it.
        db = new RpfDatabaseHelper(getApplicationContext());

        try {
            db.createDatabaseIfMissing();
        }catch (IOException e)
        {
            e.printStackTrace();
        }

        // Clears both language flags in LoginData2 and recreates the activity so the screen is
        // rebuilt after the choice is stored.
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
        // Sets is_Hindi and clears is_Gujarati, so at most one of the two flags is true after this
        // tap.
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

        // Runs the update check in the background; its listener stores the result in
        // updateAvailable and asks the result to prompt when an update is required.
        AsyncTaskRunner runner = new AsyncTaskRunner(RPF_Bhavnagar_LoginActivity.this);
        runner.setResultListener(new AsyncTaskRunner.ResultListener() {
            @Override
            public void onResult(AsyncTaskRunner.ResultData result) {
                updateAvailable = result.isUpdateRequired();
                if(updateAvailable) {
                    result.promptUpdate();
                }

            }
        });
        runner.execute();
        // Permissions requested through AbsRuntimePermission with the explanation string
        // R.string.msg and request code 10; the grant callback above does nothing.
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

        // Switches the password field between plain and masked display and swaps the eye icon to
        // match.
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
                // Moves the cursor back to the end of the text after the transformation change.
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });

        // Checks are done on the untrimmed text, so a username of only spaces passes here and is
        // sent as an empty string after loginUser trims it.
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edtUsername.getText().length()==0){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterusername), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }else  if (edtPassword.getText().length()==0){
                    TastyToast.makeText(getApplicationContext(), getString(R.string.enterpassword), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
                else {
                    // Same connectivity rule as checkNetworkAndLoadBanner; when online, the token
                    // fetch starts the login chain.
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
        // Repeats the login button's checks when the keyboard's done action fires on the password
        // field, hiding the keyboard first.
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

                    // Only the done action is consumed; any other editor action returns false and
                    // keeps its default handling.
                    handled = true;
                }
                return handled;
            }
        });

        // Clears the stored AppDivision before opening the division picker, and finish removes
        // this screen from the back stack.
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

        // Opens the sync screen and finishes this one, with no login required.
        txtSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intEnable = new Intent(getApplicationContext(), RPF_Bhavnagar_SyncActivity.class);
                intEnable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intEnable);
                finish();
            }
        });

        // The tip chain starts only while SVLogin is not "True"; showFinishTip writes that value
        // once the last tip is dismissed.
        SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (!prefs.getString("SVLogin","").equals("True")) {

            showUsernameTip();
        }
    }

    /**
     * First tip in the chain, pointing at the username row. Its hide listener opens the password
     * tip, so each tip appears only after the previous one is closed.
     */
    void showUsernameTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Places the tip's close button at the bottom right of the screen; every tip in the chain
        // uses the same position.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linUsername, RPF_Bhavnagar_LoginActivity.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bhavnagar_LoginActivity.this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        // Sets the tip text shown beside the username row; the same style and custom end button
        // are used in every tip.
        builder.setContentText("\u0906\u092a\u0915\u094b \u0915\u0923\u094d\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u091c\u094b \u092d\u0940 \u092f\u0942\u091c\u0930\u0928\u0947\u092e \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948 \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.build();

        showcaseview.setButtonPosition(layoutParams);
        // This listener is set after building and moves the chain on in onShowcaseViewDidHide,
        // once the tip has finished hiding.
        showcaseview.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showPasswordTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }


    /**
     * Second tip, pointing at the password row; dismissing it opens the login button tip.
     */
    void showPasswordTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.linPassword, RPF_Bhavnagar_LoginActivity.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bhavnagar_LoginActivity.this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u0915\u0923\u094d\u091f\u094d\u0930\u094b\u0932 \u092e\u0947\u0938\u0947 \u091c\u094b \u092d\u0940 \u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948 \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0921\u093e\u0932\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.build();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showLoginTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }


    /**
     * Third tip, pointing at the login button; dismissing it opens the language card tip.
     */
    void showLoginTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.btnLogin, RPF_Bhavnagar_LoginActivity.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bhavnagar_LoginActivity.this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092f\u0942\u091c\u0930\u0928\u0947\u092e \u0914\u0930 \u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u0921\u093e\u0932\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0932\u0949\u0917\u093f\u0928 \u092c\u091f\u0928 \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.build();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showFinishTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }


    /**
     * Last tip, pointing at the language card. Only its dismissal stores SVLogin, so leaving the
     * screen earlier means the whole chain starts again on the next visit.
     */
    void showFinishTip() {
        RelativeLayout. LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.cardfinish, RPF_Bhavnagar_LoginActivity.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Bhavnagar_LoginActivity.this);
        builder.withNewStyleShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u092d\u093e\u0937\u093e \u092c\u0926\u0932\u0928\u093e \u0939\u094b \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);

        showcaseview = builder.build();

        showcaseview.setButtonPosition(layoutParams);
        showcaseview.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Stores SVLogin in UserData, which the check at the end of onCreate reads to skip
                // the tips.
                SharedPreferences.Editor ed = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                ed.putString("SVLogin","True");
                ed.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Binds the views used by the listeners in onCreate; the IDs must exist in the login layout or
     * the later listener calls throw.
     */
    public void bindViews() {
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtEnglish = (TextView) findViewById(R.id.txtEnglish);
        txtHindi = (TextView) findViewById(R.id.txtHindi);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        imgshow = (ImageView) findViewById(R.id.imgshow);
        txtSync = (TextView) findViewById(R.id.txtSync);
    }
    /**
     * Called from the token listener once a non-empty token is held. It repeats the connectivity
     * check, because the fetch takes time, before calling loginUser.
     */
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

    /**
     * The activity's own showcase callbacks are empty; the tip chain relies on the listeners set
     * in each tip method.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
