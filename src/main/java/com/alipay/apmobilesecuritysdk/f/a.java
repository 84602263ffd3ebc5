/*
 * Stores and loads string values under a name and key in two stores: a Context-based one reached
 * through e_2, and a JSON text keyed by name. On write, values are passed through c_2.a, and on
 * read through c_2.b, each time with c_2.a() as the first argument. Every failure is swallowed, so
 * the readers return null and the writers silently do nothing. The two static synchronized methods
 * share the class lock.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import e.a.d.a.a.c.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {
    public static String a(Context context, String name, String key) {
        // Returns null for a null context, for a name or key that b.a rejects, for stored text
        // that b.a rejects, or when anything throws.
        if (context == null || e.a.d.a.a.a.b.a(name) || e.a.d.a.a.a.b.a(key)) {
            return null;
        }
        try {
            String stored = e_2.a(context, name, key, "");
            if (e.a.d.a.a.a.b.a(stored)) {
                return null;
            }
            return e.a.d.a.a.a.a.c_2.b(e.a.d.a.a.a.a.c_2.a(), stored);
        } catch (Throwable th) {
            return null;
        }
    }

    public static synchronized String a(String name, String key) {
        String result = null;
        synchronized (a.class) {
            if (!e.a.d.a.a.a.b.a(name) && !e.a.d.a.a.a.b.a(key)) {
                try {
                    // A missing key makes getString throw, which the catch below turns into a null
                    // result.
                    String stored = e.a.d.a.a.c.b.a(name);
                    if (!e.a.d.a.a.a.b.a(stored)) {
                        String encrypted = new JSONObject(stored).getString(key);
                        if (!e.a.d.a.a.a.b.a(encrypted)) {
                            result = e.a.d.a.a.a.a.c_2.b(e.a.d.a.a.a.a.c_2.a(), encrypted);
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        return result;
    }

    public static void a(Context context, String name, String key, String value) {
        if (!(e.a.d.a.a.a.b.a(name) || e.a.d.a.a.a.b.a(key) || context == null)) {
            try {
                String encrypted = e.a.d.a.a.a.a.c_2.a(e.a.d.a.a.a.a.c_2.a(), value);
                // Each call hands e_2.a a map holding just this one key.
                Map<String, String> map = new HashMap<>();
                map.put(key, encrypted);
                e_2.a(context, name, map);
            } catch (Throwable th) {
            }
        }
    }

    public static synchronized void a(String name, String key, String value) {
        synchronized (a.class) {
            if (!e.a.d.a.a.a.b.a(name) && !e.a.d.a.a.a.b.a(key)) {
                try {
                    // Existing JSON is loaded first so other keys under the same name survive; the
                    // class lock keeps this read-modify-write from interleaving with itself in
                    // this process.
                    String stored = e.a.d.a.a.c.b.a(name);
                    JSONObject json = new JSONObject();
                    // Text that b.b rejects is not parsed and the object starts empty.
                    if (e.a.d.a.a.a.b.b(stored)) {
                        try {
                            json = new JSONObject(stored);
                        } catch (Exception ignored) {
                            json = new JSONObject();
                        }
                    }
                    json.put(key, e.a.d.a.a.a.a.c_2.a(e.a.d.a.a.a.a.c_2.a(), value));
                    // Unparseable stored text falls back to an empty object, so any failure here
                    // is swallowed. For name "x", the written file is ".SystemConfig/x" under
                    // external storage.
                    String text = json.toString();
                    // Store the JSON in system properties and in its file on external storage
                    try {
                        System.setProperty(name, text);
                    } catch (Throwable th) {
                    }
                    if (e.a.d.a.a.c.c_2.a()) {
                        String path = ".SystemConfig" + File.separator + name;
                        try {
                            if (e.a.d.a.a.c.c_2.a()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                // Creates ".SystemConfig" if needed, since FileOutputStream does
                                // not create parent directories.
                                file.getParentFile().mkdirs();
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // The whole file is replaced with the full JSON text;
                                    // try-with-resources closes the stream even when write throws.
                                    out.write(text.getBytes("UTF-8"));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
