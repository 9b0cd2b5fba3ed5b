/*
 * Event posted when a server data sync ends, carrying whether it succeeded.
 */
package com.welveto.event;

public class EventSync {

    public boolean success = false;

    public EventSync(boolean success) {
        this.success = success;
    }
}
