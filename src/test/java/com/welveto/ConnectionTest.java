/*
 * Drives the connect flow end to end under Robolectric: tapping the button, the permission
 * request, cancelling, the disconnect report, failure, the two-day timeout worker, reconnecting
 * after a package update, and the notification. Each test opens Main through AppTestBase, whose
 * server list points at the local stub folder. Results are read from the screen, VpnManager, Saver
 * keys, the unique work named timeout and analytics log lines. Main-looper time moves only when
 * idle is called, so every wait for the engine is an explicit idle.
 */
package com.welveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.welveto.owl.Disconnect;
import com.welveto.owl.Main;
import com.welveto.utils.FileUtils;
import com.welveto.vpnlib.Saver;
import com.welveto.vpnlib.VpnManager;
import com.welveto.worker.TimeoutWorker;

import free.vpn.turbo.telegram.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

public class ConnectionTest extends AppTestBase {

    /**
     * An event counts as logged when a line under the FirebaseAnalytics tag starts with its name
     * and a space, so connected_jp does not match a longer name.
     */
    private boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(event + " "));
    }

    /**
     * Blocks on the future for work under the unique name timeout; an empty list means none was
     * ever enqueued.
     */
    private List<WorkInfo> timeoutWork() throws Exception {
        return WorkManager.getInstance().getWorkInfosForUniqueWork("timeout").get();
    }

    /** Taps the button, then lets the engine connect. */
    private void connect() {
        main.findViewById(R.id.main_btnConnect).performClick();
        // The connecting state must show right after the click, before any idle; idle(1000) then
        // lets the engine report connected.
        assertEquals("CONNECTING...", main.statusText.getText().toString());
        assertEquals("CANCEL", text(main, R.id.main_btnConnect));
        idle(1000);
    }

    @Test
    public void tapConnectsWithTheCountrysFirstConfig() throws Exception {
        startMain();
        connect();
        assertEquals("CONNECTED", main.statusText.getText().toString());
        assertEquals("DISCONNECT", text(main, R.id.main_btnConnect));
        assertTrue(VpnManager.getInstance().isConnected());
        // timeStartVpn is the session start the timeout worker checks, while time_press_connect
        // comes from VpnManager.startVpn.
        assertTrue(Saver.readLong(context, "timeStartVpn", 0) > 0);
        assertTrue(Saver.readLong(context, "time_press_connect", 0) > 0);
        assertEquals(WorkInfo.State.ENQUEUED, timeoutWork().get(0).getState());
        // The clock counts down two days from the start, so a few seconds in it reads 47 : 59 : 5
        // followed by one more digit.
        assertTrue(text(main, R.id.main_ClockViewDuration).startsWith("47 : 59 : 5"));
        // The country choice is locked while connected.
        assertFalse(main.findViewById(R.id.main_cvSelectCountry).isEnabled());
        // Event names end in the lower-case code of the first stub country, jp.
        assertTrue(logged("connected_jp"));
    }

    @Test
    public void missingPermissionIsAskedForThenConnects() throws Exception {
        // A non-null prepare intent means the permission is missing, so a tap must ask for it
        // instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        startMain();
        main.statusText.performClick();
        // 70 is the request code that VpnManager.startRequestActivity uses.
        assertEquals(70, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertFalse(VpnManager.getInstance().isConnecting());
        ShadowVpnService.setPrepareResult(null);
        // After the grant returns RESULT_OK, a pause and resume cycle must leave the engine
        // connecting.
        shadowOf(main).receiveResult(new Intent("android.net.vpn.PREPARE"), Activity.RESULT_OK, null);
        controller.pause().resume();
        assertTrue(VpnManager.getInstance().isConnecting());
    }

    @Test
    public void tapWhileConnectedDisconnectsAndReportsTheSession() throws Exception {
        startMain();
        connect();
        // Hooked before the tap, since the interstitial is already shown when performClick
        // returns.
        boolean[] shown = watchInterstitial();
        main.findViewById(R.id.main_btnConnect).performClick();
        assertTrue(shown[0]);
        assertEquals("TAP TO CONNECT", main.statusText.getText().toString());
        // Disconnecting cancels the timeout work enqueued on connect.
        assertEquals(WorkInfo.State.CANCELLED, timeoutWork().get(0).getState());
        // Runs what was posted to the main looper before the started activities are read.
        idle(0);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(Disconnect.class.getName(), report.getComponent().getClassName());
        // One disconnect starts exactly one report screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(logged("disconnect_jp"));
        // The report intent is fed to a real Disconnect so its extras fill the screen; with no
        // traffic, both byte counts read 0 B.
        Disconnect screen = Robolectric.buildActivity(Disconnect.class, report).setup().get();
        assertEquals("Japan", text(screen, R.id.disconnect_tvCountry));
        assertEquals("Uploaded: 0 B", text(screen, R.id.disconnect_tvUploaded));
        assertEquals("Downloaded: 0 B", text(screen, R.id.disconnect_tvDownloaded));
        // The session lasted under ten seconds.
        assertTrue(text(screen, R.id.disconnect_tvDuration).startsWith("Duration: 00 : 00 : 0"));
    }

    @Test
    public void tapWhileConnectingCancels() throws Exception {
        startMain();
        main.findViewById(R.id.main_btnConnect).performClick();
        // The second tap comes while still connecting, so it acts as CANCEL.
        main.findViewById(R.id.main_btnConnect).performClick();
        assertEquals("TAP TO CONNECT", main.statusText.getText().toString());
        // Waits past the point where connect() finds the engine up, so a late connection would
        // show here.
        idle(2000);
        assertFalse(VpnManager.getInstance().isConnected());
        assertEquals("CONNECT", text(main, R.id.main_btnConnect));
        // A cancel before any session opens no report, because VpnManager posts that disconnect as
        // a replay.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void configWithoutRemoteFails() throws Exception {
        // One cached country whose only config has no remote line, so the engine cannot connect.
        FileUtils.save(context, "a", "[{\"countryShort\":\"JP\",\"countryLong\":\"Japan\","
                + "\"configDatas\":[\"client\\ndev tun\\n\"]}]");
        // The server list request gets the stub's 503 reply, leaving the cached list in use.
        Saver.write(context, "server", serve() + "missing.php");
        startMain();
        main.findViewById(R.id.main_btnConnect).performClick();
        idle(1000);
        assertTrue(logged("connect_fail_jp"));
        // A failure must leave the connecting state, whatever text replaces it.
        assertNotEquals("CONNECTING...", main.statusText.getText().toString());
        assertFalse(VpnManager.getInstance().isConnected());
    }

    /**
     * Runs TimeoutWorker once and polls up to 100 times, 50 ms apart (about five seconds), idling
     * the main looper each time so that work posted to it can run.
     */
    private void runTimeoutWorker() throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TimeoutWorker.class).build();
        WorkManager.getInstance().enqueue(request);
        for (int i = 0; i < 100 && !WorkManager.getInstance().getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        idle(0);
    }

    @Test
    public void timeoutStopsOnlyASessionOlderThanTwoDays() throws Exception {
        startMain();
        connect();
        // A session that started an hour ago is inside the two-day limit, so the worker must leave
        // it running.
        long anHourAgo = System.currentTimeMillis() - 3600_000L;
        Saver.write(context, "timeStartVpn", anHourAgo);
        runTimeoutWorker();
        assertTrue(VpnManager.getInstance().isConnected());
        // 49 hours back is past the limit: the worker disconnects and removes timeStartVpn, so the
        // -1 default comes back.
        Saver.write(context, "timeStartVpn", anHourAgo - 48 * 3600_000L);
        runTimeoutWorker();
        assertFalse(VpnManager.getInstance().isConnected());
        assertEquals(-1, Saver.readLong(context, "timeStartVpn", -1));
    }

    @Test
    public void packageReplacedRestartsARunningSession() throws Exception {
        // No Main opens here, so a server list on disk is needed for the reconnect.
        cacheServerList();
        // With no timeStartVpn saved, a package update must not connect.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        idle(1000);
        assertFalse(VpnManager.getInstance().isConnected());
        // Any saved start time, even 1, marks a running session, so the update reconnects and
        // writes a fresh start time.
        Saver.write(context, "timeStartVpn", 1L);
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        idle(1000);
        assertTrue(VpnManager.getInstance().isConnected());
        assertTrue(Saver.readLong(context, "timeStartVpn", 0) > 1L);
        assertEquals(WorkInfo.State.ENQUEUED, timeoutWork().get(0).getState());
    }

    @Test
    public void notificationShowsTheStatusAndOpensTheApp() throws Exception {
        startMain();
        connect();
        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Connecting and connected both post under NOTIFICATION_ID 1, so one notification replaces
        // the other.
        assertEquals(1, shown.size());
        // The app's VpnNotifyConfig supplies the launcher icon for the connected state.
        assertEquals(R.mipmap.ic_launcher, shown.get(0).getSmallIcon().getResId());
        assertEquals("Connected", shadowOf(shown.get(0)).getContentText());
        assertEquals(Main.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The engine's first log line ends with the comma-joined packages kept out of the tunnel,
        // starting with this app.
        assertTrue(ShadowLog.getLogsForTag("OpenVPN").get(0).msg
                .endsWith(context.getPackageName() + ",com.google.android.gms,com.android.vending"));
    }
}
