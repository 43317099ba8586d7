package com.example.sm4.rpf_new.RPFBilaspur;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.api.ApiException;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import railway.rpf.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Attendance at a platform beat: the officer takes a selfie, which is sent with the current
 * location to Set_StartEndPointPatrolling_3. Every reply ends in a dialog that returns to
 * Platform_Patrolling.
 */
public class RPF_Bilaspur_Platform_Set_Attendance extends AppCompatActivity implements OnShowcaseEventListener {
    private static final int CAMERA_REQUEST = 1;
    Toolbar toolbar;
    TextView resultText;
    Button sendButton;
    ImageView photoView;
    KProgressHUD progressHud;
    ShowcaseView showcaseView;
    String photoBase64 = "";
    String superUserId, dutyBeatsId = "", dutyBeats = "", status = "";
    String latitudeText = "0.0", longitudeText = "0.0", address = "No Address";

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_platform_set_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.result);
        superUserId = getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
        dutyBeatsId = getIntent().getStringExtra("DutyBeatsID");
        dutyBeats = getIntent().getStringExtra("DutyBeats");
        status = getIntent().getStringExtra("Status");

        resultText = (TextView) findViewById(R.id.txtResult);
        sendButton = (Button) findViewById(R.id.btnSendData);
        photoView = (ImageView) findViewById(R.id.imgUserPhoto);
        resultText.setText(String.valueOf(dutyBeats).equals("null") ? "" : dutyBeats);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                updateLocationAddress();
            }
        };
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        checkLocationSettings();

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(RPF_Bilaspur_Platform_Set_Attendance.this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVPlatformAttendance", "").equals("True")) {
            showShowcase(R.id.txtResult, "यहाँ पे आप जो भी पेट्रोलिंग पॉइन्ट सेलेक्ट करके आये हे वो दिखेगा|", false);
        }
    }

    private void checkLocationSettings() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateLocationAddress();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(RPF_Bilaspur_Platform_Set_Attendance.this, 2);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.i("Platform_Attendance", "PendingIntent unable to execute request.");
                            }
                        }
                        updateLocationAddress();
                    }
                });
    }

    private void updateLocationAddress() {
        if (currentLocation != null) {
            latitudeText = "" + currentLocation.getLatitude();
            longitudeText = "" + currentLocation.getLongitude();
            try {
                List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                address = addresses.get(0).getAddressLine(0);
            } catch (Exception e) {
                address = "";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            try {
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                photoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                photoView.setImageBitmap(imageBitmap);
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    submitAttendance();
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                TastyToast.makeText(getApplicationContext(), getString(R.string.toastupload), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            checkLocationSettings();
        }
    }

    void submitAttendance() {
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setLabel("Please Wait...");
        progressHud.setCancellable(false);
        progressHud.show();
        String shiftId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftID", "");
        RPFBilaspurApiClient.createApi().Set_StartEndPointPatrolling_3(superUserId, dutyBeatsId, shiftId, latitudeText, longitudeText, address, status, photoBase64, new Callback<Object>() {
            @Override
            public void failure(RetrofitError error) {
                progressHud.dismiss();
                error.printStackTrace();
                showDialog(getString(R.string.notsetattendance), R.drawable.error);
            }

            @Override
            public void success(Object result, Response response) {
                progressHud.dismiss();
                String shiftName = getSharedPreferences("LoginData", MODE_PRIVATE).getString("ShiftName", "");
                if (result.toString().equals("{ResponseMessage=Successfully Inserted}")) {
                    showDialog(getString(R.string.setattendance), R.drawable.success);
                } else if (result.toString().equals("{ResponseMessage=Cannot scan before time}")) {
                    showDialog(getString(R.string.before_time) + "\n" + getString(R.string.shift_time_msg) + " " + shiftName, R.drawable.error);
                } else if (result.toString().equals("{ResponseMessage=Cannot scan after time}")) {
                    showDialog(getString(R.string.after_time) + "\n" + getString(R.string.shift_time_msg) + " " + shiftName, R.drawable.error);
                } else if (result.toString().equals("{ResponseMessage=Insert attendance after 30 minute}")) {
                    showDialog(getString(R.string.after_30_min), R.drawable.error);
                } else {
                    showDialog(getString(R.string.notsetattendance), R.drawable.error);
                }
            }
        });
    }

    void showDialog(String message, int icon) {
        AlertDialog alertDialog = new AlertDialog.Builder(RPF_Bilaspur_Platform_Set_Attendance.this).create();
        alertDialog.setTitle(getString(R.string.nmessage));
        alertDialog.setMessage(message);
        alertDialog.setIcon(icon);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_Platform_Patrolling.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first tip points at the beat name and chains to the camera button; the second one marks
     * the screen's coach marks as seen.
     */
    void showShowcase(int targetId, String text, final boolean last) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(new ViewTarget(targetId, this));
        builder.setContentText(text);
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(layoutParams);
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
                if (last) {
                    getSharedPreferences("UserData", MODE_PRIVATE).edit().putString("SVPlatformAttendance", "True").commit();
                } else {
                    showShowcase(R.id.btnSendData, "उसके बाद आपको यहाँ पे क्लिक करना रहेगा, क्लिक करोगे तो कॅमेरा ओपन होगा उसमे आपको अपनी सेल्फी लेना रहेगा|", true);
                }
            }
        });
    }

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
}
