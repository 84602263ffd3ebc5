// Stand-in for the RxHttp library (not served): rxhttp.IAwaitKt.
package l

import rxhttp.IAwait

object d_2 {
    /** tryAwait(): the result, or null when the request fails */
    suspend fun <T> b(await: IAwait<T>): T? = try {
        await.await()
    } catch (e: Throwable) {
        null
    }
}
