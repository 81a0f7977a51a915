package com.belrevik.livetrack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;

/** Runs the app against the fleet-server replacement on its default data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Static, so the default server starts once and serves every test in the run.
     */
    static FleetServer server;
    static FleetServer other;
    static ProxySelector proxies;
    static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new FleetServer("stubs/server/fleet-data.json").useAsProxy();
        }
        // The app keeps these lists in statics; they are cleared so no test sees another's
        // selections.
        Apputils.selectedReports.clear();
        Apputils.alldevicelist.clear();
        Apputils.smsmsglist.clear();
        Apputils.selectedDevList.clear();
        Apputils.selecDevPosition.clear();
    }

    /** The activities a test started end with it, so the app's static fragments are free again. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            try {
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        started.clear();
        // a tracking screen whose list came in after it paused still starts its refresh; it must not reach the next test
        for (Object tracking : new Object[] {HomeActivity.fragmenttracking, HomeActivity.fragmenttrackingsingle}) {
            if (((FragmentTracking) tracking).timer != null) ((FragmentTracking) tracking).timer.cancel();
        }
        if (other != null) other.stop();
        other = null;
        // Puts back the selector saved by geocodeThreads.
        if (proxies != null) ProxySelector.setDefault(proxies);
        proxies = null;
        // A test may have served other data, so the default server is put back in front.
        server.useAsProxy();
    }

    /** Serves this data file instead of the default one until the test ends. */
    static void useData(String file) throws Exception {
        other = new FleetServer(file).useAsProxy();
    }

    /** The threads that ask the geocoder from now until the test ends. */
    static List<Thread> geocodeThreads() {
        List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        // Kept so the wrapper can pass every request on and After can restore it.
        proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Records the calling thread for geocoder requests only, then selects as before.
                if (uri.getPath().endsWith("/geocode/json")) threads.add(Thread.currentThread());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        return threads;
    }

    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded so After tears it down.
        started.add(controller);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds; the app's tasks run on real threads. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs work that the background threads posted to the main thread before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen; returns the started home screen. */
    static HomeActivity login(String user, String password, String mobile) {
        MainActivity main = start(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.edUsername)).setText(user);
        ((EditText) main.findViewById(R.id.edPassword)).setText(password);
        ((EditText) main.findViewById(R.id.txtMobile)).setText(mobile);
        ((Button) main.findViewById(R.id.btnLogin)).performClick();
        // Login either starts the next screen or finishes, and either one ends the wait.
        waitFor(() -> shadowOf(main).getNextStartedActivity() != null || main.isFinishing());
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The started intent is not launched by itself, so home is started here.
        return start(HomeActivity.class, home);
    }

    static HomeActivity loginAsManager() {
        return login("fleetadmin", "track123", "9876543210");
    }

    static android.support.v4.app.Fragment shown(HomeActivity home) {
        // Idles first so pending fragment transactions are committed.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String pref(String key) {
        // Returns null when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }
}
