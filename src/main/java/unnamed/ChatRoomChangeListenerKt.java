/*
 * A no-op room event hook for a chat room change listener.
 */
package unnamed;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMChatRoom;

public final class ChatRoomChangeListenerKt {
   public static void onRoomEvent(EMChatRoomChangeListener listener, EMChatRoom room) {
   }

}
