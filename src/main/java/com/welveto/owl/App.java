/*
 * Application entry point that registers the VPN notification settings, turns on tracking and
 * publishes the application context statically before running the base VpnApp startup. The config
 * and appContext are set ahead of super.onCreate, so anything the base startup triggers already
 * sees them.
 */
package com.welveto.owl;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.welveto.VpnApp;
import com.welveto.utils.FirebaseHelper;
import com.welveto.vpnlib.VpnManager;
import com.welveto.vpnlib.VpnNotifyConfig;

import free.vpn.turbo.telegram.R;

public class App extends VpnApp {
	public static Context appContext;
	public static FullControler fullControler;

    public void onCreate() {

        VpnManager.setConfig(new VpnNotifyConfig() {
            @Override
            public Class getActivity() {
                return Main.class;
            }

			@Override
			public String[] getDisableAppList() {
				return new String[]{App.this.getPackageName(), "com.google.android.gms", "com.android.vending"};
			}

			@Override
			public int getConnectedIcon() {
				return R.mipmap.ic_launcher;
			}

			@Override
			public int getNotConnectedIcon() {
				return R.mipmap.ic_launcher;
			}
		});

		FirebaseHelper.doTracking = true;
		appContext = this;

        super.onCreate();
    }


	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed right after the base context is attached, before classes from
		// secondary dex files are loaded.
		MultiDex.install(this);
	}
}
