/*
 * Shows officers' reported positions for one chosen date as markers on a Google map. onCreate puts
 * today's date on the date button, requests location permission and asks for the map
 * asynchronously. onMapReady stores the map and starts the first load, and each date picked in the
 * dialog rewrites the button text and loads again. loadMarkersIfOnline checks connectivity before
 * fetchOfficerLocations sends the stored PSID and the button text to the server, parses the JSON
 * with Gson and adds one marker per officer whose title packs five fields joined by "~~~".
 * MarkerInfoAdapter splits that title back apart to fill the popup, and both paths need googleMap
 * set first.
 */
package com.example.sm4.rpf_new.RPFAgra;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.androidnetworking.common.Priority;
import com.androidnetworking.AndroidNetworking;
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

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.model.OfficerLocation;
import com.example.sm4.rpf_new.RPFAgra.response.OfficerResponse;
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

import org.json.JSONObject;

import railway.rpf.R;

public class RPF_Agra_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback
{

    Calendar calendar;
    private Hashtable<String, String> markerImageUrls;
    private GoogleMap googleMap;
    private Marker selectedMarker;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    Toolbar toolbar;
    ApiEndpoints apiConfig;
    String psid = "";
    ArrayList<String> itemNames, itemIds, itemTags;
    Button startDateButton;
    KProgressHUD progressHud;
    List<OfficerLocation> officers;
    OfficerResponse officerResponse;
    int pickerYear, pickerMonth, pickerDay;

