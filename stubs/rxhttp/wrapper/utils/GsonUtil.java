// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.GsonUtil, whose Gson reads any
// JSON value into a String field (an object or array as its JSON text).
package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

public final class GsonUtil {
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json instanceof JsonPrimitive ? json.getAsString() : json.toString())
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    static Gson gson() {
        return GSON;
    }
}
