/*
 * A multi-device event hook taking an event code, target and raw List, which does nothing.
 */
package unnamed;

import com.hyphenate.EMMultiDeviceListener;

import java.util.List;

public final class MultiDeviceListenerKt {
   public static void onMultiDeviceEvent(EMMultiDeviceListener listener, int event, String target, List ext) {
   }

}
