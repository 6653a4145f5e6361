/*
 * Reads and writes string, string-set, int, long and boolean values in private SharedPreferences
 * files. The file is chosen by name, and DEFAULT_PREFS_NAME is used when the name is null. Every
 * method reopens the file and stores the handle in the shared static field before using it, so the
 * calls need no setup order. Writes go through an editor and apply(). Reads return a fixed default
 * (empty string, empty set, 0 or false) when the key is absent.
 */
package com.alsavia.mall.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.x;

/**
 * <p/>
 * SharedPreferences储存的工具类
 */
public class PreferenceUtils {

    /**
     * 默认储存文件的名字是com.alsavia.mall_preferences
     */
    public static final String DEFAULT_PREFS_NAME = "com.alsavia.mall_preferences";

    /**
     * Holds whichever file was opened last. Each method overwrites it before use, so no method
     * depends on a value left by an earlier call.
     */
    private static SharedPreferences preferences;

    public static void saveString(String key, String value) {
        saveString(null, key, value);
    }

    public static String getString(String key) {
        return getString(null, key);
    }

    /**
     * A null fileName means the default file, com.alsavia.mall_preferences. Every overload here
     * follows the same rule.
     */
    public static void saveString(String fileName, String key, String value) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() returns without waiting for the disk write, yet a read on the same file that
        // follows already sees the new value.
        editor.apply();
    }

    public static String getString(String fileName, String key) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        // A missing key yields an empty string, so a caller cannot tell an unset key from one
        // saved as "".
        return preferences.getString(key, "");
    }

    public static void saveStringSet(String fileName, String key, Set<String> set) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }

    public static void saveStringArray(String fileName, String key, String[] array) {
        // Converting to a HashSet drops duplicates and order: saving {"b","a","b"} stores two
        // entries, and getStringArray may return them in any order. A null array throws here
        // before anything is written.
        List<String> list = Arrays.asList(array);
        HashSet<String> set = new HashSet<>(list);
        saveStringSet(fileName, key, set);
    }

    public static Set<String> getStringSet(String fileName, String key) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        Set<String> defaultSet = new HashSet<>();
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        return preferences.getStringSet(key, defaultSet);
    }

    public static String[] getStringArray(String fileName, String key) {
        Set<String> set = getStringSet(fileName, key);
        // A missing key and a stored empty set both give null rather than an empty array.
        if (set.size() > 0) {
            return set.toArray(new String[set.size()]);
        } else {
            return null;
        }
    }

    public static void saveInt(String key, int value) {
        saveInt(null, key, value);
    }

    public static void saveInt(String fileName, String key, int value) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key) {
        return getInt(null, key);
    }

    public static int getInt(String fileName, String key) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static void saveLong(String fileName, String key, long value) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String fileName, String key) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    public static void saveBoolean(String key, Boolean value) {
        saveBoolean(null, key, value);
    }

    public static void saveBoolean(String fileName, String key, Boolean value) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The Boolean parameter is unboxed here, so passing null throws a NullPointerException.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean getBoolean(String key) {
        return getBoolean(null, key);
    }

    public static Boolean getBoolean(String fileName, String key) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        // The primitive lookup is boxed on return, so the result is never null, and an absent key
        // reads as false.
        return preferences.getBoolean(key, false);
    }

    public static void appendStringToSet(String fileName, String key, String s) {
        // Builds a new set instead of adding to the one getStringSet returns, because
        // SharedPreferences must not have its returned set modified in place. Example: with {"a"}
        // stored, appending "b" saves {"a","b"}, and appending "a" again saves {"a"} unchanged.
        Set<String> set = new HashSet<>();
        set.add(s);
        set.addAll(getStringSet(fileName, key));
        saveStringSet(fileName, key, set);
    }

    public static void clear(String fileName) {
        String _name = fileName == null ? DEFAULT_PREFS_NAME : fileName;
        preferences = x.app().getSharedPreferences(_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in the named file, not only the keys written through this class. A
        // null name clears the default file.
        editor.clear();
        editor.apply();
    }

}
