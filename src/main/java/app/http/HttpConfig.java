/*
 * Configures the shared RxHttp client once at app start. It sets up cookies kept in a cache
 * folder, 10-second connect, read and write timeouts, a custom SSL setup, and a response cache
 * that is read only when the network fails. It also installs a hook that passes each request's
 * parameters through the encryption helper.
 */
package app.http;

import android.app.Application;

import app.util.encrypt.EncryptHelper;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cookie.CookieStore;

public class HttpConfig {
    /**
     * 初始化网络请求配置
     */
    public static void init(final Application app) {
        // Cookie存储目录
        File httpCacheDirectory = new File(app.getExternalCacheDir(), "RxHttpCookie");
        HttpsUtils.SSLParams build = HttpsUtils.getSslSocketFactory();

        RxHttp.init(new OkHttpClient.Builder()
                .cookieJar(new CookieStore(httpCacheDirectory))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .sslSocketFactory(build.sSLSocketFactory, build.trustManager)
                .build());

        RxHttp.setDebug(false, true);

        // 网络请求失败时读取本地缓存
        RxHttpPlugins.setCache(new File(app.getExternalCacheDir(), "RxHttpCache"), 100000L,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // Requests that differ only in their time parameter share one cache entry, so a cached
        // response can still be found when the network call fails.
        RxHttpPlugins.setExcludeCacheKeys(new String[]{"time"});
        //请求参数加密/加签
        RxHttp.setOnParamAssembly((input) -> EncryptHelper.Companion.getInstance().encryptParams(input));
    }
}
