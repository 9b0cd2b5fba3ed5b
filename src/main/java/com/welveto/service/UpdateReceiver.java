/*
 * On broadcast, restarts the VPN with the saved server if a start time has been recorded. It then
 * stamps a new start time and schedules a single timeout job.
 */
package com.welveto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welveto.feature.ServerData;
import com.welveto.model.Country;
import com.welveto.vpnlib.Saver;
import com.welveto.vpnlib.VpnManager;
import com.welveto.worker.TimeoutWorker;

import java.util.concurrent.TimeUnit;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A stored value of -1 means no start time exists, so nothing is restarted.
        if(Saver.readLong(context, "timeStartVpn", -1) == -1) return;
        Country country = ServerData.getCountry(context);
        if(country != null){
            VpnManager.getInstance().startVpn(context, country.getConfigDatas());
            Saver.write(context, "timeStartVpn", System.currentTimeMillis());

            // The delay is 48 hours plus 3 seconds: 172,800,000 + 3,000 = 172,803,000 ms.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(TimeoutWorker.class)
                    .setInitialDelay(1000 * 60 * 60 * 48 + 3000, TimeUnit.MILLISECONDS)
                    .build();

            // REPLACE cancels any pending "timeout" work, so each restart pushes the deadline out
            // instead of stacking jobs.
            WorkManager.getInstance().enqueueUniqueWork("timeout", ExistingWorkPolicy.REPLACE ,workRequest);
        }
    }
}
