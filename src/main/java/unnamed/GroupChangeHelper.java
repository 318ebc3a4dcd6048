/*
 * Two static methods take a group listener and a group, one also taking a boolean, and do nothing
 * with them.
 */
package unnamed;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMGroup;

/**
 * No-op default callbacks for {@link EMGroupChangeListener}.
 */
public final class GroupChangeHelper {
    public static void notifyGroupEvent(EMGroupChangeListener listener, EMGroup group) {
    }

    public static void notifyGroupEventWithFlag(EMGroupChangeListener listener, EMGroup group, boolean insert) {
    }
}
