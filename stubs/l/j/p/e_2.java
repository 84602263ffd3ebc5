// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.GsonUtil, whose Gson reads any
// JSON value into a String field (an object or array as its JSON text).
package l.j.p;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

public final class e_2 {
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json instanceof JsonPrimitive ? json.getAsString() : json.toString())
            .create();

    /** toJson(object) */
    public static String a(Object object) {
        return GSON.toJson(object);
    }

    static Gson gson() {
        return GSON;
    }
}
