package com.example.sm4.rpf_new.RPFBilaspur;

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

import java.util.Map;

import railway.rpf.R;
import railway.rpf.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a first use brings: coach marks once per screen, and the update prompt when the store page has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class BilFirstUseTest extends BilBase {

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
        prefs("UserData").edit().remove("SVDeveloper").commit();
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        d.findViewById(R.id.linAboutDevelopers).performClick();
        Intent toAbout = next(d);
        Activity about = start(RPF_Bilaspur_AboutDevelopersActivity.class, toAbout);
        int steps = 0;
        for (ShowcaseView s; (s = showcase(about.getWindow().getDecorView())) != null && steps < 10; steps++) {
            ShowcaseView shown = s;
            shown.hide();
            TestServer.await(() -> !shown.isShowing());
        }
        assertTrue(steps > 0);
        assertEquals("True", prefs("UserData").getString("SVDeveloper", ""));
        assertNull(showcase(start(RPF_Bilaspur_AboutDevelopersActivity.class, toAbout).getWindow().getDecorView()));
    }

    /** A newer version on the store page brings the dashboard's update prompt, whose button opens the store page on the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void updatePrompt() throws Exception {
        TestServer.data().put("appVersion", "2.0");
        RPF_Bilaspur_DashboardActivity d = dashboard("bilaspur1", "bilaspur@123");
        Dialog[] prompt = new Dialog[1];
        TestServer.await(() -> {
            for (Dialog g : ShadowDialog.getShownDialogs()) if (g.isShowing() && g.findViewById(R.id.btnUpdate) != null) prompt[0] = g;
            return prompt[0] != null;
        });
        prompt[0].findViewById(R.id.btnUpdate).performClick();
        Intent store = null;
        for (Intent i; (i = shadowOf(d).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) store = i;
        assertTrue(store.getDataString().startsWith(TestServer.server.url() + "/store/apps/details?id=railway.rpf"));
        assertTrue(fetch(store.getDataString()).contains("2.0"));
    }
}
