/*
 * Main VPN screen that plugs its own activities, layout, server URL and contact details into
 * LibMainActivity. For each connection state it restyles the status text and the hand and timer
 * views. The base class drives the callbacks, and each override calls super first before updating
 * the views.
 */
package com.welveto.owl;

import android.os.Bundle;
import android.util.Log;

import com.welveto.activity.LibBaseActivity;
import com.welveto.activity.LibDisconnectActivity;
import com.welveto.activity.LibMainActivity;
import com.welveto.activity.LibSelectCountryActivity;
import com.welveto.dialog.RateDialog;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

public class Main extends LibMainActivity {
    /**
     * Last connection state seen: 0 disconnected, 1 connected, 2 connecting. Because it is static,
     * all Main instances share it.
     */
    private static int status;
    @Override
    public Class<? extends LibSelectCountryActivity> getSelectCountryClass() {
        return SelectCountry.class;
    }

    @Override
    public Class<? extends LibDisconnectActivity> getDisconnectClass() {
        return Disconnect.class;
    }

    @Override
    public String getServer() {
        // A server URL saved under "server" takes priority over the built-in default.
        return Saver.readString(getApplicationContext(), "server", "http://203.0.113.10/datavpn/vpn.php");
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    public String getPolicyLink() {
        return "https://policy.example/privacy";
    }

    @Override
    public String getEmail() {
        return "support@vpnapp.example";
    }

    @Override
    public void onResume() {
        // Set before super.onResume so the placeholder shows until a state callback replaces it.
        statusText.setText("Loading . . . ");
        statusText.setTextColor(0xFF29ABE2);
        super.onResume();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(this);
    }

    @Override
    public void onConnected(boolean onResume) {
        super.onConnected(onResume);
        status = 1;
        setVisible(true, R.id.timeOut);
        setVisible(false, R.id.hand);
        statusText.setText("CONNECTED");
        statusText.setTextColor(0xFF0ED825);
    }

    @Override
    public void onDisconected(boolean onResume) {
        super.onDisconected(onResume);
        status = 0;
        setVisible(false, R.id.timeOut);
        setVisible(true, R.id.hand);
        statusText.setText("TAP TO CONNECT");
        statusText.setTextColor(0xFFFF7E1D);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        status = 2;
        setVisible(false, R.id.timeOut, R.id.hand);
        statusText.setText("CONNECTING...");
        statusText.setTextColor(0xFFEFB718);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        setVisible(false, R.id.timeOut);
        setVisible(true, R.id.hand);
    }

    @Override
    public void onSync() {
        super.onSync();
        // Replays the connection state once after a resume and clears hadResume, so later syncs do
        // not repeat it.
        if (hadResume) {
            hadResume = false;
            connectChange(isConnected, true);
        }
    }

    @Override
    public void connectChange(boolean isConnected, boolean onResume) {
        super.connectChange(isConnected, onResume);
        Log.d("ICT_", "onResume: connected " + this.isConnected);
        // On the first run the "installed" flag is written at once, so this branch runs only once.
        // The busy-servers message overrides the syncing one because it is set second.
        if (!Saver.readBoolean(getApplicationContext(), "installed", false)) {
            statusText.setTextColor(0xFF29ABE2);
            Saver.write(getApplicationContext(), "installed", true);
            if (isSyncing()) {
                statusText.setText("Syncing data ...\nPlease wait 5 seconds");
            }
            if (eventSync != null && !eventSync.success) {
                statusText.setText("Unfortunately, Servers are too busy.\nPlease try again later");
            }

        } else {
            // On later runs the syncing hint appears only while disconnected.
            if (!this.isConnected && isSyncing()) {
                statusText.setTextColor(0xFF29ABE2);
                statusText.setText("Syncing data ...\nPlease wait 5 seconds");
            }
        }
    }

    /**
     * Shows the rate dialog on every open unless the stored count is -1, which stops both the
     * dialog and the counting. The counter wraps: a stored 99 becomes 100 and is saved as 1.
     */
    public static void show(LibBaseActivity activity) {
        int count = Saver.readInt(activity, "open_count", 0);
        if (count != -1) {
            count++;
            RateDialog.show(activity);
            Saver.write(activity, "open_count", count >= 100 ? 1 : count);
        }

    }
}
