/*
 * Group listener hooks that take a group, plus a public flag for updates; neither body does
 * anything.
 */
package unnamed;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMGroup;

public final class GroupChangeListenerKt {
   public static void onGroupEvent(EMGroupChangeListener listener, EMGroup group) {
   }

   public static void onGroupUpdated(EMGroupChangeListener listener, EMGroup group, boolean isPublic) {
   }

}
