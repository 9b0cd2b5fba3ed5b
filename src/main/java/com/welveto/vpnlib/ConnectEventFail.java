package com.welveto.vpnlib;

/**
 * Posted on EventBus when the engine could not connect.
 */
public class ConnectEventFail {
}
