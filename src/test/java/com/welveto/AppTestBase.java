package com.welveto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.ads.AdListener;
import com.sun.net.httpserver.HttpServer;
import com.welveto.event.EventSync;
import com.welveto.owl.App;
import com.welveto.owl.Main;
import com.welveto.utils.FileUtils;
import com.welveto.vpnlib.Saver;
import com.welveto.vpnlib.VpnManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Runs the app as Android joins it: App as the application, Main built through its lifecycle, and
 * the folder stubs/ served as plain files on loopback as the server list ("server" points at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Made once and reused by every test in this process.
     */
    private static HttpServer server;
    protected Context context;
    protected ActivityController<Main> controller;
    protected Main main;

    /** The address of stubs/datavpn/ on this machine; a missing file answers 503 with plain text. */
    protected static String serve() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port; loopback keeps it local.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // The request path maps under stubs/ in the working directory, e.g.
                // /datavpn/vpn.php reads stubs/datavpn/vpn.php.
                Path file = Paths.get("stubs" + exchange.getRequestURI().getPath());
                boolean found = Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : "Server busy".getBytes(StandardCharsets.UTF_8);
                // A missing file answers 503, so a test can point "server" at an unknown name to
                // make the fetch fail.
                exchange.sendResponseHeaders(found ? 200 : 503, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        // Tests append a file name, e.g. serve() + "vpn.php".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/datavpn/";
    }

    /** Counts the end of a sync, after the app's own subscribers have had it. */
    public static class SyncWaiter {
        final CountDownLatch done = new CountDownLatch(1);

        /**
         * Priority -1 runs after subscribers at the default priority 0, so Main has handled the
         * sync first.
         */
        @Subscribe(priority = -1)
        public void onSync(EventSync event) {
            done.countDown();
        }
    }

    @Before
    public void setUpApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test is a new process on Android; Robolectric keeps WorkManager and the start-up
        // initialiser of the first test, bound to its application, so both are started anew.
        for (Field field : new Field[] {WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                AppInitializer.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The user has allowed the VPN before; Robolectric's default is a missing permission.
        ShadowVpnService.setPrepareResult(null);
        // Every test fetches the server list from stubs/ unless it overwrites this key.
        Saver.write(context, "server", serve() + "vpn.php");
    }

    /** Opens Main and waits until its first sync has reached it. */
    protected Main startMain() throws InterruptedException {
        SyncWaiter waiter = new SyncWaiter();
        EventBus.getDefault().register(waiter);
        controller = Robolectric.buildActivity(Main.class).setup();
        // Waits at most 20 s; a sync that never ends does not fail here, the test's own checks do.
        waiter.done.await(20, TimeUnit.SECONDS);
        EventBus.getDefault().unregister(waiter);
        // Runs main-looper tasks already queued, so the screen shows the sync's result.
        idle(0);
        return main = controller.get();
    }

    /** Caches the stub server list as a sync would. */
    protected void cacheServerList() throws IOException {
        // Tests that never open Main read the list from file "a" instead of fetching it.
        FileUtils.save(context, "a", new String(Files.readAllBytes(Paths.get("stubs/datavpn/vpn.php"))));
    }

    /** Records whether the interstitial is shown from now on. */
    protected boolean[] watchInterstitial() {
        // An array, so the anonymous listener can set the flag.
        boolean[] shown = {false};
        App.fullControler.full1.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0] = true;
            }
        });
        return shown;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void idle(long millis) {
        // Advances the paused main looper's clock and runs what falls due; 0 runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDownApp() {
        if (controller != null) {
            // The lifecycle closes in order, so Main's own pause and stop handling runs.
            controller.pause().stop().destroy();
        }
        // The manager is a singleton kept between tests, so any session left running is stopped.
        VpnManager.getInstance().stopVpn(context);
        idle(0);
    }
}
