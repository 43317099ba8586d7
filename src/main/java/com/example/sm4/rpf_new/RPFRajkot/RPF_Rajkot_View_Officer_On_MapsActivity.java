/*
 * Shows officer locations for a chosen date as markers on a Google map. onCreate puts today's date
 * on the date button and requests the map. onMapReady stores the map and starts the first load,
 * and picking a new date starts another. Each load checks connectivity, then posts the PSID from
 * the LoginData preferences and the button's date to the web service. It clears the map and adds
 * one marker per officer that has coordinates and a range status, packing the officer's fields
 * into the marker title, which the info window adapter splits again to fill its popup.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFRajkot.response.OfficerResponse;
import com.example.sm4.rpf_new.RPFRajkot.model.OfficerLocation;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Rajkot_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Set only in onMapReady, and both request callbacks draw on it, so a load must not start
     * before the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Read again from preferences at the start of every load.
     */
    String psid = "";
    Toolbar toolbar;
    Button startDateButton;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    OfficerResponse response;
    List<OfficerLocation> officers;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    ServiceUrls urls = new ServiceUrls();
    KProgressHUD progressDialog;
    Calendar calendar;
    private Marker selectedMarker;
    private Hashtable<String, String> markerImages;

    /**
     * Fed to the date dialog. The month is zero-based, as Calendar and DatePickerDialog use it.
     */
    int year, month, day;

    /**
     * Draws the source into a new ARGB_8888 bitmap of exactly width by height, scaling each axis
     * on its own, so the aspect ratio is not kept. For example, a 140x70 image resized to 70x70
     * gets scaleX 0.5 and scaleY 1.0. The filter flag smooths the scaled pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmapToResize, int width, int height) {
        Bitmap backgroundImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = width / (float) bitmapToResize.getWidth();
        float scaleY = height / (float) bitmapToResize.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(backgroundImage);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToResize, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return backgroundImage;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests the
     * permission with code 99 and returns false, making the same request whether or not a
     * rationale should be shown. onCreate does not use the returned value.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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

    void showDatePicker(final Button date) {
        // An empty or "null" label opens the dialog on the calendar's current date. Otherwise the
        // label is read as day-month-year split on '-'.
        if (date.getText().toString().equals("") || date.getText().toString().equals("null")) {
            // Get Current Date
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] d = date.getText().toString().split("-");
            year = Integer.parseInt(d[2]);
            month = Integer.parseInt(d[1]);
            day = Integer.parseInt(d[0]);
            // The label holds a 1-based month and the dialog expects 0-based, so a middle part of
            // 3 becomes month 2.
            month = month - 1;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        //+1 because january is zero
                        date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        // Reloads the map for the picked date, which the request reads back from
                        // the button text. The label is written without zero padding, and the
                        // split in showDatePicker handles both forms.
                        loadDataIfOnline(true);
                    }
                }, year, month, day);
        datePickerDialog.show();

        // Caps the choice at one hour past the current time, so future days cannot be picked
        // unless that hour crosses midnight.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * Shows a non-cancellable spinner, then posts the PSID and the button's date to the map detail
     * endpoint. The response either clears the map and reports no data, or replaces all markers
     * with the new result. Each callback branch dismisses the spinner.
     */
    void loadOfficerLocations() {


        try {
            // Create Progress Dialog
            progressDialog = KProgressHUD.create(this);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please Wait...");
            progressDialog.setCancellable(false);
            //Show Progress Dialog
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        names.clear();
        ids.clear();
        times.clear();


        // Defaults to an empty string when no login data is stored.
        psid = getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");


        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(urls.webServiceUrl + urls.startEndPointMapDetailMethod);

        requestBuilder.addBodyParameter("PSID", psid);
        // Sent exactly as the button shows it: dd-MM-yyyy from onCreate, or d-M-yyyy after a date
        // is picked.
        requestBuilder.addBodyParameter("StartDate", startDateButton.getText().toString());
        requestBuilder.setTag("test");
        requestBuilder.setPriority(Priority.IMMEDIATE);
        final ANRequest request = requestBuilder.build();
        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {

                // The no-data reply is found by comparing the whole JSON text, so it matches only
                // when ResponseMessage is the sole key with exactly that value.
                if (result.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    progressDialog.dismiss();

                    googleMap.clear();
                } else {


                    // Clearing first means markers from a previous date never remain beside the
                    // new ones.
                    googleMap.clear();
                    Gson gson = new Gson();
                    // Gson maps the JSON onto OfficerResponse, and getTable supplies the rows that
                    // become markers.
                    response = gson.fromJson(result.toString(), OfficerResponse.class);
                    officers = response.getTable();


                    for (int i = 0; i < officers.size(); i++) {
                        // Officers without a latitude or longitude get no marker.
                        if (TextUtils.isEmpty(officers.get(i).getLatitude()) || TextUtils.isEmpty(officers.get(i).getLongitude())) {
                            continue;
                        }
                        Bitmap iconn;
                        // Officers with a null range status get no marker. Any value other than
                        // "In Range" gets the out-of-range icon, and both icons are scaled to
                        // 70x70 pixels.
                        if (officers.get(i).getRangeStatus() != null) {

                            if (officers.get(i).getRangeStatus().equals("In Range")) {
                                iconn = resizeBitmap(BitmapFactory.decodeResource(RPF_Rajkot_View_Officer_On_MapsActivity.this.getResources(), R.drawable.in_range), 70, 70);
                            } else {
                                iconn = resizeBitmap(BitmapFactory.decodeResource(RPF_Rajkot_View_Officer_On_MapsActivity.this.getResources(), R.drawable.out_range), 70, 70);

                            }

                            // The adapter builds every marker's popup from the marker's title
                            // rather than from the officer list.
                            googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());

                            // The title carries name~~~photo~~~range~~~time~~~beat, split again in the info window
                            googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude())))
                                            .title(officers.get(i).getOfficerName() + "~~~" + officers.get(i).getPhotoPath() + "~~~" + officers.get(i).getRangeStatus() + "~~~" + officers.get(i).getTime() + "~~~" + officers.get(i).getDutyBeatName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(iconn))


                            );
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                            LatLng latLng = new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()));

                            // The camera jumps to each added marker at zoom 10, so it ends centred
                            // on the last officer that got a marker.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                        }

                    }

                    progressDialog.dismiss();


                }
            }

            @Override
            public void onError(ANError error) {
                // On a network or parsing failure the spinner closes and the map is emptied, so
                // markers from an earlier date are not left showing.
                progressDialog.dismiss();
                error.printStackTrace();
                Log.d("Data", error + "");
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

            }
        });


    }


    /**
     * Loads only when an active network reports both available and connected. Otherwise it shows a
     * toast and leaves the map as it was. Both callers pass true.
     */
    void loadDataIfOnline(boolean loadMoreStatus) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            loadOfficerLocations();
        } else {

            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns to the dashboard, clearing activities above it if it is already in the stack, and
     * then finishes this screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Rajkot_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);


        setContentView(R.layout.activity_rpf_rajkot_view_officer_on_maps);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        startDateButton = (Button) findViewById(R.id.btnStartDate);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Starts on today's date as dd-MM-yyyy, which showDatePicker later splits on '-' as day,
        // month and year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
        Date date = new Date();
        startDateButton.setText(dateFormat.format(date));
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on each click supplies the current date when the label is
                // empty.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });



        // Runtime permission requests only exist from Android 6.0 on. Earlier versions grant the
        // permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }
        String superUser = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String routeID = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");


        // getMapAsync calls onMapReady later, and that starts the first load.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(RPF_Rajkot_View_Officer_On_MapsActivity.this);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the map before loading because the response callbacks draw on it. An exception thrown
     * while starting the load is shown in a toast instead of crashing the screen.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        this.googleMap = googleMap;


        try {


            loadDataIfOnline(true);

        } catch (Exception e) {

            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }

    }

    /**
     * One inflated popup view is reused for every marker and refilled on each call. getInfoWindow
     * returns null, so the map keeps its default frame around these contents.
     */
    @SuppressLint("InflateParams")
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        private View popupView = getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);


        @Override
        public View getInfoContents(Marker marker) {
            selectedMarker = marker;
            String photoUrl = null;
            // A photo URL is taken from markerImages by marker id only when that table exists and
            // has entries. Otherwise the title-based branch below fills the popup.
            if (marker.getId() != null &&
                    markerImages != null &&
                    markerImages.size() > 0) {
                if (markerImages.get(marker.getId()) != null &&
                        markerImages.get(marker.getId()) != null) {
                    photoUrl = markerImages.get(marker.getId());
                }
            }

            ImageView scanPhoto = (ImageView) popupView.findViewById(R.id.imgScanPhoto);

            if (photoUrl != null &&
                    !photoUrl.equalsIgnoreCase("null") &&
                    !photoUrl.equalsIgnoreCase("")) {

                // The map draws an info window once as a snapshot, so when the photo finishes
                // loading the open window is hidden and shown again to redraw it with the image.
                imageLoader.displayImage(photoUrl, scanPhoto, imageLoaderOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, android.view.View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, android.view.View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, android.view.View view, Bitmap bitmap) {

                        if (selectedMarker != null &&
                                selectedMarker.isInfoWindowShown()) {
                            selectedMarker.hideInfoWindow();
                            selectedMarker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, android.view.View view) {

                    }
                });
            } else


            {


                String snippet = marker.getTitle();

                String name = "", photopath = "", rangeStatus = "", time = "", beat = "";

                try {
                    // The title holds name~~~photo~~~range~~~time~~~beat. The -1 limit keeps
                    // trailing empty strings, so an empty beat still leaves five parts.
                    String[] parsed = snippet.split("~~~", -1);

                    // A title without the separator gives one part and fills only the name. A
                    // title with two to four parts fails on a missing index, and the outer catch
                    // resets every field to empty.
                    if (parsed.length != 1) {
                        name = parsed[0];
                        photopath = parsed[1];
                        rangeStatus = parsed[2];
                        beat = parsed[4];
                        // The time must contain a "T" followed by HH:mm. A value such as
                        // ...T14:32:10 shows as 14:32. Anything else leaves only the time empty.
                        try {
                        String[] time1 = parsed[3].split("T")[1].split(":");
                        time = time1[0] + ":" + time1[1];
                        } catch (Exception e) {
                            time = "";
                        }
                    } else {
                        name = parsed[0];
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    name = "";
                    photopath = "";
                    rangeStatus = "";
                    time = "";
                    beat = "";
                }


                (TextUtils.isEmpty(photopath) || photopath.equals("null")
                        ? Glide.with(RPF_Rajkot_View_Officer_On_MapsActivity.this)
                        .load(R.drawable.no_image_avalaible)
                        : Glide.with(RPF_Rajkot_View_Officer_On_MapsActivity.this)
                        .load(urls.uploadUrl + urls.startEndPointPath + photopath))
                        .into(scanPhoto);


                // Each field is written on every call, even as empty text, because the shared
                // popup view would otherwise keep the previous marker's values.
                TextView name_txt = popupView.findViewById(R.id.txtOfficerName);
                if (!name.equals("")) {
                    name_txt.setText( name);
                } else {

                    name_txt.setText("");

                }

                TextView rangeStatus_txt = popupView.findViewById(R.id.txtRangeStatus);


                if (!rangeStatus.equals("")) {
                    rangeStatus_txt.setText(rangeStatus);
                    // Green for "In Range" and red for any other non-empty status, matching the
                    // marker icons.
                    rangeStatus_txt.setTextColor(Color.parseColor(rangeStatus.equals("In Range")?"#28A02D":"#ff0900"));
                } else {

                    rangeStatus_txt.setText("");

                }


                TextView time_txt = popupView.findViewById(R.id.txtTime);

                if (!time.equals("")) {
                    time_txt.setText(time);
                } else {

                    time_txt.setText("");

                }



                TextView beat_txt = popupView.findViewById(R.id.txtDutyBeatName);

                if (!beat.equals("")) {
                    beat_txt.setText(beat);
                } else {

                    beat_txt.setText("");

                }

            }
            return popupView;
        }

        /**
         * Returning null makes the map use getInfoContents inside its standard window frame.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }


    }

}
