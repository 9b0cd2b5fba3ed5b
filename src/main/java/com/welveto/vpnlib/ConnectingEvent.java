package com.welveto.vpnlib;

/**
 * Posted on EventBus when the engine starts connecting.
 */
public class ConnectingEvent {
}
