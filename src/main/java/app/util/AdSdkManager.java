/*
 * Guards one-time initialisation of the TTAdSdk ad SDK with a static flag and hands out its
 * manager afterwards. initAdSdk, or initIfNeeded which only delegates to it, must run before
 * getAdManager, which throws while the flag is false; createAdConfig supplies the fixed
 * configuration passed to init.
 */
package app.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class AdSdkManager {
    public static boolean sInit = false;

    public static TTAdManager getAdManager() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initAdSdk(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, createAdConfig(context));
            // Set only after init returns, so an init that throws leaves the flag false and the
            // next call tries again.
            sInit = true;
        }
    }

    public static void initIfNeeded(Context context) {
        initAdSdk(context);
    }

    public static TTAdConfig createAdConfig(Context context) {
        return new TTAdConfig.Builder()
                //appid
                .appId("YOUR_APP_ID")
                .useTextureView(true)
                //appname
                .appName("绘声配音秀-语音合成助手")
                .allowShowNotify(false)
                //关闭调试日志
                .debug(false)
                //允许直接下载的网络状态
                .directDownloadNetworkType(4)
                //是否支持多进程 true支持  false 不支持
                .supportMultiProcess(false)
                .asyncInit(true)
                .build();
    }

}
