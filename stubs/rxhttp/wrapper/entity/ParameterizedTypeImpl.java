// Stand-in for the RxHttp library (not served): rxhttp.wrapper.entity.ParameterizedTypeImpl,
// whose companion's get(rawType, types) builds rawType<types...>.
package rxhttp.wrapper.entity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class ParameterizedTypeImpl {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** get(rawType, actualTypeArguments): rawType<types...> */
        public Type get(Class<?> rawType, Type... actualTypeArguments) {
            return TypeToken.getParameterized(rawType, actualTypeArguments).getType();
        }
    }
}
