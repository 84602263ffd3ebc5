// Stand-in for the RxHttp library (not served): rxhttp.wrapper.exception.ParseException.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    private final String errorCode;
    private final String requestResult;

    public ParseException(String code, String message, Response response, String result) {
        super(message);
        this.errorCode = code;
        this.requestResult = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestResult() {
        return requestResult;
    }
}
