package com.dalmetec.callrecorder.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores each target app's selection in the app's default SharedPreferences, under the app's key.
 */
public class PreferenceUtils {

    public static boolean isTargetAppSelected(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setTargetAppSelected(Context context, String key, boolean selected) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, selected).apply();
    }
}
