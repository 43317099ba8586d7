/*
 * Lets the user attach a camera photo to each task assigned to them and then submit the photos
 * with a description, coordinates and an address. onCreate restores saved state and starts the
 * location pipeline, in which settings are checked, updates are requested and each fix is geocoded
 * into the latitudeText, longitudeText and address fields. It then loads the task list through
 * Get_UserTask into the shared tasks list and the adapter. Tapping a row records selectedItemId
 * and opens the camera, and onActivityResult stores the photo bytes in the database under that ID.
 * Submit checks that photos and a description exist, asks for confirmation and calls Set_UserTask
 * with whatever the location fields hold at that moment. On a first visit, three showcase steps
 * run in a chain until a preference flag marks them as done.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.AlertDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.TaskAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.SelectableItem;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen where the user photographs proof for each assigned task and submits it with a
 * description. Each photo is stored in RpfPuneDatabase under the tapped item's ID. Submit then sends
 * the description, the stored task IDs, the current coordinates and the address.
 */
public class RPF_Bilaspur_Task extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Replaced by a new TaskAdapter on every successful load, always wrapping the same shared
     * tasks list.
     */
    public TaskAdapter adapter;
    /**
     * Static, so every instance of this screen shares it. loadTasks clears and refills it, and a
     * row tap indexes it by adapter position, so its order must match what the adapter shows.
     */
    public static List<SelectableItem> tasks = new ArrayList<>();
    Toolbar toolbar;

    RpfPuneDatabase database;
    EditText descriptionField;
    Button submitButton;
    /**
     * selectedItemId is the key under which the next camera photo is stored. taskId holds the
     * string that the database returns when submit is pressed, and that string is what
     * Set_UserTask receives. superUserId is read from the login preferences.
     */
    String superUserId = "", selectedRoute, selectedItemId = "" , taskId="";
    ListView listView;
    /**
     * Row view of the last tapped task, kept so the photo result can mark that row as attached. It
     * stays null on a recreated instance until the user taps a row again.
     */
    View selectedView;
    ShowcaseView showcaseView;
    ArrayList<Bitmap> files = new ArrayList<>();
    KProgressHUD progressHud;
    /**
     * Hold "0.0" until updateAddressFromLocation has a location. Whatever these fields hold when
     * submitTask runs is what gets sent.
     */
    String latitudeText="0.0";
    String longitudeText="0.0";
    /**
     * Stays "No Address" until a geocode succeeds. It becomes empty when the geocoder returns no
     * usable result, and keeps its previous value when the lookup throws an IOException.
     */
    String address="No Address";
    /**
     * Base64 text of the last captured photo. Only its length is checked; the raw PNG bytes are
     * what the database stores.
     */
    String encodedImage="";
    String fileType;
    Spinner routeSpinner;
    /**
     * Request code for the location-settings resolution dialog. It differs from 1, the camera
     * request code, so onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    /**
     * Bundle keys. restoreValuesFromBundle looks for all three, while onSaveInstanceState writes
     * KEY_LOCATION.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    // A fused location client used to register for location updates or to query the device's last known location.
    // Uses Google Play services. Allows access to the Fused Location Provider API.
    private FusedLocationProviderClient fusedLocationClient;
    // The entry point to the Settings API.
    private SettingsClient settingsClient;
    /**
     * Built by createLocationRequest, then wrapped into locationSettingsRequest by
     * buildSettingsRequest.
     */
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Most recent fix, taken either from the location callback or from a restored bundle. While it
     * is null, the coordinate and address fields keep their defaults.
     */
    private Location lastLocation;
    private String lastUpdateTime;
    Double latitude;
    Double longitude;
    /**
     * Set to false only when location settings cannot be changed from within the app.
     */
    private Boolean locationAvailable;
    ArrayList<ArrayList<String>> vals = new ArrayList<ArrayList<String>>();
    /**
     * Read by the route spinner using the selected position as the index.
     */
    ArrayList<String> routeNames  =new ArrayList<String>();



    /**
     * Must run after setContentView, and before onCreate attaches listeners to these views,
     * because every lookup searches the current layout.
     */
    void bindViews() {
        listView = (ListView) findViewById(R.id.listCleaning);
        descriptionField = (EditText) findViewById(R.id.edtDesc);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        routeSpinner = (Spinner) findViewById(R.id.sprRoute);
    }

    /**
     * The load runs only when the active network is both available and connected.
     */
    void checkNetworkAndLoadTasks(boolean showDialog) {
        // A null NetworkInfo means there is no active network. The null test comes first, so
        // isAvailable and isConnected are never called on null.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected()) {
            loadTasks();
        } else {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Shown when Set_UserTask answers with anything other than the exact success message. The OK
     * button only closes the dialog, and the stored photos stay in the database for another
     * attempt.
     */
    void showNotSetAttendanceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.notsetattendance));
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /**
     * Called only from checkNetworkAndSubmit after the user confirms. It expects taskId to have
     * been filled by the submit button handler.
     */
    void submitTask() {
        try {
            // The HUD cannot be cancelled, so the screen stays blocked until the callback runs.
            // Each callback branch dismisses it.
            progressHud = KProgressHUD.create(RPF_Bilaspur_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
            // The settings check is asynchronous and its listeners run later on the main thread.
            // The request below therefore uses the coordinates and address already held, not a
            // fresh fix.
            checkLocationSettings();
            if(latitudeText.equals("") || longitudeText.equals("")){
                latitudeText="";
                longitudeText="";
            }
            if(address.equals("")){
                address="";
            }
            // Sends the description text, the stored task ID string, both coordinate strings and
            // the address in that order. The result arrives through this Retrofit callback.
            RPFBilaspurApiClient.createApi().Set_UserTask(descriptionField.getText().toString(),taskId,latitudeText,longitudeText,address, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The Gson map's toString has the form "{key=value}", so this test passes
                        // only when the response holds exactly this one entry with this exact
                        // text. Any other text or any extra field goes to the else branch.
                        if (o.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                            // Photos are cleared only after a confirmed insert, so a rejected or
                            // failed submit leaves them ready to resend.
                            database.deleteAllCleaning();
                            showSuccessDialog();
                        } else {

                            showNotSetAttendanceDialog();
                        }
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    } finally {
                        progressHud.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure keeps the stored photos and the description, so
                    // the user can retry.
                    progressHud.dismiss();
                    error.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressHud.dismiss();
        }
    }

    /**
     * Uses the same network test as checkNetworkAndLoadTasks.
     */
    void checkNetworkAndSubmit(boolean showDialog) {

        // The same null-first connectivity test as in the load path, here guarding the submit.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && (networkInfo.isAvailable() &&
                networkInfo.isConnected())) {
            submitTask();
        } else {
            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }
    }

    /**
     * Second tutorial step, pointing at the description area R.id.linDesc. Hiding it opens the
     * submit-button step.
     */
    void showDescriptionTutorial(){
        // Places the showcase end button at the bottom right of its parent.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.linDesc, this);
        ShowcaseView.Builder sVB = new ShowcaseView.Builder(this);
        sVB.withMaterialShowcase();
        sVB.setTarget(target);
        sVB.setContentText("यहाँ पे आपने जो भी काम किया हे उसका डिस्क्रिप्शन डालना रहेगा|");
        sVB.setStyle(R.style.CustomShowcaseTheme2);
        sVB.setShowcaseEventListener(this);
        sVB.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView=sVB.build();
        showcaseView.setButtonPosition(lps);
        // The listener attached after build is the one whose onShowcaseViewDidHide moves the chain
        // to the next step.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSubmitTutorial();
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
        });
    }

    /**
     * Last tutorial step, pointing at the submit button. Hiding it records that the tutorial has
     * been seen.
     */
    void showSubmitTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.btnSubmit, this);
        ShowcaseView.Builder sVB = new ShowcaseView.Builder(this);
        sVB.withMaterialShowcase();
        sVB.setTarget(target);
        sVB.setContentText("काम का फोटो लेके और डिस्क्रिप्शन डालने के बाद सबमिट बट पर क्लिक करना रहेगा तो एक पॉपअप आएगा उसमे यस करना रहेगा|");
        sVB.setStyle(R.style.CustomShowcaseTheme2);
        sVB.setShowcaseEventListener(this);
        sVB.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView=sVB.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences preferences=getSharedPreferences("UserData",MODE_PRIVATE);
                SharedPreferences.Editor editor =preferences.edit();
                editor.putString("SVOffice","True");
                // commit writes synchronously, so the flag is already stored when onCreate next
                // reads it and skips the tutorial.
                editor.commit();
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
        });
    }

    /**
     * First tutorial step, started from onCreate, pointing at the task list. Hiding it opens the
     * description step.
     */
    void showListTutorial(){

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget target = new ViewTarget(R.id.listCleaning, this);
        ShowcaseView.Builder sVB = new ShowcaseView.Builder(this);
        sVB.withMaterialShowcase();
        sVB.setTarget(target);
        sVB.setContentText("यहाँ पे आपको आज जो भी ऑफिस का काम दिया गया होगा वो दिखाय देगा, आपने जो भी काम कम्पलीट कर दिया हे उसपे क्लिक करना रहेगा और उस काम का प्रूफ का फोटो लेना रहेगा,आप ऐक साथ मल्टीपल काम का फोटो ले सकते हो|");
        sVB.setStyle(R.style.CustomShowcaseTheme2);
        sVB.setShowcaseEventListener(this);
        sVB.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView=sVB.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showDescriptionTutorial();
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
        });
    }

    /**
     * Shown after a successful insert. Outside touches do not close it, and its OK button leads
     * back to the dashboard.
     */
    void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Task.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(getString(R.string.successfully_task));
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if a dashboard instance is already in the task,
                // the activities above it are removed and that instance receives the intent.
                // finish() also closes this screen.
                Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Request code 1 is the camera; the location-settings dialog returns under
     * REQUEST_CHECK_SETTINGS and restarts the location updates when accepted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings result is handled and returned early, so its RESULT_OK is never mistaken
        // for a photo result.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                // If the user enabled location, re-running the check takes the success path, which
                // registers updates. A refusal just returns, leaving the coordinates as they are.
                checkLocationSettings();
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            // Request code 1 is the camera intent started from a row tap.
            if (requestCode == 1) {
                Uri selectedImage = data.getData();
                try {
                    // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap
                    // in the "data" extra, and that thumbnail is what gets stored. A null intent
                    // or extras throws here, and the outer catch shows the upload error toast.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    encodedImage = Base64.encodeToString(byteArray,Base64.DEFAULT);
                    fileType = "Image";
                    if (encodedImage.length()>0) {
                        try {
                            // A row ID of 0 is taken to mean that this task has no stored photo
                            // yet, so insertCleaning runs. Otherwise a second photo for the same
                            // task goes through updateCleaning instead of another insert.
                            if (database.getCleaningRowId(selectedItemId) == 0) {
                                database.insertCleaning(selectedItemId, fileType, byteArray);
                            } else {
                                database.updateCleaning(selectedItemId, fileType, byteArray);
                            }
                            TastyToast.makeText(getApplicationContext(), getString(R.string.attached), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // selectedView is null on a recreated instance. The photo is still
                            // stored, and only the row's visual marker is skipped.
                            if(selectedView!=null) {
                                TextView textView = (TextView) selectedView.findViewById(R.id.tvtap);
                                textView.setTextColor(getResources().getColor(R.color.green));
                                textView.setText(getString(R.string.fileattached));
                                CheckBox cbBox = (CheckBox) selectedView.findViewById(R.id.cbBox);
                                // The tick is visual only. Submit reads the task IDs from the
                                // database, not from this checkbox.
                                cbBox.setChecked(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

            }


        } else if (resultCode == RESULT_CANCELED) {
            // In the shown code, only the camera request reaches this branch, because settings
            // results returned earlier.
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then the dashboard is started with CLEAR_TOP
        // so the user lands on it rather than on whatever was below.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_task);

        // Keeps the keyboard closed on arrival, even though the description field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.office_work);
        bindViews();

        // Must exist before the photo cleanup below and before any listener or onActivityResult
        // uses it.
        database = new RpfPuneDatabase(getApplicationContext());
        // Every new visit discards previously attached photos, so the selection starts empty. A
        // recreated screen keeps its photos and selected task.
        if (savedInstanceState == null) {
            database.deleteAllCleaning();
        } else {
            // Restoring the tapped task's ID means a photo that arrives after the activity was
            // recreated, for example while the camera was open, is stored under the right task.
            selectedItemId = savedInstanceState.getString("selected-item-id", "");
        }

        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        // Of the login values read here, only superUserId is kept in a field, and loadTasks sends
        // it to Get_UserTask.
        superUserId = preferences.getString("SuperUserID", "").toString();
        String categoryId = preferences.getString("CategoryID", "").toString();
        String psId = preferences.getString("PSID", "").toString();
        String routeId = preferences.getString("RouteID", "").toString();

        //update location values from bundle
        restoreValuesFromBundle(savedInstanceState);

        // Initialize the FusedLocationClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The order matters. restoreValuesFromBundle has already run, so a restored location fills
        // the fields now. locationRequest must exist before buildSettingsRequest wraps it, and the
        // callback, request and settings request must all exist before checkLocationSettings uses
        // them.
        settingsClient = LocationServices.getSettingsClient(this);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        createLocationCallback();
        // Must run before buildSettingsRequest, which reads locationRequest.
        createLocationRequest();
        buildSettingsRequest();
        checkLocationSettings();

        // Initial load. A spinner selection triggers another load, which rebuilds the list and
        // adapter.
        checkNetworkAndLoadTasks(true);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the route name at the selected position, then reloads the task list.
                selectedRoute = routeNames.get(i);
                checkNetworkAndLoadTasks(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the adapter position into a child index, because the ListView only has
                // children for visible rows. Example: first visible position 5 and tapped position
                // 7 give child 2.
                selectedView = listView.getChildAt(i - listView.getFirstVisiblePosition());
                // Indexes the shared tasks list by adapter position, which holds only while that
                // list and the adapter hold the same rows in the same order.
                SelectableItem task = tasks.get(i);
                selectedItemId = String.valueOf(task.getID()).toString();

                try {
                    Intent findIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Any photo comes back through onActivityResult with request code 1. If no
                    // camera app exists, startActivityForResult throws ActivityNotFoundException,
                    // which is caught below.
                    startActivityForResult(findIntent, 1);
                } catch (ActivityNotFoundException e) {
                    // display an error message if the device does not support image capture
                    String errorMessage = "Whoops - your device doesn't support capturing images!";
                    Toast toast = Toast.makeText(RPF_Bilaspur_Task.this, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string means no photo is stored, so the validation order is: photos
                // first, then description, then confirmation.
                taskId = database.getAllCleaningData();
                if (taskId.equals("")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.select_task), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                } else {
                    // A description containing only spaces still has a non-zero length and passes
                    // this check.
                    if (descriptionField.getText().length() != 0) {

                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bilaspur_Task.this);
                            builder.setTitle(getString(R.string.task));
                            builder.setMessage(getString(R.string.alerttask));
                            // The button labelled with the alertyes string, placed on the negative
                            // side, runs the network check and then submitTask. The alertno button
                            // on the positive side only closes the dialog.
                            builder.setNegativeButton(getString(R.string.alertyes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkNetworkAndSubmit(true);
                                }
                            });
                            builder.setPositiveButton(getString(R.string.alertno), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enter_desc), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }

            }
        });

        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        // The tutorial runs until the submit step sets SVOffice to "True" in UserData.
        if(!userData.getString("SVOffice","").equals("True")) {
            showListTutorial();
        }
    }

    /**
     * Runs only after checkNetworkAndLoadTasks finds a connected network.
     */
    private void loadTasks() {
        try {
            progressHud = KProgressHUD.create(RPF_Bilaspur_Task.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }
        catch (Exception e){e.printStackTrace();}

        try {
            // Only superUserId is sent; the other three arguments are empty strings.
            RPFBilaspurApiClient.createApi().Get_UserTask(superUserId, "", "", "", new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // An exact "Data Not Found" message hides the list, the description card
                        // and the submit card, so nothing can be submitted without tasks. Any
                        // other response is parsed as task rows.
                        if (o.toString().equals("{ResponseMessage=Data Not Found}")) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.cvDesc).setVisibility(View.GONE);
                            findViewById(R.id.cvSubmit).setVisibility(View.GONE);
                            TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            findViewById(R.id.cvDesc).setVisibility(View.VISIBLE);
                            findViewById(R.id.cvSubmit).setVisibility(View.VISIBLE);
                            LinkedTreeMap<String, Object> responseMap = (LinkedTreeMap<String, Object>) o;
                            // Gson parses the JSON into nested LinkedTreeMaps. "Table" is expected
                            // to hold a list of row maps; a missing key makes rows null, and the
                            // catch below dismisses the HUD.
                            List<Object> rows = (List<Object>) responseMap.get("Table");
                            // Cleared only here, so a failed reload keeps the rows the adapter shows.
                            tasks.clear();
                            for (int i = 0; i < rows.size(); i++) {
                                LinkedTreeMap<String, Object> row = (LinkedTreeMap<String, Object>) rows.get(i);
                                SelectableItem item = new SelectableItem();
                                // the ID arrives as a decimal number; keep only the integer part
                                item.setID(String.valueOf(row.get("UserOfficeWorkDetailID")).split("\\.")[0]);
                                item.setName(String.valueOf(row.get("CrimePointName")));
                                item.setSelected(false);
                                tasks.add(item);
                            }
                            // A new adapter is built over the refilled list on every successful
                            // load, so the tick marks on previous rows are not carried over.
                            adapter = new TaskAdapter(RPF_Bilaspur_Task.this, tasks);
                            listView.setAdapter(adapter);
                        }

                        // The HUD is dismissed after either branch, and also in the catch block.
                        progressHud.dismiss();
                    } catch (Exception ex) {
                        progressHud.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressHud.dismiss();
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });
        } catch (Exception ex) {
            progressHud.dismiss();
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Makes the toolbar's up arrow behave like the back button, so both lead to the dashboard.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity's own showcase callbacks do nothing. It is passed to each builder, but the
     * anonymous listeners attached after build drive the tutorial chain.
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


    //Location Methods

    private void buildSettingsRequest() {
        // Wraps locationRequest, so the settings check asks whether the device meets high accuracy
        // at the requested intervals.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // Each batch of location results refreshes the fix, the time string and then the
        // coordinate and address fields.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation returns the newest location in the batch.
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                // Updating on every fix keeps the fields current for the next submit.
                updateAddressFromLocation();
            }
        };
    }


    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are requested every 10 000 ms, but the device may deliver them as often as every
        // 5 000 ms when other apps receive locations.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        // High accuracy favours GPS, which is why the settings check may ask the user to turn
        // location on.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void checkLocationSettings() {
        // Both listeners are registered with this activity as their scope, so Play services
        // removes them when the activity stops. This runs from onCreate, from submitTask and after
        // an accepted settings dialog.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("TAG", "All location settings are satisfied.");
                        // The success listener runs on the main thread, so Looper.myLooper() is
                        // the main looper and location results are delivered on the main thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                                Looper.myLooper());
                        // Fills the fields right away from any location already held, instead of
                        // waiting for the first update.
                        updateAddressFromLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast assumes that every failure from the settings check is an
                        // ApiException.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // Shows the system dialog to enable location. Its result comes back
                            // through onActivityResult with REQUEST_CHECK_SETTINGS.
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("RPF_Task", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Opens the system dialog that turns location on. The user's
                                    // answer comes back with REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(RPF_Bilaspur_Task.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("RPF_Task", "PendingIntent unable to execute request.");
                                }
                                break;
                            // The settings cannot be fixed from here, so no updates are requested.
                            // Coordinates then come only from a restored location, or they stay at
                            // their defaults.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("RPF_Task", errorMessage);
                                Toast.makeText(RPF_Bilaspur_Task.this, errorMessage, Toast.LENGTH_LONG).show();
                                locationAvailable = false;
                        }

                        // Runs for every failure code, not just the two handled above, so a
                        // restored location still fills the fields.
                        updateAddressFromLocation();
                    }
                });
    }


    private void updateAddressFromLocation() {
        // A null location leaves the coordinates and the address exactly as they were.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Concatenation with a Double gives decimal text, for example 21.25 becomes "21.25".
            latitudeText = "" + latitude;
            longitudeText = "" + longitude;

            Log.d("LOCATION", latitudeText + "-" + longitudeText);

            //getting address from lat long
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Asks for at most one result. The lookup can throw IOException, for example when
                // the geocoding service cannot be reached.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 = maxResults
                try {
                    address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("GetCurrentLocation", "" + address);
                } catch (Exception e) {
                    e.printStackTrace();
                    address = "";
                }
            } catch (IOException e1) {
                // On IOException the address keeps its earlier value, while the coordinates have
                // already been updated.
                e1.printStackTrace();
            }
        }
    }

    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        // The bundle is null on first creation, so nothing is restored then.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            // Restore the last known location, if it was saved.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                // A restored location provides coordinates before any new fix arrives after
                // recreation.
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            // Recomputes the coordinate and address fields from the restored location.
            updateAddressFromLocation();
        }
    }

    //End Location Methods

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current fix and the tapped task ID, so onCreate and restoreValuesFromBundle
        // can put both back after recreation.
        outState.putParcelable(KEY_LOCATION, lastLocation);
        outState.putString("selected-item-id", selectedItemId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where onCreate did not finish setting up location.
        // Removing the callback stops location results from reaching this destroyed activity.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }


}
