package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.library.banner.BannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatDashboardTest {

    @Before
    public void start() {
        Rat.start();
    }

    /** The dashboard reads the duty and shows the banners; Hindi, Gujarati (menu) and English switch the language; log out returns to login. */
    @Test
    public void dashboard() {
        Intent toDashboard = Rat.dashboard("ratlam1", "ratlam@123");
        ActivityController<RPF_Ratlam_DashboardActivity> c = Robolectric.buildActivity(RPF_Ratlam_DashboardActivity.class, toDashboard).setup();
        Activity dashboard = c.get();
        TestServer.await(() -> dashboard.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Type", "").equals("Shift"));
        assertTrue(((RecyclerView) ((BannerLayout) dashboard.findViewById(R.id.recycler)).getChildAt(0)).getAdapter().getItemCount() > 0);

        dashboard.findViewById(R.id.txtHindi).performClick();
        assertTrue(dashboard.getSharedPreferences("LoginData2", Context.MODE_PRIVATE).getBoolean("is_Hindi", false));
        Activity hindi = c.recreate().get();
        assertEquals("hi", hindi.getResources().getConfiguration().getLocales().get(0).getLanguage());

        shadowOf(hindi).clickMenuItem(R.id.opChangeLanguage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity gujarati = c.recreate().get();
        assertEquals("gu", gujarati.getResources().getConfiguration().getLocales().get(0).getLanguage());
        gujarati.findViewById(R.id.txtEnglish).performClick();
        Activity english = c.recreate().get();
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());

        english.findViewById(R.id.linLogout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(RPF_Ratlam_LoginActivity.class.getName(), Rat.next(english).getComponent().getClassName());
    }
}
