/*
 * Wraps one MMKV key-value store, held in a static field, with typed getters and a put that picks
 * the storage call by the value's runtime type. Every method reads the field at call time and,
 * when it is null, does nothing or returns null. setMmkv swaps the store for all later calls.
 * Missing keys read back as defaults rather than null: 0 for numbers, false for booleans, an empty
 * string or an empty set.
 */
package app.util;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 使用Mmkv存数据
 */
public final class MmkvStore {

    public static final MmkvStore instance = new MmkvStore();

    public final void setMmkv(@Nullable MMKV mmkv) {
        MmkvStore.mmkv = mmkv;
    }

    @Nullable
    public final MMKV getMmkv() {
        return MmkvStore.mmkv;
    }

    @Nullable
    public static MMKV mmkv = MMKV.defaultMMKV();

    @Nullable
    public final Double getDouble(@NotNull String key) {
        // Null means no store is set. A missing key gives 0.0, so an absent value looks the same
        // as a stored zero.
        return mmkv != null ? Double.valueOf(mmkv.decodeDouble(key, 0.0D)) : null;
    }

    @Nullable
    public final Float getFloat(@NotNull String key) {
        return mmkv != null ? Float.valueOf(mmkv.decodeFloat(key, 0.0F)) : null;
    }

    @Nullable
    public final Integer getInt(@NotNull String key) {
        return mmkv != null ? Integer.valueOf(mmkv.decodeInt(key, 0)) : null;
    }

    @Nullable
    public final Long getLong(@NotNull String key) {
        return mmkv != null ? Long.valueOf(mmkv.decodeLong(key, 0L)) : null;
    }


    @Nullable
    public final String getString(@NotNull String key) {
        MMKV mmkv = MmkvStore.mmkv;
        // A missing key gives the empty string, not null.
        return mmkv != null ? mmkv.decodeString(key, "") : null;
    }

    @Nullable
    public final Set<String> getStringSet(@NotNull String key) {
        return mmkv != null ? mmkv.decodeStringSet(key, Collections.emptySet()) : null;
    }

    public final void remove(@NotNull String key) {
        MMKV mmkv = MmkvStore.mmkv;
        if (mmkv != null) {
            mmkv.removeValueForKey(key);
        }

    }

    public final void put(@NotNull String key, @Nullable Object value) {
        // Each boxed type is unwrapped and stored with its matching encode overload. A null value
        // or any other type, such as a Set or a Parcelable, is ignored without error; those need
        // putStringSet or putParcelable.
        if (value instanceof String) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, (String) value);
            }

        } else if (value instanceof Float) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, ((Float) value).floatValue());
            }

        } else if (value instanceof Boolean) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, ((Boolean) value).booleanValue());
            }

        } else if (value instanceof Integer) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, ((Integer) value).intValue());
            }

        } else if (value instanceof Long) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, ((Long) value).longValue());
            }

        } else if (value instanceof Double) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, ((Double) value).doubleValue());
            }

        } else if (value instanceof byte[]) {
            MMKV mmkv = MmkvStore.mmkv;
            if (mmkv != null) {
                mmkv.encode(key, (byte[]) value);
            }
        } else if (value instanceof Void) {
        }

    }

    @Nullable
    public final byte[] getBytes(@NotNull String key) {
        // No default value is passed here, unlike the other getters.
        return mmkv != null ? mmkv.decodeBytes(key) : null;
    }

    public final <T extends Parcelable> void putParcelable(@NotNull String key, @Nullable T value) {
        // A null value is ignored, so anything already stored under the key stays.
        if (value == null) return;
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public final void putStringSet(@NotNull String key, @Nullable Set<String> value) {
        // As in putParcelable, a null set leaves the stored value untouched.
        if (value == null) return;
        if (mmkv != null) {
            mmkv.encode(key, value);
        }

    }

    @Nullable
    public final Boolean getBoolean(@NotNull String key) {
        return mmkv != null ? Boolean.valueOf(mmkv.decodeBool(key, false)) : null;
    }

    @Nullable
    public final Boolean getBooleanOrDefault(@NotNull String key, boolean defaultValue) {
        // Works like getBoolean but with a default chosen by the caller. For example, a default of
        // true reads as true until false is stored.
        return mmkv != null ? Boolean.valueOf(mmkv.decodeBool(key, defaultValue)) : null;
    }


    @Nullable
    public final <T extends Parcelable> T getParcelable(@NotNull String key,
                                                        @NotNull Class<T> tClass) {
        return mmkv != null ? mmkv.decodeParcelable(key, tClass) : null;
    }


    public final void clearAll() {
        MMKV mmkv = MmkvStore.mmkv;
        if (mmkv != null) {
            // Erases every key in the current store, not just the keys written through this class.
            mmkv.clearAll();
        }
    }

}
