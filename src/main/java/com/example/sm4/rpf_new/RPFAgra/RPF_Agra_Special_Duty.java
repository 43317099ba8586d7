package com.example.sm4.rpf_new.RPFAgra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFAgra.adapter.PlatformListAdapter2;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the special drives for the logged-in super user and opens the result screen for the tapped
 * drive. A one-time tutorial points at the list.
 */
public class RPF_Agra_Special_Duty extends AppCompatActivity implements OnShowcaseEventListener {

    ShowcaseView showcaseView;
    Toolbar toolbar;
    ListView listView;
    KProgressHUD progressHud;
    ArrayList<String> setSpecialDriveIds = new ArrayList<>();
    ArrayList<String> specialDriveMasterIds = new ArrayList<>();
    ArrayList<String> specialDriveNames = new ArrayList<>();
    String superUserId = "";

    private void loadSpecialDriveData() {
        try {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressHud.setLabel("Please Wait...");
            progressHud.setCancellable(false);
            progressHud.show();

            // These three lists run in parallel: index i in each describes the same row. The click
            // handler reads all three by position, so they are cleared together and filled
            // together.
            specialDriveNames.clear();
            specialDriveMasterIds.clear();
            setSpecialDriveIds.clear();

            RPF_Agra_RetrofitClient.createApiService().Get_SpecialDriveData(superUserId,
                    new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            try {

                                // An empty result comes back as a single-key map rather than a
                                // "Table" list. Both messages are caught by matching the map's
                                // text form exactly and hide the tap hint.
                                if (o.toString().equals("{ResponseMessage=No Data Found}")) {

                                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                                    TastyToast.makeText(RPF_Agra_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                } else if (o.toString().equals("{ResponseMessage=Alert Deactive}")) {
                                    findViewById(R.id.txtTap).setVisibility(View.GONE);
                                    TastyToast.makeText(RPF_Agra_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                } else {
                                    findViewById(R.id.txtTap).setVisibility(View.VISIBLE);

                                    List<?> list = null;
                                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;
                                    // Each element of "Table" is one row map. If "Table" is
                                    // missing or not a list, the cast or loop throws, and the
                                    // catch below still dismisses the progress dialog.
                                    list = (List<?>) linkedTreeMap.get("Table");

                                    for (int i = 0; i < list.size(); i++) {

                                        LinkedTreeMap linkedTreeMap1 = (LinkedTreeMap) list.get(i);

                                        // Gson turns untyped JSON numbers into Doubles, so an id
                                        // of 42 arrives as "42.0". Keeping the part before the dot
                                        // stores "42".
                                        specialDriveMasterIds.add(String.valueOf(linkedTreeMap1.get("SpecialDriveMasterID")).split("\\.")[0].toString());
                                        // Same Double-to-text trim as the master id, so 7.0 is
                                        // stored as "7".
                                        setSpecialDriveIds.add(String.valueOf(linkedTreeMap1.get("SetSpecialDriveID")).split("\\.")[0].toString());
                                        specialDriveNames.add(String.valueOf(linkedTreeMap1.get("SpecialDriveName")));
                                    }

                                    // The adapter gets only ids and names. The set-drive ids stay
                                    // here for the click handler.
                                    listView.setAdapter(new PlatformListAdapter2(RPF_Agra_Special_Duty.this, specialDriveMasterIds, specialDriveNames));

                                }
                                // The dialog is not cancellable, so every path must dismiss it:
                                // success, a parse exception, a network failure, and the outer
                                // catch.
                                progressHud.dismiss();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                findViewById(R.id.txtTap).setVisibility(View.GONE);
                                TastyToast.makeText(RPF_Agra_Special_Duty.this, getString(R.string.nodata), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                progressHud.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            progressHud.dismiss();
                            TastyToast.makeText(RPF_Agra_Special_Duty.this, getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // This covers failures while building the dialog or starting the call, before any
            // callback runs.
            progressHud.dismiss();
        }
    }

    void findListView() {
        listView = (ListView) findViewById(R.id.lstSociety);
    }

    void loadDataIfOnline(boolean more) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Data loads only with a connected network. Otherwise a toast is shown and the lists stay
        // empty, so nothing can be clicked.
        if (activeNetwork != null && activeNetwork.isAvailable() &&
                activeNetwork.isConnected()) {
            loadSpecialDriveData();
        } else {

            TastyToast.makeText(getApplicationContext(), getString(R.string.network), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent in = new Intent(getApplicationContext(),
                RPF_Agra_DashboardActivity.class);
        // CLEAR_TOP reuses a dashboard already on the stack and drops the screens above it.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        RPF_Agra_Special_Duty.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_agra_special_duty);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.special_drive);

        findListView();
        String iadNo = getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("PSID",
                "");
        superUserId = getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("SuperUserID",
                "");
        String cadreName = getSharedPreferences("LoginData",
                Context.MODE_PRIVATE).getString("CategoryID",
                "");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent in = new Intent(getApplicationContext(),
                        RPF_Agra_Special_Duty_Result.class);
                // The extras go out under these exact key spellings, so the receiving screen must
                // read the same names.
                in.putExtra("SocirtyID", specialDriveMasterIds.get(position));
                in.putExtra("SocirtyName", specialDriveNames.get(position));
                in.putExtra("SetSpecialDriveID", setSpecialDriveIds.get(position));
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // This screen closes once the result screen is started.
                finish();
            }
        });

        loadDataIfOnline(true);

        // The tutorial is shown until the user has dismissed it once
        String userStatus = getSharedPreferences("UserData",
                Context.MODE_PRIVATE).getString("SVSpecialDuty",
                "");
        if (!userStatus.equals("True")) {
            showTutorial();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    void showTutorial() {
        RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tutorial's end button sits at the bottom-right corner.
        lps2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget2 = new ViewTarget(R.id.lstSociety, this);

        showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(viewTarget2)
                .setContentText("स्पेशल ड्यूटी में आपको जोभी पेट्रोलिंग पॉइन्ट देंगे वो पेट्रोलिंग पॉइन्ट यहाँ पे देखाय देंगे, और उसपे क्लिक करके आपको पेट्रोलिंग करना रहेगा|")
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.rpf_agra_view_custom_button)
                .build();
        showcaseView.setButtonPosition(lps2);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Written only when the tutorial is dismissed, so an interrupted tutorial appears
                // again on the next visit. commit() writes synchronously.
                SharedPreferences.Editor editor = getSharedPreferences("UserData",
                        Context.MODE_PRIVATE).edit();
                editor.putString("SVSpecialDuty", "True");
                editor.commit();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }
}
