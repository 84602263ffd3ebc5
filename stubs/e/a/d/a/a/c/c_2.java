// Stand-in for the Alipay security SDK (not served): external storage check.
package e.a.d.a.a.c;

import android.os.Environment;

public final class c_2 {
    private c_2() {
    }

    /** True when external storage is mounted. */
    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
