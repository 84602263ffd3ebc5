// Stand-in for the RxHttp library (not served): rxhttp.wrapper.utils.ConverterKt (Response.convert(type)).
package l.j.p;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class d_2 {
    /** convert(response, type): the body's JSON as an object of the type */
    public static <T> T a(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("Response body is null");
        return e_2.gson().fromJson(body.string(), type);
    }
}
