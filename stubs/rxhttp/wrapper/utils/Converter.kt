// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.ConverterKt (Response.convert(type)).
package rxhttp.wrapper.utils

import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/** The body's JSON as an object of the type. */
@Throws(IOException::class)
fun <T> Response.convert(type: Type): T {
    val body = body ?: throw IOException("Response body is null")
    return GsonUtil.gson().fromJson(body.string(), type)
}
