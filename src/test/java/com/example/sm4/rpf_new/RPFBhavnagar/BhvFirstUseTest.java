package com.example.sm4.rpf_new.RPFBhavnagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BhvFirstUseTest extends BhvBase {

    static ShowcaseView showcase(View v) {
        if (v instanceof ShowcaseView && ((ShowcaseView) v).isShowing()) return (ShowcaseView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ShowcaseView s = showcase(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    /** Coach marks: the About screen's tour runs on first use, step by step, and is not shown again. */
    @Test
    public void coachMarksShownOnce() {
        coachMarksSeen();
        prefs("UserData").edit().remove("SVDeveloper").commit();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        dashboard.findViewById(R.id.linAboutDevelopers).performClick();
        Intent toAbout = next(dashboard);
        Activity about = open(RPF_Bhavnagar_AboutDevelopersActivity.class, toAbout);
        int steps = 0;
        for (ShowcaseView s; (s = showcase(about.getWindow().getDecorView())) != null && steps < 10; steps++) {
            ShowcaseView shown = s;
            shown.hide();
            TestServer.await(() -> !shown.isShowing());
        }
        assertTrue(steps > 0);
        assertEquals("True", prefs("UserData").getString("SVDeveloper", ""));
        assertNull(showcase(open(RPF_Bhavnagar_AboutDevelopersActivity.class, toAbout).getWindow().getDecorView()));
    }

    /** A newer version on the store page brings the dashboard's update prompt, whose button opens the store page on the server. */
    @Test
    public void updatePrompt() throws Exception {
        TestServer.data().put("appVersion", "2.0");
        coachMarksSeen();
        RPF_Bhavnagar_DashboardActivity dashboard = logIn("bhavnagar1", "bhavnagar@123");
        Dialog[] prompt = new Dialog[1];
        TestServer.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btnUpdate) != null) prompt[0] = d;
            return prompt[0] != null;
        });
        prompt[0].findViewById(R.id.btnUpdate).performClick();
        Intent store = null;
        for (Intent i; (i = shadowOf(dashboard).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) store = i;
        assertTrue(store.getDataString().startsWith(TestServer.server.url() + "/store/apps/details?id=railway.rpf"));
        assertTrue(fetch(store.getDataString()).contains("2.0"));
    }
}
