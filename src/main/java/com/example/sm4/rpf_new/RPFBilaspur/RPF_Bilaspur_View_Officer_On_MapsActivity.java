/*
 * Shows on a Google map where officers were for a chosen date, using data fetched from a server.
 * onCreate fills the date button with today and asks for the map. onMapReady stores the map and
 * calls loadOfficersIfOnline, which checks connectivity before loadOfficerLocations posts the
 * stored PSID and the button's date text. Each returned officer with coordinates and a range
 * status becomes a marker, with its icon picked by status and its details packed into the marker
 * title, which OfficerInfoAdapter unpacks into a popup when the marker is tapped. Picking a new
 * date repeats the load, and both reply callbacks clear the map, so googleMap must already be set
 * by onMapReady.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFBilaspur.models.OfficerLocation;
import com.example.sm4.rpf_new.RPFBilaspur.response.OfficerResponse;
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

public class RPF_Bilaspur_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Rows of the last reply parsed successfully; replaced as a whole on each load that returns
     * data.
     */
    List<OfficerLocation> officers;
    private GoogleMap googleMap;
    /**
     * The whole parsed reply of the last successful load; officers is taken from its table.
     */
    OfficerResponse response;
    KProgressHUD progressHud;
    Button startDateButton;
    /**
     * Replaced with a fresh Calendar on each click of the date button before showDatePicker reads
     * it, so "today" is current at that moment.
     */
    Calendar calendar;
    /**
     * Date handed to the picker; month is zero-based, as DatePickerDialog expects.
     */
    int day, month, year;
    /**
     * These three lists are emptied at the start of every load.
     */
    ArrayList<String> routeNames = new ArrayList<>();
    ArrayList<String> routeIds = new ArrayList<>();
    ArrayList<String> routeTypes = new ArrayList<>();
    ApiConfig apiConfig = new ApiConfig();
    /**
     * Read from the "LoginData" preferences at each load and sent as the PSID parameter; empty
     * when nothing is stored.
     */
    String psid = "";
    /**
     * Set to whichever marker's popup was built most recently.
     */
    private Marker selectedMarker;
    /**
     * Keyed by marker id; getInfoContents takes a URL from it only when an entry exists and is
     * non-null.
     */
    private Hashtable<String, String> photoUrls;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    Toolbar toolbar;

    /**
     * Scales each axis on its own into a new ARGB_8888 bitmap of maxLength by toHeight, so the
     * aspect ratio is not kept. A 140x70 source drawn to 70x70 gives ratioX 0.5 and ratioY 1.0.
     * The filter flag smooths the scaled pixels.
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxLength, int toHeight) {
        Bitmap result = Bitmap.createBitmap(maxLength, toHeight, Bitmap.Config.ARGB_8888);
        float ratioX = maxLength / (float) source.getWidth();
        float ratioY = toHeight / (float) source.getHeight();
        Matrix m = new Matrix();
        m.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(result);
        canvas.setMatrix(m);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
    /**
     * Returns true only when fine location is already granted. Otherwise it starts the system
     * request with code 99 and returns false at once; the user's answer comes back later through
     * the activity's permission-result callback.
     */
    public boolean requestLocationPermission() {
        int locPersPermCheck = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        if (locPersPermCheck != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested whether or not a rationale should be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{ACCESS_FINE_LOCATION},
                        99);
            }

            return false;

        } else {
            // Android version is lesser than 6.0 or the permission is already granted.
            return true;
        }
    }

    /**
     * With empty or "null" text the picker opens on the date held in calendar. Otherwise the text
     * is split on "-" as day, month, year, so text beginning "7-4-" gives day 7 and month 4,
     * decremented to zero-based 3. Text without three numeric parts throws here.
     */
    void showDatePicker(final Button status) {
        if (status.getText().toString().equals("") || status.getText().toString().equals("null")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {

            String time = status.getText().toString();
            String[] separated = time.split("-");
            year = Integer.parseInt(separated[2]);
            month = Integer.parseInt(separated[1]);
            day = Integer.parseInt(separated[0]);
            month--;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(RPF_Bilaspur_View_Officer_On_MapsActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the date back unpadded with the month made one-based again, so
                // monthOfYear 2 and day 5 give "5-3-" plus the year, which the split above reads
                // back. A new load follows at once.
                status.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                loadOfficersIfOnline(true);
            }
        }, year, month, day);
        datePickerDialog.show();
        // 1000*60*60 is one hour in milliseconds, so no day later than the one an hour from now
        // can be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000*60*60);
    }


    /**
     * Shows a spinner that the user can't cancel, posts PSID and StartDate to apiUrl +
     * officersOnMapPath, and rebuilds the markers from the reply. StartDate is the button text as
     * is: zero-padded "dd-MM-yyyy" from onCreate, or unpadded after a pick. Each reply branch
     * dismisses the spinner itself.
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

        routeNames.clear();
        routeIds.clear();
        routeTypes.clear();
        SharedPreferences settings = this.getSharedPreferences("LoginData", MODE_PRIVATE);
        // Read again on every load, so a PSID stored after this activity opened is still used.
        psid = settings.getString("PSID", "");

        ANRequest.PostRequestBuilder options = AndroidNetworking.post(apiConfig.apiUrl + apiConfig.officersOnMapPath);
        options.addBodyParameter("PSID", psid);
        options.addBodyParameter("StartDate", startDateButton.getText().toString());
        options.setTag("test");
        options.setPriority(Priority.IMMEDIATE);
        options.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError anError) {
                // On failure the map is cleared as well, so markers from an earlier date are not
                // left showing next to the error toast.
                progressHud.dismiss();
                anError.printStackTrace();
                Log.d("Data", anError.toString());
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

            }

            @Override
            public void onResponse(JSONObject response) {
                // "No Data Found" is recognised only by an exact match of the whole JSON text. Any
                // other field, order or spacing falls through and is parsed as OfficerResponse.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    progressHud.dismiss();
                    googleMap.clear();

                } else {
                    // Cleared before adding, so the map holds only the markers of this reply.
                    googleMap.clear();
                    RPF_Bilaspur_View_Officer_On_MapsActivity.this.response = new Gson().fromJson(response.toString(), OfficerResponse.class);
                    RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers = RPF_Bilaspur_View_Officer_On_MapsActivity.this.response.getTable();
                    for(int i = 0; i < RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.size(); i++) {
                        // Officers without a latitude or longitude get no marker.
                        if (TextUtils.isEmpty(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLatitude()) || TextUtils.isEmpty(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLongitude())) {
                            continue;
                        }
                        // "In Range" gets the in_range icon; any other non-null status gets
                        // out_range in the branch below; a null status gets no marker at all.
                        if (RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getRangeStatus()!=null && RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getRangeStatus().equals("In Range")) {
                            Bitmap b = BitmapFactory.decodeResource(RPF_Bilaspur_View_Officer_On_MapsActivity.this.getResources(), R.drawable.in_range);
                            // Icons are drawn at 70 by 70 pixels, whatever the drawable's own
                            // size.
                            Bitmap s = resizeBitmap(b,70,70);
                            // A new adapter, with its own inflated popup, is set for each marker;
                            // the last one set serves every marker on the map.
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.setInfoWindowAdapter(new OfficerInfoAdapter());
                            MarkerOptions marker = new MarkerOptions();
                            // Latitude and longitude are parsed from strings. A non-empty but
                            // non-numeric value throws, ending the loop before progressHud.dismiss()
                            // below is reached.
                            marker.position(new LatLng(Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLatitude()), Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLongitude())));
                            // The five fields are joined with "~~~" in the order name, photo path,
                            // range status, timestamp, beat name. OfficerInfoAdapter.a splits
                            // marker.getTitle() on the same separator and reads the fields by these
                            // positions, so the order must stay in step. A "~~~" inside a field
                            // shifts every later position.
                            marker.title(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getOfficerName() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getPhotoPath() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getRangeStatus() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getTimestamp() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getBeatName());
                            marker.icon(BitmapDescriptorFactory.fromBitmap(s));
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.addMarker(marker);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            LatLng latLngRetrivedCoordinate = new LatLng(Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLatitude()), Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLongitude()));
                            // The camera moves to each marker in turn at zoom 10, so it comes to
                            // rest on the last officer given a marker.
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngRetrivedCoordinate, 10.0f));
                        } else if (RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getRangeStatus() != null) {
                            Bitmap b = BitmapFactory.decodeResource(RPF_Bilaspur_View_Officer_On_MapsActivity.this.getResources(), R.drawable.out_range);
                            Bitmap s = resizeBitmap(b,70,70);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.setInfoWindowAdapter(new OfficerInfoAdapter());
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(new LatLng(Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLatitude()), Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLongitude())));
                            marker.title(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getOfficerName() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getPhotoPath() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getRangeStatus() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getTimestamp() + "~~~" + RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getBeatName());
                            marker.icon(BitmapDescriptorFactory.fromBitmap(s));
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.addMarker(marker);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            LatLng latLngRetrivedCoordinate = new LatLng(Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLatitude()), Double.parseDouble(RPF_Bilaspur_View_Officer_On_MapsActivity.this.officers.get(i).getLongitude()));
                            RPF_Bilaspur_View_Officer_On_MapsActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngRetrivedCoordinate, 10.0f));
                        }
                    }
                    // Dismissed only after every officer has been handled.
                    progressHud.dismiss();
                }
            }
        });
    }

    /**
     * Loads only when there is an active network that reports both available and connected;
     * otherwise a toast is shown and the map keeps whatever markers it has.
     */
    void loadOfficersIfOnline(boolean takeActionIfNoData) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    loadOfficerLocations();
                } else {
                    Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
                }
    }

    /**
     * After the default back handling, the dashboard is started with FLAG_ACTIVITY_CLEAR_TOP, so
     * if an instance of it is already in the task, the activities above it are removed, and this
     * one finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Bilaspur_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_view_officer_on_maps);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must be found before any load, since loadOfficerLocations reads its text as the date.
        startDateButton=findViewById(R.id.btnStartDate);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Zero-padded day-month-year, which is the layout showDatePicker splits on "-".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        startDateButton.setText(dateFormatter.format(new Date()));

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });

        // Runtime permission requests exist only from Android 6.0 (API 23); older versions grant
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        }

        SharedPreferences settings = this.getSharedPreferences("LoginData", MODE_PRIVATE);
        String SuperUserID = settings.getString("SuperUserID", "");
        SharedPreferences settings2 = this.getSharedPreferences("LoginData", MODE_PRIVATE);
        String Category = settings2.getString("Category", "");
        SharedPreferences settings3 = this.getSharedPreferences("LoginData", MODE_PRIVATE);
        String RouteID = settings3.getString("RouteID", "");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Called last; the first load starts only from onMapReady, once the map exists.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before loading, because the reply callbacks clear and draw on this field.
        this.googleMap = googleMap;
        try {
            loadOfficersIfOnline(true);

        } catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * One popup view is inflated per adapter and refilled for every marker it shows. getInfoWindow
     * returns null so the map keeps its default window frame and only the contents come from
     * getInfoContents.
     */
    private class OfficerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private View popup = null;

        public OfficerInfoAdapter() {
            popup = RPF_Bilaspur_View_Officer_On_MapsActivity.this.getLayoutInflater().inflate(R.layout.rpf_ratlam_custom_map_popup, null);
        }


        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
        @Override
        public View getInfoContents(final Marker marker) {

            selectedMarker = marker;
            String imageName = null;
            // A URL is used only if photoUrls holds a non-null entry for this marker's id.
            if (marker.getId()!=null && photoUrls != null && photoUrls.size() > 0 && photoUrls.get(marker.getId())!=null && photoUrls.get(marker.getId())!=null) {
                imageName = photoUrls.get(marker.getId());
            }

            ImageView imageView = popup.findViewById(R.id.imgScanPhoto);
            if (imageName != null && !imageName.equalsIgnoreCase("null") && !imageName.equalsIgnoreCase("")) {
                imageLoader.displayImage(imageName, imageView, imageOptions, new SimpleImageLoadingListener() {
                });
            }

            String title = marker.getTitle();

            String name = "";
            String statusDateTime = "";
            String status = "";
            String photoPath = "";
            String routeType = "";
            try {
                // A title with one field fills only the name. The negative limit keeps trailing
                // empty fields, so an empty beat name still gives five. A timestamp without "T"
                // leaves only the time empty.
                String[] info = title.split("~~~", -1);
                // Any split length from 2 to 4 fails on info[4], and the outer catch then resets
                // every field to empty, so a short title shows a blank popup.
                if (info.length != 1) {
                    name = info[0];
                    photoPath = info[1];
                    status = info[2];
                    routeType = info[4];
                    try {
                        // Keeps hours and minutes from the part after "T": a timestamp ending
                        // "T14:35:10" gives "14:35". A timestamp without "T" or ":" lands in the
                        // inner catch.
                        String[] separateDateTime = info[3].split("T");
                        String time = separateDateTime[1];
                        String[] separateTime = time.split(":");
                        String finalTime = separateTime[0] + ":" + separateTime[1];
                        statusDateTime = finalTime;
                    } catch (Exception e) {
                        statusDateTime = "";
                    }
                } else {
                    name = info[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
                name = "";
                statusDateTime = "";
                status = "";
                photoPath = "";
                routeType = "";
            }
            // An empty or "null" photo path shows the placeholder drawable; otherwise Glide loads
            // baseUrl + imagesPath + photoPath into the same view.
            if (TextUtils.isEmpty(photoPath) || photoPath.equals("null")) {
                Glide.with(RPF_Bilaspur_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible).into(imageView);
            } else {
                Glide.with(RPF_Bilaspur_View_Officer_On_MapsActivity.this).load(apiConfig.baseUrl + apiConfig.imagesPath + photoPath).into(imageView);
            }

            final TextView driverName = popup.findViewById(R.id.txtOfficerName);
            if (!name.equals("")) {
                driverName.setText(name);
            } else {
                driverName.setText("");
            }

            final TextView statusTxt = popup.findViewById(R.id.txtRangeStatus);
            if (!status.equals("")) {
                statusTxt.setText(status);
                // Green for "In Range", red for any other non-empty status.
                if (status.equals("In Range")) {
                    statusTxt.setTextColor(Color.parseColor("#28A02D"));
                } else {
                    statusTxt.setTextColor(Color.parseColor("#ff0900"));

                }
            } else {
                statusTxt.setText("");
            }

            final TextView statusTime = popup.findViewById(R.id.txtTime);
            if (!statusDateTime.equals("")) {
                statusTime.setText(statusDateTime);
            } else {
                statusTime.setText("");
            }

            final TextView statusDutyBeat = popup.findViewById(R.id.txtDutyBeatName);
            if (!routeType.equals("")) {
                statusDutyBeat.setText(routeType);
            } else {
                statusDutyBeat.setText("");
            }


            // The same popup instance is returned on every call, with the fields above overwritten
            // each time.
            return (popup);
        }
    }

    }
