// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.Method.
package rxhttp.wrapper.param;

public enum Method {
    GET, POST
}
