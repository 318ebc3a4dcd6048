/*
 * Three static methods, one also taking an error code, accept a connection listener, ignore their
 * arguments and return without acting.
 */
package unnamed;

import com.hyphenate.EMConnectionListener;

/**
 * No-op default callbacks for {@link EMConnectionListener}.
 */
public final class ConnectionListenerHelper {
    public static void notifyConnectionError(EMConnectionListener listener, int code) {
    }

    public static void notifyConnected(EMConnectionListener listener) {
    }

    public static void notifyDisconnected(EMConnectionListener listener) {
    }
}
