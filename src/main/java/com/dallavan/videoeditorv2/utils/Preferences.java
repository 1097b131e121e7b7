/*
 * A process-wide wrapper over the default SharedPreferences. getInstance returns null until init
 * has run, which MainActivity.onCreate does.
 */
package com.dallavan.videoeditorv2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    private static Preferences instance;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        // Each call replaces the instance. Using the application context avoids keeping an
        // activity alive.
        instance = new Preferences(context.getApplicationContext());
    }

    public static Preferences getInstance() {
        return instance;
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = preferences.getAll().get(key);
        // The stored value is returned only when it has the asked class; for example, a key stored
        // as an Integer but read as Long gives the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
