// Stand-in for the OpenVPN engine, which no registry here serves: no tunnel is made. A config
// without a "remote" line fails; any other connects at once, and no bytes pass.
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class OpenVPNThread {
    /** The engine's states, reported on the main looper. */
    public interface StateListener {
        void onConnecting();

        void onConnected();

        void onDisconnected(long in, long out);

        void onFailed();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static StateListener listener;

    /** The engine's one-time set-up: nothing to set up without a tunnel. */
    public static void configAll() {
    }

    public static String getOptions(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void start(String config, String[] disallowedApps, StateListener stateListener) {
        handler.removeCallbacksAndMessages(null);
        listener = stateListener;
        Log.i("OpenVPN", "apps kept out of the tunnel: " + String.join(",", disallowedApps));
        if (!config.matches("(?s)(.*\n)?\\s*remote\\s.*")) {
            handler.post(stateListener::onFailed);
            listener = null;
            return;
        }
        handler.post(stateListener::onConnecting);
        // A fixed one-second delay; the real engine connects only after the server answers.
        handler.postDelayed(stateListener::onConnected, 1000);
    }

    public static void stop() {
        handler.removeCallbacksAndMessages(null);
        StateListener stopped = listener;
        listener = null;
        if (stopped != null) {
            handler.post(() -> stopped.onDisconnected(0, 0));
        }
    }
}
