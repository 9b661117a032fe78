/*
 * Wraps one SharedPreferences file and passes every key through an optional key encoder, and
 * string values through optional encode and decode functions; numbers and booleans are stored raw.
 * Each setter affects later calls only. Writes go through edit() and apply(), so memory updates at
 * once and the disk write happens in the background. setValue and getValue pick the typed method
 * from the runtime type of the value or default.
 */
package cn.drasadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.drasadex.util.function.Function;

/**
 * 加密SharedPreference 可定义key encode decode
 *
 */
public class SpfSecret {

    private final static String DEFAULT = "spf_default";

    private final SharedPreferences sp;

    /**
     * Changing the key encoder after writes leaves earlier entries under their old keys, out of
     * reach of get, contains and remove.
     */
    private Function<String, String> encodeKey;
    private Function<String, String> encode;
    /**
     * getString passes stored text through decode, so values written with one encode read back
     * only if decode reverses it.
     */
    private Function<String, String> decode;

    public SpfSecret(final Context context) {
        this(context, DEFAULT);
    }

    public SpfSecret(final Context context, final String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public SpfSecret(final Context context, final String name, final int mode) {
        this.sp = context.getSharedPreferences(name, mode);
    }

    public void setEncodeKey(final Function<String, String> encodeKey) {
        this.encodeKey = encodeKey;
    }

    public void setEncode(final Function<String, String> encode) {
        this.encode = encode;
    }

    public void setDecode(final Function<String, String> decode) {
        this.decode = decode;
    }


    private String encodeKey(final String key) {
        if (encodeKey != null) {
            return encodeKey.apply(key);
        }
        return key;
    }

    private String encodeValue(final String value) {
        if (encode != null) {
            return encode.apply(value);
        }
        return value;
    }

    private String decodeValue(final String value) {
        if (decode != null) {
            return decode.apply(value);
        }
        return value;
    }

    public boolean contains(final String key) {
        return sp.contains(encodeKey(key));
    }

    public void putInt(final String key, final int value) {
        sp.edit().putInt(encodeKey(key), value).apply();
    }

    public int getInt(final String key, final int defaultValue) {
        return sp.getInt(encodeKey(key), defaultValue);
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public void putBoolean(final String key, final boolean value) {
        sp.edit().putBoolean(encodeKey(key), value).apply();
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return sp.getBoolean(encodeKey(key), defaultValue);
    }

    public void putString(final String key, final String value) {
        // Null is stored as an empty string, which then passes through encode like any value.
        sp.edit().putString(encodeKey(key), encodeValue(value == null ? "" : value)).apply();
    }

    public String getString(final String key) {
        return getString(key, "");
    }


    public String getString(final String key, final String defaultValue) {
        final String ret = sp.getString(encodeKey(key), defaultValue);
        // A missing key with a null default, or a stored value equal to the default, is returned
        // without decoding, so an encoded value that happens to equal the default is never decoded.
        if (ret == null || ret.equals(defaultValue)) {
            return defaultValue;
        }
        return decodeValue(ret);
    }

    public void putFloat(final String key, final float value) {
        sp.edit().putFloat(encodeKey(key), value).apply();
    }

    public float getFloat(final String key) {
        return sp.getFloat(encodeKey(key), 0F);
    }

    public void putLong(final String key, final long value) {
        sp.edit().putLong(encodeKey(key), value).apply();
    }

    public long getLong(final String key) {
        return sp.getLong(encodeKey(key), 0L);
    }


    public boolean setValue(final String key, final Object value) {
        if (key == null || value == null) {
            // A null key or value writes nothing and returns false.
            return false;
        }

        // Only String, Integer, Long, Float and Boolean are stored; any other type, Double or
        // Short for example, returns false with nothing written.
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            return false;
        }

        return true;
    }

    public <T> T getValue(final String key, final T defaultValue) {

        if (key == null) {
            return defaultValue;
        }

        // The default's runtime type chooses the getter; a null default matches no branch and null
        // comes back.
        if (defaultValue instanceof String) {
            return (T) getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            // SharedPreferences throws ClassCastException when the value stored under the key has
            // a different type from the one read.
            return (T) Integer.valueOf(getInt(key, (Integer) defaultValue));
        }
        if (defaultValue instanceof Long) {
            // Long and float go to sp directly with the encoded key, since their public getters
            // take no default.
            return (T) Long.valueOf(sp.getLong(encodeKey(key), (Long) defaultValue));
        }
        if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(encodeKey(key), (Float) defaultValue));
        }
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(getBoolean(key, (Boolean) defaultValue));
        }
        // Unsupported default types such as Double also return null, not the default.
        return null;
    }


    public void remove(final String key) {
        sp.edit().remove(encodeKey(key)).apply();
    }

    public void clear() {
        // Removes every entry in the file, whatever encoder wrote it.
        sp.edit().clear().apply();
    }

}
