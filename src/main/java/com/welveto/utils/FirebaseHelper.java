package com.welveto.utils;

/**
 * Whether analytics events are logged; App turns it on at start.
 */
public class FirebaseHelper {
    /**
     * A plain static field, so every new process starts with it off until it is set.
     */
    public static boolean doTracking = false;
}
