package com.example.sm4.rpf_new;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.RPFAgra.RPF_Agra_SplashActivity;
import com.example.sm4.rpf_new.RPFAhmedabad.RPF_Ahmedabad_SplashActivity;
import com.example.sm4.rpf_new.RPFBhavnagar.RPF_Bhavnagar_SplashActivity;
import com.example.sm4.rpf_new.RPFBilaspur.RPF_Bilaspur_SplashActivity;
import com.example.sm4.rpf_new.RPFMumbai.RPF_Mumbai_SplashActivity;
import com.example.sm4.rpf_new.RPFRajkot.RPF_Rajkot_SplashActivity;
import com.example.sm4.rpf_new.RPFRatlam.RPF_Ratlam_SplashActivity;
import com.example.sm4.rpf_new.RPFVadodara.RPF_Vadodara_SplashActivity;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;

import railway.rpf.R;

/**
 * This screen lets the user pick a railway zone, then a division within it. On submit it enables
 * one per-division component, saves the choice in "UserData", and opens that division's splash
 * screen. When a choice is already saved, onCreate forwards straight to the matching splash
 * screen.
 */
public class RPF_Select_Division extends AppCompatActivity implements OnShowcaseEventListener {

    Toolbar toolbar;
    Spinner zoneSpinner;
    Spinner divisionSpinner;
    Button submitButton;

    ArrayList<String> divisionItems = new ArrayList<>();
    ArrayList<String> zoneItems = new ArrayList<>();

    /**
     * An empty string marks "nothing chosen yet". The submit handler tests for exactly that.
     */
    String selectedDivision = "";
    String selectedZone = "";


//    ToolTip Code

    ShowcaseView showcase;

    /**
     * The activity's own listener callbacks are intentionally empty. Step behaviour is set on each
     * ShowcaseView separately.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * findViewById only finds these views after setContentView has run, so this must be called
     * after the layout is set.
     */
    void bindViews()
    {
        divisionSpinner = (Spinner) findViewById(R.id.sprDivision);
        zoneSpinner = (Spinner) findViewById(R.id.sprZone);
        submitButton = (Button) findViewById(R.id.btnSubmit);
    }


