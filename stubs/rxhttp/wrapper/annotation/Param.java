// Stand-in for the RxHttp library (not served): @rxhttp.wrapper.annotation.Param
// (the param class behind RxHttp.<methodName>).
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Param {
    String methodName();
}
