/*
 * Shows officers' reported positions for one date as markers on a Google map. onMapReady stores
 * the map and starts the first load through loadDataIfConnected, which checks the network and then
 * calls loadOfficerMarkers. That method sends a GET request with the logged-in PSID and the date
 * shown on startDateButton. It parses the reply with Gson and places one marker per officer that
 * has coordinates and a range status. Each marker's title packs five "~~~"-separated fields, and
 * OfficerInfoWindowAdapter splits them back out to fill the popup. Choosing a new date in
 * showDatePicker reloads the markers, and googleMap must already be set because the response
 * handlers use it.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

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
import android.graphics.drawable.Drawable;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBhavnagar.model.OfficerRecord;
import com.example.sm4.rpf_new.RPFBhavnagar.response.OfficerResponse;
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

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Bhavnagar_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    String psid = "";
    KProgressHUD progressHud;
    Button startDateButton;

    int year;
    int month;
    int day;

    OfficerResponse officerResponse;
    List<OfficerRecord> officers;
    private Marker selectedMarker;
    ArrayList<String> resultNames = new ArrayList<>();
    ArrayList<String> resultIds = new ArrayList<>();
    ArrayList<String> resultTimes = new ArrayList<>();
    private GoogleMap googleMap;
    Calendar calendar;

    private DisplayImageOptions imageOptions;

    private Hashtable<String, String> imageUrls;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * Stretches the source to exactly width by height, scaling each axis on its own, so the aspect
     * ratio is not kept. For example, a 140x70 source drawn into 70x70 uses scaleX 0.5 and scaleY
     * 1.0. The filter flag smooths the scaled pixels.
     */
    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = width / (float) source.getWidth();
        float scaleY = height / (float) source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(destBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return destBitmap;
    }

    ApiConfig appConfig = new ApiConfig();

    /**
     * Returns true only when fine location is already granted. Otherwise it asks for it with
     * request code 99 and returns false at once, because the request is answered later. Both
     * rationale branches make the same request.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);


            } else {
                // No explanation needed, we can request the permission.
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
     * Opens the picker at the date now on the button, read as day-month-year separated by "-". If
     * the button is empty or shows "null", it opens at the date in calendar instead.
     */
    void showDatePicker(final Button dateButton) {
        if (dateButton.getText().toString().equals("") || dateButton.getText().toString().equals("null")) {

            // calendar is created by the button's click listener just before this call, so it
            // holds the current date here.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

        } else {
            String[] selectedDate = dateButton.getText().toString().split("-");
            year = Integer.parseInt(selectedDate[2]);
            month = Integer.parseInt(selectedDate[1]);
            day = Integer.parseInt(selectedDate[0]);
            // The button shows a 1-based month, but DatePickerDialog expects a 0-based one. So
            // text with month part 3 opens the dialog at month index 2, which is March.
            month--;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        // Writes d-M-yyyy without zero padding, and the split above reads that
                        // form back. Picking a date immediately reloads the markers for it.
                        dateButton.setText(selectedDay + "-" + (selectedMonth + 1) + "-"
                                + selectedYear);
                        loadDataIfConnected(true);

                    }
                }, year, month, day);
        datePickerDialog.show();

        // Caps the selectable date at now plus 3600 seconds, so later days are disabled.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 3600 * 1000);
    }


    /**
     * Shows a blocking, non-cancellable spinner and reads PSID from the "LoginData" preferences.
     * It then requests the map details for that PSID, sending StartDate as the button text exactly
     * as shown. Every response path dismisses the spinner and clears the map before drawing
     * anything.
     */
    void loadOfficerMarkers() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultNames.clear();
        resultIds.clear();
        resultTimes.clear();

        SharedPreferences sf = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        psid = sf.getString("PSID", "");
        com.androidnetworking.common.ANRequest.GetRequestBuilder anRequest;
        anRequest = com.androidnetworking.AndroidNetworking.get(appConfig.webServiceUrl + appConfig.startEndPointMapDetailMethod);
        anRequest.addQueryParameter("PSID", psid);
        anRequest.addQueryParameter("StartDate", startDateButton.getText().toString());
        anRequest.setTag("test");
        anRequest.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
        // The callbacks arrive asynchronously, after this method has returned.
        anRequest.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {

            @Override
            public void onError(final com.androidnetworking.error.ANError error) {
                progressHud.dismiss();
                error.printStackTrace();
                Log.d("Data", "" + error);
                // Clearing on error stops markers from an earlier date staying on screen next to
                // the error toast.
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), Toast.LENGTH_SHORT, TastyToast.ERROR);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Compares the whole serialized object to this exact text. Any extra field or
                // different shape falls through to the parsing branch instead.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT, TastyToast.ERROR);
                    progressHud.dismiss();
                    googleMap.clear();
                } else {
                    googleMap.clear();
                    // The reply is expected to hold the records in its Table list, which is read
                    // through getTable.
                    officerResponse = new Gson().fromJson(response.toString(), OfficerResponse.class);
                    officers = officerResponse.getTable();
                    for (int i = 0; i < officers.size(); i++) {
                        // Records missing either coordinate are skipped. The coordinates must be
                        // numeric text, because Double.parseDouble throws on anything else.
                        if (TextUtils.isEmpty(officers.get(i).getLatitude()) || TextUtils.isEmpty(officers.get(i).getLongitude())) continue;
                        Bitmap bitmap;
                        // Records with a null range status get no marker. Only the exact value "In
                        // Range" gets the in_range icon, and every other value gets out_range,
                        // both scaled to 70x70.
                        if (officers.get(i).getRangeStatus() != null) {
                            if (officers.get(i).getRangeStatus().equals("In Range")) {
                                bitmap = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.in_range), 70, 70);
                            } else {
                                bitmap = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.out_range), 70, 70);
                            }
                            // One adapter serves every marker on the map, and setting it again
                            // simply replaces the previous one.
                            googleMap.setInfoWindowAdapter(new OfficerInfoWindowAdapter());
                            // The title packs name, image path, range status, date-time and duty
                            // beat in that order. The popup reads them back by index 0 to 4, so
                            // the order must not change.
                            googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude())))
                                    .title(officers.get(i).getOfficerName() + "~~~" + officers.get(i).getImagePath() + "~~~" + officers.get(i).getRangeStatus() + "~~~" + officers.get(i).getDateTime() + "~~~" + officers.get(i).getDutyBeatName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            LatLng latLng = new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()));
                            // Moves the camera to each marker in turn at zoom 10, so the view ends
                            // on the last officer placed.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                        }
                    }
                    progressHud.dismiss();
                }
            }
        });
    }

    /**
     * Loads only when there is an active network that is both available and connected. Otherwise
     * it shows a toast and leaves the map unchanged.
     */
    void loadDataIfConnected(boolean showDialog) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
            loadOfficerMarkers();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After the default back handling, opens the dashboard with CLEAR_TOP, which removes
     * activities above an existing dashboard instance.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Bhavnagar_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_view_officer_on_maps);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        startDateButton = findViewById(R.id.btnStartDate);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The initial date is zero-padded dd-MM-yyyy, which showDatePicker still parses because
        // Integer.parseInt accepts leading zeros.
        startDateButton.setText(new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault()).format(new Date()));
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on each click makes an empty button default to today's date.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });
        // Runtime permission requests apply only from Android M onward, and the returned result is
        // not used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }
        SharedPreferences sf = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        sf.getString("SuperUserID", "");
        sf.getString("Category", "");
        sf.getString("RouteID", "");

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and calls onMapReady, which starts the first data load.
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
     * Stores the map before loading, because the response handlers draw on this field.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        try {
            loadDataIfConnected(true);
        } catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    //-------------------- Custom Class for show popup----------------//
    private class OfficerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One popup view is inflated per adapter and reused for every marker. Each text field is
         * therefore set or cleared on every call, so values from a previously shown marker never
         * remain.
         */
        private View popupView = getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);

        /**
         * Because getInfoWindow returns null, the map draws its default frame and asks this method
         * for the inner content.
         */
        @Override
        public View getInfoContents(Marker marker) {

            //show the marker details
            selectedMarker = marker;

            // Looks up an image URL by marker id in imageUrls. An entry counts only when the map
            // exists, is non-empty and holds a non-null value for that id.
            String imageUrl = null;
            if (marker.getId() != null && imageUrls != null &&
                    imageUrls.size() > 0 && imageUrls.get(marker.getId()) != null) {
                if (imageUrls.get(marker.getId()) != null) {
                    imageUrl = imageUrls.get(marker.getId());
                }
            }
            final ImageView imgScanPhoto = (ImageView) popupView.findViewById(R.id.imgScanPhoto);
            // Empty text or the text "null" counts as having no URL. When a URL is present, only
            // the photo is loaded and the text fields are left as they are.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase("")) {
                imageLoader.displayImage(imageUrl, imgScanPhoto, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                });
            } else {
                String officerName = "";
                String rangeStatus = "";
                String dutyBeatName = "";
                String time = "";
                String imagePath = "";
                // The fields shown in the popup come from the title packed by loadOfficerMarkers.
                String snippet = marker.getTitle();
                try {
                    // A one-field string sets only the name. Otherwise five fields are expected;
                    // fewer fields or a null string throws, and the catch resets everything to
                    // empty. A malformed time leaves only the time empty.
                    String[] divide = snippet.split("~~~", -1);
                    if (divide.length != 1) {
                        officerName = divide[0];
                        imagePath = divide[1];
                        rangeStatus = divide[2];
                        dutyBeatName = divide[4];
                        try {
                            // Keeps only hours and minutes of the part after "T". For example,
                            // "...T14:35:00" shows as "14:35".
                            String[] timeDivide = divide[3].split("T");
                            String[] timeSplit = timeDivide[1].split(":");
                            String hour = timeSplit[0];
                            String minute = timeSplit[1];
                            timeDivide[1] = hour + ":" + minute;
                            time = timeDivide[1];
                        } catch (Exception e) {
                            time = "";
                        }
                    } else {
                        officerName = divide[0];
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    officerName = "";
                    rangeStatus = "";
                    dutyBeatName = "";
                    time = "";
                    imagePath = "";
                }
                RequestBuilder<Drawable> rs;
                // With no image path, a placeholder drawable is shown. Otherwise the photo URL is
                // built from ApiConfig's uploaded-files base, then the start-end path, then the
                // image path.
                if (TextUtils.isEmpty(imagePath) || imagePath.equals("null"))
                    rs = Glide.with(RPF_Bhavnagar_View_Officer_On_MapsActivity
                            .this).load(R.drawable.no_image_avalaible);
                else {
                    rs = Glide.with(RPF_Bhavnagar_View_Officer_On_MapsActivity
                            .this).load(appConfig.uploadedFilesUrl + appConfig.startEndPointPath + imagePath);
                }
                rs.into(imgScanPhoto);

                TextView txtOfficerName = (TextView) popupView.findViewById(R.id.txtOfficerName);
                if (!officerName.equals(""))
                    txtOfficerName.setText(officerName);
                else
                    txtOfficerName.setText("");

                TextView txtRangeStatus = popupView.findViewById(R.id.txtRangeStatus);
                if (!rangeStatus.equals("")) {

                    txtRangeStatus.setText(rangeStatus);

                    // Uses green for the exact value "In Range" and red for anything else,
                    // matching the icon chosen for the marker.
                    if (rangeStatus.equals("In Range")) {
                        txtRangeStatus.setTextColor(Color.parseColor("#28A02D"));
                    } else {
                        txtRangeStatus.setTextColor(Color.parseColor("#ff0900"));
                    }
                } else
                    txtRangeStatus.setText("");

                TextView txtTime = (TextView) popupView.findViewById(R.id.txtTime);
                if (!time.equals(""))
                    txtTime.setText(time);
                else
                    txtTime.setText("");

                TextView txtDutyBeatName = popupView.findViewById(R.id.txtDutyBeatName);
                if (!dutyBeatName.equals(""))
                    txtDutyBeatName.setText(dutyBeatName);
                else
                    txtDutyBeatName.setText("");

            }
            return popupView;
        }

        /**
         * Returning null keeps the map's default info-window frame around the content.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;

        }
    }
}
