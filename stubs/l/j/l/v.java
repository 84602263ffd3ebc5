// Stand-in for the RxHttp library (not served): rxhttp.wrapper.param.Method.
package l.j.l;

public enum v {
    GET, POST
}
