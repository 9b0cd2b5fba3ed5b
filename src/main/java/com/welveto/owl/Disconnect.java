/*
 * The concrete report screen the app launches; all of its behaviour comes from
 * LibDisconnectActivity.
 */
package com.welveto.owl;

import com.welveto.activity.LibDisconnectActivity;

public class Disconnect extends LibDisconnectActivity {
}
