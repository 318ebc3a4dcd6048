/*
 * Takes a chat room listener and a room object, ignores both, and returns without acting.
 */
package unnamed;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMChatRoom;

/**
 * No-op default callback for {@link EMChatRoomChangeListener}.
 */
public final class ChatRoomChangeHelper {
    public static void notifyRoomChanged(EMChatRoomChangeListener emChatRoomChangeListener, EMChatRoom roomInfo) {
    }
}
