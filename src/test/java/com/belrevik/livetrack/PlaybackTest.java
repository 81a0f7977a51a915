package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends AppTest {

    /**
     * Opens playback for vehicle 0 from the tracking map. It waits for the five markers of the
     * playback map, which shows no moving car until Play is pressed.
     */
    static GoogleMap openPlayback(HomeActivity home) {
        GoogleMap tracking = TrackingTest.openTracking(home);
        tracking.clickMarker(TrackingTest.marker(tracking, 0));
        home.findViewById(R.id.ttPlayback).performClick();
        assertTrue(shown(home) instanceof Playback);
        GoogleMap map = StatusListTest.map(home, R.id.map2);
        waitFor(() -> map.getMarkers().size() == 5);
        return map;
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The replayed car is the marker with an empty title, so this gives null while no replay is
     * drawn.
     */
    static Marker moving(GoogleMap map) {
        return titled(map, "");
    }

    /**
     * Gives null when no marker carries the title.
     */
    static Marker titled(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (m.getTitle().equals(title)) return m;
        return null;
    }

    /** Replays the vehicle at this place of the tracking list from two days ago; waits for its flags and stop. */
    static GoogleMap replayFromTwoDaysAgo(HomeActivity home, int index) {
        HomeTest.drawer(home, 1);
        shown(home);
        GoogleMap tracking = StatusListTest.map(home, R.id.map);
        // The long-stop data holds two vehicles, so this waits for 2 markers, not the 5 of
        // openTracking.
        waitFor(() -> tracking.getMarkers().size() == 2);
        tracking.clickMarker(TrackingTest.marker(tracking, index));
        home.findViewById(R.id.ttPlayback).performClick();
        shown(home);
        GoogleMap map = StatusListTest.map(home, R.id.map2);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        pickDate(home, R.id.imgFromdate, twoDaysAgo);
        home.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> map.getMarkers().size() == 3);
        return map;
    }

    static void pickDate(HomeActivity home, int imageId, Calendar day) {
        home.findViewById(imageId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and the listener's month are both 0-based, so the month passes through
        // unshifted. No picker view is given to the listener.
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void flagsAndStopsFillTheTooltip() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openPlayback(home);
        // Tapping vehicle 0 on the tracking map stored its id as the selected vehicle.
        assertEquals("101", pref("didpref"));
        assertTrue(TrackingTest.painted(TrackingTest.marker(map, 1)) && TrackingTest.painted(TrackingTest.marker(map, 2)));
        map.clickMarker(TrackingTest.marker(map, 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("MH12 AB 1001", text(home, R.id.ttVehcleNO));
        assertEquals("Kothrud Depot, Pune", text(home, R.id.ttLocation));
        assertTrue(text(home, R.id.ttArrTime).endsWith("07:00"));

        // Index -1 picks the marker titled "-1".
        Marker secondStop = TrackingTest.marker(map, -1);
        map.clickMarker(secondStop);
        assertEquals("Shivaji Nagar, Pune", text(home, R.id.ttLocation));
        // Durations read hours:minutes with unpadded minutes, so 25 minutes show as "0:25".
        assertEquals("0:25", text(home, R.id.ttParking));
        assertTrue(Double.parseDouble(text(home, R.id.ttDistance)) > 3);
    }

    @Test
    public void playMovesTheMarkerPauseStopsItAndRouteToggles() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openPlayback(home);
        map.clickMarker(TrackingTest.marker(map, 2));
        String distance = text(home, R.id.ttDistance), speed = text(home, R.id.ttSpeed);
        home.findViewById(R.id.imgPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a second of replay, the same flag must still show the figures it showed before
        // Play.
        map.clickMarker(TrackingTest.marker(map, 2));
        assertEquals(distance + " km at " + speed, text(home, R.id.ttDistance) + " km at " + text(home, R.id.ttSpeed));
        Marker car = moving(map);
        LatLng first = car.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotEquals(first.latitude, moving(map).getPosition().latitude, 1e-9);

        // A second press on Play pauses. One more second lets the last step land before the
        // position is taken.
        home.findViewById(R.id.imgPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        LatLng paused = moving(map).getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(paused.latitude, moving(map).getPosition().latitude, 1e-9);

        // The route is drawn as many short polylines. Hiding it removes them all, and showing it
        // brings back the same count.
        waitFor(() -> map.getPolylines().size() > 10);
        int segments = map.getPolylines().size();
        home.findViewById(R.id.imgRoute).performClick();
        assertEquals(0, map.getPolylines().size());
        home.findViewById(R.id.imgRoute).performClick();
        assertEquals(segments, map.getPolylines().size());
    }

    @Test
    public void datesAreCheckedBeforeReplaying() {
        HomeActivity home = loginAsManager();
        openPlayback(home);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickDate(home, R.id.imgFromdate, tomorrow);
        home.findViewById(R.id.imgPlay).performClick();
        // Toast texts are matched verbatim.
        assertEquals("From Date should be less then To Date.", ShadowToast.getTextOfLatestToast());

        Calendar longAgo = Calendar.getInstance();
        // Five days before the default To date exceeds the three-day limit.
        longAgo.add(Calendar.DATE, -5);
        pickDate(home, R.id.imgFromdate, longAgo);
        home.findViewById(R.id.imgPlay).performClick();
        assertEquals("Date diffrence not allowed more then 3 Days.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingADayWithoutPointsTakesTheWaitDialogDown() {
        HomeActivity home = loginAsManager();
        openPlayback(home);
        Calendar empty = Calendar.getInstance();
        // From and To fall on the same day ten days back, a day with no points in the test data.
        empty.add(Calendar.DATE, -10);
        pickDate(home, R.id.imgFromdate, empty);
        pickDate(home, R.id.imgTodate, empty);
        home.findViewById(R.id.imgPlay).performClick();
        waitForToast("Playback Summary not available. Please try to change Date.");
        // Pressing Play again checks that the wait dialog shown for such a day is taken down
        // rather than left up.
        home.findViewById(R.id.imgPlay).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void comingBackToPlaybackStopsTheReplay() {
        HomeActivity home = loginAsManager();
        GoogleMap map = openPlayback(home);
        home.findViewById(R.id.imgPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(moving(map));
        // Pausing and resuming the activity stands for leaving playback and coming back.
        started.get(started.size() - 1).pause().resume();
        waitFor(() -> map.getMarkers().size() == 5 && moving(map) == null);
        // Three more seconds with no car prove that no leftover timer brings the replay back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(moving(map));
    }

    @Test
    public void holdsAndRunsOfMoreThanADayKeepTheirDays() throws Exception {
        useData("src/test/resources/long-stop-fleet.json");
        HomeActivity home = loginAsManager();
        GoogleMap truck = replayFromTwoDaysAgo(home, 0);
        truck.clickMarker(titled(truck, "-0"));
        // A 26-hour hold reads "26:0" and is not folded into a day.
        assertEquals("26:0", text(home, R.id.ttParking));

        GoogleMap car = replayFromTwoDaysAgo(home, 1);
        car.clickMarker(titled(car, "2"));
        // running since its only stop ended, two days ago at 00:10
        assertTrue(text(home, R.id.ttDuration), Integer.parseInt(text(home, R.id.ttDuration).split(":")[0]) >= 47);
    }
}
