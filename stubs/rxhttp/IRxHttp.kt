// Stand-in for the RxHttp library (not served): rxhttp.IRxHttpKt, the coroutine calls
// toParser and toDownload.
package rxhttp

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.wrapper.callback.UriFactory
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.AbstractParser
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/** The request's reply parsed by [parser], on Dispatchers.IO. */
fun <T> RxHttp.toParser(parser: AbstractParser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        execute(true).use { parser.onParse(it) }
    }
}

/** The body streamed into the Uri from [target], reporting 0..100 to [progress] on [context]. */
fun RxHttp.toDownload(
    target: UriFactory,
    context: CoroutineContext,
    progress: suspend (Progress) -> Unit
): IAwait<Uri> = object : IAwait<Uri> {
    override suspend fun await(): Uri = withContext(Dispatchers.IO) {
        execute(false).use { response ->
            val uri = target.insert(response)
            val body = response.body ?: throw IOException("Response body is null")
            val output = if (uri.scheme == "file") {
                File(uri.path!!).let { it.parentFile?.mkdirs(); FileOutputStream(it) }
            } else {
                target.context.contentResolver.openOutputStream(uri) ?: throw IOException("Can't open $uri")
            }
            val total = body.contentLength()
            var written = 0L
            var reported = -1
            output.use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        written += n
                        val percent = if (total > 0) (written * 100 / total).toInt() else 0
                        if (percent > reported) {
                            reported = percent
                            withContext(context) { progress(Progress(percent)) }
                        }
                    }
                }
            }
            if (reported < 100) withContext(context) { progress(Progress(100)) }
            uri
        }
    }
}
