package com.belrevik.livetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void managerLogsInAndSeesDashboardCountsAndValidityReminder() {
        HomeActivity home = loginAsManager();
        // 7 is the manager id in the default data.
        assertEquals("7", pref("managerid"));
        assertEquals("9876543210", pref("mobileno"));
        TextView running = (TextView) home.findViewById(R.id.txtRunning);
        // Counts come in on a background call, so the test waits for the first before reading the
        // rest.
        waitFor(() -> running.getText().toString().startsWith("2"));
        assertEquals("1\nStop", ((TextView) home.findViewById(R.id.txtStop)).getText().toString());
        assertEquals("1\nIdle", ((TextView) home.findViewById(R.id.txtIdle)).getText().toString());
        assertEquals("1\nInActive", ((TextView) home.findViewById(R.id.txtInactive)).getText().toString());
        assertEquals("5\nTotal", ((TextView) home.findViewById(R.id.txtTotal)).getText().toString());
        // The reminder arrives after the counts, so the test waits for its flag.
        waitFor(() -> "yes".equals(pref("valimsg_pref")));
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("Validity Reminder", ((TextView) reminder.findViewById(R.id.textViewtitle1)).getText().toString());
        assertTrue(((TextView) reminder.findViewById(R.id.textViewmsg1)).getText().toString().contains("valid till"));
    }

    @Test
    public void formChecksEachFieldBeforeAsking() {
        MainActivity main = start(MainActivity.class, null);
        Button login = (Button) main.findViewById(R.id.btnLogin);
        // Fields are checked in order: user name, then password, then mobile number.
        login.performClick();
        assertEquals("Invalid User Name.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edUsername)).setText("fleetadmin");
        login.performClick();
        assertEquals("Invalid Password.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edPassword)).setText("track123");
        ((EditText) main.findViewById(R.id.txtMobile)).setText("98765");
        login.performClick();
        assertEquals("Invalid Mobile No.", ShadowToast.getTextOfLatestToast());
        // A failed check starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverRefusesWrongPasswordAndDeactivatedAccount() {
        MainActivity main = start(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.edUsername)).setText("fleetadmin");
        ((EditText) main.findViewById(R.id.edPassword)).setText("wrong");
        ((EditText) main.findViewById(R.id.txtMobile)).setText("9876543210");
        ((RadioButton) main.findViewById(R.id.radioButtonServer2)).setChecked(true);
        ((Button) main.findViewById(R.id.btnLogin)).performClick();
        waitForToast("Please enter valid Username/Password.");
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("server_pref", 1));

        ((EditText) main.findViewById(R.id.edUsername)).setText("oldfleet");
        ((EditText) main.findViewById(R.id.edPassword)).setText("track456");
        ((Button) main.findViewById(R.id.btnLogin)).performClick();
        waitForToast("Right now your Account is Deactivate.");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsLogInByThemselves() {
        // With all three values saved, the login screen signs in without any input.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "fleetadmin").putString("password", "track123").putString("mobileno", "9876543210").commit();
        MainActivity main = start(MainActivity.class, null);
        // It finishes itself once home is started.
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", pref("managerid"));
    }
}
