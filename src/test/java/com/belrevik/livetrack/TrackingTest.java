package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class TrackingTest extends AppTest {

    static GoogleMap openTracking(HomeActivity home) {
        HomeTest.drawer(home, 1);
        shown(home);
        GoogleMap map = StatusListTest.map(home, R.id.map);
        // Five markers, one for each vehicle of the default data.
        waitFor(() -> map.getMarkers().size() == 5);
        return map;
    }

    /** The marker of the vehicle at this place of the server's list. */
    static Marker marker(GoogleMap map, int index) {
        for (Marker m : map.getMarkers()) if (m.getTitle().equals("" + index)) return m;
        // Throws so that a missing marker fails with its index instead of a later
        // NullPointerException.
        throw new AssertionError("no marker " + index);
    }

    /** True when the marker's picture has a painted pixel. */
    static boolean painted(Marker marker) {
        // Scans every pixel for non-zero alpha, so a fully transparent icon counts as not painted.
        Bitmap bitmap = marker.getIcon().getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) if (Color.alpha(bitmap.getPixel(x, y)) != 0) return true;
        return false;
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void trackingShowsEveryVehicleAndTheFilterKeepsTheTickedOnes() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openTracking(home);
        assertEquals(18.5975, marker(map, 0).getPosition().latitude, 1e-6);
        assertEquals(73.77, marker(map, 0).getPosition().longitude, 1e-6);
        assertTrue(painted(marker(map, 0)));

        shadowOf(home).clickMenuItem(R.id.filter);
        assertEquals(View.VISIBLE, home.findViewById(R.id.filterPanel).getVisibility());
        ListView vehicles = (ListView) home.findViewById(R.id.lvVehicle);
        // Leaves only vehicles 1 and 3 ticked.
        for (int i = 0; i < 5; i++) vehicles.setItemChecked(i, i == 1 || i == 3);
        ((Button) home.findViewById(R.id.btnDone)).performClick();
        assertEquals(2, map.getMarkers().size());
        assertTrue(titles(map).contains("1") && titles(map).contains("3"));

        // Unticking every vehicle is refused with a toast, and the map shows all five vehicles
        // again.
        for (int i = 0; i < 5; i++) vehicles.setItemChecked(i, false);
        ((Button) home.findViewById(R.id.btnDone)).performClick();
        assertEquals("Please select any device to Apply.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, map.getMarkers().size());

        Spinner mapType = (Spinner) home.findViewById(R.id.spinnerMapType);
        mapType.setSelection(2);
        // The listener is called by hand so the map type changes at once. Position 2 is hybrid.
        mapType.getOnItemSelectedListener().onItemSelected(mapType, null, 2, 2);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void markerTapShowsTodaysFiguresAndRemembersTheVehicle() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openTracking(home);
        map.clickMarker(marker(map, 1));
        assertEquals("102", pref("didpref"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("MH12 CD 2002", ((TextView) home.findViewById(R.id.tt_v_number)).getText().toString());
        // Hold time reads hours:minutes with unpadded minutes, so one hour shows as "1:0".
        assertEquals("1:0", ((TextView) home.findViewById(R.id.txtHoldtime)).getText().toString());
        TextView km = (TextView) home.findViewById(R.id.ttDistance);
        TextView stoppage = (TextView) home.findViewById(R.id.txtStoptime);
        // Distance and stoppage arrive after the tooltip, starting as "0" and "0.0". The stops
        // then sum to 110 minutes, shown as "1:50".
        waitFor(() -> !km.getText().toString().equals("0") && !stoppage.getText().toString().equals("0.0"));
        assertTrue(Double.parseDouble(km.getText().toString()) > 20);
        // stops today: 20 min at the start, 35 min at Pimpri and the 55 min reported so far at Hadapsar
        assertEquals("1:50", stoppage.getText().toString());
    }

    @Test
    public void leavingTrackingStopsItsRefreshAndComingBackStartsIt() {
        HomeActivity home = loginAsManager();
        openTracking(home);
        // The refresh timer belongs to the tracking page kept in HomeActivity.
        FragmentTracking tracking = (FragmentTracking) HomeActivity.fragmenttracking;
        Timer refresh = tracking.timer;
        HomeTest.drawer(home, 3);
        shown(home);
        // Timer.schedule throws IllegalStateException on a cancelled timer, which proves that
        // leaving the page cancelled the refresh.
        try {
            refresh.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("the refresh still runs");
        } catch (IllegalStateException cancelled) {
        }
        openTracking(home);
        // A cancelled Timer cannot be reused, so coming back must put a new one in place.
        waitFor(() -> tracking.timer != refresh);
    }

    @Test
    public void holdOfMoreThanADayKeepsItsDays() throws Exception {
        useData("src/test/resources/long-stop-fleet.json");
        HomeActivity home = loginAsManager();
        HomeTest.drawer(home, 1);
        shown(home);
        GoogleMap map = StatusListTest.map(home, R.id.map);
        waitFor(() -> map.getMarkers().size() == 2);
        map.clickMarker(marker(map, 0));
        // A 26-hour hold reads "26:0".
        assertEquals("26:0", ((TextView) home.findViewById(R.id.txtHoldtime)).getText().toString());
    }

    @Test
    public void immobilizeSendsTheTappedVehiclesCommand() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openTracking(home);
        // Waits for the four SMS commands so that the command grid is filled.
        waitFor(() -> Apputils.smsmsglist.size() == 4);
        map.clickMarker(marker(map, 0));
        home.findViewById(R.id.ttImmobi).performClick();
        Dialog commands = ShadowDialog.getLatestDialog();
        assertEquals("MH12 AB 1001", ((TextView) commands.findViewById(R.id.textdevicenm)).getText().toString());
        GridView grid = (GridView) commands.findViewById(R.id.gridView1recharge);
        // Vehicle 0 offers two commands, and the first is Immobilize.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to send SMS of Immobilize for device MH12 AB 1001 ?",
                ((TextView) confirm.findViewById(R.id.textViewmsg1)).getText().toString());
        ((Button) confirm.findViewById(R.id.btnsmssend)).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS goes to the vehicle's admin mobile number, and its text carries device id 101.
        assertEquals("9822000101", sms.getDestinationAddress());
        assertEquals("STOP101#", sms.getText());

        map.clickMarker(marker(map, 1));
        home.findViewById(R.id.ttImmobi).performClick();
        GridView grid2 = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1recharge);
        grid2.performItemClick(null, 0, 0);
        // Vehicle 1 has no admin mobile number, so a toast is shown instead.
        assertEquals("Admin Mobile No is not available for this device to IMMOBILIZE.", ShadowToast.getTextOfLatestToast());
    }
}
