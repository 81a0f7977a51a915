package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;

public class ReportsTest extends AppTest {

    /** Opens a report of the Reports page (by its row) once the vehicle list is in. */
    static Fragment openReport(HomeActivity home, int rowId) {
        // Going Back from a report lands on the Reports page, so the drawer is used only when
        // another page is shown.
        if (!(shown(home) instanceof FragmentReportMain)) {
            HomeTest.drawer(home, 3);
            shown(home);
        }
        View row = home.findViewById(rowId);
        // Waits for all five vehicles of the default data as well as the row, so the report opens
        // with the full vehicle list.
        waitFor(() -> row.getVisibility() == View.VISIBLE && Apputils.alldevicelist.size() == 5);
        row.performClick();
        return shown(home);
    }

    /**
     * Only From moves. To keeps its default of today, so the range covers two days.
     */
    static void fromYesterday(HomeActivity home) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        PlaybackTest.pickDate(home, R.id.imgFromdate, yesterday);
    }

    static ListView rowsOf(HomeActivity home, int listId) {
        ListView list = (ListView) home.findViewById(listId);
        // Waits for at least one row, so a report that yields none times out here.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds a fresh row from the adapter instead of reading the laid-out list. This works before
     * layout and for rows off screen.
     */
    static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void show(HomeActivity home) {
        home.findViewById(R.id.btnShow).performClick();
    }

    @Test
    public void travelReportShowsOneRowADayAndBackWalksToReports() {
        HomeActivity home = loginAsManager();
        assertTrue(openReport(home, R.id.reportlinlaytravel) instanceof FragmentTravelReport);
        fromYesterday(home);
        show(home);
        // The first vehicle, id 101, is the report's default.
        assertEquals("101", pref("didpref"));
        assertTrue(shown(home) instanceof FragmentTravelReportDetails);
        ListView days = rowsOf(home, R.id.lvDashboardDetail);
        // Yesterday to today gives two rows, and the first is dated the chosen From day.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals(pref("frmdtpref"), cell(days, 0, R.id.txtdate));
        assertEquals("90.0 km/h", cell(days, 1, R.id.tv_maximumValue));
        assertTrue(cell(days, 1, R.id.tv_distanceValue).endsWith(" km"));
        // Back walks one level at a time: from details to the form, then to the Reports page.
        home.onBackPressed();
        assertTrue(shown(home) instanceof FragmentTravelReport);
        home.onBackPressed();
        assertTrue(shown(home) instanceof FragmentReportMain);
    }

    @Test
    public void stoppageReportShowsEachStopAndLocatesItOnTap() {
        HomeActivity home = loginAsManager();
        assertTrue(openReport(home, R.id.reportlinlaystoppage) instanceof FragmentStopageReport);
        show(home);
        assertTrue(shown(home) instanceof FragmentStopageReportDetails);
        ListView stops = rowsOf(home, R.id.lvDashboardDetail);
        assertEquals(3, stops.getAdapter().getCount());
        View row = stops.getAdapter().getView(1, null, stops);
        assertEquals("0:25", ((TextView) row.findViewById(R.id.tv_stopValue)).getText().toString());
        // Collected before the tap so that the lookup the tap starts is recorded.
        List<Thread> lookups = geocodeThreads();
        row.findViewById(R.id.linlaylocation).performClick();
        TextView location = (TextView) row.findViewById(R.id.txtlocation);
        waitFor(() -> location.getText().toString().equals("Shivaji Nagar, Pune"));
        // The place name must be looked up on a worker thread, never on the main one.
        assertFalse(lookups.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void stopOfMoreThanADayKeepsItsDays() throws Exception {
        useData("src/test/resources/long-stop-fleet.json");
        HomeActivity home = loginAsManager();
        HomeTest.drawer(home, 3);
        shown(home);
        View report = home.findViewById(R.id.reportlinlaystoppage);
        // This data has two vehicles, so openReport, which waits for five, cannot be used.
        waitFor(() -> report.getVisibility() == View.VISIBLE && Apputils.alldevicelist.size() == 2);
        report.performClick();
        shown(home);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        PlaybackTest.pickDate(home, R.id.imgFromdate, twoDaysAgo);
        show(home);
        shown(home);
        ListView stops = rowsOf(home, R.id.lvDashboardDetail);
        assertEquals("26:0", cell(stops, 0, R.id.tv_stopValue));
    }

    @Test
    public void unansweredReportListTakesItsWaitDialogDown() throws Exception {
        // The server is set as the proxy and stopped at once, so the report list request gets no
        // answer.
        new FleetServer("src/test/resources/empty-fleet.json").useAsProxy().stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("managerid", "7").putString("mobileno", "9876543210").commit();
        // HomeActivity is started straight with the manager id and mobile number in the prefs,
        // with no login step.
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        HomeTest.drawer(home, 3);
        shown(home);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Getting Reports.", shadowOf((ProgressDialog) wait).getMessage().toString());
        // The wait dialog must still close when no answer comes.
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void fleetSummaryAndSpeedwiseDistanceCoverTheTickedVehicles() {
        HomeActivity home = loginAsManager();
        assertTrue(openReport(home, R.id.reportlinlayfleetsummary) instanceof FragmentFleetSummaryReport);
        ListView devices = (ListView) home.findViewById(R.id.lvDevices);
        // Ticks the first and third vehicles, which give the two rows in list order.
        devices.setItemChecked(0, true);
        devices.setItemChecked(2, true);
        show(home);
        ListView rows = rowsOf(home, R.id.lvReport);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("MH12 AB 1001", cell(rows, 0, R.id.txtV_No));
        // The date cell of this report holds the driver's name and phone.
        assertEquals("Ravi Patil 9800000101", cell(rows, 0, R.id.txtdate));
        assertEquals("MH14 EF 3003", cell(rows, 1, R.id.txtV_No));
        assertEquals("0:15", cell(rows, 1, R.id.tv_idleValue));

        home.onBackPressed();
        assertTrue(openReport(home, R.id.reportlinlaydisttravel) instanceof FragmentSpeedDistReport);
        ((ListView) home.findViewById(R.id.lvDevices)).setItemChecked(0, true);
        show(home);
        ListView bands = rowsOf(home, R.id.lvReport);
        assertEquals(1, bands.getAdapter().getCount());
        String detail = cell(bands, 0, android.R.id.text2);
        // Bands show km with two decimals. Vehicle 0 has some distance in 80-100 and none above
        // 140.
        assertTrue(detail, !detail.contains("80-100: 0.00"));
        assertTrue(detail, detail.contains("140+: 0.00"));
    }

    @Test
    public void speedMonitorFindsTheOverSpeedRun() {
        HomeActivity home = loginAsManager();
        openReport(home, R.id.reportlinlayspeedmonitor);
        ((EditText) home.findViewById(R.id.edExtra)).setText("80");
        show(home);
        ListView runs = rowsOf(home, R.id.lvReport);
        assertEquals(1, runs.getAdapter().getCount());
        assertTrue(cell(runs, 0, android.R.id.text2).startsWith("Shivaji Nagar, Pune - Chakan MIDC, Pune"));
    }

    @Test
    public void historyKeepsPointsTheIntervalApart() {
        HomeActivity home = loginAsManager();
        openReport(home, R.id.reportlinlayhistory);
        ((EditText) home.findViewById(R.id.edExtra)).setText("60");
        show(home);
        ListView points = rowsOf(home, R.id.lvReport);
        assertTrue(cell(points, 0, android.R.id.text1).endsWith(" 07:00:00"));
        assertTrue(cell(points, 1, android.R.id.text1).endsWith(" 08:00:00"));
    }

    @Test
    public void poiHistoryFindsTheVisitsNearThePoi() {
        HomeActivity home = loginAsManager();
        openReport(home, R.id.reportlinlaypoi);
        Spinner pois = (Spinner) home.findViewById(R.id.spinnerExtra);
        // Waits for the three entries before choosing the second.
        waitFor(() -> pois.getAdapter() != null && pois.getAdapter().getCount() == 3);
        pois.setSelection(1);
        ((EditText) home.findViewById(R.id.edExtra)).setText("1");
        show(home);
        ListView visits = rowsOf(home, R.id.lvReport);
        assertEquals(1, visits.getAdapter().getCount());
        assertEquals("Chakan Warehouse", cell(visits, 0, android.R.id.text1));
    }

    @Test
    public void inputHistoryListsTheOnAndOffPeriods() {
        HomeActivity home = loginAsManager();
        openReport(home, R.id.reportlinlayinput);
        Spinner vehicles = (Spinner) home.findViewById(R.id.spinnerDevice);
        vehicles.setSelection(1);
        // The listener is called by hand so that the inputs of vehicle 1 load now.
        vehicles.getOnItemSelectedListener().onItemSelected(vehicles, null, 1, 1);
        Spinner inputs = (Spinner) home.findViewById(R.id.spinnerExtra);
        waitFor(() -> inputs.getAdapter() != null && inputs.getAdapter().getCount() == 2);
        show(home);
        ListView periods = rowsOf(home, R.id.lvReport);
        assertEquals("ON", cell(periods, 0, android.R.id.text1));
        assertEquals("OFF", cell(periods, 1, android.R.id.text1));
    }

    @Test
    public void formRefusesMissingOrWrongInputs() {
        HomeActivity home = loginAsManager();
        openReport(home, R.id.reportlinlayspeedmonitor);
        show(home);
        assertEquals("Please enter Speed Limit.", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        PlaybackTest.pickDate(home, R.id.imgFromdate, tomorrow);
        show(home);
        // With From after To and still no limit, the date toast wins, so dates are checked before
        // the speed limit.
        assertEquals("From Date should be less then To Date.", ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        openReport(home, R.id.reportlinlayfleetsummary);
        ((ListView) home.findViewById(R.id.lvDevices)).clearChoices();
        // With no vehicle ticked, Show is refused.
        show(home);
        assertEquals("Please select any device.", ShadowToast.getTextOfLatestToast());
    }
}
