package com.example.sm4.rpf_new.RPFVadodara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.RPFVadodara.adapter.TrainingListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.internal.LinkedTreeMap;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_Vadodara_Training extends AppCompatActivity implements OnShowcaseEventListener {
    String trainingDetailId;
    ArrayList<String> trainingDetailIds = new ArrayList<String>();
    ArrayList<String> endDates = new ArrayList<>();
    KProgressHUD progressHud;
    ListView listView;
    Toolbar toolbar;
    String superUserId = "";

    // Showcase hint shown on the first visit to the training list
    ShowcaseView showcaseView;
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> trainingNames = new ArrayList<>();


    private void loadTrainingData() {
        try {
            this.progressHud =KProgressHUD.create(this);
            this.progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            this.progressHud.setLabel("Please Wait...");
            this.progressHud.setCancellable(false);
            this.progressHud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.trainingNames.clear();
            this.places.clear();
            this.startDates.clear();
            this.endDates.clear();
            this.times.clear();
            this.trainingDetailIds.clear();
            // The five lists are cleared first so that a reload replaces the earlier rows instead
            // of appending to them. superUserId is empty when no SuperUserID was saved at login.
            ApiFactory.buildApiService().GetTrainingDetail(this.superUserId, "", "", new Callback<Object>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the list keeps whatever adapter it already had.
                    RPF_Vadodara_Training.this.progressHud.dismiss();
                    TastyToast.makeText(RPF_Vadodara_Training.this, RPF_Vadodara_Training.this.getString(R.string.network), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

                @Override
                public void success(Object obj, Response response) {
                    ArrayList<String> arrayList;
                    String str;
                    try {
                        // Gson parses the body into a LinkedTreeMap, whose toString prints entries
                        // as {key=value}. This matches only a reply whose single entry is that
                        // message.
                        if (obj.toString().equals("{ResponseMessage=Data Not Found}")) {
                            TastyToast.makeText(RPF_Vadodara_Training.this, RPF_Vadodara_Training.this.getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            RPF_Vadodara_Training.this.listView.setAdapter(null);
                            RPF_Vadodara_Training.this.progressHud.dismiss();
                            return;
                        }
                        List list = (List) ((LinkedTreeMap) obj).get("Table");
                        int i = 0;
                        // Every row adds exactly one entry to each of the five lists, keeping them
                        // index-aligned for TrainingListAdapter. Any exception while reading rows
                        // lands in the catch below, which still calls progressHud.dismiss().
                        while (i < list.size()) {
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) list.get(i);
                            // Gson reads untyped JSON numbers as doubles, so an ID of 42 arrives
                            // as "42.0" and the split keeps "42". The field is overwritten on
                            // every row, so only the last row's ID is left after the loop.
                            RPF_Vadodara_Training.this.trainingDetailId = String.valueOf(linkedTreeMap.get("UserTrainingDetailID")).split("\\.")[0];
                            RPF_Vadodara_Training.this.trainingDetailIds.add(RPF_Vadodara_Training.this.trainingDetailId);
                            RPF_Vadodara_Training.this.trainingNames.add(String.valueOf(linkedTreeMap.get("TrainingDetail")));
                            RPF_Vadodara_Training.this.places.add(String.valueOf(linkedTreeMap.get("Place")));
                            RPF_Vadodara_Training.this.startDates.add(String.valueOf(linkedTreeMap.get("StartDate")));
                            RPF_Vadodara_Training.this.endDates.add(String.valueOf(linkedTreeMap.get("EndDate")));
                            // String.valueOf turns both a missing key and a JSON null into the
                            // text "null". Examples: "09:00 To 11:00" when both times are set, the
                            // single time when only one is set, or the literal "null" when neither
                            // is.
                            if (String.valueOf(linkedTreeMap.get("StartTime")).equals("null")) {
                                if (String.valueOf(linkedTreeMap.get("EndTime")).equals("null")) {
                                    arrayList = RPF_Vadodara_Training.this.times;
                                    str = "null";
                                } else {
                                    arrayList = RPF_Vadodara_Training.this.times;
                                    str = String.valueOf(linkedTreeMap.get("EndTime"));
                                }
                            } else if (String.valueOf(linkedTreeMap.get("EndTime")).equals("null")) {
                                arrayList = RPF_Vadodara_Training.this.times;
                                str = String.valueOf(linkedTreeMap.get("StartTime"));
                            } else {
                                arrayList = RPF_Vadodara_Training.this.times;
                                str = linkedTreeMap.get("StartTime") + " To " + linkedTreeMap.get("EndTime");
                            }
                            arrayList.add(str);
                            i++;
                        }
                        RPF_Vadodara_Training training = RPF_Vadodara_Training.this;
                        RPF_Vadodara_Training.this.listView.setAdapter(new TrainingListAdapter(training, training.trainingNames, RPF_Vadodara_Training.this.places, RPF_Vadodara_Training.this.startDates, RPF_Vadodara_Training.this.endDates, RPF_Vadodara_Training.this.times));
                        RPF_Vadodara_Training.this.progressHud.dismiss();
                        // Runs only after a successful load, so the read requests use the
                        // ids of every loaded row.
                        RPF_Vadodara_Training.this.checkNetworkAndMarkRead(true);
                    } catch (Exception e) {
                        RPF_Vadodara_Training.this.progressHud.dismiss();
                        TastyToast.makeText(RPF_Vadodara_Training.this, RPF_Vadodara_Training.this.getString(R.string.nodata), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void markTrainingRead() {
        try {
            // This uses the same endpoint as the list load, but with an empty user ID, the
            // training detail ID and the "Read" action. The reply has no effect on the screen, and
            // failures are ignored.
            for (String id : this.trainingDetailIds) {
            ApiFactory.buildApiService().GetTrainingDetail("", id, "Read", new Callback<Object>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                }

                @Override
                public void success(Object obj, Response response) {
                    try {
                        obj.toString().equals("{ResponseMessage=Successfully Updated}");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no active, available and connected network, this shows a toast instead of sending any
     * request.
     */
    void checkNetworkAndLoad(boolean z) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        } else {
            loadTrainingData();
        }
    }

    /**
     * Makes the same connectivity check as checkNetworkAndLoad before the read request.
     */
    void checkNetworkAndMarkRead(boolean z) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
            TastyToast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        } else {
            markTrainingRead();
        }
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView2) {
    }

    /**
     * Back always leads to a fresh dashboard and finishes this screen, whatever screen was below
     * it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, RPF_Vadodara_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_training);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.training);
        initListView();
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("PSID", "");
        this.superUserId = getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "");
        getSharedPreferences("LoginData", MODE_PRIVATE).getString("CategoryID", "");
        checkNetworkAndLoad(true);
        // The hint appears on every visit until SVTraining has been saved as "True".
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVTraining", "").equals("True")) {
            showShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button goes through onBackPressed, so both paths end on the dashboard.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView2) {
    }

    void showShowcase() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.lstTraining, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(viewTarget);
        showcaseBuilder.setContentText("यहाँ पे जो भी ट्रेनिंग होगी उसकी वो दिखेगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);
        this.showcaseView = showcaseBuilder.build();
        this.showcaseView.setButtonPosition(layoutParams);
        this.showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            // SVTraining is written only here, so the hint keeps returning until this callback has
            // fired once.
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor edit = RPF_Vadodara_Training.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edit.putString("SVTraining", "True");
                edit.commit();
            }
        });
    }

    void initListView() {
        this.listView = findViewById(R.id.lstTraining);
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView2) {
    }
}
