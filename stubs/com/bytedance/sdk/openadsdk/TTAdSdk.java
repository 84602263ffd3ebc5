// Stand-in for the ByteDance (Pangle) ad SDK (not served): initialisation and the ad manager. The
// stand-in has no ad server, so every ad request it is given fails (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    private TTAdSdk() {
    }

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static synchronized TTAdConfig config() {
        return config;
    }
}
