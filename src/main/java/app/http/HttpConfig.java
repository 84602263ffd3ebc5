package app.http;

import android.app.Application;

import app.util.encrypt.EncryptHelper;

import i.b0;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.j.e.b;
import l.j.l.z;
import l.j.o.a;

public class HttpConfig {
    /**
     * 初始化网络请求配置
     */
    public static void init(final Application app) {
        // Cookie存储目录
        File httpCacheDirectory = new File(app.getExternalCacheDir(), "RxHttpCookie");
        a.c_2 build = a.a();

        z.a(new b0.a()
                .a(new l.j.h.a(httpCacheDirectory))
                .b(10L, TimeUnit.SECONDS)
                .d(10L, TimeUnit.SECONDS)
                .e(10L, TimeUnit.SECONDS)
                .a(build.a, build.b)
                .a());

        z.a(false, true);

        // 网络请求失败时读取本地缓存
        l.h_2.a(new File(app.getExternalCacheDir(), "RxHttpCache"), 100000L,
                b.REQUEST_NETWORK_FAILED_READ_CACHE);

        // The "time" param is left out of the cache key, so requests that differ only in timestamp
        // share one entry.
        l.h_2.a(new String[]{"time"});
        //请求参数加密/加签
        z.b((input) -> EncryptHelper.Companion.getInstance().encryptParams(input));
    }
}
