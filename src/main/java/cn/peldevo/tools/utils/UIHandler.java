/*
 * Runs callbacks on the main thread through one Handler bound to the main Looper. Each send method
 * creates the handler on first use, then wraps the caller's Message and Callback in a
 * MessageWrapper stored in the obj field of a fresh outer Message. When the handler processes the
 * outer message, dispatchToCallback unwraps it and passes the inner message to the caller's
 * callback, or drops it when the callback is null.
 */
package cn.peldevo.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.peldevo.tools.proguard.PublicMemberKeeper;

/**
 * 将消息投递到UI线程上的回调
 * delivers messages to callbacks on the UI thread
 */
public class UIHandler implements PublicMemberKeeper {

    /**
     * Created once by ensureHandler and shared by every send method.
     */
    private static Handler handler;

    /**
     * 将包装的消息交给其回调
     * hands a wrapped message to its callback
     * @param msg
     */
    public static void dispatchMessage(Message msg) {
        // Expects msg.obj to be a MessageWrapper; any other object makes the cast in
        // dispatchToCallback fail.
        dispatchToCallback(msg);
    }

    private static void initHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                dispatchMessage(message);
                // Returning false lets Handler.handleMessage run as well after the callback has
                // been dispatched.
                return false;
            }
        });
    }

    /**
     * send an empty message with the given what to the UI thread
     */
    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        ensureHandler();
        // The outer message keeps the default what of 0; the caller's what travels on the inner
        // message.
        return handler.sendMessage(wrapEmptyMessage(what, callback));
    }

    /**
     * send an empty message with the given what to the UI thread after a delay
     */
    public static boolean sendEmptyMessageDelayed(int what, long delayMillis,
                                                  Handler.Callback callback) {
        ensureHandler();
        return handler.sendMessageDelayed(wrapEmptyMessage(what, callback), delayMillis);
    }

    /**
     * send a message to the UI thread
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        ensureHandler();
        return handler.sendMessage(wrapMessage(msg, callback));
    }

    public static boolean sendMessageDelayed(Message msg, long delayMillis,
                                             Handler.Callback callback) {
        ensureHandler();
        return handler.sendMessageDelayed(wrapMessage(msg, callback), delayMillis);
    }

    /**
     * Synchronized so that concurrent first sends create only one handler.
     */
    private static synchronized void ensureHandler() {
        if(handler==null){
            initHandler();
        }
    }

    private static void dispatchToCallback(Message msg) {
        MessageWrapper wrapper = (MessageWrapper) msg.obj;
        Message m = wrapper.message;
        Handler.Callback callback = wrapper.callback;
        if (callback != null) {
            callback.handleMessage(m);
        }
    }

    private static Message wrapMessage(Message msg, Handler.Callback callback) {
         // Fields of the caller's message are not copied; the callback receives the original msg
         // object.
         Message wrapper = new Message();
        wrapper.obj = new MessageWrapper(msg, callback);
        return wrapper;
    }

    private static Message wrapEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        return wrapMessage(msg, callback);
    }

    public static final class MessageWrapper {
        public final Message message;
        public final Handler.Callback callback;

        public MessageWrapper(Message message, Handler.Callback callback) {
            this.message = message;
            this.callback = callback;
        }
    }
}
