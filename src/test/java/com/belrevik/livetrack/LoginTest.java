package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void managerLogsInAndSeesDashboardCounts() {
        HomeActivity home = loginAsManager();
        assertEquals("7", pref("managerid"));
        TextView running = (TextView) home.findViewById(R.id.txtRunning);
        waitFor(() -> running.getText().toString().startsWith("2"));
        assertEquals("1\nStop", ((TextView) home.findViewById(R.id.txtStop)).getText().toString());
        assertEquals("1\nIdle", ((TextView) home.findViewById(R.id.txtIdle)).getText().toString());
        assertEquals("1\nInActive", ((TextView) home.findViewById(R.id.txtInactive)).getText().toString());
        assertEquals("5\nTotal", ((TextView) home.findViewById(R.id.txtTotal)).getText().toString());
    }
}
