package app.http;

import android.app.Application;

import app.util.encrypt.EncryptHelper;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.j.e.b;
import rxhttp.wrapper.param.RxHttp;
import l.j.o.a;

public class HttpConfig {
    /**
     * 初始化网络请求配置
     */
    public static void init(final Application app) {
        // Cookie存储目录
        File httpCacheDirectory = new File(app.getExternalCacheDir(), "RxHttpCookie");
        a.c_2 build = a.a();

        RxHttp.init(new OkHttpClient.Builder()
                .cookieJar(new l.j.h.a(httpCacheDirectory))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .sslSocketFactory(build.a, build.b)
                .build());

        RxHttp.setDebug(false, true);

        // 网络请求失败时读取本地缓存
        l.h_2.a(new File(app.getExternalCacheDir(), "RxHttpCache"), 100000L,
                b.REQUEST_NETWORK_FAILED_READ_CACHE);

        // The "time" param is left out of the cache key, so requests that differ only in timestamp
        // share one entry.
        l.h_2.a(new String[]{"time"});
        //请求参数加密/加签
        RxHttp.setOnParamAssembly((input) -> EncryptHelper.Companion.getInstance().encryptParams(input));
    }
}
