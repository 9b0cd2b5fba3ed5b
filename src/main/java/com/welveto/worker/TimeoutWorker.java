/*
 * Background job that, while the VPN is connected, compares a stored start time with the clock and
 * stops the VPN once the limit passes.
 */
package com.welveto.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welveto.vpnlib.Saver;
import com.welveto.vpnlib.VpnManager;

public class TimeoutWorker extends Worker {

    public TimeoutWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (VpnManager.getInstance().isConnected()) {
            // When the default is returned, elapsed time is near zero, so the check below does not
            // stop the VPN.
            long savedTimestamp = Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());

            // Stop the VPN once it has been connected for more than two days
            if (savedTimestamp + 24 * 1000 * 60 * 60 * 2 < System.currentTimeMillis()) {
                VpnManager.getInstance().stopVpn(getApplicationContext());
                // Removing the key means later runs fall back to the current time rather than the
                // old start.
                Saver.clear(getApplicationContext(), "timeStartVpn");
            }
        }

        // Success is reported whether or not anything was stopped.
        return Result.success();
    }
}
