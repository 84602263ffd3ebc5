// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.RxHttp (obfuscated l.j.l.z), what
// its annotation processor generates for this app: postEncryptForm (the @Param class
// app.http.EncryptedFormRequest), get, add, and the global client, debug flag and param hook.
package rxhttp.wrapper.param

import android.util.Log
import app.http.ApiPaths
import app.http.EncryptedFormRequest
import l.h_2
import l.j.j.c_2
import l.j.l.v
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.util.function.Function

class RxHttp private constructor(private val param: Param) {

    fun add(key: String, value: Any?): RxHttp {
        param.a(key, value)
        return this
    }

    /** Runs the param hook, sends the request (with the cache when [useCache]); a non-2xx status throws c_2. */
    fun execute(useCache: Boolean): Response {
        val p = onParamAssembly?.apply(param) ?: param
        val cacheKey = if (useCache) h_2.cacheKey(p) else null
        val request = p.buildRequest()
        if (debug) Log.d("RxHttp", "${request.method} ${request.url}")
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            cacheKey?.let { h_2.readCache(it, request) } ?: throw e
        }
        if (debug) Log.d("RxHttp", "${response.code} ${request.url}")
        if (!response.isSuccessful) {
            response.close()
            throw c_2(response)
        }
        return if (cacheKey != null && response.networkResponse != null) h_2.writeCache(cacheKey, response) else response
    }

    companion object {
        private var client = OkHttpClient()
        private var debug = false
        private var onParamAssembly: Function<Param, Param>? = null

        @JvmStatic
        fun init(okHttpClient: OkHttpClient) {
            client = okHttpClient
        }

        @JvmStatic
        fun setDebug(debug: Boolean, segmentPrint: Boolean) {
            this.debug = debug
        }

        @JvmStatic
        fun setOnParamAssembly(onParamAssembly: Function<Param, Param>) {
            this.onParamAssembly = onParamAssembly
        }

        @JvmStatic
        fun postEncryptForm(url: String): RxHttp = RxHttp(EncryptedFormRequest(format(url)))

        @JvmStatic
        fun get(url: String): RxHttp = RxHttp(Param(format(url), v.GET))

        /** A relative path goes to the @DefaultDomain ApiPaths.baseUrl. */
        private fun format(url: String): String = when {
            url.startsWith("http") -> url
            else -> ApiPaths.baseUrl + url
        }
    }
}
