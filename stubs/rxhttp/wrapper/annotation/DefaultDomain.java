// Stand-in for the RxHttp library (not served): @rxhttp.wrapper.annotation.DefaultDomain
// (the field RxHttp resolves relative paths against).
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface DefaultDomain {
}
