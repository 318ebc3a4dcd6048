/*
 * Stand-in for Huawei AppGallery Connect APM's
 * com.huawei.agconnect.apms.instrument.FragmentInstrumentation (not served by any registry here): hooks
 * around fragment lifecycle calls. Performance monitoring is a service; these hooks measure and send
 * nothing.
 */
package com.huawei.agconnect.apms.instrument;

public class FragmentInstrumentation {

    public static void onCreateViewFragmentBegin(String className, String fragmentName) {
    }

    public static void onCreateViewFragmentEnd(String className, String fragmentName) {
    }

    public static void onResumeFragmentBegin(String className, String fragmentName) {
    }

    public static void onResumeFragmentEnd(String className, String fragmentName) {
    }

    public static void onStartFragmentBegin(String className, String fragmentName) {
    }

    public static void onStartFragmentEnd(String className, String fragmentName) {
    }
}
