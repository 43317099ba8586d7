/*
 * Shows officers' patrol positions for one chosen day as markers on a Google map, with a popup for
 * each marker. onCreate sets the date button to today, stores the service base URL and requests
 * the map. onMapReady keeps the map and starts the first load, and every date picked in the dialog
 * loads again. loadOfficerLocations fetches JSON for the PSID saved in LoginData and the button's
 * date, clears the map and draws one marker per usable entry, packing the popup fields into the
 * marker title. MarkerInfoAdapter unpacks that title when a popup is shown and fills a single
 * reused popup layout.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.Manifest;
import android.app.DatePickerDialog;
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
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.model.OfficerLocation;
import com.example.sm4.rpf_new.RPFVadodara.response.OfficerResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Vadodara_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Read from the LoginData preferences on each load and sent as the PSID query parameter.
     */
    String psid = "";
    KProgressHUD progressHud;
    Button startDateButton;
    Toolbar toolbar;
    /**
     * Starting day for the date dialog, with the month kept 0-based as DatePickerDialog expects.
     */
    int pickerYear, pickerMonth, pickerDay;
    /**
     * Set to now on every button tap, before showDatePicker reads it for its default day.
     */
    Calendar calendar;
    OfficerResponse officerResponse;
    List<OfficerLocation> officers;
    ArrayList<String> officerNames = new ArrayList<>();
    ArrayList<String> officerTimes = new ArrayList<>();
    ArrayList<String> officerIds = new ArrayList<>();
    /**
     * Null until onMapReady. The request callbacks clear this map and draw on it.
     */
    private GoogleMap googleMap;
    ServerConfig appConfig = new ServerConfig();
    private Marker selectedMarker;
    /**
     * Looked up by marker id in getInfoContents. A non-empty entry sends the popup down the
     * image-loader path instead of reading the title.
     */
    private Hashtable<String, String> markerPhotos;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageLoaderOptions;
    /**
     * Static and set from ServerConfig.serviceUrl in onCreate before the map is requested, so it
     * is filled before the first load in onMapReady.
     */
    public static String baseUrl = "";

    /**
     * Scales the source into a new ARGB_8888 bitmap of exactly dstWidth by dstHeight, stretching
     * each axis separately, so the aspect ratio is not kept. For example, a 140x210 source drawn
     * at 70x70 scales x by 0.5 and y by about 0.333.
     */
    public static Bitmap resizeBitmap(Bitmap srcBmp, int dstWidth, int dstHeight) {
        //Create the canvas bitmap
        Bitmap dstBmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        float ratioX = dstWidth / (float) srcBmp.getWidth();
        float ratioY = dstHeight / (float) srcBmp.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        //Draw bitmap onto canvas using matrix
        Canvas canvas = new Canvas(dstBmp);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the scaled pixels instead of taking the nearest ones.
        canvas.drawBitmap(srcBmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dstBmp;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it asks with request code
     * 99 in either branch and returns false, and the user's answer arrives later through the
     * system dialog.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        } else {
            return true;
        }
    }

    void showDatePicker(final Button button) {
        // The button holds day-first text split on '-', so index 0 is the day, 1 the month and 2
        // the year. Empty text or the literal 'null' falls back to today's date from calendar.
        if (!button.getText().toString().equals("") && !button.getText().toString().equals("null")) {
            String[] dates = button.getText().toString().split("-");
            pickerYear = Integer.parseInt(dates[2]);
            pickerMonth = Integer.parseInt(dates[1]);
            pickerDay = Integer.parseInt(dates[0]);
            // DatePickerDialog counts months from 0, so a shown month of 3 opens the dialog at
            // index 2.
            pickerMonth = pickerMonth - 1;
        } else {
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datepicker = new DatePickerDialog(RPF_Vadodara_View_Officer_On_MapsActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the date back without zero padding, so day 5 and month index 2 give
                // '5-3-' plus the year. This text is what loadOfficerLocations sends as StartDate.
                button.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                refreshIfConnected(true);
            }
        }, pickerYear, pickerMonth, pickerDay);

        datepicker.show();
        // Limits selection to at most one hour past now (1000*60*60 ms), so later days can't be
        // picked.
        datepicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * Shows a blocking spinner, then requests the chosen day's locations. The error, no-data and
     * drawing branches below each dismiss the spinner.
     */
    void loadOfficerLocations() {
        try {
            progressHud = KProgressHUD.create(RPF_Vadodara_View_Officer_On_MapsActivity.this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        officerNames.clear();
        officerTimes.clear();
        officerIds.clear();
        // A missing PSID key sends an empty value.
        SharedPreferences sp = getSharedPreferences("LoginData", MODE_PRIVATE);
        psid = sp.getString("PSID", "");
        com.androidnetworking.common.ANRequest.GetRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.get(baseUrl + appConfig.getStartEndPointPatrollingMapDetailMethod);
        requestBuilder.addQueryParameter("PSID", psid);
        // The date is sent as the button text: dd-MM-yyyy when left at its default, d-M-yyyy after
        // a pick.
        requestBuilder.addQueryParameter("StartDate", startDateButton.getText().toString());
        requestBuilder.setTag("test");
        requestBuilder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
        requestBuilder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError requestError) {
                progressHud.dismiss();
                requestError.printStackTrace();
                Log.d("Data", "" + requestError);
                // Clearing removes the previous date's markers, so a failed load shows an empty
                // map rather than stale positions.
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // No-data detection compares the whole serialized object to one exact string, so
                // any extra field makes the response take the parsing branch.
                if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    progressHud.dismiss();
                    googleMap.clear();
                } else {
                    googleMap.clear();
                    Gson gson = new Gson();
                    // Gson maps the response onto OfficerResponse, and the loop reads its officer
                    // list.
                    officerResponse = gson.fromJson(jsonObject.toString(), OfficerResponse.class);
                    officers = officerResponse.getOfficerLocations();
                    for (int index = 0; index < officers.size(); index++) {
                        // Entries without a latitude or longitude get no marker.
                        if (TextUtils.isEmpty(officers.get(index).getLatitude()) || TextUtils.isEmpty(officers.get(index).getLongitude())) continue;
                        // Entries with a null range status are also skipped.
                        if (officers.get(index).getRangeStatus() != null) {
                            Bitmap markerIcon;
                            // Only the exact text 'In Range' picks the in-range icon. Any other
                            // status gets the out-of-range icon.
                            if (officers.get(index).getRangeStatus().equals("In Range"))
                                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.in_range);
                            else
                                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.out_range);

                            // Icons are scaled to 70x70 pixels before they become marker images.
                            markerIcon = resizeBitmap(markerIcon, 70, 70);
                            // A new adapter is set for every drawn marker, and the last one set
                            // handles all popups.
                            googleMap.setInfoWindowAdapter(new RPF_Vadodara_View_Officer_On_MapsActivity.MarkerInfoAdapter());
                            MarkerOptions mo = new MarkerOptions();
                            mo.position(new LatLng(Double.parseDouble(officers.get(index).getLatitude()), Double.parseDouble(officers.get(index).getLongitude())));
                            // The popup reads its fields back from the title, so this order (name,
                            // photo, range status, date time, duty beat) and the '~~~' separator
                            // must match the split in MarkerInfoAdapter. A null field turns into
                            // the text 'null' here.
                            mo.title(officers.get(index).getOfficerName() + "~~~" + officers.get(index).getPhotoName() + "~~~" + officers.get(index).getRangeStatus() + "~~~" + officers.get(index).getDateTime() + "~~~" + officers.get(index).getDutyBeatName());
                            mo.icon(BitmapDescriptorFactory.fromBitmap(markerIcon));
                            googleMap.addMarker(mo);
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            // then change the camera position
                            LatLng trainPosition = new LatLng(Double.parseDouble(officers.get(index).getLatitude()), Double.parseDouble(officers.get(index).getLongitude()));
                            // The camera moves to each marker in turn at zoom 10, so it ends on
                            // the last drawn entry.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(trainPosition, 10));
                        }
                    }
                    progressHud.dismiss();
                }
            }
        });
    }

    /**
     * Loads only when the active network reports both available and connected. Otherwise it shows
     * a toast and leaves the map unchanged.
     */
    void refreshIfConnected(boolean flag) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()
                && activeNetwork.isConnected()) {
            loadOfficerLocations();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens the dashboard with CLEAR_TOP, which removes activities above an existing dashboard
        // instance, then finishes this screen.
        startActivity(new Intent(this, RPF_Vadodara_DashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_view_officer_on_maps);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        startDateButton = findViewById(R.id.btnStartDate);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Today's date in dd-MM-yyyy is the default, and the first load uses it.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        startDateButton.setText(simpleDateFormat1.format(date));
        startDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // calendar must be set before showDatePicker, which reads it when the button text
                // is empty or 'null'.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });
        // Runtime permission requests only apply from API 23 onward.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        // Must run before getMapAsync so that baseUrl is set when onMapReady starts the first
        // request.
        baseUrl = appConfig.serviceUrl;
        SharedPreferences sp = getSharedPreferences("LoginData", MODE_PRIVATE);
        String userId = sp.getString("SuperUserID", "");
        String category = sp.getString("Category", "");
        String routeId = sp.getString("RouteID", "");
        SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady receives the map asynchronously and starts loading.
        mMapFragment.getMapAsync(RPF_Vadodara_View_Officer_On_MapsActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow takes the same route as Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because the request callbacks clear this field's map and draw on it.
        this.googleMap = googleMap;
        try {
            refreshIfConnected(true);
        } catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Supplies popup contents for markers. getInfoWindow returns null, so the map keeps its
     * default frame and places the view from getInfoContents inside it.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        // create a private attribute view
        private View popupView = getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);

        // Defines the contents of the InfoWindow
        @Override
        public View getInfoContents(Marker marker) {
            // remember the marker whose info window is being rendered
            selectedMarker = marker;
            // A photo URL exists only when markerPhotos holds a non-null entry for this marker's
            // id. Otherwise it stays null and the title is parsed instead.
            String photoUrl = null;
            if (marker.getId() != null) {
                if (RPF_Vadodara_View_Officer_On_MapsActivity.this.markerPhotos != null && RPF_Vadodara_View_Officer_On_MapsActivity.this.markerPhotos.size() > 0 && RPF_Vadodara_View_Officer_On_MapsActivity.this.markerPhotos.get(marker.getId()) != null) {
                    if (RPF_Vadodara_View_Officer_On_MapsActivity.this.markerPhotos.get(marker.getId()) != null) {
                        photoUrl = RPF_Vadodara_View_Officer_On_MapsActivity.this.markerPhotos.get(marker.getId());
                    } else {
                        photoUrl = null;
                    }
                } else {
                    photoUrl = null;
                }
            } else {
                photoUrl = null;
            }
            ImageView photoImageView = popupView.findViewById(R.id.imgScanPhoto);


            // With no usable URL, including the texts 'null' and empty, every popup field comes
            // from the marker title.
            if (photoUrl == null || photoUrl.equalsIgnoreCase("null") || photoUrl.equalsIgnoreCase("")) {
                String photoName = "";
                String officerName = "";
                String rangeStatus, timeStamp, beatName;
                rangeStatus = timeStamp = beatName = "";
                String mapTitle = marker.getTitle();
                try {
                    // title layout: name~~~photo~~~range status~~~date time~~~duty beat
                    // The negative limit keeps trailing empty strings, so an empty beat still gives
                    // five parts.
                    String[] mapTitleParts = mapTitle.split("~~~", -1);
                    // A title with no separator gives one part, and only the name is set. A title
                    // with two to four parts fails on a missing index, and the outer catch resets
                    // every field to empty.
                    if(mapTitleParts.length!=1) {
                        officerName = mapTitleParts[0];
                        photoName = mapTitleParts[1];
                        rangeStatus = mapTitleParts[2];
                        beatName = mapTitleParts[4];
                        // Keeps hours and minutes after the "T". For example, "...T14:35:20" gives
                        // "14:35". A value with no "T" leaves only the time empty.
                        try {
                            String[] stampParts = mapTitleParts[3].split("T")[1].split(":");
                            timeStamp = stampParts[0] + ":" + stampParts[1];
                        } catch (Exception e) {
                            timeStamp = "";
                        }
                    }else{
                        officerName = mapTitleParts[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    officerName = photoName = "";
                    rangeStatus = timeStamp = beatName = "";
                }

                // A photo name that is empty or 'null' (the second from a null field in the title)
                // shows the bundled no-image drawable.
                if (TextUtils.isEmpty(photoName) || photoName.equals("null")) {
                    Glide.with(RPF_Vadodara_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible).into(photoImageView);
                } else {
                    // Otherwise the image URL is uploadBaseUrl, then startEndPointPatrollingPath,
                    // then the file name.
                    Glide.with(RPF_Vadodara_View_Officer_On_MapsActivity.this).load(RPF_Vadodara_View_Officer_On_MapsActivity.this.appConfig.uploadBaseUrl + RPF_Vadodara_View_Officer_On_MapsActivity.this.appConfig.startEndPointPatrollingPath + photoName).into(photoImageView);
                }
                TextView tvName = ((TextView) popupView.findViewById(R.id.txtOfficerName));
                // Each text view is set every time, to its value or to empty. The same popup view
                // is reused across markers and would otherwise keep the previous officer's text.
                if (!officerName.equals("")) {

                    tvName.setText(officerName);
                } else {
                    tvName.setText("");
                }
                TextView tvRangeStatus = ((TextView) popupView.findViewById(R.id.txtRangeStatus));
                if (!rangeStatus.equals("")) {

                    tvRangeStatus.setText(rangeStatus);
                    // The colour follows the same exact 'In Range' test as the marker icon.
                    if (rangeStatus.equals("In Range"))
                        tvRangeStatus.setTextColor(Color.parseColor("#28A02D"));
                    else
                        tvRangeStatus.setTextColor(Color.parseColor("#ff0900"));
                } else {
                    tvRangeStatus.setText("");

                }
                TextView tvTimeStamp = ((TextView) popupView.findViewById(R.id.txtTime));
                if (!timeStamp.equals("")) {

                    tvTimeStamp.setText(timeStamp);
                } else {
                    tvTimeStamp.setText("");
                }
                TextView tvBeatName = ((TextView) popupView.findViewById(R.id.txtDutyBeatName));
                if (!beatName.equals("")) {

                    tvBeatName.setText(beatName);
                } else {
                    tvBeatName.setText("");
                }

                // Every marker returns the same view instance.
                return (popupView);
            } else {
                // With a URL, the image loader fills the image view and null is returned, so the
                // map shows its default contents for this marker.
                RPF_Vadodara_View_Officer_On_MapsActivity.this.imageLoader.displayImage(photoUrl, photoImageView, RPF_Vadodara_View_Officer_On_MapsActivity.this.imageLoaderOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                });
                return null;
            }
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Null keeps the map's default window frame around the contents.
            return (null);
        }
    }
}
