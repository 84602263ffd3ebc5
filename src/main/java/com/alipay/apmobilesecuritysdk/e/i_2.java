/*
 * Keeps process-wide string values in static fields and a string map, all read and written under
 * the i_2 class lock except in h() and the single-field setters. Values enter in bulk from a c_2
 * or b object or one at a time through the setters, and g() copies them back out into a new c_2.
 * Map f caches strings under keys prefixed with "apdidTokenCache". The Context check compares a
 * timestamp from h_2.h with an interval from h_2.a.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class i_2 {
    public static String a_4 = "";
    public static String b_3 = "";
    public static String c = "";
    /**
     * Cache map written by a(key, value) and read by a(key), always with the "apdidTokenCache"
     * prefix; h() empties it.
     */
    public static Map<String, String> f = new HashMap<>();
    public static String d = "";
    public static String e_4 = "";

    public static synchronized void a() {
        // The inner block takes the same class monitor the static synchronized method already
        // holds, so it adds no extra locking.
        synchronized (i_2.class) {
        }
    }

    public static synchronized void a(c_2 snapshot) {
        synchronized (i_2.class) {
            // A null snapshot leaves every field unchanged.
            if (snapshot != null) {
                a_4 = snapshot.a;
                b_3 = snapshot.b;
                d = snapshot.d;
                e_4 = snapshot.e;
                c = snapshot.c;
            }
        }
    }

    public static synchronized c_2 g() {
        c_2 snapshot;
        synchronized (i_2.class) {
            // Fields are passed in the order a_4, b_3, c, d, e_4.
            snapshot = new c_2(a_4, b_3, c, d, e_4);
        }
        return snapshot;
    }

    public static void h() {
        // Resets the map and all five strings to "".
        f.clear();
        a_4 = "";
        b_3 = "";
        d = "";
        e_4 = "";
        c = "";
    }

    public static synchronized void a(b info) {
        synchronized (i_2.class) {
            // Unlike the c_2 overload, this sets only a_4, b_3 and c and leaves d and e_4 as they
            // were.
            if (info != null) {
                a_4 = info.a;
                b_3 = info.b;
                c = info.c;
            }
        }
    }

    public static synchronized String a(String key) {
        // Returns "" when the key is absent or when b.b rejects the cached value; for key "x" the
        // lookup uses "apdidTokenCachex".
        String result = "";
        synchronized (i_2.class) {
            String cacheKey = "apdidTokenCache" + key;
            if (f.containsKey(cacheKey)) {
                String cached = f.get(cacheKey);
                if (e.a.d.a.a.a.b.b(cached)) {
                    result = cached;
                }
            }
        }
        return result;
    }

    public static synchronized void a(String key, String value) {
        synchronized (i_2.class) {
            key = "apdidTokenCache" + key;
            if (f.containsKey(key)) {
                f.remove(key);
            }
            // Uses the same prefix as a(key), so a value stored here under "x" is found there
            // under "x".
            f.put(key, value);
        }
    }

    /**
     * True when the stored time lies within the interval of now. With a configured 3600000 and a
     * last time 1800000 ms ago, 1800000 < 3600000 gives true.
     */
    public static synchronized boolean a(Context context, String key) {
        boolean recent = false;
        synchronized (i_2.class) {
            // Falls back to one day when no valid interval is configured
            long interval = 86400000;
            try {
                long configured = h_2.a(context);
                // A negative configured value, or a throw from h_2.a, keeps the one-day default.
                if (configured >= 0) {
                    interval = configured;
                }
            } catch (Throwable ignored) {
            }
            try {
                long lastTime = h_2.h(context, key);
                // The absolute difference means a stored time in the future also counts as recent
                // if it is close enough.
                recent = Math.abs(System.currentTimeMillis() - lastTime) < interval;
            } catch (Throwable th) {
                // A failure reading the stored time is reported and the method returns false.
                com.alipay.apmobilesecuritysdk.c.a.a(th);
            }
        }
        return recent;
    }

    public static synchronized String b() {
        String value;
        synchronized (i_2.class) {
            value = a_4;
        }
        return value;
    }

    public static void b(String value) {
        a_4 = value;
    }

    public static synchronized String c() {
        String value;
        synchronized (i_2.class) {
            value = b_3;
        }
        return value;
    }

    public static void c(String value) {
        b_3 = value;
    }

    public static synchronized String d() {
        String value;
        synchronized (i_2.class) {
            value = d;
        }
        return value;
    }

    /**
     * Writes field c, which f() returns.
     */
    public static void d(String value) {
        c = value;
    }

    public static synchronized String e() {
        String value;
        synchronized (i_2.class) {
            value = e_4;
        }
        return value;
    }

    /**
     * Writes field d, which d() returns.
     */
    public static void e(String value) {
        d = value;
    }

    public static synchronized String f() {
        String value;
        synchronized (i_2.class) {
            value = c;
        }
        return value;
    }

    /**
     * Writes field e_4, which e() returns.
     */
    public static void f(String value) {
        e_4 = value;
    }
}
