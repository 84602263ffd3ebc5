// Stand-in for the RxHttp library (not served): rxhttp.wrapper.entity.ParameterizedTypeImpl,
// whose companion get(rawType, types) is d.a(...).
package l.j.i;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class e_2 {
    public static final Companion d = new Companion();

    public static final class Companion {
        /** get(rawType, actualTypeArguments): rawType<types...> */
        public Type a(Class<?> rawType, Type... actualTypeArguments) {
            return TypeToken.getParameterized(rawType, actualTypeArguments).getType();
        }
    }
}
