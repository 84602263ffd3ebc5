package app.util;

import com.google.gson.Gson;

/**
 * Gson helpers.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Throws when json is not valid for cls; returns null for empty json. */
    public static <T> T fromJsonOrThrow(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
