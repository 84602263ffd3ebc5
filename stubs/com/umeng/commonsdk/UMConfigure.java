// Stand-in for the Umeng common SDK (not served): takes the initialisation, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void init(Context context, int type, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
