/*
 * Static get and put wrappers over named private preference files, reached through the application
 * context. The stored type comes from the Java type of the default value when reading and of the
 * value when writing; anything not Boolean, Integer, Long or Float is handled as text. Reads and
 * writes for one key must agree on that type.
 */
package com.brirovia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovia.android.controller.application.MainApplication;

import java.util.Map;

/**
 * SharedPreferences的存取，值的类型由默认值或存入的值决定
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(String fileName) {
        return MainApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultObject, String fileName) {
        SharedPreferences sp = getPreferences(fileName);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Strings and all other defaults land here; a null default becomes the text "null", so a
        // missing key then returns "null" rather than null.
        return sp.getString(key, String.valueOf(defaultObject));
    }

    public static void put(String key, Object object, String fileName) {
        SharedPreferences.Editor editor = getPreferences(fileName).edit();
        putValue(editor, key, object);
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }

    /**
     * All entries share one editor and are committed together in a single write.
     */
    public static void put(Map<String, Object> map, String fileName) {
        SharedPreferences.Editor editor = getPreferences(fileName).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public static boolean contains(String key, String fileName) {
        return getPreferences(fileName).contains(key);
    }

    private static void putValue(SharedPreferences.Editor editor, String key, Object object) {
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Other objects are stored as their toString text, and null as "null".
            editor.putString(key, String.valueOf(object));
        }
    }
}
