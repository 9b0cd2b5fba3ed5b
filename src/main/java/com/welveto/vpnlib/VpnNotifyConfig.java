package com.welveto.vpnlib;

/**
 * What the app gives VpnManager for its status notification and the tunnel.
 */
public interface VpnNotifyConfig {
    /** The activity a tap on the notification opens. */
    Class getActivity();

    /** Packages whose traffic stays out of the tunnel. */
    String[] getDisableAppList();

    /**
     * Resource ids for the notification's small icon, connected and not connected.
     */
    int getConnectedIcon();

    int getNotConnectedIcon();
}
