// Stand-in for the RxHttp library (not served): rxhttp.wrapper.entity.KeyValuePair.
package l.j.i;

public class b {
    private final String key;
    private final Object value;

    public b(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** getKey() */
    public String a() {
        return key;
    }

    /** getValue() */
    public Object b() {
        return value;
    }
}
