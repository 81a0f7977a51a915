package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;

public class StatusListTest extends AppTest {

    static ListView openList(HomeActivity home, int countId) {
        TextView count = (TextView) home.findViewById(countId);
        // The count reads 0 until the list is in, so a status with no vehicles would time out
        // here.
        waitFor(() -> !count.getText().toString().startsWith("0"));
        count.performClick();
        shown(home);
        ListView list = (ListView) home.findViewById(R.id.lvDashboardDetail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String name(ListView list, int position) {
        return ((ModelClassDeviceList) list.getAdapter().getItem(position)).getDname();
    }

    static int icon(View row, int id) {
        // Compares the resource id the drawable was made from, not its pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static GoogleMap map(HomeActivity home, int mapId) {
        return ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(mapId)).getMap();
    }

    @Test
    public void totalListFiltersByName() {
        HomeActivity home = loginAsManager();
        ListView list = openList(home, R.id.txtTotal);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MH12 AB 1001", ((TextView) row.findViewById(R.id.txtV_No)).getText().toString());
        assertEquals("Wakad, Pune", ((TextView) row.findViewById(R.id.txtLocation)).getText().toString());
        assertEquals(R.drawable.car_running, icon(row, R.id.imgVehicle));
        assertEquals(R.mipmap.gps_green, icon(row, R.id.imgGPS));
        View idle = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.bike_idle, icon(idle, R.id.imgVehicle));
        View noData = list.getAdapter().getView(3, null, list);
        assertEquals(R.drawable.bus_nodata, icon(noData, R.id.imgVehicle));
        assertEquals(R.mipmap.pwr_red, icon(noData, R.id.imgPWR));
        ((EditText) home.findViewById(R.id.edDD)).setText("gh 40");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("MH12 GH 4004", name(list, 0));
    }

    @Test
    public void runningVehicleOpensSingleTrackingAndBackReturnsToTheList() {
        HomeActivity home = loginAsManager();
        ListView list = openList(home, R.id.txtRunning);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("MH12 AB 1001", name(list, 0));
        assertEquals("MH12 JK 5005", name(list, 1));
        // Taps the second running vehicle, whose id 105 and status become the selected ones.
        list.performItemClick(null, 1, 1);
        assertEquals("105", pref("didpref"));
        assertEquals("run", pref("statuspref"));
        assertTrue(shown(home) instanceof FragmentTrackingSingle);
        assertEquals(4, Apputils.pagepos);

        GoogleMap map = map(home, R.id.map);
        waitFor(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(18.5074, marker.getPosition().latitude, 1e-6);
        assertEquals(73.8077, marker.getPosition().longitude, 1e-6);
        assertTrue(TrackingTest.painted(marker));
        // The camera centres on the vehicle.
        assertEquals(18.5074, map.getCameraPosition().target.latitude, 1e-6);

        map.clickMarker(marker);
        View tooltip = home.findViewById(R.id.rLoyoutTolltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals("MH12 JK 5005", ((TextView) home.findViewById(R.id.tt_v_number)).getText().toString());
        assertEquals("55%", ((TextView) home.findViewById(R.id.ttBattery)).getText().toString());
        TextView km = (TextView) home.findViewById(R.id.ttDistance);
        // The day's distance arrives after the tooltip, and "0" is shown until then.
        waitFor(() -> !km.getText().toString().equals("0"));
        assertTrue(Double.parseDouble(km.getText().toString()) > 5);

        home.onBackPressed();
        assertTrue(shown(home) instanceof FragmentRunning);
        assertEquals("nodata", pref("statuspref"));
    }

    @Test
    public void unknownPlacesAreLookedUpOffTheUiThread() throws Exception {
        useData("src/test/resources/long-stop-fleet.json");
        // Collected first so that lookups made while the lists load are counted.
        List<Thread> lookups = geocodeThreads();
        HomeActivity home = loginAsManager();
        openList(home, R.id.txtRunning);
        // One unknown place comes from the running list and one more from the inactive list, each
        // looked up once.
        waitFor(() -> lookups.size() == 1);
        HomeTest.drawer(home, 0);
        shown(home);
        openList(home, R.id.txtInactive);
        waitFor(() -> lookups.size() == 2);
        assertFalse(lookups.contains(Looper.getMainLooper().getThread()));
    }
}
