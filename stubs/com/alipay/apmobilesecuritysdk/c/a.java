// Stand-in for the Alipay security SDK (not served): its error log.
package com.alipay.apmobilesecuritysdk.c;

import android.util.Log;

public final class a {
    private a() {
    }

    public static void a(Throwable th) {
        Log.w("apmobilesecuritysdk", th);
    }
}
