package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Intent;

import com.example.library.banner.BannerLayout;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MolLoginTest {

    @Before
    public void setUp() throws Exception {
        MolFlow.start(true);
        TestServer.server.reset();
    }

    @Test
    public void officerLogsInAndDashboardShowsDutyAndBanners() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        assertEquals("501", MolFlow.prefs("LoginData").getString("SuperUserID", ""));
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.endsWith("/RPFMumbai_Webservice_V3.asmx/User_Login")));
        assertEquals("Shift", MolFlow.prefs("UserData").getString("Type", ""));
        BannerLayout banner = d.findViewById(R.id.recycler);
        TestServer.await(() -> ((androidx.recyclerview.widget.RecyclerView) banner.getChildAt(0)).getAdapter() != null);
        assertTrue(MolFlow.prefs("UserData").getString("BannerImage", "").contains("banner_safety.png"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        RPF_MUM_LoginActivity login = MolFlow.typeLogin("mumold1", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    static String language(android.app.Activity a) {
        return a.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void languageSwitchesThroughTheMenuAndTheTexts() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        shadowOf(d).clickMenuItem(R.id.opChangeLanguage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(MolFlow.prefs("LoginData2").getBoolean("is_Gujarati", false));
        assertEquals("gu", language(MolFlow.open(RPF_MUM_DashboardActivity.class, null)));
        d.findViewById(R.id.txtHindi).performClick();
        assertTrue(MolFlow.prefs("LoginData2").getBoolean("is_Hindi", false));
        assertEquals("hi", language(MolFlow.open(RPF_MUM_DashboardActivity.class, null)));
        d.findViewById(R.id.txtEnglish).performClick();
        assertFalse(MolFlow.prefs("LoginData2").getBoolean("is_Hindi", false));
    }

    @Test
    public void officerLogsOut() {
        RPF_MUM_DashboardActivity d = MolFlow.dashboard("mumold1", "mumold@123");
        d.findViewById(R.id.linLogout).performClick();
        MolFlow.yes();
        Intent toLogin = MolFlow.next(d);
        assertEquals(RPF_MUM_LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(MolFlow.prefs("LoginData").getBoolean("isLoggedIn", true));
    }

    /** A new user's first login screen (coach marks not yet seen) opens and its four coach marks walk through to the end. */
    @Test
    public void firstLoginWalksThroughItsCoachMarks() {
        MolFlow.prefs("UserData").edit().putString("SVLogin", "").commit();
        MolFlow.prefs("LoginData").edit().putBoolean("isLoggedIn", false).commit();
        RPF_MUM_LoginActivity login = MolFlow.open(RPF_MUM_LoginActivity.class, MolFlow.splash());
        int marks = 0;
        for (ShowcaseView mark; (mark = MolFlow.coachMark(login)) != null && marks < 10; marks++) {
            for (int i = 0; i < mark.getChildCount(); i++) {
                if (mark.getChildAt(i) instanceof android.widget.Button) mark.getChildAt(i).performClick();
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        assertEquals(4, marks);
        assertEquals("True", MolFlow.prefs("UserData").getString("SVLogin", ""));
    }
}
