/*
 * Switches the app's resource locale: type 1 selects Locale.CHINA, type 2 Locale.ENGLISH, and any
 * other type reapplies the current configuration unchanged.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {


    public static void changeLanguage(Context context, int type) {
        // A null context returns without changing anything.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        switch (type) {
            case 1:
                configuration.locale = Locale.CHINA;
                break;
            case 2:
                configuration.locale = Locale.ENGLISH;
                break;
            default:
                break;
        }

        // The new locale takes effect through this Resources object; views already on screen keep
        // their text until they are reloaded.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