    /**
     * This builds a new adapter over divisionItems each time the zone changes. The adapter works
     * on the list object itself, so the list is filled before this is called.
     */
    void setDivisionAdapter()
    {
        ArrayAdapter<String> divisionAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, divisionItems)
        {
            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent)
            {
                // The dropdown row is returned unchanged.
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent)
            {
                final TextView textView = (TextView) super.getView(position, convertView, parent);
                // Only the closed spinner text is styled: white at size 15 in scaled pixels.
                // Dropdown rows keep the default look from getDropDownView.
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(15);
                return textView;
            }

        };
        divisionSpinner.setAdapter(divisionAdapter);
    }


    void showDivisionTutorial()
    {
        // The tutorial button is placed at the bottom right of its parent. The same parameters are
        // repeated in all three steps.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Setting the view to this viewtarget using constructor, we have to set id to it.
        ViewTarget target = new ViewTarget(R.id.sprDivision,this);
        // A new builder is made for each step. The showcase field always holds the most recently
        // built view, and earlier ones are not referenced again.
        final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u0906\u092a\u0915\u093e \u091c\u094b \u092d\u0940 \u0921\u093f\u0935\u0940\u095b\u0928 \u0939\u094b \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        // The activity itself is passed to the builder here, which is why it implements
        // OnShowcaseEventListener. Its own callbacks below do nothing; the per-step listeners hold
        // the chaining.
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.view_custom_button);
        showcase = showcaseBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener()
        {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView)
            {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView)
            {
                // This chains to the submit-button step when this step's onShowcaseViewDidHide fires.
                showSubmitTutorial();
            }
        });
    }


    void showSubmitTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Setting the view to this viewtarget using constructor, we have to set id to it.
        ViewTarget target = new ViewTarget(R.id.btnSubmit,this);
        final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u0921\u093f\u0935\u0940\u095b\u0928 \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u092c\u092e\u093f\u091f \u092c\u091f\u0928 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.view_custom_button);
        showcase = showcaseBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener()
        {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView)
            {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView)
            {
                // The flag is set only at the end of the final step. It shares the "UserData" file
                // with the saved division.
                SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("SVDivision","True");
                // commit() is synchronous, so the flag is stored before anything else reads it.
                editor.commit();
            }
        });
    }


    void showZoneTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Setting the view to this viewtarget using constructor, we have to set id to it.
        ViewTarget target = new ViewTarget(R.id.sprZone,this);
        final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("\u0906\u092a\u0915\u093e \u091c\u094b \u092d\u0940 \u091c\u094b\u0928 \u0939\u094b \u0935\u094b \u092f\u0939\u093e\u0901 \u092a\u0947 \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930\u0928\u093e \u0930\u0939\u0947\u0917\u093e|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.view_custom_button);
        showcase = showcaseBuilder.build();
        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener()
        {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView)
            {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView)
            {
                // This chains to the division-spinner step when this step's onShowcaseViewDidHide fires.
                showDivisionTutorial();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_select_division);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title colour is set on the toolbar after it becomes the support action bar.
        toolbar.setTitleTextColor(Color.WHITE);
        // The action bar exists only after setSupportActionBar, so the title is set after it.
        getSupportActionBar().setTitle(R.string.division);


        //Jump directly according to RPF Division
        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.agra)))
        {
            // The stored value is the display text from string resources, not a fixed key. If a
            // division's resource text changes, or resolves differently under another locale, a
            // saved choice no longer matches and the user sees the selection screen again.
            Intent intent = new Intent(getApplicationContext(), RPF_Agra_SplashActivity.class);
            // This forwards to the saved division's splash screen and finishes this activity, so
            // the selection screen is not kept behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.vadodara)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.ahmedabad)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.rajkot)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Rajkot_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.ratlam)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Ratlam_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.bhavnagar)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.mumbai)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("AppDivision","").equals(getString(R.string.bilaspur)))
        {
            Intent intent = new Intent(getApplicationContext(), RPF_Bilaspur_SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }



        // Views are bound only after the layout is set and the saved-division checks have run, and
        // before any adapter or listener is attached.
        bindViews();

        // Position 0 is the prompt, and the zone listener branches on positions 1, 2 and 3 in this
        // order. Reordering or inserting zones here requires the same change in that listener.
        zoneItems.add(getString(R.string.select_zone));
        zoneItems.add("Western Railway Zone");
        zoneItems.add("North Central Railway Zone");
        zoneItems.add("South East Central Railway Zone");

        // This uses the same styling as the division adapter: white text in the closed spinner and
        // default dropdown rows.
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, zoneItems) {
            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent)
            {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent)
            {
                // White text at size 15 in scaled pixels, for the closed zone spinner only.
                final TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(15);
                return textView;
            }

        };
        // Attaching the adapter selects position 0, which triggers the zone listener with the
        // prompt entry.
        zoneSpinner.setAdapter(zoneAdapter);


        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // This also runs for the initial position 0 once the adapter is attached. Both
                // selections are cleared, so submit stops at the zone prompt.
                if(zoneSpinner.getSelectedItemPosition() == 0)
                {
                    selectedZone = "";
                    selectedDivision = "";
                    divisionItems.clear();
                    setDivisionAdapter();
                }
                else if(zoneSpinner.getSelectedItemPosition() == 1)
                {
                    // The zone's display text is kept, and the submit check only tests it for
                    // emptiness.
                    selectedZone = zoneSpinner.getSelectedItem().toString();
                    selectedDivision = "";
                    // The list is cleared and refilled in place. setDivisionAdapter then builds a
                    // fresh adapter over it, so the division spinner shows the new entries.
                    divisionItems.clear();
                    // Index 0 is always the select-division prompt, mirroring the zone list.
                    divisionItems.add(getString(R.string.select_division));
                    divisionItems.add(getString(R.string.ahmedabad));
                    divisionItems.add(getString(R.string.bhavnagar));
                    divisionItems.add(getString(R.string.mumbai));
                    divisionItems.add(getString(R.string.rajkot));
                    divisionItems.add(getString(R.string.ratlam));
                    divisionItems.add(getString(R.string.vadodara));
                    setDivisionAdapter();
                }
                else if(zoneSpinner.getSelectedItemPosition() == 2)
                {
                    selectedZone = zoneSpinner.getSelectedItem().toString();
                    divisionItems.clear();
                    divisionItems.add(getString(R.string.select_division));
                    divisionItems.add(getString(R.string.agra));
                    selectedDivision = "";
                    setDivisionAdapter();
                }
                else if(zoneSpinner.getSelectedItemPosition() == 3)
                {
                    selectedZone = zoneSpinner.getSelectedItem().toString();
                    divisionItems.clear();
                    divisionItems.add(getString(R.string.select_division));
                    divisionItems.add(getString(R.string.bilaspur));
                    selectedDivision = "";
                    setDivisionAdapter();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });



        divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Index i is a position in divisionItems, which the zone listener rebuilds. The
                // prompt entry at index 0 matches none of the names, so picking it leaves
                // selectedDivision at its earlier value.
                if(divisionItems.get(i).equals(getString(R.string.agra)))
                {
                    selectedDivision = getString(R.string.agra);
                }
                else if(divisionItems.get(i).equals(getString(R.string.vadodara)))
                {
                    selectedDivision = getString(R.string.vadodara);
                }
                else if(divisionItems.get(i).equals(getString(R.string.ahmedabad)))
                {
                    selectedDivision = getString(R.string.ahmedabad);
                }
                else if(divisionItems.get(i).equals(getString(R.string.rajkot)))
                {
                    selectedDivision = getString(R.string.rajkot);
                }
                else if(divisionItems.get(i).equals(getString(R.string.ratlam)))
                {
                    selectedDivision = getString(R.string.ratlam);
                }
                else if(divisionItems.get(i).equals(getString(R.string.bhavnagar)))
                {
                    selectedDivision = getString(R.string.bhavnagar);
                }
                else if(divisionItems.get(i).equals(getString(R.string.mumbai)))
                {
                    selectedDivision = getString(R.string.mumbai);
                }
                else if(divisionItems.get(i).equals(getString(R.string.bilaspur)))
                {
                    selectedDivision = getString(R.string.bilaspur);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty string means "not chosen" for both fields, so the zone is checked
                // before the division.
                if(selectedZone.equals(""))
                    TastyToast.makeText(getApplicationContext(),getString(R.string.select_zone2),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                else if(selectedDivision.equals(""))
                    TastyToast.makeText(getApplicationContext(),getString(R.string.select_division2),TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                else
                {
                    //Enable the component of the selected division and disable the others
                    if (selectedDivision.equals(getString(R.string.agra))) {
                        // The chosen division's component is enabled first and outside the try
                        // block. If one of the disable calls below throws, the chosen component
                        // still stays enabled. With DONT_KILL_APP, the running process is not
                        // stopped by the change.
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        // Every division component other than the chosen one, plus
                        // RPF_Select_DivisionMain, is disabled, so exactly one of these components
                        // ends up enabled. A new division needs its own branch and must also be
                        // added to the disable list of every other branch.
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            // A failure is only printed. The disable calls after the one that
                            // threw are skipped, and the submit flow continues to save the choice
                            // and open the splash screen.
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.vadodara))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.ahmedabad))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.rajkot))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.ratlam))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.bhavnagar))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.mumbai))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (selectedDivision.equals(getString(R.string.bilaspur))) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        try {
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionVadodara"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMain"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAgraNew"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionAhmedabad"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRajkot"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionRatlam"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBhavnagar"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            getPackageManager().setComponentEnabledSetting(new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionMumbai"),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // This is the same preferences file that onCreate reads on startup to skip
                    // this screen.
                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // This saves the same resource text that onCreate compares on the next launch.
                    // That is what makes later starts skip this screen.
                    editor.putString("AppDivision",selectedDivision);
                    // commit() writes synchronously, so the choice is on disk before this activity
                    // finishes and the splash screen starts.
                    editor.commit();

                    // The intent starts as null and is assigned by the matching division below.
                    Intent intent = null;
                    // This mapping from division text to splash activity must match the component
                    // branches above and the jump checks in onCreate. Adding a division means
                    // touching all three places.
                    if(selectedDivision.equals(getString(R.string.agra)))
                        intent = new Intent(getApplicationContext(), RPF_Agra_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.vadodara)))
                        intent = new Intent(getApplicationContext(), RPF_Vadodara_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.ahmedabad)))
                        intent = new Intent(getApplicationContext(), RPF_Ahmedabad_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.rajkot)))
                        intent = new Intent(getApplicationContext(), RPF_Rajkot_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.ratlam)))
                        intent = new Intent(getApplicationContext(), RPF_Ratlam_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.bhavnagar)))
                        intent = new Intent(getApplicationContext(), RPF_Bhavnagar_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.mumbai)))
                        intent = new Intent(getApplicationContext(), RPF_Mumbai_SplashActivity.class);
                    else if(selectedDivision.equals(getString(R.string.bilaspur)))
                        intent = new Intent(getApplicationContext(), RPF_Bilaspur_SplashActivity.class);
                    // CLEAR_TOP together with finish() keeps this selection screen out of the back
                    // stack once a division is entered.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The splash screen is started before this activity finishes.
                    startActivity(intent);
                    finish();
                }
            }
        });


        // The tutorial runs until SVDivision holds "True". That value is written only when the
        // last step, the submit tutorial, ends through onShowcaseViewDidHide, so an interrupted tutorial starts again
        // from the zone step.
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // A missing key reads as the empty string, which does not equal "True", so a first launch
        // shows the tutorial.
        if(!sharedPreferences.getString("SVDivision","").equals("True"))
        {
            // Tutorial order: zone spinner, then division spinner, then submit button. Each step
            // starts the next one from its listener's onShowcaseViewDidHide callback.
            showZoneTutorial();
        }
    }

}