    /**
     * Draws the source onto a new ARGB_8888 bitmap of exactly the requested size, scaling each
     * axis on its own so the aspect ratio is not kept; for example, a 140x100 source resized to
     * 70x70 gets scaleX 0.5 and scaleY 0.7.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // create a new bitmap with the desired size
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // calculate the scaling factors
        float scaleX = newWidth / (float) bitmap.getWidth();
        float scaleY = newHeight / (float) bitmap.getHeight();
        // Scaling about the top-left corner makes the image drawn at (0,0) cover exactly newWidth
        // by newHeight.
        float pivotX = 0;
        float pivotY = 0;

        // create a matrix to scale the original bitmap
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        // create a canvas to draw the scaled bitmap
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(matrix);
        // FILTER_BITMAP_FLAG turns on bitmap filtering, which gives smoother edges when the icon
        // is shrunk.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request
     * with code 99 and returns false at once, before the user answers. Both branches send the same
     * request.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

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
     * Seeds the picker from the button text, read as day-month-year. Empty or literal "null" text
     * falls back to the calendar field, which the button's click listener sets just before calling
     * this.
     */
    void showDatePicker(final Button b)
    {
        if(b.getText().toString().equals("") || b.getText().toString().equals("null"))
        {
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            String parts [] = b.getText().toString().split("-");
            pickerYear = Integer.parseInt(parts[2]);
            pickerMonth = Integer.parseInt(parts[1]);
            pickerDay = Integer.parseInt(parts[0]);
            // DatePickerDialog months are zero-based, so a month of 3 in the text becomes 2 here.
            pickerMonth = pickerMonth - 1;
        }

        final DatePickerDialog datePickerDialog;
            datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Writes the date back without zero padding, so month index 2 with day 5 gives
                    // "5-3-" followed by the year. onCreate's padded text parses the same way in
                    // showDatePicker. The new text becomes the StartDate of the reload.
                    b.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    loadMarkersIfOnline(true);
                }
            }, pickerYear, pickerMonth, pickerDay);

        datePickerDialog.show();
        // The latest selectable moment is now plus one hour (60*60*1000 ms), which blocks choosing
        // later days.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 60 * 60 * 1000);
    }

    // Loads the officer locations for the chosen date and shows them on the map
    void fetchOfficerLocations()
    {
        // The spinner cannot be cancelled, so the screen stays blocked until one of the request
        // callbacks dismisses it. A failure while creating it is only logged.
        try
        {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        itemNames.clear();
        itemIds.clear();
        itemTags.clear();

        SharedPreferences loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
        // PSID is read again from LoginData on each fetch and falls back to an empty string when
        // it is absent.
        psid = loginData.getString("PSID", "");

        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(apiConfig.baseUrl+apiConfig.startEndPointMapDetailMethod);
        builder.addQueryParameter("PSID", psid);
        // StartDate is sent exactly as the button shows it, in day-month-year form.
        builder.addQueryParameter("StartDate", startDateButton.getText().toString());
        builder.setTag("test");
        builder.setPriority(Priority.IMMEDIATE);
        ANRequest request = builder.build();
        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                progressHud.dismiss();
                error.printStackTrace();
                Log.d("Data", "" + error);
                // Clearing the map here removes the previous date's markers, so an error never
                // leaves stale positions on screen.
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }

            @Override
            public void onResponse(JSONObject response) {

                // The empty result is detected by comparing the serialized JSON with a one-key
                // object exactly. Any extra key or other message falls through to parsing.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}"))
                {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    progressHud.dismiss();
                    googleMap.clear();
                } else {
                    // Clears the old markers before adding the new ones, so only the selected
                    // date's officers are shown.
                    googleMap.clear();
                    Gson gson = new Gson();
                    officerResponse = gson.fromJson(response.toString(), OfficerResponse.class);

                    officers  =  officerResponse.getTable();

                    // Officers with a null range status get no marker. Any status other than
                    // exactly "In Range" gets the out-of-range icon. A non-numeric
                    // latitude or longitude throws inside this callback.
                    for(int i =0;i< officers.size();i++)
                    {
                        // Officers with no latitude or longitude get no marker.
                        if (TextUtils.isEmpty(officers.get(i).getLatitude()) || TextUtils.isEmpty(officers.get(i).getLongitude())) continue;
                        Bitmap bitmap = null;
                        if(officers.get(i).getRangeStatus() != null)
                        {
                            if(officers.get(i).getRangeStatus().equals("In Range"))
                            {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.in_range);
                            }
                            else {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.out_range);
                            }
                            // Both status icons are forced to 70x70 pixels before they become
                            // marker icons.
                            Bitmap resizedBitmap = resizeBitmap(bitmap, 70, 70);
                            // Each marker installs a new adapter that replaces the previous one,
                            // so the adapter set for the last marker renders every popup.
                            googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
                            // Marker text: name~~~photo~~~range status~~~date-time~~~duty beat
                            googleMap.addMarker(new MarkerOptions().title(officers.get(i).getOfficerName() + "~~~" +
                                            officers.get(i).getPhoto() + "~~~" +
                                            officers.get(i).getRangeStatus() + "~~~" +
                                            officers.get(i).getDateTime() + "~~~" +
                                            officers.get(i).getDutyBeatName())
                                    .position(new LatLng(Double.parseDouble(officers.get(i).getLatitude()),
                                            Double.parseDouble(officers.get(i).getLongitude())))
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap)));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                            // The camera moves to each marker in turn at zoom 10 and ends centred
                            // on the last officer that got a marker.
                            LatLng latLng = new LatLng(Double.parseDouble(officers.get(i).getLatitude()),
                                    Double.parseDouble(officers.get(i).getLongitude()));
                            float zoomLevel = 10.0f;
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                        }
                    }
                    // The spinner is dismissed only after the loop, once every marker is on the
                    // map.
                    progressHud.dismiss();


            }
        }
    });

}

    /**
     * Fetches only when an active network is both available and connected. Otherwise the map keeps
     * whatever markers it already shows.
     */
    void loadMarkersIfOnline(boolean isUIAction)
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            fetchOfficerLocations();
        } else
        {
            Toast.makeText(getApplicationContext(), "Network unavailable." + "Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Calls super first, then opens the dashboard with CLEAR_TOP. If the dashboard is already in
     * the stack, the activities above it are removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(RPF_Agra_View_Officer_On_MapsActivity.this, RPF_Agra_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_view_officer_on_maps);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        startDateButton = (Button)findViewById(R.id.btnStartDate);

        itemNames = new ArrayList<>();
        itemIds = new ArrayList<>();
        itemTags = new ArrayList<>();

        apiConfig = new ApiEndpoints();

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();

        // Today's date in dd-MM-yyyy with the default locale becomes the StartDate of the first
        // fetch in onMapReady.
        startDateButton.setText(dateFormat.format(date));
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar on every tap means the picker's fallback date is the current
                // day.
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });

        // Runtime permission requests exist only from API 23 on. Older versions grant the
        // permission at install.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        SharedPreferences loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
        String superUserID = loginData.getString("SuperUserID", "");
        loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
        String Category = loginData.getString("Category", "");
        loginData = getSharedPreferences("LoginData", MODE_PRIVATE);
        String RouteID = loginData.getString("RouteID", "");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Loading does not start here. It waits for onMapReady, so googleMap is set before any
        // marker work.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same dashboard navigation as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap map)
    {
        googleMap = map;
        try {

            // Only exceptions thrown while the request is being started reach this catch. Failures
            // inside the network callbacks are not caught here.
            loadMarkersIfOnline(true);
        } catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    /**
     * getInfoWindow returns null, so the map keeps its default frame and calls getInfoContents for
     * the inside. One inflated popup view per adapter is refilled and reused for every marker it
     * renders.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once when the adapter is built. Every popup is drawn from this same view.
     */
    private View popupView = getLayoutInflater().inflate(R.layout.rpf_agra_custom_map_popup, null);

    public MarkerInfoAdapter() {

    }

    @Override
    public View getInfoContents(Marker marker) {

        selectedMarker = marker;
        String imageUrl = null;

        // Looks up an image URL by marker id in markerImageUrls. When none is found, the popup is
        // filled by parsing the marker title.
        if (marker.getId() != null) {
            if (markerImageUrls != null) {
                if (markerImageUrls.size() > 0) {
                    if (markerImageUrls.get(marker.getId()) != null) {
                        if (markerImageUrls.get(marker.getId()) != null) {
                            imageUrl = markerImageUrls.get(marker.getId());
                        }
                    }
                }
            }
        }

        ImageView imgView = popupView.findViewById(R.id.imgScanPhoto);

        // A null, empty or "null" URL leads to title parsing. With a real URL only the image is
        // loaded, and the text views keep what they showed last.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase(""))
        {
            imageLoader.displayImage(imageUrl, imgView, imageOptions, new SimpleImageLoadingListener() {});
        }
        else
        {
            String snippet = marker.getTitle();
            String name = "";

            String time = "";
            String file = "";
            String rangeStatus = "";
            String beatName = "";
            try {
                // Fields follow the order the markers were built with: name, photo file, range
                // status, date-time, beat. A single field is taken as the name alone. Two to four
                // fields or a null snippet throws, and the catch clears everything. The negative
                // limit keeps an empty beat name as the fifth field. A date-time without "T"
                // leaves only the time empty.
                String[] parts = snippet.split("~~~", -1);
                if (parts.length == 1) {
                    name = parts[0];
                    time = "";
                    file = "";
                    rangeStatus = "";
                    beatName = "";
                } else {
                    name = parts[0];
                    file = parts[1];
                    rangeStatus = parts[2];
                    beatName = parts[4];
                    try {
                        // Takes the part after the first "T" and keeps hours and minutes, so
                        // "…T14:35:10" shows "14:35".
                        String[] timeParts = parts[3].split("T")[1].split(":");
                        time = timeParts[0] + ":" + timeParts[1];
                    } catch (Exception e) {
                        time = "";
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                name = "";
                time = "";
                file = "";
                rangeStatus = "";
                beatName = "";
            }

            // A missing photo or the literal "null" shows the bundled no-image drawable through
            // Glide.
            if (TextUtils.isEmpty(file) || file.equals("null")) {
                Glide.with(RPF_Agra_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible)
                        .into(imgView);
            } else {
                // The photo URL is the uploaded-files base, then the folder, then the file name as
                // sent by the server, with no encoding.
                String imgUrl = apiConfig.uploadedFilesUrl+apiConfig.startEndPointFolder+file;

                Glide.with(RPF_Agra_View_Officer_On_MapsActivity.this).load(imgUrl).into(imgView);
            }

            TextView txtOfficerName = (TextView) popupView.findViewById(R.id.txtOfficerName);
            if (!name.equals("")) {
                txtOfficerName.setText(name);
            } else {
                txtOfficerName.setText("");
            }

            TextView txtRangeStatus = (TextView) popupView.findViewById(R.id.txtRangeStatus);
            if (!rangeStatus.equals("")) {
                txtRangeStatus.setText(rangeStatus);
                // Green for exactly "In Range" and red for anything else, matching the in-range or
                // out-of-range icon chosen in fetchOfficerLocations.
                txtRangeStatus.setTextColor(Color.parseColor((String.valueOf(rangeStatus)).equals("In Range")? "#28A02D" : "#ff0900"));
            } else {
                txtRangeStatus.setText("");
            }

            TextView txtTime = (TextView) popupView.findViewById(R.id.txtTime);
            String Time = "";
            if (!time.equals("")) {
                Time = time;
                txtTime.setText(Time);
            } else {
                txtTime.setText("");
            }

            TextView txtDutyBeatName = (TextView) popupView.findViewById(R.id.txtDutyBeatName);
            if (!beatName.equals("")) {
                txtDutyBeatName.setText(beatName);
            } else {
                txtDutyBeatName.setText("");
            }
        }

        // Returns the same view instance every time, freshly filled for this marker.
        return popupView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null tells the map to draw its default window frame around the view returned by
        // getInfoContents.
        return null;
    }

}
}
