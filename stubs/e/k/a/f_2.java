// Stand-in for the StarrySky music player library (not served): StarrySky, the entry point that is
// initialised with the application and a config and hands out the player control.
package e.k.a;

import android.app.Application;

public final class f_2 {
    static Application application;
    static g_2 config;
    private static e_2 control;

    private f_2() {
    }

    // init$default(application, config, connection, mask, marker): the connection is not used
    public static void a(Application app, g_2 starrySkyConfig, Object connection, int mask, Object marker) {
        application = app;
        config = starrySkyConfig;
    }

    // with(): the player control
    public static synchronized e_2 k() {
        if (control == null) {
            control = new e_2();
        }
        return control;
    }
}
