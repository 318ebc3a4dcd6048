/*
 * No-op hooks for connect, disconnect with an error code, and reconnect on a connection listener.
 */
package unnamed;

import com.hyphenate.EMConnectionListener;

public final class ConnectionListenerKt {
   public static void onConnected(EMConnectionListener listener) {
   }

   public static void onDisconnected(EMConnectionListener listener, int errorCode) {
   }

   public static void onReconnected(EMConnectionListener listener) {
   }
}
