// Stand-in for the RxHttp library (not served): rxhttp.wrapper.exception.HttpStatusCodeException.
package l.j.j;

import java.io.IOException;

import okhttp3.Response;

public class c_2 extends IOException {
    private final String statusCode;

    public c_2(Response response) {
        super(response.code() + " " + response.message());
        this.statusCode = String.valueOf(response.code());
    }

    /** getStatusCode() */
    public String e() {
        return statusCode;
    }
}
