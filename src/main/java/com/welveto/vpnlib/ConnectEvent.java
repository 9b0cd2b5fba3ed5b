package com.welveto.vpnlib;

/**
 * Posted on EventBus when the VPN connects or disconnects. onResume marks a replay of the current
 * state, which refreshes the screen without counting as a new connection or disconnection; in and
 * out are the bytes received and sent, as readable text.
 */
public class ConnectEvent {
    public boolean isConnect;
    public boolean onResume;
    /**
     * Start empty, so an event posted without traffic figures carries empty strings, not null.
     */
    public String in = "";
    public String out = "";

    public ConnectEvent(boolean isConnect, boolean onResume) {
        this.isConnect = isConnect;
        this.onResume = onResume;
    }
}
