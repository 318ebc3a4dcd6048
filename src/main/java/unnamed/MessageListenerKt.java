/*
 * Message listener hooks with empty bodies, so every call returns without effect. Most take a raw
 * List batch, while the status change hook takes one EMMessage and an untyped change object
 * instead.
 */
package unnamed;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public final class MessageListenerKt {
   public static void onMessageContentChanged(EMMessageListener listener) {
   }

   public static void onReadAckUpdated(EMMessageListener listener, List p0) {
   }

   public static void onMessagesRecalled(EMMessageListener listener, List p0) {
   }

   public static void onMessagesDelivered(EMMessageListener listener, List p0) {
   }

   public static void onMessagesRead(EMMessageListener listener, List p0) {
   }

   /**
    * Deprecated, and unlike its neighbours it takes a single message rather than a list.
    */
   @Deprecated
   public static void onMessageStatusChanged(EMMessageListener listener, EMMessage message, Object change) {
   }

   public static void onCmdMessagesReceived(EMMessageListener listener, List p0) {
   }

   public static void onMessagesReceived(EMMessageListener listener, List p0) {
   }
}
