// Stand-in for the RxHttp library (not served): rxhttp.wrapper.cahce.CacheMode.
package l.j.e;

public enum b {
    /** network first; on a network failure the stored copy answers */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
