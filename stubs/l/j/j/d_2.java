// Stand-in for the RxHttp library (not served): rxhttp.wrapper.exception.ParseException.
package l.j.j;

import java.io.IOException;

import okhttp3.Response;

public class d_2 extends IOException {
    private final String errorCode;
    private final String requestResult;

    public d_2(String code, String message, Response response, String result) {
        super(message);
        this.errorCode = code;
        this.requestResult = result;
    }

    /** getErrorCode() */
    public String a() {
        return errorCode;
    }

    /** getRequestResult() */
    public String c() {
        return requestResult;
    }
}
