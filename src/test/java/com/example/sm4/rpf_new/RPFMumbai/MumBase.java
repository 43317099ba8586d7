package com.example.sm4.rpf_new.RPFMumbai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Starts the replacement server, grants what the login screen asks for, and logs in from the splash screen. */
public abstract class MumBase {
    Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws Exception {
        TestServer.start();
        TestServer.server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0225);
        here.setLongitude(72.5714);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Coach marks already seen on every screen, so taps reach the screens. */
    void coachMarksSeen() {
        SharedPreferences.Editor e = prefs("UserData").edit();
        for (String k : new String[]{"SVLogin", "SVDashboard", "SVPlatformPatrolling", "SVPlatformAttendance", "SVTrainPatrolling",
                "SVTrainAttendance", "SVSpecialDuty", "SVSpecialAttendance", "SVOffice", "SVTraining", "SVGroupChat",
                "SVNotification", "SVTutorial", "SVDeveloper"}) {
            e.putString(k, "True");
        }
        e.commit();
    }

    /** Taps through the screen's coach marks as an officer would until its flag is stored; returns how many were shown. */
    int coachMarks(Activity a, String flag) {
        int shown = 0;
        for (ShowcaseView sv; (sv = showcase(a)) != null && shown < 20; shown++) {
            for (int i = sv.getChildCount() - 1; i >= 0; i--)
                if (sv.getChildAt(i) instanceof android.widget.Button) {
                    sv.getChildAt(i).performClick();
                    break;
                }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        Assert.assertEquals("True", prefs("UserData").getString(flag, ""));
        return shown;
    }

    static ShowcaseView showcase(Activity a) {
        android.view.ViewGroup root = a.findViewById(android.R.id.content);
        for (int i = root.getChildCount() - 1; i >= 0; i--)
            if (root.getChildAt(i) instanceof ShowcaseView && root.getChildAt(i).getVisibility() == android.view.View.VISIBLE)
                return (ShowcaseView) root.getChildAt(i);
        return null;
    }

    static Intent photo() {
        return new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static void assertStarts(Class<?> expected, Intent intent) {
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Waits for an alert dialog, presses the given button and returns its message. */
    static String pressDialog(int button) {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        return message;
    }

    static String okDialog() {
        return pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Own attendance history from the dashboard: the given tab, from yesterday (picked in the date dialog) to today. */
    ListView history(Activity dashboard, int tab) {
        dashboard.findViewById(R.id.linViewAttendance).performClick();
        RPF_Mumbai_View_Attendance history = open(RPF_Mumbai_View_Attendance.class, next(dashboard));
        history.findViewById(tab).performClick();
        history.findViewById(R.id.btnStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        history.findViewById(R.id.imgSearch).performClick();
        ListView rows = history.findViewById(R.id.listAttendance);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return rows;
    }

    /** Sets station and route from a dashboard dialog (start or change route) and returns the patrol screen's intent. */
    Intent setRoute(Activity dashboard) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        RPF_Mumbai_Set_Route setRoute = open(RPF_Mumbai_Set_Route.class, next(dashboard));
        setRoute.findViewById(R.id.btnSetPoliceStation).performClick();
        TestServer.await(() -> shadowOf(setRoute).peekNextStartedActivity() != null
                || ((Spinner) setRoute.findViewById(R.id.spRouteName)).getAdapter() != null);
        if (shadowOf(setRoute).peekNextStartedActivity() == null) {
            setRoute.findViewById(R.id.btnSetRoute).performClick();
            pressDialog(DialogInterface.BUTTON_NEGATIVE);
        }
        return next(setRoute);
    }

    RPF_Mumbai_LoginActivity loginScreen() {
        Activity splash = open(RPF_Mumbai_SplashActivity.class, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertStarts(RPF_Mumbai_LoginActivity.class, toLogin);
        return open(RPF_Mumbai_LoginActivity.class, toLogin);
    }

    /** From the splash screen through login; returns the dashboard the login opened, once its route check came back. */
    RPF_Mumbai_DashboardActivity logIn(String user, String password) {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent toDashboard = next(login);
        assertStarts(RPF_Mumbai_DashboardActivity.class, toDashboard);
        RPF_Mumbai_DashboardActivity d = open(RPF_Mumbai_DashboardActivity.class, toDashboard);
        TestServer.await(() -> !prefs("UserData").getString("Type", "").isEmpty() || !prefs("LoginData").getString("RouteID", "").isEmpty());
        return d;
    }
}
