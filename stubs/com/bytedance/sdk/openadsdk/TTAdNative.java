// Stand-in for the ByteDance (Pangle) ad SDK (not served): the ad loader. There is no ad server
// behind the stand-in, so every splash request ends in SplashAdListener.onError, called at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    static final int ERROR_NOT_INIT = 4000;
    static final int ERROR_NO_AD = 20001;

    TTAdNative(Context context) {
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        if (TTAdSdk.config() == null) {
            listener.onError(ERROR_NOT_INIT, "TTAdSdk.init has not been called");
        } else {
            listener.onError(ERROR_NO_AD, "no ad for code id " + adSlot.codeId);
        }
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
