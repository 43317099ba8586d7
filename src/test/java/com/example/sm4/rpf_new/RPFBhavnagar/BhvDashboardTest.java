package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.example.library.banner.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BhvDashboardTest extends BhvBase {

    /** Duty status and banners on the dashboard, the three languages, then log out back to the login screen. */
    @Test
    public void dashboard() {
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar2", "bhavnagar@123");
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty());
        assertEquals("Train", prefs("UserData").getString("Type", ""));
        assertNotNull(ShadowDialog.getLatestDialog());
        BannerLayout banners = dashboard.findViewById(R.id.recycler);
        TestServer.await(() -> ((RecyclerView) banners.getChildAt(0)).getAdapter() != null);

        dashboard.findViewById(R.id.txtHindi).performClick();
        assertTrue(prefs("LoginData2").getBoolean("is_Hindi", false));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.opChangeLanguage));
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(languages).clickOnItem(1);
        assertTrue(prefs("LoginData2").getBoolean("is_Gujarati", false));
        dashboard.findViewById(R.id.txtEnglish).performClick();
        assertFalse(prefs("LoginData2").getBoolean("is_Hindi", false) || prefs("LoginData2").getBoolean("is_Gujarati", false));

        dashboard.findViewById(R.id.linLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarts(RPF_Bhavnagar_LoginActivity.class, next(dashboard));
        assertFalse(prefs("LoginData").getBoolean("isLoggedIn", true));
    }
}
