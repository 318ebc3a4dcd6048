/*
 * Stand-in for Huawei AppGallery Connect APM's com.huawei.agconnect.apms.instrument.TraceManager (not
 * served by any registry here). Performance monitoring is a service; this stand-in measures and sends
 * nothing.
 */
package com.huawei.agconnect.apms.instrument;

public class TraceManager {

    public static void startActivityTrace(String activityName) {
    }
}
