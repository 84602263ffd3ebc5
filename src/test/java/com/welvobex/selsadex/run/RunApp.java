package com.welvobex.selsadex.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric from a plain main() (README's start command): runs AppTour, which
 * starts the server stand-in, launches the launcher activity and prints each screen. An optional
 * argument is a text that the tour converts into a work.
 */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0 && !args[0].isBlank()) System.setProperty("tour.text", String.join(" ", args));
        Result r = JUnitCore.runClasses(AppTour.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
