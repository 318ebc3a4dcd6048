/*
 * Static logger that appends lines to an error.log file in the app's log directory. Each public
 * method first passes a compile-time flag and then a logLevel threshold: d needs 2 or lower, i
 * needs 4, w needs 8 and e needs 16. With the flags and the default level of 16, only e reaches
 * the file. write opens the shared stream on first use and drops it when it errors, so a later
 * write tries again.
 */
package com.velvito.stonetmall.common.util;

import android.os.Environment;
import android.util.Log;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class LogUtil {
    public static final boolean DEBUG = false;
    public static final boolean INFO = false;    //是否输出info信息
    public static final boolean WARN = false;    //是否输出warn信息
    public static final boolean ERROR = true;    //是否输出error信息
    public final static String TAG = LogUtil.class.getSimpleName();
    private static final String LOG_TAG_STRING = "输出日志";//调试信息标签
    /**
     * Lower values let more levels through; the default of 16 admits only the error level.
     */
    public static int logLevel = 16;
    public static boolean initialized = false;
    public static PrintStream logStream;

    public static void d(String tag, String message) {
        if (!DEBUG)
            return;
        // Prefixes the thread name, so the tag "Net" on the main thread becomes "main:Net".
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 2) {
            write("D", tag, message, null);
        }
    }

    public static void d(String message) {
        if (!DEBUG)
            return;
        if (logLevel <= 2) {
            write("D", "stonetmall", message, null);
        }
    }

    public static void d(String tag, String message, Throwable t) {
        if (!DEBUG)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 2) {
            write("D", tag, message, t);
        }
    }

    public static void e(String tag, String message) {
        if (!ERROR)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 16) {
            write("E", tag, message, null);
        }
    }

    public static void e(String tag, String message, Throwable t) {
        if (!ERROR)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 16) {
            write("E", tag, message, t);
        }
    }

    /**
     * Returns null when external storage is not mounted; init uses this to skip file logging.
     */
    public static File getSDRootFile() {
        if (isSdCardAvailable()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    public static void i(String tag, String message) {
        if (!INFO)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 4) {
            write("I", tag, message, null);
        }
    }

    public static void i(String tag, String message, Throwable t) {
        if (!INFO)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        new StringBuilder().append(tag).append(" : ").append(message);
        if (logLevel <= 4) {
            write("I", tag, message, t);
        }
    }

    /**
     * Synchronized so that concurrent first writes do not open two streams to the same file.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            // Returns without setting initialized, so every later write retries the setup.
            if (getSDRootFile() == null)
                return;
            MyApp.getInstance().getSetting();
            File f = new File(Setting.DIR_LOG + "/error.log");
            new StringBuilder().append(TAG).append(" : Log to file : ").append(f);
            if (logStream != null) {
                logStream.close();
            }
            // Opens the file in append mode with auto-flush, so lines survive restarts and reach
            // the file right away. Any failure is swallowed and initialized stays false.
            logStream = new PrintStream(new FileOutputStream(f, true), true);
            initialized = true;
        } catch (Exception ex) {}
    }

    /**
     * If the external storage (SD card) is available for use.
     *
     * @return true if available, false otherwise.
     */
    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void w(String tag, String message) {
        if (!WARN)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        // Warnings also go to logcat under a fixed tag, unlike the other levels.
        Log.w(LOG_TAG_STRING, tag + " : " + message);
        if (logLevel <= 8) {
            write("W", tag, message, null);
        }
    }

    public static void w(String tag, String message, Throwable t) {
        if (!WARN)
            return;
        tag = Thread.currentThread().getName() + ":" + tag;
        Log.w(LOG_TAG_STRING, tag + " : " + message, t);
        if (logLevel <= 8) {
            write("W", tag, message, t);
        }
    }

    private static void write(String level, String tag, String message, Throwable t) {
        if (!initialized) {
            init();
        }
        // checkError flushes the stream and reports any earlier I/O error. Clearing initialized
        // makes the next write call init again, and init replaces the broken stream.
        if ((logStream == null) || logStream.checkError()) {
            initialized = false;
            return;
        }
        Date d = new Date();
        // The same Date fills both %tF (date) and %tT (time), so a line reads "[date
        // time][E][main:Tag]message".
        logStream.printf("[%tF %tT][%s][%s]%s", new Object[] {d, d, level, tag, message});
        logStream.println();
        if (t != null) {
            t.printStackTrace(logStream);
            logStream.println();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (logStream != null) {
            logStream.close();
        }
    }
}
