/*
 * One static method takes a multi-device listener, an event type, a sender string and a raw list,
 * and ignores them all.
 */
package unnamed;

import com.hyphenate.EMMultiDeviceListener;

import java.util.List;

/**
 * Helper class for {@link EMMultiDeviceListener}
 */
public final class MultiDeviceListenerHelper {
    public static void notifyMultiDeviceEvent(EMMultiDeviceListener listener, int type, String from, List list) {
    }
}
