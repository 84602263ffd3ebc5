// Stand-in for the RxHttp library (not served): rxhttp.IAwait, a request whose result is awaited.
package rxhttp

interface IAwait<T> {
    suspend fun await(): T
}
