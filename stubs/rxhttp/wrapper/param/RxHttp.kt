// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.RxHttp, what its
// annotation processor generates for this app: postEncryptForm (the @Param class
// app.http.EncryptedFormRequest), get, add, and the global client, debug flag and param hook.
package rxhttp.wrapper.param

import android.util.Log
import app.http.ApiPaths
import app.http.EncryptedFormRequest
import okhttp3.OkHttpClient
import okhttp3.Response
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.exception.HttpStatusCodeException
import java.io.IOException
import java.util.function.Function

class RxHttp private constructor(private val param: Param) {

    fun add(key: String, value: Any?): RxHttp {
        param.add(key, value)
        return this
    }

    /**
     * Runs the param hook, sends the request (with the cache when [useCache]); a non-2xx status throws
     * HttpStatusCodeException.
     */
    fun execute(useCache: Boolean): Response {
        val p = onParamAssembly?.apply(param) ?: param
        val cacheKey = if (useCache) RxHttpPlugins.cacheKey(p) else null
        val request = p.buildRequest()
        if (debug) Log.d("RxHttp", "${request.method} ${request.url}")
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            cacheKey?.let { RxHttpPlugins.readCache(it, request) } ?: throw e
        }
        if (debug) Log.d("RxHttp", "${response.code} ${request.url}")
        if (!response.isSuccessful) {
            response.close()
            throw HttpStatusCodeException(response)
        }
        return if (cacheKey != null && response.networkResponse != null) RxHttpPlugins.writeCache(cacheKey, response) else response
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
        fun get(url: String): RxHttp = RxHttp(Param(format(url), Method.GET))

        /** A relative path goes to the @DefaultDomain ApiPaths.baseUrl. */
        private fun format(url: String): String = when {
            url.startsWith("http") -> url
            else -> ApiPaths.baseUrl + url
        }
    }
}
