// Stand-in for the RxHttp library (not served): rxhttp.RxHttpPlugins, the cache settings and the
// cache itself (one file per request key in the cache folder, oldest dropped beyond the size).
package rxhttp

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.ByteString.Companion.encodeUtf8
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.Param
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

object RxHttpPlugins {
    private var cacheDir: File? = null
    private var cacheMaxSize = 0L
    private var cacheMode: CacheMode? = null
    private var excludeCacheKeys = emptyList<String>()

    @JvmStatic
    fun setCache(directory: File, maxSize: Long, cacheMode: CacheMode) {
        cacheDir = directory
        cacheMaxSize = maxSize
        this.cacheMode = cacheMode
    }

    @JvmStatic
    fun setExcludeCacheKeys(keys: Array<String>) {
        excludeCacheKeys = keys.toList()
    }

    /** The param's cache key, or null when no cache is set. */
    fun cacheKey(param: Param): String? =
        if (cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE && cacheDir != null) param.cacheKey(excludeCacheKeys) else null

    private fun file(key: String) = File(cacheDir, key.encodeUtf8().md5().hex())

    @Synchronized
    fun readCache(key: String, request: Request): Response? {
        val file = file(key)
        if (!file.exists()) return null
        DataInputStream(file.inputStream()).use { input ->
            val contentType = input.readUTF()
            val bytes = input.readBytes()
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(bytes.toResponseBody(contentType.toMediaTypeOrNull())).build()
        }
    }

    /** Stores the body and returns the response with the body read. */
    @Synchronized
    fun writeCache(key: String, response: Response): Response {
        val body = response.body ?: return response
        val contentType = body.contentType()
        val bytes = body.bytes()
        val dir = cacheDir!!
        dir.mkdirs()
        DataOutputStream(file(key).outputStream()).use { out ->
            out.writeUTF(contentType?.toString() ?: "")
            out.write(bytes)
        }
        val files = dir.listFiles()!!.sortedBy { it.lastModified() }.toMutableList()
        var size = files.sumOf { it.length() }
        while (size > cacheMaxSize && files.isNotEmpty()) {
            val oldest = files.removeAt(0)
            size -= oldest.length()
            oldest.delete()
        }
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }
}
