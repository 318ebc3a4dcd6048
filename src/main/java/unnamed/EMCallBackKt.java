/*
 * An error hook for a callback that ignores its code and message.
 */
package unnamed;

import com.hyphenate.EMCallBack;

public final class EMCallBackKt {
   public static void onError(EMCallBack callBack, int code, String error) {
   }
}
