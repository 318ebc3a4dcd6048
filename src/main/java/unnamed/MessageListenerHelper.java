/*
 * Each static method takes a message listener and, for most, a raw List of messages. None reads
 * its arguments or calls the listener, so each returns at once with no effect.
 */
package unnamed;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Helpers for {@link EMMessageListener}
 */
public final class MessageListenerHelper {
    public static void notifyMessagesReceived(EMMessageListener listener, List messages) {
    }

    public static void notifyCmdMessagesReceived(EMMessageListener listener, List messages) {
    }

    /**
     * Marked deprecated and takes the change as a plain Object. Like the other methods, it does
     * nothing.
     */
    @Deprecated
    public static void notifyMessageStatusChanged(EMMessageListener listener, EMMessage message, Object change) {
    }

    public static void notifyMessagesRead(EMMessageListener listener, List messages) {
    }

    public static void notifyMessagesDelivered(EMMessageListener listener, List messages) {
    }

    public static void notifyMessagesRecalled(EMMessageListener listener, List messages) {
    }

    public static void notifyMessagesUpdated(EMMessageListener listener, List messages) {
    }

    public static void notifyListenerAttached(EMMessageListener listener) {
    }
}
