// Stand-in for the StarrySky music player library (not served): the entry point that is
// initialised with the application and a config and hands out the player control.
package com.lzx.starrysky;

import android.app.Application;

import com.lzx.starrysky.control.PlayerControl;

public final class StarrySky {
    static Application application;
    static StarrySkyConfig config;
    private static PlayerControl control;

    private StarrySky() {
    }

    public static void init(Application application, StarrySkyConfig config) {
        StarrySky.application = application;
        StarrySky.config = config;
    }

    // the config given to init, or null before it
    public static StarrySkyConfig getStarrySkyConfig() {
        return config;
    }

    // the player control
    public static synchronized PlayerControl with() {
        if (control == null) {
            control = new PlayerControl();
        }
        return control;
    }
}
