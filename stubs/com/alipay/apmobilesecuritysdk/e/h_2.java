// Stand-in for the Alipay security SDK (not served): settings kept in the SharedPreferences file
// "apdid_settings": "interval" (millis between updates) and "update_time_<key>" (millis of the last
// update for key), both as decimal text.
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import e.a.d.a.a.c.e_2;

public final class h_2 {
    static final String FILE = "apdid_settings";

    private h_2() {
    }

    /** The configured interval, or -1 when none is stored. */
    public static long a(Context context) {
        String value = e_2.a(context, FILE, "interval", "");
        return value.isEmpty() ? -1L : Long.parseLong(value);
    }

    /** The stored time for key, or 0 when none is stored. */
    public static long h(Context context, String key) {
        String value = e_2.a(context, FILE, "update_time_" + key, "");
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }
}
