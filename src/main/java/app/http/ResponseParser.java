/*
 * Converts an HTTP response body into the app's Response<T> envelope for the requested data type
 * and logs it. It throws ParseException for any envelope whose code is not 200 or whose data is
 * missing. The @Parser annotation makes RxHttp generate parsing methods for T and for List<T>.
 */
package app.http;

import com.welvobex.selsadex.entity.Response;

import app.util.AudioLog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import rxhttp.wrapper.annotation.Parser;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;
import rxhttp.wrapper.utils.ConverterKt;
import rxhttp.wrapper.utils.GsonUtil;

@Parser(
        name = "Response",
        wrappers = {List.class})
public class ResponseParser<T> extends AbstractParser<Response<T>> {

    public ResponseParser() {
    }

    public ResponseParser(@NotNull Type type) {
        super(type);
    }

    @NotNull
    @Override
    public Response<T> onParse(@NotNull okhttp3.Response response) throws IOException {
        Response<T> result = (Response<T>) ConverterKt.convert(response, ParameterizedTypeImpl.Companion.get(Response.class, mType));

        AudioLog.log("httpresponse", GsonUtil.toJson(result));
        T data = result.getInfo();

        // For String requests a null info falls back to msg, but only for this check. The returned
        // object is unchanged, so its getInfo() is still null. For example, code 200, info null
        // and msg ok passes when T is String and throws for any other type.
        if (data == null && mType == String.class) {
            data = (T) result.getMsg();
        }
        if (result.getCode() != 200 || data == null) {
            // The code is passed to the exception as text, and the full envelope JSON is attached.
            throw new ParseException(String.valueOf(result.getCode()),
                    result.getMsg(),
                    response,
                    GsonUtil.toJson(result));
        }

        return result;
    }
}
