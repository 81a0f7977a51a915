package com.belrevik.livetrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.belrevik.livetrack.sqlite.GcmMessageDataSource;
import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers push registration, delivered messages and the alerts screen, all against the shared fleet
 * server.
 */
public class AlertsTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the GCM service on an intent, as the push service would start it. */
    static void deliver(Intent intent) {
        // Started services are only recorded, so the test runs the intent itself with flags 0 and
        // start id 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    static Intent push(String title, String message) {
        // Carries the title, message and sender extras that a delivered push is expected to hold.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("message", message).putExtra("sender", "Fleet desk");
    }

    static List<GcmMessage> saved() {
        GcmMessageDataSource source = new GcmMessageDataSource(app());
        // A fresh source on each call, so every read sees rows the service wrote in the meantime;
        // 100 is the row limit.
        source.open();
        return source.get("100");
    }

    @Test
    public void homeRegistersWithGcmAndThePushServer() {
        // The server is shared by all tests, so only registrations made after this count are
        // checked.
        int before = server.registrations.size();
        loginAsManager();
        // Login asks GCM for an id; the request is picked up here instead of reaching a real push
        // service.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        deliver(registration);
        // Registration on the push server runs on another thread, so the test waits for it.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        String regId = GCMRegistrar.getRegistrationId(app());
        assertTrue(regId.length() > 0);
        assertArrayEquals(new String[] {regId, "fleetadmin", "fleetadmin@gmail.com", "9876543210"},
                server.registrations.get(before));

        // with an id already, the home screen registers it on the push server itself
        GCMRegistrar.setRegisteredOnServer(app(), false);
        start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        assertEquals(regId, server.registrations.get(server.registrations.size() - 1)[0]);
        // No new REGISTRATION intent is started, because the stored id is reused.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void homeAgainPutsNoPlaceholderAboveRealAlerts() {
        loginAsManager();
        deliver(shadowOf(app()).getNextStartedService());
        // Emptied so the broadcast's alert is the only entry before home starts again.
        HomeActivity.notificationListmsg.clear();
        app().sendBroadcast(new Intent("com.belrevik.livetrack.DISPLAY_MESSAGE")
                .putExtra("title", "Door").putExtra("message", "Door opened").putExtra("sender", "Fleet desk"));
        // The receiver runs on the main looper, so idling delivers the broadcast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Door opened", HomeActivity.notificationListmsg.getFirst().getMessage());
        start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        assertEquals("Door opened", HomeActivity.notificationListmsg.getFirst().getMessage());
    }

    @Test
    public void noMobileNumberMeansNoRegistration() {
        // mobileno has nine digits here, which the home screen treats as blank.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("username", "fleetadmin")
                .putString("managerid", "7").putString("mobileno", "987654321").commit();
        start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        assertEquals("Mobile No is blank. So please logout and enter Mobile No.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void pushedMessageIsNotifiedSavedAndToasted() {
        deliver(push("Overspeed", "MH12 AB 1001 crossed 80 km/h"));
        waitFor(() -> saved().size() == 1);
        assertEquals("MH12 AB 1001 crossed 80 km/h", saved().get(0).getMessage());
        assertEquals("Overspeed", saved().get(0).getTitle());
        assertEquals("New GCM Message\nMH12 AB 1001 crossed 80 km/h", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("MH12 AB 1001 crossed 80 km/h", notification.tickerText.toString());

        // An {img:...,data:...} token shows as <Image1> in both the toast and the ticker.
        deliver(push("Photo", "Door opened {img:door.jpg,data:QUJD} at depot"));
        waitFor(() -> saved().size() == 2);
        assertEquals("New GCM Message\nDoor opened <Image1> at depot", ShadowToast.getTextOfLatestToast());
        assertEquals("Door opened <Image1> at depot", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

        // Tokens are numbered in order within one message.
        deliver(push("Photos", "Front {img:a.jpg,data:QUJD} and back {img:b.jpg,data:REVG} doors"));
        waitFor(() -> saved().size() == 3);
        assertEquals("New GCM Message\nFront <Image1> and back <Image2> doors", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertsScreenListsClearsAndGoesBackHome() {
        GcmMessageDataSource source = new GcmMessageDataSource(app());
        source.open();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long day = 24 * 3600 * 1000L;
        // This one is 31 days old, so opening the screen removes it; the 29-day-old one is kept.
        source.save(format.format(new Date(System.currentTimeMillis() - 31 * day)), "too old", "Fleet desk", "Old");
        source.save(format.format(new Date(System.currentTimeMillis() - 29 * day)), "first", "Fleet desk", "One");
        source.save(format.format(new Date(System.currentTimeMillis() - day)), "second", "Fleet desk", "Two");
        // Five digits count as blank when re-registering below.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("mobileno", "98765").commit();
        GCMmessageActivity alerts = start(GCMmessageActivity.class, new Intent(app(), GCMmessageActivity.class));
        ListView list = (ListView) alerts.findViewById(R.id.msg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second", ((GcmMessage) list.getAdapter().getItem(0)).getMessage());
        assertEquals(2, saved().size());

        // Cleared so the next started service can only come from the re-register button.
        shadowOf(app()).clearStartedServices();
        alerts.findViewById(R.id.buttonrereg).performClick();
        assertEquals("Mobile No is blank. So please logout and enter Mobile No.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("mobileno", "9876543210").commit();
        alerts.findViewById(R.id.buttonrereg).performClick();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app()).getNextStartedService().getAction());

        alerts.findViewById(R.id.buttonclearall).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list empties only after the confirm click is handled on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, saved().size());

        alerts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());
    }
}
