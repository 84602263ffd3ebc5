// Stand-in for the Alipay security SDK (not served): SharedPreferences reads and writes.
package e.a.d.a.a.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class e_2 {
    private e_2() {
    }

    public static String a(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void a(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
