package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;

public class HomeTest extends AppTest {

    static void drawer(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.listview_drawer);
        // No row view is needed; position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void drawerOpensEachPage() {
        HomeActivity home = loginAsManager();
        assertTrue(shown(home) instanceof FragmentDashboard);
        assertEquals(8, ((ListView) home.findViewById(R.id.listview_drawer)).getAdapter().getCount());
        drawer(home, 1);
        assertTrue(shown(home) instanceof FragmentTracking);
        drawer(home, 2);
        assertTrue(shown(home) instanceof FragmentTotal);
        drawer(home, 3);
        assertTrue(shown(home) instanceof FragmentReportMain);
        drawer(home, 5);
        assertTrue(shown(home) instanceof FragmentAbout);
        assertEquals("About Us", home.getSupportActionBar().getTitle());
        home.onBackPressed();
        assertTrue(shown(home) instanceof FragmentDashboard);
        // Entry 4 opens the alerts screen as an activity and finishes home.
        drawer(home, 4);
        assertEquals(GCMmessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutForgetsCredentialsAndExitLeaves() {
        HomeActivity home = loginAsManager();
        // Entry 6 logs out; the credentials become empty strings rather than being removed.
        drawer(home, 6);
        assertEquals("", pref("username"));
        assertEquals("", pref("password"));
        assertEquals("", pref("mobileno"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity again = loginAsManager();
        // Entry 7 exits by finishing home.
        drawer(again, 7);
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFleetCountsZeroAndTellsSo() throws Exception {
        // Started here rather than through useData, so the finally block restores the default
        // itself.
        FleetServer empty = new FleetServer("src/test/resources/empty-fleet.json").useAsProxy();
        try {
            HomeActivity home = loginAsManager();
            TextView total = (TextView) home.findViewById(R.id.txtTotal);
            // Ends on whichever comes first, the validity reminder or the zero total.
            waitFor(() -> "yes".equals(pref("valimsg_pref")) || total.getText().toString().equals("0\nTotal"));
            shown(home);
            total.performClick();
            assertEquals("NO data available.", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(home) instanceof FragmentDashboard);
        } finally {
            empty.stop();
            server.useAsProxy();
        }
    }

    @Test
    public void dashboardCountOpensItsStatusList() {
        HomeActivity home = loginAsManager();
        TextView idle = (TextView) home.findViewById(R.id.txtIdle);
        // The default data has one idle device.
        waitFor(() -> idle.getText().toString().startsWith("1"));
        idle.performClick();
        assertTrue(shown(home) instanceof FragmentIdel);
    }
}
