package com.example.sm4.rpf_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.sm4.rpf_new.RPFAgra.RPF_Agra_LoginActivity;
import com.example.sm4.rpf_new.RPFAgra.RPF_Agra_SplashActivity;
import com.example.sm4.rpf_new.RPFAhmedabad.RPF_Ahmedabad_SplashActivity;
import com.example.sm4.rpf_new.RPFBhavnagar.RPF_Bhavnagar_SplashActivity;
import com.example.sm4.rpf_new.RPFBilaspur.RPF_Bilaspur_SplashActivity;
import com.example.sm4.rpf_new.RPFMumbai.RPF_Mumbai_SplashActivity;
import com.example.sm4.rpf_new.RPFRajkot.RPF_Rajkot_SplashActivity;
import com.example.sm4.rpf_new.RPFRatlam.RPF_Ratlam_SplashActivity;
import com.example.sm4.rpf_new.RPFVadodara.RPF_Vadodara_SplashActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

/** The launcher: zone and division picker, its coach marks, the saved division and the launcher aliases. */
@RunWith(RobolectricTestRunner.class)
public class SelectDivisionTest {
    final Context app = RuntimeEnvironment.getApplication();

    SharedPreferences userData() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    RPF_Select_Division launch() {
        RPF_Select_Division picker = Robolectric.buildActivity(RPF_Select_Division.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    RPF_Select_Division launchSeen() {
        userData().edit().putString("SVDivision", "True").commit();
        return launch();
    }

    void pick(RPF_Select_Division picker, int zone, int division) {
        picker.zoneSpinner.setSelection(zone);
        shadowOf(Looper.getMainLooper()).idle();
        if (division >= 0) {
            picker.divisionSpinner.setSelection(division);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void coachMarksRunZoneDivisionSubmitOnce() {
        RPF_Select_Division picker = launch();
        ShowcaseView zone = picker.showcase;
        assertTrue(zone.isShowing());
        zone.hide();
        shadowOf(Looper.getMainLooper()).idle();
        ShowcaseView division = picker.showcase;
        assertNotSame(zone, division);
        assertFalse("the submit step comes last", "True".equals(userData().getString("SVDivision", "")));
        division.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(division, picker.showcase);
        picker.showcase.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("True", userData().getString("SVDivision", ""));
        assertNull(launch().showcase);
    }

    @Test
    public void submitAsksForZoneThenDivision() {
        RPF_Select_Division picker = launchSeen();
        picker.submitButton.performClick();
        assertEquals(picker.getString(R.string.select_zone2), ShadowToast.getTextOfLatestToast());
        pick(picker, 1, -1);
        picker.submitButton.performClick();
        assertEquals(picker.getString(R.string.select_division2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        pick(picker, 1, 6);
        pick(picker, 2, -1);
        picker.submitButton.performClick();
        assertNull("a division of the zone left behind is not opened", shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void eachZoneListsItsDivisions() {
        RPF_Select_Division picker = launchSeen();
        assertEquals(4, picker.zoneSpinner.getCount());
        pick(picker, 1, -1);
        assertEquals(7, picker.divisionSpinner.getCount());
        assertEquals(picker.getString(R.string.vadodara), picker.divisionSpinner.getItemAtPosition(6));
        pick(picker, 2, -1);
        assertEquals(picker.getString(R.string.agra), picker.divisionSpinner.getItemAtPosition(1));
        pick(picker, 3, -1);
        assertEquals(2, picker.divisionSpinner.getCount());
        assertEquals(picker.getString(R.string.bilaspur), picker.divisionSpinner.getItemAtPosition(1));
        pick(picker, 0, -1);
        assertEquals(0, picker.divisionSpinner.getCount());
    }

    @Test
    public void submitSavesDivisionSwitchesAliasAndOpensSplash() {
        RPF_Select_Division picker = launchSeen();
        pick(picker, 3, 1);
        picker.submitButton.performClick();
        assertEquals(picker.getString(R.string.bilaspur), userData().getString("AppDivision", ""));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName("railway.rpf", "railway.rpf.RPF_Select_DivisionBilaspur")));
        for (String other : new String[] {"Main", "AgraNew", "Vadodara", "Ahmedabad", "Rajkot", "Ratlam", "Bhavnagar", "Mumbai"}) {
            assertEquals(other, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                    new ComponentName("railway.rpf", "railway.rpf.RPF_Select_Division" + other)));
        }
        assertEquals(RPF_Bilaspur_SplashActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void savedDivisionOpensItsSplashStraightAway() {
        Object[][] divisions = {
                {R.string.agra, RPF_Agra_SplashActivity.class}, {R.string.vadodara, RPF_Vadodara_SplashActivity.class},
                {R.string.ahmedabad, RPF_Ahmedabad_SplashActivity.class}, {R.string.rajkot, RPF_Rajkot_SplashActivity.class},
                {R.string.ratlam, RPF_Ratlam_SplashActivity.class}, {R.string.bhavnagar, RPF_Bhavnagar_SplashActivity.class},
                {R.string.mumbai, RPF_Mumbai_SplashActivity.class}, {R.string.bilaspur, RPF_Bilaspur_SplashActivity.class}};
        for (Object[] division : divisions) {
            userData().edit().putString("AppDivision", app.getString((Integer) division[0])).commit();
            RPF_Select_Division picker = launchSeen();
            Intent next = shadowOf(picker).getNextStartedActivity();
            assertEquals(((Class<?>) division[1]).getName(), next.getComponent().getClassName());
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void changeDivisionOnLoginBringsThePickerBack() {
        TestServer.start();
        userData().edit().putString("AppDivision", app.getString(R.string.agra)).commit();
        RPF_Agra_LoginActivity login = Robolectric.buildActivity(RPF_Agra_LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSelectDicision).performClick();
        assertEquals("", userData().getString("AppDivision", "x"));
        Intent next = shadowOf(login).getNextStartedActivity();
        while (next != null && !RPF_Select_Division.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
        assertNotNull(Robolectric.buildActivity(RPF_Select_Division.class, next).setup().get().submitButton);
    }
}
