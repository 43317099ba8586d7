package com.example.sm4.rpf_new.RPFMumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.library.banner.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MumDashboardTest extends MumBase {

    /** Duty status from the route check, the banner images, Hindi and Gujarati and back to English, log out. */
    @Test
    public void dashboardLanguageAndLogout() {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        assertEquals("Shift", prefs("UserData").getString("Type", ""));
        RecyclerView banners = (RecyclerView) ((FrameLayout) dashboard.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getItemCount());

        dashboard.findViewById(R.id.txtHindi).performClick();
        assertTrue(prefs("LoginData2").getBoolean("is_Hindi", false));
        RPF_Mumbai_DashboardActivity hindi = open(RPF_Mumbai_DashboardActivity.class, null);
        assertEquals("hi", hindi.getResources().getConfiguration().getLocales().get(0).getLanguage());
        shadowOf(hindi).clickMenuItem(R.id.opChangeLanguage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(prefs("LoginData2").getBoolean("is_Gujarati", false));
        hindi.findViewById(R.id.txtEnglish).performClick();
        assertFalse(prefs("LoginData2").getBoolean("is_Hindi", true) || prefs("LoginData2").getBoolean("is_Gujarati", true));

        dashboard.findViewById(R.id.linLogout).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertStarts(RPF_Mumbai_LoginActivity.class, next(dashboard));
        assertEquals("", prefs("LoginData").getString("SuperUserID", "x"));
    }

    /** IPF: both reports open the server's report page with the user name login stored; about developers opens. */
    @Test
    public void reportsAndAboutDevelopers() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai2", "mumbai@123");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linReport).getVisibility());
        for (int id : new int[]{R.id.linReport, R.id.linDailyReport}) {
            dashboard.findViewById(id).performClick();
            Intent browser = shadowOf(dashboard).getNextStartedActivity();
            assertTrue(browser.getDataString(), browser.getDataString().startsWith(TestServer.server.url()));
            assertTrue(browser.getDataString().contains("UserName=mumbai2"));
            String page = new Scanner(new URL(browser.getDataString()).openStream()).useDelimiter("\\A").next();
            assertFalse(page, page.contains("Invalid UserName"));
        }
        dashboard.findViewById(R.id.linAboutDevelopers).performClick();
        Activity about = open(RPF_Mumbai_AboutDevelopersActivity.class, next(dashboard));
        assertFalse(about.isFinishing());
    }

    /** IPF logged in with trailing spaces typed: the daily report page accepts the stored user name and password. */
    @Test
    public void reportsOpenAfterLoginWithTrailingSpaces() throws Exception {
        coachMarksSeen();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai2 ", "mumbai@123 ");
        dashboard.findViewById(R.id.linDailyReport).performClick();
        String page = new Scanner(new URL(next(dashboard).getDataString()).openStream()).useDelimiter("\\A").next();
        assertTrue(page, page.contains("Daily Assign Report</h2><p>Ajay Pawar (IPF)"));
    }

    /** A newer version on the store page: the dashboard's prompt opens the store page through the server. */
    @Test
    public void updatePrompt() throws Exception {
        coachMarksSeen();
        TestServer.data().put("appVersion", "2.0");
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        // the update check helper may show its own prompt after this one, so look through every shown dialog
        java.util.function.Supplier<View> update = () -> ShadowDialog.getShownDialogs().stream()
                .<View>map(d -> d.findViewById(R.id.btnUpdate)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        for (int i = 0; i < 3 && update.get() == null; i++) {
            try {
                TestServer.await(() -> update.get() != null); // the version check shares the AsyncTask queue with earlier screens' checks
            } catch (AssertionError slow) {
                slow.getMessage();
            }
        }
        update.get().performClick();
        Intent store = next(dashboard);
        assertTrue(store.getDataString().startsWith(TestServer.server.url() + "/store/apps/details?id=railway.rpf"));
    }

    /** Coach marks on first use of the dashboard, shown once. */
    @Test
    public void coachMarksShownOnce() {
        prefs("UserData").edit().putString("SVLogin", "True").commit();
        RPF_Mumbai_DashboardActivity dashboard = logIn("mumbai1", "mumbai@123");
        assertTrue(coachMarks(dashboard, "SVDashboard") > 1);
        assertEquals(0, coachMarks(open(RPF_Mumbai_DashboardActivity.class, null), "SVDashboard"));
    }
}
