package com.example.sm4.rpf_new.RPFRatlam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import railway.rpf.R;
import railway.rpf.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RatCoachMarksTest {

    @Before
    public void start() {
        Rat.start();
    }

    static ShowcaseView shown(Activity a) {
        ViewGroup decor = a.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof ShowcaseView && v.getVisibility() == View.VISIBLE) return (ShowcaseView) v;
        }
        return null;
    }

    static Button button(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof Button) return (Button) g.getChildAt(i);
        }
        return null;
    }

    /** Taps through the screen's coach marks until the screen records them as seen; returns how many there were. */
    static int tour(Activity a, String seen) {
        int marks = 0;
        while (!"True".equals(Rat.prefs("UserData").getString(seen, ""))) {
            button(shown(a)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            marks++;
        }
        return marks;
    }

    /** Login, dashboard and about screens show their coach marks on first use; once seen, the dashboard shows none again. */
    @Test
    public void coachMarksShownOnce() {
        Activity login = Rat.login();
        assertEquals(4, tour(login, "SVLogin"));
        ((EditText) login.findViewById(R.id.edtUsername)).setText("ratlam1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("ratlam@123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = Rat.next(login);
        RPF_Ratlam_DashboardActivity d = Rat.open(RPF_Ratlam_DashboardActivity.class, toDashboard);
        TestServer.await(() -> !Rat.prefs("UserData").getString("Type", "").isEmpty());
        tour(d, "SVDashboard");
        d.findViewById(R.id.linAboutDevelopers).performClick();
        Activity about = Rat.open(RPF_Ratlam_AboutDevelopersActivity.class, Rat.next(d));
        tour(about, "SVDeveloper");

        Activity again = Robolectric.buildActivity(RPF_Ratlam_DashboardActivity.class, toDashboard).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shown(again));
    }
}
