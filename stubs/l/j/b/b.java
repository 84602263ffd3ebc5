// Stand-in for the RxHttp library (not served): @rxhttp.wrapper.annotation.DefaultDomain
// (the field RxHttp resolves relative paths against).
package l.j.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface b {
}
