package com.welveto.vpnlib;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welveto.VpnApp;

import de.blinkt.openvpn.core.OpenVPNThread;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts and stops the OpenVPN engine and turns its states into EventBus events (ConnectingEvent,
 * ConnectEvent, ConnectEventFail) and into the status notification the app's VpnNotifyConfig
 * describes.
 */
public class VpnManager implements OpenVPNThread.StateListener {
    private static final int NOTIFICATION_ID = 1;
    private static VpnManager instance;
    /**
     * Static and set by the app through setConfig; startVpn needs it set, and notifyStatus does
     * nothing while it is null.
     */
    private static VpnNotifyConfig config;

    private Context context;
    /**
     * volatile so a change made on one thread is seen by readers on others.
     */
    private volatile boolean connected = false;
    private volatile boolean connecting = false;

    /**
     * synchronized so two first callers cannot each create an instance.
     */
    public static synchronized VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    public static void setConfig(VpnNotifyConfig notifyConfig) {
        config = notifyConfig;
    }

    /** True when the user has already allowed this app to make a VPN. */
    public boolean checkVpnAvailable(Activity activity) {
        return VpnService.prepare(activity) == null;
    }

    /** Asks for the VPN permission; the answer reaches the activity's onActivityResult as 70. */
    public void startRequestActivity(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, 70);
        }
    }

    public void startVpn(Context context, String configText) {
        // The application context outlives any activity, so the manager never keeps a closed
        // screen alive.
        this.context = context.getApplicationContext();
        // Written before the engine starts, so the tap is recorded even when connecting fails.
        Saver.write(context, "time_press_connect", System.currentTimeMillis());
        // A new attempt starts as connecting and not connected, whatever the last state was.
        connected = false;
        connecting = true;
        // Throws NullPointerException if setConfig has not been called.
        OpenVPNThread.start(configText, config.getDisableAppList(), this);
    }

    public void stopVpn(Context context) {
        // connected is left as it is, so onDisconnected can tell a finished session from a
        // cancelled attempt.
        connecting = false;
        OpenVPNThread.stop();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Shows the current status in the notification when the app's screen comes up. */
    public void onResume(Activity activity) {
        // Takes the context here too, so the notification can be drawn before any startVpn.
        context = activity.getApplicationContext();
        notifyStatus();
    }

    /** Leaving the screen with no VPN running takes the notification away. */
    public void onPause(Activity activity) {
        if (!connected && !connecting) {
            NotificationManagerCompat.from(activity).cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onConnecting() {
        connecting = true;
        EventBus.getDefault().post(new ConnectingEvent());
    }

    @Override
    public void onConnected() {
        // Flags change before the notification and event, so subscribers calling isConnected see
        // the new state.
        connecting = false;
        connected = true;
        notifyStatus();
        EventBus.getDefault().post(new ConnectEvent(true, false));
    }

    @Override
    public void onDisconnected(long in, long out) {
        // A connection cancelled before it was up ended no session: the screen is only refreshed.
        boolean hadSession = connected;
        connected = false;
        connecting = false;
        notifyStatus();
        ConnectEvent event = new ConnectEvent(false, !hadSession);
        // context comes from startVpn or onResume; zero bytes reads as "0 B".
        event.in = Formatter.formatFileSize(context, in);
        event.out = Formatter.formatFileSize(context, out);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailed() {
        connected = false;
        connecting = false;
        notifyStatus();
        // The failure event comes first, then a replayed disconnected state that refreshes the
        // screen without ending a session.
        EventBus.getDefault().post(new ConnectEventFail());
        EventBus.getDefault().post(new ConnectEvent(false, true));
    }

    private void notifyStatus() {
        // Nothing is shown until both a context and a config exist.
        if (context == null || config == null) {
            return;
        }
        Intent intent = new Intent(context, config.getActivity());
        // Ongoing only while connected: that notification cannot be swiped away, the others can.
        Notification notification =
                new NotificationCompat.Builder(context, VpnApp.CHANNEL_ID)
                        .setSmallIcon(connected ? config.getConnectedIcon() : config.getNotConnectedIcon())
                        .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                        .setContentText(connected ? "Connected" : "Not connected")
                        .setOngoing(connected)
                        .setContentIntent(
                                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                        .build();
        // One fixed id, so each status replaces the last and onPause cancels the same
        // notification.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }
}
