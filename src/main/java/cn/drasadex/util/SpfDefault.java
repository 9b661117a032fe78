/*
 * Static facade over one SpfSecret instance created by init, which must run before any other
 * method or the calls fail with NullPointerException; calling init again swaps in a new store. No
 * encoders are ever set here, so keys and strings are stored unencoded.
 */
package cn.drasadex.util;

import android.content.Context;

/**
 * 默认SharedPreference
 *
 */
public class SpfDefault {
    private static SpfSecret sp;

    private SpfDefault() {
    }

    /**
     * Uses the SpfSecret default file name in private mode.
     */
    public static void init(final Context context) {
        sp = new SpfSecret(context);
    }

    public static void init(final Context context, final String name) {
        sp = new SpfSecret(context, name);
    }

    public static boolean contains(final String key) {
        return sp.contains(key);
    }

    public static void putInt(final String key, final int value) {
        sp.putInt(key, value);
    }
    public static int getInt(final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Missing keys read as 0, and getBoolean and getString without a default give false and an
     * empty string.
     */
    public static int getInt(final String key) {
        return sp.getInt(key);
    }

    public static void putBoolean(final String key, final boolean value) {
        sp.putBoolean(key, value);
    }
    public static boolean getBoolean(final String key) {
       return sp.getBoolean(key);
    }
    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public static void putString(final String key, final String value) {
        sp.putString(key, value);
    }
    public static String getString(final String key) {
        return sp.getString(key);
    }


    public static String getString(final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public static void putLong(final String key, final long value) {
        sp.putLong(key, value);
    }

    /**
     * Long and float reads offer no default overload; a missing key gives 0.
     */
    public static long getLong(final String key) {
        return sp.getLong(key);
    }
    public static void putFloat(final String key, final float value) {
        sp.putFloat(key, value);
    }
    public static float getFloat(final String key) {
        return sp.getFloat(key);
    }


    public static void remove(final String key) {
        sp.remove(key);
    }

    /**
     * Empties the whole preferences file, not only keys written through this facade.
     */
    public static void clear() {
        sp.clear();
    }
}
