/*
 * Registers, on Android 8.0 and later, the notification channel that the VPN status notification
 * is posted to, when the application starts.
 */
package com.welveto;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Application base of the VPN client: makes the channel VpnManager's status notification uses.
 */
public class VpnApp extends Application {
    /**
     * VpnManager builds its status notification on this id, so the two must stay equal.
     */
    public static final String CHANNEL_ID = "vpn_status";

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26, and older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "VPN status", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
