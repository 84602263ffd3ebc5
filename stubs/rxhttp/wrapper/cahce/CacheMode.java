// Stand-in for the RxHttp library (not served): rxhttp.wrapper.cahce.CacheMode.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** network first; on a network failure the stored copy answers */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
