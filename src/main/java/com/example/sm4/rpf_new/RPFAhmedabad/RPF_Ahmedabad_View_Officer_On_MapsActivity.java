/*
 * Shows where officers were on a chosen date as markers on a map, with a popup for each. onCreate
 * puts today's date on the date button, asks for location permission and requests the map;
 * onMapReady stores the map and calls loadWhenOnline, which checks the network before
 * loadOfficerLocations fetches records for the saved PSID and the button's date. Each record with
 * a range status becomes a marker whose icon shows in or out of range and whose title packs five
 * fields joined by "~~~". MarkerInfoAdapter splits that title back apart to fill the popup.
 * Picking a new date in showDatePicker runs the same load again.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAhmedabad.model.OfficerLocation;
import com.example.sm4.rpf_new.RPFAhmedabad.response.OfficerResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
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

import org.json.JSONObject;

import railway.rpf.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class RPF_Ahmedabad_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;

    private GoogleMap googleMap;
    KProgressHUD progressHud;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    private Marker selectedMarker;
    private Hashtable<String, String> photoUrls;
    Button startDateButton;
    Calendar calendar;
    int pickerYear, pickerMonth, pickerDay;
    String psid = "";
    List<OfficerLocation> officerList;
    OfficerResponse officerResponse;
    ArrayList<String> firstList = new ArrayList<>();
    ArrayList<String> secondList = new ArrayList<>();
    ArrayList<String> thirdList = new ArrayList<>();

    ApiEndpoints urls = new ApiEndpoints();

    /**
     * Returns true only when fine location is already granted. Otherwise it sends the request with
     * code 99 and returns false at once, without waiting for the answer. Both branches make the
     * same request, so the rationale flag does not change the outcome.
     */
    public boolean requestLocationPermission() {
        //check location permission is available
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            if (showRationale) {
                ActivityCompat.requestPermissions(this, permissions, 99);
            } else {
                //do the permission request
                ActivityCompat.requestPermissions(this, permissions, 99);
            }
            return false;
        }
        return true;
    }

    /**
     * Scales the whole source onto a new bitmap with separate X and Y ratios, so the aspect ratio
     * is not kept. For example, a 140×100 source drawn to 70×70 uses ratios 0.5 and 0.7. The
     * filter flag smooths the scaled pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float ratioX = width / (float) bitmap.getWidth();
        float ratioY = height / (float) bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(output);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return output;
    }

    /**
     * Seeds the dialog from the calendar when the button is blank or shows "null". Otherwise it
     * parses the button text, so that text must stay in day-month-year form.
     */
    void showDatePicker(final Button button) {

        if (button.getText().toString().equals("") || button.getText().toString().equals("null")) {

            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String pickedBtnStartDate = button.getText().toString();
            String[] pickedBtnStartDateArray = pickedBtnStartDate.split("-");
            // Splits on "-" as day, month, year, matching the dd-MM-yyyy text set in onCreate and
            // the text written back in onDateSet. For example, a middle part "03" becomes month 3.
            pickerYear = Integer.parseInt(pickedBtnStartDateArray[2]);
            pickerMonth = Integer.parseInt(pickedBtnStartDateArray[1]);
            pickerDay = Integer.parseInt(pickedBtnStartDateArray[0]);

            // DatePickerDialog counts months from zero, so month 3 becomes index 2; onDateSet adds
            // the one back.
            pickerMonth = pickerMonth - 1;
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(RPF_Ahmedabad_View_Officer_On_MapsActivity.this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The text is written without zero padding, such as "5-3-" followed by the
                        // year. Integer.parseInt still reads it on the next open, and the server
                        // receives the same form as StartDate.
                        button.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        // Reloads at once with the new date; the boolean argument has no effect.
                        loadWhenOnline(true);
                    }
                }, pickerYear, pickerMonth, pickerDay);

        datePickerDialog.show();
        // Caps the picker one hour past now, so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * Shows a spinner the user cannot cancel, then sends a GET with PSID and StartDate taken from
     * the button text. The response handlers redraw the shared map, so googleMap must be set
     * before this runs.
     */
    void loadOfficerLocations() {
        try {

            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        firstList.clear();
        secondList.clear();
        thirdList.clear();

        // If no PSID is stored, an empty string is still sent as the parameter.
        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        psid = preferences.getString("PSID", "");

        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(urls.webServiceUrl + urls.getStartEndPointPatrollingMapDetailMethod);
        builder.addQueryParameter("PSID", psid);
        builder.addQueryParameter("StartDate", startDateButton.getText().toString());

        builder.setTag("test");
        builder.setPriority(Priority.IMMEDIATE);

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {


            @Override
            public void onResponse(JSONObject response) {

                // "No data" is detected by comparing the whole JSON text with a single-key object.
                // Any extra key or different formatting falls through to the parsing branch.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(RPF_Ahmedabad_View_Officer_On_MapsActivity.this.getApplicationContext(), RPF_Ahmedabad_View_Officer_On_MapsActivity.this.getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    RPF_Ahmedabad_View_Officer_On_MapsActivity.this.progressHud.dismiss();

                    // Clearing removes the previous date's markers so they do not stay on screen.
                    googleMap.clear();

                } else {
                    googleMap.clear();
                    Gson gson = new Gson();
                    // Gson maps the JSON into OfficerResponse, and getTable supplies the list that
                    // the loop reads.
                    officerResponse = gson.fromJson(response.toString(), OfficerResponse.class);
                    officerList = officerResponse.getTable();

                    for (int i = 0; i < officerList.size(); i++) {

                        // Records with a null range status get no marker.
                        if (officerList.get(i).getRangeStatus() != null) {
                            Bitmap smallVehicleMarker;
                            // Only the exact text "In Range" picks the in-range icon; any other
                            // non-null status gets the out-of-range icon.
                            if (officerList.get(i).getRangeStatus().equals("In Range")) {
                                smallVehicleMarker = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.in_range), 70, 70);
                            } else {
                                smallVehicleMarker = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.out_range), 70, 70);
                            }


                            // A new adapter is set on each pass, and the last one stays in use.
                            RPF_Ahmedabad_View_Officer_On_MapsActivity.this.googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());


                            GoogleMap map = RPF_Ahmedabad_View_Officer_On_MapsActivity.this.googleMap;
                            MarkerOptions markerOptions = new MarkerOptions();
                            try {
                            // Latitude and longitude arrive as strings. A null or non-numeric
                            // value throws here and skips only this officer.
                            markerOptions.position(new LatLng(Double.parseDouble(RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getLatitude()), Double.parseDouble(RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getLongitude())));
                            // The five fields go into the title in a fixed order: name, photo
                            // path, range status, timestamp and beat name. MarkerInfoAdapter reads
                            // them by position (timestamp at 3, beat at 4), so this order must not
                            // change. A null field becomes the text "null".
                            markerOptions.title(RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getOfficerName() + "~~~" + RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getPhotoPath() + "~~~" + RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getRangeStatus() + "~~~" + RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getTimestamp() + "~~~" + RPF_Ahmedabad_View_Officer_On_MapsActivity.this.officerList.get(i).getDutyBeatName());

                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallVehicleMarker));
                            map.addMarker(markerOptions);


                            RPF_Ahmedabad_View_Officer_On_MapsActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            RPF_Ahmedabad_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                            RPF_Ahmedabad_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                            LatLng latLng = new LatLng(Double.parseDouble(officerList.get(i).getLatitude()), Double.parseDouble(officerList.get(i).getLongitude()));
                            // The camera moves to each marker in turn at zoom 10, so the view ends
                            // on the last officer that was drawn.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }

                        }

                    }


                    // The spinner is dismissed only after every record has been processed.
                    RPF_Ahmedabad_View_Officer_On_MapsActivity.this.progressHud.dismiss();


                }

            }

            @Override
            public void onError(ANError error) {

                // On failure the spinner is dismissed, the map is emptied and a network error
                // toast is shown.
                RPF_Ahmedabad_View_Officer_On_MapsActivity.this.progressHud.dismiss();
                error.printStackTrace();
                Log.d("Data", "" + error);
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

            }
        });
    }

    /**
     * Sends the request only when an active network is both available and connected. Otherwise it
     * shows a toast and leaves the map as it was.
     */
    void loadWhenOnline(boolean n) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {//n is not an important variable here

            loadOfficerLocations();


        } else {

            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * super.onBackPressed finishes this screen first. CLEAR_TOP then brings an existing dashboard
     * forward and removes any screens above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, RPF_Ahmedabad_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_view_officer_on_maps);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        startDateButton = (Button) findViewById(R.id.btnStartDate);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Today's date in dd-MM-yyyy becomes the StartDate for the first load from onMapReady.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        startDateButton.setText(currentDateandTime);



        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Calendar on each click makes the blank-button case start from the
                // current date.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });


        // Runtime permission is needed only on API 23 and above. Map loading goes ahead without
        // waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= 23)
            requestLocationPermission();

        String superId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        final String category = getSharedPreferences("LoginData", MODE_PRIVATE).getString("Category", "");
        String beatType = getSharedPreferences("LoginData", MODE_PRIVATE).getString("RouteID", "");

        // getMapAsync later calls onMapReady, which starts the first load.
        SupportMapFragment mp = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mp.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow follows the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before loading because the response handlers clear and draw on this field.
        this.googleMap = googleMap;
        try {

            loadWhenOnline(true);

        } catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }



    /**
     * Inflates the popup layout once and reuses that single view for every marker. Each call
     * rewrites every text field, so values from an earlier marker do not carry over. Returning
     * null from getInfoWindow keeps the map's default frame, and getInfoContents fills its inside.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        private final View popupView;

        public MarkerInfoAdapter() {
            popupView = getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            String photoUrl = null;
            String timestamp = "";
            String officerName = "";
            String officerPhoto = "";
            String rangeStatus = "";
            String dutyType = "";

            RPF_Ahmedabad_View_Officer_On_MapsActivity.this.selectedMarker = marker;

            if (marker.getId() != null && RPF_Ahmedabad_View_Officer_On_MapsActivity.this.photoUrls != null && RPF_Ahmedabad_View_Officer_On_MapsActivity.this.photoUrls.size() > 0 && RPF_Ahmedabad_View_Officer_On_MapsActivity.this.photoUrls.get(marker.getId()) != null && RPF_Ahmedabad_View_Officer_On_MapsActivity.this.photoUrls.get(marker.getId()) != null) {
                photoUrl = (String) RPF_Ahmedabad_View_Officer_On_MapsActivity.this.photoUrls.get(marker.getId());
            }
            final ImageView img = (ImageView) popupView.findViewById(R.id.imgScanPhoto);

            if (photoUrl == null || photoUrl.equalsIgnoreCase("null") || photoUrl.equalsIgnoreCase("")) {
                String snippet = marker.getTitle();
                try {
                    // A limit of -1 keeps trailing empty parts, so a title with an empty beat name
                    // still splits into five parts.
                    String[] dataArr = snippet.split("~~~", -1);
                    // A title with no separator is treated as the name alone. A title with two to
                    // four parts throws when an index is read, and the catch resets every field to
                    // empty.
                    if (dataArr.length != 1) {
                        officerName = dataArr[0];
                        officerPhoto = dataArr[1];
                        rangeStatus = dataArr[2];
                        dutyType = dataArr[4];
                        // Keeps only the hour and minutes after "T". For example, "…T14:35:20"
                        // gives "14:35". Without a "T" the time stays empty.
                        String[] dateArr = dataArr[3].split("T");
                        if (dateArr.length > 1) {
                            String times = dateArr[1];
                            String[] clock = times.split(":");
                            if (clock.length > 1) {
                                String hours = clock[0];
                                String minutes = clock[1];
                                timestamp = hours + ":" + minutes;
                            }
                        }
                    } else {
                        officerName = dataArr[0];
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    officerName = "";
                    timestamp = "";
                    officerPhoto = "";
                    rangeStatus = "";
                    dutyType = "";
                }

                // A blank or "null" photo path shows the bundled placeholder. Otherwise the image
                // URL is the upload base, then the start/end-point folder, then the file name.
                if (TextUtils.isEmpty(officerPhoto) || officerPhoto.equals("null"))
                    Glide.with(RPF_Ahmedabad_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible).into(img);
                else
                    Glide.with(RPF_Ahmedabad_View_Officer_On_MapsActivity.this).load(RPF_Ahmedabad_View_Officer_On_MapsActivity.this.urls.uploadedFilesUrl + RPF_Ahmedabad_View_Officer_On_MapsActivity.this.urls.startEndPointFolder + officerPhoto).into(img);

            } else {

                // photoUrls is never filled, so this branch is not reached
                RPF_Ahmedabad_View_Officer_On_MapsActivity.this.imageLoader.displayImage(photoUrl, img, RPF_Ahmedabad_View_Officer_On_MapsActivity.this.imageLoaderOptions, new SimpleImageLoadingListener() {
                });
                throw new NullPointerException();
            }

            TextView txtOfficerName = popupView.findViewById(R.id.txtOfficerName);
            if (!officerName.equals(""))
                txtOfficerName.setText(officerName);
            else
                txtOfficerName.setText("");

            TextView txtRangeStatus = popupView.findViewById(R.id.txtRangeStatus);
            if (!rangeStatus.equals("")){
                txtRangeStatus.setText(rangeStatus);

                if(rangeStatus.equals("In Range")){
                    // Green for the exact text "In Range" and red for any other status, matching
                    // the marker icon chosen in loadOfficerLocations.
                    txtRangeStatus.setTextColor(Color.parseColor("#28A02D"));
                } else{
                    txtRangeStatus.setTextColor(Color.parseColor("#ff0900"));
                }
            }
            else
                txtRangeStatus.setText("");


            TextView txtTime = popupView.findViewById(R.id.txtTime);
            if (!timestamp.equals(""))
                txtTime.setText(timestamp);
            else
                txtTime.setText("");


            TextView txtDutyBeatName = popupView.findViewById(R.id.txtDutyBeatName);
            if (!dutyType.equals(""))
                txtDutyBeatName.setText(dutyType);
            else
                txtDutyBeatName.setText("");

            // Returns the same shared view each time, now filled for this marker.
            return popupView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }


    }



}
