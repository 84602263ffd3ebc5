// Stand-in for the RxHttp library (not served): @rxhttp.wrapper.annotation.Parser.
package l.j.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface f_2 {
    String name();

    Class<?>[] wrappers() default {};
}
