package app.http;

import com.welvobex.selsadex.entity.Response;

import app.util.AudioLog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import l.j.b.f_2;
import l.j.m.a;

@f_2(
        name = "Response",
        wrappers = {List.class})
public class ResponseParser<T> extends a<Response<T>> {

    public ResponseParser() {
    }

    public ResponseParser(@NotNull Type type) {
        super(type);
    }

    @NotNull
    @Override
    public Response<T> a(@NotNull okhttp3.Response response) throws IOException {
        Response<T> result = (Response<T>) l.j.p.d_2.a(response, l.j.i.e_2.d.a(Response.class, a_4));

        AudioLog.log("httpresponse", l.j.p.e_2.a(result));
        T data = result.getInfo();

        // For String payloads an empty info falls back to the message, so a successful reply
        // carrying only msg still counts as data.
        if (data == null && a_4 == String.class) {
            data = (T) result.getMsg();
        }
        if (result.getCode() != 200 || data == null) {
            throw new l.j.j.d_2(String.valueOf(result.getCode()),
                    result.getMsg(),
                    response,
                    l.j.p.e_2.a(result));
        }

        return result;
    }
}
