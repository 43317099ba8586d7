package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** First use of a screen walks through its coach marks; once seen they do not come back. */
public class CoachMarksTest extends RajkotTest {

    static ShowcaseView shown(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    static ShowcaseView find(View v) {
        if (v instanceof ShowcaseView) return v.getVisibility() == View.VISIBLE ? (ShowcaseView) v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ShowcaseView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    @Test
    public void loginCoachMarksShowOnceThenNeverAgain() {
        prefs("UserData").edit().clear().commit();
        Activity login = Robolectric.buildActivity(RPF_Rajkot_LoginActivity.class).setup().get();
        int steps = 0;
        for (ShowcaseView sv; (sv = shown(login)) != null && steps < 10; steps++) {
            sv.hide();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(4, steps);
        assertEquals("True", prefs("UserData").getString("SVLogin", ""));
        assertNull(shown(Robolectric.buildActivity(RPF_Rajkot_LoginActivity.class).setup().get()));
    }

    @Test
    public void dashboardCoachMarksOnFirstUse() {
        prefs("UserData").edit().remove("SVDashboard").commit();
        assertNotNull(shown(dashboard("rajkot1", "rajkot@123")));
    }
}
