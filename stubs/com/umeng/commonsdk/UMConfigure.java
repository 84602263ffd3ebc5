// Stand-in for the Umeng common SDK (not served): records the initialisation, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static boolean initialized;
    public static int deviceType;
    public static boolean logEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, int type, String pushSecret) {
        deviceType = type;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
