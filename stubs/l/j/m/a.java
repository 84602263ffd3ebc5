// Stand-in for the RxHttp library (not served): rxhttp.wrapper.parse.AbstractParser.
package l.j.m;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class a<T> {
    /** mType: the subclass's type argument, or the type given */
    protected Type a_4;

    public a() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) throw new RuntimeException("Missing type parameter.");
        a_4 = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public a(Type type) {
        a_4 = type;
    }

    /** onParse(response) */
    public abstract T a(Response response) throws IOException;
}
