// Stand-in for the Alipay security SDK (not served): a system-wide setting, read from the System
// property name, else from the file .SystemConfig/<name> on external storage.
package e.a.d.a.a.c;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class b {
    private b() {
    }

    /** The value, or null when neither holds one. */
    public static String a(String name) {
        String value = System.getProperty(name);
        if (!e.a.d.a.a.a.b.a(value)) {
            return value;
        }
        if (!c_2.a()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
