// Stand-in for the Alipay security SDK (not served): blank checks.
package e.a.d.a.a.a;

public final class b {
    private b() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean a(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean b(String s) {
        return !a(s);
    }
}
