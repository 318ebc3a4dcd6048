/*
 * Stand-in for com.mob.MobSDK, the set-up entry of Mob's SDKs (ShareSDK), which no registry here
 * serves. It keeps the application context and the user's answer to the privacy policy; it talks to
 * no server.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static boolean policyGranted;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
