// Stand-in for MMKV (its native library does not load on the JVM): a key-value store kept in a
// properties file under <files dir>/mmkv, rewritten on every change. Values are stored as text:
// numbers and booleans as their decimal/"true"/"false" form, byte arrays and Parcelables (marshalled
// through Parcel) as Base64, string sets as a JSON array.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static String rootDir;
    private static MMKV defaultInstance;

    /**
     * Every value lives in this map and is written back to one file per store, unlike MMKV, which
     * maps its files into memory and can share them between processes.
     */
    private final Properties values = new Properties();
    private File file;

    private MMKV() {
    }

    /** Sets the storage folder (files dir + "/mmkv") and returns it; the default store reloads from it. */
    public static synchronized String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        new File(rootDir).mkdirs();
        if (defaultInstance != null) {
            defaultInstance.load(new File(rootDir, DEFAULT_ID));
        }
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV();
            defaultInstance.load(new File(rootDir, DEFAULT_ID));
        }
        return defaultInstance;
    }

    private synchronized void load(File f) {
        file = f;
        values.clear();
        if (!f.exists()) return;
        try (InputStream in = new FileInputStream(f)) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private boolean save() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, new JSONArray(value).toString());
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        return v != null ? v : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        if ("true".equals(v)) return true;
        if ("false".equals(v)) return false;
        return defaultValue;
    }

    /** The stored text parsed as a number; the default when absent or not a number. */
    private <T> T decodeNumber(String key, T defaultValue, Function<String, T> parse) {
        // Because every type is kept as text, a key written through one encode can be read through
        // another decode whenever its text parses, so encode(k, "42") then decodeInt(k, 0) gives
        // 42. MMKV's binary encoding gives no such reading across types.
        String v = get(key);
        try {
            return v != null ? parse.apply(v) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        return decodeNumber(key, defaultValue, Integer::parseInt);
    }

    public long decodeLong(String key, long defaultValue) {
        return decodeNumber(key, defaultValue, Long::parseLong);
    }

    public float decodeFloat(String key, float defaultValue) {
        return decodeNumber(key, defaultValue, Float::parseFloat);
    }

    public double decodeDouble(String key, double defaultValue) {
        return decodeNumber(key, defaultValue, Double::parseDouble);
    }

    /** null when the key is absent. */
    public byte[] decodeBytes(String key) {
        String v = get(key);
        if (v == null) return null;
        try {
            return Base64.decode(v, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String v = get(key);
        if (v == null) return defaultValue;
        try {
            JSONArray array = new JSONArray(v);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
            return set;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /** Rebuilds the value through the class's CREATOR; null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
