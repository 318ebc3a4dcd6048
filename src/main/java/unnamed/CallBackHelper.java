package unnamed;

import com.hyphenate.EMCallBack;

/**
 * No-op default callback for {@link EMCallBack}.
 */
public final class CallBackHelper {
    /**
     * The error code and message are ignored; nothing is reported or rethrown.
     */
    public static void onError(EMCallBack emCallBack, int code, String error) {
    }
}
