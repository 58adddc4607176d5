/*
 * Wraps the app's default SharedPreferences in static helpers. init must run before put or get,
 * which otherwise throw IllegalStateException, and later init calls keep the first instance. put
 * and get pick the typed SharedPreferences method from the runtime type of the value or the
 * default value.
 */
package com.renvenia;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreferenceManager {
    private static SharedPreferences sharedPreferences;

    /**
     * 初始化
     */
    public static void init(@NonNull Context context) {
        if (sharedPreferences == null) {
            // Uses the application context, so the cached static instance does not hold on to an
            // activity.
            sharedPreferences = androidx.preference.PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    /**
     * 存值
     */
    public static void put(@NonNull String key, @Nullable Object value) {
        SharedPreferences sp = getSharedPreferences();
        // Only Boolean, Integer, String, Float and Long are written, each committed with its own
        // apply(). A null value or any other type is ignored without error.
        if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (boolean)value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (int)value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String)value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (float)value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long)value).apply();
        }
    }

    /**
     * 取值
     */
    public static <T> T get(@NonNull String key, @Nullable T defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        // The default's type picks the getter: get("k", 0) uses getInt and returns an Integer. A
        // null or unsupported default returns null, and a key stored under a different type makes
        // SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return (T)(Boolean)sp.getBoolean(key, (boolean)defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T)(Integer)sp.getInt(key, (int)defaultValue);
        } else if (defaultValue instanceof String) {
            return (T)sp.getString(key, (String)defaultValue);
        } else if (defaultValue instanceof Float) {
            return (T)(Float)sp.getFloat(key, (float)defaultValue);
        } else if (defaultValue instanceof Long) {
            return (T)(Long)sp.getLong(key, (long)defaultValue);
        }
        return null;
    }

    private static SharedPreferences getSharedPreferences() throws IllegalStateException {
        if (sharedPreferences == null) {
            throw new IllegalStateException("PreferenceManager is not initialized. Please call init() before use!");
        }
        return sharedPreferences;
    }
}
