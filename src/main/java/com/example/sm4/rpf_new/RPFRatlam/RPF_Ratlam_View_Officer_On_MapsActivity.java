/*
 * Shows officer positions for one chosen day as markers on a Google map. Once the map fragment
 * reports ready, onMapReady stores the map and, if a network connection exists,
 * fetchOfficerLocations posts the logged-in PSID and the date shown on the start-date button. From
 * the reply it draws one icon for each officer that has coordinates and a range status. Each
 * marker's title packs five fields joined by "~~~", and the inner info-window adapter splits them
 * apart again to fill a popup with name, photo, range status, start time and duty beat. Picking a
 * new date in the dialog clears the map and redraws it through the same path.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRatlam.model.OfficerLocation;
import com.example.sm4.rpf_new.RPFRatlam.response.OfficerLocationResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import railway.rpf.R;

/**
 * The map field stays null until onMapReady runs, and every fetch callback draws on it, so a fetch
 * must not start before the map is ready.
 */
public class RPF_Ratlam_View_Officer_On_MapsActivity extends AppCompatActivity implements
        OnMapReadyCallback {
    Toolbar toolbar;
    KProgressHUD progressHud;
    OfficerLocationResponse response;
    /**
     * Reassigned on every button click just before showDatePicker reads today's date from it.
     */
    Calendar calendar;
    /**
     * Seed values for the date dialog; pickMonth is zero-based, like Calendar.MONTH.
     */
    int pickYear, pickMonth, pickDay;
    Button startDateButton;
    private GoogleMap googleMap;
    String psid = "";
    List<OfficerLocation> officers;
    ArrayList<String> statusList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<String> beatList = new ArrayList<>();
    ServiceUrls apiConfig = new ServiceUrls();
    private Marker selectedMarker;
    private Hashtable<String, String> markerPhotoUrls;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;


    /**
     * Stretches the source onto a fresh ARGB canvas using separate x and y ratios, so aspect ratio
     * is not kept. For example, a 140x100 source resized to 70x70 gets ratioX 0.5 and ratioY 0.7.
     * The filter flag smooths the scaled pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float ratioX = width / (float) bitmap.getWidth();
        float ratioY = height / (float) bitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(bitmapOut);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmapOut;

    }

    /**
     * Returns true only if fine location is already granted; otherwise it starts the system
     * request and returns false, without waiting for the user's answer.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested the same way whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the dialog on the date currently written on the button, or on today's date when the
     * text is empty or "null". Choosing a date rewrites the button and reloads the map at once.
     */
    void showDatePicker(final Button dateTextView) {

        String strDate = dateTextView.getText().toString();
        if (strDate.equals("") || dateTextView.getText().toString().equals("null")) {
            //using today's date
            pickYear = calendar.get(Calendar.YEAR);
            pickMonth = calendar.get(Calendar.MONTH);
            pickDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // Expects day-month-year separated by dashes. This covers both the zero-padded text
            // set in onCreate and the unpadded text written back by onDateSet.
            String[] dateArr = dateTextView.getText().toString().split("-");

            //year is the third element
            pickYear = Integer.parseInt(dateArr[2]);
            //Month is the second element
            pickMonth = Integer.parseInt(dateArr[1]);
            //Day is the first element
            pickDay = Integer.parseInt(dateArr[0]);
            // The button shows months counted from 1, but the dialog takes them counted from 0.
            // For example, text with month 3 gives pickMonth 2.
            pickMonth = pickMonth - 1;
        }

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display selected date on the button
                        dateTextView.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                        // Reloads straight away, so the map always matches the date on the button.
                        loadDataIfOnline(true);
                    }
                }, pickYear, pickMonth, pickDay);
        dpd.show();
        // The limit is one hour past now, so today stays selectable and later days do not.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + (60 * 60 * 1000));
    }


    /**
     * Clears the three lists and reads the PSID again on each call, so a fresh login is picked up.
     * The progress HUD stays up until one of the two callbacks dismisses it.
     */
    void fetchOfficerLocations() {
        try {
            // Any failure while building the HUD is only logged. The callbacks below still call
            // dismiss on progressHud.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(
                    KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusList.clear();
        titleList.clear();
        beatList.clear();
        SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
        psid = pref.getString("PSID", "");

        // The endpoint is the service base URL followed by the start/end-point map-detail method
        // name.
        ANRequest.PostRequestBuilder loginDetails = AndroidNetworking.post(new StringBuilder(apiConfig.serviceBaseUrl).append(apiConfig.getStartEndPointMapDetailMethod).toString());
        loginDetails.addBodyParameter("PSID", psid);
        // The date goes to the server exactly as it is written on the button, day first and
        // dash-separated.
        loginDetails.addBodyParameter("StartDate", startDateButton.getText().toString());
        loginDetails.setTag("test");
        loginDetails.setPriority(Priority.IMMEDIATE);
        loginDetails.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // On a failed request, the HUD is dismissed and the map is cleared, so markers
                // from an earlier date do not linger.
                progressHud.dismiss();
                anError.printStackTrace();
                Log.d("Data", "" + anError);
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Compares the whole serialized reply to a fixed string. Any other JSON, even with
                // the same meaning, goes on to be parsed as officer data.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata),
                            TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    progressHud.dismiss();
                    googleMap.clear();
                } else {
                    googleMap.clear();
                    Gson mGson = new Gson();
                    // Keeps the parsed reply on the activity. Its table supplies the officer list
                    // that the loop below walks.
                    RPF_Ratlam_View_Officer_On_MapsActivity.this.response = mGson.fromJson(response.toString(), OfficerLocationResponse.class);
                    officers = RPF_Ratlam_View_Officer_On_MapsActivity.this.response.getTable();
                    for (int i = 0; i < officers.size(); i++) {
                        // Officers with an empty latitude or longitude get no marker.
                        if (TextUtils.isEmpty(officers.get(i).getLatitude()) || TextUtils.isEmpty(officers.get(i).getLongitude())) continue;

                        // An officer with a null range status is also skipped, even when
                        // coordinates are present.
                        if (officers.get(i).getRangeStatus() != null) {
                            // Any status other than exactly "In Range" gets the out-of-range icon.
                            Bitmap  icon = BitmapFactory.decodeResource(officers.get(i).getRangeStatus().equals("In Range") ? getResources() : getResources(),
                                    officers.get(i).getRangeStatus().equals("In Range") ?  R.drawable.in_range :  R.drawable.out_range
                            );
                            // The drawable is scaled to 70x70 pixels whatever its original size.
                            icon = resizeBitmap(icon, 70, 70);
                            RPF_Ratlam_View_Officer_On_MapsActivity.OfficerMarkerInfoAdapter markerInfo = new RPF_Ratlam_View_Officer_On_MapsActivity.OfficerMarkerInfoAdapter();

                            // The map keeps a single adapter, so each new one replaces the last.
                            // One adapter serves every marker.
                            googleMap.setInfoWindowAdapter(markerInfo);

                            // Packs name, photo path, range status, start time and duty beat into
                            // the title, joined by "~~~". A null field turns into the text "null"
                            // here, which the popup later checks for.
                            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()))).title(officers.get(i).getOfficerName() + "~~~" + officers.get(i).getPhotoPath() + "~~~" + officers.get(i).getRangeStatus() + "~~~" + officers.get(i).getStartTime() + "~~~" + officers.get(i).getDutyBeatName()).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            LatLng officerLocation = new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()));
                            // Moves to each officer in turn at zoom 10, so the view ends on the
                            // last marker placed.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(officerLocation, 10)); //to set the zoom parameters in maps
                        }
                    }
                    // Dismissed only after the loop, so the HUD covers the whole drawing step.
                    progressHud.dismiss();
                }
            }
        });
    }


    /**
     * Fetches only when the active network is both available and connected; otherwise it shows a
     * toast and changes nothing on the map.
     */
    void loadDataIfOnline(boolean show) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        boolean isOnline = (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
                ? true : false;
        if (isOnline) {
            fetchOfficerLocations();
        } else
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns to the dashboard with CLEAR_TOP, which removes activities stacked above it, then
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(RPF_Ratlam_View_Officer_On_MapsActivity.this, RPF_Ratlam_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_view_officer_on_maps);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Show the start date by default
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Shows today's date in dd-MM-yyyy form, so the first fetch asks for today.
        String currentDateandTime = sdf.format(new Date());
        startDateButton.setText(currentDateandTime);

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh instance here makes the "today" fallback in showDatePicker reflect the
                // time of the click.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }

        SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);

        String superuserid = pref.getString("SuperUserID", "");
        String state = pref.getString("Category", "");
        String routeid = pref.getString("RouteID", "");


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Map loading is asynchronous. The first data load is started from onMapReady, not here.
        mapFragment.getMapAsync(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Stores the map before loading, since fetchOfficerLocations and its callbacks use this field.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Only exceptions thrown while starting the load land here; errors inside the network
        // callbacks do not.
        try {

            loadDataIfOnline(true);

        } catch (Exception ex) {
            Toast.makeText(this, "Exception in main " + ex.toString(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }


/**
 * Returning null from getInfoWindow makes the map draw its default frame, with getInfoContents
 * supplying the inner view.
 */
private class OfficerMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    private View infoView;

    public OfficerMarkerInfoAdapter() {
        // Inflated once and reused for every marker. That is why each text field below is set,
        // even to "", so no text remains from the previous marker.
        infoView = getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Remembers which marker's popup was opened last.
        selectedMarker = marker;
        String imagePublicId = null;
        // Uses a stored photo URL only when the map holds an entry for this marker's id. Otherwise
        // everything comes from the title.
        if (marker.getId() != null
                && markerPhotoUrls != null
                && markerPhotoUrls.size() > 0
                && markerPhotoUrls.get(marker.getId()) != null
                && markerPhotoUrls.get(marker.getId()) != null) {
            imagePublicId = markerPhotoUrls.get(marker.getId());
        }

        ImageView scanPhoto = ((ImageView) infoView.findViewById(R.id.imgScanPhoto));



        // Rejects the text "null" as well as empty text.
        if (imagePublicId != null && !imagePublicId.equalsIgnoreCase("null") && !imagePublicId.equalsIgnoreCase("")) {
            imageLoader.displayImage(imagePublicId, scanPhoto, imageOptions, new SimpleImageLoadingListener() {

            });
        } else {

            String[] markerInfo;
            String imgPath = "";
            String officerName = "";
            String rangeStatus = "";
            String startTime = "";
            String dutyBeatName = "";

            // Title format: name~~~photo~~~range status~~~date-time~~~duty beat
            try {
                // The -1 limit keeps empty trailing fields, so a title with five fields always
                // gives five parts.
                markerInfo = marker.getTitle().split("~~~", -1);
                // A title with no separator is treated as a bare name. A title with two to four
                // parts fails on a missing index, and the outer catch blanks every field.
                if (markerInfo.length != 1) {
                    officerName = markerInfo[0];
                    imgPath = markerInfo[1];
                    rangeStatus = markerInfo[2];
                    dutyBeatName = markerInfo[4];
                    try {
                        // Keeps only hours and minutes after the "T". For example, a value ending
                        // "T09:45:00" gives "09:45". A value with no "T" or no colon leaves the
                        // time empty.
                        startTime = markerInfo[3].split("T")[1].split(":")[0] + ":" + markerInfo[3].split("T")[1].split(":")[1];
                    } catch (Exception e) {
                        startTime = "";
                    }
                } else {
                    officerName = markerInfo[0];
                }
            } catch (Exception ex) {
                // Also reached when the marker has no title, because split on null throws.
                ex.printStackTrace();
                imgPath = "";
                officerName = "";
                rangeStatus = "";
                startTime = "";
                dutyBeatName = "";
            }


            // "null" means the officer had no photo path when the title was built, so a
            // placeholder image is used.
            if (TextUtils.isEmpty(imgPath) || imgPath.equals("null")) {
                Glide.with(RPF_Ratlam_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible).into(scanPhoto);
            } else {
                // A relative photo path is joined onto the uploads URL and the start/end-point
                // folder.
                Glide.with(RPF_Ratlam_View_Officer_On_MapsActivity.this).load(apiConfig.uploadsUrl + apiConfig.startEndPointFolder + imgPath).into(scanPhoto);
            }

            TextView officerNameDisplay = (TextView) infoView.findViewById(R.id.txtOfficerName);
            if (!officerName.equals("")) {
                officerNameDisplay.setText(officerName);
            } else {
                officerNameDisplay.setText("");
            }

            TextView rangeStatusDisplay = (TextView) infoView.findViewById(R.id.txtRangeStatus);
            if (!rangeStatus.equals("")) {
                rangeStatusDisplay.setText(rangeStatus);
                // The colour is chosen from the exact text, so any other status, including a
                // misspelled "In Range", gets the second colour.
                if (rangeStatus.equals("In Range"))
                    rangeStatusDisplay.setTextColor(Color.parseColor("#28A02D"));
                else
                    rangeStatusDisplay.setTextColor(Color.parseColor("#ff0900"));
            } else {
                rangeStatusDisplay.setText("");
            }

            TextView startTimeDisplay = (TextView) infoView.findViewById(R.id.txtTime);
            if (!startTime.equals("")) {
                startTimeDisplay.setText(startTime);
            } else {
                startTimeDisplay.setText("");
            }
            TextView dutyBeatNameDisplay = (TextView) infoView.findViewById(R.id.txtDutyBeatName);
            if (!dutyBeatName.equals("")) {
                dutyBeatNameDisplay.setText(dutyBeatName);
            } else {
                dutyBeatNameDisplay.setText("");
            }
        }
        return infoView;
    }

    /**
     * Returning null keeps the default window frame around the custom contents.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }
}

}
