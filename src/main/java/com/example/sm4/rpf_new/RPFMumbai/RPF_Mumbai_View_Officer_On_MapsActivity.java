/*
 * Shows on a map where officers were on a chosen day: a date button (defaulting to today) drives a
 * GET request with the stored PSID, and each officer in the reply that has coordinates and a range
 * status becomes a marker. The map is stored in onMapReady, and every load clears it and redraws
 * it, so loads must wait until the map exists. Each marker's title packs five fields joined by
 * "~~~", and the info window adapter splits them again to fill one shared popup view. A load runs
 * only when a network connection is active, and a spinner blocks the screen until the reply or
 * error arrives.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFMumbai.model.Officer;
import com.example.sm4.rpf_new.RPFMumbai.response.OfficerResponse;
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

public class RPF_Mumbai_View_Officer_On_MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Supplies the service, upload and folder paths that the requests and photo URLs are built
     * from.
     */
    AppUrls appConfig = new AppUrls();
    /**
     * Static, so every instance of this activity shares it; onCreate copies the service URL into
     * it before any load can run.
     */
    public static String baseUrl = "";
    String psid="";


    ArrayList<String> names=new ArrayList<>();
    ArrayList<String> ids=new ArrayList<>();
    ArrayList<String> times=new ArrayList<>();

    /**
     * Replaced on each successful response with the reply's table; markers are built from it in
     * list order.
     */
    List<Officer> officers;
    Button startDateButton;
    int year,month,day;
    OfficerResponse officerResponse;
    Calendar mcurrentDate;
    Toolbar toolbar;

    /**
     * Created fresh in every load and dismissed by the request callbacks, so only the spinner from
     * the latest load is referenced here.
     */
    KProgressHUD progressHud;

    /**
     * Set in onMapReady and used by the request callbacks to clear and redraw markers.
     */
    private GoogleMap googleMap;
    private Marker selectedMarker;
    /**
     * Maps a marker id to a photo URL; when it holds an entry for the tapped marker, the popup
     * shows that image instead of the parsed title fields.
     */
    private Hashtable<String, String> markerPhotoUrls;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    // Stretches the bitmap to exactly width x height
    public  static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Scales each axis on its own, so aspect ratio is not kept: a 140x210 source drawn at
        // 70x70 gets scaleX 0.5 and scaleY about 0.333.
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();

        Matrix transformation = new Matrix();
        transformation.setScale(scaleX, scaleY, 0, 0);

        Canvas canvas = new Canvas(background);
        canvas.setMatrix(transformation);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        return background;
    }
    /**
     * Returns true only if fine location is already granted; otherwise it asks for it with request
     * code 99 and returns false at once, before the user answers.
     */
    public boolean checkLocationPermission(){
        if(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
            }else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
            }
            return false;
        }else
            return true;
    }

    /**
     * Starts the picker on the date shown on the button, or on mcurrentDate if the text is empty
     * or "null", so mcurrentDate must be set before the call. Text such as "05-03-…" splits into
     * day 5, month 3 and the year, and the month becomes index 2 because Calendar months count
     * from 0.
     */
    void showDatePicker( final Button button){
        if(button.getText().toString().equals("") || button.getText().toString().equals("null")){

            year=mcurrentDate.get(Calendar.YEAR);
            month=mcurrentDate.get(Calendar.MONTH);
            day=mcurrentDate.get(Calendar.DAY_OF_MONTH);
        }else{
            String[] date=button.getText().toString().split("-");
            year=Integer.parseInt(date[2]);
            month=Integer.parseInt(date[1]);
            day=Integer.parseInt(date[0]);
            month=month-1;
        }

        DatePickerDialog mDatePicker=new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // Writes the date back without zero padding, so month index 2 and day 5 become
                // "5-3-…"; this text is sent as StartDate, and choosing a date reloads the map
                // straight away.
                button.setText(selectedday + "-" + (selectedmonth+1) + "-" + selectedyear);
                loadIfOnline(true);

            }
        },year, month, day);
        mDatePicker.show();
        // Caps selection at one hour past now (3,600,000 ms), so future days cannot be picked.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis()+1000*60*60);
    }
    /**
     * Calls the default back behaviour and then opens the dashboard with CLEAR_TOP, so an existing
     * dashboard instance on the stack is reused rather than stacked again.
     */
    public void onBackPressed(){
        super.onBackPressed();
        Intent i = new Intent(this,RPF_Mumbai_DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mumbai_view_officer_on_maps);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        startDateButton=(Button)findViewById(R.id.btnStartDate);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.map);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //For Default Date
        final Date startDate= new Date();
        SimpleDateFormat dateformatJava = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Seeds the button with today's date in dd-MM-yyyy; this text is the StartDate of the
        // first load, made once the map is ready.
        startDateButton.setText(dateformatJava.format(startDate));

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshed on every tap so that an empty button starts the picker on the current
                // day.
                mcurrentDate=Calendar.getInstance();
                showDatePicker(startDateButton);
            }
        });

        // Runtime permission checks exist only from API 23; older versions grant permissions at
        // install.
        if(Build.VERSION.SDK_INT>=23){
            checkLocationPermission();
        }

        baseUrl=appConfig.serviceUrl;

        getSharedPreferences("LoginData",MODE_PRIVATE).getString("SuperUserID","");
        getSharedPreferences("LoginData",MODE_PRIVATE).getString("Category","");
        getSharedPreferences("LoginData",MODE_PRIVATE).getString("RouteID","");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);


        // Loading starts from onMapReady, not here, because the request callbacks need the map
        // object.
        mapFragment.getMapAsync(this);

    }
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
    int id = item.getItemId();

    switch (id)
    {

        // Handles the toolbar's up arrow like the back key; as the last case, it then falls
        // through to the default handling.
        case android.R.id.home:
            onBackPressed();
    }
    return super.onOptionsItemSelected(item);
}
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the first load, since loadOfficers' callbacks clear and draw on this
        // field.
        this.googleMap = googleMap;

        try{
            //Show Officers On Maps
            loadIfOnline(true);
        }catch (Exception e) {
            Toast.makeText(this, "Exception in main " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    void loadOfficers(){

        try {
            // The spinner is not cancellable, so it blocks the screen until one of the request
            // callbacks dismisses it.
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();
        }catch(Exception e){
            e.printStackTrace();
        }
        names.clear();
        ids.clear();
        times.clear();

        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        // PSID is read from the LoginData preferences on every load; if none is stored, an empty
        // value is sent.
        psid=preferences.getString("PSID", "");
        com.androidnetworking.common.ANRequest.GetRequestBuilder request= com.androidnetworking.AndroidNetworking.get(baseUrl+ appConfig.getStartEndPointMapDetailMethod);
        request.addQueryParameter("PSID", psid);
        request.addQueryParameter("StartDate",startDateButton.getText().toString());
        request.setTag("test");
        request.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
        request.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener()
        {
            @Override
            public void onError(com.androidnetworking.error.ANError requestError) {
                progressHud.dismiss();
                requestError.printStackTrace();
                Log.d("Data" ,""+requestError);
                // Clears markers from any earlier date so a failed load does not leave stale
                // officers shown.
                googleMap.clear();
                TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Detects the no-data reply by comparing the whole JSON text exactly, so any other
                // shape, even with extra fields, is parsed as officer data.
                if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    progressHud.dismiss();
                    googleMap.clear();


                    }else{

                        googleMap.clear();
                        officerResponse = new Gson().fromJson(response.toString(), OfficerResponse.class);
                        officers = officerResponse.getTable();


                        for(int i=0; i<officers.size();i++){
                                // Officers missing either coordinate are skipped, and so are those
                                // with a null range status; only those left get a marker.
                                if (TextUtils.isEmpty(officers.get(i).getLatitude()) || TextUtils.isEmpty(officers.get(i).getLongitude())) continue;

                                if (officers.get(i).getRangeStatus() != null) {

                                    Bitmap icon = null;
                                    // Only the exact text "In Range" gets the in-range icon; any
                                    // other status, including an empty one, gets the out-of-range
                                    // icon, scaled to 70x70.
                                    if (officers.get(i).getRangeStatus().equals("In Range")) {
                                        icon = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.in_range), 70, 70);
                                    } else {
                                        icon =resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.out_range), 70, 70);
                                    }

                                    // The adapter is set again for every marker; the last one set
                                    // serves all markers.
                                    googleMap.setInfoWindowAdapter(new OfficerInfoWindowAdapter());
                                    // The title carries name, photo, range status, date-time and
                                    // duty beat joined by "~~~", in that order, because the info
                                    // window adapter reads them back by position.
                                    googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()))).title(officers.get(i).getOfficerName() + "~~~" + officers.get(i).getPhoto() + "~~~" + officers.get(i).getRangeStatus() + "~~~" + officers.get(i).getDateTime() + "~~~" + officers.get(i).getDutyBeatName()).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                    LatLng curLoc = new LatLng(Double.parseDouble(officers.get(i).getLatitude()), Double.parseDouble(officers.get(i).getLongitude()));
                                    // Moves the camera to each marker in turn at zoom 10, so it
                                    // ends on the last officer drawn.
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curLoc, 10.0f));
                                }
                            }
                       progressHud.dismiss();
                    }


                }
        });

    }

    /**
     * Loads only when an active network is both available and connected; otherwise it shows a
     * toast and leaves the current markers as they are.
     */
    void loadIfOnline(boolean showErrorMessage){
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            loadOfficers();
        }else {
            Toast.makeText(getApplicationContext(),"Network unavailable.Please try again later.",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Uses the default info window frame, since getInfoWindow returns null, with one popup view
     * inflated once and reused for every marker.
     */
    private class OfficerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View popupView = getLayoutInflater().inflate(R.layout.
                rpf_ratlam_custom_map_popup, null);

        @Override
        public View getInfoWindow(Marker marker) {

            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // Records the marker whose popup is being built.
            selectedMarker = marker;

            String imageUrl = null;
            if (marker.getId() != null && markerPhotoUrls != null && markerPhotoUrls.size() > 0 && markerPhotoUrls.get(marker.getId()) != null && markerPhotoUrls.get(marker.getId()) != null) {
                imageUrl = markerPhotoUrls.get(marker.getId());
            }
            final ImageView image = (ImageView) popupView.findViewById(R.id.imgScanPhoto);

            if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.equalsIgnoreCase("")) {

                // On this path only the image is updated; the text views keep whatever the last
                // parsed marker put there.
                imageLoader.displayImage(imageUrl, image, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {});

            } else {
                String name = "", photoUrl = "", rangeStatus = "", time = "", dutyBeatName = "";
                try {

                    String snippet = marker.getTitle();
                    // The limit of -1 keeps trailing empty parts, so an empty duty beat name still
                    // yields five parts instead of four.
                    String[] parts = snippet.split("~~~", -1);
                    // A text without "~~~" gives one part, which is used as the name. With fewer
                    // than five parts an exception is thrown and the catch blanks every field; a
                    // date-time without a time part leaves only the time empty.
                    if (parts.length != 1) {
                        name = parts[0];
                        photoUrl = parts[1];
                        rangeStatus = parts[2];
                        dutyBeatName = parts[4];
                        // Takes only hours and minutes from the time after "T": "T14:35:20" gives
                        // "14:35", while a value with no "T" or no ":" gives an empty time.
                        String[] dateTime = parts[3].split("T");
                        String[] dateSplit = (dateTime.length > 1 ? dateTime[1] : "").split(":");
                        time = dateSplit.length > 1 ? dateSplit[0] + ":" + dateSplit[1] : "";
                    }else {
                        name = parts[0];

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    name = "";
                    photoUrl = "";
                    rangeStatus = "";
                    time = "";
                    dutyBeatName = "";
                }

                // The text "null" is treated like a missing photo, and the placeholder drawable is
                // shown.
                if (TextUtils.isEmpty(photoUrl) || photoUrl.equals("null")) {
                    Glide.with(RPF_Mumbai_View_Officer_On_MapsActivity.this).load(R.drawable.no_image_avalaible).into(image);
                } else {
                    // Builds the photo URL from the upload base, the start/end point folder and
                    // the file name taken from the title.
                    Glide.with(RPF_Mumbai_View_Officer_On_MapsActivity.this).load(appConfig.uploadUrl+appConfig.startEndPointFolder + photoUrl).into(image);

                }

                TextView officer= (TextView) popupView.findViewById(R.id.txtOfficerName);
                if(!name.equals("")){
                officer.setText(name);
                }else{
                    // Empty values are still written, because the popup view is shared and would
                    // otherwise keep the previous marker's text.
                    officer.setText("");
                }


                TextView range= (TextView) popupView.findViewById(R.id.txtRangeStatus);
                if(!rangeStatus.equals("")){
                    range.setText(rangeStatus);
                    // The range text is green only for exactly "In Range" and red for any other
                    // non-empty status.
                    if(rangeStatus.equals("In Range")){
                        range.setTextColor(Color.parseColor("#28A02D"));
                    }else{
                        range.setTextColor(Color.parseColor("#ff0900"));
                    }
                }else{
                    range.setText("");
                }

                TextView timeTxt= (TextView) popupView.findViewById(R.id.txtTime);
                if(!time.equals("")){
                    timeTxt.setText(time);
                }else{
                    timeTxt.setText("");
                }

                TextView dutyBeat= (TextView) popupView.findViewById(R.id.txtDutyBeatName);
                if(!dutyBeatName.equals("")){
                    dutyBeat.setText(dutyBeatName);
                }else{
                    dutyBeat.setText("");
                }


            }

            // Returns the same view instance each time, filled for the marker just tapped.
            return popupView;

        }

    }
}
