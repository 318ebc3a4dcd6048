/*
 * Stand-in for Huawei AppGallery Connect APM's com.huawei.agconnect.apms.instrument.AppInstrumentation
 * (not served by any registry here): hooks around activity lifecycle calls. Performance monitoring is a
 * service; these hooks measure and send nothing.
 */
package com.huawei.agconnect.apms.instrument;

public class AppInstrumentation {

    public static void onActivityCreateEnd() {
    }

    public static void onActivityRestartBegin(String activityName) {
    }

    public static void onActivityRestartEnd() {
    }

    public static void onActivityResumeBegin(String activityName) {
    }

    public static void onActivityResumeEnd() {
    }

    public static void onActivityStartBegin(String activityName) {
    }

    public static void onActivityStartEnd() {
    }
}
