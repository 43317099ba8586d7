package com.example.sm4.rpf_new.RPFRajkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import railway.rpf.R;
import railway.rpf.TestServer;

/** Jobs that start from a patrol in progress: reset duty and change route, skip beat points, officers on the map. */
public class RouteJobsTest extends RajkotTest {

    @Test
    public void resetDutyAndChangeRoute() {
        RPF_Rajkot_Platform_Patrolling p = PlatformPatrolTest.startPatrol();
        p.onBackPressed();
        RPF_Rajkot_DashboardActivity d = open(RPF_Rajkot_DashboardActivity.class, next(p));
        d.findViewById(R.id.LinChangeRoute).performClick();
        dialogOk();
        RPF_Rajkot_Set_Route route = open(RPF_Rajkot_Set_Route.class, next(d));
        ((Spinner) route.findViewById(R.id.spPoliceStationName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        open(RPF_Rajkot_Platform_Patrolling.class, next(route));
        assertEquals("Night Round", prefs("LoginData").getString("Route", ""));
    }

    /** Setting again the route a patrol already runs on ("Route Assigned") stores that route's shift with it. */
    @Test
    public void routeAlreadyAssignedKeepsItsShift() throws Exception {
        post("SetRouteSuper_New_2", "SetRoute=1~701~1&SetPatrollingStatus=701~START~1~1");
        setRouteFromPatrolTile("rajkot1");
        TestServer.await(() -> "1".equals(prefs("LoginData").getString("PSID", "")));
        assertEquals("Platform Round", prefs("LoginData").getString("Route", ""));
        assertEquals("Morning 06:00-14:00", prefs("LoginData").getString("ShiftName", ""));
    }

    @Test
    public void skipBeatPoints() throws Exception {
        RPF_Rajkot_Platform_Patrolling p = PlatformPatrolTest.startPatrol();
        p.findViewById(R.id.btnSkip).performClick();
        RPF_Rajkot_View_Skip_Point s = open(RPF_Rajkot_View_Skip_Point.class, next(p));
        ListView beats = s.findViewById(R.id.lstLocation);
        TestServer.await(() -> beats.getAdapter() != null && beats.getAdapter().getCount() == 2);
        beats.getAdapter().getView(1, null, beats).findViewById(R.id.cbBox).performClick();
        ((EditText) s.findViewById(R.id.edtDesc)).setText("Bridge closed for repair");
        s.findViewById(R.id.btnSubmit).performClick();
        open(RPF_Rajkot_DashboardActivity.class, next(s));
        assertTrue(get("getStartEndPointPatrollingDetail?SuperUserID=701&StartDate=&EndDate=").contains("PF-2 Foot Over Bridge"));
    }

    @Test
    public void officersOnTheMapForAStationAndDate() throws Exception {
        post("SetRouteSuper_New_2", "SetRoute=1~701~1&SetPatrollingStatus=701~START~1~1");
        post("Set_StartEndPointPatrolling_3", "SuperUserID=701&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Address=&Status=&Image=&ShiftID=1");
        GoogleMap[] map = officersMap();
        TestServer.await(() -> map[0] != null && map[0].getMarkers().size() == 1);
        assertTrue(map[0].getMarkers().get(0).getTitle().startsWith("Jignesh Vyas~~~"));
    }

    /** A live location posted without a fix gets no marker and does not stop the map. */
    @Test
    public void officersOnTheMapSkipARowWithoutPosition() throws Exception {
        post("SetRouteSuper_New_2", "SetRoute=1~701~1&SetPatrollingStatus=701~START~1~1");
        post("Set_StartEndPointPatrolling_3", "SuperUserID=701&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Address=&Status=&Image=&ShiftID=1");
        post("SetSuperUserCoordinateDetail", "SuperUserID=701&Latitude=&Longitude=&Address=");
        GoogleMap[] map = officersMap();
        TestServer.await(() -> map[0] != null && map[0].getMarkers().size() == 1 && TestServer.server.quietFor() > 500);
        assertEquals(1, map[0].getMarkers().size());
    }

    /** From the dashboard's patrol tile, as user: the route screen, with the station's route set. */
    private RPF_Rajkot_Set_Route setRouteFromPatrolTile(String user) {
        RPF_Rajkot_DashboardActivity d = dashboard(user, "rajkot@123");
        d.findViewById(R.id.LinPatrolling).performClick();
        dialogOk();
        RPF_Rajkot_Set_Route route = open(RPF_Rajkot_Set_Route.class, next(d));
        route.findViewById(R.id.btnSetPoliceStation).performClick();
        return route;
    }

    /** The IPF sets the train route, goes back to the dashboard and opens the officers' map. */
    private GoogleMap[] officersMap() {
        RPF_Rajkot_Train_Patrolling t = open(RPF_Rajkot_Train_Patrolling.class, next(setRouteFromPatrolTile("rajkot2")));
        t.onBackPressed();
        RPF_Rajkot_DashboardActivity d = open(RPF_Rajkot_DashboardActivity.class, next(t));
        TestServer.await(() -> !prefs("LoginData").getString("RouteID", "").isEmpty());
        d.findViewById(R.id.linMap).performClick();
        RPF_Rajkot_View_Officer_On_MapsActivity m = open(RPF_Rajkot_View_Officer_On_MapsActivity.class, next(d));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        return map;
    }
}
