// Stand-in for the RxHttp library (not served): rxhttp.IAwait, a request whose result is awaited, and
// its extension tryAwait (rxhttp.IAwaitKt).
package rxhttp

interface IAwait<T> {
    suspend fun await(): T
}

/** The result, or null when the request fails. */
suspend fun <T> IAwait<T>.tryAwait(): T? = try {
    await()
} catch (e: Throwable) {
    null
}
